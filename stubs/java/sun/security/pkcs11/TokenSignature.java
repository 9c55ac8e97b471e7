/*
 * Stand-in de la firma SHA1withRSA del token (ver SunPKCS11): firma con las claves del token
 * por medio de la SHA1withRSA del JDK.
 */
package sun.security.pkcs11;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

public final class TokenSignature extends SignatureSpi {

	private final Signature firma;

	public TokenSignature() throws GeneralSecurityException {
		// Unlike a token signature, which is computed inside the device, every step here runs in
		// the JDK's SunRsaSign provider, so initSign accepts only RSA keys that provider can use.
		firma = Signature.getInstance("SHA1withRSA", "SunRsaSign");
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
		firma.initVerify(publicKey);
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
		firma.initSign(privateKey);
	}

	@Override
	protected void engineUpdate(byte b) throws SignatureException {
		firma.update(b);
	}

	@Override
	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
		firma.update(b, off, len);
	}

	@Override
	protected byte[] engineSign() throws SignatureException {
		return firma.sign();
	}

	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
		return firma.verify(sigBytes);
	}

	@Override
	@Deprecated
	protected void engineSetParameter(String param, Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	protected Object engineGetParameter(String param) {
		throw new UnsupportedOperationException();
	}
}
