/*
 * Holds the URL, user and password for the operators web service; every field is null until its
 * setter is called.
 */
package gba.sgi.core.ws;

/**
 * Direccion y credenciales del web service de operadores (parametros
 * Constants.URL_WS_OPERADOR_VALIDO, USR_WS_OPERADOR_VALIDO y PSS_WS_OPERADOR_VALIDO).
 */
public class ParamWs {

	private String urlWS;
	private String usuarioWS;
	private String passwordWS;

	public String getUrlWS() {
		return urlWS;
	}

	public void setUrlWS(String urlWS) {
		this.urlWS = urlWS;
	}

	public String getUsuarioWS() {
		return usuarioWS;
	}

	public void setUsuarioWS(String usuarioWS) {
		this.usuarioWS = usuarioWS;
	}

	public String getPasswordWS() {
		return passwordWS;
	}

	public void setPasswordWS(String passwordWS) {
		this.passwordWS = passwordWS;
	}
}
