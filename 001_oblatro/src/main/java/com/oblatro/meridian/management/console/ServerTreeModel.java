/*
 * Holds a three-level Swing tree: servers under a fixed root, repository instances under servers,
 * and nodes under instances. Each DefaultMutableTreeNode carries a ServerModel,
 * RepositoryInstanceModel or NodeModel as its user object. Update methods locate an entry by ID
 * through the findOrAdd helpers, which work upward from node to instance to server and create
 * missing ancestors, then swap in new info and fire nodeChanged. Removal methods detach entries
 * and fire nodesWereRemoved with the indices the entries had, so a listening JTree stays in step.
 * Every lookup is a linear scan of children compared with equals.
 */
package com.oblatro.meridian.management.console;

import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.ServerInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Standard treemodel class.  Provides appropriate membership functionality as well as
 * utility functions for administering nodes inside the tree.
 * 
 *
 */
public class ServerTreeModel extends DefaultTreeModel
{
    public static final String _revision = "$Id: ServerTreeModel.java,v 1.15 2009-10-20 08:33:16 devuser3 Exp $"; 

   private static ResourceBundle text = ResourceBundle.getBundle("consoleText");
   /**
    * Cached typed view of the root; every server entry is a direct child of it.
    */
   private DefaultMutableTreeNode treeRoot;

   private Logger logger = Logger.getLogger(ServerTreeModel.class.getName());

   /**
    * Creates a new ServerTreeModel object
    */
   public ServerTreeModel()
   {
      // The root's user object is a plain String label, so no method here casts the root's user
      // object to a model.
      super(new DefaultMutableTreeNode(text.getString("Servers")));
      treeRoot = (DefaultMutableTreeNode) root;
   }

   /**
    * Returns a collection of servers, identified by a list of IDs.
    */
    public Collection getServerIDs()
    {
        // The IDs come back in child order, which is the order the servers were first added.
        Collection servers = new ArrayList();

        Enumeration children = treeRoot.children();

        while (children.hasMoreElements())
        {
            DefaultMutableTreeNode serverElement = (DefaultMutableTreeNode) children.nextElement();

            // Every root child is expected to hold a ServerModel; any other user object would
            // cause a ClassCastException here.
            ServerModel serverModel = (ServerModel) serverElement.getUserObject();

            servers.add(serverModel.getServerInfo().getServerID());
        }

        return servers;
    }

    /**
    * Locates the model for a particular tree path.
    */
    public Object getModelForPath(TreePath path)
    {
        // Returns the user object, such as a ServerModel or NodeModel; for the root path, this is
        // the label String.
        DefaultMutableTreeNode element = (DefaultMutableTreeNode) path.getLastPathComponent();

        return element.getUserObject();
    }

   /**
    * Returns the tree element at the end of the given path.
    */
   public Object getElementForPath(TreePath path)
	{
		DefaultMutableTreeNode element= null;

		 // Unlike getModelForPath, this returns the tree node itself rather than its user object.
		 return element = ((DefaultMutableTreeNode )path.getLastPathComponent());
	}

	/**
	* Updates the state of a server with a new one.
	*
	* @return The path to the newly updated server
	*/
   public TreePath updateServer(ServerInfo serverInfo)
   {
      ServerID serverID = serverInfo.getServerID();

      // Adding is requested, so an unknown server is created and announced before its info is set;
      // with adding on, the helper never returns null.
      DefaultMutableTreeNode serverElement = findOrAddServer(serverID, true);
      ServerModel serverModel = (ServerModel) serverElement.getUserObject();

      // Only the info is replaced, so the model's connected flag survives the update.
      serverModel.setServerInfo(serverInfo);
      // Makes a listening JTree refresh this row's label from ServerModel.toString.
      nodeChanged(serverElement);

      // The path runs from the root, for example [root, server].
      return new TreePath(serverElement.getPath());
   }

	/**
	* Updates the state of a repository instance  with a new one.
	*
	* @return The path to the newly updated repository instance
	* @throws ConsoleException
	*/
	public TreePath updateRepositoryInstance(RepositoryInstanceInfo repositoryInstanceInfo) throws ConsoleException {

		RepositoryInstanceID
			  repositoryInstanceID = repositoryInstanceInfo.getRepositoryInstanceID();

		// May create both the server entry and the instance entry, each firing its own insert
		// event.
		DefaultMutableTreeNode repositoryInstanceElement = findOrAddRepositoryInstance(repositoryInstanceID, true);

		RepositoryInstanceModel repositoryInstanceModel = (RepositoryInstanceModel) repositoryInstanceElement.getUserObject();

		repositoryInstanceModel.setRepositoryInstanceInfo(repositoryInstanceInfo);

		nodeChanged(repositoryInstanceElement);

		return new TreePath(repositoryInstanceElement.getPath());
	}

    /**
	* Updates the state of a node with a new one.
	*
	* @return The path to the newly updated node
	* @throws ConsoleException
	*/

    public TreePath updateNode(NodeInfo nodeInfo) throws ConsoleException
    {
		NodeID nodeID = nodeInfo.getNodeID();

		logger.debug("updateNode(), node id is " + nodeID);
             
		// Creates the server, instance and node entries as needed, so the returned path always
		// ends at a node entry.
		DefaultMutableTreeNode nodeElement = findOrAddNode(nodeID, true);	

		NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();

		nodeModel.setNodeInfo(nodeInfo);

		nodeChanged(nodeElement);

		return new TreePath(nodeElement.getPath());   
    }
    
    public TreePath updateNode(NodeIDDepthPair pair) throws ConsoleException
    {
		NodeID nodeID = pair.getNodeID();
		// A node not yet in the tree is created first, holding a NodeInfo built from its ID alone,
		// and the depth is then set on that bare info.
		DefaultMutableTreeNode nodeElement = findOrAddNode(nodeID, true);	
		NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();
        NodeInfo info = nodeModel.getNodeInfo();
        // Only the depth changes; the rest of the existing NodeInfo is kept.
        info.setDepth( pair.getDepth() );
		nodeModel.setNodeInfo(info);
        // The flag is never cleared here, so later updateNode(NodeInfo) calls keep appending "
        // depth=N" to the label.
        nodeModel.setDisplayDepth(true);
		nodeChanged(nodeElement);
		return new TreePath(nodeElement.getPath());   
    }
    
   /**
    * Remove all the repositories under a particular control
    * module.
	*
	* @param serverID the serverID identifiying the server in question
    */
	public void removeServersRepositoryInstances( ServerID serverID ) {

		// With adding off, an unknown server is not created and the method returns without
		// changes.
		DefaultMutableTreeNode serverElement = findOrAddServer(serverID, false);

		if (serverElement == null) return;

		Object[] children = null;

		// Children and their indices are recorded before removal, because once removeAllChildren
		// runs they can no longer be read from the parent; for three children, indices is {0, 1,
		// 2}, in the ascending order nodesWereRemoved expects.
		int count = getChildCount(serverElement);

		int[] indices = new int[count];
		Object[] objects = new Object[count];

		for (int index = 0; index < count; index++) {

			indices[index] = index;
			objects[index] = serverElement.getChildAt(index);
		}


		serverElement.removeAllChildren();
		// The tree structure changes first and listeners are told afterwards, with the old
		// positions.
		nodesWereRemoved(serverElement,  indices, objects );

	}


	/**
	* Remove all the nodes for a given repository, identified by its ID
	*
	* @param repositoryInstanceID the repository instance ID of the repository of interest
	*/

	public void removeRepositoriesNodes(RepositoryInstanceID repositoryInstanceID) {

		DefaultMutableTreeNode repositoryElement = null;

        try
        {
            // Adding is off for the instance only; the helper still creates the server entry if it
            // is missing.
            repositoryElement =
                findOrAddRepositoryInstance(repositoryInstanceID, false);
        }
        catch (ConsoleException e)
        {
            //This will happen if a repository was detected but
            //the serverID not so.  In this case forget about the
            //repositories node
            e.printStackTrace();
            return;
            
        }

		// An unknown instance leaves the tree untouched apart from any server entry the lookup
		// created.
		if (repositoryElement == null) return;

		Object[] children = null;

		int count = getChildCount(repositoryElement);

		int[] indices = new int[count];
		Object[] objects = new Object[count];

		for (int index = 0; index < count; index++) {

			indices[index] = index;
			objects[index] = repositoryElement.getChildAt(index);
		}

		repositoryElement.removeAllChildren();

		nodesWereRemoved(repositoryElement,  indices,  objects );

	}
	

	/**
	* Removes a given server from the tree
	*
	* @param serverID the serverID identifiying the server in question
	*/

	public void removeServer(ServerID serverID)
	{

		DefaultMutableTreeNode serverElement = findOrAddServer(serverID,  false);

		if (serverElement == null)
		{
			return;
		}

		// The index must be read before the remove call, because a detached node is no longer
		// found among the root's children.
		int index = treeRoot.getIndex(serverElement);

		treeRoot.remove(serverElement);

		nodesWereRemoved( treeRoot, new int[] {index}, new Object[] {serverElement});
	}

	/**
	 * Removes all servers and repositories
	 */
    public void removeAllServers() {

	    // Children are copied into a list first, so removals do not run while the root's own child
	    // enumeration is being read.
	    Enumeration servers = treeRoot.children();

	    ArrayList list = new ArrayList();

	    while (servers.hasMoreElements())
	    {

	    DefaultMutableTreeNode serverElement =  (DefaultMutableTreeNode) servers.nextElement();

	    list.add(serverElement);
	    }


	    Iterator iter = list.iterator();
	    DefaultMutableTreeNode element = null;

	    while (iter.hasNext()) {

	    element = (DefaultMutableTreeNode) iter.next();
	    // Entries are removed from the front, so each index is 0 in turn: for servers A, B and C,
	    // A goes at 0, then B moves to 0, then C.
	    int index = treeRoot.getIndex(element);
	    treeRoot.remove(element);

	    // One removal event is fired per server rather than one batch event.
	    nodesWereRemoved( treeRoot, new int[] {index}, new Object[] {element});
	    }
	}

	/**
	* Looks up the NodeInfo held in the tree for the given node ID.
	*
	* @return the matching NodeInfo, or null if none is found
	* @throws ConsoleException
	*/
	public NodeInfo getNodeInfoForNodeID(NodeID id) throws ConsoleException
	{
		NodeInfo returnCode = null;

		RepositoryInstanceID repositoryInstanceID = id.getRepositoryInstanceID();

		// Adding is on, so asking about an unknown instance adds its server and instance entries
		// to the tree as a side effect.
		DefaultMutableTreeNode repositoryInstanceElement = findOrAddRepositoryInstance(repositoryInstanceID, true);

		if (repositoryInstanceElement == null)
		{
			MessageFormat.format(text.getString( "Server {0} not found"), repositoryInstanceID.toString( )) ;
		}

		logger.debug("getNodeInfoForNodeID() - have a repository. NodeID is node:" + id.getName() + " server:" +
								id.getServerID() + " and repositoryInstanceElement is " + repositoryInstanceElement);

		// Scans the instance's nodes in order and keeps the first whose NodeID equals the one
		// given; returns null when none match.
		Enumeration nodes = repositoryInstanceElement.children();

		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode nodeElement =  (DefaultMutableTreeNode) nodes.nextElement();

			NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();

			logger.debug("getNodeInfoForNodeID() - have a node model: " + nodeModel + " and nodeElement is " + nodeElement);
			logger.debug("getNodeInfoForNodeID() - and its node info is " + nodeModel.getNodeInfo());
			logger.debug("getNodeInfoForNodeID() - and its node id is " + nodeModel.getNodeInfo().getNodeID().getName() +
								" on server " + nodeModel.getNodeInfo().getNodeID().getServerID());

			// Assumes every node entry holds a NodeModel with non-null info, which holds for
			// entries created by findOrAddNode.
			if (nodeModel.getNodeInfo().getNodeID().equals(id))
			{
				logger.debug("getNodeInfoForNodeID() - match found");
				returnCode = nodeModel.getNodeInfo();
				break;
			}
		}

		return returnCode;
	}
	/*---------------------------------------------------------------------
	  Methods - private
	  ---------------------------------------------------------------------*/
	
	/**
	* Helper method used to add a node to an already existing repository
	*/
	
	private DefaultMutableTreeNode findOrAddNode(NodeID nodeID, boolean addIfMissing) throws ConsoleException
	{
		// addIfMissing applies only to the node itself; its server and instance are always created
		// if they are missing.
		logger.debug("findOrAddNode() adding " + nodeID.getNodeName() + " on server " + nodeID.getServerID() + " and addIfMissing is " + addIfMissing );

		RepositoryInstanceID repositoryInstanceID = nodeID.getRepositoryInstanceID();

		logger.debug("findOrAddNode(), repository id is " + repositoryInstanceID);
				
		if ((repositoryInstanceID == null) && logger.isDebugEnabled())
		{
			logger.debug("In tree node and serverID is null");
		}
		
		DefaultMutableTreeNode repositoryInstanceElement = findOrAddRepositoryInstance (repositoryInstanceID, true);

		logger.debug("findOrAddNode(), repsitoryInstanceElement is " + repositoryInstanceElement);
		
		 if (repositoryInstanceElement == null)
		{
			MessageFormat.format(text.getString( "Repository Instance {0} not found"), repositoryInstanceID.toString( )) ;
			return null;			
		}

		Enumeration nodes = repositoryInstanceElement.children();
		logger.debug("findOrAddNode(), iterating over children");
		
		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode nodeElement =  (DefaultMutableTreeNode) nodes.nextElement();

			NodeModel nodeModel = (NodeModel) nodeElement.getUserObject();
			
			// The first node entry with an equal NodeID wins, so duplicate IDs are never added by
			// this method.
			if (nodeModel.getNodeInfo().getNodeID().equals(nodeID))
			{
				logger.debug("findOrAddNode(), found node " + nodeID.getNodeName());
				return nodeElement;
			}
		}
		
		if (addIfMissing)
		{            
			logger.debug("findOrAddNode(), adding node " + nodeID.getNodeName());
			// The new model holds a NodeInfo built from the ID alone until updateNode supplies the
			// full info.
			DefaultMutableTreeNode nodeElement = new DefaultMutableTreeNode(new NodeModel(new NodeInfo( nodeID )));

			// Appended as the last child; the index is then read back to build the insert event.
			repositoryInstanceElement.add(nodeElement);
			logger.debug (
            "findOrAddNode(), created NodeModel for " + 
            nodeID.getNodeName() + ""+                      
            " and added it to repositoryInstanceElement: " + repositoryInstanceElement +
								" nodeElement is " + nodeElement);
							
			int index = repositoryInstanceElement.getIndex(nodeElement);

			nodesWereInserted(repositoryInstanceElement, new int[] {index});

			return nodeElement;
		}
		
		logger.debug("findOrAddNode(), couldn't find node " + nodeID.getNodeName() + " and not adding it");
				
		return null;
	}
   /**
    * Helper method to find or add a repository instance.
    */
   private DefaultMutableTreeNode findOrAddRepositoryInstance(RepositoryInstanceID repositoryInstanceID,
      boolean addIfMissing)
      throws ConsoleException
   {
	  // The instance ID must be non-null, because its server ID chooses the parent entry.
	  ServerID serverID = repositoryInstanceID.getServerID( );
	  
	  logger.debug("findOrAddRepositoryInstance( ), looking for server " + serverID.toString( ));

	  // Adding is always on here, whatever addIfMissing says, so the server entry is created if
	  // needed.
	  DefaultMutableTreeNode serverElement = findOrAddServer( serverID , true);

      if ( serverElement  == null )
      {
         MessageFormat.format(text.getString( "Server {0} not found"), serverID.toString( )) ;
         // A ConsoleException is thrown when no server entry is found.
         throw new ConsoleException( "Unable to find server element for control module identified by " + serverID  );
      }

      Enumeration repositoryInstances = serverElement.children();

      while (repositoryInstances.hasMoreElements())
      {
         DefaultMutableTreeNode repositoryInstanceElement = (DefaultMutableTreeNode) repositoryInstances.nextElement();
         RepositoryInstanceModel repositoryInstanceModel = (RepositoryInstanceModel) repositoryInstanceElement.getUserObject();

         // Instances are matched by equals on their IDs, scanning the server's children in order.
         if (repositoryInstanceModel.getRepositoryInstanceInfo().getRepositoryInstanceID().equals(repositoryInstanceID))
         {
            return repositoryInstanceElement;
         }
      }

      if (addIfMissing)
      {
         // A new instance starts with info built from its ID alone.
         RepositoryInstanceInfo info = new RepositoryInstanceInfo(repositoryInstanceID);
         RepositoryInstanceModel model = new RepositoryInstanceModel(info);
         DefaultMutableTreeNode repositoryElement = new DefaultMutableTreeNode(model);
         serverElement.add(repositoryElement);

         // The index after appending is the former child count; for a server with two instances,
         // this is 2.
         int index = serverElement.getIndex(repositoryElement);
         nodesWereInserted(serverElement, new int[] {index});

         return repositoryElement;
      }

      return null;
   }

   /**
    * Helper method to find a server directly under the root, adding it if requested.
    */
   private DefaultMutableTreeNode findOrAddServer(ServerID serverID, boolean addIfMissing)
   {
      Enumeration servers = treeRoot.children();

	  logger.debug("findOrAddServer(), server searching for is " + serverID +
								" and addIfMissing is " + addIfMissing);
     
      while (servers.hasMoreElements())
      {
         DefaultMutableTreeNode serverElement = (DefaultMutableTreeNode) servers.nextElement();

         ServerModel serverModel = (ServerModel) serverElement.getUserObject();

		 logger.debug("findOrAddServer(), server in collection is " + serverModel.getServerInfo( ).getServerID( ));
         
         // Servers are matched by ServerID.equals; the first equal entry is returned.
         if (serverModel.getServerInfo().getServerID().equals(serverID))
         {
            return serverElement;
         }
      }
      
      if (addIfMissing)
      {
         // The new ServerModel holds info built from the ID alone and starts with its connected
         // flag off.
         DefaultMutableTreeNode serverElement = new DefaultMutableTreeNode(new ServerModel(new ServerInfo (serverID )));
         treeRoot.add(serverElement);

         int index = treeRoot.getIndex(serverElement);
         // Listeners hear of the new server only after it is attached to the root.
         nodesWereInserted(treeRoot, new int[] {index});

         return serverElement;
      }

      return null;
   }

  }
