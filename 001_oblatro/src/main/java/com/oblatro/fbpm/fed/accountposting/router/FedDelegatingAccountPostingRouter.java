/*
 * Routes FED status messages by delegating to one of seven injected routers, chosen by the
 * message's status type. The status type comes from the status type identifier service on each
 * call. Reject, return, positive resolution, accept, positive response and negative response each
 * map to their own router, and any other type goes to the default status router. A failure to
 * identify the type surfaces as an unchecked AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.fed.accountposting.router;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMStatus")
public class FedDelegatingAccountPostingRouter extends DelegatingAccountPostingRouter {

    private static final Logger LOGGER = LoggerFactory.getLogger(FedDelegatingAccountPostingRouter.class);

    /**
     * All seven router fields share one type, so they are told apart only by which status type
     * returns each of them in getDelegate.
     */
    @Autowired
    private AccountPostingRouter defaultPositiveResolutionAccountPostingRouter;

    @Autowired
    private AccountPostingRouter defaultStatusAccountPostingRouter;

    @Autowired
    private AccountPostingRouter acceptAccountPostingRouter;

    @Autowired
    private AccountPostingRouter fedNegativeResponseAccountPostingRouter;

    @Autowired
    private AccountPostingRouter fedPositiveResponseAccountPostingRouter;

    @Autowired
    private AccountPostingRouter defaultReturnAccountPostingRouter;

    @Autowired
    private AccountPostingRouter defaultRejectAccountPostingRouter;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

 /*
    *
    * Picks the account posting router for a FED Status message
    * by its status type.
    *
    * param message: Message the FED Status message.
    *
    * @return AccountPostingRouter the router the message is delegated to.
    *
    * @throws AccountPostingRuntimeException if the status type cannot be
    * determined.
    */

    @Override
    protected AccountPostingRouter getDelegate(final Message message) {

        try {
            // The status type is identified again on every call; nothing is cached between
            // messages.
            StatusType statusType = statusTypeIdentifierService.getStatusType(message);
            switch (statusType) {
                case REJECT: return this.defaultRejectAccountPostingRouter;
                case RETURN: return this.defaultReturnAccountPostingRouter;
                case POSITIVE_RESOLUTION: return this.defaultPositiveResolutionAccountPostingRouter;
                case ACCEPT: return this.acceptAccountPostingRouter;
                case POSITIVE_RESPONSE: return this.fedPositiveResponseAccountPostingRouter;
                case NEGATIVE_RESPONSE: return this.fedNegativeResponseAccountPostingRouter;
                // Every status type without its own case falls back to the default status router.
                default: return this.defaultStatusAccountPostingRouter;
            }
        } catch (CommonTransactionalException e) {
            // The checked exception is wrapped in an unchecked one, so getDelegate keeps the
            // overridden signature with no throws clause.
            throw new AccountPostingRuntimeException("Message exception occured while trying to create a FedStatusPosting class ", e);
        }
    }
}
