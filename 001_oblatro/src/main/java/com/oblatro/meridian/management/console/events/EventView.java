/*
 * Supplies the console's events pane: getPanel builds, on its first call, a read-only,
 * word-wrapping text area inside a titled scroll pane, and later calls return that same panel.
 * showEvent appends to that area. The permission, editing and tree-selection hooks do nothing.
 */
package com.oblatro.meridian.management.console.events;

import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.console.TreeControllerEvent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Event View Panel
 */
public class EventView extends ConsolePane {

    public static final String _revision = "$Id: EventView.java,v 1.5 2005-06-03 15:41:00 devone Exp $";

    /**
     * Stays null until getPanel first runs, so the panel is built once and then reused.
     */
    JPanel myPanel = null;
    private JTextArea eventTextArea;


    public String getTitle() {
        return text.getString("Events");
    }


    public void updateDisplayForPermissions() {
    }

    protected void enableEditing(boolean f) {
    }

    public JPanel getPanel() {
        if (myPanel == null) {
            myPanel = new JPanel();

            myPanel.setLayout(new BorderLayout());
            // Create the scrollpane
            eventTextArea = new JTextArea();
            eventTextArea.setEditable(false);
            eventTextArea.setLineWrap(true);
            eventTextArea.setWrapStyleWord(true);

            JScrollPane areaScrollPane = new JScrollPane(eventTextArea);
            areaScrollPane.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(text.getString("Events")),
                                    createEmptyBorder()),
                            areaScrollPane.getBorder()));

            myPanel.add(areaScrollPane, BorderLayout.CENTER);
        }
        return myPanel;
    }

    public void treeSelectionChanged(TreeControllerEvent e) {

    }


    /**
     * Appends the string exactly as given, with no separator, so callers supply their own line
     * breaks; eventTextArea exists only after getPanel has run.
     */
    public void showEvent(String strEvent) {
        eventTextArea.append(strEvent);
    }
}
