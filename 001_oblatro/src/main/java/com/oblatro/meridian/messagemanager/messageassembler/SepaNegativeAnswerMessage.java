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

/**
 * SEPA Negative Answer functionality
 *
 * This class is responsible for creating the negative answer message and setting its
 * header fields.
 */
public class SepaNegativeAnswerMessage {

    /** logger for the class */
    public static final Logger logger = Logger.getLogger(SepaNegativeAnswerMessage.class);

    /**
     * Constructs the negative answer message from the data in the specified recall message.
     *
     * @param recallMessage the recall message from which data will be extracted
     * @param negAnswerSubMessage the sub message of the negative answer in which data will be populated
     * @param reasonCode to be used in populating the Negative Answer message
     * @return the negative answer sub-message
     * @throws IndexOutOfBoundsException thrown if Negative Answer Sub-Message structure does not suit
     *	assembly needs
     * @throws MeridianException thrown if Meridian API fails
     */
    public static Message createNegativeAnswerMessage(Message recallMessage,
        Message negAnswerSubMessage, Message creditTransfer, String reasonCode,
            String additionalInfo) throws IndexOutOfBoundsException, MeridianException {
        // Each call appends a new RsltnOfInvstgtn element, so calling this twice on the same
        // sub-message yields two roots rather than overwriting the first.
        Message negSubMessageRoot = negAnswerSubMessage.getRepeatBlock("RsltnOfInvstgtn")
                .addElement();

        Message negAssignRoot = negSubMessageRoot.getRepeatBlock("Assgnmt").addElement();

        // The recall cursors start before the first element; next() moves onto it, and only the
        // first FIToFIPmtCxlReq and Assgnmt are read.
        RepeatBlock recallMessageRoot = recallMessage.getRepeatBlock("FIToFIPmtCxlReq");
        recallMessageRoot.next();

        RepeatBlock recAssignRoot = recallMessageRoot.getRepeatBlock("Assgnmt");
        recAssignRoot.next();
        // The parties are swapped: the recall's assigner becomes this answer's assignee, and the
        // recall's assignee becomes its assigner.
        setAssignmentParty("Assgnr", "Assgne", recAssignRoot, negAssignRoot);

        // The Assgnr block is added before the Assgne block, so the output keeps that element
        // order.
        setAssignmentParty("Assgne", "Assgnr", recAssignRoot, negAssignRoot);

        // Local time with no zone offset and no fractional seconds, e.g. 2024-03-05T14:07:09.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        negAssignRoot.setField("CreDtTm", sdf.format(new Date()));

        // A single CxlDtls holds every transaction status built in the loop below.
        Message CxlDtls = negSubMessageRoot.getRepeatBlock("CxlDtls").addElement();

        // Only the first Undrlyg block of the recall is read; transactions in later Undrlyg blocks
        // are ignored.
        RepeatBlock recUndrlyg = recallMessageRoot.getRepeatBlock("Undrlyg");
        recUndrlyg.next();

        RepeatBlock recTxInf = recUndrlyg.getRepeatBlock("TxInf");
        // One TxInfAndSts is written per recall TxInf, and every one of them is rejected with the
        // same reason code.
        while (recTxInf.next()) {

            Message TxInfAndSts = CxlDtls.getRepeatBlock("TxInfAndSts").addElement();

            TxInfAndSts.setField("CxlStsId", recTxInf.getString("CxlId"));

            RepeatBlock recOrgnlGrpInf = recTxInf.getRepeatBlock("OrgnlGrpInf");
            recOrgnlGrpInf.next();

            Message OrgnlGrpInf = TxInfAndSts.getRepeatBlock("OrgnlGrpInf")
                    .addElement();
            // OrgnlMsgId comes from the recall's assignment Id, not from the OrgnlGrpInf cursor
            // moved just above; that cursor's fields are never read.
            OrgnlGrpInf.setField("OrgnlMsgId", recAssignRoot.getString("Id"));
            OrgnlGrpInf.setField("OrgnlMsgNmId", "pacs.008.001.02");

            String strOrgnlInstrId = recTxInf.getString("OrgnlInstrId");
            // OrgnlInstrId is optional, so it is written only when the recall has a non-blank
            // value.
            if (!Text.isBlank(strOrgnlInstrId)) {
                TxInfAndSts.setField("OrgnlInstrId", strOrgnlInstrId);
            }
            TxInfAndSts.setField("OrgnlEndToEndId", recTxInf.getString("OrgnlEndToEndId"));
            TxInfAndSts.setField("OrgnlTxId", recTxInf.getString("OrgnlTxId"));
            TxInfAndSts.setField("TxCxlSts", "RJCR");

            Message CxlStsRsnInf = TxInfAndSts.getRepeatBlock("CxlStsRsnInf").addElement();

            Message Orgtr = CxlStsRsnInf.getRepeatBlock("Orgtr").addElement();

            RepeatBlock recCxlRsnInf = recTxInf.getRepeatBlock("CxlRsnInf");
            recCxlRsnInf.next();

            RepeatBlock recOrgtr = recCxlRsnInf.getRepeatBlock("Orgtr");
            recOrgtr.next();

            // The originator is written either by name or by BIC identifier, never both; a blank
            // name falls back to Id/OrgId/BICOrBEI.
            final String recOrgtrNm = recOrgtr.getString("Nm");
            if (!Text.isBlank(recOrgtrNm)) {
                Orgtr.setField("Nm", recOrgtrNm);
            }
            else {
                Message Id = Orgtr.getRepeatBlock("Id").addElement();

                Message OrigId = Id.getRepeatBlock("OrgId").addElement();

                RepeatBlock recId = recOrgtr.getRepeatBlock("Id");
                recId.next();

                RepeatBlock recOrigId = recId.getRepeatBlock("OrgId");
                recOrigId.next();

                OrigId.setField("BICOrBEI", recOrigId.getString("BICOrBEI"));
            }

            Message Rsn = CxlStsRsnInf.getRepeatBlock("Rsn").addElement();
            // These five codes go under Prtry and every other code goes under Cd. A null code is
            // compared without error and falls into the Cd branch.
            if (reasonCode != null && (reasonCode.equalsIgnoreCase("AC04")
                    || reasonCode.equalsIgnoreCase("AM04")
                    || reasonCode.equalsIgnoreCase("NOAS")
                    || reasonCode.equalsIgnoreCase("NOOR")
                    || reasonCode.equalsIgnoreCase("ARDT"))) {
                Rsn.setField("Prtry", reasonCode);
            }
            else {
                Rsn.setField("Cd", reasonCode);
            }

            // Additional information is attached only for LEGL, and the check is case-sensitive,
            // unlike the comparison above.
            if ("LEGL".equals(reasonCode)) {
                Message AddtlInf = CxlStsRsnInf.getRepeatBlock("AddtlInf").addElement();
                AddtlInf.set(additionalInfo);
            }

            RepeatBlock recAssgnr = recTxInf.getRepeatBlock("Assgnr");
            // The per-transaction assigner is optional. The output Assgnr block is created only
            // when both Assgnr and its FinInstnId exist in the recall.
            if (recAssgnr.next()) {

                RepeatBlock recFinInstnId = recAssgnr.getRepeatBlock("FinInstnId");
                if (recFinInstnId.next()) {

                    Message Assgnr = TxInfAndSts.getRepeatBlock("Assgnr").addElement();

                    Message Agt = Assgnr.getRepeatBlock("Agt").addElement();

                    Message FinInstnId = Agt.getRepeatBlock("FinInstnId").addElement();

                    FinInstnId.setField("BIC", recFinInstnId.getString("BIC"));
                }
            }

            // This cursor is advanced but never read; the OrgnlTxRef content comes from the credit
            // transfer instead.
            RepeatBlock recOrgnlTxRef = recTxInf.getRepeatBlock("OrgnlTxRef");
            recOrgnlTxRef.next();

            Message orgnlTxRef = TxInfAndSts.getRepeatBlock("OrgnlTxRef").addElement();

            // The same credit transfer is copied into every transaction, so all entries get
            // identical OrgnlTxRef data.
            SEPACommon.copyCTtoOrgnlTxRef(creditTransfer, orgnlTxRef, "NegativeAnswer");
        }
        return negAnswerSubMessage;
    }

    /**
     * Sets the sender tags
     *
     * Sets the sender tags in the Negative Answer Message
     *
     * @param assignRecallPartyTag The "from" tag in the Recall Message.
     * @param assignNegAnswerPartyTag The "to" tag in the Negative Answer Message.
     * @param recallMsgAssignRoot The assignment root in the Recall Message.
     * @param negAnsMsgAssignRoot The assignment root in the Negative Answer Message.
     * @throws MessageException thrown if Meridian API fails
     * @throws IndexOutOfBoundsException thrown if Negative Answer message structure does not suit
     *	assembly needs
     */
    private static void setAssignmentParty(String assignRecallPartyTag,
            String assignNegAnswerPartyTag, Message recallMsgAssignRoot, Message negAnsMsgAssignRoot)
                    throws MessageException, IndexOutOfBoundsException {

        // When the recall has no block for this party, nothing is written. Agt and FinInstnId are
        // assumed to be present once the party exists.
        RepeatBlock assignPartyFrom = recallMsgAssignRoot
                .getRepeatBlock(assignRecallPartyTag);
        if (assignPartyFrom.next()) {
            RepeatBlock recAgt = assignPartyFrom.getRepeatBlock("Agt");
            recAgt.next();

            RepeatBlock recFinInstnId = recAgt.getRepeatBlock("FinInstnId");
            recFinInstnId.next();

            Message negAnsAssignParty = negAnsMsgAssignRoot
            .getRepeatBlock(assignNegAnswerPartyTag).addElement();

            Message negAgtAssignRoot = negAnsAssignParty.getRepeatBlock("Agt").addElement();

            Message negFinInstnId = negAgtAssignRoot.getRepeatBlock("FinInstnId")
            .addElement();
            negFinInstnId.setField("BIC", recFinInstnId.getString("BIC"));
        }
    }

    /**
     * Sets the value of all header fields from data in the specified Recall Message.
     *
     * @param negAnswerMessage the negative answer message whose header fields must be set.
     * @param destinationAddress the destination network address.
     * @param negAnswerSubMsgName the name of the Negative Answer sub-message.
     * @param recallMessage the Recall message from which header data will be extracted from.
     * @param recallSubMessage the sub-message of the recall message.
     * @return Map containing all the header information.
     * @throws DataTypeException thrown if Meridian API fails
     * @throws MessageException thrown if Meridian API fails
     */
    public static Map setHeaderFields(Message negAnswerMessage, String destinationAddress,
            String negAnswerSubMsgName, Message recallMessage, Message recallSubMessage)
            throws DataTypeException, MessageException {

        // Each header set on the message is mirrored under a camel-case key, so the returned map
        // matches the fields written.
        final Map dbHeaders = new HashMap();

        logger.debug("Setting up header fields for SEPA Negative Answer to Recall.");

        // HostID, Network and NetworkDevice are copied from the recall envelope, so the answer
        // returns over the same route.
        negAnswerMessage.setField("HostID", recallMessage.getString("HostID"));
        dbHeaders.put("hostId", recallMessage.getString("HostID"));

        negAnswerMessage.setField("ExternalMessageType", "NegativeAnswer");
        dbHeaders.put("externalMessageType", "NegativeAnswer");

        negAnswerMessage.setField("InternalMessageType", "P");
        dbHeaders.put("internalMessageType", "P");

        negAnswerMessage.setField("Direction", "O");
        dbHeaders.put("direction", "O");

        final String ctNetwork = recallMessage.getString("Network");
        negAnswerMessage.setField("Network", ctNetwork);
        dbHeaders.put("network", ctNetwork);

        final String negNetworkDevice = recallMessage.getString("NetworkDevice");
        negAnswerMessage.setField("NetworkDevice", negNetworkDevice);
        dbHeaders.put("networkDevice", negNetworkDevice);

        negAnswerMessage.setField("DestinationAddress", destinationAddress);
        dbHeaders.put("destinationAddress", destinationAddress);

        final Message negAnswerSubMsg = negAnswerMessage.getMessage(negAnswerSubMsgName);

        final RepeatBlock negAnsSubMsgRoot = negAnswerSubMsg.getRepeatBlock("RsltnOfInvstgtn");
        negAnsSubMsgRoot.next();

        final RepeatBlock CxlDtlsRB = negAnsSubMsgRoot.getRepeatBlock("CxlDtls");
        CxlDtlsRB.next();
        final RepeatBlock TxInfAndStsRB = CxlDtlsRB.getRepeatBlock("TxInfAndSts");
        // Every OrgnlTxRef is visited, but each one overwrites ValueDate, so the last settlement
        // date read is the one kept.
        while (TxInfAndStsRB.next()) {
            final RepeatBlock OrgnlTxRefRB = TxInfAndStsRB.getRepeatBlock("OrgnlTxRef");
            while (OrgnlTxRefRB.next()) {
                String date = OrgnlTxRefRB.getString("IntrBkSttlmDt");

                // Separators are removed before the date is stored, e.g. 2024-03-05 becomes
                // 20240305.
                date = SEPACommon.stripDateSeparators(date);

                negAnswerMessage.setField("ValueDate", date);
                dbHeaders.put("valueDate", date);
            }
        }

        // The sender is the recall's assignee BIC, read from the recall sub-message and not from
        // the envelope.
        final String negSenderAddressBIC = getSenderAddress(recallSubMessage);
        negAnswerMessage.setField("SenderAddress", negSenderAddressBIC);
        dbHeaders.put("senderAddress", negSenderAddressBIC);

        return dbHeaders;
    }

    /**
     * Sets the value of the TRNO field in the specified negative answer message.
     *
     * @param negAnswerMessage the negative answer message whose TRNO field shall be set.
     * @param negAnswerMessageName the name of the negative answer sub-message.
     * @throws DataTypeException thrown if Given message information is found invalid
     * @throws MessageException thrown if Any issues found in retrieving message information
     */
    public static void setTRNO(Message negAnswerMessage, String negAnswerMessageName)
        throws DataTypeException, MessageException {
        // MessageID is read as a double and truncated to an int before becoming text, e.g. 1234.0
        // becomes "1234". Values beyond the int range are clamped.
        final String negativeAnswerMessageId = (int) negAnswerMessage.getDouble("MessageID")
            + "";

        negAnswerMessage.setField("TRNO", negativeAnswerMessageId);

        final Message negAnswerSubMessage = negAnswerMessage.getMessage(negAnswerMessageName);

        final RepeatBlock negAnswerSubMessageRoot = negAnswerSubMessage.getRepeatBlock("RsltnOfInvstgtn");
        // Only the cursor is moved here; no field of the sub-message is changed.
        negAnswerSubMessageRoot.next();

    }
    /**
     * Extracts and returns the FinInstnId of the assignee of the recall message.
     *
     * @param recallMessage the recall message from which the FinInstnId will be extracted
     * @return String containing the BIC code
     * @throws MessageException thrown if Any issues found in retrieving message information
     */
    public static String getSenderAddress(Message recallMessage) throws MessageException {
        String senderAddress = null;

        final RepeatBlock recallMessageRoot = recallMessage.getRepeatBlock("FIToFIPmtCxlReq");
        // Each level reads only its first element. The sender is the recall's assignee, which the
        // answer uses as its own sender.
        recallMessageRoot.next();

        final RepeatBlock recAssignRoot = recallMessageRoot.getRepeatBlock("Assgnmt");
        recAssignRoot.next();

        final RepeatBlock recallAssgne = recAssignRoot.getRepeatBlock("Assgne");
        recallAssgne.next();

        final RepeatBlock recallAgt = recallAssgne.getRepeatBlock("Agt");
        recallAgt.next();

        final RepeatBlock recallFinInstnId = recallAgt.getRepeatBlock("FinInstnId");
        recallFinInstnId.next();
        senderAddress = recallFinInstnId.getString("BIC");

        return senderAddress;
    }
}
