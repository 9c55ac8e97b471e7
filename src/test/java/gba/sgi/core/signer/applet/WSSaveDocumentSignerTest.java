package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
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
		try (ClassPathXmlApplicationContext contexto = new ClassPathXmlApplicationContext("applicationContext.xml", WSSaveDocumentSigner.class)) {
			WSSaveDocumentSigner cliente = (WSSaveDocumentSigner) contexto.getBean("WSSaveDocumentSigner");
			cliente.setDefaultUri("http://localhost:" + servidor.getAddress().getPort() + "/ws/decretos");
			byte[] documento = Files.readAllBytes(new File("C:/sgi/test.pdf").toPath());
			cliente.saveDocumentSigned(284L, documento, "comentario");
			assertArrayEquals(documento, Files.readAllBytes(new File(carpeta.getRoot(), "documentos/284").toPath()));
			cliente.saveRegistrationDocumentSigned(285L, documento, "comentario");
			assertArrayEquals(documento, Files.readAllBytes(new File(carpeta.getRoot(), "documentos/285").toPath()));
		} finally {
			servidor.stop(0);
		}
	}
}
