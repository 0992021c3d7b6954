package com.oblatro.meridian.management.console;

import com.oblatro.meridian.util.swing.MnemonicChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to ask the user for the username and password to log into a meridian
 * server.
 * <p>
 * The dialog sends the entered values, or null for the username or password if
 * they press the cancel button. You can check the {@link #hasLogin} method
 * to see if there is any values to get or not.
 * 
 */

public class LoginDialog extends JDialog implements ActionListener, ComponentListener, DocumentListener {
	public static final String _revision = "$Id: LoginDialog.java,v 1.6 2005-06-03 15:40:54 asmith Exp $";

	private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

	/**
	 * Whether the username and password fields contain the values the user
	 * entered.
	 */
	private boolean gotLogin;

	/**
	 * The username the user entered. Null if canceled.
	 */
	private String username;

	/**
	 * The password the user entered. Null if canceled.
	 */
	private String password;

	/**
	 * Whether the invalid username/password message should be displayed.
	 */
	private boolean sayTryAgain;

	/**
	 * Whether the session expired message should be displayed.
	 */
	private boolean saySessionExpired;

	private JTextField usernameField;

	private JPasswordField passwordField;

	private JButton okButton;

	private JButton cancelButton;

	private JLabel messageLabel;

	private Dimension minSize;

	/**
	 * The command string for the user having confirmed their login.
	 */
	private static final String OK_COMMAND = "ok";

	/**
	 * The command string for the user having cancelled their login.
	 */
	private static final String CANCEL_COMMAND = "cancel";

	/**
	 * C'tor.
	 * 
	 * @param parent
	 *            the frame the dialog should be the child of.
	 */
	public LoginDialog(JFrame parent) {
		// Modal, so setVisible(true) blocks the caller until ok() or cancel() hides the dialog.
		super(parent, true);

		setTitle(text.getString("Meridian management login"));
		// Closing the window goes through cancel(), so a closed dialog always reports no login.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});

		JPanel contentPane = new JPanel();
		setContentPane(contentPane);

		Box mainBox = Box.createVerticalBox();

		Box messageBox = Box.createHorizontalBox();
		messageLabel = new JLabel(text.getString("Your session expired.  Please log in again."), SwingConstants.LEFT);
		messageBox.add(messageLabel);

		Box entryBox = Box.createHorizontalBox();

		Box labelBox = Box.createVerticalBox();
		Box fieldBox = Box.createVerticalBox();

		labelBox.add(Box.createVerticalGlue());

		JLabel label = new JLabel(text.getString("Username:"));
		label.setMinimumSize(label.getPreferredSize());
		labelBox.add(label);

		labelBox.add(Box.createVerticalGlue());

		label = new JLabel(text.getString("Password:"));
		label.setMinimumSize(label.getPreferredSize());
		labelBox.add(label);

		usernameField = new JTextField(20);
		usernameField.setMinimumSize(usernameField.getPreferredSize());
		usernameField.getDocument().addDocumentListener(this);
		fieldBox.add(usernameField);

		passwordField = new JPasswordField(20);
		passwordField.setMinimumSize(passwordField.getPreferredSize());
		passwordField.getDocument().addDocumentListener(this);
		fieldBox.add(passwordField);

		entryBox.add(labelBox);
		entryBox.add(Box.createHorizontalStrut(40));
		entryBox.add(fieldBox);

		mainBox.add(messageBox);
		mainBox.add(Box.createVerticalStrut(20));
		mainBox.add(entryBox);
		mainBox.add(Box.createVerticalStrut(30));

		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());

		MnemonicChooser mnemonicChooser = new MnemonicChooser();

		String okStr = text.getString("OK");
		okButton = new JButton(okStr);
		okButton.setMinimumSize(okButton.getPreferredSize());
		okButton.setActionCommand(OK_COMMAND);
		mnemonicChooser.setMnemonic(okStr, okButton);
		okButton.addActionListener(this);
		buttonBox.add(okButton);

		buttonBox.add(Box.createHorizontalGlue());
		getRootPane().setDefaultButton(okButton);

		String cancelStr = text.getString("Cancel");
		cancelButton = new JButton(cancelStr);
		cancelButton.setMinimumSize(cancelButton.getPreferredSize());
		cancelButton.setActionCommand(CANCEL_COMMAND);
		mnemonicChooser.setMnemonic(cancelStr, cancelButton);
		cancelButton.addActionListener(this);
		buttonBox.add(cancelButton);

		buttonBox.add(Box.createHorizontalGlue());
		mainBox.add(buttonBox);

		contentPane.add(mainBox);
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The minimum size is captured only after pack, so it equals the packed layout size.
		pack();
		contentPane.setMinimumSize(contentPane.getPreferredSize());

		minSize = getSize();

		addComponentListener(this);
	}

	/**
	 * Call this to display a message telling the user to try again and enter a
	 * valid username and password. Should be called before the dialog is
	 * displayed.
	 */
	public void tryAgain() {
		sayTryAgain = true;
	}

	/**
	 * Call this to display a message telling the user that their session has
	 * expired, and that they need to log in again. Should be called before
	 * {@link #setVisible} is called.
	 * 
	 */
	public void sessionExpired() {
		saySessionExpired = true;
	}

	/**
	 * Clears the fields and the previous result before showing. The try-again message takes
	 * priority over session-expired. Both flags reset on hide, so each must be set again before
	 * every show.
	 */
	public void setVisible(boolean b) {
		if (b) {
			if (sayTryAgain) {
				messageLabel.setText(text.getString("Username or password incorrect."));
			} else if (saySessionExpired) {
				messageLabel.setText(text.getString("Your session expired.  Please log in again."));
			} else {
				messageLabel.setText("");
			}

			// OK starts disabled until the username field has text, via contentsChanged.
			okButton.setEnabled(false);
			usernameField.setText("");
			passwordField.setText("");
			username = null;
			password = null;
			gotLogin = false;

		}

		// For a modal dialog this blocks until hidden, so the code after it runs only once the
		// dialog has closed.
		super.setVisible(b);

		if (b) {
			getRootPane().setDefaultButton(okButton);
			usernameField.requestFocus();
		} else {
			sayTryAgain = false;
			saySessionExpired = false;
		}
	}

	/**
	 * Getter method.
	 * 
	 * @return whether this dialog has any login values to give.
	 */
	public boolean hasLogin() {
		return gotLogin;
	}

	/**
	 * Returns the username entered by the user.
	 * 
	 * @return the username entered by the user. Null if canceled.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Returns the password entered by the user.
	 * 
	 * @return the password entered by the user. Null if canceled.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Handle the buttons.
	 */
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(OK_COMMAND)) {
			ok();
		} else if (command.equals(CANCEL_COMMAND)) {
			cancel();
		}
	}

	/**
	 * When pressed the OK button. Set the {@link #username} and
	 * {@link #password} variables to be what the user entered and hide this
	 * dialog.
	 */
	private void ok() {
		// The password is copied out of the char array into a String. An empty password is
		// accepted; only the username must be non-empty.
		username = usernameField.getText();
		password = new String(passwordField.getPassword());
		gotLogin = true;

		setVisible(false);
	}

	/**
	 * Called when the cancel button is pressed. Reset stuff, hide the dialog.
	 */
	void cancel() {
		username = null;
		password = null;
		gotLogin = false;

		setVisible(false);
	}

	/**
	 * Either the username or password fields have been updated. Check that
	 * everything is OK.
	 */
	private void contentsChanged() {
		// Only the username is checked; an empty password still enables OK.
		if (usernameField.getText().length() == 0) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}
	}

	public void insertUpdate(DocumentEvent e) {
		contentsChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		contentsChanged();
	}

	public void changedUpdate(DocumentEvent e) {
		contentsChanged();
	}

	/**
	 * Same minimum-size enforcement as ConsoleFrame, using the packed size as the floor.
	 */
	public void componentResized(ComponentEvent e) {
		int width = getWidth();
		int height = getHeight();

		boolean resize = false;

		if (width < minSize.width) {
			resize = true;
			width = minSize.width;
		}

		if (height < minSize.height) {
			resize = true;
			height = minSize.height;
		}

		if (resize) {
			setSize(width, height);
		}
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

}
