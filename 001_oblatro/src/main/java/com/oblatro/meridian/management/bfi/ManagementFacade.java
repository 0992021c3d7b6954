/*
 * Publishes control over runtime nodes, user promptables and the application as JMX operations,
 * and broadcasts a notification after each state change. Nodes and promptables sit in static maps
 * keyed by package name and then short name, so every instance shares one registry; listener nodes
 * also sit in a flat map keyed "package.name". Single-item operations split a fully qualified
 * "package.name" with NameUtil, look the item up, act on it and notify. Repository operations get
 * the package from the repository instance name through NamespaceBean and repeat the single-item
 * operation for each entry. Application data comes from the RepositoryCache singleton and
 * persisted states from the management layer.
 */
package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.control.management.MBeanNaming;
import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.management.NameUtil;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.manager.db.DBPersistence;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeDelegate;
import com.oblatro.meridian.runtime.node.NodeState;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngine;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableEngineImpl;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.util.ReceptacleType;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.AttributeChangeNotification;
import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedOperation;
import org.springframework.util.StopWatch;

/**
 * Implements the MBean interface and inherits notification sending from
 * NotificationBroadcasterSupport. All registry data is static, so any instance, whether registered
 * or built for tests, reads and writes the same maps.
 */
public class ManagementFacade extends NotificationBroadcasterSupport implements ManagementFacadeMBean {

	/**
	 * Outer key is the package name; inner key is the node's short name as returned by getName().
	 * Filled only by addManagementNode and read by every node lookup.
	 */
	protected static ConcurrentHashMap<String, ConcurrentHashMap<String,Node>> sharedManagementNodesByPackage;
	/**
	 * Holds only nodes whose isListener() was true when they were added, keyed "package.name". It
	 * is read by listListenerNames and listManagedListeners.
	 */
	protected static ConcurrentHashMap<String,Node> listeners;
	/**
	 * Same two-level layout as the node map: package name, then promptable short name. It is
	 * filled by addManagementPromptable.
	 */
	protected static ConcurrentHashMap<String, ConcurrentHashMap<String, UserPromptableEngine>> sharedUserPromptablesByPackage;

	/**
	 * Set only by registerManagementFacadeMBean, so it stays null for instances made with the
	 * testing constructor.
	 */
	private MBeanServer managmentConsoleServer;
	private Logger logger = LoggerFactory.getLogger(ManagementFacade.class);
	/**
	 * Per-instance counter that is stamped on each outgoing notification. It starts at 0 and is
	 * increased after each send.
	 */
	private int seqNum;

	/**
	 * Creates only the static maps that are still null, so a later instance keeps the maps and
	 * entries of an earlier one. It then registers this instance on the platform MBean server.
	 */
	public ManagementFacade() {

		if(sharedManagementNodesByPackage == null) {
			sharedManagementNodesByPackage = new ConcurrentHashMap<String, ConcurrentHashMap<String,Node>>() ;
		}
		if(sharedUserPromptablesByPackage == null){
			sharedUserPromptablesByPackage = new ConcurrentHashMap<String, ConcurrentHashMap<String,UserPromptableEngine>>() ;
		}
		if(listeners == null){
			listeners = new ConcurrentHashMap<String,Node>() ;
		}

		registerManagementFacadeMBean();

	}
	
    /**
     * Does the same map setup but skips MBean registration. The boolean's value is never read; it
     * only selects this overload.
     */
    protected ManagementFacade(boolean testing) {
  
        if(sharedManagementNodesByPackage == null) {
            sharedManagementNodesByPackage = new ConcurrentHashMap<String, ConcurrentHashMap<String,Node>>() ;
        }
        
        if(sharedUserPromptablesByPackage == null){
            sharedUserPromptablesByPackage = new ConcurrentHashMap<String, ConcurrentHashMap<String,UserPromptableEngine>>() ;
        }
        if(listeners == null){
            listeners = new ConcurrentHashMap<String,Node>() ;
        }
    }

	/**
	 * Registers under the name built by MBeanNaming. Every failure is printed and swallowed, so
	 * construction always completes. A second public construction meets
	 * InstanceAlreadyExistsException, and the first instance stays the registered MBean.
	 */
	private void registerManagementFacadeMBean() {
		managmentConsoleServer = ManagementFactory.getPlatformMBeanServer();
		ObjectName oName = null;
		try {
			oName = MBeanNaming.makeManagementFacadeMBeanName();
		} catch (MalformedObjectNameException e) {
			e.printStackTrace();
		}
		try {
			managmentConsoleServer.registerMBean(this, oName);
		} catch (InstanceAlreadyExistsException e) {
			e.printStackTrace();
		} catch (MBeanRegistrationException e) {
			e.printStackTrace();
		} catch (NotCompliantMBeanException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the node and asks it for its depth, passing the short name, for example "n1" from
	 * "pkg.n1". Any failure, including an unknown package, is logged and turns into 0. Callers
	 * therefore cannot tell an empty node from one that could not be read.
	 */
	@Override
	public int getNodeDepth(String fullyQualifiedNodeName) {
		try {
			String nodeName = NameUtil.getName(fullyQualifiedNodeName);
			return getManagementNode(fullyQualifiedNodeName).getDepth(nodeName);

		} catch (Exception e) {
			logger.error("Exception encountered while getting depth for node "+fullyQualifiedNodeName);
			System.out.println("Failed to connect to queue manager. Please contact System Administrator");
			return 0;
		}
	}

	/**
	 * Returns true only when the node exists, is a listener and is not running; after resume() it
	 * sends a notification. A running listener or a non-listener gives false, whereas suspendNode
	 * returns true for its no-op cases. Any exception, including one from a package with no nodes,
	 * is logged and returns false.
	 */
	@Override
	@ManagedOperation
	public boolean resumeNode(String fullyQualifiedNodeName) { 
		try{
			Node node  = getManagementNode(fullyQualifiedNodeName);
			if (node == null) 
				return false;
			
			if (!node.isListener() || node.isRunning())
				return false;
			else
				node.resume();
			
				// This call is not part of the else branch: the if branch has already returned, so
				// it runs after resume(). The message is the fully qualified name, a space and the
				// state string read right after resuming.
				sendManagementNotification("NodeStateNotification",fullyQualifiedNodeName+ " "+getNodeState(fullyQualifiedNodeName));
			
	        
		} catch (Exception e){
			logger.error("Exception while resuming node "+fullyQualifiedNodeName,e);
			return false;
		}
		
		return true;
	}

	/**
	 * Joins the listener keys with commas in ConcurrentHashMap iteration order. For example, keys
	 * "a.x" and "a.y" give "a.x,a.y", and an empty map gives "".
	 */
	@Override
	@ManagedOperation
	public String listListenerNames() {

		StringBuffer strBuf = new StringBuffer();
		for (String key : listeners.keySet()) {
		    strBuf.append(key + ",");
		}
		// Drops the trailing comma. The length check keeps deleteCharAt from getting -1 when
		// nothing was appended.
		if(strBuf.length() > 0) {
			strBuf.deleteCharAt(strBuf.length() - 1);
		}
		logger.debug(strBuf.toString());
		return strBuf.toString();
	}
	
	/**
	 * Walks both map levels and writes each promptable as package + "." + name. For example,
	 * package "p" holding "u1" and "u2" yields "p.u1,p.u2" in map order; with no promptables the
	 * result is "".
	 */
	@Override
	@ManagedOperation
	public String listUserPromptableNames() {

		StringBuffer strBuf = new StringBuffer();
		sharedUserPromptablesByPackage.forEach((packageName,promptableMap) -> {
			promptableMap.forEach((promptableName,promptable) -> {
				strBuf.append(packageName+"."+promptableName+",");
		    });
		});
		if(strBuf.length() > 0) {
			strBuf.deleteCharAt(strBuf.length() - 1);
		}
		logger.debug(strBuf.toString());
		return strBuf.toString();
	}

	/**
	 * This method returns MBeanNotificationInfo array with MBean notification info
	 * @return MBeanNotificationInfo []
	 */
	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		String[] types = {
				AttributeChangeNotification.ATTRIBUTE_CHANGE
		};

		String name = AttributeChangeNotification.class.getName();
		String description = "An attribute of this MBean has changed";
		MBeanNotificationInfo info = new MBeanNotificationInfo(types, name, description);
		return new MBeanNotificationInfo[] {
				info
		};
	}

	@Override
	@ManagedOperation
	public boolean suspendNode(String fullyQualifiedNodeName) {
		try {
			Node node = getManagementNode(fullyQualifiedNodeName);
			
			// A non-listener or a node that is not running counts as already suspended and returns
			// true. Repository-wide suspension therefore does not count these nodes as failures.
			if (!node.isListener() || !node.isRunning()) {
			   return true;
			}
			
			node.suspend();
			// Unlike resumeNode, the message starts with node.getName(), the node's own name,
			// rather than the fully qualified name passed in.
			sendManagementNotification("NodeStateNotification",node.getName()+ " "+getNodeState(fullyQualifiedNodeName));
		} catch (Exception e) {
			logger.error("Exception while suspending node "+fullyQualifiedNodeName,e);
			return false;
		}
		return true;
	}

	/**
	 * Always returns text, never a checked exception. The text is the receptacle's state for a
	 * listener that has both a delegate and a config, a fixed message naming the checked exception
	 * the delegate threw, or a "Could not get node state" message. A failed lookup is only logged
	 * and leads to the last message.
	 */
	@Override
	@ManagedOperation
	public String getNodeState(String fullyQualifiedNodeName) {

		Node node = null;
		try {
			node = getManagementNode(fullyQualifiedNodeName);
		} catch (Exception e1) {
			logger.error("Exception encountered getting node " + fullyQualifiedNodeName);
		}

		if (node != null && node.isListener()) {
			NodeDelegate delegate = node.getMyDelegate();
			NodeConfig config = node.getNodeConfig();
			if (delegate != null && config != null) {
				NodeState state;
				try {
					String nodeName = NameUtil.getName(fullyQualifiedNodeName);
					// The delegate is given the short name and the node's config, not the fully
					// qualified name.
					state = delegate.getNodeState(nodeName, config);
				} catch (NoMessageDefinitionException e) {
					return "No message defintion Exception";
				} catch (RepositoryLoaderException e) {
					return "Encountered RepositoryLoaderException Exception";
				} catch (CommunicationException e) {
					return "Encountered CommunicationException Exception";
				} catch (ContextException e) {
					return "Encountered ContextException Exception";
				} catch (RepositoryCacheException e) {
					return "Encountered RepositoryCacheException Exception";
				} catch (FatalCommunicationException e) {
					return "Encountered FatalCommunicationException Exception";
				} catch (IOException e) {
					return "Encountered IOException Exception";
				}
				// A null receptacle leaves the inner block, so the shorter message below is
				// returned. That message means the listener was found but no state was available.
				if (state.receptacle != null) {
					return state.receptacle.getState();
				}
		}
          
         return "Could not get node state for node " + fullyQualifiedNodeName;
       }
       // Reached when the lookup failed, the node is null, or it is not a listener.
       return "Could not get node state for node " + fullyQualifiedNodeName +" node does not exist or is not a listener";
	}
	
	@Override
	@ManagedOperation
	public boolean pauseUserPromptable(String fullyQualifiedPromptableName) {
	  
	      try {
			UserPromptableEngineImpl promptable = (UserPromptableEngineImpl)getUserPromptable(fullyQualifiedPromptableName);
			if (promptable == null)
				return false;
		  
			promptable.suspendListening();
		  
			// The message carries the fully qualified name and the engine's state string after
			// suspension.
			sendManagementNotification("PromptableStateNotification",fullyQualifiedPromptableName+" "+promptable.getState()) ;
		} catch (Exception e) {
			logger.error("Exception while suspending user promptable "+fullyQualifiedPromptableName,e);
			return false;
		}
		  
		return true;
	}
	
	@Override
	@ManagedOperation
	public boolean resumeUserPromptable(String fullyQualifiedPromptableName) {
	  try{
		UserPromptableEngineImpl promptable = (UserPromptableEngineImpl)getUserPromptable(fullyQualifiedPromptableName);
		if (promptable == null)
			return false;
	    promptable.resumeListening();
			  
	    sendManagementNotification("PromptableStateNotification",fullyQualifiedPromptableName+" "+promptable.getState());
	   } catch (Exception e){
			  
		    logger.error("Unable to resume user promptable "+fullyQualifiedPromptableName,e);
			return false;
		}
		  
		return true;
	}
  	
	@Override
	@ManagedOperation
	public String getPromptableState(String fullyQualifiedPromptableName) {
		  
	    UserPromptableEngineImpl promptable = null;
		  
		try {
			promptable = (UserPromptableEngineImpl)getUserPromptable(fullyQualifiedPromptableName);
		} catch (Exception e) {
				logger.error("Error encountered getting user promptable "+fullyQualifiedPromptableName);
				
			}
		if(promptable != null){
			return promptable.getState();
		}
		return "Could not find promptable "+ fullyQualifiedPromptableName;
		}
	
	
	
	@Override
	public String getAllIntegrationFlowStates() {
		StringBuffer flowStates = null;
		
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		
		// The raw map is cast entry by entry to BfiProject and ManagedService; a value of another
		// type throws ClassCastException out of this method.
		Map projects = repCache.bfiApp.getBfiProjectsMap();
		
		flowStates = new StringBuffer();
		flowStates.append("List of integration flow states\n");
		flowStates.append("-------------------------------\n");
		Iterator i = projects.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry pairs = (Map.Entry)i.next();
            BfiProject project = (BfiProject)pairs.getValue();
            Map flows = project.getIntegrationFlows();
            Iterator j = flows.entrySet().iterator();
            while (j.hasNext()) {
                Map.Entry pairs2 = (Map.Entry)j.next();
                ManagedService service = (ManagedService)pairs2.getValue();
                flowStates.append(service.getServiceId());
                flowStates.append("->");
                flowStates.append(service.getServiceStatus());
                flowStates.append("\n");
            }
        }
        return flowStates.toString();
	}
	
	@Override
	@ManagedOperation
	public String getApplicationStatus() {
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		return repCache.bfiApp.getStatus();
	}
	
	@Override
	@ManagedOperation
	public boolean startApplication() {
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return false;
		if (repCache.bfiApp.getStatus().equals("stopped")) {
			repCache.bfiApp.startApplication();
			sendManagementNotification("AppStateNotification",getApplicationName()+" started");
			return true;
		}
		return false;
		
	}
	
	@Override
	@ManagedOperation
	public boolean stopApplication() {
		
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return false;
		if (repCache.bfiApp.getStatus().equals("started")) {
			repCache.bfiApp.stopApplication();
			sendManagementNotification("AppStateNotification",getApplicationName()+ " stopped");
			return true;
		}
		
		return false;
	}
	
	@Override
	public String getApplicationName() {
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		return repCache.bfiApp.getApplicationName();
	}
	
	@Override
	public int getNumberOfProjects() {
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return 0;
		return repCache.bfiApp.getNoOfBfiProjects();
	}
	
	
	
	
	/**
	 * The inner map key is node.getName(), while the listener map key is package + "." + that
	 * name, for example "pkg" and "n1" give "pkg.n1". Adding a node with a name already present
	 * replaces the old one. Entries are only added here, never removed.
	 */
	public void addManagementNode(NamespaceBean namespace, Node node){
		String nodeName = null;
		String packageName = namespace.getPackageName();
		nodeName = packageName +"."+ node.getName();
		ConcurrentHashMap<String,Node> sharedNodesByPackage = sharedManagementNodesByPackage.get(packageName);
		
		// The first node of a package creates that package's map and publishes it.
		if(sharedNodesByPackage == null){
			sharedNodesByPackage = new ConcurrentHashMap<String, Node>();
			sharedNodesByPackage.put(node.getName(), node);
			sharedManagementNodesByPackage.put(packageName, sharedNodesByPackage);
		} else {
			sharedNodesByPackage.put(node.getName(), node);
		}
		if (node.isListener())
			listeners.put(nodeName,node);
		
	}

	/**
	 * Returns null, with an error logged, when the package is known but the name is not. For a
	 * package with no map, nodeMap is null and the call on it throws, which is why callers wrap
	 * this method in catch (Exception).
	 */
	public Node getManagementNode(String fullyQualifiedNodeName) throws Exception {
		String packageName = NameUtil.getPackageName(fullyQualifiedNodeName);
		ConcurrentHashMap<String,Node> nodeMap = sharedManagementNodesByPackage.get(packageName);
		Node node = nodeMap.get(NameUtil.getName(fullyQualifiedNodeName));
		if (node == null)
			logger.error("Node not found in ManagedNodes List : " + fullyQualifiedNodeName);
		return node;
	}
	
	/**
	 * Same two-step lookup as getManagementNode, over the promptable map: null with a log for an
	 * unknown name, an exception for an unknown package.
	 */
	private UserPromptableEngine getUserPromptable(String fullyQualifiedPromptableName) throws Exception {
		String packageName = NameUtil.getPackageName(fullyQualifiedPromptableName);
		ConcurrentHashMap<String, UserPromptableEngine> promptableMap = sharedUserPromptablesByPackage.get(packageName);
		UserPromptableEngine promptable = promptableMap.get(NameUtil.getName(fullyQualifiedPromptableName));
		if (promptable == null)
			logger.error("Promptable not found in sharedUserPromptablesByPackage List : " + fullyQualifiedPromptableName);
		return promptable;
	}
	
	@Override
	public String listManagedListeners() {
		return Codec.structuredMapToString("Listeners", listeners);
	}

	@Override
	public String listProjects() {
		
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		return Codec.structuredMapToString("Projects",repCache.bfiApp.getBfiProjectsMap());
	}

	@Override
	public String getListOfUserPromptableNamesForIntegrationFlow(String integrationFlowName ) {
		List<?> userPromptableNames = null;
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		try {
			userPromptableNames = repCache.getUserPromptableNames(integrationFlowName);
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		} catch (PropertiesException e) {
			return null;
			
		}
		return Codec.structuredListToString("user promptables for "+ integrationFlowName, userPromptableNames);
	}

	@Override
	public String getNodeInfo(String nodeName) {
		
		Node node = null;
		
		try {
			node = getManagementNode(nodeName);
		} catch (Exception e) { 
		}
		 
		if (node != null && node.isListener()) {
			 NodeDelegate delegate  = node.getMyDelegate();
			 
		}
		
		
		return null;
	}

	
	/**
	 * Unlike addManagementNode, the caller supplies the package and short name directly. A name
	 * already present in the package replaces the earlier engine.
	 */
	public void addManagementPromptable( String packageName, String nextUPName, UserPromptableEngineImpl promptableEngine) {
	
	   ConcurrentHashMap<String, UserPromptableEngine> sharedPromptabledByPackage = sharedUserPromptablesByPackage.get(packageName);
		
       if(sharedPromptabledByPackage == null){
    	   sharedPromptabledByPackage = new ConcurrentHashMap<String, UserPromptableEngine>();
    	   sharedPromptabledByPackage.put(nextUPName, promptableEngine);
		    sharedUserPromptablesByPackage.put(packageName,sharedPromptabledByPackage);
		} else {	
			sharedPromptabledByPackage.put(nextUPName, promptableEngine);
		}
	}

	@Override
	public String getAllIntegrationFlowStates(boolean param) {
		StringBuffer flowStates = null;
		
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		
		Map<String ,BfiProject> projects = repCache.bfiApp.getBfiProjectsMap();
		
		flowStates = new StringBuffer();
		flowStates.append("List of integration flow states\n");
		flowStates.append("-------------------------------\n");
		Iterator i = projects.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry pairs = (Map.Entry)i.next();
            BfiProject project = (BfiProject)pairs.getValue();
            Map flows = project.getIntegrationFlows();
            Iterator j = flows.entrySet().iterator();
            while (j.hasNext()) {
                Map.Entry pairs2 = (Map.Entry)j.next();
                ManagedService service = (ManagedService)pairs2.getValue();
                flowStates.append(service.getServiceId());
                flowStates.append("->");
                flowStates.append(service.getServiceStatus());
                flowStates.append("\n");
            }
        }
        return flowStates.toString();
	}

	@Override
	public String getNodeDepthsForAllIntegrationFlows(boolean param) {
		StringBuffer nodeDepths = new StringBuffer();
		nodeDepths.append("List of node Depths\n");
		nodeDepths.append("-------------------\n");
		sharedManagementNodesByPackage.forEach((packageName,nodeMap) -> {
			nodeMap.forEach((nodeName,node) -> {
				// Declared inside the lambda because locals captured from the enclosing method
				// must be effectively final; only the StringBuffer reference is captured.
				boolean couldNotGetDepth = false;
				int depth = 0;
				try { 
				   depth = node.getDepth(nodeName);
				} catch (Exception e) {
					couldNotGetDepth = true;
				}
				nodeDepths.append(packageName+"."+nodeName);
				nodeDepths.append("->");
				if (couldNotGetDepth) {
					nodeDepths.append("Could not get depth");
				} else {
					nodeDepths.append(depth);
				}
				nodeDepths.append("\n");
			});
			
		});
		return nodeDepths.toString();
	}
	
    /**
     * projectModelName is not read. Non-listener nodes come back without a state set; for
     * listeners, the persisted state is looked up by an ID built from package.name, while the
     * returned NodeInfo uses the short name; a listener with none persisted gets the state it runs in.
     */
    public List<NodeInfo> getNodeInfosAndStateForProjectModel(String projectModelName, RepositoryInstanceID repID){
        List<NodeInfo> nodeInfos = new ArrayList();
        
        // The package comes from the repository instance name. When that package has no nodes, an
        // empty list is returned without reading the database.
        NamespaceBean namespaceBean = new NamespaceBean(repID.getRepositoryInstanceName());
        String packageName = namespaceBean.getPackageName();
        ConcurrentHashMap<String,Node> nodeMap = sharedManagementNodesByPackage.get(packageName);
        if (nodeMap == null) {
           return nodeInfos;
        }
        
        try {
            DBPersistence persistence = DBPersistence.getInstance();
            // One database read per call gives every persisted state of the repository. Lookups
            // below depend on NodeID equality with the IDs stored there.
            Map<NodeID,NodeInfo> nodeInfoMapFromDB = persistence.getNodeStates(repID);
            
            nodeMap.forEach((nodeName, node) -> {
                NodeID nodeID = NodeID.getInstance(repID, nodeName);
                NodeInfo nodeInfo = new NodeInfo(nodeID);
                // The generator flag copies isListener(), so only listeners get a state below.
                nodeInfo.setGenerator(node.isListener());
                if (node.isListener()) {
                  // When the database returned no map, listeners are left without a state, just
                  // like non-listeners.
                  if (nodeInfoMapFromDB != null) {
                    NodeID nodeIDFromDB = NodeID.getInstance(repID,packageName +"."+nodeName);
                    NodeInfo nodeInfoFromDB = nodeInfoMapFromDB.get(nodeIDFromDB);
                    if (nodeInfoFromDB != null) {
                       nodeInfo.setState(nodeInfoFromDB.getState());
                    } else {
                       // none persisted yet (its state has not changed since the start): as it runs now
                       try {
                          // isRunning() picks RUNNING, anything else PAUSED. An exception here is
                          // logged and the info is still added without a state.
                          nodeInfo.setState(node.isRunning() ? PromptableInfo.RUNNING : PromptableInfo.PAUSED);
                       } catch (Exception e) {
                          logger.error("Error retrieving state of node " + nodeName, e);
                       }
                    }
                    
                  }
                  
                }
                nodeInfos.add(nodeInfo);
             });
          
        } catch (DataModelException e) {
            logger.error("Error retrieving nodeinfo of repository " + repID.getRepositoryInstanceName());
        }
        
       return nodeInfos;
    }

	/**
	 * Adds an entry for each flow of each project. Each repository ID pairs this server's ID with
	 * the flow's integration flow name, and node and promptable infos are loaded for that ID.
	 * Returns null when the cache is missing, whereas getNodeInfosForAllRepositories returns an
	 * empty list in that case.
	 */
	public Collection getAllRepositoriesStates()  {
		ArrayList<RepositoryInstanceInfo> repInfos = new ArrayList<RepositoryInstanceInfo>();
		RepositoryCache repCache = getRepositoryCache();
		if (repCache == null)
			return null;
		
		Map repositories = repCache.bfiApp.getBfiProjectsMap();
		
		
		Iterator iterRepositories = repositories.entrySet().iterator();
		RepositoryInstanceInfo repInfo = null;
        while (iterRepositories.hasNext()) {
        	repInfo = new RepositoryInstanceInfo();
            Map.Entry pairs = (Map.Entry)iterRepositories.next();
            BfiProject project = (BfiProject)pairs.getValue();
            Map flows = project.getIntegrationFlows();
            String projectModelName = null;
            Iterator j = flows.entrySet().iterator();
            while (j.hasNext()) {
                Map.Entry pairs2 = (Map.Entry)j.next();
                ManagedService service = (ManagedService)pairs2.getValue();
                projectModelName = service.namespace.getIntegrationFlowName();
                ServerID serverID = Management.getInstance().getServerID();
                RepositoryInstanceID repID = new RepositoryInstanceID(serverID, projectModelName);
                repInfo.setRepositoryInstanceID(repID);
                repInfo.setNodeInfos(getNodeInfosAndStateForProjectModel(projectModelName, repID));
                repInfo.setUserPromptableInfos(getUserPromptableInfosForRepository(repID));
                // Every entry gets the fixed state value 1.
                repInfo.setState(1);
                repInfos.add(repInfo);
            }
        }
        return repInfos;
		}
	
	/**
	 * Method to get all node infos for all projects, along with their states.
	 */
	public List<NodeInfo> getNodeInfosForAllRepositories(){
		
		List<NodeInfo> nodeInfos = new ArrayList<>();
		
        RepositoryCache repCache = getRepositoryCache();
        if (repCache == null) {
           return nodeInfos;
        }
        
        // The server ID is read once and used for every flow.
        ServerID serverID = Management.getInstance().getServerID();
        
        Map<String, BfiProject> repositories = repCache.bfiApp.getBfiProjectsMap();
        
        repositories.forEach((repoName,bfiProject) -> {
            Map<String, ManagedService> flows = bfiProject.getIntegrationFlows();
                 flows.forEach((flowName,managedService) -> {

                     // The repository ID is built from the namespace's integration flow name, not
                     // from the flow's map key.
                     String intgrationFlowName = managedService.namespace.getIntegrationFlowName();

                     RepositoryInstanceID repID = new RepositoryInstanceID(serverID, intgrationFlowName);
                    // getNodeInfosForRepository needs a dot in that name; without one it throws,
                    // which would escape this loop.
                    nodeInfos.addAll(getNodeInfosForRepository(repID));
                 });
        });
        
        return nodeInfos;
	}
	
	/**
	 * Takes the text before the first dot as the project model name, for example "proj" from
	 * "proj.flow". A name without a dot gives indexOf -1, and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public List<NodeInfo> getNodeInfosForRepository(RepositoryInstanceID repID){
		
	     int index = repID.getRepositoryInstanceName().indexOf(".");
	     String projectModelName = repID.getRepositoryInstanceName().substring(0,index);
	     return getNodeInfosAndStateForProjectModel(projectModelName, repID);
	}

	/**
	 * Get node info from node ID
	 * 
	 * @param nodeID
	 *            the node's ID (identity)
	 */
	public NodeInfo getNodeInfo(NodeID nodeID) {
		
	      NodeInfo nodeInfo = new NodeInfo(nodeID);
	      String NodeName = nodeID.getName();
	      try {	
		   	RepositoryInstanceID repID = nodeID.getRepositoryInstanceID();

			String Inflow = repID.getRepositoryInstanceName();

			NamespaceBean namespace = new NamespaceBean(Inflow);
			nodeInfo.setState(getnodestate(repID, nodeID));
			String name = NodeName.substring(NodeName.lastIndexOf(".") + 1);
			RepositoryCache repCache = getRepositoryCache();
			
			if ((repCache != null) && (repCache.getNodeConfig(namespace, name).isGenerator()))
				nodeInfo.setGenerator(true);
			else
				nodeInfo.setGenerator(false);
		} catch (RepositoryCacheException ex) {
			
			// On this path the info is still returned, with its state already set and its
			// generator flag unset.
			logger.error("Node info is not available ", ex);
		}
	
	    return nodeInfo;
		
	}
	
    /**
     * Fetches the repository's whole state map on each call and looks up an ID rebuilt from the
     * node's fully qualified name. It returns 2 when no entry is found or when anything fails,
     * including a map that is not a HashMap.
     */
    private int getnodestate(RepositoryInstanceID repID, NodeID nodeID) {
        int state = 2;
        try {
            Management.getInstance();
            HashMap map = (HashMap) Management.getManagementController()
                 .getNodeStatesForRepository(repID);
            repID.getNamespace().getPackageName();
            NodeID dbNodeID = NodeID.getInstance(repID, nodeID.getFullyQualifiedNodeName());
            NodeInfo nodeInfo = (NodeInfo) map.get(dbNodeID);
            if (nodeInfo != null) {
                state = nodeInfo.getState();
           }
               } catch (DataModelException e) {
                 logger.error("Data Model Exception while getting node states",e);
        } catch (Exception e) {
            logger.error("exception while getting node states ",e);
        }

        return state;
    }
    
  /**
   * Suspends every node and then pauses every promptable of the package. It keeps going after a
   * failure and returns false if any call failed. A package with nothing registered returns true,
   * and nodes that suspendNode treats as no-ops count as successes.
   */
  public boolean suspendRepository(RepositoryInstanceID repID){
        
        String repositoryID = repID.getRepositoryInstanceName();
        
        NamespaceBean namespaceBean = new NamespaceBean(repositoryID);
        String packageName = namespaceBean.getPackageName();
        
        boolean isSuspended = true;
        
        ConcurrentHashMap<String,Node> nodesOfPackage = sharedManagementNodesByPackage.get(packageName);
        if (nodesOfPackage != null) {
            for (String nodeName : nodesOfPackage.keySet()) {
            if (!suspendNode(packageName+"."+nodeName)){
                logger.warn("Unable to stop node: "+nodeName);
                isSuspended = false;
            }
          }
        }
        ConcurrentHashMap<String, UserPromptableEngine> promptablesOfPackage = sharedUserPromptablesByPackage.get(packageName);
        if (promptablesOfPackage != null) {
            for (String promptableName : promptablesOfPackage.keySet()) {
                if (!pauseUserPromptable(packageName+"."+promptableName)) {
                    logger.warn("Unable to stop userpromptable: "+packageName+"."+promptableName);
                    isSuspended = false;
                }
            }
        }
        return isSuspended;
    }
    
    /**
     * Keeps only the first two dot-separated segments: "a.b.c.d" becomes "a.b". Names with one dot
     * or none are returned unchanged.
     */
    private String getRepositoryName(String repositoryID){
        
        int dotCount = StringUtils.countMatches(repositoryID, ".");
        if (dotCount > 1) {
           String[] repoIdAr = repositoryID.split("\\.");
           repositoryID = repoIdAr[0]+"."+repoIdAr[1];
        }
        return repositoryID;
    }
    
    /**
     * Same walk as suspendRepository, but it calls stopNode and stopUserPromptable. Every item is
     * attempted, and the result is false if any of them failed.
     */
    public boolean stopRepository(RepositoryInstanceID repID){
        String repositoryID = repID.getRepositoryInstanceName();
        
        NamespaceBean namespaceBean = new NamespaceBean(repositoryID);
        String packageName = namespaceBean.getPackageName();
        
        boolean stopped = true;
        // The count logged is sharedManagementNodesByPackage.size(), the number of packages with
        // registered nodes.
        logger.info("Total number of nodes for {}: {}", namespaceBean.getIntegrationFlowName(), sharedManagementNodesByPackage.size());
        ConcurrentHashMap<String,Node> nodesOfPackage = sharedManagementNodesByPackage.get(packageName);
        if (nodesOfPackage != null) {
            logger.info("List of nodes for {}: {}", packageName, nodesOfPackage.keySet());
            for (String nodeName : nodesOfPackage.keySet()) {
            if (!stopNode(packageName+"."+nodeName)){
                logger.warn("Unable to stop node: "+nodeName);
                stopped = false;
            }
          }
        }
        logger.info("Total number of userPromptables for {}: {}", namespaceBean.getIntegrationFlowName(), sharedUserPromptablesByPackage.size());
        ConcurrentHashMap<String,UserPromptableEngine> promptablesOfPackage = sharedUserPromptablesByPackage.get(packageName);
        if (promptablesOfPackage != null) {
        	logger.info("List of user promptables for {}: {}", packageName, promptablesOfPackage.keySet());
            for (String promptableName : promptablesOfPackage.keySet()) {
                if (!stopUserPromptable(packageName+"."+promptableName)) {
                    logger.warn("Unable to stop userpromptable: "+packageName+"."+promptableName);
                    stopped = false;
                }
            }
        }
        return stopped;
    }
    /**
     * The node is skipped, with true, only when it has no receptacle threads and is a non-listener
     * or not running. A paused listener that still has threads is therefore stopped.
     */
    private boolean stopNode(String fullyQualifiedNodeName) { 
        Node node = null;
        try{
            node  = getManagementNode(fullyQualifiedNodeName);
            
            if (!ReceptacleType.hasReceptacleThreads(node) && (!node.isListener() || !node.isRunning()))  {
                 return true;
            }
            
            StopWatch watch = new StopWatch();
            watch.start();
            // The node is told to stop by its own name, not by the fully qualified name.
            node.stopNode(node.getName());

            sendManagementNotification("NodeStateNotification",node.getName()+ " "+getNodeState(fullyQualifiedNodeName));
            // The watch stops after the notification, so the logged time includes getNodeState and
            // the send.
            watch.stop();
            logger.info("Stopped node {} in {} seconds.", fullyQualifiedNodeName, watch.getTotalTimeSeconds());
            
        } catch (Exception e){
            logger.error("Exception while suspending node "+fullyQualifiedNodeName,e);
            return false;
        }
        
        return true;
    }
    /**
     * A null lookup returns false, unlike stopNode, whose no-op cases return true. Any exception,
     * including the cast to UserPromptableEngineImpl failing, is logged and gives false.
     */
    private boolean stopUserPromptable(String fullyQualifiedPromptableName) {
        
          try {
            UserPromptableEngineImpl promptable = (UserPromptableEngineImpl)getUserPromptable(fullyQualifiedPromptableName);
            if (promptable == null)
                return false;
          
            promptable.stop();
          
            sendManagementNotification("PromptableStateNotification",fullyQualifiedPromptableName+" "+promptable.getState()) ;
        } catch (Exception e) {
            logger.error("Exception while suspending user promptable "+fullyQualifiedPromptableName,e);
            return false;
        }
          
        return true;
    }
    
  /**
   * Resumes every node and promptable of the package. The booleans returned by resumeNode and
   * resumeUserPromptable are not collected, and both catch their own exceptions. result only turns
   * false when an exception escapes a forEach.
   */
  public boolean startRepository(RepositoryInstanceID repID){
	  boolean result = true;
	     
	   String repositoryQualifiedName = repID.getRepositoryInstanceName();
	    NamespaceBean namespaceBean = new NamespaceBean(repositoryQualifiedName);
	    String packageName = namespaceBean.getPackageName();
	  
	    ConcurrentHashMap<String,Node> nodesOfPackage = sharedManagementNodesByPackage.get(packageName);
	    if (nodesOfPackage != null) {
	        try {
	    	   nodesOfPackage.forEach((nodeName, node) -> {
	    	      
                            resumeNode(packageName+"."+nodeName);
	    	    });
	        } catch(Exception e) {
	      	  result = false;
	        }
	    }
	    ConcurrentHashMap<String, UserPromptableEngine> promptablesOfPackage = sharedUserPromptablesByPackage.get(packageName);
	    if (promptablesOfPackage != null) {
	        try {
	    	   promptablesOfPackage.forEach((promptableName,UserPromptableEngine)->{
	    		 
	    		      resumeUserPromptable(packageName+"."+promptableName); 
	    	   });
	    }catch(Exception e) {
	    	  result = false;
	      }
	    }
	    
	    return result;
  }

  public boolean startAllRepositories() {
      try {
		// bfiApp is a static field, read here as RepositoryCache.bfiApp. This call only checks
		// that the cache can be obtained, and its exception returns false.
		RepositoryCache.getInstance();
		
          Map projectsMap = RepositoryCache.bfiApp.getBfiProjectsMap();
          Iterator projectsIterator = projectsMap.entrySet().iterator();
          while (projectsIterator.hasNext()) {
              String flowName = null;
              Map.Entry pairs = (Map.Entry)projectsIterator.next();
              BfiProject project = (BfiProject)pairs.getValue();
              Map flows = project.getIntegrationFlows();
              Iterator flowsIterator = flows.entrySet().iterator();
              while (flowsIterator.hasNext()) {
                  Map.Entry pairs2 = (Map.Entry)flowsIterator.next();
                  ManagedService service = (ManagedService)pairs2.getValue();
                  flowName = service.getNamespaceBean().getIntegrationFlowName();
                  ServerID serverID = Management.getInstance().getServerID();
                  RepositoryInstanceID repID = new RepositoryInstanceID(serverID, flowName);
                  logger.info("Starting flow '" + flowName + "'...");
                  // The per-flow result is not checked; the method returns true once every flow
                  // has been visited.
                  startRepository(repID);
          	    
              }
          }
      } catch (RepositoryCacheException e) {
    	
          logger.error("RepositoryCacheException encountered while starting all repositories");
          return false;
      }
      return true;
  }
  public boolean stopAllRepositories() {
      try {
		// Same check as in startAllRepositories: a RepositoryCacheException from getInstance ends
		// the method with false.
		RepositoryCache.getInstance();
		
          Map projectsMap = RepositoryCache.bfiApp.getBfiProjectsMap();
          Iterator projectsIterator = projectsMap.entrySet().iterator();
          while (projectsIterator.hasNext()) {
              String flowName = null;
              Map.Entry pairs = (Map.Entry)projectsIterator.next();
              BfiProject project = (BfiProject)pairs.getValue();
              Map flows = project.getIntegrationFlows();
              Iterator flowsIterator = flows.entrySet().iterator();
              while (flowsIterator.hasNext()) {
                  Map.Entry pairs2 = (Map.Entry)flowsIterator.next();
                  ManagedService service = (ManagedService)pairs2.getValue();
                  flowName = service.getNamespaceBean().getIntegrationFlowName();
                  ServerID serverID = Management.getInstance().getServerID();
                  RepositoryInstanceID repID = new RepositoryInstanceID(serverID, flowName);
                  logger.info("Stopping flow '" + flowName + "'...");
                  // Each flow's stopRepository result is ignored; only a cache failure makes this
                  // method return false.
                  stopRepository(repID);
          	    
              }
          }
      } catch (RepositoryCacheException e) {
    	
          logger.error("RepositoryCacheException encountered while starting all repositories");
          return false;
      }
      return true;
  }
	
	/**
	 * Makes one pair per registered node of the package, holding the short name and the depth from
	 * getNodeDepth, where any failure becomes 0. An unknown package gives an empty collection.
	 */
	public Collection getNodeDepthsForRepository(RepositoryInstanceID id) {
	    Collection col = new ArrayList();
	    String packageName = id.getNamespace().getPackageName();
	    ConcurrentHashMap<String, Node> nodeMap = sharedManagementNodesByPackage.get(packageName);
	    if (nodeMap != null) {
	        nodeMap.forEach((nodeName,node)->{
	            int nodeDepth = getNodeDepth(packageName+"."+nodeName);
	            NodeIDDepthPair nidP = new NodeIDDepthPair(nodeName, nodeDepth);
	            col.add(nidP);
	        });
	    }
	    
        return col;
	      
	  }

    /**
     * Makes one UserPromptableInfo per registered promptable, with an ID built from the repository
     * ID and the short name. No state is set, and an unknown package gives an empty list.
     */
    public Collection getUserPromptableInfosForRepository(RepositoryInstanceID repID) {
        List<PromptableInfo> promptableInfos = new ArrayList<PromptableInfo>();
        NamespaceBean namespaceBean = new NamespaceBean(repID.getRepositoryInstanceName());
        String packageName = namespaceBean.getPackageName();
        
        ConcurrentHashMap<String,UserPromptableEngine> promptableMap = sharedUserPromptablesByPackage.get(packageName);
        if (promptableMap == null) {
            return promptableInfos;
        }
        promptableMap.forEach((promptableName, promptable) -> {
                UserPromptableID id = UserPromptableID.getInstance(repID, promptableName);
                PromptableInfo info = new UserPromptableInfo(id);
                promptableInfos.add(info);
                
         });
        return promptableInfos;
    }

    /**
     * Uses persisted node states and live promptable states. It returns false at the first node
     * with state 0 or 5, or at the first promptable whose state text is not "Suspended". A node
     * with no persisted state reads as 2 and does not block the result.
     */
    @Override
    public boolean isRepositoryStopped(RepositoryInstanceID repID) {
      NamespaceBean namespaceBean = repID.getNamespace();
      String packageName = namespaceBean.getPackageName();
      
      ConcurrentHashMap<String, Node> nodeMap = sharedManagementNodesByPackage.get(packageName);
      if (nodeMap != null) {
          for (Map.Entry<String, Node> entry : nodeMap.entrySet()) {
              Node node = entry.getValue();
              
             int state = getnodestate(repID,NodeID.getInstance(repID,entry.getKey()));
             switch (state) {
             case 0:
             case 5:
            	 return false;
             case 1:
             case 2:
             case 3:
             case 4:
             case 6:
             case 7:
             case 8:
             case 9:
               continue;
             // Any value outside 0 to 9 throws instead of being treated as stopped or running.
             default:
                 throw new IllegalStateException("Unknown state '"+state+"'");
                 
             }
          }
      }
      
      ConcurrentHashMap<String, UserPromptableEngine> promptableMap = sharedUserPromptablesByPackage.get(packageName);
      if (promptableMap != null) {
          for (Map.Entry<String, UserPromptableEngine> entry : promptableMap.entrySet()) {
              String promptName = entry.getKey();
              String promptSate = getPromptableState(packageName+"."+promptName);
              // A failed lookup yields "Could not find promptable ...", which is not "Suspended",
              // so the repository reports as not stopped.
              if (!promptSate.equals("Suspended"))
                  return false;
            
          }
      }
      
        return true;
    }
    
    /**
     * Every notification uses this object as its source and one of the types
     * NodeStateNotification, PromptableStateNotification or AppStateNotification. The
     * post-increment numbers them 0, 1, 2 and so on per instance.
     */
    private void sendManagementNotification(String notificationType, String message) {
    
        Notification n =
                new Notification(notificationType, this, seqNum++, message);
        sendNotification(n);
    }
    
    /**
     * Logs the failure and returns null. Each caller turns that null into null, false, 0 or an
     * empty list instead of throwing.
     */
    private RepositoryCache getRepositoryCache() {
        try {
            RepositoryCache repCache = RepositoryCache.getInstance();
            return repCache;
      } catch (RepositoryCacheException e) {
            logger.error("Unable to get RepositoryCache");
            return null;
        } 
    }

	@Override
	public UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID) {
		// Only the state is filled in, from getUserPromptableState, which falls back to 2. Loader
		// and cache exceptions below are printed, and the info is still returned.
		UserPromptableInfo userPromptableInfo = new UserPromptableInfo(userPromptableID);
		String userPromptableName = userPromptableID.getName();
		RepositoryInstanceID repID = userPromptableID.getRepositoryInstanceID();
		String Inflow = repID.getRepositoryInstanceName();
		NamespaceBean namespace = new NamespaceBean(Inflow);
		
		userPromptableInfo.setState(getUserPromptableState(repID, userPromptableID));
		userPromptableName.substring(userPromptableName.lastIndexOf(".") + 1);
		try {
			getRepositoryCache().getUserPromptableConfig(namespace, userPromptableName);
		} catch (RepositoryLoaderException e) {
			e.printStackTrace();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}
		
		return userPromptableInfo;	
	}
	
	/**
	 * Unlike getnodestate, it looks the given ID up directly, without rebuilding it. The fallback
	 * is 2 when nothing is found or anything fails.
	 */
	private int getUserPromptableState(RepositoryInstanceID repID, UserPromptableID userPromptableID) {
        int state = 2;

        try {
            Management.getInstance();
			HashMap map = (HashMap) Management.getManagementController().getUserPromptableStatesForRepository(repID);
			UserPromptableInfo userPromptableInfo = (UserPromptableInfo) map.get(userPromptableID);
			if (userPromptableInfo != null) {
			    state = userPromptableInfo.getState();
			}
	
        } catch (Exception e) {
            logger.error("exception while getting user promptable states ",e);
        }

        return state;
    }
	
	
	/**
	 * Logs an error and returns null when nothing is found for the given ID.
	 */
	public UserPromptable getManagementUserPromptable(UserPromptableID userPromptableID) throws Exception {
		UserPromptable userPromptable = null;
		if(sharedUserPromptablesByPackage.containsKey(userPromptableID)){
			userPromptable = (UserPromptable)sharedUserPromptablesByPackage.get(userPromptableID);
		}
		if (userPromptable == null)
			logger.error("User Promptable not found in ManagedUserPromptables List : " + userPromptableID);
		return userPromptable;
	}


}
