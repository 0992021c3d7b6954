package com.oblatro.meridian.control;

import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.repository.configuration.NodeControlConfiguration;
import com.oblatro.meridian.util.logging.ComponentDesignator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * This is the thread class that prompts Service Nodes to process their queues
 * they are a by-product of a Control Worker thread. They prompt the node in a
 * loop if they are promptable, until the Service Node can prompt no more, or
 * until control tells them to stopThread.
 */

public class NodePrompter extends PromptablePrompter {
	public static final String _revision = "$Id: NodePrompter.java,v 1.41.2.1.2.3 2011-03-08 21:25:36 devthree Exp $";
	private static Logger logger = Logger.getLogger(NodePrompter.class.getName());

	/**
	 * Static and keyed by node name, so all prompters for nodes of the same name share one retry
	 * count.
	 */
	private static Map nodeRetries = new HashMap();

	private int promptsInARow = 0;

	/**
	 * ª purpose constructor
	 * 
	 * @param nodeConfig
	 *            the node control configuration
	 */
	public NodePrompter(NodeControlConfiguration nodeConfig) {
		super(nodeConfig);
	}

	/**
	 * ª purpose polls the node indefinitely until a terminating condition is
	 * met
	 */
	public void run() {
        boolean meridianSecurityEnabled = false;
        MeridianInstallationProperties appProps= null;

		String profileName = ControlModuleBootStrap.profileName;
		String component = ComponentDesignator.getComponent();
		MDC.put("component", component);
		MDC.put("profile", profileName);

        try {
            appProps= MeridianInstallationProperties.getInstance();
		} catch (PropertiesException pe) {
			logger.warn(pe.getMessage());
		}
		runNodePrompter();
	}

	private void runNodePrompter() {
		int returnCode = 100;
		String nodeName = getNodeName();
		int maxRetries = config.getRetryCount();
		int retryAfter = config.getRetryAfter();
		isReleased = false;
		Node node = null;
		try {
			// If no node reference is found the prompter marks itself released, so the prompting
			// loop is skipped and only the counter is reset.
			node = LookupUtil.getInstance().getNode(getRepositoryName());	
		} catch (Exception e) {
			logger.warn(MessageFormat.format(LogCodes.CONTROL00004_REMOTE_NODE_REFERENCE_NOT_RETRIEVED,
                    new Object[]{nodeName}));
			isReleased = true;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("about to enter prompting loop, isReleased = "
					+ isReleased);
		}
		// 103 means the node needs recovering
		while (!isReleased && returnCode != 103) {
			if (isPaused) {
				logger.debug("pause started");
				doPause();
				logger.debug("pause finished");
			}
			RETRIES_LOOP: while (true) {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("start of loop");
					}
					int numRetries = getNodeRetryCount(nodeName);
					// Checked before every prompt so a count already above the limit, including
					// one left by another prompter for the same name, stops this node without
					// prompting.
					if (numRetries > maxRetries) {
						logger.error("Number of retries " + numRetries
								+ " is at or above above maximum allowed retry count "
										+ maxRetries + " for " + config.getRepositoryName() + ":" + nodeName
										+ ", pausing node");
						// in the case where we have exceeded the retry limit
						// we should set the node status to ERROR
						promptableWorkerListener.errorOccurred();
						logger
								.error("The number of retries on this node " + getName() + " exceeded the "
                                        + "retry limit and it is stopped");
						release();
						break RETRIES_LOOP;
					}
					if (logger.isDebugEnabled()) {
						logger.debug("about to prompt node " + nodeName
								+ " (retries is " + numRetries
								+ " and max retries is " + maxRetries);
					}
					returnCode = node.prompt(nodeName, String.valueOf(workID));
					if (logger.isDebugEnabled()) {
						logger.debug(nodeName + " prompted");
					}
					String strReturnCode = PromptablePrompter
							.returnCodeToString(returnCode);
					logger.info("Prompted node. Repository:IntegrationFacadeImpl is "
									+ getRepositoryName()
									+ ":"
									+ nodeName
									+ " result is " + strReturnCode);
					// Codes 104 and 102 count as retries; only 102 waits retryAfter ms before
					// retrying. Any other non-fatal code ends the retry loop.
					if (returnCode == 104) {
						updateCounter(nodeName);
						logger.warn("Message was sent to the error node (retries so far: "
										+ getNodeRetryCount(nodeName) + ")");
					} else if (returnCode == 102) {
						updateCounter(nodeName);
						logger.warn("Failed to read a message because of an error (retries so far: "
										+ getNodeRetryCount(nodeName) + ")");
					} else if (returnCode == 106) {
						logger.error("Serious error occurred on " + config.getRepositoryName() + ":" + nodeName +
								", pausing node");
						// in the case where we have had a serious error on the node
						// we should set the node status to ERROR
						promptableWorkerListener.errorOccurred();
						release();
						break RETRIES_LOOP;
					} else {
						// The count is cleared only on every second such success, e.g. the first
						// success leaves a count of 2 in place and the second resets it to 0.
						if (numberRetriesNeedsResetting()) {
							// Only reset the number of retries if the node has
							// been called at least
							// twice in a row
							resetCounter(nodeName);
						}
						break;
					}
				} catch (RemoteException re) {
					logger.warn("Exception occurred in prompt, incrementing"
                            + " retries for " + config.getRepositoryName()
							+ ": " + nodeName + ", Exception: "
							+ re.getMessage());
					updateCounter(nodeName);
				}

				// Retries are allowed while the count is at most maxRetries; the node is stopped
				// once it exceeds it, e.g. with maxRetries 3 the fourth failure stops it.
				if (getNodeRetryCount(nodeName) > maxRetries) {
					logger
							.warn("Number of retries " + getNodeRetryCount(nodeName)
									+ " is at or above above maximum allowed retry count "
											+ maxRetries + " for " + config.getRepositoryName() + ":" + nodeName
											+ ", pausing node");
					// in the case where we have exceeded the retry limit we
					// should set the node status to ERROR
					promptableWorkerListener.errorOccurred();
					logger
							.error("The number of retries on this node " + getName() + " exceeded the "
									+ "retry limit and it is stopped");
					release();
					break RETRIES_LOOP;
				} else {
					try {
						if (returnCode == 102) {
							logger
									.debug("about to sleep before retrying prompting for "
                                   + config.getRepositoryName() + ":" + nodeName);
							Thread.sleep(retryAfter);
						}
					} catch (InterruptedException e) {
					}
				}
			}
			logger.info("Prompted " + config.getRepositoryName() + ":" + nodeName
					+ ". returnCode = "
					+ PromptablePrompter.returnCodeToString(returnCode));
            // Only 101 sleeps until the next poll; other successful codes prompt again at once.
            if (returnCode == 101) {

				logger.debug("About to sleep between prompts for node " + config.getRepositoryName() + ":" + nodeName);
				sleepUntilNextPoll();
			}
			// 108 means the service should only be prompted once
			if (returnCode == 108) {
				logger.debug("*** This service should only prompt once; Stop prompting");
				release();
				break;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("end of prompting loop");
			}
		}
		if (returnCode == 103) {
			logger.info("About to recover " + config.getRepositoryName() + ":" + nodeName);
			promptableWorkerListener.recoveryNeeded();
			release();
		}
		// Always cleared on exit so a restarted prompter for this node name begins with no
		// retries.
		resetCounter(nodeName);
	}

	/**
	 * promptsInARow is never cleared by a failure, so the two successes need not be consecutive.
	 */
	private boolean numberRetriesNeedsResetting() {
		// If the node has been called at least twice in a row then it is said
		// to be passed any processing
		// problematic messages and it is okay to reset the number of retries to
		// 0.
		promptsInARow++;
		if (promptsInARow > 1) {
			promptsInARow = 0;
			return true;
		}
		return false;
	}

	/**
	 * ª purpose Currently sends nothing.
	 * 
	 * @param level
	 *            severity of descrepency
	 * @param node
	 *            is the name of service node
	 * @param message
	 *            description of discrepancy
	 */
	private void sendAnAlert(String level, String node, String message) {
	}

	/**
	 * Synchronized on the instance while updateCounter and resetCounter lock the class, so reads
	 * here are not serialized with those writes.
	 */
	private synchronized int getNodeRetryCount(String nodeName) {
		Integer countObj = (Integer) nodeRetries.get(nodeName);
		if (countObj == null) {
			return 0;
		}
		return countObj.intValue();
	}

	/*
	 * Updates the number of retries associated with a particular node
	 */
	private static synchronized void updateCounter(String nodeName) {
		Integer countObj = (Integer) nodeRetries.get(nodeName);
		if (logger.isDebugEnabled()) {
			logger.debug("updateCounter");
		}
		if (countObj == null) {
			nodeRetries.put(nodeName, new Integer(1));
			if (logger.isDebugEnabled()) {
				logger.debug("updateCounter for node " + nodeName
						+ " count is 1");
			}
		} else {
			nodeRetries.put(nodeName, new Integer(countObj.intValue() + 1));
			if (logger.isDebugEnabled()) {
				logger.debug("updateCounter for node " + nodeName
						+ " count is " + (countObj.intValue() + 1));
			}
		}
	}

	/*
	 * Resets the counter associated with a service node
	 */
	private static synchronized void resetCounter(String nodeName) {
		nodeRetries.put(nodeName, new Integer(0));
	}

	/**
	 * ª purpose returns the work id
	 * 
	 * @return the work id
	 */
	public long getWorkID() {
		return this.workID;
	}

	/**
	 * ª purpose returns the node name
	 * 
	 * @return the nodename
	 */
	public String getNodeName() {
		return ((NodeControlConfiguration) this.config).getNodeName();
	}

	public String getName() {
		return getNodeName();
	}
	
	public boolean isGenerator() {
		return ((NodeControlConfiguration) this.config).isGenerator();
	}
	
	/**
	 * Class to wrap privileged action.
	 *
	 */
	private class DispatchAction implements PrivilegedAction {
		public Object run() {
			runNodePrompter();
			return null;
		}
	}
}
