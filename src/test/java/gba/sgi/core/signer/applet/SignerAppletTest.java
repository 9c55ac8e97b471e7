/*
 * Drives SignerApplet the way its page does, against a ServidorStandIn HTTP server on a free port.
 * The server serves a temporary data folder where solicitudes 1 and 2 are copied PDFs and 3 holds
 * text that is not a PDF. Each test opens the page through Navegador, loads the certificate
 * selector with a PIN and calls firmar. It then inspects the firmadas folder or the messages the
 * page collected. The token.pkcs12 system property selects the key store, and detener puts back
 * the value read when the test instance was created.
 */
package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import gba.sgi.Almacenes;
import netscape.javascript.JSObject;
import standin.Navegador;
import standin.ServidorStandIn;

/** El applet con las llamadas que le hace la pagina, contra el stand-in de la aplicacion web. */
public class SignerAppletTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private HttpServer servidor;
	private File datos;
	/**
	 * Read when the instance is created, before any test changes it, so detener can restore it.
	 */
	private final String token = System.getProperty("token.pkcs12");

	@Before
	public void iniciar() throws Exception {
		datos = carpeta.newFolder("datos");
		new File(datos, "solicitudes").mkdir();
		for (String id : new String[] { "1", "2" })
			Files.copy(new File("../datos/solicitudes/" + id + ".pdf").toPath(), new File(datos, "solicitudes/" + id + ".pdf").toPath());
		Files.write(new File(datos, "solicitudes/3.pdf").toPath(), "no es un pdf".getBytes());
		// Port 0 lets the system pick a free port, which pagina reads back through getAddress.
		servidor = ServidorStandIn.iniciar(0, datos);
	}

	@After
	public void detener() {
		servidor.stop(0);
		System.setProperty("token.pkcs12", token);
	}

	private SignerApplet pagina(String pin) throws Exception {
		// Each call opens a new applet; JSObject keeps a separate page window for each applet, so
		// messages never mix between calls.
		SignerApplet applet = Navegador.abrir(new URL("http://localhost:" + servidor.getAddress().getPort() + "/sgi/firmar.jsp"));
		applet.loadSelector(pin);
		return applet;
	}

	private static String mensajes(SignerApplet applet) {
		// The messages the page collected through showMsg, formatted like [a, b].
		return JSObject.getWindow(applet).getMember("mensajes").toString();
	}

	@Test
	public void firmaCadaSolicitudPedidaConElTokenYNoSubeLaQueNoPudoFirmar() throws Exception {
		SignerApplet applet = pagina("12345678");
		// options holds the certificate names the applet sent to the page, and this default store
		// has exactly one.
		assertEquals("Juan Perez", String.join(",", (String[]) Navegador.certificados(applet).getMember("options")));
		// Requests 1, 3 and 2 in that order; the non-PDF 3 must not stop 1 and 2 from being signed
		// and uploaded.
		applet.firmar("1,3,2");
		for (String id : new String[] { "1", "2" })
			assertEquals(1, Almacenes.firmasValidas(Files.readAllBytes(new File(datos, "firmadas/" + id + ".pdf").toPath())));
		assertFalse(new File(datos, "firmadas/3.pdf").exists());
	}

	@Test
	public void alCargarOtraVezElSelectorFirmaConElCertificadoElegidoDeLaUltimaCarga() throws Exception {
		SignerApplet applet = pagina("12345678");
		// Swaps in a store whose certificate is CN=Ana Firmante after the first load, so the
		// assertion shows firmar uses the certificate from the second load, not the Juan Perez
		// certificate.
		System.setProperty("token.pkcs12", Almacenes.crear(new File(carpeta.getRoot(), "otro.p12"), "PKCS12", "12345678").getPath());
		applet.loadSelector("12345678");
		applet.firmar("1");
		AcroFields campos = new PdfReader(Files.readAllBytes(new File(datos, "firmadas/1.pdf").toPath())).getAcroFields();
		assertEquals("CN=Ana Firmante,O=Provincia,C=AR",
				campos.verifySignature(campos.getSignatureNames().get(0)).getSigningCertificate().getSubjectX500Principal().getName());
	}

	@Test
	public void unPinErroneoMuestraUno() throws Exception {
		// With a wrong PIN, the page receives exactly one message, the text 1.
		assertEquals("[1]", mensajes(pagina("87654321")));
	}

	@Test
	public void unCertificadoVencidoMuestraElMensajeDelServidorYNoFirma() throws Exception {
		// A 30-day validity starting long in the past gives a certificate that is already expired.
		File vencido = Almacenes.crear(new File(carpeta.getRoot(), "vencido.p12"), "PKCS12", "12345678",
				"-startdate", "2001/01/01 00:00:00", "-validity", "30");
		System.setProperty("token.pkcs12", vencido.getPath());
		SignerApplet applet = pagina("12345678");
		applet.firmar("1");
		assertEquals("[El certificado se encuentra vencido.]", mensajes(applet));
		// The firmadas folder is never created, so nothing was uploaded.
		assertFalse(new File(datos, "firmadas").exists());
	}
}
