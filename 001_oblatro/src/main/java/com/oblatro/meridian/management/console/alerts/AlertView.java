/*
 * Builds the Swing panel that shows the alert table for an AlertModel, and reacts to user actions
 * and repository edits. The panel, table and one AlertRenderer shared by node and
 * repository-instance cells are created on the first getPanel call. The icon-size methods use that
 * renderer, so they need getPanel to have run first. Icon size changes go through the renderer and
 * then ask the model to redraw. The label toggles only set the static AlertCellModel.showLabel
 * flag, which every cell model reads. A double-click shows the cell's non-zero-severity alerts,
 * formatted by formatMessage, in one dialog, and a repository edit drops rows whose repository
 * instance no longer exists in the data model.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.NodeAlert;
import com.oblatro.meridian.management.RepositoryInstanceAlert;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerAlert;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.TaskAlert;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.ConsoleConfig;
import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.console.TreeControllerEvent;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.PermissionCollection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
* AlertView is the View for the main table holding alerts
* for all the nodes in a repository instance
* 
*/
public class AlertView extends ConsolePane implements RepositoryInstanceEditedListener {
    public static final String _revision =
        "$Id: AlertView.java,v 1.8 2007-07-09 09:22:10 jdoe Exp $";

    /**
     * The Object use for logging.
     */
    public Logger logger = Logger.getLogger(AlertView.class.getName());

    /**
     * Null until the first getPanel call builds it; later calls return this same panel.
     */
    JPanel myPanel;
    JTable table; 
    AlertModel model;
    /**
     * Created in getPanel together with the table; increaseIconSize and decreaseIconSize
     * dereference it.
     */
    private AlertRenderer myRenderer;
    private ConsoleConfig myConfig=null;
    private ClientDataModel dataModel;
    /**
     * Loaded once for all instances; display strings are looked up by their English text as key,
     * and getString throws MissingResourceException for a key the bundle lacks.
     */
    static ResourceBundle text = ResourceBundle.getBundle("consoleText");    
	
    /* Initialise the class.
    */
    public AlertView(
        AlertModel model, 
        ClientDataModel dataModel, 
        ConsoleConfig config) 
    {       
        // Only stores the collaborators; no Swing components exist until getPanel is called.
        this.model=model;
        this.dataModel=dataModel;
        myConfig=config;        
    }

    /**
     * Grows both dimensions by 5 only while the width is below 100, so a width of 98 becomes 103
     * and later calls leave it there. Height follows width step for step, so any gap between them
     * is kept. Returns the resulting width.
     */
    public int increaseIconSize() {
        int width = myRenderer.getIconWidth();
        int height = myRenderer.getIconHeight();
        if ( width < 100 ) {
            width += 5;
            height += 5;
        }
        
        // Applied even when the limit blocked the change; the redraw makes cells pick up the
        // renderer's new size.
        myRenderer.recalculateSize(width, height);
        model.forceRedraw();
        
        return width;
    }

    /**
     * Shrinks both dimensions by 5 only while the width is above 10, so 15 becomes 10 and 12
     * becomes 7, after which calls leave it unchanged. Returns the resulting width.
     */
    public int decreaseIconSize() {
        int width = myRenderer.getIconWidth();
        int height = myRenderer.getIconHeight();
        if ( width > 10 ) {
            width -= 5;
            height -= 5;
        }
        
        myRenderer.recalculateSize(width, height);
        model.forceRedraw();
        
        return width;
    }
	
    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.ConsolePane#updateDisplayForPermissions()
     */
    @Override
    public void updateDisplayForPermissions() {
    }
	
    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.ConsolePane#enableEditing(boolean)
     */
    @Override
    protected void enableEditing(boolean b) {
    }
    
    /**
    * called when a repository instance has been edited
    * when a repository instance has been edited it update all the alerts viewed
    * @param e RepositoryInstanceEditedEvent describing the change
    */
    @Override
    public void repositoryInstanceEdited(
        RepositoryInstanceEditedEvent e) 
    {
        // Stale IDs are gathered first and deleted in a second pass, so no row is removed while
        // the loop is still reading rows by an index bounded by the row count taken before it.
        try {
            Collection repositories = dataModel.getRepositories();
            int rowCount = model.getRowCount();
            Collection toDelete=new ArrayList();
            for ( int index=0; index<rowCount; index++ ) {
                AlertRowModel repositoryInstanceModel =
                    model.getRow(index);
                RepositoryInstanceID id = 
                    repositoryInstanceModel.getRepositoryInstanceID();
                // A row is stale when its repository instance ID is not in the data model's
                // current repositories collection, as that collection's contains decides.
                if ( !repositories.contains(id) ) {
                    toDelete.add(id);
                }
            }
            for (Iterator iter = toDelete.iterator(); iter.hasNext();) {
                RepositoryInstanceID rID = (RepositoryInstanceID) iter.next();
                removeRepositoryInstance(rID);
            }
        } catch (DataModelException e1) {
        }
    }

    /**
     * The model owns the rows; removing them there is what updates the table.
     */
    private void removeRepositoryInstance(RepositoryInstanceID id) {
        model.deleteRepositoryInstance(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JPanel getPanel() {
        // Everything below runs once, so the config's icon size and label flag are read only when
        // the panel is first built.
        if (myPanel == null) {
            myPanel = new JPanel();
            myPanel.setLayout(new BorderLayout());
            
            table = new JTable(model);
            myRenderer = new AlertRenderer(table);  
            
            // second setup the myRenderer with the size of icons required
            // this comes from the config
            int iconsize = myConfig.getIconSize();
            // Icons are square at the configured size.
            myRenderer.recalculateSize(iconsize, iconsize);                        
            
            //Set own renderer
            // first set the flag for showing labels
            AlertCellModel.showLabel = myConfig.getShowLabels();
            logger.debug("getPanel(), creating a new panel");
            // JTable picks a renderer by the column class the model reports, so this one renderer
            // draws both node and repository-instance columns, and one icon size change affects
            // both.
            table.setDefaultRenderer(
                    NodeAlertModel.class,
                    myRenderer);
            table.setDefaultRenderer(
                    RepositoryInstanceAlertModel.class,
                    myRenderer);
            // With auto-resize off, columns keep their widths and the scroll pane scrolls
            // horizontally instead of squeezing them.
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Add the table to a scrolling pane
            JScrollPane scrollPane = new JScrollPane(table);
            table.setPreferredScrollableViewportSize(
                new Dimension(300, 70));
            myPanel.add(scrollPane, BorderLayout.CENTER);
	
            
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int col;
                    // Only double-clicks act, and the cell is taken from the table's current
                    // selection rather than from the click position.
                    if (e.getClickCount() == 2) {
                        e.getComponent();
						
                        col = table.getSelectedColumn();
                        int row = table.getSelectedRow();
                        Object obj= model.getValueAt(row,col);
                        // Cell values of any other type are ignored.
                        if (obj instanceof AlertCellModel) {
							
                            AlertCellModel cellModel = (AlertCellModel)obj;
                            Collection alerts=cellModel.getAlerts();
                            boolean hasAlerts = false;
                            Collection msgs =  new ArrayList();
                            String message = null;
                            // A null alert collection is treated like an empty one, so no dialog
                            // is shown.
                            if ( alerts != null ) {
                                for ( Iterator iter = alerts.iterator(); iter.hasNext(); ) {
                                    AlertInfo info = (AlertInfo)iter.next();
                                    // severity 0 means no alert
                                    if ( info.getSeverity() != 0 ) {
                                        hasAlerts = true;
                                        
                                        AlertMessage msg = formatMessage(info);
                                        msgs.add(msg);
                                        
                                    }
                                }
                            }
							
                            // The dialog appears only if at least one alert had non-zero severity;
                            // each such alert becomes one line holding its cause, then "Time
                            // occurred: " with its formatted time.
                            if ( hasAlerts ) {
                                StringBuffer buf = new StringBuffer();
                                for (Iterator iter = msgs.iterator(); iter.hasNext();) {
                                    AlertMessage aMsg = (AlertMessage) iter.next();
                                    buf.append(aMsg.getCause() + " ");
                                    buf.append("Time occurred: " + aMsg.getTime()+" ");
                                    buf.append("\n");                                    
                                }
                                // Informational dialog placed over the panel, with a localized
                                // title.
                                JOptionPane.showMessageDialog(
                                    myPanel,
                                    buf.toString(),
                                    text.getString("Alerts on this item"),
                                    JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    }
                }
            });
        }
        return myPanel;
    }

    /**
    * Method to toggle the labels to show on the table
    */
    public void showLabels() {
        AlertCellModel.showLabel = true;
    }

    /**
    * Method to toggle the labels to not show on the table
    */
    public void hideLabels() {
        AlertCellModel.showLabel = false;
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.ConsolePane#getUserPermissions()
     */
    public PermissionCollection getUserPermissions() {
        // Returns the permission collection held in the field inherited from ConsolePane.
        return this.userPermissions;
    }

    /**
     * Turns one alert into its display parts: severity text for codes 1 and 2, the time in short
     * date and time style, and a cause chosen by alert subtype and reason code. Gauge alerts also
     * carry an ID derived from the gauge name. Any code not handled here leaves severity or cause
     * null.
     */
    AlertMessage formatMessage(AlertInfo info) {
        String severity = null;
        Integer id = null;
        switch (info.getSeverity()) {
            case 1 :
                severity = text.getString("severity=MEDIUM");
                break;        
            case 2 :
                severity = text.getString("severity=CRITICAL");                
                break;        
        }
                
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
        String time = df.format(info.getDateTime());
        String cause = null;
        // The branches are tried in order and the first matching subtype wins; node alerts get no
        // cause.
        if ( info instanceof GaugeAlert ) {                            
            // Reason 1 yields the threshold message with the gauge's threshold value appended.
            if ( ((GaugeAlert)info).getReason() == 1 ) {
                cause = text.getString("A gauges threshold was exceeded. Threshold=") + 
                        ((GaugeAlert)info).getThreshold();                                            
            }
            String name =  ((GaugeAlert)info).getGaugeName();
            try {
                id = GaugeAlert.getIDFromName( name );
            } catch ( NumberFormatException ex ) {
                // no gauge ID could be derived; the message is still shown without one
            }
        } else if ( info instanceof TaskAlert ) {
            TaskAlert tAlert = (TaskAlert)info;
            if ( tAlert.getReason() == 1 ) {
                cause = text.getString("A task became overdue");
            }
        } else if ( info instanceof NodeAlert ) {
        } else if ( info instanceof RepositoryInstanceAlert ) {
            switch ( info.getReason() ) {
                case 1 :
                    cause = text.getString("The repository instance became unreachable");
                    break;
            }
        }  else if ( info instanceof ServerAlert ) {
            switch ( info.getReason() ) {
                case 1 :
                    cause = text.getString("The server became unreachable");
                    break;
            }
        }
        // The gauge ID stays null for non-gauge alerts and for gauge names that did not parse.
        return new AlertMessage(cause, time, severity,id);
    }
    
    /**
     * Holds one alert's formatted parts; the double-click dialog reads only cause and time.
     */
    private class AlertMessage {
        
        private String cause;
        private String time;
        private String severity;
        private Integer id=null;
        
        /**
         * Chains to the three-part constructor, then records the gauge ID, which may be null.
         */
        public AlertMessage(String cause, String time, String severity,Integer gaugeID) { 
            this(cause,time,severity);
            this.id=gaugeID;
        }
        
        public AlertMessage(String cause, String time,String severity) {
            super();
            this.cause = cause;
            this.time = time;
            this.severity=severity;
        }
        
        public String getSeverity() {
            return this.severity;
        }
        
        public String getCause() {
            return this.cause;
        }
        
        public String getTime() {
            return this.time;
        }
        
        public Integer getGagueID() {
            return this.id;
        }
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.ConsolePane#displayNodeOptions(boolean, boolean, com.oblatro.meridian.management.ServerID)
     */
    public void displayNodeOptions(
        boolean view,
        boolean control,
        ServerID id) 
    {
    }
    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.ConsolePane#getTitle()
     */
    @Override
    public String getTitle() {
        return text.getString("Alerts");
    }
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.management.console.ConsolePane#treeSelectionChanged(com.oblatro.meridian.management.console.TreeControllerEvent)
	 */
	public void treeSelectionChanged(TreeControllerEvent e) {
	}
}
