/*
 * Checked exception whose only content is the message meant for the user when a document signature
 * fails.
 */
package gba.sgi.core.signer.util;

/**
 * Error de la firma de un documento, con el mensaje que se muestra al usuario.
 */
public class DocumentSignException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentSignException(String mensaje) {
		super(mensaje);
	}
}
