/*
 * Fills in the routing and summary header fields of an incoming SEPA message before later filters
 * see it. execute stamps fixed fields (message type, direction "I", receive time, internal type
 * "P") and takes Network and NetworkDevice from installation properties. It then dispatches on the
 * message name to one of six process methods. Each of these walks the embedded ISO 20022 payload
 * (pacs.008, pacs.004, pacs.002, camt.056 or camt.029) through RepeatBlock cursors, calling next()
 * before reading an entry's fields. Helpers shared by those methods extract agent BICs, rewrite
 * settlement dates as yyyyMMdd and turn amounts into minor units while recording the currency. A
 * message still without a CurrencyCode at the end gets EUR.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Holds no per-message state in fields; every value read or written lives on the Message passed to
 * execute.
 */
public class SetSEPAHeaderFieldsFilter extends MessageManagerFilter {

    private static Logger logger = Logger.getLogger(SetSEPAHeaderFieldsFilter.class);

    public static final String _revision = "$Id: SetSEPAHeaderFieldsFilter.java,v 1.4 2014-08-05 12:55:25 devuser Exp $";

    /**
     * Returns a FilterResult wrapping the same Message it received, with result 1 for
     * CreditTransfer and 0 for the other five recognised names. Any other name gets only the
     * common fields and no setResult call.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ".execute() called...");
        }

        FilterResult fr = new FilterResult();
        fr.setMessage(msg);

        String msgName = msg.getMessageName();

        msg.setField("ExternalMessageType", msgName);
        msg.setField("Direction", "I");

        // For incoming messages, NetworkExchangeTime will record DateTime
        // when Message is received
        Date date = new Date();
        msg.setField("NetworkExchangeTime", date);

        MeridianInstallationProperties appProps = null;
        // A PropertiesException is only logged and processing carries on; in that case Network and
        // NetworkDevice are left unset rather than defaulted.
        try {
            appProps = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException pe) {
            logger.warn(pe.getMessage());
        }

        if (appProps != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(this.getClass().getName() + ".execute() using appProps");
            }
            // Default to SEPA / MQHA where these properties aren't set
            String network = appProps.getProperty("fileact.network");
            // An empty property counts as unset, so fileact.network set to "" still yields SEPA.
            if (network == null || network.length() == 0) {
                network = "SEPA";
            }
            msg.setField("Network", network);
            String networkDevice = appProps.getProperty("fileact.networkdevice");
            if (networkDevice == null || networkDevice.length() == 0) {
                networkDevice = "MQHA";
            }
            msg.setField("NetworkDevice", networkDevice);
        }else {
            if (logger.isDebugEnabled()) {
                logger.debug(this.getClass().getName() + ".execute() not able to use appProps");
            }
        }
            
        msg.setField("InternalMessageType", "P");

        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ".execute() processing a '" + msgName
                    + "'");
        }

        // Some message specific processing..
        if (msgName.equalsIgnoreCase("CreditTransfer")) {
            // Matching ignores case, so "credittransfer" is handled the same; only this type
            // reports result 1.
            processCreditTransfer(msg);
            fr.setResult(1);
        } else if (msgName.equalsIgnoreCase("Return")) {
            processReturn(msg);
            fr.setResult(0);
        } else if(msgName.equalsIgnoreCase("Status")){
            processStatus(msg);
            fr.setResult(0);
        } else if(msgName.equalsIgnoreCase("PositiveAnswer")){
            processPositiveAnswer(msg);
            fr.setResult(0);
        } else if(msgName.equalsIgnoreCase("NegativeAnswer")){
            processNegativeAnswer(msg);
            fr.setResult(0);
        } else if(msgName.equalsIgnoreCase("Recall")){
            processRecall(msg);
            fr.setResult(0);
        }

        if (logger.isDebugEnabled()) {
            logger.debug(this.getClass().getName() + ".execute() finished");
        }
        // Runs after the per-type processing, so it only fills a gap, e.g. for PositiveAnswer,
        // whose processing never sets CurrencyCode.
        if (msg.getString("CurrencyCode") == null) {
            msg
                    .setField("CurrencyCode",
                            "EUR");
        }
        return fr;
    }
    
    /**
     * Reads a pacs.002 status report, using only the first FIToFIPmtStsRptS2 entry. When
     * transaction entries exist, they supply TRNO, ValueDate, CurrencyCode and Amount. Otherwise
     * TRNO is copied from TransactionReference, the amount comes from the original control sum,
     * and ValueDate is looked up in the database by the original bulk id.
     */
    private void processStatus(Message msg) throws MessageException{
        Message source_Status = msg.getMessage("pacs_002_001_03");
        RepeatBlock source_MsgRoot = source_Status.getRepeatBlock("FIToFIPmtStsRptS2");
        if (source_MsgRoot.next()) {
            RepeatBlock source_GrpHdr = source_MsgRoot.getRepeatBlock("GrpHdr");
            // Every GrpHdr entry is visited and the last MsgId wins; a MessageFormatException
            // leaves TransactionReference as it was.
            while (source_GrpHdr.next()) {
                try {
                    msg.setField("TransactionReference",
                            source_GrpHdr.getString("MsgId"));
                } catch (MessageFormatException e) {

                }
            }
            RepeatBlock source_TxInfAndSts = source_MsgRoot.getRepeatBlock("TxInfAndSts");
            // The entry count alone picks the branch: any transaction entry means the group-level
            // fallback below is never used.
            if (source_TxInfAndSts.size()>0){
                // Each entry, and each OrgnlTxRef inside it, overwrites the same fields, so the
                // message ends up with the values of the last one read.
                while(source_TxInfAndSts.next()){
                    // Set TRNO from the StsId field of the status message
                    msg.setField("TRNO", source_TxInfAndSts.getString("StsId"));
                    
                    RepeatBlock source_OrgnlTxRef = source_TxInfAndSts.getRepeatBlock("OrgnlTxRef");
                    while(source_OrgnlTxRef.next()){
                        try {
                            // getValueDate turns the yyyy-MM-dd settlement date into yyyyMMdd.
                            msg.setField("ValueDate", getValueDate(source_OrgnlTxRef.getString("IntrBkSttlmDt")));
                        } catch (MessageFormatException e) {
                            //Ignore if value date not found.
                        }

                        // The Ccy attribute is read first so that getAmountAsDouble scales by that
                        // currency's fraction digits.
                        Field source_IntrBkSttlmAmt = source_OrgnlTxRef.getField("IntrBkSttlmAmt");
                        String currency = source_IntrBkSttlmAmt.getAttribute("Ccy");
                        msg.setField("CurrencyCode", currency);

                        msg.setField("Amount", getAmountAsDouble((source_OrgnlTxRef.getString("IntrBkSttlmAmt")), currency));
                    }
                }
            }
            else{
                // No transaction details: TRNO is taken from the TransactionReference,
                // the value date from the original bulk named in the reject message.
                msg.setField("TRNO", msg.getString("TransactionReference"));
                // TransactionReference must already be set by the GrpHdr loop above for the TRNO
                // copy just before this to carry a value.
                RepeatBlock source_OrgnlGrpInfAndSts = source_MsgRoot.getRepeatBlock("OrgnlGrpInfAndSts");
                while(source_OrgnlGrpInfAndSts.next()){
                    Field source_OrgnlCtrlSum = source_OrgnlGrpInfAndSts.getField("OrgnlCtrlSum");
                    String currency = source_OrgnlCtrlSum.getAttribute("Ccy");
                    msg.setField("CurrencyCode", currency);

                    // Example: an OrgnlCtrlSum of "250.75" in EUR gives 250 * 100 + 75 = 25075.0.
                    msg.setField("Amount", getAmountAsDouble((source_OrgnlCtrlSum.getString()), currency));
                }
                // Returns null when there is no OrgnlGrpInfAndSts entry. A query on a null id
                // matches no row, so queryForMap throws and the catch below leaves ValueDate
                // unset.
                String sepaBulkId = getBulkIdFromRejectMessage(msg);
                // Catching Exception also absorbs database errors, so a failed lookup never stops
                // the filter; the message simply has no ValueDate.
                try{
                    String valueDate = getValueDateFromSepaBulkIds(sepaBulkId);
                    msg.setField("ValueDate", valueDate);
                }
                catch (Exception e){
                    //Ignore if value date not found.
                }
            }
        }
    }
    
    /**
     * Builds a JdbcTemplate on the filter's data source for each call and reads valueDate for one
     * bulk id from SepaBulkIds. queryForMap expects exactly one row; none or several raise an
     * exception for the caller to handle. The value is returned as stored, without reformatting.
     */
    private String getValueDateFromSepaBulkIds(String sepaBulkId) throws TransactionalException {
        String sql = "SELECT valueDate FROM SepaBulkIds WHERE bulkId=?";
        JdbcTemplate jt = new JdbcTemplate(this.getDataSource());
        String valueDate = (String)jt.queryForMap(sql, new Object[] { sepaBulkId }).get("valueDate");
        return valueDate;
    }
    
    /**
     * Returns the BIC of the first InstgAgt/FinInstnId entry of the given block, or "" when either
     * entry is absent. An 8-character BIC gets the branch code XXX appended, e.g. AAAABBCC becomes
     * AAAABBCCXXX, so stored addresses are 11 characters.
     */
    private String getSenderAddress(RepeatBlock rb)
            throws MessageException {
        String senderAddress = "";
        RepeatBlock grpHdr_InstgAgt = rb.getRepeatBlock("InstgAgt");
        if (grpHdr_InstgAgt.next()) {
            RepeatBlock grpHdr_InstgAgt_FinInstnId = grpHdr_InstgAgt
                    .getRepeatBlock("FinInstnId");
            if (grpHdr_InstgAgt_FinInstnId.next()) {
                senderAddress = grpHdr_InstgAgt_FinInstnId.getString("BIC");
            }
        }
        if (senderAddress.length() == 8) {
            senderAddress += "XXX";
        }
        return senderAddress;
    }

    /**
     * Same lookup as getSenderAddress but on InstdAgt, with the same XXX padding of 8-character
     * BICs.
     */
    private String getDestinationAddress(RepeatBlock rb)
            throws MessageException {
        String destinationAddress = "";
        RepeatBlock grpHdr_InstdAgt = rb.getRepeatBlock("InstdAgt");
        if (grpHdr_InstdAgt.next()) {
            RepeatBlock grpHdr_InstdAgt_FinInstnId = grpHdr_InstdAgt
                    .getRepeatBlock("FinInstnId");
            if (grpHdr_InstdAgt_FinInstnId.next()) {
                destinationAddress = grpHdr_InstdAgt_FinInstnId
                        .getString("BIC");
            }
        }
        if (destinationAddress.length() == 8) {
            destinationAddress += "XXX";
        }
        return destinationAddress;
    }
    
    /**
     * Converts a decimal amount string into minor units held as a double. It uses the currency's
     * fraction digits when the trimmed code has three characters, otherwise 2. The integer part is
     * scaled by 10^digits and the digits after the point are added as written. For example,
     * "12.34" in EUR gives 12 * 100 + 34 = 1234.0, "12" gives 1200.0, and null or "" gives 0.
     */
    public double getAmountAsDouble(String swiftAmount, String currencyCode) {
        if (swiftAmount == null || swiftAmount.equals("")) {
            return 0;
        } else {
            int fractionDigits = 2;

            if (currencyCode != null && currencyCode.trim().length() == 3) {
                CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
                fractionDigits = currencyObj.getDefaultFractionDigits();
            }

            // Both parts default to "0", so an amount without a point keeps a minor part of zero.
            String majorCurrencyAmount = "0", minorCurrencyAmount = "0";

            if (swiftAmount.indexOf(".") != -1) {
                majorCurrencyAmount = swiftAmount.substring(0, swiftAmount
                        .indexOf("."));
                minorCurrencyAmount = swiftAmount.substring(swiftAmount
                        .indexOf(".") + 1);
                // Empty halves become "0", so ".50" gives 50.0 and "7." gives 700.0 for two
                // fraction digits.
                if (majorCurrencyAmount.equals(""))
                    majorCurrencyAmount = "0";
                if (minorCurrencyAmount.equals(""))
                    minorCurrencyAmount = "0";
            } else {
                majorCurrencyAmount = swiftAmount;
            }
            // Any non-digit character in either part, such as a grouping separator, makes
            // Long.parseLong throw NumberFormatException, which propagates to the caller.
            return (((double) Long.parseLong(majorCurrencyAmount)) * Math.pow(
                    10.0, fractionDigits))
                    + Long.parseLong(minorCurrencyAmount);
        }
    }

    /**
     * Reads the first transaction of a pacs.008 credit transfer. TransactionReference comes from
     * the header MsgId and TRNO from PmtId/TxId. ValueDate comes from the header settlement date,
     * or failing that the transaction's, and Amount and CurrencyCode from IntrBkSttlmAmt. Agent
     * BICs come from the header and fall back to the transaction block when the header yields
     * none.
     */
    private Message processCreditTransfer(Message msg)
            throws MessageException {
        String senderAddress = "";
        String destinationAddress = "";
        
        Message source_CreditTransfer = msg.getMessage("pacs_008_001_02");
        RepeatBlock source_MsgRoot = source_CreditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
        // Starts as "" so the transaction-level fallback below also applies when there is no
        // GrpHdr entry at all.
        String source_IntrBkSttlmDt = "";
        if (source_MsgRoot.next()) {
            RepeatBlock source_GrpHdr = source_MsgRoot.getRepeatBlock("GrpHdr");
            if (source_GrpHdr.next()) {
                String source_GrpHdr_MsgId = source_GrpHdr.getString("MsgId");
                source_IntrBkSttlmDt = source_GrpHdr.getString("IntrBkSttlmDt");
                msg.setField("TransactionReference", source_GrpHdr_MsgId);
                if(!Text.isBlank(source_IntrBkSttlmDt)){
                    String valueDate = getValueDate(source_IntrBkSttlmDt);
                    msg.setField("ValueDate", valueDate);
                }
                senderAddress = getSenderAddress(source_GrpHdr);
                destinationAddress = getDestinationAddress(source_GrpHdr);
            }
            RepeatBlock source_CdtTrfTxInf = source_MsgRoot.getRepeatBlock("CdtTrfTxInf");
            // Only the first CdtTrfTxInf entry is read; later transactions in a bulk do not affect
            // the header fields.
            if (source_CdtTrfTxInf.next()) {
                if(Text.isBlank(source_IntrBkSttlmDt)){
                    source_IntrBkSttlmDt = source_CdtTrfTxInf.getString("IntrBkSttlmDt");
                    if(!Text.isBlank(source_IntrBkSttlmDt)){
                        String valueDate = getValueDate(source_IntrBkSttlmDt);
                        msg.setField("ValueDate", valueDate);
                    }
                }
                // getHeaderAmount also writes CurrencyCode, so it must run before execute checks
                // for a missing currency.
                msg.setField("Amount", getHeaderAmount(source_CdtTrfTxInf.getField("IntrBkSttlmAmt"), msg));

                RepeatBlock source_CdtTrfTxInf_PmtId = source_CdtTrfTxInf
                .getRepeatBlock("PmtId");
                if (source_CdtTrfTxInf_PmtId.next()) {
                    String source_CdtTrfTxInf_PmtId_TxId = source_CdtTrfTxInf_PmtId
                    .getString("TxId");
                    msg.setField("TRNO",
                            source_CdtTrfTxInf_PmtId_TxId);
                }
                // Header agents take priority; the transaction's agents are consulted only when
                // the header gave an empty result.
                if (senderAddress == null || senderAddress.length() == 0){
                    senderAddress = getSenderAddress(source_CdtTrfTxInf);
                }
                if (destinationAddress == null || destinationAddress.length() == 0){
                    destinationAddress = getDestinationAddress(source_CdtTrfTxInf);
                }
            }
        }
        // Set even when the payload has no root entry, in which case both addresses are "".
        msg.setField("SenderAddress",
                senderAddress);
        msg.setField("DestinationAddress", destinationAddress);
        return msg;
    }

    /**
     * Reads a pacs.004 return in the same way as a credit transfer. The value date is taken only
     * from the header and checked only for null. TRNO comes from RtrId, and Amount and
     * CurrencyCode from RtrdIntrBkSttlmAmt of the first TxInf entry.
     */
    private Message processReturn(Message msg)
            throws MessageException {
        String senderAddress = "";
        String destinationAddress = "";

        Message source_Return = msg.getMessage("pacs_004_001_02");
        RepeatBlock source_MsgRoot = source_Return
                .getRepeatBlock("PmtRtr");
        if (source_MsgRoot.next()) {
            RepeatBlock source_GrpHdr = source_MsgRoot.getRepeatBlock("GrpHdr");
            if (source_GrpHdr.next()) {
                String source_GrpHdr_MsgId = source_GrpHdr.getString("MsgId");
                String source_GrpHdr_IntrBkSttlmDt = source_GrpHdr.getString("IntrBkSttlmDt");
                msg.setField("TransactionReference", source_GrpHdr_MsgId);

                if (source_GrpHdr_IntrBkSttlmDt != null) {                    
                    String valueDate = getValueDate(source_GrpHdr_IntrBkSttlmDt);
                    msg.setField("ValueDate",
                            valueDate);
                }
                senderAddress = getSenderAddress(source_GrpHdr);
                destinationAddress = getDestinationAddress(source_GrpHdr);
            }
            
            RepeatBlock source_TxInf = source_MsgRoot
                    .getRepeatBlock("TxInf");
            if (source_TxInf.next()){
                if (senderAddress == null || senderAddress.length() == 0){
                    senderAddress = getSenderAddress(source_TxInf);
                }
                if (destinationAddress == null || destinationAddress.length() == 0){
                    destinationAddress = getDestinationAddress(source_TxInf);
                }
                // A missing RtrdIntrBkSttlmAmt field makes getHeaderAmount record EUR with an
                // amount of 0.
                msg.setField("Amount", getHeaderAmount(source_TxInf.getField("RtrdIntrBkSttlmAmt"), msg));
                msg.setField("TRNO",
                    source_TxInf.getString("RtrId"));
            }            
        }        
        msg.setField("SenderAddress",
                senderAddress);
        msg.setField("DestinationAddress", destinationAddress);
        return msg;
    }
    
    /**
     * Reads a camt.056 recall. TransactionReference comes from Assgnmt/Id, TRNO from the first
     * transaction's CxlId, and SenderAddress from the assigner's BIC. Amount and CurrencyCode come
     * from OrgnlIntrBkSttlmAmt; DestinationAddress is not set here.
     */
    private Message processRecall(Message msg)
            throws MessageException {
        logger.debug("Process Incoming Recall in SetSEPAHEaderFieldsFilter.");
        
        Message camt056 = msg.getMessage("camt_056_001_01");
        RepeatBlock camt056Root = camt056.getRepeatBlock("FIToFIPmtCxlReq");
        if (camt056Root.next()) {
            RepeatBlock rbAssgnmt = camt056Root.getRepeatBlock("Assgnmt");
            if (rbAssgnmt.next()) {
                msg.setField(Fields.TRANSACTIONREFERENCE
                        .getName(), rbAssgnmt.getString("Id"));
                logger.debug("TransactionReference is "+rbAssgnmt.getString("Id"));
            }
            
            RepeatBlock rbUndrlyg = camt056Root.getRepeatBlock("Undrlyg");
            if (rbUndrlyg.next()) {
                RepeatBlock rbTxInf = rbUndrlyg.getRepeatBlock("TxInf");
                if (rbTxInf.next()) {
                    msg.setField(Fields.TRNO.getName(), rbTxInf.getString("CxlId"));
                    logger.debug("TRNO is "+rbTxInf.getString("CxlId"));
                    
                    RepeatBlock rbAssgnr = rbTxInf.getRepeatBlock("Assgnr");
                    if (rbAssgnr.next()) {
                        RepeatBlock rbFinInstnId = rbAssgnr.getRepeatBlock("FinInstnId");
                        if (rbFinInstnId.next()) {
                            // The BIC is stored as read, without the XXX padding that
                            // getSenderAddress applies.
                            msg.setField(Fields.SENDERADDRESS.getName(), rbFinInstnId.getString("BIC"));
                            logger.debug("Sender Address  is "+rbFinInstnId.getString("BIC"));
                        }
                    }
                    
                    msg.setField("Amount", getHeaderAmount(rbTxInf.getField("OrgnlIntrBkSttlmAmt"), msg));
                }
            }
        }        
        return msg;
    }
    
    /**
     * Reads a pacs.004 answer for TransactionReference (MsgId), TRNO (RtrId) and SenderAddress
     * (the TxInf instructing agent's BIC, unpadded). No amount or currency is read, so execute
     * later defaults CurrencyCode to EUR.
     */
    private Message processPositiveAnswer(Message msg)
            throws MessageException {
        logger.debug("Process Positive Answer in SetSEPAHEaderFieldsFilter.");
        
        Message pacs004 = msg.getMessage("pacs_004_001_02");
        RepeatBlock pacs004Root = pacs004.getRepeatBlock("PmtRtr");
        if(pacs004Root.next()){
            RepeatBlock rbGrpHdr=pacs004Root.getRepeatBlock("GrpHdr");
            if(rbGrpHdr.next()){
                msg.setField(Fields.TRANSACTIONREFERENCE.getName(), rbGrpHdr.getString("MsgId"));
                logger.debug(Fields.TRANSACTIONREFERENCE.getName()+" : "+rbGrpHdr.getString("MsgId"));
            }
            RepeatBlock rbTxInf=pacs004Root.getRepeatBlock("TxInf");
            if(rbTxInf.next()){
                msg.setField(Fields.TRNO.getName(), rbTxInf.getString("RtrId"));
                logger.debug(Fields.TRNO.getName()+" :"+rbTxInf.getString("RtrId"));
                RepeatBlock rbInstgAgt=rbTxInf.getRepeatBlock("InstgAgt");
                if(rbInstgAgt.next()){
                    RepeatBlock rbFinInstnID=rbInstgAgt.getRepeatBlock("FinInstnId");
                    if(rbFinInstnID.next()){
                        msg.setField(Fields.SENDERADDRESS.getName(), rbFinInstnID.getString("BIC"));
                        logger.debug(Fields.SENDERADDRESS.getName()+" :"+rbFinInstnID.getString("BIC"));
                    }
                }
            }
        }
        return msg;
    }
        
    /**
     * Reads a camt.029 answer: TransactionReference from Assgnmt/Id, TRNO from CxlStsId, and
     * SenderAddress from the BIC under Assgnr/Agt/FinInstnId. Each level uses only its first
     * entry, and the BIC is stored unpadded.
     */
    private Message processNegativeAnswer(Message msg) throws MessageException {
        logger.debug("Process Negative Answer in SetSEPAHEaderFieldsFilter.");
        
        Message camt029 = msg.getMessage("camt_029_001_03");
        RepeatBlock camt029Root = camt029.getRepeatBlock("RsltnOfInvstgtn");
        if (camt029Root.next()){
            RepeatBlock rbAssgnmt = camt029Root.getRepeatBlock("Assgnmt");
            if (rbAssgnmt.next()) {
                msg.setField(Fields.TRANSACTIONREFERENCE.getName(), rbAssgnmt.getString("Id"));
                logger.debug(Fields.TRANSACTIONREFERENCE.getName()+" : "+rbAssgnmt.getString("Id"));
            }
            RepeatBlock rbCxlDtls = camt029Root.getRepeatBlock("CxlDtls");
            if (rbCxlDtls.next()) {
                RepeatBlock rbTxInfAndSts = rbCxlDtls.getRepeatBlock("TxInfAndSts");
                if (rbTxInfAndSts.next()) {
                    msg.setField(Fields.TRNO.getName(), rbTxInfAndSts.getString("CxlStsId"));
                    logger.debug(Fields.TRNO.getName()+" : "+rbTxInfAndSts.getString("CxlStsId"));
                    
                    RepeatBlock rbAssgnr = rbTxInfAndSts.getRepeatBlock("Assgnr");
                    if (rbAssgnr.next()) {
                        RepeatBlock rbAgt = rbAssgnr.getRepeatBlock("Agt");
                        if (rbAgt.next()) {
                            RepeatBlock rbFinInstId = rbAgt.getRepeatBlock("FinInstnId");
                            if (rbFinInstId.next()) {
                                msg.setField(Fields.SENDERADDRESS.getName(), rbFinInstId.getString("BIC"));
                                logger.debug(Fields.SENDERADDRESS.getName()+" : "+rbFinInstId.getString("BIC"));
                            }
                        }
                    }
                    
                }
            }
        }        
        return msg;
    }
    
    /**
     * Rewrites a yyyy-MM-dd date as yyyyMMdd. Both formatters are created per call, so no
     * SimpleDateFormat is shared between threads. On any failure, including a null input, the
     * stack trace is printed and the input is returned unchanged.
     */
    private String getValueDate(String valueDate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
        SimpleDateFormat requiredsdf = new SimpleDateFormat("yyyyMMdd"); 
        Date d;
        try {
            d = sdf.parse(valueDate);
            if (logger.isDebugEnabled()) {                
                logger.debug(this.getClass().getName() + ".getValueDate(): Date "
                        + d);
            }
            valueDate = requiredsdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return valueDate;
    }
    
    /**
     * Walks every OrgnlGrpInfAndSts entry of the first pacs.002 root entry and keeps the last
     * OrgnlMsgId. The result is null when there is no entry.
     */
    private String getBulkIdFromRejectMessage(Message msg)
    throws DataTypeException, MessageException {
        logger.debug("Getting Original Message Id (BulkId) from Reject message");
        Message pacs002 = msg.getMessage("pacs_002_001_03");
        String bulkId = null;
        RepeatBlock pacs002MessageRoot = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
        if (pacs002MessageRoot.next()) {
            RepeatBlock rbOrgnlGrpInfAndSts = pacs002MessageRoot.getRepeatBlock("OrgnlGrpInfAndSts");
            while (rbOrgnlGrpInfAndSts.next()) {
                bulkId = rbOrgnlGrpInfAndSts.getString("OrgnlMsgId");
            }                
        }
        logger.debug("bulkId found is "+bulkId);
        
        return bulkId;
    }
    
    /**
     * Records the field's Ccy attribute as CurrencyCode and returns the amount in minor units. A
     * null field yields EUR and 0, since getAmountAsDouble returns 0 for a null string.
     */
    private double getHeaderAmount(Field ccyAmount, Message msg) throws MessageException{
        String currencyCode = "EUR";
        if(ccyAmount!=null){
            currencyCode = ccyAmount.getAttribute("Ccy");
        }
        msg.setField("CurrencyCode", currencyCode);
        return getAmountAsDouble(ccyAmount != null ? ccyAmount.getString() : null ,currencyCode);
    }
}
