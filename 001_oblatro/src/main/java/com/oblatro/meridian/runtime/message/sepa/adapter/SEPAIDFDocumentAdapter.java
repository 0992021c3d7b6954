/*
 * Wraps an XMLBeans bulk-file document whose root holds arrays of direct debit, cancellation
 * request, status report, return and reversal messages. The array setters cast untyped Object
 * arrays to the typed arrays and store them on the root, and the count setters then read those
 * arrays back and write their lengths, so each count setter must run after its array setter. The
 * map getters walk the same arrays and pair the ids of original messages or transactions with the
 * ids of the messages that answer them. The remaining inherited adapter methods return null or
 * zero, or do nothing.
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

import s2SDDIdfXsdMPEDDIdfBlkDirDeb.FType;
import s2SDDIdfXsdMPEDDIdfBlkDirDeb.MPEDDIdfBlkDirDebDocument;
import s2SDDIdfXsdMPEDDIdfBlkDirDeb.SrvcID;
import s2SDDIdfXsdMPEDDIdfBlkDirDeb.TestCodeType;

import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.FIToFIPaymentCancellationRequestV01;
import x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.S2SDDPaymentTransactionInformation31;

import x02.x001.x003.isoStdIso20022TechXsdPacs.FIToFICustomerDirectDebitV02;
import x02.x001.x003.isoStdIso20022TechXsdPacs.S2SDDGroupHeader3;

import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.PaymentReturnV02;
import x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation2;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.FIToFIPaymentReversalV02;
import x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation5;

import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.FIToFIPaymentStatusReportV03;
import x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.S2SDDPaymentTransactionInformation1;

public class SEPAIDFDocumentAdapter extends AbstractPacsDocumentAdapter {
  /**
   * Root element taken from the wrapped document in the constructor; every setter and getter here
   * reads or writes through it, and as an XMLBeans element it is a live view, so changes show up
   * in the document given to the constructor.
   */
  MPEDDIdfBlkDirDebDocument.MPEDDIdfBlkDirDeb idf;
  /**
   * Shared formatter for the eight-digit year, month, day keys of getDebitMessageIds;
   * SimpleDateFormat keeps state while formatting, so one adapter must not run that method on
   * several threads at once.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

  public SEPAIDFDocumentAdapter(XmlObject pacsDocument) {
    super(pacsDocument);
    // A document of any other XMLBeans type fails here with ClassCastException, after the
    // superclass has already received it.
    idf = ((MPEDDIdfBlkDirDebDocument) pacsDocument).getMPEDDIdfBlkDirDeb();
  }

  /**
   * Copies the list element by element into a typed array and replaces the root's direct debit
   * bulks with it; an element of another type throws ClassCastException, and a null list is passed
   * on as a null array rather than an empty one.
   */
  public void setFIToFICstmrDrctDbt(Object[] ddBulkList) {
    FIToFICustomerDirectDebitV02[] txArray = null;
    if (ddBulkList != null) {
      int noOfTx = ddBulkList.length;
      txArray = new FIToFICustomerDirectDebitV02[noOfTx];
      for (int i = 0; i < txArray.length; i++) {
        txArray[i] = (FIToFICustomerDirectDebitV02) ddBulkList[i];
      }
    }
    idf.setFIToFICstmrDrctDbtArray(txArray);
  }

  /**
   * Same copy-and-replace pattern as setFIToFICstmrDrctDbt, for cancellation request bulks.
   */
  public void setFIToFIPaymentCancellationRequestV01(Object[] cancBulkList) {
    FIToFIPaymentCancellationRequestV01[] txArray = null;
    if (cancBulkList != null) {
      int noOfTx = cancBulkList.length;
      txArray = new FIToFIPaymentCancellationRequestV01[noOfTx];
      for (int i = 0; i < txArray.length; i++) {
        txArray[i] = (FIToFIPaymentCancellationRequestV01) cancBulkList[i];
      }
    }
    idf.setFIToFIPmtCxlReqArray(txArray);
  }

  /**
   * Same pattern, for status report (reject) bulks.
   */
  public void setFIToFIPaymentStatusReportV03(Object[] rejectBulkList) {
    FIToFIPaymentStatusReportV03[] txArray = null;
    if (rejectBulkList != null) {
      txArray = new FIToFIPaymentStatusReportV03[rejectBulkList.length];
      for (int i = 0; i < txArray.length; i++) {
        txArray[i] = (FIToFIPaymentStatusReportV03) rejectBulkList[i];
      }
    }
    idf.setFIToFIPmtStsRptArray(txArray);
  }

  /**
   * Same pattern, for payment return bulks.
   */
  public void setPaymentReturnV02(Object[] returnBulkList) {
    PaymentReturnV02[] txArray = null;
    if (returnBulkList != null) {
      int noOfTx = returnBulkList.length;
      txArray = new PaymentReturnV02[noOfTx];
      for (int i = 0; i < txArray.length; i++) {
        txArray[i] = (PaymentReturnV02) returnBulkList[i];
      }
    }
    idf.setPmtRtrArray(txArray);
  }

  /**
   * Same pattern, for reversal bulks.
   */
  public void setFIToFIPaymentReversalV02(Object[] reversalBulkList) {
    FIToFIPaymentReversalV02[] txArray = null;
    if (reversalBulkList != null) {
      int noOfTx = reversalBulkList.length;
      txArray = new FIToFIPaymentReversalV02[noOfTx];
      for (int i = 0; i < txArray.length; i++) {
        txArray[i] = (FIToFIPaymentReversalV02) reversalBulkList[i];
      }
    }
    idf.setFIToFIPmtRvslArray(txArray);
  }

  /**
   * Writes the number of direct debit bulks currently on the root as a decimal string, so three
   * bulks give "3" and none give "0"; call it after setFIToFICstmrDrctDbt or the count will be
   * stale.
   */
  public void setNumDDBlk() {
    int ddBulkCount = idf.getFIToFICstmrDrctDbtArray().length;
    idf.setNumDDBlk(String.valueOf(ddBulkCount));
  }

  /**
   * Counts cancellation request bulks; call after setFIToFIPaymentCancellationRequestV01.
   */
  public void setNumPCRBlk() {
    int cxlBulkCount = idf.getFIToFIPmtCxlReqArray().length;
    idf.setNumPCRBlk(String.valueOf(cxlBulkCount));
  }

  /**
   * Counts status report bulks; call after setFIToFIPaymentStatusReportV03.
   */
  public void setNumREJBlk() {
    int rejBulkCount = idf.getFIToFIPmtStsRptArray().length;
    idf.setNumREJBlk(String.valueOf(rejBulkCount));
  }

  /**
   * Counts reversal bulks; call after setFIToFIPaymentReversalV02.
   */
  public void setNumRVSBlk() {
    int rvslBulkCount = idf.getFIToFIPmtRvslArray().length;
    idf.setNumRVSBlk(String.valueOf(rvslBulkCount));
  }

  /**
   * Counts return bulks; call after setPaymentReturnV02.
   */
  public void setNumRFRBlk() {
    int rfrBulkCount = idf.getPmtRtrArray().length;
    idf.setNumRFRBlk(String.valueOf(rfrBulkCount));
  }

  /**
   * Reads no array, so unlike the other count setters it can be called in any order.
   */
  public void setNumRRVBlk() {
    // RRV blocks are not populated, so the count is always zero
    int rrvBulkCount = 0;
    idf.setNumRRVBlk(String.valueOf(rrvBulkCount));
  }

  public void setSndgInst(String sndgInst) {
    idf.setSndgInst(sndgInst);
  }

  public void setRcvgInst(String rcvgInst) {
    idf.setRcvgInst(rcvgInst);
  }

  public void setFileRef(String fileRef) {
    idf.setFileRef(fileRef);
  }

  public void setSrvcId(String srvcId) {
    // XMLBeans forString looks the text up among the schema's enumeration values and gives null
    // when nothing matches, and that null is what reaches the setter.
    idf.setSrvcId(SrvcID.Enum.forString(srvcId));
  }

  public void setTstCode(String tstCode) {
    idf.setTstCode(TestCodeType.Enum.forString(tstCode));
  }

  public void setFType(String fType) {
    idf.setFType(FType.Enum.forString(fType));
  }

  public void setFDtTm(Calendar cal) {
    idf.setFDtTm(cal);
  }

  // message ids of the direct debit bulks, keyed by interbank settlement date (yyyyMMdd)
  public Map<String, String> getDebitMessageIds() {
    // Each bulk's settlement date from its group header becomes the key and its message id the
    // value; two bulks settling on the same day share a key, so the later bulk in the array
    // replaces the earlier one's id.
    FIToFICustomerDirectDebitV02[] ddArray = idf.getFIToFICstmrDrctDbtArray();
    Map<String, String> mapOfIds = new HashMap<String, String>();
    if (ddArray != null) {
      for (int i = 0; i < ddArray.length; i++) {
        FIToFICustomerDirectDebitV02 trn = ddArray[i];

        S2SDDGroupHeader3 groupHeader = trn.getGrpHdr();
        String valueDate = sdf.format(groupHeader.getIntrBkSttlmDt().getTime());
        String messageId = groupHeader.getMsgId();
        mapOfIds.put(valueDate, messageId);
      }
    }
    return mapOfIds;
  }

  /**
   * Maps the original message id named in each status report's group status to that report's own
   * message id; reports naming the same original keep only the last one.
   */
  public Map<String, String> getRejectMessageIds() {
    FIToFIPaymentStatusReportV03[] rejectArray = idf.getFIToFIPmtStsRptArray();
    Map<String, String> mapOfIds = new HashMap<String, String>();
    if (rejectArray != null) {
      for (int i = 0; i < rejectArray.length; i++) {
        FIToFIPaymentStatusReportV03 trn = rejectArray[i];
        String key = trn.getOrgnlGrpInfAndSts().getOrgnlMsgId();
        String messageId = trn.getGrpHdr().getMsgId();
        mapOfIds.put(key, messageId);

      }
    }
    return mapOfIds;
  }


  /**
   * Flattens the transactions of all status reports into one map from original transaction id to
   * status id; a report with two entries (T1, S1) and (T2, S2) yields {T1=S1, T2=S2}, and a report
   * without transactions adds nothing.
   */
  public Map<String, String> getRejectMessageTxIds() {
    FIToFIPaymentStatusReportV03[] rejectArray = idf.getFIToFIPmtStsRptArray();
    Map<String, String> mapOfIds = new HashMap<String, String>();
    if (rejectArray != null) {
      for (int i = 0; i < rejectArray.length; i++) {
        FIToFIPaymentStatusReportV03 trn = rejectArray[i];
        S2SDDPaymentTransactionInformation1[] trnArray = trn.getTxInfAndStsArray();
        if (trnArray.length > 0) {
          for (int x = 0; x < trnArray.length; x++) {
            String key = trnArray[x].getOrgnlTxId();
            String txId = trnArray[x].getStsId();
            mapOfIds.put(key, txId);
          }
        }
      }
    }
    return mapOfIds;
  }

  /**
   * The key comes from the original group info of the first underlying transaction only, and the
   * value is the assignment id rather than a group header message id; requests with no underlying
   * transactions are skipped.
   */
  public Map<String, String> getCancellationMessageIds() {
    Map<String, String> mapOfIds = new HashMap<String, String>();
    FIToFIPaymentCancellationRequestV01[] cxArray = idf.getFIToFIPmtCxlReqArray();
    if (cxArray != null) {
      for (int i = 0; i < cxArray.length; i++) {
        FIToFIPaymentCancellationRequestV01 trn = cxArray[i];
        S2SDDPaymentTransactionInformation31[] trnArray = trn.getUndrlyg().getTxInfArray();
        if (trnArray.length > 0) {
          String key = trnArray[0].getOrgnlGrpInf().getOrgnlMsgId();
          String messageId = trn.getAssgnmt().getId();
          mapOfIds.put(key, messageId);
        }
      }
    }
    return mapOfIds;
  }

  /**
   * Maps each underlying transaction's original transaction id to its cancellation id, across all
   * cancellation requests; a repeated original id keeps the last cancellation id.
   */
  public Map<String, String> getCancellationTransactionIds() {
    Map<String, String> mapOfIds = new HashMap<String, String>();
    FIToFIPaymentCancellationRequestV01[] cxArray = idf.getFIToFIPmtCxlReqArray();
    if (cxArray != null) {
      for (int i = 0; i < cxArray.length; i++) {
        FIToFIPaymentCancellationRequestV01 trn = cxArray[i];
        S2SDDPaymentTransactionInformation31[] trnArray = trn.getUndrlyg().getTxInfArray();
        if (trnArray.length > 0) {
          for (int x = 0; x < trnArray.length; x++) {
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
   * Unlike returns and cancellations, the key here is read from the reversal's group-level
   * original info, yet a reversal is still skipped when it carries no transactions.
   */
  public Map<String, String> getReversalMessageIds() {
    Map<String, String> mapOfIds = new HashMap<String, String>();
    FIToFIPaymentReversalV02[] reversalArray = idf.getFIToFIPmtRvslArray();
    if (reversalArray != null) {
      for (int i = 0; i < reversalArray.length; i++) {
        FIToFIPaymentReversalV02 trn = reversalArray[i];
        S2SDDPaymentTransactionInformation5[] trnArray = trn.getTxInfArray();
        if (trnArray.length > 0) {
          String key = trn.getOrgnlGrpInf().getOrgnlMsgId();
          String messageId = trn.getGrpHdr().getMsgId();
          mapOfIds.put(key, messageId);
        }
      }
    }
    return mapOfIds;
  }

  /**
   * Maps each reversed transaction's original transaction id to its reversal id, across all
   * reversal bulks.
   */
  public Map<String, String> getReversalTransactionIds() {
    Map<String, String> mapOfIds = new HashMap<String, String>();
    FIToFIPaymentReversalV02[] reversalArray = idf.getFIToFIPmtRvslArray();
    if (reversalArray != null) {
      for (int i = 0; i < reversalArray.length; i++) {
        FIToFIPaymentReversalV02 trn = reversalArray[i];
        S2SDDPaymentTransactionInformation5[] trnArray = trn.getTxInfArray();
        if (trnArray.length > 0) {
          for (int x = 0; x < trnArray.length; x++) {
            String key = trnArray[x].getOrgnlTxId();
            String txId = trnArray[x].getRvslId();
            mapOfIds.put(key, txId);
          }
        }
      }
    }
    return mapOfIds;
  }

  /**
   * Keyed by the original message id of the first transaction in each return, with the return's
   * group header message id as the value; later transactions' original ids are not read.
   */
  public Map<String, String> getReturnMessageIds() {
    PaymentReturnV02[] returnArray = idf.getPmtRtrArray();
    Map<String, String> mapOfIds = new HashMap<String, String>();
    if (returnArray != null) {
      for (int i = 0; i < returnArray.length; i++) {
        PaymentReturnV02 trn = returnArray[i];
        S2SDDPaymentTransactionInformation2[] trnArray = trn.getTxInfArray();
        if (trnArray.length > 0) {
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
   * bulks.
   */
  public Map<String, String> getReturnTxIds() {
    PaymentReturnV02[] returnArray = idf.getPmtRtrArray();
    Map<String, String> mapOfIds = new HashMap<String, String>();
    if (returnArray != null) {
      for (int i = 0; i < returnArray.length; i++) {
        PaymentReturnV02 trn = returnArray[i];
        S2SDDPaymentTransactionInformation2[] trnArray = trn.getTxInfArray();
        if (trnArray.length > 0) {
          for (int x = 0; x < trnArray.length; x++) {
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
   * From here on the inherited getters return null or zero and the setters, merge included, leave
   * the document unchanged; split returns null rather than a list, so ids for this bulk file are
   * available only through the map methods above.
   */
  @Override
  public String getMessageId() {
    return null;
  }

  @Override
  public Calendar getCreationDateTime() {
    return null;
  }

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
    return null;
  }

  @Override
  public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
    return null;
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
    return null;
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

  @Override
  public void setAssignmentId(String id) {
  }

  @Override
  public PacsUtil.PacsType getPacsType() {
    return null;
  }

  @Override
  public String getOriginalMessageId() {
    return null;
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
  public List<PacsDocumentAdapter> split() throws XmlException {
    return null;
  }


  @Override
  public String getOriginalMessageNameId() {
    return null;
  }

  @Override
  public String[] getTransactionId() {
    return null;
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
