/*
 * Receives an uploaded RMA file through a Struts upload form and hands its text to
 * MessageManagerFacade.acceptRMAFile. execute checks the file name and the "upload.rma"
 * permission, then sends .xml files straight to upload and .zip files through uploadZipFile, which
 * unpacks the single entry and calls upload in turn. All three methods share one ErrorList, and
 * the level-2 errors they add decide whether execute reports success; the request always forwards
 * to "success".
 */
package com.oblatro.meridian.messagemanager.action.rma;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
import com.oblatro.meridian.messagemanager.data.RMAAcceptStatus;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.springframework.stereotype.Controller;

/**
 * Struts Action class for upload of RMA Data.
 */
@Controller
public class RMAFileUploadAction extends Action {
	public static final String _revision = "$Id: RMAFileUploadAction.java,v 1.4 2014-08-05 11:42:07 devuser2 Exp $";

    private static final Logger logger = Logger.getLogger(RMAFileUploadAction.class.getName());
    private static final String FORWARD_SUCCESS = "success";
    private static final String ATTRIBUTE_ERRORS = "errors";
    private static final String ATTRIBUTE_USER = "user";

    private static final String PERMISSION_UPLOAD_RMA = "upload.rma";


    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpSession session  = request.getSession();
        User user = (User)session.getAttribute(ATTRIBUTE_USER);

        AppConfig appConfig = AppConfig.getAppConfig(user);
        ErrorList errors = (ErrorList)request.getAttribute(ATTRIBUTE_ERRORS);
        if (errors == null) errors = new ErrorList();

        StrutsUploadForm myForm = (StrutsUploadForm) form;
        FormFile rmaData = myForm.getTheFile();

        // An empty or blank file name means nothing was chosen; that case and a missing permission
        // both skip reading the stream entirely.
        String fileName = rmaData.getFileName();
        if (fileName == null || fileName.trim().length() < 1) {
            errors.addError("No Path", "The file and path to be imported must be specified", 2);
        } else {
            if (!appConfig.hasPermission(user, PERMISSION_UPLOAD_RMA)) {
                errors.addError("", "Permission Error", "Permission to upload the RMA data is needed", 1);
            } else {
                InputStream fileStream = null;

                try {
                    fileStream = rmaData.getInputStream();

                    // A stream for which available() reports no bytes is treated as a missing
                    // file, so an empty upload never reaches the facade.
                    if (fileStream == null || fileStream.available() < 1) {
                        errors.addError("File doesn't exist", "The file does not exist in the file system", 2);
                    } else {

                        // The extension test ignores case, so "DATA.ZIP" takes the zip path; any
                        // other extension adds a level-2 error.
                        if (fileName.toLowerCase().endsWith(".zip")) {
                            uploadZipFile(fileStream, appConfig, user, errors);
                        } else if (fileName.toLowerCase().endsWith(".xml")) {
                            upload(fileStream, appConfig, user, errors);
                        } else {
                            errors.addError("Invalid Filetype", "Please upload a .xml file or .zip file", 2);
                        }
                    }
                    // Success is judged only by the absence of level-2 errors, so a facade status
                    // other than the three checked in upload still counts as a successful load.
                    if (!errors.hasErrors(2)) {
                        errors.addError("Upload Successful", "The RMA data File has been successfully loaded to the server",
                            0);
                    }
                } finally {
                    // Runs whether or not the upload threw, closing the stream before destroy
                    // releases the uploaded data held by the FormFile.
                    if (fileStream != null) {
                        fileStream.close();
                    }

                    //Destroy file
                    rmaData.destroy();
                }
            }
        }
        request.setAttribute(ATTRIBUTE_ERRORS, errors);
        return mapping.findForward(FORWARD_SUCCESS);
    }

    /**
     * Writes the upload to the file "RMAData.tmp" in the process working directory, because
     * ZipFile needs a file rather than a stream, then reads the entry back from it.
     */
    private void uploadZipFile (InputStream inputStream, AppConfig appConfig, User user, ErrorList errors) throws IOException, SQLException, TransactionalException {
        //Create a temporary file, into which the zip is stored for unzipping
        // Then upload the file like normal

        //Copy the zip file to a temp location
        File tempZipFile = new File("RMAData.tmp");
        FileOutputStream fileOutputStream = new FileOutputStream(tempZipFile);

        StreamUtils.copyStream(inputStream, fileOutputStream, 4096);
        fileOutputStream.close();

        //Unzip file
        java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(tempZipFile);
        Enumeration zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            // The check below accepts only a first entry that is a plain file with nothing after
            // it; a directory first or any second entry adds a level-2 error and stops, so nothing
            // is loaded. A zip with no entries skips the loop and adds no error.
            ZipEntry zipEntry = (ZipEntry)zipEntries.nextElement();

            //If more than one file, don't know which one to open
            if (zipEntry.isDirectory() || zipEntries.hasMoreElements()) {
                errors.addError("Invalid Zip File", "Zip file should only contain one file", 2);
                break;
            }
            InputStream unZippedInputStream = zipFile.getInputStream(zipEntry);
            upload(unZippedInputStream, appConfig, user, errors);
            unZippedInputStream.close();
        }
        zipFile.close();
        //Delete temp file
        tempZipFile.delete();
    }

    private void upload(InputStream inputStream, AppConfig appConfig, User user, ErrorList errors) throws IOException, SQLException, TransactionalException {

        try {

            // InputStreamReader uses the platform default charset here, and readLine strips each
            // line ending, which is re-added as a single "\n"; so "a\r\nb" becomes "a\nb\n".
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

            String line = null;
            StringBuilder responseData = new StringBuilder();
            while ((line = in.readLine()) != null) {
                responseData.append(line + "\n");
            }
            
            // the trailing newline is dropped before the data is passed on
            int responseLength = (responseData.toString()).length();
            MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
            // On an empty stream the length is 0, substring(0, -1) throws, and the catch below
            // turns that into an "Invalid File" error.
            RMAAcceptStatus rmaAcceptStatus = mmFacade.acceptRMAFile(user, responseData.toString().substring(0,responseLength-1));
            
            // Status strings are compared ignoring case; each of the three known failures maps to
            // its own level-2 message, with "Exception" passing the facade's own message through.
            if ("Invalid".equalsIgnoreCase(rmaAcceptStatus.getStatus())){
            	errors.addError(rmaAcceptStatus.getStatus(), "The file selected is not a valid RMA distribution file", 2);
            } else if ("Invalid issue date".equalsIgnoreCase(rmaAcceptStatus.getStatus())) {
            	errors.addError(rmaAcceptStatus.getStatus(), "For partial imports, the selected distribution file must have an Issued Date that is later than the date of the previous import.", 2);
            }
            else if ("Exception".equalsIgnoreCase(rmaAcceptStatus.getStatus())) {
            	errors.addError(rmaAcceptStatus.getStatus(), rmaAcceptStatus.getMessage(), 2);
            }


        } catch (Exception e) {
            // Any exception from reading or from the facade, including SQL and transaction
            // failures, becomes a level-2 error instead of propagating out of execute.
            errors.addError("Invalid File", "Error in uploading file: " + e.getLocalizedMessage(), 2);
        }
    }
}
