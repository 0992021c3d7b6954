/*
 * Serves as the base filter for SWIFT feedback messages and routes them by their Direction field.
 * A null message is returned with result 0, OUTGOING and unknown directions are only logged, and
 * INCOMING messages are handed to a SwiftFeedbackService built by its factory, unless the
 * environment property local.Meridian.mq.type is OpenMQ. Incoming SWIFT_PanNan messages get result
 * 2, and every other return gives 0. The isCorrelIdMessageId flag is passed to the factory, so
 * useCorrelIdAsMessageId must be called before execute for it to take effect.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.swift.feedback.SwiftFeedbackService;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.core.env.Environment;

/**
 * Base class for filters that process SWIFT feedback messages,
 * e.g. Ack/Nak, Pan/Nan and Delivery Notifications.
 */
public class SWIFTFeedbackFilter extends Filter {

    private final Logger logger = Logger.getLogger(SWIFTFeedbackFilter.class);
    /**
     * Starts false and, once set by useCorrelIdAsMessageId, stays set for the life of this
     * instance.
     */
    private boolean isCorrelIdMessageId = false;

    /**
     * @param message the message
     * @param context the filter context
     * @param sessionContext
     *
     * @return <i>FilterResult</i>
     * @throws TransactionalException 
     * @see com.oblatro.meridian.userapi.filter.Filter#execute
     * (com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext,
     * com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(final Message message,
            final FilterContext context, SessionContext sessionContext) throws TransactionalException {
        logger.info("Executing SwiftFeedbackFilter");
        final FilterResult fr = new FilterResult();

        fr.setMessage(message);
        // Setting 0 first means every return path yields 0 except the SWIFT_PanNan case below.
        fr.setResult(0);

        if (message == null) {
            logger.info("SwiftFeedbackFilter completed");
            return fr;
        }

        final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));

        switch (direction) {
            case OUTGOING:
                logger.error("Outgoing messages not expected on this node");
                return fr;
            case INCOMING:
                // Processing happens before the name check, so SWIFT_PanNan still gets result 2
                // even when processMessage returned early under OpenMQ.
                processMessage(message);

                final String messageName = message.getMessageName();

                if (!Text.isBlank(messageName)
                        && messageName.equals("SWIFT_PanNan")) {
                    fr.setMessage(message);
                    fr.setResult(2);
                }
                logger.info("SwiftFeedbackFilter completed");
                return fr;
            default:
                logger.error("Unknown direction is detected.");
                return fr;
        }
    }

    /**
     * Determine feedback service based on message name and process it.
     * @param message
     * @throws TransactionalException 
     */
    private void processMessage(final Message message) throws TransactionalException {
        final Environment environment  = AppContextManager.getBean(Environment.class);
        final String localMeridianMqType = environment.getProperty("local.Meridian.mq.type");
        // The comparison ignores case; a blank value or any other MQ type goes on to the feedback
        // service.
        if(!Text.isBlank(localMeridianMqType) && localMeridianMqType.equalsIgnoreCase("OpenMQ")) {
            return;
        }
        // The service is created anew for each message, with the current value of the flag.
        final SwiftFeedbackService swiftFeedbackService =    SwiftFeedbackService.Factory.create(message,isCorrelIdMessageId);
        swiftFeedbackService.process(message);
    }

    /**
     * Makes the feedback service use the correlation id as the message id.
     */
    void useCorrelIdAsMessageId() {
        // Being package-private, this can only be called by classes in the same package, such as
        // subclasses placed there.
        isCorrelIdMessageId = true;
    }
}
