/*
 * Routes FED ISO20022_MPMStatus messages to a posting handler chosen by status type. getDelegate
 * asks StatusTypeIdentifierService for the message's status type and returns one of six injected
 * handlers. Two of these are FED-specific classes declared alongside this one. A status type that
 * is not matched falls back to the default status handler.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * @FedDelegatingAccountPostingHandler checks for the StatusType and on the basis of statusType delegates the message
 *                                      to the corresponding postingHandler class
 *
 */

@Component
@AccountPostingSetting(network = "FED", messageTypes = "ISO20022_MPMStatus")
public class FedDelegatingAccountPostingHandler extends DelegatingAccountPostingHandler
{

    /**
     * Declared but not used by the code below.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FedDelegatingAccountPostingHandler.class);

    /**
     * All six handler fields share the type AccountPostingHandler, so Spring falls back to
     * matching each field name against a bean name. Renaming a field changes which bean is
     * injected, or makes injection fail.
     */
    @Autowired
    private AccountPostingHandler defaultPositiveResolutionAccountPostingHandler;

    @Autowired
    private AccountPostingHandler defaultStatusAccountPostingHandler;

    @Autowired
    private AccountPostingHandler acceptAccountPostingHandler;

    /**
     * Matches the bean name of FedResponseAccountPostingHandler, which handles both positive and
     * negative responses.
     */
    @Autowired
    private AccountPostingHandler fedResponseAccountPostingHandler;

    @Autowired
    private AccountPostingHandler fedReturnAccountPostingHandler;

    /**
     * Matches the bean name of FedRejectAccountPostingHandler, which has no AccountPostingSetting
     * of its own and is reached only through this delegation.
     */
    @Autowired
    private AccountPostingHandler fedRejectAccountPostingHandler;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    @Override
    public AccountPostingHandler getDelegate(Message message)
    {
        try
        {
            // A failure to identify the status is wrapped in an unchecked
            // AccountPostingRuntimeException, so no handler is returned for that message.
            StatusType statusType = statusTypeIdentifierService.getStatusType(message);
            switch (statusType)
            {
            case REJECT:
                return fedRejectAccountPostingHandler;
            case RETURN:
                return fedReturnAccountPostingHandler;
            case POSITIVE_RESOLUTION:
                return defaultPositiveResolutionAccountPostingHandler;
            case ACCEPT:
                return acceptAccountPostingHandler;
            // Positive and negative responses share one handler. FedResponseAccountPostingHandler
            // does not branch on which kind it received.
            case POSITIVE_RESPONSE:
            case NEGATIVE_RESPONSE:
                return fedResponseAccountPostingHandler;
            // Every other status type, including ones added to the enum later, lands here.
            default:
                return defaultStatusAccountPostingHandler;
            }

        } catch (CommonTransactionalException e)
        {
            throw new AccountPostingRuntimeException(
                    "Message exception occured while trying to create a FedStatusPosting class ", e);
        }
    }
}
