/*
 * Shows statistics text in a read-only, word-wrapped text area inside a titled scroll pane, and
 * builds that display the first time getPanel is called. Text arrives through showTempEvent and is
 * appended to the area, so getPanel must run before showTempEvent while gTextArea is still unset.
 * The permission, editing and tree-selection callbacks that the ConsolePane base requires do
 * nothing here.
 */
package com.oblatro.meridian.management.console.stats;

import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.console.TreeControllerEvent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class StatsView extends ConsolePane
{
    public static final String _revision = "$Id: StatsView.java,v 1.5 2005-06-03 15:40:59 devuser Exp $";

    private JPanel  myPanel = null;
    private JTextArea gTextArea;
    private ClientDataModel dataModel;

    public void updateDisplayForPermissions()
    {
    }

    public JPanel getPanel()
    {
        // The panel is built only once; every later call returns the same instance with its text
        // area and accumulated text intact.
        if (myPanel == null)
        {
            myPanel = new JPanel();
            myPanel.setLayout(new BorderLayout());
            // createStatisticsDisplay adds its scroll pane to myPanel, so it has to run after
            // myPanel is assigned and given its BorderLayout.
            createStatisticsDisplay();
         }

        return myPanel;
    }

    protected void enableEditing(boolean enabling)
    {
        // no-op, but reqd by base
    }

    public String getTitle()
    {
        return text.getString("Statistics");
    }

    /**
     * Constructor.
     * @param dModel the datamodel holding the information to display
     */
    public StatsView(ClientDataModel dModel)
    {
        dataModel = dModel;
    }

    public void displayNodeOptions(boolean viewable, boolean authorized, ServerID selected)
    {
    }



    /**
     * Create the display showing stastics details.
     */
    private void createStatisticsDisplay()
    {
        gTextArea = new JTextArea();
        gTextArea.setEditable(false);
        gTextArea.setLineWrap(true);
        gTextArea.setWrapStyleWord(true);

        JScrollPane areaScrollPane = new JScrollPane(gTextArea);
        // Three borders are nested: the titled border on the outside, the empty border from
        // createEmptyBorder next, and the scroll pane's own original border kept as the innermost
        // layer.
        areaScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(text.getString("Statistics")), createEmptyBorder()), areaScrollPane
            .getBorder()));

        myPanel.add(areaScrollPane, BorderLayout.CENTER);
    }

    public void treeSelectionChanged(TreeControllerEvent e)
    {
        ;
    }


    public void showTempEvent(String stats)
    {
        // The string is appended as given, with no separator added, so each call's text runs
        // straight on from the previous one unless it carries its own line breaks.
        gTextArea.append(stats);
    }

}
