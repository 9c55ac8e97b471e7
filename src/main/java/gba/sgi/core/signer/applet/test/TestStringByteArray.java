/*
 * Converts a string to bytes and back with the constructor that takes a high byte, which with 0
 * maps each byte to one char, then prints it.
 */
package gba.sgi.core.signer.applet.test;

public class TestStringByteArray {
	public static void main(String[] args) {
		String salida = "Carlos Ruiz";
        byte[] salidaS = salida.getBytes();
        String p = new String(salidaS,0,0,salidaS.length);
        System.out.println(p); 
	}
}
