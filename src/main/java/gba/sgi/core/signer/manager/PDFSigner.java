/*
 * Produces a certified PDF signature entirely in memory from fileContent and stores the result in
 * fileContentSigner. The signer's certificate comes from getCertificate and is the only chain
 * entry, so it and the content must be set before runDigitalSignature. iText reserves space sized
 * to the RSA modulus, the covered byte ranges are signed by generarFirma with SHA1withRSA, and the
 * raw PKCS#1 value is written into the reserved slot. Failures are logged through the logger and
 * rethrown as DocumentSignException.
 */
package gba.sgi.core.signer.manager;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPKCS7;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;

import gba.sgi.core.signer.applet.SignerApplet;
import gba.sgi.core.signer.util.DocumentSignException;
import gba.sgi.core.signer.util.MessageLoguer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

public class PDFSigner extends DigitalSigner{
	
	public SignerApplet applet;
	
	/**
	 * The logger becomes loguerPrincipal, which every error path below writes to.
	 */
	public PDFSigner(MessageLoguer loguer) {
		super();
		loguerPrincipal = loguer;
	}
	
	@Override
	public void finalizeSignature(PrivateKey issuerPrivateKey, KeyStore store) throws DocumentSignException{
		try {
	        Certificate[] issuerCert = new Certificate[1];
			issuerCert[0] = getCertificate();
	        PdfReader reader = new PdfReader(getFileContent());
	        ByteArrayOutputStream fout = new ByteArrayOutputStream();
	        // Append mode keeps the original bytes and adds the signature as an incremental
	        // update.
	        PdfStamper stamper = PdfStamper.createSignature(reader, fout, '\0', null, true);
	        PdfSignatureAppearance sap = stamper.getSignatureAppearance();
	        sap.setLocation("Argentina");
	        
	        
	        // Certifies the document so that no later changes are permitted.
	        sap.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED);                            
	        sap.setVisibleSignature(new Rectangle(100, 100, 200, 200), 1, null);
	        
	        /*Firmo Bytes Vacios, del tamaño de la firma RSA: el del modulo de la clave */
	        sap.setExternalDigest(new byte[(((RSAPublicKey) issuerCert[0].getPublicKey()).getModulus().bitLength() + 7) / 8], null, "RSA"); 
	        // The key is null because the signature is computed outside iText; only the
	        // certificate is used here.
	        sap.setCrypto(null, issuerCert, null, PdfSignatureAppearance.SELF_SIGNED);
	        Calendar now = Calendar.getInstance();
	        sap.setSignDate(now);
	        // After this call the layout is fixed and the range stream can be read; appearance
	        // settings must all precede it.
	        sap.preClose();	        
            PdfPKCS7 sig = sap.getSigStandard().getSigner();	
            // Every document byte except the reserved signature slot.
            byte[] content = streamToByteArray(sap.getRangeStream());
            byte[] signatureBytes = generarFirma(
    				issuerPrivateKey 
    				,store
    				,content
    				);
            // generarFirma returns null when it caught a signing error.
            if (signatureBytes == null)
            	throw new DocumentSignException("No se pudo crea la firma en el PDF origen.");
            sig.setExternalDigest(signatureBytes, null, "RSA");
    		PdfDictionary dic = new PdfDictionary();
	        dic.put(PdfName.CONTENTS, new PdfString(sig.getEncodedPKCS1()).setHexWriting(true));
	        sap.close(dic);
	        // Only reached when close succeeds, so fileContentSigner never holds a partial
	        // document.
	        setFileContentSigner(fout.toByteArray());
            
		} catch (FileNotFoundException e) {
			loguerPrincipal.printMesage("No se pudo encontrar el archivo que debe ser firmado.");
			throw new DocumentSignException("No se pudo encontrar el archivo que debe ser firmado.");
		} catch (IOException e) {
			loguerPrincipal.printMesage("No se pudo acceder al archivo que debe ser firmado.");
			throw new DocumentSignException("No se pudo acceder al archivo que debe ser firmado.");
		} catch (DocumentException e) {
			loguerPrincipal.printMesage("No se pudo crea la firma en el PDF origen.");
			throw new DocumentSignException("No se pudo crea la firma en el PDF origen.");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new DocumentSignException("No se pudo crea la firma en el PDF origen.");
		}
		        
	}
	
	/**
	 * Reads until read returns -1 and leaves the stream open; an empty stream yields an empty
	 * array.
	 */
	private byte[] streamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int ch;
        ch = is.read();
        while(ch != -1){
            baos.write(ch);
            ch = is.read();
        }       
 
        return baos.toByteArray();
    }
	
	
	/**
	 * Signs the bytes with SHA1withRSA and returns null on any signing error after printing it.
	 * The keystore's own provider is used when it offers SHA1withRSA, as a PKCS#11 provider must
	 * for a token key. A file store loaded through the SUN provider has no such service, so the
	 * first installed provider that offers the algorithm is used instead.
	 */
	private byte[] generarFirma(PrivateKey userPrivateKey, KeyStore store, byte[] hash) {
    	try {
    		Provider prov = store.getProvider();
    		// El proveedor de un almacen JKS o PKCS12 (SUN) no firma: entonces firma el del JDK
    		Signature dsa = prov.getService("Signature", "SHA1withRSA") != null ? Signature.getInstance("SHA1withRSA", prov) : Signature.getInstance("SHA1withRSA");
    		dsa.initSign(userPrivateKey);
    		dsa.update(hash);
    		return dsa.sign();
    	} catch (SignatureException e) {
    		e.printStackTrace();
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	} catch (InvalidKeyException e) {
    		e.printStackTrace();
    	} 
    	return null;
	}
	public SignerApplet getApplet() {
		return applet;
	}
	public void setSignerApplet(SignerApplet applet) {
		this.applet = applet;
	}
}
