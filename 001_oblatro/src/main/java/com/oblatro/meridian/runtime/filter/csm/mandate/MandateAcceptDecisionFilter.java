/*
 * Marks a mandate response to wait for acceptance when its accompanying user-defined field asks
 * for it, and otherwise lets it pass with its action unchanged. execute builds a result of 0
 * around the same message, gets a mandate adapter for it from the Spring context, and asks
 * isWaitingForAcceptance to read the user-defined field from that adapter.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateUserDefinedFields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <b>Overview</b> <br>
 *  The filter is used for identifying if the mandate
 *  must be transmitted automatically or it must wait
 *  for acceptance.<br>
 *  The decision is based on user defined field which accompany the mandate response.
 */
@Component
@Scope("prototype")
public class MandateAcceptDecisionFilter extends Filter {

    @Override
    public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {

        // The result is 0 with the original message in every case; only the message's action can
        // change below.
        final FilterResult result = new FilterResult();
        result.setResult(0);
        result.setMessage(message);

        // The message must be an XmlMessage, otherwise this cast throws ClassCastException before
        // any decision is made.
        final MandateMessageAdapter messageAdapter = AppContextManager.getBean(MandateMessageAdapterFactoryImpl.class).getMandateMessageAdapter((XmlMessage) message);

        if (isWaitingForAcceptance(messageAdapter)) {
            // The action is only overwritten when waiting is requested; in every other case the
            // action already on the message is kept.
            message.setAction(MandateFilterAction.WAIT_FOR_ACCEPTANCE.getName());
        }

        return result;
    }

    private boolean isWaitingForAcceptance(final MandateMessageAdapter messageAdapter) {
        final String waitForAcceptance = messageAdapter.getUserDefinedFields(MandateUserDefinedFields.WAIT_FOR_ACCEPTANCE.getName());
        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing field
        // (null), an empty value or "yes" all mean no waiting.
        if (Boolean.valueOf(waitForAcceptance)) {
            return true;
        }

        return false;
    }

}
