/*
 * Stand-in de los servidores del sistema mayor que no se tienen aqui, en un solo servidor HTTP:
 * - el web service de operadores (/webservices/share/ws_operador_valido.php), SOAP RPC, que
 *   responde con las cuentas y operadores de <datos>/operadores.txt;
 * - la aplicacion web de la pagina de firma (/sgi/): validateCertificate,
 *   procBgetSolicitudToSign (<datos>/solicitudes/<id>.pdf) y procBsaveSignedSolicitud
 *   (<datos>/firmadas/<id>.pdf);
 * - el web service de documentos (/ws/decretos), que guarda el documento en
 *   <datos>/documentos/<idProyecto>.
 * Uso: ServidorStandIn <puerto> <carpeta de datos>
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the imitated endpoints from a single HttpServer bound to the loopback address, reading
 * and writing plain files under the data folder. Each handler returns a status and a body, which
 * atender turns into the HTTP response. Operator lookup failures come back as SOAP faults, but any
 * other exception, such as a missing operadores.txt, becomes a 500 whose body is the exception
 * text.
 */
public class ServidorStandIn {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final Pattern NOMBRE_PARTE = Pattern.compile("\\bname=\"([^\"]*)\"");

	private final File datos;

	private ServidorStandIn(File datos) {
		this.datos = datos;
	}

	public static void main(String[] args) throws IOException {
		HttpServer servidor = iniciar(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in escuchando en el puerto " + servidor.getAddress().getPort());
	}

	/** Inicia el servidor en el puerto dado (0: uno libre) de esta maquina. */
	public static HttpServer iniciar(int puerto, File datos) throws IOException {
		ServidorStandIn s = new ServidorStandIn(datos);
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/webservices/share/ws_operador_valido.php", atender(s::operadores));
		servidor.createContext("/sgi/", atender(s::aplicacionWeb));
		servidor.createContext("/ws/decretos", atender(s::documentos));
		servidor.start();
		return servidor;
	}

	private interface Servicio {
		/** @return estado HTTP y cuerpo de la respuesta */
		Object[] atender(HttpExchange intercambio) throws Exception;
	}

	private static HttpHandler atender(Servicio servicio) {
		return intercambio -> {
			Object[] respuesta;
			try {
				respuesta = servicio.atender(intercambio);
			} catch (Exception e) {
				respuesta = new Object[] { 500, String.valueOf(e) };
			}
			byte[] cuerpo = respuesta[1] instanceof byte[] ? (byte[]) respuesta[1]
					: ((String) respuesta[1]).getBytes(StandardCharsets.UTF_8);
			if (respuesta[1] instanceof String && ((String) respuesta[1]).startsWith("<"))
				intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			intercambio.sendResponseHeaders((Integer) respuesta[0], cuerpo.length == 0 ? -1 : cuerpo.length);
			try (OutputStream out = intercambio.getResponseBody()) {
				out.write(cuerpo);
			}
		};
	}

	// ---------------------------------------------------------------- web service de operadores

	private Object[] operadores(HttpExchange intercambio) throws Exception {
		Element operacion = cuerpoSoap(intercambio);
		Map<String, String> p = new HashMap<String, String>();
		for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), valor((Element) n));
		String[] operador;
		try {
			operador = buscarOperador(operacion.getLocalName(), p);
		} catch (IllegalArgumentException e) {
			return new Object[] { 500, sobre("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
					+ xml(e.getMessage()) + "</faultstring></soapenv:Fault>") };
		}
		String[] campos = { "user_id", "apyn", "dep_id", "dep_nom", "perfil_id" };
		int[] columnas = { 1, 4, 5, 6, 7 };
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < campos.length; i++)
			r.append("<" + campos[i] + " xsi:type=\"xsd:string\">" + xml(operador[columnas[i]]) + "</" + campos[i] + ">");
		return new Object[] { 200, sobre("<ns1:" + operacion.getLocalName() + "Response xmlns:ns1=\""
				+ operacion.getNamespaceURI() + "\" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<return xsi:type=\"ns1:Operador\">" + r + "</return></ns1:" + operacion.getLocalName() + "Response>") };
	}

	/**
	 * Lineas de operadores.txt: cuenta|usuario|password|apps y
	 * operador|user_id|usuario|password|apyn|dep_id|dep_nom|perfil_id|apps (apps separadas por coma).
	 */
	private String[] buscarOperador(String operacion, Map<String, String> p) throws IOException {
		List<String[]> cuentas = new ArrayList<String[]>();
		List<String[]> operadores = new ArrayList<String[]>();
		for (String linea : Files.readAllLines(new File(datos, "operadores.txt").toPath())) {
			String[] f = linea.split("\\|");
			if (f[0].equals("cuenta"))
				cuentas.add(f);
			else if (f[0].equals("operador"))
				operadores.add(f);
		}
		String[] llamador = buscar(operadores, 2, p.get("user_operator"), 3, p.get("pass_operator"),
				"Usuario o clave del operador incorrectos");
		if (operacion.equals("get_operador_info"))
			return buscar(operadores, 1, p.get("user_id"), 1, p.get("user_id"), "No existe el operador " + p.get("user_id"));
		String[] cuenta = buscar(cuentas, 1, p.get("user_web_service"), 2, p.get("pass_web_service"),
				"Usuario o clave del web service incorrectos");
		if (operacion.equals("get_operador_app") || operacion.equals("get_operador_ampliado")) {
			if (!Arrays.asList(cuenta[3].split(",")).contains(p.get("app_id")))
				throw new IllegalArgumentException("La cuenta del web service no tiene la aplicacion " + p.get("app_id"));
			if (!Arrays.asList(llamador[8].split(",")).contains(p.get("app_id")))
				throw new IllegalArgumentException("El operador no tiene la aplicacion " + p.get("app_id"));
		} else if (!operacion.equals("get_operador")) {
			throw new IllegalArgumentException("Operacion desconocida " + operacion);
		}
		return llamador;
	}

	private static String[] buscar(List<String[]> filas, int col1, String valor1, int col2, String valor2, String error) {
		for (String[] f : filas)
			if (f[col1].equals(valor1) && f[col2].equals(valor2))
				return f;
		throw new IllegalArgumentException(error);
	}

	// ---------------------------------------------------------------- aplicacion web de firma

	private Object[] aplicacionWeb(HttpExchange intercambio) throws Exception {
		String path = intercambio.getRequestURI().getPath();
		String accion = path.substring(path.lastIndexOf('/') + 1);
		Map<String, byte[]> partes = partes(intercambio);
		if (accion.equals("validateCertificate")) {
			X509Certificate certificado = (X509Certificate) new ObjectInputStream(
					new ByteArrayInputStream(partes.get("x509Certificate"))).readObject();
			try {
				certificado.checkValidity();
				return new Object[] { 200, "" };
			} catch (CertificateExpiredException e) {
				return new Object[] { 200, "El certificado se encuentra vencido." };
			} catch (CertificateNotYetValidException e) {
				return new Object[] { 200, "El certificado todavia no es valido." };
			}
		}
		long id = Long.parseLong(new String(partes.get("solicitud.idSolicitud"), StandardCharsets.UTF_8));
		if (accion.equals("procBgetSolicitudToSign")) {
			File pdf = new File(datos, "solicitudes/" + id + ".pdf");
			return pdf.exists() ? new Object[] { 200, Files.readAllBytes(pdf.toPath()) }
					: new Object[] { 404, "No existe la solicitud " + id };
		}
		if (accion.equals("procBsaveSignedSolicitud")) {
			File firmada = new File(datos, "firmadas/" + id + ".pdf");
			firmada.getParentFile().mkdirs();
			Files.write(firmada.toPath(), partes.get("file"));
			System.out.println("Solicitud " + id + " firmada guardada en " + firmada);
			return new Object[] { 200, "" };
		}
		return new Object[] { 404, "Accion desconocida " + accion };
	}

	private static Map<String, byte[]> partes(HttpExchange intercambio) throws IOException {
		String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
		// Unlike full multipart parsing, the boundary is taken as all the text after boundary= in
		// Content-Type. A quoted boundary, or a parameter that follows it, would therefore end up
		// inside the boundary. Only the name of each part is read, and its other headers are
		// ignored.
		String limite = "--" + tipo.substring(tipo.indexOf("boundary=") + 9);
		String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> partes = new HashMap<String, byte[]>();
		for (String parte : cuerpo.split(Pattern.quote(limite))) {
			int fin = parte.indexOf("\r\n\r\n");
			if (fin < 0)
				continue;
			Matcher nombre = NOMBRE_PARTE.matcher(parte.substring(0, fin));
			if (nombre.find())
				partes.put(nombre.group(1), parte.substring(fin + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return partes;
	}

	// ---------------------------------------------------------------- web service de documentos

	private Object[] documentos(HttpExchange intercambio) throws Exception {
		Element pedido = cuerpoSoap(intercambio);
		String id = String.valueOf(Long.parseLong(texto(pedido, "idProyecto")));
		byte[] documento = Base64.getMimeDecoder().decode(texto(pedido, "documento"));
		File archivo = new File(datos, "documentos/" + id);
		archivo.getParentFile().mkdirs();
		Files.write(archivo.toPath(), documento);
		String respuesta = pedido.getLocalName().replace("Request", "Response");
		String comentario = texto(pedido, "comentario");
		return new Object[] { 200, sobre("<" + respuesta + " xmlns=\"" + pedido.getNamespaceURI() + "\"><resultado>"
				+ xml("Documento del proyecto " + id + " guardado (" + documento.length + " bytes"
						+ (comentario != null ? ", comentario: " + comentario : "") + ")")
				+ "</resultado></" + respuesta + ">") };
	}

	/** El texto del parametro, o el del multiRef al que apunta su href. */
	private static String valor(Element parametro) {
		// Only href references to multiRef elements are followed, matched by exact id. An href
		// that matches no multiRef gives null.
		String href = parametro.getAttribute("href");
		if (href.isEmpty())
			return parametro.getTextContent();
		NodeList refs = parametro.getOwnerDocument().getElementsByTagName("multiRef");
		for (int i = 0; i < refs.getLength(); i++)
			if (("#" + ((Element) refs.item(i)).getAttribute("id")).equals(href))
				return refs.item(i).getTextContent();
		return null;
	}

	private static String texto(Element padre, String nombre) {
		Node n = padre.getElementsByTagNameNS("*", nombre).item(0);
		return n == null ? null : n.getTextContent();
	}

	// ---------------------------------------------------------------- SOAP

	private static Element cuerpoSoap(HttpExchange intercambio) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		Node n = fabrica.newDocumentBuilder().parse(intercambio.getRequestBody())
				.getElementsByTagNameNS(SOAP, "Body").item(0).getFirstChild();
		while (!(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String sobre(String cuerpo) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + cuerpo + "</soapenv:Body></soapenv:Envelope>";
	}

	private static String xml(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
