/*
 * Test helpers. crear runs the JDK's keytool to generate an RSA key pair under alias firmante in a
 * new key store, and firmasValidas uses iText to verify every signature of a PDF.
 */
package gba.sgi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

/** Almacenes de claves hechos con keytool, y la verificacion de las firmas de un PDF. */
public class Almacenes {

	/** Crea un almacen con la clave RSA 2048 "firmante"; extra se agrega al keytool. */
	public static File crear(File archivo, String tipo, String clave, String... extra) throws Exception {
		// keytool is taken from the running JRE, and the store and the key share the one password
		// clave.
		List<String> comando = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-alias", "firmante", "-keyalg", "RSA", "-keysize", "2048", "-dname",
				"CN=Ana Firmante, O=Provincia, C=AR", "-storetype", tipo, "-keystore", archivo.getPath(),
				"-storepass", clave, "-keypass", clave));
		// Extra options go after the fixed ones, for example -startdate and -validity to make an
		// expired certificate.
		comando.addAll(Arrays.asList(extra));
		// inheritIO shows keytool's output, and a non-zero exit fails the calling test.
		assertEquals(0, new ProcessBuilder(comando).inheritIO().start().waitFor());
		return archivo;
	}

	/** Cantidad de firmas del PDF; falla si alguna no verifica o no cubre todo el documento. */
	public static int firmasValidas(byte[] pdf) throws Exception {
		AcroFields campos = new PdfReader(pdf).getAcroFields();
		for (String nombre : campos.getSignatureNames()) {
			// The signature name is the assertion message, so a failure shows which field broke.
			assertEquals(nombre, true, campos.verifySignature(nombre).verify());
			assertEquals(nombre, true, campos.signatureCoversWholeDocument(nombre));
		}
		// Returns zero for a PDF with no signatures.
		return campos.getSignatureNames().size();
	}
}
