/*
 * Builds an MPM status message that returns a UK Faster Payments payment, taking the payment's
 * canonical adapter as its only input. createMessage obtains an empty MPM status message for the
 * ImmediatePayments_Entry node and wraps it in a pacs adapter. It then fills the message in four
 * steps: group header, original group and status, transaction details, and user defined fields.
 * Several original identifiers are cut from Additional Remittance Information 2 and 3 at fixed
 * character positions, so those fields must be present and long enough. Any exception along the
 * way is rethrown as CommonTransactionalException naming the payment's message id.
 */
package com.oblatro.fbpm.ukfps.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Generate an MPM status message including original bank transfer information and return status information.
 */
@Component
public class UkfpsReturnGenerator
{
    /**
     * Node name under which the empty status message is requested, whichever repository path is
     * taken.
     */
    private static final String SOURCE_NODE_NAME = "ImmediatePayments_Entry";

    private static final String ADDITIONAL_REFERENCE_INFO2 = "Additional Remittance Information 2";

    private static final String ADDITIONAL_REFERENCE_INFO3 = "Additional Remittance Information 3";

    /**
     * Written as the original message name of every return, whatever type the incoming payment
     * had.
     */
    private static final String PACS_008_01_05 = "pacs.008.01.05";

    /**
     * Wraps the newly created empty status message so that the populate steps can write to it.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * This method will load the original message Return Information and set into the new message
     *
     * @param paymentMessageAdapter - Payment message adapter
     * @return the message
     */
    public Message createMessage(PacsMessageAdapter paymentMessageAdapter) throws CommonTransactionalException
    {
        try
        {
            Message returnMsg;
            // The repository cache is used once it has been initialised; otherwise the message
            // comes from the repository facade, which is asked for the same node and type.
            if (RepositoryCache.isInitialised())
            {
                final RepositoryCache repositoryCache = RepositoryCache.getInstance();
                returnMsg = repositoryCache.getNewMessage(SOURCE_NODE_NAME,
                        PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            }
            else
            {
                returnMsg = LookupUtil.getRepositoryInstanceFacade().getUnpopulatedMessage(SOURCE_NODE_NAME,
                        PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            }
            final PacsMessageAdapter returnPacsMsgAdapter = pacsMessageAdapterFactoryImpl
                    .getPacsMessageAdapter((XmlMessage) returnMsg);

            // Each step reads from the payment adapter and writes to the new message's adapter.
            populateGroupHeader(returnPacsMsgAdapter, paymentMessageAdapter);
            populateOriginalGroupInformationAndStatus(returnPacsMsgAdapter, paymentMessageAdapter);
            populateTransactionInformation(returnPacsMsgAdapter, paymentMessageAdapter);
            populateUserDefinedFields(returnPacsMsgAdapter, paymentMessageAdapter);

            // return the new Meridian Pacs message including the return information
            return returnPacsMsgAdapter.getPacsMessage();
        }
        catch (Exception e)
        {
            // The message id is read from the payment adapter, so the error names the incoming
            // payment rather than the return.
            throw new CommonTransactionalException(
                    "Error encountered when trying to create return for message "
                            + paymentMessageAdapter.getMessageId(),
                    e);
        }
    }

    private void populateGroupHeader(PacsMessageAdapter returnPacsMsgAdapter, PacsMessageAdapter paymentMessageAdapter)
    {
        // The return reuses the payment's own message id, creation time and transaction count in
        // its group header.
        returnPacsMsgAdapter.setMessageId(paymentMessageAdapter.getMessageId());
        returnPacsMsgAdapter.setCreationDateTime(paymentMessageAdapter.getCreationDateTime());
        returnPacsMsgAdapter.setNoOfTransactions(paymentMessageAdapter.getTotalNumberOfTransactions());
    }

    private void populateOriginalGroupInformationAndStatus(PacsMessageAdapter returnPacsMsgAdapter,
            PacsMessageAdapter paymentMessageAdapter)
    {
        final String addtlRmtInf2 = paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO2);
        final String addtlRmtInf3 = paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO3);

        // Both markers are required. A null field 2 throws here, and createMessage wraps that.
        // Example: substring(24, 42) keeps the 18 characters at indices 24 to 41, so field 2 needs
        // at least 42 characters; the else branch likewise needs field 3 to reach 28 characters.
        if (addtlRmtInf2.startsWith("/RETN/") && addtlRmtInf2.contains("/ORGNFPID/"))
        {
            // RETN carrying the original FPID: the original message id is taken from Additional Remittance Information 2
            returnPacsMsgAdapter.setOriginalMessageId(addtlRmtInf2.substring(24, 42));
        }
        else
        {
            // Otherwise the original message id is taken from Additional Remittance Information 3
            returnPacsMsgAdapter.setOriginalMessageId(addtlRmtInf3.substring(10, 28));
        }
        // The original message name is fixed, not read from the payment.
        returnPacsMsgAdapter.setOriginalMessageNameId(PACS_008_01_05);
    }

    private void populateTransactionInformation(PacsMessageAdapter returnPacsMsgAdapter,
            PacsMessageAdapter paymentMessageAdapter)
    {
        final String addtlRmtInf2 = paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO2);
        // /RETN/ is six characters long, so indices 6 to 13 are the eight characters directly
        // after it. This slice is taken even when field 2 failed the check in the previous step.
        returnPacsMsgAdapter.setStatusOriginatorOrgIdPrtryIdId(addtlRmtInf2.substring(6, 14));
        // Marks the whole group with the RTRN status.
        returnPacsMsgAdapter.setGroupStatus(GroupStatus.RTRN.getStatus());
        returnPacsMsgAdapter.setOriginalEndToEndId(paymentMessageAdapter.getEndToEndId());
        // This is the same 18-character slice used for the original message id in the /ORGNFPID/
        // case, but here it is taken unconditionally, so field 2 must reach 42 characters on both
        // paths.
        returnPacsMsgAdapter.setOriginalTransactionId(addtlRmtInf2.substring(24, 42));
        // Only the first transaction id of the payment is carried over.
        returnPacsMsgAdapter.setTransactionId(paymentMessageAdapter.getTransactionId()[0]);
        returnPacsMsgAdapter
                .setOriginalInterbankSettlementAmountCcy(paymentMessageAdapter.getInterBankSettlementAmtCcy());
        returnPacsMsgAdapter
                .setOriginalInterbankSettlementAmount(paymentMessageAdapter.getInterBankSettlementAmtValue());
        // The returned amount is the payment's own, read back as the return's settlement amount.
        returnPacsMsgAdapter.setInterbankSettlementAmountCcy(paymentMessageAdapter.getInterBankSettlementAmtCcy());
        returnPacsMsgAdapter.setInterbankSettlementAmount(paymentMessageAdapter.getInterBankSettlementAmtValue());
        returnPacsMsgAdapter.setOriginalTxInterbankSettlementDate(paymentMessageAdapter.getInterBankSettlementDate());
        returnPacsMsgAdapter.setOriginalTxSettlementMethod(paymentMessageAdapter.getSettlementMethod());
        returnPacsMsgAdapter.setOriginalTxServiceLevel(paymentMessageAdapter.getServiceLevelCode());
        returnPacsMsgAdapter.setOriginalTxLocalInstrument(paymentMessageAdapter.getLocalInstrument());
        returnPacsMsgAdapter.setOriginalTxSequenceType(paymentMessageAdapter.getSequenceType());
        returnPacsMsgAdapter.setOriginalTxDebtorName(paymentMessageAdapter.getCdtrNm());
        returnPacsMsgAdapter.setOriginalTxDebtorAccountIBAN(paymentMessageAdapter.getCdtrAcct());
        returnPacsMsgAdapter.setOriginalTxDebtorAgentBIC(paymentMessageAdapter.getCdtrAgtBIC());
        returnPacsMsgAdapter.setOriginalTxCreditorName(paymentMessageAdapter.getDbtrNm());
        returnPacsMsgAdapter.setOriginalTxCreditorAccountIBAN(paymentMessageAdapter.getDbtrAcct());
        returnPacsMsgAdapter.setOriginalTxCreditorAgentBIC(paymentMessageAdapter.getDbtrAgtBIC());
        // The remittance information is copied as a whole from the payment.
        returnPacsMsgAdapter.setAddtlRmtInfo(paymentMessageAdapter.getAddtlRmtInfo());
    }

    private void populateUserDefinedFields(PacsMessageAdapter returnPacsMsgAdapter,
            PacsMessageAdapter paymentMessageAdapter)
    {
        // These values are used only for the blank checks, and each field is read again for the
        // copy; blank fields are left off the return rather than written empty.
        final String addtlRmtInf2 = paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO2);
        final String addtlRmtInf3 = paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO3);

        // Keep Additional Remittance Information 2 and 3 from the original payment
        if (!Text.isBlank(addtlRmtInf2))
        {
            returnPacsMsgAdapter.setUserDefinedFields(ADDITIONAL_REFERENCE_INFO2,
                    paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO2));
        }

        if (!Text.isBlank(addtlRmtInf3))
        {
            returnPacsMsgAdapter.setUserDefinedFields(ADDITIONAL_REFERENCE_INFO3,
                    paymentMessageAdapter.getUserDefinedFields(ADDITIONAL_REFERENCE_INFO3));
        }
    }
}
