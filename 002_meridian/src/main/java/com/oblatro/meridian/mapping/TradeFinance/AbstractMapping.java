package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DataSourceContextImpl;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.util.format.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractMapping{
	
	public static final String _revision = 
		"$Id: AbstractMapping.java,v 1.1 2013-06-25 12:09:19 devuser Exp $";
	
	private static Logger logger = Logger.getLogger(AbstractMapping.class.getName());
	
	/**
	 * Handle to the DatasourceContext bean.
	 */
	protected DatasourceContext datasourceContext;
	
	public AbstractMapping() {
		// Every instance fetches the datasource bean from the application context when it is
		// created.
		datasourceContext = (DatasourceContext)AppContextManager.getBean(DataSourceContextImpl.class);
	}

	
	public static String formatNewline(String data) {
		// Turns the two-character text backslash-n into a real CRLF. Real line breaks are left
		// untouched.
		String strData = data.replace("\\n", "\r\n");
		return strData;
	}
	
	public static String GetEnvVariableGWUser() {
		// Returns null when GWUSER is not set.
		return System.getenv("GWUSER");
	}
	
	/*******************************************************************************
	 * Converts Date format yyMMdd to yyyy-MM-dd.
	 ******************************************************************************/
	public static String TI_Date(String date) {
		// A null date, or one that does not parse, yields "".
		String strDate = "";
		try {
			if(date != null) {
				String pattern = "yyyy-MM-dd";
				Date TIDate = null;
				// A two-digit year is placed within 80 years before and 20 years after the current
				// date by SimpleDateFormat. The parse is lenient, so an out-of-range day rolls
				// into the next month.
				SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
				TIDate = df.parse(date);
				DateFormat TIDateFormat = new SimpleDateFormat(pattern);
				strDate = TIDateFormat.format(TIDate);
			}
		}
		catch (Exception ex) {
			logger.debug("Failed to convert date " + ex);
		}
		return strDate;
	}

	
	/**
	 * Returns the line of business from the newest mapped message with this reference. Returns ""
	 * when there is no row or the query fails.
	 */
	String getProductTypeFromMasterRef(String TRNO) {
		Connection con = null;
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		String productType = "";
		String sQuery =  "SELECT LINEOFBUSINESS FROM messages " +
				"WHERE TRNO=? AND QUEUE='MappedAsSWIFTn98' AND LINEOFBUSINESS IS NOT NULL ORDER BY MESSAGEID DESC";
		logger.debug("Query" + sQuery);
		try {
			con = datasourceContext.getDataSource().getConnection();
			ps = con.prepareStatement(sQuery);
			ps.setString(1, TRNO);
			resultSet = ps.executeQuery();
			if (resultSet.next()) {
				productType = resultSet.getString(1);
				logger.debug("ProductType" + productType);
			}
		} catch(SQLException ex) {
			logger.debug("Failed to connect " + ex);
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing resultset",
							sqle2);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing prepared statement",
							sqle2);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error("SQL Exception closing connection", e);
				}
			}
		}
		return productType;
	}
	
	@Deprecated
	public String getProductTypeFromMasterRef(ScriptContext context,String connectionName,String TRNO) {
		return getProductTypeFromMasterRef(TRNO);
	}
	
	/*****************************************************************************
	 * Function Name : getSwiftAddressFromTIAddress
	 * Description   : Returns a modified representation of a Swift Address
	 * Parameters    : addressFromTI - The swift address
	 *               : context - The context.
	 *****************************************************************************/
	public static String getSwiftAddressFromTIAddress(String addressFromTI, ScriptContext context)
	{
		context.trace("Globals.getSwiftAddressFromTIAddress() received address " + addressFromTI);
		
		//reformat the BIC correctly if necessary
		if ((addressFromTI != null) && (addressFromTI.length() == 14) && 
				addressFromTI.substring(4, 5).equals(" ") &&
				addressFromTI.substring(7, 8).equals(" ") &&
				addressFromTI.substring(10, 11).equals(" "))
				addressFromTI = addressFromTI.substring(0, 4) + addressFromTI.substring(5, 7) + addressFromTI.substring(8, 10) + addressFromTI.substring(11);

		context.trace("Globals.getSwiftAddressFromTIAddress() returning address " + addressFromTI);
		return addressFromTI;
	}
	
	/*******************************************************************************
	 * Converts Date format yyyy-MM-dd to yyMMdd.
	 ******************************************************************************/
	public static String Swift_Date1(String date) {
		String strDate = "";
		try {
			if(!date.equals("")) {
				String pattern = "yyMMdd";
				Date SwiftDate = null;
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				SwiftDate = df.parse(date);
				DateFormat SwiftDateFormat = new SimpleDateFormat(pattern);
				strDate = SwiftDateFormat.format(SwiftDate);
				logger.debug("Date: " + strDate);
			}
		}
		catch (Exception ex) {
			try {
				if(!date.equals("")) {
					Date SwiftDate = null;
					SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
					SwiftDate = df.parse(date);
					strDate = date;
					logger.debug("Date: " + strDate);
				}
			}
			catch (Exception ex2) {
				logger.debug("Failed to convert date " + ex);
			}
			
		}
		return strDate;
	}

	/*******************************************************************************
	 * Converts Date format dd/MM/yyyy to yyMMdd.
	 ******************************************************************************/
	public static String Swift_Date2(String date) {
		String strDate = "";
		try {
			if(!date.equals("")) {
				String pattern = "yyMMdd";
				Date SwiftDate = null;
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				SwiftDate = df.parse(date);
				DateFormat SwiftDateFormat = new SimpleDateFormat(pattern);
				strDate = SwiftDateFormat.format(SwiftDate);
				logger.debug("Date: " + strDate);
			}
		}
		catch (Exception ex) {
			try {
				if(!date.equals("")) {
					Date SwiftDate = null;
					SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
					SwiftDate = df.parse(date);
					strDate = date;
					logger.debug("Date: " + strDate);
				}
			}
			catch (Exception ex2) {
				logger.debug("Failed to convert date " + ex2);
				logger.debug("Failed to convert date " + ex);
			}
		}
		return strDate;
	}

	/*****************************************************************************
	 * Function Name : formatMultiLineField
	 * Description   : Formats a field that can be 1 to N lines long
	 * Parameters    : context - The context.
	 *				: fieldValue - The field to be formatted
	 *                : maxLines  - Max numner of lines allowed
	 *				: lineLength - Max number of chars per line
	 *****************************************************************************/
	public static String formatMultiLineField(ScriptContext context, String fieldValue, int maxLines, int lineLength) {

		context.trace("formatMultiLineField(): maxLines = " +
				Integer.toString(maxLines) + ", lineLength = " +
				Integer.toString(lineLength) + ", fieldValue = " + fieldValue);
		logger.info  ("formatMultiLineField(): maxLines = " +
				Integer.toString(maxLines) + ", lineLength = " +
				Integer.toString(lineLength) + ", fieldValue = " + fieldValue);
		// If the field is valid.
		if (fieldValue != null) {

			// Replace any "\n" with "\r\n" when the field has no "\r\n" yet.
			if (fieldValue.indexOf("\r\n") < 0 && fieldValue.indexOf("\n") > 0) {
				fieldValue = StringUtils.replaceString(fieldValue, "\n", "\r\n");
				context.trace("formatMultiLineField(): replaced \\n with \\r\\n");
				logger.info  ("formatMultiLineField(): replaced \\n with \\r\\n");
			}

			// If the first line break comes after the allowed line length,
			// strip all line breaks out and re-split the text below.
			if (fieldValue != null && fieldValue.indexOf("\r\n") > lineLength) {

				context.trace("formatMultiLineField(): Remove the line breaks, they are not in the correct position");
				logger.info  ("formatMultiLineField(): Remove the line breaks, they are not in the correct position");

				fieldValue = StringUtils.replaceString(fieldValue, "\r\n", "");
			}

			// Setup the new field value...
			String newFieldValue = "";

			// Only fields longer than one line need splitting.
			if (fieldValue.length() > lineLength) {

				// First try breaking on spaces...
				newFieldValue = formatMultipleLines(fieldValue, maxLines, lineLength, true);

				// OK, we have some text, lets use this and return.
				if (newFieldValue.trim().length() > 0 ) {
					fieldValue = newFieldValue;
				}
				else {
					// The above failed, so fall back to hard cuts at lineLength.
					fieldValue = formatMultipleLines(fieldValue, maxLines, lineLength, false);
				}
			}
		}

		context.trace("formatMultiLineField(): returning fieldValue = " + fieldValue);
		logger.info  ("formatMultiLineField(): returning fieldValue = " + fieldValue);

		return fieldValue;
	}

	/*****************************************************************************
	 * Function Name : formatMultipleLines
	 * Description   : Formats a field that can be 1 to N lines long
	 * Parameters    : fieldValue - The field to be formatted
	 *				: maxLines  - Max numner of lines allowed
	 *				: lineLength - Max number of chars per line
	 *              : sensibleBreaks - If true, break on space not lineLength
	 *****************************************************************************/
	public static String formatMultipleLines(String fieldValue, int maxLines, int lineLength, boolean sensibleBreaks) {

		String tempValue = fieldValue.trim();
		fieldValue = "";
		int lineCount = 0;
		int pos;

		while (tempValue.length() > lineLength) {

			// Default to a hard cut.
			pos = lineLength;

			// If we want to be sensible, use a space...
			if (sensibleBreaks) {
				// Finds the last space at or before lineLength. For "AAAA BBBB CC" with lineLength
				// 6 this gives "AAAA", then "BBBB", then the leftover "CC".
				pos = tempValue.lastIndexOf(" ", lineLength);

				// if the text doesn't have a space...
				if (pos < 0) {
					pos = lineLength;
				}
			}

			// If we are on the first line, dont' add the NL...
			if (fieldValue.length() == 0) {
				fieldValue = tempValue.substring(0,pos);
			}
			else {
				// Up appended string....
				fieldValue = fieldValue + "\r\n" + tempValue.substring(0,pos);
			}

			// Trimming removes the space the break was made on, so the next line never starts with
			// a blank.
			tempValue = tempValue.substring(pos).trim();
			lineCount++;
		}

		// re-append any left-over...
		if (lineCount < maxLines && tempValue.length() > 0) {
			fieldValue = fieldValue + "\r\n" + tempValue;
		}
		else {
			if (sensibleBreaks) {
				// We ran out of space well before the end...
				if ((lineCount == maxLines && tempValue.length() > 0)
						|| (lineCount > maxLines)) {

					fieldValue = "";
				}
			}
		}

		return fieldValue;
	}
	/*****************************************************************************
	 * Returns a SWIFT formatted amount. Commas and dots are stripped from the
	 * amount and a decimal comma is inserted according to the default fraction
	 * digits of the currency (2 if no valid currency code is given). Short
	 * amounts are padded with leading zeros after "0,". An amount that already
	 * ends with a comma is returned unchanged.
	 *****************************************************************************/
	public static String formatSWIFTAmount(String amount, String currencyCode) {

		// The raw input is kept because a trailing-comma amount is returned exactly as received,
		// before any cleaning or decimal placement.
		String rawAmount = amount;
		// An empty amount also counts as comma-terminated here (index -1 equals length - 1), so ""
		// is returned unchanged.
		boolean isCommaAtTheEndOfAmount = checkForCommaAtTheEnd(rawAmount);
		// Without a three-character currency code the default of 2 decimal places is used.
		int lenAmount, fractionDigits = 2; // at the least 2 fractional digits

		amount = cleanAmount(amount);
		if ((currencyCode != null) && (currencyCode.trim().length() == 3)) {
			CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
			fractionDigits = currencyObj.getDefaultFractionDigits();
		}
		// An amount with a trailing comma is kept as such
		if(isCommaAtTheEndOfAmount) {
			return rawAmount;
		}
		// Put the decimals in the correct place
		lenAmount = amount.length();
		// Worked example: "1,234.56" with 2 digits cleans to "123456" and becomes "1234,56". With
		// 0 digits, "100" becomes "100," because the fraction part is empty.
		if (lenAmount > fractionDigits) {
			amount = amount.substring(0,lenAmount - fractionDigits) +
			"," + amount.substring(lenAmount - fractionDigits);
		}
		else if(lenAmount == fractionDigits) {
			amount = "0," + amount;
		}
		// pad the decimal point to make sure of the found decimal places
		else if((fractionDigits == 2 && lenAmount == 1) ||
				(fractionDigits == 3 && lenAmount == 2)) {
			amount = "0,0" + amount;
		}
		else if((fractionDigits == 3 && lenAmount == 1)) {
			amount = "0,00" + amount;
		}
		return amount;
	}

	/**
	 * Strips every comma first and then every dot, so "1.234,56" and "1,234.56" both give
	 * "123456".
	 */
	public static String cleanAmount(String amount) {
		int commaPos, dotPos = 0;
		// Remove the commas
		commaPos = amount.indexOf(',');
		// The loop only runs while the first separator is past index 0. A leading comma or dot is
		// kept, and it also stops any later commas or dots from being removed.
		while(commaPos > 0) {
			amount = amount.substring(0,commaPos) +
			amount.substring(commaPos + 1);
			commaPos = amount.indexOf(',');
		}
		// Remove the dots
		dotPos = amount.indexOf('.');
		while(dotPos > 0) {
			amount = amount.substring(0,dotPos) +
			amount.substring(dotPos + 1);
			dotPos = amount.indexOf('.');
		}
		return amount;
	}

	/*****************************************************************************
	 * This method takes the amount string and
	 * checks if there is a comma at the end of it.
	 *****************************************************************************/
	public static boolean checkForCommaAtTheEnd(String rawAmount) {
		int commaPosition = rawAmount.indexOf(',');
		int lengthOfAmount = rawAmount.length();

		if (commaPosition == lengthOfAmount - 1){
			return true;
		}
		return false;
	}
	@Deprecated
	public String getReferenceType(ScriptContext context, String connectionName, String ref, String queryMsgType) {
		return getReferenceType(ref, queryMsgType);
	}
	/**
	 * Looks up the newest message with this internal reference and external type.
	 */
	String getReferenceType(String ref, String queryMsgType) {
		Connection con = null;
		ResultSet resultSet = null;
		PreparedStatement ps = null;
		String msgType = null;
		String sQuery = "SELECT EXTERNALMESSAGETYPE FROM messages " +
				"WHERE INTERNALREFERENCE=? AND EXTERNALMESSAGETYPE=? ORDER BY MESSAGEID DESC";

		logger.debug("Query: " + sQuery);

		try {
			con = datasourceContext.getDataSource().getConnection();
			ps = con.prepareStatement(sQuery);
			ps.setString(1, ref);
			ps.setString(2, queryMsgType);
			resultSet = ps.executeQuery();
			if (resultSet.next()) {
				msgType = resultSet.getString(1);
				logger.debug("MessageType" + msgType);
			}
		}
		catch (SQLException ex) {
			logger.debug("Failed to connect " + ex);
		}
		finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing resultset",
							sqle2);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing prepared statement",
							sqle2);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error("SQL Exception closing connection", e);
				}
			}
		}

		// These message types give tag 21A, any other found type gives 21P
		if (msgType != null) {
			if (msgType.equals("MT770") || msgType.equals("MT772") ||
					msgType.equals("MT761") || msgType.equals("MT784") ||
					msgType.equals("MT763") || msgType.equals("MT786") ||
					msgType.equals("MT762") || msgType.equals("MT785") ||
					msgType.equals("MT764") || msgType.equals("MT787") ||
					msgType.equals("MT771")) {
				return "21A";
			}
			else
			{
				return "21P";
			}
		}

		// Returns null when no matching message is found or the query fails.
		return null;
	}

	/**
	 * Lists the external types of all messages with this reference, newest first. The list is
	 * empty when there are none or the query fails.
	 */
	List<String> getPreviousExternalMessagesTypes(String ref) {
		Connection con = null;
		ResultSet resultSet = null;
		PreparedStatement ps = null;

		String sQuery = "";
		String msgType = null;

		List<String> rsList = new ArrayList<String>();

		sQuery =
			"SELECT EXTERNALMESSAGETYPE FROM messages " +
			"WHERE INTERNALREFERENCE=? ORDER BY MESSAGEID DESC";

		logger.debug("Query: " + sQuery);

		try {
			con = datasourceContext.getDataSource().getConnection();
			ps = con.prepareStatement(sQuery);
			ps.setString(1, ref);
			resultSet = ps.executeQuery();

			while (resultSet.next()) {

				rsList.add(resultSet.getString(1));
				logger.debug("MessageTypes" + rsList);
			}
		}
		catch (SQLException ex) {
			logger.debug("Failed to connect " + ex);
		}
		finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing resultset",
							sqle2);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException sqle2) {
					logger.error("SQL Exception closing prepared statement",
							sqle2);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error("SQL Exception closing connection", e);
				}
			}
		}
		return rsList;
	}

	@Deprecated
	public List<String> getPreviousExternalMessagesTypes(ScriptContext context, String connectionName, String ref) {
		return getPreviousExternalMessagesTypes(ref);
	}

	/**
	 * Adds one to both numbers, for example "0/2" becomes "1/3". Input without a "/" or with
	 * non-numeric parts throws.
	 */
	public static String convertDetailMessageIndexTotal(String sequenceOfTotal) {
		String messageIndexTotal;
		String[] splitString = sequenceOfTotal.split("/");
		int messageIndex = Integer.valueOf(splitString[0]).intValue() + 1;
		int messageTotal = Integer.valueOf(splitString[1]).intValue() + 1;
		messageIndexTotal = messageIndex + "/" + messageTotal;
		return messageIndexTotal;
	}

	/**
	 * For a 12-character address, keeps the first 8 and last 3 characters and drops the character
	 * at index 8. Any other length is returned as is.
	 */
	protected String formatSWIFTBIC(String bicAddress) {
		int bicLength = bicAddress.length();
		if (bicLength == 12) {
			bicAddress = bicAddress.substring(0, 8) + bicAddress.substring(bicLength-3, bicLength);
		}
		return bicAddress;
	}
	/****************************************************************************
	 * Removes the "\n" and other newline characters so that we get a space in
	 * place of them
	 */
	public static String replaceNewline(String data) {
		// The order matters. Escaped "\n" text becomes CRLF first, then every CRLF collapses to a
		// single space, and any remaining bare LF becomes a space too.
		String strData = data.replace("\\n", "\r\n").replace("\r\n", " ").replace("\n", " ");
		return strData;
	}
	/****************************************************************************
	 * Replaces the actual (such as CRLF) new line characters embedded in a string
	 * with the \n character so that it can be directly written to a SWIFT message
	 * @param data the string containing the actual new line characters
	 * @return the formatted string that can be written to a SWIFT message
	 */
	public static String formatBreakLine(String data) {
		// Only LF is escaped, so a CRLF becomes CR followed by the text "\n".
		String strData = data.replace("\n", "\\n");
		return strData;
	}
}
