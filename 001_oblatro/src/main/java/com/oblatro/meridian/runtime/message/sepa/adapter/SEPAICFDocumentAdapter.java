/*
 * Wraps an XMLBeans SCT ICF bulk credit transfer file and presents it through the pacs document
 * adapter interface. Header fields (file date-time, file reference, sending and receiving
 * institution) are mapped onto the generic getters. Most per-message operations throw
 * UnsupportedOperationException. Beyond the interface, the class loads the file's bulk sequences
 * from untyped object arrays and writes their sizes into the string NumXXBlk count fields. It also
 * builds maps that link original message or transaction ids to the ids of the new messages. Each
 * count setter reads its bulk sequence as it stands, so loading a sequence after counting it
 * leaves a stale count.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import s2SCTIcfXsdSCTIcfBlkCredTrf.FType;
import s2SCTIcfXsdSCTIcfBlkCredTrf.SCTIcfBlkCredTrfDocument;
import s2SCTIcfXsdSCTIcfBlkCredTrf.SrvcId;
import s2SCTIcfXsdSCTIcfBlkCredTrf.TestCodeType;

import x01.x001.x028.isoStdIso20022TechXsdPacs.FIToFIPaymentInstantStatusInquiryForInvestigationV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTFIToFIPaymentCancellationRequestV01;
import x01.x001.x056.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation31;

import x02.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02.x001.x004.isoStdIso20022TechXsdPacs.S2SCTPaymentTransactionInformation27;
import x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTGroupHeader33;

import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTPaymentTransactionInformation33;
import x03.x001.x029.isoStdIso20022TechXsdCamt.S2SCTResolutionOfInvestigationV03;

/**
 * Every read and write goes through the root element held in icf, so changes made here land in the
 * document that was handed to the superclass.
 */
public class SEPAICFDocumentAdapter extends AbstractPacsDocumentAdapter{

    /**
     * Root ICF element, taken once in the constructor and shared by every accessor below.
     */
    SCTIcfBlkCredTrfDocument.SCTIcfBlkCredTrf icf;

    /**
     * Formats interbank settlement dates as eight digits, year then month then day with no
     * separators; used only to build the keys in getPaymentMessageIds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /**
     * The cast throws ClassCastException when the given XmlObject is not an SCT ICF document, so
     * the adapter can only be built over that one document type.
     */
    public SEPAICFDocumentAdapter(XmlObject pacsDocument) {
        super(pacsDocument);
        icf = ((SCTIcfBlkCredTrfDocument)pacsDocument).getSCTIcfBlkCredTrf();
    }

    @Override
    public String getMessageId() {
        // Throws on every call; the message ids of the contained bulks are reached through
        // getPaymentMessageIds and the other id maps instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public Calendar getCreationDateTime() {
        // Reads the same FDtTm field that setCreationDateTime and setFDtTm write.
        return icf.getFDtTm();
    }

    @Override
    public Calendar getInterBankSettlementDate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getTotalInterBankSettlementAmount() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTotalInterBankSettlementCcy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTotalNumberOfTransactions() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getServiceLevel() {
        // Returns null instead of throwing, so a caller that probes the service level gets no
        // value rather than an exception.
        return null;
    }

    @Override
    public String getBankOperationType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getFileId() {
        // The ICF file reference is what this adapter reports as its file id.
        return icf.getFileRef();
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        // A fixed constant, whatever bulks the file holds; the next method does the same for the
        // external message name.
        return PacsUtil.MeridianPacsType.ISO20022_INCREDITTRANSFERBULK;
    }

    @Override
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.SEPA_ICF;
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getInstructingAgentBIC() {
        // The sending institution is reported as the instructing agent BIC; getInstgAgtBIC
        // delegates here.
        return icf.getSndgInst();
    }

    @Override
    public String getInstructedAgentBIC() {
        // The receiving institution is reported as the instructed agent BIC; getInstdAgtBIC
        // delegates here.
        return icf.getRcvgInst();
    }

    @Override
    public String getCxlId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getorgnlMsgId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getorgnlEndToEndId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOrgnlTxId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOrgtrNm() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOrgtrId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getInstgAgtBIC() {
        // Delegates so that the short and long getter names always return the same SndgInst value.
        return getInstructingAgentBIC();
    }

    @Override
    public String getInstdAgtBIC() {
        return getInstructedAgentBIC();
    }

    @Override
    public void setAssignmentId(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOriginalMessageId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMessageId(String messageId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCreationDateTime(Calendar creationDateTime) {        
        // Writes the same field as setFDtTm, so either setter can be used to stamp the file.
        icf.setFDtTm(creationDateTime);
    }

    @Override
    public void setNoOfTransactions(long numberOfTx) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTotalInterBankSettlementAmount(BigDecimal amount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTotalInterBankSettlementCurrency(String ccy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSettlementMethod(String settlementMethod) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClearingSystemProprietary(String clearingSystemProprietary) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<PacsDocumentAdapter> split() throws XmlException {
        // The file is not broken into per-bulk adapters here; callers needing its bulks use the
        // array getters near the end of the class.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOriginalMessageNameId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getTransactionId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransactionStatus(String[] txStatusArray) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOriginalMessageNameId(String originalMessageNameId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCancellationId(String cancellationId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStatusId(String statusId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOriginalTransactionIds(String[] originalTxIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces the file's credit transfer bulk sequence with the given elements, in the given
     * order. A null argument passes a null array to the XMLBeans setter, and an empty argument
     * passes an empty one. Call setNumCTBlk afterwards so that the count matches.
     */
    public void setFIToFICstmrCdtTrf(Object[] ctBulkList) {
        FIToFICustomerCreditTransferV02[] txArray = null;        
        if (ctBulkList != null) {
            int noOfTx = ctBulkList.length;
            txArray = new FIToFICustomerCreditTransferV02[noOfTx];
            for(int i=0; i<txArray.length; i++) {
                // Class.cast throws ClassCastException at the first element of another type.
                // Because the loop finishes before the setter runs, such a failure leaves icf
                // unchanged.
                txArray[i] = FIToFICustomerCreditTransferV02.class.cast(ctBulkList[i]);
            }
        }
        icf.setFIToFICstmrCdtTrfArray(txArray);
    }

    /**
     * Same cast-then-replace pattern as setFIToFICstmrCdtTrf, for the cancellation request
     * sequence counted by setNumPCRBlk.
     */
    public void setS2SCTFIToFIPaymentCancellationRequestV01(Object[] cancBulkList) {
        S2SCTFIToFIPaymentCancellationRequestV01[] txArray = null;        
        if (cancBulkList != null) {
            int noOfTx = cancBulkList.length;
            txArray = new S2SCTFIToFIPaymentCancellationRequestV01[noOfTx];
            for(int i=0; i<txArray.length; i++) {
                txArray[i] = S2SCTFIToFIPaymentCancellationRequestV01.class.cast(cancBulkList[i]);
            }
        }        
        icf.setFIToFIPmtCxlReqArray(txArray);
    }

    /**
     * Same pattern for the payment return sequence counted by setNumRFRBlk.
     */
    public void setPaymentReturnV02(Object[] pacs004BulkList) {
        PaymentReturnV02[] txArray = null;        
        if (pacs004BulkList != null) {
            int noOfTx = pacs004BulkList.length;
            txArray = new PaymentReturnV02[noOfTx];
            for(int i=0; i<txArray.length; i++) {
                txArray[i] = PaymentReturnV02.class.cast(pacs004BulkList[i]);
            }
        }
        icf.setPmtRtrArray(txArray);
    }

    /**
     * Same pattern for the resolution of investigation sequence counted by setNumROIBlk.
     */
    public void setS2SCTResolutionOfInvestigationV03(Object[] reslnBulkList) {
        S2SCTResolutionOfInvestigationV03[] txArray = null;        
        if (reslnBulkList != null) {
            int noOfTx = reslnBulkList.length;
            txArray = new S2SCTResolutionOfInvestigationV03[noOfTx];
            for(int i=0; i<txArray.length; i++) {
                txArray[i] = S2SCTResolutionOfInvestigationV03.class.cast(reslnBulkList[i]);                
            }
        }
        icf.setRsltnOfInvstgtnArray(txArray);
    }

    /**
     * Stores the current number of credit transfer bulks as text; for example, three bulks give
     * NumCTBlk "3". Each count setter below works the same way on its own sequence.
     */
    public void setNumCTBlk() {
        int ctBulkCount = icf.getFIToFICstmrCdtTrfArray().length;
        icf.setNumCTBlk(String.valueOf(ctBulkCount));
    }

    public void setNumPCRBlk() {
        int cancBulkCount = icf.getFIToFIPmtCxlReqArray().length;
        icf.setNumPCRBlk(String.valueOf(cancBulkCount));
    }

    public void setNumRFRBlk() {
        int pacs004BulkCount = icf.getPmtRtrArray().length;
        icf.setNumRFRBlk(String.valueOf(pacs004BulkCount));
    }

    public void setNumROIBlk() {
        int reslnBulkCount = icf.getRsltnOfInvstgtnArray().length;
        icf.setNumROIBlk(String.valueOf(reslnBulkCount));
    }

    /**
     * No method in this class fills the status request sequence, so this count reflects whatever
     * the document already held.
     */
    public void setNumSRBlk() {
        int pmtStsRqstBulkCount = icf.getFIToFIPmtStsReqArray().length;
        icf.setNumSRBlk(String.valueOf(pmtStsRqstBulkCount));
    }

    /**
     * Maps each credit transfer bulk's settlement date (yyyyMMdd) to its group header message id.
     * Keys are dates, so when two bulks share a settlement date the later one in the array
     * overwrites the earlier. If bulks 0 and 1 both settle on the same day, only bulk 1's MsgId
     * remains.
     */
    public Map<String, String> getPaymentMessageIds() {
        FIToFICustomerCreditTransferV02[] ctArray = icf.getFIToFICstmrCdtTrfArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(ctArray != null) {
            for(int i=0;i<ctArray.length; i++) {
                FIToFICustomerCreditTransferV02 trn = ctArray[i];
                S2SCTGroupHeader33 groupHeader = trn.getGrpHdr();
                String valueDate = sdf.format(groupHeader.getIntrBkSttlmDt().getTime());
                String messageId = groupHeader.getMsgId();
                mapOfIds.put(valueDate, messageId);
            }
        }
        return mapOfIds;
    }    

    /**
     * Maps original message id to cancellation assignment id, one entry per cancellation request.
     * Only the first underlying transaction supplies the original message id, and requests with no
     * transactions are skipped.
     */
    public Map<String, String> getCancellationMessageIds() {
        S2SCTFIToFIPaymentCancellationRequestV01[] cxArray = icf.getFIToFIPmtCxlReqArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(cxArray != null) {
            for(int i=0;i<cxArray.length; i++) {
                S2SCTFIToFIPaymentCancellationRequestV01 trn = cxArray[i];
                S2SCTPaymentTransactionInformation31[] trnArray = trn.getUndrlyg().getTxInfArray();
                if(trnArray.length > 0) {
                    String key = trnArray[0].getOrgnlGrpInf().getOrgnlMsgId();
                    String messageId = trn.getAssgnmt().getId();
                    mapOfIds.put(key, messageId);
                }                
            }
        }
        return mapOfIds;
    }    

    /**
     * Walks every transaction of every cancellation request and maps its original transaction id
     * to its cancellation id. A repeated original transaction id keeps the value from the last
     * transaction visited.
     */
    public Map<String, String> getCancellationTransactionIds() {
        S2SCTFIToFIPaymentCancellationRequestV01[] cxArray = icf.getFIToFIPmtCxlReqArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(cxArray != null) {
            for(int i=0;i<cxArray.length; i++) {
                S2SCTFIToFIPaymentCancellationRequestV01 trn = cxArray[i];
                S2SCTPaymentTransactionInformation31[] trnArray = trn.getUndrlyg().getTxInfArray();
                if(trnArray.length > 0) {
                    for(int x = 0; x < trnArray.length; x++) {
                        String key = trnArray[x].getOrgnlTxId();
                        String txId = trnArray[x].getCxlId();
                        mapOfIds.put(key, txId);
                    }
                }
            }
        }
        return mapOfIds;
    }    

    /**
     * For each payment return, the first transaction's original message id becomes the key and the
     * return's own group header message id the value. Returns without transactions add nothing,
     * and a repeated key keeps the last return.
     */
    public Map<String, String> getReturnMessageIds() {
        PaymentReturnV02[] returnArray = icf.getPmtRtrArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(returnArray != null) {
            for(int i=0;i<returnArray.length; i++) {
                PaymentReturnV02 trn = returnArray[i];
                S2SCTPaymentTransactionInformation27[] trnArray = trn.getTxInfArray();
                if(trnArray.length > 0) {
                    String key = trnArray[0].getOrgnlGrpInf().getOrgnlMsgId();
                    String messageId = trn.getGrpHdr().getMsgId();
                    mapOfIds.put(key, messageId);
                }
            }
        }
        return mapOfIds;
    }

    /**
     * Maps each returned transaction's original transaction id to its return id, across all return
     * bulks; duplicates keep the last one seen.
     */
    public Map<String, String> getReturnTxIds() {
        PaymentReturnV02[] returnArray = icf.getPmtRtrArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(returnArray != null) {
            for(int i=0;i<returnArray.length; i++) {
                PaymentReturnV02 trn = returnArray[i];
                S2SCTPaymentTransactionInformation27[] trnArray = trn.getTxInfArray();
                if(trnArray.length > 0) {
                    for(int x=0; x<trnArray.length; x++) {
                        String key = trnArray[x].getOrgnlTxId();
                        String txId = trnArray[x].getRtrId();
                        mapOfIds.put(key, txId);
                    }
                }
            }
        }
        return mapOfIds;
    }

    /**
     * Resolutions carry their transactions under the cancellation details. The first entry's
     * original message id is paired with the resolution's assignment id, and resolutions with an
     * empty list are skipped.
     */
    public Map<String, String> getResolutionMessageIds() {
        S2SCTResolutionOfInvestigationV03[] resolutionArray = icf.getRsltnOfInvstgtnArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(resolutionArray != null) {
            for(int i=0;i<resolutionArray.length; i++) {
                S2SCTResolutionOfInvestigationV03 trn = resolutionArray[i];
                S2SCTPaymentTransactionInformation33[] trnArray = trn.getCxlDtls().getTxInfAndStsArray();
                if(trnArray.length > 0) {
                    String key = trnArray[0].getOrgnlGrpInf().getOrgnlMsgId();
                    String messageId = trn.getAssgnmt().getId();
                    mapOfIds.put(key, messageId);
                }
            }
        }
        return mapOfIds;
    }

    /**
     * Maps the original transaction id of every resolved transaction to its cancellation status
     * id, across all resolutions; duplicates keep the last.
     */
    public Map<String, String> getResolutionTransactionIds() {
        S2SCTResolutionOfInvestigationV03[] resolutionArray = icf.getRsltnOfInvstgtnArray();
        Map<String, String> mapOfIds = new HashMap<String, String>();
        if(resolutionArray != null) {
            for(int i=0;i<resolutionArray.length; i++) {
                S2SCTResolutionOfInvestigationV03 trn = resolutionArray[i];
                S2SCTPaymentTransactionInformation33[] trnArray = trn.getCxlDtls().getTxInfAndStsArray();
                if(trnArray.length > 0) {
                    for(int x=0; x<trnArray.length; x++) {
                        String key = trnArray[x].getOrgnlTxId();
                        String txId = trnArray[x].getCxlStsId();
                        mapOfIds.put(key, txId);
                    }
                }
            }
        }
        return mapOfIds;
    }

    /**
     * Sets the value that getInstructingAgentBIC and getInstgAgtBIC return.
     */
    public void setSndgInst(String sndgInst) {
        icf.setSndgInst(sndgInst);
    }

    /**
     * Sets the value that getInstructedAgentBIC and getInstdAgtBIC return.
     */
    public void setRcvgInst(String rcvgInst) {
        icf.setRcvgInst(rcvgInst);
    }

    /**
     * Sets the value that getFileId returns.
     */
    public void setFileRef(String fileRef) {
        icf.setFileRef(fileRef);
    }

    public void setSrvcId(String srvcId) {
        // The text is converted through the schema's generated enumeration, so it has to match one
        // of the SrvcId values exactly. The same holds for the test code and file type setters
        // below.
        icf.setSrvcId(SrvcId.Enum.forString(srvcId));        
    }

    public void setTstCode(String tstCode) {        
        icf.setTstCode(TestCodeType.Enum.forString(tstCode));
    }

    public void setFType(String fType) {
        icf.setFType(FType.Enum.forString(fType));
    }
    
    /**
     * Same effect as setCreationDateTime.
     */
    public void setFDtTm(Calendar cal) {
        icf.setFDtTm(cal);
    }

    /**
     * Returns the credit transfer bulks as XMLBeans holds them; getPaymentMessageIds and
     * setNumCTBlk read the same sequence.
     */
    public FIToFICustomerCreditTransferV02[] getFIToFICstmrCdtTrf() {
        return icf.getFIToFICstmrCdtTrfArray();
    }

    /**
     * Returns the payment return sequence that setPaymentReturnV02 fills and that the two return
     * id maps read.
     */
    public PaymentReturnV02[] getPaymentReturnV02() {
        return icf.getPmtRtrArray();
    }

    /**
     * Returns the cancellation request sequence that the cancellation id maps read.
     */
    public S2SCTFIToFIPaymentCancellationRequestV01[] getS2SCTFIToFIPaymentCancellationRequestV01() {
        return icf.getFIToFIPmtCxlReqArray();
    }

    /**
     * Returns the resolution sequence that the resolution id maps read.
     */
    public S2SCTResolutionOfInvestigationV03[] getS2SCTResolutionOfInvestigationV03() {
        return icf.getRsltnOfInvstgtnArray();
    }

    /**
     * Returns the status inquiry sequence that setNumSRBlk counts; no setter in this class fills
     * it.
     */
    public FIToFIPaymentInstantStatusInquiryForInvestigationV01[] getFIToFIPaymentInstantStatusInquiryForInvestigationV01() {
        return icf.getFIToFIPmtStsReqArray();
    }

    public int getNumCTBlk() {
        // Parses the text count written by setNumCTBlk. Integer.parseInt throws
        // NumberFormatException when the field is absent or not a plain integer, and the other
        // count getters behave the same way.
        return Integer.parseInt(icf.getNumCTBlk());
    }

    public int getNumPCRBlk() {
        return Integer.parseInt(icf.getNumPCRBlk());
    }

    public int getNumRFRBlk() {
        return Integer.parseInt(icf.getNumRFRBlk());
    }

    public int getNumROIBlk() {
        return Integer.parseInt(icf.getNumROIBlk());
    }

    public int getNumSRBlk() {
        return Integer.parseInt(icf.getNumSRBlk());
    }
}
