/*
 * Decides after the message is written whether a mandate needs authorisation, using the action
 * count configured for the authorise-mandate action on the mandate authorise node. execute passes
 * the message on unchanged with result 0. postWriteExecute first runs the base class step, then
 * either sets the authorise action with the count as its parameter or marks the message as not
 * needing authorisation and transmits it.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.QBERepositoryQueueActionByQueueAndActionName;
import com.oblatro.meridian.userapi.domainobjects.RepositoryQueueAction;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateAuthoriseDecisionFilter extends Filter {
    /**
     * The two action names set on the message to choose the next step of the flow.
     */
    private static final String ACTION_AUTHORISE_MANDATE = "AuthoriseMandate";
    private static final String ACTION_AUTH_NOT_REQUIRED = "AuthorisationNotRequired";

    /**
     * A count of zero means straight-through processing; it is also the value used when no queue
     * action is configured.
     */
    private static long STP_NO_AUTHORISATION = 0;

    @Override
    public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
        FilterResult result = new FilterResult(message);

        result.setResult(0);

        return result;

    }

    @Override
    public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

        // The base class post-write step runs before the decision, so the decision applies to the
        // message as the base class left it.
        super.postWriteExecute(msg, context, sessionContext);

        long authorizationCount = getAuthorizationCount();

        // A count of 2, for example, sets AuthoriseMandate with parameter "2" and the message
        // stays here; only the zero case transmits it.
        if (authorizationCount != STP_NO_AUTHORISATION) {
            msg.setAction(ACTION_AUTHORISE_MANDATE);
            msg.setActionParameter(String.valueOf(authorizationCount));
        } else {
            msg.setAction(ACTION_AUTH_NOT_REQUIRED);
            transmit(context, msg);
        }
    }

    private RepositoryQueueAction getRepositoryQueueActionForAuthorise() {
        final QBERepositoryQueueActionByQueueAndActionName qbe = new QBERepositoryQueueActionByQueueAndActionName();
        qbe.setActionName(Action.AUTHORISEMANDATE.getAction());
        // The lookup is keyed by both the action name and the authorise node's queue name, so a
        // count configured on another queue is not used.
        qbe.setQueueName(MandateFlowNodes.MANDATEAUTHORISE.getNodeName());
        return (RepositoryQueueAction) RepositoryQueueAction.read(qbe);
    }

    private long getAuthorizationCount() {
        final RepositoryQueueAction repositoryQueueAction = getRepositoryQueueActionForAuthorise();

        // No configured row means no authorisation, so the message goes straight through.
        if (repositoryQueueAction != null) {
            return repositoryQueueAction.getActionCount();
        }
        return STP_NO_AUTHORISATION;
    }
}
