/*
 * Sends signed documents to a SOAP web service. Each method Base64-encodes the bytes, builds the
 * request XML as a string, sends it through the WebServiceTemplate inherited from
 * WebServiceGatewaySupport and prints the raw response. The endpoint and template come from the
 * Spring context, as main shows by loading applicationContext.xml and fetching the
 * WSSaveDocumentSigner bean.
 */
package gba.sgi.core.signer.applet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.xml.security.exceptions.Base64DecodingException;
import org.apache.xml.security.utils.Base64;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.util.HtmlUtils;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;
import org.springframework.xml.transform.StringResult;

public class WSSaveDocumentSigner extends WebServiceGatewaySupport {
	
	public void saveDocumentSigned(Long idProyecto, byte[] document, String comentario) {
		String documentoBase64 = Base64.encode(document);
		////El decode es para probar que efectivamente decodifica bien, en el viceversa
		try {Base64.decode(documentoBase64);} catch (Base64DecodingException e) {e.printStackTrace();}
		
		// The request carries only idProyecto and the encoded document; Base64 output uses only
		// characters that need no XML escaping.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n" +
			"<SaveDocumentoRequest xmlns=\"http://gba/core/ws/object/decretos\">" +
			"<idProyecto>"+idProyecto+"</idProyecto>" +
			"<documento>"+documentoBase64+"</documento>" +
			"</SaveDocumentoRequest>";
		Source requestSource = new StreamSource(new StringReader(xml));
		StringResult result = new StringResult();
		getWebServiceTemplate().sendSourceAndReceiveToResult(requestSource, result);
		System.out.println(result.toString());	
	}

	public static void main(String[] args) {
		
		ApplicationContext applicationContext = new ClassPathXmlApplicationContext("applicationContext.xml",WSSaveDocumentSigner.class);
		WSSaveDocumentSigner saveDocumentSignerClient = (WSSaveDocumentSigner)applicationContext.getBean("WSSaveDocumentSigner");
		
		// A missing file gives length 0 here and then FileNotFoundException below, which ends main
		// before any request is sent.
		File f = new File("c:/nombre.xml");
			byte[] prueba = new byte[(int) f.length()];
			FileInputStream ff;
			try {
				ff = new FileInputStream(f);
				try {
					ff.read(prueba);
					ff.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			Base64.encode(prueba);
			
			// Sends the file's bytes under the fixed project id 284.
			saveDocumentSignerClient.saveDocumentSigned(284L, prueba, "comentario simulado");
	}
	
	public void saveRegistrationDocumentSigned(Long idProyecto, byte[] document, String comentario) {
		String documentoBase64 = Base64.encode(document);
		////El decode es para probar que efectivamente decodifica bien, en el viceversa
		try {Base64.decode(documentoBase64);} catch (Base64DecodingException e) {e.printStackTrace();}
		
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> \n" +
			"<SaveRegistracionRequest xmlns=\"http://gba/core/ws/object/decretos\">" +
			"<idProyecto>"+idProyecto+"</idProyecto>" +
			"<documento>"+documentoBase64+"</documento>" +
			"<comentario>"+HtmlUtils.htmlEscape(comentario, "UTF-8")+"</comentario>" +
			"</SaveRegistracionRequest>";
		Source requestSource = new StreamSource(new StringReader(xml));
		StringResult result = new StringResult();
		getWebServiceTemplate().sendSourceAndReceiveToResult(requestSource, result);
		System.out.println(result.toString());	
		
	}
	
}
