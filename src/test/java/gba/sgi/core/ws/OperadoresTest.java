/*
 * Runs the operators client, through Get_operadorPortTypeProxy and UsuarioCache, against a
 * ServidorStandIn server on a free port that serves ../datos; the server is started before each
 * test and stopped after it.
 */
package gba.sgi.core.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.rmi.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ServidorStandIn;

/** El cliente del web service de operadores contra su stand-in. */
public class OperadoresTest {

	private HttpServer servidor;
	private String endpoint;

	@Before
	public void iniciar() throws Exception {
		servidor = ServidorStandIn.iniciar(0, new File("../datos"));
		endpoint = "http://localhost:" + servidor.getAddress().getPort() + "/webservices/share/ws_operador_valido.php";
	}

	@After
	public void detener() {
		servidor.stop(0);
	}

	@Test
	public void devuelveElOperadorDeCredencialesValidas() throws Exception {
		// The five fields are joined with a pipe so one assertion checks them all, in order.
		Operador ope = new Get_operadorPortTypeProxy(endpoint).get_operador_ampliado("USER", "PASSWORD", "APP_ID", "WS_USER", "WS_PASSWORD");
		assertEquals("Perez Juan|12|Procuracion General|3|25646",
				String.join("|", ope.getApyn(), ope.getDep_id(), ope.getDep_nom(), ope.getPerfil_id(), ope.getUser_id()));
	}

	@Test
	public void credencialesOAplicacionAjenasTerminanEnRemoteException() {
		Get_operadorPortTypeProxy proxy = new Get_operadorPortTypeProxy(endpoint);
		// Each case is {app_id, user, password}: a wrong password for WS_USER, then another user's
		// credentials.
		String[][] casos = { { "APP_ID", "WS_USER", "OTRA" }, { "APP_ID", "MGOMEZ", "CLAVE" } };
		for (String[] caso : casos) {
			try {
				proxy.get_operador_app("USER", "PASSWORD", caso[0], caso[1], caso[2]);
				// Reaching this line means no RemoteException was thrown; the user names the case.
				fail(caso[1]);
			} catch (RemoteException e) {
				// esperado
			}
		}
	}

	@Test
	public void elNombreDelUsuarioSeBuscaUnaVezYQuedaEnCache() {
		ParamWs param = new ParamWs();
		param.setUrlWS(endpoint);
		param.setUsuarioWS("WS_USER");
		param.setPasswordWS("WS_PASSWORD");
		UsuarioCache cache = UsuarioCache.getInstance();
		assertEquals("Gomez Maria", cache.getNombreUsuario(30001L, param));
		assertEquals("Firmante Procuraci\u00f3n", cache.getNombreUsuario(99999L, param));
		// Stopping the server before asking for 30001 again shows that this name comes from the
		// cache. UsuarioCache is a single shared instance, so these names stay cached for other
		// tests in the same JVM.
		servidor.stop(0);
		assertEquals("Gomez Maria", cache.getNombreUsuario(30001L, param));
	}
}
