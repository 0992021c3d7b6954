/*
 * Wraps an XMLBeans camt.029 resolution-of-investigation document from the S2SCT schema so that
 * the shared pacs adapter interface can read, build, merge and split it. The constructor caches
 * the RsltnOfInvstgtn element in camt29. Most getters walk from the root down to Assgnmt, Sts or
 * CxlDtls and create any missing child on the way, so even read calls can add empty elements. The
 * single-value setters first call validateForHeader, which needs the Document and RsltnOfInvstgtn
 * elements to exist, and then write into the case assignment or into the first TxInfAndSts entry.
 * merge appends another resolution's entries to this one, split produces one RJCR-confirmed
 * document per entry, and many interface methods with no camt.029 field return null or do nothing.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.Text;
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

import x03.x001.x029.isoStdIso20022TechXsdCamt.CancellationStatusReason1Choice;
import x03.x001.x029.isoStdIso20022TechXsdCamt.CaseAssignment2;
import x03.x001.x029.isoStdIso20022TechXsdCamt.Document;
import x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument;
import x03.x001.x029.isoStdIso20022TechXsdCamt.OriginalGroupInformation3;
import x03.x001.x029.isoStdIso20022TechXsdCamt.PaymentCancellationRejection1Code;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTBranchAndFinancialInstitutionIdentification4;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTCancellationIndividualStatus1Code;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTCancellationStatusReasonInformation1;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTCashAccount16;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTCurrencyAndAmount;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTCurrencyCode;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTExternalServiceLevel1Code;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTInvestigationExecutionConfirmation3Code;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTInvestigationStatus2Choice;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTOriginalTransactionReference13;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTParty7Choice;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTPartyIdentification32;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTPartyIdentification321;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation33;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTPaymentTypeInformation22;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTSettlementInformation13;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTSettlementMethod1Code;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTUnderlyingTransaction3;

public class SEPAResolutionDocumentAdapter extends AbstractPacsDocumentAdapter
         implements SEPABulk {

    private static final Logger logger = Logger.getLogger(SEPAResolutionDocumentAdapter.class);
    /**
     * RsltnOfInvstgtn element read once at construction; methods that use it directly see that
     * element instead of re-reading the root, and getBulk hands it out.
     */
    S2SCTResolutionOfInvestigationV03 camt29;

    public SEPAResolutionDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);
        // The cast assumes the wrapped object is a camt.029 DocumentDocument; any other XmlObject
        // type fails here with ClassCastException.
        camt29 = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn();
    }

    @Override
    public String getMessageId() {
        // The message id of a resolution is the case assignment id; getAssignemnt adds an empty
        // Assgnmt first if the document has none.
        String assgnmtId = getAssignemnt().getId();
        return assgnmtId;
    }

    @Override
    public BigDecimal getOrgnlInterBankSttlmAmount() {
        // Reads from OrgnlTxRef of the first TxInfAndSts entry, adding that entry and OrgnlTxRef
        // if absent, so only the first transaction's amount is reported.
        return getOrgnlTxRef().getIntrBkSttlmAmt().getBigDecimalValue();
    }

    @Override
    public Calendar getInterBankSettlementDate() {
        return getOrgnlTxRef().getIntrBkSttlmDt();
    }

    /**
     * Returns null; the settlement date is read through getInterBankSettlementDate from the first
     * entry instead.
     */
    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        return null;
    }

    /**
     * The group totals, service level, bank operation type and file id getters all return null for
     * this message.
     */
    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        return null;
    }

    @Override
    public String getTotalInterBankSettlementCcy() {
        return null;
    }

    @Override
    public int getTotalNumberOfTransactions() {
        // Counts the TxInfAndSts entries under CxlDtls by re-reading from the root rather than the
        // cached camt29; for example, three entries give 3.
        return ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getCxlDtls().getTxInfAndStsArray() == null ? 0 : ((DocumentDocument) pacsDocument).getDocument()
                .getRsltnOfInvstgtn()
                .getCxlDtls()
                .getTxInfAndStsArray().length;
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
        // Fixed type tags for this adapter; unlike these two, getMessageName and getPacsType
        // return null.
        return PacsUtil.MeridianPacsType.ISO20022_SEPARESOLUTION;
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.SEPARESOLUTION;
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return null;
    }

    @Override
    public String getInstructingAgentBIC() {

        // Takes the assigner BIC from the first entry's own Assgnr, not from the case assignment
        // that getInstgAgtBIC reads; the entry is created if the list is empty.
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();

        String txInfAndStsAssgnrBIC = EMPTY_STRING;

        // Without an Assgnr the result is EMPTY_STRING; once Assgnr is present, Agt and FinInstnId
        // are expected to be present too.
        if (txInfAndSts.getAssgnr() != null) {
            txInfAndStsAssgnrBIC = txInfAndSts.getAssgnr().getAgt().getFinInstnId().getBIC();
        }
        return txInfAndStsAssgnrBIC;
    }

    @Override
    public String getInstructedAgentBIC() {
        return null;
    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        return null;
    }

    @Override
    public String getOriginalMessageId() {
        // Expects at least one TxInfAndSts entry under the cached camt29, because XMLBeans indexed
        // getters throw IndexOutOfBoundsException otherwise; only entry 0's group info is
        // reported.
        return camt29.getCxlDtls().getTxInfAndStsArray(0).getOrgnlGrpInf().getOrgnlMsgId();
    }

    @Override
    public void setMessageId(String messageId) {
        // Writes the same field that getMessageId reads, but directly on the cached element's
        // Assgnmt, so the assignment must already exist.
        camt29.getAssgnmt().setId(messageId);
    }

    /**
     * The count and total setters are left empty; the transaction count comes from the entries
     * themselves through getTotalNumberOfTransactions.
     */
    @Override
    public void setNoOfTransactions(long numberOfTx) {
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        // NOT APPLICABLE HERE.
    }

    @Override
    public void setSettlementMethod(String settlementMethod) {
        // NOT APPLICABLE HERE.
    }

    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        // NOT APPLICABLE HERE.
    }

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
        // Appends the source resolution's TxInfAndSts entries to this document and fills a blank
        // assigner or assignee BIC from the source; a source of any other adapter type is ignored.
        S2SCTPaymentTransactionInformation33[] paymentTxInformationArray;

        if (!(sourceAdapter instanceof SEPAResolutionDocumentAdapter)) {
            return;
        }

        // getTransactionInformationAndStatus adds an empty entry to the source when it has none,
        // so this call can itself change the source document.
        paymentTxInformationArray = ((SEPAResolutionDocumentAdapter) sourceAdapter).getTransactionInformationAndStatus();

        if (paymentTxInformationArray == null || paymentTxInformationArray.length <= 0) {
            return;
        }

        // Each level from Document down to the two FinInstnId elements is created when missing, so
        // the BIC reads and writes below never meet a null on this side.
        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if (document == null) {
            document = ((DocumentDocument) pacsDocument).addNewDocument();
        }

        // This local camt29 is re-read from the root and shadows the field, so it reflects a
        // Document or RsltnOfInvstgtn that was just added above.
        S2SCTResolutionOfInvestigationV03 camt29 = document.getRsltnOfInvstgtn();
        if (camt29 == null) {
            camt29 = document.addNewRsltnOfInvstgtn();
        }

        CaseAssignment2 assignment = camt29.getAssgnmt();
        if (assignment == null) {
            assignment = camt29.addNewAssgnmt();
        }

        if (assignment.getAssgne() == null) {
            assignment.addNewAssgne();
        }

        if (assignment.getAssgne().getAgt() == null) {
            assignment.getAssgne().addNewAgt();
        }

        if (assignment.getAssgne().getAgt().getFinInstnId() == null) {
            assignment.getAssgne().getAgt().addNewFinInstnId();
        }

        if (assignment.getAssgnr() == null) {
            assignment.addNewAssgnr();
        }

        if (assignment.getAssgnr().getAgt() == null) {
            assignment.getAssgnr().addNewAgt();
        }

        if (assignment.getAssgnr().getAgt().getFinInstnId() == null) {
            assignment.getAssgnr().getAgt().addNewFinInstnId();
        }

        // Existing BICs win: the source's value is copied only when this side's is blank. For
        // example, an empty assignee BIC here and one in the source gives the source's BIC. The
        // source's chain is created on demand by getAssgne and getAssgnr.
        if (Text.isBlank(assignment.getAssgne().getAgt().getFinInstnId().getBIC())) {
            String bic = ((SEPAResolutionDocumentAdapter) sourceAdapter).getAssgne().getAgt().getFinInstnId().getBIC();
            assignment.getAssgne().getAgt().getFinInstnId().setBIC(bic);
        }

        if (Text.isBlank(assignment.getAssgnr().getAgt().getFinInstnId().getBIC())) {
            String bic = ((SEPAResolutionDocumentAdapter) sourceAdapter).getAssgnr().getAgt().getFinInstnId().getBIC();
            assignment.getAssgnr().getAgt().getFinInstnId().setBIC(bic);
        }

        // When entries already exist, the result is the old entries followed by the source's, in
        // order; for example, 2 existing plus 3 new gives 5.
        if (camt29.getCxlDtls().getTxInfAndStsArray() != null
                    && camt29.getCxlDtls().getTxInfAndStsArray().length > 0) {
            S2SCTPaymentTransactionInformation33[] oldPaymentTxInfoArray = getTransactionInformationAndStatus();
            List<S2SCTPaymentTransactionInformation33> paymentTxInfoList = Arrays.asList(oldPaymentTxInfoArray);
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // addAll can grow it.
            paymentTxInfoList = new ArrayList<S2SCTPaymentTransactionInformation33>(paymentTxInfoList);
            List<S2SCTPaymentTransactionInformation33> newPaymentTxInfoList = Arrays.asList(paymentTxInformationArray);

            paymentTxInfoList.addAll(newPaymentTxInfoList);
            ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getCxlDtls().setTxInfAndStsArray(paymentTxInfoList.toArray(new S2SCTPaymentTransactionInformation33[0]));
        } else {
            // With no existing entries, the source array becomes the list as it is.
            camt29.getCxlDtls().setTxInfAndStsArray(paymentTxInformationArray);
        }
    }

    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {

        // Builds one new camt.029 per TxInfAndSts entry, each holding that single entry, a copy of
        // this case assignment and Sts confirmation RJCR, and wraps each one through the adapter
        // factory in entry order. An empty list with an error logged means there were no entries.
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

        S2SCTPaymentTransactionInformation33 array[] = camt29.getCxlDtls().getTxInfAndStsArray();
        if (array == null || array.length <= 0) {
            logger.error("Invalid Camt029 document. This document doesn't have any "
                             + "TransactionInformation to split ");
            return newPacsDocumentAdapterList;
        }

        CaseAssignment2 assgnmt = camt29.getAssgnmt();

        for (int i = 0; i < array.length; i++) {

            S2SCTPaymentTransactionInformation33 txInf = array[i];

            // Each entry gets a fresh factory template; the getters below are used without null
            // checks, so the template must already hold RsltnOfInvstgtn, CxlDtls, Assgnmt and Sts.
            DocumentDocument camt29DocumentDocument
                     = PacsDocumentFactory.newCamt029_001_03S2();
            Document camt29Document = camt29DocumentDocument.getDocument();
            S2SCTResolutionOfInvestigationV03 rsltnOfInvstgtn
                     = camt29Document.getRsltnOfInvstgtn();

            rsltnOfInvstgtn.getCxlDtls().setTxInfAndStsArray(new S2SCTPaymentTransactionInformation33[]{txInf});

            CaseAssignment2 newAssgnmt = rsltnOfInvstgtn.getAssgnmt();
            // XmlObject.set copies the original assignment's contents into the new element, so
            // every split document carries the same assignment id, assigner and assignee.
            newAssgnmt.set(assgnmt);

            S2SCTInvestigationStatus2Choice sts = rsltnOfInvstgtn.getSts();

            // Every split document is marked RJCR, whatever the original Sts value was.
            sts.setConf(S2SCTInvestigationExecutionConfirmation3Code.RJCR);

            PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(camt29DocumentDocument);
            newPacsDocumentAdapterList.add(newAdapter);
        }

        return newPacsDocumentAdapterList;
    }

    @Override
    public String getOriginalMessageNameId() {

        // Like getOriginalMessageId, this expects at least one entry and reads entry 0 only.
        return camt29.getCxlDtls().getTxInfAndStsArray(0).getOrgnlGrpInf().getOrgnlMsgNmId();
    }

    @Override
    public String[] getTransactionId() {
        // Collects each entry's CxlStsId in entry order; no entries gives null, not an empty
        // array, and CxlDtls is created if absent.
        S2SCTPaymentTransactionInformation33 array[] = getCxlDtls().getTxInfAndStsArray();
        String[] resolutionCxlStsId = null;

        if (array != null && array.length > 0) {
            resolutionCxlStsId = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation33 txInfAndSts = array[i];
                resolutionCxlStsId[i] = txInfAndSts.getCxlStsId();
            }
        }
        return resolutionCxlStsId;
    }

    /**
     * Transaction ids, statuses and the other original identifiers below are not written by this
     * adapter; their setters are left empty.
     */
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
        // Stamps the same cancellation status id on every entry through the cached camt29; with no
        // entries nothing changes.
        S2SCTPaymentTransactionInformation33 array[] = getPaymentTransactionInformation();

        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                S2SCTPaymentTransactionInformation33 objPaymentTransactionInformation = array[i];
                objPaymentTransactionInformation.setCxlStsId(cancellationId);
            }
        }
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

    // SEPA METHODS

    @Override
    public Calendar getCreationDateTime() {
        // Creation time lives on the case assignment, which is created if missing.
        return getAssignemnt().getCreDtTm();
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {
        // Fails fast with a RuntimeException if Document or RsltnOfInvstgtn is absent, before any
        // element is added.
        validateForHeader();
        CaseAssignment2 assignment = getAssignemnt();
        assignment.setCreDtTm(creationDateTime);
    }

    @Override
    public void setAssignmentId(String id) {
        validateForHeader();
        CaseAssignment2 assignment = getAssignemnt();
        assignment.setId(id);
    }

    /**
     * Adds Agt and FinInstnId under the case Assgnr, which is created if missing, then sets the
     * BIC on them; setAssgneBIC does the same for the assignee.
     */
    public void setAssgnrBIC(String BIC) {
        validateForHeader();
        S2SCTParty7Choice assgnr = getAssgnr();
        assgnr.addNewAgt().addNewFinInstnId();
        assgnr.getAgt().getFinInstnId().setBIC(BIC);
    }

    public void setAssgneBIC(String BIC) {
        validateForHeader();
        S2SCTParty7Choice assgne = getAssgne();
        assgne.addNewAgt().addNewFinInstnId();
        assgne.getAgt().getFinInstnId().setBIC(BIC);
    }

    /**
     * Only the RJCR code is recognised, so any other string leaves Sts unchanged; a null code
     * throws NullPointerException.
     */
    public void setSts(String code) {
        validateForHeader();
        S2SCTInvestigationStatus2Choice sts = getSts();
        if (code.equals(S2SCTInvestigationExecutionConfirmation3Code.RJCR.toString())) {
            sts.setConf(S2SCTInvestigationExecutionConfirmation3Code.RJCR);
        }
    }

    public void setCxlStsId(String id) {
        validateForHeader();
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
        txInfAndSts.setCxlStsId(id);
    }

    public void setOrgnlMsgId(String id) {
        validateForHeader();
        OriginalGroupInformation3 orgnlGrpInf = getOrgnlGrpInf();
        orgnlGrpInf.setOrgnlMsgId(id);
    }

    public void setOrgnlMsgNmId(String id) {
        validateForHeader();
        OriginalGroupInformation3 orgnlGrpInf = getOrgnlGrpInf();
        // Accepts only pacs.008.001.02, in any letter case; any other value is dropped without an
        // error.
        if (id.equalsIgnoreCase("pacs.008.001.02")) {
            orgnlGrpInf.setOrgnlMsgNmId(id);
        }
    }

    @Override
    public void setOrgnlEndToEndId(String id) {
        validateForHeader();
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
        txInfAndSts.setOrgnlEndToEndId(id);
    }

    public void setOrgnlTxId(String id) {
        validateForHeader();
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
        txInfAndSts.setOrgnlTxId(id);
    }

    /**
     * Applies the same rule as setSts to the transaction-level status: RJCR is stored, anything
     * else is ignored.
     */
    public void setTxCxlSts(String code) {
        validateForHeader();
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();
        if (code.equals(S2SCTCancellationIndividualStatus1Code.RJCR.toString())) {
            txInfAndSts.setTxCxlSts(S2SCTCancellationIndividualStatus1Code.RJCR);
        }
    }

    public void setOrgtrNm(String name) {
        validateForHeader();
        S2SCTPartyIdentification321 orgtr = getOrgtr();
        orgtr.setNm(name);
    }

    /**
     * The BIC is stored as BICOrBEI under a newly added Id and OrgId of the originator in the
     * first entry's reason info.
     */
    public void setOrgtrId(String BIC) {
        validateForHeader();
        S2SCTPartyIdentification321 orgtr = getOrgtr();
        orgtr.addNewId().addNewOrgId();
        orgtr.getId().getOrgId().setBICOrBEI(BIC);
    }

    /**
     * Maps the string to CUST or LEGL, and any other code leaves Rsn unchanged; setRsnPrtry writes
     * the proprietary branch of the same Rsn choice.
     */
    public void setRsnCd(String code) {
        validateForHeader();
        CancellationStatusReason1Choice rsn = getRsn();
        if (code.equals(PaymentCancellationRejection1Code.CUST.toString())) {
            rsn.setCd(PaymentCancellationRejection1Code.CUST);
        } else if (code.equals(PaymentCancellationRejection1Code.LEGL.toString())) {
            rsn.setCd(PaymentCancellationRejection1Code.LEGL);
        }
               
    }

    public void setRsnPrtry(String code) {
        validateForHeader();
        CancellationStatusReason1Choice rsn = getRsn();
        rsn.setPrtry(code);
    }

    @Override
    public void setReasonCodesNested(Map<String, Map<String, String>> ReasonCodes) {

        // Each outer key is tried as a reason code through setRsnCd, so with several keys the last
        // recognised one stays. Each inner value that is not blank after trimming is appended as
        // AddtlInf on the first entry's reason info. For example, {CUST: {a: "text", b: " "}} sets
        // Cd to CUST and adds one AddtlInf, "text".
        for (Map.Entry<String, Map<String, String>> mapEntry : ReasonCodes.entrySet()) {
            //rsn code
            this.setRsnCd(mapEntry.getKey());

            for (Map.Entry<String, String> addMapEntry : mapEntry.getValue().entrySet()) {
                if ((addMapEntry.getValue() != null) && (!"".equals(addMapEntry.getValue().trim()))) {
                    //additional information
                    this.getCxlStsRsnInf().addAddtlInf(addMapEntry.getValue());
                }
            }
        }
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        validateForHeader();
        S2SCTOriginalTransactionReference13 orgnlTxRef = getOrgnlTxRef();
        orgnlTxRef.setIntrBkSttlmDt(interBankSettlementDate);
    }

    public void setInterBankSettlementAmountValue(String value) {
        validateForHeader();
        S2SCTCurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
        // The string is parsed as a double and given scale 2 with no rounding mode. "12.5" becomes
        // 12.50, "12.345" makes setScale throw ArithmeticException, and a non-numeric string
        // throws NumberFormatException.
        intrBkSttlmAmt.setBigDecimalValue(BigDecimal.valueOf(Double.parseDouble(value)).setScale(2));
    }

    public void setInterBankSettlementAmountCcy(String ccy) {
        validateForHeader();
        S2SCTCurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
        // Only EUR is stored; any other code leaves Ccy as it was.
        if (ccy.equals(S2SCTCurrencyCode.EUR.toString())) {
            intrBkSttlmAmt.setCcy(S2SCTCurrencyCode.EUR);
        }
    }

    public void setSttlmInfSttlmMtd(String code) {
        validateForHeader();
        S2SCTSettlementInformation13 sttlmInf = getSttlmInf();
        // Only CLRG is accepted as the settlement method.
        if (code.equals(S2SCTSettlementMethod1Code.CLRG.toString())) {
            sttlmInf.setSttlmMtd(S2SCTSettlementMethod1Code.CLRG);
        }
    }

    public void setSttlmInfClrSys(String code) {
        validateForHeader();
        S2SCTSettlementInformation13 sttlmInf = getSttlmInf();
        // Only the literal ST2 creates ClrSys and stores that proprietary value.
        if (code.equals("ST2")) {
            sttlmInf.addNewClrSys();
            sttlmInf.getClrSys().setPrtry(code);
        }
    }

    public void setPmtTpInfSvcLvl(String code) {
        validateForHeader();
        S2SCTPaymentTypeInformation22 pmtTpInf = getPmtTpInf();
        // Only the SEPA code creates SvcLvl and sets its code.
        if (code.equals(S2SCTExternalServiceLevel1Code.SEPA.toString())) {
            pmtTpInf.addNewSvcLvl();
            pmtTpInf.getSvcLvl().setCd(S2SCTExternalServiceLevel1Code.SEPA);
        }
    }

    @Override
    public void setDbtrNm(String name) {
        validateForHeader();
        S2SCTPartyIdentification32 dbtr = getDbtr();
        dbtr.setNm(name);
    }

    /**
     * Adds an Id under DbtrAcct and stores the IBAN on it; setCdtrAcct does the same for the
     * creditor account.
     */
    public void setDbtrAcct(String ibanId) {
        validateForHeader();
        S2SCTCashAccount16 dbtrAcct = getDbtrAcct();
        dbtrAcct.addNewId();
        dbtrAcct.getId().setIBAN(ibanId);
    }

    /**
     * The debtor and creditor agent setters add FinInstnId under OrgnlTxRef of the first entry and
     * put the BIC on it.
     */
    public void setDbtrAgtBIC(String BIC) {
        validateForHeader();
        S2SCTBranchAndFinancialInstitutionIdentification4 dbtrAgt = getDbtrAgt();
        dbtrAgt.addNewFinInstnId();
        dbtrAgt.getFinInstnId().setBIC(BIC);
    }

    public void setCdtrAgtBIC(String BIC) {
        validateForHeader();
        S2SCTBranchAndFinancialInstitutionIdentification4 cdtrAgt = getCdtrAgt();
        cdtrAgt.addNewFinInstnId();
        cdtrAgt.getFinInstnId().setBIC(BIC);
    }

    @Override
    public void setCdtrNm(String name) {
        validateForHeader();
        S2SCTPartyIdentification32 cdtr = getCdtr();
        cdtr.setNm(name);
    }

    public void setCdtrAcct(String ibanId) {
        validateForHeader();
        S2SCTCashAccount16 cdtrAcct = getCdtrAcct();
        cdtrAcct.addNewId();
        cdtrAcct.getId().setIBAN(ibanId);
    }

    /**
     * Guard run by the setters: checks that the root holds a Document and a RsltnOfInvstgtn and
     * throws RuntimeException otherwise, without creating either. Below those two levels, the
     * getters create whatever is missing.
     */
    protected void validateForHeader() {

        Document document = ((DocumentDocument) pacsDocument).getDocument();
        if (document == null) {
            throw new RuntimeException("This Answer Pacs documents seems to have been "
                    + "created programatically. A new Document object has to be "
                    + "created before calling this method ");
        }

        S2SCTResolutionOfInvestigationV03 camt29 = document.getRsltnOfInvstgtn();
        if (camt29 == null) {
            throw new RuntimeException("This Answer Pacs documents seems to have been "
                    + "created programatically. A new Pacs00600101 object has to be "
                    + "created before calling this method ");
        }
    }

    /**
     * Used by the amount setters; unlike the plain getter chain in getOrgnlInterBankSttlmAmount,
     * it adds IntrBkSttlmAmt when absent.
     */
    public S2SCTCurrencyAndAmount getIntrBkSttlmAmt() {
        S2SCTCurrencyAndAmount intrBkSttlmAmt = getOrgnlTxRef().getIntrBkSttlmAmt();
        if (intrBkSttlmAmt == null) {
            intrBkSttlmAmt = getOrgnlTxRef().addNewIntrBkSttlmAmt();
        }
        return intrBkSttlmAmt;
    }

    /**
     * Root of the lazy getters for the case header: it re-reads RsltnOfInvstgtn from the root on
     * each call and adds Assgnmt if missing, and it expects Document and RsltnOfInvstgtn to exist.
     */
    public CaseAssignment2 getAssignemnt() {
        CaseAssignment2 assignment = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getAssgnmt();
        if (assignment == null) {
            assignment = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewAssgnmt();
        }
        return assignment;
    }

    /**
     * Both party getters go through getAssignemnt, so one call can create the assignment and then
     * the party.
     */
    public S2SCTParty7Choice getAssgnr() {
        S2SCTParty7Choice assgnr = getAssignemnt().getAssgnr();
        if (assgnr == null) {
            assgnr = getAssignemnt().addNewAssgnr();
        }
        return assgnr;
    }

    public S2SCTParty7Choice getAssgne() {
        S2SCTParty7Choice assgne = getAssignemnt().getAssgne();
        if (assgne == null) {
            assgne = getAssignemnt().addNewAssgne();
        }
        return assgne;
    }

    public S2SCTInvestigationStatus2Choice getSts() {
        // Same lazy pattern at the RsltnOfInvstgtn level, here for Sts and below for CxlDtls.
        S2SCTInvestigationStatus2Choice sts = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getSts();
        if (sts == null) {
            sts = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewSts();
        }
        return sts;
    }

    public S2SCTUnderlyingTransaction3 getCxlDtls() {
        S2SCTUnderlyingTransaction3 cxlDtls = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().getCxlDtls();
        if (cxlDtls == null) {
            cxlDtls = ((DocumentDocument) pacsDocument).getDocument().getRsltnOfInvstgtn().addNewCxlDtls();
        }
        return cxlDtls;
    }

    //returns whole array object
    public S2SCTPaymentTransactionInformation33[] getTransactionInformationAndStatus() {
        // If CxlDtls has no entries, one empty entry is added first, so the returned array always
        // has at least one element and the call changes the document.
        if (getCxlDtls().getTxInfAndStsArray().length < 1) {
            getCxlDtls().addNewTxInfAndSts();
        }
        return getCxlDtls().getTxInfAndStsArray();

    }

    // returns only first cell
    public S2SCTPaymentTransactionInformation33 getTxInfAndSts() {
        // Gives the same guarantee as above; every single-entry getter and setter in this class
        // works on entry 0, so the setters build up only the first transaction.
        if (getCxlDtls().getTxInfAndStsArray().length < 1) {
            getCxlDtls().addNewTxInfAndSts();
        }
        S2SCTPaymentTransactionInformation33 txInfAndSts = getCxlDtls().getTxInfAndStsArray(0);
        return txInfAndSts;
    }

    public OriginalGroupInformation3 getOrgnlGrpInf() {
        // The nested getters from here on chain off getTxInfAndSts or getOrgnlTxRef, each adding
        // its own element when missing. A setter such as setDbtrNm can therefore fill an empty
        // document from TxInfAndSts down to Dbtr in one call.
        OriginalGroupInformation3 orgnlGrpInf = getTxInfAndSts().getOrgnlGrpInf();
        if (orgnlGrpInf == null) {
            orgnlGrpInf = getTxInfAndSts().addNewOrgnlGrpInf();
        }
        return orgnlGrpInf;
    }

    public S2SCTCancellationStatusReasonInformation1 getCxlStsRsnInf() {
        S2SCTCancellationStatusReasonInformation1 cxlStsRsnInf = getTxInfAndSts().getCxlStsRsnInf();
        if (cxlStsRsnInf == null) {
            cxlStsRsnInf = getTxInfAndSts().addNewCxlStsRsnInf();
        }
        return cxlStsRsnInf;
    }

    public S2SCTPartyIdentification321 getOrgtr() {
        // Originator and reason both sit under CxlStsRsnInf, which is created first if needed.
        S2SCTPartyIdentification321 orgtr = getCxlStsRsnInf().getOrgtr();
        if (orgtr == null) {
            orgtr = getCxlStsRsnInf().addNewOrgtr();
        }
        return orgtr;
    }

    public CancellationStatusReason1Choice getRsn() {
        CancellationStatusReason1Choice rsn = getCxlStsRsnInf().getRsn();
        if (rsn == null) {
            rsn = getCxlStsRsnInf().addNewRsn();
        }
        return rsn;
    }

    public S2SCTOriginalTransactionReference13 getOrgnlTxRef() {
        // Parent for the settlement, payment type, party and agent getters below.
        S2SCTOriginalTransactionReference13 orgnlTxRef = getTxInfAndSts().getOrgnlTxRef();
        if (orgnlTxRef == null) {
            orgnlTxRef = getTxInfAndSts().addNewOrgnlTxRef();
        }
        return orgnlTxRef;
    }

    public S2SCTSettlementInformation13 getSttlmInf() {
        S2SCTSettlementInformation13 sttlmInf = getOrgnlTxRef().getSttlmInf();
        if (sttlmInf == null) {
            sttlmInf = getOrgnlTxRef().addNewSttlmInf();
        }
        return sttlmInf;
    }

    public S2SCTPaymentTypeInformation22 getPmtTpInf() {
        S2SCTPaymentTypeInformation22 pmtTpInf = getOrgnlTxRef().getPmtTpInf();
        if (pmtTpInf == null) {
            pmtTpInf = getOrgnlTxRef().addNewPmtTpInf();
        }
        return pmtTpInf;
    }

    public S2SCTPartyIdentification32 getDbtr() {
        S2SCTPartyIdentification32 dbtr = getOrgnlTxRef().getDbtr();
        if (dbtr == null) {
            dbtr = getOrgnlTxRef().addNewDbtr();
        }
        return dbtr;
    }

    public S2SCTCashAccount16 getDbtrAcct() {
        S2SCTCashAccount16 dbtrAcct = getOrgnlTxRef().getDbtrAcct();
        if (dbtrAcct == null) {
            dbtrAcct = getOrgnlTxRef().addNewDbtrAcct();
        }
        return dbtrAcct;
    }

    public S2SCTBranchAndFinancialInstitutionIdentification4 getDbtrAgt() {
        S2SCTBranchAndFinancialInstitutionIdentification4 dbtrAgt = getOrgnlTxRef().getDbtrAgt();
        if (dbtrAgt == null) {
            dbtrAgt = getOrgnlTxRef().addNewDbtrAgt();
        }
        return dbtrAgt;
    }

    public S2SCTBranchAndFinancialInstitutionIdentification4 getCdtrAgt() {
        S2SCTBranchAndFinancialInstitutionIdentification4 cdtrAgt = getOrgnlTxRef().getCdtrAgt();
        if (cdtrAgt == null) {
            cdtrAgt = getOrgnlTxRef().addNewCdtrAgt();
        }
        return cdtrAgt;
    }

    public S2SCTPartyIdentification32 getCdtr() {
        S2SCTPartyIdentification32 cdtr = getOrgnlTxRef().getCdtr();
        if (cdtr == null) {
            cdtr = getOrgnlTxRef().addNewCdtr();
        }
        return cdtr;
    }

    public S2SCTCashAccount16 getCdtrAcct() {
        S2SCTCashAccount16 cdtrAcct = getOrgnlTxRef().getCdtrAcct();
        if (cdtrAcct == null) {
            cdtrAcct = getOrgnlTxRef().addNewCdtrAcct();
        }
        return cdtrAcct;
    }

    @Override
    public String getCxlId() {

        // Reads entry 0's cancellation status id from the cached camt29 and expects at least one
        // entry.
        return camt29.getCxlDtls().getTxInfAndStsArray(0).getCxlStsId();
    }

    @Override
    public String getorgnlMsgId() {
        // These reads return null; getOrgnlTxId below and getOriginalMessageId above return
        // populated values.
        return null;
    }

    @Override
    public String getorgnlEndToEndId() {
        return null;
    }

    @Override
    public String getOrgnlTxId() {

        // Returns EMPTY_STRING instead of null when entry 0 has no OrgnlTxId.
        S2SCTPaymentTransactionInformation33 txInfAndSts = getTxInfAndSts();

        String originalTxId = EMPTY_STRING;

        if (txInfAndSts.getOrgnlTxId() != null) {
            originalTxId = txInfAndSts.getOrgnlTxId();
        }
        return originalTxId;
    }

    @Override
    public String getOrgtrNm() {
        return null;
    }

    @Override
    public String getOrgtrId() {
        return null;
    }

    @Override
    public String getInstgAgtBIC() {
        // Reads the case-level assigner BIC, unlike getInstructingAgentBIC, which reads entry 0's
        // assigner. It gives EMPTY_STRING if Assgnr is absent but expects Agt and FinInstnId when
        // it is present.
        CaseAssignment2 assignment = getAssignemnt();
        String assignmentAssgnrBIC = EMPTY_STRING;

        if (assignment.getAssgnr() != null) {
            assignmentAssgnrBIC = assignment.getAssgnr().getAgt().getFinInstnId().getBIC();
        }
        return assignmentAssgnrBIC;
    }

    @Override
    public String getInstdAgtBIC() {
        // Mirror of getInstgAgtBIC for the case-level assignee.
        CaseAssignment2 assignment = getAssignemnt();
        String assignmentAssgneBIC = EMPTY_STRING;

        if (assignment.getAssgne() != null) {
            assignmentAssgneBIC = assignment.getAssgne().getAgt().getFinInstnId().getBIC();
        }
        return assignmentAssgneBIC;

    }

    @Override
    public Object getBulk() {
        // Returns the element cached at construction, not a fresh read of the root.
        return camt29;
    }

    public S2SCTPaymentTransactionInformation33[] getPaymentTransactionInformation() {
        // Unlike getTransactionInformationAndStatus, this returns the cached element's entries as
        // they are and adds none.
        S2SCTPaymentTransactionInformation33 array[] = camt29.getCxlDtls().getTxInfAndStsArray();
        return array;
    }

}
