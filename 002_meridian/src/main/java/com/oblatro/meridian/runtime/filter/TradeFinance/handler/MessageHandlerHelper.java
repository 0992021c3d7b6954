package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

/**
 * this class represents a helper class for splitting messages into multiple
 * meridian messages. This was generalised for use by multiple message handlers
 */
public class MessageHandlerHelper
{
	public static final String NEW_LINE_CONSTANT = "\n";
	public static final String RETURN_CONSTANT = "\r";
	private static final String MERIDIAN_NEW_LINE = "\\n";

	/**
	 * This method is used to copy the righ columns from message object values
	 * to new split messages
	 *
	 * @param message message
	 * @param splitMessage split message
	 * @throws MessageException
	 */
	public static void copyHeaders(Message message, Message splitMessage) throws MessageException
	{
		// The list holds CustomerID and HostType twice, so those two are simply set again with the
		// same values; every name is copied even when the source value is absent.
		String[] headerNames = new String[] { "CustomerID", "HostType",
				"HostID", "HostReference", "TRNO", "Direction",
				"TransactionReference", "InitiationType", "CoverStatus",
				"Priority", "Queue", "MessageStatus", "Cancel",
				"SystemArrivalTime", "ValueDate", "DealMaturityDate",
				"NetworkExchangeTime", "NetworkDevice", "CurrencyCode",
				"Amount", "Network", "SenderAddress", "DestinationAddress",
				"BusinessEntity", "PossibleDuplicate", "ValidationStatus",
				"LineOfBusiness", "PaymentBeneficiary", "ErrorDetails",
				"MarketPracticeStatus", "MultipleMessageStatus",
				"MultipleMessageMatchKey", "MultipleMessageID",
				"CancellationAction", "MT362Superseding",
				"MT362FirstInChain", "MT362NumberInChain", "MT362EventType",
				"SenderCustomerID", "DestinationCustomerID", "MessageID",
				"CustomerID", "HostType" };

		// Each header is copied by name, so the split message type must define every one of these
		// fields.
		for (String headerName : headerNames)
			splitMessage.setField(headerName, message.getField(headerName));
	}

	/**
	 * This method is used to get the input lines from line number to line
	 * number(endlineNumber - 1)
	 *
	 * @param fieldData inputText
	 * @param startLine start line number
	 * @param endLine end line (actually endLine - 1)
	 * @return the lines requested, separated by new lines
	 * @throws IOException
	 */
	public static String getSelectedLines(String fieldData, int startLine, int endLine) throws IOException
	{
		StringBuilder line = new StringBuilder();
		// Literal backslash-n sequences are turned into real line breaks first, so both escaped
		// and real breaks count as line ends.
		StringReader strReader = new StringReader(replacemMeridianNewLine(fieldData));
		BufferedReader breader = new BufferedReader(strReader);
		int currentLine = 0;
		String str = null;
		while ((str = breader.readLine()) != null)
		{
			// Lines are counted from zero; endLine is exclusive, so (2, 4) returns lines 2 and 3.
			if (startLine <= currentLine && currentLine < endLine)
			{
				// A newline is put only between selected lines, never before the first or after
				// the last.
				if (startLine < currentLine)
					line.append(NEW_LINE_CONSTANT);
				line.append(str);
			}
			currentLine++;
		}
		strReader.close();
		breader.close();

		return line.toString();
	}

	/**
	 * This method is used to get the number of lines present in input
	 * text
	 *
	 * @param fieldData input:Text
	 * @return Number of lines in input Text, 0 if it is null
	 * @throws IOException
	 */
	public static int getNumOfLines(String fieldData) throws IOException
	{
		// A null input counts as zero lines; an empty string also gives zero because readLine
		// returns null at once.
		if (fieldData == null)
			return 0;
		int numOfLines = 0;

		StringReader strReader = new StringReader(replacemMeridianNewLine(fieldData));
		BufferedReader breader = new BufferedReader(strReader);
		// A trailing line break adds no extra line, so "a\nb\n" counts as 2.
		while (breader.readLine() != null)
			numOfLines++;

		strReader.close();
		breader.close();

		return numOfLines;
	}

	/**
	 * This method will return the field data for a given tag
	 * @param tag field tag (eg 40F)
	 * @param swiftMsg swift message
	 * @return String the field data for the tag (possibly crossing new lines) or an empty string if not found
	 */
	public static String getField(String tag, String swiftMsg){
		String value = new String();
		// Only the first ":tag:" match is used; any later repeat of the tag is ignored.
		int st = swiftMsg.indexOf(":"+tag+":");
		if (st != -1){
			// Skips past the tag and its two colons, e.g. ":77J:" moves the start 5 characters on.
			st = st + tag.length() + 2 ;
			int end = nextTagIndex(swiftMsg.substring(st));
			if (end == -1)
				end = swiftMsg.length();
			// The value is only cut out when the text ends with "-}", which is taken as 2
			// characters off the end; otherwise the result stays empty.
			if (swiftMsg.endsWith("-}")){
				value = swiftMsg.substring(st,end-2);
			}
			// Only one trailing character is removed, so for a "\\n" ending only its last
			// character goes; trim then removes remaining whitespace.
			if (value.endsWith("\r") || value.endsWith("\n") || value.endsWith("\\n")){
				value = value.substring(0, value.length()-1);
			}
			return value.trim();
		}
		return value;
	}

	/**
	 * Copies untagged fields in iteration order and stops at the first tagged field, so untagged
	 * fields after it are not copied.
	 */
	public static void copyNonTaggedFields(Message sourceMsg, Message targetMsg)
	throws MessageException {
		Iterator<Field> iter = sourceMsg.iterator();
		while (iter.hasNext()) {
			// Only fields the target already defines are copied; others are skipped without error.
			Element elem = (Element) iter.next();
			// element type 3 is a field
			if (elem.getElementType() != 3)
				continue;
			Field field = (Field) elem;
			FieldAttributes fa = field.getFieldAttributes();
			if (fa.tag != null && !fa.tag.equals(""))
				break;
			if (targetMsg.fieldExists(field.getFieldName())) {
				targetMsg.setField(field.getFieldName(), sourceMsg.getField(field.getFieldName()));
			}
		}
	}

	/**
	 * Copies every tagged field, anywhere in the message, that the target also defines.
	 */
	public static void copyTaggedFields(Message sourceMsg, Message targetMsg)
	throws MessageException {
		Iterator<Field> iter = sourceMsg.iterator();
		while (iter.hasNext()) {
			Element elem = (Element) iter.next();
			// element type 3 is a field
			if (elem.getElementType() == 3) {
				Field field = (Field) elem;
				FieldAttributes fa = field.getFieldAttributes();
				if (fa.tag != null && !fa.tag.equals("")) {
					if (targetMsg.fieldExists(field.getFieldName())) {
						targetMsg.setField(field.getFieldName(), sourceMsg.getField(field.getFieldName()));
					}
				}

			}

		}
	}

	private static String replacemMeridianNewLine(String fieldData) {
		if (fieldData.contains(MERIDIAN_NEW_LINE))
			return fieldData.replace(MERIDIAN_NEW_LINE, NEW_LINE_CONSTANT);
		return fieldData;
	}

	/**
	 * Helper method for getField() method
	 *
	 * @param msg Text
	 * @return Index of the next field tag found, otherwise -1
	 */
	private static int nextTagIndex(String msg){
		int p = msg.indexOf(":");
		if (p == -1){
			return p;
		}
		int q = msg.indexOf(":", p + 1);
		// A following tag is recognised only when the second colon sits at index 2 of the
		// remaining text.
		if (q == 2){
			CharSequence tag = msg.subSequence(q, q + 2);
			if (Character.isDigit(tag.charAt(0)) && Character.isDigit(tag
					.charAt(1))){
				return q;
			}
		}
		return -1;
	}

	/**
	 * Not realy for used in prodction use this to test helper method getField.
	 *
	 * @param args arguments
	 */
	public static void main(String[] args) {
		String msg = ":34B:USD8000,00\r\n:77J:Discrepancies are as follows: "
				+ "Expired LC,Transshi.\r\nDiscrepancies are as "
				+ "follows: Expired LC,Transshi.\r\n-}";
		String rt = getField("77J", msg);
		System.out.print(rt);
	}

}
