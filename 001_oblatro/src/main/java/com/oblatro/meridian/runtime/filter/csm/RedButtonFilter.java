/*
 * Holds messages that match a red-button rule of the configured type. A matching message gets
 * result 1 and the REDBUTTONHOLD action, and its current queue is saved as the return queue, with
 * its prior action stored as a LastAction attribute; an alert is also fired. Messages that do not
 * match pass with result 0. For the MPM rule type, an incoming cancellation also stamps its
 * transaction id on the original payment or debit. ruleType is set through setRuleType and must be
 * set before execute runs.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.rules.RulesServiceEngine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class RedButtonFilter extends AbstractPaymentManagerFilter {

    @Autowired
    private RulesServiceEngine rulesServiceEngine;

    @Autowired
    private MessageDA messageDA;

    private String ruleType;

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setResult(0);

        // The queue field is set to the current node before the rule check, so rules can match on
        // it, and the return queue below copies this node name.
        message.setField(Fields.QUEUE.getName(), context.getNodeName());

        if (!rulesServiceEngine.match(message, ruleType)) {
            fr.setMessage(message);
            return fr;
        }

        try {
            // Result 1 is set before the steps that can throw, so a MeridianException below still
            // leaves the message held.
            fr.setResult(1);

            // Save return queue for later
            message.setField(Fields.RETURNQUEUE.getName(), message.getString(Fields.QUEUE.getName()));

            // Save original action in LastAction field
            Field field = message.getField(Fields.RETURNQUEUE.getName());
            // LastAction must be captured before setAction overwrites the action, so these two
            // steps cannot be swapped.
            field.setAttribute(Fields.LASTACTION.getName(), message.getAction());
            message.setAction(Action.REDBUTTONHOLD.getAction());

            // ruleType is dereferenced here, so a matching message on a filter without a rule type
            // set fails with a NullPointerException.
            if (ruleType.equals(Rules.RuleType.MPM_RED_BUTTON.getType())) {
                processMpmMessage(message);
            }

            // Fire an alert
            fireAlert(AlertType.RedButtonHold, message);
            removeErrorLineFromMessage(AlertType.RedButtonHold, message);
        } catch (MeridianException e) {
            logger.warn("Failed to set attribute 'LastAction'");
        }

        fr.setMessage(message);
        return fr;
    }


    private void processMpmMessage(Message message) throws TransactionalException {
        Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));

        // Only incoming messages have MPM-specific work; every other direction takes the default
        // branch and is left unchanged.
        switch (direction) {
            case INCOMING:
                Message originalPaymentOrDebit = null;

                // retrieve originalMsg if received message is cancellation type
                if (CANCELLATION_MSG_TYPES.contains(message.getMessageName())) {
                    String originalID = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
                    originalPaymentOrDebit = messageDA.getByTransactionID(originalID);
                }

                // The original is null when the message is not a cancellation type or no message
                // with that transaction id is found; in that case nothing is updated.
                if (originalPaymentOrDebit != null) {
                    originalPaymentOrDebit.setField(Fields.CANCELLATIONTRANSACTIONID.getName(),
                            message.getString(Fields.TRANSACTIONID.getName()));
                    updateMessage(originalPaymentOrDebit);
                }

                break;
            default:
                break;
        }
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }
}
