package com.oblatro.meridian.management.console;

import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.NodeStatistics;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.management.client.Client;
import com.oblatro.meridian.management.client.ClientDataModel;
import com.oblatro.meridian.management.console.alerts.AlertController;
import com.oblatro.meridian.management.console.alerts.AlertModel;
import com.oblatro.meridian.management.console.alerts.AlertRenderer;
import com.oblatro.meridian.management.console.alerts.AlertView;
import com.oblatro.meridian.management.console.gauge.GaugeView;
import com.oblatro.meridian.management.console.schedule.ScheduleView;
import com.oblatro.meridian.management.console.users.AllUsersView;
import com.oblatro.meridian.management.console.users.SingleUserView;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.PermissionListener;
import com.oblatro.meridian.management.event.ServerEditedEvent;
import com.oblatro.meridian.management.event.ServerEditedListener;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.IncompleteDataException;
import com.oblatro.meridian.util.classpath.MeridianInstallation;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;
import com.oblatro.meridian.util.logging.ComponentDesignator;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.security.PermissionCollection;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The main Console class for the Meridian Management Console.
 */
@Deprecated
public class Console implements PermissionListener, ServerEditedListener {

  public static final String _revision = "$Id: Console.java,v 1.22.30.1 2011-02-18 15:12:58 devuser Exp $";

  /** The resource text. */
  static ResourceBundle text = ResourceBundle.getBundle("consoleText");

  private Action makeAlertBigger;

  private Action makeAlertSmaller;

  private Action showLabelsAction;

  private Action hideLabelsAction;

  /** The Client */
  Client client;

  /** The logger. */
  static Logger logger = Logger.getLogger(Console.class.getName());

  /** The config. */
  ConsoleConfig config;

  /** The views in a tabbed pane. */
  private Collection viewsInTabbedPane;

  /** The frame. */
  ConsoleFrame frame;

  /** The pane. */
  private JPanel mainPane;

  /** The HelpBroker. */
  private HelpBroker helpBroker;

  /** The tabbed pane. */
  private JTabbedPane tabbedPane;

  /** The SplashScreen */
  private SplashScreen splash = null;

  /** The events pane. */
  private JPanel eventPane;

  /** The alert pane. */
  private JPanel alertPane;

  /** The gauge pane. */
  private JPanel gaugePane;

  /** The schedule pane. */
  private JPanel schedulePane;

  /** The all users pane. */
  private JPanel allUsersPane;

  /** The current user pane. */
  private JPanel currentUserPane;

  /** The alert view. */
  private AlertView alertView;

  /** The gauge view. */
  private GaugeView gaugeView;

  /** The DataModel */
  ClientDataModel dataModel;

  /** The schedule view. */
  private ScheduleView scheduleView;

  /** The all users view. */
  private AllUsersView allUsersView;

  /** The single user view. */
  private SingleUserView singleUserView;

  /** The default size for the main pane. */
  private static Dimension DEFAULT_MAIN_PANE_SIZE = new Dimension(700, 500);

  /** The split pane. */
  private JSplitPane splitPane;

  private JPanel leftPane;

  private JPanel rightPane;

  /** The address dialog. */
  private AddressDialog addressDialog;

  private LoginDialog loginDialog;

  /** The status display. */
  private JTextArea statusDisplay;

  private Action specifiedServerConnectAction;

  private Action specifiedServerDisconnectAction;

  private Action nodePauseAction;

  private Action nodeResumeAction;

  /** The add a meridian server action. */
  private Action meridianServerAddAction;

  /** The remove a meridian server action. */
  private Action specifiedServerRemoveAction;

  private Action serverDepthRefreshAction;

  private Action repositoryInstanceStopAction;

  private Action repositoryInstanceStartAction;

  private Action repositoryInstanceResumeAllNodesAction;

  private Action repositoryInstancePauseAllNodesAction;

  private Action repositoryDepthRefreshAction;

  private static final int EMPTY_BORDER_WIDTH = 5;

  private MenuBarController menuBarController;

  private TreeController treeController;

  private AlertController alertController;

  private GenericEventMulticaster daemonStatusMulticaster = new GenericEventMulticaster();

  /**
   * Instantiates a new console.
   */
  Console() {
  }

  /**
   * The main method.
   *
   * @param args
   *          the arguments
   */
  public static void main(String[] args) {
    if (logger.isDebugEnabled()) {
      logger.debug("Meridian Console. Copyright 2006 Example Corp");
      logger.debug("[Build id='" + MeridianInstallation.getMeridianBuildId() + "']");
    }
    String configFile;
    if (args.length >= 1) {
      if (logger.isDebugEnabled()) {
        logger.debug("args[0]=" + args[0]);
      }
      configFile = args[0];
      if (logger.isDebugEnabled()) {
        logger.debug("Using configuration file in directory " + configFile);
      }
    } else {
      configFile = null;
      if (logger.isDebugEnabled()) {
        logger.debug("Using configuration file in user directory");
      }
    }

    final String finalConfigFile = configFile;

    Security.addProvider(new BouncyCastleProvider());

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new Console().init(finalConfigFile);
      }
    });
  }

  /**
   * @param lookAndFeelName
   */
  public void setLookAndFeel(String lookAndFeelName) {
    // On any failure the old look and feel is not saved, so the stored configuration only ever
    // names one that applied successfully. frame, allUsersView and treeController must already
    // exist, or the resulting exception is also swallowed.
    try {
      UIManager.setLookAndFeel(lookAndFeelName);
      SwingUtilities.updateComponentTreeUI(frame);
      frame.pack();
      if (addressDialog != null) {
        SwingUtilities.updateComponentTreeUI(addressDialog);
        addressDialog.pack();
      }
      if (loginDialog != null) {
        SwingUtilities.updateComponentTreeUI(loginDialog);
        loginDialog.pack();
      }
      allUsersView.updateLookAndFeel();
      treeController.updateLookAndFeel();
    } catch (Exception e) {
      return;
    }
    config.setLookAndFeel(lookAndFeelName);
  }

  /**
   * Based on the node id does the node allow depths
   *
   * @param nID
   *          the n id
   *
   * @return true, if successful
   *
   * @throws ConsoleException
   */
  public boolean nodeAllowsGauge(NodeID nID) throws ConsoleException {

    NodeInfo info = treeController.getNodeInfoForNodeID(nID);
    // An unknown node ID yields false rather than an exception.
    return info == null ? false : info.getCanGetDepth();
  }

  public boolean nodeIsGenerator(NodeID nID) throws ConsoleException {
    NodeInfo info = treeController.getNodeInfoForNodeID(nID);
    return info == null ? false : info.getGenerator();
  }

  /**
   * An incoming saveCompleted has occurred. Adds a status message for each transaction.
   *
   * @param colTrans
   *          the transactions
   */
  public void saveCompleted(Collection colTrans) {
    Iterator iter = colTrans.iterator();
    while (iter.hasNext()) {
      EditableObjectTransaction trans = (EditableObjectTransaction) iter.next();
      // One status line is appended per transaction. An empty collection adds nothing.
      addStatus(getStatusMessage(trans));
    }
  }

  private String getStatusMessage(EditableObjectTransaction trans) {

    String returnMessage = null;
    boolean failedDueToAnotherUser = false;
    boolean failedDueToRights = false;
    boolean failedDueToError = false;

    // Status 1 is reported as a possible update by another user. Statuses 2 and 3 both produce the
    // generic not-saved message. Any other value counts as success.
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

    // Warn the user if the save failed
    if (!failedDueToAnotherUser && !failedDueToRights && !failedDueToError) {
      returnMessage = text.getString("Save completed successfully");
    } else {
      if (failedDueToAnotherUser) {
        returnMessage = text.getString("Some of the items may have been updated by another user");
      } else {
        returnMessage = text.getString("Some of the items were not saved correctly");
      }
    }

    return returnMessage;
  }

  public void permissionsReceived(PermissionCollection col) {

    logger.debug("permissionsReceived()");

    // Permissions may arrive off the event thread, so the menu and tab updates are queued onto it.
    // A DataModelException drops the rest of this update silently, including updateTabs if
    // updateMenuAndTools had already run.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          logger.debug("permissionsReceived(), about to update menu and tabs");
          updateMenuAndTools(col);
          updateTabs(col);
        } catch (DataModelException dme) {
          return;
        }
      }
    });
  }

  /**
   * Update menu and tools.
   *
   * @param col
   *          the new menu and tools
   */
  void updateMenuAndTools(PermissionCollection col) {

    menuBarController.permissionsReceived(col);

  }

  void showMenuAndTools() {
    menuBarController.showMenus();
  }

  /*
   * Adds every view that is not yet in the tabbed pane to it.
   */
  void showTabs() {
    // Unlike updateTabs, a DataModelException from one pane is logged and the loop moves on, so a
    // single failing pane does not hide the others.
    Iterator iter = viewsInTabbedPane.iterator();
    logger.debug("updateTabs(), viewInTabbedPane = " + viewsInTabbedPane);

    while (iter.hasNext()) {
      ConsolePane pane = (ConsolePane) iter.next();
      logger.debug("updateTabs(), about to try to display pane " + pane.getTitle());
      try {
        if (tabbedPane.indexOfComponent(pane.getPanel()) < 0) {
          logger.debug("updateTabs(), adding pane " + pane.getTitle() + " to tabbedPane");
          tabbedPane.add(pane.getPanel(), pane.getTitle());
        }
      } catch (DataModelException dme) {
        logger.error("ERROR in showTabs() " + dme.getStackTraceString());
      }
    }
    tabbedPane.setSelectedIndex(0);
  }

  /**
   * @param col
   * @throws DataModelException
   */
  void updateTabs(PermissionCollection col) throws DataModelException {
    // Every pane receives the new permissions first. A pane is added to the tabbed pane only if it
    // is not already there, so repeated permission messages never duplicate tabs.
    Iterator iter = viewsInTabbedPane.iterator();
    logger.debug("updateTabs(), viewInTabbedPane = " + viewsInTabbedPane);
    while (iter.hasNext()) {
      ConsolePane pane = (ConsolePane) iter.next();
      pane.permissionsReceived(col);
      logger.debug("updateTabs(), about to try to display pane " + pane.getTitle());
      logger.debug("updateTabs(), can display " + pane.getTitle());
      if (tabbedPane.indexOfComponent(pane.getPanel()) < 0) {
        logger.debug("updateTabs(), adding pane " + pane.getTitle() + " to tabbedPane");
        tabbedPane.add(pane.getPanel(), pane.getTitle());
      }
    }
    // Selecting index 0 throws if the tabbed pane is empty. That is only possible here when
    // viewsInTabbedPane is empty, because the loop adds every pane.
    tabbedPane.setSelectedIndex(0);
  }

  /**
   * Connect currently selected Meridian server.
   *
   */
  public void connectToHighlightedMeridianServer() {
    ServerModel serverModel = null;
    try {
      // A selection of the wrong kind makes the cast throw ClassCastException, and the action
      // becomes a no-op. A null selection passes the cast and fails on the next line instead.
      serverModel = (ServerModel) treeController.getSelectedModel();

    } catch (ClassCastException cce) {
      return;
    }

    client.connectToMeridianServer(serverModel.getServerInfo().getServerID(), null);
  }

  /**
   * Disconnect from the currently selected Meridian server.
   *
   */
  public void disconnectFromHighlightedMeridianServer() {
    ServerModel serverModel = null;
    try {
      serverModel = (ServerModel) treeController.getSelectedModel();

    } catch (ClassCastException cce) {
      return;
    }

    // Warn the user if data needs saving
    ConfirmSaveDialog dlg = new ConfirmSaveDialog(getFrame());
    // The dialog is shown only when at least one pane with a non-null type reports unsaved data.
    // Otherwise the disconnect goes ahead directly.
    Map typesNeedingSaving = checkPanelsForUnsavedData();
    boolean canLeave = false;
    if (!typesNeedingSaving.isEmpty()) {
      dlg.setTypesNeedingSaving(typesNeedingSaving);
      dlg.setLocationRelativeTo(mainPane);
      dlg.setVisible(true);
      // Any command other than "Save" or "Discard" leaves canLeave false, so cancelling the dialog
      // keeps the connection.
      String command = dlg.getCommand();
      if (command.equals("Save")) {
        Collection colToSave = dlg.getTypesToSave();
        try {
          saveTypes(colToSave);
        } catch (NonTransactionalException e) {
          e.printStackTrace();
        }
        canLeave = false;
      } else if (command.equals("Discard")) {
        canLeave = true;
      }
    } else {
      canLeave = true;
    }

    if (canLeave) {
      client.disconnectFromMeridianServer(serverModel.getServerInfo().getServerID());
    }
  }

  /**
   * Stop selected repository instance.
   *
   */
  public void stopSelectedRepositoryInstance() {

    RepositoryInstanceModel repositoryInstanceModel = null;
    try {
      // The same rule applies here: a non-repository selection returns quietly through the
      // ClassCastException.
      repositoryInstanceModel = (RepositoryInstanceModel) treeController.getSelectedModel();

    } catch (ClassCastException e) {
      return;
    }

    client.stopRepositoryInstance(repositoryInstanceModel.getRepositoryInstanceInfo().getRepositoryInstanceID());
  }

  /**
   * Start selected repository instance.
   *
   */
  public void startSelectedRepositoryInstance() {

    RepositoryInstanceModel repositoryInstanceModel = null;
    try {
      repositoryInstanceModel = (RepositoryInstanceModel) treeController.getSelectedModel();

    } catch (ClassCastException e) {
      return;
    }

    client.startRepositoryInstance(repositoryInstanceModel.getRepositoryInstanceInfo().getRepositoryInstanceID());
  }

  /**
   * Pause the currently selected node.
   *
   */
  public void pauseSelectedNode() {

    NodeModel nodeModel = null;
    try {
      // A non-node selection returns quietly through the ClassCastException.
      nodeModel = (NodeModel) treeController.getSelectedModel();

    } catch (ClassCastException e) {
      return;
    }

    client.pauseNode(nodeModel.getNodeInfo().getNodeID());

  }

  /**
   * Resume the currently selected node.
   *
   */
  public void resumeSelectedNode() {

    NodeModel nodeModel = null;
    try {
      nodeModel = (NodeModel) treeController.getSelectedModel();

    } catch (ClassCastException e) {
      return;
    }

    client.resumeNode(nodeModel.getNodeInfo().getNodeID());
  }

  /**
   * Resume all nodes on the selected repository instance.
   *
   */
  public void resumeAllNodesOnSelectedRepositoryInstance() {

    DefaultMutableTreeNode repositoryInstanceElement = null;
    try {
      // Every child of the selected tree element is assumed to hold a NodeModel. Only nodes whose
      // info marks them as generators are resumed, and all others are left alone.
      repositoryInstanceElement = (DefaultMutableTreeNode) treeController.getSelectedElement();

    } catch (ClassCastException e) {
      return;
    }

    Enumeration nodeinstances = repositoryInstanceElement.children();
    while (nodeinstances.hasMoreElements()) {
      DefaultMutableTreeNode nodeElement = (DefaultMutableTreeNode) nodeinstances.nextElement();
      NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();
      if (nodeModel.getNodeInfo().getGenerator()) {
        client.resumeNode(nodeModel.getNodeInfo().getNodeID());
      }
    }

  }

  /**
   * Pause all nodes on the selected repository instance.
   *
   */
  public void pauseAllNodesOnSelectedRepositoryInstance() {

    DefaultMutableTreeNode repositoryInstanceElement = null;
    try {
      // Only generator nodes are paused, which mirrors the resume-all operation above.
      repositoryInstanceElement = (DefaultMutableTreeNode) treeController.getSelectedElement();

    } catch (ClassCastException e) {
      return;
    }

    Enumeration nodeinstances = repositoryInstanceElement.children();
    while (nodeinstances.hasMoreElements()) {
      DefaultMutableTreeNode nodeElement = (DefaultMutableTreeNode) nodeinstances.nextElement();
      NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();
      if (nodeModel.getNodeInfo().getGenerator()) {
        client.pauseNode(nodeModel.getNodeInfo().getNodeID());
      }
    }
  }

  /**
   * Refresh Depths for the currently selected repository.
   *
   */
  public void refreshDepthsForSelectedRepositoryInstance() {

    RepositoryInstanceModel repModel = null;
    try {
      repModel = (RepositoryInstanceModel) treeController.getSelectedModel();

    } catch (ClassCastException e) {
      return;
    }

    RepositoryInstanceID id = repModel.getRepositoryInstanceInfo().getRepositoryInstanceID();
    client.refreshNodeDepthsForRepository(id);
  }

  /**
   * Refresh Depths for all repositories on the server.
   *
   */
  public void refreshDepthsForAllRepositories() {

    // Unlike the other selection actions, no ClassCastException is caught here. A non-server
    // selection therefore propagates out of the action.
    ServerModel model = (ServerModel) treeController.getSelectedModel();
    ServerID id = model.getServerInfo().getServerID();
    client.refreshNodeDepthsForServer(id);
  }

  /**
   * Connect to a Meridian Server.
   *
   */
  public void connectToServer() {
    // One address dialog is shared by connect, disconnect and add. Only its title changes between
    // uses.
    if (addressDialog == null) {
      addressDialog = new AddressDialog(frame);
    }
    addressDialog.setTitle(text.getString("Connect to Server"));
    addressDialog.setLocationRelativeTo(frame);
    addressDialog.setVisible(true);
    if (addressDialog.hasAddress()) {
      ServerID serverID = ServerID.getInstance(addressDialog.getHostname(), addressDialog.getPort());

      addStatus(text.getString("Connecting to server..."));
      client.connectToMeridianServer(serverID, null);
    }
  }

  /**
   * Show the login dialog.
   *
   * @return the user name mapped to the password, or null if no login was entered
   */
  public Map displayLoginDialog() {

    // A new dialog is created on each call, so no username or password from an earlier login is
    // reused. The reference is kept so setLookAndFeel can restyle it.
    loginDialog = new LoginDialog(frame);
    loginDialog.setTitle(text.getString("Connect to Server"));
    loginDialog.setLocationRelativeTo(frame);
    loginDialog.setVisible(true);
    if (loginDialog.hasLogin()) {
      Map keyValuePair = new Hashtable();
      addStatus(text.getString("Connecting to server..."));
      // The result holds exactly one entry, with the username as key and the password as value.
      // Hashtable rejects null keys and values, so both must be non-null.
      keyValuePair.put(loginDialog.getUsername(), loginDialog.getPassword());
      return keyValuePair;
    } else {
      return null;
    }

  }

  public void serverEdited(ServerEditedEvent e) {

    try {
      dataModel.getRepositories();
      Collection toDelete = new ArrayList();
      Iterator iter = toDelete.iterator();
      while (iter.hasNext()) {
        ServerID sID = (ServerID) iter.next();
        treeController.removeServerInfo(sID);
      }
    } catch (DataModelException dme) {
      return;
    }
  }

  /**
   * Disconnect from Meridian Server.
   *
   */
  public void disconnectFromMeridianServer() {

    if (addressDialog == null) {
      addressDialog = new AddressDialog(frame);
    }
    addressDialog.setTitle(text.getString("Disconnect from Server"));
    addressDialog.setLocationRelativeTo(frame);
    addressDialog.setVisible(true);
    ServerID serverID = null;
    if (addressDialog.hasAddress()) {
      serverID = ServerID.getInstance(addressDialog.getHostname(), addressDialog.getPort());
      addStatus(text.getString("Disconnecting from server..."));
      client.disconnectFromMeridianServer(serverID);
    }
  }

  /**
   * Add a Meridian Server.
   *
   */
  public void addMeridianServer() {
    if (addressDialog == null) {
      addressDialog = new AddressDialog(frame);
    }
    addressDialog.setTitle(text.getString("Add Meridian Server"));
    addressDialog.setLocationRelativeTo(frame);
    addressDialog.setVisible(true);
    if (addressDialog.hasAddress()) {
      ServerID serverID = ServerID.getInstance(addressDialog.getHostname(), addressDialog.getPort());
      ServerInfo serverInfo = new ServerInfo(serverID);
      treeController.showMeridianServerInfo(serverInfo);
      // The server is stored in the configuration as well as shown in the tree, so it appears
      // again on the next start.
      config.setMeridianServer(addressDialog.getHostname(), addressDialog.getPort());
    }
  }

  /**
   * Remove a Meridian Server.
   *
   */
  public void removeMeridianServer() {

    DefaultMutableTreeNode serverElement = null;
    try {
      serverElement = (DefaultMutableTreeNode) treeController.getSelectedElement();

    } catch (ClassCastException e) {
      return;
    }

    // The selected element is assumed to hold a ServerModel. Any other user object throws
    // ClassCastException here, outside the try above.
    ServerModel serverModel = (ServerModel) serverElement.getUserObject();
    ServerInfo serverInfo = serverModel.getServerInfo();

    int answer = JOptionPane.showConfirmDialog(this.getFrame(), text.getString("Are you sure you want to remove server ")
        + serverInfo.getServerID().toString() + "?", "User Alert", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // Closing the dialog yields neither YES nor NO, and also removes nothing.
    if (answer == JOptionPane.NO_OPTION) {
      return;
    }

    // For a connected server, the ID is flagged for removal before disconnecting. Its alerts are
    // removed directly only when it is already disconnected. In both cases the tree entry and
    // stored configuration entry are removed at once.
    if (answer == JOptionPane.YES_OPTION) {
      if (serverModel.getConnected()) {
        serverInfo.getServerID().setForRemoval(true);
        client.disconnectFromMeridianServer(serverInfo.getServerID());
      } else {
        removeMeridianServersAlerts(serverInfo.getServerID());
      }
      treeController.removeServerInfo(serverInfo.getServerID());
      config.removeMeridianServer(serverInfo.getServerID().getHost(), serverInfo.getServerID().getPort());
    }
  }

  /**
   * Check panels for unsaved data.
   *
   * @return the unsaved types
   */
  private Map checkPanelsForUnsavedData() {
    // The map is keyed by pane title with the pane type as the value. Panes with a null type are
    // never offered for saving, even when dirty.
    HashMap map = new HashMap();
    Iterator iter = viewsInTabbedPane.iterator();
    while (iter.hasNext()) {
      ConsolePane pane = (ConsolePane) iter.next();
      if (pane.getDataNeedsSaving()) {
        String label = pane.getTitle();
        Integer type = pane.getType();
        if (type != null) {
          map.put(label, type);
        }
      }
    }

    return map;
  }

  /**
   * Save the types that the user has chosen to save.
   *
   * @param colToSave
   *
   * @throws NonTransactionalException
   */
  private void saveTypes(Collection colToSave) throws NonTransactionalException {

    // This iterator is taken first but consumed only after every pane has copied its edits into
    // the model. That order means the save sends the latest edits.
    Iterator iter = colToSave.iterator();

    Iterator iterPanes = viewsInTabbedPane.iterator();
    while (iterPanes.hasNext()) {
      ConsolePane p = (ConsolePane) iterPanes.next();

      try {
        Integer type = p.getType();
        if (type != null && p.getDataNeedsSaving()) {
          p.putAnyUnsavedDataIntoModel();
        }
      } catch (IncompleteDataException ide) {

      } catch (DataModelException dme) {

      } catch (ConsoleException ne) {

      }

    }

    while (iter.hasNext()) {

      Integer type = (Integer) iter.next();
      client.saveEditableObjectType(type);
    }

    // All panes are marked clean, including those whose type was not chosen for saving.
    iterPanes = viewsInTabbedPane.iterator();
    while (iterPanes.hasNext()) {
      ConsolePane p = (ConsolePane) iterPanes.next();
      p.setDataNeedsSaving(false);
    }

    client.allEditingOver();

  }

  /**
   * Shut down the management console.
   *
   */
  public void shutDown() {

    logger.info("shutDown()");

    // Size and location are recorded before saveProperties, so they are persisted even if the user
    // later cancels the unsaved-data prompt.
    config.setMainPaneSize(mainPane.getSize());
    config.setFrameLocation(frame.getLocation());

    try {
      config.saveProperties();

      // Warn the user if data needs saving
      ConfirmSaveDialog dlg = new ConfirmSaveDialog(getFrame());
      Map typesNeedingSaving = checkPanelsForUnsavedData();
      boolean canLeave = false;
      if (!typesNeedingSaving.isEmpty()) {
        dlg.setTypesNeedingSaving(typesNeedingSaving);
        dlg.setLocationRelativeTo(mainPane);
        dlg.setVisible(true);
        String command = dlg.getCommand();
        // Save failures are only logged. The console still shuts down with canLeave true, so
        // unsaved edits may be lost.
        if (command.equals("Save")) {
          Collection colToSave = dlg.getTypesToSave();

          try {
            saveTypes(colToSave);
          } catch (NonTransactionalException nte) {
            logger.error("Error saving data", nte);
          }
          canLeave = true;
        } else if (command.equals("Discard")) {
          canLeave = true;
        }
      } else {
        canLeave = true;
      }

      // Servers are disconnected before client.shutDown so the client closes its connections while
      // it is still running. A cancelled prompt skips both steps and keeps the window open.
      if (client.isConnectedToMeridianServers() && canLeave) {
        client.disconnectFromAllMeridianServers();
      }

      if (canLeave) {
        client.shutDown();
        frame.dispose();
      }

    } catch (ConsoleException e) {
      showException(e);
    }
  }

  /**
   * Show new node information received from an update listener.
   *
   * @param nodeInfo
   *        The node information
   */
  public void showNodeInfo(NodeInfo nodeInfo) {
    try {
      treeController.showNodeInfo(nodeInfo);
    } catch (ConsoleException e) {
      showException(e);
    }
  }

  /**
   * Show new node statistics received from an update listener.
   *
   * @param nodeStatistics
   *        The node statistics
   */
  public void showNodeStatistics(NodeStatistics nodeStatistics) {
    // TODO - need to handle these in the GUI
  }

  /**
   * Show new Meridian Server information received from an update listener.
   *
   * @param serverInfo
   *        The Meridian Server information
   */
  public void showMeridianServerInfo(ServerInfo serverInfo) {
    treeController.showMeridianServerInfo(serverInfo);
  }

  /**
   * Show new repository instance information received from an update listener.
   *
   * @param repInfo
   *        The repository instance information
   */
  public void showRepositoryInstanceInfo(RepositoryInstanceInfo repInfo) {
    if (logger.isDebugEnabled()) {
      logger.debug(repInfo.toString());
    }
    treeController.showRepositoryInstanceInfo(repInfo);
  }

  /**
   * Remove Meridian Servers Repository Info.
   *
   * @param serverID
   *        The Meridian Server
   */
  public void removeServersRepositoryInfo(ServerID serverID) {
    treeController.removeServersRepositoryInfo(serverID);
  }

  /**
   * Remove Repository Instances Node info.
   *
   * @param repInstanceID
   *        Repository Instances
   */
  public void removeRepositoriesNodeInfo(RepositoryInstanceID repInstanceID) {
    treeController.removeRepositoryInstanceNodeInfo(repInstanceID);
  }

  /**
   * Remove Alerts for Servers.
   *
   * @param sID
   *        Meridian Server
   */
  public void removeMeridianServersAlerts(ServerID sID) {
    alertController.deleteRepositoryInstanceByServer(sID);
  }

  /**
   * Remove Alerts for Specified Repository instances when server has been disconnected from.
   *
   * @param repositoryInstanceID
   *        Repository Instance
   */
  public void removeRepositoryInstanceAlerts(RepositoryInstanceID repositoryInstanceID) {
    this.alertController.deleteRepositoryInstance(repositoryInstanceID);
  }

  /**
   * Remove Editable object specified on a Meridian Server.
   *
   * @param serverID
   *        Meridian Server
   */
  public void removeServersEditableObjects(ServerID serverID) {
    // After a server's objects are removed, gauges and tasks are fully refreshed. Failures are
    // reported in the status area and not thrown.
    try {
      gaugeView.refreshGauges(true);
      scheduleView.refreshTasks(true);
    } catch (DataModelException e) {
      showException(new ConsoleException("Console.removeServersEditableObjects", e));
    } catch (ConsoleException e) {
      showException(e);
    }
  }

  /**
   * Show the current status of the daemon.
   *
   * @param message
   *          The message to display
   * @param connected
   *          true if connected to the daemon, false if not
   */
  public void showDaemonStatus(String message, boolean connected) {
    // Call internal method for daemon status with no alert
    showDaemonStatus(message, connected, false);
  }

  /**
   * Show the current status of the daemon.
   *
   * @param message
   *        The message to display
   * @param connected
   *        true if connected to the daemon, false if not
   * @param isAlert
   *        true if warn the user
   */
  public void showDaemonStatus(String message, boolean connected, boolean isAlert) {
    // An alert paints the alerts tab with the alert colour and clears all alerts, gauges and
    // tasks. A non-alert status only resets the tab colour. Listeners are notified in both cases.
    if (isAlert) {
      try {
        int index = tabbedPane.indexOfComponent(alertPane);
        if (index >= 0) {
          // getAlertColor marks the alerts tab whenever the daemon reports an alert.
          tabbedPane.setBackgroundAt(index, AlertRenderer.getAlertColor());
        }
        alertController.clearAllAlerts();
        gaugeView.clearAllGauges();
        scheduleView.clearAllTasks();
      } catch (ConsoleException e) {
        showException(e);
      }
    } else {
      int index = tabbedPane.indexOfComponent(alertPane);
      if (index >= 0) {
        tabbedPane.setBackgroundAt(index, null);
      }
    }

    addStatus(message);

    DaemonStatusEvent daemonStatusEvent = new DaemonStatusEvent(this, connected);
    // The adapter casts each listener to DaemonStatusListener, so only such listeners may be added
    // through addDaemonStatusListener.
    daemonStatusMulticaster.fireEvent(daemonStatusEvent, new ListenerAdapter() {
      public void fireEvent(EventObject event, EventListener listener) {
        ((DaemonStatusListener) listener).daemonStatusChanged((DaemonStatusEvent) event);
      }
    });
  }

  private void displayTaskOptions(boolean read, boolean write, ServerID id) {
    scheduleView.setOptions(read, write, id);
  }

  private void displayGaugeOptions(boolean read, boolean write, ServerID id) {
    gaugeView.setOptions(read, write, id);
  }

  private void displayNodeOptions(boolean view, boolean control, ServerID id) {
    alertView.displayNodeOptions(view, control, id);

    logger.debug("&&& IntegrationFacadeImpl Permissions: view=" + view + " control=" + control);
    if (id != null) {
      logger.debug("Applies to server " + id.toString());
    } else {
      logger.debug("Applies to all servers");
    }
  }

  /**
   * An alert was received by the receiver. Deal with it by updating the alert view.
   *
   * @param serverInfo
   *        The alert server info
   */
  public void updateAlert(ServerInfo serverInfo) {
    // Update the server's alert status
    alertController.updateAlert(serverInfo);

    // Get the worst alert status
    int status = alertController.getWorstStatus();

    // Update the tab colour for alerts
    updateAlertViewColor(status);

  }

  /**
   * An alert was received by the receiver. Deal with it by updating the alert view.
   *
   * @param serverInfo
   *        The alert server info
   * @param repositoryInstanceInfo
   *        The alert repository instance info
   */
  public void updateAlert(ServerInfo serverInfo, RepositoryInstanceInfo repositoryInstanceInfo) {
    // Update the repository instance's alert status
    alertController.updateAlert(serverInfo, repositoryInstanceInfo);

    // Get the worst alert status
    int status = alertController.getWorstStatus();

    // Update the tab colour for alerts
    updateAlertViewColor(status);

  }

  private void updateAlertViewColor(int status) {
    // Pick the tab colour for the alert severity (1 = medium, 2 = alert)
    Color color = null;
    // Any status other than 1 or 2 leaves color null, which restores the tab's default background.
    switch (status) {
    case 1:
      color = AlertRenderer.getMediumColor();
      break;
    case 2:
      color = AlertRenderer.getAlertColor();
      break;
    }

    // Get the index of the alert view in the tabbed pane
    int index = tabbedPane.indexOfComponent(alertPane);
    // The alerts tab may be absent, for example after removeUserSpecificTabs, so the colour is set
    // only when it is found.
    if (index >= 0) {
      // Set the tab background colour based on the alert severity
      tabbedPane.setBackgroundAt(index, color);
    }
  }

  /**
   * An alert was received by the receiver. Deal with it by updating the alert view.
   *
   * @param nodeInfo
   *        The alert node info
   */
  public void updateAlert(NodeInfo nodeInfo) {
    // Update the node's alert status
    alertController.updateAlert(nodeInfo);

    // Get the worst alert status
    int status = alertController.getWorstStatus();

    // Update the tab colour for alerts
    updateAlertViewColor(status);

    // Only node alerts are forwarded to the gauge and schedule views. Server and repository alerts
    // only recolour the tab.
    gaugeView.alertReceived();
    scheduleView.alertReceived();
  }

  /**
   * Display a status message.
   *
   * @param text
   *          The message to display
   */
  public void updateStatus(String text) {
    addStatus(text);
  }

  /**
   * Display an error message.
   *
   * @param e
   *          Meridian exception
   */
  public void showException(MeridianException e) {
    addStatus(e.getMessage());
  }

  /**
   * The daemon cannot be contacted.
   */
  public void showDaemonNotAvailable() {
    // This counts as an alert, so it clears alerts, gauges and tasks as well as reporting the
    // daemon unavailable.
    showDaemonStatus(text.getString("Daemon Unavailable"), false, true);
  }

  /**
   * Get the client.
   * 
   * @return the client
   */
  public Client getClient() {
    return client;
  }

  public AlertController getAlertController() {
    return alertController;
  }

  public ConsoleConfig getConfig() {
    return config;
  }

  /**
   * Add a daemon status listener.
   *
   * @param listener
   *          The listener to add
   */
  public void addDaemonStatusListener(DaemonStatusListener listener) {
    daemonStatusMulticaster.addListener(listener);
  }

  /**
   * Remove a daemon status listener.
   *
   * @param listener
   *          The listener to remove
   */
  public void removeDaemonStatusListener(DaemonStatusListener listener) {
    daemonStatusMulticaster.removeListener(listener);
  }

  public TreeController getTreeController() {
    return treeController;
  }

  public MenuBarController getMenuBarController() {
    return menuBarController;
  }

  public Action getMeridianServerAddAction() {
    return meridianServerAddAction;
  }

  public Action getSpecifiedServerRemoveAction() {
    return specifiedServerRemoveAction;
  }

  public Action getSpecifiedServerConnectAction() {
    return specifiedServerConnectAction;
  }

  public Action getSpecifiedServerDisconnectAction() {
    return specifiedServerDisconnectAction;
  }

  public Action getRepositoryInstanceStopAction() {
    return repositoryInstanceStopAction;
  }

  public Action getRepositoryInstanceStartAction() {
    return repositoryInstanceStartAction;
  }

  public Action getRepositoryInstanceResumeAllNodesAction() {
    return repositoryInstanceResumeAllNodesAction;
  }

  public Action getRepositoryInstancePauseAllNodesAction() {
    return repositoryInstancePauseAllNodesAction;
  }

  public Action getNodePauseAction() {
    return nodePauseAction;
  }

  /**
   * The BouncyCastle provider is registered before any console or client object exists, so
   * cryptography done during connection can find it.
   */
  public Action getRepositoryInstanceRefreshDepthsAction() {
    return repositoryDepthRefreshAction;
  }

  public Action getServerRefreshDepthsAction() {
    return serverDepthRefreshAction;
  }

  public Action getNodeResumeAction() {
    return nodeResumeAction;
  }

  /**
   * The border adds 5 pixels of padding on every side.
   */
  public Border createEmptyBorder() {
    return BorderFactory.createEmptyBorder(EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH);
  }

  /*
   * Displays the splash screen, if one has been created
   */
  protected void showSplash() {
    if (splash != null) {
      splash.show();
    }
  }

  /*
   * Creates the splash screen
   */
  protected void createSplash() {

    // The splash is created at most once per console, even if this method is called again.
    ImageIcon splashImage = config.getImage("MLSplash_OBLATRO.gif");
    if (splash == null) {
      splash = new SplashScreen(splashImage, new JFrame());
    }
  }

  private void removeSplash() {
    if (splash != null) {
      splash.setVisible(false);
      splash.dispose();
    }
  }

  /**
   * Initialises the console.
   *
   * @param configFile
   *          the config file
   */
  void init(String configFile) {

    ComponentDesignator.setComponent("Console");
    // The component name goes into log4j's mapped diagnostic context, so log lines from this
    // thread carry it.
    MDC.put("component", ComponentDesignator.getComponent());

    // Load and set up the configuration (look and feel etc)
    config = new ConsoleConfig(configFile);

    createSplash();
    showSplash();

    // This defers the rest of start-up to a later event-thread turn, so the splash screen gets a
    // chance to paint before the heavier initialisation begins.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        initPart2();
      }
    });

  }

  /**
   * The frame, properties and Client are built on a separate thread so that the splash shown by
   * init can paint while this work runs. initPart3 is queued back onto the event thread only after
   * client and dataModel are assigned, so createGUI can rely on both being set.
   */
  void initPart2() {

    Thread t = new Thread(new Runnable() {
      public void run() {
        frame = new ConsoleFrame(text.getString("Meridian Management Console"));

        // Load and set up the configuration (look and feel and icon etc)
        ImageIcon icon = config.getImage("32x38icon.gif");
        frame.setIconImage(icon.getImage());

        try {
          config.loadProperties();
        } catch (ConsoleException re) {
          // Without loaded properties no Client can be built, so the process exits with status 1
          // rather than showing a half-built console.
          System.exit(1);
        }

        // Create a Client
        client = new Client(config.getProperties(), Console.this);
        dataModel = client.getModel();

        client.addPermissionListener(Console.this);

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            initPart3();
          }
        });
      }
    });
    t.start();
  }

  void initPart3() {

    try {

      // Create GUI components
      createGUI();
      // This must follow createGUI, because the listener is wired to a console whose tree, views
      // and status display now exist.
      new ClientListenerImpl(this, client);

      // The tree controller is registered only after createGUI has created it. The console itself
      // was registered earlier, in initPart2.
      client.addPermissionListener(treeController);

    } catch (DataModelException dme) {

    } catch (ConsoleException re) {
      // A ConsoleException from GUI creation ends the process. A DataModelException is swallowed
      // and start-up continues. In both cases the finally block still removes the splash.
      System.exit(1);
    } finally {
      removeSplash();
    }
  }

  /**
   * All tabs are removed and each pane's permissions are cleared. showTabs or updateTabs re-add
   * the panes later, because indexOfComponent will then be negative for every pane.
   */
  public void removeUserSpecificTabs() {
    tabbedPane.removeAll();
    Iterator iter = viewsInTabbedPane.iterator();
    while (iter.hasNext()) {
      ConsolePane pane = (ConsolePane) iter.next();
      pane.clearUserPermissions();
    }
  }

  /**
   * Create the GUI components.
   */
  private void createGUI() throws ConsoleException, DataModelException {
    // Create the actions specific to the management console
    createActions();

    // Set the look and feel
    String lookAndFeel = config.getLookAndFeel();
    // When no look and feel is configured, the platform's system look and feel is used. If setting
    // it fails, Swing's current default stays in effect.
    if (lookAndFeel == null) {
      lookAndFeel = UIManager.getSystemLookAndFeelClassName();
    }
    try {
      UIManager.setLookAndFeel(lookAndFeel);
    } catch (Exception e) {
      // Ignore - use the default look and feel
    }

    // Closing is handled by the window listener below
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    // Listen for mouse and key events
    Toolkit toolkit = frame.getToolkit();
    toolkit.addAWTEventListener(new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        if (client != null) {
        }
      }

    }, AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK + AWTEvent.KEY_EVENT_MASK);

    // Set the frame's location from the stored configuration
    Point p = config.getFrameLocation();
    if (p != null) {
      frame.setLocation(p);
    }
    // Add the listener once the GUI is ready
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        shutDown();
      }
    });

    // add the help browser
    createHelpSet();

    // Create the menu bar
    createMenuBar();

    // Create the main pane
    createMainPane();

    // Create the status display
    createStatusDisplay();
    frame.setContentPane(mainPane);

    // Display the frame
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Add a help set to the management console.
   *
   * @throws ConsoleException
   */
  private void createHelpSet() throws ConsoleException {
    // Create the helpBroker - the main JavaHelp file
    try {
      String helpSetName = "jhelpset";
      ClassLoader loader = getClass().getClassLoader();
      URL helpSetURL = HelpSet.findHelpSet(loader, helpSetName);
      HelpSet helpSet = new HelpSet(loader, helpSetURL);

      // Create a HelpBroker object:
      helpBroker = helpSet.createHelpBroker();
    } catch (Exception e) {
      new ConsoleException("Can't find JavaHelp HelpSet", e);
    } catch (NoClassDefFoundError ncdfe) {
      new ConsoleException("Can't find JavaHelp HelpSet");
    }
  }

  public HelpBroker getHelpBroker() {
    return helpBroker;
  }

  /**
   * Create the main pane.
   */
  private void createMainPane() throws DataModelException {

    // Create main pane
    mainPane = new JPanel();
    mainPane.setLayout(new BorderLayout());
    // A stored size wins. Otherwise the pane starts at 700 by 500.
    Dimension d = config.getMainPaneSize();
    if (d == null) {
      d = DEFAULT_MAIN_PANE_SIZE;
    }
    mainPane.setPreferredSize(d);

    leftPane = new JPanel();
    leftPane.setLayout(new BorderLayout());
    rightPane = new JPanel();
    rightPane.setLayout(new BorderLayout());

    // Create a list for the views displayed in tabs
    viewsInTabbedPane = new ArrayList();

    // Create the views and panes

    // Create the alert view
    AlertModel aModel = new AlertModel();
    // The alert model is shared with the gauge and schedule views so that all three see the same
    // alert state.
    alertView = new AlertView(aModel, client.getModel(), config);
    this.alertController = new AlertController(aModel, alertView);
    logger.debug("createMainPane(), creating alertPane");
    alertPane = alertView.getPanel();
    // The order of insertion sets the tab order: alerts, gauges, schedule, all users, current
    // user. Index 0, selected after updates, is therefore the alerts tab.
    viewsInTabbedPane.add(alertView);
    logger.debug("createMainPane(), added AlertPane to viewsInTabbedPane");

    // Create the gauge view
    gaugeView = new GaugeView(this, client.getModel(), client);
    gaugePane = gaugeView.getPanel();
    viewsInTabbedPane.add(gaugeView);
    gaugeView.setAlertModel(aModel);

    // Create the schedule view
    scheduleView = new ScheduleView(this, client.getModel(), client);
    schedulePane = scheduleView.getPanel();
    scheduleView.setAlertModel(aModel);
    viewsInTabbedPane.add(scheduleView);

    allUsersView = new AllUsersView(this, client.getModel(), client);
    allUsersPane = allUsersView.getPanel();
    viewsInTabbedPane.add(allUsersView);

    // Create the current user view
    singleUserView = new SingleUserView(this, client.getModel(), client);
    currentUserPane = singleUserView.getPanel();
    viewsInTabbedPane.add(singleUserView);

    // Create the tabbed pane
    tabbedPane = new JTabbedPane();
    rightPane.add(tabbedPane, BorderLayout.CENTER);

    // The split pane starts with a 250-pixel divider. leftPane's 500 by 300 preferred size, set in
    // createServerTree, does not override it.
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPane);
    // This must come after the views and menu bar exist, because the tree controller registers
    // them as listeners.
    createServerTree();
    mainPane.add(splitPane, BorderLayout.CENTER);

    splitPane.setDividerLocation(250);

    logger.debug("createMainPane(), end");
  }

  /**
   * Create the status display.
   */
  private void createStatusDisplay() {
    JPanel statusPanel = new JPanel();
    // The status area shows five rows, wraps at word boundaries and cannot be edited by the user.
    statusDisplay = new JTextArea(5, 0);
    statusPanel.setLayout(new BorderLayout());
    statusDisplay.setEditable(false);
    statusDisplay.setLineWrap(true);
    statusDisplay.setWrapStyleWord(true);

    JScrollPane statusScrollPane = new JScrollPane(statusDisplay);
    statusPanel.add(statusScrollPane, BorderLayout.CENTER);
    // The titled and empty borders wrap whatever border the panel already had. The same pattern is
    // used for the tree scroll pane.
    statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createTitledBorder(text.getString("Status")), createEmptyBorder()), statusPanel.getBorder()));

    mainPane.add(statusPanel, BorderLayout.SOUTH);
  }

  /**
   * Create custom actions.
   */
  private void createActions() {
    meridianServerAddAction = new AbstractAction(text.getString("Add Meridian Server")) {
      public void actionPerformed(ActionEvent e) {
        addMeridianServer();
      }
    };

    specifiedServerRemoveAction = new AbstractAction(text.getString("Remove")) {
      public void actionPerformed(ActionEvent e) {
        removeMeridianServer();
      }
    };

    specifiedServerConnectAction = new AbstractAction(text.getString("Connect")) {
      public void actionPerformed(ActionEvent e) {
        connectToHighlightedMeridianServer();
      }
    };

    specifiedServerDisconnectAction = new AbstractAction(text.getString("Disconnect")) {
      public void actionPerformed(ActionEvent e) {
        disconnectFromHighlightedMeridianServer();
      }
    };

    repositoryInstanceStopAction = new AbstractAction(text.getString("Stop")) {
      public void actionPerformed(ActionEvent e) {
        stopSelectedRepositoryInstance();
      }
    };

    repositoryInstanceStartAction = new AbstractAction(text.getString("Start")) {
      public void actionPerformed(ActionEvent e) {
        startSelectedRepositoryInstance();
      }
    };

    repositoryInstancePauseAllNodesAction = new AbstractAction(text.getString("Pause all nodes")) {
      public void actionPerformed(ActionEvent e) {
        pauseAllNodesOnSelectedRepositoryInstance();
      }
    };

    repositoryDepthRefreshAction = new AbstractAction("Refresh depth") {
      public void actionPerformed(ActionEvent e) {
        refreshDepthsForSelectedRepositoryInstance();
      }
    };

    serverDepthRefreshAction = new AbstractAction("Refresh depths") {
      public void actionPerformed(ActionEvent e) {
        refreshDepthsForAllRepositories();
      }
    };

    repositoryInstanceResumeAllNodesAction = new AbstractAction(text.getString("Resume all nodes")) {
      public void actionPerformed(ActionEvent e) {
        resumeAllNodesOnSelectedRepositoryInstance();
      }
    };

    nodePauseAction = new AbstractAction(text.getString("Pause")) {
      public void actionPerformed(ActionEvent e) {
        pauseSelectedNode();
      }
    };

    nodeResumeAction = new AbstractAction(text.getString("Resume")) {
      public void actionPerformed(ActionEvent e) {
        resumeSelectedNode();
      }
    };

    makeAlertBigger = new AbstractAction(text.getString("Increase size of alert icons")) {
      public void actionPerformed(ActionEvent e) {
        if (alertView != null) {
          // The new icon size comes back from the view and is stored, so it survives a restart.
          int newSize = alertView.increaseIconSize();
          if (logger.isDebugEnabled()) {
            logger.debug("increase size, about to set config size to " + newSize);
          }
          config.setIconSize(newSize);
        }
      }
    };

    makeAlertSmaller = new AbstractAction(text.getString("Decrease size of alert icons")) {
      public void actionPerformed(ActionEvent e) {
        if (alertView != null) {
          int newSize = alertView.decreaseIconSize();
          if (logger.isDebugEnabled()) {
            logger.debug("decrease size, about to set config size to " + newSize);
          }
          config.setIconSize(newSize);
        }
      }
    };

    showLabelsAction = new AbstractAction(text.getString("Show alert labels")) {
      public void actionPerformed(ActionEvent e) {
        // The view, menu state and configuration are updated together so they always agree on
        // whether labels are shown.
        if (alertView != null) {
          alertView.showLabels();
          menuBarController.shownLabels();
          config.setShowLabels(true);
        }
      }
    };

    hideLabelsAction = new AbstractAction(text.getString("Hide alert labels")) {
      public void actionPerformed(ActionEvent e) {
        if (alertView != null) {
          alertView.hideLabels();
          menuBarController.hiddenLabels();
          config.setShowLabels(false);
        }
      }
    };
  }

  /**
   * Create the menu bar.
   */
  private void createMenuBar() {
    menuBarController = new MenuBarController(this);
    // createActions must run before this, because the menu bar controller reads the actions, and
    // meridianServerAddAction is enabled just below.
    frame.setJMenuBar(menuBarController.getMenuBar());

    // Initialise the enabled/disabled/label state of the menu items
    boolean enable = false;
    enable = true;

    meridianServerAddAction.setEnabled(enable);

    // The labels menu state starts from the saved configuration. The show and hide actions keep
    // the configuration in step afterwards.
    boolean showLabels = config.getShowLabels();
    if (showLabels) {
      menuBarController.shownLabels();
    } else {
      menuBarController.hiddenLabels();
    }
  }

  public Action getAlertBiggerAction() {
    return makeAlertBigger;
  }

  public Action getAlertSmallerAction() {
    return makeAlertSmaller;
  }

  public Action getHideLabelsAction() {
    return hideLabelsAction;
  }

  public Action getShowLabelsAction() {
    return showLabelsAction;
  }

  private void createServerTree() {
    treeController = new TreeController(this, config.getMeridianServers());
    treeController.addTreeControllerListener(scheduleView);
    treeController.addTreeControllerListener(gaugeView);
    JTree tree = treeController.getTreeView();
    treeController.addTreeControllerListener(menuBarController);

    // Set up the tree scroll pane for the tree
    JScrollPane treeScrollPane = new JScrollPane(tree);
    treeScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createTitledBorder(text.getString("Meridian Servers")), createEmptyBorder()), treeScrollPane.getBorder()));
    leftPane.add(treeScrollPane, BorderLayout.CENTER);
    leftPane.setPreferredSize(new Dimension(500, 300));

  }

  public void clearUserPermissions() {

  }

  /**
   * Add a status message to the display.
   *
   * @param text
   *        The message
   */
  private void addStatus(String text) {
    // This appends to the text area directly, so callers must be on the event thread and
    // createStatusDisplay must already have run.
    statusDisplay.append(text + "\n");
  }

  public JFrame getFrame() {
    return frame;
  }

  /**
   * @param colDepths
   */
  protected void displayDepths(Collection colDepths) {
    logger.info("displayDepths");
    // A null collection is logged and ignored. A failure for one depth is reported and the
    // remaining depths are still shown.
    if (colDepths == null) {
      logger.warn("colDepths is null");
      return;
    }
    Iterator iter = colDepths.iterator();
    logger.info("displayDepths, number of depths = " + colDepths.size());
    while (iter.hasNext()) {
      Object o = iter.next();
      // Every element must be a NodeIDDepthPair. Anything else throws ClassCastException and stops
      // the loop.
      NodeIDDepthPair pair = (NodeIDDepthPair) o;
      if (logger.isDebugEnabled()) {
        logger.debug("Console.displayDepths: node: " + pair.getNodeID().getNodeName() + " depth: " + pair.getDepth());
      }
      try {
        treeController.showNodeDepth(pair);
      } catch (ConsoleException e) {
        showException(e);
      }
    }
  }

  public void showTabsAndMenus() {
    logger.debug("showTabsAndMenus() about to put command on swingutilities command queue");
    // The menus and tabs are shown on the event thread, whatever thread this is called from. Menus
    // are shown before tabs.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (logger.isDebugEnabled()) {
          logger.debug("********showTabsAndMenus**********");
          logger.debug("showTabsAndMenus(), about to update menu and tabs");
        }
        showMenuAndTools();
        showTabs();
      }
    });

  }

}
