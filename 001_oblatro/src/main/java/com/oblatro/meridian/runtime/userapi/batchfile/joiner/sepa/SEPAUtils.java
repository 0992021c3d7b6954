package com.oblatro.meridian.runtime.userapi.batchfile.joiner.sepa;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.jca.FileActConnection;
import com.oblatro.meridian.util.joiner.Step2Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class SEPAUtils {

	private static final Logger logger = Logger.getLogger(SEPAUtils.class.getName());
	public static final String _revision = "$Id: SEPAUtils.java,v 1.7 2014-08-05 12:55:24 devuser Exp $";
	
	public static final String SCT_ICF_BLKCREDTRF_DEFAULT_NS = "xmlns=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\"";	// Default namespace declaration
	public static final String S2_SCT_ICF_NS = "xmlns:S2SCTIcf=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf\"";
	public static final String XSI_NS = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
	public static final String XSI_SCHEMA_LOCATION = "xsi:schemaLocation=\"urn:S2SCTIcf:xsd:$SCTIcfBlkCredTrf SCTIcfBlkCredTrf.xsd\"";
    /**
     * The full XML prolog plus the root element with the default, prefixed, xsi and schemaLocation
     * namespaces. It must come before any header or bulk content.
     */
    public static final String SCT_ICF_START_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
    		"<S2SCTIcf:SCTIcfBlkCredTrf " + 
    		SCT_ICF_BLKCREDTRF_DEFAULT_NS + " " +
    		S2_SCT_ICF_NS + " " +
    		XSI_NS + " " +
    		XSI_SCHEMA_LOCATION + ">";
    
	public static final String SCT_ICF_END_TAG = "</S2SCTIcf:SCTIcfBlkCredTrf>";
	public static final String PACS_008_START_TAG = "<S2SCTIcf:FIToFICstmrCdtTrf xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.008.001.02\">";
	public static final String PACS_008_END_TAG = "</S2SCTIcf:FIToFICstmrCdtTrf>";
	public static final String CAMT_056_START_TAG = "<S2SCTIcf:FIToFIPmtCxlReq xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.056.001.01\">";
	public static final String CAMT_056_END_TAG = "</S2SCTIcf:FIToFIPmtCxlReq>";
	public static final String PACS_004_START_TAG = "<S2SCTIcf:PmtRtr xmlns=\"urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02\">";
	public static final String PACS_004_END_TAG = "</S2SCTIcf:PmtRtr>";
	public static final String CAMT_029_START_TAG = "<S2SCTIcf:RsltnOfInvstgtn xmlns=\"urn:iso:std:iso:20022:tech:xsd:camt.029.001.03\">";
	public static final String CAMT_029_END_TAG = "</S2SCTIcf:RsltnOfInvstgtn>";
	public static final String CDTTRFTXINF_TAG = "CdtTrfTxInf";
	public static final String TXINF_TAG = "TxInf";
	public static final String TXINFANDSTS_TAG = "TxInfAndSts";
	public static final String CXID_START_TAG = "<urn:CxlId>";
	public static final String CXID_END_TAG = "</urn:CxlId>";
	public static final String RTRID_START_TAG = "<urn:RtrId>";
	public static final String RTRID_END_TAG = "</urn:RtrId>";
	public static final String STSID_START_TAG = "<urn:StsId>";
	public static final String STSID_END_TAG = "</urn:StsId>";
	public static final String RESID_START_TAG = "<urn:CxlStsId>";
	public static final String RESID_END_TAG = "</urn:CxlStsId>";
	public static final String MPM_RESID_TAG = "TxInfAndSts";
	
	/**
	 * messageTypes, bulkStartTags and bulkEndTags are parallel arrays. Index i of each belongs to
	 * the same message type, so all three must be kept in the same order and length.
	 */
	public static final String messageTypes[] =
	{
		"ISO20022_SEPAPayment",	
		"ISO20022_SEPACancellation",
		"ISO20022_SEPAReturn",
		"ISO20022_SEPAPositiveAnswer",
		"ISO20022_SEPAResolution",
		"ISO20022_SEPAStatus",
		"ISO20022_MPMResolution"
	};
	
	public static final String bulkStartTags[] =
	{
		PACS_008_START_TAG,
		CAMT_056_START_TAG,
		PACS_004_START_TAG,
		PACS_004_START_TAG,
		CAMT_029_START_TAG,
		CAMT_029_START_TAG,
		CAMT_029_START_TAG
	};
	
	public static final String bulkEndTags[] =
	{
		PACS_008_END_TAG,
		CAMT_056_END_TAG,
		PACS_004_END_TAG,
		PACS_004_END_TAG,
		CAMT_029_END_TAG,
		CAMT_029_END_TAG,
		CAMT_029_END_TAG
	};
	
	/**
	 * Returns the header part of a Sepa Batch file
	 * @param String fileReference
	 * @param String sndgInst
	 * @param String rcvgInst
	 * @param String tstCode
	 * @param int numOfCT
	 * @param int numOfPCR
	 * @param int numOfRFR
	 * @param int numOfROI
	 * @param int numOfSR
	 * @return String step2Header The contructed file header
	 * @throws IOException
	 */
	public static String getStep2Header (String fileReference, String sndgInst, String rcvgInst, String tstCode, int numOfCT, int numOfPCR, int numOfRFR, int numOfROI, int numOfSR)
	throws IOException
	{
		// SndgInst/RcvgInst/FileRef
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
		String formattedDate = sdf.format(now);

		// S2_SCTICF_NS is specified for the root node: S2SCTIcf:SCTIcfBlkCredTrf
		String step2Header =	
				"<S2SCTIcf:SndgInst>" + sndgInst + "</S2SCTIcf:SndgInst>" +
				"\n<S2SCTIcf:RcvgInst>" + rcvgInst + "</S2SCTIcf:RcvgInst>" + 
				"\n<S2SCTIcf:FileRef>" + fileReference + "</S2SCTIcf:FileRef>" +
				"\n<S2SCTIcf:SrvcId>SCT</S2SCTIcf:SrvcId>" +
				"\n<S2SCTIcf:TstCode>" + tstCode + "</S2SCTIcf:TstCode>"+
				"\n<S2SCTIcf:FType>ICF</S2SCTIcf:FType>"+
				"\n<S2SCTIcf:FDtTm>" + formattedDate + "</S2SCTIcf:FDtTm>" + 
				"\n<S2SCTIcf:NumCTBlk>" + numOfCT + "</S2SCTIcf:NumCTBlk>" + 
				"\n<S2SCTIcf:NumPCRBlk>" + numOfPCR + "</S2SCTIcf:NumPCRBlk>" + 
				"\n<S2SCTIcf:NumRFRBlk>" + numOfRFR + "</S2SCTIcf:NumRFRBlk>" + 
				"\n<S2SCTIcf:NumROIBlk>" + numOfROI + "</S2SCTIcf:NumROIBlk>" + 
				"\n<S2SCTIcf:NumSRBlk>" + numOfSR + "</S2SCTIcf:NumSRBlk>";
	
		return step2Header;
	}
	
	
	/**
	 * Returns the group header part of a Sepa message 
	 * @param String messageType
	 * @param String fileReference
	 * @param String valueDate
	 * @param double amount
	 * @param int bulkMessageCount
	 * @param String sendingInst
	 * @return String
	 */
	public static String getGrpHdr (String messageType, String fileReference, String valueDate, double amount, int bulkMessageCount, String sendingInst)
	{
		StringBuffer sb = new StringBuffer();

		String amountBeingSentTag = "";
		
		// Only payments, returns and positive answers get an amount tag name. For any other type
		// the tag stays empty, so the element below is written as "< Ccy=...>".
		if (messageType.equals("ISO20022_SEPAPayment"))
			amountBeingSentTag = "TtlIntrBkSttlmAmt";
		else if (messageType.equals("ISO20022_SEPAReturn") ||
				 messageType.equals("ISO20022_SEPAPositiveAnswer"))
			amountBeingSentTag = "TtlRtrdIntrBkSttlmAmt";

		logger.debug("*** Step2Utils: getGrpHdr: amountBeingSentTag : " + amountBeingSentTag);
		

		// df is built but never applied. Only the CurrencyEx result is written.
		DecimalFormat df = new DecimalFormat("#.00"); 
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// The amount is formatted as EUR using the default locale's symbols.
		String formattedAmount = CurrencyEx.formatAmount("EUR",amount,symbols);
		
		// Grouping commas are stripped, e.g. "1,234.50" -> "1234.50". With a locale whose decimal
		// separator is a comma, this would remove the decimal point instead.
		formattedAmount = formattedAmount.replaceAll(",","");

		logger.debug("*** Step2Utils: getGrpHdr: amount : " + amount);
		logger.debug("*** Step2Utils: getGrpHdr: formattedAmount : " + formattedAmount);

		// CreDtTm uses the local time zone with no offset and second precision. Calls within the
		// same second give the same stamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
		String formattedDate = sdf.format(now);
		String formattedValueDate = "";
		
		// The value date must be compact yyyyMMdd, at least 8 characters, e.g. "20140805" ->
		// "2014-08-05". A shorter non-blank value makes substring throw. A blank value leaves
		// IntrBkSttlmDt empty.
		if (!Text.isBlank(valueDate)) formattedValueDate = valueDate.substring(0,4) + "-" + valueDate.substring(4,6) + "-" + valueDate.substring(6,8);

		sb.append(
				"<GrpHdr>" +
				"\n\t<MsgId>" + fileReference + "</MsgId>" + 
				"\n\t<CreDtTm>" + formattedDate + "</CreDtTm>" + 
				"\n\t<NbOfTxs>" + bulkMessageCount + "</NbOfTxs>" + 
				"\n\t<" + amountBeingSentTag + " Ccy=\"EUR\">" + formattedAmount + "</" + amountBeingSentTag + ">" + 
				"\n\t<IntrBkSttlmDt>" + formattedValueDate + "</IntrBkSttlmDt>" + 		// Interbank settlement date
				"\n\t<SttlmInf>" +
				"\n\t\t<SttlmMtd>CLRG</SttlmMtd>" +
				"\n\t\t<ClrSys>" +
				"\n\t\t\t<Prtry>ST2</Prtry>" +
				"\n\t\t</ClrSys>" +
				"\n\t</SttlmInf>" +
				"\n\t<InstgAgt>" +
				"\n\t\t<FinInstnId>" +
				"\n\t\t\t<BIC>" + sendingInst + "</BIC>" +  
				"\n\t\t</FinInstnId>" +
				"\n\t</InstgAgt>" +
				"\n</GrpHdr>"
				);
			
		return sb.toString();
	}
	
	/**
	 * Returns the assignment part of a Sepa message 
	 * @param String fileReference
	 * @param String valueDate
	 * @param String sendingInst
	 * @param String recvngInst
	 * @return String
	 */
	public static String getAssgnmt (String fileReference, String valueDate, String sendingInst, String recvngInst)
	{
		StringBuffer sb = new StringBuffer();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
		String formattedDate = sdf.format(now);
					
		sb.append(
				"<Assgnmt>" + 
				"\n\t<Id>" + fileReference + "</Id>" + 
				"\n\t<Assgnr>" +
				"\n\t\t<Agt>" +
				"\n\t\t\t<FinInstnId>" + 
				"\n\t\t\t\t<BIC>" + sendingInst + "</BIC>" +
				"\n\t\t\t</FinInstnId>" +
				"\n\t\t</Agt>" + 
				"\n\t</Assgnr>" +
				"\n\t<Assgne>" +
				"\n\t\t<Agt>" +
				"\n\t\t\t<FinInstnId>" + 
				"\n\t\t\t\t<BIC>" + recvngInst + "</BIC>" +
				"\n\t\t\t</FinInstnId>" +
				"\n\t\t</Agt>" + 
				"\n\t</Assgne>" +
				"\n\t<CreDtTm>" + formattedDate + "</CreDtTm>" + 
				"\n</Assgnmt>" 
				);
			
		return sb.toString();
	}

	
	/**
	 * Returns the message control data
	 * @param int bulkMessageCount
	 * @return String
	 */
	public static String getCtrlData (int bulkMessageCount)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(
				 "<CtrlData>" + 
				 "\n\t<NbOfTxs>" + bulkMessageCount + "</NbOfTxs>" +
				 "\n</CtrlData>" 
				 );
		return sb.toString();
	}
	
	/**
	 * Returns the status block holding the given confirmation code
	 * @param String conf
	 * @return String
	 */
	public static String getSts(String conf)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(
				"<Sts>" + 
				"\n\t<Conf>" + conf + "</Conf>" +
				"\n</Sts>" 
				);
		return sb.toString();
	}
	
	/**
	 * Returns the file reference prefix: "I" plus the date time stamp in format yyMMddHHmmss.
	 * @return String File reference prefix
	 */
	public static String getFileRefPrefix()  
	{
		String fileRefPrefix = "";
		SimpleDateFormat sdf = new SimpleDateFormat("'I'yyMMddHHmmss");
        Date now = new Date(System.currentTimeMillis());
        fileRefPrefix = sdf.format(now);
        return fileRefPrefix;
	}
	
	/**
	 * Returns the file reference which is the prefix (date time stamp) plus the Step2 Sequence File Reference.
	 * @return String File reference
	 * @throws IOException 
	 */
	public static String getFileReference(FileProcessorService fileProcessorService,  long profileId, String physicalFileName, FileActConnection fileActConnection) throws IOException  
	{
		// The prefix comes from Step2Utils, not from this class's own getFileRefPrefix. The
		// sequence value from the service is appended as is.
		String fileRefPrefix = Step2Utils.getFileRefPrefix();
		String fileReference = fileRefPrefix + fileProcessorService.getStep2SFRSequence(profileId, fileActConnection);
		return fileReference;
	}
	
	/**
	 * Extracts the inner portion of an XML content, including the start and end tags, given the tagName
	 * 
	 * @param String messageBuffer the XML content
	 * @param String tagName the start tag name
	 * @return String
	 */ 
	public static String extractTag(String messageBuffer, String tagName)
	{
     	String startTag = "<" + tagName + ">";
    	String endTag = "</" + tagName + ">";
    	// Only the opening "<tagName" is searched for, without the closing '>', so a start tag
    	// carrying attributes still matches. It also matches any longer tag name that begins with
    	// the same text. Only the first occurrence of each tag is used.
    	int startPos = messageBuffer.indexOf(startTag.substring(0,startTag.length()-1));
    	int endPos = messageBuffer.indexOf(endTag.substring(0,endTag.length()-1));
    	logger.debug("extractTag(): startPos = " + startPos + "\n" + "endPos = " + endPos + "\n" + "messageBuffer.length() = " + messageBuffer.length());
    	// This also covers a missing end tag (-1) and an end tag found before the start. Either
    	// case yields an empty string, not an exception.
    	if (endPos <= startPos) return "";
    	else
    		return messageBuffer.substring(startPos, endPos + endTag.length());
 	}
	
	/**
	 * Extracts the inner value for the specified XML tag name
	 * 
	 * @param String messageBuffer the XML content
	 * @param String tagName the start tag name
	 * @return String
	 */ 
	public static String extractTagValue(String messageBuffer, String tagName)
	{
     	String startTag = "<" + tagName;
    	String endTag = "</" + tagName;
    	// If the start tag is absent, indexOf gives -1 and the '>' search then starts from 0. The
    	// first '>' in the buffer is then taken as the value start.
    	int startPos = messageBuffer.indexOf(startTag);
    	startPos = messageBuffer.indexOf(">",startPos);
    	int endPos = messageBuffer.indexOf(endTag);
    	logger.debug("extracted" + tagName + "(): startPos = " + startPos + "\n" + "endPos = " + endPos + "\n" + "messageBuffer.length() = " + messageBuffer.length());
    	// This returns null, unlike the empty string from extractTag. Callers must check for null.
    	// A missing end tag always lands here.
    	if (endPos <= startPos) return null;
    	else
    		return messageBuffer.substring(startPos+1, endPos);
 	}
	
	
	/**
	 * Gets the MeridianMessageType from the given message buffer, falling back to
	 * the MessageType attribute when the tag is missing or empty.
	 * @param messageBuffer
	 * @return the message type
	 */
	public static String getMessageType(String messageBuffer)
	{
		String msgType = null;
		msgType = extractTagValue(messageBuffer, "MeridianMessageType");

		if (msgType == null || msgType.equals(""))
		{
			String startTag = "MessageType";
			// The +2 skips the '=' and the opening quote character. It assumes the attribute is
			// written as MessageType="value" with no spaces.
			int startPos = messageBuffer.indexOf("=", messageBuffer.indexOf(startTag)) + 2;
			// The -2 steps back over the closing quote and one separator before the MessageFormat
			// attribute. So this relies on MessageFormat directly following MessageType. If either
			// name is absent, the substring bounds can be invalid and substring throws.
			int endPos = messageBuffer.indexOf("MessageFormat", startPos) - 2;
			msgType = messageBuffer.substring(startPos, endPos);
		}
		
		return msgType;
	}
	
	
	public static String getValueDate(String messageBuffer)
	{
		return extractTagValue(messageBuffer, "ValueDate");
	}
	
	/**
	 * Gets the message amount value for the given message, returns 0 if the 
	 * value cannot be parsed.
	 * 
	 * @param messageBuffer
	 * @return the amount
	 */
	public static double getAmount(String messageBuffer)
	{
		// A missing tag (null), a blank value or an unparsable value all leave the amount at 0.0,
		// so a zero result does not prove the message carried zero.
		double amount = 0.0;
		
		String doubleString = extractTagValue(messageBuffer, "Amount");
		// validate amount - if possible
		try
		{
			if (!Text.isBlank(doubleString))
				amount = Double.parseDouble(doubleString);
		}
		catch (NumberFormatException numberFormatException)
		{
			logger.error(" Error parsing double " + doubleString + " while trying to parse amount from a message");
			// default to zero amount
		}
		
		return amount;
	}
	
	/**
	 * Extracts the MessageID
	 * @param messageBuffer
	 * @return messageId
	 */
	public static String getMessageId(String messageBuffer)
	{
		return extractTagValue(messageBuffer, "MessageID");
	}
	
	/**
	 * Returns the list of message types that can be processed
	 * 
	 * @return the message types
	 */
	public static List<String> getMessageTypesAsList()
	{
		// A fresh modifiable copy, so callers can change the list without affecting messageTypes.
		return new ArrayList<String>(Arrays.asList(messageTypes));
	}
	
    public static boolean isCTMessage(String messageType)
    {
    	if ("ISO20022_SEPAPayment".equalsIgnoreCase(messageType)) return true;
    	else return false;
    }
    
    public static boolean isPCRMessage(String messageType)
    {
	  	// Both operands test the same name, so only "ISO20022_SEPACancellation" matches. The match
	  	// ignores case.
	  	if ("ISO20022_SEPACancellation".equalsIgnoreCase(messageType) ||
	  			"ISO20022_SEPACancellation".equalsIgnoreCase(messageType)) return true;
	   	else return false;
    }
    
    public static boolean isRFRMessage(String messageType)
    {
	  	if ("ISO20022_SEPAReturn".equalsIgnoreCase(messageType) ||
	  		"ISO20022_SEPAPositiveAnswer".equalsIgnoreCase(messageType)) return true;
	  	else return false;
    }
    
    public static boolean isROIMessage(String messageType)
    {
    	// Matches only MPM resolution, not "ISO20022_SEPAResolution" or "ISO20022_SEPAStatus",
    	// which are also in messageTypes.
    	if ("ISO20022_MPMResolution".equalsIgnoreCase(messageType)) return true;
    	else return false;
    }
    
    public static boolean isSRMessage(String messageType)
    {
    	// This name does not appear in messageTypes.
    	if ("ISO20022_SEPAPaymentStatusRequest".equalsIgnoreCase(messageType)) return true;
    	else return false;
    }
 }
