/*
 * Takes an uploaded EISCD text file, parses each line into an EiscdEntry and sends the whole list
 * to the message manager facade, reporting the result through an ErrorList stored as the "errors"
 * request attribute. A permission check on "upload.eiscd" runs first. The upload only runs when no
 * "action" parameter is given. Validation goes in order: file name present, stream readable and
 * non-empty, ".txt" extension, then parsing. Error level 2 marks failures and level 0 carries the
 * success message.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class ExtendedISCDAction extends Action {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedISCDAction.class.getName());

    @Override
    public ActionForward execute(
      ActionMapping mapping,
      ActionForm actionForm,
      HttpServletRequest request,
      HttpServletResponse response)
      throws Exception {

        HttpSession session = request.getSession();
        User user = (User) session.getAttribute("user");
        AppConfig appConfig = AppConfig.getAppConfig(user);
        ErrorList errors = new ErrorList();
        String action = request.getParameter("action");
        String forward = "success";
        ResourceBundle bundle = AppConfig.getBundle("eiscd", user);

        Map context = new HashMap();
        context.put("systemTable", "EISCD");
        // Without permission, the user goes to "whitePage" with a message key before the form or
        // the file is read.
        if (!appConfig.hasPermission(user, "upload.eiscd", context)) {
            request.setAttribute("messageKey", "staticdata.noPermission");
            return mapping.findForward("whitePage");
        }

        // Any non-null action skips the upload and forwards with an empty error list.
        if (action == null) {
            StrutsUploadForm myForm = (StrutsUploadForm) actionForm;
            FormFile eiscdData = myForm.getUploadFile();
            String fileName = eiscdData.getFileName();

            if (fileName == null || fileName.trim().length() < 1) {
                errors.addError(bundle.getString("eiscd.no.file.short"), bundle.getString("eiscd.no.file.long"), 2);
            } else {
                InputStream fileStream = null;
                try {
                    fileStream = eiscdData.getInputStream();
                    // A stream that reports no available bytes is reported as a missing file, so
                    // an empty upload is rejected here.
                    if (fileStream == null || fileStream.available() < 1 || Paths.get(fileName) == null) {
                        errors.addError(bundle.getString("eiscd.file.not.exist.short"), bundle.getString("eiscd.file.not.exist.long"), 2);
                    } else {
                        // The extension check is case-insensitive, so "DATA.TXT" is accepted.
                        if (fileName.toLowerCase().endsWith(".txt")) {
                            upload(fileStream, appConfig, user, errors, bundle);
                        } else {
                            errors.addError(bundle.getString("eiscd.file.invalid.short"), bundle.getString("eiscd.file.invalid.long"), 2);
                        }
                    }
                    // The success message is added only if no level-2 error was recorded by
                    // validation or by upload.
                    if (!errors.hasErrors(2)) {
                        errors.addError("", bundle.getString("eiscd.upload.success"), 0);
                    }
                } finally {
                    // Runs whether the upload succeeded or threw. It closes the stream and
                    // releases the uploaded file's resources.
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    eiscdData.destroy();
                }
            }
        }

        request.setAttribute("errors", errors);

        return mapping.findForward(forward);
    }

    private void upload(InputStream fileStream, AppConfig appConfig, User user, ErrorList errors, ResourceBundle bundle) {
        try {
            BufferedReader fileReader = new LineNumberReader(new InputStreamReader(fileStream));
            Stream<String> stream = fileReader.lines();
            // Gives parseRecords a 1-based line number: the first line gets 1, the second gets 2.
            AtomicLong counter = new AtomicLong();
            // Collecting to a list makes every line get parsed, and its errors recorded, before
            // the error count is checked.
            List<EiscdEntry> eiscdEntries = stream
                    .map(str -> EiscdEntry.parseRecords(str, counter.incrementAndGet(), errors, bundle))
                    .collect(Collectors.toList());
            // Any error recorded so far, at any level, blocks the update, so a single bad line
            // rejects the whole file and nothing is written.
            if (errors.size() == 0) {
                MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                mmFacade.updateEiscdRecords(user, eiscdEntries);
            }
        } catch (Exception e) {
            // Read, parse or facade exceptions are logged and turned into a level-2 failure entry,
            // so execute does not see them and the success message is suppressed.
            LOGGER.error("Error encountered while uploading EISCD file. " + e.getMessage());
            errors.addError("" ,bundle.getString("eiscd.upload.fail"), 2);
        }
    }
}
