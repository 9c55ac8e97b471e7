/*
 * Runs TestStringByteArray.main with standard output captured, restores the output in finally, and
 * checks that the only printed text, once trimmed, is the name Carlos Ruiz.
 */
package gba.sgi.core.signer.applet;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import gba.sgi.core.signer.applet.test.TestStringByteArray;

public class TestStringByteArrayTest {

	@Test
	public void imprimeLaCadenaReconstruida() {
		PrintStream salida = System.out;
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		System.setOut(new PrintStream(impreso, true));
		try {
			TestStringByteArray.main(new String[0]);
		} finally {
			System.setOut(salida);
		}
		assertEquals("Carlos Ruiz", impreso.toString().trim());
	}
}
