/*
 * Chooses which account posting router handles an EGACH status message by reading its group status
 * through a pacs adapter. The framework calls getDelegate and forwards posting to the router it
 * returns. Spring injects the four candidate routers and the adapter factory. Any failure while
 * reading the message or choosing a router is wrapped in an AccountPostingRuntimeException that
 * carries the message id.
 */
package com.oblatro.fbpm.egach.accountposting.router;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * Status Account Posting Router.
 * 
 */

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMStatus" })
public class EgachStatusAccountPostingRouter extends DelegatingAccountPostingRouter {

    private static final Logger LOGGER = LoggerFactory.getLogger(EgachStatusAccountPostingRouter.class);

    // Four fields share the type AccountPostingRouter, so Spring tells them apart by field name,
    // and renaming one can break injection.
    @Autowired
    private AccountPostingRouter acceptAccountPostingRouter;

    @Autowired
    private AccountPostingRouter partialAccountPostingRouter;

    @Autowired
    private AccountPostingRouter defaultRejectAccountPostingRouter;

    @Autowired
    private AccountPostingRouter defaultReturnAccountPostingRouter;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Override
    protected AccountPostingRouter getDelegate(Message message) {
        // Starts empty so the exception message still has a value if reading the id itself fails.
        String messageId = "";
        try {

            messageId = message.getString(Fields.MESSAGEID.getName());

            // The cast expects an XML message; any other kind throws ClassCastException, which the
            // catch below wraps.
            final PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) message);

            final String groupStatus = messageAdaptor.getGroupStatus();
            LOGGER.debug("groupStatus : " + groupStatus);

            // A null group status makes this switch throw NullPointerException, which the catch
            // also wraps.
            switch (groupStatus) {

            case "ACTC":
            case "RCVD":
                // Accepted
                return acceptAccountPostingRouter;

            case "PART":
                // Partial
                return partialAccountPostingRouter;

            case "RJCT":
                // Rejected
                return defaultRejectAccountPostingRouter;
            // Any other group status is decided by the transaction. A blank window id with a
            // transaction status other than RJCT goes to the return router. A non-blank window id,
            // or transaction status RJCT, goes to the reject router.
            default:
                // Return
                final String windowId = messageAdaptor.getWindowId();
                if (Text.isBlank(windowId) && !"RJCT".equals(messageAdaptor.getTransactionStatus())) {
                    return defaultReturnAccountPostingRouter;
                } else {
                    return defaultRejectAccountPostingRouter;
                }
            }
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to create a StatusRouter class, with message id=" + messageId, e);
        }

    }

}
