/*
 * Checks what InfoSignerApplet reads for the ComunicadorRecepLoteForm form: both actions, the
 * field list in order, and which field takes multiple values.
 */
package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class InfoSignerAppletTest {

	@Test
	public void elFormularioDeRecepcionDeLotesTieneSusAccionesYCampos() {
		InfoSignerApplet info = new InfoSignerApplet("ComunicadorRecepLoteForm");
		assertEquals("firmar_solicitud.do", info.getProperty("primeraAccion"));
		assertEquals("uploadSignedFile", info.getProperty("paramSegundaAccion"));
		assertEquals("[asunto, solicitante, lotesSeleccionados]", Arrays.toString(info.getFieldsForm()));
		assertEquals(true, info.isMultipleField("lotesSeleccionados"));
		assertEquals(false, info.isMultipleField("asunto"));
	}
}
