/*
 * Incoming duplicate checker that never flags a message: isDuplicate reads the message id, name
 * and NETWORK field only to write a debug log line, then returns false.
 */
package com.oblatro.meridian.runtime.filter.csm.duplicatecheck;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Default implementation of IncomingDuplicateChecker that does no duplicate check.
 */
@Component
public class NullIncomingDuplicateChecker implements IncomingDuplicateChecker {

    private Logger logger = Logger.getLogger(NullIncomingDuplicateChecker.class);

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.filter.csm.duplicatecheck.IncomingDuplicateChecker#isDuplicate(com.oblatro.meridian.userapi.Message)
     */
    @Override
    public boolean isDuplicate(final Message message)
        throws MessageException
    {
        long messageId = message.getMessageId();
        String messageName = message.getMessageName();
        String network = message.getString(Fields.NETWORK.getName());

        // Network and message name are concatenated without a separator, so they appear run
        // together in the log text.
        logger.debug("Incoming duplicate check is not performed for message "
                + messageId + " which is a " + network + messageName);

        return false;
    }

}
