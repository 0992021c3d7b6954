package com.oblatro.meridian.management.console.users;

import com.oblatro.meridian.util.swing.MnemonicChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ChangePasswordDialog
  extends JDialog
  implements ActionListener, ComponentListener, DocumentListener
{
  public static final String _revision =
    "$Id: ChangePasswordDialog.java,v 1.6 2005-06-03 15:40:53 jsmith Exp $";

  private static ResourceBundle text = ResourceBundle.getBundle("consoleText"); 

  private boolean passwordChanged;
  private String oldPassword;
  private String newPassword;
  private JPasswordField oldPasswordField;
  private JPasswordField newPasswordField1;
  private JPasswordField newPasswordField2;
  private JButton okButton;
  private JButton cancelButton;
  private Dimension minSize;

  private static final String OK_COMMAND = "ok";
  private static final String CANCEL_COMMAND = "cancel";


  /**
   * Constructs the dialog with the specified parent.
   * @param parent The parent frame.
   */
  public ChangePasswordDialog(JFrame parent)
  {
    // true makes the dialog modal. changePassword() in SingleUserView relies on this, because it
    // reads the result right after setVisible(true) returns.
    super(parent, true);

    // Title
    setTitle(text.getString("Change Password"));
    // Cancel if the user clicks the X in the corner
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent we)
        {
          cancel();
        }
      }
    );

    // Content pane
    JPanel contentPane = new JPanel();
    setContentPane(contentPane);
    Box mainBox = Box.createVerticalBox();

    // Password entry fields
    final Box entryBox = Box.createHorizontalBox();
    Box labelBox = Box.createVerticalBox();
    Box fieldBox = Box.createVerticalBox();
    // Spacers
    labelBox.add(Box.createVerticalGlue());
    // Old password
    JLabel label = new JLabel(text.getString("Old password:"));
    // Each label's minimum is pinned to its preferred size so BoxLayout does not squeeze the text
    // when the dialog is narrowed.
    label.setMinimumSize(label.getPreferredSize());
    labelBox.add(label);
    // Spacers
    labelBox.add(Box.createVerticalGlue());
    // New password
    label = new JLabel(text.getString("New password:"));
    label.setMinimumSize(label.getPreferredSize());
    labelBox.add(label);
    // Spacers
    labelBox.add(Box.createVerticalGlue());
    // New password again
    label = new JLabel(text.getString("New password (again):"));
    label.setMinimumSize(label.getPreferredSize());
    labelBox.add(label);
    // Old password
    oldPasswordField = new JPasswordField(20);
    oldPasswordField.setMinimumSize(oldPasswordField.getPreferredSize());
    // The same document listener watches all three fields. Any edit re-evaluates whether OK may be
    // enabled.
    oldPasswordField.getDocument().addDocumentListener(this);
    fieldBox.add(oldPasswordField);
    // New password
    newPasswordField1 = new JPasswordField(20);
    newPasswordField1.setMinimumSize(newPasswordField1.getPreferredSize());
    newPasswordField1.getDocument().addDocumentListener(this);
    fieldBox.add(newPasswordField1);
    // New password again
    newPasswordField2 = new JPasswordField(20);
    newPasswordField2.setMinimumSize(newPasswordField2.getPreferredSize());
    newPasswordField2.getDocument().addDocumentListener(this);
    fieldBox.add(newPasswordField2);
    // Assemble label and field boxes
    entryBox.add(labelBox);
    entryBox.add(Box.createHorizontalStrut(40));
    entryBox.add(fieldBox);

    // Add all the entry fields as we build the rest
    mainBox.add(entryBox);
    mainBox.add(Box.createVerticalStrut(30));

    // Button box
    Box buttonBox = Box.createHorizontalBox();
    // Spacers
    buttonBox.add(Box.createHorizontalGlue());
    // Mnemonic chooser
    MnemonicChooser mnemonicChooser = new MnemonicChooser();
    // OK button
    String okStr = text.getString("OK");
    okButton = new JButton(okStr);
    okButton.setMinimumSize(okButton.getPreferredSize());
    okButton.setActionCommand(OK_COMMAND);
    // MnemonicChooser is shared by both buttons so they can be given mnemonics from the same
    // chooser.
    mnemonicChooser.setMnemonic(okStr,okButton);
    okButton.addActionListener(this);
    buttonBox.add(okButton);
    // Spacers
    buttonBox.add(Box.createHorizontalGlue());
    // Pressing Enter in any field triggers OK. setVisible() sets this again on each showing.
    getRootPane().setDefaultButton(okButton);
    // Cancel button
    String cancelStr = text.getString("Cancel");
    cancelButton = new JButton(cancelStr);
    cancelButton.setMinimumSize(cancelButton.getPreferredSize());
    cancelButton.setActionCommand(CANCEL_COMMAND);
    mnemonicChooser.setMnemonic(cancelStr,cancelButton);
    cancelButton.addActionListener(this);
    buttonBox.add(cancelButton);
    // Spacers
    buttonBox.add(Box.createHorizontalGlue());

    // Add the button box
    mainBox.add(buttonBox);
    contentPane.add(mainBox);
    contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    // Don't let the dialog get too small
    pack();
    contentPane.setMinimumSize(contentPane.getPreferredSize());
    // The packed size becomes the floor that componentResized() enforces. It has to be taken after
    // pack(), or it would record the unpacked size.
    minSize = getSize();
    // The listener is added last so the resize handler never runs before minSize is set.
    addComponentListener(this);
  }


  /**
   * Displays the dialog.
   * @param b Whether the dialog should be displayed.
   */
  public void setVisible(boolean b)
  {
    // Every showing starts from a clean state: empty fields, OK disabled, and no result. A result
    // from an earlier showing cannot leak into this one.
    if (b)
    {
      okButton.setEnabled(false);
      oldPasswordField.setText("");
      newPasswordField1.setText("");
      newPasswordField2.setText("");
      oldPassword = null;
      newPassword = null;
      passwordChanged = false;
    }
    // The dialog is modal (see the constructor), so super.setVisible(true) blocks until ok() or
    // cancel() hides it. The code after it then runs only once the dialog has closed.
    super.setVisible(b);
    if (b)
    {
      // The default button is set again on each showing so Enter triggers OK. OK stays disabled
      // until contentsChanged() enables it.
      getRootPane().setDefaultButton(okButton);
      oldPasswordField.requestFocus();
    }
  }


  /**
   * Returns whether or not the password was actually changed.
   * @return Whether or not the password was actually changed.
   */
  public boolean passwordWasChanged()
  {
    return passwordChanged;
  }


  /**
   * Returns the old password supplied by the user, or <code>null</code>
   * if the dialog was cancelled.
   * @return The old password.
   */
  public String getOldPassword()
  {
    return oldPassword;
  }


  /**
   * Returns the new password supplied by the user, or <code>null</code>
   * if the dialog was cancelled.
   * @return The new password.
   */
  public String getNewPassword()
  {
    return newPassword;
  }


  /**
   * Handles the button clicks.
   * @param event The button event to handle.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();
    if (command.equals(OK_COMMAND))
    {
      ok();
    }
    else if (command.equals(CANCEL_COMMAND))
    {
      cancel();
    }
  }


  /**
   * Handles the OK button click.
   */
  private void ok()
  {
    // Check password length
    char[] oldPasswordChars = newPasswordField1.getPassword();
    char[] newPasswordChars = newPasswordField2.getPassword();
    // The length rule is checked on the second new-password entry before the match check. Because
    // a mismatch is rejected next, a password that gets through both checks is at least 6
    // characters in both fields.
    if (newPasswordChars.length < 6)
    {
      JOptionPane.showMessageDialog(
        null,
        text.getString("Your password must be at least 6 characters long."),
        text.getString("Invalid Input"),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Make sure new password fields match
    if (!Arrays.equals(oldPasswordChars,newPasswordChars))
    {
      JOptionPane.showMessageDialog(
        null,
        text.getString("The passwords don't match."),
        text.getString("Invalid Input"),
        JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Ok, the entered values look good
    oldPassword = new String(oldPasswordField.getPassword());
    if (oldPassword.length() == 0)
    {
      oldPassword = null;
    }
    newPassword = new String(newPasswordField1.getPassword());
    passwordChanged = true;
    // Hiding the modal dialog returns control to whoever called setVisible(true). The password
    // fields and passwordChanged must be set before this line or the caller reads stale values.
    setVisible(false);
  }


  /**
   * Handles the Cancel button click.
   */
  void cancel()
  {
    oldPassword = null;
    newPassword = null;
    passwordChanged = false;
    setVisible(false);
  }


  /**
   * Enables the OK button once both new password fields have content.
   */
  private void contentsChanged()
  {
    // OK is enabled only while both new-password fields are non-empty. The old password may stay
    // empty, and ok() still enforces the length and match rules.
    if (newPasswordField1.getPassword().length != 0 &&
        newPasswordField2.getPassword().length != 0)
    {
      okButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
    }
  }


  /**
   * Called when the user has entered a character.
   * @param e The document event to handle.
   */
  public void insertUpdate(DocumentEvent e)
  {
    contentsChanged();
  }


  /**
   * Called when the user has removed a character.
   * @param e The document event to handle.
   */
  public void removeUpdate(DocumentEvent e)
  {
    contentsChanged();
  }


  /**
   * Called when the attributes of the document have changed.
   * @param e The document event to handle.
   */
  public void changedUpdate(DocumentEvent e)
  {
    // Attribute changes also re-check the fields. All three document callbacks route to the same
    // check.
    contentsChanged();
  }


  /**
   * Called when the window has been resized.
   * @param e The component event to handle.
   */
  public void componentResized(ComponentEvent e)
  {
    // The window cannot be shrunk below minSize. Each dimension is clamped on its own. For
    // example, with minSize 400x200, a drag to 300x250 is reset to 400x250.
    int width = getWidth();
    int height = getHeight();

    boolean resize = false;
    if ( width < minSize.width )
    {
      resize = true;
      width = minSize.width;
    }
    if ( height < minSize.height )
    {
      resize = true;
      height = minSize.height;
    }
    // setSize is called only when a clamp happened. This avoids a needless resize on every drag.
    if (resize)
    {
      setSize(width, height);
    }
  }


  /**
   * Called when the window has been moved (ignored).
   * @param e The component event to handle.
   */
  public void componentMoved(ComponentEvent e)
  {
  }


  /**
   * Called when the window has been shown (ignored).
   * @param e The component event to handle.
   */
  public void componentShown(ComponentEvent e)
  {
  }


  /**
   * Called when the window has been hidden (ignored).
   * @param e The component event to handle.
   */
  public void componentHidden(ComponentEvent e)
  {
  }
}
