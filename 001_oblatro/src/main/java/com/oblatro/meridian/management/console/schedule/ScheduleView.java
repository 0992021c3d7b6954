/*
 * Builds and runs the console pane that lists scheduled tasks in a Swing table, where the user can
 * add, delete and edit rows and write the changes back through the client data model. Rows are
 * object arrays held in a SchedTableModel and shown through a SchedTableFilter, which narrows them
 * to the server, repository or node picked in the console tree. treeSelectionChanged records that
 * pick in selectedModel, and the treeViewAllows helpers read it to limit the repository and node
 * combo editors, with editing further gated on the EditTasks task permission per repository.
 * getPanel must run before the other methods, since it creates the table, model, filter and
 * buttons they use. Saving runs from saveEdits through putAnyUnsavedDataIntoModel and setupTask,
 * which turn row arrays into Task objects for the data model, and then hands the collected tasks
 * to the client.
 */
package com.oblatro.meridian.management.console.schedule;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.Console;
import com.oblatro.meridian.management.console.ConsoleException;
import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.console.NodeModel;
import com.oblatro.meridian.management.console.RepositoryInstanceModel;
import com.oblatro.meridian.management.console.ServerModel;
import com.oblatro.meridian.management.console.TreeControllerEvent;
import com.oblatro.meridian.management.console.TreeControllerListener;
import com.oblatro.meridian.management.console.alerts.AlertModel;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedListener;
import com.oblatro.meridian.management.event.TaskEditedEvent;
import com.oblatro.meridian.management.event.TaskEditedListener;
import com.oblatro.meridian.management.jaas.TaskPermission;
import com.oblatro.meridian.util.IncompleteDataException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
*<p>Creates a panel that presents a table of tasks in the console. It
* allows tasks to be added and deleted as well as changing their details.</p>
*/

public class ScheduleView extends ConsolePane implements TaskEditedListener, RepositoryInstanceEditedListener, TreeControllerListener {
    public static final String _revision = "" +
	"$Id: ScheduleView.java,v 1.15.8.1 2011-02-18 15:12:57 builder Exp $";
	
    private static Logger logger = Logger.getLogger(ScheduleView.class.getName());

    /**
     * The text bundle is a static field, so it is loaded when the class initialises and is ready
     * here even though it is declared below this instance field.
     */
    private String baseString = text.getString("Meridian");
	
    private static ResourceBundle text = ResourceBundle.getBundle("consoleText");
	
    Console console;
    private ClientDataModel dataModel;
    private AlertModel myAlertModel;
    private Client client;

    /**
     * Last model chosen in the console tree; null until the first selection arrives, in which case
     * every treeViewAllows check passes.
     */
    private Object selectedModel = null;

    /**
     * Table columns are addressed by fixed index: 0 status, 1 repository, 2 node, 3 action, 4 and
     * 5 start date and time, 6 one-off flag, 7 and 8 end date and time, 9 unit, 10 increment.
     */
    JTable table;
	
    private JLabel treeContextLabel = new JLabel();
	
    private JPanel myPanel = null;
    /**
     * Filtered view over model; the table is built on it, so row indices from the table are filter
     * rows, not model rows.
     */
    SchedTableFilter filter;
    /**
     * Holds every task row, including rows the filter hides, each as an Object array whose extra
     * slots (12, 13, 15) carry edit status, task id and JVM-specific id.
     */
    private SchedTableModel model;
	
    private JButton addButton;
    JButton deleteButton;
    private JButton saveButton;
    private JButton refreshButton;
    private JCheckBox viewComplete;
    private JCheckBox viewOverdue;
    private TextDateEditor spinEditor;
	
    /**
     * Each editor wraps one shared combo, so a combo's items reflect whichever row or tree
     * selection last rebuilt it.
     */
    DefaultCellEditor nodeComboEditor;
    DefaultCellEditor repositoryComboEditor;
    DefaultCellEditor timeEditor;
    JComboBox repositoryCombo;
    JComboBox nodeCombo; 
    JComboBox actionCombo; 
    JComboBox unitCombo;
    JComboBox timeCombo;

    /**
     * The combos are created here rather than in getPanel so the data-model listeners registered
     * below can refill them before the panel exists.
     */
    public ScheduleView(Console console, ClientDataModel cModel, Client client) {
        repositoryCombo =  new JComboBox();
        nodeCombo = new JComboBox();
        actionCombo = new JComboBox();
        unitCombo = new JComboBox();
        timeCombo = new JComboBox();
        // Registers a TaskPermission among the pane's necessary permissions.
        necessaryPermissions.add(new TaskPermission());
        this.console = console;
        dataModel = cModel;
        this.client = client;
        // From here on, task edits and repository edits in the data model call back into
        // taskEdited and repositoryInstanceEdited.
        dataModel.addTaskEditedListener(this);
        dataModel.addRepositoryEditedListener(this);

        // Picking a repository in the repository editor narrows the node editor to that
        // repository's nodes; failures are shown in the console rather than thrown out of the
        // Swing event.
        repositoryCombo.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    limitNodeComboItems((String) repositoryCombo.getSelectedItem());
                } catch (ConsoleException re) {
                    ScheduleView.this.console.showException(re);
                } catch (DataModelException de) {
                    ScheduleView.this.console.showException(new ConsoleException("ScheduleView constructor", de));
                }
            }
        });
    }

    /**
     * Turns editing on as soon as any one repository grants EditTasks. If none does, nothing
     * changes here, so controls keep their current state, which is disabled right after getPanel
     * builds them; only a data-model failure disables them explicitly.
     */
    public void updateDisplayForPermissions() {
        Iterator iter;
        try {
            iter = dataModel.getRepositories().iterator();
            while (iter.hasNext()) {
                RepositoryInstanceID id = (RepositoryInstanceID)iter.next();
                if (userCanDo(new TaskPermission(id, "EditTasks"))) {
                    enableEditing(true);
                    return;
                }
            }
        } catch (DataModelException re) {
            enableEditing(false);
        }
    }

    public void setOptions(boolean read, boolean write, ServerID id) {

    }
	

    /**
     * With no alert model set, an empty list is returned so callers never get null.
     */
    public Collection getAlerts() {
        if (myAlertModel != null) return myAlertModel.getAlerts();
        return new ArrayList();
    }
	
    /**
     * Uses saveButton, so it must only be called after getPanel has built the buttons.
     */
    public void setDataNeedsSaving(boolean needsSaving) {
	
        super.setDataNeedsSaving(needsSaving);
	
        saveButton.setEnabled(needsSaving);
    }

    public Integer getType(){
        return new Integer(2);
    }

    /**
     * Stores the new selection first, because filterByServer and the other filter methods rebuild
     * the combos through the treeViewAllows helpers that read selectedModel.
     */
    public void treeSelectionChanged(TreeControllerEvent e) {
	
        selectedModel = e.getSelectedModel();
		
        boolean connected = true;
		
        try {
            if (selectedModel instanceof ServerModel) {
		    
                ServerID selectedServerID = ((ServerModel) selectedModel).getServerInfo().getServerID();
		    
                filterByServer(selectedServerID);
		    
                // A server whose state is neither 0 nor 2 disables the table, add, save and
                // refresh buttons; a repository or node selection re-enables them.
                if ( ((ServerModel) selectedModel).getServerInfo().getState() != 0 &&
                     ((ServerModel) selectedModel).getServerInfo().getState() != 2 ) {
                    connected = false;
                }
                else {
                    connected = true;
                }
                enableConnected(connected);
                treeContextLabel.setText (baseString + " > " + selectedServerID.toString() );
		    
            } else if (selectedModel instanceof RepositoryInstanceModel) {
		    
                RepositoryInstanceID selectedRepositoryID = ((RepositoryInstanceModel)selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID();
		    
                filterByRepository(selectedRepositoryID);
                enableConnected (true);
                treeContextLabel.setText (baseString + " > " + selectedRepositoryID.getServerID().toString() + " > " + selectedRepositoryID.getRepositoryInstanceName());
		    
            } else if (selectedModel instanceof NodeModel) {
		    
                NodeID selectedNodeID = ((NodeModel) selectedModel).getNodeInfo().getNodeID();
		    
                filterByNode(selectedNodeID);
                enableConnected (true);
                treeContextLabel.setText (baseString + " > " + selectedNodeID.getServerID().toString() + " > " + selectedNodeID.getRepositoryInstanceID().getRepositoryInstanceName() + " > " + selectedNodeID.getNodeName());
            } else {
                filterAll();
                treeContextLabel.setText (baseString);
            }
        }
        catch (ConsoleException re) {
            console.showException(re);
	    }
        catch (DataModelException de) {
            console.showException(new ConsoleException("ScheduleView.treeSelectionChanged", de));
        }
    }
	
    /**
     * Rebuilds both combo editors from the full repository and node lists, the same work
     * repositoryInstanceEdited does.
     */
    public void serverEdited(RepositoryInstanceEditedEvent e) {
	
        try {
            Collection servers = dataModel.getRepositories();
            Collection nodes = dataModel.getNodes();
		
            setRepositoryEditSelections(servers);
            setNodeEditSelections(nodes);
        }
        catch (DataModelException de) {
            console.showException(new ConsoleException("ScheduleView.serverEdited", de));
        }
	    catch (ConsoleException re) {
            console.showException(re);
        }
    }

    /**
     * Refills the repository combo with every repository that passes the tree-selection test and
     * for which the user holds EditTasks; a null repository collection leaves the combo empty.
     */
    private void unLimitRepositoryComboItems() throws ConsoleException, DataModelException {
	
        repositoryCombo.removeAllItems();
	
        Collection repositories = dataModel.getRepositories();
	    
        if(repositories != null) {
		
            Iterator iter = repositories.iterator();
		    
            while (iter.hasNext()) {
                RepositoryInstanceID rID = (RepositoryInstanceID) iter.next();
                if (treeViewAllowsRepository(rID) && userCanDo(new TaskPermission (rID, "EditTasks"))) {
                    repositoryCombo.addItem(rID.toString());
                }			    
            }
        }
    }

    /**
     * Nodes are filled before repositories, and the preselection runs afterwards, so both combos
     * hold fresh lists before an item is chosen.
     */
    private void setupComboBoxes(RepositoryInstanceID repositoryInstanceID, String nodeName) throws ConsoleException, DataModelException {
	
        unLimitNodeComboItems();
        unLimitRepositoryComboItems();
	
        repositoryCombo.setEnabled(true);
        nodeCombo.setEnabled(true);
		
        // Selecting a repository fires the repository combo listener, which rebuilds the node
        // combo for that repository; the node is therefore chosen afterwards, or the rebuild would
        // clear the selection.
        if (repositoryInstanceID != null) setupComboByRepository(repositoryInstanceID);
        if (nodeName != null) setupComboByNode(nodeName);
		
    }
	
    //Implements TaskEditedListener
    public void taskEdited(TaskEditedEvent te) {
        // A task edit anywhere in the data model clears and reloads every row, discarding unsaved
        // table edits.
        try {
            refreshTasks(true);
        } catch (ConsoleException re) {
            console.showException(re);
        } catch (DataModelException de) {
            console.showException(new ConsoleException("ScheduleView.taskEdited", de));
        }
    }
    
    /**
     * Matches by the repository id's string form, the same text the combo items were built from;
     * with no match the current selection is left unchanged.
     */
    private void setupComboByRepository(RepositoryInstanceID repositoryInstanceID) {
		
        int len = repositoryCombo.getItemCount();
		
        for(int index = 0; index < len; index++) {
		    
            String item = (String) repositoryCombo.getItemAt(index);
			
            if(repositoryInstanceID != null && item.equals(repositoryInstanceID.toString())) {
                repositoryCombo.setSelectedIndex(index);
                break;
            }
        }
    }
	
    /**
     * Matches the node name exactly, so "ALL" can also be selected this way; with no match the
     * selection is unchanged.
     */
    private void setupComboByNode(String nodeName) {
	
        int len = nodeCombo.getItemCount();

        for(int index = 0; index < len; index++) {
            String item = (String) nodeCombo.getItemAt(index);
            if(item.equals(nodeName)) {
                nodeCombo.setSelectedIndex(index);
                break;
            }
        }
    }

    /**
     * Lists generator nodes that pass the tree-selection test and whose repository grants
     * EditTasks, then adds "ALL" as the last choice; a null node collection leaves the combo
     * empty, without "ALL".
     */
    private void unLimitNodeComboItems() throws ConsoleException, DataModelException {
	
        nodeCombo.removeAllItems();

        Collection nodes = dataModel.getNodes();
		
        if(nodes != null) {
		
            Iterator iterNodes = nodes.iterator();
		    
            while (iterNodes.hasNext()) {
                NodeID nID = (NodeID) iterNodes.next();
                if (treeViewAllowsNode(nID) && console.nodeIsGenerator(nID) && userCanDo (new TaskPermission(nID.getRepositoryInstanceID(), "EditTasks")))	nodeCombo.addItem(nID.getNodeName());
            }
            nodeCombo.addItem("ALL");
        }
    }
    
    /**
     * Called from the repository combo listener with the displayed item text.
     */
    void limitNodeComboItems(String strRepositoryID) throws ConsoleException, DataModelException {
		
        // A null or empty item, as when the combo has no selection, is ignored and the node list
        // is left as it was.
        if( strRepositoryID != null && ! strRepositoryID.equals("") ) {
            nodeCombo.removeAllItems();
			
            // The combo holds id strings, so the id is rebuilt from its text before the data model
            // is asked for that repository's nodes.
            RepositoryInstanceID rID = RepositoryInstanceID.getInstance(strRepositoryID);
			
            Collection nodes = dataModel.getNodes(rID);
			
            if (nodes != null) {
			
                Iterator iterNodes = nodes.iterator();
			    
                while (iterNodes.hasNext()) {
                    NodeID temp = (NodeID) iterNodes.next();
                    if (treeViewAllowsNode(temp) && console.nodeIsGenerator(temp) && userCanDo (new TaskPermission(temp.getRepositoryInstanceID(), "EditTasks"))) nodeCombo.addItem(temp.getNodeName());	
                }
                nodeCombo.addItem("ALL");
            }
        }
    }

    /**
     * Splits the repository text in column 1 at colons into host and port. For example
     * "alpha:9000" gives host "alpha" and port 9000; tokens after the second are skipped, and with
     * no port the port stays 0. A non-numeric port makes Integer.parseInt throw
     * NumberFormatException.
     */
    public ServerID getServerIDAtRow(int selectedRow) {
        ServerID ret = null;
        String hostName = "";
        int port = 0;

        String repositoryname = (String)filter.getValueAt(selectedRow, 1);
        StringTokenizer st = new StringTokenizer(repositoryname, ":");
        int count = 0;
        while (st.hasMoreTokens()) {
            switch(count) {
                case 0: 
                    hostName = st.nextToken();
                    break;
                case 1:
                    port= Integer.parseInt(st.nextToken());
                    break;
            }
            count++;
        }
        // An empty host yields null rather than a server id.
        if (hostName != null && hostName.length() != 0) ret = ServerID.getInstance(hostName, port);

        return ret;
    }

    /**
     * Takes a filter (view) row index and rebuilds the id from the column 1 text; an empty or null
     * cell gives null.
     */
    public RepositoryInstanceID getRepositoryIDAtRow(int selectedRow) {
        RepositoryInstanceID ret = null;

        String repositoryname = (String)filter.getValueAt(selectedRow, 1);
        if (repositoryname != null && repositoryname.length() != 0) ret = RepositoryInstanceID.getInstance(repositoryname);
        return ret;
    }

    /**
     * Rebuilds the shared node combo from the given nodes, keeping generator nodes allowed by the
     * tree selection and by EditTasks, and appends "ALL".
     */
    public void setNodeEditSelections(Collection nodes) throws ConsoleException {

        TableColumn nodeColumn = table.getColumnModel().getColumn(2);
        Iterator iter = nodes.iterator();
        nodeCombo.removeAllItems();
        while (iter.hasNext()) {
            NodeID nID = (NodeID) iter.next();
            if ( treeViewAllowsNode(nID) && console.nodeIsGenerator(nID) && userCanDo ( new TaskPermission(nID.getRepositoryInstanceID(), "EditTasks" ) ) ) nodeCombo.addItem(nID.getNodeName());
        }
        nodeCombo.addItem("ALL");
        // A fresh editor is installed on column 2 each time, replacing the field that refreshTasks
        // and the selection listener cancel.
        nodeComboEditor = new DefaultCellEditor(nodeCombo);
        nodeColumn.setCellEditor(nodeComboEditor);

    }

    /**
     * Compares the given text with the selected server's id text when a server is selected, or
     * with the selected node's server when a node is selected; any other selection, or none,
     * allows it.
     */
    private boolean treeViewAllowsServer(String serverName) {
        boolean byServer = false;
        ServerID sID = null;
        boolean allowed = false;
        boolean byNode = false;
        String nodeName = null;

        if (selectedModel != null) {
            if (selectedModel instanceof ServerModel) {
                byServer = true;
                sID = ((ServerModel) selectedModel).getServerInfo().getServerID();
                if (serverName.equals(sID.toString())) allowed = true;
            } else if (selectedModel instanceof NodeModel) {
                byNode = true;
                String strServer = ((NodeModel) selectedModel).getNodeInfo().getNodeID().getServerID().toString();
                if (strServer.equals(serverName)) allowed = true;
            } else {
                allowed = true;
            }
        } else {
            allowed = true;
        }
            
        return allowed;
    }


    /**
     * With a repository or node selected, only the repository with the matching id text passes;
     * with no selection or another kind of model, everything passes.
     */
    private boolean treeViewAllowsRepository(RepositoryInstanceID rID) {
        boolean byServer = false;
        boolean byRepository = false;
        boolean byNode = false;
        String serverName = null;
        String repositoryName = null;
        boolean allowed = false;
        String nodeName = null;

        if (selectedModel != null) {
            if (selectedModel instanceof ServerModel) {
                byServer = true;
                serverName = ((ServerModel) selectedModel).getServerInfo().getServerID().toString();
                if (rID.getServerID().toString().equals(serverName)) { }
                allowed=true;
            } else if (selectedModel instanceof RepositoryInstanceModel) {
                byRepository = true;
                repositoryName = ((RepositoryInstanceModel)selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID().toString();
                if (repositoryName.equals(rID.toString())) allowed = true;
            } else if (selectedModel instanceof NodeModel) {
                byNode = true;
                repositoryName = ((NodeModel)selectedModel).getNodeInfo().getNodeID().getRepositoryInstanceID().toString();
                if (rID.toString().equals(repositoryName)) allowed = true;
            } else {
                allowed = true;
            }
        } else {
            allowed = true;
        }


        return allowed;
    }

    /**
     * A selected server admits only nodes on that server, a selected node admits only nodes with
     * the same name, and anything else, including a repository selection, admits every node.
     */
    private boolean treeViewAllowsNode(NodeID nID) {
        boolean byServer = false;
        ServerID sID = null;
        boolean allowed = false;
        boolean byNode = false;
        String nodeName = null;

        if (selectedModel != null) {
            if (selectedModel instanceof ServerModel) {
                byServer = true;
                sID = ((ServerModel) selectedModel).getServerInfo().getServerID();
                if (nID.getServerID().equals(sID)) allowed=true;
            } else if (selectedModel instanceof NodeModel) {
                byNode = true;
                nodeName = ((NodeModel) selectedModel).getNodeInfo().getNodeID().getNodeName();
                // Only the node name is compared, so same-named nodes in other repositories also
                // pass.
                if (nodeName.equals( nID.getNodeName() )) allowed = true;
            } else {
                allowed = true;
            }
        } else {
            allowed = true;
        }
            
        return allowed;
    }

    /**
     * Rebuilds the repository combo from the given ids, then installs a new editor on column 1;
     * unlike the node combo, no "ALL" entry is added.
     */
    public void setRepositoryEditSelections(Collection repositories) {

        TableColumn repositoryColumn = table.getColumnModel().getColumn(1);
		
        Iterator iter = repositories.iterator();
        repositoryCombo.removeAllItems();
		
        while (iter.hasNext()) {
            RepositoryInstanceID id = (RepositoryInstanceID) iter.next();
            if ( treeViewAllowsServer( id.toString() ) && userCanDo ( new TaskPermission( id, "EditTasks" ) ) ) repositoryCombo.addItem(id.toString());
        }

        repositoryComboEditor =  new DefaultCellEditor(repositoryCombo);
        repositoryColumn.setCellEditor(repositoryComboEditor);
    }
	
    /**
     * Besides locking or unlocking the repository and node combos, this also turns the delete
     * button off for a read-only row and on otherwise.
     */
    void makeEntireRowReadOnly(boolean readOnly) {
        makeRowReadOnly(readOnly);
        deleteButton.setEnabled(!readOnly);
    }
	
    /**
     * Disabling the two combos stops the repository and node cells from being changed while the
     * row is selected; other columns keep their editors.
     */
    void makeRowReadOnly(boolean readOnly) {
        if (readOnly) {
            nodeCombo.setEnabled(false);
            repositoryCombo.setEnabled(false);
        } else {
            nodeCombo.setEnabled(true);
            repositoryCombo.setEnabled(true);
        }
    }


    /**
     * Built lazily on first call and cached in myPanel; later calls only reset the save and delete
     * buttons and return the same panel.
     */
    public JPanel getPanel() throws DataModelException {
	
        if (myPanel == null) {
		
            myPanel = new JPanel();
		

            myPanel.setLayout(new BorderLayout());

    		// The filter wraps the model and the table wraps the filter, so everything the table
    		// shows passes through the filter's current settings.
    		model = new SchedTableModel();
            filter = new SchedTableFilter(model, this);
            filter.setParent(this);
            table = new JTable(filter);
            JScrollPane scrollPane = new JScrollPane(table);
            table.setPreferredScrollableViewportSize(new Dimension(300, 70));
            myPanel.add(scrollPane, BorderLayout.CENTER);
            treeContextLabel = new JLabel(baseString);
            myPanel.add(treeContextLabel, BorderLayout.NORTH);
		
		
            actionCombo.addItem(text.getString("Resume"));
            actionCombo.addItem(text.getString("Pause"));
		
            setupUnitCombo();
		
            setupTimeCombo();
		
            TableColumnModel columnModel = table.getColumnModel();
		
            // Setup renderers for the columns that presented dates and times.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            DateTimeCellRenderer dateRenderer = new DateTimeCellRenderer(dateFormat);
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            DateTimeCellRenderer timeRenderer = new DateTimeCellRenderer(timeFormat);
		
            TaskRunStatusRenderer taskStatusRenderer = new TaskRunStatusRenderer();
		
            // Date columns 4 and 7 use a medium date format and time columns 5 and 8 a short time
            // format in the default locale.
            columnModel.getColumn(0).setCellRenderer(taskStatusRenderer);
            columnModel.getColumn(4).setCellRenderer(dateRenderer);
            columnModel.getColumn(5).setCellRenderer(timeRenderer);
            columnModel.getColumn(7).setCellRenderer(dateRenderer);
            columnModel.getColumn(8).setCellRenderer(timeRenderer);
		
            // Setup cell editors for columns that need editing.
            columnModel.getColumn(9).setCellEditor(new DefaultCellEditor(unitCombo));
            // The action editor offers the localised "Resume" and "Pause" texts added to
            // actionCombo above.
            columnModel.getColumn(3).setCellEditor(new DefaultCellEditor(actionCombo));

            String javaVersion = System.getProperty("java.version");

            if(logger.isDebugEnabled()) logger.debug("java version is " + javaVersion);

            JTextField textField = new JTextField();
            textField.addActionListener(new ActionListener () {
                public void actionPerformed (ActionEvent e) {
                    JTextField field = (JTextField) e.getSource();			    
                }});
            // Both time columns share one combo of five-minute times filled by setupTimeCombo, and
            // both date columns share one TextDateEditor.
            timeEditor = new DefaultCellEditor(timeCombo);
            TextDateEditor dateEditor = new TextDateEditor();
		
            columnModel.getColumn(0).setPreferredWidth(15);
            columnModel.getColumn(4).setCellEditor(dateEditor);
            columnModel.getColumn(5).setCellEditor(timeEditor);
            columnModel.getColumn(7).setCellEditor(dateEditor);
            columnModel.getColumn(8).setCellEditor(timeEditor);
            columnModel.getColumn(10).setCellEditor(spinEditor);
	    
            columnModel.getColumn(1).setPreferredWidth(80);
            columnModel.getColumn(2).setPreferredWidth(80);
            columnModel.getColumn(3).setPreferredWidth(50);
            columnModel.getColumn(4).setPreferredWidth(70);
            columnModel.getColumn(6).setPreferredWidth(25);
            columnModel.getColumn(7).setPreferredWidth(70);
            columnModel.getColumn(9).setPreferredWidth(25);
            columnModel.getColumn(10).setPreferredWidth(60);

		
            addButton = new JButton(text.getString("Add"));
            deleteButton = new JButton(text.getString("Delete"));
		    saveButton = new JButton(text.getString("Save"));
            refreshButton = new JButton(text.getString("Refresh"));
            // Overdue tasks are shown and complete tasks hidden by default; the filter is told of
            // both states after the buttons are wired.
            viewOverdue = new JCheckBox(text.getString("View Overdue tasks"), true);
            viewOverdue.setMinimumSize(new Dimension(0,0));
            viewComplete = new JCheckBox(text.getString("View complete tasks"), false);
            viewComplete.setMinimumSize(new Dimension(0,0));
		    
            JPanel buttonPanel = new JPanel();
            Box box = new Box(BoxLayout.X_AXIS);
            box.add(viewOverdue);
            box.add(viewComplete);
            box.add(addButton);
            box.add(Box.createRigidArea(new Dimension(10,10)));
            box.add(deleteButton);
            box.add(Box.createRigidArea(new Dimension(10,10)));
            box.add(refreshButton);
            box.add(Box.createRigidArea(new Dimension(10,10)));
            box.add(saveButton);
		    buttonPanel.add(box);
	    
            myPanel.add(buttonPanel, BorderLayout.SOUTH);
		
            // Each check box pushes its state straight into the filter, which decides which rows
            // are visible.
            viewOverdue.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox source = (JCheckBox) e.getSource();
                    filter.showOverdue(source.isSelected());
                }});
           
            viewComplete.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox source = (JCheckBox) e.getSource();	
                    filter.showComplete(source.isSelected());
                }});
   
            refreshButton.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    refreshTasks();
                }});
		 
            // The open edit is committed first so the value being typed reaches the model; an edit
            // in column 0 or 1, or no edit, is left as it is.
            saveButton.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    int col = table.getEditingColumn();
                    if (col > 1 && table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();
                    }
                    try {
	                    saveEdits();
                    }
                    catch (ConsoleException de) {
	                    console.showException(de);	
	                }
	                catch (DataModelException de) {
		                console.showException(new ConsoleException(de));
	                }
                    catch (IncompleteDataException ie) {
                        ie.printStackTrace();
                    }
                }
            });
		
            // Delete and add act on the filtered view through deleteSelectedRow and addEmptyRow.
            deleteButton.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    deleteSelectedRow();
                }});
   
            addButton.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    addEmptyRow();
                }});

            ListSelectionModel rowSM = table.getSelectionModel();
            // On each selection change, decides from the EditTasks permission of the row's
            // repository whether the row may be edited, then opens the combo popup for a clicked
            // repository, node or action cell.
            rowSM.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                
                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty() == true) {
                        deleteButton.setEnabled(false);
                    } else {
                        int selectedRow = lsm.getMinSelectionIndex();
                        RepositoryInstanceID rID = getRepositoryIDAtRow(selectedRow);
                        // Expects setNodeEditSelections to have run, because nodeComboEditor is
                        // used below when the row is unsaved.
                        if ( userCanDo( new TaskPermission( rID, "EditTasks" ) ) ) {
                            makeEntireRowReadOnly(false);
                            // A row already saved keeps its repository and node fixed; an unsaved
                            // row gets its node list rebuilt for its own repository, after any
                            // node edit in progress is cancelled.
                            if (filter.rowIsSaved(selectedRow)) {
                                makeRowReadOnly(true);
                            } else {
                                makeRowReadOnly(false);
                                nodeComboEditor.cancelCellEditing();
                                setupNodeComboForRow (selectedRow);
			    
                            }
                            int currentRow = table.getSelectedRow();
                            int currentColumn = table.getSelectedColumn();

                            // Columns 1 to 3 start editing at once and drop the popup down, so one
                            // click both selects the row and opens the choice list.
                            switch (currentColumn) {
                                case 1:
                                    table.editCellAt(currentRow,currentColumn);				
                                    repositoryCombo.showPopup();
                                    break;
                                case 2:
                                    table.editCellAt(currentRow,currentColumn);				
                                    nodeCombo.showPopup();
                                    break;
                                case 3:
                                    table.editCellAt(currentRow,currentColumn);				
                                    actionCombo.showPopup();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            makeEntireRowReadOnly(true);
                        }
                    }
                }
            });
		
            // Everything starts disabled; updateDisplayForPermissions or a tree selection turns
            // the controls on.
            enableEditing(false);
		
            // Pushes the default check-box states into the filter, since their listeners only fire
            // on later clicks.
            filter.showComplete(viewComplete.isSelected());
            filter.showOverdue(viewOverdue.isSelected());

        }
        // Runs on every call, so returning the panel also clears the dirty flag and disables
        // delete until a row is selected.
        setDataNeedsSaving(false);
        deleteButton.setEnabled(false);
	
        return myPanel;

    }
	
    /**
     * Rebuilds the node combo for the repository in the given filter row and preselects the row's
     * current node. With no repository text or no EditTasks permission the combo is left empty;
     * data-model and console failures are swallowed, leaving whatever items were added so far.
     */
    void setupNodeComboForRow (int row) {
        try {
            RepositoryInstanceID rID = getRepositoryIDAtRow(row);
            nodeCombo.removeAllItems();

            if (rID != null &&  userCanDo ( new TaskPermission( rID, "EditTasks" ) ) ) {
		
                Iterator iter = dataModel.getNodes(rID).iterator();
                String node = (String)filter.getValueAt(row, 2);
		
                while (iter.hasNext()) {
                    NodeID nID = (NodeID) iter.next();
                    if (treeViewAllowsNode(nID) && console.nodeIsGenerator(nID)) {
                        nodeCombo.addItem(nID.getNodeName());
                        // The existing node is reselected only if it is still a generator node
                        // allowed by the tree selection.
                        if (node != null  && node.equals(nID.getNodeName())) nodeCombo.setSelectedItem(nID.getNodeName());
                    }
                }
                // "ALL" is appended after the real nodes, matching the other node-list builders.
                nodeCombo.addItem("ALL");
            }
        } catch (DataModelException  de) {
        } catch (ConsoleException ce) {
        }
    }


    /**
     * Needed before alertReceived, which reads the alert list from this model.
     */
    public void setAlertModel(AlertModel aModel) {
	    myAlertModel = aModel;
    }

    /**
     * Passes the current alerts to the filter and then repaints columns 0 and 1 of every visible
     * row so status and repository cells can reflect them.
     */
    public void alertReceived() {
	    filter.updateAlerts(myAlertModel.getAlerts());
	    int rowCount = filter.getRowCount();
	
	    for (int i=0;i<rowCount;i++) {	
	        filter.fireTableCellUpdated(i, 0);
	        filter.fireTableCellUpdated(i, 1);
	    }
    }

    /**
     * Reloads saved tasks while keeping rows not yet saved: rows with a positive task id in slot
     * 13 are dropped and every task from the data model is added back. Data-model failures are
     * swallowed, leaving the table as far as it got.
     */
    public void refreshSavedTasks()  throws ConsoleException {
        try {
            Collection colTasks = dataModel.getTasks();
            Task task;
            int rows;
            // Walks from the last row to the first so removing a row does not shift the indices
            // still to be visited.
            for (rows = model.getRowCount();rows > 0; rows--) {
                Object[] obj = model.getRow(rows-1);
                if (((Integer) obj[13]).intValue() > 0) {
                    model.removeRow(rows-1);
                }
            }
		
            Iterator iter = colTasks.iterator();
      
            while (iter.hasNext()) {
                task = (Task) iter.next();
                model.addTask(task);
            }
      
            setRepositoryEditSelections(dataModel.getRepositories());
            setNodeEditSelections(dataModel.getNodes());
		
            filter.filter(true);
        } catch (DataModelException e) {
        }
    }



    /**
     * Asks the client to fetch tasks again, then cancels both combo edits and clears the dirty
     * flag. Both editors must already exist, as refreshTasks(boolean) or a repository edit event
     * creates them; stopEditing is the variant that tolerates them missing.
     */
    public void refreshTasks() {
        client.refreshTasks(true);
        repositoryComboEditor.cancelCellEditing();
        nodeComboEditor.cancelCellEditing();
        setDataNeedsSaving(false);
        deleteButton.setEnabled(false);
    }

    /**
     * Null checks make this usable before any editor has been created.
     */
    public void stopEditing() {
        if (repositoryComboEditor != null) repositoryComboEditor.cancelCellEditing();
        if (nodeComboEditor != null) nodeComboEditor.cancelCellEditing();
    }

    /**
     * Clears tasks in the data model and reloads the table; a data-model failure is rewrapped as a
     * ConsoleException for the caller.
     */
    public void clearAllTasks() throws ConsoleException {
        try {
            dataModel.clearAllTasks();
            refreshTasks(true);
        } catch (DataModelException e) {
            throw new ConsoleException("Failed top clear all tasks",e);
        }
    }


    /**
     * Cancels combo edits first so no open editor writes into rows that are about to be replaced.
     * With refreshAll false, tasks are added on top of the current rows.
     */
    public void refreshTasks(boolean refreshAll) throws ConsoleException, DataModelException {
	
        stopEditing();
		
        Collection colTasks = dataModel.getTasks();
        Task task;
        int rows;
        if (refreshAll) {
            // Removes from the end backwards so indices stay valid while the model shrinks.
            for (rows = model.getRowCount();rows > 0; rows--) {
                model.removeRow(rows-1);
            }
        }
		
        Iterator iter = colTasks.iterator();
      
        while (iter.hasNext()) {
            task = (Task) iter.next();
            model.addTask(task);
        }
      
        // The combo editors are rebuilt after the reload so they match the current repositories
        // and nodes.
        setRepositoryEditSelections(dataModel.getRepositories());
        setNodeEditSelections(dataModel.getNodes());
		
        filter.filter(true);
        // Reapplies the disconnected check because the reload does not itself change the buttons;
        // a server in a state other than 0 or 2 disables editing again.
        if (selectedModel instanceof ServerModel) {
            if (((ServerModel) selectedModel).getServerInfo().getState() != 0 &&
                ((ServerModel) selectedModel).getServerInfo().getState() != 2 ) {
                enableConnected(false);
            }
	    }
    }

    /**
     * Filter code 2 with only the server text limits rows to that server; the combos are then
     * refilled against the new tree selection with nothing preselected.
     */
    public void filterByServer(ServerID sID) throws ConsoleException, DataModelException {
	
        filter.setFilter(2, sID.toString(), null, null);
	
        setupComboBoxes(null, null);

		
    }
	
    /**
     * Filters by server and repository; the combos are rebuilt and the repository preselected only
     * when the user may edit tasks there, so otherwise they keep their earlier contents.
     */
    public void filterByRepository(RepositoryInstanceID rID) throws ConsoleException, DataModelException {
        filter.setFilter(3, rID.getServerID().toString(), rID.toString(), null);
		
        if (userCanDo ( new TaskPermission( rID, "EditTasks" ) ) ) setupComboBoxes(rID, null);
		
    }
    /**
     * Filters on server, repository and node name; with EditTasks on the node's repository both
     * combos are rebuilt and preselected to this node.
     */
    public void filterByNode(NodeID nID) throws ConsoleException, DataModelException {

        filter.setFilter(1, nID.getServerID().toString(), nID.getRepositoryInstanceID().toString(), nID.getNodeName());
		
        if ( userCanDo ( new TaskPermission( nID.getRepositoryInstanceID(), "EditTasks" ) ) ) setupComboBoxes(nID.getRepositoryInstanceID(), nID.getNodeName());
    }

    /**
     * Filter code 0 with no values removes the tree restriction.
     */
    public void filterAll() throws ConsoleException, DataModelException {
        filter.setFilter(0, null, null, null);
        setupComboBoxes(null, null);
    }
	
    /**
     * Switches the table and all four buttons together; callers that need delete off afterwards
     * turn it off again.
     */
    protected void enableEditing( boolean b ) {
	
        table.setEnabled( b );
	
        saveButton.setEnabled( b );
	
        deleteButton.setEnabled( b );
		
        refreshButton.setEnabled( b );
	
        addButton.setEnabled( b );
    }
	
    /**
     * Unlike enableEditing, this leaves delete alone and enables save only when connected and the
     * model holds changes.
     */
    private void enableConnected (boolean b) {
        table.setEnabled (b);
	
        if (b && model.hasChanged()) saveButton.setEnabled( b );
        else saveButton.setEnabled( false );
		
        refreshButton.setEnabled (b);
		
        addButton.setEnabled (b);
    }

    /**
     * Walks every model row, including rows the filter hides, and acts on the edit status in slot
     * 12: codes 1 and 2 become inserted tasks, code 3 removes the task, and any other code is
     * skipped.
     */
    public void putAnyUnsavedDataIntoModel() throws ConsoleException, DataModelException, IncompleteDataException {
        ArrayList taskData = model.data;
        int len = taskData.size();
        Object[] obj  = null;
        Task task = null;
	    
        for(int index = 0; index < len; index++) {
            obj = (Object[]) taskData.get(index);		    
            switch (((Integer) obj[12]).intValue() ) {
                case 1:
                    task = setupTask(obj);
                    // Status 1 rows are inserted with client edit status 1; status 2 rows are
                    // inserted without setting it.
                    task.setClientEditStatus(1);
                    dataModel.insertTask(task, true);
                    break;
                case 2:
                    task = setupTask(obj);
                    dataModel.insertTask(task, true);
                    break;
                case 3:
                    // A removal needs the saved task id; a row with no id in slot 13 is skipped.
                    Integer id = (Integer) obj[13];
                    if (id != null) {
                        //find the repositoryinstanceID based on its string
                        RepositoryInstanceID tempRepositoryID = RepositoryInstanceID.getInstance((String)obj[1]);
                        // The row stores the repository as text, so it is matched back to the data
                        // model's repository id before the node id and task are built.
                        RepositoryInstanceID repositoryID = dataModel.getRepositoryInstanceIDMatchingPersistence(tempRepositoryID);
                        NodeID nodeID = NodeID.getInstance(repositoryID, (String)obj[2]);
                        task = new Task(nodeID, id);
                        // A JVM-specific id of 0 in slot 15 means none, so it is only set when
                        // non-zero.
                        int existingJVMID = ((Integer)obj[15]).intValue();
                        if (existingJVMID != 0) {
                            task.setJVMSpecificID(existingJVMID);
                        }
                        dataModel.removeTask(task, true);
                    }
                    break;
            }
        }
    }


    /**
     * Commits any open time edit first, then does nothing unless the model reports changes.
     * Validation errors and data-model failures become a warning dialog, while a ConsoleException
     * from setupTask propagates and skips the reset of the changed flag.
     */
    void saveEdits () throws ConsoleException, DataModelException, IncompleteDataException{
	    
        timeEditor.stopCellEditing();

        if (model.hasChanged()) {
			
            enableEditing(false);
			
            try {
                // Rows must be pushed into the data model before getTasksToSave, so the collected
                // tasks include these inserts and removals.
                putAnyUnsavedDataIntoModel();
				Collection eObjects = dataModel.getTasksToSave();
				
	            dataModel.taskEditingOver();

                client.saveEditableObjects(eObjects);
			
                model.dataSaved ();
	            dataModel.taskEditingOver();

            } catch (DataModelException ide) {
                // After a dialog the method goes on to the finally block and then clears the
                // changed flag.
                JOptionPane.showMessageDialog(myPanel, ide.getMessage(), text.getString("Unable to save tasks"), JOptionPane.WARNING_MESSAGE);
            } catch (IncompleteDataException ide) {
                JOptionPane.showMessageDialog(myPanel, ide.getMessage(), text.getString("Unable to save tasks"), JOptionPane.WARNING_MESSAGE);
            } finally {
                // Editing is ended and the controls re-enabled whether or not saving succeeded; a
                // failure of taskEditingOver here still re-enables them before it propagates.
                try {
	                dataModel.taskEditingOver();
                } catch(DataModelException e) {
                    throw e;
                } finally {
                    enableEditing(true);
                    deleteButton.setEnabled (false);
                }
            }
            model.setChanged (false);
		
        }
    }

	
    /**
     * Checks a row's cells in column order and builds a Task from them, throwing
     * IncompleteDataException with a user-facing message on the first missing or invalid value.
     * Repository and node text are matched to data-model ids, the action text sets command 1 or 0,
     * and start date and time are combined to the minute. Rows not marked one-off also need an end
     * date and time, a unit and a non-zero increment.
     */
    private Task setupTask(Object[] obj) throws ConsoleException, IncompleteDataException, DataModelException {
        Integer taskID = (Integer)obj[13];
        //have to use the tricky matching here to allow for renames
        RepositoryInstanceID tempsID = RepositoryInstanceID.getInstance ((String)obj[1]);
        RepositoryInstanceID rID = dataModel.getRepositoryInstanceIDMatchingPersistence (tempsID);

        // A repository text that matches no known repository, or an empty one, is reported as
        // incomplete.
        if (rID == null || ((String)obj[1]).length() < 1) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

        NodeID nID = NodeID.getInstance(rID, (String)obj[2]);
        if (nID == null || ((String)obj[2]).length() < 1) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

        Task task = new Task(nID, taskID);
        String command = (String)obj[3];
        // Compares with the literal words "Pause" and "Resume"; any other text, such as an empty
        // action cell, counts as incomplete.
        if (command.equals ("Pause")) {
            task.setCommand(1);
        } 
        else if (command.equals ("Resume")) {
            task.setCommand(0);
        } else {
            throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));
        }

        // Times are parsed as two-digit hour and minute separated by a colon, the format the time
        // combo produces.
        SimpleDateFormat df = new SimpleDateFormat("kk:mm");
        Date temp;
        Date startDate = null;
        Date endDate = null;
        String timeStr;
        GregorianCalendar tstartDate = new GregorianCalendar();
        GregorianCalendar startTime = new GregorianCalendar();
        GregorianCalendar combined = new GregorianCalendar();

        Boolean isOneoff = null;

        if (obj[4] == null) 
            throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

        int increment = 0;
        Date tempDate;
        DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        
        try {
            Object o = obj[4];

            // The start date cell may hold typed text, parsed as dd-MMM-yyyy, or a Date object;
            // both end up in tempDate.
            if (o instanceof String) {
                String strStartDate = (String)o;
                tempDate =  format.parse(strStartDate);
	        }
            else {
                tempDate = (Date)o;

            }
            tstartDate.setTime(tempDate);
            format.format(tempDate);
            
            // Rejects dates outside the range senseCheckDate allows, even when the text parsed
            // correctly.
            senseCheckDate(tempDate);

        }  catch (ParseException e) {
            throw new IncompleteDataException("Please enter the start date in the format dd-MMM-yyyy");
        }          
        temp = null;
        timeStr = (String)obj[5];
        
        if (timeStr == null || timeStr.length() == 0) {
            throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));
        }

        try {
            temp = df.parse(timeStr);
            startTime.setTime(temp);
        } catch (ParseException pe) {
            String msg = MessageFormat.format(text.getString("Cannot parse time {0}"), new Object[] {timeStr});
            throw new ConsoleException( msg, pe);
        }

        // Takes year, month and day from the date and hour and minute from the time, so a date
        // cell for the 3rd of a month with time "14:30" gives that day at 14:30:00.000 once
        // seconds and milliseconds are zeroed below.
        combined.set(tstartDate.get(GregorianCalendar.YEAR), tstartDate.get(GregorianCalendar.MONTH), tstartDate.get(GregorianCalendar.DATE), startTime.get(GregorianCalendar.HOUR_OF_DAY), startTime.get(GregorianCalendar.MINUTE));
        combined.set(GregorianCalendar.SECOND, 0);
        combined.set(GregorianCalendar.MILLISECOND, 0);

        task.setStartDate(combined.getTime());

        // The one-off cell must hold a Boolean; a true value skips all end-date and repeat checks.
        isOneoff = (Boolean)obj[6];
        task.setIsOneOff(isOneoff);
        if (!isOneoff.booleanValue()) {
            GregorianCalendar tendDate = new GregorianCalendar();
            GregorianCalendar endTime = new GregorianCalendar();
            GregorianCalendar endcombined = new GregorianCalendar();

            // The end date cell is read only as dd-MMM-yyyy text.
            if (obj[7] == null) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

            try {
                tempDate =  format.parse((String)obj[7]);
                tendDate.setTime(tempDate);
                senseCheckDate(tempDate);

            }  catch ( ParseException e ) {
                throw new IncompleteDataException("Please enter the end date in the format dd-MMM-yyyy");
            }          

            temp = null;
            timeStr= (String)obj[8];
        
            if (timeStr == null || timeStr.length() == 0) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

            try {
                temp = df.parse(timeStr);
                endTime.setTime(temp);
            } catch (ParseException pe) {
                String msg = MessageFormat.format(text.getString("Cannot parse time {0}"), new Object[] {timeStr});
                throw new ConsoleException(msg, pe);
            }

            // Built from the end date and end time in the same way as the start.
            endcombined.set(tendDate.get(GregorianCalendar.YEAR), tendDate.get(GregorianCalendar.MONTH), tendDate.get(GregorianCalendar.DATE), endTime.get(GregorianCalendar.HOUR_OF_DAY), endTime.get(GregorianCalendar.MINUTE));
            task. setEndDate(endcombined.getTime());

            try {
                Object oIncrement = obj[10];
                increment = ((Integer)oIncrement).intValue();
            }
            catch (NumberFormatException nfe) {
                throw new IncompleteDataException(text.getString("Please enter a valid number for the increment"));
            }

            if (obj[10] == null || obj[9] == null || increment == 0) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));		 

            // A unit number of 0 is rejected; the unit combo only offers numbers 1 to 5.
            if (((UnitObject)obj[9]).getNumber() == 0) throw new IncompleteDataException(text.getString("Some required columns have not been filled in"));

            UnitObject unit = (UnitObject)obj[9];
            task.setScheduleUnit(unit.getNumber());

            // Checked only for repeating tasks, after both dates are set on the task.
            if (task.getStartDate().after(task.getEndDate())) {
                throw new IncompleteDataException(text.getString("The start date is after the end date"));
            }

        }
        // Carries over the JVM-specific id in slot 15 when it is non-zero.
        int existingJVMID = ((Integer)obj[15]).intValue();
        if (existingJVMID != 0) {
            task.setJVMSpecificID(existingJVMID);
        }

        return task;	
    }

    /**
     * Parses the fixed earliest and latest allowed dates with the same dd-MMM-yyyy pattern on each
     * call and throws IncompleteDataException for a date before the first or after the second.
     */
    private void senseCheckDate(Date tempDate) throws ParseException, IncompleteDataException {
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        
        Date earliest = df.parse("01-Jan-1970");
        Date latest = df.parse("31-Dec-2039");
        if ((tempDate.before(earliest)) || (tempDate.after(latest))) throw new IncompleteDataException("Please enter a valid date in the format dd-MMM-yyyy");
    }
	    
    /**
     * Removes the selected filter row, cancels any open edit instead of committing it, and marks
     * the model changed so save has something to do.
     */
    void deleteSelectedRow() {
        int col;
        int i = table.getSelectedRow();
	    
        // getSelectedRow returns -1 with no selection, so nothing happens then.
        if (i > -1) {
            filter.removeRow(i);
            filter.getRowCount();
            col = table.getEditingColumn();
		
            if (col > -1 && table.getCellEditor() != null) table.getCellEditor().cancelCellEditing();
		    
            // The changed flag makes enableConnected and saveEdits treat the deletion as unsaved
            // work until the next save.
            model.setChanged (true);
            filter.fireTableDataChanged(); 
        }
    }
		

    /**
     * Adds 288 entries, one every five minutes across 24 hours, each zero-padded to two digits;
     * for example hour 7 and minute 5 give "07:05", and the last entry is "23:55".
     */
    private void setupTimeCombo() {
        String text;
        for (int hour = 0; hour < 24; hour++) {
            for (int minute = 0; minute < 60; minute += 5) {
                // The four branches pad hour and minute independently; hour 12 with minute 0 gives
                // "12:00".
                if (hour < 10  ) 
                    if (minute < 10 )text = "0" + Integer.toString(hour) + ":0" + Integer.toString(minute);
                    else text = "0" + Integer.toString(hour) + ":" + Integer.toString(minute);
                else
                    if (minute < 10 )text = Integer.toString(hour) + ":0" + Integer.toString(minute);
                    else text = Integer.toString(hour) + ":" + Integer.toString(minute);
                timeCombo.addItem(text); 
		    
            }
        }
    }
    /**
     * Offers UnitObject numbers 1 to 5, so every choice passes the non-zero unit check in
     * setupTask.
     */
    private void setupUnitCombo() {
        UnitObject u = new UnitObject(1); 
        unitCombo.addItem(u);
        u = new UnitObject(2); 
        unitCombo.addItem(u);
        u = new UnitObject(3); 
        unitCombo.addItem(u);
        u = new UnitObject(4); 
        unitCombo.addItem(u);
        u = new UnitObject(5); 
        unitCombo.addItem(u);
    }
		


    /**
     * Resets the time editor to its first entry, "00:00", before adding a blank row through the
     * filter and marking the model changed.
     */
    void addEmptyRow() {
        model.getRowCount();
        timeCombo.setSelectedIndex(0);
        filter.addEmptyRow();
        model.setChanged (true);
        filter.fireTableDataChanged();  // inform the jTable that it needs to increase the size of its rows
		
        // When the repository combo is empty and the console tree has a server selected, reapplies
        // the server filter so the combos are refilled for the new row. The tree selection is read
        // from the console here instead of from the field.
        if (repositoryCombo.getItemCount() == 0) {
            Object selectedModel = console.getTreeController().getSelectedModel();
		    
            if (selectedModel instanceof ServerModel) {
                ServerID selectedServerID = ((ServerModel) selectedModel).getServerInfo().getServerID();
                try {
                    filterByServer(selectedServerID);
                }
	            catch (DataModelException e) {
                        console.showException(e);
	    	    }
                catch (ConsoleException ce) {
                    console.showException(ce);
                }
            }
        }
    }

    public String getTitle () {
	return text.getString("Tasks");
    } 

    /**
     * Rebuilds both combo editors from the full repository and node lists, each still narrowed by
     * the tree selection and EditTasks.
     */
    public void repositoryInstanceEdited (RepositoryInstanceEditedEvent e) {	
        try {
            Collection repositories = dataModel.getRepositories();
            Collection nodes = dataModel.getNodes();
		
            setRepositoryEditSelections(repositories);
            setNodeEditSelections(nodes);
        }
        catch (DataModelException re) {
            console.showException(new ConsoleException("ScheduleView.repositoryInstanceEdited", re));
        }
        catch (ConsoleException ce) {
            console.showException (ce);
        }
    }
}
