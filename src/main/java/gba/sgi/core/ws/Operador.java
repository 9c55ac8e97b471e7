/*
 * Bean for the operator returned by the operators web service: five String properties, all null
 * until set, that Axis fills through the setters by property name.
 */
package gba.sgi.core.ws;

/**
 * Operador que responde el web service de operadores; Axis lo completa por sus propiedades.
 */
public class Operador implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private String apyn;
	private String dep_id;
	private String dep_nom;
	private String perfil_id;
	/**
	 * user_id is a String here even though get_operador_info sends user_id as an int.
	 */
	private String user_id;

	public String getApyn() {
		return apyn;
	}

	public void setApyn(String apyn) {
		this.apyn = apyn;
	}

	public String getDep_id() {
		return dep_id;
	}

	public void setDep_id(String dep_id) {
		this.dep_id = dep_id;
	}

	public String getDep_nom() {
		return dep_nom;
	}

	public void setDep_nom(String dep_nom) {
		this.dep_nom = dep_nom;
	}

	public String getPerfil_id() {
		return perfil_id;
	}

	public void setPerfil_id(String perfil_id) {
		this.perfil_id = perfil_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
