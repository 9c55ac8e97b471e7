/*
 * Calls the operators SOAP RPC service through Axis. Each public operation hands its operation
 * name, parameter names and values to llamar. llamar builds a fresh Call to the endpoint given to
 * the constructor, declares each parameter as xsd:int or xsd:string and maps the Operador bean to
 * the Operador type of the service namespace. It then invokes the Call and casts the result to
 * Operador. A server fault, or a ServiceException while creating the Call, surfaces as
 * RemoteException (AxisFault).
 */
package gba.sgi.core.ws;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

/**
 * Cliente Axis del web service de operadores: cada operacion es una llamada SOAP RPC a su
 * endpoint que devuelve el Operador de la respuesta; un SOAP fault llega como RemoteException.
 */
public class Get_operadorBindingStub extends Stub implements Get_operadorPortType
{
	private static final String NAMESPACE = "https://ws.example/webservices/share/ws_operador_valido.php";
	private static final QName OPERADOR = new QName(NAMESPACE, "Operador");

	public Get_operadorBindingStub(URL endpointURL, javax.xml.rpc.Service service)
			throws AxisFault
	{
		// _createCall builds its Call from this service, so a new Axis Service is supplied when
		// none is given.
		this.service = service != null ? service : new org.apache.axis.client.Service();
		this.cachedEndpoint = endpointURL;
	}

	/**
	 * nombres and valores must have equal length and the same order; valores goes unchanged to
	 * invoke as the positional arguments.
	 */
	private Operador llamar(String operacion, String[] nombres, Object[] valores)
			throws RemoteException
	{
		Call call;
		try
		{
			call = _createCall();
		} catch (ServiceException e)
		{
			throw AxisFault.makeFault(e);
		}
		call.setTargetEndpointAddress(cachedEndpoint);
		call.setOperationName(new QName(NAMESPACE, operacion));
		// Only Integer values are declared xsd:int, and every other value, null included, is
		// declared xsd:string. For example, get_operador_info sends user_id as an int and the two
		// credentials as strings.
		for (int i = 0; i < nombres.length; i++)
			call.addParameter(nombres[i], valores[i] instanceof Integer ? XMLType.XSD_INT
					: XMLType.XSD_STRING, ParameterMode.IN);
		// The mapping is registered on every new Call so that the response's Operador element is
		// deserialized into the bean through its setters.
		call.registerTypeMapping(Operador.class, OPERADOR, new BeanSerializerFactory(
				Operador.class, OPERADOR), new BeanDeserializerFactory(Operador.class, OPERADOR));
		call.setReturnType(OPERADOR, Operador.class);
		return (Operador) call.invoke(valores);
	}

	/**
	 * user_id is autoboxed to Integer, which is what makes llamar declare it as xsd:int.
	 */
	public Operador get_operador_info(int user_id, String user_operator,
			String pass_operator) throws RemoteException
	{
		return llamar("get_operador_info", new String[] { "user_id", "user_operator",
				"pass_operator" }, new Object[] { user_id, user_operator, pass_operator });
	}

	/**
	 * Takes the same five parameters in the same order as get_operador_app; only the operation
	 * name differs.
	 */
	public Operador get_operador_ampliado(String user_web_service,
			String pass_web_service, String app_id, String user_operator,
			String pass_operator) throws RemoteException
	{
		return llamar("get_operador_ampliado", new String[] { "user_web_service",
				"pass_web_service", "app_id", "user_operator", "pass_operator" }, new Object[] {
				user_web_service, pass_web_service, app_id, user_operator, pass_operator });
	}

	public Operador get_operador(String user_web_service, String pass_web_service,
			String user_operator, String pass_operator) throws RemoteException
	{
		return llamar("get_operador", new String[] { "user_web_service", "pass_web_service",
				"user_operator", "pass_operator" }, new Object[] { user_web_service,
				pass_web_service, user_operator, pass_operator });
	}

	public Operador get_operador_app(String user_web_service, String pass_web_service,
			String app_id, String user_operator, String pass_operator) throws RemoteException
	{
		return llamar("get_operador_app", new String[] { "user_web_service",
				"pass_web_service", "app_id", "user_operator", "pass_operator" }, new Object[] {
				user_web_service, pass_web_service, app_id, user_operator, pass_operator });
	}
}
