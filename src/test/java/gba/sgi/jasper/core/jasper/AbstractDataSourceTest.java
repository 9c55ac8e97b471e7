/*
 * Tests AbstractDataSource through a subclass over {surname, name} arrays. The personas.jrxml
 * report, found beside the test class, is filled with two people, and the text of every element on
 * the first page must come out row by row.
 */
package gba.sgi.jasper.core.jasper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class AbstractDataSourceTest {

	/** Cada elemento es {apellido, nombre}. */
	private static class PersonasDataSource extends AbstractDataSource {
		PersonasDataSource(List<String[]> personas) {
			super(personas);
		}

		/**
		 * current is the list element for the row being filled; any field other than apellido gets
		 * index 1, the name.
		 */
		public Object getFieldValue(String fieldName, Object current) {
			String[] persona = (String[]) current;
			return fieldName.equals("apellido") ? persona[0] : persona[1];
		}
	}

	@Test
	public void llenaUnaFilaPorElementoConLosValoresDeLaSubclase() throws Exception {
		JasperPrint impreso = JasperFillManager.fillReport(
				JasperCompileManager.compileReport(getClass().getResourceAsStream("personas.jrxml")),
				new HashMap<String, Object>(),
				new PersonasDataSource(Arrays.asList(new String[] { "Perez", "Juan" }, new String[] { "Gomez", "Maria" })));
		List<String> textos = new ArrayList<String>();
		// The cast assumes the first page holds only text elements, two per row.
		for (JRPrintElement elemento : impreso.getPages().get(0).getElements())
			textos.add(((JRPrintText) elemento).getFullText());
		// The order shows one row per list element, taken in list order.
		assertEquals("[Perez, Juan, Gomez, Maria]", textos.toString());
	}
}
