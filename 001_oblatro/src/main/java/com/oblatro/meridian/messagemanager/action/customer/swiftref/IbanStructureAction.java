/*
 * Loads a collection of IBAN structure domain objects into the repository through
 * RepositoryInstanceFacade and reports the outcome as entries in an ErrorList. uploadSwiftRef
 * depends on the facade, builder, user and file name set by the four-argument constructor. It
 * reads the full-or-partial flag and the file date from the builder, prepares the upload, adds the
 * records, then checks the inserted count before committing or reverting. After a count that
 * matches, it also stores a SwiftRefDataVersion built by getSwiftRefDataVersion. The remaining
 * helpers turn yyyyMMdd strings into text in the date pattern held in the session's userConfig.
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

public class IbanStructureAction {

    // Log4j logger
    private final static Logger logger = Logger.getLogger(IbanStructureAction.class.getName());

    /**
     * Passed to every facade call, so prepare, add, clean, and revert all act on the same entity's
     * records.
     */
    public static final String SERVICE_NAME = "IbanStructure";
    private RepositoryInstanceFacade repFacade;
    private User user;
    private String fileName;
    private SWIFTRefDomainObjectBuilder isBuilder;

    /**
     * Default constructor.
     */
    public IbanStructureAction() {
    }

    /**
     * Constructor used to handle file upload request.
     *
     */
    public IbanStructureAction(final RepositoryInstanceFacade repFacade,
            final SWIFTRefDomainObjectBuilder isBuilder, final User user,
            final String fileName) {
        this.repFacade = repFacade;
        this.isBuilder = isBuilder;
        this.user = user;
        this.fileName = fileName;
    }

    /**
     * Method to add iban structure object to the Nodes.
     *
     * @param isList
     *            iban structure
     */
    public void uploadSwiftRef(final Collection<? extends DomainObject> isList,
            final ErrorList errors) {
        // Starts empty and is replaced by the facade result, which holds a "DELETED" list and an
        // "INSERTED" list.
        Map<String, List> isMap = new HashMap<String, List>();
        int totalIbanStructureRowsInserted = 0;

        try {

            // A null collection fails here and is reported by the catch block below as a level-2
            // error.
            logger.debug("IBANStructure Objects count: " + isList.size());

            // Check if this is a full or partial upload
            // TRUE FULL upload, it must delete the old records (of this entity)
            // FALSE PARTIAL- no delete
            boolean isFullUpload = isBuilder.getIsFullUpload();
            logger.debug("isFullUpload: " + isFullUpload);
            // Kept so that it can be stored as the data date of the version record after a
            // successful upload.
            String fileDate = isBuilder.getFileDate();

            // An empty collection does nothing: nothing is prepared or written, and no message is
            // added to errors.
            if (isList.size() > 0) {

                // Must run before addSwiftRefRecords so the facade knows whether the old records
                // of this entity are deleted (full) or kept (partial).
                repFacade.prepareForUpload(isFullUpload, IbanStructureAction.SERVICE_NAME);
                // Wrapping in a HashSet merges elements that are equal by equals/hashCode, while
                // the count check below still uses the size of the original isList.
                isMap = repFacade.addSwiftRefRecords(new HashSet<DomainObject>(isList),
                        IbanStructureAction.SERVICE_NAME);

                // Returns different collections in the map for the new used
                // data for deleted, inserted and updated records
                long deletedRecords = isMap.get("DELETED").size();

                // iban structures are only inserted
                totalIbanStructureRowsInserted = isMap.get("INSERTED").size();

                logger.debug("Total Inserted IBAN Structures: " + isMap.get("INSERTED").size());

                // ensure that inserted == uploaded records - deleted
                // records; for all insert of new records, old backup records
                // must be eliminated
                if (totalIbanStructureRowsInserted == (isList.size() - deletedRecords)) {
                    // When level-1 errors are already present, the backup is kept, but the version
                    // record and the success message are still added.
                    if (!errors.hasErrors(1)) {
                        // must commit records
                        repFacade.cleanBackup(IbanStructureAction.SERVICE_NAME);
                    }
                    // update swiftreference data version with
                    // IBANSTRUCTURE
                    repFacade.addSwiftRefVersion(getSwiftRefDataVersion(fileDate, user,
                            "IBANSTRUCTURE"));
                    // Level 0 carries the informational success message with the inserted row
                    // count.
                    errors.addError("IBAN Structure Full Upload Insert done: ",
                            totalIbanStructureRowsInserted + " Records ", 0);
                } else {

                    // Level 2 marks the failure, and the message names the uploaded file in upper
                    // case.
                    errors.addError("Upload was not successful for ",
                            getFileName().toUpperCase(), 2);
                    // rollback required
                    if (totalIbanStructureRowsInserted > 0) {
                        // A revert is requested only if some rows were inserted; a mismatch with
                        // zero inserted rows just leaves the error.
                        repFacade.revertIncompleteUpload(IbanStructureAction.SERVICE_NAME);
                    }

                }
            }
        } catch (Exception e) {
            // Any exception from the builder or the facade ends the upload here, with no revert
            // call, and is turned into a level-2 error that names the file.
            logger.debug("Iban Structure Loading was unable to start " + e.toString());

            errors.addError(
                    "Iban Structure Loading was unable to start with error, Please check File for errors or duplicate records ",
                    getFileName().toUpperCase(), 2);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns today's date in the specified format
     *
     * @param format
     * @return
     */
    public String getDateToday(final String format) {
        // A new SimpleDateFormat is built on each call, and an invalid pattern makes its
        // constructor throw IllegalArgumentException.
        final DateFormat df = new SimpleDateFormat(format);
        final Date today = Calendar.getInstance().getTime();
        final String fileDate = df.format(today);

        return fileDate;
    }

    public Date getDateTodayasDate() {
        final Date today = Calendar.getInstance().getTime();

        return today;
    }

    /**
     * Sets two request attributes from a yyyyMMdd string: the display form in the user's pattern
     * and the yyyyMMdd value itself. Both are null when dateStr is blank or cannot be parsed.
     */
    private void setLastUpdateDate(final HttpServletRequest request, final HttpSession session,
            final String dateStr) {

        // read user config to get date format
        final UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");

        // Requires a "userConfig" attribute in the session that holds a dateFormatSdfPattern
        // entry.
        final String strFormat = (String) userConfig.get("dateFormatSdfPattern");
        Format formatter = null;
        DateFormat dateFormatter = null;
        Date date = null;
        try {
            if (!Text.isBlank(dateStr)) {
                dateFormatter = new SimpleDateFormat("yyyyMMdd");
                date = dateFormatter.parse(dateStr);
            }
        } catch (Exception e) {
            // an unparseable date is left null
        }

        // The formatter is built even when no date was parsed, so a bad user pattern still throws
        // here.
        formatter = new SimpleDateFormat(strFormat);
        final Date lastUploadDate = date;
        String lastUploadDateDisplay = null;
        String lastUploadDateValue = null;
        if (lastUploadDate != null) {
            lastUploadDateDisplay = formatter.format(lastUploadDate);

            // Re-formatting with yyyyMMdd gives the value to store, independent of the user's
            // display pattern.
            formatter = new SimpleDateFormat("yyyyMMdd");
            lastUploadDateValue = formatter.format(lastUploadDate); // stored
                                                                    // value
        }
        request.setAttribute("swiftRefLastUploadValue", lastUploadDateValue);
        request.setAttribute("swiftRefLastUploadDate", lastUploadDateDisplay);

    }

    /**
     * Parses the same way as setLastUpdateDate but returns only the text in the user's pattern, or
     * null when dateStr is blank or cannot be parsed.
     */
    public String formatDate(final HttpServletRequest request, final HttpSession session,
            final String dateStr) {

        // read user config to get date format
        final UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");

        final String strFormat = (String) userConfig.get("dateFormatSdfPattern");
        Format formatter = null;
        DateFormat dateFormatter = null;
        Date date = null;
        String lastUploadDateValue = null;
        try {
            if (!Text.isBlank(dateStr)) {
                dateFormatter = new SimpleDateFormat("yyyyMMdd");
                date = dateFormatter.parse(dateStr);
            }
        } catch (Exception e) {
            // an unparseable date is left null
        }

        formatter = new SimpleDateFormat(strFormat);
        final Date lastUploadDate = date;
        if (lastUploadDate != null) {
            lastUploadDateValue = formatter.format(lastUploadDate);
        }

        logger.debug("Last Upload date Value: " + lastUploadDateValue);

        return lastUploadDateValue;
    }

    /**
     * Get SwiftRef Update(client Version)
     *
     * @param fileDate
     * @return
     */
    public SwiftRefDataVersion getSwiftRefDataVersion(final String fileDate, final User user,
            final String swiftRefData) {

        // The version record combines the file's data date, the data type name (for example
        // "IBANSTRUCTURE"), today's date in yyyyMMdd and the uploader's username.
        SwiftRefDataVersion sv = new SwiftRefDataVersion();
        sv.setDataDate(fileDate);

        sv.setSwiftRefData(swiftRefData);

        // updates today's date

        sv.setUploadDate(getDateToday("yyyyMMdd"));
        // Uses the user parameter rather than the field, so the caller decides who is recorded.
        sv.setUploadUserName(user.getUsername());
        logger.debug("Update Version: " + sv.toString());

        return sv;

    }

}
