/*
 * Takes the first credit transfer transaction from the pacs.008 XML document attached to the
 * source message and writes an acknowledgement status onto the target message. The status holds
 * the transaction id, fixed transaction and product codes, and a product status code and
 * bo_comment chosen from the source message's action; getPacsMsg supplies the typed document that
 * doMapping reads.
 */
package com.oblatro.mpm.mapping;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.mpm.userapi.Mapping;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

public class ISO20022_Payment_01toCashPortalUSACK implements Mapping {

    /**
     * The logger
     */
    private static Logger logger = Logger.getLogger(ISO20022_Payment_01toCashPortalUSACK.class.getName());

    /**
     * Maps ISO20022 Payment to Cash Portal
     */
    @Override
    public void doMapping(Message sourceMsg,
                          Message targetMsg,
                          ScriptContext context)
            throws MeridianException {
        
        String display_msg = "";
        logger.debug("Doing Mapping ISO20022_Payment_01toCashPortalUSACK ");

        //Get document from message

        DocumentDocument doc = getPacsMsg(sourceMsg);

        doc.getDocument().getPacs00800101().getGrpHdr();
        // Only the transaction at index 0 is read; any later transactions in the same document are
        // not mapped.
        CreditTransferTransactionInformation2 cdtTrfTxInf = doc.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

        // The payment identification's TxId becomes tnx_id, tying this acknowledgement to the
        // transaction it answers.
        targetMsg.setField("tnx_id", cdtTrfTxInf.getPmtId().getTxId());
        targetMsg.setField("tnx_stat_code", "04");
        targetMsg.setField("product_code", "FT");
        // The action picks a pair of prod_stat_code and display text, compared case-sensitively;
        // e.g. "RL" gives 05 with "ACK", and "HD" and "PF" share 02 but differ in comment.
        if(sourceMsg.getAction().equals("AK")  ){
            targetMsg.setField("prod_stat_code", "04");
            display_msg = "INSTP";
        }else if(sourceMsg.getAction().equals("RL")){
           targetMsg.setField("prod_stat_code", "05");
           display_msg = "ACK";

        }else if(sourceMsg.getAction().equals("DL") ){
            targetMsg.setField("prod_stat_code", "33");
            display_msg = "STPRJ";
        }else if(sourceMsg.getAction().equals("HD")){
            targetMsg.setField("prod_stat_code", "02");
            display_msg = "STPHD";
        }else if(sourceMsg.getAction().equals("PF")){
            targetMsg.setField("prod_stat_code", "02");
            display_msg = "STPPF";
        }else if(sourceMsg.getAction().equals("WatchListHit")){
             targetMsg.setField("prod_stat_code", "06");
             display_msg = "STPOD";
        }else{
            //any other action is treated as a reject
            targetMsg.setField("prod_stat_code", "33");
             display_msg = "STPRJ";
        }
        // Every branch, including the fallback, assigns display_msg, so bo_comment gets one of six
        // values and never the initial empty string.
        targetMsg.setField("bo_comment", display_msg);
    }


    //Get document from message
    protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException {
        // The XML is looked up by the name "pacs008_001_01"; doMapping passes the source message
        // here despite the parameter name, and the cast below throws ClassCastException if the
        // stored document is of another type.
        XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008_001_01");
        XmlObject pacsMessage = pacs008.getXmlDocument();
        //Cast to correct type
        DocumentDocument doc = (DocumentDocument) pacsMessage;
        return doc;
    }

}
