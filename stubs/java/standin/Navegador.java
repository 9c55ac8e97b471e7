/*
 * Stand-in del navegador que carga la pagina de firma: hace la parte del host y nada mas. Crea el
 * SignerApplet con la pagina como document base, llama init y start, y luego hace lo que hace el
 * script de la pagina: loadSelector(pin), muestra los certificados que recibio la pagina, elige
 * el certificado pedido y llama firmar(ids). Lo que la pagina muestra lo imprime netscape.javascript.JSObject.
 * Uso: Navegador <url de la pagina> <pin> <indice del certificado> <ids separados por coma>
 */
package standin;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Arrays;

import gba.sgi.core.signer.applet.SignerApplet;
import netscape.javascript.JSObject;

public class Navegador {

	public static void main(String[] args) throws Exception {
		SignerApplet applet = abrir(new URL(args[0]));
		applet.loadSelector(args[1]);
		JSObject select = certificados(applet);
		String[] opciones = (String[]) select.getMember("options");
		System.out.println("Certificados: " + Arrays.toString(opciones));
		if (opciones.length > 0) {
			select.setMember("value", args[2]);
			applet.firmar(args[3]);
		}
		System.exit(0);
	}

	/** Carga el applet en la pagina dada, como lo hace el navegador. */
	public static SignerApplet abrir(final URL pagina) {
		SignerApplet applet = new SignerApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return pagina;
			}

			public URL getCodeBase() {
				return pagina;
			}

			// Every applet parameter reads as null here, whereas a browser returns the values of
			// the page's param tags.
			public String getParameter(String name) {
				return null;
			}

			// No AppletContext is given, unlike a browser.
			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		applet.start();
		return applet;
	}

	/** El select "certificado" del formulario de la pagina del applet. */
	public static JSObject certificados(SignerApplet applet) {
		return (JSObject) ((JSObject) JSObject.getWindow(applet).eval("document.forms['signerForm']")).getMember("certificado");
	}
}
