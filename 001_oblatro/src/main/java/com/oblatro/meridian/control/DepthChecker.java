package com.oblatro.meridian.control;

import com.oblatro.meridian.control.management.NodeDepthRepresentation;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.bfi.ManagementFacade;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * The Depth Checker process periodically gets the depths of the known nodes
 * through the management facade and stores them in their node depth
 * representations.
 * 
 */

public class DepthChecker implements Runnable {

	public static final String _revision = "$Id: DepthChecker.java,v 1.29 2011/04/13 14:20:51 devone Exp $";
	private static Logger logger = 
		Logger.getLogger(DepthChecker.class.getName());

	/**
	 * depth which is returned if a depth cannot be got
	 */
	private static final int DEPTH_UNAVAILABLE = -1;
	/**
	 * state of depth before any operation has been carried out
	 */
	private static final int DEPTH_UNINITIALISED = -2;

	/**
	 * used to determine whether the thread is paused
	 */
	private boolean pause = false;
	/**
	 * paused?
	 */
	private boolean isPaused = false;
	/**
	 * milliseconds per second
	 */
	private static final int POLLING_INTERVAL_UNIT = 1000;
	/**
	 * default fast polling value in milliseconds
	 */
	private static final int POLLING_INTERVAL_FAST = 10000;
	/**
	 * default slow polling value in milliseconds
	 */
	private static final int POLLING_INTERVAL_SLOW = 300000;
	/**
	 * slow polling threshold
	 */
	private static final int SLOW_POLLING_THRESHOLD = 5000;
	/**
	 * name of the property that enables depth checking
	 */
	private static final String DEPTH_CHECKER_ENABLED = 
		"nodeDepthCheckerEnabled";
	/**
	 * this is the internal representation of the polling interval
	 */
	private int fastPollingInterval = 0;
	/**
	 * this is the internal representation of the polling interval
	 */
	private int slowPollingInterval = 0;
	/**
	 * polling threshold value in fast/slow node determination
	 */
	private int slowPollingThreshold = 0;
	/**
	 * used to determine whether background thread has been stopped
	 */
	private boolean isReleased = false;
	/**
	 * is Meridian security enabled?
	 */
	private boolean securityEnabled = false;
	/**
	 * Object used to control access to thread release flag
	 */
	private Object releasedLock = new Object();
	/**
	 * Object used to control access to node depths
	 */
	private Object depthLock = new Object();
	
	private boolean depthCheckerEnabled;
	
	/**
	 * thread-safe map of NodeDepthRepresentations
	 */
	private static ConcurrentHashMap<NodeID, NodeDepthRepresentation> nodeDepthRepresentations;
	
	/**
	 * The map is static and created only when still null, so every instance shares the same node
	 * depth representations and a later constructor keeps those already registered.
	 */
	public DepthChecker() {
		initFromPropsFile();
		if (nodeDepthRepresentations == null)
			nodeDepthRepresentations = new ConcurrentHashMap<NodeID, NodeDepthRepresentation>();
	}
	
    public NodeDepthRepresentation getNodeDepthRepresentation(NodeID nodeId) {
        return nodeDepthRepresentations.get(nodeId);
    }
    
	public Map getNodeDepthRepresentations() {
		return nodeDepthRepresentations;
	}
	
    private void initFromPropsFile() {
		MeridianInstallationProperties appProps = null;
		try {
			appProps = MeridianInstallationProperties.getInstance();
			logger.debug("Successfully got instance of application properties for depth checking.");
		} catch (PropertiesException pe) {
			logger.warn(pe.getMessage());
		}

		// The enabled flag stays false unless the property is present, so a missing properties
		// instance leaves every public operation doing nothing.
		if (appProps != null &&
				appProps.getProperty("local.Meridian." + DEPTH_CHECKER_ENABLED) != null) {
		
			this.depthCheckerEnabled = new Boolean(appProps.getProperty("local.Meridian." + DEPTH_CHECKER_ENABLED)).booleanValue();
		}
		 
	    // get the fast polling interval
		try {
			// If getInstance failed, appProps is null here and this call throws
			// NullPointerException, which the NumberFormatException handler does not catch.
			this.fastPollingInterval = appProps.getIntegerProperty(
					"local.Meridian.fastPollingInterval");
			logger.debug("pollingIntervalFast value obtained from properties file.");
		} catch (NumberFormatException nfe) {
			logger.debug("pollingIntervalFast given default value of: " +
					POLLING_INTERVAL_FAST);
			this.fastPollingInterval = POLLING_INTERVAL_FAST;
		}

		// get the slow polling interval
		try {
			this.slowPollingInterval = appProps.getIntegerProperty(
					"local.Meridian.slowPollingInterval");
			logger.debug("pollingIntervalSlow value obtained from properties file.");
		} catch (NumberFormatException nfe) {
			logger.debug("pollingIntervalSlow given default value of: " +
					POLLING_INTERVAL_SLOW);
			this.slowPollingInterval = POLLING_INTERVAL_SLOW;
		}
		
		// get the polling threshold
		try {
			this.slowPollingThreshold = appProps.getIntegerProperty(
					"local.Meridian.slowPollingThreshold");
		} catch (NumberFormatException nfe) {
			this.slowPollingThreshold = SLOW_POLLING_THRESHOLD;
		}
		
		if (appProps != null &&
				appProps.getProperty("meridian.security.enabled") != null) {
			this.securityEnabled = new Boolean(
				appProps.getProperty("meridian.security.enabled")).booleanValue();
		}
	}
	
	/**
	 *ª purpose Informs the depth checker that a node in this repository has paused.
	 * The node's depth will not be gathered until it resumes.
	 * 
	 * @param node node identifier of the paused node
	 * 
	 */
	public void nodePaused(NodeID node) {	
		if (depthCheckerEnabled) {
			NodeDepthRepresentation ndr = null;
			synchronized(depthLock) {
				Iterator keys = nodeDepthRepresentations.keySet().iterator();
				ArrayList listOfKeysToRemove = new ArrayList();
				while (keys.hasNext()) {
				    Object o = keys.next();
					NodeID id = (NodeID)o;
					// Matched by name rather than NodeID equality, so every entry with the same
					// node name is paused.
					if (node.getName().equals(id.getName())) {
						ndr = (NodeDepthRepresentation)nodeDepthRepresentations.get(o);
						ndr.setPaused(true);
					}
				}										
			}
			logger.debug("nodePaused: " + node.getNodeName() + " and node depth representation" +
					" is " + ndr);
		}
	}
	
	/**
	 * ª purpose Informs the depth checker that a node in this repository has
	 * resumed. The node's depth will now been gathered.
	 * 
	 * @param node node identifier of the resumed node
	 * 
	 */
	public void nodeResumed(NodeID node) {
		if (depthCheckerEnabled) {
			NodeDepthRepresentation ndr = null;
			try {
				Iterator keys = nodeDepthRepresentations.keySet().iterator();
				ArrayList listOfKeysToRemove = new ArrayList();
				while (keys.hasNext()) {
				    Object o = keys.next();
					NodeID id = (NodeID)o;
					if (node.getName().equals(id.getName())) {
						ndr = (NodeDepthRepresentation)nodeDepthRepresentations.get(o);
						ndr.setPaused(false);						
					}		
				}				
				logger.debug("nodeResumed: " + node.getNodeName());
			} catch (Exception e) {
				logger.warn("nodeResumed(). There was an error informing " +
						"the depth checker that the  node " + node.getNodeName() +
						" was resumed, so depths will not be gathered for " +
						"this node. Error: " + e.getMessage());
			}
		}
	}

	public boolean isDepthCheckerEnabled() {
		return depthCheckerEnabled;
	}
	
	public void setDepthCheckerEnabled(boolean depthCheckerEnabled) {
		this.depthCheckerEnabled = depthCheckerEnabled;
	}
	
	/**
	 * ª purpose forces the depth of all the nodes in this repository to be refreshed immediately.
	 */
	public void forceImmediateRefreshOfDepthsWait(RepositoryInstanceID repID) {
        // Pauses the background thread first so this refresh does not overlap a polling pass, then
        // polls every node of the repository regardless of pause, error or speed state.
        if (depthCheckerEnabled) {
    	    pause();
    	    HashMap localDepthReps = new HashMap();
    	    synchronized(depthLock) {
    		    localDepthReps.putAll(nodeDepthRepresentations);	
    	    }
    	    Iterator iter = localDepthReps.values().iterator();
    	    logger.debug("forceImmediateRefreshOfDepths()");
    	    while (iter.hasNext()) {
    		    NodeDepthRepresentation ndr = (NodeDepthRepresentation)iter.next();
    		    if (ndr.getNodeID().getRepositoryInstanceID().equals(repID)) {
    				logger.debug("forceImmediateRefreshOfDepths(), for node " + 
    						ndr.getNodeID());
    				int currentDepth = getNodeDepth(ndr.getNodeID().getName());
    				ndr.setDepth(currentDepth);
    				ndr.setLastPollingTime(System.currentTimeMillis());
    		    }
    	    }
    	    unPause();
        }
	    logger.debug("forceImmediateRefreshOfDepths(), leaving");
	}

	/**
	 * ª purpose forces the depth of all the nodes in this repository to be refreshed immediately.
	 */
	public void forceImmediateRefreshOfDepths(RepositoryInstanceID repID) {
        // Unlike the waiting variant this does not pause the polling thread, so both may read
        // depths at once; it still calls unPause, clearing any pause set elsewhere.
        if (depthCheckerEnabled) {
    	    HashMap localDepthReps = new HashMap();
    	    synchronized(depthLock) {
    		    localDepthReps.putAll(nodeDepthRepresentations);	
    	    }
    	    Iterator iter = localDepthReps.values().iterator();
    	    logger.debug("forceImmediateRefreshOfDepths()");
    	    while (iter.hasNext()) {
    		    NodeDepthRepresentation ndr = (NodeDepthRepresentation)iter.next();
    		    if (ndr.getNodeID().getRepositoryInstanceID().equals(repID)) {
    				logger.debug("forceImmediateRefreshOfDepths(), for node " + 
    						ndr.getNodeID());
    				int currentDepth = getNodeDepth(ndr.getNodeID().getName());
    				ndr.setDepth(currentDepth);
    				ndr.setLastPollingTime(System.currentTimeMillis());
    		    }
    	    }
    	    unPause();
        }
	    logger.debug("forceImmediateRefreshOfDepths(), leaving");
	}
	
	/**
	 * ª purpose stops checking of depth. Called when control is stopping.
	 */
	public void release() {
        if (depthCheckerEnabled) {
    	    synchronized(releasedLock) {
    		    isReleased = true;
    	    }
        }
	}
	
	/**
	 * ª purpose stops polling Depth. Called from a thread other than the thread
	 * that polls Depth
	 * 
	 */
	public void stopDepthChecking() {
	    if (depthCheckerEnabled) {
	        logger.info("stopDepthChecking()");
	        release();
	    }
	}
	
	/**
	 * ª purpose Gets a depth for a node. 
	 * 
	 * @param nodeName
	 *            name of the node.
	 * @return int depth
	 * 
	 */
	private int getNodeDepth(String nodeName) {
		// Returns -1 when disabled or when the facade call fails; SecurityException is rethrown so
		// it reaches the caller instead of being turned into an unavailable depth.
		if (!depthCheckerEnabled)
			return DEPTH_UNAVAILABLE;
		int currentDepth = 0;
		Node remoteNode = null;		
		try {		
			ManagementFacade managementFacade = Management.getInstance().getManagementFacade();
			currentDepth = managementFacade.getNodeDepth(nodeName);
		} catch (SecurityException e) {
			throw e;
		} catch (Exception e) {
			logger.warn(e.getMessage());	
			return DEPTH_UNAVAILABLE;
		} finally {
			if (remoteNode != null) {
				remoteNode = null;				
			}
		}
		return currentDepth;
	}
	
	/**
	 * ª purpose Gets the node depth for all the nodes that are in this repository and
	 * sets the depth in the node depth representation. Called by the background
	 * thread
	 * 
	 */
	private void refreshDepths() {
		if(depthCheckerEnabled) {
			refreshDepths(false);
		}
	}
	
	/**
	 * ª purpose Gets the node depth for all the nodes that are in a particular
	 * repository and sets the depth in the node depth representation. Called by
	 * the background thread
	 * 
	 */
	private void refreshDepths(boolean isFirstIteration) {
		// Nodes are read from a copy taken under depthLock, so entries added or removed while
		// polling do not affect this pass; the release flag is checked before each node so
		// stopping takes effect between nodes.
		if(depthCheckerEnabled){
			long startTime = 0;
			long endTime = 0;
			int currentDepth = DEPTH_UNINITIALISED;
			boolean localReleased = false;
			long elapsedTime = 0;
			HashMap localDepthReps = new HashMap();
			synchronized(depthLock) {
				localDepthReps.putAll(nodeDepthRepresentations);
			}
			Iterator iter = localDepthReps.values().iterator();
			while (iter.hasNext()) {
				NodeDepthRepresentation ndr = (NodeDepthRepresentation)iter.next();
				logger.debug("About to check depth of node " + ndr.getNodeID().getNodeName() + " " +
						"get depth = " + ndr.getCanGetDepth());
				synchronized(releasedLock) {
					localReleased = isReleased;
				}
				if (localReleased) {
					return;
				}
				// Reset per node so a node skipped for being in error, or for depths not being
				// appropriate, keeps DEPTH_UNINITIALISED, which is not DEPTH_UNAVAILABLE and is
				// therefore stored as its depth.
				currentDepth = DEPTH_UNINITIALISED;
				logger.debug("refreshDepths(), node is " + ndr.getNodeID().getNodeName() + 
						" and is paused is " + ndr.isPaused() + " and " + 
						"ndr is " + ndr); 
				if (!ndr.getCanGetDepth() || ndr.isPaused()) {
					continue;
				} else {
					logger.debug("refreshDepths(), node is " + ndr.getNodeID().getNodeName() + 
						" may refresh depth"); 
					 // only refresh depth if it's a fast node - or it's time to poll again
					if (ndr.getCanGetDepthQuickly() ||
							 ndr.getTimeSinceLastPoll() >= (this.slowPollingInterval)) { 
						startTime = System.currentTimeMillis();						
						logger.debug("DepthChecker.refreshDepths(), have node " + 
								ndr.getNodeID().getNodeName());
						if (!ndr.isInError() && ndr.depthsAppropriate()) {
							logger.debug("DepthChecker.refreshDepths(), about to check depth " +
									"for " + ndr.getNodeID().getNodeName());
							currentDepth = getNodeDepth(ndr.getNodeID().getName());
						}		
				
						endTime = System.currentTimeMillis();
						if (currentDepth != DEPTH_UNAVAILABLE) {
							elapsedTime = endTime - startTime;
							ndr.setDepth(currentDepth);
							logger.debug("current depth for node " + 
									ndr.getNodeID().getNodeName() + " is: " + currentDepth);
							logger.debug("Elapsed time: " + elapsedTime);
						} else {
							logger.warn("Can't get depth for node " + ndr.getNodeID().getNodeName());
							// A single failed read stops all later polling of this node, since
							// nodes with canGetDepth false are skipped on every later pass.
							ndr.setCanGetDepth(false);
						}
						// set the time when we have tried polling
						ndr.setLastPollingTime(System.currentTimeMillis());
						// have we just worked out that this is a slow node?
						if (isFirstIteration) {
							logger.debug("slow polling threshold is: " + this.slowPollingThreshold);
							if (elapsedTime >= this.slowPollingThreshold) {
								logger.debug("Node " + ndr.getNodeID().getNodeName() + " cannot get depth quickly");
								ndr.setCanGetDepthQuickly(false);
							} else {
								logger.debug("Node " + ndr.getNodeID().getNodeName() + " can get depth quickly");
								ndr.setCanGetDepthQuickly(true);
							}	
						}
					}
				}
			}	
		}
	}
	
	/**
	 * ª purpose Periodically gets the depths of all the nodes that are in a
	 * particular repository.
	 * 
	 */
	public void run() {
        if (depthCheckerEnabled) {
    	    String profileName = ControlModuleBootStrap.profileName;
    		String component = ComponentDesignator.getComponent();
    		MDC.put("component", component);
    		MDC.put("profile", profileName);

    		runDepthChecker();
        }
	}
	
	private void runDepthChecker() {
        if (depthCheckerEnabled) {
    		logger.debug("About to get depths for nodes - first Iteration");
    		refreshDepths(true);
    		
    		boolean localReleased = false;
    		synchronized(releasedLock) {
    			localReleased = isReleased;
    		}
    		// The release flag is read under releasedLock but pause and isPaused are plain fields,
    		// so whether the pause handshake is seen across threads depends on the JVM.
    		while (!localReleased) {
    			// if we are paused just sleep
    			while (pause) {
    				logger.debug("runDepthChecker(), paused");
    				isPaused = true;
    				try {
    					Thread.sleep(fastPollingInterval);
    				} catch (InterruptedException e) {
    				}
    			}
    			isPaused = false;
    			logger.debug("About to get depths for nodes - inside run loop.");
    			refreshDepths();
    			logger.debug("Got depths");
    
    			try {
    				logger.debug("About to sleep for " + this.fastPollingInterval + " ms");
    				Thread.sleep(this.fastPollingInterval);
    			} catch (InterruptedException ignored) {
    			    // quite possibly it is recoverable - so do not rethrow
    				logger.error(ignored);
    			}
    			synchronized(releasedLock) {
    				localReleased = isReleased;
    			}
    		}
        }
	}

	/**
	 * ª purpose Pauses the depth checker thread.
	 * 
	 */
	private void pause() {
        // Blocks the caller, sleeping a fast interval per check, until the background thread
        // reports it is paused; if that thread is not running, this never returns.
        if (depthCheckerEnabled) {
    		pause = true;
    		logger.info("pause()");
    		while (!isPaused && pause) {
    			logger.debug("pause() = waiting for confirmation that pause has " +
    					"taken effect");
    			try {
    				Thread.sleep(this.fastPollingInterval);
    			} catch (InterruptedException e) {    			    
    			}
    		}
    		logger.debug("pause(), background thread is paused");
        }
	}
	
	private void unPause() {
		if (depthCheckerEnabled)
			pause = false;
	}
	
	/**
	 * ª purpose Stops checking for the depth of nodes in a specific repository
	 * and removes all the node depth representations for this
	 * 
	 * @param repName
	 */
	public void stopCheckingForRepository(String repName) {
		if (depthCheckerEnabled) {
			synchronized(depthLock) {
				// Keys are collected first and removed in a second pass, so removal never happens
				// while walking the key set.
				Iterator keys = nodeDepthRepresentations.keySet().iterator();
				ArrayList listOfKeysToRemove = new ArrayList();
				while (keys.hasNext()) {
				    Object o = keys.next();
					NodeID id = (NodeID)o;
					String nodesRepository = id.getRepositoryInstanceID().getRepositoryInstanceName();
					if (nodesRepository.equals(repName)) {
						listOfKeysToRemove.add(id);
					}
				}
				
				Iterator iterKeys = listOfKeysToRemove.iterator();
		
				while (iterKeys.hasNext()) {
					Object oKey = iterKeys.next();
					nodeDepthRepresentations.remove(oKey);
				}		
			}
		}
	}
	
	/**
	 * Class to wrap privileged action.
	 *
	 */
	private class DispatchAction implements PrivilegedAction {
		public Object run() {
			runDepthChecker();
			return null;
		}
	}
}
