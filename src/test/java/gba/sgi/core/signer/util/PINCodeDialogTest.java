/*
 * Tests PINCodeDialog by answering it from another thread while run blocks. The helper waits until
 * the dialog is showing, then on the Swing event thread types 4321 into the password field and
 * clicks the named button. Aceptar must make run return true and keep the PIN, and Cancelar must
 * make it return false.
 */
package gba.sgi.core.signer.util;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PINCodeDialogTest {

	/** Mientras run() espera, escribe el PIN y pulsa el boton como lo haria el usuario. */
	private static boolean responder(final PINCodeDialog dialogo, final String boton) {
		new Thread(() -> {
			// Spins until the dialog is visible, because its components can be filled only once
			// run has shown it.
			while (!dialogo.isShowing())
				Thread.onSpinWait();
			// The field and the button are changed on the event dispatch thread, where Swing
			// components must be touched.
			SwingUtilities.invokeLater(() -> {
				// El campo del PIN esta antes que los botones
				for (Component c : dialogo.getContentPane().getComponents()) {
					if (c instanceof JPasswordField)
						((JPasswordField) c).setText("4321");
					else if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(boton))
						((AbstractButton) c).doClick();
				}
			});
		}).start();
		// The helper starts first and waits on isShowing, so it acts only once run has displayed
		// the dialog.
		return dialogo.run();
	}

	@Test
	public void aceptarDevuelveTrueYElPinCancelarFalse() {
		PINCodeDialog dialogo = new PINCodeDialog();
		assertEquals(true, responder(dialogo, "Aceptar"));
		assertEquals("4321", dialogo.getSmartCardPINCode());
		assertEquals(false, responder(new PINCodeDialog(), "Cancelar"));
	}
}
