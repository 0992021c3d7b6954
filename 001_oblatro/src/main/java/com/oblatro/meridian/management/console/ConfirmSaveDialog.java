/*
 * Modal dialog that asks which kinds of unsaved data to save. The caller first supplies a map from
 * display label to Integer type with setTypesNeedingSaving. setVisible(true) then builds one
 * unchecked checkbox per key and blocks until a button hides the dialog. Afterwards getCommand
 * tells which button was pressed and getTypesToSave holds the Integers of the checked boxes. Each
 * checkbox's listener keeps that collection in step with the box by looking its own text up in the
 * map.
 */
package com.oblatro.meridian.management.console;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ConfirmSaveDialog extends JDialog implements ActionListener
{
    public static final String _revision = "$Id: ConfirmSaveDialog.java,v 1.6 2005-06-03 15:40:54 jdoe Exp $";

    private static ResourceBundle text =
            ResourceBundle.getBundle("consoleText");

    public static final String SAVE_COMMAND = "Save";
    public static final String DISCARD_COMMAND = "Discard";
    public static final String CANCEL_COMMAND = "Cancel";

    private JPanel contentPane;
    private Dimension minSize;
    private JPanel checkBoxPanel;

    private JButton saveButton;
    private JButton discardButton;
    private JButton cancelButton;

    /**
     * Keys are String labels and values are Integer types; the map must be set before
     * setVisible(true), which iterates it.
     */
    Map typesNeedingSaving;
    Collection typesToSave;

    private Collection labels = new ArrayList();
    private Collection checkBoxes = new ArrayList();

    /**
     * Holds the action command of the last button pressed, one of the three constants above. It is
     * null until the first press and is not reset when the dialog is shown again.
     */
    private String command;


    public void setTypesNeedingSaving(Map types)
    {
        this.typesNeedingSaving = types;
    }

    public ConfirmSaveDialog(JFrame parent)
    {
        super(parent, true);

        typesToSave = new ArrayList();

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // With DO_NOTHING_ON_CLOSE and this empty handler, closing the window has no effect, so
        // the user must press one of the three buttons.
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent we)
                {
                }
            });
        contentPane = new JPanel();
        this.setTitle(text.getString("You have unsaved data"));
        setContentPane(contentPane);

        Box mainBox = Box.createVerticalBox();

        checkBoxPanel = new JPanel(new GridLayout(0, 1));
        checkBoxPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), text.getString("Select items to save")));
        mainBox.add(checkBoxPanel);


        Box buttonBox = Box.createHorizontalBox();
        saveButton = new JButton(text.getString("Save"));
        saveButton.setActionCommand(SAVE_COMMAND);
        saveButton.addActionListener(this);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.add(saveButton);

        buttonBox.add(Box.createHorizontalStrut(20));

        discardButton = new JButton(text.getString("Discard"));
        discardButton.setActionCommand(DISCARD_COMMAND);
        discardButton.addActionListener(this);
        buttonBox.add(discardButton);

        buttonBox.add(Box.createHorizontalStrut(20));

        cancelButton = new JButton(text.getString("Cancel"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        buttonBox.add(cancelButton);
        cancelButton.addActionListener(this);
        buttonBox.add(Box.createHorizontalGlue());

        mainBox.add(buttonBox);

        contentPane.add(mainBox);

        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    } //ctor

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void setVisible(boolean b)
    {
        if(b)
        {
            // The dialog is reused, so the previous selection and checkboxes are cleared; since
            // new boxes start unchecked, typesToSave begins empty.
            typesToSave.clear();
            checkBoxPanel.removeAll();


            final Iterator keys = typesNeedingSaving.keySet().iterator();

            while(keys.hasNext())
            {
                final String key = (String)keys.next();
                Integer type = (Integer)typesNeedingSaving.get(key);

                // The label doubles as the lookup key. If two keys share a type, say A and B both
                // mapping to 5, checking both gives [5, 5] and unchecking A removes one
                // occurrence, leaving [5].
                final JCheckBox box = new JCheckBox(key, false);
                checkBoxPanel.add(box);

                box.addItemListener(new ItemListener()
                    {
                        public void itemStateChanged(ItemEvent e)
                        {
                            if(e.getStateChange() == ItemEvent.DESELECTED)
                            {
                                typesToSave.remove(typesNeedingSaving.get(((JCheckBox)e.getItem()).getText()));
                            }
                            else
                            {
                                final Integer num = (Integer)typesNeedingSaving.get(((JCheckBox)e.getItem()).getText());
                                typesToSave.add(num);
                            }

                        }
                    });

            }

            // Packing after the rebuild sizes the dialog to the current number of checkboxes.
            pack();
            contentPane.setMinimumSize(contentPane.getPreferredSize());
            minSize = getSize();

        }

        super.setVisible(b);
    }

    public Collection getTypesToSave()
    {
        return typesToSave;
    }

    public String getCommand()
    {
        return command;
    }

    public void actionPerformed(ActionEvent event) {
        // The command is stored before hiding, so the caller can read it as soon as the modal
        // setVisible(true) call returns.
        command = event.getActionCommand();

        setVisible(false);

    } //actionPerformed
}//class
