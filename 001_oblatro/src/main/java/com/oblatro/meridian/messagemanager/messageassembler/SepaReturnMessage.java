/*
 * Builds the body of an outgoing SEPA payment return (PmtRtr) from an original credit transfer,
 * then fills the outer message's headers and return ids. createReturnMessage writes a group header
 * and one TxInf, with the CT's instructed agent acting as instructing agent of the return.
 * setHeaderFields reads that TxInf and its OrgnlTxRef back for value date, amount, currency and
 * sender, mirroring each value into a map. setTRNO copies the outer MessageID into TRNO and each
 * RtrId, so MessageID must already be set.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SepaReturnMessage {

  public static final Logger logger =
      Logger.getLogger(SepaReturnMessage.class);

  /**
   * Creates a new Return message based on the CT message.
   * 
   * @param creditTransfer The creditTransfer object
   * @param returnSubMessage The sub UAPI Message to add Transfer info to
   * @param reasonCode The return reason code
   * @return Message
   */
  public static Message createReturnMessage(Message creditTransfer, 
      Message returnSubMessage, String reasonCode) 
          throws IndexOutOfBoundsException, MeridianException {

    // create the return sub-message
    RepeatBlock retSubMessageRoot =
        returnSubMessage.getRepeatBlock("PmtRtr");
    // The added element's result is not kept; GrpHdr and TxInf below are reached through
    // retSubMessageRoot.
    retSubMessageRoot.addElement();

    Message grpHdr = retSubMessageRoot.getRepeatBlock("GrpHdr")
        .addElement();

    SimpleDateFormat sdf =
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    grpHdr.setField("CreDtTm", sdf.format(new Date()));
    grpHdr.setField("NbOfTxs", "1");

    RepeatBlock ctMsgRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
    ctMsgRoot.next();
    RepeatBlock ctGroupHeader = ctMsgRoot.getRepeatBlock("GrpHdr");
    // Advancing the group header lets IntrBkSttlmDt and MsgId below be read from its first
    // element.
    ctGroupHeader.next();

    grpHdr.setField("IntrBkSttlmDt",
        ctGroupHeader.getString("IntrBkSttlmDt"));

    Message sttlmInf =
        grpHdr.getRepeatBlock("SttlmInf").addElement();
    // Settlement method CLRG and proprietary clearing system ST2 are constants for every return.
    sttlmInf.setField("SttlmMtd", "CLRG");

    Message clrSys = sttlmInf.getRepeatBlock("ClrSys").addElement();
    clrSys.setField("Prtry", "ST2");

    // The CT instructed agent's BIC identifies this return's instructing agent, its originator and
    // its TxInf agent; it is null when the CT carries it in neither place that
    // getCTInstdAgtFinInstIdBIC checks.
    String ctInstructedAgentFinancialIntstitutionBIC =
        getCTInstdAgtFinInstIdBIC(creditTransfer);
    Message instgAgt = grpHdr.getRepeatBlock("InstgAgt").addElement();
    Message finInstnId =
        instgAgt.getRepeatBlock("FinInstnId").addElement();
    finInstnId.setField("BIC", ctInstructedAgentFinancialIntstitutionBIC);

    Message txInf =
        retSubMessageRoot.getRepeatBlock("TxInf").addElement();
    Message orgnlGrpInf =
        txInf.getRepeatBlock("OrgnlGrpInf").addElement();
    // Unlike the recall, the original message id is read from the CT group header's MsgId, not
    // passed in.
    orgnlGrpInf.setField("OrgnlMsgId", ctGroupHeader.getString("MsgId"));
    orgnlGrpInf.setField("OrgnlMsgNmId", "pacs.008.001.02");

    RepeatBlock ctCdtTrfTxInfRB = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
    // All CT transactions write into the single txInf created above, while RtrRsnInf, InstgAgt and
    // OrgnlTxRef get a new element on each pass.
    while (ctCdtTrfTxInfRB.next()) {
      RepeatBlock ctPmtIdRB = ctCdtTrfTxInfRB.getRepeatBlock("PmtId");
      while (ctPmtIdRB.next()) {
        // InstrId is optional: a MessageException here is only logged, and EndToEndId and TxId are
        // still copied without such a guard.
        try {
          txInf.setField("OrgnlInstrId",
              ctPmtIdRB.getString("InstrId"));
        }
        catch (MessageException me) {
          logger.debug("OrgnlInstrId not found in " +
              "orignal CT message");
        }
        txInf.setField("OrgnlEndToEndId",
            ctPmtIdRB.getString("EndToEndId"));
        txInf.setField("OrgnlTxId",
            ctPmtIdRB.getString("TxId"));
      }

      // The CT amount is reformatted to exactly two decimals, e.g. "1234.5" becomes "1234.50";
      // setHeaderFields depends on this when it removes the point.
      DecimalFormat df = new DecimalFormat("#.00");
      double orgnlIntrBkSttlmAmt =
          Double.parseDouble(ctCdtTrfTxInfRB.getString("IntrBkSttlmAmt"));
      String strOrgnlIntrBkSttlmAmt = df.format(orgnlIntrBkSttlmAmt);
      txInf.setField("OrgnlIntrBkSttlmAmt", strOrgnlIntrBkSttlmAmt);
      txInf.getField("OrgnlIntrBkSttlmAmt").setAttribute("Ccy", "EUR");

      // The returned amount equals the original amount, and the group total is set from it on each
      // pass, so with one transaction the total matches it; the currency is always EUR.
      txInf.setField("RtrdIntrBkSttlmAmt", strOrgnlIntrBkSttlmAmt);
      txInf.getField("RtrdIntrBkSttlmAmt").setAttribute("Ccy", "EUR");

      grpHdr.setField("TtlRtrdIntrBkSttlmAmt", strOrgnlIntrBkSttlmAmt);
      grpHdr.getField("TtlRtrdIntrBkSttlmAmt").setAttribute("Ccy", "EUR");

      Message rtrRsnInf = txInf.getRepeatBlock("RtrRsnInf").addElement();
      Message rtOrgtrId = rtrRsnInf.getRepeatBlock("Orgtr").addElement();
      Message rtId = rtOrgtrId.getRepeatBlock("Id").addElement();
      Message orgId = rtId.getRepeatBlock("OrgId").addElement();
      orgId.setField("BICOrBEI",
          ctInstructedAgentFinancialIntstitutionBIC);
      Message rtrRsn = rtrRsnInf.getRepeatBlock("Rsn").addElement();
      // Only RR01, matched case-insensitively, goes under the proprietary Prtry; every other code
      // goes under Cd.
      if (reasonCode.equalsIgnoreCase("RR01")) {
        rtrRsn.setField("Prtry", reasonCode);
      }
      else {
        rtrRsn.setField("Cd", reasonCode);
      }

      // Charge bearer is fixed to SLEV.
      txInf.setField("ChrgBr", "SLEV");

      Message rtInstgAgt = txInf.getRepeatBlock("InstgAgt").addElement();
      Message rtFinInstnId =
          rtInstgAgt.getRepeatBlock("FinInstnId").addElement();
      rtFinInstnId.setField("BIC",
          ctInstructedAgentFinancialIntstitutionBIC);

      Message orgnlTxRef = txInf.getRepeatBlock("OrgnlTxRef").addElement();
      SEPACommon.
        copyCTtoOrgnlTxRef(creditTransfer, orgnlTxRef, "Return");
    }

    return returnSubMessage;
  }

  /**
   * This method is used to add data to the return message header fields.
   * 
   * @param returnMsg The Return UAPI Message
   * @param destinationAddress The Return destination Address
   * @param returnSubMsgName The name of the Return sub-Message
   * @param creditTransfer The Return Credit Transfer UAPI Message
   * @param ctSubMessage The Return Credit Transfer UAPI sub-Message
   * @return The map of header values for database processing
   */
  public static Map setHeaderFields(Message returnMsg, 
      final String destinationAddress, final String returnSubMsgName, 
      final Message creditTransfer, final Message ctSubMessage) 
          throws DataTypeException, MessageException {

    // Each header is set both on returnMsg and in this map under a lower camel-case key.
    Map dbHeaders = new HashMap();
    logger.debug("Setting up header fields for SEPA Return.");

    // HostID
    returnMsg.setField("HostID", creditTransfer.getString("HostID"));
    dbHeaders.put("hostId", creditTransfer.getString("HostID"));

    // ExternalMessage Type
    returnMsg.setField("ExternalMessageType", "Return");
    dbHeaders.put("externalMessageType", "Return");

    // InternalMessage Type
    returnMsg.setField("InternalMessageType", "P");
    dbHeaders.put("internalMessageType", "P");

    // Direction
    returnMsg.setField("Direction", "O");
    dbHeaders.put("direction", "O");

    // Network and network device
    String ctNetwork = creditTransfer.getString("Network");
    returnMsg.setField("Network", ctNetwork);
    dbHeaders.put("network", ctNetwork);
    String ctNetworkDevice = creditTransfer.getString("NetworkDevice");
    returnMsg.setField("NetworkDevice", ctNetworkDevice);
    dbHeaders.put("networkDevice", ctNetworkDevice);

    // Destination Address
    returnMsg.setField("DestinationAddress", destinationAddress);
    dbHeaders.put("destinationAddress", destinationAddress);

    // get first subMessage item in the message
    Message returnSubMessage =
        returnMsg.getMessage(returnSubMsgName);
    RepeatBlock returnSubMessageRoot =
        returnSubMessage.getRepeatBlock("PmtRtr");
    // Only the first PmtRtr element is visited, matching the one createReturnMessage adds.
    returnSubMessageRoot.next();

    RepeatBlock txInfRB = returnSubMessageRoot.getRepeatBlock("TxInf");

    while (txInfRB.next()) {

      // value date
      RepeatBlock orgnlTxRefRB = txInfRB.getRepeatBlock("OrgnlTxRef");
      // The value date comes from the IntrBkSttlmDt inside OrgnlTxRef; several references leave
      // the map with the last one.
      while (orgnlTxRefRB.next()) {
        String date = orgnlTxRefRB.getString("IntrBkSttlmDt");
        date = SEPACommon.stripDateSeparators(date);
        returnMsg.setField("ValueDate", date);
        dbHeaders.put("valueDate", date);
      }

      // amount
      String amount = txInfRB.getString("RtrdIntrBkSttlmAmt");
      // With the two decimals fixed by createReturnMessage, removing the point gives minor units:
      // "1234.50" becomes 123450.0.
      if (amount.indexOf(".") != -1) {
        amount = amount.replaceFirst("[.]", "");
      }
      returnMsg.setField("Amount", Double.parseDouble(amount));
      dbHeaders.put("amount", new Double(Double.parseDouble(amount)));

      // currency code
      returnMsg.setField("CurrencyCode",
          txInfRB.getField("RtrdIntrBkSttlmAmt").getAttribute("Ccy"));
      dbHeaders.put("currencyCode",
          txInfRB.getField("RtrdIntrBkSttlmAmt").getAttribute("Ccy"));

      // SenderAddress= BIC Instructed Agent Financial Institution
      // Get the BIC from the ctSubMessage
      String ctInstructedAgentFinancialInstitutionIdBIC =
          getCTInstdAgtFinInstIdBIC(ctSubMessage);
      returnMsg.setField("SenderAddress",
          ctInstructedAgentFinancialInstitutionIdBIC);
      dbHeaders.put("senderAddress",
          ctInstructedAgentFinancialInstitutionIdBIC);
    }

    return dbHeaders;
  }

  public static void setTRNO(Message returnMessage,
      final String returnSubMessageName)
          throws DataTypeException, MessageException {

    // MessageID is truncated to int and turned into text, e.g. 2051.0 gives "2051"; the same id
    // goes into TRNO and every RtrId.
    String returnMessageId =
        (int) returnMessage.getDouble("MessageID") + "";
    returnMessage.setField("TRNO", returnMessageId);
    Message returnSubMessage =
        returnMessage.getMessage(returnSubMessageName);
    RepeatBlock returnSubMessageRoot =
        returnSubMessage.getRepeatBlock("PmtRtr");
    returnSubMessageRoot.next();

    RepeatBlock txInfRB = returnSubMessageRoot.getRepeatBlock("TxInf");
    while (txInfRB.next()) {
      txInfRB.setField("RtrId", returnMessageId);
    }
  }

  /**
   * Looks under the group header's InstdAgt first, then, if that gives null or "", under the first
   * CdtTrfTxInf's InstdAgt; null if neither has a BIC.
   */
  public static String getCTInstdAgtFinInstIdBIC(
      final Message creditTransfer)
          throws MessageException {

    String ctInstructedAgentFinancialIntstitutionBIC =
        null;
    RepeatBlock creditTransferRoot =
        creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
    creditTransferRoot.next();
    RepeatBlock ctGroupHeader = creditTransferRoot.getRepeatBlock("GrpHdr");
    if (ctGroupHeader.next()) {
      RepeatBlock ctInstdAgtRB =
          ctGroupHeader.getRepeatBlock("InstdAgt");
      if (ctInstdAgtRB.next()) {
        RepeatBlock ctFinInstnIdRB =
            ctInstdAgtRB.getRepeatBlock("FinInstnId");
        if (ctFinInstnIdRB.next()) {
          ctInstructedAgentFinancialIntstitutionBIC =
              ctFinInstnIdRB.getString("BIC");
        }
      }
    }

    if (ctInstructedAgentFinancialIntstitutionBIC == null
        || "".equals(ctInstructedAgentFinancialIntstitutionBIC)) {
      RepeatBlock ctMsgRoot =
          creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
      ctMsgRoot.next();
      RepeatBlock ctCdtTrfTxInfRB =
          ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
      if (ctCdtTrfTxInfRB.next()) {
        RepeatBlock ctInstdAgtRB =
            ctCdtTrfTxInfRB.getRepeatBlock("InstdAgt");
        if (ctInstdAgtRB.next()) {
          RepeatBlock ctFinInstnIdRB =
              ctInstdAgtRB.getRepeatBlock("FinInstnId");
          if (ctFinInstnIdRB.next()) {
            ctInstructedAgentFinancialIntstitutionBIC =
                ctFinInstnIdRB.getString("BIC");
          }
        }
      }
    }

    return ctInstructedAgentFinancialIntstitutionBIC;
  }
}
