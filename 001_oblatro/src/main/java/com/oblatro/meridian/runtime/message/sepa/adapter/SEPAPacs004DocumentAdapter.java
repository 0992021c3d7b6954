/*
 * Wraps a parsed ISO 20022 pacs.004 payment-return document and exposes its group header and
 * transaction details through the PacsDocumentAdapter contract. The constructor caches the
 * PaymentReturnV02 element in pacs004, and most getters and setters read or write through it,
 * while merge, getTransactionInfoAndStatus, getGrpHdr and the no-argument count and total setters
 * go through the inherited pacsDocument instead. Many single-value getters look only at the first
 * transaction, and some of them log a warning and return EMPTY_STRING or TODAY_CALENDAR when there
 * are no transactions. merge and split combine and break up bulk documents, and after a merge the
 * no-argument setters rebuild the header count and total from the transactions. Operations that do
 * not apply to this message either throw UnsupportedOperationException or only log a warning.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x02.x001.x004.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTCurrencyAndAmount;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTCurrencyCode;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTGroupHeader38;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTPaymentTransactionInformation27;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTSettlementMethod1Code;

public class SEPAPacs004DocumentAdapter extends AbstractPacsDocumentAdapter implements SEPABulk {

    private static final Logger logger = Logger.getLogger(SEPAPacs004DocumentAdapter.class);
    /**
     * Payment-return element cached at construction. XmlBeans getters return live views of the
     * underlying store, so setters that work through this reference change the wrapped document in
     * place.
     */
    PaymentReturnV02 pacs004;

    public SEPAPacs004DocumentAdapter(XmlObject sepaDocument) {
        super(sepaDocument);
        // The argument must be a DocumentDocument whose Document holds a PmtRtr. Any other
        // XmlObject fails this cast.
        pacs004 = ((DocumentDocument) sepaDocument).getDocument().getPmtRtr();
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        // The choice rests on the first transaction's return reason. For example, Rsn/Cd of FOCR
        // gives SEPAPOSITIVEANSWER, while a code such as AC04 gives SEPARETURN.
        if (isPositiveAnswer()) {
            return PacsUtil.MeridianExternalMessageName.SEPAPOSITIVEANSWER;
        }
        return PacsUtil.MeridianExternalMessageName.SEPARETURN;
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        if (isPositiveAnswer()) {
            return PacsUtil.MeridianPacsType.ISO20022_SEPAPOSITIVEANSWER;
        }
        return PacsUtil.MeridianPacsType.ISO20022_SEPARETURN;
    }

    @Override
    public String getMessageId() {
        return pacs004.getGrpHdr().getMsgId();
    }

    @Override
    public Calendar getCreationDateTime() {
        return pacs004.getGrpHdr().getCreDtTm();
    }

    @Override
    public BigDecimal getOrgnlInterBankSttlmAmount() {
        // Reads only the first transaction. XmlBeans indexed getters throw
        // IndexOutOfBoundsException when the transaction list is empty.
        return pacs004.getTxInfArray(0).getOrgnlIntrBkSttlmAmt().getBigDecimalValue();
    }

    @Override
    public Calendar getInterBankSettlementDate() {
        return pacs004.getGrpHdr().getIntrBkSttlmDt();
    }

    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        // Without transactions there is no original settlement date, so the current date stands in
        // for it and a warning is logged.
        if (hasTxInf()) {
            return pacs004.getTxInfArray(0).getOrgnlTxRef().getIntrBkSttlmDt();
        }
		logger.warn("getTransactionInterBankSettlementDate not found on " + this.getClass().getName() + " adapter class. Returning system date");
        return TODAY_CALENDAR;
    }

    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        // The total returned amount in the header doubles as the total settlement amount. The
        // element must exist, or this call fails.
        return pacs004.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().getBigDecimalValue();
    }

    @Override
    public String getTotalInterBankSettlementCcy() {
        // toString on the generated currency enum yields the code as written in the XML.
        return pacs004.getGrpHdr().getTtlRtrdIntrBkSttlmAmt().getCcy().toString();
    }

    @Override
    public int getTotalNumberOfTransactions() {
        // NbOfTxs is held as a string in the schema. A non-numeric value makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(pacs004.getGrpHdr().getNbOfTxs());
    }

    @Override
    public String getServiceLevel() {
        if (hasTxInf()) {
            // Only the empty-list case is guarded. Each element along this chain, from OrgnlTxRef
            // down to Cd, must be present in the first transaction.
            return pacs004.getTxInfArray(0).getOrgnlTxRef().getPmtTpInf().getSvcLvl().getCd().toString();
        }
		logger.warn("getServiceLevel not found on " + this.getClass().getName() + " adapter class. Returning empty string");
        return EMPTY_STRING;
    }

    @Override
    public String getBankOperationType() {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public String getFileId() {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_004_001_02;
    }

    @Override
    public String getInstructingAgentBIC() {
        if (hasGrpHdrInstgAgt()) {
            return pacs004.getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
        }
		logger.warn("getInstructingAgentBIC not found on " + this.getClass().getName() + " adapter class. Returning empty string");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedAgentBIC() {
        if (hasGrpHdrInstdAgt()) {
            return pacs004.getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
        }
		logger.warn("getInstructedAgentBIC not found on " + this.getClass().getName() + " adapter class. Returning empty string");
        return EMPTY_STRING;
    }

    @Override
    public String getCxlId() {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public String getorgnlMsgId() {
        // Same value as getOriginalMessageId: the OrgnlMsgId of the first transaction's original
        // group info.
        return getOriginalMessageId();

    }

    @Override
    public String getorgnlEndToEndId() {
        // Reads the first transaction only and throws when there are none, since it has no
        // hasTxInf guard.
        return pacs004.getTxInfArray(0).getOrgnlEndToEndId();
    }

    @Override
    public String getOrgnlTxId() {
        return pacs004.getTxInfArray(0).getOrgnlTxId();
    }

    @Override
    public String getOrgtrNm() {
        // Returns the first transaction's OrgnlMsgNmId through getOriginalMessageNameId, not a
        // value taken from the originator element.
        return getOriginalMessageNameId();
    }

    @Override
    public String getOrgtrId() {
        if (hasTxInf()) {
            // Takes the BICOrBEI of the return-reason originator. Orgtr, Id and OrgId must all be
            // present when at least one transaction exists.
            return pacs004.getTxInfArray(0).getRtrRsnInf().getOrgtr().getId().getOrgId().getBICOrBEI();
        }
		logger.warn("getOrgtrId not found on " + this.getClass().getName() + " adapter class. Returning empty string");
        return EMPTY_STRING;
    }

    @Override
    public String getInstgAgtBIC() {
        // Reads the transaction-level instructing agent rather than the header one.
        // hasTxInfInstgAgt checks both that a first transaction exists and that it has an agent.
        if (hasTxInfInstgAgt()) {
            return pacs004.getTxInfArray(0).getInstgAgt().getFinInstnId().getBIC();
        }
		logger.warn("getInstgAgtBIC not found on " + this.getClass().getName() + " adapter class. Returning empty string");
        return EMPTY_STRING;
    }

    @Override
    public String getInstdAgtBIC() {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public void setAssignmentId(String id) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        return PacsUtil.PacsType.PACS_004_001_02;
    }

    @Override
    public String getOriginalMessageId() {
        return pacs004.getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgId();
    }

    @Override
    public void setMessageId(String messageId) {
        // Header setters from here on assume GrpHdr exists on the cached element, and none of them
        // create it.
        pacs004.getGrpHdr().setMsgId(messageId);
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {
        pacs004.getGrpHdr().setCreDtTm(creationDateTime);
    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {
        // A long count is stored as its decimal string, for example 3 becomes "3".
        pacs004.getGrpHdr().setNbOfTxs(String.valueOf(numberOfTx));
    }

    public void setTotalReturnedInterBankSettlementAmount(BigDecimal amount) {
        // Unlike the currency setter, this one does not create a missing amount element. Call
        // setTotalInterBankSettlementCurrency first on a header that lacks it.
        S2SCTCurrencyAndAmount obj = pacs004.getGrpHdr().getTtlRtrdIntrBkSttlmAmt();
        obj.setBigDecimalValue(amount);
        // Writing the element back is harmless because it is the same live object. It also keeps
        // the value in place if the getter ever returns a detached copy.
        pacs004.getGrpHdr().setTtlRtrdIntrBkSttlmAmt(obj);

    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        // Writes the same TtlRtrdIntrBkSttlmAmt element as
        // setTotalReturnedInterBankSettlementAmount, so the two setters are interchangeable.
        S2SCTCurrencyAndAmount obj = pacs004.getGrpHdr().getTtlRtrdIntrBkSttlmAmt();
        obj.setBigDecimalValue(amount);
        pacs004.getGrpHdr().setTtlRtrdIntrBkSttlmAmt(obj);
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        S2SCTCurrencyAndAmount obj = pacs004.getGrpHdr().getTtlRtrdIntrBkSttlmAmt();
        // Creates the amount element when it is missing, so a new header gets its currency before
        // any amount is set.
        if (obj == null) {
            obj = pacs004.getGrpHdr().addNewTtlRtrdIntrBkSttlmAmt();
        }
        obj.setCcy(S2SCTCurrencyCode.Enum.forString(ccy));
        pacs004.getGrpHdr().setTtlRtrdIntrBkSttlmAmt(obj);
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        pacs004.getGrpHdr().setIntrBkSttlmDt(interBankSettlementDate);

    }

    @Override
    public void setSettlementMethod(String settlementMethod) {
        // SttlmInf must already exist in the header. The method does not add it.
        pacs004.getGrpHdr().getSttlmInf().setSttlmMtd(S2SCTSettlementMethod1Code.Enum.forString(settlementMethod));

    }

    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        // Both SttlmInf and its ClrSys child must already exist before the proprietary code can be
        // set.
        pacs004.getGrpHdr().getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);

    }

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {

        // Merging works only between two pacs.004 adapters. Any other source type leaves this
        // document unchanged without a warning.
        if (!(sourceAdapter instanceof SEPAPacs004DocumentAdapter)) {
            return;
        }
        // Reads the source's transactions from its pacsDocument. A source with no transactions
        // ends the merge at the next check.
        S2SCTPaymentTransactionInformation27[] paymentTxInformationArray = ((SEPAPacs004DocumentAdapter) sourceAdapter)
            .getTransactionInfoAndStatus();

        if (paymentTxInformationArray != null && paymentTxInformationArray.length > 0) {
            // Builds any missing Document, PmtRtr or GrpHdr, so the merge also works on an empty
            // target.
            Document document = ((DocumentDocument) pacsDocument).getDocument();
            if (document == null) {
                document = ((DocumentDocument) pacsDocument).addNewDocument();
            }
            PaymentReturnV02 pacs4 = document.getPmtRtr();
            if (pacs4 == null) {
                pacs4 = document.addNewPmtRtr();
            }
            if (pacs4.getGrpHdr() == null) {
                pacs4.addNewGrpHdr();
            }
            if (pacs4.getGrpHdr().getIntrBkSttlmDt() == null) {
                // Takes the source's settlement date only when the target has none. An existing
                // target date is kept.
                pacs4.getGrpHdr().setIntrBkSttlmDt(((SEPAPacs004DocumentAdapter) sourceAdapter).getGrpHdr().getIntrBkSttlmDt());
            }
            // Appends rather than replaces. If the target has 2 transactions and the source has 3,
            // the result holds 5, with the target's first. NbOfTxs and totals are not updated
            // here, so call setNoOfTransactions() and the no-argument total setters afterwards.
            if (pacs4.getTxInfArray() != null && pacs4.getTxInfArray().length > 0) {

                S2SCTPaymentTransactionInformation27[] oldPaymentTxInfoArray = getTransactionInfoAndStatus();
                List<S2SCTPaymentTransactionInformation27> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
                // Arrays.asList returns a fixed-size list, which would throw
                // UnsupportedOperationException on addAll. Copying it into an ArrayList makes it
                // growable.
                paymentTxInfoList = new ArrayList<S2SCTPaymentTransactionInformation27>(paymentTxInfoList);
                List<S2SCTPaymentTransactionInformation27> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);
                paymentTxInfoList.addAll(newPaymentTxInfoList);
                ((DocumentDocument) pacsDocument).getDocument().getPmtRtr()
                    .setTxInfArray(paymentTxInfoList.toArray(new S2SCTPaymentTransactionInformation27[0]));

            } else {
                // If the target has no transactions, the source's array becomes the whole list.
                pacs4.setTxInfArray(paymentTxInformationArray);
            }
        }
    }

    public S2SCTPaymentTransactionInformation27[] getTransactionInfoAndStatus() {
        // Reads through pacsDocument, not the cached pacs004, and assumes that Document and PmtRtr
        // exist.
        return ((DocumentDocument) pacsDocument).getDocument().getPmtRtr().getTxInfArray();
    }

    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {

        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
        // Produces one single-transaction adapter per transaction, in order, so 3 transactions
        // give 3 adapters. With no transactions it logs an error and returns an empty list, not
        // null.
        S2SCTPaymentTransactionInformation27[] array = getTxInf();
        if (array != null && array.length > 0) {
            S2SCTGroupHeader38 groupHeader = pacs004.getGrpHdr();
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation27 pmtRtrTxInf = array[i];
                // The factory template must already hold a PmtRtr with a GrpHdr, because the code
                // reads both without creating them.
                DocumentDocument pacs4DocumentDocument = PacsDocumentFactory.newPacs004_001_02S2();
                Document pacs4Document = pacs4DocumentDocument.getDocument();
                PaymentReturnV02 pmtRtr = pacs4Document.getPmtRtr();
                pmtRtr.setTxInfArray(new S2SCTPaymentTransactionInformation27[] {pmtRtrTxInf});
                S2SCTGroupHeader38 newGroupHeader = pmtRtr.getGrpHdr();
                // set copies the whole source header over the new one, so it must run before the
                // count and total are overridden. Otherwise those values would be overwritten.
                newGroupHeader.set(groupHeader);
                newGroupHeader.setNbOfTxs("1");
                // Each split document's total is the returned amount of its single transaction.
                newGroupHeader.setTtlRtrdIntrBkSttlmAmt(pmtRtrTxInf.getRtrdIntrBkSttlmAmt());
                // The factory picks the adapter class for the new document, so the list can hold
                // types other than this one.
                PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs4DocumentDocument);
                newPacsDocumentAdapterList.add(newAdapter);
            }
        } else {
            logger.error("Invalid Pacs004 document. This document doesn't have any TransactionInformation to split ");
        }
        return newPacsDocumentAdapterList;
    }

    @Override
    public String getOriginalMessageNameId() {
        return pacs004.getTxInfArray(0).getOrgnlGrpInf().getOrgnlMsgNmId();
    }

    @Override
    public String[] getTransactionId() {
        // Returns null, not an empty array, when there are no transactions. Position i holds the
        // RtrId of transaction i.
        String[] pacs004TxId = null;
        S2SCTPaymentTransactionInformation27[] array = getTxInf();
        if (array != null && array.length > 0) {
            pacs004TxId = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation27 crdTransferTx = array[i];
                pacs004TxId[i] = crdTransferTx.getRtrId();
            }
        }
        return pacs004TxId;
    }

    @Override
    public String[] getOriginalTransactionIds() {
        // Same layout as getTransactionId, but filled with each transaction's OrgnlTxId.
        String[] pacs004TxId = null;
        S2SCTPaymentTransactionInformation27[] array = getTxInf();
        if (array != null && array.length > 0) {
            pacs004TxId = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation27 crdTransferTx = array[i];
                pacs004TxId[i] = crdTransferTx.getOrgnlTxId();
            }
        }
        return pacs004TxId;
    }

    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
        // Has no effect apart from the warning. Callers get no signal that the IDs were left
        // unchanged.
        logger.warn("setTransactionId not implemented on " + this.getClass().getName() + " adapter class.");
    }

    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        // When there are no transactions the call does nothing and logs nothing.
        if (hasTxInf()) {
            pacs004.getTxInfArray(0).getOrgnlGrpInf().setOrgnlMsgNmId(originalMessageNameId);
        }
    }

    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public void setCancellationId(String cancellationId) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public void setStatusId(String statusId) {
        throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs004 Message ");
    }

    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        // Matched by position: originalTxIds[i] goes to transaction i. The array must be at least
        // as long as the transaction list or an ArrayIndexOutOfBoundsException is thrown, and
        // extra entries are ignored.
        S2SCTPaymentTransactionInformation27[] array = pacs004.getTxInfArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation27 objPaymentTransactionInformation = array[i];
                objPaymentTransactionInformation.setOrgnlTxId(originalTxIds[i]);
            }
        }
    }

    @Override
    public void setReasonCodes(Map<String, String> reasonCodes) {
        logger.warn("setReasonCodes not implemented on " + this.getClass().getName() + " adapter class.");
    }

    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
        // Same positional rule as setOriginalTransactionIds, applied to OrgnlEndToEndId.
        S2SCTPaymentTransactionInformation27[] array = pacs004.getTxInfArray();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation27 objPaymentTransactionInformation = array[i];
                objPaymentTransactionInformation.setOrgnlEndToEndId(originalEndToEndIds[i]);
            }
        }
    }

    private boolean isPositiveAnswer() {
        // The coded reason takes priority. Prtry is consulted only when Cd is absent, so Cd=AC04
        // with Prtry=FOCR still counts as a return. RtrRsnInf and Rsn must exist on the first
        // transaction.
        if (pacs004.getTxInfArray().length > 0) {
            if (pacs004.getTxInfArray(0).getRtrRsnInf().getRsn().getCd() != null) {
                if (pacs004.getTxInfArray(0).getRtrRsnInf().getRsn().getCd().toString().equals("FOCR")) {
                    return true;
                }
            } else if ("FOCR".equals(pacs004.getTxInfArray(0).getRtrRsnInf().getRsn().getPrtry())) {
                return true;
            }
        }
        return false;
    }

    private S2SCTPaymentTransactionInformation27[] getTxInf() {
        // Returns null rather than an empty array. Callers above check for null before iterating.
        if (hasTxInf())
            return pacs004.getTxInfArray();
        logger.warn("Empty TxInf found for " + this.getClass().getName() + " adapter class");
        return null;
    }

    private boolean hasTxInf() {
        if (pacs004.getTxInfArray().length > 0)
            return true;
        return false;
    }

    private boolean hasGrpHdrInstgAgt() {
        if (pacs004.getGrpHdr().getInstgAgt() != null)
            return true;
        return false;
    }

    private boolean hasGrpHdrInstdAgt() {
        if (pacs004.getGrpHdr().getInstdAgt() != null)
            return true;
        return false;
    }

    private boolean hasTxInfInstgAgt() {
        // The short-circuit keeps getTxInfArray(0) from being called on an empty list.
        if (hasTxInf() && pacs004.getTxInfArray(0).getInstgAgt() != null)
            return true;
        return false;
    }

    /**
     * Counts the transactions held in pacsDocument. With none, the header count is left as it was
     * rather than set to 0.
     */
    public void setNoOfTransactions() {
        S2SCTPaymentTransactionInformation27[] paymentTranInfoArray = ((DocumentDocument) pacsDocument).getDocument()
            .getPmtRtr().getTxInfArray();
        if (paymentTranInfoArray != null && paymentTranInfoArray.length > 0) {
            this.setNoOfTransactions(paymentTranInfoArray.length);
        }
    }

    /**
     * Sums each transaction's returned amount, for example 10.50 + 4.25 = 14.75. With no
     * transactions the total is written as 0. Every transaction must carry RtrdIntrBkSttlmAmt.
     */
    public void setTotalReturnedInterBankSettlementAmount() {
        S2SCTPaymentTransactionInformation27[] paymentTranInfoArray = ((DocumentDocument) pacsDocument).getDocument()
            .getPmtRtr().getTxInfArray();
        BigDecimal totalAmount = new BigDecimal(0f);
        if (paymentTranInfoArray != null && paymentTranInfoArray.length > 0) {

            for (int i = 0; i < paymentTranInfoArray.length; i++) {
                S2SCTPaymentTransactionInformation27 paymentTranInfo = paymentTranInfoArray[i];
                totalAmount = totalAmount.add(paymentTranInfo.getRtrdIntrBkSttlmAmt().getBigDecimalValue());
            }
        }
        this.setTotalReturnedInterBankSettlementAmount(totalAmount);
    }

    /**
     * Computes the same sum as setTotalReturnedInterBankSettlementAmount() and writes it to the
     * same header element, so the result is identical.
     */
    public void setTotalInterBankSettlementAmount() {
        S2SCTPaymentTransactionInformation27[] paymentTranInfoArray = ((DocumentDocument) pacsDocument).getDocument()
            .getPmtRtr().getTxInfArray();
        BigDecimal totalAmount = new BigDecimal(0f);
        if (paymentTranInfoArray != null && paymentTranInfoArray.length > 0) {
            for (int i = 0; i < paymentTranInfoArray.length; i++) {
                S2SCTPaymentTransactionInformation27 paymentTranInfo = paymentTranInfoArray[i];
                totalAmount = totalAmount.add(paymentTranInfo.getRtrdIntrBkSttlmAmt().getBigDecimalValue());
            }
        }
        this.setTotalInterBankSettlementAmount(totalAmount);
    }

    public S2SCTGroupHeader38 getGrpHdr() {
        // Creates the header when it is missing. merge relies on this to read the source's
        // settlement date without a null check.
        S2SCTGroupHeader38 grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPmtRtr().getGrpHdr();
        if (grpHdr == null) {
            grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPmtRtr().addNewGrpHdr();
        }
        return grpHdr;
    }

    @Override
    public Object getBulk() {
        // Returns the cached payment-return element itself, so changes made by the caller affect
        // this document.
        return pacs004;
    }

	@Override
	public void setReturnId(String id) {
		// Sets the RtrId of the first transaction only. It throws when there are no transactions.
		pacs004.getTxInfArray(0).setRtrId(id);
	}




}
