package com.oblatro.meridian.control;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * This class tries to recover a node that has crashed for some reason, ie. it bombed out while executing a node method.
 */
public class NodeRecoverer extends PromptableRecoverer {
    /**
     * This is the version control string. It contains the RCS revision of the file when it was checked out.
     */
    public static final String _revision =
            "$Id: NodeRecoverer.java,v 1.37.22.1.2.1 2011-02-18 15:12:57 devuser1 Exp $";

    /**
     * Logger.
     */
    private static Logger logger = Logger.getLogger(
            NodeRecoverer.class.getName());

    /**
     * count per node of recovery attempts.
     */
    private static Map nodeRetries = new HashMap();

    /**
     * Constructs a NodeRecoverer with the given configuration
     *
     * @param config the node to recover.
     */
    public NodeRecoverer(NodeControlConfiguration config) {
        super(config);
    }

    /**
     * Sets up the logging context and runs the recovery of the node.
     */
    @Override
    public void run() {
        // These locals and the properties lookup are not used further here; a PropertiesException
        // is only logged and recovery still runs.
        boolean meridianSecurityEnabled = false;
        MeridianInstallationProperties appProps = null;
        String profileName = ControlModuleBootStrap.profileName;
        String component = ComponentDesignator.getComponent();

        // Puts component and profile into the log4j diagnostic context of this worker thread so
        // every recovery log line carries them.
        MDC.put("component", component);
        MDC.put("profile", profileName);

        try {
            appProps = MeridianInstallationProperties.getInstance();
        }
        catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
        }

        runNodeRecoverer();
    }

    /**
     * This method runs the recoverer and makes a call to the ejb methods to recover the node in question.
     */
    private void runNodeRecoverer() {
        // get the maximum number of retries, retry interval and node name
        int retryCount = getRetryCount();
        int retryAfter = getRetryAfter();
        String nodeName = getNodeName();

        // Cleared on each run so that a recoverer released earlier can loop again.
        isReleased = false;


        logger.info("Starting recovery " + promptableConfig.getRepositoryName() + ":" + nodeName);
        Node node = null;

        try {
            node = LookupUtil.getInstance().getNode(this.getRepositoryName());
            logger.info("Got ejb remote reference");
        }
        catch (NodeException e) {
            logger.warn(MessageFormat.format(LogCodes.CONTROL00004_REMOTE_NODE_REFERENCE_NOT_RETRIEVED, new Object[]{
                    nodeName
            }));
        }
        catch (RepositoryCacheException e) {
            logger.warn(MessageFormat.format(LogCodes.CONTROL00004_REMOTE_NODE_REFERENCE_NOT_RETRIEVED, new Object[]{
                    nodeName
            }));
        }

        // Each pass first honours a pause, then either gives up on the retry limit or makes one
        // recover call.
        while (!isReleased) {
            if (isPaused) {
                // we are paused
                logger.debug("pause starting");
                doPause();
                logger.debug("pause finished");
            }
            logger.info("about to call ejb node recover " + promptableConfig.getRepositoryName() + ":" + nodeName);

            logger.info("about to do retries");
            try {
                // The counts live in a static map keyed by node name, so they are shared by every
                // NodeRecoverer and survive from one recovery run to the next; nothing here ever
                // resets them.
                Integer retryCountA = (Integer) nodeRetries.get(nodeName);

                logger.debug("doRecover(), retry count is " + retryCountA);

                // The check is strictly greater than, so with a retry count of 3 the recover call
                // is still made while the stored count is 0, 1, 2 or 3, giving up to four counted
                // attempts before the node is stopped.
                if ((retryCountA != null) && (retryCountA.intValue() > retryCount)) {
                    logger.error("number of retries " + nodeRetries.get(nodeName) +
                            " is at or above above maximum allowed retry count " +
                            retryCount + " for " + promptableConfig.getRepositoryName() +
                            ": " + nodeName + ", pausing node");
                    promptableWorkerListener.errorOccurred();
                    logger.error("The number of retries on this node " + getName()
                            + " exceeded the retry limit and it is stopped");
                    release();
                }
                else {
                    logger.info("About to recover node " + nodeName + ", maximum allowed retries = " + retryCount +
                            ", retries so far = " + nodeRetries.get(nodeName));
                    // If the node lookup above failed, node is still null here; the resulting
                    // exception is caught below, which reports an error and releases the
                    // recoverer.
                    int returnCode = node.recover(nodeName);
                    String strReturnCode = PromptablePrompter.returnCodeToString(returnCode);
                    logger.debug("Called node.recover(). Repository:IntegrationFacadeImpl is " +
                            this.getRepositoryName() + ":" + nodeName + " result is" + " " + strReturnCode);
                    logger.info("recoverer for node " + nodeName + " called, return value = " + strReturnCode);

                    // Any code outside 100 to 108 has already made returnCodeToString throw, which
                    // lands in the catch below.
                    switch (returnCode) {

                        // The sleep comes before recoveryFinished, so the prompters are not told
                        // to resume until retryAfter milliseconds have passed.
                        case 101: // PROMPT_AFTER_INTERVAL
                            // recovered successfully so this will force the controller to unpause
                            //  the prompter
                            logger.info("recovered successfully " + promptableConfig.getRepositoryName() + ":" +
                                    nodeName);
                            try {
                                Thread.sleep(retryAfter);
                            }
                            catch (InterruptedException e) {
                            }
                            promptableWorkerListener.recoveryFinished();
                            release();
                            break;
                        case 100: // PROMPT
                        case 102: // RETRY_PROMPT
                            // recovered successfully so this will force the controller to unpause the
                            // prompter
                            logger.info("recovered successfully " + promptableConfig.getRepositoryName() + ":" +
                                    nodeName);
                            promptableWorkerListener.recoveryFinished();
                            release();
                            break;
                        // A message sent to error counts as a retry but does not release the loop,
                        // so recover is called again at once with no sleep.
                        case 104: // SENT_TO_ERROR

                            updateCounter(nodeRetries, nodeName);
                            logger.info("Message was sent to the error node");
                            break;
                        // Counts the attempt and waits retryAfter milliseconds before the loop
                        // calls recover again.
                        case 105: // RETRY_RECOVER

                            updateCounter(nodeRetries, nodeName);

                            try {
                                Thread.sleep(retryAfter);
                            }
                            catch (InterruptedException e) {
                            }
                            break;
                        case 106: // SERIOUS_ERROR

                            logger.error("serious error occurred while recovering node: " + nodeName + ", pausing node");
                            promptableWorkerListener.errorOccurred();
                            release();
                            break;
                        // PUT_ON_BLACKLIST and RECOVER neither count nor sleep nor release, so the
                        // loop calls recover again straight away.
                        case 107: // PUT_ON_BLACKLIST
                            break;
                        case 103: // RECOVER
                            break;

                        // Releases the loop without calling recoveryFinished or errorOccurred.
                        case 108: // PROMPT_ONCE
                            release();

                            break;

                    }
                }
            }
            catch (Exception e) {
                logger.error("Caught exception while recovering node: " + nodeName + ", pausing node", e);

                promptableWorkerListener.errorOccurred();
                release();
            }
        }
    }

    private void sendAnAlert(String level, String nodename, String message) {
        // include code here to send an alert

    }

    /**
     * The lock is this instance, not the shared static map, so two recoverers updating the map at
     * once are not kept apart.
     */
    private synchronized void updateCounter(Map nodeRetries, String nodeName) {
        Integer retryCount = (Integer) nodeRetries.get(nodeName);

        if (retryCount == null) {
            // A node with no entry starts at zero, so its first recorded attempt stores 1.
            retryCount = new Integer(0);
            if (logger.isDebugEnabled()) {
                logger.debug("updateCounter(), setting retryCount to new Integer");
            }
        }

        int counter = (retryCount).intValue();

        if (logger.isDebugEnabled()) {
            logger.debug("updateCounter(), counter is now " + counter);
        }

        nodeRetries.put(nodeName, new Integer(counter + 1));
    }

    /**
     * Returns the nodeName held in this NodeRecoverer object.
     *
     * @return the nodeName held in this NodeRecoverer object.
     */
    public String getNodeName() {
        // Assumes the configuration given to the constructor is a NodeControlConfiguration; any
        // other type fails here with a ClassCastException.
        return ((NodeControlConfiguration) promptableConfig).getNodeName();
    }

    /**
     * Returns the name of the node being recovered.
     */
    @Override
    public String getName() {
        return getNodeName();
    }

    /**
     * Local class to perform actions within a security context. Not used.
     */
    private class DispatchAction implements PrivilegedAction {
        /**
         * Method required by <code>PrivilegedAction</code> interface
         */
        @Override
        public Object run() {
            runNodeRecoverer();
            return null;
        }
    }
}
