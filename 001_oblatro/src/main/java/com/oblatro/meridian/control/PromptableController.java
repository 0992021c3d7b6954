package com.oblatro.meridian.control;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.PromptableID;
import com.oblatro.meridian.management.PromptableInfo;
import com.oblatro.meridian.management.UserPromptableInfo;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.runtime.repository.configuration.PromptableControlConfiguration;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.resource.spi.BootstrapContext;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkManager;

import org.apache.log4j.Logger;

/**
 * Controls the prompters and the recoverer of a promptable.
 */
public class PromptableController {
    /**
     * This is the version control string. It contains the RCS revision of the file when it was checked out.
     */
    public static final String _revision =
            "$Id: PromptableController.java,v 1.19 2011/05/27 11:57:41 devuser2 Exp $";

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(
            PromptableController.class.getName());

    /**
     * configuration read in from file.
     */
    private PromptableControlConfiguration config;

    /**
     * A listener to link between worker and controller objects.
     */
    private PromptableWorkerListenerImpl promptableWorkerListener;

    /**
     * map of all prompters.
     */
    private HashMap prompters = new HashMap();

    /**
     * ref to recoverer thread.
     */
    private PromptableRecoverer recoverer = null;

    /**
     * reference to object used in submitting work to the work manager.
     */
    private BootstrapContext bsCntx;

    private Object activePrompterLock = new Object();

    // number of prompters currently started
    private int activePrompters;

    private boolean isStarted;

    /**
     * is this node paused.
     */
    private boolean isPaused = false;

    /**
     * ID for this object.
     */
    private PromptableID myID;

    private long workStartTimeOut = 10000;

    private Boolean depthAvailable;

    /**
     * Constructor takes object used for submitting work as param and stores it as member variable.
     *
     * @param bsCntx bootstrapcontext
     * @param config configuration data for this promptable
     */
    public PromptableController(BootstrapContext bsCntx, PromptableControlConfiguration config) {
        // initialise some variables + get ref to work manager
        this.bsCntx = bsCntx;
        this.config = config;

        logger.debug("constructor, repository is " + config.getRepositoryName() + " and node is " + config.getName());

        activePrompters = 0;
        promptableWorkerListener = new PromptableWorkerListenerImpl(this);

        WorkManager wm = bsCntx.getWorkManager();

        try {
            // The listener itself runs as a Work item; a WorkException is only printed, so the
            // controller is still built without it running.
            wm.startWork(promptableWorkerListener);
        }
        catch (WorkException e) {
            e.printStackTrace();
        }

        // Read start timeout value.
        try {
            // local.work.startTimeout overrides the 10000 ms default; a blank value keeps the
            // default, and a non-numeric one is logged and also keeps it.
            String startTimeout = MeridianInstallationProperties.getInstance().getProperty("local.work.startTimeout");

            if (!Text.isBlank(startTimeout)) {
                workStartTimeOut = Long.valueOf(startTimeout).longValue();
            }
        }
        catch (Exception exception) {
            logger.error("Error reading property local.work.startTimeout", exception);
        }
    }

    /**
     * Reads the listener's state, not the isPaused field, which only records the requested initial
     * state.
     */
    public boolean isPaused() {
        // 4 is the paused state
        return promptableWorkerListener.getStateAsInt() == 4;
    }

    public void setInitialState(boolean paused) {
        logger.debug("setInitialState(), paused = " + paused);
        // Only affects recoverers and prompters started after this call; those already running
        // keep their state.
        isPaused = paused;
    }

    // to do - cache the nodes
    public int getDepth()
            throws NodeException, RepositoryCacheException, RemoteException {
        String nodeName = (String) getName();
        // Looks the node up afresh on every call.
        Node remoteNode = LookupUtil.getInstance().getNode(this.getRepositoryName());
        return remoteNode.getDepth(nodeName);
    }

    /**
     * Returns the name of this <code>PromptableController</code>.
     *
     * @return the name of this <code>PromptableController</code>.
     */
    public String getName() {
        return config.getName();
    }

    /**
     * Returns the number of prompters specified in the configuration.
     *
     * @return The number of prompters specified in the configuration.
     */
    public int getNumPrompters() {
        return config.getNumPrompters();
    }

    /**
     * Returns the name of this repository.
     *
     * @return the name of this repository.
     */
    public String getRepositoryName() {
        return config.getRepositoryName();
    }

    /**
     * Returns the Promptable Control configuration
     *
     * @return the Promptable Control configuration.
     */
    public PromptableControlConfiguration getPromptableControlConfiguration() {
        return config;
    }

    /**
     * Starts a recoverer to recover this node.
     *
     * @throws WorkManagementException Wrapper exception type for <code>WorkException</code>.
     */
    public void startRecoverer()
            throws WorkManagementException {
        logger.debug("in PromptableController.startRecoverer");

        // create recoverer and start it
        WorkManager workManager = bsCntx.getWorkManager();
        // Seeded from the clock, so two controllers started in the same millisecond make the same
        // sequence of work IDs.
        Random random = new Random(System.currentTimeMillis());

        logger.debug("starting recoverer for node " + getName());

        long nrGuid;
        nrGuid = random.nextLong();
        // The configuration supplies the recoverer instance; the controller keeps a reference so
        // pauseRecoverer and resumeRecoverer can reach it.
        recoverer = (config.getRecoverer());
        logger.debug("got recoverer, of type " + recoverer);
        recoverer.setGuid(nrGuid);
        // Passes the controller's requested pause state so the recoverer blocks in doPause before
        // its first recover call.
        recoverer.setPaused(isPaused);
        recoverer.addWorkListener(promptableWorkerListener);

        // submit the recoverer to the work manager
        try {
            logger.debug("Starting work for node recovererr");
            // Waits up to workStartTimeOut milliseconds for the work to start; a timeout comes
            // back as a WorkException and is rethrown wrapped.
            workManager.startWork(recoverer, workStartTimeOut, null, promptableWorkerListener);
        }
        catch (WorkException e) {
            throw new WorkManagementException(
                    "WorkException in PromptableController.startNode", e);
        }
    }

    /**
     * Starts <code>n</code> prompters for this node/repository, where <code>n</code> is the number of prompters
     * specified in the configuration.
     *
     * @throws WorkManagementException Wrapper exception type for <code>WorkException</code>.
     */
    public void startPrompters()
            throws WorkManagementException {

        WorkManager workManager = bsCntx.getWorkManager();

        PromptablePrompter prompter = null;

        logger.info("PromptableController.startPrompters():  Node - "
                + getRepositoryName() + "." + getName());

        Random random = new Random(System.currentTimeMillis());
        int i;

        for (i = 0; i < getNumPrompters(); i++) {

            long npGuid;
            npGuid = random.nextLong();

            // the configuration supplies the prompter for its type of Promptable
            prompter = config.getPrompter();
            prompter.setGuid(npGuid);
            prompter.addWorkListener(promptableWorkerListener);
            // Prompters are keyed by their random work ID; if two IDs were equal the later one
            // would replace the earlier in the map and could no longer be paused, resumed or
            // released.
            prompters.put(new Long(npGuid), prompter);

            if (isPaused) {
                logger.debug("startPrompters(): about to start paused");
                // Pausing before startWork makes the prompter block on its first pass instead of
                // polling once first.
                prompter.pause();
            }
            try {
                logger.debug("About to do workManager.startWork");
                workManager.startWork(prompter, workStartTimeOut, null, promptableWorkerListener);
            }
            catch (WorkException e) {
                throw new WorkManagementException(
                        "WorkException thrown in PromptableController.startNode attempting to start prompter "
                                + " fornode " + config.getName(), e);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            incrementActivePrompters();

            prompter = null;
        }
    }

    /**
     * Releases all prompters of this node.
     */
    public void stopPrompters() {
        PromptablePrompter prompter;
        // Prompters are never removed from the map, so this also releases prompters that have
        // already ended.
        Iterator iterator = prompters.values().iterator();

        while (iterator.hasNext()) {
            prompter = (PromptablePrompter) iterator.next();
            prompter.release();
        }
    }

    /**
     * Pauses all prompters of this node.
     */
    public void pausePrompters() {
        PromptablePrompter prompter;
        Iterator iterator = prompters.values().iterator();

        while (iterator.hasNext()) {
            prompter = (PromptablePrompter) iterator.next();
            prompter.pause();
        }
    }

    /**
     * Resumes all prompters of this node.
     */
    public void resumePrompters() {

        PromptablePrompter prompter;
        Iterator iterator = prompters.values().iterator();

        while (iterator.hasNext()) {
            prompter = (PromptablePrompter) iterator.next();
            prompter.resume();
            logger.debug(
                    "resumePrompters(): About to notify for promtableController thread.");
            // resume already notifies the prompter; this second notify just wakes it again, after
            // which doPause sees isPaused cleared and returns.
            synchronized (prompter) {
                prompter.notify();
            }
        }
    }

    /**
     * Decrement mutual exclusive <code>activePrompters</code> var.
     */
    public void decrementActivePrompters() {
        synchronized (activePrompterLock) {
            activePrompters--;
        }
    }

    /**
     * Increment mutual exclusive <code>activePrompters</code> var.
     */
    public void incrementActivePrompters() {
        synchronized (activePrompterLock) {
            activePrompters++;
        }
    }

    /**
     * Returns the number of active prompters.
     *
     * @return the number of active prompters.
     */
    public int getActivePrompters() {
        // Read without the lock, so a caller may see a value that is stale with respect to a
        // concurrent increment or decrement.
        return activePrompters;
    }

    /**
     * Pauses the recoverer.
     */
    public void pauseRecoverer() {
        recoverer.pause();
    }

    /**
     * Resumes the recoverer.
     */
    public void resumeRecoverer() {
        recoverer.resume();
    }

    /**
     * Requests a startup in the paused state.
     */
    public void startPrompterPaused() {
        logger.debug("startPrompterPaused()");
        promptableWorkerListener.startupPausedRequested();
    }

    public void startPrompterUnpaused() {
        logger.debug("startPrompterUnpaused()");
        promptableWorkerListener.startupUnpausedRequested();
    }

    /**
     * Requests that the prompters stop.
     */
    public void stopPrompter() {
        promptableWorkerListener.stopRequested();
    }

    /**
     * Requests that the prompters resume.
     */
    public void resume() {
        logger.debug("resume() for " + getName());
        promptableWorkerListener.resumeRequested();
    }

    /**
     * Requests that the prompters pause.
     */
    public void pause() {
        logger.debug("pause() for " + getName());
        promptableWorkerListener.pauseRequested();
    }

    /**
     * Creates a vo containing state/statistics about this node and returns it.
     *
     * @return vo containing a node's current state/statistics
     */
    public PromptableInfo getPromptableInfo() {
        PromptableInfo info = null;

        // Node configurations yield a NodeInfo and need myID to be a NodeID; any other
        // configuration yields a UserPromptableInfo.
        if (config instanceof NodeControlConfiguration) {
            logger.debug("getPromptableInfo, for a node");
            info = new NodeInfo();
            ((NodeInfo) info).setNodeID((NodeID) myID);
            ((NodeInfo) info).setGenerator(((NodeControlConfiguration) config).isGenerator());
            info.setState(promptableWorkerListener.getStateAsInt());

            if (logger.isDebugEnabled()) {
                logger.debug("getPromptableInfo(), set state of " + ((NodeInfo) info).getNodeID().getNodeName()
                        + " to " + info.getStateName());
            }
        }
        else {
            logger.debug("getPromptableInfo, for a user promptable");
            info = new UserPromptableInfo();
            ((UserPromptableInfo) info).setID(myID);
            info.setState(promptableWorkerListener.getStateAsInt());

            if (logger.isDebugEnabled()) {
                logger.debug("getPromptableInfo(), set state of "
                        + ((UserPromptableInfo) info).getUserPromptableID().getName() + " to " + info.getStateName());
            }
        }

        return info;
    }

    /**
     * get the ID for this node.
     *
     * @return the ID for this node.
     */
    public PromptableID getID() {
        return myID;
    }

    /**
     * set the unique ID for this node.
     *
     * @param id the unique ID for this node.
     */
    public void setPromptableID(PromptableID id) {
        myID = id;
    }

    /**
     * method to set a node state listener to listen for changes in node state
     */
    public void setPromptableStateListeners(Collection promptableStateListeners) {
        // Adds the listeners to those already present; it does not replace them.
        Iterator iter = promptableStateListeners.iterator();

        while (iter.hasNext()) {
            PromptableStateListener listener = (PromptableStateListener) iter.next();
            promptableWorkerListener.addNodeStateListener(listener);
        }
    }

    /**
     * Currently does nothing.
     */
    public void throttleBackPrompters() {
    }

    /**
     * Currently does nothing.
     */
    public void rampUpPrompters() {
    }

    /**
     * Reports an error to the worker listener.
     */
    public void errorOccurred() {
        logger.debug("Error() for " + getName());
        promptableWorkerListener.errorOccurred();
    }

}
