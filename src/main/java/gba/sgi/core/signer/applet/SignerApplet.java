/*
 * Runs in the browser page as a signing applet. Page JavaScript first calls loadSelector with the
 * token PIN, which opens the PKCS#11 key store and sends the certificate names back to the page's
 * loadSelector function. The page then calls firmar with comma-separated request ids: the chosen
 * certificate is validated by the server, and for each id a PDF is downloaded, signed with the
 * token's private key through iText and uploaded. The key store, PIN, certificate list and
 * JavaScript handles are set by initializeSelector, so it must run before firmar.
 */
package gba.sgi.core.signer.applet;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPKCS7;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;

import gba.sgi.core.signer.util.ClientHttpRequest;
import gba.sgi.core.signer.util.MessageLoguer;
import gba.sgi.util.Certificado;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import sun.security.pkcs11.SunPKCS11;

public class SignerApplet extends Applet implements MessageLoguer{
	
		private static final long serialVersionUID = 1L;
		/**
		 * Provider name and native library path are joined into the SunPKCS11 configuration text
		 * in loadKeyStoreFromSmartCard.
		 */
		private String newProviderName="ePass";
		private JSObject browserWindow;
		private String libraryPath="c:\\WINDOWS\\system32\\ep2pk11.dll";
		/**
		 * Set from the PIN when the key store is loaded and reused by firmarDocumento to read the
		 * private key.
		 */
		private String passwToken=null;
		private Certificate[] certificates=null;
		private KeyStore store= null;
		public static String URL_SERVER="";
		private JSObject mainForm;
		/**
		 * Certificates offered to the user, in the same order as the names sent to the page; the
		 * page returns a position in this list as the selection.
		 */
		private List<Certificate> certificados = new ArrayList<Certificate>();
	
//		**************************************************************************************************************************************
//		********************************************Metodos correspondientes al lado de la página Web*****************************************
//		**************************************************************************************************************************************
				
		/*
		 *
		 *metodos para ser invocados por Javascript 
		 */
		
		public void loadSelector(String pin){
			  initializeSelector(pin);
		}
		
		/*
		 * 
		 * @param strSolicitudes
		 * metodo publico invocable por JSobject.
		 */
		public void firmar(String strSolicitudes){
			// The form field certificado holds the index chosen by the user; a non-numeric value
			// makes parseInt throw out of this method.
			JSObject certificadoObject = (JSObject) mainForm.getMember("certificado");
			
			String certificadoSelected = certificadoObject.getMember("value").toString();
			int sel= Integer.parseInt(certificadoSelected);
			Certificate cert=certificados.get(sel);
			
			// The certificate is validated once for the whole batch; if the server rejects it, no
			// request is signed.
			if (validateCertificate(cert)){
					// Example: "12,abc,15" signs 12 and 15, while abc fails parseLong, is logged
					// and skipped.
					String[] solicitudes=strSolicitudes.split(",");
					for (String strSolicitud:solicitudes){
					Long solicitud=0L;
					try{
					  solicitud=Long.parseLong(strSolicitud); 
					}catch (NumberFormatException e){
						e.printStackTrace();
						continue;
					}
					firmarDocumento(solicitud, sel);
					}
					
			}///fin IF del certificado valido
		}
		
		/**
		 * 
		 * @return path del contexto donde esta desplegada la aplicacion
		 */
		private String getUrlServer(){
			   URL docBase = getDocumentBase ();
			   String protocolo =docBase.getProtocol();
		       String host =docBase.getHost();
		       String path =docBase.getPath().substring(0,docBase.getPath().lastIndexOf("/"));
		       String port=Integer.toString(docBase.getPort());
		       port=((docBase.getPort())!=docBase.getDefaultPort())&&(docBase.getPort()>0)?":"+port:"";
		       return (protocolo+"://"+host+port+path+"/");
		}

		
		/**
		 * @param subject
		 * @return
		 * Metodo privado que devuelve el nombre del sujeto dueño del certificado
		 */
		private String getSubjectCN(String subject){
			
			// Takes the second comma-separated part of the DN and drops its first four characters;
			// the rest is returned only if it splits on '/' into at least three parts. Example:
			// "C=AR, CN=Ana/Perez/123" gives " CN=Ana/Perez/123", then "Ana/Perez/123", which has
			// three parts and is returned. Any other shape goes to Certificado.getCertificadobySn
			// with the full subject.
			String[] subjects=subject.split(",");
			if (subjects.length > 1){
				String cn=subjects[1];
				if (cn.length()>3){
					String[] cns=cn.substring(4).split("/");
					/* Si el CN tiene mas de 2 campos siginica que el formato es nombre apellido, otro deNomme*/
					if (cns.length>=3){return cn.substring(4);}
				}
			}
			Certificado certificado =Certificado.getCertificadobySn(subject);
				return certificado.getCn();
			
		}	
		
		
		/**
		 * 
		 * @param strPin
		 * @return void
		 * Metodo que muestra los certificados disponibles
		 * para que el usuario seleccione uno de ellos  
		 */
		public void initializeSelector(String strPin){
			// All state is reset first, so a second PIN entry never mixes the old certificates,
			// key store or PIN with the new ones.
			browserWindow=null;
			mainForm = null;
			store= null;
			passwToken="";
			certificates=null;
			certificados.clear();
			String alias="";
			String paramsJS="";
			// The page must contain a form named signerForm and define a JavaScript function
			// loadSelector.
			browserWindow = JSObject.getWindow(this);
			mainForm = (JSObject) browserWindow.eval("document.forms['signerForm']");  

			try {
				KeyStore storeInt = loadKeyStoreFromSmartCard(strPin);
				Enumeration aliases = storeInt.aliases();
				while (aliases.hasMoreElements()) {
					alias=(String) aliases.nextElement();
					certificates = storeInt.getCertificateChain(alias);
					if (certificates == null) continue;
					// Every certificate of every chain, not only the end entity, is offered unless
					// its name is INVALID; the name list and certificados grow together, which
					// keeps their positions aligned.
					for (int i=0;i<certificates.length;i++){
						X509Certificate certificate=(X509Certificate)certificates[i];
						String subjectCN = getSubjectCN(certificate.getSubjectDN().getName());
						if (!subjectCN.equals("INVALID")){
							// Names are joined with the separator <<S0>>, with none before the
							// first.
							paramsJS+=paramsJS.equals("")?subjectCN:"<<S0>>"+subjectCN;
							certificados.add(certificate);
						}
					}
				}
				// store is set only after the whole enumeration succeeds.
				store=storeInt;	
				browserWindow.call("loadSelector", paramsJS);
			} catch(GeneralSecurityException e){
				e.printStackTrace();
				printMesage("1");  
			}catch(IOException e){
				printMesage("0");
				e.printStackTrace();
			}catch(JSException ep){
			}catch(Exception ex){
				printMesage("2");
				ex.printStackTrace();
			}

		}
		
		private boolean validateCertificate(Certificate certificate) {
		
			boolean salida=false;
			// The parameter list pairs the name x509Certificate with a temp file holding the
			// Java-serialized certificate.
			Vector<Object> param = new Vector<Object>();
			byte[] result = null;
			String strResult="";
			param.add("x509Certificate");
			  ByteArrayOutputStream bs = new ByteArrayOutputStream();
			   ObjectOutputStream os = null;
			   try {
				    os = new ObjectOutputStream(bs);
				    os.writeObject(certificate);
				    os.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			   byte[] bytes=bs.toByteArray();
			   String tempDir=getTempDirectory();
			   String nombreArchivo=tempDir+"X509Cert.ser";
			   File tempFile=null;
			   try {
				  tempFile= writeFile(bytes,nombreArchivo);
			  } catch (Exception e) {
				e.printStackTrace();
			  }
			  param.add(tempFile);
			   try {
					result = ClientHttpRequest.invoke(new URL(getUrlServer()+"validateCertificate"), param.toArray());
					// The hibyte constructor turns each response byte into one char with a zero
					// high byte.
					strResult=new String(result,0,0,result.length);
					System.out.println("result :'"+strResult+"'");
					// An empty or whitespace-only reply means the certificate was accepted; any
					// other text is the rejection shown to the user, and any exception also leaves
					// the result false.
					if(!strResult.trim().equals("")){
						printMesage(strResult);
						salida=false;
					}else{
						salida=true;
					}
				} catch (MalformedURLException e) {e.printStackTrace();} 
				  catch (IOException e) {e.printStackTrace();}				  
				  catch (Exception e) {e.printStackTrace();}
			   
			   System.gc();
			   // The temp file is removed whether or not the request succeeded.
			   eliminaTempFile(tempFile);
			   
			return salida;
		}
		/**
		 * Carga el almacen de claves del token mediante el provider Sun PKCS#11.
		 * @param pinStore
		 * @return
		 * @throws GeneralSecurityException
		 * @throws IOException
		 */
		private KeyStore loadKeyStoreFromSmartCard(String pinStore) 
		throws GeneralSecurityException, IOException {
			
			// The PIN is kept for the later private key lookup in firmarDocumento.
			passwToken=pinStore;
			
			//Genera la configuracion para cargar la libreria nativa
			String pkcs11ConfigSettings = "name = " + newProviderName + "\n" +
			                              "library = " + libraryPath;
			// The configuration reaches SunPKCS11 as an in-memory stream of name and library
			// lines.
			final byte[] pkcs11ConfigBytes = pkcs11ConfigSettings.getBytes();
			
			@SuppressWarnings("resource")
			final ByteArrayInputStream confStream = new ByteArrayInputStream(pkcs11ConfigBytes);
			
			//Crea el objeto del provider nativo SUN PKCS11 security provider
			try{
				// Each step runs in doPrivileged, so creating the provider, installing it and
				// opening the store use the applet's own permissions even when the call started in
				// page JavaScript.
				final Provider provider = (Provider) AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							return new SunPKCS11(confStream);}
			      });
				
				
				AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							// Security.addProvider leaves the list unchanged if a provider with
							// the same name is already installed; the key store below is taken
							// directly from this provider object.
							Security.addProvider(provider);
							return null;}
					});
				return (KeyStore) AccessController.doPrivileged(
					new PrivilegedAction() {
						public Object run() {
							KeyStore keyStoreInt = null;
							try {
								keyStoreInt = KeyStore.getInstance("PKCS11", provider);
							} catch (KeyStoreException e) {
								e.printStackTrace();
							}
							
							try {
								// A PKCS#11 store takes no input stream; the PIN passed here logs
								// in to the token.
								keyStoreInt.load( null, pinStore.toCharArray());
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							} catch (CertificateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return keyStoreInt;}
				});
				} catch (Exception e) {
				e.printStackTrace();
				// Any failure is rethrown as KeyStoreException with the cause's message, which
				// initializeSelector reports as code 1.
				throw new KeyStoreException("No se puede inicializar Sun PKCS#11 security provider. Detalles: " +
										(e.getCause() != null ? e.getCause() : e).getMessage());
	    	  }
		}

		public void start(){
			/*Este metodo se ejecuta dado que extiende de Applet*/
		}
				
		/**
		 * 
		 * @param idSolicitud
		 * @param certSel
		 */
		private void firmarDocumento(Long idSolicitud, int certSel){
			// certSel is the same index firmar read from the form, so it also picks the alias and
			// private key in store.
			Certificate cert=certificados.get(certSel);
		
			Vector<Object> param = new Vector<Object>();
			param.add("solicitud.idSolicitud");
			param.add(idSolicitud);
			byte[] solicitud = null;
			try {
				// The alias is found from the certificate object, and the key is read with the PIN
				// saved when the store was loaded.
				String alias =store.getCertificateAlias(cert);
				//Obtencion de la clave privada
				PrivateKey issuerPrivateKey = (PrivateKey) store.getKey(alias, passwToken.toCharArray());
			
				/*
				 * Obtiene del  servidor, el documento a firmar y lo firma
				 * y los guarda en el servidor
				 */
				
				solicitud  = ClientHttpRequest.invoke(new URL(getUrlServer()+"procBgetSolicitudToSign"), param.toArray());
				// The server returns the unsigned PDF bytes; finalizeSignature returns null on any
				// signing failure, which the throw below turns into a logged IOException, so
				// nothing is uploaded for this id.
				solicitud = finalizeSignature(issuerPrivateKey, store, cert, solicitud);
				if (solicitud == null) throw new IOException("No se pudo firmar la solicitud " + idSolicitud);
			
				String tempDir=getTempDirectory();
			   String nombreArchivo=tempDir+"solicitudFirmada.pdf";
			   File tempFile=null;
			   try {
				  tempFile= writeFile(solicitud,nombreArchivo);
			  } catch (Exception e) {
				e.printStackTrace();
			  }
			  // The same parameter list is extended, so the upload carries both the request id and
			  // the signed file.
			  param.add("file");
			  param.add(tempFile);
			  ClientHttpRequest.post(new URL(getUrlServer()+"procBsaveSignedSolicitud"), param.toArray());
			  // The fixed temp name solicitudFirmada.pdf is reused for each id in the batch and is
			  // deleted once the upload returns.
			  eliminaTempFile(tempFile);
			  System.out.println("Transferencia Exitosa");
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}

		public KeyStore getStore() {
			return store;
		}

		public void setStore(KeyStore store) {
			this.store = store;
		}

		
		/**
		 * 
		 * @return directorio temporal
		 */
		private String getTempDirectory(){
			// Returns java.io.tmpdir, or an empty string if reading it fails; callers append a
			// file name directly, so the value is expected to end with a separator.
			return (String) AccessController.doPrivileged(new PrivilegedAction(){
				public Object run (){
					String tempDir = "";
					try{
						tempDir=System.getProperty("java.io.tmpdir");   
					}catch(Exception e){
					e.printStackTrace();
					}
					return tempDir;
					}
			});
		}
		
		/**
		 * 
		 * @param tempFile
		 */
		private void eliminaTempFile(final File tempFile){
		 AccessController.doPrivileged(new PrivilegedAction(){
				public Object run (){
					try{
						// Deletion failures are ignored, and so is a null file, which lands in the
						// catch.
						tempFile.delete();
					}catch(Exception ex){}
							return null;
					}
			});
							
		}
		/**
		 * 
		 * @param archivo
		 * @param nombre
		 * @return tempFile
		 * @throws Exception
		 */
		private File writeFile(final byte[] archivo, final String nombre) throws Exception{
			// The File and its output stream are created under doPrivileged; the write and close
			// then use the stream already opened.
			final File file = (File) AccessController.doPrivileged(new PrivilegedAction(){
				public Object run (){
					File fileInt=null;
					try{
						fileInt = new File(nombre);
					}catch(Exception e){
						e.printStackTrace();
					}
					return fileInt;
					}
			});
			
			FileOutputStream f = (FileOutputStream) AccessController.doPrivileged(new PrivilegedAction(){
					public Object run (){
						FileOutputStream fileInt = null;
						try{
							fileInt =  new FileOutputStream(file);
						}catch(FileNotFoundException e){
							e.printStackTrace();
						}
						return fileInt;
					}
			});
			
			try{
				f.write(archivo);
			}catch(Exception e){e.printStackTrace();}
			finally{ if (f != null) f.close(); }
				
			return new File(nombre);
		}

		
		/**
		 * Get the bytes of the file.
		 * @param file File to get the bytes from
		 * @return The bytes
		 * @throws IOException if the file cannot be read
		 */
		private byte[] getBytesFromFile(File file) throws IOException {
		   // Reads the whole file into an array sized by file.length(); read returns -1 at end of
		   // stream, which ends the loop early, and the check below then reports the short read.
		   InputStream is = new FileInputStream(file);
		   // Get the size of the file
		    long length = file.length();
		    // Create the byte array to hold the data
		    byte[] bytes = new byte[(int)length];
		    // Read in the bytes
		    int offset = 0;
		    int numRead = 0;
		    while (offset < bytes.length && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		        offset += numRead;
		    }
		    // Ensure all the bytes have been read in 
		    if (offset < bytes.length) {
		        throw new IOException("Could not completely read file " + file.getName());
		    }
		    // Close the input stream and return bytes
		    is.close();
		    return bytes;
	  }
		
		/**
		 * 
		 * @param issuerPrivateKey
		 * @param store
		 * @param cert
		 * @param doc
		 * @return byte[] con el documento firmado
		 */
		public byte[] finalizeSignature(final PrivateKey issuerPrivateKey, KeyStore store, final Certificate cert, final byte[] doc){
		  
			try {
		        // The chain given to the signature holds only the chosen certificate.
		        Certificate issuerCert[] = new Certificate[1];
				issuerCert[0] = cert;

		        //Se crea una instancia de PDFReader con el archivo pdf original.
		        PdfReader reader = new PdfReader(doc);
			    // Se crea un stream de bytes, el cual almacena el documento firmado
			    ByteArrayOutputStream fout = new ByteArrayOutputStream();
			    //Se crea un objeto PDFStamper, el cual es usado para agregar la informacion (flags, parametros, etc) a un PdfReader
			    final PdfStamper stamper = PdfStamper.createSignature(reader, fout, '\0', null, true);
							
				//Se obtiene el objeto PdfSignatureAppearance de stamper, con el que se configura la informacion del campo de firma
				final PdfSignatureAppearance sap = stamper.getSignatureAppearance();
				
				// The certification level forbids any later change to the signed document.
				sap.setLocation("Argentina");
				sap.setCertificationLevel(PdfSignatureAppearance.CERTIFIED_NO_CHANGES_ALLOWED);
				
				//Se reserva un array con valores 0 del tamaño de la firma RSA (el del modulo de la clave), que se completara al final con la firma
				final byte firma[] = new byte[(((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() + 7) / 8];
				
				// The zero-filled array sized to the RSA modulus reserves room for the raw
				// signature: a 2048-bit key gives (2048 + 7) / 8 = 256 bytes. iText gets no
				// private key; the signature is computed outside it and inserted later.
				sap.setExternalDigest(firma, null, "RSA");
				sap.setCrypto(null, issuerCert, null, PdfSignatureAppearance.SELF_SIGNED);
		        Calendar now = Calendar.getInstance();
				sap.setSignDate(now);
				
				// preClose writes the document with a placeholder for the signature contents and
				// fixes the byte ranges to sign; it must run before getRangeStream.
				AccessController.doPrivileged(new PrivilegedAction<Object>() {	
					public Object run() {
						try {
							sap.preClose();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (DocumentException e) {
							e.printStackTrace();
						}
						return null;
					}
				});
				
				PdfPKCS7 sig = sap.getSigStandard().getSigner();
				
				// Se obtienen del objeto sap los bytes a firmar
				byte[] extraDataToDigest=streamToByteArray(sap.getRangeStream()); 		
				// The range stream is every output byte except the placeholder; it is signed whole
				// on the token.
				byte[] firmaFinal=generarFirma(issuerPrivateKey, store, extraDataToDigest);
		        sig.setExternalDigest(firmaFinal, null, "RSA");
				
						PdfDictionary dic = new PdfDictionary();
						// The encoded signature is written as a hex string into Contents, and
						// close fills the placeholder and completes the PDF in fout.
						dic.put(PdfName.CONTENTS, new PdfString(sig.getEncodedPKCS1()).setHexWriting(true));			
						sap.close(dic); 
					
					   //Se obtiene del objeto ByteArrayOutputStream	fout, el byte[] con el pdf firmado
						return fout.toByteArray();
			} catch (FileNotFoundException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			} catch (DocumentException e) {				
				e.printStackTrace();
			} catch (SecurityException e) {				
				e.printStackTrace();
			} catch (Exception e) {				
				e.printStackTrace();
			}
			
			// Any exception during signing gives null, which firmarDocumento treats as a failed
			// request.
			return null;
		}
		
		
		/**
		 * 
		 * @param userPrivateKey
		 * @param store
		 * @param hash
		 * @return
		 */
		private byte[] generarFirma(PrivateKey userPrivateKey, KeyStore store, byte[] hash){
				   	 try{
				   		 
				   	  	 // The key store's provider is used so the signature is made by the
				   	  	 // token's provider, which holds the private key.
				   	  	 Provider prov=store.getProvider();
				   	  	 // SHA1withRSA hashes its input itself, so hash receives the full signed
				   	  	 // byte range, not a digest.
				   	  	 Signature dsa = Signature.getInstance("SHA1withRSA",prov);				   	    					
					     dsa.initSign(userPrivateKey);
					     dsa.update(hash);
					     return dsa.sign();
				   }
				   catch(SignatureException e){	
					   e.printStackTrace();}
				   catch(NoSuchAlgorithmException e){
					   e.printStackTrace();}
				   catch(InvalidKeyException e){
					   e.printStackTrace();}
	
				   return null;
		}
		
		/**
		 * 
		 * @param is
		 * @return
		 * @throws IOException
		 */
		private byte[] streamToByteArray(InputStream is) throws IOException {

			ByteArrayOutputStream baos= new ByteArrayOutputStream();
			int ch;
			// Copies one byte at a time until read returns -1.
			while ((ch = is.read()) != -1){baos.write(ch);}
			return baos.toByteArray();
		}
		
		
		
		

		/* (non-Javadoc)
		 * @see gba.sgi.core.signer.util.MessageLoguer#printMesage(java.lang.String)
		 */
		
		public void printMesage(String msg) {
			
			// The window and form handles are fetched again on every call, so messages work even
			// before initializeSelector has run; the page must define showMsg.
			browserWindow = JSObject.getWindow(this);
			mainForm = (JSObject) browserWindow.eval("document.forms['signerForm']");
			browserWindow.call("showMsg", msg);
			
		}
		
		public void showInfoDialog (String msg){
			// Sin implementacion en este applet
	    }
}
