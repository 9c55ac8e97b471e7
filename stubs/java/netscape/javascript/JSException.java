/*
 * Stand-in del puente del navegador con la pagina que contiene el applet (el navegador es el
 * host y no se tiene aqui): error de una llamada a la pagina.
 */
package netscape.javascript;

public class JSException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSException(String mensaje) {
		super(mensaje);
	}
}
