/*
 * Loads local bank code records from an uploaded file into the message manager. execute checks
 * permission when static data authorization is on, checks the request scheme code, and passes a
 * .txt stream straight to upload; a .zip is first written to a temp file and its single entry is
 * passed on. upload reads a tab-split header, then hands each data line to a splitter chosen by
 * the localBankCodeLoader.format property. Each line becomes a column-to-value map, and the whole
 * list goes to updateLBCTable. Every method adds problems to one shared ErrorList, which execute
 * stores on the request for the page.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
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
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

@Controller
public class LBCLoaderAction extends Action {

    public static final String _revision =
        "$Id: LBCLoaderAction.java,v 1.4 2014-08-05 11:41:52 dev01 Exp $";

    private static final Logger logger = Logger.getLogger(LBCLoaderAction.class.getName());

    private static final String FORWARD_SUCCESS = "success";
    private static final String ATTRIBUTE_ERRORS = "errors";
    private static final String ATTRIBUTE_USER = "user";

    /**
     * Static, so it is shared by all instances and requests. execute overwrites it with the
     * request value each time, and the public four-argument overloads of uploadZipFile and upload
     * read it.
     */
    private static String schemeCode;

    private LBCSplitter lbcLoader;

    /**
     * Always ends on the success forward with the ErrorList set, unless the permission check sends
     * the user to the whitePage forward first.
     */
    @Override
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws Exception {

        HttpSession session = request.getSession();
        User user = (User) session.getAttribute(ATTRIBUTE_USER);
        AppConfig appConfig = AppConfig.getAppConfig(user);
        user.getCustomerId();
        String action = request.getParameter("action");
        ErrorList ErrorList = new ErrorList();
        String fixedFilename = "";
        String forward = FORWARD_SUCCESS;

        boolean fileUploaded = false;
        File tempFile = null;
        File dir = null;

        // Needs configuration.systemTables permission for the localBankCode table. If any pending
        // records exist, hasPendingChange is set so the page can show it.
        if (appConfig.isStaticDataAuthorizationEnabled()) {
            Map context = new HashMap();
            context.put("systemTable", "localBankCode");

            if (!appConfig.hasPermission(user, "configuration.systemTables", context)) {
                request.setAttribute("messageKey", "staticdata.noPermission");
                return mapping.findForward("whitePage");
            } else {
                MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                List lbcPendingList = mmFacade.getPendingRecords(user, "localBankCode");
                request.setAttribute("hasPendingChange", (lbcPendingList.size() > 0));
            }
        }

        String requestSchemeCode = request.getParameter("schemeCode");
        schemeCode = requestSchemeCode;

        // validateSchemeCode returns true when the code is invalid. The level-2 error does not
        // stop the upload, but upload later refuses to load while the list has any entries.
        if (!Text.isBlank(requestSchemeCode) && validateSchemeCode(requestSchemeCode)) {
            ErrorList.addError("Invalid Scheme Code",
                    "Only alphanumeric characters are allowed.", 2);
        }

        // An upload is processed only when no action parameter is present. Any other action just
        // shows the current errors.
        if (action == null) {
            StrutsUploadForm myForm = (StrutsUploadForm) form;
            FormFile lbcData = myForm.getTheFile();
            String fileName = lbcData.getFileName();

            if (fileName != null && fileName.trim().length() >= 1) {
                InputStream fileStream = null;
                try {
                    // RETRIEVE FILE FROM FORM BEAN
                    fileStream = lbcData.getInputStream();

                    // A zero-length or absent stream counts as a missing file, even if a name was
                    // given.
                    if (fileStream != null && fileStream.available() >= 1) {
                        // The extension check ignores case, so "DATA.ZIP" and "data.Txt" are both
                        // accepted.
                        if (fileName.toLowerCase().endsWith(".zip"))  {
                            uploadZipFile(fileStream, appConfig, user, ErrorList, requestSchemeCode);
                        } else if (fileName.toLowerCase().endsWith(".txt"))  {
                            upload(fileStream, appConfig, user, ErrorList, requestSchemeCode);
                        } else {
                            ErrorList.addError("Invalid File Type",
                                    "The selected file does not comply with the expected file formats.",
                                    2);
                        }
                    } else {
                        ErrorList.addError("File doesn't exist",
                                "The file does not exist in the file system",
                                2);
                    }

                    // The level-0 confirmation is added only when hasErrors(2) finds no level-2
                    // error from any step above.
                    if (!ErrorList.hasErrors(2)) {
                        ErrorList.addError("",
                                "The Local Bank Code data file has been loaded successfully.",
                                0);
                    }

                } finally {
                    fileStream.close();
                    lbcData.destroy();
                }
            } else {
                ErrorList.addError("No Path",
                    "The file and path to be imported must be specified",
                    2);
            }
        }
        request.setAttribute(ATTRIBUTE_ERRORS, ErrorList);
        return mapping.findForward(FORWARD_SUCCESS);
    }
    
    public void uploadZipFile(InputStream inputStream, AppConfig appConfig, User user, ErrorList errors) 
        throws IOException, SQLException, TransactionalException {
        uploadZipFile(inputStream, appConfig, user, errors, schemeCode);
    }

    /**
     * ZipFile needs a real file, so the upload is first copied to disk in 4096-byte chunks.
     */
    private void uploadZipFile(InputStream inputStream, AppConfig appConfig, User user, ErrorList errors,
                               String schemeCode)
        throws IOException, SQLException, TransactionalException {
    	// A fixed relative name in the process working directory; the file is removed after the
    	// entries are read.
    	File tempZipFile = new File("LBCData.tmp");
    	FileOutputStream fileOutputStream = new FileOutputStream(tempZipFile);
    	StreamUtils.copyStream(inputStream, fileOutputStream, 4096);
    	fileOutputStream.close();
    	
    	ZipFile zipFile = new ZipFile(tempZipFile);
        Enumeration zipEntries = zipFile.entries();
        
        while (zipEntries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
            // An entry is processed only if it is the last one, which allows exactly one file.
            // With two entries, the first still has a successor, so the error is added before
            // anything is loaded. An empty zip skips the loop and adds no error.
            if (zipEntry.isDirectory()  || zipEntries.hasMoreElements()) {
                errors.addError("", "The ZIP file should contain one file only.", 2);
                break;
            }
            InputStream unZippedInputStream = zipFile.getInputStream(zipEntry);
            upload(unZippedInputStream, appConfig, user, errors, schemeCode);
            unZippedInputStream.close();
        }
        zipFile.close();
        tempZipFile.delete();
    }
    
    public void upload(InputStream fileStream, AppConfig appConfig, User user, ErrorList errors) {
        upload(fileStream, appConfig, user, errors, schemeCode);
    }

    /**
     * Reads the header first, then parses every data line into a map. The maps are collected and
     * sent to updateLBCTable only if the ErrorList is still empty at the end. An empty stream
     * skips the loop, so updateLBCTable is called with an empty list.
     */
    private void upload(InputStream fileStream, AppConfig appConfig, User user, ErrorList errors,
                        String schemeCode) {
    	Map lbcEntry = new HashMap();
        List lbcData = new ArrayList();
        String format = appConfig.getProperty("localBankCodeLoader.format");
        boolean isHeader = true;
        String[] colNames = null;
        LBCSplitter lbcLoader = null;

        try {
            BufferedReader fileReader = new LineNumberReader(new InputStreamReader(fileStream));
            String inputLine = fileReader.readLine();

            while (inputLine != null) {
                if (isHeader) {
                    // Header names are upper-cased and split on tabs for both formats. The
                    // splitters index into this array by column position.
                    colNames = inputLine.toUpperCase().split("\t");
                    isHeader = false;
                    // Check that colNames has the mandatory fields (i.e. Scheme Code, Bank Code and Bank
                    // Name); if not, report an error
                    boolean isSchemeCode = false;
                    boolean isBankName = false;
                    boolean isBankCode = false;

                    for (Iterator iter = Arrays.asList(colNames).iterator(); iter.hasNext();) {
                        String header = iter.next().toString();
                        // A prefix match lets fixed-length headers such as "BANKCODE(6)" still
                        // count as the bank code column.
                        if(header.startsWith("SCHEMECODE")) { isSchemeCode = true; }
                        if(header.startsWith("BANKCODE")) { isBankCode = true; }
                        if(header.startsWith("BANKNAME")) { isBankName = true; }
                    }

                    // The scheme code must come from either a SCHEMECODE column or the request.
                    // Without both, the file is rejected before any data line is read.
                    if (!isSchemeCode && Text.isBlank(schemeCode)) {
                        errors.addError(
                               "",
                                "Scheme Code is mandatory if not supplied in the upload file.",
                                2);
                        break;
                    }
                    if (!isBankCode || !isBankName) {
                        errors.addError(
                               "Invalid Format",
                                "The header may be missing or mandatory fields may not have been supplied in the file.",
                                2);
                        break;
                    }
                } else {
                    // PERFORMS LBC LOADING
                   if (format.equals("TabDelimited")) {
                        lbcLoader = new TabDelimitedSplitter(schemeCode);
                        lbcEntry = lbcLoader.split(inputLine, colNames, errors);

                    } else if (format.equals("FixedLength")) {
                        lbcLoader = new FixedLengthSplitter(schemeCode);
                        lbcEntry = lbcLoader.split(inputLine, colNames, errors);

                    } else {
                        errors.addError("Invalid Format",
                                "Please use TabDelimited or FixedLength in " +
                                 "localBankCodeLoader.format", 2);
                        break;
                    }

                    // The ErrorList size counts every entry, including errors from execute and the
                    // splitter. So the first error of any kind stops reading. An empty map with no
                    // errors is skipped silently.
                    if (!lbcEntry.isEmpty() && errors.size() == 0) {
                         lbcData.add(lbcEntry);
                    } else if (errors.size() > 0) {
                            break;
                    }
                }
                inputLine = fileReader.readLine();
             }

            // If an entry was added anywhere, nothing is written, even rows parsed before the
            // error.
            if (errors.size() == 0) {
                MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                mmFacade.updateLBCTable(user, lbcData, schemeCode);
            }

        } catch (Exception e) {
            errors.addError("", "Failed to upload the Local Bank Code file.", 2);
        }

    }
    
    /**
     * Turns one data line into a map keyed by header name. It can add errors to the shared list
     * and may return a partial map when it stops early.
     */
    private static interface LBCSplitter
    {
        Map split(String inputLine, String[] colNames, ErrorList errors)
            throws Exception;
    }

    /**
     * Example: header SCHEMECODE, BANKCODE, BANKNAME and line "AB\t123\tName". The loop puts
     * SCHEMECODE=AB and BANKCODE=123. It then finds no more tabs with i=2, and the tail "Name"
     * goes to BANKNAME.
     */
    private class TabDelimitedSplitter implements LBCSplitter {

        private final String schemeCode;

        TabDelimitedSplitter(String schemeCode) {
            this.schemeCode = schemeCode;
        }

        @Override
        public Map split(String inputLine, String[] colNames, ErrorList errors)
                throws Exception {

            logger.debug("Performing TabDelimiterSplitter...");

            Map lbcEntry = new HashMap();
            int start = 0;
            int end = inputLine.indexOf("\t");

            int i = 0;
            while (end > 0) {
                // Needed because the last column is filled after the loop. A fourth field with
                // three headers reaches i=2 while another tab remains, so it is reported rather
                // than overrunning colNames.
                if (i >= colNames.length - 1) {
                    errors.addError("Invalid Format",
                           "The line contains more fields than the header defines.",
                              2);
                    break;
                }

                String val = inputLine.substring(start, end);

                // File scheme codes are checked only when no request scheme code was supplied.
                if (colNames[i].trim().equals("SCHEMECODE") && Text.isBlank(schemeCode)
                            && validateSchemeCode(val)) {
                    errors.addError("Invalid Scheme Code",
                           "Scheme code contains invalid characters; only alphanumeric characters are allowed.",
                              2);
                    break;
                }

                lbcEntry.put(colNames[i].trim(), val);
                start = end + 1;
                end = inputLine.indexOf("\t", start);
                i++;
            }
            // the remainder of the line belongs to the current column
            lbcEntry.put(colNames[i], inputLine.substring(start));
            return lbcEntry;
        }
    }

    /**
     * Each header has the form NAME(LENGTH), and fields are cut from consecutive offsets in header
     * order.
     */
    private class FixedLengthSplitter implements LBCSplitter {

        private final String schemeCode;

        FixedLengthSplitter(String schemeCode) {
            this.schemeCode = schemeCode;
        }

        @Override
        public Map split(String inputLine, String[] colList, ErrorList errors)
                throws Exception {

            logger.debug("Performing FixedLengthSplitter...");

            Map<String, String> lbcEntry = new HashMap<String, String>();
            int start = 0;
            int end = inputLine.length();

            String colName;
            int colLen;

            colName = "";
            boolean isFirst = true;

            // each header is NAME(LENGTH)
            for (int i = 0; i < colList.length; i++) {
                // Takes the name before "(" and the width between "(" and ")". A header without
                // parentheses makes substring or parseInt throw, which upload reports as a failed
                // upload.
                colName = colList[i].substring(0, (colList[i].indexOf("(")));
                colLen =
                    Integer.parseInt(colList[i].substring((colList[i].indexOf("(") + 1),
                        colList[i]
                            .indexOf(")")));

                // Example: widths 4, 6, 20 on the 19-character line "ABCD123456Some Bank" give
                // "ABCD", "123456", and then end 30 capped to 19, giving "Some Bank". Only later
                // columns are capped, so a line shorter than the first width throws.
                if (isFirst) {
                    end = colLen;
                } else {
                    end = end + colLen;
                    if (end > inputLine.length()) {
                        end = inputLine.length();
                    }
                }
                String val = inputLine.substring(start, end);

                if (colName.trim().equals("SCHEMECODE") && Text.isBlank(schemeCode)
                            && validateSchemeCode(val)) {
                    errors.addError("Invalid Scheme Code",
                            "Scheme code contains invalid characters; only alphanumeric characters are allowed.",
                               2);
                    break;
                }

                // Blank or fully padded fields are left out of the map instead of being stored as
                // empty strings.
                if (val.trim().length() > 0) {
                    lbcEntry.put(colName.trim(), val.trim());
                }
                start = end;
                isFirst = false;
            }
            return lbcEntry;
        }
    }

    /**
     * Returns true when the code is invalid, meaning some character is not an ASCII letter or
     * digit. An empty string returns false.
     */
    public boolean validateSchemeCode(String schemeCode) {
        String validChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

        boolean hasInvalid = false;
        for (int i = 0; i < schemeCode.length(); i++) {
            char ch = schemeCode.charAt(i);
            if (validChars.indexOf(ch) == -1) {
                hasInvalid = true;
                break;
            }
        }

        return hasInvalid;
    }
}
