/*
 * Checks that getCertificadobySn returns the CN value of a subject DN, and INVALID when the DN has
 * no CN.
 */
package gba.sgi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CertificadoTest {

	@Test
	public void elCnDelSubjectOInvalidSiNoLoTiene() {
		assertEquals("Juan Perez", Certificado.getCertificadobySn("CN=Juan Perez, OU=Procuracion, O=Provincia, C=AR").getCn());
		assertEquals("INVALID", Certificado.getCertificadobySn("OU=Procuracion, O=Provincia, C=AR").getCn());
	}
}
