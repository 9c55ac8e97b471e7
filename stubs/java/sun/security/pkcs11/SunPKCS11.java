/*
 * Stand-in del proveedor PKCS#11 de Sun con su constructor (InputStream) de JDK 8, sobre el
 * driver de un token (ep2pk11.dll): el token es un dispositivo y no se tiene aqui. Se llama
 * "SunPKCS11-" mas el name de la configuracion (name = ..., library = ...; las demas lineas no
 * se usan) y sirve el KeyStore PKCS11 y la Signature SHA1withRSA. El contenido del token es el
 * archivo PKCS#12 que nombra la propiedad del sistema "token.pkcs12"; el PIN es su contrasena.
 */
package sun.security.pkcs11;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.Provider;

/**
 * Unlike the JDK provider, this one loads no native library: it ignores the configured library and
 * registers only the PKCS11 KeyStore and SHA1withRSA, whereas the JDK provider loads that library
 * and offers every algorithm the token's mechanisms support.
 */
public final class SunPKCS11 extends Provider {

	private static final long serialVersionUID = 1L;

	public SunPKCS11(InputStream configuracion) {
		super("SunPKCS11-" + leerNombre(configuracion), "1.0", "Token PKCS#11 (stand-in)");
		put("KeyStore.PKCS11", TokenKeyStore.class.getName());
		put("Signature.SHA1withRSA", TokenSignature.class.getName());
	}

	private static String leerNombre(InputStream configuracion) {
		try {
			for (String linea : new String(configuracion.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				String[] partes = linea.split("=", 2);
				if (partes.length == 2 && partes[0].trim().equals("name"))
					return partes[1].trim();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		throw new IllegalArgumentException("La configuracion PKCS#11 no tiene name");
	}
}
