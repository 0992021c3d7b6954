/*
 * Turns fixed-width text messages, chosen by a type code, into XML fragments built from Messages:
 * and ElementTypes: prefixed tags. parseFedPdf is the single entry point. Six request and
 * acknowledgment codes go to their own regex-based parsers. Every other code is treated as a
 * report: its first 24 characters are control data and the rest is line data, and buildMessage
 * wraps the result in a root element named by requestReportName. A mismatch adds a message to the
 * caller's error list and yields empty text, and matched identifying fields are appended to the
 * caller's transactionReference builder; all other state is static and never changes.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FedPdfParser
{
	/**
	 * Splits a report into a 24-character control block (group 1) and the text after it (group 2).
	 * Because '.' excludes line terminators, group 2 stops at the first one, and a message shorter
	 * than 24 characters fails to match.
	 */
	static final String PDF_REPORT_MESSAGE_PATTERN = "(.{24})(.*)";
	static final int PDF_REPORT_MSG_CNTL_DATA = 1;
	static final int PDF_REPORT_LINE_DATA = 2;
	static final Pattern reportMessage = Pattern.compile(PDF_REPORT_MESSAGE_PATTERN);
	
	/**
	 * Fixed layout for FTEBAL line data: four consecutive segments of 78, 80, 77 and 85
	 * characters, 320 in all. Shorter text fails to match, and text beyond 320 characters is
	 * ignored.
	 */
	static final String PDF_REPORT_ACCTBAL_ERROR_RESP_PATTERN = "(.{78})(.{80})(.{77})(.{85})";
	static final int ERRORRESPONE_ACCOUNT_BALANCE_PATTERN1 = 1;
	static final int ERRORRESPONE_ACCOUNT_BALANCE_PATTERN2 = 2;
	static final int ERRORRESPONE_ACCOUNT_BALANCE_PATTERN3 = 3;
	static final int ERRORRESPONE_ACCOUNT_BALANCE_PATTERN4 = 4;
	
	static final Pattern errorResponseAccountBalancePattern = Pattern.compile(PDF_REPORT_ACCTBAL_ERROR_RESP_PATTERN);

	/**
	 * Eight fixed-width fields totalling 24 characters (8+6+2+1+3+2+1+1), the same width that
	 * reportMessage cuts off; the group constants below index them. PRINT-LN-SIZE is exactly three
	 * digits here, so the later Integer.parseInt on it cannot throw.
	 */
	static final String PDF_MSG_CNTL_DATA_PATTERN = "([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([0-9A-Z ]{6})([0-9]{2})([0-9A-Za-z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ])([0-9]{3})([0-9]{2})([0-9A-Za-z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ])([0-9A-Za-z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ])";
	static final int PDF_MSG_CNTL_URC = 1;
	static final int PDF_MSG_CNTL_MSG_ID = 2;
	static final int PDF_MSG_CNTL_RELEASE_ID = 3;
	static final int PDF_MSG_CNTL_MSG_STAT_CD = 4;
	static final int PDF_MSG_CNTL_PRINT_LN_SIZE = 5;
	static final int PDF_MSG_CNTL_MAX_NO_LNS = 6;
	static final int PDF_MSG_CNTL_INFO_TYPE = 7;
	static final int PDF_MSG_CNTL_CNTL_TYPE = 8;
	static final Pattern patternMessageControlData = Pattern.compile(PDF_MSG_CNTL_DATA_PATTERN);
	
	/**
	 * Template for one report line: a one-character line type followed by exactly %d data
	 * characters, which generateLinePattern fills in from PRINT-LN-SIZE.
	 */
	static final String PDF_LINE_PATTERN_FORMAT = "([A-Z0-9])(.{%d})";
	static final int PDF_LINE_TYPE = 1;
	static final int PDF_LINE = 2;
	
	/**
	 * Account balance request: an interface code letter, an 8-character URC, a 9-digit INQUIRY-ABA
	 * and a balance type that may be blank, 19 characters in all.
	 */
	static final String REQUEST_ACOUNT_BALANCE_PATTERN = "([A-Z])([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#%+\\-= ]{8})([0-9]{9})([ A-Z])";
	static final int REQUEST_INTERFACE_CODE = 1;
	static final int REQUEST_URC = 2;
	static final int REQUEST_ACOUNT_BALANCE_INQUIRY_ABA = 3;
	static final int REQUEST_ACOUNT_BALANCE_TYPE = 4;
	static final Pattern requestAccountBalancePattern = Pattern.compile(REQUEST_ACOUNT_BALANCE_PATTERN);
	/**
	 * Written in place of a blank balance type, so the emitted BALANCE-TYPE is never a space.
	 */
	private static final String BALANCE_TYPE_DEFAULT = "S";
	
	/**
	 * Grand totals request: interface code, URC and an 8-character endpoint ID that may contain
	 * spaces. Groups 1 and 2 are read with the shared REQUEST_ constants.
	 */
	static final String REQUEST_GRAND_TOTALS_PATTERN = "([A-Z])([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([A-Z0-9 ]{8})";
	static final int REQUEST_GRAND_TOTALS_ENDPOINT_ID = 3;
	static final Pattern requestGrandTotalsPattern = Pattern.compile(REQUEST_GRAND_TOTALS_PATTERN);
	
	/**
	 * Detailed summary request, 30 characters in all: an endpoint ID without spaces, a one-letter
	 * traffic type, and two 6-character sequence numbers that may hold blanks.
	 */
	static final String REQUEST_DETAILED_SUMMARY_PATTERN = "([A-Z])([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([A-Z0-9]{8})([A-Z])([0-9 ]{6})([0-9 ]{6})";
	static final int REQUEST_DETAILED_SUMMARY_ENDPOINT_ID = 3;
	static final int REQUEST_DETAILED_SUMMARY_TRAFFIC_TYPE = 4;
	static final int REQUEST_DETAILED_SUMMARY_START_SEQ_NO = 5;
	static final int REQUEST_DETAILED_SUMMARY_STOP_SEQ_NO = 6;
	static final Pattern requestDetailedSummaryPattern = Pattern.compile(REQUEST_DETAILED_SUMMARY_PATTERN);
	
	/**
	 * Error code description request: interface code, URC and a 4-character error code, 13
	 * characters in all.
	 */
	static final String REQUEST_ERROR_CODE_DESCRIPTION_PATTERN = "([A-Z])([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([a-zA-Z0-9 ]{4})";
	static final int REQUEST_ERROR_CODE_DESCRIPTION_CODE = 3;
	static final Pattern requestErrorCodePattern = Pattern.compile(REQUEST_ERROR_CODE_DESCRIPTION_PATTERN);
	
	/**
	 * Retrieval request: the detailed summary layout plus a 6-digit cycle date, 36 characters in
	 * all.
	 */
	static final String REQUEST_RETRIEVAL_PATTERN = "([A-Z])([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([A-Z0-9]{8})([A-Z])([0-9 ]{6})([0-9 ]{6})([0-9]{6})";
	static final int REQUEST_RETRIEVAL_ENDPOINT_ID = 3;
	static final int REQUEST_RETRIEVAL_TRAFFIC_TYPE = 4;
	static final int REQUEST_RETRIEVAL_START_SEQ_NO = 5;
	static final int REQUEST_RETRIEVAL_STOP_SEQ_NO = 6;
	static final int REQUEST_RETRIEVAL_CYCLE_DATE = 7;
	static final Pattern requestRetrievalPattern = Pattern.compile(REQUEST_RETRIEVAL_PATTERN);
	
	/**
	 * Short acknowledgment: fifteen fixed fields totalling 78 characters, then filler of any
	 * length, possibly empty. Group 16 is matched but never written to the XML.
	 */
	static final String SHORT_ACKNOWLEDGMENT_PATTERN = "([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]{8})([0-9]{4})([A-Z0-9]{8})([0-9]{6})([0-9]{8})([A-Z0-9]{4})([0-9]{1})([A-Z ]{1})([0-9]{4})([A-Z0-9]{8})([0-9]{6})([0-9]{8})([A-Z0-9]{4})([0-9]{4})([0-9]{4})([0-9A-Z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]*)";;
	static final int SHORT_ACKNOWLEDGMENT_URC = 1;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_CYCLE_DATE = 2;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_SOURCE = 3;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_SEQUENCE_NUMBER = 4;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_DATE_TIME = 5;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_FRB_APPLICATION_ID = 6;
	static final int SHORT_ACKNOWLEDGMENT_MESSAGE_STATUS_CODE = 7;
	static final int SHORT_ACKNOWLEDGMENT_MESSAGE_DUPLICATION_CODE = 8;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_CYCLE_DATE = 9;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_SOURCE = 10;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_SEQUENCE_NUMBER = 11;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_DATE_N_TIME = 12;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_FRB_APPLICATION_ID = 13;
	static final int SHORT_ACKNOWLEDGMENT_INPUT_CYCLE_YEAR = 14;
	static final int SHORT_ACKNOWLEDGMENT_OUTPUT_CYCLE_YEAR = 15;
	static final int SHORT_ACKNOWLEDGMENT_FILLER = 16;
	static final Pattern shortAcknowledgmentPattern = Pattern.compile(SHORT_ACKNOWLEDGMENT_PATTERN);
	
	/**
	 * Debug output from this class includes whole source messages.
	 */
	private static Logger logger = Logger.getLogger(FedPdfParser.class.getName());
	
	/**
	 * Compiles a new pattern for each report because the line width comes from that message's
	 * PRINT-LN-SIZE. For a size of 132 the pattern is ([A-Z0-9])(.{132}), so each match consumes
	 * 133 characters.
	 */
	private static Pattern generateLinePattern(int lineLength)
	{
		String patternString = String.format(PDF_LINE_PATTERN_FORMAT, lineLength);
		Pattern linePattern = Pattern.compile(patternString);
		return linePattern;
	}
	
	/**
	 * Escapes only &, < and >, which is enough for element content; quotes pass through unchanged.
	 * It is applied to fields whose character class allows those symbols, such as the URC.
	 * Digit-only or alphanumeric groups are appended raw.
	 */
	private static String escapeXml(String value)
	{
		StringBuilder escaped = new StringBuilder(value.length());
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Wraps text in a CDATA section, splitting any ]]> inside it across two sections so the first
	 * one cannot end early. For example, a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, which reads
	 * back as a]]>b.
	 */
	private static String toCData(String value)
	{
		return "<![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}
	
	/**
	 * Returns the XML for one message, or an empty string when the message fails its pattern; in
	 * that case a message is also added to parsingErrorList. transactionReference is only appended
	 * to, never cleared, so each message needs a fresh builder. On the report path a message can
	 * come back wrapped and still have an error recorded, when only its line data fails.
	 */
	public static String parseFedPdf(String sourceMessage, String messageType, List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("parseFedPdf(): Parsing " + messageType + " message:\r\n\t" + sourceMessage);
		String xmlMessage = "";
		// FTFR12 output has no root element: parseShortAcknowledgment emits a bare run of
		// elements, and buildMessage is not applied to it.
		if ("FTFR12".equals(messageType))
		{
			String shortAcknowledgmentXml = parseShortAcknowledgment(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = shortAcknowledgmentXml;
		}
		else if ("FTIABAL".equals(messageType))
		{
			// Each request parser emits its own complete wrapper element, so these branches skip
			// buildMessage and requestReportName.
			String requestXml = parseAccountBalanceRequest(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = requestXml;
		}
		else if ("FTI0041".equals(messageType))
		{
			String requestXml = parseGrandTotalsRequest(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = requestXml;
		}
		else if ("FTI0043".equals(messageType))
		{
			String requestXml = parseDetailedSummaryRequest(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = requestXml;
		}
		else if ("FTI0091".equals(messageType))
		{
			String requestXml = parseErrorCodeDescriptionRequest(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = requestXml;
		}
		else if ("FTI0051".equals(messageType))
		{
			String requestXml = parseRetrievalRequest(sourceMessage, parsingErrorList, transactionReference);
			xmlMessage = requestXml;
		}
		else
		{
			// Any code not listed above is treated as a report. A match failure here or on the
			// control data leaves xmlMessage empty.
			Matcher matcher = reportMessage.matcher(sourceMessage);
			if (!matcher.find())
			{
				logger.debug("parseFedPdf(): Invalid message format: " + sourceMessage);
				parsingErrorList.add("Invalid message format");
			}
			else
			{
				// Group 1 is always 24 characters, the width the control pattern needs, so a
				// failure below means invalid field contents rather than a wrong length.
				String messageControlData = matcher.group(PDF_REPORT_MSG_CNTL_DATA);
				
				Matcher controlDataMatcher = patternMessageControlData.matcher(messageControlData);
				if (!controlDataMatcher.find())
				{
					logger.debug("parseFedPdf(): Invalid MSG-CNTL-DATA format: " + messageControlData);
					parsingErrorList.add("Invalid MSG-CNTL-DATA format");
				}
				else
				{
					// MSG-ID is read before the control-data parser is chosen, because a GIF100
					// message with ID FT1020 uses the statement layout, which adds INFO-TYPE and
					// CNTL-TYPE.
					String messageId = controlDataMatcher.group(PDF_MSG_CNTL_MSG_ID);
					String messageControlXml;
					if ("GIF100".equals(messageType) && "FT1020".equals(messageId))
					{
						messageControlXml = parseStatementControlData(controlDataMatcher, parsingErrorList, transactionReference);
					}
					else
					{
						messageControlXml = parseMessageControlData(controlDataMatcher, parsingErrorList, transactionReference);
					}
					
					String lineXml = null;
					// FTEBAL line data has fixed segment widths, so PRINT-LN-SIZE is not used for
					// it. A failed match here still yields the wrapped message, with empty line
					// data alongside the recorded error.
					if ("FTEBAL".equals(messageType))
					{
						lineXml = parseAccountBalanceErrorResponseReport(matcher.group(PDF_REPORT_LINE_DATA), parsingErrorList);
					}
					else
					{
						// The control pattern makes this three digits, so the size ranges from 0
						// to 999. A size of 0 gives one-character lines that hold only a line
						// type.
						int printLineSize = Integer.parseInt(controlDataMatcher.group(PDF_MSG_CNTL_PRINT_LN_SIZE));
						Pattern linePattern = generateLinePattern(printLineSize); 
	
						lineXml = parseLineData(matcher.group(PDF_REPORT_LINE_DATA), linePattern, parsingErrorList);
					}
					
					// The root name depends on both values, since GIF100 maps to Statement or
					// BroadcastMessage according to MSG-ID.
					String messageTypeName = requestReportName(messageType, messageId);
					xmlMessage = buildMessage(messageTypeName, messageControlXml, lineXml);
				}
			}
		}
		
		return xmlMessage;
	}
	
	/**
	 * Joins the fragments in argument order between an opening and a closing Messages: tag of the
	 * given name. The name itself is neither escaped nor checked.
	 */
	protected static String buildMessage(String messageTypeName, String... args)
	{
		logger.debug("Building " + messageTypeName + " message");
		StringBuilder message = new StringBuilder();
		message.append("<Messages:" + messageTypeName + ">");
		for (String arg: args)
		{
			message.append(arg);
		}
		message.append("</Messages:" + messageTypeName + ">");
		return message.toString();
	}

	/**
	 * Emits a MSG-CNTL-DATA element with six of the eight control fields; INFO-TYPE and CNTL-TYPE
	 * are written only by parseStatementControlData. parsingErrorList is not consulted, because
	 * the matcher has already matched.
	 */
	protected static String parseMessageControlData(Matcher controlDataMatcher, 
			List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Report Control Data (MSG-CNTL-DATA)");
		StringBuilder xmlTag = new StringBuilder();
		xmlTag.append("<Messages:MSG-CNTL-DATA>");
		xmlTag.append("<ElementTypes:URC>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_URC)));
		xmlTag.append("</ElementTypes:URC>");
		
		// The raw URC, not its escaped form, becomes the transaction reference.
		transactionReference.append(controlDataMatcher.group(PDF_MSG_CNTL_URC));
		
		xmlTag.append("<ElementTypes:MSG-ID>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_MSG_ID));
		xmlTag.append("</ElementTypes:MSG-ID>");
		xmlTag.append("<ElementTypes:RELEASE-ID>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_RELEASE_ID));
		xmlTag.append("</ElementTypes:RELEASE-ID>");
		xmlTag.append("<ElementTypes:MSG-STAT-CD>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_MSG_STAT_CD)));
		xmlTag.append("</ElementTypes:MSG-STAT-CD>");
		xmlTag.append("<ElementTypes:PRINT-LN-SIZE>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_PRINT_LN_SIZE));
		xmlTag.append("</ElementTypes:PRINT-LN-SIZE>");
		xmlTag.append("<ElementTypes:MAX-NO-LNS>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_MAX_NO_LNS));
		xmlTag.append("</ElementTypes:MAX-NO-LNS>");
		
		xmlTag.append("</Messages:MSG-CNTL-DATA>");
		
		return xmlTag.toString();
	}
	
	/**
	 * Writes the same fields in the same order as parseMessageControlData, inside a
	 * GIS-CONTROL-DATA element, then adds INFO-TYPE and CNTL-TYPE. Those two are escaped because
	 * their character class allows &, < and >.
	 */
	protected static String parseStatementControlData(Matcher controlDataMatcher, 
			List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Statement Control Data (GIS-CNTL-DATA)");
		StringBuilder xmlTag = new StringBuilder();
		xmlTag.append("<Messages:GIS-CONTROL-DATA>");
		xmlTag.append("<ElementTypes:URC>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_URC)));
		xmlTag.append("</ElementTypes:URC>");
		
		transactionReference.append(controlDataMatcher.group(PDF_MSG_CNTL_URC));
		
		xmlTag.append("<ElementTypes:MSG-ID>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_MSG_ID));
		xmlTag.append("</ElementTypes:MSG-ID>");
		xmlTag.append("<ElementTypes:RELEASE-ID>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_RELEASE_ID));
		xmlTag.append("</ElementTypes:RELEASE-ID>");
		xmlTag.append("<ElementTypes:MSG-STAT-CD>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_MSG_STAT_CD)));
		xmlTag.append("</ElementTypes:MSG-STAT-CD>");
		xmlTag.append("<ElementTypes:PRINT-LN-SIZE>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_PRINT_LN_SIZE));
		xmlTag.append("</ElementTypes:PRINT-LN-SIZE>");
		xmlTag.append("<ElementTypes:MAX-NO-LNS>");
		xmlTag.append(controlDataMatcher.group(PDF_MSG_CNTL_MAX_NO_LNS));
		xmlTag.append("</ElementTypes:MAX-NO-LNS>");
		xmlTag.append("<ElementTypes:INFO-TYPE>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_INFO_TYPE)));
		xmlTag.append("</ElementTypes:INFO-TYPE>");
		xmlTag.append("<ElementTypes:CNTL-TYPE>");
		xmlTag.append(escapeXml(controlDataMatcher.group(PDF_MSG_CNTL_CNTL_TYPE)));
		xmlTag.append("</ElementTypes:CNTL-TYPE>");
		
		xmlTag.append("</Messages:GIS-CONTROL-DATA>");
		
		return xmlTag.toString();
	}

	/**
	 * Emits one LN-DATA element for each line found by repeated find calls, each search starting
	 * where the previous match ended. find skips over characters that cannot start a line. A
	 * trailing fragment shorter than one full line yields nothing and adds no error. With size 3,
	 * AabcBdefCx gives two elements, A with abc and B with def, and Cx is dropped.
	 */
	protected static String parseLineData(String line, Pattern linePattern, List<String> parsingErrorList)
	{
		logger.debug("Parsing line data");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = linePattern.matcher(line);

		while (matcher.find())
		{
			xmlTag.append("<Messages:LN-DATA>");
			xmlTag.append("<ElementTypes:LN-TYPE>");
			xmlTag.append(matcher.group(PDF_LINE_TYPE));
			xmlTag.append("</ElementTypes:LN-TYPE>");
			xmlTag.append("<ElementTypes:Data>");
			// Line text goes into CDATA because it may hold any character except a line
			// terminator, including markup characters.
			xmlTag.append(toCData(matcher.group(PDF_LINE)));
			xmlTag.append("</ElementTypes:Data>");
			xmlTag.append("</Messages:LN-DATA>");
		}
		return xmlTag.toString();
	}

	/**
	 * Returns an AccountBalanceRequest element, or an empty string after recording an error.
	 * Because find is used, the fields come from the first place in the message where the pattern
	 * fits, and any text around it is ignored.
	 */
	protected static String parseAccountBalanceRequest(
			String message,
			List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Account Balance Request");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = requestAccountBalancePattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Account Balance Request message");
			parsingErrorList.add("Failed to match Account Balance Request message");
		}
		else
		{
			xmlTag.append("<Messages:AccountBalanceRequest>");
			xmlTag.append("<Messages:INTERFACE-CD>");
			xmlTag.append(matcher.group(REQUEST_INTERFACE_CODE));
			xmlTag.append("</Messages:INTERFACE-CD>");
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(REQUEST_URC)));
			xmlTag.append("</Messages:URC>");
			
			transactionReference.append(matcher.group(REQUEST_URC));
			
			xmlTag.append("<Messages:INQUIRY-ABA>");
			xmlTag.append(matcher.group(REQUEST_ACOUNT_BALANCE_INQUIRY_ABA));
			xmlTag.append("</Messages:INQUIRY-ABA>");
			xmlTag.append("<Messages:BALANCE-TYPE>");
			// Group 4 is always exactly one character, so charAt(0) is in range, and under [ A-Z]
			// only a space can count as whitespace.
			if (Character.isWhitespace(matcher.group(REQUEST_ACOUNT_BALANCE_TYPE).charAt(0)))
			{
				xmlTag.append(BALANCE_TYPE_DEFAULT);
			}
			else
			{
				xmlTag.append(matcher.group(REQUEST_ACOUNT_BALANCE_TYPE));
			}
			xmlTag.append("</Messages:BALANCE-TYPE>");
			xmlTag.append("</Messages:AccountBalanceRequest>");
		}
		return xmlTag.toString();	
	}
	
	/**
	 * Returns an EndpointGrandTotalRequest element with the interface code, URC and endpoint ID,
	 * or an empty string after recording an error. The URC is also appended to
	 * transactionReference.
	 */
	protected static String parseGrandTotalsRequest(String message, List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Grand Totals Request");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = requestGrandTotalsPattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Grand Totals Request message");
			parsingErrorList.add("Failed to match Grand Totals Request message");
		}
		else
		{
			xmlTag.append("<Messages:EndpointGrandTotalRequest>");
			xmlTag.append("<Messages:INTERFACE-CD>");
			xmlTag.append(matcher.group(REQUEST_INTERFACE_CODE));
			xmlTag.append("</Messages:INTERFACE-CD>");
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(REQUEST_URC)));
			xmlTag.append("</Messages:URC>");
			
			transactionReference.append(matcher.group(REQUEST_URC));
			
			// The endpoint ID may carry spaces and is written without trimming.
			xmlTag.append("<Messages:ENDPOINT-ID>");
			xmlTag.append(matcher.group(REQUEST_GRAND_TOTALS_ENDPOINT_ID));
			xmlTag.append("</Messages:ENDPOINT-ID>");
			xmlTag.append("</Messages:EndpointGrandTotalRequest>");
		}
		
		return xmlTag.toString();
	}
	
	/**
	 * Returns a DetailedSummaryOfTransferMessageesRequest element. The tag spelling is the same
	 * one requestReportName returns for FTI0043, so the two must change together.
	 */
	protected static String parseDetailedSummaryRequest(String message, List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Detailed Summary Request");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = requestDetailedSummaryPattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Detailed Summary Request message");
			parsingErrorList.add("Failed to match Detailed Summary Request message");
		}
		else
		{
			xmlTag.append("<Messages:DetailedSummaryOfTransferMessageesRequest>");
			xmlTag.append("<Messages:INTERFACE-CD>");
			xmlTag.append(matcher.group(REQUEST_INTERFACE_CODE));
			xmlTag.append("</Messages:INTERFACE-CD>");
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(REQUEST_URC)));
			xmlTag.append("</Messages:URC>");
			
			transactionReference.append(matcher.group(REQUEST_URC));
			
			xmlTag.append("<Messages:ENDPOINT-ID>");
			xmlTag.append(matcher.group(REQUEST_DETAILED_SUMMARY_ENDPOINT_ID));
			xmlTag.append("</Messages:ENDPOINT-ID>");
			xmlTag.append("<Messages:TRAFFIC-TYPE>");
			xmlTag.append(matcher.group(REQUEST_DETAILED_SUMMARY_TRAFFIC_TYPE));
			xmlTag.append("</Messages:TRAFFIC-TYPE>");
			// Sequence numbers may contain blanks and are copied as they stand, with no trimming
			// or numeric conversion.
			xmlTag.append("<Messages:START-SEQNUM>");
			xmlTag.append(matcher.group(REQUEST_DETAILED_SUMMARY_START_SEQ_NO));
			xmlTag.append("</Messages:START-SEQNUM>");
			xmlTag.append("<Messages:STOP-SEQNUM>");
			xmlTag.append(matcher.group(REQUEST_DETAILED_SUMMARY_STOP_SEQ_NO));
			xmlTag.append("</Messages:STOP-SEQNUM>");
			xmlTag.append("</Messages:DetailedSummaryOfTransferMessageesRequest>");
		}
		
		return xmlTag.toString();
	}
	
	/**
	 * Returns an ErrorCodeDescriptionRequest element carrying the 4-character error code. Unlike
	 * the other request fields, that code may include lowercase letters.
	 */
	protected static String parseErrorCodeDescriptionRequest(String message, List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Error Code Description Request");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = requestErrorCodePattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Error Code Description message");
			parsingErrorList.add("Failed to match Error Code Description message");
		}
		else
		{
			xmlTag.append("<Messages:ErrorCodeDescriptionRequest>");
			xmlTag.append("<Messages:INTERFACE-CD>");
			xmlTag.append(matcher.group(REQUEST_INTERFACE_CODE));
			xmlTag.append("</Messages:INTERFACE-CD>");
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(REQUEST_URC)));
			xmlTag.append("</Messages:URC>");
			
			transactionReference.append(matcher.group(REQUEST_URC));
			
			xmlTag.append("<Messages:ERROR-CD>");
			xmlTag.append(matcher.group(REQUEST_ERROR_CODE_DESCRIPTION_CODE));
			xmlTag.append("</Messages:ERROR-CD>");
			xmlTag.append("</Messages:ErrorCodeDescriptionRequest>");
		}
		
		return xmlTag.toString();
	}
	
	/**
	 * Returns a RetrievalRequest element with the same fields as the detailed summary request,
	 * plus CYCLE-DATE.
	 */
	protected static String parseRetrievalRequest(
			String message,
			List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Retrieval Request");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = requestRetrievalPattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Retrieval Request message");
			parsingErrorList.add("Failed to match Retrieval Request message");
		}
		else
		{
			xmlTag.append("<Messages:RetrievalRequest>");
			xmlTag.append("<Messages:INTERFACE-CD>");
			xmlTag.append(matcher.group(REQUEST_INTERFACE_CODE));
			xmlTag.append("</Messages:INTERFACE-CD>");
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(REQUEST_URC)));
			xmlTag.append("</Messages:URC>");
			
			transactionReference.append(matcher.group(REQUEST_URC));
			
			xmlTag.append("<Messages:ENDPOINT-ID>");
			xmlTag.append(matcher.group(REQUEST_RETRIEVAL_ENDPOINT_ID));
			xmlTag.append("</Messages:ENDPOINT-ID>");
			xmlTag.append("<Messages:TRAFFIC-TYPE>");
			xmlTag.append(matcher.group(REQUEST_RETRIEVAL_TRAFFIC_TYPE));
			xmlTag.append("</Messages:TRAFFIC-TYPE>");
			xmlTag.append("<Messages:START-SEQNUM>");
			xmlTag.append(matcher.group(REQUEST_RETRIEVAL_START_SEQ_NO));
			xmlTag.append("</Messages:START-SEQNUM>");
			xmlTag.append("<Messages:STOP-SEQNUM>");
			xmlTag.append(matcher.group(REQUEST_RETRIEVAL_STOP_SEQ_NO));
			xmlTag.append("</Messages:STOP-SEQNUM>");
			xmlTag.append("<Messages:CYCLE-DATE>");
			xmlTag.append(matcher.group(REQUEST_RETRIEVAL_CYCLE_DATE));
			xmlTag.append("</Messages:CYCLE-DATE>");
			xmlTag.append("</Messages:RetrievalRequest>");
		}
		return xmlTag.toString();	
	}

		/**
		 * Returns a bare sequence of elements with no enclosing tag. transactionReference is built
		 * from the current four-digit year, then INPUT-CYCLE-DATE, INPUT-SOURCE and
		 * INPUT-SEQUENCE-NUMBER, 22 characters in all (4+4+8+6). The URC is not part of it.
		 */
		protected static String parseShortAcknowledgment(String message, List<String> parsingErrorList, StringBuilder transactionReference)
	{
		logger.debug("Parsing Short Acknowledgment Message");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = shortAcknowledgmentPattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Short Acknowledgment message");
			parsingErrorList.add("Failed to match Short Acknowledgment message");
		}
		else
		{
			// The year comes from the local calendar at parse time, not from the message. A
			// message parsed just after a year boundary therefore carries the new year.
			transactionReference.append(String.format("%04d", Calendar.getInstance().get(Calendar.YEAR)));
			xmlTag.append("<Messages:URC>");
			xmlTag.append(escapeXml(matcher.group(SHORT_ACKNOWLEDGMENT_URC)));
			xmlTag.append("</Messages:URC>");

			xmlTag.append("<Messages:INPUT-CYCLE-DATE>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_CYCLE_DATE));
			xmlTag.append("</Messages:INPUT-CYCLE-DATE>");
			transactionReference.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_CYCLE_DATE));
			
			xmlTag.append("<Messages:INPUT-SOURCE>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_SOURCE));
			xmlTag.append("</Messages:INPUT-SOURCE>");
			transactionReference.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_SOURCE));

			xmlTag.append("<Messages:INPUT-SEQUENCE-NUMBER>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_SEQUENCE_NUMBER));
			xmlTag.append("</Messages:INPUT-SEQUENCE-NUMBER>");
			transactionReference.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_SEQUENCE_NUMBER));

			xmlTag.append("<Messages:INPUT-DATE-N-TIME>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_DATE_TIME));
			xmlTag.append("</Messages:INPUT-DATE-N-TIME>");

			xmlTag.append("<Messages:INPUT-FRB-APPLICATION-ID>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_FRB_APPLICATION_ID));
			xmlTag.append("</Messages:INPUT-FRB-APPLICATION-ID>");

			xmlTag.append("<Messages:MSG-STATUS-CD>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_MESSAGE_STATUS_CODE));
			xmlTag.append("</Messages:MSG-STATUS-CD>");

			xmlTag.append("<Messages:MSG-DUPLICATION-CD>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_MESSAGE_DUPLICATION_CODE));
			xmlTag.append("</Messages:MSG-DUPLICATION-CD>");

			xmlTag.append("<Messages:OUTPUT-CYCLE-DATE>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_CYCLE_DATE));
			xmlTag.append("</Messages:OUTPUT-CYCLE-DATE>");

			xmlTag.append("<Messages:OUTPUT-SOURCE>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_SOURCE));
			xmlTag.append("</Messages:OUTPUT-SOURCE>");

			xmlTag.append("<Messages:OUTPUT-SEQUENCE-NUMBER>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_SEQUENCE_NUMBER));
			xmlTag.append("</Messages:OUTPUT-SEQUENCE-NUMBER>");

			xmlTag.append("<Messages:OUTPUT-DATE-N-TIME>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_DATE_N_TIME));
			xmlTag.append("</Messages:OUTPUT-DATE-N-TIME>");

			xmlTag.append("<Messages:OUTPUT-FRB-APPLICATION-ID>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_FRB_APPLICATION_ID));
			xmlTag.append("</Messages:OUTPUT-FRB-APPLICATION-ID>");

			// The two cycle-year fields are the last ones written; the filler group that follows
			// them in the message is left out.
			xmlTag.append("<Messages:INPUT-CYCLE-YEAR>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_INPUT_CYCLE_YEAR));
			xmlTag.append("</Messages:INPUT-CYCLE-YEAR>");

			xmlTag.append("<Messages:OUTPUT-CYCLE-YEAR>");
			xmlTag.append(matcher.group(SHORT_ACKNOWLEDGMENT_OUTPUT_CYCLE_YEAR));
			xmlTag.append("</Messages:OUTPUT-CYCLE-YEAR>");
		}	
		return xmlTag.toString();	
	}

	/**
	 * Splits the 320-character FTEBAL line data into four elements. Segments 1, 2 and 4 take their
	 * first character as LN-TYPE and the rest as Data. For segment 1, its 78 characters give a
	 * one-character type and 77 data characters.
	 */
	protected static String parseAccountBalanceErrorResponseReport(String message, List<String> parsingErrorList)
	{
		logger.debug("Parsing Account Balance Error Response Message");
		StringBuilder xmlTag = new StringBuilder();
		Matcher matcher = errorResponseAccountBalancePattern.matcher(message);
		if (!matcher.find())
		{
			logger.debug("Failed to match Account Balance Error Response message");
			parsingErrorList.add("Failed to match Account Balance Error Response message");
		}
		else
		{
			xmlTag.append("<Messages:AccountBalanceErrorResponseData1>");
			xmlTag.append("<ElementTypes:LN-TYPE>");
			xmlTag.append(escapeXml(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN1).substring(0,1)));
			xmlTag.append("</ElementTypes:LN-TYPE>");
			xmlTag.append("<ElementTypes:Data>");
			xmlTag.append(toCData(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN1).substring(1)));
			xmlTag.append("</ElementTypes:Data>");
			xmlTag.append("</Messages:AccountBalanceErrorResponseData1>");
			
			xmlTag.append("<Messages:AccountBalanceErrorResponseData2>");
			xmlTag.append("<ElementTypes:LN-TYPE>");
			xmlTag.append(escapeXml(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN2).substring(0,1)));
			xmlTag.append("</ElementTypes:LN-TYPE>");
			xmlTag.append("<ElementTypes:Data>");
			xmlTag.append(toCData(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN2).substring(1)));
			xmlTag.append("</ElementTypes:Data>");
			xmlTag.append("</Messages:AccountBalanceErrorResponseData2>");
			
			xmlTag.append("<Messages:AccountBalanceErrorResponseData3>");
			xmlTag.append("<ElementTypes:LN-TYPE>");
			// Segment 3 takes nine characters as LN-TYPE, not one, so the remaining 68 of its 77
			// go into Data.
			xmlTag.append(escapeXml(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN3).substring(0,9)));
			xmlTag.append("</ElementTypes:LN-TYPE>");
			xmlTag.append("<ElementTypes:Data>");
			xmlTag.append(toCData(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN3).substring(9)));
			xmlTag.append("</ElementTypes:Data>");
			xmlTag.append("</Messages:AccountBalanceErrorResponseData3>");
		
			xmlTag.append("<Messages:AccountBalanceErrorResponseData4>");
			xmlTag.append("<ElementTypes:LN-TYPE>");
			xmlTag.append(escapeXml(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN4).substring(0,1)));
			xmlTag.append("</ElementTypes:LN-TYPE>");
			xmlTag.append("<ElementTypes:Data>");
			xmlTag.append(toCData(matcher.group(ERRORRESPONE_ACCOUNT_BALANCE_PATTERN4).substring(1)));
			xmlTag.append("</ElementTypes:Data>");
			xmlTag.append("</Messages:AccountBalanceErrorResponseData4>");
		}
		return xmlTag.toString();	
	}
	
	/**
	 * Maps a type code to the root element name used by buildMessage, falling back to the code
	 * itself, so an unlisted code X yields <Messages:X>. The FT1020 test must stay before the
	 * plain GIF100 test, or every GIF100 message would be named BroadcastMessage.
	 */
	protected static String requestReportName(String messageType, String messageId)
	{
		String messageTypeName = messageType;
		if ("FTIABAL".equals(messageType))
		{
			messageTypeName = "AccountBalanceRequest";
		}
		else if ("FTI0041".equals(messageType))
		{
			messageTypeName = "EndpointGrandTotalRequest";
		}
		else if ("FTI0043".equals(messageType))
		{
			messageTypeName = "DetailedSummaryOfTransferMessageesRequest";
		}
		else if ("FTI0091".equals(messageType))
		{
			messageTypeName = "ErrorCodeDescriptionRequest";
		}
		else if ("FTI0051".equals(messageType))
		{
			messageTypeName = "RetrievalRequest";
		}
		else if (("FTHBAL".equals(messageType)) || ("FTNBAL".equals(messageType)) || ("FTA596".equals(messageType)) || ("FTA597".equals(messageType)))
		{
			messageTypeName = "AccountBalanceReport";
		}
		else if ("FTF041".equals(messageType) || "FTR041".equals(messageType))
		{
			messageTypeName = "EndpointGrandTotalReport";
		}
		else if ("FTR043".equals(messageType))
		{
			messageTypeName = "DetailedSummaryOfTransferMessagesReport";
		}
		else if ("FTR091".equals(messageType))
		{
			messageTypeName = "ErrorCodeDescriptionReport";
		}
		else if ("FTEBAL".equals(messageType))
		{
			messageTypeName = "AccountBalanceErrorResponse";
		}
		else if ("FTE041".equals(messageType))
		{
			messageTypeName = "EndpointGrandTotalErrorResponse";
		}
		else if ("FTE043".equals(messageType))
		{
			messageTypeName = "DetailedSummaryOfTransferMessagesErrorResponse";
		}
		else if ("FTE091".equals(messageType))
		{
			messageTypeName = "ErrorCodeDescriptionErrorResponse";
		}
		else if ("FTE051".equals(messageType))
		{
			messageTypeName = "RetrievalErrorResponse";
		}
		else if ("GIF100".equals(messageType) && "FT1020".equals(messageId))
		{
			messageTypeName = "Statement";
		}
		else if ("GIF100".equals(messageType))
		{
			messageTypeName = "BroadcastMessage";
		}
		
		return messageTypeName;
	}

	
}
