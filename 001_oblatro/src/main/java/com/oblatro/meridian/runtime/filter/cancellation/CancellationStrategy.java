package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Implementations replace an earlier message with a new one by deleting or cancelling the earlier
 * message, or by amending the new one.
 */
public interface CancellationStrategy extends Strategy {
    /**
     * Read continue code
     */
    int READ_CONTINUE = 0;
    /**
     * Read abort code
     */
    int READ_ABORT = 1;

    // A set of messagestatus codes
    String MESSAGESTATUS_UNSENT = "U";
    /**
     * These status codes are compared against the MessageStatus field of the earlier message.
     */
    String MESSAGESTATUS_SENT = "S";
    String MESSAGESTATUS_DELETED = "D";

    /**
     * Cancel the message.
     * @param context Filter context
     * @param jt The JDBC template
     * @param database code declaring the type of database behind the template
     * @param msg the new message, that is to replace the previous
     * @param msgToCancel the previous message
     * @param cancellationNode Node to route cancelled messages to
     * @return {@link #READ_ABORT} or {@link #READ_CONTINUE}
     * @throws FilterException
     */
    int cancel(FilterContext context,
        JdbcTemplate jt,
        int database,
        Message msg,
        Message msgToCancel,
        String cancellationNode) throws FilterException;
}
