package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import x01MPM.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusRequestV01;

/**
 * Read-only adapter over an MPM pacs.028 status request: only the message id, creation time,
 * settlement date, original transaction id and status request id are read from the document; every
 * other getter returns null, 0 or an empty array, and every setter and merge leaves the document
 * unchanged.
 */
public class MPMPaymentStatusRequestPacsDocumentAdapter extends AbstractPacsDocumentAdapter {
    private static final Logger LOGGER =
            LoggerFactory.getLogger(MPMPaymentStatusRequestPacsDocumentAdapter.class);

    /**
     * Creates an adapter for an MPM pacs.028 payment status request document.
     * @param pacsDocument the wrapped document
     */
    public MPMPaymentStatusRequestPacsDocumentAdapter(final XmlObject pacsDocument){
        super(pacsDocument);
    }

    @Override
    public String getMessageId() {
        return getPaymentStatusRequest().getGrpHdr().getMsgId();
    }

    @Override
    public Calendar getCreationDateTime() {
        return getPaymentStatusRequest().getGrpHdr().getCreDtTm();
    }

    /**
     * Gets the inter bank settlement date.
     *
     * @return The IntrBkSttlmDt of the first transaction's original transaction reference.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public Calendar getInterBankSettlementDate(){
        // Reads only transaction index 0; a request with no TxInf entries makes getTxInfArray(0)
        // throw, and later transactions are never read.
        return getPaymentStatusRequest().getTxInfArray(0).getOrgnlTxRef().getIntrBkSttlmDt();
    }

    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        // Per-transaction settlement date is not taken from this document; callers wanting a date
        // use getInterBankSettlementDate.
        return null;
    }

    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        return null;
    }

    /**
     * Gets the total inter bank settlement amount currency.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getTotalInterBankSettlementCcy() {
        return null;
    }

    @Override
    public int getTotalNumberOfTransactions() {
        // Reports 0 rather than the number of TxInf entries, so callers must not size loops by
        // this value.
        return 0;
    }

    @Override
    public String getServiceLevel() {
        return null;
    }

    @Override
    public String getBankOperationType() {
        return null;
    }

    @Override
    public String getFileId() {
        return null;
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        return PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENTSTATUSREQUEST;
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST;
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return PacsUtil.PacsType.PACS_028_001_01MPM;
    }

    /**
     * Gets the instructing agent BIC.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getInstructingAgentBIC(){
        return null;
    }

    /**
     * Gets the instructed agent BIC.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getInstructedAgentBIC(){
        return null;
    }

    @Override
    public String getCxlId() {
        return null;
    }

    @Override
    public String getorgnlMsgId() {
        return null;
    }
    /**
     * Gets the original transaction's end to end id.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getorgnlEndToEndId() {
        return null;
    }

    /**
     * Gets original transaction id.
     *
     * @return The original transaction ID of the first transaction.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getOrgnlTxId() {
        // Same single-transaction rule as the settlement date: only the first TxInf is consulted.
        return getPaymentStatusRequest().getTxInfArray(0).getOrgnlTxId();
    }

    /**
     * Gets the name of the originator.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getOrgtrNm() {
        return null;
    }

    /**
     * Gets the ID of the originator.
     *
     * @return Always null.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getOrgtrId() {
        return null;
    }

    @Override
    public String getInstgAgtBIC() {
        return null;
    }

    @Override
    public String getInstdAgtBIC() {
        return null;
    }

    /**
     * No-op: this adapter never writes back into the wrapped document.
     */
    @Override
    public void setAssignmentId(String id) {

    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        return PacsUtil.PacsType.PACS_028_001_01MPM;
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {

    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {

    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {

    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {

    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {

    }

    @Override
    public void setSettlementMethod(String settlementMethod) {

    }

    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {

    }

    /**
     * No-op, so merging another adapter into this one leaves this document unchanged.
     */
    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {

    }

    /**
     * Does not split; returns a list holding only this adapter.
     */
    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
        // A fresh mutable list each call, so callers may add to it without affecting later calls.
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();
        newPacsDocumentAdapterList.add(this);
        return newPacsDocumentAdapterList;
    }

    @Override
    public String getOriginalMessageNameId() {
        return null;
    }

    @Override
    public String[] getTransactionId() {
        // Empty array rather than null, so callers can iterate without a null check.
        return new String[0];
    }

    /**
     * Gets the status request ID.
     *
     * @return The status request ID of the first transaction.
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public String getStsReqId() {
        // Only the first transaction's status request id is returned, even when the request
        // carries several.
        return getPaymentStatusRequest().getTxInfArray(0).getStsReqId();
    }

    /**
     * Get Payment Status Request PACS Document .
     *
     * @return the Payment Request Status.
     */
    private FIToFIPaymentStatusRequestV01 getPaymentStatusRequest(){
        // Assumes the wrapped object is a DocumentDocument; any other XmlObject makes every
        // document-reading getter throw ClassCastException.
        return ((DocumentDocument) pacsDocument).getDocument().getFIToFIPmtStsReq();
    }

    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {

    }

    @Override
    public void setTransactionStatus(String[] txStatusArray) {

    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {

    }

    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {

    }

    @Override
    public void setCancellationId(String cancellationId) {

    }

    @Override
    public void setStatusId(String statusId) {

    }

    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {

    }

    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

    }

    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

    }
}
