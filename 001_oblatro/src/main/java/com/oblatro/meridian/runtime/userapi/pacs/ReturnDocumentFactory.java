package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * This is an implementation of the AbstractCancellationReturnPacsDocumentFactory which builds
 * PACS.002 status documents.
 * 
 */
public class ReturnDocumentFactory extends AbstractCancellationReturnPacsDocumentFactory {

    /**
     * Each call builds a new pacs.002 document and adapter.
     */
    @Override
    public PacsDocumentAdapter getPacsAdapter()
    throws XmlException
    {
        // The document is the complete pacs.002 variant, so its elements exist before the setters
        // fill them.
        DocumentDocument pacsDocument = PacsDocumentFactory.newCompletePacs002_001_02();
        PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory
        .getPacsDocumentAdapter(pacsDocument);

        return pacsDocumentAdapter;
    }

    @Override
    public void setGroupHeader(final PacsDocumentAdapter documentAdapter, final String messageId) {
        // A single-message header always counts one transaction, although this class does not
        // write the count here.
        setGroupHeader(documentAdapter, messageId, 1L);
    }
    /**
     * This method is used to set GroupHeader information in the PACS Document. It sets below fields
     * in the GroupHeader:
     * <ul>
     * <li>MessageId</li>
     * <li>CreationDateTime</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance.
     * @param messageId The unique messageId of the PACS message
     * @param noOfTxns The number of transactions that are present in the PACS message (not set)
     */
    public void setGroupHeader(final PacsDocumentAdapter documentAdapter, final String messageId, final long noOfTxns) {
        // noOfTxns is ignored; the count is set only by setAdditionalGroupHeaderForSEPA.
        documentAdapter.setMessageId(messageId);
        final Calendar now = Calendar.getInstance();
        documentAdapter.setCreationDateTime(now);
    }

    @Override
    public void setOriginalGroupInformation(final PacsDocumentAdapter documentAdapter, final String orgnlMsgId,
            final String orgnlMsgNmId, final Calendar creationDateTime) {
        // The three original-group values are passed through as given, nulls included.
        documentAdapter.setOriginalMessageId(orgnlMsgId);

        documentAdapter.setOriginalMessageNameId(orgnlMsgNmId);

        documentAdapter.setOriginalMessageCreationDateTime(creationDateTime);

    }

    /**
     * This message is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>StatusId</li>
     * <li>OriginalTxnId</li>
     * <li>StatusReasonCode</li>
     * <li>Sets MessageComponentName/MessageComponentQualifier to RJCT for TxStatus element</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Status message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param statusReasonCodes A hashmap, with the code and reason type indicating if the reason is proprietary or a standard code
     * 
     */
    @Override
    public void setTxInformation(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final Map<String, String> statusReasonCodes) {
        // Set StatusId
        documentAdapter.setStatusId(id);
        // Set Original transaction ID
        final String[] originalTxArray = { originalTxId };
        // The adapter takes an array, but one status reports on exactly one original transaction.
        documentAdapter.setOriginalTransactionIds(originalTxArray);

        // Set reason code
        documentAdapter.setReasonCodes(statusReasonCodes);

        // Set twinned elements with rejected status
        final String[] txStatusArray = { "RJCT" };
        // The status is always RJCT on this path, so reason codes always go with a rejection.
        documentAdapter.setTransactionStatus(txStatusArray);
    }

    /**
     * This message is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>StatusId</li>
     * <li>OriginalTxnId</li>
     * <li>StatusReasonCode</li>
     * <li>Sets MessageComponentName/MessageComponentQualifier to RJCT for TxStatus element</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Status message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param statusReasonCodes A hashmap, with the code and reason type indicating if the reason is proprietary or a standard code
     * @param network The network passed on when setting the reason codes
     * 
     */
    @Override
    public void setTxInformation(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final Map<String, String> statusReasonCodes, final String network) {
        // Set StatusId
        documentAdapter.setStatusId(id);
        // Set Original transaction ID
        final String[] originalTxArray = { originalTxId };
        // Same as the four-argument form, except the network is handed to the reason-code setter.
        documentAdapter.setOriginalTransactionIds(originalTxArray);

        // Set reason code
        documentAdapter.setReasonCodes(statusReasonCodes, network);
        // Set twinned elements with rejected status
        final String[] txStatusArray = { "RJCT" };
        // This path always marks the transaction as rejected.
        documentAdapter.setTransactionStatus(txStatusArray);

    }


    /**
     * This message is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>StatusId</li>
     * <li>OriginalTxnId</li>
     * <li>StatusReasonCode</li>
     * <li>Sets MessageComponentName/MessageComponentQualifier to RJCT for TxStatus element</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Status message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param cancellationReasonCodes The reasons to be included in the status code
     * 
     */
    @Override
    public void setTxInformationNested(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final Map<String, Map<String, String>> cancellationReasonCodes) {
        // Set StatusId
        documentAdapter.setStatusId(id);
        // Set Original transaction ID
        final String[] originalTxArray = { originalTxId };
        // Nested reasons replace the flat map; the status is still fixed at RJCT.
        documentAdapter.setOriginalTransactionIds(originalTxArray);

        // Set reason code
        documentAdapter.setReasonCodesNested(cancellationReasonCodes);

        // Set twinned elements with rejected status
        final String[] txStatusArray = { "RJCT" };
        // Rejection status, matching the other reason-code overloads.
        documentAdapter.setTransactionStatus(txStatusArray);

    }
    
    
    /**
     * This method is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>StatusId</li>
     * <li>OriginalTxnId</li>
     * <li>OriginalEndToEndId</li>
     * <li>Sets MessageComponentName/MessageComponentQualifier to ACSP for TxStatus element</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Status message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param originalEndToEndId The original end to end Id received in the original pacs
     * 
     */
    @Override
    public void setTxInformation(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final String originalEndToEndId) {

        // Set StatusId
        documentAdapter.setStatusId(id);

        // Set Original transaction ID
        final String[] originalTxArray = { originalTxId };
        // With no reasons, this path reports acceptance instead of rejection.
        documentAdapter.setOriginalTransactionIds(originalTxArray);

        // Set twinned elements with accepted status
        final String[] txStatusArray = { "ACSP" };
        // ACSP here pairs with the original end-to-end id set just below.
        documentAdapter.setTransactionStatus(txStatusArray);

        // Set Original End to End ID
        final String[] originalEndToEndArray = { originalEndToEndId };
        // The end-to-end id is wrapped in a one-element array, the same way as the transaction id.
        documentAdapter.setOriginalEndToEndIds(originalEndToEndArray);


    }


    /**
     * This method is used to set additional fileds in Groupheader for SEPA scheme messages
     */
    @Override
    public void setAdditionalGroupHeaderForSEPA(final PacsDocumentAdapter documentAdapter,
            final PacsMessageAdapter msgAdapter) {
        // Only one transaction needs to be set
        documentAdapter.setNoOfTransactions(1L);
        // Total value of payment transaction that's being reversed
        documentAdapter.setTotalInterBankSettlementAmount(msgAdapter.getInterBankSettlementAmtValue());
        // Currency of the payment transaction that's being reversed
        documentAdapter.setTotalInterBankSettlementCurrency("EUR");
        // Interbank settlement date of the payment transaction that's being reversed
        documentAdapter.setInterBankSettlementDate(msgAdapter.getInterBankSettlementDate());
        // Settlement method for SEPA transactions is always CLRG
        documentAdapter.setSettlementMethod("CLRG");
        // Clearing System Proprietary value (ST2)
        documentAdapter.setClearingSystemProprietary("ST2");
        // Instructing agent BIC code needs to be 8 digit BIC
        String bicAddress = msgAdapter.getCdtrAgtBIC();
        // Only BICs longer than 8 characters are cut, so an 11-character BIC such as ABCDEFGHXXX
        // becomes ABCDEFGH; null or shorter values pass unchanged.
        if(bicAddress != null && bicAddress.length() > 8){
            // The cast below needs an MPMStatusPacsDocumentAdapter; any other adapter type throws
            // ClassCastException.
            bicAddress = bicAddress.substring(0, 8);
        }
        ((MPMStatusPacsDocumentAdapter)documentAdapter).setInstructingAgentBIC(bicAddress);

    }


    /**
     * This method is used to set additional fileds in Transaction blcok of PACS return message for
     * SEPA schemes
     */
    @Override
    public void setAdditionalTxInfForSEPA(final MPMStatusPacsDocumentAdapter documentAdapter, final PacsMessageAdapter msgAdapter) {

        // End to end id of the transaction that was received in the original message is expected
        // to be set as a mandatory data element
        documentAdapter.setOrgnlEndToEndId(msgAdapter.getEndToEndId());
        // Set original amount
        documentAdapter.setOrgnlIntrBkSttlmAmt(msgAdapter.getInterBankSettlementAmtValue());
        // Settlement currency is EUR always for SEPA schemes
        documentAdapter.setOrgnlIntrBkSttlmAmtCcy("EUR");
        // reversed settlement amount is same as the original amount for SEPA schemes
        documentAdapter.setRtrdIntrBkSttlmAmt(msgAdapter.getInterBankSettlementAmtValue());
        // SEPA schemes always have currency as EUR
        documentAdapter.setRtrdIntrBkSttlmAmtCcy("EUR");
        // SEPA schemes have settlement date is mandatory
        documentAdapter.setTxInfIntrBkSttlmDt(msgAdapter.getInterBankSettlementDate());
        // Settlement method is always CLRG for SEPA Schemes
        documentAdapter.setTxInfSttlmInf("CLRG");
        // Service Level value for SEPA schemes is always SEPA
        documentAdapter.setTxInfPmtTpInfSvcLvl("SEPA");
        // Debtor and creditor information is set irrespective of the rejection cause
        documentAdapter.setDbtr(msgAdapter.getDbtrNm());
        // Debtor and creditor fields are copied whether or not the source values are null.
        documentAdapter.setDbtrAcct(msgAdapter.getDbtrAcct());
        // The agent BICs come from getDebtorBIC and getCreditorBIC, not from getCdtrAgtBIC as in
        // the group header.
        documentAdapter.setDbtrAgtBIC(msgAdapter.getDebtorBIC());
        documentAdapter.setCdtr(msgAdapter.getCdtrNm());
        documentAdapter.setCdtrAcct(msgAdapter.getCdtrAcct());
        // All six party fields are set together, so the block is complete or carries nulls.
        documentAdapter.setCdtrAgtBIC(msgAdapter.getCreditorBIC());
        // Status originator BIC is taken from the group header instructed agent
        documentAdapter.setStsRsnInfStsOrgtrBIC(msgAdapter.getGrpHdrInstdAgt());
    }


    /**
     * The cancellation adapter overload is a no-op for this factory.
     */
    @Override
    public void setAdditionalTxInfForSEPA(final MPMCancellationPacsDocumentAdapter documentAdapter,
            final PacsMessageAdapter msgAdapter) {
        // Not required for SEPA
    }


    /**
     * No instructing agent is written in the header for this factory.
     */
    @Override
    public void setInstgAgtGrpHdr(final MPMCancellationPacsDocumentAdapter documentAdapter, final PacsMessageAdapter msgAdapter) {

    }

    /**
     * No instructed agent is written in the header for this factory.
     */
    @Override
    public void setInstdAgtGrpHdr(final MPMCancellationPacsDocumentAdapter documentAdapter, final PacsMessageAdapter messageAdapter) {

    }


    /**
     * Intentionally empty, so SLC BACS returns carry only the common fields.
     */
    @Override
    public void setAdditionalTxInfForSLCBACS(MPMCancellationPacsDocumentAdapter documentAdapter, PacsMessageAdapter msgAdapter) {
        // No additional data required for SLC BACS.
        
    }



}
