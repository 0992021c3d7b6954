/*
 * Chooses which SWIFT MT message a pacs.008.001.02 payment maps to. It reads the local instrument
 * code of the first credit transfer transaction from the message's "pacs008" XML document and
 * falls back to "103" when that code is missing or empty.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x02.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation11;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

public class MPMPaymentToSwiftMT
{
    public static final String _revision = "$Id: MPMPaymentToSwiftMT.java,v 1.1 2010-01-11 15:17:43 builder Exp $";

    private static Logger logger = Logger.getLogger(MPMPaymentToSwiftMT.class.getName());

    /**
     * @param sourceMsg the payment message
     * @return  a 3 digit swift message code.
     * @throws MeridianException
     */
    public static String identifyMessageToMapTo(Message sourceMsg) throws MeridianException {

        DocumentDocument pacsMsg = getPacsMsg(sourceMsg);
        CreditTransferTransactionInformation11 cdtTrfTxInf = pacsMsg
                .getDocument().getFIToFICstmrCdtTrf().getCdtTrfTxInfArray(0);

        String msgCode = ""; 		
        
        
        // Payment type information and its local instrument are optional in the XML, so each is
        // checked for null before the code is read.
        if (cdtTrfTxInf.getPmtTpInf() != null
                && cdtTrfTxInf.getPmtTpInf().getLclInstrm() != null) {
            msgCode = cdtTrfTxInf.getPmtTpInf().getLclInstrm().getCd();
        }
        
        // Covers a local instrument whose code element is absent (null) as well as an empty one.
        if (msgCode == null || msgCode.equals("")){
            msgCode = "103";
        }
        
        logger.debug("Message to map to identified as " + msgCode);
        
        return msgCode;
    }
    
    /**
     * Same lookup as AbstractMapping.getPacs008_001_02, repeated as a static method because this
     * class has no instance state.
     */
    private static DocumentDocument getPacsMsg(Message targetMsg) throws MessageException
    {
        XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008");

        XmlObject pacsMessage = pacs008.getXmlDocument();
        
        return (DocumentDocument) pacsMessage;
    }
}
