package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one sag and its related lists for editing. The delete lists are created in both
 * constructors, so their getters never return null there, while the other lists stay null until
 * set.
 */
public class SagDetails implements Serializable {

	private long sagId; //sag database id
	private String sagName;
	private String remoteFileHandler;
	private String clientRequestConnection;
	private String clientRequestQueue;
	private String serverResponseConnection;
	private String serverResponseQueue;

	/**
	 * Entries are untyped; each is expected to be a map of partner details.
	 */
	private List messagePartnerIds; //each msg partner is given as a list of a map of msgpartner details
	private List snlUserIds; //each snl user is given as a list of a map of user details
	private List profileQueues; //each profile q is given as a list of a map of profileq details
	private List snlUsers; // snl user struts list used to write and read beans
	
	//details about message partners
	private List messagePartnersToDelete; //list of msg partner ids to delete from the database
	
	//details about snl users
	private List snlUsersToDelete; //list of snl user ids to delete from the database

	//profiles associated with this sag
	private String associatedProfiles; // holds associated profile names - used at edit time

	public SagDetails() {

	    messagePartnersToDelete = new LinkedList();
	    snlUsersToDelete = new LinkedList();
	    
	}
	
	/**
	 * Reads the sag row from a map. A missing or null sagId throws NullPointerException, and the
	 * value is narrowed to int before widening to long, so ids above the int range wrap.
	 */
	public SagDetails(Map sagDetails) {
	    
		sagName = (String)sagDetails.get("sagName");
		remoteFileHandler = (String)sagDetails.get("remoteFileHandler");
		clientRequestConnection = (String)sagDetails.get("clientRequestConnection");
		clientRequestQueue = (String)sagDetails.get("clientRequestQueue");
		serverResponseConnection = (String)sagDetails.get("serverResponseConnection");
		serverResponseQueue = (String)sagDetails.get("serverResponseQueue");		
		sagId = ((Number)sagDetails.get("sagId")).intValue();
		
		//deletion list for msg partner and snl user
		messagePartnersToDelete = new LinkedList();
		snlUsersToDelete = new LinkedList();
	}

	/**
	 * 
	 * @return String
	 */
	public String getAssociatedProfiles() {
		return associatedProfiles;
	}

	/**
	 * 
	 * @return String
	 */
	public String getClientRequestConnection() {
		return clientRequestConnection;
	}

	/**
	 * 
	 * @return String
	 */
	public String getClientRequestQueue() {
		return clientRequestQueue;
	}

	
	/**
	 * 
	 * @return List
	 */
	public List getMessagePartnerIds() {
		// Returns the live list, so callers' changes show up in this bean.
		return messagePartnerIds;
	}

    /**
     * @return List
     */
    public List getSnlUserIds() {
        return snlUserIds;
    }
	
	/**
	 * 
	 * @return List
	 */
	public List getProfileQueues() {
		return profileQueues;
	}

	/**
	 * 
	 * @return String
	 */
	public String getRemoteFileHandler() {
		return remoteFileHandler;
	}

	/**
	 * 
	 * @return long
	 */
	public long getSagId() {
		return sagId;
	}

	/**
	 * 
	 * @return String
	 */
	public String getSagName() {
		return sagName;
	}

	/**
	 * 
	 * @return String
	 */
	public String getServerResponseConnection() {
		return serverResponseConnection;
	}

	/**
	 * 
	 * @return String
	 */
	public String getServerResponseQueue() {
		return serverResponseQueue;
	}

	/**
	 * @return List
	 */
	public List getSnlUsers() {
		return snlUsers;
	}

	/**
	 * 
	 * @param associatedProfiles String
	 */
	public void setAssociatedProfiles(String associatedProfiles) {
		this.associatedProfiles = associatedProfiles;
	}

	/**
	 * 
	 * @param clientRequestConnection String
	 */
	public void setClientRequestConnection(String clientRequestConnection) {
		this.clientRequestConnection = clientRequestConnection;
	}

	/**
	 * 
	 * @param clientRequestQueue String
	 */
	public void setClientRequestQueue(String clientRequestQueue) {
		this.clientRequestQueue = clientRequestQueue;
	}

    /**
     * 
     * @param snlUserIds List
     */
    public void setSnlUsersIds(List snlUserIds) {
        this.snlUserIds = snlUserIds;
    }
    
	/**
	 * 
	 * @param messagePartnerIds List
	 */
	public void setMessagePartnerIds(List messagePartnerIds) {
		this.messagePartnerIds = messagePartnerIds;
	}

	/**
	 * 
	 * @param profileQueues List
	 */
	public void setProfileQueues(List profileQueues) {
		this.profileQueues = profileQueues;
	}

	/**
	 * 
	 * @param remoteFileHandler String
	 */
	public void setRemoteFileHandler(String remoteFileHandler) {
		this.remoteFileHandler = remoteFileHandler;
	}

	/**
	 * 
	 * @param sagId long
	 */
	public void setSagId(long sagId) {
		this.sagId = sagId;
	}
	
	/**
	 * 
	 * @param sagName String
	 */
	public void setSagName(String sagName) {
		this.sagName = sagName;
	}

	/**
	 * 
	 * @param serverResponseConnection String
	 */
	public void setServerResponseConnection(String serverResponseConnection) {
		this.serverResponseConnection = serverResponseConnection;
	}

	/**
	 * 
	 * @param serverResponseQueue String
	 */
	public void setServerResponseQueue(String serverResponseQueue) {
		this.serverResponseQueue = serverResponseQueue;
	}

	/**
	 * 
	 * @param snlUsers List
	 */
	public void setSnlUsers(List snlUsers) {
		this.snlUsers = snlUsers;
	}

	/**
	 * List to contain the message partners to delete
	 * @return LinkedList
	 */
	public List getMessagePartnersToDelete() {
		return messagePartnersToDelete;
	}

	/**
	 * List to contain the snl users to delete
	 * @return LinkedList
	 */
	public List getSnlUsersToDelete() {
		return snlUsersToDelete;
	}

}
