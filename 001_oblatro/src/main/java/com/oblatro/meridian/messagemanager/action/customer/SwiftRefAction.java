/*
 * Handles SWIFTRef reference data uploads in a Struts web layer for three kinds of file: Bank
 * Directory Plus, IBAN Plus and IBAN Structure. A request first passes a permission check, then
 * the current stored version of each kind is read. Request parameters then choose one of three
 * paths: undo a previous upload, keep it, or parse and store a newly uploaded file. During an
 * upload, two attributes on the servlet context record that an upload is running and which user
 * started it; a finally step empties the temp upload directory and publishes the data date of each
 * kind, and an audit row is written afterwards. A static method reverts kinds that still hold
 * backups when a user's session ends.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
import com.oblatro.meridian.messagemanager.action.customer.swiftref.BankDirectoryPlusAction;
import com.oblatro.meridian.messagemanager.action.customer.swiftref.IbanPlusAction;
import com.oblatro.meridian.messagemanager.action.customer.swiftref.IbanStructureAction;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBESwiftRefDataVersion;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.userapi.domainobjects.swiftref.SwiftRefDataVersion;
import com.oblatro.meridian.userapi.swiftref.SWIFTRefDataServiceComposer;
import com.oblatro.meridian.userapi.swiftref.builder.SWIFTRefDomainObjectBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

/**
 *
 * Struts Action class to upload SWIFTRef files-  Bank Directory Plus, IBAN Plus and IBAN Structure
 *
 */

@Controller
public class SwiftRefAction extends Action {


    /**
     * Revision marker string; nothing in this class reads it.
     */
    public static final String _revision =

        "$Id: SwiftRefAction.java,v 1.4 2014-09-16 13:05:59 jdoe Exp $";



    /**
     * Static because the static session rollback method also logs through it.
     */
    private static final Logger logger = Logger.getLogger(SwiftRefAction.class.getName());





    /**
     * Servlet-context attribute key, set to "1" while an upload runs; it lives in the application
     * context, so every session of the web application sees it.
     */
    public static final String SWIFTREFUPLOADFLAG = "SwiftRefUpload";

    /**
     * Context attribute key holding the username of the uploading user; it is set and removed
     * together with the flag above.
     */
    public static final String SWIFTREFUPLOADUSERFLAG = "SwiftRefUploadUser";





    /**
     * Static, so it is shared across all requests and overwritten on each execute call; it is only
     * logged here.
     */
    private static String databaseVendor;

    /**
     * The third argument of addError is the level that hasErrors checks. This code treats level 2
     * as fatal and level 1 as errors on some entries, and it uses level 0 for plain outcome
     * messages. The error list reaches the page through the "errors" request attribute.
     */
    @Override
    public ActionForward execute(final ActionMapping mapping,

        final ActionForm form, final HttpServletRequest request,

        final HttpServletResponse response) throws Exception {

        // getSession creates a session if none exists; the "user" attribute drives the config
        // lookup, the permission check and the audit.
        final HttpSession session = request.getSession();

        final User user = (User) session.getAttribute("user");





        final AppConfig appConfig = AppConfig.getAppConfig(user);



        // Null selects the commit or upload logic; "init" and any other value only forward to
        // "success".
        final String action = request.getParameter("action");

        // forward, defaults to "success"

        final ErrorList errors = new ErrorList();

        // Every branch sets "success", so only the early no-permission return forwards anywhere
        // else.
        String forward = "success";



        // Stays null if the lookup in the first try throws, because that exception is only logged.
        RepositoryInstanceFacade repFacade = null;






        // Builders taken from the service composer after parsing, each handed to the matching
        // upload action.
        SWIFTRefDomainObjectBuilder bankDirectoryPlusBuilder = null;

        SWIFTRefDomainObjectBuilder ibanPlusBuilder = null;

        SWIFTRefDomainObjectBuilder isBuilder = null;

        SWIFTRefDataServiceComposer serviceComposer = null;



        String uploadFileName = null;

        // Stream of the uploaded file, passed to the composer's parse.
        InputStream swifRefInputStream = null;



        // Latest stored version of each kind, read before any upload and re-read after one; the
        // finally block publishes their data dates.
        SwiftRefDataVersion bdPlusVersion = null;

        SwiftRefDataVersion ibanPlusVersion = null;

        SwiftRefDataVersion isVersion = null;

        // Version re-read after a commit, revert or rollback, keyed by the uppercased kind name;
        // the finally block uses it to override one display date.
        SwiftRefDataVersion genericVersion = null;



        // Taken from "revFileName"; the finally block compares it against the exact names
        // "BankDirectoryPlus", "IbanPlus" and "IbanStructure".
        String filenameToRevert = null;

        // Names the kind whose upload passed the 30-entry error limit, so that its backup can be
        // reverted.
        String fileNameWithTooManyErrors = null;



        // Set only when the error list grew past 30 entries after an upload; it triggers the
        // rollback in the fatal-error branch.
        boolean tooManyErrors = false;



        /** If the user click "Yes" to commit */

        String commit = null;



        // Id of the version created by the upload that passed the error limit; that version is
        // deleted during the rollback.
        long versionIdToBeDeleted = 0;

        // Check that the SWIFTRef upload permission has been granted

        final Map context = new HashMap();

        // Scopes the "upload.SWIFTRef" permission check to the SWIFTRef system table.
        context.put("systemTable", "SWIFTRef");

        if (!appConfig.hasPermission(user, "upload.SWIFTRef", context)) {

            // This return comes before the try/finally, so without permission there is no temp
            // cleanup, no display dates and no audit row.
            request.setAttribute("messageKey", "staticdata.noPermission");

            return mapping.findForward("whitePage");

        }

        final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

        // Pending records are fetched only so the page can be told whether any exist.
        final List bicPendingList = mmFacade.getPendingRecords(user, "SWIFTRef");



        request.setAttribute("hasPendingChange", bicPendingList.size() > 0);



        // Read on every request and used only for the debug line below.
        databaseVendor = DatasourceContext

            .getPaymentManagerDatabaseVendor().toString();

        logger.debug("SwiftRefAction - Database Vendor: " + databaseVendor);



        final JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

        jt.getDataSource();



        try {

            // The whole block is best effort: any exception, including a failed facade lookup, is
            // logged at debug and the request goes on with null versions.
            repFacade = AppConfig.getAppConfig(user)

                .getRepositoryInstanceFacade();

            // Get current versions of Bank Directory Plus, IBAN Plus and IBAN Structure

            final QBESwiftRefDataVersion bdDataVersion = new QBESwiftRefDataVersion();

            final QBESwiftRefDataVersion ibanDataVersion = new QBESwiftRefDataVersion();

            final QBESwiftRefDataVersion isDataVersion = new QBESwiftRefDataVersion();

            // A query-by-example that sets only the data name selects versions of that kind; only
            // the first result is kept.
            bdDataVersion.setSwiftRefData("BANKDIRECTORYPLUS");

            Iterator bdIter;

            bdIter = repFacade.getSwiftRefVersion(bdDataVersion).iterator();

            // An empty result leaves the version null, so no display date is set for that kind.
            if (bdIter.hasNext()) {

                bdPlusVersion = (SwiftRefDataVersion) bdIter.next();

            }



            ibanDataVersion.setSwiftRefData("IBANPLUS");

            final Iterator ibanPlusIter = repFacade.getSwiftRefVersion(ibanDataVersion)

                .iterator();

            if (ibanPlusIter.hasNext()) {

                ibanPlusVersion = (SwiftRefDataVersion) ibanPlusIter.next();

            }



            isDataVersion.setSwiftRefData("IBANSTRUCTURE");

            final Iterator isPlusIter = repFacade.getSwiftRefVersion(isDataVersion)

                .iterator();

            if (isPlusIter.hasNext()) {

                isVersion = (SwiftRefDataVersion) isPlusIter.next();

            }



            logger.debug("BD Plus Version: " + bdPlusVersion);

            logger.debug("IBAN Plus Version: " + ibanPlusVersion);

            logger.debug("IBAN Structure Version: " + isVersion);



        } catch (final Exception e) {

            logger.debug("Unable to get Services" + e.toString());

        }



        try {

            if (action == null) {

                // Defaults to 0 when no "revId" is sent. A non-numeric value makes parseLong throw
                // NumberFormatException, which leaves execute after the finally block has run.
                Long versionId = new Long(0);

                filenameToRevert = request.getParameter("revFileName");

                if (request.getParameter("revId") != null) {

                    logger.debug("Version ID to Revert: " + versionId);

                    versionId = Long.parseLong(request.getParameter("revId"));



                }



                // The user's answer after an upload that reported errors; the comparison ignores
                // case, so "no" and "No" also revert.
                commit = request.getParameter("commit");



                if ((commit != null) && commit.equalsIgnoreCase("NO")) {

                    // A bare version object carrying only the id is what deleteSwiftRefVersion
                    // receives.
                    final SwiftRefDataVersion sv = new SwiftRefDataVersion();

                    sv.setId(versionId);

                    //Revert all changes

                    if ((filenameToRevert != null) && !filenameToRevert.equals("")) {

                        logger.debug("Filename to Revert: " + filenameToRevert);

                        // The table data is reverted before the version record is deleted; this
                        // step is skipped when no kind name was sent.
                        repFacade.revertIncompleteUpload(filenameToRevert);

                    }

                    logger.debug("Deleting SwiftRefVersion Data");

                    repFacade.deleteSwiftRefVersion(sv);



                    // Added at level 0, the same level as the success messages.
                    errors.addError("Upload aborted",

                        "The SWIFTRef File has been aborted due to error invalid contents",

                        0);





                    // After the revert, the kind's version is re-read so the page shows whatever
                    // version remains. toUpperCase turns "IbanPlus" into "IBANPLUS", the spelling
                    // used in the version queries.
                    final QBESwiftRefDataVersion genericDataVersion = new QBESwiftRefDataVersion();

                    genericDataVersion.setSwiftRefData(filenameToRevert

                        .toUpperCase());

                    genericVersion = getSwiftRefDataVersion(repFacade,

                        genericDataVersion);





                } else if ((commit != null) && commit.equalsIgnoreCase("YES")) {

                    if ((filenameToRevert != null) && !filenameToRevert.equals("")) {

                        // On "YES" the uploaded data stays in place, and cleanBackup drops the
                        // backup the revert path would have used.
                        repFacade.cleanBackup(filenameToRevert);



                    }





                    errors.addError("Upload Successful",

                        "The SWIFTRef File has been successfully loaded to the server",

                        0);





                    final QBESwiftRefDataVersion genericDataVersion = new QBESwiftRefDataVersion();

                    genericDataVersion.setSwiftRefData(filenameToRevert

                        .toUpperCase());

                    // Re-read so the finally block shows the date of the committed version for
                    // this kind.
                    genericVersion = getSwiftRefDataVersion(repFacade,

                        genericDataVersion);



                } else {



                    /**

                     *

                     * Marks in the application context that an upload is taking place and by which user.

                     *

                     */



                    request.getSession().getServletContext().setAttribute(SWIFTREFUPLOADFLAG, "1");



                    // Both context attributes are set before the file is read and are visible to
                    // every session until they are removed near the end of this branch.
                    request.getSession().getServletContext().setAttribute(SWIFTREFUPLOADUSERFLAG, user

                        .getUsername());



                    // Open up the file stream

                    final StrutsUploadForm myForm = (StrutsUploadForm) form;



                    // Casting requires this action to be mapped with a StrutsUploadForm bean.
                    final FormFile uploadFile = myForm.getUploadFile();



                    logger.debug("SWIFTRef File Name: " + uploadFile.getFileName());

                    // Check the given file exists

                    { // start open file block

                        // A size of zero or less covers both "no file chosen" and an empty file;
                        // the error is level 2, so the success handling below is skipped.
                        if (uploadFile.getFileSize() <= 0) {

                            errors.addError("SWIFTRef File was not supplied or",

                                uploadFile.getFileName().toUpperCase()

                                    + " is empty",

                                    2);

                        } else // is there a file name

                        { // start file size if

                            List bPlusList = new ArrayList();

                            // Get input stream to read lines

                            try {

                                // If the stream cannot be opened, a level 2 error is recorded but
                                // the code still goes on to the name checks below.
                                swifRefInputStream = uploadFile.getInputStream();

                                uploadFileName = uploadFile.getFileName()

                                    .toUpperCase();



                            } catch (final IOException ioe) {

                                logger.debug("Error in reading Input Stream: "

                                    + ioe.toString());

                                errors.addError("Could not get Input Stream for ",

                                    uploadFile.getFileName().toUpperCase(),

                                    2);

                            }



                            // The kind is chosen by a substring of the uppercased file name,
                            // tested in this order. For example, "BANKDIRECTORYPLUS_FULL.TXT"
                            // takes this branch, "IBANPLUS_FULL.TXT" takes the next one, and a
                            // name with none of the three keywords gets a level 2 error.
                            if (uploadFileName.indexOf("BANKDIRECTORYPLUS") > -1) {



                                // get service composer for bank directory

                                serviceComposer = new SWIFTRefDataServiceComposer(

                                    "BankDirectoryPlus");

                                /** parse the input stream into list of Bank Directory objects */

                                bPlusList = (List) serviceComposer.parse(

                                    swifRefInputStream, uploadFile

                                    .getFileName(), errors);

                                // The builder produced by parsing goes, together with the facade,
                                // user and original file name, to the upload action.
                                bankDirectoryPlusBuilder = serviceComposer

                                    .getBuilder();



                                /** start upload */

                                final BankDirectoryPlusAction bdPlusAction = new BankDirectoryPlusAction(

                                    repFacade, bankDirectoryPlusBuilder,

                                    user, uploadFile.getFileName());

                                // Parse errors have already been added to the shared list, so
                                // errors may exist even when some lines parsed.
                                if (bPlusList.size() > 0) {

                                    // There is no point to writing the file if there are no valid lines.

                                    bdPlusAction.uploadSwiftRef(bPlusList, errors);



                                    final QBESwiftRefDataVersion bdDataVersion = new QBESwiftRefDataVersion();

                                    bdDataVersion

                                        .setSwiftRefData("BANKDIRECTORYPLUS");

                                    // Re-read after the upload so that the id and date come from
                                    // the version stored by it.
                                    bdPlusVersion = getSwiftRefDataVersion(

                                        repFacade, bdDataVersion);

                                    // Any level 1 or level 2 error makes the page receive the kind
                                    // and version id for a follow-up commit or revert answer.
                                    if (errors.hasErrors(1)

                                        || errors

                                        .hasErrors(2)) {

                                        // Check the number of errors if it has more than 30 then this is not a valid file.

                                        if ((errors.size() > 30)) {

                                            // With more than 30 entries of any level (31, say),
                                            // the list is emptied and replaced by one level 2
                                            // message, so the fatal-error branch below rolls the
                                            // upload back.
                                            clearErrors(errors);

                                            errors.addError("",

                                                "Lines with errors exceeded 30, Please select a valid file",

                                                2);

                                            tooManyErrors = true;

                                            fileNameWithTooManyErrors = "BankDirectoryPlus";

                                            // Kept for the rollback further down, which deletes
                                            // this version.
                                            versionIdToBeDeleted = bdPlusVersion

                                                .getId();

                                        }





                                        // Same spelling that the revert branches and the finally
                                        // block compare "revFileName" against.
                                        request.setAttribute("revertfilename",

                                            "BankDirectoryPlus");

                                        // An empty string is sent when no version was found for
                                        // this kind.
                                        if (bdPlusVersion != null) {

                                            request

                                                .setAttribute(

                                                    "versiontobedeleted",

                                                    bdPlusVersion

                                                    .getId());

                                        } else {

                                            request.setAttribute(

                                                "versiontobedeleted", "");

                                        }



                                    }

                                } else {

                                    // With no valid lines, nothing was uploaded and tooManyErrors
                                    // stays false; an oversized list is still emptied so that only
                                    // the message below shows.
                                    if ((errors.size() > 30)) {

                                        clearErrors(errors);



                                    }

                                    errors.addError(

                                        "File did not return valid lines, Please select another. ",

                                        uploadFile.getFileName()

                                        .toUpperCase(),

                                        2);

                                }



                            }



                            else if (uploadFileName.indexOf("IBANPLUS") > -1) {



                                // get service composer for IBAN Plus

                                serviceComposer = new SWIFTRefDataServiceComposer(

                                    "IbanPlus");



                                /** parse the input stream into list of IbanPlus objects */

                                List ibanPlusList = new ArrayList();

                                // Same sequence as the Bank Directory Plus branch: parse, upload
                                // only when lines parsed, re-read the version, then check the
                                // error levels.
                                ibanPlusList = (List) serviceComposer

                                    .parse(swifRefInputStream, uploadFile

                                        .getFileName(), errors);

                                ibanPlusBuilder = serviceComposer.getBuilder();



                                /** start upload */

                                final IbanPlusAction ibanPlusAction = new IbanPlusAction(

                                    repFacade, ibanPlusBuilder, user,

                                    uploadFile.getFileName());

                                // Upload runs only when at least one line parsed.
                                if (ibanPlusList.size() > 0) {

                                    // There is no point to writing the file if there are no valid lines.

                                    ibanPlusAction.uploadSwiftRef(

                                        ibanPlusList, errors);



                                    final QBESwiftRefDataVersion ibanDataVersion = new QBESwiftRefDataVersion();

                                    ibanDataVersion.setSwiftRefData("IBANPLUS");

                                    // Re-read so that the display date and the version id reflect
                                    // this upload.
                                    ibanPlusVersion = getSwiftRefDataVersion(

                                        repFacade, ibanDataVersion);



                                    if (errors.hasErrors(1)

                                        || errors

                                        .hasErrors(2)) {

                                        // Check the number of errors if it has more than 30 then this is not a valid file.

                                        if ((errors.size() > 30)) {

                                            // Same over-30 rule as above: one level 2 message
                                            // replaces the line errors and the rollback is armed.
                                            clearErrors(errors);

                                            errors.addError("",

                                                "Lines with errors exceeded 30, Please select a valid file",

                                                2);

                                            tooManyErrors = true;

                                            fileNameWithTooManyErrors = "IbanPlus";

                                            versionIdToBeDeleted = ibanPlusVersion

                                                .getId();

                                        }





                                        // Exposes the kind and version id for the follow-up commit
                                        // or revert request.
                                        request.setAttribute(

                                            "revertfilename", "IbanPlus");

                                        request

                                            .setAttribute(

                                                "versiontobedeleted",

                                                ibanPlusVersion

                                                .getId());



                                    }

                                } else {

                                    // Empties an oversized list so that only the message below
                                    // shows.
                                    if ((errors.size() > 30)) {

                                        clearErrors(errors);



                                    }

                                    errors.addError(

                                        "File did not return valid lines, Please select another. ",

                                        uploadFile.getFileName()

                                        .toUpperCase(),

                                        2);

                                }



                            }



                            else if (uploadFileName.indexOf("IBANSTRUCTURE") > -1) {



                                // get service composer for IBAN Structure

                                serviceComposer = new SWIFTRefDataServiceComposer(

                                    "IbanStructure");



                                /** parse the input stream into list of IbanStructure objects */

                                List isList = new ArrayList();

                                // Same sequence for IBAN Structure files.
                                isList = (List) serviceComposer.parse(

                                    swifRefInputStream, uploadFile

                                    .getFileName(), errors);

                                isBuilder = serviceComposer.getBuilder();



                                /** start upload */

                                final IbanStructureAction ibanStructureAction = new IbanStructureAction(

                                    repFacade, isBuilder, user, uploadFile

                                    .getFileName());



                                // Upload runs only when at least one line parsed.
                                if (isList.size() > 0) {

                                    // There is no point to writing the file if there are no valid lines.

                                    ibanStructureAction.uploadSwiftRef(isList,

                                        errors);



                                    final QBESwiftRefDataVersion isDataVersion = new QBESwiftRefDataVersion();

                                    isDataVersion

                                        .setSwiftRefData("IBANSTRUCTURE");

                                    // Re-read so that the display date and the version id reflect
                                    // this upload.
                                    isVersion = getSwiftRefDataVersion(

                                        repFacade, isDataVersion);



                                    if (errors.hasErrors(1)

                                        || errors

                                        .hasErrors(2)) {

                                        // Check the number of errors if it has more than 30 then this is not a valid file.

                                        if ((errors.size() > 30)) {

                                            // Same over-30 rule, arming the rollback for IBAN
                                            // Structure.
                                            clearErrors(errors);

                                            errors.addError("",

                                                "Lines with errors exceeded 30, Please select a valid file",

                                                2);

                                            tooManyErrors = true;

                                            fileNameWithTooManyErrors = "IbanStructure";

                                            versionIdToBeDeleted = isVersion

                                                .getId();

                                        }





                                        // Exposes the kind and version id for the follow-up commit
                                        // or revert request.
                                        request.setAttribute(

                                            "revertfilename",

                                            "IbanStructure");

                                        request.setAttribute(

                                            "versiontobedeleted",

                                            isVersion.getId());



                                    }



                                } else {

                                    // Empties an oversized list so that only the message below
                                    // shows.
                                    if ((errors.size() > 30)) {

                                        clearErrors(errors);



                                    }

                                    errors.addError(

                                        "File did not return valid lines, Please select another. ",

                                        uploadFile.getFileName()

                                        .toUpperCase(),

                                        2);

                                }



                            }



                            else {

                                // Names that match no kind are never parsed; this level 2 error
                                // leads to the fatal-error branch without a rollback.
                                errors

                                    .addError(

                                        " Could not proceed with the upload. The File is not a SWIFTRef File ",

                                        uploadFile.getFileName()

                                        .toUpperCase(),

                                        2);



                            }

                        } // end file size check

                    } // end open file check



                    // if there are no fatal errors even for one file

                    if (!errors.hasErrors(2)) {



                        // The temp upload directory is emptied here as well as in the finally
                        // block.
                        cleanTempFolder(appConfig);



                        // The inner tests repeat the outer one, so level 1 alone decides the
                        // result: no level 1 errors gives a success message naming the uppercased
                        // file, and any level 1 error sets "ERROR_UPLOAD".
                        if (!errors.hasErrors(2)) {



                            if (!errors.hasErrors(2)

                                && !errors.hasErrors(1)) {

                                // There are no other errors or warning.





                                errors

                                    .addError(

                                        "Upload Successful",

                                        "The SWIFTRef "

                                            + uploadFileName

                                            + " File has been successfully loaded to the server",

                                            0);



                            } else if (!errors

                                .hasErrors(2)

                                && errors.hasErrors(1)) {

                                // There were errors while uploading but only for some entries, not for all.



                                request.setAttribute("ERROR_UPLOAD", "TRUE");



                            }

                        }



                    } else {

                        // Fatal errors from a missing file, an unknown name, no valid lines or a
                        // failed stream leave stored data untouched; only the over-30 case reverts
                        // and deletes.
                        if (tooManyErrors) {

                            // From here on delete everything from the system about this upload version ID.

                            logger.debug("Has errors still!");



                            // The version is deleted by a bare object carrying only the id.
                            final SwiftRefDataVersion sv = new SwiftRefDataVersion();

                            sv.setId(versionIdToBeDeleted);

                            // Revert table data

                            if ((fileNameWithTooManyErrors != null)

                                && !fileNameWithTooManyErrors.equals("")) {

                                logger

                                    .debug("Filename to Revert on too may errors: "

                                        + fileNameWithTooManyErrors);

                                // The table data is reverted before the version record is removed,
                                // as on the "NO" answer.
                                repFacade.revertIncompleteUpload(fileNameWithTooManyErrors);

                            }

                            logger

                                .debug("Too many error. Deleting SwiftRefVersion Data");

                            repFacade.deleteSwiftRefVersion(sv);





                            // Added at level 2, so the page shows the abort as a fatal error.
                            errors

                                .addError(

                                    "Upload aborted",

                                    "The SWIFTRef File contains too many errors, Please select a valid one",

                                    2);





                            // Reads the version that remains for this kind after the rollback.
                            final QBESwiftRefDataVersion genericDataVersion = new QBESwiftRefDataVersion();

                            genericDataVersion

                                .setSwiftRefData(fileNameWithTooManyErrors

                                .toUpperCase());

                            genericVersion = getSwiftRefDataVersion(repFacade,

                                genericDataVersion);



                        }

                    }



                    // This transaction is over



                    request.getSession().getServletContext().removeAttribute(

                        SWIFTREFUPLOADFLAG);



                    // Both removals are outside the finally block, so they run only when the
                    // upload branch finishes without an exception.
                    request.getSession().getServletContext()

                        .removeAttribute(SWIFTREFUPLOADUSERFLAG);





                }

                // Set for every null-action request, including commit answers; the "init" path and
                // other action values set no "errors" attribute.
                request.setAttribute("errors", errors);

                forward = "success";

            } else if (action.equals("init")) {



                forward = "success";



            } else {

                forward = "success";

            }

        } finally {

            /**

             *

             * Cleanup the Upload Temp Directory after every upload

             *

             */

            cleanTempFolder(appConfig);

            // The finally block runs after every outcome of the try, exceptions included; each
            // kind gets its display date only when a version was found.
            if (bdPlusVersion != null) {

                request.setAttribute("bdpluslastdatadisplay", bdPlusVersion

                    .getDataDate());

            }



            if (ibanPlusVersion != null) {

                request.setAttribute("ibanpluslastdatadisplay", ibanPlusVersion

                    .getDataDate());

            }



            if (isVersion != null) {

                request.setAttribute("islatestdatadisplay", isVersion

                    .getDataDate());

            }



            // A revert name from the request takes precedence for the date shown: these checks run
            // after the three current-version checks, so a reverted or committed upload overwrites
            // the matching display attribute with the date of the version read back after the
            // revert (none when the revert leaves no earlier version).
            if ((filenameToRevert != null)

                && filenameToRevert.equals("BankDirectoryPlus")) {

                request.setAttribute("bdpluslastdatadisplay", genericVersion == null ? null : genericVersion

                    .getDataDate());



            }



            if ((filenameToRevert != null)

                && filenameToRevert.equals("IbanPlus")) {



                request.setAttribute("ibanpluslastdatadisplay", genericVersion == null ? null : genericVersion

                    .getDataDate());

            }



            if ((filenameToRevert != null)

                && filenameToRevert.equals("IbanStructure")) {



                request.setAttribute("islatestdatadisplay", genericVersion == null ? null : genericVersion

                    .getDataDate());

            }

        }



        // Runs after the finally block for every request that passed the permission check and did
        // not throw, including "init" and commit requests, not only uploads.
        writeStaticDataAudit(user);



        return mapping.findForward(forward);

    }



    /**

     * This method records in the Static Data Audit table that a

     * SWIFTRef File upload has been performed.

     *

     */

    private void writeStaticDataAudit(final User user)

    throws RemoteException {

        // No before-image is stored. The row id is the current time in milliseconds as text: 1000
        // ms after the epoch gives "1000", so two audits in the same millisecond share an id.
        final AppConfig appConfig = AppConfig.getAppConfig(user);

        final MessageManagerFacade messageManagerFacade = appConfig

            .getMessageManagerFacade();

        final StaticDataAudit staticDataAudit = new StaticDataAudit();

        staticDataAudit.setImage(null);

        staticDataAudit

            .setOperation(StaticDataAudit.StaticDataOperation.CREATE);

        staticDataAudit.setStaticDataId(Long.toString(new Date().getTime()));

        // The fixed table name marks these rows as SWIFTRef upload events.
        staticDataAudit.setTableName("SWIFTREFUPLOAD");

        staticDataAudit.setUserId(user.getUsername());

        messageManagerFacade.writeStaticDataAudit(staticDataAudit);



    }



    /*

     * 

     * Deletes the Temp directory that files are

     * uploaded to.

     */

    private void cleanTempFolder(final AppConfig appConfig) {



        // Any exception, such as a missing "swiftRef.uploadDir" property making the File
        // constructor throw, is swallowed so that cleanup never interrupts the request.
        try {

            final String uploadDir = appConfig.getProperty("swiftRef.uploadDir");



            final File file = new File(uploadDir);



            // Removes the directory itself as well as its contents.
            deleteDir(file);

        } catch (final Exception ex) {



        }

    }



    /**
     * Depth-first: children go before their directory, because File.delete does not remove a
     * non-empty directory. The boolean results of delete are ignored.
     */
    private void deleteDir(final File dir) {



        if (dir.isDirectory()) {

            final String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {

                deleteDir(new File(dir, children[i]));

            }

        }



        dir.delete();

    }



    /**

     *

     * Reverts any partially written SWIFTRef uploads when the

     * user's session is destroyed.

     *

     */

    public static void rollbackWhenSessionDestroyed(final User user) {



        // Counts start at 0. If one checkBackup call throws, the kinds not yet checked stay at 0
        // and are not reverted.
        int bdPlusBackupCount = 0;

        int ibanPlusBackupCount = 0;

        int ibanStructureCount = 0;



        AppConfig.getAppConfig(user);

        // Static so that it can be called at session end without an action instance.
        final RepositoryInstanceFacade repFacade = AppConfig.getAppConfig(user).getRepositoryInstanceFacade();



        // Check if there had partially been any Bank Codes written to the system.

        // If this is the case then delete from the system anything partially written

        try {

            // A positive count for a kind means that kind's incomplete upload is reverted below.
            bdPlusBackupCount = repFacade

                .checkBackup("BankDirectoryPlus");

            logger.debug("BankDirectoryPlus Backup count = "

                + bdPlusBackupCount);



            ibanPlusBackupCount = repFacade.checkBackup("IbanPlus");

            logger.debug("IbanPlus Backup count = "

                + ibanPlusBackupCount);



            ibanStructureCount = repFacade

                .checkBackup("IbanStructure");

            logger.debug("IbanStructure Backup count = "

                + ibanStructureCount);

        } catch (final Exception ex) {

        }



        // rollback the file that was in progress of being uploaded.

        try {



            // All three reverts share one try, so an exception in one skips the ones after it.
            if (bdPlusBackupCount > 0) {

                repFacade

                    .revertIncompleteUpload("BankDirectoryPlus");

            }

            if (ibanPlusBackupCount > 0) {

                repFacade

                    .revertIncompleteUpload("IbanPlus");

            }

            if (ibanStructureCount > 0) {

                repFacade

                    .revertIncompleteUpload("IbanStructure");

            }



        } catch (final Exception ex) {



        }



    }



    /**
     * Returns the first matching version, or null when the query finds none or throws; the
     * exception is only logged at debug.
     */
    public SwiftRefDataVersion getSwiftRefDataVersion(

        final RepositoryInstanceFacade repFacade, final QBESwiftRefDataVersion qbe) {

        Iterator dataIter = null;

        SwiftRefDataVersion dataVersion = null;

        try {

            dataIter = repFacade.getSwiftRefVersion(qbe).iterator();

        } catch (final Exception e) {

            logger.debug("Error Retrieving SwiftRef Data");

        }

        // A null iterator means the query threw, and the result stays null.
        if ((dataIter != null) && dataIter.hasNext()) {

            dataVersion = (SwiftRefDataVersion) dataIter.next();

        }



        return dataVersion;

    }



    /**

     * Clear all errors from the validation process

     *

     */

    public void clearErrors(final ErrorList errors) {



        // Empties the list, dropping all earlier line errors and warnings; callers then add their
        // single replacement message.
        errors.clear();



    }



}
