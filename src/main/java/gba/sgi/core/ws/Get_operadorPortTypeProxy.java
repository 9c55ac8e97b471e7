/*
 * Wraps a locator-created stub and forwards each lookup call to it. An endpoint given to the
 * constructor is pushed onto the stub; otherwise the stub's default address is read back into
 * _endpoint. If the stub cannot be obtained, the wrapped reference stays null, and each accessor
 * and call retries initialization first.
 */
package gba.sgi.core.ws;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

public class Get_operadorPortTypeProxy implements Get_operadorPortType
{
	/**
	 * Mirrors the stub's endpoint property and is kept in step by the constructor and setEndpoint.
	 */
	private String _endpoint = null;
	private Get_operadorPortType get_operadorPortType = null;

	public Get_operadorPortTypeProxy()
	{
		_initGet_operadorPortTypeProxy();
	}

	public Get_operadorPortTypeProxy(String endpoint)
	{
		_endpoint = endpoint;
		_initGet_operadorPortTypeProxy();
	}

	private void _initGet_operadorPortTypeProxy()
	{
		try
		{
			get_operadorPortType = (new Get_operadorLocator())
					.getget_operadorPort();
			// The locator returns null when stub construction fails, so the endpoint is only
			// applied or read back when a stub exists.
			if (get_operadorPortType != null)
			{
				if (_endpoint != null)
					((Stub) get_operadorPortType)
							._setProperty(
									"javax.xml.rpc.service.endpoint.address",
									_endpoint);
				else
					_endpoint = (String) ((Stub) get_operadorPortType)
							._getProperty("javax.xml.rpc.service.endpoint.address");
			}

		} catch (ServiceException serviceException)
		{
		}
	}

	public String getEndpoint()
	{
		return _endpoint;
	}

	public void setEndpoint(String endpoint)
	{
		_endpoint = endpoint;
		// Without a stub, the new address is stored only in _endpoint and is applied at the next
		// successful initialization.
		if (get_operadorPortType != null)
			((Stub) get_operadorPortType)._setProperty(
					"javax.xml.rpc.service.endpoint.address", _endpoint);

	}

	public Get_operadorPortType getGet_operadorPortType()
	{
		if (get_operadorPortType == null)
			_initGet_operadorPortTypeProxy();
		return get_operadorPortType;
	}

	public Operador get_operador(String usuario_val, String password_val,
			String usuario, String password) throws RemoteException
	{
		// Retries initialization when no stub is held, so a proxy created while the lookup failed
		// can still work later.
		if (get_operadorPortType == null)
			_initGet_operadorPortTypeProxy();
		return get_operadorPortType.get_operador(usuario_val, password_val,
				usuario, password);
	}

	public Operador get_operador_app(String usuario_val, String password_val,
			String app_id, String usuario, String password)
			throws RemoteException
	{
		if (get_operadorPortType == null)
			_initGet_operadorPortTypeProxy();
		return get_operadorPortType.get_operador_app(usuario_val,
				password_val, app_id, usuario, password);
	}

	public Operador get_operador_ampliado(String usuario_val,
			String password_val, String app_id, String usuario, String password)
			throws RemoteException
	{
		if (get_operadorPortType == null)
			_initGet_operadorPortTypeProxy();
		return get_operadorPortType.get_operador_ampliado(usuario_val,
				password_val, app_id, usuario, password);
	}

	public Operador get_operador_info(int user_id, String usuario,
			String password) throws RemoteException
	{
		if (get_operadorPortType == null)
			_initGet_operadorPortTypeProxy();
		return get_operadorPortType.get_operador_info(user_id, usuario,
				password);
	}

}
