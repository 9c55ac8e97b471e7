/*
 * Mutable holder pairing a private key with its certificate chain, plus two alias strings. Every
 * field starts null. The setters store the array reference as given and the getter returns that
 * same array, so the holder and its callers share one chain array.
 */
package gba.sgi.core.signer.util;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class PrivateKeyAndCertChain
{

	private Certificate[] mCertificationChain = null;
	private PrivateKey mPrivateKey = null;
	private String alias ; 
	private String passAlias ; 
	public Certificate[] getMCertificationChain()
	{
		return mCertificationChain;
	}

	public void setMCertificationChain(Certificate[] mCertificationChain)
	{
		this.mCertificationChain = mCertificationChain;
	}

	public PrivateKey getMPrivateKey()
	{
		return mPrivateKey;
	}

	public void setMPrivateKey(PrivateKey mPrivateKey)
	{
		this.mPrivateKey = mPrivateKey;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getPassAlias()
	{
		return passAlias;
	}

	public void setPassAlias(String passAlias)
	{
		this.passAlias = passAlias;
	}

	
}
