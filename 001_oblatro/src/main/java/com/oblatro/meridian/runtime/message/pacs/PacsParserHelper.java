/*
 * Builds ISO 20022 pacs.008 credit transfer documents with XMLBeans and pulls fragments and totals
 * out of raw pacs message text by plain string search. createPacs008 either starts a new document
 * with a group header or extends the one passed back in, keeping the transaction count and total
 * amount in step. It then appends a transaction block parsed from the CdtTrfTxInf fragment that
 * extractXmlFragment cuts from the incoming message. The amount extractors fill a currency code
 * into a tag template and read the text up to the matching closing tag.
 */
package com.oblatro.meridian.runtime.message.pacs;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemIdentification1Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Pacs00800101;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

public class PacsParserHelper {
	
	//Start and end xml core block tags for different message types. 
	private static final String CDTTRFTXINF_START_TAG = "<CdtTrfTxInf>";

	private static final String CDTTRFTXINF_END_TAG = "</CdtTrfTxInf>";

	private static final String TXINF_START_TAG = "<TxInf>";

	private static final String TXINF_END_TAG = "</TxInf>";

	private static final String TXINFANDSTS_START_TAG = "<TxInfAndSts>";

	private static final String TXINFANDSTS_END_TAG = "</TxInfAndSts>";

	private static final String ORGNLGRPINFANDSTS_START_TAG = "<OrgnlGrpInfAndSts>";
	
	private static final String ORGNLGRPINFANDSTS_END_TAG = "</OrgnlGrpInfAndSts>";
	
	/**
	 * The $CUR$ placeholder is replaced with the currency code, so "EUR" gives <TtlIntrBkSttlmAmt
	 * Ccy="EUR">; the message must contain this exact spelling, attribute quoting included.
	 */
	private static final String TOTALINTRBANKSTTLMAMT_START_TAG = "<TtlIntrBkSttlmAmt Ccy=\"$CUR$\">";

	private static final String TOTALINTRBANKSTTLMAMT_END_TAG = "</TtlIntrBkSttlmAmt>";
	
	private static final String TOTALRTRDINTRBANKSTTLMAMT_START_TAG = "<TtlRtrdIntrBkSttlmAmt Ccy=\"$CUR$\">";

	private static final String TOTALRTRDINTRBANKSTTLMAMT_END_TAG = "</TtlRtrdIntrBkSttlmAmt>";
	
	/**
	 * Shared by every call of getSettlementDate; expects a four-digit year, month and day
	 * separated by hyphens.
	 */
	private static SimpleDateFormat settlementDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Call with null first to get a new document, then pass the returned object back to add more
	 * transactions. Only the first call's currency, identifier, settlement date, method and
	 * proprietary code reach the header; later calls use only amount and message. A non-null
	 * argument must be a DocumentDocument, or the cast throws ClassCastException.
	 */
	public static XmlObject createPacs008(XmlObject pacs008XmlObject, String message, double amount, String messageIdentifier,
			String currency, String settlementDate, SettlementMethod1Code.Enum settlementMethod,
			String settlementProprietary) throws ParseException, XmlException {

		Pacs00800101 pacs00800101 = null;
		DocumentDocument pacs008Document = null;

		if (pacs008XmlObject == null) {
			pacs008Document = PacsDocumentFactory.newPacs008_001_01();
			Document document = pacs008Document.addNewDocument();
			pacs00800101 = document.addNewPacs00800101();
			
			GroupHeader2 groupHeader2 = pacs00800101.addNewGrpHdr();
			groupHeader2.setMsgId(messageIdentifier);
			groupHeader2.setCreDtTm(Calendar.getInstance());
			groupHeader2.setNbOfTxs(String.valueOf(1));
			groupHeader2.setIntrBkSttlmDt(getSettlementDate(settlementDate));
			
			SettlementInformation1 settlementInformation1 = groupHeader2.addNewSttlmInf();
			settlementInformation1.setSttlmMtd(settlementMethod);
			ClearingSystemIdentification1Choice clearingSystem = settlementInformation1.addNewClrSys();
			clearingSystem.setPrtry(settlementProprietary);
			
			CurrencyAndAmount currencyAndAmount = groupHeader2.addNewTtlIntrBkSttlmAmt();
			currencyAndAmount.setCcy(currency);
			currencyAndAmount.setBigDecimalValue(new BigDecimal(amount));

		} else {
			pacs008Document = (DocumentDocument) pacs008XmlObject;
			pacs00800101 = pacs008Document.getDocument().getPacs00800101();
			
			GroupHeader2 groupHeader2 = pacs00800101.getGrpHdr();
			// NbOfTxs is stored as text, so it is parsed, incremented and written back; for
			// example "2" becomes "3". A non-numeric value throws NumberFormatException.
			groupHeader2.setNbOfTxs(String.valueOf(1+Integer.parseInt(groupHeader2.getNbOfTxs())));

			CurrencyAndAmount currencyAndAmount = groupHeader2.getTtlIntrBkSttlmAmt();
			// The new amount is added to the running total, e.g. 100.50 plus 20 gives 120.50.
			currencyAndAmount.setBigDecimalValue(new BigDecimal(amount).add(currencyAndAmount.getBigDecimalValue()));
		}

			// Each call appends one CdtTrfTxInf element and copies the parsed fragment into it. If
			// the message lacks the tags, the empty fragment leaves that element empty. A
			// malformed fragment throws XmlException.
			CreditTransferTransactionInformation2 creditTransferTransactionInformation2 = pacs00800101.addNewCdtTrfTxInf();
			creditTransferTransactionInformation2.set(CreditTransferTransactionInformation2.Factory.parse(extractCdtTrfTxInf(message)));

		return pacs008Document;
	}

	

	
	/**
	 * Returns null for a null input, so the header's settlement date is set from null. The result
	 * is a Calendar in the default time zone, set to midnight of the parsed day.
	 */
	private static Calendar getSettlementDate(String settlementDate) throws ParseException {
		if (null == settlementDate) {
			return null;
		}
		Date date = settlementDateFormat.parse(settlementDate);
		System.out.println("settlement date is "+date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
	
	/**
     * Extracts a CdtTrfTxInf block structure from a pacs message.Useful in multiple payments wrapping.
     * 
     * @param messageBuffer
     *            message
     * @return the CdtTrfTxInf xml fragment
     */
    public static String extractCdtTrfTxInf(String messageBuffer) {
    	return extractXmlFragment(messageBuffer, CDTTRFTXINF_START_TAG, CDTTRFTXINF_END_TAG);
    }
    
    /**
     * Extracts a TxInf block structure from a pacs message.
     * 
     * @param messageBuffer
     *            message
     * @return the TxInf xml fragment
     */
    public static String extractTxInf(String messageBuffer) {
    	return extractXmlFragment(messageBuffer, TXINF_START_TAG, TXINF_END_TAG);
    }
    
    /**
     * Extracts an xml fragment between start and end tag given.
     * 
     * @param messageBuffer
     *            message
     * @return the xml fragment wrapped in an xml-fragment element, empty if the tags are not found
     */
    public static String extractXmlFragment(String messageBuffer, String startTag, String endTag) {
        // Only the first occurrence of each tag counts, so a message with several blocks yields
        // only the first. The tags must match exactly, with no attributes or namespace prefix.
        int startPos = messageBuffer.indexOf(startTag);
        int endPos = messageBuffer.indexOf(endTag);
        // For "<a><TxInf>x</TxInf>" the result is "<xml-fragment>x</xml-fragment>". A missing tag,
        // or an end tag placed before the start tag, gives the empty wrapper.
        if (startPos > -1 && endPos > startPos) {
            return "<xml-fragment>" + messageBuffer.substring(startPos+startTag.length(), endPos) + "</xml-fragment>";
        }
        return "<xml-fragment></xml-fragment>";
    }
    
    public static String extractTxInfAndSts(String messageBuffer) {
    	return extractXmlFragment(messageBuffer, TXINFANDSTS_START_TAG, TXINFANDSTS_END_TAG);
    }
    
    public static String extractOrgnlGrpInfAndSts(String messageBuffer) {
    	return extractXmlFragment(messageBuffer, ORGNLGRPINFANDSTS_START_TAG, ORGNLGRPINFANDSTS_END_TAG);
    }
    
    public static BigDecimal extractTtlIntrBkSttlmAmtFromPacs008(String pacs008Msg, String ccy) {
    	String startTag = TOTALINTRBANKSTTLMAMT_START_TAG.replace("$CUR$", ccy);
    	// Everything between the opening and closing tags goes to BigDecimal, so surrounding
    	// whitespace or other text throws NumberFormatException.
    	String amountStr = pacs008Msg.substring(pacs008Msg.indexOf(startTag)+startTag.length(), pacs008Msg.indexOf(TOTALINTRBANKSTTLMAMT_END_TAG));
    	return new BigDecimal(amountStr);
    }
    
    public static BigDecimal extractTtlRtrdIntrBkSttlmAmtFromPacs004(String pacs004Msg, String ccy) {
    	String startTag = TOTALRTRDINTRBANKSTTLMAMT_START_TAG.replace("$CUR$", ccy);
    	// Works like the pacs.008 extractor, but reads the returned settlement total of a pacs.004
    	// message.
    	String amountStr = pacs004Msg.substring(pacs004Msg.indexOf(startTag)+startTag.length(), pacs004Msg.indexOf(TOTALRTRDINTRBANKSTTLMAMT_END_TAG));
    	return new BigDecimal(amountStr);
    }
}
