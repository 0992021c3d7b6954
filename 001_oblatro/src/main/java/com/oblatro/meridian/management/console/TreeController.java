/*
 * Presents managed servers, their repository instances and their nodes as a Swing tree, and turns
 * console updates and mouse actions on that tree into model changes, events and context menus. The
 * console pushes server, repository and node info in, which is forwarded to a ServerTreeModel, and
 * the rows it touches are made visible. Selection changes are re-broadcast to registered
 * TreeControllerListeners as TreeControllerEvents carrying the selected model. Right-clicks open
 * one of four lazily built popup menus, whose items are enabled from the clicked model's state and
 * from the user's current permission collection, which permission callbacks replace or reset. A
 * daemon disconnect empties the tree of servers.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;
import com.oblatro.meridian.management.event.PermissionListener;
import com.oblatro.meridian.management.jaas.AllManagerPermission;
import com.oblatro.meridian.management.jaas.ManagementPermissionCollection;
import com.oblatro.meridian.management.jaas.NodePermission;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Main-application tree controller.
 */
public class TreeController implements DaemonStatusListener, TreeSelectionListener, PermissionListener {

    public static final String _revision = "$Id: TreeController.java,v 1.10.74.1 2011-02-18 15:12:58 devuser1 Exp $";

    /**
     * Shared by all instances; its "Servers" entry is compared with the clicked model to recognise
     * the servers row when choosing a popup.
     */
    static ResourceBundle text = ResourceBundle.getBundle( "consoleText" );

    private Logger logger = Logger.getLogger( TreeController.class.getName() );

    private Console console;
    JTree tree;
    /**
     * Read by both permission checks and replaced whole by permissionsReceived or
     * clearUserPermissions, so popups reflect whichever collection was set last.
     */
    private PermissionCollection userPermissions = new ManagementPermissionCollection();
    ServerTreeModel treeModel;
    /**
     * Holds the TreeControllerListeners added through addTreeControllerListener; valueChanged
     * fires through it.
     */
    private GenericEventMulticaster multicaster = new GenericEventMulticaster();

    private JPopupMenu meridianServersPopup;
    private JMenuItem serversPopupAddMeridianServerMenuItem;

    private JPopupMenu serverPopup;
    private JMenuItem serverPopupDisconnectMenuItem;
    private JMenuItem serverPopupConnectMenuItem;
    private JMenuItem serverPopupRemoveMeridianServerMenuItem;
    private JMenuItem serverPopupRefreshDepthsMenuItem;

    private JPopupMenu repositoryInstancePopup;
    private JMenuItem repositoryInstancePopupStopMenuItem;
    private JMenuItem repositoryInstancePopupStartMenuItem;
    private JMenuItem repositoryInstancePopupResumeAllNodesMenuItem;
    private JMenuItem repositoryInstancePopupPauseAllNodesMenuItem;
    private JMenuItem repositoryInstancePopupRefreshDepthsMenuItem;

    private JPopupMenu nodePopup;
    private JMenuItem nodePopupPauseMenuItem;
    private JMenuItem nodePopupResumeMenuItem;

   /**
    * Each popup is added here when it is first built, so updateLookAndFeel can refresh the popups
    * that exist; popups not yet built pick up the current look and feel when they are created.
    */
   private List popupList = new ArrayList();

    /**
     * The console field is assigned before createTree runs, because the tree's renderer reads its
     * images from console.getConfig().
     */
    public TreeController( Console console, Collection meridianServersCol ) {
        this.console = console;
        console.addDaemonStatusListener( this );
        createTree( meridianServersCol );
    }

    /**
     * @see DaemonStatusListener#daemonStatusChanged(DaemonStatusEvent)
     */
    public void daemonStatusChanged( DaemonStatusEvent event ) {
        // Only a disconnect changes the tree; a connected event leaves it alone, and servers
        // reappear as showMeridianServerInfo is called again.
        if ( !event.getConnected() ) {
            treeModel.removeAllServers();
        }
    }

    public void addTreeControllerListener( TreeControllerListener listener ) {
        multicaster.addListener( listener );
    }

    public void removeTreeControllerListener( TreeControllerListener listener ) {
        multicaster.removeListener( listener );
    }

    /**
     * @see TreeSelectionListener#valueChanged(TreeSelectionEvent)
     */
    public void valueChanged( TreeSelectionEvent e ) {
        // Null when the selection was cleared, so listeners must accept an event whose selected
        // model is null.
        Object model = getSelectedModel();
        final TreeControllerEvent myEvent = new TreeControllerEvent( this, model );
        // The cast inside the adapter holds because only TreeControllerListeners are ever added to
        // this multicaster.
        multicaster.fireEvent( myEvent, new ListenerAdapter() {
            public void fireEvent( EventObject event, EventListener listener ) {
                ( ( TreeControllerListener )listener).treeSelectionChanged( ( TreeControllerEvent )event );
            }
        });
    }

    public void updateLookAndFeel() {

        // A new renderer is installed instead of updating the old one, so its icons are reloaded
        // from the console's current config.
        tree.setCellRenderer( new ServerTreeRenderer( console.getConfig() ) );

        Iterator iter = popupList.iterator();
        while ( iter.hasNext() ) {
            JPopupMenu popup = ( JPopupMenu )iter.next();
            SwingUtilities.updateComponentTreeUI( popup );
        }
    }

    public JTree getTreeView() {
        return tree;
    }

    public void showNodeInfo( NodeInfo nodeInfo ) throws ConsoleException {
        // Forwards to the model's NodeInfo overload; showNodeDepth uses the NodeIDDepthPair
        // overload of the same method.
        treeModel.updateNode( nodeInfo );
    }


    /**
     * Method call by the console to indicate that the depth information for the
     * affected node has changed.
     * @param pair
     * @throws ConsoleException
     */
    public void showNodeDepth( NodeIDDepthPair pair ) throws ConsoleException {
        treeModel.updateNode( pair );
    }

    public NodeInfo getNodeInfoForNodeID( NodeID id ) throws ConsoleException {
        return treeModel.getNodeInfoForNodeID( id );
    }

    /**
     * @param id
     * @return acceptable permission level.
     */
    private boolean userCanControlRepository( RepositoryInstanceID id ) {
        // The answer is the same for every id: start and stop are allowed only when the collection
        // implies the manager permission with "AllActions".
        if ( userPermissions == null ) return false;

        return userPermissions.implies( new AllManagerPermission( "AllActions" ) );
    }

    /**
     * @param id
     * @return acceptable permission level.
     */
    boolean userCanControl( RepositoryInstanceID id ) {
        if ( userPermissions == null ) return false;

        // Per-repository check for the "ControlNodes" action; the popup code uses it both for the
        // repository menu and to decide whether a node menu appears at all.
        return userPermissions.implies( new NodePermission(id, "ControlNodes") );
    }
    /**
     * @see PermissionListener#permissionsReceived(PermissionCollection)
     */
    public void permissionsReceived( PermissionCollection col ) {
        userPermissions = col;
    }

    /**
     * @see PermissionListener#clearUserPermissions()
     */
    public void clearUserPermissions() {
        // Resets to a fresh ManagementPermissionCollection rather than null, so later checks go
        // through implies instead of the null guard.
        userPermissions = new ManagementPermissionCollection();
    }

    /**
     * @param serverInfo the MeridianServerInfo to show
     */
    public void showMeridianServerInfo( ServerInfo serverInfo ) {
        // The model inserts or updates the server and returns its path, which is then used both to
        // find its model object and to reveal the row.
        TreePath path = treeModel.updateServer( serverInfo );
        Object o = treeModel.getModelForPath( path );

        boolean connected = false;
        // State 0 or 2 counts as connected here; for example state 2 gives true and state 1 gives
        // false. The renderer at the end of the file uses a narrower test for its icon.
        if ( ( serverInfo.getState() == 0 ) || ( serverInfo.getState() == 2 ) ) {
            connected = true;
        }
        // The path's model is checked with instanceof, since getModelForPath returns a plain
        // Object.
        if ( o instanceof ServerModel ) {
            ( ( ServerModel )o ).setConnected( connected );
        }
        // Expands any collapsed ancestors so the updated server row can be seen.
        tree.makeVisible( path );
    }

    /**
     * @param repInfo the RepositoryInstanceInfo to show.
     */
    public void showRepositoryInstanceInfo( RepositoryInstanceInfo repInfo ) {
        // If the model throws ConsoleException, the exception is swallowed and neither the started
        // flag nor the row's visibility changes.
        try {
            TreePath path = treeModel.updateRepositoryInstance( repInfo );
            Object o = treeModel.getModelForPath( path );
            boolean started = false;
            // Only state 1 counts as started, which matches the renderer's test for the live
            // repository icon.
            if ( repInfo.getState() == 1 ) {
                started = true;
            }
            if ( o instanceof RepositoryInstanceModel ) {
                ( ( RepositoryInstanceModel )o ).setStarted( started );
            }

            tree.makeVisible( path );
        } catch ( ConsoleException e ) {
        }
    }

    /**
     * @param serverID the id of the MeridianServerInfo to remove
     */
    public void removeServerInfo( ServerID serverID ) {
        treeModel.removeServer( serverID );
    }

    /**
     * @return collection of ServerIDs
     */
    public Collection getServerIDs() {
        return treeModel.getServerIDs();
    }

    /**
     * @param serverID the id of the server whose repository info is to be removed.
     */
    public void removeServersRepositoryInfo( ServerID serverID ) {
        treeModel.removeServersRepositoryInstances( serverID );

    }

    /**
     * @param repInstanceID the id of the repositoryInstance whose node info is to be removed.
     */
    public void removeRepositoryInstanceNodeInfo( RepositoryInstanceID repInstanceID ) {
        treeModel.removeRepositoriesNodes( repInstanceID );
    }


    /**
     * @return model of current selected element, null if none selected.
     */
    public Object getSelectedModel() {
        // Single-selection mode, set in createTree, means this one path is the whole selection.
        TreePath selectionPath = tree.getSelectionPath();
        if ( selectionPath != null ) {
            return treeModel.getModelForPath( selectionPath );
        }
        return null;
    }

    /**
     * @return current selected element, null if none selected.
     */
    public Object getSelectedElement() {
        TreePath selectionPath = tree.getSelectionPath();
        if ( selectionPath != null ) {
            // Same lookup as getSelectedModel but returns what the model gives for the path itself
            // rather than its model object.
            return treeModel.getElementForPath( selectionPath );
        }
        return null;
    }

    /**
     * Show the popup menu that is displayed when the user right clicks on the 'Meridian Servers' node of the app tree
     *
     * @param e the MouseEvent that precipitated the popup being shown.
     */
    void showMeridianServersPopup( MouseEvent e ) {


        // Built on first use only; later calls reuse the same menu and items.
        if ( meridianServersPopup == null ) {
            createMeridianServersPopup();
        }

        // The add item is re-enabled on every showing, whatever state it was left in.
        serversPopupAddMeridianServerMenuItem.setEnabled( true );

        meridianServersPopup.show( e.getComponent(), e.getX(), e.getY() );
    }


    /**
     * Show the popup menu that is displayed when the user right clicks on a server node of the app tree
     *
     * @param e the MouseEvent that precipitated the popup being shown.
     */
    void showMeridianServerPopup( MouseEvent e, ServerModel model ) {


        if ( serverPopup == null ) {
            createServerPopup();
        }


        // A connected server offers disconnect and depth refresh; a disconnected one offers only
        // connect, the two items never being enabled together.
        if ( model.getConnected() ) {
            serverPopupDisconnectMenuItem.setEnabled( true );
            serverPopupConnectMenuItem.setEnabled( false );
            serverPopupRefreshDepthsMenuItem.setEnabled( true );
        } else {
            serverPopupDisconnectMenuItem.setEnabled( false );
            serverPopupConnectMenuItem.setEnabled( true );
            serverPopupRefreshDepthsMenuItem.setEnabled( false );
        }


        // Removing a server is offered whether or not it is connected.
        serverPopupRemoveMeridianServerMenuItem.setEnabled( true );

        // Coordinates are relative to the component that received the click, so the menu opens at
        // the pointer.
        serverPopup.show( e.getComponent(), e.getX(), e.getY() );
    }

    /**
     * Show the popup menu that is displayed when the user right clicks on a
     * repository instance node of the app tree.
     *
     * @param e the MouseEvent that precipitated the popup being shown.
     */
    void showRepositoryInstancePopup( MouseEvent e,  RepositoryInstanceModel model ) {
        if ( repositoryInstancePopup == null ) {
            createRepositoryInstancePopup();
        }

        // look for any generator node on this repository which is running
        Collection nodeInfos = console.getAlertController().getNodeInfosOnRepositoryAlerts( model.getRepositoryInstanceInfo().getRepositoryInstanceID() );
        // Scans the node infos the alert controller returns for this repository; nInfo is left
        // holding the last node visited, so it stays null only when the collection is empty.
        Iterator nodeIter = nodeInfos.iterator();
        boolean running = false;
        boolean hasGeneratorNode = false;
        NodeInfo nInfo = null;
        while ( nodeIter.hasNext() ) {
            nInfo = ( NodeInfo )nodeIter.next();
            // Only generator nodes count; a running generator, state 5 or 3, ends the scan. For
            // example [plain node, generator in state 3] gives hasGeneratorNode true and running
            // true.
            if( nInfo.getGenerator() ) {
                hasGeneratorNode = true;
                int nodeState = nInfo.getState();
                if ( ( nodeState == 5 ) || ( nodeState == 3 ) ) {
                    running = true;
                    break;
                }
            }
        }
        RepositoryInstanceID repositoryID = model.getRepositoryInstanceInfo().getRepositoryInstanceID();
        boolean hasNodePermission = userCanControl( repositoryID );
        boolean hasRepositoryPermission = userCanControlRepository( repositoryID );
        logger.debug( "showRepositoryInstancePopup(), hasNodePermission is "+ hasNodePermission+" hasRepositoryPermission is "+ hasRepositoryPermission);
        // Pause-all and resume-all need node permission and at least one generator, and then
        // exactly one of them is enabled: pause if a generator is running, resume otherwise.
        if ( hasNodePermission ) {
            if ( hasGeneratorNode ) {
                repositoryInstancePopupPauseAllNodesMenuItem.setEnabled( running );
                repositoryInstancePopupResumeAllNodesMenuItem.setEnabled( !running );
            } else {
                repositoryInstancePopupPauseAllNodesMenuItem.setEnabled( false );
                repositoryInstancePopupResumeAllNodesMenuItem.setEnabled( false );
            }
        } else {
            repositoryInstancePopupPauseAllNodesMenuItem.setEnabled( false );
            repositoryInstancePopupResumeAllNodesMenuItem.setEnabled( false );
        }
        if ( hasRepositoryPermission ) {
            // With no nodes reported, start is offered; once any node is reported, stop is offered
            // instead.
            if ( nInfo == null ) {
                repositoryInstancePopupStartMenuItem.setEnabled( true );
                repositoryInstancePopupStopMenuItem.setEnabled( false );
            } else {
                repositoryInstancePopupStopMenuItem.setEnabled( true );
                repositoryInstancePopupStartMenuItem.setEnabled( false );
            }
        } else {
            repositoryInstancePopupStopMenuItem.setEnabled( false );
            repositoryInstancePopupStartMenuItem.setEnabled( false );
        }

        // The menu opens only with node permission, so repository permission alone never shows
        // start or stop, though their enabled state is still set above.
        if ( hasNodePermission ) {
            repositoryInstancePopup.show( e.getComponent(), e.getX(), e.getY() );
        }
    }

    void showNodePopup( MouseEvent e, NodeModel model ) {
        if ( nodePopup == null ) {
            createNodePopup();
        }

        NodeInfo nodeInfo = model.getNodeInfo();
        int nodeState = nodeInfo.getState();
        boolean running = false;
        // States 5 and 3 count as running here, the same test the repository menu applies to
        // generator nodes.
        if ( ( nodeState == 5 ) || ( nodeState == 3 ) ) {
            running = true;
        }
        // State 6 disables both items; otherwise one is enabled. For example state 3 enables pause
        // only and state 1 enables resume only.
        if ( nodeState == 6 ) {
            nodePopupPauseMenuItem.setEnabled( false );
            nodePopupResumeMenuItem.setEnabled( false );
        } else {
            nodePopupPauseMenuItem.setEnabled( running );
            nodePopupResumeMenuItem.setEnabled( !running );
        }
        nodePopup.show( e.getComponent(), e.getX(), e.getY() );
     }

    private void createMeridianServersPopup() {
        // Registered in popupList as soon as it exists so look-and-feel updates reach it.
        meridianServersPopup = new JPopupMenu();
        popupList.add( meridianServersPopup );

        serversPopupAddMeridianServerMenuItem = new JMenuItem();
        // The item takes its behaviour from an action supplied by the console, so the console owns
        // what choosing it does.
        serversPopupAddMeridianServerMenuItem.setAction( console.getMeridianServerAddAction() );
        meridianServersPopup.add( serversPopupAddMeridianServerMenuItem );
    }

    private void createServerPopup() {
        serverPopup = new JPopupMenu();
        popupList.add( serverPopup );

        serverPopupDisconnectMenuItem = new JMenuItem();
        serverPopupConnectMenuItem = new JMenuItem();
        serverPopupRemoveMeridianServerMenuItem = new JMenuItem();

        serverPopupDisconnectMenuItem.setAction( console.getSpecifiedServerDisconnectAction() );
        serverPopupConnectMenuItem.setAction( console.getSpecifiedServerConnectAction() );
        serverPopupRemoveMeridianServerMenuItem.setAction( console.getSpecifiedServerRemoveAction() );

        serverPopupRefreshDepthsMenuItem = new JMenuItem();
        serverPopupRefreshDepthsMenuItem.setAction( console.getServerRefreshDepthsAction() );
        // The order of the add calls fixes the menu order: refresh depths, connect, disconnect,
        // then remove.
        serverPopup.add( serverPopupRefreshDepthsMenuItem );
        serverPopup.add( serverPopupConnectMenuItem );
        serverPopup.add( serverPopupDisconnectMenuItem );

        serverPopup.add( serverPopupRemoveMeridianServerMenuItem );
    }

    private void createRepositoryInstancePopup() {
        repositoryInstancePopup = new JPopupMenu();
        popupList.add( repositoryInstancePopup );

        repositoryInstancePopupStopMenuItem = new JMenuItem();
        repositoryInstancePopupStopMenuItem.setAction( console.getRepositoryInstanceStopAction() );
        repositoryInstancePopup.add( repositoryInstancePopupStopMenuItem );

        repositoryInstancePopupStartMenuItem = new JMenuItem();
        repositoryInstancePopupStartMenuItem.setAction( console.getRepositoryInstanceStartAction() );
        repositoryInstancePopup.add( repositoryInstancePopupStartMenuItem );

        repositoryInstancePopupPauseAllNodesMenuItem = new JMenuItem();
        repositoryInstancePopupPauseAllNodesMenuItem.setAction( console.getRepositoryInstancePauseAllNodesAction() );
        repositoryInstancePopup.add( repositoryInstancePopupPauseAllNodesMenuItem );

        repositoryInstancePopupResumeAllNodesMenuItem = new JMenuItem();
        repositoryInstancePopupResumeAllNodesMenuItem.setAction( console.getRepositoryInstanceResumeAllNodesAction() );
        repositoryInstancePopup.add( repositoryInstancePopupResumeAllNodesMenuItem );

        repositoryInstancePopupRefreshDepthsMenuItem = new JMenuItem();
        repositoryInstancePopupRefreshDepthsMenuItem.setAction( console.getRepositoryInstanceRefreshDepthsAction() );
        repositoryInstancePopup.add( repositoryInstancePopupRefreshDepthsMenuItem );
    }

    private void createNodePopup() {
        nodePopup = new JPopupMenu();
        popupList.add( nodePopup );

        nodePopupPauseMenuItem = new JMenuItem();
        nodePopupPauseMenuItem.setAction( console.getNodePauseAction() );
        nodePopup.add( nodePopupPauseMenuItem );

        nodePopupResumeMenuItem = new JMenuItem();
        nodePopupResumeMenuItem.setAction( console.getNodeResumeAction() );
        nodePopup.add( nodePopupResumeMenuItem );
    }

    private void createTree( Collection meridianServersCol ) {
        // The model is created before the JTree so the tree is built directly on it; other methods
        // reach rows only through this model.
        this.treeModel = new ServerTreeModel();
        this.tree = new JTree( treeModel );
        this.tree.setEditable( false );
        // Restricting to one selected row keeps getSelectionPath and the click handler's
        // addSelectionPath to a single row.
        this.tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        this.tree.setShowsRootHandles( true );
        this.tree.setCellRenderer( new ServerTreeRenderer( console.getConfig() ) );
        // The mouse listener drives popups and the selection listener drives valueChanged; both
        // are attached before servers are added.
        this.tree.addMouseListener( new TreeEventMonitor() );
        this.tree.addTreeSelectionListener( this );

        Iterator serverIter = meridianServersCol.iterator();
        while ( serverIter.hasNext() ) {
            // Each entry is turned into a string by concatenation before lookup, so any object
            // works and a null entry becomes the text "null".
            treeModel.updateServer( new ServerInfo( ServerID.getInstance( serverIter.next() + "" ) ) );
        }
    }

    /**
     * Inner class that provides a mouse event monitor for the application tree
     */
    private class TreeEventMonitor extends MouseAdapter {

        /**
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent) MouseListener.mousePressed()
         */
        public void mousePressed( MouseEvent event ) {
            // Both press and release are checked because Swing's isPopupTrigger is true on press
            // on some platforms and on release on others.
            maybeShowPopup( event );
        }

        /**
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent) MouseListener.mouseReleased()
         */
        public void mouseReleased( MouseEvent event ) {
            maybeShowPopup( event );
        }

        /**
         * @param event the MouseEvent that triggered the showPopup
         */
        private void maybeShowPopup( MouseEvent event ) {
            // A click outside any row gives a null path and is ignored entirely.
            TreePath path = tree.getPathForLocation( event.getX(), event.getY() );

            if ( path != null ) {
                // The clicked row is selected on every press and release, not only on popup
                // triggers, so valueChanged fires before any menu opens.
                tree.addSelectionPath( path );

                if ( event.isPopupTrigger() ) {
                    Object selectedModel = treeModel.getModelForPath( path );
                    if ( selectedModel instanceof ServerModel ) {
                        showMeridianServerPopup( event, ( ServerModel )selectedModel );
                    } else if ( selectedModel instanceof RepositoryInstanceModel ) {
                        showRepositoryInstancePopup( event, ( RepositoryInstanceModel )selectedModel);
                    } else if ( selectedModel instanceof NodeModel ) {
                        NodeModel nodeModel = ( NodeModel )selectedModel;
                        NodeInfo nodeInfo = nodeModel.getNodeInfo();
                        // Node menus appear only for generator nodes in repositories the user may
                        // control; other nodes get no menu.
                        if ( userCanControl( nodeInfo.getNodeID().getRepositoryInstanceID() ) && nodeInfo.getGenerator() ) {
                            showNodePopup( event, nodeModel );
                        }
                    } else if ( selectedModel.equals( text.getString( "Servers" ) ) ) {
                        showMeridianServersPopup( event );
                    }
                }

            }
        }
    }

    /**
     * Draws each row with the default label look and then swaps the icon according to the kind of
     * model and its state.
     */
    private class ServerTreeRenderer extends DefaultTreeCellRenderer {

        private ImageIcon nodeIcon;
        private ImageIcon generatorNodeIcon;
        private ImageIcon repositoryInstanceIcon;
        private ImageIcon repositoryInstanceLiveIcon;
        private ImageIcon serverIcon;
        private ImageIcon serverGreyIcon;


        /**
         * @param config the ConsoleConfig holding the images to be used in rendering the tree.
         */
        public ServerTreeRenderer( ConsoleConfig config ) {
            // The images are fetched once per renderer; updateLookAndFeel builds a new renderer to
            // refresh them.
            nodeIcon = config.getImage( "node.gif" );
            generatorNodeIcon = config.getImage( "generator-node.gif" );
            repositoryInstanceIcon = config.getImage( "meridian.gif" );
            repositoryInstanceLiveIcon = config.getImage( "meridianLive.gif" );
            serverIcon = config.getImage( "server.gif" );
            serverGreyIcon = config.getImage( "serverGrey.gif" );
        }

        /**
         * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,java.lang.Object,boolean,boolean,boolean,int,boolean)
         */
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus ) {


            // The superclass call sets text, colours and a default icon first; models of other
            // types, such as the servers row, keep that default icon.
            super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
            // Assumes every value the tree passes is a DefaultMutableTreeNode whose user object is
            // the row's model.
            DefaultMutableTreeNode element = ( DefaultMutableTreeNode )value;
            Object model = element.getUserObject();

            if ( model instanceof ServerModel ) {
                ServerModel serverModel = ( ServerModel )model;
                ServerInfo serverInfo = serverModel.getServerInfo();
                // Only state 0 gets serverIcon; any other state, including 2, and a missing info
                // get serverGreyIcon.
                if ( ( serverInfo != null ) && ( serverInfo.getState() == 0 ) ) {
                    setIcon( serverIcon );
                } else {
                    setIcon( serverGreyIcon );
                }
            } else if ( model instanceof RepositoryInstanceModel ) {
                RepositoryInstanceModel repModel = ( RepositoryInstanceModel )model;
                RepositoryInstanceInfo repInfo = repModel.getRepositoryInstanceInfo();
                if ( ( repInfo != null ) && ( repInfo.getState() == 1 ) ) {
                    setIcon( repositoryInstanceLiveIcon );
                } else {
                    setIcon( repositoryInstanceIcon );
                }
            } else if ( model instanceof NodeModel ) {
                NodeModel nodeModel = ( NodeModel )model;
                NodeInfo nodeInfo = nodeModel.getNodeInfo();
                if ( ( nodeInfo != null ) && ( nodeInfo.getGenerator() ) ) {
                    setIcon( generatorNodeIcon );
                } else {
                    setIcon( nodeIcon );
                }
            }

            // The renderer returns itself, so one component is reconfigured and reused for every
            // row painted.
            return this;
        }
    }
}
