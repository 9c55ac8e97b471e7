/*
 * JAX-RPC service contract for the operator lookup port: it reports the port's default address and
 * returns a stub, either for that address or for a given URL.
 */
package gba.sgi.core.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Get_operador extends Service
{
	public String getget_operadorPortAddress();

	public Get_operadorPortType getget_operadorPort() throws ServiceException;

	public Get_operadorPortType getget_operadorPort(URL portAddress)
			throws ServiceException;
}
