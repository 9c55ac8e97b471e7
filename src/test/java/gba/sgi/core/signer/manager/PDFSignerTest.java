/*
 * Tests PDFSigner against a JKS store that keytool creates once for the class, with alias firmante
 * and password secreto. The firmante helper first reads the certificate from that store, then sets
 * the store, passwords and alias under test and loads C:/sgi/test.pdf. Messages the signer reports
 * through MessageLoguer go to the per-test list mensajes. The tests check a valid whole-document
 * signature, the DocumentSignException message for each store error and for bad content, and the
 * three lookups against the store read directly.
 */
package gba.sgi.core.signer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gba.sgi.Almacenes;
import gba.sgi.core.signer.util.DocumentSignException;
import gba.sgi.core.signer.util.MessageLoguer;

public class PDFSignerTest {

	/**
	 * As a ClassRule, one folder and one store serve every test and are deleted after the class.
	 */
	@ClassRule
	public static TemporaryFolder carpeta = new TemporaryFolder();
	private static File almacen;
	/**
	 * JUnit creates a new instance for each test, so every test starts with an empty list.
	 */
	private final List<String> mensajes = new ArrayList<String>();

	@BeforeClass
	public static void crearAlmacen() throws Exception {
		almacen = Almacenes.crear(new File(carpeta.getRoot(), "firmas.jks"), "JKS", "secreto");
	}

	private PDFSigner firmante(String ksname, String clave, String alias) throws Exception {
		PDFSigner signer = new PDFSigner(new MessageLoguer() {
			public void printMesage(String msg) {
				mensajes.add(msg);
			}

			public void showInfoDialog(String msg) {
				mensajes.add(msg);
			}
		});
		// The certificate always comes from the good store before the store under test is set, so
		// the error cases still have a certificate and fail only when signing.
		signer.setKsname(almacen.getPath());
		signer.setKspassw("secreto".toCharArray());
		signer.setCertificate(signer.getPublicCertificate("firmante"));
		signer.setKsname(ksname);
		signer.setKspassw(clave.toCharArray());
		signer.setAlias(alias);
		// The key password is always secreto, so only the store path, its password and the alias
		// vary between cases.
		signer.setAliaspassw("secreto".toCharArray());
		signer.setFileContent(Files.readAllBytes(new File("C:/sgi/test.pdf").toPath()));
		return signer;
	}

	@Test
	public void firmaUnPdfQueVerificaYCubreTodoElDocumento() throws Exception {
		PDFSigner signer = firmante(almacen.getPath(), "secreto", "firmante");
		signer.runDigitalSignature(null);
		assertEquals(1, Almacenes.firmasValidas(signer.getFileContentSigner()));
	}

	@Test
	public void losErroresDelAlmacenTerminanEnDocumentSignException() throws Exception {
		// Each case is {store path, store password, alias, expected message}: a wrong password, a
		// missing alias and a missing file. A wrong password and a missing file give the same
		// message.
		String[][] casos = {
				{ almacen.getPath(), "otra", "firmante", "El almacen de claves no pudo ser accedido, comuniquese con el administrador" },
				{ almacen.getPath(), "secreto", "ausente", "El certificado seleccionado no se encuentra en el token." },
				{ almacen.getPath() + ".no", "secreto", "firmante", "El almacen de claves no pudo ser accedido, comuniquese con el administrador" } };
		for (String[] caso : casos) {
			try {
				firmante(caso[0], caso[1], caso[2]).runDigitalSignature(null);
				// Reaching this line means no exception was thrown; the alias names the failing
				// case.
				fail(caso[2]);
			} catch (DocumentSignException e) {
				assertEquals(caso[3], e.getMessage());
			}
		}
	}

	@Test
	public void unContenidoQueNoEsPdfSeInformaAlLoguerYTerminaEnDocumentSignException() throws Exception {
		PDFSigner signer = firmante(almacen.getPath(), "secreto", "firmante");
		signer.setFileContent("no es un pdf".getBytes());
		try {
			signer.runDigitalSignature(null);
			fail();
		} catch (DocumentSignException e) {
			assertEquals("No se pudo acceder al archivo que debe ser firmado.", e.getMessage());
		}
		// The same text must also reach the loguer, as its only message.
		assertEquals("[No se pudo acceder al archivo que debe ser firmado.]", mensajes.toString());
	}

	@Test
	public void lasBusquedasDevuelvenLaClaveElCertificadoYElAliasDelAlmacen() throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(new FileInputStream(almacen), "secreto".toCharArray());
		PDFSigner signer = firmante(almacen.getPath(), "secreto", "firmante");
		X509Certificate certificado = signer.getPublicCertificate("firmante");
		assertEquals(store.getCertificate("firmante"), certificado);
		signer.setKspassw("secreto".toCharArray());
		assertEquals("firmante", signer.getAliasToCertificate(certificado));
		signer.setKspassw("secreto".toCharArray());
		// Keys are compared with equals, so getPrivateKey must return the same key as
		// KeyStore.getKey.
		assertEquals(store.getKey("firmante", "secreto".toCharArray()), signer.getPrivateKey("firmante", "secreto".toCharArray()));
	}
}
