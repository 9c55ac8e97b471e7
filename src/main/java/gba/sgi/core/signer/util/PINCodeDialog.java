/*
 * Shows a modal Swing dialog that asks for a token PIN. The constructor lays out a label, a
 * password field and two buttons at fixed pixel positions and centres the window on screen. run()
 * shows the dialog and blocks until a button hides it, then returns whether the accept button was
 * used. Neither button clears the field, so getSmartCardPINCode() can still read the typed text
 * after run() returns.
 */
package gba.sgi.core.signer.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class PINCodeDialog extends JDialog

{

	private static final long serialVersionUID = 1L;
	private JTextField mPINCodeTextField;
    private JLabel mEnterPINCodeLabel;
    private JButton mSignButton;
    private JButton mCancelButton;
    /**
     * True only after the accept button was pressed; run() returns this value.
     */
    private boolean mResult;
    /**
     * Accepts directories, so a chooser can browse into them, and files whose lowercased name ends
     * in .dll or .so; for example "PKCS11.DLL" passes.
     */
    private static class LibraryFileFilter extends FileFilter
    {

        public boolean accept(File aFile)
        {
            if(aFile.isDirectory())
                return true;
            String fileName = aFile.getName().toLowerCase();
            return fileName.endsWith(".dll") || fileName.endsWith(".so");
        }

        public String getDescription()
        {
            return "PKCS#11 v2.0 ot later implementation library (.dll, .so)";
        }

        LibraryFileFilter()
        {
        }
    }


    public PINCodeDialog()
    {
        mPINCodeTextField = new JPasswordField();
        mEnterPINCodeLabel = new JLabel();
        mSignButton = new JButton();
        mCancelButton = new JButton();
        mResult = false;
        // A null layout means each component is placed only by its setBounds rectangle, which is
        // why every component gets explicit bounds below.
        getContentPane().setLayout(null);
        setSize(new Dimension(426, 130));
        setBackground(SystemColor.control);
        setTitle("C\363digo de acceso para el Token");
        setResizable(false);
        Dimension defToolkit = Toolkit.getDefaultToolkit().getScreenSize();
        // Reads the size set just above, so setSize must come first. On a 1920x1080 screen the
        // dialog goes to ((1920-426)/2, (1080-130)/2) = (747, 475).
        Dimension dlgSize = getSize();
        int posX = (defToolkit.width - dlgSize.width) / 2;
        int posY = (defToolkit.height - dlgSize.height) / 2;
        setLocation(posX, posY);
        mEnterPINCodeLabel.setText("C\363digo PIN para acceder al Token:");
        mEnterPINCodeLabel.setBounds(new Rectangle(10, 15, 350, 15));
        mEnterPINCodeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        mPINCodeTextField.setBounds(new Rectangle(10, 35, 400, 20));
        mPINCodeTextField.setFont(new Font("DialogInput", Font.PLAIN, 12));
        mSignButton.setText("Aceptar");
        mSignButton.setBounds(new Rectangle(110, 65, 75, 25));
        mSignButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                signButton_actionPerformed();
            }

        });
        mCancelButton.setText("Cancelar");
        mCancelButton.setBounds(new Rectangle(220, 65, 75, 25));
        mCancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed();
            }

        });
        getContentPane().add(mEnterPINCodeLabel);
        getContentPane().add(mPINCodeTextField);
        getContentPane().add(mSignButton);
        getContentPane().add(mCancelButton);
        // Pressing Enter in the PIN field triggers the accept button.
        getRootPane().setDefaultButton(mSignButton);
        addWindowListener(new WindowAdapter() {

            // Focus is requested once the window opens, so the user can type the PIN at once.
            public void windowOpened(WindowEvent windowevent)
            {
                mPINCodeTextField.requestFocus();
            }

        });
    }

    private void signButton_actionPerformed()
    {
        mResult = true;
        // Hiding the window ends the blocking setVisible(true) call inside run().
        setVisible(false);
    }

    private void cancelButton_actionPerformed()
    {
        mResult = false;
        setVisible(false);
    }

    public String getSmartCardPINCode()
    {
        // Returns the field's current text, which is empty if nothing was typed.
        return mPINCodeTextField.getText();
    }

    public boolean run()
    {
        // Modality must be set before the dialog is shown, so that setVisible blocks here. Closing
        // the window any other way leaves mResult at its previous value, which is false on the
        // first call.
        setModal(true);
        setVisible(true);
        return mResult;
    }
}
