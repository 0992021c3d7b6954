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

/**
 * SEPA Positive Answer Message functionality
 *
 * This class is responsible for creating the Positive Answer XML and setting the header fields.
 *
 */
public class SepaPositiveAnswerMessage {

    /** logger for the class */
    public static final Logger logger = Logger.getLogger(SepaPositiveAnswerMessage.class);

    /**
     * Constructs the Positive Answer message from the data in the specified recall message.
     *
     * @param recallMessage the recall message from which data will be extracted.
     * @param posAnsSubMessage the sub message of the positive answer in which data will be populated.
     * @param reasonCode to be used in populating the Positive Message Reject Reason Code from Recall Message
     * @param returnAmount to be used in populating the Positive Message
     * @return the positive answer sub-message.
     * @throws IndexOutOfBoundsException thrown if Positive Answer Sub-Message structure does not suit assembly needs
     * @throws MeridianException thrown if Meridian API fails
     */
    public static Message createPositiveAnswerMessage(Message recallMessage,
            Message posAnsSubMessage, Message creditTransfer, String reasonCode,
            String returnAmount) throws IndexOutOfBoundsException, MeridianException {

        final RepeatBlock recallMessageRoot = recallMessage.getRepeatBlock("FIToFIPmtCxlReq");
        // Only the first FIToFIPmtCxlReq, Assgnmt and Undrlyg blocks of the recall are read.
        recallMessageRoot.next();

        final RepeatBlock recAssignRoot = recallMessageRoot.getRepeatBlock("Assgnmt");
        recAssignRoot.next();

        final RepeatBlock recallUnderlying = recallMessageRoot.getRepeatBlock("Undrlyg");
        recallUnderlying.next();

        final Message positiveAnswerMsgRoot = posAnsSubMessage.getRepeatBlock("PmtRtr")
                .addElement();

        final Message grpHdr = positiveAnswerMsgRoot.getRepeatBlock("GrpHdr").addElement();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        grpHdr.setField("CreDtTm", sdf.format(new Date()));
        // The group header always declares one transaction, and only one TxInf element is created
        // below.
        grpHdr.setField("NbOfTxs", "1");

        grpHdr.setField("TtlRtrdIntrBkSttlmAmt", returnAmount);
        // The currency is fixed to EUR for every amount in this message.
        grpHdr.getField("TtlRtrdIntrBkSttlmAmt").setAttribute("Ccy", "EUR");

        final RepeatBlock recallTxInf = recallUnderlying.getRepeatBlock("TxInf");
        // The settlement date is taken from the first transaction only. reset() then rewinds the
        // cursor so the loop below starts from that first transaction again.
        recallTxInf.next();

        final String posAnsIntrBkSttlmDt = recallTxInf.getString("OrgnlIntrBkSttlmDt");

        grpHdr.setField("IntrBkSttlmDt", posAnsIntrBkSttlmDt);
        recallTxInf.reset();

        final Message posAnsSttlmInfRB = grpHdr.getRepeatBlock("SttlmInf").addElement();
        posAnsSttlmInfRB.setField("SttlmMtd", "CLRG");

        final Message posAnsClrSysRB = posAnsSttlmInfRB.getRepeatBlock("ClrSys")
                .addElement();
        posAnsClrSysRB.setField("Prtry", "ST2");

        // Used three times: as the group InstgAgt, the charges party and the transaction InstgAgt.
        final String recallFinInstIdBIC = getRecallFinInstIdBIC(recallMessage);

        final Message posAnsInstgAgtRB = grpHdr.getRepeatBlock("InstgAgt").addElement();

        final Message posAnsFinInstnIdRB = posAnsInstgAgtRB.getRepeatBlock("FinInstnId")
        .addElement();
        posAnsFinInstnIdRB.setField("BIC", recallFinInstIdBIC);

        final Message positiveAnswerTxInf = positiveAnswerMsgRoot.getRepeatBlock("TxInf")
                .addElement();

        final Message orgnlGrpInf = positiveAnswerTxInf.getRepeatBlock("OrgnlGrpInf")
                .addElement();
        // Only one TxInf output element exists. If the recall holds several transactions, the loop
        // rewrites the same fields and the last transaction wins.
        orgnlGrpInf.setField("OrgnlMsgId", recAssignRoot.getString("Id"));

        while (recallTxInf.next()) {

            orgnlGrpInf.setField("OrgnlMsgNmId", "pacs.008.001.02");

            try {
                positiveAnswerTxInf.setField("OrgnlInstrId",
                        recallTxInf.getString("OrgnlInstrId"));
            }
            catch (MessageException me) {
                //This is an optional tag so if does not exist, this is 
                //ok and we can continue.
                logger.warn("Exception encountered. OrgnlInstrId not found in Recall Message", me);
            }
            positiveAnswerTxInf.setField("OrgnlEndToEndId", recallTxInf
                    .getString("OrgnlEndToEndId"));

            positiveAnswerTxInf.setField("OrgnlTxId", recallTxInf.getString("OrgnlTxId"));

            // The amount is rendered with two decimals, e.g. 12.5 becomes "12.50". Values below 1
            // lose their leading zero: 0.5 becomes ".50".
            final DecimalFormat df = new DecimalFormat("#.00");
            final double orgnlIntrBkSttlmAmt = Double.parseDouble(recallTxInf
                    .getString("OrgnlIntrBkSttlmAmt"));
            positiveAnswerTxInf.setField("OrgnlIntrBkSttlmAmt", df
                    .format(orgnlIntrBkSttlmAmt));
            positiveAnswerTxInf.getField("OrgnlIntrBkSttlmAmt").setAttribute("Ccy", "EUR");

            positiveAnswerTxInf.setField("RtrdIntrBkSttlmAmt", returnAmount);
            positiveAnswerTxInf.getField("RtrdIntrBkSttlmAmt").setAttribute("Ccy", "EUR");
        }
        positiveAnswerTxInf.setField("ChrgBr", "SLEV");

        final Message posAnsChrgsInf = positiveAnswerTxInf.getRepeatBlock("ChrgsInf")
                .addElement();
        final Message posAnsPty = posAnsChrgsInf.getRepeatBlock("Pty").addElement();
        final Message posAnsPtyFinInstnId = posAnsPty.getRepeatBlock("FinInstnId")
                .addElement();
        posAnsPtyFinInstnId.setField("BIC", recallFinInstIdBIC);


        final Message posAnsInstgAgt = positiveAnswerTxInf.getRepeatBlock("InstgAgt").addElement();
        final Message posAnsFinInstnId = posAnsInstgAgt.getRepeatBlock("FinInstnId").addElement();
        posAnsFinInstnId.setField("BIC", recallFinInstIdBIC);

        // The cursor has already run past the last element after the loop. Reading CxlRsnInf here
        // relies on how RepeatBlock behaves at its end, not on a current element.
        final RepeatBlock recallCxlRsnInfRB = recallTxInf.getRepeatBlock("CxlRsnInf");
        recallCxlRsnInfRB.next();

        final RepeatBlock recallOrgtrRB = recallCxlRsnInfRB.getRepeatBlock("Orgtr");
        recallOrgtrRB.next();

        final String recallOrgtrNm = recallOrgtrRB.getString("Nm");

        final Message posAnsRtrRsnInf = positiveAnswerTxInf.getRepeatBlock("RtrRsnInf")
                .addElement();
        final Message posAnsRtOrgtr = posAnsRtrRsnInf.getRepeatBlock("Orgtr").addElement();

        posAnsRtOrgtr.setField("Nm", recallOrgtrNm);

        final RepeatBlock recallRsnRB = recallCxlRsnInfRB.getRepeatBlock("Rsn");
        // The recall's reason is advanced but not read; the return reason comes from the
        // reasonCode parameter.
        recallRsnRB.next();

        final Message posAnsRtrRsn = posAnsRtrRsnInf.getRepeatBlock("Rsn").addElement();

        posAnsRtrRsn.setField("Cd", reasonCode);

        final Message posAnsOrgnlTxRef = positiveAnswerTxInf.getRepeatBlock("OrgnlTxRef")
                .addElement();

        SEPACommon.copyCTtoOrgnlTxRef(creditTransfer, posAnsOrgnlTxRef, "PositiveAnswer");

        return posAnsSubMessage;

    }

    /**
     * Sets the value of all header fields from data in the specified Recall Message.
     *
     * @param posAnsMsg the positive answer message whose header fields must be set.
     * @param destinationAddress the destination network address.
     * @param posAnsSubMsgName the name of the Positive Answer sub-message.
     * @param recallMessage the Recall message from which header data will be extracted from.
     * @param recallSubMessage the sub-message of the recall message.
     * @return Map containing all the header information.
     * @throws DataTypeException thrown if Meridian API fails
     * @throws MessageException thrown if Meridian API fails
     */
    public static Map setHeaderFields(Message posAnsMsg, String destinationAddress,
        String posAnsSubMsgName, Message recallMessage, Message recallSubMessage)
        throws DataTypeException, MessageException {
        final Map dbHeaders = new HashMap();
        logger.debug("Setting up header fields for SEPA Return.");
        posAnsMsg.setField("HostID", recallMessage.getString("HostID"));
        dbHeaders.put("hostId", recallMessage.getString("HostID"));

        posAnsMsg.setField("ExternalMessageType", "PositiveAnswer");
        dbHeaders.put("externalMessageType", "PositiveAnswer");

        posAnsMsg.setField("InternalMessageType", "P");
        dbHeaders.put("internalMessageType", "P");

        posAnsMsg.setField("Direction", "O");
        dbHeaders.put("direction", "O");

        final String ctNetwork = recallMessage.getString("Network");
        posAnsMsg.setField("Network", ctNetwork);
        dbHeaders.put("network", ctNetwork);

        final String ctNetworkDevice = recallMessage.getString("NetworkDevice");
        posAnsMsg.setField("NetworkDevice", ctNetworkDevice);
        dbHeaders.put("networkDevice", ctNetworkDevice);

        posAnsMsg.setField("DestinationAddress", destinationAddress);
        dbHeaders.put("destinationAddress", destinationAddress);

        final Message posAnsSubMessage = posAnsMsg.getMessage(posAnsSubMsgName);

        final RepeatBlock posAnsSubMessageRoot = posAnsSubMessage.getRepeatBlock("PmtRtr");
        posAnsSubMessageRoot.next();

        final RepeatBlock txInfRB = posAnsSubMessageRoot.getRepeatBlock("TxInf");
        // Each TxInf rewrites the ValueDate, Amount, CurrencyCode and SenderAddress headers, so
        // the values from the last transaction are kept.
        while (txInfRB.next()) {

            final RepeatBlock orgnlTxRefRB = txInfRB.getRepeatBlock("OrgnlTxRef");

            while (orgnlTxRefRB.next()) {
                String date = orgnlTxRefRB.getString("IntrBkSttlmDt");

                date = SEPACommon.stripDateSeparators(date);

                posAnsMsg.setField("ValueDate", date);
                dbHeaders.put("valueDate", date);
            }

            String amount = txInfRB.getString("RtrdIntrBkSttlmAmt");

            // Only the first dot is removed, which turns the amount into minor units, e.g. "12.50"
            // becomes 1250. This is correct only when the amount has exactly two decimals.
            if (amount.indexOf(".") != -1) {
                amount = amount.replaceFirst("[.]", "");
            }

            // A null or non-numeric amount makes parseDouble throw, and no header after it is set.
            posAnsMsg.setField("Amount", Double.parseDouble(amount));
            dbHeaders
                    .put("amount", new Double(Double.parseDouble(amount)));

            posAnsMsg.setField("CurrencyCode", txInfRB.getField(
                    "RtrdIntrBkSttlmAmt").getAttribute("Ccy"));
            dbHeaders.put("currencyCode", txInfRB.getField("RtrdIntrBkSttlmAmt")
                    .getAttribute("Ccy"));

            // The sender BIC does not depend on the transaction, so it is the same on every pass.
            final String posAnsSenderAddress = getRecallFinInstIdBIC(recallSubMessage);
            posAnsMsg.setField("SenderAddress", posAnsSenderAddress);
            dbHeaders.put("senderAddress", posAnsSenderAddress);

        }

        return dbHeaders;

    }

    /**
     * Sets the value of the TRNO field in the specified positive answer message.
     *
     * @param positiveAnswerMessage the positive answer message whose TRNO field shall be set.
     * @param positiveAnswerSubMessageName the name of the positive answer sub-message.
     * @throws DataTypeException thrown if Data Type is not set correctly
     * @throws MessageException thrown if Any issues found in retrieving message information
     */
    public static void setTRNO(Message positiveAnswerMessage,
            String positiveAnswerSubMessageName) throws DataTypeException,
            MessageException {
        // The truncated MessageID becomes both TRNO and the RtrId of every transaction, e.g.
        // 1234.0 becomes "1234".
        final String posAnsMessageId = (int) positiveAnswerMessage.getDouble("MessageID") + "";

        positiveAnswerMessage.setField("TRNO", posAnsMessageId);

        final Message posAnsSubMessage = positiveAnswerMessage
                                                           .getMessage(positiveAnswerSubMessageName);

        final RepeatBlock posAnsSubMessageRoot = posAnsSubMessage
                                                                 .getRepeatBlock("PmtRtr");
        posAnsSubMessageRoot.next();

        final RepeatBlock txInfRB = posAnsSubMessageRoot.getRepeatBlock("TxInf");
        while (txInfRB.next()) {
            txInfRB.setField("RtrId", posAnsMessageId);
        }

    }

    /**
     * Extracts and returns the FinInstnId of the assignee of the recall message.
     *
     * @param recallMessage the recall message from which the FinInstnId will be extracted
     * @return String containing the BIC code
     * @throws MessageException thrown if Any issues found in retrieving message information
     */
    public static String getRecallFinInstIdBIC(Message recallMessage) throws MessageException {
        String recallInstdAgt = null;

        final RepeatBlock recallMessageRoot = recallMessage.getRepeatBlock("FIToFIPmtCxlReq");
        recallMessageRoot.next();
        final RepeatBlock recallAssgnmtRoot = recallMessageRoot.getRepeatBlock("Assgnmt");
        // Every assignment is visited, and the BIC of the last assignee found is returned.
        while (recallAssgnmtRoot.next()) {
            final RepeatBlock recallAssgne = recallAssgnmtRoot.getRepeatBlock("Assgne");
            if (recallAssgne.next()) {
                final RepeatBlock recallAgtRB = recallAssgne.getRepeatBlock("Agt");
                if (recallAgtRB.next()) {
                    final RepeatBlock recallFinInstnIdRB = recallAgtRB
                    .getRepeatBlock("FinInstnId");
                    if (recallFinInstnIdRB.next()) {
                        recallInstdAgt = recallFinInstnIdRB.getString("BIC");
                    }

                }
            }
        }
        // Returns null when no assignment has an Assgne/Agt/FinInstnId chain.
        return recallInstdAgt;
    }
}
