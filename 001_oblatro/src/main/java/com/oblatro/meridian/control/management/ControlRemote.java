/*
 * Declares the RMI interface through which a remote client drives the control: logon and logoff,
 * repository and node lifecycle, state and node queries, notification and heartbeat listeners,
 * node depth queries, shutdown, and pause and resume of user promptables. A client gets a
 * SessionKey from logon and passes it to most later calls; only logon, both connected variants'
 * no-argument form, canConnectToPool, the two control notification listener methods and
 * removeHeartbeatListener take no key.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.control.management.heartbeat.HeartbeatListener;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Every method declares RemoteException, as RMI requires on a Remote interface, so callers must
 * handle a failed or lost connection on any call.
 */
public interface ControlRemote extends Remote
{
	///////////////////
	// Node mgmt
	///////////////////

	void stopAllRepositories(SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;

	void startAllRepositories(SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;

	/**
	 * Takes and returns a raw Collection, so element types are not checked by the compiler and
	 * callers must cast what comes back.
	 */
	Collection saveEditableObjects(Collection editableObjects, SessionKey sessionKey) throws RemoteException, MeridianSecurityException;
	
	void pauseNode(NodeID nodeID, SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;

	void resumeNode(NodeID nodeID, SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;

	///////////////////
	// Repository mgmt
	///////////////////

	void startRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey, boolean performRecovery)
			throws RemoteException, MeridianSecurityException;

	/**
	 * Has the same parameters as stopRepository further down; the method name alone decides which
	 * of the two operations runs.
	 */
	void stopAndRemoveRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	
	Collection getAllRepositoriesStates(SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	Collection getNodeInfosForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	Collection getRepositoryInstanceIDs(SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	/**
	 * Looks up one node by NodeID, whereas getNodeInfosForRepository returns the infos for a whole
	 * repository.
	 */
	NodeInfo getNodeInfo(NodeID nodeID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	/**
	 * The old password is sent with the new one in the same call, alongside the session key.
	 */
	void changePassword(String oldPassword, String newPassword, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	///////////////////
	// Auth
	///////////////////
	
	SessionKey logon(String userID, String password)
			throws RemoteException, MeridianSecurityException;

	// Checks the initial connection to the control
	boolean connected() throws RemoteException, MeridianSecurityException;
	
	// Checks the connection to the control with a sessionKey
	boolean connected(SessionKey sessionKey) throws RemoteException, MeridianSecurityException;

	///////////////////
	// Miscellaneous
	///////////////////		
	
	Collection getGauges(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	Collection getTasks(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	void logoff(SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	Collection getPrincipals(SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	///////////////////
	// Notification
	///////////////////			
	
	void addControlNotificationListener(ControlNotificationListener listener) throws RemoteException;

	/**
	 * Like its add counterpart, takes no SessionKey and declares no MeridianSecurityException, so
	 * registering control notification listeners is not tied to a logged-on session here.
	 */
	void removeControlNotificationListener(ControlNotificationListener listener) throws RemoteException;

	/**
	 * Takes a SessionKey yet, unlike most methods, declares only RemoteException; its remove
	 * counterpart takes no key at all.
	 */
	void addHeartbeatListener(HeartbeatListener listener, SessionKey sessionKey) throws RemoteException;

	void removeHeartbeatListener(HeartbeatListener listener) throws RemoteException;

	///////////////////
	// Gauges
	///////////////////			
	
	Collection getNodeDepthsForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws RemoteException, MeridianSecurityException;

	/**
	 * Same parameters and raw Collection result as getNodeDepthsForRepository; callers pick
	 * between the two by name.
	 */
	Collection getNodeDepthsForRepositoryForcedRefreshOfDepths(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;
	

	/**
	 * Takes only the session key and covers every repository rather than one RepositoryInstanceID.
	 */
	Collection getNodeDepthsForAllRepositories(SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;
	
	///////////////////
	// Admin
	///////////////////
	
	// Shut down the Control
	void shutdown(SessionKey sessionKey)
	throws RemoteException, MeridianSecurityException;
	
	/**
	 * Unpause a repository that is currently 'running'.
	 */
	void unpauseRunningRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey) throws RemoteException, MeridianSecurityException;

	/**
	 * Applies to a whole repository, where pauseNode acts on a single NodeID.
	 */
	void pauseRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
	throws RemoteException, MeridianSecurityException;

	void stopRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
	throws RemoteException, MeridianSecurityException;
	
	/**
	 * Reports against a single NodeID and returns nothing to the caller.
	 */
	void errorOccurred(NodeID nodeID, SessionKey sessionKey) 
	throws RemoteException, MeridianSecurityException;

	/**
	 * Takes no SessionKey, so it can be called before logon, like the no-argument connected.
	 */
	boolean canConnectToPool()
	throws RemoteException, MeridianSecurityException;
	
	Collection getUserPromptableInfosForRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;
	
	/**
	 * Looks up one user promptable by its UserPromptableID; getUserPromptableInfosForRepository
	 * returns them for a whole repository.
	 */
	UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;
	
	/**
	 * Mirrors pauseNode and resumeNode, but is keyed by UserPromptableID instead of NodeID.
	 */
	void pauseUserPromptable(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;

	void resumeUserPromptable(UserPromptableID userPromptableID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;
	
	
	/**
	 * Returns only names for the repository, as a raw Collection, rather than full
	 * UserPromptableInfo objects.
	 */
	Collection getListOfUserPromptableNames(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey) 
			throws RemoteException, MeridianSecurityException;

}
