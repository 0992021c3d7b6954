/*
 * Adapts the management facade's raw repository, node and promptable records into CM beans for the
 * view. getRepositoryList fetches every repository state, maps the numeric states through
 * iconStatus and repositoryState, stamps the server and group ids and stores the result on the
 * shared server bean. When node lists are requested it calls getNodeListOfRepository, which looks
 * the repository up again by name, refreshes each node's state, optionally attaches depths and
 * checks generator nodes against gauge thresholds. Start, stop, pause and resume calls pass
 * straight to the facade. In the fetch methods a NullPointerException is rethrown as an RMI
 * ConnectException reporting a disconnected server.
 */
package com.oblatro.meridian.mc.control;

import com.oblatro.meridian.control.management.NodeIDDepthPair;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.mc.beans.CMBoolean;
import com.oblatro.meridian.mc.beans.CMNode;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.mc.beans.CMServer;
import com.oblatro.meridian.mc.beans.CMUserPromptable;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Controller class between the model and the view, this helps
 * to delegate the job to the model,API.
 *
 */
public class LocalController implements Controller {

	private static Logger logger = Logger.getLogger(LocalController.class.getName());
	/**
	 * Server bean whose server and group ids are copied into every repository built here, and
	 * which receives the latest list from getRepositoryList.
	 */
	private CMServer server;
	/**
	 * Returned as is by getErrorList, so every caller shares this same list object.
	 */
	private ErrorList errors = new ErrorList();
	/**
	 * Singleton obtained once at construction; each call still asks it for the facade afresh
	 * instead of keeping the facade.
	 */
	private Management management;


	/**
	 * The server must be non-null, because getRepositoryList dereferences it for every repository
	 * it builds.
	 */
	public LocalController(CMServer server) {
		this.server = server;
		management = Management.getInstance();
	}

	public boolean hasErrors() {
		return errors.hasErrors();
	}

	public ErrorList getErrorList() {
		return errors;
	}




	/**
	 * Shortest form: repository states only, with no node lists and no depths.
	 */
	public List<CMRepository> getRepositoryList() 
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		
		return getRepositoryList(false);
	}
	
	
	public List<CMRepository> getRepositoryList(boolean withNodes) 
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
		
		return getRepositoryList(withNodes, false);
		
	}
	
	/**
	 * Builds one CMRepository per state record, in the order the facade returns them. When
	 * withNodes is set, each repository costs a further full repository fetch inside
	 * getNodeListOfRepository, so N repositories mean N+1 calls to getAllRepositoriesStates.
	 */
	public List<CMRepository> getRepositoryList(boolean withNodes, boolean getDepth)
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException{
		List<CMRepository> repositoryList = new ArrayList<CMRepository>();
		try{
			// Raw Collection whose elements are each cast to RepositoryInstanceInfo; a
			// ClassCastException from a different element type is not caught.
			Collection serverStates = management.getManagementFacade().getAllRepositoriesStates();
			int repoCnt = 0;
			RepositoryInstanceInfo repInstanceInfo;
		
			for(Iterator i=serverStates.iterator(); i.hasNext();) {
				CMRepository repository = new CMRepository();
				repInstanceInfo = (RepositoryInstanceInfo)i.next();
				repository.setRepositoryInstanceId(repInstanceInfo.getRepositoryInstanceID());
				repository.setRepositoryName(repInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName());
				// The state goes through two tables: state 1 gives icon 0 and running true, while
				// state 2 gives icon 3 and running false. A state outside 0..3 throws
				// IllegalStateException.
				repository.setIconStatus(iconStatus(repInstanceInfo.getState()));
				repository.setRunning(repositoryState(repInstanceInfo.getState()));
				repository.setServerId(server.getServerId());
				repository.setGroupId(server.getGroupId());
				
				if (withNodes){
					List nodeList = getNodeListOfRepository(repInstanceInfo.getRepositoryInstanceID(), getDepth);
					// Node lists are attached only to running repositories; for the others the
					// returned pair holds two nulls and the bean's lists stay unset.
					if (repository.isRunning()){
						repository.setGeneratorNodeList((List)nodeList.get(0));
						repository.setNonGeneratorNodeList((List)nodeList.get(1));
					}				
				}
				repositoryList.add(repository);
			}
			// Runs after any nested getRepositoryList calls made through getNodeListOfRepository,
			// so the server ends up holding this list, node lists included.
			server.setRepositoryList(repositoryList);
			return repositoryList; 
		}catch(NullPointerException npe){
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}
	
	/**
	 * Refreshes the identity and status fields of the given bean from a new fetch, matching by
	 * name. Fetched node lists are not copied over. With no match the argument is returned
	 * unchanged, and with duplicate names the last match wins.
	 */
	public CMRepository updateRepository(CMRepository repository) throws ConnectException,
			MeridianSecurityException, RemoteException, NotBoundException {
		// A null repository fails here, outside the try, as a plain NullPointerException; a null
		// name fails inside it and becomes a ConnectException.
		String repoNameToUpdate = repository.getRepositoryName();
		List repositoryList = getRepositoryList(true);
		CMRepository repo;
		Iterator it = repositoryList.iterator();
		try{
			while (it.hasNext()){
				repo = (CMRepository) it.next();
				if (repoNameToUpdate.equals(repo.getRepositoryName())){
					repository.setRepositoryInstanceId(repo.getRepositoryInstanceId());
					repository.setIconStatus(repo.getIconStatus());
					repository.setRunning(repo.isRunning());
				}
			}
			return repository;
		}catch(NullPointerException npe){
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}
	
	/**
	 * Returns a two-element list: index 0 holds generator CMNodes and index 1 the rest, both in
	 * facade order, or two nulls when the repository is not running. An unknown repository name
	 * makes getRepository return null, which surfaces as the ConnectException below.
	 */
	public List getNodeListOfRepository(RepositoryInstanceID repId, boolean getDepth) 
				throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {	
		logger.debug("Controller.getNodeListOfRepository : Repository = " + repId.getRepositoryInstanceName());
		logger.debug("Controller.getNodeListOfRepository : getDepth = " + getDepth);
		List nodeList = new ArrayList();
		CMRepository repository = getRepository(repId.getRepositoryInstanceName());
		try{
			if (repository.isRunning()) {
				List nonGenNodeList = new ArrayList();
				List genNodeList = new ArrayList();
				Collection nodeStates = management.getManagementFacade().getNodeInfosForRepository(repId);
				// Copied into a List so the nodes can be read by index.
				List newlist = Arrays.asList(nodeStates.toArray());
				nodeStates.iterator();
				NodeInfo info = null;
				CMNode node = null;
				
				Map nodeDepthMap = null;
				// Asking for depths forces a depth refresh first, so getDepth=true costs extra
				// round trips.
				if (getDepth){
					Collection col = this.getNodeDepthsForRepositoryRefreshDepth(repId);
					nodeDepthMap = getNodeDeptMap(col);
				}
				
				NodeInfo infoUpdate = null;
				// Gauges are fetched once per call and shared by all generator nodes through a
				// single iterator.
				Collection gauges = getGauges(repository.getRepositoryInstanceId());
				GaugeInfo gauge = null;
				Iterator  iterator = gauges.iterator();
				Number highThreshold = 0;
				Number lowerThreshold = 0;
				String gaugeNodeName = "";
				// depth stays 0 when depths are not requested or the map is empty, so the gauge
				// check then tests 0 against the thresholds.
				int depth = 0;
				
				for (int i=0; i<newlist.size(); i++){
					info = (NodeInfo)newlist.get(i);
					
					node = new CMNode();
					node.setNodeName(info.getNodeID().getNodeName());
					
					// Depths are keyed by node name. A node absent from a non-empty map unboxes
					// null and ends in the ConnectException. Negative depths are clamped, so -3
					// becomes 0.
					if (getDepth && nodeDepthMap.size()!=0){
						depth = ((Integer) nodeDepthMap.get(info.getNodeID().getNodeName())).intValue();
						if (depth < 0) depth = 0;
						info.setDepth(depth);
					}

					// One facade round trip per node fetches its current state, which goes through
					// nodeState: for example 7 becomes 1 and 3 becomes 2.
					infoUpdate = management.getManagementFacade().getNodeInfo(info.getNodeID());
					info.setState(nodeState(infoUpdate.getState()));
					node.setNodeInfo(info);
					node.setIconStatus(nodeState(infoUpdate.getState()));
				
					if (info.getGenerator()) {
						genNodeList.add(node);
						// Gauges are consumed in order until the one for this node is found
						while (iterator.hasNext()){
							gauge = (GaugeInfo)iterator.next();
							gaugeNodeName = gauge.getNodeName();
							logger.debug("Controller: getNodeListOfRepository: gaugeNodeName: " + gaugeNodeName);
							logger.debug("Controller: getNodeListOfRepository: highThreshold: " + highThreshold);
							// Names compare case-insensitively and the bounds are inclusive. With
							// low 0 and high 10, depth 10 keeps the nodeState icon, while depth 12
							// overrides it with 3. Gauges passed over are not revisited for later
							// nodes, and once the iterator is exhausted the remaining generators
							// keep their nodeState icon.
							if (gaugeNodeName.equalsIgnoreCase(node.getNodeName())){
								highThreshold = gauge.getHighThreshold();
								lowerThreshold = gauge.getLowThreshold();
								if (depth >= lowerThreshold.intValue() && depth <= highThreshold.intValue()){
									break;
								}else{
									node.setIconStatus(3);
									break;
								}
							}
						}				
					}else{ 
						nonGenNodeList.add(node);
					}
				}
				nodeList.add(genNodeList);
				nodeList.add(nonGenNodeList);
				logger.debug("Controller.getNodeListOfRepository : Returning Generator node list size = " + genNodeList.size());
				logger.debug("Controller.getNodeListOfRepository : Non-generator node list size = " + nonGenNodeList.size());
				
			}else{
				// The two nulls keep the pair shape, so callers reading index 0 or 1 must check
				// for null, as getListOfGeneratorNodes does.
				nodeList.add(null);
				nodeList.add(null);
			    logger.debug("Controller.getNodeListOfRepository : Returning Generator node list size = 0");
				logger.debug("Controller.getNodeListOfRepository : Non-generator node list size = 0");
			}	
			return nodeList;
		}catch(NullPointerException npe){
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}

	/**
	 * Refetches all repositories without nodes and returns the last one whose name equals repoName
	 * exactly, or null if none does. Through getRepositoryList it also overwrites the list stored
	 * on the server.
	 */
	private CMRepository getRepository(String repoName) 
					throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException {
			CMRepository repository = null;
			List<CMRepository> repoList = getRepositoryList();
			if (repoList != null){
				Iterator i = repoList.iterator();
				while (i.hasNext()){
					CMRepository repo = (CMRepository)i.next();
					if (repo.getRepositoryName().equals(repoName)) repository = repo;
				}
			}
			return repository;
		}
	

	
	/**
	 * Refreshes the state of the nodes the bean already holds rather than rediscovering them, so
	 * nodes added on the server since the last full fetch do not appear. The CMNode and NodeInfo
	 * objects are updated in place and returned in the same generator/non-generator pair shape. A
	 * bean with null node lists, as left for stopped repositories, ends in the ConnectException.
	 */
	public List updateRepositoryNodes(CMRepository repository) 
		throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException{
		logger.debug("Controller.updateRepositoryNodes : Repository = " + repository.getRepositoryName());
		logger.debug("Controller.updateRepositoryNodes : Generator node list size before = " + repository.getGeneratorNodeListSize());
		logger.debug("Controller.updateRepositoryNodes : Non-generator node list size before = " + repository.getNonGeneratorNodeListSize());
		List nodeList = new ArrayList();
		try{
			List nonGenNodeList = repository.getNonGeneratorNodeList();
			List genList = repository.getGeneratorNodeList();
			List newGenList = new ArrayList();
			List newNonGenList = new ArrayList();
			NodeInfo info = new NodeInfo();
			NodeInfo infoUpdate;
			CMNode node = new CMNode();
			int i;
			for (i=0; i<genList.size(); i++){
				node = (CMNode)genList.get(i);
				info = node.getNodeInfo();
				
				infoUpdate = management.getManagementFacade().getNodeInfo(info.getNodeID());
				info.setState(nodeState(infoUpdate.getState()));
				
				node.setNodeInfo(info);
				node.setIconStatus(nodeState(infoUpdate.getState()));
				if (info.getState() == 4 || info.getState() == 3 )
					node.setIconStatus(3);
				newGenList.add(node);
			}
			for (i=0; i<nonGenNodeList.size(); i++){
				node = (CMNode)nonGenNodeList.get(i);
				info = node.getNodeInfo();
				
				infoUpdate = management.getManagementFacade().getNodeInfo(info.getNodeID());
				info.setState(nodeState(infoUpdate.getState()));
				
				node.setNodeInfo(info);
				node.setIconStatus(nodeState(infoUpdate.getState()));
				newNonGenList.add(node);
			}
			
			nodeList.add(newGenList);
			nodeList.add(newNonGenList);
			logger.debug("Controller.updateRepositoryNodes : Returning Generator node list size = " + newGenList.size());
			logger.debug("Controller.updateRepositoryNodes : Non-generator node list size = " + newNonGenList.size());
			return nodeList;
		}catch(NullPointerException npe){
			throw new java.rmi.ConnectException("The server has been disconnected.");
		}
	}
	

	/**
	 * These control calls delegate directly and have no NullPointerException translation, so their
	 * failures propagate as thrown.
	 */
	public void startAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().startAllRepositories();
	}
	
	public void stopAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().stopAllRepositories();
	}
	
	public void stopRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().stopRepository(repId);
	}

	public void startRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().startRepository(repId);
	}

	public void pauseRepository(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().stopRepository(repId);
	}	
	
	/**
	 * Reads the repository list held by the server bean instead of fetching one, and forces no
	 * depth refresh, unlike the single-repository form. Each value is a new one-element collection
	 * wrapping the facade's depth collection, keyed by repository instance id.
	 */
	public Map getNodeDepthsForAllRepositoryRefreshDepth()
				throws MeridianSecurityException, RemoteException, ConnectException{
	    Collection col = null;
		Map mapRepoInfo = new HashMap();
	    List repoList  = server.getRepositoryList();
	    Iterator iter = repoList.iterator();
	    while (iter.hasNext()){
	        CMRepository repository = (CMRepository)iter.next();
	        col = new ArrayList();
	        col.add(management.getManagementFacade().getNodeDepthsForRepository(repository.getRepositoryInstanceId()));
	        mapRepoInfo.put(repository.getRepositoryInstanceId(), col);
	    }
	    return mapRepoInfo;
	}

	/**
	 * Forces a depth refresh on the Management singleton before reading the depths through the
	 * facade.
	 */
	public Collection getNodeDepthsForRepositoryRefreshDepth(RepositoryInstanceID repId)
				throws MeridianSecurityException, RemoteException, ConnectException{
	    management.forceRefreshOfDepths(repId);
	    Collection col = management.getManagementFacade().getNodeDepthsForRepository(repId);
	    return col;
	}
	
	/**
	 * Maps node name to depth, and for duplicate names the later pair wins. An empty collection
	 * yields an empty map, which makes getNodeListOfRepository skip depth assignment.
	 */
	private Map getNodeDeptMap(Collection nodeDepthCollection){
	    Iterator iter = nodeDepthCollection.iterator();
	    Map nodeDepthMap = new HashMap();
	    
	    while (iter.hasNext()){
	        NodeIDDepthPair nodeDepthPair = (NodeIDDepthPair)iter.next();
	        nodeDepthMap.put(nodeDepthPair.getNodeName(), nodeDepthPair.getDepth());
	    }
	    return nodeDepthMap;
	}

	/**
	 * The facade addresses nodes by their fully qualified name rather than by the NodeID object.
	 */
	public void pauseNode(NodeID nodeId)
			throws MeridianSecurityException, RemoteException, ConnectException{
	    management.getManagementFacade().suspendNode(nodeId.getFullyQualifiedNodeName());
	}

	public void resumeNode(NodeID nodeId)
			throws MeridianSecurityException, RemoteException, ConnectException{
	    management.getManagementFacade().resumeNode(nodeId.getFullyQualifiedNodeName());
	}
	
	/**
	 * Goes to the Management singleton rather than the facade, as getTasks does.
	 */
	public Collection getGauges(RepositoryInstanceID repId) 
			throws MeridianSecurityException, RemoteException, ConnectException{
	    return management.getGauges(repId);
	}
	
	public Collection getTasks(RepositoryInstanceID repId)
			throws MeridianSecurityException, RemoteException, ConnectException{
		return management.getTasks(repId);
	}
	
    public Collection saveEditableObjects(Collection collection)
            throws MeridianSecurityException, RemoteException, ConnectException {
        throw new UnsupportedOperationException("'saveEditableObjects' not yet implemented in LocalController");
    }
    
	
	/**
	 * iconStatus(int state)
	 *     returns the icon status for a repository state
	 */
	static int iconStatus(int state){	
		// Repository states 0 and 3 both give 1, state 1 gives 0 and state 2 gives 3; any other
		// value throws.
		int result;
		switch(state){		
		case 0:
			result = 1;
			break;
		case 1:
			result = 0;
			break;
		case 2:
			result = 3;
			break;
		case 3:
			result = 1;
			break;
		default:
			throw new IllegalStateException("Unknown state '" + state + "'");
		}
		return result;
	}
		
	/**
	 * Only state 1 counts as running. States 0, 2 and 3 give false, and other values throw, which
	 * matches the range iconStatus accepts.
	 */
	static boolean repositoryState(int state){	
		boolean result;
		switch(state){		
		case 0:
			result = false;
			break;
		case 1:
			result = true;
			break;
		case 2:
			result = false;
			break;
		case 3:
			result = false;
			break;
		default:
			throw new IllegalStateException("Unknown state '" + state + "'");
		}
		return result;
	}


	/**
	 * nodeState(int state)
	 *     returns nodeStatus
	 */
	static int nodeState(int state){	
		// Collapses ten node states into three values: 0 and 5 give 0, 1 through 4 give 2, and 6
		// through 9 give 1. Any other value throws IllegalStateException.
		int result;
		switch(state){		
		case 0:
			result = 0;
			break;
		case 1:
			result = 2;
			break;
		case 2:
			result = 2;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 2;
			break;
		case 5:
			result = 0;
			break;
		case 6:
			result = 1;
			break;
		case 7:
			result = 1;
			break;
		case 8:
			result = 1;
			break;
		case 9:
			result = 1;
			break;
		default:
			throw new IllegalStateException("Unknown state '" + state + "'");
		}
		return result;
	}	

	
	/**
	 * Builds one CMUserPromptable per facade record, in facade order. Unlike the node methods, it
	 * has no NullPointerException translation.
	 */
	public List getUserPromptableListForRepository(RepositoryInstanceID repId, CMBoolean serverExceptionOccurred) 
			throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException{	
		
		logger.debug("Controller.getUserPromptableListForRepository : Repository = " + repId.getRepositoryInstanceName());	
		if (serverExceptionOccurred == null){
			serverExceptionOccurred = new CMBoolean();
		}
		List promptableList = new ArrayList();
		Collection promptableStates = new ArrayList();
		promptableStates = management.getManagementFacade().getUserPromptableInfosForRepository(repId);
		Iterator it = promptableStates.iterator();
		UserPromptableInfo userPromptableInfo = null;
		CMUserPromptable userPromptable = null;
		Map nodeDepthMap = null;
		NodeInfo infoUpdate = null;
		while (it.hasNext()){
			userPromptableInfo = (UserPromptableInfo)it.next();
			userPromptable = new CMUserPromptable();
			userPromptable.setPromptableName(userPromptableInfo.getUserPromptableID().getName());
			logger.debug("Promptable " + userPromptableInfo.getUserPromptableID().getName() + " is in state name " + userPromptableInfo.getStateName());
			userPromptableInfo.setState(nodeState(userPromptableInfo.getState()));
			userPromptable.setPromptableInfo(userPromptableInfo);
			userPromptable.setIconStatus(nodeState(userPromptableInfo.getState()));
			promptableList.add(userPromptable);
		}
		logger.debug("Controller.getUserPromptableListForRepository : promptable list size = " + promptableList.size());
		return promptableList;	 
	}

	public void pauseUserPromptable(UserPromptableID promptableID) 
			throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().pauseUserPromptable(promptableID.getUserPromptableName());
	}

	public void resumeUserPromptable(UserPromptableID promptableID) 
				throws MeridianSecurityException, RemoteException, ConnectException{
		management.getManagementFacade().resumeUserPromptable(promptableID.getUserPromptableName());
	}
	
	/**
	 * Returns node names only. A stopped repository yields an empty list because index 0 of the
	 * pair is null. Depths are not requested, so no depth refresh is forced.
	 */
	public List getListOfGeneratorNodes(RepositoryInstanceID repID)
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		
		List retList = new ArrayList();
		List nodeList = getNodeListOfRepository(repID, /*getDepth*/false);
		List generatorNodeList = (List)nodeList.get(0);
		if (generatorNodeList != null){
			Iterator it = generatorNodeList.iterator();
			while (it.hasNext()){
				CMNode node = (CMNode)it.next();
				retList.add(node.getNodeName().toString());
			}
		}
		return retList;
	}
		
	/**
	 * Flattens the promptable beans to their names, in the order the facade returned them.
	 */
	public List getListOfUserPromptables(RepositoryInstanceID repID, CMBoolean serverExceptionOccurred)
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		
		List retList = new ArrayList();
		List userPromptableList = getUserPromptableListForRepository(repID, serverExceptionOccurred);
		Iterator it = userPromptableList.iterator();
		while (it.hasNext()){
			CMUserPromptable promptable = (CMUserPromptable)it.next();
			retList.add(promptable.getPromptableName().toString());
		}
		
		return retList;
	}
	
	/**
	 * Generator node names come first, followed by promptable names; each part makes its own full
	 * round of facade calls.
	 */
	public List getListOfGenNodesAndUPromptables(RepositoryInstanceID repID, CMBoolean serverExceptionOccurred) 
			throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException {
		logger.debug("Controller.getListOfGenNodesAndServices : Repository = " + repID.getRepositoryInstanceName());
		List retList = getListOfGeneratorNodes(repID);
		List serviceList;
		serviceList = getListOfUserPromptables(repID, serverExceptionOccurred);
		retList.addAll(serviceList);
		return retList;
	}
}
