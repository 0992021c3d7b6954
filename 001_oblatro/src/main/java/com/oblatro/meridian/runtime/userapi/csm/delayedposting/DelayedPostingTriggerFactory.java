/*
 * Chooses and creates the DelayedPostingTrigger for a message. It first checks whether delayed
 * posting is enabled for the message. It then reads the DelayedPostingConfig matching the
 * message's direction, canonical message type and network, and builds the configured trigger class
 * by reflection. A null return means no delayed posting applies, either because it is disabled or
 * because no configuration matches.
 */
package com.oblatro.meridian.runtime.userapi.csm.delayedposting;

import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEDelayedPostingConfig;
import com.oblatro.meridian.userapi.domainobjects.csm.DelayedPostingConfig;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import org.apache.log4j.Logger;

/**
 * This factory class will retrieve the Trigger class that execute the delayed posting
 *
 */
public class DelayedPostingTriggerFactory {

	private static final Logger logger = Logger
			.getLogger(DelayedPostingTriggerFactory.class);

	/**
	 * Returns a new trigger instance on each call; nothing is cached between calls.
	 */
	public static DelayedPostingTrigger getDelayedPostingTrigger(
			Message message) throws DataTypeException, MessageException,
			MeridianException, CommunicationException {
		boolean delayedPostingEnabled = CommonCSMUtil
				.isDelayedPostingEnabled(message);

		if (!delayedPostingEnabled) {
			logger.debug("Delayed Posting is disabled");
			return null;
		} else {

			// Query-by-example on three fields, all taken from the message, so a configuration
			// must match direction, canonical type and network together.
			QBEDelayedPostingConfig qbe = new QBEDelayedPostingConfig();
			qbe.setDirection(message.getString(Fields.DIRECTION.getName()));
			qbe.setCanonicalMessageType(message
					.getString(Fields.MERIDIANMESSAGETYPE.getName()));
			qbe.setNetwork(message.getString(Fields.NETWORK.getName()));

			DelayedPostingConfig delayedPostingConfig = (DelayedPostingConfig) DelayedPostingConfig
					.read(qbe);

			// A missing configuration is logged at info level and treated like disabled delayed
			// posting: null, no exception.
			if (delayedPostingConfig == null) {
				logger.info("No delayed posting configuration setting present for the incoming messageType "
						+ message.getString(Fields.MERIDIANMESSAGETYPE
								.getName()));
				return null;
			} else {
				logger.debug("Found the DealyedPostingconfig for the messageId "
						+ delayedPostingConfig);

				String triggerClazz = delayedPostingConfig.getTriggerClass();

				logger.debug("The Trigger Class for the MessageType "
						+ message.getString(Fields.MERIDIANMESSAGETYPE
								.getName())
						+ " is " + triggerClazz);
				DelayedPostingTrigger delayedPosting;
				try {
					// Needs a public no-arg constructor. Any failure is logged and rethrown as
					// CommunicationException, including a null or unknown class name and a class
					// that is not a DelayedPostingTrigger, because the ClassCastException is
					// raised inside the try.
					delayedPosting = (DelayedPostingTrigger) Class.forName(
							triggerClazz).newInstance();
				}  catch (Exception e) {
					String errorMessage = "Exception occured while trying to create a new instance of DelayedPostingTrigger class "
							+ triggerClazz;
					logger.error(errorMessage, e);
					throw new CommunicationException(errorMessage, e);
				} 
				return delayedPosting;
			}
		}
	}
}
