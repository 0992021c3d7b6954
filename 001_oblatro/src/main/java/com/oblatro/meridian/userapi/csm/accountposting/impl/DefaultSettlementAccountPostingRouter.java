/*
 * Routes a settlement message by looking up the message it settles and handing it to one of three
 * specialised routers, chosen by that original message's pacs type. route delegates to the router
 * returned by getSettlementPosting, and any MeridianException from the lookup or the delegate
 * becomes an AccountPostingRuntimeException naming the message. Debit and reversal originals map
 * directly to their routers. Status originals are accepted only when the status type service
 * reports a return.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultSettlementAccountPostingRouter implements AccountPostingRouter {

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    /**
     * The three AccountPostingRouter fields share one type, so when several such beans exist
     * Spring resolves each one by matching the field name to a bean name; renaming a field changes
     * which router it receives.
     */
    @Autowired
    private AccountPostingRouter directDebitSettlementAccountPostingRouter;

    @Autowired
    private AccountPostingRouter reversalSettlementAccountPostingRouter;

    @Autowired
    private AccountPostingRouter returnSettlementAccountPostingRouter;

    @Autowired
    private CommonCSMService commonCSMService;


    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
                      AccountPostingContext accountPostingContext) {
        try {
            AccountPostingRouter settlementPostingRouting = getSettlementPosting(sourceMsg);
            // The chosen router receives the same arguments unchanged, so the message it routes is
            // still the settlement message rather than the original.
            settlementPostingRouting.route(sourceMsg, router,scriptingContext, accountPostingContext);
        } catch (MeridianException e){
            throw new AccountPostingRuntimeException("Encountered an error while routing " + sourceMsg.getMessageName() +
                    " with messageId " + sourceMsg.getMessageId());
        }

    }

    // Based on settlement message type that comes here, instantiate a class that will be used for doing settlement posting
    private AccountPostingRouter getSettlementPosting(Message settlementMessage) throws TransactionalException {

        AccountPostingRouter settlementPosting;

        // The switch below is driven by the original message, not by the settlement message passed
        // in; the cast requires that original to be an XmlMessage.
        Message originalMessage = commonCSMService.getOriginalMessage(settlementMessage);

        PacsMessageAdapter pacsMessageAdapter =
                pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) originalMessage);

        PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter.getMeridianMessageName();

        switch (meridianPacsType) {

            case ISO20022_MPMDEBIT:
                    settlementPosting = directDebitSettlementAccountPostingRouter;
                break;

            case ISO20022_MPMREVERSAL:
                settlementPosting = reversalSettlementAccountPostingRouter;
                break;

            // Status originals need a second classification: only a RETURN status type has a
            // router, and every other status type throws.
            case ISO20022_MPMSTATUS:

                StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(originalMessage);

                if (statusType == StatusType.RETURN){
                    settlementPosting = returnSettlementAccountPostingRouter;
                } else {
                    throw new CommonTransactionalException("Settlement Posting invoked for unsupported flavour of " +
                            " ISO20022_MPMSTATUS  - statusType message type");
                }

                break;

            // Any other pacs type ends in a CommonTransactionalException.
            default:
                throw new CommonTransactionalException("Settlement Posting invoked for unsupported message type");

        }

        return settlementPosting;
    }
}
