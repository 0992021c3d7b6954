/*
 * Flags incoming messages that a network-specific duplicate checker reports as duplicates.
 * ReturnQueue is cleared first, then a checker is chosen from the message's Network field: FED and
 * UKFPS have their own checkers, and every other value gets NullIncomingDuplicateChecker. A
 * duplicate is normally marked by copying the current queue into ReturnQueue, setting
 * PossibleDuplicate to Y and setting ErrorDetails to PossibleDuplicate. A UKFPS duplicate of the
 * MPMPAYMENT external type instead gets the POSSIBLE_DUPLICATE action and result 1.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.fbpm.ukfps.duplicatecheck.UkfpsIncomingDuplicateChecker;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.duplicatecheck.FedIncomingDuplicateChecker;
import com.oblatro.meridian.runtime.filter.csm.duplicatecheck.IncomingDuplicateChecker;
import com.oblatro.meridian.runtime.filter.csm.duplicatecheck.NullIncomingDuplicateChecker;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

@Component
public class IncomingDuplicateCheckFilter extends AbstractMessageFilter
{
    private static final String POSSIBLE_DUPLICATE_TRUE = "Y";

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(
            Message message,
            FilterContext context,
            SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = new FilterResult(0, message);
        // Cleared on every call, so a message that is not found to be a duplicate leaves this
        // filter with ReturnQueue null, whatever it held before.
        message.getField(Fields.RETURNQUEUE.getName()).setToNull();

        String network = message.getString(Fields.NETWORK.getName());
        final IncomingDuplicateChecker checker = IncomingDuplicateCheckerFactory
                .createChecker(message);

        // Because of short-circuit evaluation, isDuplicate runs at most once: for non-UKFPS
        // networks in this test, and for UKFPS in the next one.
        if (!CSMNetwork.UKFPS.getName().equals(network) && checker.isDuplicate(message))
        {
            message.setField(
                    Fields.RETURNQUEUE.getName(),
                    message.getString(Fields.QUEUE.getName()));
            message.setField(Fields.POSSIBLEDUPLICATE.getName(), POSSIBLE_DUPLICATE_TRUE);
            message.setField(
                    Fields.ERRORDETAILS.getName(),
                    "PossibleDuplicate");
        }

        else if (CSMNetwork.UKFPS.getName().equals(network) && checker.isDuplicate(message))
        {
            if (!message
                    .getString(Fields.EXTERNALMESSAGETYPE.getName())
                    .equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType()))
            {
                message.setField(
                        Fields.RETURNQUEUE.getName(),
                        message.getString(Fields.QUEUE.getName()));
                message.setField(Fields.POSSIBLEDUPLICATE.getName(), POSSIBLE_DUPLICATE_TRUE);
                message.setField(
                        Fields.ERRORDETAILS.getName(),
                        "PossibleDuplicate");
            }
            else
            {
                // Only this case changes the result, to 1, and it leaves the flag fields unset,
                // marking the message through its action instead.
                message.setAction(Action.POSSIBLE_DUPLICATE.getAction());
                filterResult.setResult(1);
            }
        }

        return filterResult;
    }

    private static class IncomingDuplicateCheckerFactory
    {

        /**
         * Checkers are fetched from the application context on each call rather than created here.
         */
        private static IncomingDuplicateChecker createChecker(Message message)
                throws MessageException
        {
            String network = message.getString(Fields.NETWORK.getName());
            // The network string is normalised by CSMNetwork before matching; the listed STEP2,
            // EGACH and QATCH cases fall through to default, so they share the null checker with
            // unknown networks.
            switch (CSMNetwork.stringValueOfIgnoreCase(network))
            {
                case "FED":
                    return AppContextManager.getBean(FedIncomingDuplicateChecker.class);

                case "UKFPS":
                    return AppContextManager.getBean(UkfpsIncomingDuplicateChecker.class);

                case "STEP2":
                case "EGACH":
                case "QATCH":
                default:
                    return AppContextManager.getBean(NullIncomingDuplicateChecker.class);
            }
        }

    }
}
