package com.oblatro.meridian.control.management;

import com.oblatro.meridian.control.management.heartbeat.HeartbeatListener;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Client-facing control operations; unlike ControlMBean it adds stopAndRemoveRepository,
 * connection checks, shutdown, heartbeat and notification listeners, node depth queries and user
 * promptable operations.
 */
public interface ControlRemote 
{
	///////////////////
	// Node mgmt
	///////////////////

	void stopAllRepositories(SessionKey sessionKey)
	throws MeridianSecurityException;

	void startAllRepositories(SessionKey sessionKey)
	throws MeridianSecurityException;

	Collection saveEditableObjects(Collection editableObjects, SessionKey sessionKey) throws MeridianSecurityException;
	
	void pauseNode(NodeID nodeID, SessionKey sessionKey)
	throws MeridianSecurityException;

	void resumeNode(NodeID nodeID, SessionKey sessionKey)
	throws MeridianSecurityException;

	///////////////////
	// Repository mgmt
	///////////////////

	void startRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey, boolean performRecovery)
			throws MeridianSecurityException;

	/**
	 * Differs from stopRepository by also removing the repository.
	 */
	void stopAndRemoveRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	
	Collection getAllRepositoriesStates(SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getNodeInfosForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getRepositoryInstanceIDs(SessionKey sessionKey)
			throws MeridianSecurityException;

	NodeInfo getNodeInfo(NodeID nodeID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void changePassword(String oldPassword, String newPassword, SessionKey sessionKey)
			throws MeridianSecurityException;

	///////////////////
	// Auth
	///////////////////
	
	SessionKey logon(String userID, String password)
			throws MeridianSecurityException;

	// Checks the initial connection to the control
	boolean connected() throws MeridianSecurityException;
	
	// Checks the connection to the control with a sessionKey
	boolean connected(SessionKey sessionKey) throws MeridianSecurityException;

	///////////////////
	// Miscellaneous
	///////////////////		
	
	Collection getGauges(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getTasks(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void logoff(SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getPrincipals(SessionKey sessionKey)
			throws MeridianSecurityException;

	///////////////////
	// Notification
	///////////////////			
	
	void addControlNotificationListener(ControlNotificationListener listener);

	void removeControlNotificationListener(ControlNotificationListener listener);

	/**
	 * Adding a heartbeat listener takes a session key but removing one does not.
	 */
	void addHeartbeatListener(HeartbeatListener listener, SessionKey sessionKey);

	void removeHeartbeatListener(HeartbeatListener listener);

	///////////////////
	// Gauges
	///////////////////			
	
	Collection getNodeDepthsForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	/**
	 * Same result as getNodeDepthsForRepository but the depths are refreshed first.
	 */
	Collection getNodeDepthsForRepositoryForcedRefreshOfDepths(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
	throws MeridianSecurityException;
	

	Collection getNodeDepthsForAllRepositories(SessionKey sessionKey)
	throws MeridianSecurityException;
	
	///////////////////
	// Admin
	///////////////////
	
	// Shut down the Control
	void shutdown(SessionKey sessionKey)
	throws MeridianSecurityException;
	
	/**
	 * Unpause a repository that is currently 'running'.
	 */
	void unpauseRunningRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey) throws MeridianSecurityException;

	void pauseRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
	throws MeridianSecurityException;

	void stopRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
	throws MeridianSecurityException;
	
	void errorOccurred(NodeID nodeID, SessionKey sessionKey) 
	throws MeridianSecurityException;

	boolean canConnectToPool()
	throws MeridianSecurityException;
	
	Collection getUserPromptableInfosForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
			throws MeridianSecurityException;
	
	/**
	 * The only operation here that declares RemoteException.
	 */
	UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;
	
	void pauseUserPromptable(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws MeridianSecurityException;

	void resumeUserPromptable(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws MeridianSecurityException;
	
	
	Collection getListOfUserPromptableNames(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
			throws MeridianSecurityException;

}
