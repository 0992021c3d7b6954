/*
 * Wraps a SEPA direct-debit payment status report (a pacs.002 S2SDD XMLBeans document) behind the
 * pacs document adapter interface, and fans it out into per-message status adapters. The
 * constructor pulls the report root into sepaStatus, and every getter reads from that one object.
 * split() finds the original messages of the reported batch and drops those already rejected or
 * cancelled. On a PART group status it returns this adapter, then ACSC status messages for the
 * originals the report does not list, then one RJCT document per listed transaction; otherwise
 * each remaining original gets the report's group status. Most setters here do nothing, and many
 * getters return null.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDGroupHeader5;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDOriginalGroupInformation1S2;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation1;
import x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.S2SDDTransactionGroupStatus1Code;

public class SEPARSFStatusDocumentAdapter extends AbstractPacsDocumentAdapter {

    
    /**
     * Entries are logged under the SEPAStatusDocumentAdapter class name, not this class, so look
     * for them under that category.
     */
    private static final Logger          logger      = Logger.getLogger(SEPAStatusDocumentAdapter.class);
    /**
     * Set once in the constructor; all getters and createRejectMessagesForPART read the header,
     * group info and transaction entries from it.
     */
    FIToFIPaymentStatusReportV03                         sepaStatus;
    private final  String                 REJECTED_QUEUE    = "RejectedByCSM";
     
    
    
    @Override
    public String getStatusId() {
        // Reads only the first TxInfAndSts entry, so the report must hold at least one entry
        // before this is called.
        return sepaStatus.getTxInfAndStsArray(0).getStsId();
    }

    @Override
    public String getGroupStatus() {
        // Gives the group status code as text, for example "PART"; split() compares this value
        // with PART, ignoring case.
        return getOriginalGroupInfo().getGrpSts().toString();
    }

    @Override
    public PacsUtil.MeridianPacsType getMeridianMessageName() {
        return PacsUtil.MeridianPacsType.ISO20022_SEPADDSTATUS;
    }

    @Override
    public List<PacsDocumentAdapter> split() {

        // Any exception below is caught and logged, so callers get whatever adapters were added
        // before the failure, possibly an empty list.
        List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<>();
        try {
            String originalBatchMsgID = getOriginalMessageId();
            // Originals are found by the report's original message id, then each is reloaded as a
            // full Message by its own message id so its fields can be checked.
            List<MessageDomainObject> originalMessageDomainObjects = CommonCSMUtil
                    .getOriginalMessagesByBatchId(originalBatchMsgID);
            List<Message> originalMessageList = new ArrayList<>();
            for (MessageDomainObject msgDO : originalMessageDomainObjects) {
                Message msg = CommonCSMUtil.getOriginalMessageByMessageId(msgDO.getMessageId());

                // Originals already rejected by the CSM or cancelled are left out, so they get no
                // new status message in either branch.
                if (!isMessageCancelledOrRejected(msg)) {
                    originalMessageList.add(msg);
                }

            }
            // Partial acceptance: the listed transactions are the rejected ones and every other
            // original counts as settled.
            if (S2SDDTransactionGroupStatus1Code.PART.toString().equalsIgnoreCase(getGroupStatus())) {
                // This adapter goes first, ahead of the ACSC and RJCT adapters built below.
                newPacsDocumentAdapterList.add(this);
                S2SDDPaymentTransactionInformation1[] array = sepaStatus.getTxInfAndStsArray();
                List<String> rejectedMessagesTxID = new ArrayList<>();
                for (int i = 0; i < array.length; i++) {

                    rejectedMessagesTxID.add(array[i].getOrgnlTxId());
                }
                // Removal goes through the iterator so the list can shrink during the traversal.
                // Example: originals T1, T2, T3 and report entries for T2 leave T1 and T3, which
                // get ACSC below, while T2 gets an RJCT document.
                Iterator iter = originalMessageList.iterator();
                while (iter.hasNext()) {
                    Message message = (Message) iter.next();
                    if (rejectedMessagesTxID.contains(message.getString(Fields.TRANSACTIONID.getName()))) {
                        iter.remove();
                    }
                }

                // ACSC replaces the PART group status for the originals that survived the filter.
                newPacsDocumentAdapterList.addAll(createStatusMessageForList(originalMessageList, "ACSC"));
                newPacsDocumentAdapterList.addAll(createRejectMessagesForPART());
            } else {
                // Not partial: every remaining original gets a status message carrying the
                // report's own group status, such as RJCT.
                newPacsDocumentAdapterList.addAll(createStatusMessageForList(originalMessageList, getGroupStatus()));
            }
        } catch (Exception e) {
            logger.error("error occured while splitting in SEPARSFStatusDocumentAdapter", e);
        }
        return newPacsDocumentAdapterList;

    }

    public S2SDDGroupHeader5 getGroupHeader() {
        return sepaStatus.getGrpHdr();

    }

    public S2SDDOriginalGroupInformation1S2 getOriginalGroupInfo() {
        return sepaStatus.getOrgnlGrpInfAndSts();
    }

    /**
     * The argument must be a DocumentDocument, or the cast throws ClassCastException; sepaStatus
     * is filled only after the superclass has stored the document.
     */
    public SEPARSFStatusDocumentAdapter(XmlObject sepaDocument) {
        super(sepaDocument);
        sepaStatus = ((DocumentDocument) sepaDocument).getDocument().getFIToFIPmtStsRptS2();
    }

    /**
     * Builds one status adapter per message through SEPARSFFactory.createStatusMsg, in list order,
     * passing this report as the source. A failure stops the loop and propagates the
     * CommandException to split().
     */
    private List<PacsDocumentAdapter> createStatusMessageForList(List<Message> msgList, String groupStatus)
            throws CommandException {
        List<PacsDocumentAdapter> adapterList = new ArrayList<>();
        for (Message originalMsg : msgList) {
            adapterList.add(SEPARSFFactory.createStatusMsg(originalMsg, this, groupStatus));
        }
        return adapterList;
    }

    /**
     * Builds a separate single-transaction pacs.002 document for each TxInfAndSts entry; an empty
     * or null array yields an empty list.
     */
    private List<PacsDocumentAdapter> createRejectMessagesForPART() throws XmlException {
        List<PacsDocumentAdapter> adapterList = new ArrayList<>();
        S2SDDPaymentTransactionInformation1[] array = sepaStatus.getTxInfAndStsArray();
        if (array != null && array.length > 0) {
            for (S2SDDPaymentTransactionInformation1 txInf : array) {
                DocumentDocument pacs2DocumentDocument = PacsDocumentFactory.newPacs002_001_03S2DD();
                Document pacs2Document = pacs2DocumentDocument.getDocument();
                FIToFIPaymentStatusReportV03 pmtSts = pacs2Document.getFIToFIPmtStsRptS2();

                // Header and original group info are set from this report's values, so each new
                // document refers to the same original batch.
                pmtSts.addNewGrpHdr();
                pmtSts.setGrpHdr(sepaStatus.getGrpHdr());

                pmtSts.addNewOrgnlGrpInfAndSts();
                pmtSts.setOrgnlGrpInfAndSts(sepaStatus.getOrgnlGrpInfAndSts());

                pmtSts.addNewTxInfAndSts();

                // Index 0 exists because addNewTxInfAndSts just created it; each new document
                // carries exactly one transaction entry.
                pmtSts.setTxInfAndStsArray(0, txInf);
                // The count is read once before the loop, which then removes index 0 that many
                // times. Example: three NbOfTxsPerSts entries mean three removals, leaving none of
                // the batch-level counts in the single-transaction document.
                int numberOfTransactionPerStatusArrayLength = pmtSts.getOrgnlGrpInfAndSts().getNbOfTxsPerStsArray().length;
                for (int i = 0; i < numberOfTransactionPerStatusArrayLength; i++) {
                    pmtSts.getOrgnlGrpInfAndSts().removeNbOfTxsPerSts(0);
                }

                // The group status is set to RJCT even though the source report said PART.
                pmtSts.getOrgnlGrpInfAndSts().setGrpSts(S2SDDTransactionGroupStatus1Code.RJCT);
                // The factory picks the adapter type for the new document, and that adapter is
                // what split() returns.
                PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs2DocumentDocument);
                adapterList.add(newAdapter);
            }
        }
        return adapterList;
    }

    /**
     * Returns true in three cases: an outgoing message ("O" direction) sitting in the
     * rejected-by-CSM queue; a non-blank SEPA reject message id; a non-blank cancel value. In the
     * last two cases the literal text "null" counts as absent.
     */
    private boolean isMessageCancelledOrRejected(Message msg) throws MessageException {
        if (!Text.isBlank(msg.getString(Fields.DIRECTION.getName()))
                && msg.getString(Fields.DIRECTION.getName()).equals("O")
                && msg.getString(Fields.QUEUE.getName()).equals(Queue.REJECTED_BY_CSM.getNodeName())) {
            return true;
        } else if (!Text.isBlank(msg.getString(Fields.SEPAREJECTMSGID.getName()))
                && !msg.getString(Fields.SEPAREJECTMSGID.getName()).equalsIgnoreCase("null")) {

            return true;
        } else if (!Text.isBlank(msg.getString(Fields.CANCEL.getName()))
                && !msg.getString(Fields.CANCEL.getName()).equalsIgnoreCase("null")) {

            return true;
        }
        return false;
    }

    @Override
    public String getMessageId() {
        
        return sepaStatus.getGrpHdr().getMsgId();
    }
    
    @Override
    public Calendar getCreationDateTime() {
       
        return sepaStatus.getGrpHdr().getCreDtTm();
    }
    
    /**
     * This adapter returns null for settlement dates, amounts and several party fields, so callers
     * must handle null.
     */
    @Override
    public Calendar getInterBankSettlementDate() {
        return null;
    }
    
    @Override
    public Calendar getTransactionInterBankSettlementDate() {
        return null;
    }
    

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
        int noOfTxs = 0;
    	// Defaults to 0 when the original group info or its count is missing or blank; a count
    	// that is not numeric makes parseInt throw NumberFormatException.
    	if (sepaStatus.getOrgnlGrpInfAndSts() != null
                && !Text.isBlank(sepaStatus.getOrgnlGrpInfAndSts().getOrgnlNbOfTxs())) {
            noOfTxs = Integer.parseInt(sepaStatus.getOrgnlGrpInfAndSts().getOrgnlNbOfTxs());
        }
    	return noOfTxs;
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
    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
        return PacsUtil.MeridianExternalMessageName.SEPADDSTATUS;
    }

    @Override
    public PacsUtil.PacsType getMessageName() {
        return null;
    }

    
    @Override
    public String getInstructingAgentBIC() {
        return null;
    }

    

   

    @Override
    public String getInstructedAgentBIC() {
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


    @Override
    public String getorgnlEndToEndId() {
        return null;
    }

    @Override
    public String getOrgnlTxId() {
        // Gives an empty string rather than null when the report has no transaction entries.
        if (sepaStatus.getTxInfAndStsArray() != null && sepaStatus.getTxInfAndStsArray().length > 0) {
            return sepaStatus.getTxInfAndStsArray(0).getOrgnlTxId();
        } else {
            return "";
        }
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
        return null;
    }

  
    @Override
    public String getInstdAgtBIC() {
        return null;
    }

 

 

    /**
     * Setters and merge leave the report unchanged; values passed in are discarded.
     */
    @Override
    public void setAssignmentId(String id) {

    }

    @Override
    public PacsUtil.PacsType getPacsType() {
        // The same pacs type that createRejectMessagesForPART creates through
        // PacsDocumentFactory.newPacs002_001_03S2DD.
        return PacsUtil.PacsType.PACS_002_001_03S2DD;
    }

    @Override
    public String getOriginalMessageId() {
        
        String id = "";
        // Yields "" when the group info or its id is missing or blank; split() uses this value as
        // the batch id for looking up originals.
        if (sepaStatus.getOrgnlGrpInfAndSts() != null
                && !Text.isBlank(sepaStatus.getOrgnlGrpInfAndSts().getOrgnlMsgId())) {
            id = sepaStatus.getOrgnlGrpInfAndSts().getOrgnlMsgId();
        }
     
        return id;
     
    }
    
    @Override
    public void setMessageId(String messageId) {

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

    @Override
    public void merge(PacsDocumentAdapter sourceAdapter) {
     
        
    }

    @Override
    public String getOriginalMessageNameId() {
        // Unlike getOriginalMessageId, there is no null check here, so the report must contain
        // original group info.
        return sepaStatus.getOrgnlGrpInfAndSts().getOrgnlMsgNmId();
        
    }

    @Override
    public String[] getTransactionId() {
        S2SDDPaymentTransactionInformation1[] txInfAndStsArray =
                 sepaStatus.getTxInfAndStsArray();
        
        String[] transactionArray = null;
        // No entries gives null, not an empty array; otherwise the array holds each entry's
        // original transaction id in report order.
        if(txInfAndStsArray!=null && txInfAndStsArray.length>0){
        transactionArray = new String[txInfAndStsArray.length];
        for(int i=0;i<txInfAndStsArray.length;i++){
            transactionArray[i] = txInfAndStsArray[i].getOrgnlTxId();
           }
        }
        return transactionArray;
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

    
    /**
     * Differs from getTransactionId: an empty entry array gives a zero-length result, and null is
     * returned only when getTxInfAndSts returns null.
     */
    @Override
    public String[] getOriginalTransactionIds() {
        S2SDDPaymentTransactionInformation1[] paymentTransactionInformation26s = getTxInfAndSts();
        String[] pacs003TxInfAndSts = null;
        int index = 0;
        if (Objects.nonNull(paymentTransactionInformation26s)) {
            pacs003TxInfAndSts = new String[paymentTransactionInformation26s.length];
            for (S2SDDPaymentTransactionInformation1 paymentTransactionInformation26 : paymentTransactionInformation26s) {
                pacs003TxInfAndSts[index] = paymentTransactionInformation26.getOrgnlTxId();
                index++;
            }
        }
        return pacs003TxInfAndSts;
    }
    
    /**
     * A warning is logged and null returned only when the XMLBeans array reference is null; an
     * empty array is returned as is.
     */
    private S2SDDPaymentTransactionInformation1[] getTxInfAndSts() {
        if (hasTxInfAndSts()) {
            return sepaStatus.getTxInfAndStsArray();
        }
        logger.warn("Empty TxInf found for " + this.getClass().getName() + " adapter class");
        return null;
    }

    private boolean hasTxInfAndSts() {
        if (Objects.nonNull(sepaStatus.getTxInfAndStsArray())) {
                return true;
        }
        return false;
    }
}
