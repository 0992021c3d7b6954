package com.oblatro.meridian.management.console.users;

import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.Console;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.datamodel.RepositoryRepresentation;
import com.oblatro.meridian.management.jaas.AllManagerPermission;
import com.oblatro.meridian.management.jaas.DaemonPermission;
import com.oblatro.meridian.management.jaas.GaugePermission;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.NodePermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.RepositoryPermission;
import com.oblatro.meridian.management.jaas.TaskPermission;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.IncompleteDataException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Dialog to allow data entry for a Principal (either user or group).
 * The data constitutes
 * <UL><LI>a name 
 * <LI>a password
 * <LI>a type flag (user or group, set at instantiation time)
 * <LI>a set of permissions, which can be added to and removed from
 * <LI>a (if adding a user) set of groups to which the user belongs
 *     (groups are selected from the set of available groups,
 *      after being defined using the edit group dialog)  
 * </UL>
 *
 */
public class EditPrincipalDialog
    extends JDialog
    implements ComponentListener, DocumentListener, ActionListener
{
    public static final String _revision = "$Id: EditPrincipalDialog.java,v 1.9 2009-10-20 08:33:16 devuser Exp $";

    static ResourceBundle text = ResourceBundle.getBundle("consoleText");

    /** Tells the ActionListener that the user clicked on the ok button. */
    private static final String OK_COMMAND = "ok";

    /** Tells the ActionListener that the user clicked on the cancel button. */
    private static final String CANCEL_COMMAND = "cancel";

    /** The Console. */
    private Console console;

    /** The Model. */
    ClientDataModel dataModel;
    
    /** The Principal we are editing. */
    private PrincipalImpl principal;

    /** True if we edited the principal. */
    private boolean didEdit;

    /** The type of principal we are editing. We only edit one type at a time. */
    private String principalType;

    /** True when an existing principal is being edited. */
    private boolean editingExisting;

    /** Input field. */
    private JTextField realNameField;

    /** Input field. */
    private JTextField usernameField;

    /** The object being edited. */
    private PrincipalImpl currentPrincipal = null;

    /** Input field. */
    private JPasswordField passwordField1;

    /** Input field. */
    private JPasswordField passwordField2;

    /** List of groups user is in. */
    private JList groupList;

    /** Cached list of all principals. Used to find groups. */
    private Collection allPrincipals;

    /** List of groups available to the user to join. */
    private JList availableGroupList;
    
    /** Model for groupList. */
    private DefaultListModel groupListModel;
        
    /** Model for availableGroupList. */
    private DefaultListModel availableGroupListModel;

    JButton groupAddButton;

    JButton groupRemoveButton;

    JTable permissionTable;

    PermissionTableModel permissionTableModel;

    /** Add button. */
    private JButton permissionAddButton;

    /** ComboBox editor for actions. */
    private DefaultCellEditor permissionActionEditor;

    /** ComboBox editor for server names. */
    private DefaultCellEditor permissionServerEditor;

    /** ComboBox editor for repository names. */
    private DefaultCellEditor permissionRepositoryEditor;

    JComboBox permissionTypeCombo;

    JComboBox permissionActionCombo;

    JComboBox permissionServerCombo;

    JComboBox permissionRepositoryCombo;

    /** Mouse listener for the table. */
    private PermissionMouseListener permissionMouseListener;

    /** Remove button. */
    JButton permissionRemoveButton;

    /** OK button. */
    private JButton okButton;

    /** CANCEL button. */
    private JButton cancelButton;    

    /** Controls minimum size we allow resizing to. */
    private Dimension minSize;

    /**
     * Mouse listener for the table. Opens on mousePressed
     */
    class PermissionMouseListener
        implements MouseListener
    {
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        public void mousePressed(MouseEvent e)
        {
            e.getPoint();
            int currentPermissionColumn = permissionTable.columnAtPoint(e.getPoint());
            int currentPermissionRow = permissionTable.rowAtPoint(e.getPoint());

            // A press outside any row gives rowAtPoint -1, and isCellEditable then calls
            // permissions.get(-1), which throws; only presses on a row reach the rest of this
            // method.
            if (!permissionTable.isCellEditable(currentPermissionRow, currentPermissionColumn))
                return;

            int actionsIndexToSelect = 0;
            String serverToSelect = null;
            String repositoryToSelect = null;

            // Find the type currently set for this row of the table
            String type = (String) permissionTableModel.getValueAt(currentPermissionRow, PermissionTableModel.TYPE_COL_INDEX);

            // Collection of Strings. Note no localised text here.
            List allActions;
    
            // An empty type means a row just added with Add, so its action combo offers the
            // AllManagerPermission actions until a type is picked.
            if (type == null
                || type.length() == 0
                || type.equals(text.getString("AllManagerPermission"))) {
                allActions = com.oblatro.meridian.management.jaas.AllManagerPermission.getSupportedActions();
            } else if (type.equals(text.getString("DaemonPermission"))) {
                allActions = com.oblatro.meridian.management.jaas.DaemonPermission.getSupportedActions();
            } else if (type.equals(text.getString("GaugePermission"))) {
                allActions = com.oblatro.meridian.management.jaas.GaugePermission.getSupportedActions();
            } else if (type.equals(text.getString("TaskPermission"))) {
                allActions = com.oblatro.meridian.management.jaas.TaskPermission.getSupportedActions();
            } else if (type.equals(text.getString("NodePermission"))) {
                allActions = com.oblatro.meridian.management.jaas.NodePermission.getSupportedActions();
            } else {
                // Row types come from the type combo or from
                // text.getString(perm.getPermissionType()), so a type string outside these five
                // localised names ends up here.
                throw new IllegalStateException("Unexpected permission type " + type);
            }

            // Need to rebuild the model each time because
            // we might be a different bunch of actions
            // for this type combo
            DefaultComboBoxModel actionComboModel = (DefaultComboBoxModel) permissionActionCombo.getModel();
            // The action combo is shared by every row, so it is emptied and refilled on each
            // press; stale entries from another permission type would otherwise stay selectable.
            actionComboModel.removeAllElements();

            // What action is currently set?
            DisplayedActions displayedActions =
                (DisplayedActions)permissionTableModel.getValueAt(currentPermissionRow, PermissionTableModel.ACTIONS_COL_INDEX);
            String selectedActions = null;
            if (displayedActions != null) {
                selectedActions = displayedActions.text;
            }

            // Build a model so the combo box shows all possible actions
            for (int i = 0; i < allActions.size(); i++)
            {
                String supportedActions = (String) allActions.get(i);
                actionComboModel.addElement(new DisplayedActions(
                    supportedActions, text.getString(supportedActions)));
                // Actions are compared with ManagementPermission.actionsAreEqual on the
                // non-localised text rather than by string equality, so the stored and supported
                // action strings need not be spelled identically.
                if ((selectedActions != null)
                    && (ManagementPermission.actionsAreEqual(supportedActions, selectedActions))) {
                    actionsIndexToSelect = i;
                }
            }

            // server...
            DefaultComboBoxModel serverComboModel = (DefaultComboBoxModel) permissionServerCombo.getModel();
            // REPOSITORY_BASED_COL_INDEX always holds a Boolean (addEmptyRow, addPermission and
            // setValueAt all set one), so unboxing here never meets null.
            Boolean repositoryBased =
                (Boolean)permissionTableModel.getValueAt(currentPermissionRow, PermissionTableModel.REPOSITORY_BASED_COL_INDEX);
            final Collection servers;
            if (repositoryBased.booleanValue()) {
                servers = dataModel.getServers();
            } else {
                // Non-repository permissions get an empty server list, which leaves the server
                // combo blank and serverToSelect null.
                servers = new ArrayList();
            }
            Iterator iterServers = servers.iterator();
            serverComboModel.removeAllElements();

            String server =
                (String)permissionTableModel.getValueAt(currentPermissionRow, PermissionTableModel.SERVER_COL_INDEX);
            while (iterServers.hasNext()) {
                ServerID id = (ServerID) iterServers.next();
                serverComboModel.addElement(id.toString());
                // server is never null here: rows start with "" and a type change resets the
                // column to "".
                if (server.equals(id.toString())) {
                    serverToSelect = id.toString();
                }
            }

            // Repositories...
            DefaultComboBoxModel repositoryComboModel = (DefaultComboBoxModel) permissionRepositoryCombo.getModel();
            final Collection repositories;
            // Repositories are only listed once the row's server matches a known server; with no
            // server chosen the repository combo stays empty.
            if (repositoryBased.booleanValue() && (serverToSelect != null)) {
                repositories = dataModel.getRepositoriesForMeridianServer(ServerID.getInstance(serverToSelect));
            } else {
                repositories = new ArrayList();
            }
            Iterator iterReps = repositories.iterator();
            repositoryComboModel.removeAllElements();

            String repository =
                (String)permissionTableModel.getValueAt(currentPermissionRow, PermissionTableModel.REPOSITORY_COL_INDEX);
            while (iterReps.hasNext()) {
                RepositoryInstanceID rID =
                    ((RepositoryRepresentation)iterReps.next()).getRepositoryInstanceID();
                repositoryComboModel.addElement(rID.getRepositoryInstanceName());
                // Repository names are compared without the server prefix, since the column stores
                // only getRepositoryInstanceName().
                if (repository.equals(rID.getRepositoryInstanceName())) {
                    repositoryToSelect = rID.getRepositoryInstanceName();
                }
            }

            // OK, that should make the combos display the right things
            permissionTable.editCellAt(currentPermissionRow, currentPermissionColumn);
            // The first editCellAt and popup fill the editor for this cell; the selections set
            // below only take effect on a combo that is already the live editor, and the second
            // pass shows the popup again with the right item selected.
            switch (currentPermissionColumn)
            {
                case PermissionTableModel.TYPE_COL_INDEX:
                    permissionTypeCombo.showPopup();
                    break;

                case PermissionTableModel.ACTIONS_COL_INDEX:
                    permissionActionCombo.showPopup();
                    break;

                case PermissionTableModel.SERVER_COL_INDEX:
                    permissionServerCombo.showPopup();
                    break;

                case PermissionTableModel.REPOSITORY_COL_INDEX:
                    permissionRepositoryCombo.showPopup();
                    break;

                default:
                    // Should never happen becase readonly columns
                    // should be handled by table.isCellEditable
                    break;

            }

            // Now fix up the various combo boxes to select the correct
            // actions, server and repository.
            if (actionsIndexToSelect > 0) {
                // Index 0 is the combo's default after refilling, so it needs no explicit select;
                // a row whose actions match entry 0 ends up the same.
                permissionActionCombo.setSelectedIndex(actionsIndexToSelect);
            }

            if (serverToSelect != null) {
                permissionServerCombo.setSelectedItem(serverToSelect);
            }

            if (repositoryToSelect != null) {
                permissionRepositoryCombo.setSelectedItem(repositoryToSelect);
            }

            // Then do the show for real
            permissionTable.editCellAt(currentPermissionRow, currentPermissionColumn);
            switch (currentPermissionColumn)
            {
                case PermissionTableModel.TYPE_COL_INDEX:
                    permissionTypeCombo.showPopup();
                    break;

                case PermissionTableModel.ACTIONS_COL_INDEX:
                    permissionActionCombo.showPopup();
                    break;

                case PermissionTableModel.SERVER_COL_INDEX:
                    permissionServerCombo.showPopup();
                    break;

                case PermissionTableModel.REPOSITORY_COL_INDEX:
                    permissionRepositoryCombo.showPopup();
                    break;

                default:
                    // Should never happen.
                    break;
            }
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
         */
        public void mouseExited(MouseEvent e)
        {
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(MouseEvent e)
        {
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
         */
        public void mouseEntered(MouseEvent e)
        {
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        public void mouseReleased(MouseEvent e)
        {
        }
    };

    // ---------------------------------------------------------------------------
    /**
     * Construct the dialog.
     */
    public EditPrincipalDialog(
        final Console console,
        final ClientDataModel dataModel,
        final String principalType)
    {
        // Modal on the console frame: setVisible(true) blocks until ok() or cancel() hides the
        // dialog, after which editedPrincipal() and getPrincipal() are read.
        super(console.getFrame(),
              true);
        this.console = console;
        this.dataModel = dataModel;
        this.principalType = principalType;

        // Closing the window goes through cancel() so didEdit is reset to false instead of keeping
        // the value from an earlier OK.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent we) { cancel(); }
            }
        );
        
        // ---- Main pane ----
        JPanel contentPane = new JPanel();
        setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        // ---- Identity panel ----
        JPanel identityPane = new JPanel();   // Main panel
        identityPane.setLayout(new BoxLayout(identityPane, BoxLayout.X_AXIS));
        JLabel label;

        identityPane.setBorder(BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder(text.getString("Identity")),
             console.createEmptyBorder()));

        Box labelBox = Box.createVerticalBox();
        Box fieldBox = Box.createVerticalBox();

        labelBox.add(Box.createVerticalGlue());

        // Real Name
        label = new JLabel(text.getString("Real Name:"));
        labelBox.add(label);

        labelBox.add(Box.createVerticalGlue());
        
        // Groups have no username or password labels, but usernameField is still added below,
        // labelled "Group Name:", and serves as the group's name.
        if (principalType.equals(PrincipalImpl.USER_TYPE))
        {
            // Username
            label = new JLabel(text.getString("Username:"));
            label.setMinimumSize(label.getPreferredSize());
            labelBox.add(label);

            labelBox.add(Box.createVerticalGlue());

            // Password x 2
            label = new JLabel(text.getString("Password:"));
            label.setMinimumSize(label.getPreferredSize());
            labelBox.add(label);
            labelBox.add(Box.createVerticalGlue());
            label = new JLabel(text.getString("Password (again):"));
            label.setMinimumSize(label.getPreferredSize());
            labelBox.add(label);
        } else {
            // group case
            label = new JLabel(text.getString("Group Name:"));
            label.setMinimumSize(label.getPreferredSize());
            labelBox.add(label);
        }

        // ---- Data entry fields ----
        realNameField = new JTextField(20);
        realNameField.setMinimumSize(realNameField.getPreferredSize());
        realNameField.getDocument().addDocumentListener(this);
        fieldBox.add(realNameField);

        usernameField = new JTextField(20);
        usernameField.setMinimumSize(usernameField.getPreferredSize());
        usernameField.getDocument().addDocumentListener(this);
        fieldBox.add(usernameField);

        // passwordField1 and passwordField2 exist only for users; every later use is guarded by
        // the same USER_TYPE check.
        if (principalType.equals(PrincipalImpl.USER_TYPE)) {
            // password fields
            passwordField1 = new JPasswordField(20);
            passwordField1.setMinimumSize(passwordField1.getPreferredSize());
            passwordField1.getDocument().addDocumentListener(this);
            fieldBox.add(passwordField1);
            passwordField2 = new JPasswordField(20);
            passwordField2.setMinimumSize(passwordField2.getPreferredSize());
            passwordField2.getDocument().addDocumentListener(this);
            fieldBox.add(passwordField2);
        }

        identityPane.add(labelBox);
        identityPane.add(Box.createHorizontalStrut(10));
        identityPane.add(fieldBox);

        // Add it to the main pane
        contentPane.add(identityPane);
        contentPane.add(Box.createVerticalStrut(10));

        // ---- Group Panel ---- (only if making a user)

        if (principalType.equals(PrincipalImpl.USER_TYPE)) // only if making a user
        {
            JPanel groupsPane = new JPanel();
            groupsPane.setLayout(new BoxLayout(groupsPane, BoxLayout.X_AXIS));
            groupsPane.setBorder(BorderFactory.createCompoundBorder
                (BorderFactory.createTitledBorder(text.getString("Groups")),
                 console.createEmptyBorder()));

            // --- Available Groups list ----
            Box availableBox = Box.createVerticalBox();
            availableGroupListModel = new DefaultListModel();
            availableGroupList = new JList(availableGroupListModel);
            availableGroupList.addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent evt) {
                        // Any selection change enables Add, including a deselection; addGroup then
                        // reads index -1 from the model, which throws.
                        groupAddButton.setEnabled(true);
                    }
                }
            );
            availableGroupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane scrollPaneAvailable = new JScrollPane(availableGroupList);
            scrollPaneAvailable.setPreferredSize(new Dimension(100, 100));
            availableBox.add(new JLabel(text.getString("Available groups")));
            availableBox.add(scrollPaneAvailable);
            groupsPane.add(availableBox);
            groupsPane.add(Box.createRigidArea(new Dimension(40, 30)));

            // --- Add and Remove buttons -----
            Box buttonBox = Box.createVerticalBox();
            buttonBox.add(Box.createVerticalStrut(10));
            groupAddButton = new JButton(">");
            // Both arrow buttons share the add button's base font, enlarged by 4 points and
            // bolded, so the two stay the same size.
            Font f = groupAddButton.getFont();
            groupAddButton.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 4));
            buttonBox.add(groupAddButton);
            buttonBox.add(Box.createVerticalStrut(10));
            groupRemoveButton = new JButton("<");
            groupRemoveButton.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 4));
            buttonBox.add(groupRemoveButton);
            buttonBox.add(Box.createVerticalStrut(10));
            groupsPane.add(buttonBox);
            groupsPane.add(Box.createRigidArea(new Dimension(30, 30)));            

            // ---- Groups this user is in ----
            Box ownsBox = Box.createVerticalBox();
            groupListModel = new DefaultListModel();
            groupList = new JList(groupListModel);
            groupList.addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent evt) {
                        groupRemoveButton.setEnabled(true);
                    }
                }
            );
            groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);         
            JScrollPane scrollPaneOwns = new JScrollPane(groupList);
            scrollPaneOwns.getPreferredSize();
            scrollPaneOwns.setPreferredSize(new Dimension(100, 100));
            ownsBox.add(new JLabel(text.getString("Groups user is in")));            
            ownsBox.add(scrollPaneOwns);
            groupsPane.add(ownsBox);
            
            // Add it to the main pane
            contentPane.add(groupsPane);
            contentPane.add(Box.createVerticalStrut(10));

            // Action listeners for buttons..
            groupAddButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        try {
                            addGroup();
                        } catch (NonTransactionalException ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            );
            groupRemoveButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        try {
                            removeGroup();
                        } catch (NonTransactionalException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            );
            
        } // end of if it's a user

        // ---- Permissions Panel ----
        JPanel permissionsPane = new JPanel();
        permissionsPane.setLayout(new BorderLayout());
        permissionsPane.setBorder(BorderFactory.createCompoundBorder
            (BorderFactory.createTitledBorder(text.getString("Permissions")),
             console.createEmptyBorder()));
        
        Box permissionsBox = Box.createVerticalBox();
                
        permissionMouseListener = new PermissionMouseListener();

        // Table headed by type, actions, server, repository
        permissionTableModel = new PermissionTableModel();
        permissionTable = new JTable(permissionTableModel);
        permissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        permissionTable.setDefaultRenderer(String.class, new PermissionRenderer());
        permissionTable.addMouseListener(permissionMouseListener);
        permissionTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int i = permissionTable.getSelectedRow();
                    if (i != -1) {
                        // Group permissions are read-only rows, and those cannot be removed from
                        // the user's own list.
                        if (principalRowReadOnly(i)) {
                            permissionRemoveButton.setEnabled(false);
                        } else {
                            permissionRemoveButton.setEnabled(true);
                        }
                    } else {
                        permissionRemoveButton.setEnabled(false);
                    }
                }
            }
        );
        

        // ---- Type combo box column
        permissionTypeCombo = new JComboBox();
        // Column indices 0 to 3 here must match TYPE_COL_INDEX, ACTIONS_COL_INDEX,
        // SERVER_COL_INDEX and REPOSITORY_COL_INDEX in PermissionTableModel.
        TableColumn typeColumn = permissionTable.getColumnModel().getColumn(0);
        typeColumn.setCellEditor(new DefaultCellEditor(permissionTypeCombo));
        setupTypeCombo();

        // ---- Actions combo column -------
        permissionActionCombo = new JComboBox();
        TableColumn actionColumn = permissionTable.getColumnModel().getColumn(1);
        permissionActionEditor = new DefaultCellEditor(permissionActionCombo);
        actionColumn.setCellEditor(permissionActionEditor);

        // ---- Server combo column -------
        permissionServerCombo = new JComboBox();
        TableColumn serverColumn = permissionTable.getColumnModel().getColumn(2);
        permissionServerEditor = new DefaultCellEditor(permissionServerCombo);
        serverColumn.setCellEditor(permissionServerEditor);

        // ---- Repository combo column ----
        permissionRepositoryCombo = new JComboBox();
        TableColumn repositoryColumn = permissionTable.getColumnModel().getColumn(3);
        permissionRepositoryEditor = new DefaultCellEditor(permissionRepositoryCombo);
        repositoryColumn.setCellEditor(permissionRepositoryEditor);
        
        // --- Layout of permission table ----
        JScrollPane scrollPane = new JScrollPane(permissionTable);
        Dimension scrollPanePrefSize = scrollPane.getPreferredSize();
        // The table is widened by 260 pixels beyond its default preferred width and given a fixed
        // height of 150, so the four columns fit without scrolling sideways.
        scrollPane.setPreferredSize(new Dimension(scrollPanePrefSize.width+260,
                                                  150));
        permissionsBox.add(scrollPane);
        permissionsBox.add(Box.createVerticalStrut(10));

        // ---- Add and Remove buttons for list ----
        Box permissionsButtonBox = Box.createHorizontalBox();
        permissionAddButton = new JButton(text.getString("Add"));
        permissionsButtonBox.add(permissionAddButton);
        permissionsButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
        permissionAddButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addEmptyPermissionRow();
                }
            }
        );

        permissionRemoveButton = new JButton(text.getString("Remove"));
        permissionRemoveButton.setEnabled(false);
        permissionsButtonBox.add(permissionRemoveButton);

        permissionsBox.add(permissionsButtonBox);

        // Add table to pane and pane to main (content) pane
        permissionsPane.add(permissionsBox, BorderLayout.CENTER);    
        contentPane.add(permissionsPane);
        contentPane.add(Box.createVerticalStrut(10));

        // Add listener to remove button
        permissionRemoveButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    removePermission();
                }
            }
        );

        // ---- Main buttons (ok/cancel) ----
        Box mainButtonBox = Box.createHorizontalBox();
        okButton = new JButton(text.getString("OK"));
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);
        mainButtonBox.add(okButton);
        mainButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
        cancelButton = new JButton(text.getString("Cancel"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);
        mainButtonBox.add(cancelButton);

        // Add to main pane
        contentPane.add(mainButtonBox);

        pack();
        // minSize is taken after pack(), so componentResized can hold the dialog at its packed
        // size.
        contentPane.setMinimumSize(contentPane.getPreferredSize());
        minSize = getSize();

        this.addComponentListener(this);
    }

    // ---------------------------------------------------------------------------
    /**
     * Add an empty row to the permissions table. User then fills it in
     */
    void addEmptyPermissionRow()
    {
        permissionTableModel.addEmptyRow();
    }

    // ---------------------------------------------------------------------------
    /**
     * Set up the combo box used when adding permissions
     */
    private void setupTypeCombo()
    {
        // Types defined as localised strings
        Collection types = new ArrayList();
        types.add(text.getString("AllManagerPermission"));
        types.add(text.getString("DaemonPermission"));
        types.add(text.getString("GaugePermission"));
        types.add(text.getString("TaskPermission"));
        types.add(text.getString("NodePermission"));

        Iterator iter = types.iterator();
        while (iter.hasNext())
        {
            permissionTypeCombo.addItem(iter.next());
        }
        permissionTypeCombo.setEnabled(true);
    }

    // ---------------------------------------------------------------------------
    /**
     * Select the item of the type combo that matches the type of the row in question.
     */
    private void setComboBoxesForRow(int rownumber)
    {
       // type?
       String type = (String) permissionTableModel.getValueAt(rownumber, PermissionTableModel.TYPE_COL_INDEX);
       // This maps each combo item through the resource bundle again, so it matches only when
       // text.getString of the localised name equals the row's type.
       for (int i = 0; i < permissionTypeCombo.getItemCount(); i++) {
           String str = (String) permissionTypeCombo.getItemAt(i);
           String internationalised = text.getString(str);
           if (type.equals(internationalised)) {
               permissionTypeCombo.setSelectedIndex(i);
               break;
           }
       }
    }

    // ---------------------------------------------------------------------------
    /**
     * Accessor.
     * @return true if the user clicked on OK to apply the changes.
     */
    public boolean editedPrincipal()
    {
        return didEdit;
    }

    // ---------------------------------------------------------------------------
    public void setPrincipal(PrincipalImpl principal)
    {
        currentPrincipal = principal;
    }

    // ---------------------------------------------------------------------------
    public PrincipalImpl getPrincipal()
    {
        return currentPrincipal;
    }

    // ---------------------------------------------------------------------------
    /**
     * Clear the dialog back to its initial state.
     */
    public void clear()
    {
        currentPrincipal = null;
        if (principalType.equals(PrincipalImpl.USER_TYPE)) {
            // JList.removeAll removes child components, not list entries; the entries are cleared
            // through the two models below.
            groupList.removeAll();
            passwordField1.setText("");
            passwordField2.setText("");
            availableGroupList.removeAll();
            groupListModel.clear();
            availableGroupListModel.clear();
        }
        permissionTableModel.clear();
        realNameField.setText("");
        usernameField.setText("");
        // Dropping the cache makes the next setupGroupFields or setupPermissionFields fetch
        // principals from the data model again.
        allPrincipals = null;
    }

    // ---------------------------------------------------------------------------
    /**
     * Set the values of the various components.
     *
     */
    private void refreshDisplay()
    throws NonTransactionalException
    {
        // refreshDisplay needs a principal set through setPrincipal; with currentPrincipal null it
        // throws on getName().
        setTitle(text.getString("Editing ") + currentPrincipal.getName());
        if (principalType.equals(PrincipalImpl.USER_TYPE)) {
            passwordField1.setText(currentPrincipal.getPassword());
            passwordField2.setText(currentPrincipal.getPassword());
            setupGroupFields();
        }
        setupPermissionFields(true);
        realNameField.setText(currentPrincipal.getRealName());
        usernameField.setText(currentPrincipal.getName());
        // An existing principal's name cannot be changed, because validateInput skips the
        // duplicate-name check when editingExisting is true.
        usernameField.setEditable(!editingExisting);
    }

    // ---------------------------------------------------------------------------
    /**
     * Tells us if the table row for a permission is read only
     *
     * @param row the row we are interested in
     */
    public boolean principalRowReadOnly(int row)
    {
        return !permissionTableModel.isCellEditable(row, PermissionTableModel.TYPE_COL_INDEX);
    }

    // ---------------------------------------------------------------------------
    /**
     * Set up the user's groups fields from the current principal
     *
     */    
    private void setupGroupFields()
    throws NonTransactionalException
    {
        // The principal list is fetched once and reused until clear() drops it, so groups created
        // elsewhere while the dialog is open are not seen.
        if (allPrincipals == null) {
            allPrincipals = dataModel.getPrincipals();
        }
        // Only groups are offered as available
        Iterator available = allPrincipals.iterator();
        while(available.hasNext()) {
            PrincipalImpl p = (PrincipalImpl) available.next();
            if (p.getType().equals(PrincipalImpl.GROUP_TYPE)) {
                // Entries are appended without clearing the model first, so showing the dialog
                // again without clear() lists each group twice.
                availableGroupListModel.addElement(p.getName());
            }
        }

        // Step 1: set up groups
        Iterator groups = currentPrincipal.getGroups().iterator();

        // Move all the groups we belong to into the groups list
        while (groups.hasNext())
        {
            String group = (String) groups.next();
            // Only groups already shown as available are removed; a membership naming an unknown
            // group still goes into the user's list.
            availableGroupListModel.removeElement(group);
            groupListModel.addElement(group);
        }

        groupAddButton.setEnabled(false);
        groupRemoveButton.setEnabled(false);
    }

    // ---------------------------------------------------------------------------
    /**
     * Set up the user's permission fields from the current principal
     * and the groups that it belongs to.
     *
     * @param doAll if true, all permissions are entirely reloaded.
     *      Otherwise, rows added in this dialog are kept and the
     *      loaded permissions are reloaded.
     */
    private void setupPermissionFields(boolean doAll)
    throws NonTransactionalException
    {
        // Step 2: set up permissions
        if (doAll) {
            // A full reload drops rows added in this dialog; the partial reload used after group
            // changes keeps unsaved rows and reloads the rest.
            permissionTableModel.clear();
        } else {
            permissionTableModel.clearSaved();
        }
        
        // Add all the permissions for the user to the table
        Collection permissions = currentPrincipal.getPermissions();
        Iterator iter = permissions.iterator();

        while (iter.hasNext())
        {
            ManagementPermission perm = (ManagementPermission) iter.next();
            // Rows from addPermission are marked saved, so a later clearSaved() removes and
            // reloads them along with the group rows.
            permissionTableModel.addUserPermission(perm);
        }
        // Only the principal's own permissions are sorted; group permissions are appended unsorted
        // after them.
        permissionTableModel.sort();

        Iterator groups = currentPrincipal.getGroups().iterator();

        // Add all the permissions for any groups to the table
        while (groups.hasNext())
        {
            Object o = groups.next();
            String groupname = (String) o;

            // Get the member list and find the permissions for this group
            if (allPrincipals == null) {
                allPrincipals = dataModel.getPrincipals();
            }            
            Iterator iterPrincipals = allPrincipals.iterator();
            while (iterPrincipals.hasNext()) {
                PrincipalImpl tp = (PrincipalImpl) iterPrincipals.next();
                if (tp.getType().equals(PrincipalImpl.GROUP_TYPE)) {
                    // A group name matching several GROUP_TYPE principals adds the permissions of
                    // each one.
                    if (tp.getName().equals(groupname)) {
                        Iterator iterGroupPermissions = tp.getPermissions().iterator();
                        while (iterGroupPermissions.hasNext()) {
                            ManagementPermission perm = (ManagementPermission) iterGroupPermissions.next();
                            permissionTableModel.addGroupPermission(perm);
                        }
                    }
                }
            }
        }
        
        permissionTableModel.fireTableDataChanged();
        permissionAddButton.setEnabled(true);
    }

    // ---------------------------------------------------------------------------
    /**
     * ActionListener interface
     */
    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();

        if (command.equals(OK_COMMAND)) {
            ok();
        } else if (command.equals(CANCEL_COMMAND)) {
            cancel();
        }   
    }

    // ---------------------------------------------------------------------------
    /**
     * Set the visibility of the dialog.
     * When visible, does a refreshDisplay() to ensure that
     * all fields are in their proper initial state.
     * @param b true to set this dialog visible. False to hide it.
     */
    public void setVisible(boolean b)
    {
        if (b) {
            try {
                refreshDisplay();
            } catch (NonTransactionalException e) {
                e.printStackTrace();
                // eat it somehow
            }
        }
        
        // This runs on hide too, but it only matters for showing, since the fields have just been
        // filled.
        checkEnableOK();

        super.setVisible(b);

        if (b) {
            // Enter triggers OK only while it is enabled, and checkEnableOK keeps it disabled
            // until the required fields are filled.
            getRootPane().setDefaultButton(okButton);
            realNameField.requestFocus();
        }        
    }

    // ---------------------------------------------------------------------------
    /**
     * Add the selected group from the available groups list to
     * the groups list.
     */
    void addGroup()
    throws NonTransactionalException
    {
        // Both group buttons are disabled after each move, so another move needs a fresh list
        // selection.
        int i = availableGroupList.getSelectedIndex();
        String group = (String)availableGroupListModel.get(i);
        availableGroupListModel.remove(i);
        groupListModel.addElement(group);
        groupAddButton.setEnabled(false);
        groupRemoveButton.setEnabled(false);

        // The group change goes onto the principal right away, because setupPermissionFields reads
        // its groups to rebuild the inherited rows.
        currentPrincipal.addGroup(group);
        setupPermissionFields(false);
    }

    // ---------------------------------------------------------------------------
    /**
     * Remove the selected group from the groups list and
     * put it back into the availaable groups list.
     */
    void removeGroup()
    throws NonTransactionalException
    {
        int i = groupList.getSelectedIndex();
        String group = (String)groupListModel.get(i);
        groupListModel.remove(i);
        availableGroupListModel.addElement(group);
        groupAddButton.setEnabled(false);
        groupRemoveButton.setEnabled(false);        

        currentPrincipal.removeGroup(group);
        setupPermissionFields(false);
    }

    // ---------------------------------------------------------------------------
    /**
     * Remove the selected permission from the permission table.
     */
    void removePermission()
    {
        // Sometimes the table doesn't stop bewing edited, so lets stop it
        if (permissionTable.getCellEditor() != null) {
            // An open combo editor would otherwise write its value into a row index that no longer
            // exists, or into the wrong row after deletion.
            permissionTable.getCellEditor().stopCellEditing();
        }
        
        int i = permissionTable.getSelectedRow();
        
        // Removal is reached only through the Remove button, which is enabled only when an
        // editable row is selected, so i is a valid editable row.
        permissionTableModel.deletePermission(i);
        if (permissionTableModel.getRowCount() < 1  || permissionTable.getSelectedRow() < 0) {
            permissionRemoveButton.setEnabled(false);            
        }
    }
    
    // ---------------------------------------------------------------------------
    /**
     * Decide if the ok button should be disabled or not.
     */
    private void checkEnableOK()
    {
        boolean enable = true;
        if (realNameField.getText().length() == 0) {
            enable = false;
        }
        if (usernameField.getText().length() == 0) {
            enable = false;
        }
        if (principalType.equals(PrincipalImpl.USER_TYPE)) {
            // Only empty fields are checked here; validateInput checks that the two passwords
            // match.
            if (passwordField1.getPassword().length == 0) {
                enable = false;
            }
            if (passwordField2.getPassword().length == 0) {
                enable = false;
            }
        }
        
        okButton.setEnabled(enable);
    }

    // ---------------------------------------------------------------------------
    /**
     * Called when the OK button was clicked.
     */
    private void ok()
    {
        try {
            // populatePrincipal runs only after validation; if it throws, didEdit stays false and
            // the dialog stays open.
            if (this.validateInput()) {
                populatePrincipal();
                didEdit = true;
                setVisible(false);
            }
        } catch (IncompleteDataException ide) {
            JOptionPane.showMessageDialog(this, text.getString("Some of the permissions have incomplete data"), text.getString("Unable to save"), JOptionPane.WARNING_MESSAGE);
        } catch (DataModelException e) {
            JOptionPane.showMessageDialog(this, text.getString("Some of the permissions have bad data"), text.getString("Unable to save"), JOptionPane.WARNING_MESSAGE);
        } catch (MissingResourceException e) {
            JOptionPane.showMessageDialog(this, text.getString("System error"), text.getString("Unable to save"), JOptionPane.WARNING_MESSAGE);
        }
    }

    // ---------------------------------------------------------------------------
    /**
     * Build a principal from the current data on this dialog.
     */
    private void populatePrincipal()
    throws IncompleteDataException, DataModelException
    {
        // Permissions are built first so that incomplete or bad rows throw before currentPrincipal
        // is replaced.
        Collection permissions = permissionTableModel.getRowsAsUserPermissions();
        
        // Step 1: populate the simple stuff in case there are exceptions later
        currentPrincipal = new PrincipalImpl(usernameField.getText(), principalType); // type is user or group
        currentPrincipal.setClientEditStatus(1);

        if (principalType.equals(PrincipalImpl.USER_TYPE))
        {
            // For users, the password and the group list are taken from the dialog, replacing
            // whatever the new principal started with.
            currentPrincipal.setPassword(new String(passwordField1.getPassword()));
            // Add all the groups we belong to to the principal
            Enumeration groups = groupListModel.elements();

            currentPrincipal.getGroups().clear();
            while (groups.hasMoreElements())
            {
                String group = (String) groups.nextElement();
                currentPrincipal.getGroups().add(group);
            }
        }
        currentPrincipal.setRealName(realNameField.getText());
        
        currentPrincipal.getPermissions().clear();
        // Only editable rows from getRowsAsUserPermissions are saved; inherited group permissions
        // stay on the group.
        currentPrincipal.getPermissions().addAll(permissions);
    }

    // ---------------------------------------------------------------------------
    /**
     * Called when the Cancel button was clicked
     */
    void cancel()
    {
        didEdit = false;
        setVisible(false);
    }

    // ---------------------------------------------------------------------------
    /**
     * Called when editing an existing principal.
     * If not, then the assumption is that the user is creating
     * a new one. The code needs to know so it won't allow a new
     * name to match an existing one.
     * This flag doesn't change the modal nature of the dialog,
     * it's only there to control the name changes.
     */
    public void setEditingExisting(boolean b)
    {
        editingExisting = b;
    }

    // ---------------------------------------------------------------------------
    /**
     * Validate the passwords and, for a new principal, the name
     * @throws MissingResourceException if there is something wrong with a resource bundle
     */
    private boolean validateInput()
    throws DataModelException, MissingResourceException
    {
        if (principalType.equals(PrincipalImpl.USER_TYPE))
        {
            char[] password1 = passwordField1.getPassword();
            char[] password2 = passwordField2.getPassword();
            if (!passwordsMatch(password1, password2))
            {
                // The message boxes use a null parent, so they are centred on the screen rather
                // than on this dialog.
                JOptionPane.showMessageDialog(null, text.getString("The passwords don't match."), text.getString("Invalid Input"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        String name = usernameField.getText();
        // A new principal may not reuse an existing name of the same type; a user and a group may
        // share a name.
        if (!editingExisting && dataModel.getPrincipal(name, principalType) != null)
        {
            String msg;
            if (principalType.equals(PrincipalImpl.USER_TYPE))
            {
                msg = text.getString("There's already a user with that name.");
            }
            else
            {
                msg = text.getString("There's already a group with that name.");
            }
            JOptionPane.showMessageDialog(null, msg, text.getString("Invalid Input"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if the two char arrays match (represent the same string).
     */
    private boolean passwordsMatch(char[] p1, char[] p2)
    {
        // Both arrays become Strings here, so the passwords are compared by content, and two empty
        // ones count as matching.
        String s1 = new String(p1);
        String s2 = new String(p2);
        return s1.equals(s2);
    }            

    // ---------------------------------------------------------------------------
    // ComponentListener interface
    // ---------------------------------------------------------------------------
    
    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
     */
    public void componentHidden(ComponentEvent e)
    {
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
     */
    public void componentMoved(ComponentEvent e)
    {
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent e)
    {
        int width = getWidth();
        int height = getHeight();
        
        boolean resize = false;
        // Each dimension is clamped on its own to the packed size, so the dialog can grow freely
        // but never shrink below it.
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
    
    /* (non-Javadoc)
     * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
     */
    public void componentShown(ComponentEvent e)
    {
    }

    // ---------------------------------------------------------------------------
    // DocumentListener interface
    // ---------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e)
    {
        checkEnableOK();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e)
    {
        checkEnableOK();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e)
    {
        checkEnableOK();
    }

    // ---------------------------------------------------------------------------
    /**
     * Handles the rendering of cells in the permissions table.
     * Cells of pulled from all over in an object array per row
     * (0 = type, 1=action, 2=server, 3=repository, 4=readonly, 5=saved?, 6=repositorybased)
     * If the row is read only then we render it grey
     * If it has focus then render it on a dark blue background
     */
    private class PermissionRenderer
        implements TableCellRenderer
    {
        /* (non-Javadoc)
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex,
            int columnIndex)
        {
            String stringValue = null;
            if (value instanceof String) {
                stringValue = (String)value;
            } else if (value instanceof DisplayedActions) {
                // Action cells hold DisplayedActions, and the localised text is what is shown.
                stringValue = ((DisplayedActions)value).localisedText;
            }
            if (stringValue != null) {
                JLabel label = new JLabel(stringValue);
                // Read-only rows are group permissions and are drawn in grey-brown; a focused
                // editable cell gets white text on dark blue.
                if (principalRowReadOnly(rowIndex)) {
                    label.setForeground(new Color(120, 120, 100));
                } else if (hasFocus) {
                    label.setForeground(new Color(255, 255, 255));
                } else {
                    label.setForeground(new Color(0, 0, 0));                    
                }
                if (hasFocus) {
                    label.setOpaque(true);
                    label.setBackground(new Color(0, 0, 98));
                }
                return label;
            }

            // Cells that are neither a String nor a DisplayedActions, such as a null action in a
            // new row, get no renderer component.
            return null;
        }       
    };

    // ---------------------------------------------------------------------------
    /**
     * Handles the permissions table.
     * Cells of pulled from all over in an object array per row
     * (0 = type, 1=action, 2=server, 3=repository, 4=readonly, 5=saved?, 6=repositorybased)
     */
    private class PermissionTableModel
        extends AbstractTableModel
    {
        /**
         * Columns 0 to 3 are shown; columnNames has four entries, so getColumnCount hides the
         * read-only, saved and repository-based flags stored in 4 to 6.
         */
        private static final int TYPE_COL_INDEX = 0;
        private static final int ACTIONS_COL_INDEX = 1;
        private static final int SERVER_COL_INDEX = 2;
        private static final int REPOSITORY_COL_INDEX = 3;
        private static final int READONLY_COL_INDEX = 4;
        private static final int SAVED_COL_INDEX = 5;
        private static final int REPOSITORY_BASED_COL_INDEX = 6;
        private List permissions = new ArrayList();
        private List columnNames = new ArrayList();

        public PermissionTableModel()
        {
            columnNames.add(text.getString("Type"));
            columnNames.add(text.getString("Actions"));
            columnNames.add(text.getString("Server"));
            columnNames.add(text.getString("Repository"));
        }

        // -----------------------------------------------------------------------
        /**
         * Walk the rows and build a collection of non-readonly permissions
         * @throws IncompleteDataException if the data needed to construct the permission isn't there
         * @throws DataModelException if the data isn't of the right sort
         */
        public Collection getRowsAsUserPermissions()
            throws IncompleteDataException, DataModelException
        {
            Collection manPermissions = new ArrayList();
            Iterator iter = permissions.iterator();
            while (iter.hasNext()) {
                Object[] obj = (Object[])iter.next();
                String type = (String)obj[TYPE_COL_INDEX];
                DisplayedActions actions = (DisplayedActions)obj[ACTIONS_COL_INDEX];
                String server = (String)obj[SERVER_COL_INDEX];
                // The repository key is built as "server:repository", for example "S1:R2"; with
                // both columns empty it is ":", which is never empty, so the length checks below
                // always pass.
                String repository = server + ":" + (String)obj[REPOSITORY_COL_INDEX];
                Boolean readonly = (Boolean)obj[READONLY_COL_INDEX];

                // Read-only group rows are skipped, so only the principal's own permissions are
                // returned.
                if (!readonly.booleanValue()) {
                    ManagementPermission permission = null;
                     if (actions != null) {

                        try {
                            if (type.equals(text.getString("DaemonPermission"))) {
                                permission = new com.oblatro.meridian.management.jaas.DaemonPermission(actions.text);
                            }
                            // This is a separate if, not an else-if: a DaemonPermission row
                            // matches none of the later branches and keeps the permission built
                            // above.
                            if (type.equals(text.getString("AllManagerPermission"))) {
                                permission = new com.oblatro.meridian.management.jaas.AllManagerPermission(actions.text);
                            } else if (type.equals(text.getString("GaugePermission"))) {
                                if (repository != null && repository.length() > 0) {
                                    permission = new com.oblatro.meridian.management.jaas.GaugePermission(
                                        dataModel.getRepositoryInstanceIDMatchingPersistence(
                                            RepositoryInstanceID.getInstance(repository)),
                                        actions.text);
                                } else {
                                    throw new IncompleteDataException("Incomplete permission data");
                                }
                            } else if (type.equals(text.getString("TaskPermission"))) {
                                if (repository != null && repository.length() > 0) {
                                    permission = new com.oblatro.meridian.management.jaas.TaskPermission(
                                        dataModel.getRepositoryInstanceIDMatchingPersistence(
                                            RepositoryInstanceID.getInstance(repository)),
                                        actions.text);
                                } else {
                                    throw new IncompleteDataException("Incomplete permission data");
                                }
                            } else if (type.equals(text.getString("NodePermission"))) {
                                // NodePermission checks only the server, yet it is still built
                                // from the combined server:repository key.
                                if (server != null && server.length() > 0) {
                                    permission = new com.oblatro.meridian.management.jaas.NodePermission(
                                        dataModel.getRepositoryInstanceIDMatchingPersistence(
                                            RepositoryInstanceID.getInstance(repository)),
                                        actions.text);
                                } else {
                                    throw new IncompleteDataException("Incomplete permission data");
                                }
                            }
                            if (permission != null) {
                                manPermissions.add(permission);
                            } else {
                                // A type string outside the known permission types leaves
                                // permission null and is reported as incomplete data.
                                throw new IncompleteDataException("Incomplete permission data");
                            }
                        } catch (IncompleteDataException ide) {
                            throw ide;
                        }
                    } else {
                        // A row without chosen actions, such as a fresh row from Add, stops the
                        // save with IncompleteDataException.
                        throw new IncompleteDataException("Incomplete permission data");                       
                    }
                }
            }
            
            return manPermissions;
        }

        // -----------------------------------------------------------------------
        /**
         * Walk the table and mark everything as saved.
         */
        public void markAllSaved()
        {
            Iterator iter = permissions.iterator();
            while (iter.hasNext()) {
                Object objRow[] = (Object[])iter.next();
                objRow[SAVED_COL_INDEX] = new Boolean(true);
            }
        }

        // -----------------------------------------------------------------------
        /**
         * When we change the group add or remove list, we need to
         * delete all the permissions marked as saved (the loaded ones)
         * so they can be reloaded
         */
        public void clearSaved()
        {
            Collection toDelete = new ArrayList();
            
            Iterator iter = permissions.iterator();
            while (iter.hasNext()) {
                Object objRow[] = (Object[])iter.next();
                if (((Boolean)objRow[SAVED_COL_INDEX]).booleanValue()) {
                    toDelete.add(objRow);
                }
            }
            Iterator iterDelete = toDelete.iterator();
            while (iterDelete.hasNext()) {
                permissions.remove(iterDelete.next());
            }
        }
        
        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // When would this ever be null!?
            if (aValue != null) {
                Object[] row = (Object[])permissions.get(rowIndex);
                Object oldValue = row[columnIndex];
                row[columnIndex] = aValue;

                // If we have changed the type clear out and rest
                if (columnIndex == TYPE_COL_INDEX) {
                
                    // If it's an AllManagerPermission or
                    // DaemonPermission, then it's not repository based
                    if (aValue.equals(text.getString("DaemonPermission"))
                        || aValue.equals(text.getString("AllManagerPermission"))) {
                        // The recursive call only sets column 6; it returns without further work
                        // because that column is not the type column.
                        setValueAt(new Boolean(false), rowIndex, REPOSITORY_BASED_COL_INDEX);
                    } else {
                        setValueAt(new Boolean(true), rowIndex, REPOSITORY_BASED_COL_INDEX);
                    }

                    // If we've actually CHANGED the type...
                    if (!oldValue.equals(aValue)) {
                        // Reset the permission stuff for the row
                        row[ACTIONS_COL_INDEX] = null;
                        row[SERVER_COL_INDEX] = "";
                        row[REPOSITORY_COL_INDEX] = "";

                        // Update the row
                        fireTableRowsUpdated(rowIndex, rowIndex);
                    }
                }
            }
        }
        
        // -----------------------------------------------------------------------
        /**
         * Add a fresh row to the table
         */
        public void addEmptyRow()
        {
            // Rows always have 7 slots, indexed by the *_COL_INDEX constants; a new row is
            // editable, unsaved and not repository based until a type is chosen.
            Object newRow[] = new Object[7];
            newRow[TYPE_COL_INDEX] = "";
            newRow[ACTIONS_COL_INDEX] = null;
            newRow[SERVER_COL_INDEX] = "";
            newRow[REPOSITORY_COL_INDEX] = "";
            newRow[READONLY_COL_INDEX] = new Boolean(false);
            newRow[SAVED_COL_INDEX] = new Boolean(false);
            newRow[REPOSITORY_BASED_COL_INDEX] = new Boolean(false);
            permissions.add(newRow);
            fireTableDataChanged();
        }

        // -----------------------------------------------------------------------
        /**
         * Is a given cell is editable or not ?
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // The READONLY flag controls the whole row: every column of a group permission row is
            // locked, and every column of a user row is open.
            Object[] row = (Object[])permissions.get(rowIndex);
            return !((Boolean)row[READONLY_COL_INDEX]).booleanValue();
        }

        // -----------------------------------------------------------------------
        /**
         * Clear the table
         */
        public void clear()
        {
            // No table event is fired here; callers fire one after refilling, as
            // setupPermissionFields does.
            permissions.clear();
        }

        // -----------------------------------------------------------------------
        /**
         * Add a user permission to the table that is editable
         */
        public void addUserPermission(ManagementPermission perm)
        {
            addPermission(perm, false);            
        }

        // -----------------------------------------------------------------------
        /**
         * Add a group permission to the table. It's readonly
         */
        public void addGroupPermission(ManagementPermission perm)
        {
            addPermission(perm, true);
        }

        // -----------------------------------------------------------------------
        /**
         * Add a permission to the table as readonly or not as you wish
         */
        private void addPermission(ManagementPermission perm, boolean readonly)
        {
            boolean repositoryBased = false;
            if (perm instanceof com.oblatro.meridian.management.jaas.RepositoryPermission) {
                repositoryBased = true;
            }
            // Placeholders are set first and then overwritten, except for the saved flag, which
            // stays true so that clearSaved() can remove loaded rows.
            Object[] newPermission = new Object[] {
                new String(""),
                null,
                new String(""),
                new String(""),
                new Boolean(false),
                new Boolean(true),
                new Boolean(repositoryBased),
            };
            // The type is stored in its localised form, so every type comparison in this class
            // goes through text.getString.
            newPermission[TYPE_COL_INDEX] = text.getString(perm.getPermissionType());
            String actionText = perm.getActions();
            newPermission[ACTIONS_COL_INDEX] = new DisplayedActions(
                actionText, text.getString(actionText));

            if (perm instanceof com.oblatro.meridian.management.jaas.RepositoryPermission) {
                newPermission[SERVER_COL_INDEX] =
                    ((com.oblatro.meridian.management.jaas.RepositoryPermission)perm)
                        .getRepositoryInstanceID().getServerID().toString();
                newPermission[REPOSITORY_COL_INDEX] =
                    ((com.oblatro.meridian.management.jaas.RepositoryPermission)perm)
                        .getRepositoryInstanceID().getRepositoryInstanceName();
            } else {
                newPermission[SERVER_COL_INDEX] = "";
                newPermission[REPOSITORY_COL_INDEX] = "";
            }
            newPermission[READONLY_COL_INDEX] = new Boolean(readonly);
            permissions.add(newPermission);
            int row = permissions.size()-1;
            fireTableRowsInserted(row, row);
        }
        
        // -----------------------------------------------------------------------
        /**
         * Delete a permission from the row. R.I.P. (Permission).
         */
        public void deletePermission(int row)
        {
            // The saved flag is not checked, so a loaded user permission can be deleted like a row
            // added here.
            permissions.remove(row);
            fireTableRowsDeleted(row, row);
        }
        
        // -----------------------------------------------------------------------
        /*
         * Various TableModel methods
         */
        public int getColumnCount()
        {
            return columnNames.size();
        }
        public int getRowCount()
        {
            return permissions.size();
        }
        public String getColumnName(int col)
        {
            return (String) columnNames.get(col);
        }
        public Object getValueAt(int row, int col)
        {
            Object[] rowObj = (Object[])permissions.get(row);
            return rowObj[col];
        }
        public Class getColumnClass(int c)
        {
            // Every column reports String so that the String renderer set on the table handles all
            // cells, including the DisplayedActions column.
            return String.class;
        }

        // -----------------------------------------------------------------------
        /** Sort the table contents according to type, actions, server */
        public void sort()
        {
            Collections.sort(permissions, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Object[] perm1 = (Object[])o1;
                    Object[] perm2 = (Object[])o2;

                    String type1 = (String)perm1[TYPE_COL_INDEX];
                    // Sorting assumes every row has non-null actions; it runs only after loading
                    // permissions, when each row has a DisplayedActions.
                    String actions1 = ((DisplayedActions)perm1[ACTIONS_COL_INDEX]).text;
                    String server1 = (String)perm1[SERVER_COL_INDEX];
                    String repository1 = (String)perm1[REPOSITORY_COL_INDEX];

                    String type2 = (String)perm2[TYPE_COL_INDEX];
                    String actions2 = ((DisplayedActions)perm2[ACTIONS_COL_INDEX]).text;
                    String server2 = (String)perm2[SERVER_COL_INDEX];
                    String repository2 = (String)perm2[REPOSITORY_COL_INDEX];

                    int typeComp = type1.compareTo(type2);
                    if (typeComp != 0) {
                        return typeComp;
                    } else {
                        int actionsComp = actions1.compareTo(actions2);
                        if (actionsComp != 0) {
                            return actionsComp;
                        } else {
                            // Ties on type and actions are broken by server only; the repository
                            // values are read but not compared.
                            return server1.compareTo(server2);
                        }
                    }
                }
            });
            fireTableDataChanged();
        }
    };

    // ---------------------------------------------------------------------------
    /**
     * A JComboBox entry that puts up internationalised text but
     * returns non-internationalised text to do its business
     */
    private class DisplayedActions
    {
        public String text;
        public String localisedText;
        
        public DisplayedActions(String text, String localisedText) {
            this.text = text;
            this.localisedText = localisedText;
        }

        /**
         * The combo shows the localised text, while text carries the form passed to permission
         * constructors and actionsAreEqual.
         */
        public String toString() {
            return localisedText;
        }
    };    
};
