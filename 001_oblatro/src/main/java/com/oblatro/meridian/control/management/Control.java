package com.oblatro.meridian.control.management;

import com.oblatro.meridian.bfmmanagement.ManagementController;
import com.oblatro.meridian.control.ControlModuleAdapter;
import com.oblatro.meridian.control.PromptableStateListener;
import com.oblatro.meridian.control.RepositoryStateListener;
import com.oblatro.meridian.control.management.heartbeat.HeartbeatListener;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.bfi.Management;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.jaas.AllManagerPermission;
import com.oblatro.meridian.management.jaas.ControlModulePermission;
import com.oblatro.meridian.management.jaas.ControlRepositoryPermission;
import com.oblatro.meridian.management.jaas.EditableObjectPermissionHelper;
import com.oblatro.meridian.management.jaas.InsufficientPrivilegeException;
import com.oblatro.meridian.management.jaas.LoginManager;
import com.oblatro.meridian.management.jaas.ManagementPermission;
import com.oblatro.meridian.management.jaas.ManagerPolicy;
import com.oblatro.meridian.management.jaas.NodePermission;
import com.oblatro.meridian.management.jaas.SessionExpiredException;
import com.oblatro.meridian.management.jaas.TaskPermission;
import com.oblatro.meridian.management.manager.DaemonDataModel;
import com.oblatro.meridian.management.manager.DaemonPersistence;
import com.oblatro.meridian.management.manager.db.DBPersistence;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryConfigurationException;
import com.oblatro.meridian.security.MeridianSecurityException;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;

import java.rmi.RemoteException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * This is the singleton object which this repository control exposes to
 * the remote control on the client machine. It runs within this JVM
 *
 */
public class Control implements ControlMBean, ControlRemote,
                PromptableStateListener, RepositoryStateListener
{
    public static final String _revision =
        "$Id: Control.java,v 1.48 2011/06/14 09:52:48 devuser Exp $";
    private static Logger logger = Logger.getLogger(Control.class.getName());
    /**
     * Flag for running without JAAS security
     */
    private boolean runUnsecured = false;
    /**
     * True if the Control has been initialised
     */
    private static boolean initialised = false;
    /**
     * The singleton Control instance
     */
    private static Control me = null;

    /**
     * When true, authorisation and session checks are skipped
     */ 
    private boolean isDevEnvironment = false;

    private ControlModuleAdapter controlModuleAdapter;
    private ManagementController managementController;
    /**
     * This is responsible for logging logins and logouts and checking 
     * whether a particular session key is valid.
     */
    private LoginManager loginManager = LoginManager.getInstance();
    private DaemonPersistence persistence = null;
    private DaemonDataModel dataModel;
    /**
     * Something to pass ControlNotifications to
     */
    private GenericEventMulticaster controlNotificationMulticaster =
                new GenericEventMulticaster();

    /**
     * Creates a Control for the given control module adapter
     * @param cma The controlModuleAdapter
     * @throws NonTransactionalException A Door Exception
     */
    public Control(ControlModuleAdapter cma) throws NonTransactionalException
    {
        loginManager.setCallback(this);
        persistence = DBPersistence.getInstance();
        loginManager.setPersistence((DBPersistence) persistence);
        controlModuleAdapter = cma;
        cma.setRepositoryStateListener(this);
        dataModel = DaemonDataModel.getInstance(persistence,
                        controlModuleAdapter);
    }

    /**
     * Get the singleton control
     * @return The Control
     */
    public static Control getControl()
    {
        return me;
    }

    /**
     * Returns the singleton object or creates it if necessary
     * @param mc The management controller
     * @return The Control instance which is now created
     */
    public static Control getControl(ManagementController mc)
    {
        if (me == null)
        {
            try
            {
                me = new Control(mc);
            }
            catch (NonTransactionalException nte)
            {
                logger.error("Unable to initialise Control", nte);
            }
        }

        return me;
    }

    /**
     * Is this Control currently initialised?
     * @return true if the Singleton has been initialised
     */
    public boolean isInitialised()
    {
        return initialised;
    }

    /**
     * Singleton private constructor
     * @param mc the management controller to be used to invoke control module 
     * actions
     * @throws NonTransactionalException A Door exception 
     */
    private Control(ManagementController mc) throws NonTransactionalException
    {
        try
        {
            loginManager.setCallback(this);

            initialised = true;
            persistence = DBPersistence.getInstance();
            loginManager.setPersistence((DBPersistence) persistence);

            managementController = mc;
            dataModel = DaemonDataModel.getInstance(persistence,
                            managementController);
        }
        catch (Exception e)
        {
            logger.error("Unable to set up management correctly", e);
        }
    }
    
    /**
     * Start the heartbeat of the controlModuleAdapter. 
     */
    protected void startHeartbeat()
    {   
        this.controlModuleAdapter.startHeartbeat();
    }

    /**
     * Stop the heartbeat of the controlModuleAdapter. 
     * This method can / should be invoked prior to shutting down 
     * the ControlModule. 
     */   
    protected void stopHeartbeat()
    {
        this.controlModuleAdapter.stopHeartbeat();
    }

    public void addControlNotificationListener(
                    ControlNotificationListener listener)
    {
        controlNotificationMulticaster.addListener(listener);
    }

    public void removeControlNotificationListener(
                    ControlNotificationListener listener)
    {
        controlNotificationMulticaster.removeListener(listener);
    }

    /**
     * This is an implementation of something specified on the remote interface
     */
    public void addHeartbeatListener(HeartbeatListener listener,
                    SessionKey sessKey)
    {
        logger.debug("addHeartbeatListener(), " + listener);
        controlModuleAdapter.addHeartbeatListener(listener, sessKey);
    }

    /**
     * This is an implementation of something specified on the remote interface
     */
    public void removeHeartbeatListener(HeartbeatListener listener)
    {
        controlModuleAdapter.removeHeartbeatListener(listener);
    }

    /**
     * Get the authenticated subject which relates to the sessionKey 
     * @param sessionKey
     * @return Subject The authenticatedSubject relating to the sessionKey
     * @throws MeridianSecurityException
     */
    private Subject getAuthenticatedSubject(SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        Subject sub = loginManager.getSubject(sessionKey);

        if (sub == null)
        {
            logger.info("The Session Key is not available ");
        }

        return sub;
    }

    /**
     * Checks each editable object in a collection to check that we are authorised
     * to save it
     */
    private void authoriseSavingEditableObjects(Collection eoTransactions,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        ArrayList transactions = new ArrayList();
        Iterator iter = eoTransactions.iterator();
        Subject subject = getAuthenticatedSubject(sessionKey);
        PermissionCollection pCol = ManagerPolicy.getPermissions(subject);

        while (iter.hasNext())
        {
            EditableObjectTransaction trans = (EditableObjectTransaction) iter
                            .next();
            Permission permission = EditableObjectPermissionHelper
                            .getPermission(trans.getBefore());

            if (!pCol.implies(permission))
            {
                throw new InsufficientPrivilegeException(
                                "Unable to save editable objects as user does not have correct "
                                                + "authorisation to save certain objects.");
            }
        }
    }

    /**
     * Authorises a user request unless running in the dev environment.
     * The required permission is not checked itself; the user is authorised
     * via the login manager.
     * @param sessionKey The session key we are checking
     * @param requiredPermission the permission the request requires
     * @throws MeridianSecurityException
     */
    private void authoriseUserRequest(SessionKey sessionKey,
                    ManagementPermission requiredPermission, String request)
                    throws MeridianSecurityException
    {
        if (isDevEnvironment)
        {
            return;
        }

        authoriseUserRequest(sessionKey, request);
    }

    private void authoriseUserRequest(SessionKey sessionKey, String request)
                    throws MeridianSecurityException
    {
        if (isDevEnvironment)
        {
            return;
        }

        Subject subject = getAuthenticatedSubject(sessionKey);
        logger.debug("authoriseUserRequest() - about to get permissions");

        try
        {
            loginManager.authoriseUser(sessionKey.getUsername());
            logger.debug("authoriseUserRequest() - got permissions");
        }
        catch (DataModelException e)
        {
            throw new InsufficientPrivilegeException(
                            "Unable to carry out action (" + request
                                            + ") because user has "
                                            + "insufficient " + "privileges");
        }
    }

    /**
     * Authenticate a user and set up a JAAS Subject which represents this user
     * @param username the username
     * @param password the password
     * @return A session key as the result. This can be subsequently used to lookup this Subject
     * @throws MeridianSecurityException 
     */
    public SessionKey logon(String username, String password)
                    throws MeridianSecurityException
    {
        logger.info("Login attempt - username = " + username);

        SessionKey newSessionKey = null;

        logger.debug("Logon(), about to use login manager");

        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        newSessionKey = loginManager.login(user);

        if (logger.isDebugEnabled())
        {
            logger.debug("Logon(), we have a session key of " + newSessionKey);
        }

        if (logger.isDebugEnabled())
        {
            logger.debug("logon(), about to return session key of "
                            + newSessionKey);
        }

        return newSessionKey;
    }

    public void logoff(SessionKey sessionKey) throws MeridianSecurityException
    {
        loginManager.logout(sessionKey);
    }

    public void refreshRepositories()
    {
        try
        {
            controlModuleAdapter.refreshRepositories();
        }
        catch (CommunicationException e)
        {
            logger.error("Unable to refresh repositories", e);
        }
        catch (RepositoryConfigurationException e)
        {
            logger.error("Unable to refresh repositories", e);
        }
        catch (DataModelException e)
        {
            logger.error("Unable to refresh repositories", e);
        }
    }

    public void refreshAllRepositories(SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new AllManagerPermission(
                        "AllActions"), "Refresh Repositories");
        keepAlive(sessionKey);
        refreshRepositories();
    }

    public void startAllRepositories(SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new AllManagerPermission(
                        "AllActions"), "Start Repositories");
        keepAlive(sessionKey);
    }

    /**
     * Saves a bunch of objects to the database. These can be objects which are 
     * new, have been deleted or were existing objects and have now been changed.
     * @param eoTransactions The collection of EOTransactions which give two 
     * versions of each object to be saved.
     * @param sessionKey The sessionKey of auth-ed user making the change
     * @returns The completed transactions
     * @throws MeridianSecurityException
     */
    public Collection saveEditableObjects(Collection eoTransactions,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        // We need to reauthorise at this point - just in case someone has 
        // deleted the user from the database since the time when they
        // logged in.
        try
        {
            authoriseSavingEditableObjects(eoTransactions, sessionKey);
            keepAlive(sessionKey);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            Collection delete = new ArrayList();
            Collection update = new ArrayList();
            Collection add = new ArrayList();
            Iterator iter = eoTransactions.iterator();
            EditableObjectTransaction eoTrans;

            while (iter.hasNext())
            {
                eoTrans = (EditableObjectTransaction) iter.next();

                switch (eoTrans.getBefore().getClientEditStatus())
                {
                case 1: // changed

                    update.add(eoTrans);

                    break;

                case 2: // added
                    add.add(eoTrans);

                    break;

                case 3: // deleted
                    delete.add(eoTrans);

                    break;

                default:
                    throw new DataModelException(
                                    "Transaction's client edit status isn't ADDED"
                                                    + ", CHANGED or DELETED");
                }
            }

            if (!add.isEmpty())
            {
                dataModel.saveEditableObjects(add, sessionKey.getUsername());
            }

            if (!update.isEmpty())
            {
                dataModel.saveEditableObjects(update, sessionKey.getUsername());
            }

            if (!delete.isEmpty())
            {
                dataModel.deleteEditableObjects(delete, sessionKey
                                .getUsername());
            }

            Collection completedTransactions = new ArrayList();
            completedTransactions.addAll(add);
            completedTransactions.addAll(update);
            completedTransactions.addAll(delete);

            return completedTransactions;
        }
        catch (DataModelException de)
        {
            logger.error("DataModelException caught in Control.saveEditableObjects()", de);
            return null;
        }
    }

    /**
     * Request to pause a node. Authorises the request and keeps the
     * session alive.
     * @param id The nodeid of the node we are trying to pause
     * @param sessionKey The sessionKey of the user making this request
     * @throws MeridianSecurityException 
     */
    public void pauseNode(NodeID id, SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new NodePermission(id
                        .getRepositoryInstanceID(), "ControlNodes"), "pause node");

        keepAlive(sessionKey);
        logger.debug("Control.pauseNode()");
        Management.getInstance().getManagementFacade().suspendNode(id.getFullyQualifiedNodeName());
    }

    /**
     * Request to resume a node. Authorises the request and keeps the
     * session alive.
     * @param id nodeid of the node to resume
     * @param sessionKey The sessionKey of the user making this request
     * @throws MeridianSecurityException
     */
    public void resumeNode(NodeID id, SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new NodePermission(id
                        .getRepositoryInstanceID(), "ControlNodes"),
                        "resume node");

        logger.debug("Control.resumeNode() nodeid = " + id);
        keepAlive(sessionKey);
        Management.getInstance().getManagementFacade().resumeNode(id.getFullyQualifiedNodeName());
    }

    /**
     * Request to stop all repositories. Authorises the request and keeps
     * the session alive.
     * @param sessionKey The sessionKey of the user making this request
     * @throws MeridianSecurityException 
     */
    public void stopAllRepositories(SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new AllManagerPermission(
                        "AllActions"), "Start Repositories");
        keepAlive(sessionKey);
    }

    /**
     * Request to start a repository. Authorises the request and keeps
     * the session alive.
     * @param repID repository to start
     * @param sessionKey The sessionKey of the user making this request
     * @param refresh Do we need to refresh nodes?
     * @throws MeridianSecurityException
     */
    public void startRepository(RepositoryInstanceID repID,
                    SessionKey sessionKey, boolean refresh)
                    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey,
                        new ControlRepositoryPermission(repID, "StartRepository"),
                        "Start repository");
        keepAlive(sessionKey);
    }

    public void stopRepository(RepositoryInstanceID repID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey,
                        new ControlRepositoryPermission(repID, "StartRepository"),
                        "Stop repository");
        keepAlive(sessionKey);
    }
    
    public void stopAndRemoveRepository(RepositoryInstanceID repID,
                    SessionKey session) throws MeridianSecurityException
    {
        authoriseUserRequest(session,
                        new ControlRepositoryPermission(repID, "StartRepository"),
                        "Stop repository");
        keepAlive(session);
        try
        {
            controlModuleAdapter.stopAndRemoveRepository(repID);
        }
        catch (NonTransactionalException e)
        {
            logger.error("Unable to stop and remove repository " + repID.getRepositoryInstanceName(), e);
        }
    }

    /**
     * Request to pause a repository. Authorises the request and keeps
     * the session alive.
     * @param repID repository to pause
     * @param sessionKey The sessionKey of the user making this request
     * @throws MeridianSecurityException 
     */
    public void pauseRepository(RepositoryInstanceID repID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        logger.debug("pauseRepository() " + repID);
        logger.debug("pauseRepository(), about to authorise request");
        authoriseUserRequest(sessionKey,
                        new ControlRepositoryPermission(repID, "StopRepository"),
                        "Stop repository");
        keepAlive(sessionKey);
        logger.debug("pauseRepository(), authorised request, about to stop");
        Management.getInstance().getManagementFacade().suspendRepository(repID);
    }

    public Collection getAllRepositoriesStates(SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(sessionKey);
        keepAlive(sessionKey);
        logger.info("getAllRepositoriesStates(), about to get states");

        return Management.getInstance().getManagementFacade().getAllRepositoriesStates();
    }
    /**
     * An implementation of something on the remote interface
     */
    public Collection getNodeInfosForRepository(RepositoryInstanceID repID, SessionKey sessionKey) throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(sessionKey);
        keepAlive(sessionKey);

        return Management.getInstance().getManagementFacade().getNodeInfosForRepository(repID);
    }

    /**
     * An implementation of something on the remote interface
     */
    public Collection getRepositoryInstanceIDs(SessionKey sessionKey) throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(sessionKey);
        keepAlive(sessionKey);
        return controlModuleAdapter.getRepositoryInstanceIDs();
    }

    /**
     * An implementation of something on the remote interface
     */
    public NodeInfo getNodeInfo(NodeID nodeID, SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(sessionKey);
        keepAlive(sessionKey);

        return Management.getInstance().getManagementFacade().getNodeInfo(nodeID);
    }

    /**
     * Change the password of this user
     * @param oldPassword Current password
     * @param newPassword The new password
     * @param key Sessionkey of the user making this request
     * @throws MeridianSecurityException
     */
    public void changePassword(String oldPassword, String newPassword,
                    SessionKey key) throws MeridianSecurityException
    {
        try
        {
            loginManager.checkLogin(key);
        }
        catch (SessionExpiredException e)
        {
            throw new MeridianSecurityException(e);
        }

        Subject subject = loginManager.getSubject(key);

        // Just to check..
        if (subject != null)
        {
            try
            {
                dataModel.changePassword(subject, oldPassword, newPassword);
            }
            catch (DataModelException de)
            {
                logger.error("DataModelException caught in Control.changePassword()", de);
            }
        }
    }

    public Collection getGauges(RepositoryInstanceID repository,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        ArrayList col = new ArrayList();
        return col;
    }

    public Collection getTasks(RepositoryInstanceID repID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new TaskPermission(repID,
                        "ViewTasks"), "get tasks");
        keepAlive(sessionKey);

        try
        {
            return dataModel.getTasks(repID);
        }
        catch (DataModelException de)
        {
            logger.error("DataModelException caught in Control.getTasks()", de);
            return null;
        }
    }

    public Collection getPrincipals(SessionKey session)
                    throws MeridianSecurityException
    {
        Object[] params = new Object[1];
        String[] signature = new String[1];
        params[0] = session;
        signature[0] = "com.oblatro.meridian.management.SessionKey";

        Collection colPrincipals = new ArrayList();
        Subject sub = loginManager.getSubject(session);
        
        if (logger.isDebugEnabled())
        {
            logger.debug("getPrincipals(), subject is " + sub);
        }

        colPrincipals = controlModuleAdapter.getPrincipals(sub);
        keepAlive(session);

        return colPrincipals;
    }


    public boolean connected() throws MeridianSecurityException
    {
        return true;
    }

    public boolean connected(SessionKey session)
    {
        boolean retVal = false;

        try
        {
            // No point doing anything with the sessionkey - we just want
            // to see if keepAlive() works.
            keepAlive(session);
            retVal = true;
        }
        catch (SessionExpiredException e)
        {
        }

        return retVal;
    }

    /**
     * Wraps the PromptableInfo in an EventObject ControlNotificationEvent,
     * raises a node-in-error alert if the node is in error state, and
     * passes the event to all the ControlNotificationListeners
     * @see com.oblatro.meridian.control.PromptableStateListener#promptableStateChanged(com.oblatro.meridian.management.PromptableInfo)
     */
    public void promptableStateChanged(PromptableInfo info)
    {
        ControlNotificationEvent notify = new ControlNotificationEvent(
                        "NodeInformation", this);
        notify.setUserData(info);

        info.setAlerts(controlModuleAdapter.getAlerts(info.getID()));
        logger.info("info id = " + info.getID());
        logger.info("promptableStateChanged(). NodeInfo - name = "
                        + info.getID().getName() + " state = "
                        + info.getStateName());

        // state 6 is the error state
        if (info.getState() == 6)
        {
            controlModuleAdapter.addNodeInErrorAlert(info);
        }

        final Collection deadListeners = new ArrayList();

        controlNotificationMulticaster.fireEvent(notify, new ListenerAdapter()
        {
            public void fireEvent(EventObject event, EventListener listener)
            {
                try
                {
                    ((ControlNotificationListener) listener).
                                    handleNotification((ControlNotificationEvent) event);
                }
                catch (RemoteException re)
                {
                    deadListeners.add(listener);
                }
            }
        });

        logger.debug(
                        "promptableStateChanged() about to remove listeners");

        Iterator iter = deadListeners.iterator();

        while (iter.hasNext())
        {
            EventListener listener = (EventListener) iter.next();
            controlNotificationMulticaster.removeListener(listener);
        }

        logger.debug("promptableStateChanged() end");
    }

    /**
     * This is after the repository has been refreshed. We don't know what's
     * changed, just that something has changed.
     * @see com.oblatro.meridian.control.RepositoryStateListener#repositoryStateChanged(com.oblatro.meridian.management.RepositoryInstanceInfo)
     */
    public void repositoryStateChanged(RepositoryInstanceInfo info)
    {
        ControlNotificationEvent notify = new ControlNotificationEvent(
                        "RepositoryInformation", this);
        notify.setUserData(info);

        final Collection deadListeners = new ArrayList();

        controlNotificationMulticaster.fireEvent(notify, new ListenerAdapter()
        {
            public void fireEvent(EventObject event, EventListener listener)
            {
                try
                {
                    ((ControlNotificationListener) listener).
                                    handleNotification((ControlNotificationEvent) event);
                }
                catch (RemoteException re)
                {
                    deadListeners.add(listener);
                }
            }
        });

        Iterator iter = deadListeners.iterator();

        while (iter.hasNext())
        {
            EventListener listener = (EventListener) iter.next();
            controlNotificationMulticaster.removeListener(listener);
        }
    }

    public String verify(String in)
    {
        return in + " verified";
    }

    // All the public methods in this class should include a sessionKey
    // and should include a call to this method. If the session has expired
    // then an exception will be thrown and the client we will be able to show
    // the login prompt. The check is skipped in the dev environment.
    public void keepAlive(SessionKey sessionKey)
                    throws SessionExpiredException
    {
        if (!isDevEnvironment)
        {
            loginManager.checkLogin(sessionKey);
        }
    }

    /**
     * An implementation of something on the remote interface
     */
    public Collection getNodeDepthsForRepository(RepositoryInstanceID repID, SessionKey key)
    throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(key);
        keepAlive(key);

        logger.info("getAllRepositoriesStates(), about to get states");

        logger.info("getNodeDepthsForRepository(), repID = "
                        + repID.toString());

        Collection col = controlModuleAdapter.getNodeDepthsForRepository(repID);

        logger.info("getNodeDepthsForRepository(), col = " + col);
        return col;
    }

    /**
     * An implementation of something on the remote interface
     */
    public Collection getNodeDepthsForRepositoryForcedRefreshOfDepths(
                    RepositoryInstanceID id, SessionKey key)
                    throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(key);
        keepAlive(key);

        Collection col = null;
        logger.info("getNodeDepthsForRepositoryForcedRefreshOfDepths(), col = " +
                        col);
        return col;
    }

    /**
     * An implementation of something on the remote interface
     */
    public Collection getNodeDepthsForAllRepositories(SessionKey key)
                    throws MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(key);
        keepAlive(key);

        Collection col =
                        controlModuleAdapter.getNodeDepthsForAllRepositories();

        return col;
    }

    public void shutdown(SessionKey key) throws MeridianSecurityException
    {
        logger.info("shutdown()");
        authoriseUserRequest(key, new ControlModulePermission(),
                "Stop ControlModule");

        logger.debug("shutdown(), about to stop heartbeat");

        // Stop the heartbeat before the ControlModuleAdapter is shut down
        this.stopHeartbeat();
        
        logger.info("shutdown(), authorised user");

        controlModuleAdapter.shutdown();
        logger.info("shutdown(), finished");

        // Exit the JVM shortly after returning to the caller
        Thread terminatorThread = new Thread (new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ie)
                {
                    // just incase we get woken up..
                }
                System.exit(0);
        
            }
            
        });
        terminatorThread.start();
    }

    public void unpauseRunningRepository(RepositoryInstanceID repID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey,
                        new ControlRepositoryPermission(repID, "StartRepository"),
                        "Start repository");

        keepAlive(sessionKey);
        Management.getInstance().getManagementFacade().startRepository(repID);

        try
        {
            controlModuleAdapter.unpauseRunningRepository(repID);
        }
        catch (UsageException e)
        {
            logger.error("Error resuming repository", e);
        }
    }
    
    /**
     * Force-removing the listener from the ControlModuleAdapter 
     * if it failed to disconnect with the session key in time. 
     * @param key the session key for which the listeners should
     *        be removed. 
     */
    public void removeHeartbeatListenerBySessionKey(SessionKey key)
    {
        controlModuleAdapter.removeHeartbeatListenerBySessionKey(key);
    }
    
    /**
     * Can be called if an error occured during a node execution;
     * passes the error on to the ControlModuleAdapter.
     * @param id nodeid of the node in error
     * @param sessionKey The sessionKey of the user making this request
     * @throws MeridianSecurityException
     */
    public void errorOccurred(NodeID id, SessionKey sessionKey)
    throws MeridianSecurityException
    {
        authoriseUserRequest(sessionKey, new NodePermission(id
                        .getRepositoryInstanceID(), "ControlNodes"), "pause node");

        keepAlive(sessionKey);
        logger.debug("Control.pauseNode()");
        controlModuleAdapter.errorOccurred(id);
    }

    /**
     * Try to get a connection from the database pool - returns true if it succeeds
     */
    public boolean canConnectToPool() throws MeridianSecurityException
    {
        boolean retVal = false;
        Connection conn = null;

        try
        {
            conn = persistence.getConnectionFromPool(false);

            if (conn != null)
            {
                retVal = true;
            }
        }
        catch (DataModelException de)
        {
            logger.error("Error in connecting..", de);
        }
        finally
        {
            logger.debug("Finally, closing Connection..");

            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (SQLException sqle)
                {
                    logger.error("SQL Exception closing connection", sqle);
                }
            }
        }

        return retVal;
    }
    
    /**
     * Return an empty list
     */
    public Collection getListOfUserPromptableNames(RepositoryInstanceID repID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        Collection col = new ArrayList();
        return col;
    }

    public Collection getUserPromptableInfosForRepository(
                    RepositoryInstanceID repID, SessionKey sessionKey)
                    throws MeridianSecurityException
    {
        logger.debug("Control.getUserPromptableInfosForRepository()");
        Subject sub = getAuthenticatedSubject(sessionKey);
        keepAlive(sessionKey);

        return Management.getInstance().getManagementFacade().getUserPromptableInfosForRepository(repID);
    }
    
    /**
     * Request to pause a user promptable. Authorises the request and keeps
     * the session alive.
     */
    public void pauseUserPromptable(UserPromptableID promptableID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        logger.debug("Control.pauseUserPromptable()");
        authoriseUserRequest(sessionKey, (ManagementPermission) null,
                        "pause userpromptable");

        keepAlive(sessionKey);
    }
    
    /**
     * Resume a user promptable via the ControlModuleAdapter
     */
    public void resumeUserPromptable(UserPromptableID promptableID,
                    SessionKey sessionKey) throws MeridianSecurityException
    {
        logger.debug("Control.resumeUserPromptable() promptableID = "
                        + promptableID);
        authoriseUserRequest(sessionKey, (ManagementPermission) null,
                        "resume userpromptable");

        keepAlive(sessionKey);
        controlModuleAdapter.resumeUserPromptable(promptableID);
    }
    public UserPromptableInfo getUserPromptableInfo(UserPromptableID userPromptableID, SessionKey session) throws RemoteException, MeridianSecurityException
    {
        Subject sub = getAuthenticatedSubject(session);
        keepAlive(session);

        UserPromptableInfo info = managementController.getUserPromptableInfo(userPromptableID);
        return info;
    }
}
