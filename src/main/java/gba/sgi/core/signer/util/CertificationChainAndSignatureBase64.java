/*
 * Holds a certification chain and a signature as two strings, each null until its setter runs;
 * nothing here encodes or checks them.
 */
package gba.sgi.core.signer.util;

public class CertificationChainAndSignatureBase64
{

	private String mCertificationChain = null;
	private String mSignature = null;

	public String getMCertificationChain()
	{
		return mCertificationChain;
	}

	public void setMCertificationChain(String certificationChain)
	{
		this.mCertificationChain = certificationChain;
	}

	public String getMSignature()
	{
		return mSignature;
	}

	public void setMSignature(String signature)
	{
		this.mSignature = signature;
	}

}
