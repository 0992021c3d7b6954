/*
 * Declares the control's operations as a JMX management interface. These cover starting, stopping,
 * pausing, unpausing and refreshing repositories; pausing and resuming nodes; queries for
 * repository states, node infos, gauges, tasks and principals; and logon, logoff and password
 * change. Apart from verify and logon, each operation takes the SessionKey that logon returns, and
 * all but verify may throw MeridianSecurityException.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.util.Collection;

/**
 * Under the JMX standard MBean convention, an interface named ControlMBean defines what an MBean
 * server exposes for a class named Control; every method here takes a parameter, so all are
 * exposed as operations and none as attributes.
 */
public interface ControlMBean
{

	/**
	 * The only method with neither a SessionKey nor a declared exception; it maps a request string
	 * to a reply string.
	 */
	String verify(String requestString);

	void stopAllRepositories(SessionKey sessionKey) throws MeridianSecurityException;

	void startAllRepositories(SessionKey sessionKey) throws MeridianSecurityException;

	void refreshAllRepositories(SessionKey sessionKey) throws MeridianSecurityException;

	Collection saveEditableObjects(Collection editableObjects, SessionKey sessionKey)
			throws MeridianSecurityException;

	void pauseNode(NodeID nodeID, SessionKey sessionKey) throws MeridianSecurityException;

	void resumeNode(NodeID nodeID, SessionKey sessionKey) throws MeridianSecurityException;

	void startRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey, boolean performRecovery)
			throws MeridianSecurityException;

	void stopRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void pauseRepository(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void unpauseRunningRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey) throws MeridianSecurityException;

	Collection getAllRepositoriesStates(SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getNodeInfosForRepository(RepositoryInstanceID repositoryInstanceID,
			SessionKey sessionKey) throws MeridianSecurityException;

	Collection getRepositoryInstanceIDs(SessionKey sessionKey)
			throws MeridianSecurityException;

	NodeInfo getNodeInfo(NodeID nodeID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void changePassword(String oldPassword, String newPassword, SessionKey sessionKey)
			throws MeridianSecurityException;

	SessionKey logon(String userID, String password) throws MeridianSecurityException;

	Collection getGauges(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	Collection getTasks(RepositoryInstanceID repositoryInstanceID, SessionKey sessionKey)
			throws MeridianSecurityException;

	void logoff(SessionKey sessionKey) throws MeridianSecurityException;

	Collection getPrincipals(SessionKey sessionKey) throws MeridianSecurityException;

}
