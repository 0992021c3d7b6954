package com.oblatro.meridian.control;

import com.oblatro.meridian.control.configuration.RepositoryConfiguration;
import com.oblatro.meridian.control.management.Control;
import com.oblatro.meridian.control.management.ControlAgent;
import com.oblatro.meridian.control.management.GaugeNotificationEvent;
import com.oblatro.meridian.control.management.GaugeNotificationListener;
import com.oblatro.meridian.control.management.heartbeat.HeartbeatBroadcaster;
import com.oblatro.meridian.control.management.heartbeat.HeartbeatListener;
import com.oblatro.meridian.deployment.configuration.InvalidConfigurationException;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.management.AlertInfo;
import com.oblatro.meridian.management.EditableObjectTransaction;
import com.oblatro.meridian.management.GaugeAlert;
import com.oblatro.meridian.management.GaugeInfo;
import com.oblatro.meridian.management.NodeAlert;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableID;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.RepositoryInstanceID;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerID;
import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.management.Task;
import com.oblatro.meridian.management.TaskAlert;
import com.oblatro.meridian.management.UserPromptableID;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.management.datamodel.DataModelException;
import com.oblatro.meridian.management.event.GaugeEditedEvent;
import com.oblatro.meridian.management.event.GaugeEditedListener;
import com.oblatro.meridian.management.event.ManagementEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedEvent;
import com.oblatro.meridian.management.event.RepositoryInstanceEditedListener;
import com.oblatro.meridian.management.event.TaskEditedEvent;
import com.oblatro.meridian.management.event.TaskEditedListener;
import com.oblatro.meridian.management.manager.DaemonDataModel;
import com.oblatro.meridian.management.manager.DaemonPersistence;
import com.oblatro.meridian.management.manager.Scheduler;
import com.oblatro.meridian.management.manager.SchedulingException;
import com.oblatro.meridian.management.manager.TaskRunner;
import com.oblatro.meridian.management.manager.db.DBPersistence;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryConfigurationException;
import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.security.SecurityAuthorisation;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.util.io.HostName;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationListener;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.resource.spi.work.WorkException;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;
import javax.transaction.xa.XAResource;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * Control Module - Resource Adapter class Responsible for the state of the Control Modules nodes and
 * repositories
 * 
 */
public class ControlModuleAdapter implements ResourceAdapter, TaskRunner, GaugeEditedListener,
        GaugeNotificationListener, TaskEditedListener, RepositoryInstanceEditedListener {
    public static final String _revision = "$Id: ControlModuleAdapter.java,v 1.54 2011/09/07 12:02:03 devuser Exp $";
    private static Logger logger = Logger.getLogger(ControlModuleAdapter.class.getName());

    private RepositoryStateListener repListener = null;
    /**
     * Alert lists are keyed by NodeID. Each value is an ArrayList of AlertInfo with no duplicates
     * by equals().
     */
    private Map nodeAlerts = Collections.synchronizedMap(new HashMap()); // key is NodeID, value is list of AlertInfo
    /**
     * The values are ArrayLists of TaskAlert, whose NodeID carries the user promptable name.
     */
    private Map userPromptableAlerts = Collections.synchronizedMap(new HashMap()); // key is UserPromptableID
    private HeartbeatBroadcaster heartbeat = null;
    /**
     * Keys are RepositoryInstanceIDs built with serverID. Values are RepositoryControllers. This
     * is a plain HashMap with no synchronization.
     */
    private HashMap repositories;
    private ServerID serverID;
    private List nodeDepthReps = new ArrayList();

    private BootstrapContext bsCntx = null;
    private Control control = null;
    protected ControlAgent controlAgent = null;
    private DaemonPersistence persistence = null;

    private DaemonDataModel model = null;
    private Scheduler scheduler = null;

    private DepthChecker depthChecker = null;
    private String host = null;
    private String server = null;
    private boolean inError = false;
    protected String mode;
    private int heartbeatInterval = 5000;
    
    // profile name of the application this CTRL Module supports
    protected String profileName = null;
    
    
    // cached lists of the Generator nodes and the
    // UserPromptables (Services) of each repository
    private Map generatorNodeListMap = Collections.synchronizedMap(new HashMap());
    /**
     * Both caches map a repository name to a list of names. They are filled once at start.
     */
    private Map serviceListMap = Collections.synchronizedMap(new HashMap());

    /**
     * Constructor that reads the configuration information, logs in as the control module user if security is
     * enabled and records the host name.
     */
    public ControlModuleAdapter(int port, String mode, String profile) throws NonTransactionalException {
        // The crypto provider is registered before anything that may need it, including the login
        // below.
        Crypto.registerProvider();
        repositories = new HashMap();
        
        String component = ComponentDesignator.getComponent();
        MDC.put("component", component);
        
        // A null profile keeps the existing profileName. The bootstrap's static copy is changed
        // only when a profile is given.
        if (profile != null)
        {
        	this.profileName = profile;
        	ControlModuleBootStrap.profileName = profile;
        }
        
     	MDC.put("profile", profileName);
        
        MeridianInstallationProperties appProps = null;
        String PROPERTIES_FILE = "application.properties";
        logger.debug("ControlModuleAdapter()");
        String controlModuleUsername = null;
        String controlModulePassword = null;
        boolean securityEnabled;
        // Get the meridian.controlModuleUser property
        try {
            // The properties are loaded for the profile. Failing to read them makes construction
            // fail, and so does a failed login.
            appProps = MeridianInstallationProperties.getInstance(PROPERTIES_FILE, profileName);
            controlModuleUsername = appProps.getProperty("meridian.controlModuleUser");
            controlModulePassword = appProps.getProperty("meridian.controlModulePassword");
            securityEnabled = false;
          
          }
          catch (PropertiesException pe)
          {
              throw (new InvalidConfigurationException("Unable to start bootstrap", pe));
          }
          try{
              if (appProps != null && appProps.getProperty("meridian.security.enabled") != null){
                  // Boolean parsing treats any value other than "true", ignoring case, as false.
                  securityEnabled = new Boolean(appProps.getProperty("meridian.security.enabled"));
              }
              else{
                  securityEnabled = false; // default value set
              }
              if (securityEnabled)
              {
                  // login to the container as the control module user.
                  // the password is taken from the property file.
                  logger.debug("about to login for control module user: " + controlModuleUsername + 
                          "  jaas Context : " + appProps.getProperty("auth.realm.jaas.context") + 
                          ", realm name : " + appProps.getProperty("auth.realm.name"));
                  
                  // The Subject is stored statically, so shutdownLegacyThreadsForRepository can
                  // run under it later. It stays null when security is off.
                  ControlModuleBootStrap.controlModuleSubject = SecurityAuthorisation.login(controlModuleUsername, 
                          controlModulePassword, appProps.getProperty("auth.realm.jaas.context"), appProps.getProperty("auth.realm.name"));
             }
         }
       catch (LoginException e)
       {
           throw (new InvalidConfigurationException("Control Module Unable to login to the container.", e));
       }
     
        
        // The host is recorded here because start() uses it to look up this node's startup mode.
        HostName hostName = HostName.getInstance();
        host = hostName.getHostNameString();
    }

    /**
     * Add a listener to receive heartbeat events.
     * 
     * @param HeartbeatListener
     *            listener
     * @param sessKey
     */
    public void addHeartbeatListener(HeartbeatListener listener, SessionKey sessKey) {
        // Listeners added before startHeartbeat are ignored, because no broadcaster exists yet.
        if ((heartbeat != null) && (listener != null)) {
            heartbeat.addHeartbeatListener(listener, sessKey);
        }
    }

    /**
     * Remove ALL listeners by sessionKey This will be used as the same session can be created for different people
     * using different machines/clients - a session is only unique to a user and console on a particular machine
     * 
     * @param sessKey
     */
    public void removeHeartbeatListenerBySessionKey(SessionKey sessKey) {
        if ((heartbeat != null) && (sessKey != null)) {
            logger.debug("removeHeartbeatListenerBySessionkey()");
            heartbeat.removeHeartbeatListenerBySessionKey(sessKey);
        }
    }

    /**
     * Remove a listener so there is no memory leak.
     * 
     * @param HeartbeatListener
     *            listener
     */
    public void removeHeartbeatListener(HeartbeatListener listener) {
        // This needs a started heartbeat. heartbeat is null until startHeartbeat runs.
        heartbeat.removeHeartbeatListener(listener);
    }

    /**
     * Start thread that will send out heartbeat events at a regular interval Must be used by the client to start
     * reconnection
     * 
     */
    public void startHeartbeat() {
        try {
            // Each call creates a new broadcaster with the current interval. Interval changes take
            // effect only on the next start.
            heartbeat = new HeartbeatBroadcaster(heartbeatInterval);
            getBootstrapContext().getWorkManager().startWork(heartbeat);
        } catch (WorkException e) {
            // A failure to schedule the work is logged only. heartbeat still refers to the
            // broadcaster that was created.
            logger.error("Unable to start work ControlModuleAdapter", e);
        }
    }

    /**
     * Allow console to set hearbeat interval
     * 
     * @param i
     *            interval (in milliseconds) of hearbeat broadcasts. This will need to be set depending on the
     *            bandwidth of the system and the needs of the client or console.
     */
    public void setHeartbeatInterval(int i) {
        // The value is in milliseconds and defaults to 5000. It is read only when startHeartbeat
        // creates the broadcaster.
        heartbeatInterval = i;
    }

    /**
     * Stop this thread when we want heartbeat broadcasts to stop
     * 
     */
    public void stopHeartbeat() {
        logger.debug("stopHeartbeat()");
        heartbeat.release();
    }

    /**
     * Listener to send notifications when repository's state changes
     * 
     * @param RepositoryStateListener
     *            repListener
     */
    public void setRepositoryStateListener(RepositoryStateListener repListener) {
        this.repListener = repListener;
    }

    /**
     * Returns a List of the RepositoryControllers
     * 
     * @return List
     */
    public List getRepositoryNames() {
        // This returns a copy of the controllers, not their names, so callers can iterate while
        // the map changes.
        return new ArrayList(repositories.values());
    }

    /**
     * Stops the repositories from running all nodes and processors
     * 
     */
    public void stopAllRepositories() {
        // The scheduler is stopped first, so no task runs against a repository while it is being
        // stopped.
        logger.debug("stopAllRepositories(*), about to stop scheduler " + scheduler);
        scheduler.stop();
        logger.debug("stopAllRepositories()");

        Iterator iterator = repositories.values().iterator();
        while (iterator.hasNext()) {
            RepositoryController repControl = (RepositoryController) iterator.next();
            logger.info("Stopping repository '" + repControl.getRepositoryName() + "'...");
            repControl.stop();
            logger.info("Stopping depth checking for repository '" + repControl.getRepositoryName() + "'...");

            // Depth checking is stopped per repository after the controller stops, and listeners
            // are told of the new state.
            depthChecker.stopCheckingForRepository(repControl.getRepositoryName());
            if (repListener != null) {
                repListener.repositoryStateChanged(repControl.getInfo());
            }
        }
        logger.debug("stopAllRepositories(), end");
    }

    /**
     * Starts the repositories to get all nodes and processors running
     * 
     */
    public void startAllRepositories() throws InvalidConfigurationException {
        // anyInvalid is passed to each following start call, so repositories after the first
        // failure start knowing an earlier one failed.
        Iterator iterator = repositories.values().iterator();
        boolean anyInvalid = false;
        while (iterator.hasNext()) {
            try {
                ((RepositoryController) iterator.next()).start(bsCntx, anyInvalid);
            } catch (InvalidConfigurationException ice) {
                // flag there was some invalid connectors
                anyInvalid = true;
            }
        }
        // This is thrown only after every repository has been attempted.
        if (anyInvalid) {
            throw new InvalidConfigurationException("One or more connector was invalid");
        }
    }

    /**
     * Setups up local Control to communicate with remote clients
     * 
     * @param Control
     *            control
     */
    public void setMyControl(Control control) {
        this.control = control;
    }

    /**
     * This method provides you with a way to 'refresh' the repoistory after changes to the application.properties file.
     * It does exactly the same as the refreshRepositories method apart from it will provide a repositoryController for
     * just one repository.
     * 
     * @param repID
     * @throws RepositoryConfigurationException
     */
    public void refreshOneRepository(RepositoryInstanceID repID) throws CommunicationException,
            RepositoryConfigurationException, DataModelException {

        RepositoryController repCtrl;
        List repList = null;

        logger.debug("refreshOneRepository(), " + repID.toString());

        repList = RepositoryConfiguration.getInstance().getRepositoryNames();

        Iterator iter = repList.iterator();
        boolean matchFound = false;
        while (iter.hasNext()) {
            String repName = (String) iter.next();

            // A repository is accepted only if its name is in the configured list. Otherwise the
            // error below reports it as absent from JNDI.
            if (repName.equals(repID.getRepositoryInstanceName())) {
                matchFound = true;

                logger.debug("refreshOneRepository(), found match");

                break;
            }
        }

        if (matchFound) {
            Map nodeStates = model.getNodeStatesForRepository(repID);
            Map userPromptableStates = model.getUserPromptableStatesForRepository(repID);
            // A new controller replaces any existing one for this id through put. The model is
            // told to reconnect and rebuild its view of the repository.
            repCtrl = new RepositoryController(repID, nodeStates, userPromptableStates, mode);

            // The model and the control are both registered before init, so the earliest state
            // changes reach them.
            repCtrl.addNodeStateListener(model);
            repCtrl.addNodeStateListener(control);

            // add repCtrl to a collection of repositories
            repCtrl.init();
            logger.debug("refreshOneRepository(), about to add repository '" + repID.getRepositoryInstanceName()
                    + "' to collection " + repositories);
            repositories.put(repID, repCtrl);
            model.connectedToRepository(repID);
            model.repopulateRepositoryRepresentation(repID);

        } else {
            throw new RepositoryConfigurationException("The repository " + repID.getRepositoryInstanceName()
                    + " that you are trying to " + "start does not appear to be in the JNDI namespace");
        }
    }

    /**
     * Refreshes the repositories: for every configured repository name a RepositoryController is created, initialised
     * and put into the repositories Map, which plays a key role in the start/stop of nodes/processors.
     * 
     * @throws RepositoryConfigurationException
     */
    public void refreshRepositories() throws CommunicationException, RepositoryConfigurationException, DataModelException {
        List repList = null;

        repList = RepositoryConfiguration.getInstance().getRepositoryNames();

        Iterator iterator = repList.iterator();

        logger.debug("refreshRepositories()");
        while (iterator.hasNext()) {
            String repName = (String) iterator.next();

            // Every id is built with serverID. Lookups by RepositoryInstanceID elsewhere must use
            // the same server to match.
            RepositoryInstanceID repID = RepositoryInstanceID.getInstance(serverID, repName);
            Map nodeStates = model.getNodeStatesForRepository(repID);
            Map userPromptableStates = model.getUserPromptableStatesForRepository(repID);

            RepositoryController repCtrl = new RepositoryController(repID, nodeStates, userPromptableStates, mode);

            repCtrl.addNodeStateListener(model);
            repCtrl.addNodeStateListener(control);
            // add repCtrl to a collection of repositories
            repCtrl.init();
            logger.debug("refreshRepositories(), about to add repository '" + repID.getRepositoryInstanceName()
                    + "' to collection " + repositories);
            repositories.put(repID, repCtrl);

            model.connectedToRepository(repID);

            model.repopulateRepositoryRepresentation(repID);
        }
    }

    /**
     * This returns null, not an empty collection, when the repository is unknown.
     */
    public Collection getNodeInfosForRepository(RepositoryInstanceID repID) {
        RepositoryController currentRepository = (RepositoryController) repositories.get(repID);
        if (currentRepository != null) {
            return currentRepository.getNodeInfos();
        } else {
            // can't find it - no exception is thrown here
            return null;
        }
    }

    /**
     * Used with repositories Map, to determine the controller for that repository
     * 
     * @param RepositoryInstanceID
     *            id
     * @return RepositoryController
     */
    public RepositoryController getRepositoryController(RepositoryInstanceID id) {
        return (RepositoryController) repositories.get(id);
    }

    /**
     * This is called by the container at startup. The BootstrapContext allows the work manager to be obtained, which is
     * used for the starting of threads. Nodes gives control to the control module to talk to its local nodes and
     * processors
     * 
     * @param BootstrapContext
     *            bsCntx
     * @throws ResourceAdapterInternalException
     */
    public void start(BootstrapContext bsc) throws ResourceAdapterInternalException {

        // The context is stored first, because startAllRepositories and startHeartbeat use it
        // through bsCntx and getBootstrapContext.
        bsCntx = bsc;
        try {
            // add EditedListeners to be called back from
            persistence = DBPersistence.getInstance();

            // The model needs persistence, and the scheduler needs the model. The listener
            // registration after it makes this adapter react to gauge, task and repository edits.
            model = DaemonDataModel.getInstance(persistence, this);

            // Make a note whether the node is 'active' or 'passive'
            mode = persistence.getNodeStartupMode(host, server);

            model.addTaskEditedListener(this);
            model.addGaugeEditedListener(this);
            model.addRepositoryEditedListener(this);
            scheduler = new Scheduler(this, model);
           
            try {
            	// setControlAgent also sets control, which must be set before refreshRepositories
            	// registers it as a node state listener.
            	controlAgent = new ControlAgent(this, profileName);
                setControlAgent(controlAgent);

            } catch (MalformedObjectNameException e) {
                // All four JMX registration failures become InvalidConfigurationException,
                // reported below as a datasource/configuration problem.
                throw (new InvalidConfigurationException("Unable to start bootstrap", e));
            } catch (InstanceAlreadyExistsException e) {
                throw (new InvalidConfigurationException("Unable to start bootstrap", e));
            } catch (MBeanRegistrationException e) {
                throw (new InvalidConfigurationException("Unable to start bootstrap", e));
            } catch (NotCompliantMBeanException e) {
                throw (new InvalidConfigurationException("Unable to start bootstrap", e));
            }

            depthChecker = new DepthChecker();

            // sets up connectors on the nodes and processors
            refreshRepositories();

            // starts all the nodes and processors
            startAllRepositories();

            if (logger.isDebugEnabled()) {
                logger.debug("start(), about to run initializeNodeAndServiceList()");
            }
            
            // The name caches must be built after the repositories are started, because they are
            // read from each controller's node infos.
            initializeNodeAndServiceList();

            if (logger.isDebugEnabled()) {
                logger.debug("start(), finished running initializeNodeAndServiceList()");
            }
            
            Map nodeDepthReps = getNodeDepthReps();
            controlAgent.registerNodeDepths(nodeDepthReps);
            // setup any gauges
            setupGauges();
            // The scheduler starts only after gauges are set up and the caches are filled, because
            // runTask and taskIsOverdue depend on them.
            bsCntx.getWorkManager().startWork(scheduler);
            initialiseStateOfNodesForDepthChecker();
        } catch (WorkException e1) {
            logger.error("Unable to start work ControlModuleAdapter", e1);
            throw new ResourceAdapterInternalException("Unable to start work ControlModuleAdapter");
        } catch (NoJNDIFoundException e) {
            logger.error("Unable to connect to Meridian. The app server may not be running as the JNDI context is unavailable",e);
            throw new ResourceAdapterInternalException("Unable to connect to Meridian. The app server may not be running as the JNDI context is unavailable");
        } catch (InvalidConfigurationException ice) {
            logger.error(
                    "Unable to start work ControlModuleAdapter - some of the datasources may not be configured correctly. Please see meridian logs for details",
                    ice);
            throw new ResourceAdapterInternalException(
                    "Unable to start ControlModuleAdapter - some of the datasources may not be configured correctly. Please see meridian logs for details");
        }

        catch (MeridianException e) {
            logger.error("Unable to start work ControlModuleAdapter", e);
            throw new ResourceAdapterInternalException("Unable to start ControlModuleAdapter");
        }
    }

    /**
     * This runs after the scheduler starts, so depth checking starts from the state each node was
     * restored to from persistence.
     */
    private void initialiseStateOfNodesForDepthChecker() {
        Iterator reps = repositories.values().iterator();
        while (reps.hasNext()) {
            RepositoryController repController = (RepositoryController) reps.next();
            Collection nodeInfos = repController.getNodeInfos();
            Iterator iterNodes = nodeInfos.iterator();
            while (iterNodes.hasNext()) {
                NodeInfo info = (NodeInfo) iterNodes.next();
                // Node states 2 and 4 are treated as not running for depth checking. Every other
                // state resumes checking.
                if ((info.getState() == 2) || (info.getState() == 4)) {
                    depthChecker.nodePaused(info.getNodeID());
                } else {
                    depthChecker.nodeResumed(info.getNodeID());
                }

            }
        }
    }

    public BootstrapContext getBootstrapContext() {
        return bsCntx;
    }

    /**
     * Clean up and stop when container asks us to Currently only stops all nodes and processors
     * 
     */
    public void stop() {
        stopAllRepositories();
    }

    /**
     * Pauses a node in the repository
     * 
     * @param NodeID
     *            nid
     */
    public void pauseNode(NodeID nid) {
        // The repository must be registered. There is no null check here, unlike resumeNode.
        RepositoryInstanceID repID = nid.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);

        repController.pauseNode(nid);
        depthChecker.nodePaused(nid);
    }

    /**
     * Resumes a datacontainer node in the repository
     * 
     * @param NodeID
     *            nid
     */
    public void resumeNode(NodeID nid) {
        logger.debug("resumeNode() - nodeID= " + nid);

        RepositoryInstanceID repID = nid.getRepositoryInstanceID();
        logger.info("resumeNode() - repository id = " + repID);
        if (repID != null) {
            logger.debug("resumeNode() - value of repID  = "
                    + ((repID.getServerID() == null) ? ("null") : (repID.getServerID().getHost())) + ":"
                    + (((repID.getServerID() == null) ? ("null") : (repID.getServerID().getPort()))) + ":"
                    + repID.getRepositoryInstanceName());
        }

        RepositoryController repController = getRepositoryController(repID);
        logger.debug("resumeNode() - rep controller = " + repController);
        // An unknown repository is logged and ignored rather than thrown. The warning assumes
        // repID and its server are non-null.
        if (repController == null) {
            logger.warn("resumeNode() - an attempt was made to resume node " + nid.getNodeName()
                    + " for repository " + repID.getServerID().getHost() + ":" + repID.getServerID().getPort()
                    + ":" + repID.getRepositoryInstanceName() + " which does not exist");
            return;
        }

        // Depth checking resumes before the node does, so the first depth reading after the resume
        // is not skipped.
        depthChecker.nodeResumed(nid);
        repController.resumeNode(nid);
        logger.debug("resumeNode(), completed");
    }

    /**
     * Endpoint activation is not supported; does nothing.
     * 
     * @param MessageEndpointFactory
     *            arg0
     * @param ActivationSpec
     *            arg1
     * @throws NotSupportedException
     */
    public void endpointActivation(MessageEndpointFactory arg0, ActivationSpec arg1) throws NotSupportedException {

    }

    /**
     * Endpoint deactivation is not supported; does nothing.
     * 
     * @param arg0
     * @param arg1
     */
    public void endpointDeactivation(MessageEndpointFactory arg0, ActivationSpec arg1) {
    }

    /**
     * No XA resources are provided.
     * 
     * @param arg0
     * @return null
     * @throws ResourceException
     */
    public XAResource[] getXAResources(ActivationSpec[] arg0) throws ResourceException {
        return null;
    }

    /**
     * Used by messaging (for client to control Control Module) to run nodes and processors pause / resume / alter etc
     * 
     * @param task
     * @return boolean
     */
    @Override
    public boolean runTask(Task task) {
        boolean rtnCode = false;

        int command = task.getCommand();
        NodeID nID = task.getNodeID();
        RepositoryInstanceID repID = nID.getRepositoryInstanceID();

        logger.debug("runTask(), about to run task for repository '" + repID.getRepositoryInstanceName()
                + "' and will get it from " + repositories);

        RepositoryController repController = (RepositoryController) repositories.get(repID);

        if (repController == null) {
            logger.error("Error running task for node " + nID.getName() + " in repository" + " "
                    + repID.getRepositoryInstanceName() + " could not find repository");
            // A task whose repository is not in the map is logged and reported as not run, rather
            // than thrown.
            return rtnCode;
        }
        
        // Now need to determine if ID refers to a node or userPromptable
        // ID is stored internally as a NodeID - just a bit confusing at times
        String promptableName = nID.getNodeName();
        boolean isNode = true;
        // "ALL" never goes to the generator lookup. It is handled by resumeAll/pauseAll below.
        if (!promptableName.equals("ALL")) {
            isNode = isPromptableANode(repController, promptableName);
        }

        // Command 0 resumes and command 1 pauses. Any other command changes nothing and returns
        // false.
        if (command == 0) {
            if (promptableName.equals("ALL")) {
                repController.resumeAll();
            } else if (isNode) {
                repController.resumeNode(nID);
            } else {
                repController.resumeUserPromptable(UserPromptableID.getInstance(repID, promptableName));
            }
            rtnCode = true;
        } else if (command == 1) {
            if (promptableName.equals("ALL")) {
                repController.pauseAll();
            } else if (isNode) {
                repController.pauseNode(nID);
            } else {
                repController.pauseUserPromptable(UserPromptableID.getInstance(repID, promptableName));
            }
            rtnCode = true;
        }
        return rtnCode;
    }

    /**
     * This checks if the node is in the list of generator nodes that were read in at startup. This allows you to
     * determine if the name passed in is actually a node or a an entry in the user_promptables table.
     * 
     * @param promptableName
     * @return true/false depending on if it is a node name or not
     */
    private boolean isPromptableANode(RepositoryController repController, String promptableName) {
        boolean isNode = true;
        
        // A blank name is rejected outright. Callers check for "ALL" before they get here.
        if (!Text.isBlank(promptableName))
        {
        	// The cache is keyed by repository name, not by RepositoryInstanceID. It is filled
        	// only by initializeNodeAndServiceList during start, so a repository added later has
        	// no entry here.
        	List list = (List) generatorNodeListMap.get(repController.getRepositoryName().toString());
        	// Only generator nodes are listed, so any name that is not a generator node is treated
        	// as a user promptable, including non-generator nodes.
        	isNode = list.contains(promptableName.toString());
                return isNode;
        }
        else
        {
        	throw new IllegalArgumentException("Cannot pass a null value for promptableName");
        }

    }

    /**
     * This method is called if a task takes too long to complete. This means that a node or userPromptable has not
     * completed its current work in the expected time.
     * 
     * @param task
     * @throws SchedulingException
     */
    @Override
    public void taskIsOverdue(Task task) throws SchedulingException {

        NodeInfo nodeInfo = null;

        RepositoryInstanceID repID = task.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);
        NodeID nID = task.getNodeID();

        // "ALL" raises the alert on every generator node and every user promptable of the task's
        // repository.
        String promptableName = nID.getNodeName();

        // If the promptableName equals "ALL" then we need to set the alert on all
        // associated nodes and userPrompatbles
        if (promptableName.equals("ALL")) {
            List generatorNodes = (List) generatorNodeListMap.get(repController.getRepositoryName().toString());
            Iterator iter = generatorNodes.iterator();
            while (iter.hasNext()) {
                String nodeName = (String) iter.next();
                PromptableController nc = repController.getNodeController(NodeID.getInstance(repID, nodeName));
                displayAlertForNode(nc, task);
            }

            List promptableList = (List) serviceListMap.get(repController.getRepositoryName().toString());

            iter = promptableList.iterator();
            while (iter.hasNext()) {
                String pName = (String) iter.next();
                PromptableController pc = repController.getUserPromptableController(UserPromptableID.getInstance(repID,
                        pName));
                displayAlertForUserPromptable(pc, task);
            }

        } else { // The task applies to only one promptable

            if (isPromptableANode(repController, promptableName)) {
                PromptableController nc = repController.getNodeController(nID);
                displayAlertForNode(nc, task);
            } else {
                UserPromptableID uID = UserPromptableID.getInstance(repID, promptableName);
                PromptableController pc = repController.getUserPromptableController(uID);
                displayAlertForUserPromptable(pc, task);
            }
        }

    }

    /**
     * The stored alerts for the node are checked by task, so a repeat overdue call neither
     * persists nor broadcasts again.
     */
    private void displayAlertForNode(PromptableController nc, Task task) throws SchedulingException {
        NodeInfo nodeInfo = (NodeInfo) nc.getPromptableInfo();
        NodeID nID = nodeInfo.getNodeID();
        ArrayList arrAlerts = (ArrayList) nodeAlerts.get(nID);

        boolean isAlreadyThere = false;

        // Duplicates are matched by Task equality, so a task that stays overdue across scheduler
        // runs raises only one alert per node.
        isAlreadyThere = alertExists(task, arrAlerts);

        try {
            // only add alert if it is not already there
            if (!isAlreadyThere) {
                // The alert is persisted before it is added to the in-memory map. If saveAlert
                // throws, nothing is cached or broadcast, and the failure is rethrown as a
                // SchedulingException.
                TaskAlert tAlert = new TaskAlert(nID, 1, 1, task);
                persistence.saveAlert(tAlert, "System");

                addNodeAlert(tAlert);
                Collection alertCol = getAlerts(nID);

                nodeInfo.setAlerts(alertCol);
                ManagementEvent me = new ManagementEvent(this, "Alert received");
                me.setData(nodeInfo);
                sendManagementEventToNodeListeners(me); // broadcast alert
            }

        } catch (DataModelException pe) {
            throw new SchedulingException(pe);
        }

    }

    private void displayAlertForUserPromptable(PromptableController pc, Task task) throws SchedulingException {
        UserPromptableInfo info = (UserPromptableInfo) pc.getPromptableInfo();
        UserPromptableID uID = info.getUserPromptableID();
        // The list may be null when this promptable has no alerts yet. alertExists treats null as
        // "no alert".
        ArrayList arrAlerts = (ArrayList) userPromptableAlerts.get(uID);

        boolean isAlreadyThere = false;

        isAlreadyThere = alertExists(task, arrAlerts);

        try {

            // only add alert if it is not already there
            if (!isAlreadyThere) {

                // The TaskAlert is keyed by a NodeID, so the user promptable name
                // is stored in a NodeID
                RepositoryInstanceID repID = RepositoryInstanceID.getInstance(serverID, pc.getRepositoryName());
                // This NodeID must be built from the same server and repository names as the
                // UserPromptableID. Otherwise later equals() checks against stored alerts will not
                // match.
                NodeID nID = NodeID.getInstance(repID, uID.getUserPromptableName()); // stores the name in NodeID
                                                        // under the hood

                TaskAlert tAlert = new TaskAlert(nID, 1, 1, task);
                persistence.saveAlert(tAlert, "System");
                addUserPromptableTaskAlert(tAlert, uID);

                Collection alertCol = getAlerts(uID);

                info.setAlerts(alertCol);
                ManagementEvent me = new ManagementEvent(this, "Alert received");
                me.setData(info);
                sendManagementEventToNodeListeners(me); // broadcast alert
            }

        } catch (DataModelException pe) {
            throw new SchedulingException(pe);
        }

    }

    /**
     * @param task
     * @param arrAlerts
     * @return true if a TaskAlert for this task is already in the list
     */
    private boolean alertExists(Task task, ArrayList arrAlerts) {
        boolean isAlreadyThere = false;

        // Check to see if an alert already exists for this task
        if (arrAlerts != null) {
            Iterator iter = arrAlerts.iterator();
            AlertInfo aInfo;
            while (iter.hasNext()) {
                aInfo = (AlertInfo) iter.next();
                if (aInfo instanceof TaskAlert) {
                    if (((TaskAlert) aInfo).getTask().equals(task)) {
                        isAlreadyThere = true;
                        break;
                    }
                }
            }
        }
        return isAlreadyThere;
    }

    /**
     * Alert lists are created lazily per NodeID, and an alert equal to one already stored is
     * silently dropped. The synchronized map guards get/put, but the ArrayList itself is not
     * synchronized.
     */
    public void addNodeAlert(NodeAlert info) {
        NodeID nID = info.getNodeID();
        ArrayList arrAlerts = (ArrayList) nodeAlerts.get(nID);
        if (arrAlerts == null) {
            logger.info("alerts is null, creating new");
            arrAlerts = new ArrayList();
            nodeAlerts.put(nID, arrAlerts);
            arrAlerts.add(info);
        } else // arrAlerts is not null - but we don't want to add this alert if it already exists
        {
            int len = arrAlerts.size();
            for (int i = 0; i < len; i++) {
                AlertInfo alert = (AlertInfo) arrAlerts.get(i);

                if (alert.equals(info)) {
                    logger.info("This is the same alert, will not add");
                    return;
                }
            }
            arrAlerts.add(info);
        }
    }

    /**
     * This mirrors addNodeAlert but keys by UserPromptableID. It is called with the TaskAlert
     * whose NodeID carries the promptable name.
     */
    public void addUserPromptableTaskAlert(TaskAlert info, UserPromptableID uID) {

        ArrayList arrAlerts = (ArrayList) userPromptableAlerts.get(uID);
        if (arrAlerts == null) {
            logger.info("alerts is null, creating new");
            arrAlerts = new ArrayList();
            userPromptableAlerts.put(uID, arrAlerts);
            arrAlerts.add(info);
        } else // arrAlerts is not null - but we don't want to add this alert if it already exists
        {
            int len = arrAlerts.size();
            for (int i = 0; i < len; i++) {
                AlertInfo alert = (AlertInfo) arrAlerts.get(i);

                if (alert.equals(info)) {
                    logger.info("This is the same alert, will not add");
                    return;
                }
            }
            arrAlerts.add(info);
        }
    }

    /**
     * A null id gives an empty list. A known id with no alerts gives null, unlike getTaskAlerts,
     * which never returns null.
     */
    public Collection getAlerts(PromptableID id) {

        Collection rc;
        if (id != null) {
            if (id instanceof UserPromptableID) {
                // UserPromptableID is tested first. Every other PromptableID is looked up in the
                // node alert map.
                rc = (ArrayList) userPromptableAlerts.get(id);

            } else {
                rc = (ArrayList) nodeAlerts.get(id);
            }
        } else {
            rc = new ArrayList();
        }
        return rc;
    }

    /**
     * This gets all the TaskAlerts associated with the PromptableID ID and the task Task
     */
    public Collection getTaskAlerts(PromptableID id, Task task) {

        Collection col;
        if (id != null) {
            if (id instanceof UserPromptableID) {
                col = (ArrayList) userPromptableAlerts.get(id);
            } else {
                col = (ArrayList) nodeAlerts.get(id);
            }
            if (col == null) {
                col = new ArrayList();
            }
        } else {
            col = new ArrayList();
        }

        Collection rc = extractTaskAlertsFromList(task, col);
        return rc;
    }

    /**
     * @param task
     * @param col
     * @return the TaskAlerts in col that belong to task
     */
    private Collection extractTaskAlertsFromList(Task task, Collection col) {
        Collection rc = new ArrayList();
        Iterator it = col.iterator();

        while (it.hasNext()) {
            AlertInfo inf = (AlertInfo) it.next();
            if (inf instanceof TaskAlert) {
                TaskAlert alert = (TaskAlert) inf;
                if (alert.getTask().equals(task)) {
                    rc.add(alert);
                }
            }
        }
        return rc;
    }

    /**
     * @param repID
     * @param task
     */
    public Collection getAllTaskAlerts(RepositoryInstanceID repID, Task task) {

        Collection rc = new ArrayList();

        String repositoryName = repID.getRepositoryInstanceName();

        // get the generatorNodes for this repository
        Collection genNodesCol = (ArrayList) generatorNodeListMap.get(repositoryName);
        Iterator iter = genNodesCol.iterator();
        while (iter.hasNext()) {
            String nodeName = (String) iter.next();
            Collection nodeTaskAlerts = getTaskAlerts(NodeID.getInstance(repID, nodeName), task);
            rc.addAll(nodeTaskAlerts);
        }

        // get the list of promptables
        Collection promptablesCol = (ArrayList) serviceListMap.get(repositoryName);
        iter = promptablesCol.iterator();
        while (iter.hasNext()) {
            String promptableName = (String) iter.next();
            Collection promptableTaskAlerts = getTaskAlerts(UserPromptableID.getInstance(repID, promptableName), task);
            rc.addAll(promptableTaskAlerts);
        }

        return rc;
    }

    /**
     * Used to signal an update to the gui -otherwise contents are not updated will invoke alert listeners.
     * 
     * @param ManagementEvent
     *            evt
     */
    public void sendManagementEventToNodeListeners(ManagementEvent evt) {
        // This is logging only. Every event's data must be a PromptableInfo, because it is cast
        // without a check.
        if (evt.getData() instanceof NodeInfo) {
            logger.debug("4 About to send node info: " + ((NodeInfo) evt.getData()).getNodeID().getNodeName() + " "
                    + ((NodeInfo) evt.getData()).getGenerator());
        }
        fireEventAtNodeListeners(evt);
    }

    private void fireEventAtNodeListeners(ManagementEvent evt) {
        // control comes from ControlAgent. It is null until start has run, so events sent before
        // start cannot be delivered.
        control.promptableStateChanged((PromptableInfo) evt.getData());
    }

    /**
     * Depth maps from all repositories are merged. A key present in two repositories keeps the
     * later one in iteration order.
     */
    private Map getNodeDepthReps() {
        Map nodeDepthReps = new HashMap();
        Iterator iter = repositories.values().iterator();
        while (iter.hasNext()) {
            RepositoryController repController = (RepositoryController) iter.next();
            nodeDepthReps.putAll(repController.getNodeDepthRepresentations());
        }
        return nodeDepthReps;
    }

    private Map getNodeDepthRepsForRepository(String repName) {
        Map nodeDepthReps = new HashMap();
        Iterator iter = repositories.values().iterator();
        while (iter.hasNext()) {
            RepositoryController repController = (RepositoryController) iter.next();
            // Only the first controller with this name contributes.
            if (repController.getRepositoryName().equals(repName)) {
                nodeDepthReps.putAll(repController.getNodeDepthRepresentations());
                break;
            }
        }
        return nodeDepthReps;
    }

    /**
     * Sets up local references to an instance of CTraS controlAgent. Here we control the remote access to the managed
     * beans. Will be used by the console, and also from other CTraS layers to add and remove listeners that get alert
     * from management notifications.
     * 
     * @param ControlAgent
     *            controlAgent
     */
    public void setControlAgent(ControlAgent controlAgent) {
        this.controlAgent = controlAgent;
        control = controlAgent.getControl();
    }

    /**
     * Remove a notification and stop them getting from management bean
     * 
     * @param NotificationListener
     *            listener
     */
    public void removeNotificationListener(NotificationListener listener) {
        controlAgent.removeNotificationListener(listener);
    }

    /**
     * Set up listeners to get notifications from management agent whenever an attributeChangedNotification is raised
     * 
     * @param NotificationListener
     *            listener
     */
    public void addNotificationListener(NotificationListener listener) {
        controlAgent.addNotificationListener(listener);
    }

    /**
     * Gets the state of an individual node identified by its id
     * 
     * @param NodeID
     *            nodeID
     * @return NodeInfo
     */
    public NodeInfo getNodeInfo(NodeID nodeID) {
        RepositoryController currentRepository = getRepositoryController(nodeID.getRepositoryInstanceID());
        return (currentRepository.getNodeInfo(nodeID));
    }

    /**
     * Gets the state of a user promptable identitied by its id
     * 
     * @param pID
     * @return
     */
    public PromptableInfo getPromptableInfo(PromptableID pID) {
        RepositoryController currentRepository = getRepositoryController(pID.getRepositoryInstanceID());
        return (currentRepository.getPromptableInfo(pID));
    }

    /**
     * This save is called by CTraS to alter nodes, processors etc in the persistent store
     * 
     * @param Collection
     *            editableObjectTransactions
     * @param String
     *            username
     * 
     */
    public void saveEditableObjects(Collection editableObjectTransactions, String username) throws DataModelException {
        model.saveEditableObjects(editableObjectTransactions, username);
    }

    /**
     * Starts an individual repository, optionally refreshing its configuration first.
     * 
     * @param repositoryID
     * @param refresh
     * @throws InvalidConfigurationException
     *             - thrown when the repository could not be refreshed
     */
    public void startRepository(RepositoryInstanceID repositoryID, boolean refresh) throws InvalidConfigurationException,
            UsageException, DataModelException {

        RepositoryController rep;

        // Refresh failures of any kind are wrapped as InvalidConfigurationException.
        if (refresh) {

            try {
                // this should be called if you add a new repository or make
                // a change to the application.properties file
                refreshOneRepository(repositoryID);
            } catch (Exception e) {
                throw new InvalidConfigurationException("Problem refreshing repository", e);
            }
        }

        Iterator iterator = repositories.values().iterator();
        while (iterator.hasNext()) {
            rep = (RepositoryController) iterator.next();

            // Repositories are matched by name only, not by the full RepositoryInstanceID with its
            // server.
            if (rep.getRepositoryName().equals(repositoryID.getRepositoryInstanceName())) {
                Map nodeStates = model.getNodeStatesForRepository(repositoryID);
                Map userPromptableStates = model.getUserPromptableStatesForRepository(repositoryID);
                // Reset the currentState of the nodes / processors in these repositories
                // could happen if Console operator has changed nodes else there could be existing nodes already
                // started already
                rep.updateNodeStates(nodeStates);
                rep.start(bsCntx, false);
                // The returned depth map is not kept.
                getNodeDepthRepsForRepository(rep.getRepositoryName());

                if (repListener != null) {
                    repListener.repositoryStateChanged(rep.getInfo());
                }
                return;
            }
        }
        throw new UsageException("Unable to start repository " + repositoryID.toString() + " as it was not found");
    }

    /**
     * This method stops a repository and also removes it from the list of managed repositories
     * 
     * @param repositoryID
     * @throws UsageException
     */
    public void stopAndRemoveRepository(RepositoryInstanceID repositoryID) throws UsageException {

        // The entry set is walked so the matching key can be removed after the loop. Removing
        // inside the loop would break the iterator.
        Set reps = repositories.entrySet();
        Iterator iterator = reps.iterator();
        boolean foundIt = false;
        RepositoryController rep = null;
        RepositoryInstanceID id = null;
        String repToStop = repositoryID.getRepositoryInstanceName();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            rep = (RepositoryController) entry.getValue();
            id = (RepositoryInstanceID) entry.getKey();

            if (rep.getRepositoryName().equals(repToStop)) {
                foundIt = true;
                logger.debug("stopAndRemoveRepository(), found repository, about to stop " + rep);
                rep.stop();
                depthChecker.stopCheckingForRepository(rep.getRepositoryName());
                if (repListener != null) {
                    repListener.repositoryStateChanged(rep.getInfo());
                }

                try {
                    // A failure to stop threads is logged and the repository is still removed from
                    // the map.
                    shutdownLegacyThreadsForRepository(repToStop);
                } catch (Exception e) {
                    logger.error("Unable to shutdown repository '" + repToStop + "'", e);
                }
                break;
            }

        }
        // id is non-null after any iteration, so foundIt decides the outcome.
        if (foundIt && (id != null)) {
            logger.debug("stopAndRemoveRepository - removing " + id.toString());
            repositories.remove(id);
            return;
        }
        throw new UsageException("Unable to stop repository " + repositoryID.toString() + " as it could not be found");
    }

    /**
     * This method is used by CTraS to stop individual repositories. It uses the id of the repositoryController which is
     * held in RepositoryInstanceID
     * 
     * @param repositoryID
     * @throws UsageException
     */
    public void stopRepository(RepositoryInstanceID repositoryID) throws UsageException {
        Iterator iterator = repositories.values().iterator();
        String repToStop = repositoryID.getRepositoryInstanceName();
        while (iterator.hasNext()) {
            RepositoryController rep = (RepositoryController) iterator.next();
            if (rep.getRepositoryName().equals(repositoryID.getRepositoryInstanceName())) {
                logger.debug("stopRepository(), found repository, about to stop " + rep);
                rep.stop();
                depthChecker.stopCheckingForRepository(rep.getRepositoryName());
                if (repListener != null) {
                    repListener.repositoryStateChanged(rep.getInfo());
                }
                try {
                    shutdownLegacyThreadsForRepository(repToStop);
                } catch (Exception e) {
                    logger.error("Unable to shutdown repository '" + repToStop + "'", e);
                }
                return;
            }
        }
        throw new UsageException("Unable to stop repository " + repositoryID.toString() + " as it could not be found");
    }

    /**
     * This gets the state of all repositories, repositories are held in a map of (RepositoryInstanceID , Repository)
     * 
     * @return A Collection of RepositoryInstanceInfo
     */
    public Collection getAllRepositoriesStates() {
        Collection repInfos = new ArrayList();
        Iterator iterRepositories = repositories.entrySet().iterator();

        logger.debug("getAllRepositoriesStates()");
        while (iterRepositories.hasNext()) {
            Map.Entry entry = (Map.Entry) iterRepositories.next();
            RepositoryController controller = (RepositoryController) entry.getValue();
            RepositoryInstanceInfo info = controller.getInfo();
            Collection colInfos = info.getNodeInfos();
            Iterator iterNodes = colInfos.iterator();

            if (logger.isDebugEnabled()) {
                logger.debug("getAllRepositoriesStates(), adding repository "
                        + info.getRepositoryInstanceID().getRepositoryInstanceName());
            }
            // Each NodeInfo is given the current in-memory alerts before it is returned, so
            // callers see alerts with states.
            while (iterNodes.hasNext()) {
                NodeInfo info1 = (NodeInfo) iterNodes.next();
                Collection alerts = getAlerts(info1.getNodeID());
                info1.setAlerts(alerts);
            }
            repInfos.add(info);
        }
        return repInfos;
    }

    /**
     * This returns all the RepositoryInstanceIDs that this ControlModule is responsible for
     * 
     * @return A Collection of RepositoryInstanceIDs
     */
    public Collection getRepositoryInstanceIDs() {
        // This is a copy, so the caller cannot change the map through it.
        return new ArrayList(repositories.keySet());
    }

    /**
     * @param repositry
     *            the RepositoryInstanceID for the repository
     * @return The gauges info for this repository
     */
    public Collection getGauges(RepositoryInstanceID repository) throws DataModelException {
        return model.getGauges(repository);
    }

    /**
     * @param repositry
     *            the RepositoryInstanceID for the repository
     * @return The tasks for this repository
     */
    public Collection getTasks(RepositoryInstanceID repository) throws DataModelException {
        return model.getTasks(repository);
    }

    /**
     * @param subject
     *            the credentials of of a principal
     * @return The principals that are authorised for this subject
     */
    public Collection getPrincipals(Subject subject) {
        return model.getPrincipals(subject);
    }

    /**
     * This is the edit listener for gauges and will be called if the gauge is edited, added or removed. Depending on
     * this the appropriate action is taken (add / remove / alter gauge)
     * 
     */
    @Override
    public void gaugeEdited(GaugeEditedEvent ge) {
        GaugeInfo info;

        switch (ge.getEventType()) {
        case 1:
            logger.info("In gaugeEdited, invalid option ALL_OBJECTS_CHANGED received");
            break;
        case 2:
            processEditedGauge(ge.getGaugeInfo(), ge.getDeleteObject());
            break;
        case 3:
            Iterator iter = ge.getTransactionCollection().iterator();
            while (iter.hasNext()) {
                EditableObjectTransaction trans = (EditableObjectTransaction) iter.next();
                // Only transactions with status 0 are applied. Others are skipped without logging.
                if (trans.getStatus() == 0) {

                    boolean deleted;
                    info = (GaugeInfo) trans.getBefore();
                    // In a multi-object transaction, a client edit status of 3 marks the gauge as
                    // deleted. The before image is used to find which gauge it was.
                    if (info.getClientEditStatus() == 3) {
                        deleted = true;
                    } else {
                        deleted = false;
                    }

                    processEditedGauge(info, deleted);
                }
            }
            break;
        }
    }

    private void processEditedGauge(GaugeInfo info, boolean deleted) {
        if (deleted) {
            // Gauges are keyed by id plus repository name. Removal, existence checks and alter/add
            // all use that pair.
            controlAgent.removeGauge(info.getID(), info.getNodeID().getRepositoryInstanceID()
                    .getRepositoryInstanceName());
        } else if (controlAgent.gaugeExists(info.getID(), info.getNodeID().getRepositoryInstanceID()
                .getRepositoryInstanceName())) {
            try {
                controlAgent.alterGauge(info);
            } catch (UsageException e) {

                logger.warn("Unable to alter gauge on node "
                        + info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() + ":"
                        + info.getNodeName(), e);
            }
        } else {
            try {
                controlAgent.addGauge(info);
            } catch (UsageException e) {
                logger.warn("Unable to alter gauge on node "
                        + info.getNodeID().getRepositoryInstanceID().getRepositoryInstanceName() + ":"
                        + info.getNodeName(), e);
            }

        }

    }

    /**
     * Method that receives the notifications from the memoryGauge and actions them accordingly. The two notification
     * types are alert and message In both cases the state is broadcast to clients to make them aware of the gauge state
     * changing. Can be a message that indicates the node has entered certain ranges, an alert that took the node into
     * certain ranges or for both conditions the node has fallen below the warning level and is now back to within a low
     * range.
     * 
     * @param GaugeNotificationEvent
     *            gne
     */
    @Override
    public void gaugeNotificationEventReceived(GaugeNotificationEvent gne) {

        // Notification type 1 with reason 1 adds an alert. Type 1 with any other reason, or type
        // 2, clears the matching alert and rebroadcasts the node.
        if (gne.getNotificationType() == 1) {
            if (gne.getReason() == 1) {

                // addGaugeAlert does its own broadcast, so no second broadcast is made here.
                addGaugeAlert(gne);
            } else {
                removeGaugeAlert(gne);
                broadcastCurrentAlertState(gne.getNodeID(), "Gauge below threshold");
            }
        } else if (gne.getNotificationType() == 2) {
            // this will remove any alerts previously set - we have now edited it
            removeGaugeAlert(gne);
            broadcastCurrentAlertState(gne.getNodeID(), "Gauge amended/removed");
        }

    }

    /**
     * When we edit or add we want to remove any previous alert as those values are now irrelevant need to broadcast to
     * clients as they may be viewing them !
     * 
     * @param gne
     */
    private void removeGaugeAlert(GaugeNotificationEvent gne) {

        // This GaugeAlert is built only to find a stored alert with equals(). It uses the event's
        // reason and source name, so it matches an alert added with the same reason.
        NodeID nID = gne.getNodeID();
        // Alert built only to find the matching stored alert
        GaugeAlert info = new GaugeAlert(gne.getNodeID(), gne.getReason(), 0, null, gne.getSourceName());

        ArrayList arrAlerts = (ArrayList) nodeAlerts.get(nID);
        if (arrAlerts != null) {
            int len = arrAlerts.size();
            for (int i = 0; i < len; i++) {
                AlertInfo alert = (AlertInfo) arrAlerts.get(i);

                if (alert.equals(info)) {

                    // Only the first matching alert is removed. The early return also keeps the
                    // loop clear of the shrunk list.
                    arrAlerts.remove(i);
                    return;
                }
            }
        }
    }

    public void addNodeInErrorAlert(PromptableInfo info) {

        try {
            NodeAlert alert = new NodeAlert((NodeID) info.getID(), 1, 2);
            alert.setMessage("The node " + ((NodeID) info.getID()).getName()
                    + " has gone into an error state and will not "
                    + "process any more messages until restarted. To find the cause "
                    + "either look at the previous alert messages or in the error node. The "
                    + "data could be in either or both depending on the nature of the problem.");
            logger.debug("addNodeInErrorAlert(), for node " + (NodeID) info.getID());

            // The node-in-error alert is persisted but not added to nodeAlerts and not broadcast.
            persistence.saveAlert(alert, "System");
        } catch (DataModelException dme) {
            // The alert could not be stored, e.g. MessageManagerDB is not available to this repository
            logger
                    .warn("An alert has been raised as a node has gone into error. It could "
                            + "not be stored in the database as the database connector MessageManagerDB "
                            + "is not available to this repository. Node name = " + ((NodeID) info.getID()).getName());

        } catch (Exception e) {
            logger.error("Unable to persist node in error alert", e);
        }

    }

    private void addGaugeAlert(GaugeNotificationEvent gne) {
        try {
            GaugeAlert alert = new GaugeAlert(gne.getNodeID(), gne.getReason(), 1, gne.getTrigger(), gne
                    .getSourceName());
            // The alert is persisted first. Any failure is logged and swallowed, so gauge
            // notifications never propagate an exception to their source.
            persistence.saveAlert(alert, "System");
            addNodeAlert(alert);
            broadcastCurrentAlertState(gne.getNodeID(), "Alert received");

        } catch (Exception e) {
            logger.error("Unable to add gauge alert", e);
        }

    }

    /**
     * This broadcasts to clients the change in state to an node , so they will become aware that this node has been
     * updated and will update their view accordingly.
     * 
     * @param nID
     *            - identifies the unique node id
     */
    private void broadcastCurrentAlertState(NodeID nID, String reason) {
        Collection alertCol;
        alertCol = getAlerts(nID);
        // We need to broadcast not only alerts to be milled and stored, but the nodeInfo
        // so that the node moves into whatever is its current state.
        RepositoryInstanceID repID = nID.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);
        // This assumes the node's repository is still registered. The refreshed NodeInfo carries
        // the current state together with the alerts.
        NodeInfo nodeInfo = repController.getNodeInfo(nID);

        nodeInfo.setAlerts(alertCol);
        ManagementEvent me = new ManagementEvent(this, reason);
        me.setData(nodeInfo);
        sendManagementEventToNodeListeners(me); // broadcast alert
    }

    /**
     * This is the edit listener for tasks and will be called if the task is edited, added or removed. The alerts of
     * the changed tasks are removed.
     * 
     */
    @Override
    public void taskEdited(TaskEditedEvent te) {
        logger.debug("taskEdited(), about to remove alerts");
        // Event type 1, covering many tasks, is only logged. Types 2 and 3 clear alerts tied to
        // the changed task, using the task's before image for transactions.
        switch (te.getEventType()) {
        case 1:
            logger.warn("TaskEvent received for multiple tasks. Not supported yet.");
            break;
        case 2:
            logger.debug("taskEdited(), about to remove single alert");
            removeTaskAlert(te.getTaskThatChanged());
            break;

        case 3:
            logger.debug("taskEdited(), about to remove many objects");

            Iterator iter = te.getTransactionCollection().iterator();

            while (iter.hasNext()) {
                EditableObjectTransaction trans = (EditableObjectTransaction) iter.next();
                removeTaskAlert((Task) trans.getBefore());
            }
        }

    }

    /**
     * @param task
     */
    private void removeTaskAlert(Task task) {
        String promptableName = task.getNodeName();
        RepositoryInstanceID repID = task.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);
        Collection alertsToRemove = new ArrayList();

        // "ALL" collects this task's alerts from every generator node and every user promptable in
        // the repository, using the cached name lists.
        if (promptableName.equals("ALL")) {
            alertsToRemove = getAllTaskAlerts(repID, task);
        } else {
            PromptableID pID = null;

            if (isPromptableANode(repController, promptableName)) {
                pID = NodeID.getInstance(repID, promptableName);
            } else {
                pID = UserPromptableID.getInstance(repID, promptableName);
            }
            alertsToRemove = getTaskAlerts(pID, task);
        }

        Iterator iter = alertsToRemove.iterator();

        while (iter.hasNext()) {
            TaskAlert alert = (TaskAlert) iter.next();

            PromptableID pID = null;

            NodeID nID = alert.getNodeID();
            String pName = nID.getName();

            logger.debug("removeTaskAlert(), about to remove alert " + alert + " for " + pName);
            if (isPromptableANode(repController, pName)) {
                removeNodeAlert(alert);
                pID = nID;
            } else {
                removeUserPromptableAlert(alert);
                pID = UserPromptableID.getInstance(repID, pName);
            }

            PromptableInfo info = getPromptableInfo(pID);

            Collection alertCol = getAlerts(pID);

            // A null info means no controller knows this id, so no event is broadcast, but the
            // alert has already been removed from the map.
            if (info != null) {
                info.setAlerts(alertCol);
                ManagementEvent me = new ManagementEvent(this, "Overdue task amended/deleted");
                me.setData(info);
                sendManagementEventToNodeListeners(me);
            }

        }
    }

    @Override
    public void repositoryInstanceEdited(RepositoryInstanceEditedEvent e) {

    }

    public void removeNodeAlert(NodeAlert nodeAlert) {

        NodeID nID = nodeAlert.getNodeID();
        ArrayList arrAlerts = (ArrayList) nodeAlerts.get(nID);

        logger.debug("removeNodeAlert() node name is " + nID.getNodeName() + "  for node alert " + nodeAlert
                + " and have alerts: " + arrAlerts);
        if (arrAlerts != null) {
            int len = arrAlerts.size();
            for (int i = 0; i < len; i++) {
                AlertInfo alert = (AlertInfo) arrAlerts.get(i);
                logger.debug("removeNodeAlert(), Comparing alerts");
                // Equality decides the match, so the alert passed in must equal the stored
                // instance, as the ones from getTaskAlerts do.
                if (alert.equals(nodeAlert)) {
                    logger.debug("removeNodeAlert(), match, about to remove");
                    arrAlerts.remove(i);
                    logger.debug("removeNodeAlert(), removed");
                    return;
                } else {
                    logger.debug("removeNodeAlert(), alert " + alert.toString() + " does not match" + " "
                            + nodeAlert.toString());
                }
            }
        }
    }

    /**
     * @param taskAlert
     */
    public void removeUserPromptableAlert(TaskAlert taskAlert) {
        NodeID nID = taskAlert.getNodeID();
        // This rebuilds the key from the NodeID's name, matching how displayAlertForUserPromptable
        // stored the alert.
        UserPromptableID uID = UserPromptableID.getInstance(nID.getRepositoryInstanceID(), nID.getNodeName()); // NodeID
                                                                    // holds the
                                                                    // promptable name
        ArrayList arrAlerts = (ArrayList) userPromptableAlerts.get(uID);

        logger.debug("removeUserPromptableAlert() userPromptableName is " + nID.getNodeName() + "  for task alert "
                + taskAlert + " and have alerts: " + arrAlerts);
        if (arrAlerts != null) {
            int len = arrAlerts.size();
            for (int i = 0; i < len; i++) {
                AlertInfo alert = (AlertInfo) arrAlerts.get(i);
                logger.debug("removeUserPromptableAlert(), Comparing alerts");
                if (alert.equals(taskAlert)) {
                    logger.debug("removeUserPromptableAlert(), match, about to remove");
                    arrAlerts.remove(i);
                    logger.debug("removeUserPromptableAlert(), removed");
                    return;
                } else {
                    logger.debug("removeUserPromptableAlert(), alert " + alert.toString() + " does not match" + " "
                            + taskAlert.toString());
                }
            }
        }

    }

    /**
     * This method will be called at the startup of the server. All gauges in all known repositories will be set
     * up.
     * 
     * @throws DataModelException
     */
    public void setupGauges() throws DataModelException {
        // Each persisted gauge is registered with the agent for every known repository.
        // processEditedGauge alters a gauge that already exists instead of adding it.
        Iterator iterReps = repositories.entrySet().iterator();
        while (iterReps.hasNext()) {
            Map.Entry repEntry = (Map.Entry) iterReps.next();
            RepositoryInstanceID repID = (RepositoryInstanceID) repEntry.getKey();

            Collection gauges = model.getGauges(repID);
            Iterator iter = gauges.iterator();
            while (iter.hasNext()) {
                GaugeInfo gauge = (GaugeInfo) iter.next();
                processEditedGauge(gauge, false);
            }
            @SuppressWarnings("unused")
			Collection tasks = model.getTasks(repID);
        }
    }

    /**
     * Gets an static view of list of depths for a particular repository
     * 
     */
    public Collection getNodeDepthsForRepository(RepositoryInstanceID repID) {
        return controlAgent.returnNodeDepthsForRepository(repID);

    }

    /**
     * Gets an static view of list of depths for a all repositories
     * 
     */
    public Collection getNodeDepthsForAllRepositories() {
        return controlAgent.returnNodeDepthsForAllRepositories();

    }

    public void forceRefreshOfDepths(RepositoryInstanceID id) {
        depthChecker.forceImmediateRefreshOfDepths(id);
    }

    /**
     * Order matters here. The heartbeat stops first so consoles see the module as down, then depth
     * checking and the model stop before the repositories and their threads.
     */
    public void shutdown() {

        // stops the broadcast of heartbeats, so console knows this control module is not responding
        stopHeartbeat();

        logger.debug("stopAllRepositories(), about to stop depth checking");
        depthChecker.stopDepthChecking();
        logger.debug("shutdown requested");

        model.shuttingDown();

        stopAllRepositories();

        logger.debug("shutdown(), about to stop resource threads");

        // Thread shutdown failures are logged per repository, so one failure does not stop the
        // rest.
        Iterator iterator = repositories.values().iterator();
        while (iterator.hasNext()) {
            // always use a local varaible when obtaining the iterators next()
            RepositoryController repControl = (RepositoryController) iterator.next();
            String repositoryName = repControl.getRepositoryName();
            try {
                shutdownLegacyThreadsForRepository(repositoryName);
            } catch (Exception e) {
                logger.error("Unable to shutdown repository '" + repositoryName + "'", e);
            }

        }
    }

    private void shutdownLegacyThreadsForRepository(String repositoryName) throws MeridianException {
        logger.info("Shutting down managed threads in repository '" + repositoryName + "'");
        boolean meridianSecurityEnabled = false;
        MeridianInstallationProperties appProps = null;

        try {
            appProps = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
        }

        // The security setting is reread on each call, not taken from the constructor. Without it,
        // or when it is false, the threads are stopped without a Subject.
        if ((appProps != null) && (appProps.getProperty("meridian.security.enabled") != null)) {
            if (new Boolean(appProps.getProperty("meridian.security.enabled")).booleanValue() == true) {
                // security has been enabled.
                // check if we have managed to obtain a valid subject/token for the Control Module
                if (ControlModuleBootStrap.controlModuleSubject != null) {
                    DispatchAction action = new DispatchAction();
                    action.repName = repositoryName;
                    // The action runs as the control module Subject. Its success flag reports the
                    // outcome, because run() swallows MeridianException.
                    SecurityAuthorisation.doAs(ControlModuleBootStrap.controlModuleSubject, action);
                    if (!action.success) {
                        logger.error("There was an error stopping the managed threads for the repository "
                                + repositoryName);
                    }

                } else {
                    logger.error("An authenticated user context is required to run the NodePrompter thread.");
                }
            } else // Security not enabled at the Meridian level (not obtaining a Subject to do an
            // intelligent authorisation.
            {
                stopRepositoryThreads(repositoryName);
            }
        } else {
            stopRepositoryThreads(repositoryName);
        }
    }

    private void stopRepositoryThreads(String repositoryName) throws MeridianException {
        // TODO This method needs reimplementing after code refactoring
        throw new UsageException("This method needs reimlementing after code refactoring devuser 06/09/12");
    }

    /**
     * This is a PrivilegedAction used to stop a repository's threads under the control module
     * Subject. It records the outcome in success.
     */
    private class DispatchAction implements PrivilegedAction {
        public String repName = null;
        public boolean success = false;

        @Override
        public Object run() {
            try {
                stopRepositoryThreads(repName);
                success = true;
            } catch (MeridianException e) {
                e.printStackTrace();
            }
            return (null);
        }
    }

    public void unpauseRunningRepository(RepositoryInstanceID repID) throws UsageException {
        Iterator iterator = repositories.values().iterator();
        while (iterator.hasNext()) {

            RepositoryController rep = (RepositoryController) iterator.next();
            logger.debug("unpauseRunningRepository(), name is " + rep.getRepositoryName());
            if (rep.getRepositoryName().equals(repID.getRepositoryInstanceName())) {
                // This resumes the whole repository and then every node's depth checking. The log
                // text says pause but the call resumes.
                logger.debug("pauseRepository(): found repository - " + rep.getRepositoryName() + " - about to pause");
                rep.resume();
                informDepthCheckerRepositoryUnPaused(rep.getNodeInfos());
                if (repListener != null) {
                    repListener.repositoryStateChanged(rep.getInfo());
                }
                return;
            }
        }

        throw new UsageException("Unable to start repository " + repID.toString() + " as it was not found");
    }

    public void pauseRepository(RepositoryInstanceID repositoryID) throws UsageException {

        Iterator iterator = repositories.values().iterator();
        while (iterator.hasNext()) {
            RepositoryController rep = (RepositoryController) iterator.next();
            if (rep.getRepositoryName().equals(repositoryID.getRepositoryInstanceName())) {
                logger.debug("pauseRepository(): found repository - " + rep.getRepositoryName() + " - about to pause");
                // The repository is paused first, then depth checking stops for every node, then
                // listeners are told.
                rep.pause();
                informDepthCheckerRepositoryPaused(rep.getNodeInfos());
                if (repListener != null) {
                    repListener.repositoryStateChanged(rep.getInfo());
                }
                return;
            }
        }
        throw new UsageException("Unable to pause repository " + repositoryID.toString() + " as it could not be found");
    }

    /**
     * Tells depth checker not to check depths for these nodes anymore
     * 
     * @param Collection
     *            nodeInfos
     */
    private void informDepthCheckerRepositoryPaused(Collection nodeInfos) {
        Iterator iter = nodeInfos.iterator();
        while (iter.hasNext()) {
            NodeInfo info = (NodeInfo) iter.next();
            NodeID id = info.getNodeID();
            depthChecker.nodePaused(id);
        }

    }

    private void informDepthCheckerRepositoryUnPaused(Collection nodeInfos) {
        Iterator iter = nodeInfos.iterator();
        while (iter.hasNext()) {
            NodeInfo info = (NodeInfo) iter.next();
            NodeID id = info.getNodeID();
            depthChecker.nodeResumed(id);
        }

    }

    public void errorOccurred(NodeID nid) {
        RepositoryInstanceID repID = nid.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);
        repController.errorOccurred(nid);
    }

    /**
     * This returns null when the repository is unknown.
     */
    public Collection getUserPromptableInfosForRepository(RepositoryInstanceID repID) {
        RepositoryController currentRepository = (RepositoryController) repositories.get(repID);
        if (currentRepository != null) {
            return currentRepository.getUserPromptableInfos();
        } else {
            return null;
        }
    }

    public void pauseUserPromptable(UserPromptableID promptableID) {
        logger.debug("ControlModuleAdapter.pauseUserPromptable() - promptableID = " + promptableID);
        RepositoryInstanceID repID = promptableID.getRepositoryInstanceID();
        RepositoryController repController = getRepositoryController(repID);

        repController.pauseUserPromptable(promptableID);

    }

    public void resumeUserPromptable(UserPromptableID promptableID) {
        logger.debug("ControlModuleAdapter.resumeUserPromptable() - promptableID= " + promptableID);

        RepositoryInstanceID repID = promptableID.getRepositoryInstanceID();
        logger.info("ControlModuleAdapter. resumeUserPromptable() - repository id = " + repID);
        if (repID != null) {
            logger.debug("ControlModuleAdapter.resumeUserPromptable() - value of repID  = "
                    + ((repID.getServerID() == null) ? ("null") : (repID.getServerID().getHost())) + ":"
                    + (((repID.getServerID() == null) ? ("null") : (repID.getServerID().getPort()))) + ":"
                    + repID.getRepositoryInstanceName());
        }

        RepositoryController repController = getRepositoryController(repID);
        logger.debug("ControlModuleAdapter.resumeUserPromptable() - rep controller = " + repController);

        if (repController == null) {
            logger.warn("ControlModuleAdapter.resumeUserPromptable() - an attempt was made to " + "resume UserPromptable " + promptableID.getUserPromptableName()
                    + " for repository " + repID.getServerID().getHost() + ":" + repID.getServerID().getPort()
                    + ":" + repID.getRepositoryInstanceName() + " which does not exist");
            return;
        }

        repController.resumeUserPromptable(promptableID);

        logger.debug("ControlModuleAdapter.resumeUserPromptable(), completed");
    }

    /**
     * This creates a pair of lists directly out of the list of repositories.
     * 
     * The generatorNodeListMap contains all nodes which are marked as Generator nodes
     * in the repository. The serviceListMap contains the names of all UserPromptables of the repository.
     * This allows us to determine if we are working on with a node or a userPromptable.
     * 
     *
     */
    private void initializeNodeAndServiceList() {
        // loop thru the repositories
        Iterator iterator = repositories.values().iterator();
        boolean anyInvalid = false;
        while (iterator.hasNext()) {
            RepositoryController repCtrl = (RepositoryController) iterator.next();
            String repoName = repCtrl.getRepositoryName();

            if (logger.isDebugEnabled())
                logger.debug("initializeNodeAndServiceList(), repoName = " + repoName);

            // add the list of generator nodes for this repository
            List genList = new ArrayList();
            if (logger.isDebugEnabled())
                logger.debug("initializeNodeAndServiceList(), collecting generator node list");
            Collection col = repCtrl.getNodeInfos();
            Iterator it = col.iterator();

            while (it.hasNext()) {
                NodeInfo nInfo = (NodeInfo) it.next();
                // Only generator nodes are listed. isPromptableANode relies on this list alone to
                // tell nodes from user promptables.
                if (nInfo.getGenerator()) {
                    NodeID nodeID = nInfo.getNodeID();
                    genList.add(nodeID.getNodeName().toString());
                }
            }

            // Lists are stored under the repository name as a string. Lookups elsewhere must use
            // that same key.
            generatorNodeListMap.put(repoName.toString(), genList);

            // add a service list for this repository
            if (logger.isDebugEnabled())
                logger.debug("initializeNodeAndServiceList(), collecting service list");
            List servList = new ArrayList();

            col = repCtrl.getUserPromptableInfos();

            it = col.iterator();

            while (it.hasNext()) {
                UserPromptableInfo uInfo = (UserPromptableInfo) it.next();
                String serviceName = uInfo.getID().getName();
                servList.add(serviceName.toString());
            }

            serviceListMap.put(repoName.toString(), servList);
        }
    }

    /**
     * This returns null for a repository that was not cached at start.
     */
    public List getListOfUserPromptables(String repositoryName) {
        return ((List) serviceListMap.get(repositoryName.toString()));
    }

}
