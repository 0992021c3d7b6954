/*
 * Creates, starts and steers one PromptableController for each generator node and each user
 * promptable of one repository instance, then fans pause, resume and stop out to those
 * controllers. init has to run before start and before the info methods, because they iterate the
 * configuration collections that runInit assigns. start chooses each controller's initial paused
 * state from the mode string and, in last-known-state mode, from the state maps given to the
 * constructor and refreshed through updateNodeStates and updateUserPromptableStates. The info
 * methods build a fresh info object per configured promptable and, while started, swap in the live
 * info from the matching controller. Lookups by NodeID or UserPromptableID rely on IDs rebuilt
 * from the repository ID and configuration name matching the keys used at start.
 */
package com.oblatro.meridian.control;

import com.oblatro.meridian.control.configuration.RepositoryConfiguration;
import com.oblatro.meridian.control.management.NodeDepthRepresentation;
import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableID;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.runtime.repository.configuration.PromptableControlConfiguration;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryConfigurationException;
import com.oblatro.meridian.runtime.repository.configuration.UserPromptableControlConfig;
import com.oblatro.meridian.shared.CommunicationException;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.resource.spi.BootstrapContext;

import org.apache.log4j.Logger;

/**
 * this class runs the services on a repository.
 */

public class RepositoryController
{

	public static final String _revision = "$Id: RepositoryController.java,v 1.31.2.3 2010-09-22 14:04:45 jdoe Exp $";
	private Logger logger = Logger.getLogger(RepositoryController.class.getName());

	/**
	 * Set by start and cleared by stop; pause, resume and stop only act when it is true, and the
	 * info methods consult live controllers only while it is true.
	 */
	private boolean started;
	/**
	 * NodeID to NodeInfo map read by startNodes in last-known-state mode; updateNodeStates writes
	 * it and startNodes reads it under nodeStatesLock.
	 */
	private Map nodeStates;
	private Map userPromptableStates;
	private Object nodeStatesLock = new Object();
	private Object userPromptableStatesLock = new Object();
	/**
	 * Refers to the same map as userPromptableStates (both constructors assign the same argument),
	 * so entries merged by updateUserPromptableStates are what startUserPromptables reads through
	 * this field.
	 */
	private Map upStates;
	/**
	 * startNodes accepts ":managedLastKnownState", ":managedPaused", ":managedUnpaused" and
	 * ":unManaged", and throws InvalidConfigurationException for null or any other value.
	 */
	private String mode;
	/**
	 * Keyed by NodeID; startNodes adds entries only for configurations that are generators.
	 */
	private HashMap nodeControllers;
	private HashMap userPromptableControllers;
	/**
	 * Handed to each node controller as it is created; addNodeStateListener adds to this same
	 * collection.
	 */
	private Collection nodeStateListeners = new ArrayList();
	private Collection userPromptableStateListeners = new ArrayList();
	private RepositoryInstanceID repositoryID = null;
	/**
	 * Node and user promptable configurations for this repository, assigned by runInit and null
	 * until init has run.
	 */
	private Collection myNodeConfigs;
	private Collection myUserPromptableConfigs;

	/**
	 * Class constructor.
	 * @param nodeStates used to initialise the run state of the node.
	 * @param userPromptableStates used to initialise the run state of the prompt node.
	 */
	public RepositoryController(
		ServerID serverID,
		String repName,
		Map nodeStates,
		Map userPromptableStates,
		String mode)
	{
		repositoryID = RepositoryInstanceID.getInstance(serverID, repName);
		logger.debug("RepositoryController(),1 repid = " + repositoryID);
		/* validateJNDIName must become a constraint somehow */
		nodeControllers = new HashMap();
		userPromptableControllers = new HashMap();
		this.nodeStates = nodeStates;
		this.upStates = userPromptableStates;
		this.userPromptableStates = userPromptableStates;
		this.mode = mode;
	}
	/**
	 * Class constructor.
	 * @param nodeStates used to initialise the run state of the node.
	 * @param userPromptableStates used to initialise the run state of the prompt node.
	 */
	public RepositoryController(
		RepositoryInstanceID repID,
		Map nodeStates,
		Map userPromptableStates,
		String mode)
	{
		repositoryID = repID;
		logger.debug("RepositoryController()2, repid = " + repositoryID);
		/* validateJNDIName must become a constraint somehow */
		nodeControllers = new HashMap();
		userPromptableControllers = new HashMap();
		this.nodeStates = nodeStates;
		this.upStates = userPromptableStates;
		this.userPromptableStates = userPromptableStates;
		this.mode = mode;
	}

	/**
	 * puts the given node states into the current node states, replacing entries with the same key.
	 * @param newNodeStates a map of node states.
	 */
	public void updateNodeStates(Map newNodeStates)
	{
		// The caller's map is iterated while holding the lock on this controller's map; a key
		// already present gets the new value, and nodes missing from newNodeStates keep their old
		// state.
		Set newStates = newNodeStates.entrySet();
		Iterator iter = newStates.iterator();
		synchronized (nodeStatesLock)
		{
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				nodeStates.remove(key);
				nodeStates.put(key, entry.getValue());
			}
		}

	}
	/**
	 * updates the cache.
	 */
	public void updateUserPromptableStates(Map newUserPromptableStates)
	{
		Set newStates = newUserPromptableStates.entrySet();
		Iterator iter = newStates.iterator();
		// Same merge as updateNodeStates but under its own lock, so node and user promptable
		// updates do not block each other.
		synchronized (userPromptableStatesLock)
		{
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				userPromptableStates.remove(key);
				userPromptableStates.put(key, entry.getValue());
			}
		}
	}

	/**
	 * gets the name of the repository managed by this RepositoryController.
	 * @return String. The name of the repository managed by this object.
	 */
	public String getRepositoryName()
	{
		return repositoryID.getRepositoryInstanceName();
	}

	/**
	 * gets the info for this repository instance.
	 * @return RepositoryInfo. Contains information about the repository, as well as info about the node running in that repository.
	 */
	public RepositoryInstanceInfo getInfo()
	{
		RepositoryInstanceInfo info = new RepositoryInstanceInfo(repositoryID);
		info.setNodeInfos(getNodeInfos());
		info.setUserPromptableInfos(getUserPromptableInfos());

		// The state is 1 while started and 0 otherwise.
		if (started)
			info.setState(1);
		else
			info.setState(0);
		return info;
	}

	/**
	 * @return returns the started flag.
	 */
	public boolean isStarted()
	{
		return started;
	}

	/**
	 * this gets the user promptables for the repository.
	 * @return Collection. A collection of UserPromptableinfo objects.
	 */
	public Collection getUserPromptableInfos()
	{
		Collection col = new ArrayList();
		Iterator iter = myUserPromptableConfigs.iterator();
		while (iter.hasNext())
		{
			PromptableControlConfiguration config = (PromptableControlConfiguration) iter.next();

			if (logger.isDebugEnabled())
				logger.debug("getUserPromptableInfos(), config.getName() = " + config.getName());
			// Builds the same UserPromptableID that startUserPromptables uses as its map key, so
			// the lookup below finds that controller.
			UserPromptableID id = UserPromptableID.getInstance(repositoryID, config.getName());
			PromptableInfo info = new UserPromptableInfo(id);
			// Before start, or if no controller was stored for this name, the caller gets a fresh
			// UserPromptableInfo holding only the ID.
			if (started)
			{
				PromptableController controller = (PromptableController) userPromptableControllers.get(id);
				if (controller != null)
					info = (UserPromptableInfo) controller.getPromptableInfo();
			}
			col.add(info);
		}
		return col;
	}
	/**
	 * gets information about the states of the nodes.
	 * @return Collection. A collection of NodeInfo objects.
	 */
	public Collection getNodeInfos()
	{
		Collection col = new ArrayList();
		Iterator iter = myNodeConfigs.iterator();
		while (iter.hasNext())
		{
			NodeControlConfiguration config = (NodeControlConfiguration) iter.next();
			// Non-generator configurations never get a controller, so they always report a fresh
			// NodeInfo even after start.
			NodeID id = NodeID.getInstance(repositoryID, config.getNodeName());
			NodeInfo info = new NodeInfo(id);
			if (logger.isDebugEnabled())
			{
				// The state logged here belongs to the freshly built NodeInfo, not to a
				// controller.
				logger.debug("getNodeInfos(), have a nodeInfo for "
					+ id.getNodeName()
					+ " started = "
					+ started
					+ " state = "
					+ NodeInfo.getStateName(info.getState()));
			}
			if (started)
			{
				PromptableController controller = (PromptableController) nodeControllers.get(id);
				if (logger.isDebugEnabled())
					logger.debug("getNodeInfos(), have a controller for node " + id.getNodeName());
				if (controller != null)
					info = (NodeInfo) controller.getPromptableInfo();
			}
			col.add(info);
		}
		return col;
	}

	/**
	 * Maps each configured NodeID, generators or not, to a depth representation flagged as quick
	 * to read.
	 */
	public Map getNodeDepthRepresentations()
	{
		Map nodeDepthReps = new HashMap();
		Iterator iter = myNodeConfigs.iterator();
		while (iter.hasNext())
		{
			NodeControlConfiguration config = (NodeControlConfiguration) iter.next();
			NodeID id = NodeID.getInstance(repositoryID, config.getNodeName());
			NodeDepthRepresentation ndr = new NodeDepthRepresentation(id);
			ndr.setCanGetDepthQuickly(true);
			/* for now */
			nodeDepthReps.put(id, ndr);
		}
		return nodeDepthReps;
	}

	/**
	 * No null check: an ID without a controller, such as a non-generator node or any node before
	 * start, throws NullPointerException here.
	 */
	public void pauseNode(NodeID nodeID)
	{
		((PromptableController) nodeControllers.get(nodeID)).pause();
	}

	/**
	 * pauses a prompter for a user promptable.
	 */
	public void pauseUserPromptable(UserPromptableID prompterID)
	{
		logger.debug("RepositoryController.pauseUserPromptable");
		// The controller is used without a null check, so an unknown ID throws
		// NullPointerException at the debug log.
		PromptableController pc = (PromptableController) userPromptableControllers.get(prompterID);
		logger.debug("RepositoryController.pauseUserPromptable : pc.getName() = " + pc.getName());
		pc.pause();
	}

	/**
	 * resumes a suspended node after an exception was thrown.
	 * @param nodeID the ID of the node to resume.
	 */
	public void resumeNode(NodeID nodeID)
	{
		logger.debug(
			"resumeNode, nodeID = "
				+ nodeID.getRepositoryInstanceID().toString()
				+ " "
				+ nodeID.getName()
				+ " and there"
				+ " are "
				+ nodeControllers.size()
				+ " node controllers ");
		PromptableController controller = (PromptableController) nodeControllers.get(nodeID);
		// If no controller is registered nothing is resumed; instead every registered key and
		// controller is logged so a mismatched ID can be spotted.
		if (controller != null)
		{
			logger.debug("resumeNode, have controller");
			controller.resume();
		}
		else
		{
			Set set = nodeControllers.entrySet();
			Iterator iter = set.iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				logger.debug("resumeNode(), entry, key = " + entry.getKey() + " value = " + entry.getValue());
			}
		}
	}
	/**
	 * starts a prompter for a user promptable.
	 */
	public void resumeUserPromptable(UserPromptableID prompterID)
	{
		logger.debug("resumeUserPromptable, nodeID = " + prompterID);
		// No null check: an unknown ID throws NullPointerException.
		PromptableController controller = (PromptableController) userPromptableControllers.get(prompterID);
		controller.resume();
	}

	/**
	 * stops prompting for all prompters in the repository.
	 * This is final - they can only be re created by a start.
	 */
	public void stop()
	{
		// stop only acts when started; clearing the flag lets a later start build fresh
		// controllers, which replace the old map entries that have the same IDs.
		if (started)
		{
			logger.debug("stop() - started is set to false");
			started = false;
			// Node prompters are stopped before user promptable prompters.
			Iterator iterator = nodeControllers.values().iterator();
			while (iterator.hasNext())
				((PromptableController) iterator.next()).stopPrompter();

			iterator = userPromptableControllers.values().iterator();
			while (iterator.hasNext())
			{
				Object o = iterator.next();
				PromptableController pc = (PromptableController) o;
				pc.stopPrompter();
			}

		}
		else
			logger.warn(
				"The repository "
					+ repositoryID.getRepositoryInstanceName()
					+ " has"
					+ " received a request to stop when it is not running");
	}

	/**
	 * starts the prompters for the generators.
	 */
	public void start(BootstrapContext bsc, boolean validateOnly) throws InvalidConfigurationException
	{
		if (!started)
		{
			started = true;
			logger.debug("about to call ejb method validateJNDI");
			logger.debug("start(), validation turned off");
			// A non-null startServicesFirst starts user promptables before nodes; otherwise nodes
			// start first.
			if (ControlModuleBootStrap.startServicesFirst!= null) {
				this.startUserPromptables(bsc);
				this.startNodes(bsc);
			}else {
				this.startNodes(bsc);
				this.startUserPromptables(bsc);
			}
		}
		else
			logger.warn("start(): started flag is already set to true. Doing nothing - is this right???");
	}

	/**
	 * Only logs and returns false.
	 */
	private boolean validateJNDI(String repositoryName)
	{
		boolean rc = false;
		try
		{
			logger.info("In validateJNDI() in control module");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return rc;
	}

	private void startUserPromptables(BootstrapContext bsc)
	{
		Iterator iterator = myUserPromptableConfigs.iterator();
		while (iterator.hasNext())
		{
			// A mode other than the three checked below, including ":unManaged", leaves this true,
			// so that user promptable starts paused.
			boolean isPaused = true;
			// Each entry must be a UserPromptableControlConfig, or the cast throws
			// ClassCastException.
			PromptableControlConfiguration ncc = (UserPromptableControlConfig) iterator.next();
			logger.debug("startUserPromptables(), config name = " + ncc.getName());
			UserPromptableID nID = UserPromptableID.getInstance(repositoryID, ncc.getName());
			PromptableController upController = new PromptableController(bsc, ncc);
			upController.setPromptableStateListeners(userPromptableStateListeners);

			if (mode.equals(":managedLastKnownState"))
			{
				logger.debug("About to start user promptable with last known state");
				UserPromptableInfo info = null;
				if (upStates != null)
					info = (UserPromptableInfo) upStates.get(nID);
				// With no saved state the user promptable starts unpaused, whereas a node with no
				// saved state starts paused; a saved state of 4 starts it paused and any other
				// state starts it unpaused.
				if (info == null)
					isPaused = false;
				else
				{
					if (info.getState() == 4)
						isPaused = true;
					else
						isPaused = false;
				}
			}
			else if (mode.equals(":managedPaused"))
			{
				isPaused = true;
			}
			else if (mode.equals(":managedUnpaused"))
			{
				isPaused = false;
			}
			// The controller is stored in the map and given its ID before its prompter is started.
			upController.setInitialState(isPaused);
			logger.debug("startUserPromptables, userPromptableControllers = " + userPromptableControllers);
			userPromptableControllers.put(nID, upController);
			upController.setPromptableID(nID);
			if (isPaused)
				upController.startPrompterPaused();
			else
				upController.startPrompterUnpaused();
			upController = null;

		}
	}
	private void startNodes(BootstrapContext bsc) throws InvalidConfigurationException
	{

		Iterator iterator = myNodeConfigs.iterator();

		logger.info("startNodes(), mode = " + mode);
		while (iterator.hasNext())
		{
			boolean isPaused = true;
			NodeControlConfiguration ncc = (NodeControlConfiguration) iterator.next();
			// Non-generator configurations are skipped, so they get no controller and no map
			// entry.
			if (ncc.isGenerator())
			{
				NodeID nID = NodeID.getInstance(repositoryID, ncc.getNodeName());

				PromptableController nodeController = new PromptableController(bsc, ncc);
				/* pass it the collection of NodeStateListeners so that it can notify in real time
				 * these new instances are added to the collection while it is running.
				 */
				nodeController.setPromptableStateListeners(nodeStateListeners);

				// Mode is checked only inside the generator branch, so a repository without
				// generator nodes never throws for a null or unknown mode.
				if (mode == null)
				{
					throw new InvalidConfigurationException(
						"There is no mode for running the control module. Have you specified one correctly?");
				}
				else if (mode.equals(":managedLastKnownState"))
				{
					logger.info("startNodes, about to start node in last known state");
					NodeInfo info = null;
					synchronized (nodeStatesLock)
					{
						// Read under the lock so it cannot interleave with updateNodeStates.
						info = (NodeInfo) nodeStates.get(nID);
					}
					if (info == null)
					{
						logger.info(
							"startNodes(), could not find state information for node "
								+ nID.getRepositoryInstanceID().toString()
								+ ":"
								+ nID.getNodeName());
						isPaused = true;
					}
					else
					{
						logger.debug(
							"startNodes(), have an info for node "
								+ info.getNodeID().getName()
								+ " whose state is "
								+ NodeInfo.getStateName(info.getState()));
						// Saved states 4, 2 and 9 start the node paused, and any other saved state
						// starts it unpaused; for example state 2 gives paused and state 1 gives
						// unpaused.
						if ((info.getState() == 4)
							|| (info.getState() == 2)
							|| (info.getState() == 9))
						{
							logger.info("startNodes(), found node state, state is paused");
							isPaused = true;
						}
						else
						{
							logger.info("startNodes(), found node state, state is unpaused");
							isPaused = false;
						}
					}
				}
				else if (mode.equals(":managedPaused"))
				{
					logger.info("startNodes(), starting node paused");
					isPaused = true;
				}
				else if (mode.equals(":managedUnpaused"))
				{
					logger.info("startNodes(), starting node unpaused");
					isPaused = false;
				}
				else
				{
					// Because mode is the same for every node, an unknown mode throws at the first
					// generator, before any node controller is stored.
					if (!mode.equals(":unManaged"))
					{
						logger.error(
							"startNodes(), unknown mode. Acceptable modes are  unManaged managedLastKnownState managedPaused managedUnpaused");
						throw new InvalidConfigurationException(
							"startNodes(), unknown mode. Acceptable modes are  unManaged managedLastKnownState managedPaused managedUnpaused");
					}
					else
					{
						logger.info("startNodes(), starting node unpaused");
						isPaused = false;
					}
				}
				logger.debug("startNodes(), have node controller for node " + nID.getNodeName() + " which is a generator");
				// Order here is: store, set ID, set initial state, then start the prompter, paused
				// or unpaused.
				nodeControllers.put(nID, nodeController);
				nodeController.setPromptableID(nID);
				nodeController.setInitialState(isPaused);
				if (isPaused)
					nodeController.startPrompterPaused();
				else
					nodeController.startPrompterUnpaused();
				nodeController = null;
			}
		}
	}
	/**
	 * @return Returns the node controller.
	 */
	public PromptableController getNodeController(NodeID nID)
	{
		return (PromptableController) nodeControllers.get(nID);
	}

	public PromptableController getUserPromptableController(UserPromptableID uID)
	{
		return (PromptableController) userPromptableControllers.get(uID);
	}

	/**
	 * this fetches the Node Configurations from the RepositoryConfiguration.
	 * @throws CommunicationException
	 * @throws RepositoryConfigurationException
	 */
	public void init() throws CommunicationException, RepositoryConfigurationException
	{
		// Delegates to runInit, which DispatchAction also calls.
		runInit();
	}

	private void runInit() throws CommunicationException, RepositoryConfigurationException
	{
		// Both collections are looked up by repository instance name and replace any loaded
		// earlier; if the second lookup throws, only the node configurations have been replaced.
		myNodeConfigs =
			RepositoryConfiguration.getInstance().getNodeControlConfigurations(
				repositoryID.getRepositoryInstanceName());
		myUserPromptableConfigs =
			RepositoryConfiguration.getInstance().getUserPromptableControlConfigurations(
				repositoryID.getRepositoryInstanceName());
	}

	/**
	 * the added listeners are passed to the node controllers created on start.
	 * @param listener PromptableStateListener
	 */
	public void addNodeStateListener(PromptableStateListener listener)
	{
		// Null listeners are ignored.
		if (listener != null)
			nodeStateListeners.add(listener);
	}

	public NodeInfo getNodeInfo(NodeID nodeID)
	{
		// Linear search over freshly built infos; returns null when no configured node has this
		// ID.
		NodeInfo rc = null;
		Collection col = getNodeInfos();
		Iterator iter = col.iterator();
		while (iter.hasNext())
		{
			NodeInfo info = (NodeInfo) iter.next();
			if (info.getNodeID().equals(nodeID))
			{
				rc = info;
				break;
			}
		}
		return rc;
	}

	/**
	 * this pauses all the promptables in the repository
	 */
	public void pause()
	{
		// Node controllers are paused before user promptable controllers; when not started only a
		// warning is logged.
		if (started)
		{
			logger.debug("pause() - started is true");
			Iterator iterator = nodeControllers.values().iterator();
			while (iterator.hasNext())
			{
				PromptableController pc = (PromptableController) iterator.next();
				pc.pause();
			}
			iterator = userPromptableControllers.values().iterator();
			while (iterator.hasNext())
			{
				PromptableController pc = (PromptableController) iterator.next();
				pc.pause();
			}
		}
		else
			logger.warn(
				"The repository "
					+ repositoryID.getRepositoryInstanceName()
					+ " has"
					+ " received a request to pause when it is not running");

	}
	/**
	 * this resumes all the promptables in the repository
	 */
	public void resume()
	{
		// Resumes in the same order as pause: nodes first, then user promptables.
		if (started)
		{
			logger.debug("resume(): started is true");
			Iterator iterator = nodeControllers.values().iterator();
			while (iterator.hasNext())
			{
				PromptableController pc = (PromptableController) iterator.next();
				pc.resume();
			}
			iterator = userPromptableControllers.values().iterator();
			while (iterator.hasNext())
			{
				PromptableController pc = (PromptableController) iterator.next();
				pc.resume();
			}
		}
		else
			logger.warn(
				"The repository "
					+ repositoryID.getRepositoryInstanceName()
					+ " has"
					+ " received a request to resume when it is not running");

	}
	/**
	 * Runs runInit as a PrivilegedAction, printing the stack trace of a configuration or
	 * communication failure instead of throwing it, and always returns null.
	 */
	private class DispatchAction implements PrivilegedAction
	{
		public Object run()
		{
			try
			{
				runInit();
			} catch (CommunicationException e)
			{
				e.printStackTrace();
			} catch (RepositoryConfigurationException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Same as resume.
	 */
	public void resumeAll()
	{
		resume();
	}
	/**
	 * Same as pause.
	 */
	public void pauseAll()
	{
		pause();
	}
	/**
	 * No null check: an ID without a node controller throws NullPointerException.
	 */
	public void errorOccurred(NodeID nodeID)
	{
		((PromptableController) nodeControllers.get(nodeID)).errorOccurred();
	}

	public PromptableInfo getPromptableInfo(PromptableID pID)
	{
		PromptableInfo retInfo = null;
		Collection col = null;
		// A UserPromptableID is searched among user promptables and any other ID among nodes; for
		// a null pID instanceof is false, so the node list is searched, nothing equals null and
		// null is returned.
		if (pID instanceof UserPromptableID)
			col = getUserPromptableInfos();
		else
			col = getNodeInfos();
		Iterator iter = col.iterator();
		while (iter.hasNext())
		{
			PromptableInfo info = (PromptableInfo) iter.next();
			if (info.getID().equals(pID))
			{
				retInfo = info;
				break;
			}
		}
		return retInfo;
	}

}
