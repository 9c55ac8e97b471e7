/*
 * Remote operator lookup operations, each returning an Operador and throwing RemoteException when
 * the call fails. get_operador_info identifies the operator by a numeric id. The other three take
 * web-service credentials together with operator credentials, and two of them also take an app_id.
 */
package gba.sgi.core.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Get_operadorPortType extends Remote
{

	public Operador get_operador_info(final int user_id,
			final String user_operator, final String pass_operator)
			throws RemoteException;

	public Operador get_operador_ampliado(final String user_web_service,
			final String pass_web_service, final String app_id,
			final String user_operator, final String pass_operator)
			throws RemoteException;

	public Operador get_operador(final String user_web_service,
			final String pass_web_service, final String user_operator,
			final String pass_operator) throws RemoteException;

	public Operador get_operador_app(final String user_web_service,
			final String pass_web_service, final String app_id,
			final String user_operator, final String pass_operator)
			throws RemoteException;
}
