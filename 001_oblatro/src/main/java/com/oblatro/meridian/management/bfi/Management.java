package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.bfmmanagement.DaemonNotificationConsumer;
import com.oblatro.meridian.bfmmanagement.ManagementController;
import com.oblatro.meridian.bfmmanagement.ManagementNotificationAdapter;
import com.oblatro.meridian.control.ControlModuleBootStrap;
import com.oblatro.meridian.control.DepthChecker;
import com.oblatro.meridian.control.management.ControlAgent;
import com.oblatro.meridian.control.management.NodeDepthRepresentation;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngineImpl;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Management {
	
	private static Management instance = new Management();
	private Logger logger = Logger.getLogger(ManagedService.class.getName());
	
	private static DepthChecker depthChecker;
	private static ManagementFacade managementFacade;
	
	public static final String UNMANAGED = ":unmanaged";
	public static final String MANAGED_PAUSED = ":managedPaused";
	
	public static final String MANAGED_LAST_KNOWN_STATE = ":managedLastKnownState";
	public static final String MANAGED_UNPAUSED = ":managedUnpaused";

    // this indicates whether management has already been enabled
    private boolean enabled = false; 

    protected static ManagementController managementController ;

	private static DaemonNotificationConsumer daemonNotifConsumer = null;
    private ServerID serverID;
    
	
    /**
	 * @return the single instance of Management
	 */
	public synchronized static Management getInstance() {
		return instance;
	}

	/**
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException { 
		throw new CloneNotSupportedException("Clone is not allowed.");
	}

	/** 
	 * Enable management (if it isn't already enabled), starting the management controller
	 * and, if full management is enabled, initialising the depth checker.
	 */
	public void enable(RepositoryCache repCache, ManagedService managedService,Boolean fullManagementEnabled) {				
		if (!enabled ) { 			
		
		   if (depthChecker == null &&  fullManagementEnabled)
			   depthChecker = new DepthChecker();
		   

		   if (managementFacade == null) {
				 managementFacade = new ManagementFacade();

		   }  
		   
		   RemoteManagementFacade.getRemoteManagementFacade(managementFacade); 
		   
		   
		   startManagementController();
		   serverID = managementController.getServerID(); 

		   if (fullManagementEnabled)
		   startDepthChecker();

           enabled = true;
		} 
	}
	
	
	public void startDepthChecker() {
	    initialiseStateOfNodesForDepthChecker();
	}	

    /** 
     * when the depth checker starts up, set the state of each node 
     *  to paused if the repositories list it as paused (2) or stopped (4),
     *  otherwise to resumed.
     */
    private void initialiseStateOfNodesForDepthChecker() {
        List<NodeInfo> nodeInfos = managementFacade.getNodeInfosForAllRepositories();
        nodeInfos.forEach( nodeInfo -> {
            if (nodeInfo.getState() == 2  ||  nodeInfo.getState() == 4) { 
                depthChecker.nodePaused(nodeInfo.getNodeID());
            }
            else
                depthChecker.nodeResumed(nodeInfo.getNodeID());
        });
    }


    
    /** adds a node to the collection of managed nodes,
     *  adding it also to the depth checker
     * @param namespace
     * @param node
     */
    public void addManagementNode(NamespaceBean namespace, Node node) {

        // add it to the ManagementFacade first
        managementFacade.addManagementNode(namespace, node);
        
        // now add it to the depth checker -- addManagementNodeWithoutDepthChecker() skips this step.

		// create a management ID representative of this node.

		RepositoryInstanceID repositoryID = new RepositoryInstanceID(serverID, namespace);
		NodeID nodeId = NodeID.getInstance(repositoryID, namespace.getNamespacedNodeName(node.getName()));

        NodeDepthRepresentation nodeDepthRepresentation = new NodeDepthRepresentation(nodeId);


        // nodes added here are marked as having a gauge whose depth can be read quickly.
        nodeDepthRepresentation.setCanGetDepthQuickly(true);
        nodeDepthRepresentation.setHasGauge(true);

        // this will update the map.
        depthChecker.getNodeDepthRepresentations().put(nodeId, nodeDepthRepresentation);
    }

    /** adds a node to the collection of managed nodes without adding it to the depth checker
     * @param namespace
     * @param node
     */

    public void addManagementNodeWithoutDepthChecker(NamespaceBean namespace, Node node) {

        managementFacade.addManagementNode( namespace, node);

    }   
    
    
    public void addManagementPromptable(String businessType, String promptableName, UserPromptableEngineImpl promptable) {
    	
    	managementFacade.addManagementPromptable( businessType, promptableName, promptable);
    }	
	
	public static DepthChecker getDepthChecker () { return depthChecker; }
	
	
	
	/** returns the state of the node as listed in the given map.
	 *  
	 * @param nodeID
	 * @param nodeStates
	 * @return the integer node state, or 4 (stopped) if the node is not in the map
	 */
	public int getNodeState (NodeID nodeID, Map<NodeID,NodeInfo> nodeStates) {
		NodeInfo nodeInfo = nodeStates.get(nodeID);
		if (nodeInfo != null) {
			return nodeInfo.getState();
		}
		else {
			return 4;
		}		
	}
		
	/** -- check if the node is running, for example to start a node as paused
	 * @param nodeID
	 * @param nodeStates
	 * @return true if it is not running (5 and 3 are the running states) or not known
	 */
	public boolean startNodePaused( NodeID nodeID,  Map<NodeID,NodeInfo> nodeStates) {

		NodeInfo nodeInfo = nodeStates.get(nodeID);
		if (nodeInfo != null) {
		   
		   int state  = nodeInfo.getState();
		   if (logger.isDebugEnabled()) {
				logger.debug( "startNodePaused() node is " + nodeID.getNodeName() 
			                 +" node state= "+state +" running states are "+5
			                 +" and "+ 3);
		   }
		   if (state != 5 &&
		       state != 3 ){
			   if ( 
				   (state == 9 ||
				    state == 7) ) {
			   
			   logger.warn(nodeID.getNodeName()+" is starting paused, last known state is STOP_REQUESTED");
			   }
			   
			   return true ;
		   }

		   return false;
		} 
		
		return true;
	}

    /** gives access to the management controller
     */
    public static ManagementController getManagementController() {
        return managementController;
    }

    /** returns a RepositoryInstanceID for the namespace.
     *  This has the ServerID obtained from the ManagementController.
     *
     * @param namespace
     * @return
     */
	public RepositoryInstanceID getRepositoryInstanceId(NamespaceBean namespace) {

        return new RepositoryInstanceID(serverID, namespace);
    }

    private void startManagementController() {
        
        try {
            if (managementController == null) {
                managementController = new ManagementController();
                managementController.init();
                ManagementNotificationAdapter
                        notificationAdapter = ManagementNotificationAdapter.getInstance();
                notificationAdapter.addNodeStateListener(
                        managementController);
            }
        } catch (Exception ex) {
            logger.error("Error while initializing Management Controller ", ex);
        }
        try {
            daemonNotifConsumer = new DaemonNotificationConsumer("DaemonNotificationConsumerThread");
            daemonNotifConsumer.start();
        } catch (Exception ex) {
            logger.error("Error while starting DaemonNotificationConsumer ", ex);
        }
        try {
            // the control module, where the management console connects over RMI
            ControlModuleBootStrap.start(Integer.parseInt(RepositoryCache.getApplicationContext().getEnvironment()
                    .getProperty("meridian.controlModulePort", String.valueOf(ControlAgent.DEFAULT_RMI_PORT))),
                    managementController.getNodeStartupMode(), null);
        } catch (Exception ex) {
            logger.error("Error while starting the control module ", ex);
        }
    }
    
    /**
     * Stops the loops in the notification consumer and unexports the control module.
     */
    public void stopManagementController(){
    	try {
			if ( daemonNotifConsumer != null){	daemonNotifConsumer.stopRunning();}
			ControlModuleBootStrap.stop();
		} catch (Exception e) {
		}
    }

    public ServerID getServerID() {
        return serverID;
    }

    /** force immediate update, for example
     *  if a user suspends or resumes a pipeline.
     *
     * @param repository
     */
    public void forceRefreshOfDepths(RepositoryInstanceID repository) {

        depthChecker.forceImmediateRefreshOfDepths( repository );

    }



    /** returns the gauges of the repository; currently always an empty collection.
     *
     * @param repository
     * @return an empty collection
     */
    public Collection getGauges(RepositoryInstanceID repository )
    throws MeridianSecurityException
    {
        Collection c = new ArrayList();

     return c;
    }
    /**
     * @param repID is an ID specifying the list of tasks to retrieve
     * @return an empty collection
     * @throws MeridianSecurityException
     */
    public Collection getTasks(RepositoryInstanceID repID )
            throws MeridianSecurityException {

        Collection c = new ArrayList();

        return c;
    }
    
    public ManagementFacade getManagementFacade() {
    	return  managementFacade;
    }
    
    public UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID) {
    	return managementFacade.getUserPromptableInfo(userPromptableID);
    }
	
	public boolean pauseUserPromptable (String dsl)  {
		return managementFacade.pauseUserPromptable(dsl);
	}
	
	public boolean resumeUserPromptable (String dsl)  {
	    return managementFacade.resumeUserPromptable(dsl);
	}
}
