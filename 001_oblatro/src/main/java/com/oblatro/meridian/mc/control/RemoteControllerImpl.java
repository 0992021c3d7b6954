/*
 * Drives a remote server for the management console. connectToServer has to succeed first, because
 * it stores the remote reference and session key on the shared CMServer bean, and every later call
 * reads both back through control() and getSessionKey(). Repository, node and user promptable
 * queries turn the server's info objects into CM beans and map their states through
 * LocalController; repository listings are also cached on the bean. Failures at connect and logoff
 * are collected in an ErrorList rather than thrown. A missing remote reference, and a
 * NullPointerException during listing, both surface as an RMI ConnectException.
 */
package com.oblatro.meridian.mc.control;

import com.oblatro.meridian.control.management.ControlRemote;
import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.mc.beans.CMBoolean;
import com.oblatro.meridian.mc.beans.CMNode;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.mc.beans.CMUserPromptable;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Controller for a remote Meridian Server. It does the same work as {@link LocalController},
 * but every call goes over RMI to the server's Control, looked up in the RMI registry at the
 * server's host and port, under the session key obtained at logon. The remote reference and the
 * session key are kept on the {@link CMServer} bean, so that they live in the HTTP session cache
 * between requests.
 */
public class RemoteControllerImpl implements RemoteController {

	private static Logger logger = Logger.getLogger(RemoteControllerImpl.class.getName());

	/**
	 * The name under which the server's Control is bound in its RMI registry.
	 */
	private static final String CONTROL_BINDING = "com.oblatro.meridian.control.management.Control";

	/**
	 * All connection state is read from and written to this bean, so two controllers built on the
	 * same bean share one session.
	 */
	private CMServer server;
	/**
	 * No method of this class clears the list, so hasErrors stays true once any call has recorded
	 * an error.
	 */
	private ErrorList errors = new ErrorList();

	public RemoteControllerImpl(CMServer server) {
		this.server = server;
	}

	public boolean hasErrors() {
		return errors.hasErrors();
	}

	public ErrorList getErrorList() {
		return errors;
	}

	public SessionKey getSessionKey() {
		return server.getSessionKey();
	}

	/**
	 * Writes through to the bean and replaces the key that every later remote call sends.
	 */
	public void setSessionKey(SessionKey sessionKey) {
		server.setSessionKey(sessionKey);
	}

	/**
	 * Looks up the Control in the server's RMI registry and logs on with the server's user name
	 * and password. Failures are recorded in the error list and leave the server disconnected.
	 */
	public CMServer connectToServer() throws RemoteException, NotBoundException,
			MeridianSecurityException, ConnectException {
		// Both start as null, so a failed lookup or logon leaves them null, and the lines after
		// the try then mark the bean disconnected.
		SessionKey sessionKey = null;
		ControlRemote controlRemote = null;
		try {
			// The port is stored as text; a non-numeric port throws NumberFormatException, which
			// none of the catch clauses handle.
			Registry registry = LocateRegistry.getRegistry(server.getServerName(), Integer.parseInt(server.getPort()));
			controlRemote = (ControlRemote) registry.lookup(CONTROL_BINDING);
			sessionKey = controlRemote.logon(server.getUserName(), server.getPassword());
			// A null key returned without an exception still counts as a failed login.
			if (sessionKey == null) {
				errors.addError("Login failure", "Username or password not valid");
			}
		} catch (MeridianSecurityException mse) {
			errors.addError("Login failure", mse.getMessage());
		} catch (RemoteException re) {
			errors.addError("Connection failure", "Unable to connect to server " + server.getServerNameAndPort() + ": " + re.getMessage());
		} catch (NotBoundException nbe) {
			errors.addError("Connection failure", "No control module is bound on server " + server.getServerNameAndPort());
		}
		logger.debug("RemoteControllerImpl.connectToServer : " + server.getServerNameAndPort() + " session key = " + sessionKey);
		// The reference is kept only together with a valid key: a lookup that worked followed by a
		// rejected logon leaves no reference, and control() will then report the server as
		// disconnected.
		server.setControlRemote(sessionKey == null ? null : controlRemote);
		server.setSessionKey(sessionKey);
		server.setConnected(sessionKey != null);
		return server;
	}

	/**
	 * Ends this session on the remote server. With killAll the server bean is also dropped from
	 * the connection: its remote reference, session key and repository list are cleared and it is
	 * marked disconnected.
	 */
	public CMServer logoff(boolean killAll) {
		ControlRemote controlRemote = server.getControlRemote();
		// The remote logoff is sent only when both a reference and a key exist; otherwise only the
		// local clearing under killAll happens.
		if (controlRemote != null && server.getSessionKey() != null) {
			try {
				controlRemote.logoff(server.getSessionKey());
			} catch (MeridianSecurityException mse) {
				errors.addError("Logoff failure", mse.getMessage());
			} catch (RuntimeException | RemoteException re) {
				errors.addError("Logoff failure", "Unable to log off from server " + server.getServerNameAndPort() + ": " + re.getMessage());
			}
		}
		// Without killAll the reference and key stay on the bean after the remote logoff.
		if (killAll) {
			server.setControlRemote(null);
			server.setSessionKey(null);
			server.setConnected(false);
			server.clearRepositoryList();
		}
		return server;
	}

	/**
	 * The remote reference of the connected server; without one the server is disconnected.
	 */
	private ControlRemote control() throws java.rmi.ConnectException {
		ControlRemote controlRemote = server.getControlRemote();
		if (controlRemote == null) {
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
		return controlRemote;
	}

	public List<CMRepository> getRepositoryList()
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		return getRepositoryList(false);
	}

	public List<CMRepository> getRepositoryList(boolean withNodes)
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		return getRepositoryList(withNodes, false);
	}

	public List<CMRepository> getRepositoryList(boolean withNodes, boolean getDepth)
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		List<CMRepository> repositoryList = new ArrayList<CMRepository>();
		try {
			// control() throws if there is no reference; a NullPointerException anywhere in this
			// loop, for example from a null collection or instance id, is reported below as a lost
			// connection.
			Collection serverStates = control().getAllRepositoriesStates(getSessionKey());
			for (Iterator i = serverStates.iterator(); i.hasNext();) {
				RepositoryInstanceInfo repInstanceInfo = (RepositoryInstanceInfo) i.next();
				CMRepository repository = new CMRepository();
				repository.setRepositoryInstanceId(repInstanceInfo.getRepositoryInstanceID());
				repository.setRepositoryName(repInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName());
				repository.setIconStatus(LocalController.iconStatus(repInstanceInfo.getState()));
				repository.setRunning(LocalController.repositoryState(repInstanceInfo.getState()));
				repository.setServerId(server.getServerId());
				repository.setGroupId(server.getGroupId());
				if (withNodes) {
					// Node lists are fetched for every repository but stored only for running
					// ones. getNodeListOfRepository lists the repositories again through
					// getRepository, but without nodes, so there is no recursion; each repository
					// still costs one more full listing.
					List nodeList = getNodeListOfRepository(repInstanceInfo.getRepositoryInstanceID(), getDepth);
					if (repository.isRunning()) {
						repository.setGeneratorNodeList((List) nodeList.get(0));
						repository.setNonGeneratorNodeList((List) nodeList.get(1));
					}
				}
				repositoryList.add(repository);
			}
			// Replaces the cached list on the bean; getNodeDepthsForAllRepositoryRefreshDepth
			// later iterates this cached copy.
			server.setRepositoryList(repositoryList);
			return repositoryList;
		} catch (NullPointerException npe) {
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}

	/**
	 * Copies the instance id, icon status and running flag of the server's repository with the
	 * same name onto the given bean.
	 */
	public CMRepository updateRepository(CMRepository repository) throws ConnectException,
			MeridianSecurityException, RemoteException, NotBoundException {
		// The nodes fetched here are not copied onto the bean. If names repeat, the last match
		// wins; if none match, the bean comes back unchanged.
		List<CMRepository> repositoryList = getRepositoryList(true);
		for (CMRepository repo : repositoryList) {
			if (repository.getRepositoryName().equals(repo.getRepositoryName())) {
				repository.setRepositoryInstanceId(repo.getRepositoryInstanceId());
				repository.setIconStatus(repo.getIconStatus());
				repository.setRunning(repo.isRunning());
			}
		}
		return repository;
	}

	/**
	 * Returns a two-element list: index 0 holds generator nodes, index 1 non-generator nodes; both
	 * are null for a repository that is not running.
	 */
	public List getNodeListOfRepository(RepositoryInstanceID repId, boolean getDepth)
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		logger.debug("RemoteControllerImpl.getNodeListOfRepository : Repository = " + repId.getRepositoryInstanceName() + ", getDepth = " + getDepth);
		List nodeList = new ArrayList();
		// getRepository lists the repositories from the server again; a name that is not found
		// gives null, and the isRunning call below then throws a NullPointerException, which is
		// reported as a ConnectException.
		CMRepository repository = getRepository(repId.getRepositoryInstanceName());
		try {
			if (repository.isRunning()) {
				List genNodeList = new ArrayList();
				List nonGenNodeList = new ArrayList();
				Collection nodeStates = control().getNodeInfosForRepository(repId, getSessionKey());

				Map nodeDepthMap = null;
				if (getDepth) {
					nodeDepthMap = getNodeDepthMap(getNodeDepthsForRepositoryRefreshDepth(repId));
				}

				// Gauges are matched to the generator nodes in order, as the local controller does.
				Iterator gauges = getGauges(repository.getRepositoryInstanceId()).iterator();
				// With getDepth false, or with an empty depth map, depth stays 0 for every node,
				// so the gauge check compares 0 with the thresholds: with a low threshold of 1,
				// every matched generator node gets icon 3.
				int depth = 0;
				for (Iterator i = nodeStates.iterator(); i.hasNext();) {
					NodeInfo info = (NodeInfo) i.next();
					CMNode node = new CMNode();
					node.setNodeName(info.getNodeID().getNodeName());

					if (getDepth && nodeDepthMap.size() != 0) {
						// A node that is missing from the map yields null and a
						// NullPointerException, which is reported as a ConnectException; negative
						// depths are clamped to 0.
						depth = ((Integer) nodeDepthMap.get(info.getNodeID().getNodeName())).intValue();
						if (depth < 0) depth = 0;
						info.setDepth(depth);
					}

					// Each node costs one more remote call for its current state, which is mapped
					// onto the info and used again as the icon.
					NodeInfo infoUpdate = control().getNodeInfo(info.getNodeID(), getSessionKey());
					info.setState(LocalController.nodeState(infoUpdate.getState()));
					node.setNodeInfo(info);
					node.setIconStatus(LocalController.nodeState(infoUpdate.getState()));

					if (info.getGenerator()) {
						genNodeList.add(node);
						// The gauge iterator is shared across the generator nodes and only moves
						// forward, so each gauge skipped while searching is used up and cannot
						// match a later node.
						while (gauges.hasNext()) {
							GaugeInfo gauge = (GaugeInfo) gauges.next();
							if (gauge.getNodeName().equalsIgnoreCase(node.getNodeName())) {
								// A depth outside the gauge's thresholds shows the warning icon.
								if (depth < gauge.getLowThreshold().intValue() || depth > gauge.getHighThreshold().intValue()) {
									// The bounds are inclusive: with thresholds 5 and 20, depths
									// of 5 and 20 keep the state icon, while 4 or 21 set icon 3.
									node.setIconStatus(3);
								}
								break;
							}
						}
					} else {
						nonGenNodeList.add(node);
					}
				}
				nodeList.add(genNodeList);
				nodeList.add(nonGenNodeList);
			} else {
				// Nulls rather than empty lists mark a repository that is not running;
				// getRepositoryList reads the two entries only for running repositories, and
				// getListOfGeneratorNodes checks for null.
				nodeList.add(null);
				nodeList.add(null);
			}
			return nodeList;
		} catch (NullPointerException npe) {
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}

	/**
	 * The last repository of the server with the given name, or null if there is none.
	 */
	private CMRepository getRepository(String repoName)
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		CMRepository repository = null;
		// Each call lists all repositories from the server again and also replaces the cached list
		// on the bean.
		for (CMRepository repo : getRepositoryList()) {
			if (repo.getRepositoryName().equals(repoName)) repository = repo;
		}
		return repository;
	}

	/**
	 * Refreshes the states of the nodes already held on the bean.
	 */
	public List updateRepositoryNodes(CMRepository repository)
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		List nodeList = new ArrayList();
		try {
			List newGenList = new ArrayList();
			// Works on the node lists already held on the bean; if they are null, because the
			// repository was not running when it was listed, the NullPointerException is reported
			// as a ConnectException.
			for (Iterator i = repository.getGeneratorNodeList().iterator(); i.hasNext();) {
				CMNode node = updateNode((CMNode) i.next());
				// Only generator nodes in state 3 or 4 are forced to icon 3 after the refresh;
				// non-generator nodes keep the icon that updateNode set.
				if (node.getNodeInfo().getState() == 4 || node.getNodeInfo().getState() == 3)
					node.setIconStatus(3);
				newGenList.add(node);
			}
			List newNonGenList = new ArrayList();
			for (Iterator i = repository.getNonGeneratorNodeList().iterator(); i.hasNext();) {
				newNonGenList.add(updateNode((CMNode) i.next()));
			}
			nodeList.add(newGenList);
			nodeList.add(newNonGenList);
			return nodeList;
		} catch (NullPointerException npe) {
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}

	/**
	 * Changes the given node and its NodeInfo in place and returns the same object, so the beans
	 * held by the caller are updated too.
	 */
	private CMNode updateNode(CMNode node) throws MeridianSecurityException, RemoteException {
		NodeInfo info = node.getNodeInfo();
		NodeInfo infoUpdate = control().getNodeInfo(info.getNodeID(), getSessionKey());
		info.setState(LocalController.nodeState(infoUpdate.getState()));
		node.setNodeInfo(info);
		node.setIconStatus(LocalController.nodeState(infoUpdate.getState()));
		return node;
	}

	public void startAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException {
		control().startAllRepositories(getSessionKey());
	}

	public void stopAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException {
		control().stopAllRepositories(getSessionKey());
	}

	public void stopRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		control().stopRepository(repId, getSessionKey());
	}

	public void startRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		control().startRepository(repId, getSessionKey(), false);
	}

	public void pauseRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		control().pauseRepository(repId, getSessionKey());
	}

	/**
	 * Keyed by the instance id of each repository on the server bean; each value is a
	 * one-element collection wrapping the server's depth collection, as the local controller gives.
	 */
	public Map getNodeDepthsForAllRepositoryRefreshDepth()
			throws MeridianSecurityException, RemoteException, ConnectException {
		Map mapRepoInfo = new HashMap();
		// Uses the list cached by the last getRepositoryList rather than a fresh listing, and
		// makes one remote call per repository.
		for (Iterator iter = server.getRepositoryList().iterator(); iter.hasNext();) {
			CMRepository repository = (CMRepository) iter.next();
			Collection col = new ArrayList();
			col.add(control().getNodeDepthsForRepository(repository.getRepositoryInstanceId(), getSessionKey()));
			mapRepoInfo.put(repository.getRepositoryInstanceId(), col);
		}
		return mapRepoInfo;
	}

	public Collection getNodeDepthsForRepositoryRefreshDepth(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		return control().getNodeDepthsForRepositoryForcedRefreshOfDepths(repId, getSessionKey());
	}

	/**
	 * Keys are node names.
	 */
	private Map getNodeDepthMap(Collection nodeDepthCollection) {
		Map nodeDepthMap = new HashMap();
		for (Iterator iter = nodeDepthCollection.iterator(); iter.hasNext();) {
			NodeIDDepthPair nodeDepthPair = (NodeIDDepthPair) iter.next();
			// If a node name occurs twice, the later depth replaces the earlier one.
			nodeDepthMap.put(nodeDepthPair.getNodeName(), nodeDepthPair.getDepth());
		}
		return nodeDepthMap;
	}

	public void pauseNode(NodeID nodeId) throws MeridianSecurityException, RemoteException, ConnectException {
		control().pauseNode(nodeId, getSessionKey());
	}

	public void resumeNode(NodeID nodeId) throws MeridianSecurityException, RemoteException, ConnectException {
		control().resumeNode(nodeId, getSessionKey());
	}

	public Collection getGauges(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		return control().getGauges(repId, getSessionKey());
	}

	public Collection getTasks(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException {
		return control().getTasks(repId, getSessionKey());
	}

	public Collection saveEditableObjects(Collection editableObjs)
			throws MeridianSecurityException, RemoteException, ConnectException {
		return control().saveEditableObjects(editableObjs, getSessionKey());
	}

	/**
	 * A server that fails to answer for its user promptables (a control module of an older
	 * version) sets serverExceptionOccurred and yields an empty list.
	 */
	public List getUserPromptableListForRepository(RepositoryInstanceID repId, CMBoolean serverExceptionOccurred)
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		logger.debug("RemoteControllerImpl.getUserPromptableListForRepository : Repository = " + repId.getRepositoryInstanceName());
		List promptableList = new ArrayList();
		Collection promptableStates;
		// control() is called before the try, so a missing reference still throws a
		// ConnectException instead of being caught as a RuntimeException.
		ControlRemote controlRemote = control();
		try {
			promptableStates = controlRemote.getUserPromptableInfosForRepository(repId, getSessionKey());
		} catch (RuntimeException e) {
			logger.error("Unable to get the user promptables of repository " + repId.getRepositoryInstanceName(), e);
			if (serverExceptionOccurred != null) {
				serverExceptionOccurred.setValue(true);
			}
			return promptableList;
		}
		for (Iterator it = promptableStates.iterator(); it.hasNext();) {
			UserPromptableInfo userPromptableInfo = (UserPromptableInfo) it.next();
			CMUserPromptable userPromptable = new CMUserPromptable();
			userPromptable.setPromptableName(userPromptableInfo.getUserPromptableID().getName());
			// The state is mapped in place on the info, and the icon is then derived from the
			// state that has already been mapped.
			userPromptableInfo.setState(LocalController.nodeState(userPromptableInfo.getState()));
			userPromptable.setPromptableInfo(userPromptableInfo);
			userPromptable.setIconStatus(LocalController.nodeState(userPromptableInfo.getState()));
			promptableList.add(userPromptable);
		}
		return promptableList;
	}

	public void pauseUserPromptable(UserPromptableID userPromptableID)
			throws MeridianSecurityException, RemoteException, ConnectException {
		control().pauseUserPromptable(userPromptableID, getSessionKey());
	}

	public void resumeUserPromptable(UserPromptableID userPromptableID)
			throws MeridianSecurityException, RemoteException, ConnectException {
		control().resumeUserPromptable(userPromptableID, getSessionKey());
	}

	public List getListOfGeneratorNodes(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		List retList = new ArrayList();
		// Passing false skips the depth lookup; a repository that is not running gives null at
		// index 0 and so yields an empty list.
		List generatorNodeList = (List) getNodeListOfRepository(repId, false).get(0);
		if (generatorNodeList != null) {
			for (Iterator it = generatorNodeList.iterator(); it.hasNext();) {
				retList.add(((CMNode) it.next()).getNodeName());
			}
		}
		return retList;
	}

	public List getListOfUserPromptables(RepositoryInstanceID repId, CMBoolean pausedUPs)
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		List retList = new ArrayList();
		for (Iterator it = getUserPromptableListForRepository(repId, pausedUPs).iterator(); it.hasNext();) {
			retList.add(((CMUserPromptable) it.next()).getPromptableName());
		}
		return retList;
	}

	/**
	 * Generator node names first, then user promptable names.
	 */
	public List getListOfGenNodesAndUPromptables(RepositoryInstanceID repId, CMBoolean pausedUPs)
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		// The fresh list built by getListOfGeneratorNodes is extended and returned, so no list
		// held elsewhere is changed.
		List retList = getListOfGeneratorNodes(repId);
		retList.addAll(getListOfUserPromptables(repId, pausedUPs));
		return retList;
	}
}
