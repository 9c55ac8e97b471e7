/*
 * Runs the shared part of signing: gets a keystore, finds the private key for the configured alias
 * and passes both to the subclass's finalizeSignature. The store is either supplied by the caller
 * or loaded from the file named in ksname with the type, provider and password inherited from
 * SignatureManager. Every checked keystore error is turned into a DocumentSignException with a
 * user-facing message.
 */
package gba.sgi.core.signer.manager;

import gba.sgi.core.signer.util.DocumentSignException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public abstract class DigitalSigner extends SignatureManager {
	
    public DigitalSigner() {
		super();
	}
	/**
	 * A non-null storeParam is used as given, so it must already be loaded; with null, ksname,
	 * kspassw and the keystore type and provider fields must be set first.
	 */
	public void runDigitalSignature(KeyStore storeParam) throws DocumentSignException {
	    try {
	    	KeyStore store;
	    	if (storeParam != null) {
	    		store = storeParam;	    		
	    	} else {
    			store = KeyStore.getInstance(typeKeystore, providerKeystore);
    			    			
    			InputStream in = new FileInputStream(ksname);
    			
	    		try {
	    			store.load(in, kspassw);
	    		} finally {
	    			// Closing in finally releases the file even when load throws, for example on a
	    			// wrong password.
	    			in.close();
	    		}
	    	}	    		
	    	// getKey returns null when the alias is missing or holds no key, which triggers the
	    	// retry below.
	    	PrivateKey issuerPrivateKey = (PrivateKey) store.getKey(alias, aliaspassw);
	    	//Si no se encuentra la clave con la contrasena buscar sin contrasena.
	    	if (issuerPrivateKey == null) {
	    		// A second try with no password covers stores whose keys need none; a wrong
	    		// password on a JKS store throws UnrecoverableKeyException instead of returning
	    		// null, so it never reaches here.
	    		issuerPrivateKey = (PrivateKey) store.getKey(alias, null);
	    	}

			if (issuerPrivateKey == null)
				throw new DocumentSignException("El certificado seleccionado no se encuentra en el token.");
 
            finalizeSignature(issuerPrivateKey,store);
            
        } catch (KeyStoreException e) {
            throw new DocumentSignException("El almacen de claves no pudo ser accedido debe verificar el password y usuario");
        } catch (NoSuchProviderException e) {
            throw new DocumentSignException("El almacen de claves no pudo ser accedido, comuniquese con el administrador");
        } catch (FileNotFoundException e) {
            throw new DocumentSignException("El almacen de claves no pudo ser accedido, comuniquese con el administrador");
		} catch (NoSuchAlgorithmException e) {
	    	throw new DocumentSignException("El almacen de claves no pudo ser accedido, comuniquese con el administrador");
		} catch (CertificateException e) {
	    	throw new DocumentSignException("Alguno de los certificados que se encuentra en el almacen se encuentra dañado");
		} catch (IOException e) {
	    	throw new DocumentSignException("El almacen de claves no pudo ser accedido, comuniquese con el administrador");
		} catch (UnrecoverableKeyException e) {
	    	throw new DocumentSignException("La clave privada para el usuario no pudo ser recuperada, comuniquese con el administrador");
		}
	}
	
	/**
	 * Called only with a non-null key and the same store the key came from.
	 */
	public abstract void finalizeSignature(PrivateKey issuerPrivateKey, KeyStore store) throws DocumentSignException;

}
