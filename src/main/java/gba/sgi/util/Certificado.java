/*
 * Extracts the CN from a certificate's subject DN by parsing the DN as an LDAP name.
 */
package gba.sgi.util;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Datos del titular de un certificado, tomados de su subject DN.
 */
public class Certificado {

	/**
	 * Stays INVALID when the DN has no CN or cannot be parsed; a parse error is only printed.
	 */
	private String cn = "INVALID";

	/**
	 * @param subject subject DN del certificado
	 * @return el Certificado, cuyo CN es "INVALID" si el DN no tiene CN
	 */
	public static Certificado getCertificadobySn(String subject) {
		Certificado certificado = new Certificado();
		try {
			// getRdns lists RDNs starting from the rightmost, so with several CNs the last one
			// assigned, the leftmost in the string, wins.
			for (Rdn rdn : new LdapName(subject).getRdns()) {
				if (rdn.getType().equalsIgnoreCase("CN"))
					certificado.cn = rdn.getValue().toString();
			}
		} catch (InvalidNameException e) {
			e.printStackTrace();
		}
		return certificado;
	}

	public String getCn() {
		return cn;
	}
}
