/*
 * Holds the configuration for a signing form: a map of request paths, parameter names and
 * JavaScript calls, an ordered list of form field names, and a map marking each field as single or
 * multiple valued. The constructor fills all three only for the batch-reception form type, and the
 * setters let callers override or extend them afterwards.
 */
package gba.sgi.core.signer.applet;

import java.util.Hashtable;

public class InfoSignerApplet {
	
	private static final String  SIMPLE_TYPE = "Simple";
	private static final String  MULTIPLE_TYPE = "Multiple";
	private static final String RECEP_LOTE_FORM ="ComunicadorRecepLoteForm"; 
	private Hashtable<String,String> properties = new Hashtable<String, String>();
	private String[] fieldsForm;
	private Hashtable<String,String> typeFields = new Hashtable<String, String>();
	
	/**
	 * tipoInfo must be non-null; any value other than RECEP_LOTE_FORM leaves both maps empty and
	 * fieldsForm null.
	 */
	public InfoSignerApplet(String tipoInfo){
		System.out.println("El info se inicializa con: "+RECEP_LOTE_FORM);
		if (tipoInfo.equals(RECEP_LOTE_FORM))
			loadPropertiesRecepLoteForm();
	}
	
	private void loadPropertiesRecepLoteForm(){
		properties.put("primeraAccion", "firmar_solicitud.do");
		properties.put("paramPrimeraAccion", "firmar");
		properties.put("segundaAccion", "upload_signed_file.do");
		properties.put("paramSegundaAccion", "uploadSignedFile");
		properties.put("JSValidacion", "firmar()");
		properties.put("JSReload", "reloadPage()");
		properties.put("fieldCertificate", "certificateUser");
		properties.put("fieldFileSign", "fileSign");
		
		// The order set here is the order getFieldsForm returns.
		fieldsForm = new String[3];
		fieldsForm[0] = "asunto";
		fieldsForm[1] = "solicitante";
		fieldsForm[2] = "lotesSeleccionados";
		
		typeFields.put("asunto", SIMPLE_TYPE);
		typeFields.put("solicitante", SIMPLE_TYPE);
		typeFields.put("lotesSeleccionados", MULTIPLE_TYPE);
		
		
	}
	
	public String getProperty(String name){
		return properties.get(name);
	}
	
	public void setProperty(String name, String value){
		properties.put(name, value);
	}
	
	public String getTypeField(String name){
		return typeFields.get(name);
	}
	
	public void setTypeField(String name, String value){
		typeFields.put(name,value);
	}

	public String[] getFieldsForm() {
		return fieldsForm;
	}

	public void setFieldsForm(String[] fieldsForm) {
		this.fieldsForm = fieldsForm;
	}
	
	/**
	 * Only names registered in typeFields may be passed; lotesSeleccionados gives true, asunto and
	 * solicitante give false.
	 */
	public boolean isMultipleField(String name){
		if (typeFields.get(name).equals(MULTIPLE_TYPE))
			return true;
		else
			return false;
	}

}
