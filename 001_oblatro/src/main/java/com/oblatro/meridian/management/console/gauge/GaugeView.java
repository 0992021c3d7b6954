/*
 * Shows the depth gauges of the repositories the user may view in an editable Swing table and
 * turns row edits into insert and remove calls on the client data model. getPanel() builds the
 * table over a TableModelImpl wrapped by a TableFilter, and tree selections narrow both the
 * visible rows and the repository and node choices offered in two shared combo boxes. Edits build
 * up in the table model until saveEdits() converts each row into a GaugeInfo, pushes it into the
 * ClientDataModel and hands the gauges it marks for saving to the Client, while saveCompleted()
 * reduces the transaction statuses to one message. The last tree selection in selectedModel is
 * shared state read by every treeViewAllows check, and getPanel() must run before any method that
 * touches the table, buttons, filter or column editors.
 */
package com.oblatro.meridian.management.console.gauge;

import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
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
import com.oblatro.meridian.management.datamodel.RepositoryRepresentation;
import com.oblatro.meridian.management.event.GaugeEditedEvent;
import com.oblatro.meridian.management.event.GaugeEditedListener;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedListener;
import com.oblatro.meridian.management.jaas.GaugePermission;
import com.oblatro.meridian.util.IncompleteDataException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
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
 * Receives tree selection, repository edit and gauge edit events; each handler reloads data or
 * combo contents and shows failures in the console rather than throwing them back to the event
 * source.
 */
public class GaugeView extends ConsolePane implements TreeControllerListener,
                                                RepositoryInstanceEditedListener,
                                                GaugeEditedListener {

    public static final String            _revision = "$Id: GaugeView.java,v 1.12 2009-03-24 14:50:03 devuser Exp $";

    private static Logger      logger     = Logger.getLogger(GaugeView.class
                                                  .getName());

    /**
     * Every user-visible string is looked up in the consoleText bundle using its English text as
     * the key, so a missing key fails at lookup time with a MissingResourceException.
     */
    private static ResourceBundle text = ResourceBundle
                                           .getBundle("consoleText");

    /**
     * Root of the breadcrumb label above the table; tree selections append " > " followed by the
     * server, repository and node names.
     */
    private String            baseString             = text.getString("Meridian");

    /**
     * Client used by refreshGauges() to reload gauges and by saveEdits() to send the collected
     * gauges for saving.
     */
    private Client persist;
    Console console;

    private ClientDataModel dataModel;

    private AlertModel                myAlertModel;
    private TableModelImpl            model;

    /**
     * Last model chosen in the console tree; the treeViewAllows checks read it, so it has to be
     * updated before combo contents are rebuilt.
     */
    private Object                  selectedModel;

    /**
     * Replaced by a synchronized wrapper in the constructor.
     */
    private Collection               nodeAlerts             = new ArrayList();

    /**
     * Filtering view over model; the JTable reads from this, so table row indexes are filter rows,
     * not model rows.
     */
    TableFilter                     filter;
    
    private boolean modelChanged = false;

    /**
     * Editors for the node column (2) and the repository column (1), recreated each time the node
     * or repository choices are rebuilt; both stay null until setNodeEditSelections and
     * setRepositoryEditSelections first run.
     */
    DefaultCellEditor nodeComboEditor;

    private DefaultCellEditor repositoryComboEditor;

    private JPanel            myPanel                = null;

    JTable table;
    private JLabel treeContextLabel;

    JButton                 addButton;
    JButton                 deleteButton;
    JButton                 saveButton;
    JButton                 refreshButton;

    /**
     * Single combo instances shared by the column editors and by the filter and selection helpers,
     * so refilling one changes what the editor offers in every row.
     */
    JComboBox   repositoryCombo = new JComboBox();
    JComboBox   nodeCombo       = new JComboBox();

    /**
     * Registers for repository and gauge edits before any UI exists; the handlers touch the table
     * and combo editors, so they assume getPanel() has already been called.
     */
    public GaugeView(Console console, ClientDataModel cModel, Client persist) {
        this.console = console;
        // Adds a GaugePermission built without a repository or action to the permissions this pane
        // inherits as necessaryPermissions.
        necessaryPermissions.add(new GaugePermission());
        nodeAlerts = Collections.synchronizedList((ArrayList) nodeAlerts);
        dataModel = cModel;
        this.persist = persist;

        // Register as a repository edited listener
        dataModel.addRepositoryEditedListener(this);

        // Register as a reveiver of gauge edited events
        dataModel.addGaugeEditedListener(this);

        /*
         * We need to update the list of nodes when there is a user initiated
         * repositoryCombo change
         */
        repositoryCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Selecting a repository, whether by the user or through setSelectedIndex or the
                // first addItem into an emptied combo, fires this listener, which narrows the node
                // combo to that repository's nodes.
                limitNodeComboItems((String) repositoryCombo.getSelectedItem());

            }
        });        

    }

    @Override
    public void updateDisplayForPermissions() {
        try {
            Iterator iter = dataModel.getRepositories().iterator();
            RepositoryInstanceID id;
            while(iter.hasNext()) {
                id = (RepositoryInstanceID)iter.next();
                if (userCanDo(
                        new GaugePermission(id, "EditGauges"))) {
                    enableEditing(true);
                    return;
                }
            }
        } catch (DataModelException de) {
            enableEditing(false);
        }
    }

    public String getTitle() {
        return text.getString("Gauges");
    }

    public void alertReceived() {
        // Refilter and repaint the alert cells of every row

        filter.filter(false);
        for (int i = 0; i < filter.getRowCount(); i++) {
            filter.fireTableCellUpdated(i, 0);
            filter.fireTableCellUpdated(i, 1);
        }
    }

    /**
     * Walks every row of the unfiltered model and turns it into a data model call keyed by the
     * Integer code in element 6: codes 1 and 2 insert, 3 removes, and any other code is skipped.
     * The elements read are 1 repository name, 2 node name, 3 low threshold, 4 high threshold, 7
     * gauge id and 9 JVM-specific id. A thrown IncompleteDataException stops the walk, so earlier
     * rows are already in the data model and dataSaved() is not reached.
     */
    public void putAnyUnsavedDataIntoModel() throws ConsoleException,
                                            DataModelException,
                                            IncompleteDataException {
        ArrayList gaugeData = model.data;
        GaugeInfo gInfo = null;
        for (int index = 0; index < gaugeData.size(); index++) {
            Object obj[] = (Object[]) gaugeData.get(index);
            switch (((Integer) obj[6]).intValue()) {
                case 1:
                    // An empty repository or node name rejects the whole save with a localized
                    // message.
                    if (((String) obj[1]).length() < 1 ||
                        ((String) obj[2]).length() < 1)
                        throw new IncompleteDataException(
                                        text
                                                        .getString("Both repository name and node name are needed"));

                    {

                        // The row holds the repository only as text, so an ID is rebuilt from it
                        // and then swapped for the data model's ID with the same persistence
                        // identity; when no such ID exists the row is skipped without an error.
                        RepositoryInstanceID tempRepositoryID = RepositoryInstanceID
                                        .getInstance((String) obj[1]);

                        // Find a repository instance ID with matching
                        // persistence id
                        RepositoryInstanceID repositoryID = dataModel
                                        .getRepositoryInstanceIDMatchingPersistence(tempRepositoryID);
                        // get node id from node name
                        String nameObj = (String) obj[2];
                        if (repositoryID != null && nameObj != null &&
                            nameObj.length() > 0) {

                            NodeID nodeID = NodeID.getInstance(repositoryID,
                                            (String) obj[2]);

                            // ok now create a new gauge
                            Integer id = (Integer) obj[7];

                            // Case 1 passes the row's own id from element 7, whatever it holds;
                            // case 2 below passes null instead.
                            gInfo = new GaugeInfo(nodeID, "Depth", id);

                            gInfo.setHighThreshold((Integer) obj[4]);
                            gInfo.setLowThreshold((Integer) obj[3]);

                            // Thresholds must be strictly increasing: low 5 with high 10 passes,
                            // while low 10 with high 10 throws.
                            if (gInfo.getLowThreshold().intValue() >= gInfo
                                            .getHighThreshold().intValue())
                                throw new IncompleteDataException(
                                                text
                                                                .getString("Gauge high threshold must be higher than gauge low threshold"));

                            // A zero in element 9 means no JVM-specific id is copied onto the
                            // gauge.
                            int existingJVMID = ((Integer) obj[9])
                                            .intValue();

                            if (existingJVMID != 0)
                                gInfo.setJVMSpecificID(existingJVMID);

                            // make the call
                            dataModel.insertGauge(gInfo, true);

                        }

                    }

                    break;
                case 2:
                    // The user is trying to possibly change the details of a
                    // gauge that is already on the server.
                    // If already there and the user wants to change repository
                    // and node that is also OK
                    // If already there and the user is just changing the
                    // thresholds then that is also OK.

                    if (((String) obj[1]).length() < 1 ||
                        ((String) obj[2]).length() < 1)
                        throw new IncompleteDataException(
                                        text
                                                        .getString("Both repository name and node name are needed"));

                    {
                        RepositoryInstanceID tempRepositoryID = RepositoryInstanceID
                                        .getInstance((String) obj[1]);

                        // Find a repository instance ID with matching
                        // persistence id
                        RepositoryInstanceID repositoryID = dataModel
                                        .getRepositoryInstanceIDMatchingPersistence(tempRepositoryID);

                        // get node id from node name
                        String nameObj = (String) obj[2];
                        if (repositoryID != null && nameObj != null &&
                            nameObj.length() > 0) {

                            // Unlike case 1, the gauge is built without an id, so insertGauge
                            // receives only the node, the thresholds and any JVM-specific id from
                            // this row.
                            NodeID nodeID = NodeID.getInstance(repositoryID,
                                            nameObj);

                            // create the gauge without an id
                            gInfo = new GaugeInfo(nodeID, "Depth",
                                            null);

                            gInfo.setHighThreshold((Integer) obj[4]);
                            gInfo.setLowThreshold((Integer) obj[3]);

                            if (gInfo.getLowThreshold().intValue() >= gInfo
                                            .getHighThreshold().intValue())
                                throw new IncompleteDataException(
                                                text
                                                                .getString("Gauge high threshold must be higher than gauge low threshold"));

                            int existingJVMID = ((Integer) obj[9])
                                            .intValue();

                            if (existingJVMID != 0)
                                gInfo.setJVMSpecificID(existingJVMID);

                            // make the call
                            dataModel.insertGauge(gInfo, true);

                        }

                    }

                    break;

                case 3:
                    Integer id = (Integer) obj[7];

                    // Only rows that have an id can be removed; a gauge
                    // without one has not been saved yet.

                    if (id != null) {
                        RepositoryInstanceID tempRepositoryInstanceID = RepositoryInstanceID
                                        .getInstance((String) obj[1]);

                        // Find a repository instance ID with matching
                        // persistence id
                        RepositoryInstanceID repositoryInstanceID = dataModel
                                        .getRepositoryInstanceIDMatchingPersistence(tempRepositoryInstanceID);

                        NodeID nodeID = NodeID.getInstance(
                                        repositoryInstanceID,
                                        (String) obj[2]);

                        // The removed gauge carries the stored id from element 7 together with the
                        // row's thresholds and JVM-specific id, the same fields the insert cases
                        // fill.
                        gInfo = new GaugeInfo(nodeID, "Depth", id);

                        gInfo.setHighThreshold((Integer) obj[4]);
                        gInfo.setLowThreshold((Integer) obj[3]);

                        int existingJVMID = ((Integer) obj[9]).intValue();

                        if (existingJVMID != 0)
                            gInfo.setJVMSpecificID(existingJVMID);

                        dataModel.removeGauge(gInfo, true);

                    }

            }
        }

        // Reset the model.

        model.dataSaved();

    }

    public void setAlertModel(AlertModel aModel) {
        myAlertModel = aModel;
    }

    public Integer getType() {
        return new Integer(1);

    }

    /**
     * Any gauge edit reported by the data model triggers a full table reload (refreshAll true);
     * failures are shown in the console instead of reaching the event source.
     */
    public void gaugeEdited(GaugeEditedEvent ge) {

        try {
            refreshGauges(true);
        } catch (DataModelException de) {
            console.showException(new ConsoleException(
                            "GaugeView.gaugeEdited", de));
        } catch (ConsoleException ce) {
            console.showException(ce);
        }

    }

    public void treeSelectionChanged(TreeControllerEvent e) {
        // The selection is stored first because the filterBy calls rebuild the combos through
        // treeViewAllowsNode and treeViewAllowsRepository, which read selectedModel.
        selectedModel = e.getSelectedModel();

        try {

            if (selectedModel instanceof ServerModel) {
                ServerID  selectedServerID = ((ServerModel) selectedModel).getServerInfo().getServerID();

                filterByServer(selectedServerID);
                // For a server selection the connected controls stay usable only when the server's
                // state is 0 or 2; any other state disables the table, save, refresh and add
                // buttons, but not delete.
                if (((ServerModel) selectedModel).getServerInfo().getState() == 0 ||
                    ((ServerModel) selectedModel).getServerInfo().getState() == 2) {

                    enableConnected(true);
                }
                else {
                    enableConnected(false);
                }
                treeContextLabel.setText(baseString + " > " + selectedServerID.toString());

            }
            else if (selectedModel instanceof RepositoryInstanceModel) {

                RepositoryInstanceID  selectedRepositoryID = ((RepositoryInstanceModel) selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID();
                filterByRepository(selectedRepositoryID);
                enableConnected(true);
                // Example: repository R on server S gives the label text baseString + " > S > R".
                treeContextLabel.setText(baseString + " > " + selectedRepositoryID.getServerID().toString() + " > " +
                                selectedRepositoryID.getRepositoryInstanceName());

            }
            else if (selectedModel instanceof NodeModel) {
                NodeID selectedNodeID = ((NodeModel) selectedModel).getNodeInfo().getNodeID();
                filterByNode(selectedNodeID);
                enableConnected(true);

                treeContextLabel.setText(baseString + " > " + selectedNodeID.getServerID().toString() + " > " +
                                selectedNodeID.getRepositoryInstanceID().getRepositoryInstanceName() + " > " + selectedNodeID.getNodeName());
            }
            else {
                // Any other selection, including null, shows all rows, disables the connected
                // controls and resets the label to baseString.
                filterAll();
                enableConnected(false);
                treeContextLabel.setText(baseString);
            }        }

        catch (ConsoleException ce) {
            console.showException(ce);
        }
    }

    public void setOptions(boolean read, boolean write, ServerID id) {
    }

    /**
     * Does the same work as repositoryInstanceEdited: rebuilds both combo editors from the data
     * model's current repositories and nodes.
     */
    public void serverEdited(RepositoryInstanceEditedEvent e) {

        try {

            Collection servers = dataModel.getRepositories();
            Collection nodes  = dataModel.getNodes();
            setRepositoryEditSelections(servers);
            setNodeEditSelections(nodes);
        } catch (DataModelException re) {
            console.showException(new ConsoleException(
                            "GaugeView.serverEdited", re));
        } catch (ConsoleException ce) {
            console.showException(ce);
        }

    }

    /*
     * Refills the repositoryCombo combobox with the editable
     * repositories that pass the tree view's server check
     */
    private void unLimitServerComboItems()
                    throws ConsoleException,
                                   DataModelException {

        repositoryCombo.removeAllItems();
        RepositoryInstanceID rID;

        Collection repositories = dataModel.getRepositories();

        if (repositories != null) {
            Iterator iter = repositories.iterator();
            while (iter.hasNext()) {
                rID = (RepositoryInstanceID) iter.next();

                if (treeViewAllowsServer(rID.toString()) &&
                        userCanDo(
                                new GaugePermission(rID, "EditGauges")))
                    repositoryCombo.addItem(rID.toString());
            }
        }
    }

    /**
     * Refills the repository choices with each repository that matches the tree selection and
     * grants EditGauges; the first addItem into the emptied combo selects that entry and so fires
     * the listener that refills the node combo.
     */
    private void unLimitRepositoryComboItems()
                    throws ConsoleException,
                                   DataModelException {

        repositoryCombo.removeAllItems();
        RepositoryInstanceID rID;

        Collection repositories = dataModel.getRepositories();

        if (repositories != null) {
            Iterator iter = repositories.iterator();
            while (iter.hasNext()) {
                rID = (RepositoryInstanceID) iter.next();

                if (treeViewAllowsRepository(rID) &&
                        userCanDo(
                                new GaugePermission(rID, "EditGauges")))
                    repositoryCombo.addItem(rID.toString());
            }
        }
    }

    /**
     * A node is offered only after three checks in turn: the tree selection, the console's
     * nodeAllowsGauge, and EditGauges on the node's repository.
     */
    private void unLimitNodeComboItems() throws ConsoleException, DataModelException {
        nodeCombo.removeAllItems();
        NodeID nID;

        Collection nodes = dataModel.getNodes();

        if (nodes != null) {
            Iterator iter = nodes.iterator();
            while (iter.hasNext()) {
                nID = (NodeID) iter.next();

                if (treeViewAllowsNode(nID)) {
                    if (nodeAllowsGauge(nID)) {
                        if (userCanDo(
                                new GaugePermission(
                                        nID.getRepositoryInstanceID(),
                                        "EditGauges"))) {
                            nodeCombo.addItem(nID.getNodeName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates the per-node decision to the console; a ConsoleException from it propagates to the
     * caller.
     */
    private boolean nodeAllowsGauge(NodeID nID)
                    throws ConsoleException {

        boolean returnVal = false;

        returnVal = console.nodeAllowsGauge(nID);

        return returnVal;
    }

    /**
     * Narrows the node choices to one repository's nodes; a null or empty name, as seen while the
     * repository combo is being emptied, leaves the node combo untouched. Errors are shown in the
     * console and leave the combo filled only as far as the loop got.
     */
    void limitNodeComboItems(String strRepositoryID) {
        if (strRepositoryID != null && strRepositoryID.length() != 0) {
            nodeCombo.removeAllItems();
            RepositoryInstanceID rID = RepositoryInstanceID
                            .getInstance(strRepositoryID);
            try {
                Collection nodes = dataModel.getNodes(rID);
                if (nodes != null) {
                    Iterator iterNodes = nodes.iterator();
                    while (iterNodes.hasNext()) {
                        NodeID temp = (NodeID) iterNodes.next();
                        if (treeViewAllowsNode(temp)) {
                            if (nodeAllowsGauge(temp)) {
                                if (userCanDo(
                                        new GaugePermission(
                                                temp.getRepositoryInstanceID(),
                                                "EditGauges")))
                                    nodeCombo.addItem(temp.getNodeName());
                            }
                        }
                    }
                }
            }

            catch (DataModelException de) {
                console.showException(new ConsoleException(
                                "GaugeView.limitNodeComboItems", de));
            } catch (ConsoleException e) {
                console.showException(e);
            }
        }
    }

    /**
     * Refresh button path: cancels open combo edits so no pending value is written back, then asks
     * the client to reload gauges and clears the save flag. Both combo editors must already exist,
     * which the first setRepositoryEditSelections and setNodeEditSelections calls ensure.
     */
    public void refreshGauges() {

        // Cancel any edits that may be happening

        nodeComboEditor.cancelCellEditing();
        repositoryComboEditor.cancelCellEditing();

        persist.refreshGauges();

        setDataNeedsSaving(false);

        deleteButton.setEnabled(false);

    }

    /**
     * Empties the data model's gauges, then reloads the table from it, so the rows disappear
     * through the normal refresh path.
     */
    public void clearAllGauges() {
        try {
            dataModel.clearAllGauges();
            refreshGauges(true);
        }

        catch (DataModelException de) {
            console.showException(new ConsoleException(
                            "GaugeView.clearAllGauges", de));
        } catch (ConsoleException ce) {
            console.showException(ce);
        }

    }

    /**
     * Collects gauges from each repository the user may view (ViewGauges), not only from editable
     * ones. With refreshAll false the current rows are kept and the collected gauges are appended
     * after them.
     */
    public void refreshGauges(boolean refreshAll)
                    throws DataModelException,
                                   ConsoleException {

        stopEditing();
        int index = 0;

        Collection gauges = new ArrayList();

        Iterator iterRepositories = dataModel.getRepositories()
                        .iterator();

        while (iterRepositories.hasNext()) {
            RepositoryInstanceID id = (RepositoryInstanceID) iterRepositories
                            .next();
            if (userCanDo(new GaugePermission(id, "ViewGauges"))) {
                Collection tempcol = dataModel.getGauges(id);

                gauges.addAll(tempcol);
            }
        }

        // Remove current table rows

        if (refreshAll) {
            // Removing from the last row down keeps the remaining indexes valid; with 3 rows it
            // removes row 2, then 1, then 0.
            for (int row = model.getRowCount() - 1; row >= 0; row--) {
                model.removeRow(row);

            }
        }

        // Add new ones

        Iterator iter = gauges.iterator();

        while (iter.hasNext()) {
            model.addGauge((GaugeInfo) iter.next());
        }
        // The combo editors are rebuilt after every reload so that new repositories or nodes
        // become selectable.
        setRepositoryEditSelections(dataModel.getRepositories());
        setNodeEditSelections(dataModel.getNodes());

        filter.filter(true);
        model.fireTableDataChanged();
        
        // Reapplies the server-state rule last, because the reload path does not otherwise disable
        // controls for a selected server whose state is neither 0 nor 2.
        if (selectedModel instanceof ServerModel) {
            if (((ServerModel) selectedModel).getServerInfo().getState() != 0 &&
                ((ServerModel) selectedModel).getServerInfo().getState() != 2) {
                enableConnected(false);
            }
        }   
        
    }

    public void setDataNeedsSaving(boolean needsSaving) {
        // Keeps the save button in step with the pane's needs-saving flag.
        super.setDataNeedsSaving(needsSaving);
        saveButton.setEnabled(needsSaving);
    }

    public void filterByServer(ServerID sID)
                    throws ConsoleException {

        // Filter mode 2 keeps the rows of one server; the combos are rebuilt with nothing
        // preselected.
        filter.setFilter(
                2,
                sID.toString(),
                null,
                null);

        setupComboBoxes(null, null);
    }

    public void filterByRepository(RepositoryInstanceID rID)
                    throws ConsoleException {

        // Mode 3 filters on the server and repository strings.
        filter.setFilter(
                3,
                rID.getServerID().toString(),
                rID.toString(),
                null);

        // We may not be able to edit the contents of the cell,
        // but we may want to be able to delete it.

        if (userCanDo(new GaugePermission(rID, "EditGauges"))) {
            setupComboBoxes(rID, null);
        }
    }

    public void filterByNode(NodeID nID)
                    throws ConsoleException {

        // Mode 1 matches server, repository and node name; with EditGauges the combos are rebuilt
        // and preselected to this repository and node.
        filter.setFilter(
                1,
                nID.getServerID().toString(),
                nID.getRepositoryInstanceID().toString(),
                nID.getNodeName());

        if (userCanDo(
                new GaugePermission(
                        nID.getRepositoryInstanceID(),
                        "EditGauges"))) {
            setupComboBoxes(
                    nID.getRepositoryInstanceID(),
                    nID.getNodeName());
        }

    }

    public void filterAll() throws ConsoleException {

        // Mode 0 with no keys shows every row.
        filter.setFilter(0, null, null, null);

        setupComboBoxes(null, null);
    }

    /**
     * Rebuilds nodes first, then repositories; selecting the repository afterwards fires the
     * combo's action listener, which narrows the node list to that repository before the node name
     * is preselected. A name missing from the rebuilt list leaves the current selection in place.
     */
    private void setupComboBoxes(
                    RepositoryInstanceID repositoryInstanceID,
                    String nodeName) {

        try {
            unLimitNodeComboItems();
            unLimitRepositoryComboItems();
            // setup repositoryCombo
            repositoryCombo.setEnabled(true);
            nodeCombo.setEnabled(true);

            if (repositoryInstanceID != null) {
                setupComboByRepository(repositoryInstanceID);
            }

            if (nodeName != null) {
                setupComboByNode(nodeName);
            }

        }

        catch (DataModelException de) {
            console.showException(new ConsoleException(
                            "GaugeView.clearAllGauges", de));
        } catch (ConsoleException ce) {
            console.showException(ce);
        }

    }

    /**
     * For each repository the data model lists for the server, selects the matching combo entry,
     * so when several match, the last one found stays selected.
     */
    private void setupComboByServer(ServerID serverID) {
        Collection repCol = dataModel
                        .getRepositoriesForMeridianServer(serverID);
        Iterator repInstance = repCol.iterator();

        while (repInstance.hasNext()) {
            RepositoryInstanceID repID = (((RepositoryRepresentation) repInstance
                            .next()).getRepositoryInstanceID());

            for (int index = 0; index < repositoryCombo.getItemCount(); index++) {
                String item = (String) repositoryCombo.getItemAt(index);

                if (item.equals(repID.toString())) {

                    repositoryCombo.setSelectedIndex(index);
                    break;
                }
            }
        }
    }

    /**
     * Compares each combo entry with the ID's string form and selects the first equal one;
     * setSelectedIndex fires the combo's action listener and so refills the node list.
     */
    private void setupComboByRepository(RepositoryInstanceID repositoryInstanceID) {
        for (int index = 0; index < repositoryCombo.getItemCount(); index++) {

            String item = (String) repositoryCombo.getItemAt(index);

            if (item.equals(repositoryInstanceID.toString())) {

                repositoryCombo.setSelectedIndex(index);
                break;
            }
        }

    }

    private void setupComboByNode(String nodeName) {

        for (int index = 0; index < nodeCombo.getItemCount(); index++) {

            String item = (String) nodeCombo.getItemAt(index);

            if (item.equals(nodeName)) {

                nodeCombo.setSelectedIndex(index);
                break;
            }
        }

    }

    /**
     * Because both combos are shared editors, disabling them locks the repository and node cells
     * of whichever row is being edited.
     */
    void makeRowRepositoryAndNodeReadOnly(boolean readOnly) {

        if (readOnly) {
            nodeCombo.setEnabled(false);
            repositoryCombo.setEnabled(false);

        }
        else {
            nodeCombo.setEnabled(true);
            repositoryCombo.setEnabled(true);

        }

    }   

    public Collection getAlerts() {
        // Without an alert model a new empty list is returned.
        if (myAlertModel != null)
            return myAlertModel.getAlerts();
        else
            return new ArrayList();
    }

    /**
     * Builds the panel only on the first call; later calls just clear the save flag and disable
     * delete. Editing starts disabled and stays that way until updateDisplayForPermissions finds a
     * repository granting EditGauges.
     */
    public JPanel getPanel() {

        if (myPanel == null) {
            myPanel = new JPanel();
            myPanel
                            .setLayout(new BorderLayout());

            model = new TableModelImpl();

            filter = new TableFilter(model);

            filter.setParent(this);

            // Create the table

            table = new JTable(filter);

            GaugeAlertRenderer alertRenderer = new GaugeAlertRenderer();

            // Cells whose column class is Boolean are drawn by GaugeAlertRenderer.
            table.setDefaultRenderer(Boolean.class, alertRenderer);

            // Listens to row selection to set up the row's editors
            ListSelectionModel rowSM = table.getSelectionModel();

            // Reacts to the first selected row: with EditGauges on that row's repository the row
            // becomes editable, saved rows get their repository and node locked so only thresholds
            // change, and unsaved rows get a node list for their repository.
            rowSM.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {

                    ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                    if (lsm.isSelectionEmpty()) {
                        deleteButton.setEnabled(false);
                    }
                    else {
                        int selectedRow = lsm.getMinSelectionIndex();

                        RepositoryInstanceID repository = getRepositoryIDAtRow(selectedRow);

                        if (userCanDo(
                                new GaugePermission(repository, "EditGauges")))
                        {
                            makeEntireRowReadOnly(false);

                            // Disable combo box cell editors if row has previously been saved
                            if (filter.rowIsSaved(selectedRow)) {
                                makeRowRepositoryAndNodeReadOnly(true);
                            }
                            else {
                                makeRowRepositoryAndNodeReadOnly(false);

                                // The node edit is cancelled before the shared node combo is
                                // refilled, so a value from the old list is not committed into
                                // this row.
                                nodeComboEditor.cancelCellEditing();

                                setupNodeComboForRow(selectedRow);

                            }

                            int currentRow = table.getSelectedRow();
                            int currentColumn = table.getSelectedColumn();

                            // When the click lands in the repository or node column, editing
                            // starts at once and the drop-down opens, so a single click is enough
                            // to choose.
                            switch (currentColumn) {

                                case 1:

                                    table.editCellAt(currentRow, currentColumn);
                                    repositoryCombo.showPopup();
                                    break;

                                case 2:

                                    table.editCellAt(currentRow, currentColumn);
                                    nodeCombo.showPopup();
                                    break;

                            }
                        }
                        else {
                            // Make row read only
                            makeEntireRowReadOnly(true);
                        }

                    }

                }
            });

            JScrollPane scrollPane = new JScrollPane(table);

            table.setPreferredScrollableViewportSize(new Dimension(300, 70));

            treeContextLabel = new JLabel(baseString);

            myPanel.add(treeContextLabel, BorderLayout.NORTH);
            myPanel.add(scrollPane, BorderLayout.CENTER);

            // Create buttons
            addButton = new JButton(text.getString("Add"));
            deleteButton = new JButton(text.getString("Delete"));
            saveButton = new JButton(text.getString("Save"));
            refreshButton = new JButton(text.getString("Refresh"));

            JPanel buttonPanel = new JPanel();

            buttonPanel
                            .setLayout(new FlowLayout(FlowLayout.RIGHT, 10,
                                            10));

            // Set up column sizes.
            TableColumnModel columnModel = table.getColumnModel();

            // Preferred widths add up to 565 pixels across the five columns (15 + 145 + 145 + 130
            // + 130).
            columnModel.getColumn(0).setPreferredWidth(15); // active
                                                                                            // []

            columnModel.getColumn(1).setPreferredWidth(145); // repository
                                                             // name
            columnModel.getColumn(2).setPreferredWidth(145); // node
                                                             // name

            columnModel.getColumn(3).setPreferredWidth(130); // low
                                                             // value
            columnModel.getColumn(4).setPreferredWidth(130); // high
                                                             // value

            JTextField intField = new JTextField();
      
            intField.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JTextField field = (JTextField) e.getSource();
                    }
                }                
            );

            DefaultCellEditor lowEditor = new DefaultCellEditor(
                            intField);

            // Box to place label

            Box box = new Box(BoxLayout.X_AXIS);

            JLabel lab = new JLabel(text.getString("Please note that only nodes that expose their depth can have gauges"));

            // A minimum size of zero lets the note shrink first when the button row is narrow.
            lab.setMinimumSize(new Dimension(0, 0));
            box.add(lab);

            box.add(Box.createRigidArea(new Dimension(50, 10)));
            box.add(addButton);
            box.add(Box.createRigidArea(new Dimension(10, 10)));
            box.add(deleteButton);
            box.add(Box.createRigidArea(new Dimension(10, 10)));
            box.add(refreshButton);
            box.add(Box.createRigidArea(new Dimension(10, 10)));
            box.add(saveButton);

               buttonPanel.add(box);

            myPanel.add(buttonPanel, BorderLayout.SOUTH);
            // Focus listener for refreshButton, only used to stop editing

            refreshButton.addFocusListener(new FocusAdapter() {
                // Columns above 2 use text editors; stopping rather than cancelling writes the
                // typed threshold into the model as soon as focus moves to the refresh button.
                public void focusGained(FocusEvent evt) {
                    int col = table.getEditingColumn();

                    if (col > 2 && table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();

                    }

                }
            });

            refreshButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        refreshGauges();
                    }
                }
            );

            saveButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // A threshold still being typed is committed first so that saveEdits sees
                        // it; combo edits in columns 1 and 2 are left alone here.
                        int col = table.getEditingColumn();

                           if (col > 2 && table.getCellEditor() != null) {
                            table.getCellEditor().stopCellEditing();

                        }

                        try {
                            saveEdits();
                        } catch (ConsoleException re) {
                            console.showException(re);
                        }

                    }
                }
            );

            deleteButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        int col = table.getEditingColumn();

                                                       // Only text edits are stopped here;
                                                       // deleteSelectedRow then cancels whatever editor is
                                                       // still active before removing the row.
                                                       if (col > 2) {
                            if (table.getCellEditor() != null) {
                                table.getCellEditor().stopCellEditing();

                            }
                        }

                        deleteSelectedRow();

                    }
                }
            );

            addButton.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        addEmptyRow();

                    }
                }
            );

            enableEditing(false);

        }

        setDataNeedsSaving(false);

        deleteButton.setEnabled(false);

        return myPanel;
    }

    /**
     * Empties the node combo and, only if the row has a repository the user can edit, fills it
     * with that repository's nodes that pass the tree and gauge checks, then reselects the row's
     * current node name. Data-model and console errors leave the combo filled only as far as the
     * loop got.
     */
    void setupNodeComboForRow(int row) {
        try {
            RepositoryInstanceID rID = getRepositoryIDAtRow(row);
            nodeCombo.removeAllItems();
            if (rID != null && userCanDo(new GaugePermission(rID, "EditGauges"))) {
                Iterator iter = dataModel.getNodes(rID).iterator();
                NodeID nID;

                String node = (String) filter.getValueAt(row, 2);
                while (iter.hasNext()) {
                    nID = (NodeID) iter.next();
                    
                    if (treeViewAllowsNode(nID)) {
                        if (nodeAllowsGauge(nID)) {
                                nodeCombo.addItem(nID.getNodeName());
                        }

                    }
                    if (node != null) {
                        if (node.equals(nID.getNodeName())) {
                            nodeCombo.setSelectedItem(nID.getNodeName());
                        }
                    }
                   
                }
            }
        } catch (DataModelException de) {
            
        } catch (ConsoleException e) {
        
        }
    }

    /**
     * Reads column 1 of the filtered view; a null or empty name yields null.
     */
    public  RepositoryInstanceID getRepositoryIDAtRow(int selectedRow) {
        String repositoryname = (String) filter.getValueAt(selectedRow, 1);
        if (repositoryname != null && repositoryname.length() != 0) {
            RepositoryInstanceID rID = RepositoryInstanceID
                    .getInstance(repositoryname);

            return rID;
        }
        return null; 
    } 
    /**
     * Also drives the delete button, so a row in a repository without EditGauges cannot be
     * deleted.
     */
    void makeEntireRowReadOnly(boolean readonly) {
        makeRowRepositoryAndNodeReadOnly(readonly);
        deleteButton.setEnabled(!readonly);
    }

    /**
     *  Tries to save gauges
     */
    public void saveEdits() throws ConsoleException {

        // Nothing happens unless the model reports changes. Editing is switched off while the rows
        // are pushed into the data model and the collected gauges are handed to the client; the
        // inner finally turns editing back on even when saving throws.
        if (model.hasChanged()) {

            enableEditing(false);

            try {

                // This call will fill the data model with the
                // modified and new data
                putAnyUnsavedDataIntoModel();

                // Then any data in the model which is now
                // ready to be saved will be filtered out here

                Collection colGaugesToSave = dataModel.getGaugesToSave();

                dataModel.gaugeEditingOver();

                    Iterator iterGauges = colGaugesToSave.iterator();

                    // The gauges that the data model marks as ready to save are sent through the
                    // client as one collection.
                    persist.saveEditableObjects(colGaugesToSave);

            }

            catch (IncompleteDataException ide) {

                // Missing names or bad thresholds only produce a warning dialog; the changed flag
                // is still cleared afterwards unless the finally step throws.
                JOptionPane.showMessageDialog(
                        myPanel,
                        ide.getMessage(),
                        text.getString("Unable to save gauges"),
                        JOptionPane.WARNING_MESSAGE);
            }

            catch (DataModelException e) {

                throw new ConsoleException(
                                "saveEdits",
                                e);

            }

            finally {

                try {
                    dataModel.gaugeEditingOver();
                } catch (DataModelException e) {
                    throw new ConsoleException(
                                    "saveEdits",
                                    e);
                }

                finally {
                    enableEditing(true);
                }

            }

            model.setChanged(false);
        }

    }

    /**
     * Cancels, rather than commits, pending combo edits; the null checks cover calls made before
     * the editors are first created.
     */
    public void stopEditing() {

        if (repositoryComboEditor != null) {
            repositoryComboEditor.cancelCellEditing();
        }

        if (nodeComboEditor != null) {
            nodeComboEditor.cancelCellEditing();
        }
    }

    /**
     * Statuses 1, 2 and 3 each set a flag, and any other status counts as success. A change by
     * another user outranks the other failures: statuses 2 and 1 together give the other-user
     * message, status 3 alone gives the generic failure message, and an empty collection gives
     * success.
     */
    public String saveCompleted(final Collection colTransactions) {

        Iterator iterTransactions = colTransactions.iterator();

        EditableObjectTransaction trans;

        String returnMessage = null;
        boolean failedDueToAnotherUser = false;
        boolean failedDueToRights = false;
        boolean failedDueToError = false;

        while (iterTransactions.hasNext()) {
            trans = (EditableObjectTransaction) iterTransactions.next();
            switch (trans.getStatus()) {

                case 1:
                    failedDueToAnotherUser = true;
                    break;

                case 2:
                    failedDueToRights = true;
                    break;

                case 3:
                    failedDueToError = true;
                    break;

            }
        }

        if (!failedDueToAnotherUser && !failedDueToRights && !failedDueToError) {
            returnMessage = text.getString("Save completed successfully");
        }
        else if (failedDueToAnotherUser) {
            returnMessage = text
                            .getString("Some of the gauges may have been updated by another user");
        }
        else {
            returnMessage = text
                            .getString("Some of the gauges were not saved correctly");
        }

        return returnMessage;
    }

    /**
     * Enables or disables the table and all buttons of this panel
     */

    protected void enableEditing(boolean b) {
        table.setEnabled(b);
        saveButton.setEnabled(b);
        deleteButton.setEnabled(b);
        refreshButton.setEnabled(b);
        addButton.setEnabled(b);

    }
    
    /**
     * Unlike enableEditing, leaves the delete button alone and turns save on only when the model
     * has unsaved changes.
     */
    private void enableConnected(boolean b) {
        table.setEnabled(b);
        if (b && model.hasChanged()) saveButton.setEnabled(b);
        else saveButton.setEnabled(false);
        refreshButton.setEnabled(b);
        addButton.setEnabled(b);
    }

    /**
     * Rebuilds the repository choices from the given IDs, filtered by the tree selection and
     * EditGauges, then installs a new editor on column 1; the old editor is replaced without being
     * cancelled, so refreshGauges(boolean) cancels it first through stopEditing.
     */
    public void setRepositoryEditSelections(
                    Collection repositories) {

        TableColumn repositoryColumn = table.getColumnModel()
                        .getColumn(1);

        Iterator iter = repositories.iterator();
        RepositoryInstanceID id;

        repositoryCombo.removeAllItems();

        while (iter.hasNext()) {
            id = (RepositoryInstanceID) iter.next();

            if (treeViewAllowsRepository(id)) {

                if (userCanDo(new GaugePermission(id, "EditGauges"))) {
                    repositoryCombo.addItem(id.toString());
                }
            }
        }

        repositoryComboEditor = new DefaultCellEditor(
                        repositoryCombo);

        repositoryColumn.setCellEditor(repositoryComboEditor);
    }
    
    /**
     * With no selection, or a selection that is neither a repository nor a node model, every node
     * passes. A repository selection passes nodes whose repository string matches; a node
     * selection passes nodes with the same name in any repository.
     */
    private boolean treeViewAllowsNode(NodeID nID) {
        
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
                if (nID.getRepositoryInstanceID().getServerID().toString().equals(serverName)) allowed = true;
            }
            if (selectedModel instanceof RepositoryInstanceModel) {
                byRepository = true;
                repositoryName = ((RepositoryInstanceModel) selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID().toString();
                if (nID.getRepositoryInstanceID().toString().equals(repositoryName)) allowed = true;
                        
            }
            else if (selectedModel instanceof NodeModel) {
                byNode = true;
                nodeName = ((NodeModel) selectedModel).getNodeInfo().getNodeID().getNodeName();
                if (nodeName.equals(nID.getNodeName())) allowed = true;
            }
            else {
                allowed = true;
            }
            
        }
        else {
            allowed = true;
        }
        
        return allowed;
        
    }
    
    /**
     * A repository or node selection passes only the selected or containing repository, compared
     * by string form; no selection or any other selection passes every repository.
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
                if (rID.getServerID().toString().equals(serverName)) {
                }
                if (logger.isDebugEnabled()) logger.debug("allowed = true");
                allowed = true;
            }
            else if (selectedModel instanceof RepositoryInstanceModel) {
                byRepository = true;
                repositoryName = ((RepositoryInstanceModel) selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID().toString();
                if (repositoryName.equals(rID.toString())) allowed = true;
                        
            }
            else if (selectedModel instanceof NodeModel) {
                byNode = true;
                repositoryName = ((NodeModel) selectedModel).getNodeInfo().getNodeID().getRepositoryInstanceID().toString();
                if (rID.toString().equals(repositoryName)) allowed = true;
            }
            else {
                allowed = true;
            }
            
        }
        else {
            allowed = true;
        }
        
        return allowed;
        
    }

    /**
     * Compares the given name with the server ID of the selected server, repository or node; no
     * selection or another model type allows any name.
     */
    private boolean treeViewAllowsServer(String serverName) {

        if (logger.isDebugEnabled()) logger.debug("treeViewAllowsServer");
        
        boolean byServer = false;
        boolean byRepository = false;
        boolean byNode = false;
        ServerID sID = null;
        RepositoryInstanceID rID = null;
        boolean allowed = false;
        String nodeName = null;
        if (selectedModel != null) {
        

            if (selectedModel instanceof ServerModel) {
                byServer = true;
                sID = ((ServerModel) selectedModel).getServerInfo().getServerID();
                if (serverName.equals(sID.toString())) allowed = true;
            }
            else if (selectedModel instanceof RepositoryInstanceModel) {
                byRepository = true;
                sID = ((RepositoryInstanceModel) selectedModel).getRepositoryInstanceInfo().getRepositoryInstanceID().getServerID();
                if (serverName.equals(sID.toString())) allowed = true;
            }
            else if (selectedModel instanceof NodeModel) {
                byNode = true;
                sID = ((NodeModel) selectedModel).getNodeInfo().getNodeID().getServerID();
                if (serverName.equals(sID.toString())) allowed = true;
            }
            else {
                allowed = true;
            }
            
        }
        else {
            allowed = true;
        }
        
        return allowed;
        
    }

    /**
     * Unlike the repository list, node choices here ignore the tree selection and need only
     * EditGauges on the node's repository and the console's gauge check.
     */
    public void setNodeEditSelections(Collection nodes)
                    throws ConsoleException {

        TableColumn nodeColumn = table.getColumnModel().getColumn(2);

        Iterator iter = nodes.iterator();
        NodeID id;

        nodeCombo.removeAllItems();

         while (iter.hasNext()) {
            id = (NodeID) iter.next();
            if (userCanDo(new GaugePermission(id.getRepositoryInstanceID(), "EditGauges"))) {
                if (nodeAllowsGauge(id)) {
                    nodeCombo.addItem(id.getNodeName());
                }
            }
        }

        nodeComboEditor = new DefaultCellEditor(
                        nodeCombo);

        nodeColumn.setCellEditor(nodeComboEditor);
    }

    /**
     * Removal goes through the filter using the view row index; the active editor of any column is
     * cancelled first so its value is not written into the shifted rows. With no selection (-1)
     * nothing happens.
     */
    void deleteSelectedRow() {
        int i = table.getSelectedRow();
        if (i > -1) {
            int col = table.getEditingColumn();
            if (col > -1) {
                table.getColumnModel().getColumn(col).getCellEditor()
                                .cancelCellEditing();
            }
            filter.removeRow(i);
            model.setChanged(true);
            filter.fireTableDataChanged();
            
        }

    }

    void addEmptyRow() {
        // Appends a blank row through the filter and marks the model changed so that the save path
        // will process it.
        int i = model.getRowCount();

        // Add a new "empty" row
        filter.addEmptyRow();

        model.setChanged(true);

        filter.fireTableDataChanged();

        // An empty repository combo leaves the new row with nothing to choose, so with a server
        // selected the choices are rebuilt through filterByServer; the selection is read fresh
        // from the console's tree controller, not from selectedModel.
        if (repositoryCombo.getItemCount() == 0) {
            Object selectedModel = (Object) console.getTreeController()
                            .getSelectedModel();

            if (selectedModel instanceof ServerModel) {

                ServerID selectedServerID = ((ServerModel) selectedModel)
                                .getServerInfo().getServerID();

                try {
                    filterByServer(selectedServerID);
                } catch (ConsoleException ce) {
                    console.showException(ce);
                }

            }

        }

    }

    /**
     * Repository changes can add or remove choices, so both combo editors are rebuilt; errors are
     * shown in the console.
     */
    public void repositoryInstanceEdited(
                    RepositoryInstanceEditedEvent e) {

        try {

            Collection repositories = dataModel.getRepositories();
            Collection nodes  = dataModel.getNodes();

            setRepositoryEditSelections(repositories);
            setNodeEditSelections(nodes);

        } catch (DataModelException re) {
            console.showException(new ConsoleException(
                            "GaugeView.repositoryInstanceEdited", re));
        } catch (ConsoleException ce) {
            console.showException(ce);
        }

    }

}
