/*
 * Signs a PDF with a private key held on a PKCS#11 token using iText 5, and reads signatures back
 * for inspection. Both signing paths build a SunPKCS11 provider from an in-memory config, register
 * it, open the token keystore with a PIN and take its first alias. One path hands the key to iText
 * so that closing the stamper produces the signature. The other path reserves a slot of the RSA
 * signature's size, finalizes the byte layout, signs the covered bytes with the token's provider
 * and writes the raw PKCS#1 value into the slot before saving a "_signed" copy. main runs only the
 * second path.
 */
package gba.sgi.core.signer.applet.test;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPKCS7;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import sun.security.pkcs11.SunPKCS11;

/**
 * Silences the warnings raised by using the internal sun.security.pkcs11 class.
 */
@SuppressWarnings("restriction")
public class PdfSigner {

	public static void main(String[] args) {
		PdfSigner.signOnToken("C:/sgi/test.pdf");
	}

	/**
	 * Copies the stream one byte at a time until read returns -1, so an empty stream gives a
	 * zero-length array; the stream is left open for the caller.
	 */
	public static byte[] streamToByteArray(InputStream in) throws Throwable {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0) {
            bOut.write(ch);
        }
        return bOut.toByteArray();
    }
	
	/**
	 * Deletes any existing output file first, then lets iText compute the signature itself from
	 * the token key during stamper.close(); every failure is printed and swallowed, so callers
	 * cannot tell whether the file was written.
	 */
	public static void signOutOfToken(String fileName, String destino) {
		FileOutputStream os = null;
		try {
			File file = new File(destino);
			if (file.exists()) {
				file.delete();
			}
			String nombre = "ePass2000_FT1";
			String PKCS11Library = "c:\\WINDOWS\\system32\\ep2pk11.dll";

			// The config names the provider, points it at the native PKCS#11 module and lists
			// CKM_SHA1_RSA_PKCS under disabledMechanisms so the provider does not use that token
			// mechanism.
			String configString = "name = " + nombre + "\n" + "library = " + PKCS11Library + "\n" + "disabledMechanisms = { CKM_SHA1_RSA_PKCS }";
            byte[] configBytes = configString.getBytes();
            ByteArrayInputStream configStream = new ByteArrayInputStream(configBytes);
            
			// The returned object is discarded; the call only makes the method fail early with
			// NoSuchAlgorithmException if no installed provider offers SHA1withRSA.
			Signature.getInstance("SHA1withRSA");
            String tokenPin = "12345678";
            System.out.println("Out of Token");
            Provider pkcs11Provider = new SunPKCS11(configStream);
            // addProvider appends at the lowest priority and returns -1 without installing
            // anything if a provider of the same name is already present.
            Security.addProvider(pkcs11Provider);
            
            KeyStore ks = KeyStore.getInstance("pkcs11");
            // A null stream with the PIN as password logs into the token instead of reading a
            // file.
            ks.load(null, tokenPin.toCharArray());
 
            PdfReader reader = new PdfReader(fileName);

            // Only the first alias is used; a token with no entries makes nextElement throw
            // NoSuchElementException.
            String alias = ks.aliases().nextElement();
            System.out.println(alias);

            // No key password is passed because the token session opened by load already grants
            // access.
            PrivateKey key = (PrivateKey) ks.getKey(alias, null);
            Certificate[] chain = ks.getCertificateChain(alias);
            
            os = new FileOutputStream(destino);
            // The final true opens the stamper in append mode, so the signature is added as an
            // incremental update after the original bytes.
            PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0', null, true);

            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            appearance.setCrypto(key, chain, null, PdfSignatureAppearance.SELF_SIGNED);
            appearance.setLayer2Text("");
            // Places the field on the last page and names it after the alias.
            appearance.setVisibleSignature(new Rectangle(150, 500, 500, 150), reader.getNumberOfPages(), alias);
            appearance.setAcro6Layers(true);
            appearance.setLayer2Text(alias);
            
            appearance.setImageScale(1);
 
            // Closing the stamper is what signs the document and writes it to the output stream.
            stamper.close();
		} catch (DocumentException de) {
			de.printStackTrace();
		} catch (KeyStoreException e) {
			System.out.println("KeyStoreException: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Excepcion: " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// Runs on every path so the output file handle is released even when signing
				// fails.
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	public static void signOnToken(String fileName) {
		try {
			
			String nombre = "ePass2000_FT1";
			String PKCS11Library = "c:\\WINDOWS\\system32\\ep2pk11.dll";

			String configString = "name = " + nombre + "\n" + "library = " + PKCS11Library + "\n" + "disabledMechanisms = { CKM_SHA1_RSA_PKCS }";
            byte[] configBytes = configString.getBytes();
            ByteArrayInputStream configStream = new ByteArrayInputStream(configBytes);
            
			Signature.getInstance("SHA1withRSA");
            String tokenPin = "12345678";
            System.out.println("Out of Token");
            Provider pkcs11Provider = new SunPKCS11(configStream);
            Security.addProvider(pkcs11Provider);
            System.out.println("On Token");
            
            KeyStore ks = KeyStore.getInstance("pkcs11");
            ks.load(null, tokenPin.toCharArray());
 
            PdfReader reader = new PdfReader(fileName);
            String alias = ks.aliases().nextElement();
            System.out.println(alias);
            PrivateKey key = (PrivateKey) ks.getKey(alias, null);
            Certificate[] chain = ks.getCertificateChain(alias);
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            // No append flag is given here, so the whole document is rewritten into the in-memory
            // buffer.
            PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0');       
            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            
            
            // The key is null because signing happens outside iText; only the certificate chain is
            // supplied.
            appearance.setCrypto(null, chain, null, PdfSignatureAppearance.SELF_SIGNED);	
            appearance.setImage(Image.getInstance("c:/sgi/firma.JPG"));
            // A null field name lets iText generate one; the box sits on page 1.
            appearance.setVisibleSignature(new Rectangle(300, 750, 500, 800), 1, null);
                    
            
            // Tamaño de la firma RSA: el del modulo de la clave
            int contentEstimated = (((RSAPublicKey) chain[0].getPublicKey()).getModulus().bitLength() + 7) / 8;
            
            // Example: a 2048-bit modulus gives (2048 + 7) / 8 = 256 bytes, and a 2047-bit one
            // also rounds up to 256.
            byte[] externalRsaData = new byte[contentEstimated];            
            // The zero-filled arrays only fix how much space is reserved for the signature; the
            // 20-byte array matches the length of a SHA-1 digest.
            appearance.setExternalDigest(externalRsaData, new byte[20], "RSA");
            
            
            Calendar cal = new GregorianCalendar();
            
            appearance.setSignDate(cal);            
            // preClose freezes the byte layout, so every appearance setting must come before it
            // and getRangeStream only after it.
            appearance.preClose();
            
            // Generamos la Firma Digital
            PdfPKCS7 sig = appearance.getSigStandard().getSigner();
            
            // Holds every byte of the document except the reserved signature slot, which is
            // exactly what gets signed.
            byte[] hash = streamToByteArray(appearance.getRangeStream());
            
            //El objeto sign es el diccionario de la firma
            PdfSignature sign = new PdfSignature(PdfName.ADOBE_PPKMS, PdfName.ADBE_PKCS7_SHA1);
            sign.setReason(appearance.getReason());
            sign.setDate(new PdfDate(appearance.getSignDate()));            
            sign.setContents(hash);
            appearance.setCryptoDictionary(sign);	            
            
            
            // Calculamos la firma
            Signature firma = Signature.getInstance("SHA1withRSA", ks.getProvider());
            firma.initSign(key);
            // The covered bytes themselves are fed in; SHA1withRSA hashes them before the RSA
            // operation.
            firma.update(hash);
            byte[] signatureBytes = firma.sign();
            // Hands the finished RSA value to PdfPKCS7, which getEncodedPKCS1 then returns as the
            // slot content.
            sig.setExternalDigest(signatureBytes, null, "RSA");           
            
            PdfDictionary dic = new PdfDictionary();
            dic.put(PdfName.CONTENTS, new PdfString(sig.getEncodedPKCS1()).setHexWriting(true));
            // Fills the reserved slot and completes the document; the hex-encoded value must fit
            // in the space reserved earlier.
            appearance.close(dic);
            
            
            //Se guarda el PDF firmado.
            FileOutputStream fout = new FileOutputStream(fileName.replaceFirst("\\.(?=[^.]*$)", "_signed."));
		    fout.write(os.toByteArray());
		    fout.flush();
		    fout.close();


		} catch (DocumentException de) {
			de.printStackTrace();
		} catch (KeyStoreException e) {
			System.out.println("KeyStoreException: " + e.getMessage());
			e.printStackTrace();
		} catch (CertificateException e) {
			System.out.println("CertificateException: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Excepcion: " + e.getMessage());
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
				
	}

	/**
	 * For each signature field, prints whether it covers the whole file and which revision it
	 * belongs to; read errors are only printed.
	 */
	public static void retrieveSignatures(String fileName) {
		try {
			PdfReader reader = new PdfReader(fileName);
			AcroFields af = reader.getAcroFields();
            ArrayList<?> names = af.getSignatureNames();
            for (Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                System.out.println("Firmado por: " + name);
                System.out.println("La fimar cubre todo el documento: "+ af.signatureCoversWholeDocument(name));
                System.out.println("Revision de Documento: " + af.getRevision(name)+ " de " + af.getTotalRevisions());
            }
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
