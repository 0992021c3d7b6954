/*
 * Chooses which account posting handler processes a QATCH MPM status message. getDelegate reads
 * the group status through the injected PACS adapter factory and returns the accept handler for
 * ACTC, the partial handler for PART and the reject handler for any other value. Any failure while
 * choosing is wrapped in AccountPostingRuntimeException, and the message id is included when it
 * was already read.
 */
package com.oblatro.fbpm.qatch.accountposting.handler;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMStatus" })
public class QatchStatusAccountPostingHandler extends DelegatingAccountPostingHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(QatchStatusAccountPostingHandler.class);

    @Autowired
    private AccountPostingHandler acceptAccountPostingHandler;

    @Autowired
    private AccountPostingHandler partialAccountPostingHandler;

    @Autowired
    private AccountPostingHandler defaultRejectAccountPostingHandler;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Override
    public AccountPostingHandler getDelegate(final Message message) {
        // Starts empty so the error text can still be built if reading the id is the step that
        // fails.
        String msgId = "";
        try {
            msgId = message.getString(Fields.MESSAGEID.getName());

            // The cast needs an XmlMessage; if it fails, the catch below wraps the failure.
            PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
            // A null group status makes the switch throw NullPointerException, which the catch
            // wraps into AccountPostingRuntimeException.
            String originalGroupStatus = adapter.getGroupStatus();

            LOGGER.debug("groupStatus : " + originalGroupStatus);

            // Any group status other than ACTC or PART is posted as a rejection
            switch (originalGroupStatus) {
                // Matching is case-sensitive, unlike FED status typing, so "actc" goes to the
                // reject handler.
                case "ACTC":
                    return acceptAccountPostingHandler;
                case "PART":
                    return partialAccountPostingHandler;
                default:
                    return defaultRejectAccountPostingHandler;
            }
        } catch (Exception ex) {
            throw new AccountPostingRuntimeException("Exception occured while trying to create a StatusPosting class, with message id=" + msgId, ex);
        }
    }

}
