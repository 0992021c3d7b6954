/*
 * Marks MT102 batch messages for splitting. A message is selected when its external type is MT102,
 * its on-us flag is blank and the ENABLE_UNPACK_MT102 switch is on for it. For a selected message,
 * execute sets the SPLIT_MULTIPLE action and returns result 1; every other message passes through
 * in the default result. isMessageForUnpacking holds the test.
 */
package com.oblatro.meridian.runtime.filter.multiplesplitter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each Spring lookup its own instance.
 */
@Component
@Scope("prototype")
public class MT102SplitterActionFilter extends MessageManagerFilter
{

    /**
     * CVS Revision identifier for this class.
     */
    public static final String _revision = "$Id: MT102SplitterActionFilter.java,v 1.1 2013-11-27 02:39:24 asmith Exp $";

    private final Logger logger = LoggerFactory.getLogger(MT102SplitterActionFilter.class);

    private final String MT102 = "MT102";


    /** {@inheritDoc} */
    @Override
    public FilterResult execute(Message msg, FilterContext context,
        SessionContext sessionContext) throws MessageException
    {
        // $JL-EXC$
        FilterResult fr = new FilterResult();
        // The default result carries the unchanged message; it is returned both for messages that
        // are not selected and when a MeridianException is caught.
        fr.setMessage(msg);

        try
        {
            // =============== Main Execution of the Filter===============
            if (!isMessageForUnpacking(msg)) {
                return fr;
            }

            //setting of action of MT102 Batch Message
            msg.setAction(Action.SPLIT_MULTIPLE.getAction());
            fr.setMessage(msg);

            logger.debug("Message Action is now: {}", msg.getAction());

            // A fresh result with code 1 is returned instead of fr, so selected messages differ
            // from skipped ones by their result code.
            return new FilterResult(1, msg);
        }
        catch (MeridianException e)
        {
            // The exception is logged, not rethrown, and the default result goes back, so the
            // message continues without result 1.
            logger.error("Error on setting action SplitMultiple to message", e);
        }

        return fr;
    }

    /**
     * Verify if the message is a MT102 Unmarked message
     * @param msg
     * @return
     * @throws MeridianException
     */
    protected boolean isMessageForUnpacking(Message msg) throws MeridianException
    {
        String extMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        String onUs = msg.getString(Fields.ONUS.getName());

        // Short-circuit order means the feature switch is only consulted for MT102 messages with a
        // blank on-us flag. The type match ignores case and expects a non-null external message
        // type, since equalsIgnoreCase is called on it.
        return extMessageType.equalsIgnoreCase(MT102) && 
               Text.isBlank(onUs)                     &&
               Feature.ENABLE_UNPACK_MT102.isOn(msg);
    }
}
