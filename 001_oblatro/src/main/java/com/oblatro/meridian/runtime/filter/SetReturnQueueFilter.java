package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

/**
 * Filter to set the ReturnQueue to the value of the input queue.
 * <p>
 */

public class SetReturnQueueFilter extends Filter {

    public static final String _revision = "$Id: SetReturnQueueFilter.java,v 1.2.2.1 2012/04/03 05:20:37 asmith Exp $";

    private static Logger logger = Logger.getLogger(SetReturnQueueFilter.class
            .getName());

    /** Basic constructor */
    public SetReturnQueueFilter() {
        super();
    }

    /**
     * Copies the current Queue field into the ReturnQueue field when it is not blank.
     */
    @Override
    public FilterResult execute(final Message msg, final FilterContext context,
            final SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        String currentQueue = msg.getString("Queue");
        logger.debug("SetReturnQueueFilter.execute()");
        // A blank Queue leaves any existing ReturnQueue untouched rather than clearing it.
        if (!Text.isBlank(currentQueue)) {
            logger.debug("Set ReturnQueue to "+currentQueue);
            msg.setField("ReturnQueue", currentQueue);
        }
        // Always succeeds; the message is passed on whether or not ReturnQueue was set.
        fr.setResult(0);
        return fr;
    }

}
