/*
 * Stand-in del almacen de claves del token (ver SunPKCS11): cargarlo con el PIN abre el archivo
 * PKCS#12 de la propiedad "token.pkcs12" con el PIN como contrasena, asi que un PIN erroneo
 * hace fallar la carga; las claves se entregan con cualquier contrasena, como en un token ya
 * logueado. Es de solo lectura.
 */
package sun.security.pkcs11;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

/**
 * Every write method here throws, whereas the JDK PKCS#11 key store can create and delete entries
 * on the token itself.
 */
public final class TokenKeyStore extends KeyStoreSpi {

	private KeyStore contenido;
	private char[] pin;

	@Override
	public void engineLoad(InputStream stream, char[] password) throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty("token.pkcs12"))) {
			KeyStore almacen = KeyStore.getInstance("PKCS12");
			almacen.load(in, password);
			contenido = almacen;
			pin = password.clone();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	@Override
	public Key engineGetKey(String alias, char[] password) throws UnrecoverableKeyException {
		try {
			return contenido.getKey(alias, pin);
		} catch (GeneralSecurityException e) {
			throw new UnrecoverableKeyException(e.getMessage());
		}
	}

	@Override
	public Certificate[] engineGetCertificateChain(String alias) {
		return leer(() -> contenido.getCertificateChain(alias));
	}

	@Override
	public Certificate engineGetCertificate(String alias) {
		return leer(() -> contenido.getCertificate(alias));
	}

	@Override
	public Date engineGetCreationDate(String alias) {
		return leer(() -> contenido.getCreationDate(alias));
	}

	@Override
	public Enumeration<String> engineAliases() {
		return leer(() -> contenido.aliases());
	}

	@Override
	public boolean engineContainsAlias(String alias) {
		return leer(() -> contenido.containsAlias(alias));
	}

	@Override
	public int engineSize() {
		return leer(() -> contenido.size());
	}

	@Override
	public boolean engineIsKeyEntry(String alias) {
		return leer(() -> contenido.isKeyEntry(alias));
	}

	@Override
	public boolean engineIsCertificateEntry(String alias) {
		return leer(() -> contenido.isCertificateEntry(alias));
	}

	@Override
	public String engineGetCertificateAlias(Certificate cert) {
		return leer(() -> contenido.getCertificateAlias(cert));
	}

	@Override
	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("El token es de solo lectura");
	}

	@Override
	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException("El token es de solo lectura");
	}

	@Override
	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		throw new KeyStoreException("El token es de solo lectura");
	}

	@Override
	public void engineDeleteEntry(String alias) throws KeyStoreException {
		throw new KeyStoreException("El token es de solo lectura");
	}

	@Override
	public void engineStore(OutputStream stream, char[] password) throws IOException {
		throw new IOException("El token es de solo lectura");
	}

	private interface Lectura<T> {
		T leer() throws KeyStoreException;
	}

	private static <T> T leer(Lectura<T> lectura) {
		try {
			return lectura.leer();
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
