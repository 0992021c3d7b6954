/*
 * Declares the operations for administering one Meridian server: listing and updating repositories
 * and their nodes, starting, stopping and pausing repositories, pausing and resuming nodes and
 * user promptables, and reading gauges, tasks and node depths. ControllerFactory picks the
 * implementation for each CMServer, returning LocalController when isLocal() is true and
 * RemoteControllerImpl otherwise, so callers code only against this interface. Every operation
 * except the two error accessors declares MeridianSecurityException, RemoteException and
 * ConnectException, so callers must handle security and connection failures for both kinds of
 * server.
 */
package com.oblatro.meridian.mc.control;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.mc.beans.CMBoolean;
import com.oblatro.meridian.mc.beans.CMRepository;
import com.oblatro.meridian.security.MeridianSecurityException;

import java.net.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Common interface for the controllers for the local and remote Meridian Servers.
 * 
 *
 */

public interface Controller
{
    
    /**
     * hasErrors and getErrorList expose error state held by the implementation, and unlike every
     * other method here neither declares a checked exception.
     */
    public boolean hasErrors();
    
    public ErrorList getErrorList();
    
    /**
     * Of the three overloads, only the longer forms take the readFromServer and
     * includeRepositories flags; what the shorter ones use for those flags is left to each
     * implementation.
     */
    public List<CMRepository> getRepositoryList() throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;
    
    public List<CMRepository> getRepositoryList(boolean readFromServer) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;

    public List<CMRepository> getRepositoryList(boolean readFromServer, boolean includeRepositories) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;
    
    /**
     * Returns a CMRepository, so callers can take the result instead of relying on the argument;
     * the interface does not say whether the two are the same object.
     */
    public CMRepository updateRepository(CMRepository repository) throws ConnectException, MeridianSecurityException, RemoteException, NotBoundException;

    /**
     * Raw List, Map and Collection types here and below leave element types unchecked at compile
     * time, so callers cast what they read.
     */
    public List getNodeListOfRepository(RepositoryInstanceID repoInstId, boolean refresh) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;
    
    public List updateRepositoryNodes(CMRepository repository) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;

    public void startAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException;
    
    public void stopAllRepositories() throws MeridianSecurityException, RemoteException, ConnectException;
    
    public void stopRepository(RepositoryInstanceID repoInstId) throws MeridianSecurityException, RemoteException, ConnectException;
    
    public void startRepository(RepositoryInstanceID repoInstId) throws MeridianSecurityException, RemoteException, ConnectException;    
    
    public void pauseRepository(RepositoryInstanceID repoInstId) throws MeridianSecurityException, RemoteException, ConnectException;    
    
    public Map getNodeDepthsForAllRepositoryRefreshDepth() throws MeridianSecurityException, RemoteException, ConnectException;
    
    public Collection getNodeDepthsForRepositoryRefreshDepth(RepositoryInstanceID repoInstId) throws MeridianSecurityException, RemoteException, ConnectException;
    
    public void pauseNode(NodeID nodeId) throws MeridianSecurityException, RemoteException, ConnectException;    
    
    public void resumeNode(NodeID nodeId) throws MeridianSecurityException, RemoteException, ConnectException;
    
    public Collection getGauges(RepositoryInstanceID repoId) throws MeridianSecurityException, RemoteException, ConnectException;
    
    public Collection getTasks(RepositoryInstanceID repoId) throws MeridianSecurityException, RemoteException, ConnectException;
    
    public Collection saveEditableObjects(Collection editableObjs) throws MeridianSecurityException, RemoteException, ConnectException;
    
    /**
     * The CMBoolean argument is an object rather than a primitive flag, and how it selects paused
     * user promptables is decided by the implementation.
     */
    public List getUserPromptableListForRepository(RepositoryInstanceID repoId, CMBoolean pausedUPs) throws MeridianSecurityException, RemoteException, NotBoundException, ConnectException;

	public void pauseUserPromptable(UserPromptableID userPromptableID) throws MeridianSecurityException, RemoteException, ConnectException;

	public void resumeUserPromptable(UserPromptableID userPromptableID) throws MeridianSecurityException, RemoteException, ConnectException;
	
	/**
	 * These listing methods, with getUserPromptableListForRepository, also declare
	 * NotBoundException, which the pause and resume calls do not.
	 */
	public List getListOfGeneratorNodes( RepositoryInstanceID repoId ) throws MeridianSecurityException, RemoteException, ConnectException, NotBoundException;
	
	public List getListOfUserPromptables( RepositoryInstanceID repoId , CMBoolean pausedUPs) throws MeridianSecurityException, RemoteException, ConnectException,
			NotBoundException;

	public List getListOfGenNodesAndUPromptables( RepositoryInstanceID repoId , CMBoolean pausedUPs) throws MeridianSecurityException, RemoteException, ConnectException,
			NotBoundException;
	
}
