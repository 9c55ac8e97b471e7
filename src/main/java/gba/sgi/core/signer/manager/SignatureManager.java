/*
 * Holds the state shared by document signers: keystore location and type, passwords, alias, the
 * signer certificate, the content to sign, the signed output and the logger. Callers fill these
 * through setters, and subclasses read them when signing. Three helpers each load the keystore
 * from ksname and then overwrite kspassw with spaces, so setKspassw must be called again before
 * any later load with the real password.
 */
package gba.sgi.core.signer.manager;

import gba.sgi.core.signer.util.MessageLoguer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public abstract class SignatureManager {
	//Nombre del almacen de claves
	protected String ksname 	= null;
	// Password
	protected char[] kspassw 	= null;
	//Alias del Certificado
	protected String alias 		= null;
	//Password para el alias del certificado
	protected char[] aliaspassw = null;
	//Contenido a firmar
	protected byte[] fileContent = null;
	//Contenido firmado
	protected byte[] fileContentSigner = null;
	
	protected String inname 	= null;
	protected String outname 	= null;
	protected String signame 	= null;	
	protected String pathParent	= null;
	
	/**
	 * Defaults used whenever a keystore is loaded from a file; a token store needs a different
	 * type and provider.
	 */
	public String typeKeystore = "JKS";
	public String providerKeystore = "SUN";
	
	/**
	 * Must be set before error() is called or any failure is reported.
	 */
	protected MessageLoguer loguerPrincipal = null;
	
	public void error(String message) {
		loguerPrincipal.printMesage(message);
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getInname() {
		return inname;
	}
	public void setInname(String inname) {
		this.inname = inname;
	}
	public String getKsname() {
		return ksname;
	}
	public void setKsname(String ksname) {
		this.ksname = ksname;
	}
	public String getOutname() {
		return outname;
	}
	public void setOutname(String outname) {
		this.outname = outname;
	}
	public String getSigname() {
		return signame;
	}
	public void setSigname(String signame) {
		this.signame = signame;
	}
	public String getPathParent() {
		return pathParent;
	}
	public void setPathParent(String pathParent) {
		this.pathParent = pathParent;
	}
	public char[] getKspassw() {
		return kspassw;
	}
	public void setKspassw(char[] kspassw) {
		this.kspassw = kspassw;
	}
	public char[] getAliaspassw() {
		return aliaspassw;
	}
	public void setAliaspassw(char[] aliaspassw) {
		this.aliaspassw = aliaspassw;
	}
	public String getProviderKeystore() {
		return providerKeystore;
	}
	public void setProviderKeystore(String providerKeystore) {
		this.providerKeystore = providerKeystore;
	}
	public String getTypeKeystore() {
		return typeKeystore;
	}
	public void setTypeKeystore(String typeKeystore) {
		this.typeKeystore = typeKeystore;
	}	
	
	/**
	 * Retorna la Clave Privada asociado a este objeto.
	 * @param alias Alias de la clave
	 * @param passAlias Password del Alias
	 * @return Clave Privada asociada al object, se encuentra en el keystore detallado previamente
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 */
	public PrivateKey getPrivateKey(String alias, char[] passAlias) 
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException, UnrecoverableKeyException {
		// passAlias protects the key entry and is separate from kspassw, which protects the whole
		// store.
		KeyStore store = KeyStore.getInstance(typeKeystore,providerKeystore);					            
		InputStream in = new FileInputStream(ksname);
		try {
			store.load(in,kspassw);
		} finally {
			in.close();
		}
		// kspassw must be non-null here, and afterwards holds only spaces.
		Arrays.fill(kspassw, ' ');
		return (PrivateKey) store.getKey(alias, passAlias);
	}
	
	/**
	 * Dado el nombre del alias devuelve el Certificado
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public X509Certificate getPublicCertificate(String alias) 
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
		KeyStore store = KeyStore.getInstance(typeKeystore, providerKeystore);
		InputStream in = new FileInputStream(ksname);
		try {
			store.load(in, kspassw);
		} finally {
			in.close();
		}
		Arrays.fill(kspassw, ' ');
		// Returns null when the alias is absent; an entry that is not X.509 makes the cast fail.
		return (X509Certificate) store.getCertificate(alias);
	}
	
	/**
	 * Dado el objeto certificado recupera el nombre del alias asociado
	 * @throws KeyStoreException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws IOException
	 */
	public String getAliasToCertificate(Certificate cert) 
			throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, CertificateException, IOException {
		KeyStore store = KeyStore.getInstance(typeKeystore, providerKeystore);
		InputStream in = new FileInputStream(ksname);
		try {
			store.load(in, kspassw);
		} finally {
			in.close();
		}
		Arrays.fill(kspassw, ' ');
		// Returns the first alias whose entry matches the certificate, or null if none does.
		return store.getCertificateAlias(cert);
	}
	
	/**
	 * PDFSigner reads this as the only entry of the signing certificate chain.
	 */
	public Certificate certificate = null;
	public Certificate getCertificate() {
		return certificate;
	}
	public void setCertificate(Certificate certificate) {
		this.certificate = certificate;
	}
	public byte[] getFileContent() {
		return fileContent;
	}
	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
	public byte[] getFileContentSigner() {
		return fileContentSigner;
	}
	public void setFileContentSigner(byte[] fileContentSigner) {
		this.fileContentSigner = fileContentSigner;
	}

}
