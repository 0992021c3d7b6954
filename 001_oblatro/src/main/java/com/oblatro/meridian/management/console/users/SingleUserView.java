package com.oblatro.meridian.management.console.users;

import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.Console;
import com.oblatro.meridian.management.console.ConsolePane;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.PrincipalImpl;
import com.oblatro.meridian.management.jaas.RepositoryPermission;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Presents a single-user view.  Displays the username, groups, and list
 * of permissions.
 */
public class SingleUserView
  extends ConsolePane
{
  public static final String _revision =
    "$Id: SingleUserView.java,v 1.8 2008-11-18 12:56:40 bjones Exp $";

  private static ResourceBundle text = ResourceBundle.getBundle("consoleText"); 

  private static String[] permissionsTableColumnNames =
    new String[] {
      text.getString("Type"),
      text.getString("Actions"),
      text.getString("Server"),
      text.getString("Repository")
    };
  private static final int TYPE_COL_INDEX = 0;
  private static final int ACTIONS_COL_INDEX = 1;
  private static final int SERVER_COL_INDEX = 2;
  private static final int REPOSITORY_COL_INDEX = 3;

  private PrincipalImpl principal;

  private Console console;
  private Client client;
  private ClientDataModel dataModel;
  private JPanel mainPane;
  private JLabel usernameCaptionLabel;
  private JLabel usernameLabel;
  private JLabel groupsCaptionLabel;
  private JLabel groupsLabel;
  private JTable permissionsTable;
  private ChangePasswordDialog passwordDialog;
  private JButton changePasswordButton;


  /**
   * Dummy method; user view doesn't allow editing
   */
  protected void enableEditing(boolean b)
  {

  }


  /**
   * Constructs a user view.
   */
  public SingleUserView(Console console,
                        ClientDataModel dataModel,
                        Client client)
  {
    this.console = console;
    this.client = client;
    this.dataModel = dataModel;
    // One dialog is built per view and reused. Its setVisible() resets the fields on each showing.
    this.passwordDialog = new ChangePasswordDialog(console.getFrame());
    this.passwordDialog.setLocationRelativeTo(console.getFrame());
  }


  /**
   * Updates the look and feel.
   */
  public void updateLookAndFeel()
  {
    // The dialog is a separate window, so it needs its own look-and-feel update outside the main
    // component tree.
    SwingUtilities.updateComponentTreeUI(passwordDialog);
  }


  /**
   * Updates the display for the user's permissions, loading them from
   * the user principal and the principals of the user's groups.
   */
  public void updateDisplayForPermissions()
  { // Update display from new permissions
    try
    {
      refreshDisplay();
    }
    catch (DataModelException e)
    {
      // A data model failure is only printed. The display keeps whatever it last showed.
      e.printStackTrace();
    }
  }


  /**
   * Clears all the permissions.
   */
  public void clearUserPermissions()
  {
    super.clearUserPermissions();
    clearDisplay();
  }


  /**
   * Refreshes the display with the user's new permission set.
   */
  private void refreshDisplay() throws DataModelException
  { // Refresh the display
    String username = client.getUsername();
    usernameLabel.setText(username);
    // Permissions shown are the user's own plus those of every group found below. Group
    // permissions are added to the collection returned here.
    principal = dataModel.getPrincipal(username, PrincipalImpl.USER_TYPE);
    Collection permissions = principal.getPermissions();
    Collection groupNames = principal.getGroups();

    // First handle the groups display
    StringBuffer buf = new StringBuffer();
    Iterator groupsIter = groupNames.iterator();
    boolean gotGroup = false;
    while ( groupsIter.hasNext() )
    {
      // The comma goes before every name except the first. For example, groups A and B display as
      // "A, B".
      if ( gotGroup )
      {
        buf.append(", ");
      }
      // Add this group to the display
      String groupName = (String)groupsIter.next();
      buf.append(groupName);
      gotGroup = true;
      // Now add this group's permissions to the permissions set
      PrincipalImpl group = dataModel.getPrincipal(groupName, PrincipalImpl.GROUP_TYPE);
      // A group name with no principal in the data model is still listed in the groups label, but
      // adds no permissions.
      if ( group != null )
        permissions.addAll(group.getPermissions());
    }

    // sort permissions
    List sortedPermissions = new ArrayList(permissions);
    // Rows are ordered by permission type, then actions, then repository instance text.
    // Permissions that are not repository permissions and share type and actions compare equal and
    // keep their relative order, because Collections.sort is stable.
    Collections.sort( sortedPermissions, 
    		          new Comparator()
                      {
	                     public int compare( Object o1, Object o2 )
	                     {
	                       ManagementPermission perm1 = (ManagementPermission)o1;
	                       ManagementPermission perm2 = (ManagementPermission)o2;
	                       
	                       // sort by permission type
	                       int typeComp = perm1.getPermissionType().compareTo( perm2.getPermissionType() );
	                       if (typeComp != 0) return typeComp;
	                       
	                       // sort by actions
	                       int actionsComp = perm1.getActions().compareTo( perm2.getActions() );
	                       if (actionsComp != 0) return actionsComp;
	                       
	                       // for repository-specific permissions, sort by repository
	                       if ( perm1 instanceof RepositoryPermission )
	                       {
	                    	 String repository1 = ((RepositoryPermission)perm1).getRepositoryInstanceID().toString();
	                    	 String repository2 = ((RepositoryPermission)perm2).getRepositoryInstanceID().toString();
	                    	 return repository1.compareTo( repository2 );
	                       }
	                       
	                       // otherwise, permissions are identical
	                       return 0;	                       
	                     }
                      }
                    );


    // Update from the group names buffer
    groupsLabel.setText(buf.toString());
    // Now handle the permissions list
    String [][] rows = new String[sortedPermissions.size()][];
    Iterator permsIter = sortedPermissions.iterator();
    int i = 0;
    while ( permsIter.hasNext() )
    {
      // Build the row
      ManagementPermission perm = (ManagementPermission)permsIter.next();
      String[] permissionRow =
        new String[permissionsTableColumnNames.length];
      // The type and action strings are used as resource bundle keys. A value with no entry in
      // consoleText makes getString throw MissingResourceException.
      permissionRow[TYPE_COL_INDEX] = text.getString(perm.getPermissionType());
      permissionRow[ACTIONS_COL_INDEX] = text.getString(perm.getActions());
      // Only repository permissions fill the server and repository columns. Other rows get empty
      // strings, so the table never holds null cells from this path.
      if ( perm instanceof RepositoryPermission )
      {
        permissionRow[SERVER_COL_INDEX] =
          ((RepositoryPermission)perm).getRepositoryInstanceID().
          getServerID().toString();
        permissionRow[REPOSITORY_COL_INDEX] =
          ((RepositoryPermission)perm).getRepositoryInstanceID().
          getRepositoryInstanceName();
      }
      else
      {
        permissionRow[SERVER_COL_INDEX] = "";
        permissionRow[REPOSITORY_COL_INDEX] = "";
      }
      // Add the row to the list
      rows[i] = permissionRow;
      i++;
    }
    // A new read-only wrapper is installed on every refresh, so the permissions table can never be
    // edited.
    permissionsTable.setModel(
      new ImmutableTableModel(
        new DefaultTableModel(rows, permissionsTableColumnNames)));
  }


  /**
   * Clears the display.
   */
  private void clearDisplay()
  {
    usernameLabel.setText("");
    // The cleared model is installed without the read-only wrapper. The groups label is left
    // unchanged here.
    permissionsTable.setModel(new DefaultTableModel(
            new Object[0][0], permissionsTableColumnNames));
  }


  /**
   * Displays a dialog to allow the user to change the password.
   */
  void changePassword()
  {
    // This call blocks because the dialog is modal. The results are read only after the user
    // closes it.
    passwordDialog.setVisible(true);
    if (passwordDialog.passwordWasChanged())
    {
      String oldPassword = passwordDialog.getOldPassword();
      String newPassword = passwordDialog.getNewPassword();
      // oldPassword may be null here when the old-password field was left empty.
      client.changePassword(oldPassword, newPassword);
    }
  }


  /**
   * Returns the principal's panel.
   * @return The main panel.
   */
  public JPanel getPanel()
  {
    // The panel is built lazily, once. Labels and the table exist only after the first call.
    // refreshDisplay() and clearDisplay() use them, so getPanel() must run before either.
    if (mainPane == null)
    {
      mainPane = new JPanel();
      mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));

      JPanel identityPane = new JPanel();
      identityPane.setLayout(new BoxLayout(identityPane, BoxLayout.Y_AXIS));
      identityPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(text.getString("Identity")),
        console.createEmptyBorder()));

      JPanel usernamePane = new JPanel();
      usernamePane.setLayout(new BoxLayout(usernamePane, BoxLayout.X_AXIS));
      usernameCaptionLabel =
        new JLabel(text.getString("Username:"), SwingConstants.RIGHT);
      usernameCaptionLabel.setMinimumSize(usernameCaptionLabel.getPreferredSize());
      usernameCaptionLabel.setMaximumSize(usernameCaptionLabel.getPreferredSize());
      usernamePane.add(usernameCaptionLabel);
      usernamePane.add(Box.createHorizontalStrut(10));
      usernameLabel = new JLabel();
      usernamePane.add(usernameLabel);
      usernamePane.add(Box.createHorizontalGlue());
      
      JPanel groupsPane = new JPanel();
      groupsPane.setLayout(new BoxLayout(groupsPane, BoxLayout.X_AXIS));
      groupsCaptionLabel =
        new JLabel(text.getString("Groups:"), SwingConstants.RIGHT);
      groupsCaptionLabel.setMinimumSize(groupsCaptionLabel.getPreferredSize());
      groupsCaptionLabel.setMaximumSize(groupsCaptionLabel.getPreferredSize());
      groupsPane.add(groupsCaptionLabel);
      groupsPane.add(Box.createHorizontalStrut(10));
      groupsLabel = new JLabel();
      groupsPane.add(groupsLabel);
      groupsPane.add(Box.createHorizontalGlue());

      identityPane.add(usernamePane);
      identityPane.add(groupsPane);
      mainPane.add(identityPane);
      mainPane.add(Box.createVerticalStrut(10));

      JPanel permissionsPane = new JPanel();
      permissionsPane.setLayout(new BoxLayout(permissionsPane, BoxLayout.Y_AXIS));
      permissionsPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(text.getString("Permissions")),
        console.createEmptyBorder()));
      permissionsTable =
        new JTable(
          new ImmutableTableModel(
            new DefaultTableModel(new Object[0][0], permissionsTableColumnNames )));
      JScrollPane scrollPane = new JScrollPane(permissionsTable);
      permissionsPane.add(scrollPane);
      mainPane.add(permissionsPane);
      mainPane.add(Box.createVerticalStrut(10));

      JPanel buttonPane = new JPanel();
      buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
      buttonPane.add(Box.createHorizontalGlue());
      changePasswordButton = new JButton(text.getString("Change Password"));
      buttonPane.add(changePasswordButton);
      buttonPane.add(Box.createHorizontalGlue());
      mainPane.add(buttonPane);
      mainPane.add(Box.createVerticalStrut(10));

      // Set up button actions
      changePasswordButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            changePassword();
          }
        }
      );
    }
    return mainPane;
  }


  /**
   * Returns the pane title.
   * @return The pane title.
   */
  public String getTitle()
  {
    return text.getString("User");
  }


  /**
   * Wraps a table model to make it immutable.
   */
  private class ImmutableTableModel
    implements TableModel
  {
    private TableModel model;


    /**
     * Constructs the immutable table model around the underlying model.
     * @param model The underlying model.
     */
    public ImmutableTableModel(TableModel model)
    {
      this.model = model;
    }


    /**
     * Returns the number of rows in the table.
     */
    public int getRowCount()
    {
      return model.getRowCount();
    }


    /**
     * Returns the number of columns in the table.
     */
    public int getColumnCount()
    {
      return model.getColumnCount();
    }


    /**
     * Returns the specified column name.
     * @param columnIndex The index of the column to get.
     * @return The column name.
     */
    public String getColumnName(int columnIndex)
    {
      return model.getColumnName(columnIndex);
    }


    /**
     * Returns the class of the column at the specified index.
     * @param columnIndex The index of the column.
     * @return The class of the column.
     */
    public Class getColumnClass(int columnIndex)
    {
      return model.getColumnClass(columnIndex);
    }


    /**
     * Returns whether the cell at the specified location is editable.
     * @param rowIndex The row index.
     * @param columnIndex The column index.
     * @return Whether the cell is editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      // Always false, so JTable never starts a cell editor.
      return false;
    }


    /**
     * Returns the value at the specified cell.
     * @param rowIndex The row index.
     * @param columnIndex The column index.
     * @return The value in the cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      return model.getValueAt(rowIndex,columnIndex);
    }


    /**
     * Ignores attempts to set a cell value.
     * @param aValue The new value.
     * @param rowIndex The row index.
     * @param columnIndex The column index.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }


    /**
     * Adds the specified listener.
     * @param l The listener to add.
     */
    public void addTableModelListener(TableModelListener l)
    {
      // Listeners are registered on the wrapped model, so change events come from it directly.
      model.addTableModelListener(l);
    }


    /**
     * Removes the specified listener.
     * @param l The listener to remove.
     */
    public void removeTableModelListener(TableModelListener l)
    {
      model.removeTableModelListener(l);
    }
  }
}
