/*
 * Loads a parsed set of SWIFTRef IBAN records into the repository and reports results through an
 * ErrorList. The four-argument constructor fixes the facade, the builder (read for the
 * full-or-delta flag and the file date), the user and the file name. uploadSwiftRef first asks the
 * repository to prepare for the upload, then inserts the records in one call or through batchAdd
 * in chunks of 10000. A full upload is then checked for every record being inserted, while a delta
 * upload has its inserted, modified and deleted counts tallied; both write a version row through
 * getSwiftRefDataVersion. The remaining methods format dates for the web layer or return fields.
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

public class IbanPlusAction {
	private static final Logger logger = Logger.getLogger(IbanPlusAction.class
			.getName());
	/**
	 * Same text as the upload name passed to the repFacade upload calls in this class.
	 */
	public static final String SERVICE_NAME = "IbanPlus";
	private RepositoryInstanceFacade repFacade;
	private User user;
	private String fileName;
	private SWIFTRefDomainObjectBuilder ibanPlusBuilder;	
	
	/**
	 * Leaves all fields null; uploadSwiftRef needs the values given to the four-argument
	 * constructor.
	 */
	public IbanPlusAction() {
		
	}
		
	public IbanPlusAction(RepositoryInstanceFacade repFacade,
			SWIFTRefDomainObjectBuilder ibanPlusBuilder, User user, String fileName) {
		this.repFacade = repFacade;
		this.ibanPlusBuilder = ibanPlusBuilder;		
		this.user = user;
		this.fileName = fileName;
	}
	/**
	 * Does nothing for an empty collection. The repository's map must hold INSERTED as a list of
	 * records, and MODIFIED and DELETED as lists whose first element is a Long count. Messages
	 * carry 0 as the third argument on success and 2 on failure.
	 */
	public void uploadSwiftRef(Collection<? extends DomainObject> ibanPlusList, ErrorList errors)
			{
		// Stays empty if prepareForUpload or the insert throws, which routes to the 'Uploading
		// failed' message.
		Map<String, List> ibanPlusMap = new HashMap<String,List>();
		int totalIbanPlusRowsInserted = 0;
		// Declared as int, so the long counts added below with += are silently narrowed by the
		// compound assignment.
		int ibanPlusDeltaTotal = 0;
		long totalIbanPlusRowsModified = 0;
		long totalIbanPlusRowsDeleted = 0;
		logger.debug("IBANPlus Objects count: " + ibanPlusList.size());
		boolean ibanPlusFullUpload = ibanPlusBuilder.getIsFullUpload();
		logger.debug("IBAN Plus isFullUpload: " + ibanPlusFullUpload);
		String fileDate = ibanPlusBuilder.getFileDate();
		if (ibanPlusList.size() > 0) {
			try {	
				// Runs before any insert, with the same full-upload flag; if it throws, no records
				// are sent.
				repFacade.prepareForUpload(ibanPlusFullUpload, "IbanPlus");
				// Above 10000 records batchAdd splits the work, and smaller sets go in one call.
				// The HashSet drops records equal under equals within a call, so duplicates lower
				// the inserted count.
				if (ibanPlusList.size() > 10000) {
					ibanPlusMap = batchAdd((Collection<? extends DomainObject>) ibanPlusList,
							(RepositoryInstanceFacade) repFacade);
				} else
					ibanPlusMap = repFacade.addSwiftRefRecords(
							new HashSet<DomainObject>(ibanPlusList),
							"IbanPlus");
				logger.debug("Insert returned Map: "+ibanPlusMap);
			} catch (Exception e) {
				logger.debug("Exception in calling repFacade Insert: " + e.toString());	
			}

			if (ibanPlusMap.size() > 0) {
					if (ibanPlusFullUpload) {
						try {
						totalIbanPlusRowsInserted = ibanPlusMap.get("INSERTED").size();
						logger.debug("Total Inserted IBANPlus: "+ibanPlusMap.get("INSERTED").size());
						// A full upload is complete only if every input came back inserted. On
						// success the backup is cleaned only when errors has nothing for
						// hasErrors(1), and then the version row is added. On a shortfall the
						// partial load is reverted if anything was inserted.
						if (totalIbanPlusRowsInserted == ibanPlusList
								.size()) {
							if(!errors.hasErrors(1))
							{
								repFacade
								.cleanBackup("IbanPlus");
							}
							repFacade
									.addSwiftRefVersion((SwiftRefDataVersion) getSwiftRefDataVersion(
											fileDate, user,
											"IBANPLUS"));
							errors.addError(
									"IBAN Plus Full Upload Insert done: ",
									totalIbanPlusRowsInserted + " Records ", 0);
						} else
						{
							errors.addError("Full upload is incomplete for ",
									getFileName().toUpperCase(), 2);
							if(totalIbanPlusRowsInserted > 0)
								repFacade
								.revertIncompleteUpload("IbanPlus");
						}
					} catch (Exception e) {
						// Any exception in this branch, such as a missing INSERTED key or a
						// failing version write, is reported without reverting.
						errors.addError("Full upload was not completed, Can't add to SwiftRefDataVersion Table ",
									getFileName().toUpperCase(), 2);
					}						
				} else {
					
					// The delta path has no surrounding try, so a missing key or a count that is
					// not a Long throws out of the method.
					totalIbanPlusRowsInserted = ibanPlusMap.get("INSERTED").size();
					if (totalIbanPlusRowsInserted > 0) {
						
						errors.addError(
								"IBAN Plus Delta Insert done: ",
								totalIbanPlusRowsInserted + " Records ", 0);						
						ibanPlusDeltaTotal += totalIbanPlusRowsInserted;
					}

					
					// The element of the raw list is cast to long, which unboxes through Long.
					totalIbanPlusRowsModified = (long) (ibanPlusMap.get("MODIFIED").get(0));
					if (totalIbanPlusRowsModified > 0) {
						errors.addError(
								"IBAN Plus Delta Modify done: ",
								totalIbanPlusRowsModified + " Records ", 0);						
						ibanPlusDeltaTotal += totalIbanPlusRowsModified;						
					}
					totalIbanPlusRowsDeleted = (long) (ibanPlusMap.get("DELETED").get(0));
					if (totalIbanPlusRowsDeleted > 0) {
						errors.addError(
								"IBAN Plus Delta Delete done: ",
								totalIbanPlusRowsDeleted + " Records ", 0);
						ibanPlusDeltaTotal += totalIbanPlusRowsDeleted;
					}
					logger.debug("Total Modified IBANPlus: "+totalIbanPlusRowsModified);
					logger.debug("Total Deleted IBANPlus: "+totalIbanPlusRowsDeleted);
					try {
						// The version row is written even if the check below finds the delta
						// incomplete.
						repFacade
								.addSwiftRefVersion((SwiftRefDataVersion) getSwiftRefDataVersion(
										fileDate, user, "IBANPLUS"));


					} catch (Exception e) {
						errors.addError("Check SwiftRefDataVersion Table ",
								getFileName().toUpperCase(), 2);
					}	
					// For 100 inputs with 60 inserted, 30 modified and 5 deleted, 5 records are
					// reported invalid.
					if(ibanPlusDeltaTotal != ibanPlusList.size())
					{
						errors.addError("Total number of invalid input records: ",
								(ibanPlusList.size()-ibanPlusDeltaTotal) + " Records ", 2);							
						errors.addError("Delta upload was incomplete, number of records updated is not equal to number of input records ",
								getFileName().toUpperCase(), 2);
					}
										
				}		
			} else {
				errors.addError("Uploading failed, possible existence of records being inserted ",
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
	 * Returns an empty map for 10000 or fewer records. For more, it sends subList ranges of 10000:
	 * 25000 records go as 0-10000, 10000-20000 and 20000-25000. It collects the inserted records
	 * and sums each chunk's MODIFIED and DELETED counts into one-element lists, matching the shape
	 * of a single addSwiftRefRecords result.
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
							"IbanPlus");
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
					startIndex = endIndex;
					// The end index is clamped to the list size. Once the last range is sent,
					// start and end are equal and the loop ends, including when the size is an
					// exact multiple of 10000.
					if (endIndex + batchLimit > totalBatchSize) {
						endIndex = totalBatchSize;
					} else
						endIndex += batchLimit;

				} while (startIndex != endIndex && endIndex <= totalBatchSize);
				// Keys are set only after all chunks succeed; a failure in any chunk returns an
				// empty map although earlier chunks were already written.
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
     	
	/**
	 * Current time in the given pattern, using the default time zone and locale.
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
	 * Parses a yyyyMMdd string and sets two request attributes. swiftRefLastUploadDate gets the
	 * date in the user's pattern from the session's userConfig, and swiftRefLastUploadValue gets
	 * it rendered again as yyyyMMdd. Blank or unparseable input sets both to null.
	 */
	private void setLastUpdateDate(HttpServletRequest request, HttpSession session, String dateStr) {
        com.oblatro.meridian.messagemanager.webapp.UserConfig userConfig  = (com.oblatro.meridian.messagemanager.webapp.UserConfig) (session.getAttribute("userConfig"));	        
        String strFormat = (String) userConfig.get("dateFormatSdfPattern");
        Format formatter = null;
		DateFormat dateFormatter =null;
		Date date = null;
		try{
		if(!Text.isBlank(dateStr)){
			dateFormatter = new SimpleDateFormat("yyyyMMdd");
			date= dateFormatter.parse(dateStr);
		}
		}catch(Exception e){
			
		}
		formatter = new SimpleDateFormat(strFormat);
		Date lastUploadDate = date;
		String lastUploadDateDisplay = null;
		String lastUploadDateValue = null;
		if (lastUploadDate != null) {
			lastUploadDateDisplay = formatter.format(lastUploadDate);
			// SimpleDateFormat parses leniently by default, so formatting again normalizes
			// out-of-range fields; a month of 13, for instance, rolls into the next year.
			formatter = new SimpleDateFormat("yyyyMMdd");
			lastUploadDateValue = formatter.format(lastUploadDate);
		}
		request.setAttribute("swiftRefLastUploadValue", lastUploadDateValue);
		request.setAttribute("swiftRefLastUploadDate", lastUploadDateDisplay);
	}
	
/**
 * Returns the yyyyMMdd string in the user's display pattern, or null when it is blank or
 * unparseable; the session must hold userConfig with a usable dateFormatSdfPattern.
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
		formatter = new SimpleDateFormat(strFormat);
		Date lastUploadDate = date;
		if (lastUploadDate != null) {
			lastUploadDateValue = formatter.format(lastUploadDate);			
		}
		logger.debug("Last Upload date Value: "+lastUploadDateValue);
		return lastUploadDateValue;
	}
	
	/**
	 * Builds, without storing, a version row with the file date, the data label, today's date as
	 * yyyyMMdd and the user's name; user must not be null.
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
	
}
