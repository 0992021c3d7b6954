/*
 * Polls the cover-hold queue and forwards each held message whose related message can be found to
 * the SWIFT arrival node. Scheduled prompts and manual prompts both run the same sweep in
 * performService. Each sweep fetches the message data-access bean from the application context,
 * and the node registry supplies the node that receives released messages. Messages with no
 * related message are left untouched for a later sweep. doRecover reloads RetryAfter and then
 * pauses before returning 100.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CoverHoldService extends GenericDelegate {
	/**
	 * Static and shared by all instances; its column list is applied by renameList to each fetched
	 * row list before any row is read.
	 */
	private static CamelCaser messages = new CamelCaser(
			"MessageID,MessageSequenceId,Queue");
	private static final Logger logger = Logger
			.getLogger(CoverHoldService.class);
	/**
	 * Read as milliseconds by Thread.sleep in doRecover, so a RetryAfter value of 30000 gives a 30
	 * second pause.
	 */
	int retryAfter = 60000; // default is 1 minute.
	/**
	 * Queue name passed to getMessageInCoverHold to select the held messages.
	 */
	String coverHold = Queue.COVER_HOLD.getNodeName();

	/**
	 * Used both to look up the node in the registry and as the destination name given to
	 * transmitMessage.
	 */
	String releaseNode = Queue.SWIFT_ARRIVAL.getNodeName();

	protected String doManualPrompt(String serviceName, String messageId) {
		logger.debug("CoverHoldService.doManualPrompt: Called manual ");
		// The "OK" reply does not reflect how many messages were released; only an
		// IllegalStateException from the sweep reaches the caller.
		performService(messageId);
		return "OK";
	}

	protected int doPrompt(String objName, String threadID)
			throws RemoteException {
		return performService(null);

	}

	/** Processing to restore the node to a RUNNING state. */
	protected int doRecover(String objName) throws RemoteException {
		// RetryAfter is read again on every recovery, so a changed value applies at the next
		// recovery; a non-numeric value makes parseInt throw out of doRecover.
		initialiazeService();

		try {
			/** Retry after the specified retryAfter */
			Thread.sleep(retryAfter);
		} catch (InterruptedException e) {
		}

		return 100;
	}

	private void initialiazeService() {
		if (!Text.isBlank(getProperty("RetryAfter"))) {
			retryAfter = Integer.parseInt(getProperty("RetryAfter"));
		}
	}

	/**
	 * Return the property which is specified in the configuration screen in MMC
	 * 
	 * @param propertyId
	 *            The string which contains the property id you try to get
	 */
	public String getProperty(String propertyId) {
		String result = null;
		try {
			// On failure the error is logged and null is returned, which callers treat as blank
			// and so keep their defaults.
			result = getConfigurationItem(propertyId);
		} catch (Exception e) {
			logger.error("Missing required property '" + propertyId + "'");
		}
		return result;
	}

	/** Releases cover messages held in the cover hold queue once their related message is found */
	private int performService(String msgId) {
		Message message = null;

		final MessageDA messageDa = AppContextManager.getBean(MessageDA.class);

		try {
			List messagesInCoverHold = messageDa
					.getMessageInCoverHold(coverHold);
			messages.renameList(messagesInCoverHold);
			if ((messagesInCoverHold != null) && (messagesInCoverHold.size() > 0)) {
				Iterator i = messagesInCoverHold.iterator();
				while (i.hasNext()) {
					Map tempRow = (Map) i.next();
					// The stored id is turned into text and parsed, so 12345 becomes 12345.0; a
					// non-numeric value throws and aborts the rest of the sweep.
					double messageId = Double.valueOf(tempRow.get(
							Fields.MESSAGEID.getName()).toString());
					message = messageDa.getByMessageID(messageId);
					Message relatedMessage = messageDa
							.getRelatedMsgNetworkDependent(message);
					// A null related message means the pair is incomplete, so this cover message
					// is skipped.
					if (relatedMessage != null) {
						logger.debug("CoverHoldService.performService(): Underlying MT103 found. Releasing cover message.");
						final NodeRegistry nodeRegistry = NodeRegistry
								.getInstance();
						final Node node = nodeRegistry.getNode(releaseNode);
						node.transmitMessage(releaseNode, message);
					}

				}

			}

		} catch (Exception e) {
			// Any failure ends the whole sweep; messages already transmitted earlier in the loop
			// stay transmitted.
			throw (IllegalStateException) new IllegalStateException(
					"MeridianException caught whilst processing Cover Hold Service")
					.initCause(e);
		}

		return 101;
	}

}
