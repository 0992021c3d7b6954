package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * This class implements CancellationDocumentFactory for MPM network.
 */

public class MPMReversalDocumentFactory extends CancellationDocumentFactory {
    /**
     * Builds a fresh pacs.007 MPM document on every call, so each caller gets its own adapter and
     * no state is shared between messages.
     */
    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        DocumentDocument pacsDocument = PacsDocumentFactory
                .newCompletePacs007_001_02MPM();
        PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(pacsDocument);

        return pacsDocumentAdapter;
    }

    /**
     * This method is used to set GroupHeader information in the PACS Document. It sets below fields in
     * the GroupHeader:
     * <ul>
     * <li>MessageId</li>
     * <li>CreationDateTime</li>
     * <li>NoOfTransactions (always 1)</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param messageId The unique messageId of the PACS message
     */
    @Override
    public void setGroupHeader(final PacsDocumentAdapter documentAdapter, final String messageId) {

        // A reversal carries exactly one transaction and is never a group cancellation, so the
        // count is fixed at 1 and the flag at false.
        setPacsGroupHeader(documentAdapter, messageId, 1L, false);
    }

    /**
     * This method is used to set GroupHeader information in the PACS Document. It sets below fields in
     * the GroupHeader:
     * <ul>
     * <li>MessageId</li>
     * <li>CreationDateTime</li>
     * <li>NoOfTransactions</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param messageId The unique messageId of the PACS message
     * @param noOfTxns The number of transactions that are present in the PACS message
     */
    @Override
    public void setPacsGroupHeader(final PacsDocumentAdapter documentAdapter,
            final String messageId, final long noOfTxns, final boolean groupCancellation) {
        // The groupCancellation flag is accepted for the interface but not used here; the header
        // is the same either way.
        documentAdapter.setMessageId(messageId);
        documentAdapter.setNoOfTransactions(noOfTxns);
        // Creation time is the moment the header is built in the JVM's default time zone, not the
        // time of the original message.
        final Calendar now = Calendar.getInstance();
        documentAdapter.setCreationDateTime(now);
    }

    /**
 * This method is used to set Original GroupHeader information in the PACS Document. It sets below fields in the
     * OriginalGroupHeader:
     * <ul>
     * <li>OriginalMessageId</li>
     * <li>OriginalMessageNameId</li>
     * <li>OriginalCreationDateTime</li>
     * </ul>
     * @param documentAdapter The PACS Document Adapter instance
     * @param orgnlMsgId The original messageId of the PACS message that is being cancelled
     * @param orgnlMsgNmId The Message Name identifier of the original PACS message
     * @param orgnlCreDateTime The Creation date time of the original PACS message
     */
    @Override
    public void setOriginalGroupInformation(final PacsDocumentAdapter documentAdapter,
            final String orgnlMsgId, final String orgnlMsgNmId, final Calendar orgnlCreDateTime) {

        // The three values are passed through unchecked; a null here reaches the adapter as is.
        documentAdapter.setOriginalMessageId(orgnlMsgId);
        documentAdapter.setOriginalMessageNameId(orgnlMsgNmId);
        documentAdapter.setOriginalMessageCreationDateTime(orgnlCreDateTime);
    }

    /**
     * This method is used to set charge information
     * @param pacsAdapter
     * @param chargeAmount
     * @param chargeCcy
     * @param chargePty
     */
    public void setChargeInformation(final MPMReversalPacsDocumentAdapter pacsAdapter,
            final BigDecimal chargeAmount, final String chargeCcy, final String chargePty) {
        // Charges are written only when amount, currency and party are all present; if any one is
        // missing or blank, no charge block is written at all, so a partial charge never appears.
        if (chargeAmount != null && !Text.isBlank(chargeCcy) && !Text.isBlank(chargePty)) {
            pacsAdapter.setChargeInformation(chargeAmount, chargeCcy);
            pacsAdapter.setChargesInfPtyBIC(chargePty);
        }

    }

    /**
     * This method is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>CancellationId</li>
     * <li>OriginalTxnId</li>
     * <li>CancellationReasonCode</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Cancellation message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param cancellationReasonCodes A hashmap: with the code and reason type indicating if the
     *            reason is proprietary or a standard code
     */
    @Override
    public void setTxInformationNested(final PacsDocumentAdapter documentAdapter,
            final String id, final String originalTxId,
            final Map<String, Map<String, String>> cancellationReasonCodes) {
        // Set CancellationId
        documentAdapter.setCancellationId(id);
        // The adapter takes an array of original ids, but a reversal refers to exactly one
        // transaction, so it is wrapped in a one-element array.
        final String[] arr = { originalTxId };
        documentAdapter.setOriginalTransactionIds(arr);

        // Set all the Reason codes
        documentAdapter.setReasonCodesNested(cancellationReasonCodes);
    }

    /**
     * This method is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>OriginalTxnId</li>
     * <li>CancellationReasonCodeList</li>
     * <li>CancellationReasonCode</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Cancellation message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param cancellationReasonCodes A hashmap: with the code and reason type indicating if the reason
     *            is proprietary or a standard code
     */
    @Override
    public void setTxInformation(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final Map<String, String> cancellationReasonCodes) {
        // Unlike the nested variant, this one does not set the CancellationId, so the id argument
        // goes unused.
        final String[] arr = { originalTxId };
        documentAdapter.setOriginalTransactionIds(arr);
        // A null or empty reason map leaves the reason codes out rather than writing an empty
        // element.
        if (cancellationReasonCodes != null && cancellationReasonCodes.size() > 0) {
            documentAdapter.setReasonCodes(cancellationReasonCodes);
        }
    }

    /**
     * This method is used to set TransactionInformation in the PACS Document. It sets below fields
     * in the Transaction Information element:
     * <ul>
     * <li>OriginalTxnId</li>
     * </ul>
     * 
     * @param documentAdapter The PACS Document Adapter instance
     * @param id The Cancellation message instruction Id
     * @param originalTxId The Original transaction ID from Original TransactionInformation
     * @param originalEndToEndId The Original messageEndToEndId from Original TxnInformation
     */
    @Override
    public void setTxInformation(final PacsDocumentAdapter documentAdapter, final String id,
            final String originalTxId, final String originalEndToEndId) {
        // The end-to-end id is not written; this delegates with a null map, so only the original
        // transaction id is set.
        Map<String, String> cancellationReasonCodes = null;
        setTxInformation(documentAdapter, id, originalTxId, cancellationReasonCodes);
    }

    /**
     * This method is used to set additional data in groupheader of PACS message for SEPA schemes
     * @param documentAdapter
     * @param msgAdapter
     */
    @Override
    public void setAdditionalGroupHeaderForSEPA(final PacsDocumentAdapter documentAdapter,
            final PacsMessageAdapter msgAdapter) {
        // No additional group header data is set for this message

    }

}
