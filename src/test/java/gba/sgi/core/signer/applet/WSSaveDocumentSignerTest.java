/*
 * Builds WSSaveDocumentSigner from the applicationContext.xml found beside its class and points it
 * at a ServidorStandIn server on a free port. Both save calls must store the exact document bytes
 * under documentos/<id> in the temporary folder.
 */
package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.sun.net.httpserver.HttpServer;

import standin.ServidorStandIn;

/** El cliente del web service de documentos, como lo arma el main, contra su stand-in. */
public class WSSaveDocumentSignerTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void elServicioGuardaElDocumentoBajoSuProyecto() throws Exception {
		HttpServer servidor = ServidorStandIn.iniciar(0, carpeta.getRoot());
		// try-with-resources closes the context, and finally stops the server, even when an
		// assertion fails.
		try (ClassPathXmlApplicationContext contexto = new ClassPathXmlApplicationContext("applicationContext.xml", WSSaveDocumentSigner.class)) {
			WSSaveDocumentSigner cliente = (WSSaveDocumentSigner) contexto.getBean("WSSaveDocumentSigner");
			// Replaces the endpoint configured in the XML with the local server's /ws/decretos
			// path.
			cliente.setDefaultUri("http://localhost:" + servidor.getAddress().getPort() + "/ws/decretos");
			byte[] documento = Files.readAllBytes(new File("C:/sgi/test.pdf").toPath());
			cliente.saveDocumentSigned(284L, documento, "comentario");
			assertArrayEquals(documento, Files.readAllBytes(new File(carpeta.getRoot(), "documentos/284").toPath()));
			PrintStream salida = System.out;
			ByteArrayOutputStream impreso = new ByteArrayOutputStream();
			System.setOut(new PrintStream(impreso, true));
			try {
				cliente.saveRegistrationDocumentSigned(285L, documento, "Revisado & aprobado");
			} finally {
				System.setOut(salida);
			}
			assertArrayEquals(documento, Files.readAllBytes(new File(carpeta.getRoot(), "documentos/285").toPath()));
			// The captured output must show the comment with its ampersand escaped as &amp;,
			// followed directly by a closing parenthesis.
			assertTrue(impreso.toString(), impreso.toString().contains("comentario: Revisado &amp; aprobado)"));
		} finally {
			servidor.stop(0);
		}
	}
}
