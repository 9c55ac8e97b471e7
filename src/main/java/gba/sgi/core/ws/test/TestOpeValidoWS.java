/*
 * Command-line check that asks the same operator service for one fixed numeric operator id and
 * prints the same five fields. On RemoteException it prints the trace and returns early.
 */
package gba.sgi.core.ws.test;

import gba.sgi.core.ws.Get_operadorPortTypeProxy;
import gba.sgi.core.ws.Operador;

import java.rmi.RemoteException;

public class TestOpeValidoWS {

	
	public static void main(String[] args) {
		Get_operadorPortTypeProxy g =  new Get_operadorPortTypeProxy("http://operadores.example/webservices/share/ws_operador_valido.php");
		Operador ope = null;
		try{
			// Sends only the id plus the service user and password, unlike the extended lookup
			// that also passes user, password and application id.
			ope=g.get_operador_info(25646,"WS_USER","WS_PASSWORD");
		}catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		System.out.println(ope.getApyn());
		System.out.println(ope.getDep_id());
		System.out.println(ope.getDep_nom());
		System.out.println(ope.getPerfil_id());
		System.out.println(ope.getUser_id());
	}

}
