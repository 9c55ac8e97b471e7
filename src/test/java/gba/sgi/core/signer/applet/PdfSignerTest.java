/*
 * Runs the test-package PdfSigner on a copy of C:/sgi/test.pdf in a temporary folder. signOnToken
 * must write test_signed.pdf beside its input, with one valid signature dated during the test.
 * signOutOfToken must write a signed copy to the given path, and retrieveSignatures must report
 * that signature on standard output.
 */
package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;

import gba.sgi.Almacenes;
import gba.sgi.core.signer.applet.test.PdfSigner;

/** PdfSigner con el token stand-in, desde la carpeta que tiene c:/sgi/firma.JPG. */
public class PdfSignerTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Working on a copy leaves the source PDF untouched and keeps every output in the folder that
	 * is removed after each test.
	 */
	private File copia() throws Exception {
		File pdf = new File(carpeta.getRoot(), "test.pdf");
		Files.copy(new File("C:/sgi/test.pdf").toPath(), pdf.toPath());
		return pdf;
	}

	@Test
	public void signOnTokenEscribeElPdfFirmado() throws Exception {
		// The start time is truncated to whole seconds because a PDF signing date holds no
		// milliseconds; for example, 12345 ms becomes 12000.
		long antes = System.currentTimeMillis() / 1000 * 1000;
		PdfSigner.signOnToken(copia().getPath());
		byte[] firmado = Files.readAllBytes(new File(carpeta.getRoot(), "test_signed.pdf").toPath());
		assertEquals(1, Almacenes.firmasValidas(firmado));
		AcroFields campos = new PdfReader(firmado).getAcroFields();
		long fecha = campos.verifySignature(campos.getSignatureNames().get(0)).getSignDate().getTimeInMillis();
		assertTrue(fecha >= antes && fecha <= System.currentTimeMillis());
	}

	@Test
	public void signOutOfTokenFirmaUnaCopiaQueRetrieveSignaturesLista() throws Exception {
		File destino = new File(carpeta.getRoot(), "copia.pdf");
		PdfSigner.signOutOfToken(copia().getPath(), destino.getPath());
		assertEquals(1, Almacenes.firmasValidas(Files.readAllBytes(destino.toPath())));
		PrintStream salida = System.out;
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		// Standard output goes to a buffer and is restored in finally, so later tests print
		// normally even if the call throws.
		System.setOut(new PrintStream(impreso, true));
		try {
			PdfSigner.retrieveSignatures(destino.getPath());
		} finally {
			System.setOut(salida);
		}
		// The printed text doubles as the failure message, so a failure shows what was printed.
		assertTrue(impreso.toString(), impreso.toString().contains("Firmado por: firmante"));
	}
}
