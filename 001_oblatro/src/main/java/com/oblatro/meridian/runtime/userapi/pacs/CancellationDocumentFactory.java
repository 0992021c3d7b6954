/*
 * Builds a pacs.006 cancellation through a PacsDocumentAdapter: getPacsAdapter wraps a new
 * complete pacs.006.001.01 document, and the setters write group header, original group data,
 * transaction data and agent or party details into whichever adapter they are given. No setter
 * reads or stores state on the factory, so each one works only on its arguments, and
 * MPMCancellationDocumentFactory inherits them all while changing only the document. The SEPA
 * transaction setter reads the originator reason code back from the adapter, so setTxInformation
 * or setTxInformationNested must have written the reason codes before it runs.
 */
package com.oblatro.meridian.runtime.userapi.pacs;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;

import x01.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * Factory class, to create Document object from document adapter. And populate common information to the Document.
 */
public class CancellationDocumentFactory extends AbstractCancellationReturnPacsDocumentFactory {

    /**
     * create pacs document object
     */
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {

        // A new template is built on every call, so two calls give two independent documents;
        // unlike the MPM subclass, nothing is cached.
        final DocumentDocument pacsDocument = PacsDocumentFactory.newCompletePacs006_001_01();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);
    }

    /**
     * set group header information
     * 
     * @param cancellation document
     * @param message id
     * @param number of transactions
     * @param is the cancellation for the whole group
     */
    public void setPacsGroupHeader(final PacsDocumentAdapter documentAdapter,
                                   final String messageId,
                                   final long noOfTxns,
                                   final boolean groupCancellation) {

        // All four header values are written unconditionally; messageId goes to the adapter as
        // given, without any null or blank check here.
        documentAdapter.setMessageId(messageId);
        documentAdapter.setNoOfTransactions(noOfTxns);
        documentAdapter.setGroupCancellation(groupCancellation);
        // The creation time is the moment of this call in the JVM's default time zone, not a time
        // taken from the original message, so building the header again later gives a different
        // value.
        final Calendar now = Calendar.getInstance();
        documentAdapter.setCreationDateTime(now);
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setGroupHeader(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String)
     */
    public void setGroupHeader(final PacsDocumentAdapter documentAdapter, final String messageId) {
        // The short form always describes a cancellation of exactly one transaction and never of
        // the whole group.
        final long noOfTxns = 1;
        final boolean groupCancellation = false;
        setPacsGroupHeader(documentAdapter, messageId, noOfTxns, groupCancellation);

    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setOriginalGroupInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Calendar)
     */
    public void setOriginalGroupInformation(final PacsDocumentAdapter documentAdapter,
                                            final String orgnlMsgId,
                                            final String orgnlMsgNmId,
                                            final Calendar orgnlCreDateTime) {
        documentAdapter.setOriginalMessageId(orgnlMsgId);
        documentAdapter.setOriginalMessageNameId(orgnlMsgNmId);
        documentAdapter.setOriginalMessageCreationDateTime(orgnlCreDateTime);
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformationNested(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Map)
     */
    public void setTxInformationNested(final PacsDocumentAdapter documentAdapter,
                                       final String id,
                                       final String originalTxId,
                                       final Map<String, Map<String, String>> cancellationReasonCodes) {
        // Writes one cancellation entry: the adapter takes an array of original transaction ids,
        // so the single id is wrapped in a one-element array.
        documentAdapter.setCancellationId(id);
        final String[] arr = new String[] {
                originalTxId
        };
        documentAdapter.setOriginalTransactionIds(arr);

        // Unlike setTxInformation, the nested reason codes are passed on even when null or empty,
        // leaving that case to the adapter.
        documentAdapter.setReasonCodesNested(cancellationReasonCodes);
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.util.Map)
     */
    public void setTxInformation(final PacsDocumentAdapter documentAdapter,
                                 final String id,
                                 final String originalTxId,
                                 final Map<String, String> cancellationReasonCodes) {
        documentAdapter.setCancellationId(id);
        final String[] arr = new String[] {
                originalTxId
        };
        documentAdapter.setOriginalTransactionIds(arr);

        // Reason codes are written only when the map has at least one entry; for null or an empty
        // map, setReasonCodes is not called, which is how the four-String overload below writes no
        // reason codes.
        if ((cancellationReasonCodes != null) && (cancellationReasonCodes.size() > 0)) {
            documentAdapter.setReasonCodes(cancellationReasonCodes);
        }

    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setTxInformation(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public void setTxInformation(final PacsDocumentAdapter documentAdapter,
                                 final String id,
                                 final String originalTxId,
                                 final String originalEndToEndId) {
        // The typed null selects the Map overload; a bare null literal would be ambiguous with the
        // four-argument overload whose last parameter is a String, and would not compile.
        final Map<String, String> cancellationReasonCodes = null;
        setTxInformation(documentAdapter, id, originalTxId, cancellationReasonCodes);

    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalGroupHeaderForSEPA(com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public void setAdditionalGroupHeaderForSEPA(final PacsDocumentAdapter documentAdapter,
                                                final PacsMessageAdapter msgAdapter) {
        // empty impl for pacs
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalTxInfForSEPA(com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public void setAdditionalTxInfForSEPA(final MPMStatusPacsDocumentAdapter documentAdapter,
                                          final PacsMessageAdapter msgAdapter) {
        // empty impl for pacs
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setInstdAgtGrpHdr(com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public void setInstdAgtGrpHdr(MPMCancellationPacsDocumentAdapter documentAdapter,
                                  PacsMessageAdapter msgAdapter) {
        // The instructed agent is added only when the message carries a non-blank BIC, so no agent
        // entry is written with an empty value.
        if (!Text.isBlank(msgAdapter.getInstdAgntBIC())) {
            documentAdapter.setBICAgt("InstdAgt", msgAdapter.getInstdAgntBIC());
        }
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setInstgAgtGrpHdr(com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public void setInstgAgtGrpHdr(MPMCancellationPacsDocumentAdapter documentAdapter,
                                  PacsMessageAdapter msgAdapter) {

        // Same rule for the instructing agent: a blank BIC leaves the element unset.
        if (!Text.isBlank(msgAdapter.getInstgAgntBIC())) {
            documentAdapter.setBICAgt("InstgAgt", msgAdapter.getInstgAgntBIC());
        }
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalTxInfForSEPA(com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter,
     * com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    public void setAdditionalTxInfForSEPA(final MPMCancellationPacsDocumentAdapter documentAdapter,
                                          final PacsMessageAdapter msgAdapter) {
        // Both start null; originatorName is filled only for payment messages and stays null for
        // every other message type.
        String senderBIC = null;
        String originatorName = null;
        // A payment message falls back from the instructing agent BIC to the debtor BIC, and any
        // other message falls back to the creditor BIC. Example: a payment with a blank
        // instructing agent and debtor BIC B gives senderBIC B.
        if (msgAdapter instanceof MPMPaymentPacsMessageAdapter) {
            senderBIC = msgAdapter.getInstgAgntBIC();
            if (Text.isBlank(senderBIC)) {
                senderBIC = msgAdapter.getDebtorBIC();
            }
            originatorName = msgAdapter.getDbtrNm();
        } else {
            senderBIC = msgAdapter.getInstgAgntBIC();
            if (Text.isBlank(senderBIC)) {
                senderBIC = msgAdapter.getCreditorBIC();
            }
        }
        // The adapter takes an array, so the message's single end-to-end id is wrapped in a
        // one-element array.
        final String[] megTatEndToEndIdArr = new String[] {
            msgAdapter.getEndToEndId()
        };

        documentAdapter.setOriginalEndToEndIds(megTatEndToEndIdArr);
        // The original amount and settlement date are copied from the message for every message
        // type, direct debits included.
        documentAdapter.setOriginalInterbankSettlementCurrencyAmount(msgAdapter.getInterBankSettlementAmtValue());
        documentAdapter.setOriginalInterBankSettlmentDate(msgAdapter.getInterBankSettlementDate());

        // The originator name is set for the reason codes CUST, AM09 and AC03;
        // for any other reason code the originator BIC is set.
        final List<String> reasonCodeOrgtrNm = Arrays.asList("CUST", "AM09",
            "AC03");
        // The reason code is read from the document, not the message, so this choice is only
        // meaningful after the transaction reason codes are set. A match on either the coded or
        // the proprietary reason picks the name: proprietary AM09 or code CUST writes
        // originatorName, and any other pair of values writes senderBIC instead.
        if (reasonCodeOrgtrNm.contains(documentAdapter.getOrgtrRsnCd())
            || reasonCodeOrgtrNm.contains(documentAdapter.getOrgtrRsnPrtry())) {
            documentAdapter.setOriginatorName(originatorName);
        } else {
            documentAdapter.setOriginatorBIC(senderBIC);
        }
        // Settlement method and clearing system are written with fixed values for every message,
        // whatever the message itself holds.
        documentAdapter.setSettlementMethod("CLRG");
        documentAdapter.setClearingSystemProprietary("ST2");
        documentAdapter.setOrgnlTxRefPmtTpInfSvcLvl();
        documentAdapter.setDebtorName(msgAdapter.getDbtrNm());
        documentAdapter.setDebtorAccount(msgAdapter.getDbtrAcct());
        // The first argument names which agent or party element receives the BIC; debtor and
        // creditor sides are both filled whatever the message type.
        documentAdapter.setDebtorCreditorAgent(
            "DbtrAgt",
            msgAdapter.getDbtrAgtBIC());
        documentAdapter.setDebtorCreditorAgent(
            "CdtrAgt",
            msgAdapter.getCdtrAgtBIC());
        documentAdapter.setFinancialInstructionId("Debtor",
            msgAdapter.getDebtorBIC());
        documentAdapter.setFinancialInstructionId("Creditor",
            msgAdapter.getCreditorBIC());
        documentAdapter.setCreditorName(msgAdapter.getCdtrNm());
        documentAdapter.setCreditorAccount(msgAdapter.getCdtrAcct());

        // Collection date, creditor scheme, sequence type and mandate fields are written only for
        // direct debit messages; payment messages skip them.
        if (msgAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
            documentAdapter.setRequestedCollectionDate(msgAdapter
                    .getRequestedCollectionDate());
            documentAdapter.setOriginalTransactionReferenceCreditorSchemeId(msgAdapter.getCreditorSchemeId());
            documentAdapter.setOriginalTransactionReferenceCreditorSchemeName(msgAdapter.getCreditorSchemeName());
            documentAdapter.setSequenceType(msgAdapter
                    .getSequenceType());

            documentAdapter.setMandateRelatedInformationMandateId(msgAdapter.getMandateRelatedInformationMandateId());
            documentAdapter.setMandateRelatedInformationDateOfSignature(msgAdapter.getMandateRelatedInformationDateOfSignature());
        }

        // The local instrument is optional and written only when the message has a non-blank
        // value.
        if (!Text.isBlank(msgAdapter.getLocalInstrument())) {
            documentAdapter.setLocalInstrument(msgAdapter
                    .getLocalInstrument());
        }
    }

    /**
     * @see com.oblatro.meridian.runtime.userapi.pacs.CancellationReturnDocumentFactory#setAdditionalTxInfForSLCBACS(com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter, com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter)
     */
    @Override
    public void setAdditionalTxInfForSLCBACS(final MPMCancellationPacsDocumentAdapter documentAdapter,
                                             final PacsMessageAdapter msgAdapter) {
        // The SLCBACS variant writes a smaller set of fields: names, the proprietary agent and
        // account identifiers, settlement amount and date, and the original transaction id.
        documentAdapter.setDebtorName(msgAdapter.getDbtrNm());
        documentAdapter.setCreditorName(msgAdapter.getCdtrNm());
        documentAdapter.setFinancialInstructionByPrtryId(msgAdapter.getFinancialInstructionByPrtryId());
        documentAdapter.setCreditorAccountByPrtryAccount(msgAdapter.getCreditorAccountForSLC());
        documentAdapter.setOriginalInterbankSettlementCurrencyAmount(msgAdapter.getInterBankSettlementAmtValue());
        documentAdapter.setOriginalInterBankSettlmentDate(msgAdapter.getInterBankSettlementDate());
        // Here the original transaction id comes straight from the message rather than from a
        // setTxInformation argument.
        documentAdapter.setOriginalTransactionIds(msgAdapter.getTransactionId());
    }
}
