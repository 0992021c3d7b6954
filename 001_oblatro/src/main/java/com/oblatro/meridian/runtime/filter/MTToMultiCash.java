/*
 * Converts SWIFT MT940 and MT942 statement messages into MultiCash messages taken from the
 * repository cache, and leaves every other message untouched. execute picks the converter by
 * message-name prefix. Each converter creates the target in destMsg, copies the leading untagged
 * header fields through setHeaders, maps the single fields and walks the statement-line repeat
 * block, rewriting each field 86 through transformF86. transformF86 reads a line layout from field
 * 21, strips textual escape sequences with checkForCRLF and cuts the text into CRLF-terminated
 * lines with splitF86. destMsg, rb and iter are instance fields, so one conversion must finish
 * before another starts on the same instance.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

// CHECKSTYLE:OFF
public class MTToMultiCash extends Filter {
	public static final String _revision = "$Id: MTToMultiCash.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";
	private static Logger logger = Logger.getLogger(MTToMultiCash.class
			.getName());

	/**
	 * Used only to copy the entries of errors onto the source message in execute.
	 */
	private SwiftValidationHelper filterBase = new SwiftValidationHelper();
	/**
	 * Checked after each conversion attempt. When it is non-empty, its entries are copied onto the
	 * source message and the source status is set to I.
	 */
	private List errors = new LinkedList();

	/**
	 * Target of the conversion in progress. setHeaders writes into it, so each converter assigns
	 * it before calling setHeaders.
	 */
	private Message destMsg;
	/**
	 * Repeat block and cursor shared by both copy loops of a converter: first the statement lines,
	 * then, for MT940, the forward balances.
	 */
	private RepeatBlock rb;
	private Iterator iter;

	public MTToMultiCash() {
		// blank;
	}

	/**
	 * Execute the MT to MultiCash filter: MT940 and MT942 messages are
	 * converted to the corresponding MultiCash format message
	 * 
	 * @param msg
	 * @param context
	 * @return
	 */
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		// The result starts as the unchanged source message with result 0, so other message types
		// pass through as they came.
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		Message newMsg = null;
		RepositoryCache repCache = RepositoryCache.getInstance();
		logger.debug("*****Entered MTToMultiCash filter*******");
		// Any name that begins with one of the two prefixes qualifies, whatever follows the
		// prefix.
		if (msg.getMessageName().startsWith("SWIFT_MT940")
				|| msg.getMessageName().startsWith("SWIFT_MT942")) {
			try {
				if (msg.getMessageName().startsWith("SWIFT_MT940")) {
					newMsg = convertMT940(msg, repCache);
				}
				if (msg.getMessageName().startsWith("SWIFT_MT942")) {
					newMsg = convertMT942(msg, repCache);

				}
				logger.debug("MTToMultiCash.execute() : new message = "
						+ newMsg);
				// Reached only when the converter returned. The converters catch MeridianException
				// themselves and still return destMsg, so the result switches to the possibly
				// partial MultiCash message.
				fr.setMessage(newMsg);

			} catch (final MeridianException me) {
				// Mark the original message with an error status
				logger.warn("Exception "
						+ me.getMessage()
						+ " encountered "
						+ "performing MultiCashConversion "
						+ msg.getField("MessageID"));
				// Marks the source message, which the result still holds when the exception
				// escaped before the result message was replaced.
				msg.setField("ValidationStatus", "E");
			}
			// A non-empty error list overrides the status with I, even after an E was just set.
			if (errors.size() > 0) {
				filterBase.copyErrorsToMessage(errors, msg);
				msg.setField("ValidationStatus", "I");
			}
		}
		return fr;
	}

	/**
	 * Method to split MT940 f86 field into lines separated by CRLF
	 * 
	 * @param str
	 * @param maxLen
	 * @param lineNo
	 * @return
	 */
	private String splitF86(String str, int maxLen, int lineNo) {
		// Cuts str into at most lineNo consecutive chunks, each followed by CRLF. The first chunk
		// is 4 characters shorter than maxLen when str is longer than 4, later chunks are maxLen
		// long, and the last may be shorter. Text beyond lineNo chunks is dropped, and lineNo 0
		// gives an empty string.
		String new86 = "";
		String split = "";
		logger.debug("MTToMultiCash.splitF86 : maxLen = " + maxLen);
		logger.debug("MTToMultiCash.splitF86 : lineNo = " + lineNo);
		logger.debug("MTToMultiCash.splitF86 : length of str is "
				+ str.length());

		// Example: a 200-character str with maxLen 65 and lineNo 6 gives the chunks [0,61),
		// [61,126), [126,191) and [191,200), after which the loop stops.
		for (int i = 0; i < lineNo; i++) {
			logger.debug("MTToMultiCash.splitF86 : i = " + i);
			int startPos = 0;
			if (i > 0) {
				// Starting 4 characters before i * maxLen follows on from the shortened first
				// chunk, so no character is skipped or repeated.
				startPos = (i * maxLen) - 4;
			}
			logger.debug("MTToMultiCash.splitF86 : startPos = " + startPos);
			int endPos = startPos + maxLen;
			logger.debug("MTToMultiCash.splitF86 : endPos = " + endPos);
			if (i == 0 && (str.length() > 4)) {
				endPos = endPos - 4;
				logger.debug(
						"MTToMultiCash.splitF86 : First line, subtracting 4 from endpos : endpos = "
								+ endPos);
			}
			// Clamping keeps substring in range. An empty str yields an empty chunk, so the result
			// is just CRLF.
			if (endPos > str.length()) {
				logger.debug("MTToMultiCash.splitF86 : endPos is "
						+ " greater than str.length(); adjusting endPos to last character.");
				endPos = str.length();
			}
			split = str.substring(startPos, endPos);
			if (logger.isDebugEnabled()) {
				logger.debug("MTToMultiCash.splitF86 : current chunk = #"
						+ split + "#");
				logger.debug("MTToMultiCash.splitF86 : length  = "
						+ split.length());
				logger.debug("MTToMultiCash.splitF86 : number of bytes = "
						+ split.getBytes().length);
			}
			if (new86.equals("")) {
				logger.debug("MTToMultiCash.splitF86 : new86 is blank before processing");
				new86 = split + "\r\n";
				logger.debug("MTToMultiCash.splitF86 : new86 after processing: #"
						+ new86 + "#");
			} else {
				logger.debug("MTToMultiCash.splitF86 : new86 is #" + new86
						+ "# before processing");
				new86 = new86 + split + "\r\n";
				logger.debug("MTToMultiCash.splitF86 : new86 after processing: #"
						+ new86 + "#");
			}
			// Stopping once the whole string is used makes lineNo only an upper bound on the
			// number of lines.
			if (endPos == str.length()) {
				logger.debug("MTToMultiCash.splitF86 : End of string is reached.");
				break;
			}
		}
		return new86;
	}

	/**
	 * Get the replacement character to use if a colon is encountered as the
	 * first character of a subfield on field 86
	 * 
	 * Use "multicash.colonOnFirstCharReplacement" property to retrieve
	 * character, if blank or does not exist use '.'
	 */
	private String getReplacementCharForColon() {
		// The default "." stays when the installation properties cannot be loaded.
		String replacementString = ".";
		MeridianInstallationProperties appProps = null;
		try {
			appProps = MeridianInstallationProperties.getInstance();
		} catch (PropertiesException pe) {
			logger.warn(pe.getMessage());
		}
		if (appProps != null) {
			replacementString = appProps
					.getProperty("multicash.colonOnFirstCharReplacement");

			if (replacementString != null) {
				logger.debug("MTToMultiCash.getReplacementCharForColon : multicash.colonOnFirstCharReplacement = #"
						+ replacementString
						+ "# - note that # character is not part of the value.");
			} else {
				logger.debug("MTToMultiCash.getReplacementCharForColon : multicash.colonOnFirstCharReplacement property not found!");
			}

			// A missing or blank property falls back to "". Otherwise only the first character is
			// kept, so "ab" gives "a".
			if (Text.isBlank(replacementString)) {
				replacementString = ".";
			}
			else {
				replacementString = replacementString.substring(0, 1);
			}
		}
		return replacementString;
	}

	/**
	 * Method to transform field 86 based on the line layout given in field 21
	 * 
	 * @param f21
	 * @param f86
	 * @return
	 */
	private String transformF86(Field f21, Field f86)
			throws NonTransactionalException, DataTypeException {

		// Rewrites one field 86 according to the type and lengths in field 21, or returns it
		// unchanged when field 21 is blank or the type rules call for no change.
		String strF21 = "";
		String strF86 = "";
		String newF86 = "";
		strF21 = f21.getString();
		strF86 = f86.getString();

		// The stripped copy is what gets truncated or split. The no-change branches return the raw
		// field 86 text, escape sequences included.
		strF86 = checkForCRLF(strF86);

		/* Field 21 */
		/* ------------------------------------ */
		/* format = type/ee/yy/zz/aaa where */
		/* type = STRCT|NSTD */
		/* ee = currency code */
		/* yy = # of lines */
		/* zz = alternate line length */
		/* aaa = maximum line length */

		/* Extract data off Field 21 */

		if (strF21 != null && !strF21.equals("")) {
			// A non-blank field 21 must split on "/" into at least five parts, with integers in
			// the third to fifth; otherwise parsing throws. The second part is not read. For
			// example, "NSTD/EU/06/27/65" gives lineCount 6, altLen 27 and maxLen 65.
			String[] x = strF21.split("/");
			String type = x[0];
			int lineCount = Integer.parseInt(x[2]);
			int altLen = Integer.parseInt(x[3]);
			int maxLen = Integer.parseInt(x[4]);

			logger.debug("MTToMultiCash.transformF86 : type = #" + type
					+ "# - note that the " + "terminating char # is not part "
					+ "of actual value.");
			logger.debug("MTToMultiCash.transformF86 : yy = " + lineCount);
			logger.debug("MTToMultiCash.transformF86 : zz = " + altLen);
			logger.debug("MTToMultiCash.transformF86 : aaa = " + maxLen);

			if (type.equals("STRCT")) {
				// STRCT with altLen below maxLen - 4 keeps the text on one line, cut to 390
				// characters and ended with a single CRLF. Otherwise it is split into maxLen-long
				// lines.
				if (altLen < maxLen - 4) {
					logger.debug("MTToMultiCash.transformF86 : STRCT : Length of field 86 is "
							+ strF86.length());
					if (strF86.length() > 390) {
						newF86 = strF86.substring(0, 390);
					} else {
						newF86 = strF86;
					}
					newF86 = newF86 + "\r\n";
				} else {

					logger.debug("MTToMultiCash.transformF86 : STRCT : Calling splitF86 method using aaa.");
					newF86 = splitF86(strF86, maxLen, lineCount);

				}

			} else if (type.equals("NSTD")) {
				// With altLen 27 and maxLen 65, 27 < 61, so lines are 27 long, the first being 23.
				if (altLen < maxLen - 4) {

					logger.debug("MTToMultiCash.transformF86 : NSTD : Calling splitF86 method using zz.");
					newF86 = splitF86(strF86, altLen, lineCount);

				} else {
					logger.debug("MTToMultiCash.transformF86 : NSTD : Calling splitF86 method using aaa.");
					newF86 = splitF86(strF86, maxLen, lineCount);
				}

			} else {
				logger.debug("MTToMultiCash.transformF86 : Neither STRCT nor NSTD");
				// Other types are split only when altLen reaches maxLen - 4 and the raw field's
				// first line, measured up to the first escape sequence, is longer than maxLen - 4.
				// The raw string is measured because the stripped one no longer holds the
				// sequences.
				if (altLen >= (maxLen - 4)
						&& getField86FirstLineLength(f86.getString()) > (maxLen - 4)) {
					logger.debug("MTToMultiCash.transformF86 : Neither STRCT nor NSTD : Calling splitF86 method using aaa.");
					newF86 = splitF86(strF86, maxLen, lineCount);
				} else {
					logger.debug("MTToMultiCash.transformF86 : Neither STRCT nor NSTD : No transformation for Field86.");
					newF86 = f86.getString();
				}
			}

		} else {
			logger.debug("MTToMultiCash.transformF86 : Field 21 is blank : No transformation for Field86.");
			newF86 = f86.getString();
		}

		logger.debug("MTToMultiCash.transformF86 : returning newF86 = \n"
				+ newF86 + "\n");
		return newF86;
	}

	/**
	 * Remove escaped \r\n sequences from string.
	 * @param msgText
	 * @return
	 */
	private String checkForCRLF(String msgText) {
		// Removes the literal text forms of CR and LF escapes, meaning a backslash followed by r
		// or n, and the same with two backslashes. Real CR or LF characters are left in place. The
		// two-backslash forms are removed first so that removing the one-backslash forms cannot
		// leave a stray backslash. For example, AB\r\nCD with literal backslashes becomes ABCD.
		String reformattedText = msgText;
		if (msgText.indexOf("\\\\r\\\\n") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\\\\\r\\\\\\\\n", "");
		}
		if (msgText.indexOf("\\r\\n") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\r\\\\n", "");
		}

		if (msgText.indexOf("\\\\n") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\\\\\n", "");
		}
		if (msgText.indexOf("\\n") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\n", "");
		}

		if (msgText.indexOf("\\\\r") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\\\\\r", "");
		}
		if (msgText.indexOf("\\r") != -1) {
			reformattedText = reformattedText.replaceAll("\\\\r", "");
		}

		logger.debug("reformattedText = " + reformattedText);

		return reformattedText;
	}

	/**
	 * Get the first line length of field 86
	 * 
	 * @param field86
	 * @return
	 */
	private int getField86FirstLineLength(String field86) {
		// Returns the index of the earliest of the six escape forms, or the whole length when none
		// occurs. For example, ABC\r\nDEF with literal backslashes gives 3.
		int firstLineLength = 0;
		int crlfIndex[] = {-1,-1,-1,-1,-1,-1};
		int crlfFirstIndex = -1;
		crlfIndex[0] = field86.indexOf("\\\\r\\\\n");
		crlfIndex[1] = field86.indexOf("\\r\\n");
		crlfIndex[2] = field86.indexOf("\\\\n");
		crlfIndex[3] = field86.indexOf("\\n");
		crlfIndex[4] = field86.indexOf("\\\\r");
		crlfIndex[5] = field86.indexOf("\\r");
        
		for(int i=0; i<crlfIndex.length; i++) {
			logger.debug("MTToMultiCash.getField86FirstLineLength : crlfIndex[" + i + "] = " + crlfIndex[i]);
			if(crlfIndex[i]!=-1) {
				logger.debug("MTToMultiCash.getField86FirstLineLength : " +
						"Comparing to current value of crlfFirstIndex = " + crlfFirstIndex);
				// Keeps the smallest index found. Entries of -1 are skipped, so a form that is
				// absent never wins.
				if (crlfFirstIndex == -1 || (crlfFirstIndex != -1 && crlfIndex[i] < crlfFirstIndex)) {
					logger.debug("MTToMultiCash.getField86FirstLineLength : " +
						"Setting value of crlfFirstIndex from the value of crlfIndex[" + i + "] = " +
							crlfIndex[i]);
					crlfFirstIndex = crlfIndex[i];
				}
			}
		}
		logger.debug("MTToMultiCash.getField86FirstLineLength : crlfFirstIndex = " + crlfFirstIndex);
		
		if(crlfFirstIndex==-1) {
			firstLineLength = field86.length();
		}
		else { 
			firstLineLength = crlfFirstIndex;
		}
		logger.debug("MTToMultiCash.getField86FirstLineLength : Returning firstLineLength = " 
								+ firstLineLength );
		return firstLineLength;
	}

	/**
	 * @param msg
	 * @param repCache
	 * @return
	 */
	private Message convertMT940(Message msg, RepositoryCache repCache)
			throws TransactionalException {

		try {
			// Must come before setHeaders, which writes into destMsg.
			destMsg = repCache.getNewMessage("MultiCash", "MTCASH_MT940");

			// Copy MT headers to destination
			setHeaders(msg);

			// Transaction reference number (field 20)
			destMsg.setField("TRN",
					msg.getField("TRN"));

			// Account Identification (field 25)
			destMsg.setField("AccountId",
					msg.getField("AccountId"));

			// Statement Number (field 28C)
			destMsg.setField("StatementNumber",
					msg.getField("NumberSeq"));

			// Opening Balance (field 60F)
			if (!msg.getField("OpBalF").isEmpty()) {
				// The F balance is used when present, otherwise the M balance, so the target
				// receives only one of the two.
				destMsg.setField("OpeningBalanceF",
						msg.getField("OpBalF"));
			} else {
				destMsg.setField("OpeningBalanceM",
						msg.getField("OpBalM"));
			}

			// Statement Line (field 61)
			// Transaction Additional Info (field 86)
			rb = msg.getRepeatBlock("Statement");
			RepeatBlock targetRb = destMsg
					.getRepeatBlock("Statement");
			iter = rb.iterator();
			while (iter.hasNext()) {
				Message part = (Message) iter.next();
				// A target element is added for every source element, even when both its fields
				// are empty, so both blocks keep the same element count.
				Message targetPart = targetRb.addElement();
				if (!part
						.getField("StatementLine")
						.isEmpty()) {
					targetPart
							.setField(
									"TransactionLine",
									part.getField("StatementLine"));
				}

				if (!part.getField("InfoAccOwner")
						.isEmpty()) {
					// The message-level field 21 sets the layout for every field 86 in the block.
					targetPart
							.setField(
									"TrnAdditionalInfo",
									transformF86(
											msg.getField("RelatedReference"),
											part.getField("InfoAccOwner")));
				}
			}

			// Closing balance (field 62F)
			if (!msg.getField("CloBalF").isEmpty()) {
				destMsg.setField("ClosingBalanceF",
						msg.getField("CloBalF"));
			} else {
				destMsg.setField("ClosingBalanceM",
						msg.getField("CloBalM"));
			}

			// Available balance (field 64)
			destMsg.setField("CurrentBalance",
					msg.getField("CloAvailBal"));

			// Forward available balance (field 65)
			rb = msg.getRepeatBlock("FwdAvailableBalance");
			iter = rb.iterator();
			// Only the first forward available balance is carried over.
			if (iter.hasNext()) {
				Message part = (Message) iter.next();
				destMsg.setField("FutureBalance",
						part.getField("FwdAvailBal"));
			}

			// Additional Information (field 86)
			destMsg.setField("AdditionalInformation",
					msg.getField("InfoAccOwner"));
		} catch (final MeridianException me) {
			// Failures in the mapping are only logged. destMsg is returned with whatever was
			// filled before the failure.
			logger.error("Exception "
					+ me.getMessage()
					+ " encountered "
					+ "performing MultiCashConversion "
					+ msg.getField("MessageID"));

		}

		return destMsg;
	}

	/**
	 * @param msg
	 * @param repCache
	 * @return
	 */
	private Message convertMT942(Message msg, RepositoryCache repCache)
			throws TransactionalException {

		try {
			destMsg = repCache.getNewMessage("MultiCash", "MTCASH_MT942");

			// Copy MT headers to destination
			setHeaders(msg);

			// Transaction reference number (field 20)
			destMsg.setField("TRN",
					msg.getField("TRN"));

			// Account Identification (field 25)
			destMsg.setField("AccountId",
					msg.getField("AccountId"));

			// Statement Number (field 28C)
			destMsg.setField("StatementNumber",
					msg.getField("NumberSeq"));

			// Floor limit indicator (field 34F)
			if (!msg.getField("FloorLimitIndicator1").isEmpty()) {
				// The first floor limit is used when present, otherwise the second. Both map to
				// the same MinimumAmount field.
				destMsg.setField("MinimumAmount",
						msg.getField("FloorLimitIndicator1"));
			} else {
				destMsg.setField("MinimumAmount",
						msg.getField("FloorLimitIndicator2"));
			}

			// End of date (field 13D)
			destMsg.setField("EndDate",
					msg.getField("DateTimeIndicaton"));

			// Statement Line (field 61)
			// Transaction Additional Info (field 86)
			rb = msg.getRepeatBlock("StmtLines");
			RepeatBlock targetRb = destMsg
					.getRepeatBlock("StmtLines");
			iter = rb.iterator();
			while (iter.hasNext()) {
				Message part = (Message) iter.next();
				// One target element per source element, as in the MT940 conversion, keeping both
				// blocks the same length.
				Message targetPart = targetRb.addElement();
				if (!part
						.getField("StatementLine")
						.isEmpty()) {
					targetPart
							.setField(
									"TransactionLine",
									part.getField("StatementLine"));
				}

				if (!part
						.getField("InfoAccOwnerR")
						.isEmpty()) {
					targetPart
							.setField(
									"TrnAdditionalInfo",
									transformF86(
											msg
													.getField("RelatedReference"),
											part
													.getField("InfoAccOwnerR")));
				}
			}

			// Number and Total of Debit Entries (field 90D)
			destMsg.setField(
					"NumAndTotalOfDebitEntries",
					msg.getField("NumAndSumOfEntries1"));

			// Number and Total of Credit Entries (field 90C)
			destMsg.setField(
					"NumAndTotalOfCreditEntries",
					msg.getField("NumAndSumOfEntries2"));
		} catch (final MeridianException me) {
			// As in the MT940 conversion, the partly filled message is still returned.
			logger.error("Exception "
					+ me.getMessage()
					+ " encountered "
					+ "performing MultiCashConversion "
					+ msg.getField("MessageID"));

		}

		return destMsg;
	}

	/**
	 * Copy the MT message headers (fields without a tag) to the destination
	 * message
	 * 
	 * @param msg
	 * @throws TransactionalException
	 */
	private void setHeaders(Message msg) throws TransactionalException {
		try {
			logger.debug("MTToMultiCash.setHeaders : "
					+ "Copying all headers from MT to MultiCash.");
			// Copies fields in message order until the first field whose attributes carry a
			// non-blank tag. Only the untagged fields at the front are copied, and elements that
			// are not fields are passed over.
			for (Iterator i = msg.iterator(); i.hasNext();) {
				Object element = i.next();

				if (element instanceof Field) {
					Field field = (Field) element;
					FieldAttributes fa = field.getFieldAttributes();
					if (!Text.isBlank(fa.tag))
						break;
					destMsg.setField(field);
				}
			}
		} catch (final MeridianException me) {
			logger.error("Exception "
					+ me.getMessage()
					+ " encountered "
					+ "performing MultiCashConversion "
					+ msg.getField("MessageID"));

		}

	}

}
// CHECKSTYLE:ON
