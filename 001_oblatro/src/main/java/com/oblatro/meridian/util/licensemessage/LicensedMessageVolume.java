/*
 * Works out a license category and unit count for each message, and turns stored per-message
 * license strings into monthly volume totals. getLicenseInfo builds a string of a three-character
 * category from getMessageCategory followed by an optional unit count. runMessageVolumeCount reads
 * those strings back from the MESSAGES and FILEACTTRANSFER tables, sums them per category, month
 * and year, and writes the totals through the shared data access object. purgeOutOfRetentionPeriod
 * later deletes totals older than the configured retention. The constructor must run first,
 * because it loads the properties, the MX name list and the data access object that the other
 * methods share.
 */
package com.oblatro.meridian.util.licensemessage;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class is responsible for counting the licensed volume of incoming
 * messages. It manages internal message processing criteria and the licensed
 * message volume entries.
 */
@Deprecated
public class LicensedMessageVolume {

	public static final String _revision = "$Id: LicensedMessageVolume.java,v 1.2 2012-12-21 14:02:28 devuser Exp $";
	private static final Logger logger = Logger
			.getLogger(LicensedMessageVolume.class.getName());

	/**
	 * Shared by the counting, search, purge and close methods; it stays null when the constructor
	 * gets a null connection or the data access object cannot be built.
	 */
	LicensedMessageVolumeDA lmvDA = null;


	/**
	 * Loaded through ResourceLoader using the class loader of MmdaReaderWriter.
	 */
	protected static final String MESSAGE_VOLUME_LICENSE_PROPERTIES = "messageVolumeLicense.properties";


	/**
	 * Message names that isExcluded reports as excluded, taken from the comma-separated
	 * messageVolumeLicense.exclude property.
	 */
	private List propExcludedTypes;

	/**
	 * Number of months kept by purgeOutOfRetentionPeriod; it stays at the default of 12 when the
	 * properties cannot be read.
	 */
	private int propRetentionPeriod;

	private List propCategories;

	// kilobytes of serialized message per counted unit
	private static final int KILOBYTES_PER_COUNT = 3;

	/**
	 * Exact message names that getMessageCategory maps to "MX ".
	 */
	private List<String> mxMessageTypes;

	/**
	 * Constructor. The data access object keeps the given connection; close()
	 * closes it.
	 */
	public LicensedMessageVolume(Connection con) {

		// Both loaders run before the connection is checked, so category and exclusion logic works
		// even without a database.
		loadMessageVolumeLicenseProperties();
		loadMXMessageTypes();
		if (con != null) {
			try {
				// A failure here is swallowed and leaves lmvDA null.
				this.lmvDA = new LicensedMessageVolumeDA(con);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * It executes the count of message volume for records from MESSAGES and
	 * FILEACTTRANSFER tables.
	 */
	public boolean runMessageVolumeCount() {

		LicensedMessageVolumeDA lmvDA = null;
		lmvDA = this.lmvDA;
		// Each table is counted in its own pass, with its own backup and restore, and this method
		// returns true whatever the passes do.
		countMessageVolume("MESSAGES");

		LicensedMessageVolumeDA lmvDAForFileAct = null;
		lmvDAForFileAct = this.lmvDA;
		countMessageVolume("FILEACTTRANSFER");

		return true;

	}

	/**
	 * 
	 * It executes the count of message volume according to type selected in the
	 * parameter.
	 * 
	 * @param table
	 *            table from which triggering tasks will be obtained (MESSAGES
	 *            or FILEACTTRANSFER)
	 */
	private boolean countMessageVolume(String table) {

		logger.debug("Counting all incoming messages..");
		try {
			// Change status of all messages
			lmvDA.updateLicenseMessageStatus(table, "I", "X");
			// Select the whole list active trigger messages from Messages table
			ResultSet rs = lmvDA.selectLicenseMessages(table, "X");
			// Key is category_MM_YYYY and the value is the running count, stored as a string.
			Map<String, String> messages = new HashMap<String, String>();

			while (rs.next()) {
				logger
						.debug("Processing incoming messages from MESSAGES table.");
				String licenseInfo = rs.getString("LICENSEINFO");
				String msgType = "";
				String swiftNetService = "";

				Calendar sysArrivalTime = Calendar.getInstance();

				if (table.equalsIgnoreCase("MESSAGES")) {
					// MESSAGES rows use SYSTEMARRIVALTIME; for other tables the date column name
					// comes from getTableColumn.
					sysArrivalTime.setTime(rs.getDate("SYSTEMARRIVALTIME"));
					msgType = rs.getString("MERIDIANMESSAGETYPE");
					swiftNetService = rs.getString("SWIFTNETSERVICE");
				} else {
					sysArrivalTime.setTime(rs.getDate(lmvDA
							.getTableColumn(table)));
				}

				// Rows with a blank LICENSEINFO add nothing to the totals, but they are still
				// moved to C at the end.
				if (!Text.isBlank(licenseInfo)) {
					Integer sysMonth = sysArrivalTime.get(Calendar.MONTH) + 1;
					Integer sysYear = sysArrivalTime.get(Calendar.YEAR);
					// The first three characters are the category and the rest is the unit count.
					// For example, "SEP4" adds 4 to SEP and "FIN" adds 1. A value shorter than
					// three characters throws and sends the whole pass to the catch block.
					String msgCategory = licenseInfo.substring(0, 3);
					String msgCount = licenseInfo.substring(3);
					Integer iMsgCnt = 1;
					DecimalFormat dateFormat = new DecimalFormat("00");

					if (!Text.isBlank(msgCount)) {
						// A non-numeric count throws NumberFormatException, which aborts this
						// table's pass and triggers the restore.
						iMsgCnt = Integer.valueOf(msgCount);
					}

					// For example, category FIN in month 3 gives "FIN_03_" followed by the
					// four-digit year.
					String mapID = msgCategory + "_"
							+ dateFormat.format(sysMonth).toString() + "_"
							+ sysYear;

					if (messages.containsKey(mapID)) {
						Integer count = Integer.parseInt(messages.get(mapID));
						iMsgCnt = iMsgCnt + count;
						logger.debug("Found instance in Map. Updating count from "
								+ count + " to " + iMsgCnt);
					}

					logger.debug("Inserting item: " + mapID + ","
							+ iMsgCnt.toString());
					messages.put(mapID, iMsgCnt.toString());
					// The reset makes the MX total grow by one per SEP or EI message, however many
					// units that message carried.
					iMsgCnt = 1;
					// add also to MX group
					if (msgCategory.equals("SEP")) {
						mapID = "MX _" + dateFormat.format(sysMonth).toString()
								+ "_" + sysYear;

						if (messages.containsKey(mapID)) {
							Integer count = Integer.parseInt(messages
									.get(mapID));
							iMsgCnt = iMsgCnt + count;
							logger
									.debug("Found instance in Map. Updating count from "
											+ count + " to " + iMsgCnt);
						}

						messages.put(mapID, iMsgCnt.toString());

					} else if (msgCategory.equals("EI ")) {
						mapID = "MX _" + dateFormat.format(sysMonth).toString()
								+ "_" + sysYear;

						if (messages.containsKey(mapID)) {
							Integer count = Integer.parseInt(messages
									.get(mapID));
							iMsgCnt = iMsgCnt + count;
							logger
									.debug("Found instance in Map. Updating count from "
											+ count + " to " + iMsgCnt);
						}

						messages.put(mapID, iMsgCnt.toString());
					}

				}

			}

			// Backup License message table to avoid any data integrity issues
			lmvDA.backupLicenseMessageTable();

			// The backup is taken before any entries are written, so a restore in the catch block
			// can undo partly written totals. Only "_" is a delimiter, so categories such as "MX "
			// and "EI " keep their trailing space.
			for (Map.Entry<String, String> entry : messages.entrySet()) {
				String id = entry.getKey();
				StringTokenizer tokens = new StringTokenizer(id);

				String msgType = tokens.nextToken("_");
				String month = tokens.nextToken();
				String year = tokens.nextToken();

				logger.debug("Entry to add: " + month + " " + year + " " + " "
						+ msgType + " " + entry.getValue());
				// get Map items and update MEMS table
				lmvDA.addMessageEntry(new LicensedMessageVolumeItems(month,
						year, msgType, entry.getValue()));

			}

			// Change status of all messages
			lmvDA.updateLicenseMessageStatus(table, "X", "C");

			// The backup copy is removed only after every total is written and the statuses are
			// set to C.
			lmvDA.removeLicenseMessageTableSec();
		} catch (Exception e) {

			// Any failure in the pass, including those from parsing, restores the backup table
			// before the error is logged.
			try {

				lmvDA.restoreLicenseMessageTable();
			} catch (SQLException s) {
				logger.error("countMessage(). Error while restoring license message table.");
			}

			logger.error("countMessages(). Error found: " + e.getMessage());
		}

		return true;

	}

	/**
	 * purgeOutOfRetentionPeriod calls this with three empty strings and reads each result as a map
	 * with MONTH, YEAR, MESSAGECATEGORY and MESSAGECOUNT.
	 */
	public List searchByCriteria(String month, String year, String msgCategory)
			throws SQLException, Exception {

		return lmvDA.findMessageEntryByCriteria(month, year, msgCategory);
	}

	/**
	 * Closes the connection handed to the constructor; it does nothing when no data access object
	 * was created.
	 */
	public void close() throws SQLException {
		if (lmvDA != null) {
			lmvDA.closeConnection();
		}
	}

	/**
	 * Defaults are set first, so if the resource is missing or any property is absent or
	 * malformed, the lists are empty and retention is 12. An error partway through keeps whatever
	 * was already parsed.
	 */
	private void loadMessageVolumeLicenseProperties() {
		propExcludedTypes = new ArrayList();
		propRetentionPeriod = 12;
		propCategories = new ArrayList();
		try {
			InputStream buildPropInputStream = ResourceLoader.getInstance()
					.getResourceAsStream(MESSAGE_VOLUME_LICENSE_PROPERTIES,
							MmdaReaderWriter.class.getClassLoader());

			if (buildPropInputStream != null) {
				Properties props = new Properties();
				props.load(buildPropInputStream);

				String exclude = props
						.getProperty("messageVolumeLicense.exclude");

				StringTokenizer tokenizer = new StringTokenizer(exclude, ",");
				while (tokenizer.hasMoreTokens()) {
					propExcludedTypes.add(tokenizer.nextToken());
				}
				propRetentionPeriod = Integer.parseInt(props
						.getProperty("messageVolumeLicense.retentionPeriod"));
				propCategories = Arrays
						.asList(props.getProperty(
								"messageVolumeLicense.categories").split(","));
			}
		} catch (Exception e) {
		}

	}

	private void loadMXMessageTypes() {
		mxMessageTypes = new ArrayList<String>();
		mxMessageTypes.add("pacs_002_001_03");
		mxMessageTypes.add("pacs_004_001_02");
		mxMessageTypes.add("pacs_008_001_02");
		mxMessageTypes.add("camt_003_001_03");
		mxMessageTypes.add("camt_003_001_04");
		mxMessageTypes.add("camt_004_001_03");
		mxMessageTypes.add("camt_004_001_04");
		mxMessageTypes.add("camt_005_001_03");
		mxMessageTypes.add("camt_005_001_04");
		mxMessageTypes.add("camt_006_001_03");
		mxMessageTypes.add("camt_006_001_04");
		mxMessageTypes.add("camt_007_002_02");
		mxMessageTypes.add("camt_008_002_02");
		mxMessageTypes.add("camt_026_001_02");
		mxMessageTypes.add("camt_027_001_02");
		mxMessageTypes.add("camt_028_001_02");
		mxMessageTypes.add("camt_029_001_02");
		mxMessageTypes.add("camt_030_001_02");
		mxMessageTypes.add("camt_031_001_02");
		mxMessageTypes.add("camt_032_001_01");
		mxMessageTypes.add("camt_033_001_02");
		mxMessageTypes.add("camt_034_001_02");
		mxMessageTypes.add("camt_035_001_01");
		mxMessageTypes.add("camt_036_001_01");
		mxMessageTypes.add("camt_037_001_02");
		mxMessageTypes.add("camt_038_001_01");
		mxMessageTypes.add("camt_039_001_02");
	}

	/**
	 * Rounds bytes over 1024 over 3. For example, 10000 bytes gives 3.26, so "3", and 1000 bytes
	 * gives 0.33, which rounds to 0 and is raised to "1".
	 */
	public String getMessageCountByBytes(long byteCount) {
		// calculating messages units (kb per count), at least one unit
		int messagesKB = (int) Math.round(byteCount / 1024.0
				/ KILOBYTES_PER_COUNT);
		return Integer.toString(Math.max(1, messagesKB));
	}

	/**
	 * This method is to return the message license count from the message
	 * header. This method is currently not implemented and always returns an
	 * empty string.
	 */
	private String getMessageCountByHeaderInfo(Message msg) {
		return "";
	}

	/**
	 * Returns an empty string if serialisation fails, so the license string then holds only the
	 * category and counts as one unit.
	 */
	private String getMessageCountByMessageSerialization(Message msg,
			MessageTransformer messageTransformer) {
		String messageCount = "";
		try {
			byte[] utf8 = null;
			int byteCount = 0;
			String str = messageTransformer.serialise(msg);
			utf8 = str.getBytes("UTF-8");
			byteCount = utf8.length;
			messageCount = getMessageCountByBytes(byteCount);
		} catch (Exception e) {
		}
		return messageCount;
	}

	public String getMessageCategory(Message msg) {
		String msgName = "";
		try {
			msgName = msg.getMessageName();
		} catch (Exception e) {
		}
		String network = "";
		try {
			network = msg.getString("Network");
		} catch (Exception e) {
		}
		// Without Category metadata every message is "UNK", including SWIFT MT messages.
		if (msg.containsMetaData("Category")) {
			String categoryMetadata = "";
			String b3BankingPriority = "";
			try {
				categoryMetadata = msg.getMetaData("Category");
			} catch (Exception e) {
			}
			// swift uses its own field and not category metadata to represent
			// sct messages
			if (msgName != null && msgName.equals("SWIFT_MT103")) {
				try {
					b3BankingPriority = msg.getString("B3BankingPriority")
							.trim();

				} catch (Exception e) {
				}
			}

			if (msgName == null) {
				msgName = "";
			}
			if (network == null) {
				network = "";
			}
			if (categoryMetadata == null) {
				categoryMetadata = "";
			}
			if (b3BankingPriority == null) {
				b3BankingPriority = "";
			}
			// An MT103 with trimmed priority "SCT" gets an empty category, so its license string
			// is blank and counting skips it.
			if (msgName.equals("SWIFT_MT103")
					&& b3BankingPriority.equals("SCT")) {
				// message to exclude. Do not process
				return "";
			}
			// This check comes before the metadata check, so SWIFT MT messages on the SWIFT
			// network are "FIN" whatever their metadata says.
			if (msgName.startsWith("SWIFT_MT") && network.equals("SWIFT")) {
				return "FIN";
			} else if (!Text.isBlank(categoryMetadata)) { // Only uses this if
				// the category
				// metadata is
				// there
				if (categoryMetadata.length() >= 3) {
					return categoryMetadata.substring(0, 3);
				} else { // pad string with spaces
					// The array index is 3 minus the length. For example, "GE" takes index 1 and
					// becomes "GE ".
					String[] spacePadding = { "", " ", "  " };
					StringBuffer catMetadata = new StringBuffer(
							categoryMetadata);
					return catMetadata
							.append(spacePadding[3 - catMetadata.length()])
							.toString();
				}
			} else if ((msgName.equals("CreditTransfer")
					|| msgName.equals("Return") || msgName.equals("Status") || msgName
					.equals("PositiveAnswer"))
					&& network.equals("SEPA")) {
				// SEPA names are reached only when the Category metadata is blank.
				return "SEP";
			} else if (msgName.equals("Recall")
					|| msgName.equals("NegativeAnswer")) {
				return "EI ";
			} else if (mxMessageTypes.contains(msgName)) {
				return "MX ";
			}
		}
		return "UNK";
	}

	/**
	 * Unlike getMessageCategory, the MT103 priority is compared here without trimming, and the
	 * configured list is checked first.
	 */
	public boolean isExcluded(Message msg) {
		String b3BankingPriority = "";
		String msgName = msg.getMessageName();
		if (msgName.equals("SWIFT_MT103")) {
			try {
				b3BankingPriority = msg.getString("B3BankingPriority");
			} catch (Exception e) {
			}
		}
		if (propExcludedTypes.contains(msg.getMessageName())) {
			return true;
		} else if (msgName.equals("SWIFT_MT103")
				&& !Text.isBlank(b3BankingPriority)
				&& b3BankingPriority.equals("SCT")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the license category and license quantity of the specified
	 * message.
	 * 
	 * @param message
	 * @return license information as string (XXXNNNN) XXX=Message category
	 *         NNNN=Message count value
	 */
	public String getLicenseInfo(Message message,
			MessageTransformer messageTransformer) {
		StringBuffer flagVal = new StringBuffer(7);
		String cat = getMessageCategory(message);
		flagVal.append(cat);
		// Only SEP, EI and GEN carry a unit count. FIN, MX and UNK carry only the category, so
		// counting adds one for each of them; GEN comes only from metadata starting with "GEN".
		if (cat.equals("SEP") || cat.equals("EI ") || cat.equals("GEN")) {
			// try to get message count from the header, then from the text
			// serialization of the message
			String msgCount = getMessageCountByHeaderInfo(message);
			if (Text.isBlank(msgCount)) {
				msgCount = getMessageCountByMessageSerialization(message,
						messageTransformer);
			}
			flagVal.append(msgCount);
		}
		return flagVal.toString();
	}

	/**
	 * Counts months inclusively. The same month gives 1, and month 11 of last year against current
	 * month 2 gives (12-11)+1+2 = 4. Each further full year adds 12.
	 */
	private int getMonthDifferenceVsCurrentMonth(int minMonth, int minYear) {
		int months = 0;
		Calendar today = Calendar.getInstance();
		int maxMonth = today.get(Calendar.MONTH) + 1; // January is 0
		int maxYear = today.get(Calendar.YEAR);
		if (maxYear == minYear) {
			months = (maxMonth - minMonth) + 1;
		} else {
			months = (12 - minMonth) + 1 + maxMonth;
			if (maxYear - minYear >= 2) {
				months += (maxYear - minYear - 1) * 12;
			}
		}
		return months;
	}

	/**
	 * An entry is deleted when its inclusive month span exceeds the retention. With 12, the
	 * current month of the previous year gives 13 and is purged. An unparsable month or year ends
	 * the loop, and the swallowed exception leaves later entries unchecked.
	 */
	public void purgeOutOfRetentionPeriod() {
		logger
				.debug("Purge licensed message volume entries beyond retention period START");
		try {
			List allResults = searchByCriteria("", "", "");
			for (int i = 0; i < allResults.size(); i++) {
				Map item = (Map) allResults.get(i);
				String month = (String) item.get("MONTH");
				String year = (String) item.get("YEAR");
				String category = (String) item.get("MESSAGECATEGORY");
				String count = (String) item.get("MESSAGECOUNT");
				int monthsDiff = getMonthDifferenceVsCurrentMonth(Integer
						.parseInt(month), Integer.parseInt(year));
				if (monthsDiff > propRetentionPeriod) {
					logger.debug("Deleting obsolete item: " + category + " "
							+ year + " " + month + " " + count);
					LicensedMessageVolumeItems lmvItem = new LicensedMessageVolumeItems(
							month, year, category, count);
					lmvDA.deleteMessageEntry(lmvItem);
				}

			}
		} catch (Exception e) {
		}
		logger.debug("Purge licensed message volume entries beyond retention period END");

	}

	/**
	 * Returns the list parsed from messageVolumeLicense.categories, or an empty list if the
	 * properties did not load.
	 */
	public List getCategories() {
		return propCategories;
	}
}
