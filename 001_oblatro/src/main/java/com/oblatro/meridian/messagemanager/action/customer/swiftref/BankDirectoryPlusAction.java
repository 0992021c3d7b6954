/*
 * Loads a parsed set of SWIFTRef bank directory records into the repository and reports the
 * outcome through an ErrorList. The four-argument constructor supplies the repository facade, the
 * uploading user and the file name shown in messages, plus the builder, which is read for the
 * full-or-delta flag and the file date. uploadSwiftRef sends the records in one call, or through
 * batchAdd in chunks of 10000. It then reads the INSERTED, MODIFIED and DELETED entries of the
 * returned map to finish a full upload or to tally a delta upload, and records a version row built
 * by getSwiftRefDataVersion. The other public methods format dates or return fields.
 */
package com.oblatro.meridian.messagemanager.action.customer.swiftref;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDomainObjectBuilder;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class BankDirectoryPlusAction {
	private static final Logger logger = Logger
			.getLogger(BankDirectoryPlusAction.class.getName());
	private static final int MEGABYTE = 1024 * 1024;
	/**
	 * Same text as the upload name passed as a literal to the repFacade upload calls in this
	 * class.
	 */
	public static final String SERVICE_NAME = "BankDirectoryPlus";
	private User user;
	private String fileName;
	private RepositoryInstanceFacade repFacade;
	/**
	 * Only its full-upload flag and file date are read here.
	 */
	private SWIFTRefDomainObjectBuilder bankDirectoryPlusBuilder;

	/**
	 * Leaves every field null, so uploadSwiftRef cannot run on an instance built this way.
	 */
	public BankDirectoryPlusAction() {
	}

	public BankDirectoryPlusAction(RepositoryInstanceFacade repFacade,
			SWIFTRefDomainObjectBuilder bankDirectoryPlusBuilder, User user,
			String fileName) {
		this.repFacade = repFacade;
		this.bankDirectoryPlusBuilder = bankDirectoryPlusBuilder;
		this.user = user;
		this.fileName = fileName;
	}

	/**
	 * Does nothing for an empty collection. The repository's map must hold INSERTED as a list of
	 * records, and MODIFIED and DELETED as lists whose first element is a Long count. Messages
	 * pass 0 as the third argument on success and 2 on failure.
	 */
	public void uploadSwiftRef(Collection<? extends DomainObject> bPlusList,
			ErrorList errors) {
		// Stays empty when the insert call throws, since that exception is only logged, which
		// routes to the final 'Uploading failed' message.
		Map<String, List> bankDirectoryMap = new HashMap<String, List>();
		int totalBankDirectoryPlusRowsInserted = 0;
		long bdPlusDeltaTotal = 0;
		long ibanPlusDeltaTotal = 0;
		long totalBankDirectoryPlusRowsModified = 0;
		long totalBankDirectoryPlusRowsDeleted = 0;
		logger.debug("Objects count: " + bPlusList.size());
		boolean bdPlusFullUpload = bankDirectoryPlusBuilder
				.getIsFullUpload();
		logger.debug("isFullUpload: " + bdPlusFullUpload);
		String fileDate= bankDirectoryPlusBuilder.getFileDate();
		if (bPlusList.size() > 0) {
			long startUpload = System.currentTimeMillis();
			try {
				// Above 10000 records the work goes through batchAdd; 25000 records become calls
				// of 10000, 10000 and 5000. Each call wraps its records in a HashSet, which drops
				// elements equal under equals, so duplicates yield fewer inserted rows than
				// bPlusList.size().
				if (bPlusList.size() > 10000) {
					bankDirectoryMap = batchAdd((Collection<? extends DomainObject>) bPlusList,
							(RepositoryInstanceFacade) repFacade);
				} else {
					bankDirectoryMap = repFacade.addSwiftRefRecords(
							new HashSet<DomainObject>(bPlusList),
							"BankDirectoryPlus");
				}
			} catch (Exception e) {
				logger.debug("Exception in calling repFacade Insert: "
						+ e.toString());
			}

			if (bankDirectoryMap.size() > 0) {

				// A full upload counts as complete only when every input record came back
				// inserted. A shortfall of even one reports failure and, if anything was inserted,
				// asks the repository to revert the partial load.
				if (bdPlusFullUpload) {
					try {
					totalBankDirectoryPlusRowsInserted = bankDirectoryMap
							.get("INSERTED").size();						
					if (totalBankDirectoryPlusRowsInserted == bPlusList
							.size()) {
						logger.debug("Rows Inserted: "
								+ totalBankDirectoryPlusRowsInserted);
						// Completion order: endUpload, then cleanBackup only when errors has
						// nothing for hasErrors(1), then the version row.
						repFacade
								.endUpload("BankDirectoryPlus");
						if(!errors.hasErrors(1))
						{
							repFacade
							.cleanBackup("BankDirectoryPlus");
						}
						repFacade
								.addSwiftRefVersion((SwiftRefDataVersion) getSwiftRefDataVersion(
										fileDate, user,
										"BANKDIRECTORYPLUS"));
						errors.addError("Bank Directory Plus Full Upload done: ",
								totalBankDirectoryPlusRowsInserted + " Records ", 0);
					}
					else {
						errors.addError("Upload was not successful for ",
								getFileName().toUpperCase(), 2);
						if(totalBankDirectoryPlusRowsInserted > 0)
							repFacade
							.revertIncompleteUpload("BankDirectoryPlus");
					}
					long endUploadFull = System.currentTimeMillis();
					logger.debug("Time it took for Full upload of " + bPlusList.size() + " records is "
							+ ((endUploadFull - startUpload) / 1000));
				} catch (Exception e) {
					// Any exception in the completion steps, including a missing INSERTED entry,
					// is reported as a failed upload without reverting.
					errors.addError("Upload was not successful for ",
							getFileName().toUpperCase(), 2);
					}
				} else {
						// The delta path has no surrounding try, so a missing key or a count that
						// is not a Long throws out of this method.
						totalBankDirectoryPlusRowsInserted = bankDirectoryMap.get("INSERTED").size();							
						if (totalBankDirectoryPlusRowsInserted > 0) {
							errors.addError("Bank Directory Plus Delta Insert done: ",
									totalBankDirectoryPlusRowsInserted + " Records ", 0);
							bdPlusDeltaTotal += totalBankDirectoryPlusRowsInserted;
						}
						
						totalBankDirectoryPlusRowsModified = (long) (bankDirectoryMap.get("MODIFIED").get(0));
						if (totalBankDirectoryPlusRowsModified > 0) {
							errors.addError("Bank Directory Plus Delta Modify done: ",
									totalBankDirectoryPlusRowsModified + " Records ", 0);
							bdPlusDeltaTotal += (long) totalBankDirectoryPlusRowsModified;
						}
						totalBankDirectoryPlusRowsDeleted = (long) (bankDirectoryMap.get("DELETED").get(0));
						if (totalBankDirectoryPlusRowsDeleted > 0) {
							errors.addError("Bank Directory Plus Delta Delete done: ",
									totalBankDirectoryPlusRowsDeleted + " Records ", 0);
							bdPlusDeltaTotal += (long) totalBankDirectoryPlusRowsDeleted;
						}
						logger.debug("Rows Modified: " + totalBankDirectoryPlusRowsModified);
						logger.debug("Rows Deleted: " + totalBankDirectoryPlusRowsDeleted);
						try {
							// The version row is written even when the check below finds the delta
							// incomplete.
							repFacade
									.addSwiftRefVersion((SwiftRefDataVersion) getSwiftRefDataVersion(
											fileDate, user,
											"BANKDIRECTORYPLUS"));
						} catch (Exception e) {
							errors.addError("Check SwiftRefDataVersion Table ",
									getFileName().toUpperCase(), 2);
						}
						// Inserted, modified and deleted must add up to the input size; 100 inputs
						// with 60 inserted, 30 modified and 5 deleted report 5 invalid records.
						if(bdPlusDeltaTotal != bPlusList.size())
						{
							errors.addError("Total number of invalid input records: ",
									(bPlusList.size()-bdPlusDeltaTotal) + " Records ", 2);							
							errors.addError("Delta upload was incomplete, number of records updated is not equal to number of input records ",
									getFileName().toUpperCase(), 2);
						}
						long endUploadDelta = System.currentTimeMillis();
						logger.debug("Time it took for Delta upload of " + bPlusList.size() + " records is "
								+ ((endUploadDelta - startUpload) / 1000));
					}
					
					
				} else {
					errors.addError(
							"Uploading failed, possible existence of records being inserted ",
							getFileName().toUpperCase(), 2);
				}
			}
		}
	

	public String getFileName() {
		return fileName;
	}

	public User getUser() {
		return user;
	}

	
		
	/**
	 * Formats the current time with the given SimpleDateFormat pattern, in the default time zone
	 * and locale.
	 */
	public String getDateToday(String format) {
		DateFormat df = new SimpleDateFormat(format);
		Date today = Calendar.getInstance().getTime();
		return df.format(today);
	}
	
	public Date getDateTodayasDate() {
		Date today = Calendar.getInstance().getTime();
		return today;
	}
	
	/**
	 * Converts a yyyyMMdd string into the user's display pattern, read from the session's
	 * userConfig attribute under dateFormatSdfPattern. Blank or unparseable input returns null,
	 * because the parse exception is swallowed.
	 */
	public String formatDate(HttpServletRequest request, HttpSession session, String dateStr) {
		com.oblatro.meridian.messagemanager.webapp.UserConfig userConfig  = (com.oblatro.meridian.messagemanager.webapp.UserConfig) (session.getAttribute("userConfig"));	        
        String strFormat = (String) userConfig.get("dateFormatSdfPattern");
        Format formatter = null;
		DateFormat dateFormatter =null;
		Date date = null;
		String lastUploadDateValue = null;
		try{
		if(!Text.isBlank(dateStr)){
			dateFormatter = new SimpleDateFormat("yyyyMMdd");
			date= dateFormatter.parse(dateStr);
			
		}
		}catch(Exception e){
			
		}
		// The pattern is compiled even when date is null, so the session must hold a usable
		// pattern whatever dateStr is.
		formatter = new SimpleDateFormat(strFormat);
		Date lastUploadDate = date;
		if (lastUploadDate != null) {
			lastUploadDateValue = formatter.format(lastUploadDate);			
		}
		logger.debug("Last Upload date Value: "+lastUploadDateValue);
		return lastUploadDateValue;
	}
	
	/**
	 * Builds a version row stamped with today's date as yyyyMMdd and the user's name, but does not
	 * store it; user must not be null.
	 */
	public SwiftRefDataVersion getSwiftRefDataVersion(String fileDate, User user, String swiftRefData) {
		SwiftRefDataVersion sv = new SwiftRefDataVersion();
		sv.setDataDate(fileDate);
		sv.setSwiftRefData(swiftRefData);
		sv.setUploadDate(getDateToday("yyyyMMdd"));
		sv.setUploadUserName(user.getUsername());
		logger.debug("Update Version: " + sv.toString());
		return sv;
	}
	
	/**
	 * Returns an empty map unless domainObjectList holds more than 10000 records. Each chunk's
	 * MODIFIED and DELETED counts are summed into one-element lists, so the result has the same
	 * shape as a single addSwiftRefRecords call.
	 */
	public Map batchAdd(Collection<? extends DomainObject> domainObjectList,
			RepositoryInstanceFacade repFacade) {

		logger.debug("BankDirectoryPlusAction batchAdd(): "
				+ domainObjectList.size());
		int batchLimit = 10000;
		Map bankDirectoryMap = new HashMap();
		Map resultMap = new HashMap();
		List insertedRecs = new ArrayList();
		List modifiedRecs = new ArrayList();
		List deletedRecs = new ArrayList();
		long totalModified = 0;
		long totalDeleted = 0;
		int[] result = null;
		// Copied into a list so it can be cut into index ranges with subList.
		List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectList);
		try {
			if (domainObjectList.size() > batchLimit) {
				int totalBatchSize = list.size();
				int startIndex = 0;
				int endIndex = batchLimit;
				List<? extends DomainObject> subList = null;
				// Insert in chunks of batchLimit records and accumulate the counts
				do {
					subList = list.subList(startIndex, endIndex);
					logger.debug("Inserting sublist: " + subList.size());
					bankDirectoryMap = repFacade.addSwiftRefRecords(
							new HashSet<DomainObject>(subList),
							"BankDirectoryPlus");
					List insertedList = (List) bankDirectoryMap
							.get("INSERTED");
					logger.debug("Inserted List: " + insertedList);
					insertedRecs.addAll(insertedList);
					totalModified = totalModified
							+ (long) (long) (((List) bankDirectoryMap
									.get("MODIFIED")).get(0));
					totalDeleted = totalDeleted
							+ (long) (long) (((List) bankDirectoryMap
									.get("DELETED")).get(0));
					// For 25000 records the ranges are 0-10000, 10000-20000 and 20000-25000; after
					// the last one, start and end both equal 25000 and the loop stops. With
					// exactly 20000 the same check stops after two ranges.
					startIndex = endIndex;
					if (endIndex + batchLimit > totalBatchSize) {
						endIndex = totalBatchSize;
					} else
						endIndex += batchLimit;

				} while (startIndex != endIndex && endIndex <= totalBatchSize);
				// The result keys are filled only after every chunk succeeds; an exception in any
				// chunk leaves resultMap empty even though earlier chunks were already written.
				modifiedRecs.add(totalModified);
				deletedRecs.add(totalDeleted);
				resultMap.put("INSERTED", insertedRecs);
				resultMap.put("MODIFIED", modifiedRecs);
				resultMap.put("DELETED", deletedRecs);
			}
		} catch (Exception e) {
			logger.debug("Error in batchInsert.. " + e.toString());
		}
		logger.debug("AbstractDataAccess addAll() result: " + resultMap);
		return resultMap;		
	}
}
