/*
 * Two-method callback contract for handing message text to an implementer, once as output and once
 * as a dialog.
 */
package gba.sgi.core.signer.util;

public interface MessageLoguer
{

	public void printMesage(String msg);
	
	public void showInfoDialog(String msg);
	
}
