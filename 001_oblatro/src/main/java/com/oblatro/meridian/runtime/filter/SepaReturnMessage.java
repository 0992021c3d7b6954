/*
 * Builds a SEPA payment return (PmtRtr) from an original credit transfer and fills the header of
 * the outer return message. createReturnMessage copies identifiers, amounts, parties and agents
 * from the FIToFICstmrCdtTrf structure into one TxInf of the return sub-message. It uses
 * copyRepeatBlock for whole sub-trees and getCTInstrdAgtFinInstIdBIC for the instructed agent BIC.
 * setHeaderFields and setTransactionReference then read that populated TxInf back, so
 * createReturnMessage must have filled the sub-message first. Repeat blocks are walked with
 * next(), which moves a cursor, and where the code uses if rather than while, only the first
 * element is read.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * A container class with only static methods to facilitate the creation of the SEPA Return message
 * 
 */

public class SepaReturnMessage {

    public static final Logger logger = Logger.getLogger(SepaReturnMessage.class);

	
	/**
	 * This is the Main method to create Return Message and update return submessage info
	 * @param creditTransfer original Credit Transfer Message
	 * @param returnSubMessage Return Submessage MX to populate
	 * @param reasonCode return reason code
	 * @param returnAmount total return amount
	 * @param compensationAmount compensation amount, only set when it is a positive number
	 * @return updated return message MX 
	 * @throws IndexOutOfBoundsException
	 * @throws MeridianException
	 */
    public static Message createReturnMessage(Message creditTransfer, Message returnSubMessage, String reasonCode, String returnAmount, String compensationAmount) throws IndexOutOfBoundsException, MeridianException{

    		// A new PmtRtr element is appended first, and GrpHdr and TxInf are then each created
    		// as a single element beneath it.
    		RepeatBlock retSubMessageRoot = returnSubMessage.getRepeatBlock("PmtRtr");    
    		retSubMessageRoot.addElement();        
    		Message grpHdr = retSubMessageRoot.getRepeatBlock("GrpHdr").addElement();
    		
    		// The creation time comes from the local clock and zone, with no offset and no
    		// fractional seconds.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    		grpHdr.setField("CreDtTm", sdf.format(new Date()));    
    		
    		// Only one TxInf element is created, and every CdtTrfTxInf pass below writes its
    		// fields into this same element.
    		Message txInf = retSubMessageRoot.getRepeatBlock("TxInf").addElement();
    		Message orgnlGrpInf = txInf.getRepeatBlock("OrgnlGrpInf").addElement();

    		RepeatBlock ctMsgRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");    

    		// Only the first FIToFICstmrCdtTrf element is used. If there is none, the sub-message
    		// comes back with only the header creation time set.
    		if (ctMsgRoot.next()) {
    			RepeatBlock ctGroupHeader = ctMsgRoot.getRepeatBlock("GrpHdr");     

    			if (ctGroupHeader.next()) {
    				//populate OrgnlGrpInf from Group header
  
    				orgnlGrpInf.setField("OrgnlMsgId",ctGroupHeader.getString("MsgId"));
    			}

    			// For CT message, OriginalMessageName Identification is always pacs.008.001.02
    			orgnlGrpInf.setField("OrgnlMsgNmId", "pacs.008.001.02");

    			// the return message follows the MX structure which is using repeat block for TxInf
    			RepeatBlock ctCdtTrfTxInfRB = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
    			while(ctCdtTrfTxInfRB.next()) {
    				RepeatBlock ctPmtIdRB = ctCdtTrfTxInfRB.getRepeatBlock("PmtId");       

    				// With several PmtId elements the last one's values remain, because each pass
    				// overwrites the same TxInf fields.
    				while (ctPmtIdRB.next()) {

    					// InstrId is optional, so its absence is only logged. EndToEndId and TxId
    					// are not guarded, so a MessageException from either of them leaves the
    					// method.
    					try {
    						txInf.setField("OrgnlInstrId",ctPmtIdRB.getString("InstrId"));
    					}catch (MessageException me) {
    						logger.debug("OrgnlInstrId not found in orignal CT message");
    					}
    					
    					txInf.setField("OrgnlEndToEndId",ctPmtIdRB.getString("EndToEndId")); 
    					txInf.setField("OrgnlTxId",ctPmtIdRB.getString("TxId"));

    				}
    				// Both the original and the returned amount are tagged EUR; the CT's own
    				// currency attribute is never read. returnAmount is stored exactly as given,
    				// without parsing.
    				txInf.setField("OrgnlIntrBkSttlmAmt",ctCdtTrfTxInfRB.getString("IntrBkSttlmAmt"));
    				
    				txInf.getField("OrgnlIntrBkSttlmAmt").setAttribute("Ccy", "EUR");
    				
    				txInf.setField("RtrdIntrBkSttlmAmt",returnAmount);
    				
    				txInf.getField("RtrdIntrBkSttlmAmt").setAttribute("Ccy", "EUR");
    				
    				if(compensationAmount!=null){
    					/*
    					 * This is an optional field
    					 */
    					try{
    						// Parsing only decides whether the field is written, and the original
    						// string is what gets stored. For example, "12.50" gives CompstnAmt
    						// 12.50 EUR, while "0", a negative value or unparsable text leaves the
    						// field out.
    						double compAmount = Double.parseDouble(compensationAmount);
    						if(compAmount > 0){
    							txInf.setField("CompstnAmt",compensationAmount);
    							txInf.getField("CompstnAmt").setAttribute("Ccy", "EUR"); 
    						}
    					}catch(NumberFormatException e){
    						//This is just a safe guard
    					}

    				}

    				// The CT's instructed-agent BIC, which may be null when none is found, becomes
    				// both the return originator (Orgtr/Id/OrgId/BICOrBEI) and the instructing
    				// agent of the return.
    				String ctInstructedAgentFinancialIntstitutionBIC = getCTInstrdAgtFinInstIdBIC(creditTransfer);
    				Message rtrRsnInf = txInf.getRepeatBlock("RtrRsnInf").addElement();

    				Message rtOrgtrId = rtrRsnInf.getRepeatBlock("Orgtr").addElement();
    				Message rtId = rtOrgtrId.getRepeatBlock("Id").addElement();
    				Message orgId = rtId.getRepeatBlock("OrgId").addElement();

    				orgId.setField("BICOrBEI",ctInstructedAgentFinancialIntstitutionBIC);

    				Message rtrRsn = rtrRsnInf.getRepeatBlock("Rsn").addElement();
    				// Reason RR01, matched case-insensitively, goes into the proprietary Prtry
    				// element, and any other code, e.g. AC04, goes into Cd. reasonCode must not be
    				// null here, or equalsIgnoreCase throws NullPointerException.
    				if (reasonCode.equalsIgnoreCase("RR01")) {
    					rtrRsn.setField("Prtry",reasonCode);
    				} 
    				else {
    					rtrRsn.setField("Cd",reasonCode);
    				}

    				// The charge bearer here, and the settlement method and service level below,
    				// are fixed values that are not copied from the CT.
    				txInf.setField("ChrgBr","SLEV");

    				Message rtInstgAgt = txInf.getRepeatBlock("InstgAgt").addElement();

    				Message rtFinInstnId = rtInstgAgt.getRepeatBlock("FinInstnId").addElement();
    				rtFinInstnId.setField("BIC",ctInstructedAgentFinancialIntstitutionBIC);

    				Message orgnlTxRef = txInf.getRepeatBlock("OrgnlTxRef").addElement();
    				// The original settlement date is read from the current element of the CT
    				// group header, not from the transaction.
    				orgnlTxRef.setField("IntrBkSttlmDt",ctGroupHeader.getString("IntrBkSttlmDt"));

    				Message sttlmInf = orgnlTxRef.getRepeatBlock("SttlmInf").addElement();
    				sttlmInf.setField("SttlmMtd", "CLRG");

    				Message pmtTpInf = orgnlTxRef.getRepeatBlock("PmtTpInf").addElement();
    				Message svcLvl = pmtTpInf.getRepeatBlock("SvcLvl").addElement();
    				svcLvl.setField("Cd", "SEPA");



    				//At this point starts creating blocks based on the repeat block name

    				RepeatBlock ctRmtInfRB = ctCdtTrfTxInfRB.getRepeatBlock("RmtInf");

    				// RmtInf, Dbtr and Cdtr are copied as whole sub-trees through copyRepeatBlock,
    				// while the other party, account and agent blocks copy only one leaf (Nm, IBAN
    				// or BIC).
    				RepeatBlock rmtInfRB = orgnlTxRef.getRepeatBlock("RmtInf");
    				copyRepeatBlock(ctRmtInfRB,rmtInfRB);    				

    				RepeatBlock ctUltmtDbtrRB = ctCdtTrfTxInfRB.getRepeatBlock("UltmtDbtr");
    				while (ctUltmtDbtrRB.next()) {

    					try {
    						// The UltmtDbtr element is appended before Nm is read. A CT UltmtDbtr
    						// without Nm therefore still leaves an empty UltmtDbtr element in the
    						// return, and the same holds for UltmtCdtr below.
    						Message ultmtDbtrRB = orgnlTxRef.getRepeatBlock("UltmtDbtr").addElement();
    						ultmtDbtrRB.setField("Nm",ctUltmtDbtrRB.getString("Nm"));
    					} catch (MessageException mr) {
    						logger.debug("UltmtDbtr.Nm field not found in Original Ct");
    					}  
    				}

    				RepeatBlock ctDbtrRB = ctCdtTrfTxInfRB.getRepeatBlock("Dbtr");
    				RepeatBlock dbtrRB = orgnlTxRef.getRepeatBlock("Dbtr");
    				copyRepeatBlock(ctDbtrRB,dbtrRB);

    				RepeatBlock ctDbtrAcctRB = ctCdtTrfTxInfRB.getRepeatBlock("DbtrAcct");
    				while (ctDbtrAcctRB.next()) {

    					RepeatBlock ctIdRB = ctDbtrAcctRB.getRepeatBlock("Id");
    					// One DbtrAcct element is created for each CT DbtrAcct, with one Id child
    					// per CT Id that carries only its IBAN. CdtrAcct follows the same pattern.
    					Message dbtrAcct = orgnlTxRef.getRepeatBlock("DbtrAcct").addElement();     

    					while (ctIdRB.next()) {

    						Message id = dbtrAcct.getRepeatBlock("Id").addElement();
    						id.setField("IBAN",ctIdRB.getString("IBAN"));
    					}
    				}

    				//=========================================DbtrAgt============================================
    				RepeatBlock ctDbtrAgtRB = ctCdtTrfTxInfRB.getRepeatBlock("DbtrAgt");
    				while (ctDbtrAgtRB.next()) {

    					RepeatBlock ctFinInstnIdRB = ctDbtrAgtRB.getRepeatBlock("FinInstnId");
    					// One DbtrAgt element is created for each CT DbtrAgt, with one FinInstnId
    					// child per source FinInstnId that holds only the BIC. CdtrAgt below
    					// repeats this.
    					Message dbtrAgt = orgnlTxRef.getRepeatBlock("DbtrAgt").addElement();     

    					while (ctFinInstnIdRB.next()) {

    						Message finInstnId = dbtrAgt.getRepeatBlock("FinInstnId").addElement();
    						finInstnId.setField("BIC",ctFinInstnIdRB.getString("BIC"));
    					}
    				}

    				//=========================================CdtrAgt============================================
    				RepeatBlock ctCdtrAgtRB = ctCdtTrfTxInfRB.getRepeatBlock("CdtrAgt");

    				while (ctCdtrAgtRB.next()) {

    					RepeatBlock ctFinInstnIdRB = ctCdtrAgtRB.getRepeatBlock("FinInstnId");
    					Message cdtrAgt = orgnlTxRef.getRepeatBlock("CdtrAgt").addElement();     

    					while (ctFinInstnIdRB.next()) {

    						Message finInstnId = cdtrAgt.getRepeatBlock("FinInstnId").addElement();
    						finInstnId.setField("BIC",ctFinInstnIdRB.getString("BIC"));
    					}
    				}

    				RepeatBlock ctCdtrRB = ctCdtTrfTxInfRB.getRepeatBlock("Cdtr");
    				RepeatBlock cdtrRB = orgnlTxRef.getRepeatBlock("Cdtr");
    				copyRepeatBlock(ctCdtrRB,cdtrRB);

    				RepeatBlock ctCdtrAcctRB = ctCdtTrfTxInfRB.getRepeatBlock("CdtrAcct");  

    				while (ctCdtrAcctRB.next()) {

    					RepeatBlock ctIdRB = ctCdtrAcctRB.getRepeatBlock("Id");
    					Message cdtrAcct = orgnlTxRef.getRepeatBlock("CdtrAcct").addElement();     

    					while (ctIdRB.next()) {

    						Message id = cdtrAcct.getRepeatBlock("Id").addElement();
    						id.setField("IBAN",ctIdRB.getString("IBAN"));
    					}
    				}

    				RepeatBlock ctUltmtCdtrRB = ctCdtTrfTxInfRB.getRepeatBlock("UltmtCdtr");   
    				while (ctUltmtCdtrRB.next()) {

    					try {
    						// As with UltmtDbtr, the element exists before Nm is read, so a
    						// missing Nm is logged but leaves an empty UltmtCdtr behind.
    						Message ultmtCdtrRB = orgnlTxRef.getRepeatBlock("UltmtCdtr").addElement();
    						ultmtCdtrRB.setField("Nm",ctUltmtCdtrRB.getString("Nm"));
    					} catch (MessageException mr) {
    						logger.debug("UltmtCdtr.Nm field not found in Original CT");
    					}  

    				}	 
    			}
    		}


    		// The Message passed in is returned, now modified in place; no new message is built.
    		return returnSubMessage;
    		
    	}
	
	
	/**
	 * helper method to copyRepeatBlocks from original CT to return saved MX
	 * @param source block, message or field to copy from
	 * @param target block, message or field to copy into
	 * @throws MessageException
	 */
	private static void copyRepeatBlock(Object source, Object target) throws MessageException {

		// Recurses over three kinds of node. A repeat block gets one new target element per source
		// element, in source order, and each pair is then copied recursively.
		if (source instanceof RepeatBlock && target instanceof RepeatBlock) {
			
			Iterator it = ((RepeatBlock) source).iterator();
	
			while (it.hasNext()) {
				copyRepeatBlock(it.next(), ((RepeatBlock) target).addElement());
			}
	
		} 
		else if (source instanceof Message && target instanceof Message) {

			((MessageImpl) target).set(((MessageImpl) source).getString());

			// For a message, the target first takes the source's own string value. Each named
			// child is then copied into the target child of the same name, which must exist and be
			// of the same kind.
			Iterator it = ((MessageImpl) source).getNameListIterator();

			while (it.hasNext()) {

				String nextElementName = (String) it.next();

				copyRepeatBlock(((MessageImpl) source).getElement(nextElementName), ((MessageImpl) target).getElement(nextElementName));
			
			}

		} 
		else if (source instanceof Field && target instanceof Field) {

			((Field) target).set((Field) source);
		
		} 
		else {

			// Any pairing of different kinds, such as a block against a field, ends in a
			// ClassCastException.
			throw new ClassCastException("Error copying RepeatBlock, " + ((Field) source).getFieldName() + " is a different object from " + target);
	
		}
	}

	/**
	 * main method to initialise MP return message header
	 * @param returnMsg	MP return message
	 * @param destinationAddress 	destination address
	 * @param returnSubMsgName return submessage name
	 * @param creditTransfer original CT
	 * @param ctSubMessage credit transfer submessage used to look up the instructed agent BIC
	 * @return map of the header values that were set
	 * @throws DataTypeException
	 * @throws MessageException
	 */
    public static Map setHeaderFields(Message returnMsg, String destinationAddress, String returnSubMsgName, Message creditTransfer, Message ctSubMessage) throws DataTypeException, MessageException {

    	// Each header value set on returnMsg is also put into this map under a lower-camel-case
    	// key (hostId, network, amount and so on), so the caller receives the same values.
    	Map dbHeaders = new HashMap();
		logger.debug("Setting up header fields for SEPA Return.");

		// HostID, Network and NetworkDevice are taken from the original CT, while the three type
		// and direction fields are constants.
		returnMsg.setField("HostID", creditTransfer.getString("HostID"));
		dbHeaders.put("hostId", creditTransfer.getString("HostID"));
		returnMsg.setField("ExternalMessageType", "Return");
		dbHeaders.put("externalMessageType", "Return");
		returnMsg.setField("InternalMessageType", "P");
		dbHeaders.put("internalMessageType", "P");
		returnMsg.setField("Direction", "O");
		dbHeaders.put("direction", "O");
		String ctNetwork = creditTransfer.getString("Network");
		returnMsg.setField("Network", ctNetwork);
		dbHeaders.put("network", ctNetwork);
		String ctNetworkDevice = creditTransfer.getString("NetworkDevice");
		returnMsg.setField("NetworkDevice", ctNetworkDevice);
		dbHeaders.put("networkDevice", ctNetworkDevice);
		

        returnMsg.setField("DestinationAddress", destinationAddress);
		dbHeaders.put("destinationAddress", destinationAddress);

       
		// The named sub-message must already hold the PmtRtr/TxInf structure built by
		// createReturnMessage. next() is called once to reach its first PmtRtr element, and its
		// result is not checked.
		Message returnSubMessage = returnMsg.getMessage(returnSubMsgName);
		RepeatBlock returnSubMessageRoot = returnSubMessage.getRepeatBlock("PmtRtr");     	
		returnSubMessageRoot.next();
		RepeatBlock txInfRB = returnSubMessageRoot.getRepeatBlock("TxInf");
		// With several TxInf or OrgnlTxRef elements, each pass overwrites the same header fields
		// and map keys, so the last one's values remain.
		while(txInfRB.next()) {	
			RepeatBlock orgnlTxRefRB = txInfRB.getRepeatBlock("OrgnlTxRef");
			while(orgnlTxRefRB.next()) {
				String date = orgnlTxRefRB.getString("IntrBkSttlmDt");
				// Hyphens are removed from the settlement date, so a yyyy-MM-dd value becomes
				// yyyyMMdd. A date without hyphens is kept as it is.
				if (date != null && date.indexOf("-") != -1) {
				 date = date.replaceAll("[-]","");
				}
				returnMsg.setField("ValueDate", date);
				dbHeaders.put("valueDate", date);
			}
			String amount = txInfRB.getString("RtrdIntrBkSttlmAmt");
			// Only the first decimal point is removed, so "123.45" is parsed as 12345.0, while
			// "100", which has no point, is parsed as 100.0.
			if (amount.indexOf(".") != -1) {
			 amount = amount.replaceFirst("[.]","");
			}
			returnMsg.setField("Amount", Double.parseDouble(amount));
			dbHeaders.put("amount", new Double(Double.parseDouble(amount)));
			// The currency comes from the Ccy attribute that createReturnMessage sets on
			// RtrdIntrBkSttlmAmt.
			returnMsg.setField("CurrencyCode", txInfRB.getField("RtrdIntrBkSttlmAmt").getAttribute("Ccy"));
			dbHeaders.put("currencyCode", txInfRB.getField("RtrdIntrBkSttlmAmt").getAttribute("Ccy"));

			// The sender address is looked up in ctSubMessage rather than in creditTransfer, using
			// the same group-header-then-transaction search.
			String ctInstructedAgentFinancialInstitutionIdBIC = getCTInstrdAgtFinInstIdBIC(ctSubMessage);
			returnMsg.setField("SenderAddress", ctInstructedAgentFinancialInstitutionIdBIC);	   	
			dbHeaders.put("senderAddress", ctInstructedAgentFinancialInstitutionIdBIC);
		}
		return dbHeaders;
	}
	
	/**
	 * 	method to set transactionreference
	 * @param returnMessage
	 * @param returnSubMessageName
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	public static void setTransactionReference(Message returnMessage,String returnSubMessageName) throws DataTypeException, MessageException {
		
		// MessageID is read as a double and truncated to int, so 1234.0 becomes "1234". A value
		// above Integer.MAX_VALUE becomes Integer.MAX_VALUE.
		String returnMessageId = (int)returnMessage.getDouble("MessageID")+"";
		
    	returnMessage.setField("TransactionReference", returnMessageId);
    	returnMessage.setField("TRNO", returnMessageId);

		Message returnSubMessage = returnMessage.getMessage(returnSubMessageName);
		RepeatBlock returnSubMessageRoot = returnSubMessage.getRepeatBlock("PmtRtr");

		// The same id is written as RtrId on every TxInf of the first PmtRtr element. If there is
		// no PmtRtr element, only the two header fields are set.
		if(returnSubMessageRoot.next()){
			RepeatBlock txInfRB = returnSubMessageRoot.getRepeatBlock("TxInf");
			while(txInfRB.next()) {
				txInfRB.setField("RtrId",returnMessageId);
			}
		}

	}
	
	
	/**
	 * helper method to extract instructed agent Id from original CT 
	 * @param creditTransfer
	 * @return the instructed agent BIC, or null if none was found
	 * @throws MessageException
	 */
	public static String getCTInstrdAgtFinInstIdBIC(Message creditTransfer) throws MessageException{

		// Starts as null and stays null when neither lookup below finds a BIC, so callers may
		// receive null.
		String ctInstructedAgentFinancialIntstitutionBIC = null;

		RepeatBlock creditTrasferRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");
		// The first choice is the group header's instructed agent, and at each level only the
		// first element is examined.
		if (creditTrasferRoot.next()) {
			
			RepeatBlock ctGroupHeader = creditTrasferRoot.getRepeatBlock("GrpHdr");			
			if (ctGroupHeader.next()) {

				RepeatBlock ctInstdAgtRB = ctGroupHeader.getRepeatBlock("InstdAgt");
				if (ctInstdAgtRB.next()) {
					
					RepeatBlock ctFinInstnIdRB = ctInstdAgtRB.getRepeatBlock("FinInstnId");
					if (ctFinInstnIdRB.next()) {
						
						ctInstructedAgentFinancialIntstitutionBIC = ctFinInstnIdRB.getString("BIC");
					}
				}
			}
		}

		// An empty BIC counts as missing. In that case the search falls back to the InstdAgt of
		// the first credit transfer transaction.
		if (ctInstructedAgentFinancialIntstitutionBIC == null || "".equals(ctInstructedAgentFinancialIntstitutionBIC)) {

			RepeatBlock ctMsgRoot = creditTransfer.getRepeatBlock("FIToFICstmrCdtTrf");

			if (ctMsgRoot.next()) {

				RepeatBlock ctCdtTrfTxInfRB = ctMsgRoot.getRepeatBlock("CdtTrfTxInf");
				if(ctCdtTrfTxInfRB.next()){

					RepeatBlock ctInstdAgtRB = ctCdtTrfTxInfRB.getRepeatBlock("InstdAgt");
					if (ctInstdAgtRB.next()) {
						
						RepeatBlock ctFinInstnIdRB = ctInstdAgtRB.getRepeatBlock("FinInstnId");
						if (ctFinInstnIdRB.next()) {
							
							ctInstructedAgentFinancialIntstitutionBIC = ctFinInstnIdRB.getString("BIC");						
						}
					}
				}
			}
		}
		return ctInstructedAgentFinancialIntstitutionBIC;
	}
}
