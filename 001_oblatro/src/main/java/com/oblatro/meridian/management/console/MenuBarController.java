/*
 * Builds the console's Swing menu bar and keeps its Server, Repository and Node menus enabled to
 * match the current tree selection, the state that selection reports, and the permissions the user
 * holds. The constructor stores the console and builds every menu once through createMenus, wiring
 * most items to Action objects that the console supplies. treeSelectionChanged runs on each
 * selection change and decides which of those three menus are enabled and how their items start
 * out. itemStateChanged runs when a menu changes state and recomputes the items from live state.
 * Permissions arrive through permissionsReceived and are held in userPermissions, which the
 * selection check reads.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.event.PermissionListener;
import com.oblatro.meridian.management.jaas.AllManagerPermission;
import com.oblatro.meridian.management.jaas.ManagementPermissionCollection;
import com.oblatro.meridian.management.jaas.NodePermission;
import com.oblatro.meridian.util.swing.MnemonicChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.PermissionCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Controller for the menubar.
 */
public class MenuBarController implements ItemListener, TreeControllerListener,
                                          PermissionListener
{
    public static final String _revision = "$Id: MenuBarController.java,v 1.14.30.1 2011-02-18 15:12:58 devuser Exp $";
    /**
     * Loaded once for the class; each caption and accessible description is looked up using its
     * English text as the key, so a key missing from the consoleText bundle makes getString throw
     * MissingResourceException while the menus are being built.
     */
    private static ResourceBundle text = ResourceBundle.getBundle("consoleText");
    /**
     * Package-visible and used by the inner LFAction too; it supplies every shared Action, the
     * tree controller read by both listener methods, and the shutdown, splash and look-and-feel
     * calls.
     */
    Console console;
    private Logger logger = Logger.getLogger(MenuBarController.class.getName());
    private JMenuBar menuBar;

    // Console menu
    private JMenu consoleMenu;
    private JMenuItem meridianServerAddMenuItem;
    private JMenuItem exitMenuItem;
    /**
     * Starts as a fresh ManagementPermissionCollection so the implies checks in
     * treeSelectionChanged have something to query before any permissions arrive; it is replaced
     * as a whole, never merged.
     */
    private PermissionCollection userPermissions = new ManagementPermissionCollection();

    // Server menu
    private JMenu serverMenu;
    private JMenuItem specifiedServerConnectMenuItem;
    private JMenuItem specifiedServerDisconnectMenuItem;
    private JMenuItem specifiedServerRemoveMenuItem;

    // Repository menu
    private JMenu repositoryMenu;
    /**
     * The repository items are enabled one by one in both treeSelectionChanged and
     * itemStateChanged, while the repository menu itself is enabled only in treeSelectionChanged.
     */
    private JMenuItem repositoryInstanceStopMenuItem;
    private JMenuItem repositoryInstanceStartMenuItem;
    private JMenuItem repositoryInstancePauseAllNodesMenuItem;
    private JMenuItem repositoryInstanceResumeAllNodesMenuItem;

    // Node menu
    private JMenu nodeMenu;
    /**
     * Pause and resume are kept in opposite states except for a node in error, where both are
     * disabled.
     */
    private JMenuItem nodePauseMenuItem;
    private JMenuItem nodeResumeMenuItem;

    // Options menu
    private JMenu optionsMenu;

    /* Look and Feel menu */
    private JMenu lookAndFeelMenu;

    // Help menu
    private JMenu helpMenu;
    /**
     * This item is added to the help menu only if the help listener can be attached in
     * createMenus.
     */
    private JMenuItem userGuideMenuItem;
    private JMenuItem helpAboutMenuItem;

    // Hide/Show alerts menu items
    private JMenuItem alertBiggerMenuItem;
    private JMenuItem alertSmallerMenuItem;
    private JMenuItem hideLabelsMenuItem;
    /**
     * These two are flipped as a pair by shownLabels and hiddenLabels.
     */
    private JMenuItem showLabelsMenuItem;

    /** 
     * Action for the Look and Feel menu items.
     */
    private class LFAction extends AbstractAction
    {
        /**
         * Holds the look-and-feel class name that createMenus takes from getClassName; the display
         * name goes to the superclass as the action's text instead.
         */
        private String lfName;

        /**
         * Constructor
         *
         * @param desc the description for this action.
         * @param lfName the name of the look and feel
         */
        public LFAction(String desc, String lfName)
        {
            // Stores desc as the Action.NAME value, which the menu item then shows as its text.
            super(desc);
            this.lfName = lfName;
        }

        /**
         * Load a new look and feel.
         * @param e event causing this action
         */
        public void actionPerformed(ActionEvent e)
        {
            // Passes the class name, not the display name, so the console can install that look
            // and feel.
            console.setLookAndFeel(lfName);
        }
    }

    /**
     * Constructor
     * Build the menubar and attach listeners to the menu items.
     * @param console main console.
     */
    public MenuBarController(Console console)
    {
        // The console must be set before createMenus, which fetches its Actions from it, and the
        // bar must exist before createMenus adds menus to it.
        this.console = console;
        menuBar = new JMenuBar();
        menuBar.setBorder(console.createEmptyBorder());
        createMenus();
    }

    public JMenuBar getMenuBar()
    {
        // Returns the single bar built in the constructor; repeated calls give the same instance.
        return menuBar;
    }

    /**
     * @see com.oblatro.meridian.management.event.PermissionListener#permissionsReceived
     */
    public void permissionsReceived(PermissionCollection col)
    {
        if (logger.isDebugEnabled())
            logger.debug("MenuBarController.permisssionReceived(): " + col);

        // Keeps the reference as given. Menus are not recomputed here, so new permissions take
        // effect at the next selection change.
        this.userPermissions = col;
    }

    public void clearUserPermissions()
    {
        // Swaps in a fresh collection. Menus that are already enabled stay that way until
        // treeSelectionChanged runs again.
        this.userPermissions = new ManagementPermissionCollection();
    }

    /**
     * @see TreeControllerListener#treeSelectionChanged(TreeControllerEvent e)
     */
    public void treeSelectionChanged(TreeControllerEvent e)
    {
        // The three flags start false, so any selection that matches none of the branches below
        // leaves the Node, Repository and Server menus all disabled.
        boolean enable = false;
        boolean bEnableServerMenu = false;
        boolean bEnableRepositoryInstanceMenu = false;
        TreeController treeController = console.getTreeController();

        Object selectedModel = treeController.getSelectedModel();

        // A selected node can enable the Node menu only if it is a generator node and the user
        // holds ControlNodes for that node's repository instance.
        if(selectedModel instanceof NodeModel)
        {   // A node is selected
            NodeModel nodeMod = (NodeModel)selectedModel;

            if (logger.isDebugEnabled())
            {
                logger.debug("treeSelectionChanged(0) - node is "
                  + nodeMod.getNodeInfo().getNodeID().getNodeName());
            }

            if (nodeMod.getNodeInfo().getGenerator())
            {
                // get the node's repositoryinstanceID
                RepositoryInstanceID rID = nodeMod.getNodeInfo().getNodeID().getRepositoryInstanceID();

                // create a nodepermission using the node's repositoryinstanceID
                NodePermission permission = new NodePermission(rID,"ControlNodes");

                if (logger.isDebugEnabled())
                {
                    logger.debug("treeSelectionChanged(0) - node is "
                      + nodeMod.getNodeInfo().getNodeID().getNodeName() +
                     " " + "and have a generator node");
                }

                // Without the permission, enable stays false and the Node menu is disabled at the
                // end of the method.
                if (userPermissions.implies(permission))
                {
                    int nodeState = nodeMod.getNodeInfo().getState();
               
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("treeSelectionChanged(0) - node is "
                          + nodeMod.getNodeInfo().getNodeID().getNodeName() +
                         " " + "and have a generator node and permission " +
                         "and node state is " + nodeState + " " +
                         "PAUSED = " + 4 + " " +
                         "IN_RECOVERYPAUSED = " + 2 + " " +
                         "RUNNING = " + 5 + " " +
                         "IN_RECOVERYUNPAUSED = " + 3 + " " +
                         "IN_ERROR = " + 6);
                    }

                    // The menu is enabled before the switch, so a state not listed below leaves
                    // pause and resume as they were last set, inside an enabled menu.
                    enable=true;

                    // 4 = paused, 2 = in recovery paused, 5 = running,
                    // 3 = in recovery unpaused, 6 = in error
                    switch(nodeState)
                    {
                        // For example, state 4 (paused) or 2 (recovery paused) gives resume on and
                        // pause off, and state 5 or 3 gives the reverse.
                        case 4:
                        case 2:
                        {
                            nodePauseMenuItem.setEnabled(false);
                            nodeResumeMenuItem.setEnabled(true);
                        }
                        break;
                        case 5:
                        case 3:
                        {
                            nodePauseMenuItem.setEnabled(true);
                            nodeResumeMenuItem.setEnabled(false);
                        }
                        break;
                        // State 6 (in error) turns both items off, but the Node menu itself stays
                        // enabled.
                        case 6:
                        {
                            nodePauseMenuItem.setEnabled(false);
                            nodeResumeMenuItem.setEnabled(false);
                        }
                        break;
                    }
                }
            }
        }else if (selectedModel instanceof RepositoryInstanceModel)
        {
            // RepositoryInstanceModel is selected
            // enable/disable menu items based on permissions
            RepositoryInstanceModel repositoryModel = (RepositoryInstanceModel) selectedModel;
            
            // Two separate checks follow: AllManagerPermission "AllActions" governs the start and
            // stop items, and NodePermission "ControlNodes" for this instance governs pause-all,
            // resume-all and the Repository menu itself.
            RepositoryInstanceID rID = repositoryModel.getRepositoryInstanceInfo().getRepositoryInstanceID();
            AllManagerPermission permission = new AllManagerPermission("AllActions");
            NodePermission nodePermission = new NodePermission(rID,"ControlNodes");

            boolean hasRepositoryPermission = userPermissions.implies(permission);

            boolean hasNodePermission = userPermissions.implies(nodePermission);
            
            if (hasRepositoryPermission)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("treeSelectionChanged(1), has repository permission = "
                      + hasRepositoryPermission + " has node permission = "
                      + hasNodePermission + " and repositoryModel.getStarted() is "
                      + repositoryModel.getStarted());
                }

                // Only the started case is set here, and when the instance is not started the
                // start and stop items keep their earlier state; itemStateChanged sets both from
                // the instance state when the menu is used.
                if (repositoryModel.getStarted())
                {
                    repositoryInstanceStartMenuItem.setEnabled(false);
                    repositoryInstanceStopMenuItem.setEnabled(true);
                }
			}

            // get the nodeinfos and check to see if there are any generators
            // and if they are running
            Collection nodeInfos = repositoryModel.getRepositoryInstanceInfo().getNodeInfos();
            // Only generator nodes count. The scan stops at the first generator in state 5 or 3.
            // For example, with nodes [generator in state 4, generator in state 5],
            // hasGeneratorNode and running both end true; with only non-generator nodes, both stay
            // false.
            Iterator nodeIter = nodeInfos.iterator();
            boolean running = false;
            boolean hasGeneratorNode = false;
            NodeInfo nInfo = null;

            while (nodeIter.hasNext())
            {
                nInfo = (NodeInfo) nodeIter.next();

                if(nInfo.getGenerator())
                {
                    hasGeneratorNode = true;
                    int nodeState = nInfo.getState();

                    // running or in recovery unpaused
                    if(nodeState == 5 || nodeState == 3)
                    {
                        running = true;

                        break;
                    }
                }
            }// while

            if (logger.isDebugEnabled())
            {
                logger.debug("treeSelectionChanged(2), has repository permission = "
                  + hasRepositoryPermission + " has node permission = "
                  + hasNodePermission + " and repositoryModel.getStarted() is "
                  + repositoryModel.getStarted() + " and hasGeneratorNode = "
                  + hasGeneratorNode);
            }

            // With a started instance and generators present, pause-all is enabled when some
            // generator runs and resume-all when none do; for example, all generators in state 4
            // gives resume-all only. Otherwise both are off. Without node permission the items are
            // left untouched.
            if (hasNodePermission)
            {
                if(hasGeneratorNode)
                {
                    if(repositoryModel.getStarted())
                    {
                        repositoryInstancePauseAllNodesMenuItem.setEnabled(running);
                        repositoryInstanceResumeAllNodesMenuItem.setEnabled(!running);
                    }else
                    {
                        repositoryInstancePauseAllNodesMenuItem.setEnabled(false);
                        repositoryInstanceResumeAllNodesMenuItem.setEnabled(false);
                    }
                }else
                {
                    repositoryInstancePauseAllNodesMenuItem.setEnabled(false);
                    repositoryInstanceResumeAllNodesMenuItem.setEnabled(false);
                }
            }

            // The menu depends only on node permission, so a user with AllActions but not
            // ControlNodes gets the start and stop items set while the Repository menu stays
            // disabled.
            if (hasNodePermission)
                bEnableRepositoryInstanceMenu = true;
        }else if (selectedModel instanceof ServerModel)
        {
            // Server selection has no permission check. Connect and disconnect mirror the
            // connected flag, and remove is enabled for any selected server.
            ServerModel serverMod = (ServerModel)selectedModel;

            if (serverMod.getConnected())
            {
                specifiedServerConnectMenuItem.setEnabled(false);
                specifiedServerDisconnectMenuItem.setEnabled(true);
            }else
            {
                specifiedServerConnectMenuItem.setEnabled(true);
                specifiedServerDisconnectMenuItem.setEnabled(false);
            }

            specifiedServerRemoveMenuItem.setEnabled(true);
            bEnableServerMenu = true;
        }

        ///////////////////////////////////////////////////////////////
        //  Enabling/Disabling the menu items themselves are inherited
        //  based on the parent menu. ie. nodeMenu.setEnabled(enable)
        ///////////////////////////////////////////////////////////////

        nodeMenu.setPopupMenuVisible (false);
        // Each popup is hidden before its menu's enablement changes. A menu whose branch did not
        // match ends disabled, and its items then follow the parent menu.
        nodeMenu.setEnabled (enable);
        
        repositoryMenu.setPopupMenuVisible (false);
        repositoryMenu.setEnabled (bEnableRepositoryInstanceMenu);

        serverMenu.setPopupMenuVisible (false);
        serverMenu.setEnabled (bEnableServerMenu);
    }

    /**
     * @see ItemListener#itemStateChanged
     */
    public void itemStateChanged(ItemEvent e)
    {
        // JMenu fires item events as its selected state changes. This method is registered on the
        // console, server, repository, node, options and help menus, but only the server,
        // repository and node menus are handled. Items are recomputed from live state, so they
        // reflect changes that happened after the last selection change.
        TreeController treeController = console.getTreeController();
        Object selectedModel = treeController.getSelectedModel();
        Object source = e.getSource();

        if(source == serverMenu)
        {
            boolean serverIsSelected = selectedModel instanceof ServerModel;
            // The instanceof test short-circuits, so the cast runs only for a ServerModel; with
            // any other selection, both connect and disconnect end disabled.
            boolean serverIsConnected = serverIsSelected && ((ServerModel)selectedModel).getConnected();

            specifiedServerConnectMenuItem.setEnabled(serverIsSelected && !serverIsConnected);
            specifiedServerDisconnectMenuItem.setEnabled(serverIsSelected && serverIsConnected);
        }else if(source == repositoryMenu)
        {
            if (selectedModel instanceof RepositoryInstanceModel)
            {
                RepositoryInstanceModel rModel = (RepositoryInstanceModel)selectedModel;
                RepositoryInstanceInfo rInfo = rModel.getRepositoryInstanceInfo();
                // state 1 means started
                boolean started = rInfo.getState() == 1;

                if (logger.isDebugEnabled())
                {
                    logger.debug("MenuBarController.itemStateChanged started = " + started);
                }

                repositoryInstanceStopMenuItem.setEnabled(started);
                repositoryInstanceStartMenuItem.setEnabled(!started);

                // Now get the nodeinfos
                Collection nodeInfos = rModel.getRepositoryInstanceInfo().getNodeInfos();
                // Same generator scan as in treeSelectionChanged: it stops at the first generator
                // in state 5 or 3.
                Iterator nodeIter = nodeInfos.iterator();
                boolean running = false;
                boolean hasGeneratorNode = false;
                NodeInfo nInfo = null;

                while (nodeIter.hasNext())
                {
                    nInfo = (NodeInfo) nodeIter.next();

                    if(nInfo.getGenerator())
                    {
                        hasGeneratorNode = true;
                        int nodestate = nInfo.getState();

                        // running or in recovery unpaused
                        if(nodestate == 5 || nodestate == 3)
                        {
                            running = true;

                            break;
                        }
                    }
                }// while
                
                // Same pause-all and resume-all rule as in treeSelectionChanged, keyed on started,
                // with no node-permission check at this point.
                if(hasGeneratorNode)
                {
                    if(started)
                    {
                        repositoryInstancePauseAllNodesMenuItem.setEnabled(running);
                        repositoryInstanceResumeAllNodesMenuItem.setEnabled(!running);
                    }else
                    {
                        repositoryInstancePauseAllNodesMenuItem.setEnabled(false);
                        repositoryInstanceResumeAllNodesMenuItem.setEnabled(false);
                    }
                }else
                {
                    repositoryInstancePauseAllNodesMenuItem.setEnabled(false);
                    repositoryInstanceResumeAllNodesMenuItem.setEnabled(false);
                }
            }
        }else if(source == nodeMenu)
        {
            // Any selection other than a node disables the Node menu itself rather than its items.
            if (selectedModel instanceof NodeModel)
            {
                NodeModel nodeModel = (NodeModel)selectedModel;
                NodeInfo nodeInfo = nodeModel.getNodeInfo();
                int nodeState = nodeInfo.getState();
                boolean running = false;

                // if the node is running (or in recovery unpaused) then enable the pause menu item
                if(nodeState == 5 || nodeState == 3)
                    running = true;

                // if the node is in error, then disable menu items
                if (nodeState == 6)
                {
                    nodePauseMenuItem.setEnabled(false);
                    nodeResumeMenuItem.setEnabled(false);
                }else
                {
                    nodePauseMenuItem.setEnabled(running);
                    nodeResumeMenuItem.setEnabled(!running);
                }
            }else
                nodeMenu.setEnabled(false);
        }
    }

    /**
     * Construct the menus.
     */
    private void createMenus()
    {
        // A single chooser instance is used for every menu and item built below.
        MnemonicChooser mnemonicChooser = new MnemonicChooser();

        // Console menu
        String caption = text.getString("Console");
        consoleMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, consoleMenu);
        consoleMenu.getAccessibleContext().setAccessibleDescription(text.getString("Commands for controlling the console itself."));
        // The console menu is registered too, but itemStateChanged does nothing for it.
        consoleMenu.addItemListener(this);
        menuBar.add(consoleMenu);

        meridianServerAddMenuItem = new JMenuItem();
        Action meridianServerAddAction = console.getMeridianServerAddAction();
        mnemonicChooser.setMnemonic(meridianServerAddAction, meridianServerAddMenuItem);
        meridianServerAddMenuItem.setAction(meridianServerAddAction);
        // Adding a server is always available, whatever is selected.
        meridianServerAddMenuItem.setEnabled(true);
        consoleMenu.add(meridianServerAddMenuItem);
        consoleMenu.addSeparator();
        exitMenuItem = new JMenuItem();
        caption = text.getString("Exit");
        mnemonicChooser.setMnemonic(caption, exitMenuItem);
        exitMenuItem.setAction(new AbstractAction(caption)
        {
            public void actionPerformed(ActionEvent e)
            {
                // Exit delegates entirely to the console's shutdown.
                console.shutDown();
            }
        });
        consoleMenu.add(exitMenuItem);

        // Server menu
        caption = text.getString("Server");
        serverMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, serverMenu);
        serverMenu.getAccessibleContext().setAccessibleDescription(text.getString("Server-related commands."));
        // The server, repository and node menus start disabled, and only treeSelectionChanged
        // enables them.
        serverMenu.setEnabled(false);
        serverMenu.addItemListener(this);
        menuBar.add(serverMenu);

        specifiedServerConnectMenuItem = new JMenuItem();
        Action specifiedServerConnectAction = console.getSpecifiedServerConnectAction();
        mnemonicChooser.setMnemonic(specifiedServerConnectAction, specifiedServerConnectMenuItem);
        specifiedServerConnectMenuItem.setAction(specifiedServerConnectAction);
        serverMenu.add(specifiedServerConnectMenuItem);

        specifiedServerDisconnectMenuItem = new JMenuItem();
        Action specifiedServerDisconnectAction = console.getSpecifiedServerDisconnectAction();
        mnemonicChooser.setMnemonic(specifiedServerDisconnectAction, specifiedServerDisconnectMenuItem);
        specifiedServerDisconnectMenuItem.setAction(specifiedServerDisconnectAction);
        serverMenu.add(specifiedServerDisconnectMenuItem);
        serverMenu.addSeparator();
        specifiedServerRemoveMenuItem = new JMenuItem();
        Action specifiedServerRemoveAction = console.getSpecifiedServerRemoveAction();
        mnemonicChooser.setMnemonic(specifiedServerRemoveAction, specifiedServerRemoveMenuItem);
        specifiedServerRemoveMenuItem.setAction(specifiedServerRemoveAction);
        // Remove starts disabled, and treeSelectionChanged enables it when a server is selected.
        specifiedServerRemoveMenuItem.setEnabled(false);
        serverMenu.add(specifiedServerRemoveMenuItem);

        // Repository menu
        caption = text.getString("Repository");
        repositoryMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, repositoryMenu);
        repositoryMenu.getAccessibleContext().setAccessibleDescription(text.getString("Repository instance-related commands."));
        // Starts disabled, like the server menu, until a repository instance is selected with node
        // permission.
        repositoryMenu.setEnabled(false);
        repositoryMenu.addItemListener(this);
        menuBar.add(repositoryMenu);

        repositoryInstanceStopMenuItem = new JMenuItem();
        Action repositoryInstanceStopAction = console.getRepositoryInstanceStopAction();
        mnemonicChooser.setMnemonic(repositoryInstanceStopAction, repositoryInstanceStopMenuItem);
        repositoryInstanceStopMenuItem.setAction(repositoryInstanceStopAction);
        repositoryMenu.add(repositoryInstanceStopMenuItem);

        repositoryInstanceStartMenuItem = new JMenuItem();
        Action repositoryInstanceStartAction = console.getRepositoryInstanceStartAction();
        mnemonicChooser.setMnemonic(repositoryInstanceStartAction, repositoryInstanceStartMenuItem);
        repositoryInstanceStartMenuItem.setAction(repositoryInstanceStartAction);
        repositoryMenu.add(repositoryInstanceStartMenuItem);

        repositoryInstancePauseAllNodesMenuItem = new JMenuItem();
        Action repositoryInstancePauseAllNodesAction = console.getRepositoryInstancePauseAllNodesAction();
        mnemonicChooser.setMnemonic(repositoryInstancePauseAllNodesAction, repositoryInstancePauseAllNodesMenuItem);
        String actionName = (String)repositoryInstancePauseAllNodesAction.getValue(Action.NAME);
        repositoryInstancePauseAllNodesMenuItem.setAction(repositoryInstancePauseAllNodesAction);
        repositoryMenu.add(repositoryInstancePauseAllNodesMenuItem);

        repositoryInstanceResumeAllNodesMenuItem = new JMenuItem();
        Action repositoryInstanceResumeAllNodesAction = console.getRepositoryInstanceResumeAllNodesAction();
        mnemonicChooser.setMnemonic(repositoryInstanceResumeAllNodesAction, repositoryInstanceResumeAllNodesMenuItem);
        repositoryInstanceResumeAllNodesMenuItem.setAction(repositoryInstanceResumeAllNodesAction);
        repositoryMenu.add(repositoryInstanceResumeAllNodesMenuItem);

        // Node menu
        caption = text.getString("IntegrationFacadeImpl");
        nodeMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, nodeMenu);
        nodeMenu.getAccessibleContext().setAccessibleDescription(text.getString("IntegrationFacadeImpl-related commands."));
        // Starts disabled until a generator node is selected with ControlNodes permission.
        nodeMenu.setEnabled(false);
        nodeMenu.addItemListener(this);
        menuBar.add(nodeMenu);

        nodePauseMenuItem = new JMenuItem();
        Action nodePauseAction = console.getNodePauseAction();
        mnemonicChooser.setMnemonic(nodePauseAction, nodePauseMenuItem);
        nodePauseMenuItem.setAction(nodePauseAction);
        nodeMenu.add(nodePauseMenuItem);

        nodeResumeMenuItem = new JMenuItem();
        Action nodeResumeAction =  console.getNodeResumeAction();
        mnemonicChooser.setMnemonic(nodeResumeAction, nodeResumeMenuItem);
        nodeResumeMenuItem.setAction(console.getNodeResumeAction());
        nodeMenu.add(nodeResumeMenuItem);

        // Options menu
        caption = text.getString("Options");
        optionsMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, optionsMenu);
        optionsMenu.getAccessibleContext().setAccessibleDescription(text.getString("Console options."));
        optionsMenu.addItemListener(this);
        menuBar.add(optionsMenu);

        // The text passed here is replaced, because setAction configures the item from the
        // action's properties, including its text.
        alertBiggerMenuItem = new JMenuItem (
          text.getString("Increase size of alert icons"));
        Action alertBiggerAction = console.getAlertBiggerAction();
        mnemonicChooser.setMnemonic (alertBiggerAction, alertBiggerMenuItem);
        alertBiggerMenuItem.setAction(console.getAlertBiggerAction());
        optionsMenu.add(alertBiggerMenuItem);

        alertSmallerMenuItem = new JMenuItem (
          text.getString ("Decrease size of alert icons"));
        Action alertSmallerAction = console.getAlertSmallerAction();
        mnemonicChooser.setMnemonic (alertBiggerAction, alertSmallerMenuItem);
        alertSmallerMenuItem.setAction(console.getAlertSmallerAction());

        optionsMenu.add(alertSmallerMenuItem);
        
        hideLabelsMenuItem = new JMenuItem(text.getString("Hide alert labels"));
        Action hideLabelsAction = console.getHideLabelsAction();
        mnemonicChooser.setMnemonic(hideLabelsAction, hideLabelsMenuItem);
        hideLabelsMenuItem.setAction(hideLabelsAction);
        optionsMenu.add(hideLabelsMenuItem);
        
        showLabelsMenuItem = new JMenuItem(text.getString("Show alert labels"));
        Action showLabelsAction = console.getShowLabelsAction();
        mnemonicChooser.setMnemonic(showLabelsAction, showLabelsMenuItem);
        showLabelsMenuItem.setAction(showLabelsAction);
        optionsMenu.add(showLabelsMenuItem);
        
        // Look-and-feel menu
        caption = text.getString("Look and Feel...");
        lookAndFeelMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, lookAndFeelMenu);
        lookAndFeelMenu.getAccessibleContext().setAccessibleDescription(text.getString("Changes the application's look and feel."));
        optionsMenu.add(lookAndFeelMenu);
        // One item is added per look and feel installed in this JVM, each carrying its display
        // name and class name.
        UIManager.LookAndFeelInfo[] lfInfos = UIManager.getInstalledLookAndFeels();

        for (int i = 0; i < lfInfos.length; i++)
        {
            UIManager.LookAndFeelInfo lfInfo = lfInfos[i];
            String lfName = lfInfo.getName();
            JMenuItem lfMenuItem = new JMenuItem();
            mnemonicChooser.setMnemonic(lfName,lfMenuItem);
            lfMenuItem.setAction(new LFAction(lfName, lfInfo.getClassName()));
            lookAndFeelMenu.add(lfMenuItem);
        }

        // Help menu
        caption = text.getString("Help");
        helpMenu = new JMenu(caption);
        mnemonicChooser.setMnemonic(caption, helpMenu);
        helpMenu.getAccessibleContext().setAccessibleDescription(text.getString("Help"));
        helpMenu.addItemListener(this);
        menuBar.add(helpMenu);

        caption = text.getString("User Guide");
        userGuideMenuItem = new JMenuItem(caption);
        mnemonicChooser.setMnemonic(caption, userGuideMenuItem);

        caption = text.getString("About Meridian Management Console");
        helpAboutMenuItem = new JMenuItem(caption);
        mnemonicChooser.setMnemonic(caption, helpAboutMenuItem);
        // About shows the console's splash screen.
        helpAboutMenuItem.setAction(new AbstractAction(caption)
        {
            public void actionPerformed(ActionEvent e)
            {
                console.showSplash();
            }
        });
        helpMenu.add(helpAboutMenuItem);

        // Attaching the context-sensitive help listener needs the JavaHelp classes and the
        // console's help broker. If either is unavailable, the user guide item is never added, and
        // the whole help menu, including About, is disabled.
        try
        {
            userGuideMenuItem.addActionListener(new CSH.DisplayHelpFromSource(console.getHelpBroker()));
            helpMenu.add(userGuideMenuItem);
        }catch(NoClassDefFoundError ncdfe)
        {
            ConsoleException ce = new ConsoleException("Unable to find help text");
            helpMenu.setEnabled(false);

        }catch(Exception e)
        {
            ConsoleException ce = new ConsoleException("Unable to find help text");
            helpMenu.setEnabled(false);

        }
    }

    protected void shownLabels()
    {
        // Labels are showing, so only hiding is offered.
        showLabelsMenuItem.setEnabled(false);
        hideLabelsMenuItem.setEnabled(true);
    }
    
    protected void hiddenLabels()
    {
        // Labels are hidden, so only showing is offered.
        showLabelsMenuItem.setEnabled(true);
        hideLabelsMenuItem.setEnabled(false);
    }
    
    public void showMenus()
    {
    }
}
