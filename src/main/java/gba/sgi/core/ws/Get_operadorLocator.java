/*
 * Creates Axis client stubs for the single operator lookup port. The endpoint address and the WSDD
 * port name are mutable instance state. Each stub is built with the values those fields hold at
 * the time it is created, so any setter must be called before the stub is obtained. Lookups by
 * interface, by port QName and by port name all resolve to that one port, and any other port name
 * is rejected with ServiceException.
 */
package gba.sgi.core.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

public class Get_operadorLocator extends Service implements Get_operador 
{

	public Get_operadorLocator()
	{
	}

	public Get_operadorLocator(EngineConfiguration config)
	{
		super(config);
	}

	public Get_operadorLocator(String wsdlLoc, QName sName)
			throws ServiceException
	{
		super(wsdlLoc, sName);
	}

	/**
	 * Default endpoint used by the no-argument stub getter and by getPort(Class). It can be
	 * replaced through setget_operadorPortEndpointAddress or setEndpointAddress.
	 */
	private String get_operadorPort_address = "https://ws.example/webservices/share/ws_operador_valido.php";

	public String getget_operadorPortAddress()
	{
		return get_operadorPort_address;
	}

	// The WSDD service name defaults to the port name.
	private String get_operadorPortWSDDServiceName = "get_operadorPort";

	/**
	 * The value read here becomes the port name of every stub created afterwards.
	 */
	public String getget_operadorPortWSDDServiceName()
	{
		return get_operadorPortWSDDServiceName;
	}

	public void setget_operadorPortWSDDServiceName(String name)
	{
		get_operadorPortWSDDServiceName = name;
	}

	public Get_operadorPortType getget_operadorPort() throws ServiceException
	{
		URL endpoint;
		try
		{
			// An unparsable address surfaces as a ServiceException that wraps the
			// MalformedURLException.
			endpoint = new URL(get_operadorPort_address);
		} catch (MalformedURLException e)
		{
			throw new ServiceException(e);
		}
		return getget_operadorPort(endpoint);
	}

	public Get_operadorPortType getget_operadorPort(URL portAddress)
			throws ServiceException
	{
		try
		{
			Get_operadorBindingStub _stub = new Get_operadorBindingStub(
					portAddress, this);
			_stub.setPortName(getget_operadorPortWSDDServiceName());
			return _stub;
		} catch (AxisFault e)
		{
			return null;
		}
	}

	public void setget_operadorPortEndpointAddress(String address)
	{
		get_operadorPort_address = address;
	}

	/**
	 * For the given interface, get the stub implementation. If this service has
	 * no port for the given interface, then ServiceException is thrown.
	 */
	public Remote getPort(Class serviceEndpointInterface)
			throws ServiceException
	{
		try
		{
			// Matches Get_operadorPortType itself or any interface that extends it. Failures while
			// building the stub, such as a malformed address, are rethrown wrapped in
			// ServiceException.
			if (Get_operadorPortType.class
					.isAssignableFrom(serviceEndpointInterface))
			{
				Get_operadorBindingStub _stub = new Get_operadorBindingStub(
						new URL(get_operadorPort_address), this);
				_stub.setPortName(getget_operadorPortWSDDServiceName());
				return _stub;
			}
		} catch (Throwable t)
		{
			throw new ServiceException(t);
		}
		throw new ServiceException(
				"There is no stub implementation for the interface:  "
						+ (serviceEndpointInterface == null ? "null"
								: serviceEndpointInterface.getName()));
	}

	/**
	 * For the given interface, get the stub implementation. If this service has
	 * no port for the given interface, then ServiceException is thrown.
	 */
	public Remote getPort(QName portName, Class serviceEndpointInterface)
			throws ServiceException
	{
		// Without a port name, the lookup falls back to matching by interface alone.
		if (portName == null)
		{
			return getPort(serviceEndpointInterface);
		}
		String inputPortName = portName.getLocalPart();
		// Only the local part is compared, so any namespace on the QName is ignored.
		if ("get_operadorPort".equals(inputPortName))
		{
			return getget_operadorPort();
		} else
		{
			// For other port names, the stub comes from the interface lookup and then takes the
			// caller's QName as its port name.
			Remote _stub = getPort(serviceEndpointInterface);
			((Stub) _stub).setPortName(portName);
			return _stub;
		}
	}

	public QName getServiceName()
	{
		// A new QName is built on each call, with the default endpoint string used as its
		// namespace.
		return new QName(
				"https://ws.example/webservices/share/ws_operador_valido.php",
				"get_operador");
	}

	private HashSet ports = null;

	public Iterator getPorts()
	{
		// The set is built lazily on the first call and always holds the one port QName.
		if (ports == null)
		{
			ports = new HashSet();
			ports.add(new QName(
					"https://ws.example/webservices/share/ws_operador_valido.php",
					"get_operadorPort"));
		}
		return ports.iterator();
	}

	/**
	 * Set the endpoint address for the specified port name.
	 */
	public void setEndpointAddress(String portName, String address)
			throws ServiceException
	{

		// Only the exact name "get_operadorPort" updates the address; stubs created earlier keep
		// their old endpoint.
		if ("get_operadorPort".equals(portName))
		{
			setget_operadorPortEndpointAddress(address);
		} else
		{ // Unknown Port Name
			throw new ServiceException(
					" Cannot set Endpoint Address for Unknown Port" + portName);
		}
	}

	/**
	 * Set the endpoint address for the specified port name.
	 */
	public void setEndpointAddress(QName portName, String address)
			throws ServiceException
	{
		// Delegates using the local part only.
		setEndpointAddress(portName.getLocalPart(), address);
	}

}
