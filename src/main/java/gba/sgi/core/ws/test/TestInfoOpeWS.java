/*
 * Command-line check that calls the operator web service's extended lookup with fixed credentials
 * and prints five fields of the returned operator. A RemoteException prints its stack trace and
 * ends the run before anything is printed.
 */
package gba.sgi.core.ws.test;

import gba.sgi.core.ws.Get_operadorPortTypeProxy;
import gba.sgi.core.ws.Operador;

import java.rmi.RemoteException;

public class TestInfoOpeWS {

	public static void main(String[] args) {
		Get_operadorPortTypeProxy g =  new Get_operadorPortTypeProxy("http://operadores.example/webservices/share/ws_operador_valido.php");
		Operador ope = null;
		try{
			ope=g.get_operador_ampliado("USER","PASSWORD", "APP_ID","WS_USER","WS_PASSWORD");
		}catch (RemoteException e) {
			e.printStackTrace();
			// Returning here keeps the prints below from running after a failed call.
			return;
		}
		System.out.println(ope.getApyn());
		System.out.println(ope.getDep_id());
		System.out.println(ope.getDep_nom());
		System.out.println(ope.getPerfil_id());
		System.out.println(ope.getUser_id());
	}

}
