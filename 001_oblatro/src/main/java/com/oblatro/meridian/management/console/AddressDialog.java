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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A dialog that lets the user enter a host name and port
 */
public class AddressDialog extends JDialog
                           implements ActionListener,
                                      ComponentListener,
                                      DocumentListener
{
    public static final String _revision = "$Id: AddressDialog.java,v 1.6 2005-06-03 15:40:54 jdoe Exp $";

    private static ResourceBundle text =
        ResourceBundle.getBundle("consoleText");

    private boolean gotAddress;
    private String hostname;
    private int port;
    private String defaultHost;
    private String defaultPort;
    private JTextField hostField;
    private JTextField portField;
    private JButton okButton;
    private JButton cancelButton;
    private Dimension minSize;

    private static final String OK_COMMAND = "ok";
    private static final String CANCEL_COMMAND = "cancel";

    /**
     * Create the dialog box.
     *
     * @param parent The frame to which this dialog box will be attached.
     */
    public AddressDialog(JFrame parent)
    {
        // Being modal, setVisible(true) blocks the caller until ok() or cancel() hides the dialog,
        // so the caller can read hasAddress() straight after it returns.
        super(parent, true); // modal dialog

        // The frame's close box must not just hide the dialog; the listener below routes it
        // through cancel() so the hostname, port and gotAddress fields are reset first.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent we)
                {
                    cancel();
                }
            });

        //////// layout components in dialog ////////
        JPanel contentPane = new JPanel();
        setContentPane(contentPane);

        Box mainBox = Box.createVerticalBox();

        Box topBox = Box.createHorizontalBox();

        Box labelBox = Box.createVerticalBox();
        Box fieldBox = Box.createVerticalBox();

        labelBox.add(Box.createVerticalGlue());

        JLabel label = new JLabel(text.getString("Host:"));
        label.setMinimumSize(label.getPreferredSize());
        labelBox.add(label);

        labelBox.add(Box.createVerticalGlue());

        label = new JLabel(text.getString("Port:"));
        label.setMinimumSize(label.getPreferredSize());
        labelBox.add(label);

        hostField = new JTextField(20);
        hostField.setMinimumSize(hostField.getPreferredSize());
        hostField.getDocument().addDocumentListener(this);
        fieldBox.add(hostField);

        portField = new JTextField(20);
        portField.setMinimumSize(portField.getPreferredSize());
        portField.getDocument().addDocumentListener(this);
        fieldBox.add(portField);

        topBox.add(labelBox);
        topBox.add(Box.createHorizontalStrut(40));
        topBox.add(fieldBox);

        mainBox.add(topBox);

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

        // pack() has to run before the size is read below, or minSize would capture an unlaid-out
        // size.
        pack();

        // now, set the frame's minimum size so that it can't get any smaller
        contentPane.setMinimumSize(contentPane.getPreferredSize());
        // The size the window has after pack() becomes the floor that componentResized() enforces.
        minSize = getSize();

        // Registered last, so no resize event can reach componentResized() while minSize is still
        // null.
        addComponentListener(this);
    }

    /**
     * The default host name field.  If the user clicks the "OK" button
     * without changing the field, this name will be used.
     *
     * @param defaultHost The default host name.
     */
    public void setDefaultHostname(String defaultHost)
    {
        this.defaultHost = defaultHost;
    }

    /**
     * The default port number field.  If the user clicks the "OK" button
     * without changing the field, this port number will be used.
     *
     * @param defaultPort The default port number.
     */
    public void setDefaultPort(int defaultPort)
    {
        // Kept as text because it only ever feeds the port field; for example 8080 becomes "8080".
        this.defaultPort = String.valueOf(defaultPort);
    }

    /**
     * Display the dialog box and wait for the user to dismiss it.
     *
     * @param b Whether or not the dialog box should be visible.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            // Results from the previous showing are cleared here, so a caller never reads a stale
            // address after reopening the dialog.
            hostField.setText(defaultHost);
            portField.setText(defaultPort);

            hostname = null;
            port = 0;
            gotAddress = false;
        }

        // Runs even when hiding so the OK button's enabled state matches the fields just loaded;
        // with empty defaults, OK starts disabled.
        contentsChanged();

        super.setVisible(b);

        if(b)
        {
            // The default button and focus are set after super.setVisible, and only when showing;
            // the modal call returns here only after the dialog has been closed.
            getRootPane().setDefaultButton(okButton);
            hostField.requestFocus(); // put cursor here
        }
        else
        {
            // don't remember these defaults anymore
            defaultHost = "";
            defaultPort = "";
        }
    }

    /**
     * Did the user just click "OK" and give us a non-null address?
     *
     * @return <code>true</code> if the user gave us an address
     */
    public boolean hasAddress()
    {
        return gotAddress;
    }

    /**
     * Get the host name chosen by the user.
     *
     * @return The host name if the user chose an address, otherwise null.
     */
    public String getHostname()
    {
        return hostname;
    }

    /**
     * Get the port number chosen by the user.
     *
     * @return The port number that was chosen by the user.
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Enables OK only when both fields are non-empty; validateInput() still checks them because it
     * is reached only through OK.
     */
    private void contentsChanged()
    {
        if(hostField.getText().length() == 0 ||
           portField.getText().length() == 0)
        {
            okButton.setEnabled(false);
        }
        else
        {
            okButton.setEnabled(true);
        }
    }

    /**
     * Part of DocumentListener, which provides the following three
     * methods so that we know when someone changes one of the text fields
     */
    public void insertUpdate(DocumentEvent e)
    {
        contentsChanged();
    }

    public void removeUpdate(DocumentEvent e)
    {
        contentsChanged();
    }

    public void changedUpdate(DocumentEvent e)
    {
        contentsChanged();
    }

    /**
     * If user clicks on the 'OK' or 'Cancel' button
     *
     * @param event The event the button generates
     */
    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();

        if    (command.equals(OK_COMMAND))     ok();
        else if (command.equals(CANCEL_COMMAND)) cancel();
    }

    private void ok()
    {
        if(validateInput())
        {
            gotAddress = true;
            setVisible(false);
        }
    }

    //////////////////////////////////////////////////////////////////////
    //
    // As a service to the user, make sure that the user entered something
    // reasonable.  If he didn't, give him another chance.
    //
    //////////////////////////////////////////////////////////////////////

    private boolean validateInput()
    {
        String maybeHostname = hostField.getText();

        if( maybeHostname.length() == 0 )
        {
            JOptionPane.showMessageDialog
                (
                 this,
                 text.getString("You must specify a host name."),
                 text.getString("Invalid address"),
                 JOptionPane.ERROR_MESSAGE
                 );

            return false;
        }

        String portStr = portField.getText();

        if( portStr.length() == 0 )
        {
            JOptionPane.showMessageDialog
                (
                 this,
                 text.getString("You must specify a port."),
                 text.getString("Invalid address"),
                 JOptionPane.ERROR_MESSAGE
                 );

            return false;
        }

        int maybePort = 0;

        try
        {
            // Any int is accepted, including zero and negative numbers; parseInt does not reject
            // them, so no range is enforced here.
            maybePort = Integer.parseInt(portStr);
        }
        catch(NumberFormatException e)
        {
            JOptionPane.showMessageDialog
                (
                 this,
                 text.getString("The port number must be an integer."),
                 text.getString("Invalid address"),
                 JOptionPane.ERROR_MESSAGE
                 );

            return false;
        }

        // The results are only stored once every check has passed, so a failed attempt leaves
        // hostname null and port 0 from setVisible(true).
        hostname = maybeHostname;
        port = maybePort;

        return true;
    }

    /**
     * Package-private so other classes in this package can dismiss the dialog with the same reset
     * as the Cancel button.
     */
    void cancel()
    {
        hostname = null;
        port = 0;
        gotAddress = false;

        setVisible(false);
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Keep the dialog from being resized below its minimum size.
    //
    //////////////////////////////////////////////////////////////////////

    public void componentResized(ComponentEvent e)
    {
        int width = getWidth();
        int height = getHeight();

        boolean resize = false;

        // Each dimension is clamped on its own; for example, with a floor of 300x150, a 250x200
        // resize is corrected to 300x200.
        if(width < minSize.width)
        {
            resize = true;
            width = minSize.width;
        }

        if(height < minSize.height)
        {
            resize = true;
            height = minSize.height;
        }

        // setSize is only called when a dimension was clamped, because it fires another resize
        // event; calling it every time would keep that event loop going.
        if(resize)
        {
            setSize(width, height);
        }
    }

    public void componentMoved(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
}
