/*
 * Stand-in del puente del navegador con la pagina que contiene el applet (el navegador es el
 * host y no se tiene aqui). Hace la parte de la pagina de firma: la ventana de cada applet tiene
 * el formulario signerForm con el select "certificado", cuyo "value" es el indice elegido como
 * texto; las funciones loadSelector (llena "options" del select con los nombres separados por
 * <<S0>>) y showMsg (muestra y guarda el mensaje en "mensajes" de la ventana).
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class JSObject {

	private static final String FORMULARIO = "document.forms['signerForm']";
	private static final Map<Applet, JSObject> ventanas = new WeakHashMap<Applet, JSObject>();
	private final Map<String, Object> miembros = new HashMap<String, Object>();

	public static synchronized JSObject getWindow(Applet applet) {
		JSObject ventana = ventanas.get(applet);
		if (ventana == null) {
			JSObject select = new JSObject();
			select.setMember("value", "0");
			select.setMember("options", new String[0]);
			JSObject formulario = new JSObject();
			formulario.setMember("certificado", select);
			ventana = new JSObject();
			ventana.setMember(FORMULARIO, formulario);
			ventana.setMember("mensajes", new ArrayList<String>());
			ventanas.put(applet, ventana);
		}
		return ventana;
	}

	public Object getMember(String nombre) {
		return miembros.get(nombre);
	}

	public void setMember(String nombre, Object valor) {
		miembros.put(nombre, valor);
	}

	/**
	 * Unlike the browser's JSObject, which runs the string as JavaScript, this stub returns the
	 * member stored under that exact text, or throws JSException.
	 */
	public Object eval(String expresion) {
		if (!miembros.containsKey(expresion))
			throw new JSException("La pagina no tiene " + expresion);
		return miembros.get(expresion);
	}

	@SuppressWarnings("unchecked")
	public Object call(String funcion, Object... argumentos) {
		if (funcion.equals("loadSelector")) {
			String nombres = (String) argumentos[0];
			JSObject select = (JSObject) ((JSObject) eval(FORMULARIO)).getMember("certificado");
			select.setMember("options", nombres.isEmpty() ? new String[0] : nombres.split("<<S0>>"));
		} else if (funcion.equals("showMsg")) {
			System.out.println("La pagina muestra: " + argumentos[0]);
			((List<String>) miembros.get("mensajes")).add((String) argumentos[0]);
		} else {
			throw new JSException("La pagina no tiene la funcion " + funcion);
		}
		return null;
	}
}
