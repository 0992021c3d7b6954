/*
 * Builds a screening request from a pacs.008 payment held on the source message. It copies the
 * message id and reference, adds one HeaderFields element holding seven DisplayName/Data pairs
 * read from named source fields, then adds one DataBlocks element whose DataBlock entries each
 * carry the flattened text of one party, agent or instruction group of the first credit transfer
 * transaction. getPacsMsg yields the typed XML document and getFieldData turns any XML subtree
 * into lines of trimmed text. Groups that combine a party with its account, and the instruction
 * lists, are added only when their text is non-empty.
 */
package com.oblatro.mpm.mapping;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.mpm.userapi.Mapping;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;

public class ISO20022_Payment_01toTradeWatchREQUEST implements Mapping {

    /**
     * The logger
     */
    private static Logger logger = Logger.getLogger(ISO20022_Payment_01toTradeWatchREQUEST.class.getName());

    /**
     * Maps ISO20022 Payment to Trade Watch
     */
    @Override
    public void doMapping(Message sourceMsg,
                          Message targetMsg,
                          ScriptContext context)
            throws MeridianException {


        logger.debug("Doing Mapping ISO20022_Payment_01toTWREQUEST");

        //Get document from message
        DocumentDocument doc = getPacsMsg(sourceMsg);

        doc.getDocument().getPacs00800101().getGrpHdr();
        // Only the transaction at index 0 feeds the data blocks; later transactions are ignored.
        CreditTransferTransactionInformation2 cdtTrfTxInf = doc.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

        // MessageID is read as a double and cast to int, dropping any fraction, so 12345.0 is sent
        // as "12345".
        targetMsg.setField("MessageId", String.valueOf((int) sourceMsg.getDouble("MessageID")));
        targetMsg.setField("TransactionReference", sourceMsg.getString("TransactionReference"));

        // One HeaderFields element is added first; the HeaderField entries below go into it in
        // fixed order: HostID, HostType, Network, Direction, ValueDate, CurrencyCode, Amount.
        RepeatBlock target_HeaderFields = targetMsg.getRepeatBlock("HeaderFields");
        target_HeaderFields.addElement();

        RepeatBlock target_HeaderFields_HeaderField = target_HeaderFields.getRepeatBlock("HeaderField");
        // Each addElement call returns a new entry, so new_header is reused to fill one
        // DisplayName/Data pair at a time.
        Message new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "HostID");
        new_header.setField("Data", sourceMsg.getString("HostID"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "HostType");
        new_header.setField("Data", sourceMsg.getString("HostType"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "Network");
        new_header.setField("Data", sourceMsg.getString("Network"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "Direction");
        new_header.setField("Data", sourceMsg.getString("Direction"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "ValueDate");
        new_header.setField("Data", sourceMsg.getString("ValueDate"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "CurrencyCode");
        new_header.setField("Data", sourceMsg.getString("CurrencyCode"));

        new_header = target_HeaderFields_HeaderField.addElement();
        new_header.setField("DisplayName", "Amount");
        // The Amount string is parsed as a Double and divided by 100, e.g. "12550" becomes "125.5"
        // and "10000" becomes "100.0"; a non-numeric value throws NumberFormatException.
        new_header.setField("Data", String.valueOf(new Double(sourceMsg.getString("Amount")) / 100));

        RepeatBlock target_DataBlocks = targetMsg.getRepeatBlock("DataBlocks");
        target_DataBlocks.addElement();
        RepeatBlock target_DataBlocks_DataBlock = target_DataBlocks.getRepeatBlock("DataBlock");
        // This first DataBlock entry is created without any check; it receives its fields only
        // when PmtId is present.
        Message new_block = target_DataBlocks_DataBlock.addElement();

        if (cdtTrfTxInf.getPmtId() !=null) {
            new_block.setField("DisplayName", "Payment Identification");
            new_block.setField("Data", getFieldData(cdtTrfTxInf.getPmtId().getDomNode()));
        }

        // A party and its account are joined into one entry: debtor text first, then debtor
        // account text, each as CRLF-ended lines.
        StringBuilder dbtr = new StringBuilder();
        if (cdtTrfTxInf.getDbtr() != null) {
            dbtr.append(getFieldData(cdtTrfTxInf.getDbtr().getDomNode()));
        }
        if (cdtTrfTxInf.getDbtrAcct() != null) {
            dbtr.append(getFieldData(cdtTrfTxInf.getDbtrAcct().getDomNode()));
        }
        if ( dbtr.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Debitor");
            new_block.setField("Data", dbtr.toString());
        }
        // Same joining rule as for the debtor, applied to the debtor agent and its account.
        StringBuilder dbtrAgt = new StringBuilder();
        if (cdtTrfTxInf.getDbtrAgt() != null) {
            dbtrAgt.append(getFieldData(cdtTrfTxInf.getDbtrAgt().getDomNode()));
        }
        if (cdtTrfTxInf.getDbtrAgtAcct() != null) {
            dbtrAgt.append(getFieldData(cdtTrfTxInf.getDbtrAgtAcct().getDomNode()));
        }
        if ( dbtrAgt.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Debitor Agent");
            new_block.setField("Data", dbtrAgt.toString());
        }

        // Same joining rule, applied to the previous instructing agent and its account.
        StringBuilder prvsInstgAgt1 = new StringBuilder();
        if (cdtTrfTxInf.getPrvsInstgAgt() != null) {
            prvsInstgAgt1.append(getFieldData(cdtTrfTxInf.getPrvsInstgAgt().getDomNode()));

        }
        if (cdtTrfTxInf.getPrvsInstgAgtAcct() != null) {
            prvsInstgAgt1.append(getFieldData(cdtTrfTxInf.getPrvsInstgAgtAcct().getDomNode()));
        }
        if ( prvsInstgAgt1.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Previous Instructing Agent");
            new_block.setField("Data", prvsInstgAgt1.toString());
        }

        // Instructing and Instructed Agent have no account part and are added whenever the element
        // exists, even if it yields no text.
        if (cdtTrfTxInf.getInstgAgt() != null) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Instructing Agent");
            new_block.setField("Data", getFieldData(cdtTrfTxInf.getInstgAgt().getDomNode()));
        }
        if (cdtTrfTxInf.getInstdAgt() != null) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Instructed Agent");
            new_block.setField("Data", getFieldData(cdtTrfTxInf.getInstdAgt().getDomNode()));
        }

        // Same joining rule, applied to the first intermediary agent and its account.
        StringBuilder intrmyAgt1 = new StringBuilder();
        if (cdtTrfTxInf.getIntrmyAgt1() != null) {
            intrmyAgt1.append(getFieldData(cdtTrfTxInf.getIntrmyAgt1().getDomNode()));
        }
        if (cdtTrfTxInf.getIntrmyAgt1Acct() != null) {
            intrmyAgt1.append(getFieldData(cdtTrfTxInf.getIntrmyAgt1Acct().getDomNode()));
        }
        if ( intrmyAgt1.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Intermediary Agent 1");
            new_block.setField("Data", intrmyAgt1.toString());
        }

        // Same joining rule, applied to the creditor agent and its account.
        StringBuilder cdtrAgt = new StringBuilder();
        if (cdtTrfTxInf.getCdtrAgt() != null) {
            cdtrAgt.append(getFieldData(cdtTrfTxInf.getCdtrAgt().getDomNode()));
        }
        if (cdtTrfTxInf.getCdtrAgtAcct() != null) {
            cdtrAgt.append(getFieldData(cdtTrfTxInf.getCdtrAgtAcct().getDomNode()));
        }
        if ( cdtrAgt.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Creditor Agent");
            new_block.setField("Data", cdtrAgt.toString());
        }

        // Same joining rule, applied to the creditor and its account.
        StringBuilder cdtr = new StringBuilder();
        if (cdtTrfTxInf.getCdtr() !=null ) {
            cdtr.append(getFieldData(cdtTrfTxInf.getCdtr().getDomNode()));
        }
        if (cdtTrfTxInf.getCdtrAcct() != null) {
            cdtr.append(getFieldData(cdtTrfTxInf.getCdtrAcct().getDomNode()));
        }
        if ( cdtr.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "Creditor");
            new_block.setField("Data", cdtr.toString());
        }

        // Every InstrForNxtAgt occurrence is concatenated into one entry in array order; an empty
        // array adds nothing.
        InstructionForNextAgent1[] nxtAgtInstructions = cdtTrfTxInf.getInstrForNxtAgtArray();
        StringBuilder results = new StringBuilder();
        for(int idx = 0; idx < nxtAgtInstructions.length; idx++ ) {
            String data = getFieldData(nxtAgtInstructions[idx].getDomNode());
            results.append(data);
        }
        if ( results.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "InstructionForNextAgent");
            new_block.setField("Data", results.toString());
        }
        InstructionForCreditorAgent1[] cdtrInstructions = cdtTrfTxInf.getInstrForCdtrAgtArray();
        // A new builder is needed here so the next-agent instruction text is not repeated in the
        // creditor-agent entry.
        results = new StringBuilder();
        for(int idx = 0; idx < cdtrInstructions.length; idx++ ) {
            String data = getFieldData(cdtrInstructions[idx].getDomNode());
            results.append(data);
        }
        if ( results.length() > 0 ) {
            new_block = target_DataBlocks_DataBlock.addElement();
            new_block.setField("DisplayName", "InstructionForCreditorAgent");
            new_block.setField("Data", results.toString());
        }
    }


    //Get document from message
    protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException {
        // Same lookup as in the acknowledgement mapping: the document is taken under
        // "pacs008_001_01" and must be a DocumentDocument for the cast to succeed.
        XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008_001_01");
        XmlObject pacsMessage = pacs008.getXmlDocument();
        //Cast to correct type
        DocumentDocument doc = (DocumentDocument) pacsMessage;
        return doc;
    }

    /**
     * Walks the subtree depth-first in document order, appending each non-empty trimmed text leaf
     * followed by CRLF; element names, attributes and other leaf types add nothing. For example,
     * <Nm> X </Nm><Id>42</Id> gives "X\r\n42\r\n", and a null node gives an empty string.
     */
    private String getFieldData(Node element) {
        String retval = "";
        if ( null != element ) {
            if ( element.hasChildNodes() ) {
                for( Node childElement = element.getFirstChild(); childElement != null; childElement = childElement.getNextSibling() ) {
                    retval = retval + getFieldData(childElement);
                }
            }
            else {
                if ( element.getNodeType() == Node.TEXT_NODE ) {
                    String value = element.getNodeValue().trim();
                    // Whitespace-only text between elements trims to empty and is skipped, so
                    // indentation adds no blank lines.
                    if ( !value.equals("") ) {
                        retval += value + "\r\n";
                    }
                }
            }
        }
        return retval;
    }
}
