/*
 * Lets an administrator browse, add, edit and delete the users and groups held in the client data
 * model, and then send the pending changes to the server. getPanel builds two single-selection
 * lists of names, each with Add, Edit and Delete buttons, plus Save and Refresh buttons. Each add
 * or edit goes through one of two EditPrincipalDialog instances made in the constructor. The
 * result is written into the data model with an edit status, and the visible list is updated
 * directly. principalEdited events from the data model, and permission changes, rebuild both lists
 * through refreshDisplay. getPanel creates the list models and buttons, so it must run before
 * refreshDisplay, clearUserPermissions or setDataNeedsSaving.
 */
package com.oblatro.meridian.management.console.users;

import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.Console;
import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.PrincipalEditedEvent;
import com.oblatro.meridian.management.event.PrincipalEditedListener;
import com.oblatro.meridian.management.jaas.DaemonPermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class to manage the admin console "all users" pane display.
 */
public class AllUsersView extends ConsolePane implements PrincipalEditedListener
{

    public static final String _revision =
        "$Id: AllUsersView.java,v 1.7 2005-06-03 15:40:53 devuser Exp $";
    /** I18N message source */
    private static ResourceBundle text = ResourceBundle.getBundle(
            "consoleText");
    private Console console;
    /**
     * The client supplies the usernames that block editing or deleting, and it carries out save
     * and refresh.
     */
    private Client client;
    private ClientDataModel dataModel;

    /** Add group button. */
    private JButton addGroupButton;
    /** Edit group button. */
    private JButton editGroupButton;
    /** Delete group button. */
    private JButton deleteGroupButton;
    /** Add user button. */
    private JButton addUserButton;
    /** Edit user button. */
    private JButton editUserButton;
    /** Save button. */
    private JButton saveButton;
    /** Delete user button. */
    private JButton deleteUserButton;
    /** The admin pane panel. */
    private JPanel adminPanel;
    /** The list of users. */
    private JList userList;
    /** The list model of users. */
    private DefaultListModel userListModel;
    /** The list of principal groups. */
    private JList groupList;
    /** The list model of principal groups. */
    private DefaultListModel groupListModel;
    /** The dialog for editing users. */
    private EditPrincipalDialog editUserDialog;
    /** The dialog for editing principal groups. */
    private EditPrincipalDialog editGroupDialog;

    /**
     * @see ConsolePane#enableEditing
     */
    protected void enableEditing(boolean setEditable)
    {
    }

    /**
     * Constructor.
     * @param console the console
     * @param dataModel the datamodel this view is taking data from
     */
    public AllUsersView(Console console, ClientDataModel dataModel,
            Client client)
    {
        // Both dialogs are built here rather than in getPanel, so the constructor needs
        // console.getFrame() to be usable already.
        super();
        this.console = console;
        this.client = client;
        this.dataModel = dataModel;

        // Records EditUsers as a permission this pane needs; refreshDisplay checks the same
        // permission again before it fills the lists.
        necessaryPermissions.add(new DaemonPermission("EditUsers"));

        // Registering here means any principal edit reported by the data model clears and refills
        // both lists through refreshDisplay.
        dataModel.addPrincipalEditedListener(this);

        // One dialog per principal type is made once and reused by every add and edit; each use
        // ends with clear() so that the next use starts fresh.
        editUserDialog
            = new EditPrincipalDialog(
                    console,
                    dataModel,
                    PrincipalImpl.USER_TYPE);
        editUserDialog.setLocationRelativeTo(console.getFrame());
        editGroupDialog
            = new EditPrincipalDialog(
                    console,
                    dataModel,
                    PrincipalImpl.GROUP_TYPE);
        editGroupDialog.setLocationRelativeTo(console.getFrame());
    }

    /**
     * The dialogs are separate windows, not children of adminPanel, so a look-and-feel change has
     * to be pushed to them explicitly.
     */
    public void updateLookAndFeel()
    {
        SwingUtilities.updateComponentTreeUI(editUserDialog);
        SwingUtilities.updateComponentTreeUI(editGroupDialog);
    }

    /**
     * A permission change rebuilds the lists; refreshDisplay leaves them empty unless EditUsers is
     * granted.
     */
    public void updateDisplayForPermissions()
    {
        refreshDisplay();
    }

    /**
     * Clears out the list displays.
     */
    public void clearUserPermissions()
    {
        // Relies on getPanel having created both list models.
        super.clearUserPermissions();
        userListModel.clear();
        groupListModel.clear();
    }

    public void principalEdited(PrincipalEditedEvent e)
    {
        refreshDisplay();
    }

    public JPanel getPanel()
    {
        // Only the construction is guarded; the button and save-state resets after this block run
        // on every call, including calls that return the cached panel.
        if (adminPanel == null)
        {
            adminPanel = new JPanel();
            adminPanel.setLayout(new BorderLayout());

            // Create a box for the users and principal groups
            Box mainBox = Box.createVerticalBox();
            Box mainPaneBox = Box.createHorizontalBox();

            // Create a panel for the users
            JPanel leftPane = new JPanel();
            leftPane.setLayout(new BorderLayout());
            leftPane.setBorder(
                    BorderFactory.createTitledBorder(
                            text.getString("Users")));

            // Create box for users
            Box leftMainBox = Box.createVerticalBox();

            // The list of users
            userListModel = new DefaultListModel();
            userList = new JList(userListModel);
            // Single selection lets editUser, deleteUser, editGroup and deleteGroup work from one
            // selected index.
            userList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane userListScrollPane = new JScrollPane(userList);
            leftMainBox.add(userListScrollPane);
            leftMainBox.add(Box.createVerticalStrut(10));

            // Create box for user buttons

            Box leftButtonBox = Box.createHorizontalBox();
            addUserButton = new JButton(text.getString("Add"));
            editUserButton = new JButton(text.getString("Edit"));
            deleteUserButton = new JButton(text.getString("Delete"));
            leftButtonBox.add(addUserButton);
            // A minimum width of 0 and height of 25 stops the horizontal box from squeezing the
            // buttons shorter than 25 pixels.
            addUserButton.setMinimumSize(new Dimension(0, 25));
            leftButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
            editUserButton.setMinimumSize(new Dimension(0, 25));
            deleteUserButton.setMinimumSize(new Dimension(0, 25));
            leftButtonBox.add(editUserButton);
            leftButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
            leftButtonBox.add(deleteUserButton);

            // Attach listeners to the user buttons
            addUserButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            addUser();
                        }
                    });
            editUserButton.addActionListener(
                    new ActionListener()
                    {
                        // A DataModelException from editUser is only printed to standard error;
                        // nothing is shown in the console.
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                editUser();
                            }
                            catch (DataModelException ee)
                            {
                                ee.printStackTrace();
                            }
                        }
                    });
            deleteUserButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                deleteUser();
                            }
                            catch (DataModelException ee)
                            {
                                ee.printStackTrace();
                            }
                        }
                    });

            leftMainBox.add(leftButtonBox);
            leftMainBox.add(Box.createVerticalStrut(10));

            // Create a panel for the principal groups
            JPanel rightPane = new JPanel();
            rightPane.setLayout(new BorderLayout());
            rightPane.setBorder(
                    BorderFactory.createTitledBorder(
                            text.getString("Groups")));

            // Create box for groups
            Box rightMainBox = Box.createVerticalBox();

            // The list of groups
            groupListModel = new DefaultListModel();
            groupList = new JList(groupListModel);
            groupList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JScrollPane groupListScrollPane = new JScrollPane(groupList);
            rightMainBox.add(groupListScrollPane);
            rightMainBox.add(Box.createVerticalStrut(10));

            // Create box for group buttons
            Box rightButtonBox = Box.createHorizontalBox();
            addGroupButton = new JButton(text.getString("Add"));
            editGroupButton = new JButton(text.getString("Edit"));
            deleteGroupButton = new JButton(text.getString("Delete"));
            rightButtonBox.add(addGroupButton);
            addGroupButton.setMinimumSize(new Dimension(0, 25));
            rightButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
            rightButtonBox.add(editGroupButton);
            editGroupButton.setMinimumSize(new Dimension(0, 25));
            rightButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
            rightButtonBox.add(deleteGroupButton);
            deleteGroupButton.setMinimumSize(new Dimension(0, 25));


            // Attach listeners to the group buttons
            addGroupButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                addGroup();
                            }
                            catch (DataModelException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                    });
            editGroupButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                editGroup();
                            }
                            catch (DataModelException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                    });
            deleteGroupButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                deleteGroup();
                            }
                            catch (DataModelException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                    });

            // This listens to the users list and
            // enables/disables the edit/delete buttons depending
            // on the selection state; if no selection then the user doesn't
            // want to do anything
            ListSelectionModel rowSM = userList.getSelectionModel();
            // Edit and Delete are enabled only while a user row is selected, so those actions
            // always have an index to act on.
            rowSM.addListSelectionListener(
                    new ListSelectionListener()
                    {
                        public void valueChanged(ListSelectionEvent e)
                        {
                            ListSelectionModel lsm
                                = (ListSelectionModel)e.getSource();
                            if (lsm.isSelectionEmpty())
                            {
                                setEditDeleteUserEnabled(false);
                            }
                            else
                            {
                                setEditDeleteUserEnabled(true);
                            }
                        }
                    }
            );
            // this does the same for the groups list
            ListSelectionModel rowGroupSM = groupList.getSelectionModel();
            // Same rule for the group list, driving the group Edit and Delete buttons.
            rowGroupSM.addListSelectionListener(
                    new ListSelectionListener()
                    {
                        public void valueChanged(ListSelectionEvent e)
                        {
                            ListSelectionModel lsm
                                    = (ListSelectionModel)e.getSource();
                            if (lsm.isSelectionEmpty())
                            {
                                setEditDeleteGroupEnabled(false);
                            }
                            else
                            {
                                setEditDeleteGroupEnabled(true);
                            }
                        }
                    }
            );

            rightMainBox.add(rightButtonBox);
            rightMainBox.add(Box.createVerticalStrut(10));

            // Add the appropriate components to the panels
            leftPane.add(leftMainBox, BorderLayout.CENTER);
            rightPane.add(rightMainBox, BorderLayout.CENTER);

            // Add the panels to the main box
            mainPaneBox.add(leftPane);
            mainPaneBox.add(rightPane);
            mainBox.add(mainPaneBox);
            mainBox.add(Box.createVerticalStrut(10));

            // Create a box for the save and refresh buttons
            Box mainButtonBox = Box.createHorizontalBox();
            saveButton = new JButton(text.getString("Save"));
            JButton refreshButton = new JButton(text.getString("Refresh"));

            // Attach listeners to the save and refresh buttons
            saveButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            save();
                        }
                    });
            refreshButton.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            refresh();
                        }
                    });

            mainButtonBox.add(saveButton);
            mainButtonBox.add(Box.createRigidArea(new Dimension(10, 0)));
            mainButtonBox.add(refreshButton);
            mainBox.add(mainButtonBox);
            mainBox.add(Box.createVerticalStrut(10));

            // Add the box to the master panel
            adminPanel.add(mainBox, BorderLayout.CENTER);
        }


        // These resets run each time the panel is requested: Edit and Delete start disabled until
        // a row is selected, and Save starts disabled.
        setEditDeleteGroupEnabled(false);
        setEditDeleteUserEnabled(false);
        setDataNeedsSaving(false);

        return adminPanel;
    }

    /**
     * Enables or disables the edit/delete group buttons.
     * @param enabled
     */
    void setEditDeleteGroupEnabled(boolean enabled)
    {
        // Fields set in getPanel; calling this before getPanel has run would hit unset buttons.
        editGroupButton.setEnabled(enabled);
        deleteGroupButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the edit/delete user buttons.
     * @param enabled
     */
    void setEditDeleteUserEnabled(boolean enabled)
    {
        editUserButton.setEnabled(enabled);
        deleteUserButton.setEnabled(enabled);
    }

    /**
     * The add user action method.
     */
    void addUser()
    {
        try
        {
            // A new principal starts with an empty name and the user type, and
            // setEditingExisting(false) marks it as an addition rather than an edit.
            editUserDialog.setPrincipal(new PrincipalImpl("", PrincipalImpl.USER_TYPE));
            editUserDialog.setEditingExisting(false);
            editUserDialog.setVisible(true);

            if (editUserDialog.editedPrincipal())
            {
                PrincipalImpl newPrincipal = editUserDialog.getPrincipal();
                // This class uses status 2 for principals it adds and status 1 for principals it
                // edits; save later collects the pending ones from the data model.
                newPrincipal.setClientEditStatus(2);
                dataModel.insertPrincipal(newPrincipal, true);
                // The list holds only names; later edit and delete calls look the principal up
                // again by name and type.
                userListModel.addElement(newPrincipal.getName());
                setDataNeedsSaving(true);

            }

            // Runs whether or not anything was entered, so the shared dialog never carries values
            // into the next add or edit.
            editUserDialog.clear();
        }
        catch (DataModelException e)
        {
        }
    }


    /**
     * The edit user action method.
     * @throws DataModelException
     */
    void editUser() throws DataModelException
    {
        // getSelectedIndex returns -1 when nothing is selected, and in that case there is nothing
        // to edit.
        int selectedIndex = userList.getSelectedIndex();
        if (selectedIndex == -1)
        {
            return;
        }

        String username = (String)userListModel.get(selectedIndex);
        // Any name found in the client's list of existing usernames is refused, and the warning is
        // shown instead of the dialog.
        if (isUserCurrentlyConnected(username))
        {
            // then we cant edit them
            JOptionPane.showMessageDialog(
                    adminPanel,
                    text.getString("You cannot edit yourself"),
                    text.getString("Unable to edit user"),
                    JOptionPane.WARNING_MESSAGE);
        }
        else // OK to edit other's user info.
        {
            PrincipalImpl editPrincipal =
                dataModel.getPrincipal(
                        username, PrincipalImpl.USER_TYPE);
            // Both IDs are read before the dialog opens and copied onto whatever principal the
            // dialog returns, so the edited entry keeps the identifiers of the one it replaces.
            int jvmID = editPrincipal.getJVMSpecificID();
            Integer databaseID = editPrincipal.getID();

            editUserDialog.setPrincipal(editPrincipal);
            editUserDialog.setEditingExisting(true);
            editUserDialog.setVisible(true);

            if (editUserDialog.editedPrincipal())
            {
                PrincipalImpl changedPrincipal = editUserDialog.getPrincipal();
                changedPrincipal.setJVMSpecificID(jvmID);
                changedPrincipal.setID(databaseID);
                // Status 1 marks an edit of an existing principal, in contrast to the 2 used for
                // additions.
                changedPrincipal.setClientEditStatus(1);
                dataModel.insertPrincipal(changedPrincipal, true);
                setDataNeedsSaving(true);
            }

            editUserDialog.clear();
        }
    }

    /**
     * Is the user currently connected?
     *
     * @param username
     * @return true if connected, false if not
     */
    private boolean isUserCurrentlyConnected(String username)
    {
        // Linear scan with an exact, case-sensitive match. For example, if the existing usernames
        // are ["admin", "ops"], then "ops" matches on the second step and the loop stops, while
        // "Ops" matches nothing and returns false.
        boolean userCurrentlyConnected = false;
        Collection currentUsersCol = client.getExistingUsernames();
        Iterator userIter = currentUsersCol.iterator();
        String user = null;
        while (userIter.hasNext())
        {
            user = (String)userIter.next();
            if (username.equals(user))
            {
                // then we cant edit them
                userCurrentlyConnected = true;
                break;
            }
        }
        return userCurrentlyConnected;
    }

    /**
     * {@inheritDoc}
     */
    public Integer getType()
    {
        return new Integer(4);
    }

    /**
     * The delete user action method.  Removes the user; the change
     * is sent to the server on save.
     * @throws DataModelException
     */
    void deleteUser() throws DataModelException
    {
        // Returns quietly when nothing is selected; the save flag and button states are left
        // untouched.
        int selectedIndex = userList.getSelectedIndex();
        if (selectedIndex == -1)
        {
            return;
        }
        String username = (String)userListModel.get(selectedIndex);
        if (isUserCurrentlyConnected(username))
        {
            // then we cant delete them!
            JOptionPane.showMessageDialog(
                    adminPanel,
                    text.getString("You cannot delete yourself"),
                    text.getString("Unable to delete user"),
                    JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            // The principal is looked up before the row is removed, while selectedIndex still
            // points at this name.
            PrincipalImpl principal =
                dataModel.getPrincipal(
                        username,
                        PrincipalImpl.USER_TYPE);
            userListModel.remove(selectedIndex);
            dataModel.removePrincipal(principal, true);
        }
        setDataNeedsSaving(true);
        setEditDeleteUserEnabled(false);
    }

    /**
     * The add group action method.
     * @throws DataModelException
     */
    void addGroup() throws DataModelException
    {
        // Unlike addUser, any DataModelException here is passed to the caller, where the button
        // listener prints it.
        editGroupDialog.setPrincipal(
                new PrincipalImpl("", PrincipalImpl.GROUP_TYPE));
        editGroupDialog.setEditingExisting(false);
        editGroupDialog.setVisible(true);

        if (editGroupDialog.editedPrincipal())
        {
            PrincipalImpl newPrincipal = editGroupDialog.getPrincipal();
            // Status 2 marks a newly added principal, the same as for users.
            newPrincipal.setClientEditStatus(2);
            dataModel.insertPrincipal(newPrincipal, true);
            groupListModel.addElement(newPrincipal.getName());
            setDataNeedsSaving(true);
        }
        editGroupDialog.clear();
    }

    /**
     * The edit group action method.
     * @throws DataModelException
     */
    void editGroup() throws DataModelException
    {
        // Unlike editUser, groups have no connected-user check before editing.
        int selectedIndex = groupList.getSelectedIndex();
        if (selectedIndex == -1)
        {
            return;
        }
        String groupname = (String)groupListModel.get(selectedIndex);
        PrincipalImpl editPrincipal
            = dataModel.getPrincipal(groupname, PrincipalImpl.GROUP_TYPE);
        // Both IDs are saved before the dialog and put back on its result, the same as for users.
        int jvmID = editPrincipal.getJVMSpecificID();
        Integer databaseID = editPrincipal.getID();
        editGroupDialog.setPrincipal(editPrincipal);
        editGroupDialog.setEditingExisting(true);
        editGroupDialog.setVisible(true);

        if (editGroupDialog.editedPrincipal())
        {
            PrincipalImpl changedPrincipal = editGroupDialog.getPrincipal();
            changedPrincipal.setJVMSpecificID(jvmID);
            changedPrincipal.setID(databaseID);
            changedPrincipal.setClientEditStatus(1);
            dataModel.insertPrincipal(changedPrincipal, true);
            setDataNeedsSaving(true);
        }

        editGroupDialog.clear();
    }

    /**
     * The delete group action method.
     * @throws DataModelException
     */
    void deleteGroup() throws DataModelException
    {
        int selectedIndex = groupList.getSelectedIndex();
        if (selectedIndex == -1)
        {
            return;
        }

        String groupname = (String)groupListModel.get(selectedIndex);

        // ensure that we are not in this group
        String currentUserName = null;
        // The check below asks whether any connected user belongs to this group. For example, with
        // connected users A and B, where B's groups are ["staff"], deleting "staff" sets
        // groupUserIn on B and shows the warning, while deleting "guests" passes both users and
        // the group is removed.
        boolean userCurrentlyConnected = false;
        Collection currentUsersCol = client.getExistingUsernames();
        Iterator userIter = currentUsersCol.iterator();
        boolean groupUserIn = false;
        while (userIter.hasNext())
        {
            // see if any of the users are in the group we're trying
            // to delete
            currentUserName = (String)userIter.next();
            // Each connected username is resolved through the data model as a user principal, so
            // the group membership comes from the current client-side data, including any edits
            // not yet saved.
            PrincipalImpl currentUser = dataModel.getPrincipal(
                    currentUserName, PrincipalImpl.USER_TYPE);
            Iterator iterGroups = currentUser.getGroups().iterator();
            while (iterGroups.hasNext())
            {
                String groupName = (String)iterGroups.next();
                if (groupName.equals(groupname))
                {
                    groupUserIn = true;
                    // Leaves only the inner group loop; the check below then leaves the outer user
                    // loop too, so the scan stops at the first match.
                    break;
                }
            }
            // if we've found a user in this group, first
            // thing we do is end this whole thing.
            if (groupUserIn)
            {
                break;
            }
        }
        if (groupUserIn)
        {
            // then we cant delete the group
            JOptionPane.showMessageDialog(
                    adminPanel,
                    text.getString("You cannot delete a group you are in"),
                    text.getString("Unable to delete group"),
                    JOptionPane.WARNING_MESSAGE);
        }
        else // OK to remove group
        {
            PrincipalImpl principal = dataModel.getPrincipal(
                    groupname, PrincipalImpl.GROUP_TYPE);
            // The list row is removed first and the data model entry second; both use the name
            // read from the selected index.
            groupListModel.remove(selectedIndex);
            dataModel.removePrincipal(principal, true);
        }
        setDataNeedsSaving(true);
        setEditDeleteGroupEnabled(false);
    }

    /**
     * The save action method.
     */
    void save()
    {
        // send the users and groups to the server to save them
        try
        {
            // The pending principals are read first, then editing ends in the data model, and then
            // the collection goes to the client. If any of these throws, setDataNeedsSaving(false)
            // is skipped, so Save stays enabled.
            Collection toSave = dataModel.getPrincipalsToSave();
            dataModel.principalEditingOver();
            // ask the client to save the users and groups
            client.saveUsersAndGroups(toSave);
            setDataNeedsSaving(false);
        }
        catch (DataModelException e)
        {
        }
    }

    /**
     * The refresh action method.
     */
    void refresh()
    {
        // ask the client to refresh the users and groups
        client.refreshPrincipals();
        // The buttons and save flag are reset right away; the lists themselves are left as they
        // are by this method.
        setEditDeleteGroupEnabled(false);
        setEditDeleteUserEnabled(false);
        setDataNeedsSaving(false);
    }

    /**
     * Update the user and group lists with the data in the data model
     */
    private void refreshDisplay()
    {
        try
        {
            // The lists are cleared before the data model is read, so if EditUsers is not granted,
            // or getPrincipals throws, both lists stay empty.
            userListModel.clear();
            groupListModel.clear();

            Collection principals = dataModel.getPrincipals();
            Iterator iter = principals.iterator();
            if (userCanDo(new DaemonPermission("EditUsers")))
            {
                while(iter.hasNext())
                {
                    PrincipalImpl principal = (PrincipalImpl)iter.next();
                    // Any principal whose type is not USER_TYPE is placed in the group list.
                    if (principal.getType().equals(
                            PrincipalImpl.USER_TYPE))
                    {
                        userListModel.addElement(principal.getName());
                    }
                    else
                    {
                        groupListModel.addElement(principal.getName());
                    }
                }
            }
            setEditDeleteGroupEnabled(false);
            setEditDeleteUserEnabled(false);
            // After a rebuild the lists match the data model, so the Save button is disabled.
            setDataNeedsSaving(false);
        }
        catch (DataModelException e)
        {
        }
    }

    /**
     * Keeps the Save button's enabled state equal to the base class's needs-saving flag;
     * saveButton exists only once getPanel has run.
     */
    public void setDataNeedsSaving(boolean briskyBiz)
    {
        super.setDataNeedsSaving(briskyBiz);
        saveButton.setEnabled(briskyBiz);
    }

    public String getTitle()
    {
        // The title comes from this class's own consoleText bundle, loaded once as a static field.
        return text.getString("Users and Groups");
    }
}
