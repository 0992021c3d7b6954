/*
 * Builds the body of an outgoing SEPA cancellation request (FIToFIPmtCxlReq) from an original
 * credit transfer, then fills the outer message's headers and transaction numbers.
 * createRecallMessage copies the credit transfer's agents, ids, amount and settlement date into
 * one underlying TxInf. setHeaderFields later reads that TxInf back to set value date, amount,
 * currency and sender on the outer message, returning the same values in a map. setTRNO copies the
 * outer MessageID into TRNO and every CxlId, so MessageID must already be set.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SepaRecallMessage {

  public static final Logger logger =
      Logger.getLogger(SepaRecallMessage.class);

  /**
   * Creates a new Recall message based on the CT message.
   * 
   * @param creditTransfer The creditTransfer object
   * @param recallSubMessage The sub UAPI Message to add Transfer info to
   * @param reasonCode The recall reason code
   * @param ctBulkId The Message Id from the CT bulk header
   * @param additionalInfo Any additional information to add to the recall
   * @return Message
   */
  public static Message createRecallMessage(Message creditTransfer,
      Message recallSubMessage, String reasonCode, String ctBulkId,
      String additionalInfo)
      throws IndexOutOfBoundsException, MeridianException {

    // get the relevant data from the original CT

    RepeatBlock ctMsgRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
    // Positions on the first FIToFICstmrCdtTrf element; GrpHdr here and CdtTrfTxInf in the loop
    // below are taken from it.
    ctMsgRoot.next();
    RepeatBlock ctGroupHeader = ctMsgRoot.getRepeatBlock("GrpHdr");

    // instructing agent bic from the CT Instructing Agent block
    String bic = getCTInstgAgtFinInstIdBIC(creditTransfer);
    // The originator BIC written into each CxlRsnInf is the CT instructing agent's BIC passed
    // through stripLogicalTerminal, so only a 12-character value is shortened.
    String ctInstructingAgentFinancialIntstitutionBIC =
        stripLogicalTerminal(bic);

    // create the recall sub-message
    Message recallSubMessageRoot =
        recallSubMessage.getRepeatBlock("FIToFIPmtCxlReq").addElement();

    // The CT instructing agent becomes Assgnr and the CT instructed agent becomes Assgne; either
    // is added only if the CT group header has that agent.
    Message recallAssignRoot =
        recallSubMessageRoot.getRepeatBlock("Assgnmt").addElement();

    setAssignmentParty("InstgAgt", "Assgnr", ctGroupHeader,
        recallAssignRoot);
    setAssignmentParty("InstdAgt", "Assgne", ctGroupHeader,
        recallAssignRoot);

    // Creation time is the current local time to whole seconds, with no zone offset or fraction.
    SimpleDateFormat sdf =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    recallAssignRoot.setField("CreDtTm", sdf.format(new Date()));

    Message ctrldata =
        recallSubMessageRoot.getRepeatBlock("CtrlData").addElement();
    ctrldata.setField("NbOfTxs", "1");

    Message undrlyg =
        recallSubMessageRoot.getRepeatBlock("Undrlyg").addElement();
    Message txInf = undrlyg.getRepeatBlock("TxInf").addElement();

    Message orgnlGrpInf =
        txInf.getRepeatBlock("OrgnlGrpInf").addElement();
    // ctBulkId comes from the caller; the message name id is the fixed pacs.008 credit transfer
    // identifier.
    orgnlGrpInf.setField("OrgnlMsgId", ctBulkId);
    orgnlGrpInf.setField("OrgnlMsgNmId", "pacs.008.001.02");

    RepeatBlock ctCdtTrfTxInfRB = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
    // Every CT transaction writes into the single txInf created above, while CxlRsnInf and
    // OrgnlTxRef get a new element on each pass.
    while (ctCdtTrfTxInfRB.next()) {
      RepeatBlock ctPmtIdRB = ctCdtTrfTxInfRB.getRepeatBlock("PmtId");
      while (ctPmtIdRB.next()) {
        // InstrId is optional, so a MessageException from reading it is only logged and EndToEndId
        // and TxId are still copied; those two have no such guard.
        try {
          txInf.setField("OrgnlInstrId",
              ctPmtIdRB.getString("InstrId"));
        }
        catch (MessageException me) {
          logger.debug(
              "OrgnlInstrId not found in orignal CT message");
        }
        txInf.setField("OrgnlEndToEndId",
            ctPmtIdRB.getString("EndToEndId"));
        txInf.setField("OrgnlTxId", ctPmtIdRB.getString("TxId"));
      }
      String strIntrBkSttlmAmt =
          ctCdtTrfTxInfRB.getString("IntrBkSttlmAmt");
      // The amount string is copied from the CT unchanged, but its currency is fixed to EUR.
      txInf.setField("OrgnlIntrBkSttlmAmt", strIntrBkSttlmAmt);
      txInf.getField("OrgnlIntrBkSttlmAmt")
          .setAttribute("Ccy", "EUR");

      txInf.setField("OrgnlIntrBkSttlmDt",
          ctGroupHeader.getString("IntrBkSttlmDt"));

      Message cxlRsnInf = txInf.getRepeatBlock("CxlRsnInf").addElement();
      Message orgtrId = cxlRsnInf.getRepeatBlock("Orgtr").addElement();
      Message rtId = orgtrId.getRepeatBlock("Id").addElement();
      Message orgId = rtId.getRepeatBlock("OrgId").addElement();
      orgId.setField("BICOrBEI",
          ctInstructingAgentFinancialIntstitutionBIC);
      Message rtrRsn = cxlRsnInf.getRepeatBlock("Rsn").addElement();
      // TECH and FRAD, matched case-insensitively, go under the proprietary Prtry; any other
      // value, including null, goes under Cd. For example "frad" gives Prtry frad, "DUPL" gives Cd
      // DUPL.
      if (reasonCode != null && (reasonCode.equalsIgnoreCase("TECH")
          || reasonCode.equalsIgnoreCase("FRAD"))) {
        rtrRsn.setField("Prtry", reasonCode);
      }
      else {
        rtrRsn.setField("Cd", reasonCode);
      }
      // Additional information is added only for a FRAD recall whose text is not blank; otherwise
      // additionalInfo is ignored.
      if ("FRAD".equalsIgnoreCase(reasonCode)
          && !Text.isBlank(additionalInfo)) {
        Message AddtlInf =
            cxlRsnInf.getRepeatBlock("AddtlInf").addElement();
        AddtlInf.set(additionalInfo);
      }

      Message orgnlTxRef = txInf.getRepeatBlock("OrgnlTxRef").addElement();
      SEPACommon.
        copyCTtoOrgnlTxRef(creditTransfer, orgnlTxRef, "Recall");
    }

    return recallSubMessage;
  }

  /**
   * Copies one agent's BIC from the CT group header into a new recall assignment party named by
   * assignRecallPartyTag. If the CT has no element for assignCTPartyTag, nothing is added; the
   * FinInstnId cursor is advanced without a check, so the agent is expected to carry one.
   */
  private static void setAssignmentParty(final String assignCTPartyTag,
      final String assignRecallPartyTag, final Message ctMsgAssignRoot, 
      final Message recallMsgAssignRoot) throws MessageException, 
        IndexOutOfBoundsException {

    RepeatBlock assignPartyFrom =
        ctMsgAssignRoot.getRepeatBlock(assignCTPartyTag);
    if (assignPartyFrom.next()) {

      RepeatBlock ctFinInstnId = assignPartyFrom.getRepeatBlock("FinInstnId");
      ctFinInstnId.next();

      Message recallAssignParty =
          recallMsgAssignRoot.getRepeatBlock(assignRecallPartyTag).addElement();
      Message recallAgtAssignRoot =
          recallAssignParty.getRepeatBlock("Agt").addElement();
      Message recallFinInstnId = recallAgtAssignRoot
          .getRepeatBlock("FinInstnId").addElement();
      recallFinInstnId.setField("BIC", ctFinInstnId.getString("BIC"));
    }
  }

  /**
   * This method is used to add data to the recall message header fields.
   * 
   * @param recallMsg The Recall UAPI Message
   * @param destinationAddress The Recall destination Address
   * @param recallSubMsgName The name of the Recall sub-Message
   * @param creditTransfer The Recall Credit Transfer UAPI Message
   * @param ctSubMessage The Recall Credit Transfer UAPI sub-Message
   * @return The map of header values for database processing
   */
  public static Map setHeaderFields(Message recallMsg,
      final String destinationAddress, final String recallSubMsgName, 
      final Message creditTransfer, final Message ctSubMessage) 
          throws DataTypeException, MessageException {

    // Each header is set both on recallMsg and in this map under a lower camel-case key, so the
    // caller gets the values the message carries.
    Map dbHeaders = new HashMap();
    logger.debug("Setting up header fields for SEPA Recall.");

    // HostID
    recallMsg.setField("HostID", creditTransfer.getString("HostID"));
    dbHeaders.put("hostId", creditTransfer.getString("HostID"));

    // ExternalMessage Type
    recallMsg.setField("ExternalMessageType", "Recall");
    dbHeaders.put("externalMessageType", "Recall");

    // InternalMessage Type
    recallMsg.setField("InternalMessageType", "P");
    dbHeaders.put("internalMessageType", "P");

    // Direction
    recallMsg.setField("Direction", "O");
    dbHeaders.put("direction", "O");

    // Network and network device
    String ctNetwork = creditTransfer.getString("Network");
    recallMsg.setField("Network", ctNetwork);
    dbHeaders.put("network", ctNetwork);
    String ctNetworkDevice = creditTransfer.getString("NetworkDevice");
    recallMsg.setField("NetworkDevice", ctNetworkDevice);
    dbHeaders.put("networkDevice", ctNetworkDevice);

    // Destination Address
    recallMsg.setField("DestinationAddress", destinationAddress);
    dbHeaders.put("destinationAddress", destinationAddress);

    // get first subMessage item in the message
    Message recallSubMessage = recallMsg.getMessage(recallSubMsgName);
    RepeatBlock recallSubMessageRoot =
        recallSubMessage.getRepeatBlock("FIToFIPmtCxlReq");
    // Only the first FIToFIPmtCxlReq and Undrlyg are visited, matching what createRecallMessage
    // adds; that method must have filled recallSubMsgName first.
    recallSubMessageRoot.next();

    RepeatBlock undrlygRB = recallSubMessageRoot.getRepeatBlock("Undrlyg");
    undrlygRB.next();
    RepeatBlock txInfRB = undrlygRB.getRepeatBlock("TxInf");

    // Each pass puts the same map keys again, so with several TxInf the map keeps the last one's
    // values.
    while (txInfRB.next()) {
      // value date
      String date = txInfRB.getString("OrgnlIntrBkSttlmDt");
      date = SEPACommon.stripDateSeparators(date);
      recallMsg.setField("ValueDate", date);
      dbHeaders.put("valueDate", date);

      // amount
      String amount = txInfRB.getString("OrgnlIntrBkSttlmAmt");
      // Dropping the first decimal point yields minor units only for exactly two decimals:
      // "150.25" becomes 15025.0. The recall copies the CT amount string as is, so the scale
      // follows the CT's formatting.
      if (amount.indexOf(".") != -1) {
        amount = amount.replaceFirst("[.]", "");
      }
      recallMsg.setField("Amount", Double.parseDouble(amount));
      dbHeaders.put("amount", new Double(Double.parseDouble(amount)));

      // currency code
      String currency =
          txInfRB.getField("OrgnlIntrBkSttlmAmt").getAttribute("Ccy");
      recallMsg.setField("CurrencyCode", currency);
      dbHeaders.put("currencyCode", currency);

      // SenderAddress= BIC Instructing Agent Financial Institution
      // Get the BIC from the ctSubMessage
      String ctInstructingAgentFinancialInstitutionIdBIC =
          getCTInstgAgtFinInstIdBIC(ctSubMessage);
      recallMsg.setField("SenderAddress",
          ctInstructingAgentFinancialInstitutionIdBIC);
      dbHeaders.put("senderAddress",
          ctInstructingAgentFinancialInstitutionIdBIC);
    }

    return dbHeaders;
  }

  public static void setTRNO(Message recallMessage,
      final String recallSubMessageName)
      throws DataTypeException, MessageException {

    // MessageID is truncated to int and turned into text, e.g. 1042.0 gives "1042"; values beyond
    // the int range clamp to its limits. The same id goes into TRNO and every CxlId.
    String recallMessageId = (int) recallMessage.getDouble("MessageID") + "";
    recallMessage.setField("TRNO", recallMessageId);
    Message recallSubMessage = recallMessage.getMessage(recallSubMessageName);
    RepeatBlock recallSubMessageRoot =
        recallSubMessage.getRepeatBlock("FIToFIPmtCxlReq");
    recallSubMessageRoot.next();

    RepeatBlock undrlyg = recallSubMessageRoot.getRepeatBlock("Undrlyg");
    undrlyg.next();
    RepeatBlock txInfRB = undrlyg.getRepeatBlock("TxInf");

    while (txInfRB.next()) {
      txInfRB.setField("CxlId", recallMessageId);
    }
  }

  /**
   * Looks first under the group header's InstgAgt, then, if that gives null or "", under the first
   * CdtTrfTxInf's InstgAgt. A level is entered only if its block has an element; null comes back
   * when neither place has a BIC.
   */
  public static String getCTInstgAgtFinInstIdBIC(
      final Message creditTransfer) throws MessageException {

    String ctInstructedAgentFinancialInstitutionBIC = null;
    RepeatBlock creditTransferRoot =
        creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
    creditTransferRoot.next();
    RepeatBlock ctGroupHeader = creditTransferRoot.getRepeatBlock("GrpHdr");
    if (ctGroupHeader.next()) {
      RepeatBlock ctInstgAgtRB = ctGroupHeader.getRepeatBlock("InstgAgt");
      if (ctInstgAgtRB.next()) {
        RepeatBlock ctFinInstnIdRB =
            ctInstgAgtRB.getRepeatBlock("FinInstnId");
        if (ctFinInstnIdRB.next()) {
          ctInstructedAgentFinancialInstitutionBIC =
              ctFinInstnIdRB.getString("BIC");
        }
      }
    }

    if (ctInstructedAgentFinancialInstitutionBIC == null
        || "".equals(ctInstructedAgentFinancialInstitutionBIC)) {
      RepeatBlock ctMsgRoot =
          creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
      ctMsgRoot.next();
      RepeatBlock ctCdtTrfTxInfRB =
          ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
      if (ctCdtTrfTxInfRB.next()) {
        RepeatBlock ctInstgAgtRB =
            ctCdtTrfTxInfRB.getRepeatBlock("InstgAgt");
        if (ctInstgAgtRB.next()) {
          RepeatBlock ctFinInstnIdRB =
              ctInstgAgtRB.getRepeatBlock("FinInstnId");
          if (ctFinInstnIdRB.next()) {
            ctInstructedAgentFinancialInstitutionBIC =
                ctFinInstnIdRB.getString("BIC");
          }
        }
      }
    }

    return ctInstructedAgentFinancialInstitutionBIC;
  }

  /**
   * Only a 12-character BIC is changed: its ninth character is dropped, e.g. "ABCDEFGHXJKL"
   * becomes "ABCDEFGHJKL".
   */
  public static String stripLogicalTerminal(String bic) {

    if (bic.length() == 12) {
      bic = bic.substring(0, 8) + bic.substring(9);
    }
    return(bic);
  }

  /**
   * Keeps at most eight characters: "ABCDEFGHJKL" gives "ABCDEFGH", and a shorter string comes
   * back whole.
   */
  public static String stripBranchCode(String bic) {
    return (bic.substring(0, Math.min(8, bic.length())));
  }
}
