package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.mc.util.CMIconStatusMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class CMRepository represents a Java data structure for a repository -
 * including the groupid, the repository name, the nodes etc.
 * 
 */
public class CMRepository implements Serializable {

	/** Revision */
	public static final String _revision = "$Id: CMRepository.java,v 1.3 2010-07-07 02:02:11 devuser1 Exp $";

	/**
	 * Static member variable containing the log4j Logger for this class.
	 */
	private static Logger logger = Logger.getLogger(CMRepository.class.getName());

	/** Group ID */
	private String groupId;

	/** Server ID */
	private String serverId;

	/** Repository Name */
	private String repositoryName;
	
	private String repositoryDispName ;
	
	/** Is the repository Running or not */
	private boolean running;
	
	/* The icon status */
	private int iconStatus;
	
	/* The list of nodes those are not generators. */
	private List nonGeneratorNodeList = new ArrayList();
	
	/* List of the generator nodes. */
	private List generatorNodeList = new ArrayList();
	
	/* List of user promptable objects. */
	private List userPromptableList;
	
	/* Repository instance ID */
	private RepositoryInstanceID repositoryInstanceId;

	/** Map used to hold the NodeID's */
	private Map nodeIdMap;
	
	/** Map used to hold the UserPromtableID
	 *  The promptable name is the key here.
	 *  The UserPromptableID is stored against the key  
	 */
	private Map userPromtableIdMap;
	
	/**
	 * Gets the group id.
	 * 
	 * @return the group id
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Sets the group id.
	 * 
	 * @param groupId
	 *            the group id to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Gets the server id.
	 * 
	 * @return the server id
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * Sets the server id.
	 * 
	 * @param serverId
	 *            the server id to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * Gets the repository name.
	 * 
	 * @return the repository name
	 */
	public String getRepositoryName() {
		return repositoryName;
	}
	
	
	/**
	 * Get the Display name for Repository 
	 * When the repository name is myrepo.mdx 
	 * the name here is myrepo 
	 * @return String
	 */
	
	public String getRepositoryDispName(){
		return this.repositoryDispName;
	}

	/**
	 * Sets the repository name.
	 * 
	 * @param repositoryName
	 *            the repository name to set
	 */
	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
		//Also initialise the Display Name here .
		this.repositoryDispName = repositoryName.substring(0 , repositoryName.indexOf("."));
	}

	/**
	 * Checks if is the repository is running.
	 * 
	 * @return true, if it is running
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Sets running state of the repository.
	 * 
	 * @param running
	 *            true if it is running, false otherwise
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Get the iconStatus of the repository
	 * The iconStatus is derived from the status of the generator CMNodes in
	 * the repository. When there are no generator nodes the stored icon status
	 * is returned.
	 * 
	 * @return The int representation of the icon Status 
	 */
	
	public int getIconStatus() {
		// Collect a bit per node status seen, then map the combination
		// to an icon status.
		if (generatorNodeList != null && generatorNodeList.size() > 0) {
			// With no generator nodes this block is skipped and the stored iconStatus is returned
			// as set by setIconStatus.
			int status = 0;
			Iterator it = generatorNodeList.iterator();
			CMNode node = null;
			while (it.hasNext()) {
				node = (CMNode) it.next();
				switch (node.getIconStatus()) {
				case 0:
					status |= 1;
					break;
				case 1:
					status |= 4;
					break;
				case 2:
					status |= 2;
					break;
				default:
					break;
				}
				// Once all three bits are set (7), further nodes cannot change the result, so the
				// loop stops early.
				if (status == 7) {
					break;
				}
			}
			
			// The result is written back into iconStatus, so every call refreshes the stored
			// value. For example, nodes with statuses 0 and 2 give bits 1|2 = 3, which maps to 7.
			// Status 7 or 0 falls to the final else and gives 4.
			if (status == 6)
				iconStatus = 9;
			else if (status == 5)
				iconStatus = 5;
			else if (status == 4)
				iconStatus = 1;
			else if (status == 3)
				iconStatus = 7;
			else if (status == 2)
				iconStatus = 2;
			else if (status == 1)
				iconStatus = 0;
			else
				iconStatus = 4;
		}
		return iconStatus;
	}

	/**
	 * Sets the icon status.
	 * 
	 * @param iconStatus
	 *            the icon status to set
	 */
	public void setIconStatus(int iconStatus) {
		this.iconStatus = iconStatus;
	}

	/**
	 * Returns the list of the CMNode objects which are not Generators.
	 * 
	 * @return the non generator node list
	 */
	public List getNonGeneratorNodeList() {
		return nonGeneratorNodeList;
	}

	/**
	 * Sets the list of the CMNode objects which are not generators.
	 * 
	 * @param nonGeneratorNodeList
	 *            the new non generator node list
	 */
	public void setNonGeneratorNodeList(List nonGeneratorNodeList) {
		// The list is stored as passed, not copied, so later changes to it show in this bean but
		// not in nodeIdMap.
		this.nonGeneratorNodeList = nonGeneratorNodeList;
		//Update the map for NodeID
		updateNodeIDMap(this.nonGeneratorNodeList);
	}

	/**
	 * Returns the list of the CMNode objects which are Generators.
	 * 
	 * @return the generator node list
	 */
	public List getGeneratorNodeList() {
		return generatorNodeList;
	}

	/**
	 * Sets the list of the CMNode objects which are generators.
	 * 
	 * @param generatorNodeList
	 *            the new generator node list
	 */
	public void setGeneratorNodeList(List generatorNodeList) {
		// A null list here skips the icon derivation in getIconStatus and leaves the stored status
		// in use.
		this.generatorNodeList = generatorNodeList;
		//Update the map for NodeID
		updateNodeIDMap(this.generatorNodeList);
	}
	
	/**
	 * Returns the List of user promptable objects which exist on the repository
	 * 
	 * @return the List User promptable objects
	 */
	public List getUserPromptableList() {
		return this.userPromptableList;
	}

	/**
	 * Sets the List of user promptable objects which exist on the repository
	 * 
	 * @param userPromptableList the list of user promptable objects
	 */
	public void setUserPromptableList(List userPromptableList) {
		this.userPromptableList = userPromptableList;
		
		// The map is created lazily and kept across calls, so setting a new list adds to it. Old
		// names stay until overwritten.
		if (userPromtableIdMap == null) {
			userPromtableIdMap = new HashMap();
		}
		if (userPromptableList != null) {
			Iterator it = userPromptableList.iterator();
			CMUserPromptable promptable = null;
			while (it.hasNext()) {
				promptable = (CMUserPromptable) it.next();
				// Each element must be a CMUserPromptable with non-null promptableInfo. A
				// duplicate name keeps the ID of the last element.
				userPromtableIdMap.put(promptable.getPromptableName(), promptable.getPromptableInfo().getUserPromptableID());
			}
		}

	}
	
	/**
	 * Returns the Size of user promptable objects which exist on the repository
	 * 
	 * @return int
	 */
	public int getUserPromptableListSize() {
		if (this.userPromptableList == null)
			return 0;
		else
			return userPromptableList.size();
		
	}

	/**
	 * Add the NodeID for each node into the MAP with the display node name as the key
	 * 
	 * @param list
	 *            The generator or nongenerator list of Nodes.
	 */
	private void updateNodeIDMap(List list) {
		// The map is shared by the generator and non-generator lists. A display name found in both
		// keeps the ID from the list set last.
		if (nodeIdMap == null) {
			nodeIdMap = new HashMap();
		}
		if (list != null) {
			Iterator it = list.iterator();
			CMNode node = null;
			while (it.hasNext()) {
				node = (CMNode) it.next();
				// Each element must be a CMNode with non-null nodeInfo.
				nodeIdMap.put(node.getDisplayNodeName(), node.getNodeInfo()
						.getNodeID());
			}
		}
	}

	/**
	 * 
	 * @return the repository instance id
	 */
	public RepositoryInstanceID getRepositoryInstanceId() {
		return repositoryInstanceId;
	}

	/**
	 * 
	 * @param repositoryInstanceId
	 *            the repository instance id to set
	 */
	public void setRepositoryInstanceId(
			RepositoryInstanceID repositoryInstanceId) {
		this.repositoryInstanceId = repositoryInstanceId;
	}
	
	/**
	 * Get the number of Nodes for the Repository which is not a Generator 
	 * @return int
	 */
	public int getNonGeneratorNodeListSize(){
		if (nonGeneratorNodeList == null)
			return 0 ;
		else
			return nonGeneratorNodeList.size();
	}
	
	/**
	 * Get the number of Nodes for the Repository which are Generators 
	 * @return int
	 */
	public int getGeneratorNodeListSize(){
		if (generatorNodeList == null)
			return 0 ;
		else
			return generatorNodeList.size();
	}

	/**
	 * Returns the icon file name for the current icon status
	 * @return String
	 */
	public String getIconFileName() {
		// This goes through getIconStatus, so it also refreshes the stored status from the
		// generator nodes.
		return CMIconStatusMapper.getIconFileName(getIconStatus());
	}

	/**
	 * Get the NodeID for Node 
	 * @param nodeName String 
	 * @return the NodeID, or null if none is known
	 */
	public NodeID getNodeID(String nodeName ) {
		if ( nodeIdMap != null ) {
			// The name is looked up by the display node name used as key in updateNodeIDMap.
			return (NodeID)nodeIdMap.get( nodeName  );
		}
		return null;
	}
	
	/**
	 * Get the UserPromptableID for promptable 
	 * @param userPromptableName String - The Name of userpromptable object
	 * @return UserPromptableID
	 */
	public UserPromptableID getPromptableID(String userPromptableName ) {
		if ( userPromtableIdMap != null ) {
			// Returns null both before any list is set and for an unknown name.
			return (UserPromptableID)userPromtableIdMap.get( userPromptableName  );
		}
		return null;
	}

	/**
	 * @return Tooltip for a repo.
	 */
	public String getToolTip() {
		return CMIconStatusMapper.getTooltip(getIconStatus());
	}

}
