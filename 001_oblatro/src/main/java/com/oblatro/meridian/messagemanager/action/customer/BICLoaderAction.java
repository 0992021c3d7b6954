package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.action.customer.form.StrutsUploadForm;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;
import com.oblatro.meridian.userapi.domainobjects.StaticDataAudit;
import com.oblatro.meridian.util.bicupload.BIFileUpload;
import com.oblatro.meridian.util.bicupload.ISFileUpload;
import com.oblatro.meridian.util.bicupload.fileupload.AbstractFileUpload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

@Controller
public class BICLoaderAction extends Action {

  /**
   * Revision keyword string; it is not read anywhere in this class.
   */
  public static final String _revision =
      "$Id: BICLoaderAction.java,v 1.29 2014-08-05 11:41:51 devuser1 Exp $";
  private static final Logger logger = Logger.getLogger(BICLoaderAction.class.getName());
  // Flags marking a running BICPlus upload
  public static final String BICPLUSUPLOADFLAG = "BICPlusIBANUpload";
  public static final String BICPLUSUPLOADUSERFLAG = "BICPlusIBANUploadUser";

  /**
   * Static and rewritten on every request, so all instances and threads share it. rollBack reads
   * whatever value the last execute call left here.
   */
  private static String databaseVendor;
  /**
   * @param mapping Struts ActionMapping
   * @param actionForm Struts Form
   * @param request HTTP Servlet Request
   * @param response HTTP Servlet Response
   * @return ActionForward
   * @exception Exception Exception
   */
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

    String action = request.getParameter("action");

    ErrorList errors = new ErrorList();
    String forward = "success";

    // Permission and pending-change checks apply only when static data authorisation is on. When
    // it is off, any user reaching this action may upload.
    if (appConfig.isStaticDataAuthorizationEnabled()) {
      // Check user permissions for this form
      Map context = new HashMap();
      context.put("systemTable", "bic");
      if (!appConfig.hasPermission(user, "configuration.systemTables", context)) {
        request.setAttribute("messageKey", "staticdata.noPermission");
        return mapping.findForward("whitePage");
      }

      // Check for pending changes
      MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
      List bicPendingList = mmFacade.getPendingRecords(user, "bic");
      // Lets the page know that BIC records are awaiting authorisation. This attribute is only set
      // when authorisation is enabled.
      request.setAttribute("hasPendingChange", bicPendingList.size() > 0);
    }
    // Database vendor is also used by setLastUpdateDate and rollBack
    databaseVendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();

    logger.debug("BicLoaderAction - Database Vendor: " + databaseVendor);

    JdbcTemplate jt = EjbConfig.getEjbConfig(user).getJdbcTemplate();

    // The finally block cleans the temp folder and sets the last upload date
    // whether or not an exception is thrown
    try {
      // With no "action" parameter the request is an upload or a commit/restore decision. "init"
      // and other values only render the page.
      if (action == null) {
        String commit = request.getParameter("commit");
        // Check if the previous file will be restored
        if (commit != null && commit.equalsIgnoreCase("NO")) {
          BIFileUpload biFileUpload = new BIFileUpload(databaseVendor);
          ISFileUpload isFileUpload = new ISFileUpload(databaseVendor);
          // Restore the previous Bic file
          biFileUpload.rollBackTransaction(jt);
          // Restore the previous Intermediate Settlement file
          isFileUpload.rollBackTransaction(jt);
          errors.addError(
              "Restore Successful",
              "The Bic+ IBAN File has been successfully restored to previous version",
              0);
        } else if (commit != null && commit.equalsIgnoreCase("YES")) {
          // Keep the new file in the DB
          BIFileUpload biFileUpload = new BIFileUpload(databaseVendor);
          ISFileUpload isFileUpload = new ISFileUpload(databaseVendor);

          // Commit the new Bic file to the database
          biFileUpload.commitTransaction(jt);
          // Commit the new Intermediate Settlement file to the database
          isFileUpload.commitTransaction(jt);
          // commit=YES confirms a previous upload that was held for review, for example after
          // warnings.
          errors.addError(
              "Upload Successful",
              "The Bic+ IBAN File has been successfully loaded to the server",
              0);

        } else {
          // Flag the Bic Plus IBAN upload process
          request.getSession().getServletContext().setAttribute(BICPLUSUPLOADFLAG, "1");
          // These flags are removed only at the end of this branch. If an exception escapes first,
          // they stay set on the servlet context.
          request.getSession().getServletContext().setAttribute(BICPLUSUPLOADUSERFLAG, user.getUsername());

          StrutsUploadForm myForm = (StrutsUploadForm) actionForm;

          // Process the FormFile
          FormFile bicFile = myForm.getBicFile();
          FormFile isFile = myForm.getIsFile();

          InputStream bi;
          InputStream is;
          String biFileName;
          String isFileName;

          // Both files are required. An empty or missing file records a severity 2 error, and that
          // stops the upload.
          if (bicFile.getFileSize() <= 0) {
            errors.addError(
                "Invalid file", bicFile.getFileName().toUpperCase() + " is empty", 2);
          }
          if (isFile.getFileSize() <= 0) {
            errors.addError(
                "Invalid file", isFile.getFileName().toUpperCase() + " is empty", 2);
          }
          // Severity 2 marks a blocking error and severity 1 a warning, as checked at the commit
          // decision below.
          if (!errors.hasErrors(2)) {
            bi = bicFile.getInputStream();
            is = isFile.getInputStream();
            biFileName = bicFile.getFileName().toUpperCase();
            isFileName = isFile.getFileName().toUpperCase();

            BIFileUpload biFileUpload = new BIFileUpload(databaseVendor);
            ISFileUpload isFileUpload = new ISFileUpload(databaseVendor);

            // Delete whatever first in the temp folder
            cleanTempFolder(appConfig);

            // Check if the Bic file is Zip or not
            if (biFileName.endsWith("ZIP")) {
              String extracted =
                  AbstractFileUpload.extractZipFile(
                      bi, biFileName, appConfig.getProperty("bicPlus.uploadDir"), errors);
              bi = new BufferedInputStream(new FileInputStream(extracted));
              // Turns the name into its TXT form. "BIC.ZIP" becomes "BIC.TXT", and "A.B.ZIP"
              // becomes "A.TXT" because the cut is at the first dot.
              biFileName = biFileName.substring(0, biFileName.indexOf(".") + 1) + "TXT";
            }

            // Check if the Intermediate Settlement file is Zip or not
            if (isFileName.endsWith("ZIP")) {
              String extracted =
                  AbstractFileUpload.extractZipFile(
                      is, isFileName, appConfig.getProperty("bicPlus.uploadDir"), errors);
              is = new BufferedInputStream(new FileInputStream(extracted));
              isFileName = isFileName.substring(0, isFileName.indexOf(".") + 1) + "TXT";
            }

            // Proceed with the upload
            if (!errors.hasErrors(2)) {

              // The BI file is loaded first. If the IS load fails, both are rolled back so neither
              // table keeps a half-applied update.
              try {
                // Upload the Bic file to the database
                biFileUpload.doUploadFile(bi, bicFile.getFileName(), jt, errors);

                // Upload the Intermediate Settlement file to the database
                try {
                  isFileUpload.doUploadFile(is, isFile.getFileName(), jt, errors);
                } catch (Exception e) {
                  errors.addError(
                      "Error on Upload",
                      "System encounters an error in uploading IS file " + e.getMessage(),
                      2);

                  // Rollback the Bic file
                  biFileUpload.rollBackTransaction(jt);
                  // Rollback the Intermediate Settlement file
                  isFileUpload.rollBackTransaction(jt);
                }
                // Errors recorded during parsing, without any exception, also trigger a rollback
                // of both tables.
                if (!errors.hasErrors(2)) {
                  biFileUpload.endTransaction(jt);
                  isFileUpload.endTransaction(jt);
                } else {
                  // Rollback the Bic file
                  biFileUpload.rollBackTransaction(jt);
                  // Rollback the Intermediate Settlement file
                  isFileUpload.rollBackTransaction(jt);
                }
              } catch (Exception e) {
                // Reached when the BI upload or the transaction handling throws. Only the BI table
                // is rolled back here.
                errors.addError(
                    "Error on Upload",
                    "System encounters an error in uploading BI file " + e.getMessage(),
                    2);
                // Rollback the Bic file
                biFileUpload.rollBackTransaction(jt);
              } finally {
                // If either stream is still null or a close fails, the exception escapes the
                // method. The outer finally still cleans up.
                bi.close();
                is.close();

                bi = null;
                is = null;
              }

              // Warnings (severity 1) block the commit. The data is left pending, and ERROR_UPLOAD
              // asks the user to choose commit=YES or NO.
              if (!errors.hasErrors(2) && !errors.hasErrors(1)) {
                // Commit the new Bic file to the database
                biFileUpload.commitTransaction(jt);
                // Commit the new Intermediate Settlement file to the database
                isFileUpload.commitTransaction(jt);
                errors.addError(
                    "Upload Successful",
                    "The Bic+ IBAN File has been successfully loaded to the server",
                    0);
              } else {
                if (!errors.hasErrors(2) && errors.hasErrors(1)) {
                  request.setAttribute("ERROR_UPLOAD", "TRUE");
                }
              }
            }
          }

          // Clear the Bic Plus IBAN upload flags
          request.getSession().getServletContext().removeAttribute(BICPLUSUPLOADFLAG);
          request.getSession().getServletContext().removeAttribute(BICPLUSUPLOADUSERFLAG);
        }
        request.setAttribute("errors", errors);
        forward = "success";
      } else if (action.equals("init")) {
        forward = "success";
      } else {
        forward = "success";
      }
    } finally {
      // Runs even on failure, so extracted zip contents never survive into the next request.
      cleanTempFolder(appConfig);

      // Get last upload date
      setLastUpdateDate(request, session, jt);
    }

    // For the creation of the AuditTrail record
    writeStaticDataAudit(user);

    return mapping.findForward(forward);
  }

  /**
   * Every call to execute writes a CREATE audit row, including page views and failed uploads. The
   * row id is the current millisecond timestamp.
   */
  private void writeStaticDataAudit(User user) throws RemoteException {
    // get the EJB
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();

    StaticDataAudit staticDataAudit = new StaticDataAudit();

    staticDataAudit.setImage(null);
    staticDataAudit.setOperation(StaticDataAudit.StaticDataOperation.CREATE);
    staticDataAudit.setStaticDataId(Long.toString(new Date().getTime()));
    staticDataAudit.setTableName("BICUPLOAD");
    staticDataAudit.setUserId(user.getUsername());

    messageManagerFacade.writeStaticDataAudit(staticDataAudit);
  }

  /**
   * Removes the upload directory itself along with its contents. Failures, including a missing
   * property, are silently ignored.
   */
  private void cleanTempFolder(AppConfig appConfig) {
    try {
      String uploadDir = appConfig.getProperty("bicPlus.uploadDir");
      File file = new File(uploadDir);

      // recursively remove contents of dir
      deleteDir(file);

    } catch (Exception e) {
      // If there is an error do nothing
    }
  }

  /**
   * Depth-first so each directory is already empty when delete is called. Delete results are
   * ignored.
   */
  private void deleteDir(File dir) {
    if (dir.isDirectory()) {
      String[] children = dir.list();
      // list() can return null on an I/O error. The resulting exception is swallowed by
      // cleanTempFolder.
      for (int i = 0; i < children.length; i++) {
        deleteDir(new File(dir, children[i]));
      }
    }
    // The directory is now empty so delete it
    dir.delete();
  }

  /**
   * Publishes the last upload date twice: once in the user's display format and once as yyyyMMdd.
   * Both are null when no upload exists.
   */
  private void setLastUpdateDate(HttpServletRequest request, HttpSession session, JdbcTemplate jt) {
    UserConfig userConfig = (UserConfig) session.getAttribute("userConfig");
    String strFormat = (String) userConfig.get("dateFormatSdfPattern");
    Format formatter = null;

    formatter = new SimpleDateFormat(strFormat);

    BIFileUpload biFileUpload = new BIFileUpload(databaseVendor);
    Date lastUploadDate = biFileUpload.getLastUploadDate(jt);

    String lastUploadDateDisplay = null;
    String lastUploadDateValue = null;
    if (lastUploadDate != null) {
      lastUploadDateDisplay = formatter.format(lastUploadDate);
      // Sortable value, for example 5 March 2024 becomes "20240305".
      formatter = new SimpleDateFormat("yyyyMMdd");
      lastUploadDateValue = formatter.format(lastUploadDate);
    }
    request.setAttribute("bicplusibanLastUploadValue", lastUploadDateValue);
    request.setAttribute("bicplusibanLastUploadDate", lastUploadDateDisplay);
  }

  /**
   * rollBack() restores the BI and IS tables from their security tables.
   *
   * @param user The user.
   */
  public static void rollBack(User user) {
    // Define variables
    AppConfig appConfig = AppConfig.getAppConfig(user);

    boolean restoreBI;
    boolean restoreIS;
    int count;
    restoreBI = false;
    restoreIS = false;
    StringBuilder sql = null;

    try {

      // Obtain the datasource and get a JDBC Template
      InitialContext initContext = new InitialContext();
      String jndiLocation = appConfig.getProperty("jndi.messageManagerDataSource");
      // Uses its own JNDI datasource rather than the per-user EJB template used in execute.
      DataSource datasource = (DataSource) initContext.lookup(jndiLocation);
      JdbcTemplate jt = new JdbcTemplate(datasource);

      // Depends on the static vendor value. If execute has never run, it is still null.
      BIFileUpload biFileUpload = new BIFileUpload(databaseVendor);
      ISFileUpload isFileUpload = new ISFileUpload(databaseVendor);

      // Check to see if the security tables have values in them
      try {
        sql = new StringBuilder("SELECT COUNT(*) as CNT FROM ");
        sql.append(biFileUpload.getSecurityTableName());

        count = JdbcTemplateUtils.queryForInt(jt, sql.toString());

        // A failed count query leaves the restore flag false, so that table is skipped rather than
        // aborting the whole rollback.
        if (count > 0) {
          restoreBI = true;
        }

      } catch (Exception e) {
        // nothing to rollback
        logger.error("rollback(): exception retrieving count from BI security table. "
            + e.getMessage());
      }
      try {
        sql = new StringBuilder("SELECT COUNT(*) as CNT FROM ");
        sql.append(isFileUpload.getSecurityTableName());

        count = JdbcTemplateUtils.queryForInt(jt, sql.toString());

        if (count > 0) {
          restoreIS = true;
        }
      } catch (Exception e) {
        // nothing to rollback
        logger.error("rollback(): exception retrieving count from IS security table. "
            + e.getMessage());
      }

      if (restoreBI) {
        // Clear the bi table
        sql = new StringBuilder("DELETE FROM ");
        sql.append(biFileUpload.getDestinationTableName());
        logger.debug("rollBack(): restoreBI - sql: " + sql.toString());
        // The delete and the insert run as separate statements here. If the insert fails, the live
        // table is left empty.
        jt.execute(sql.toString());

        // Restore the original records
        sql = new StringBuilder("INSERT INTO ");
        sql.append(biFileUpload.getDestinationTableName());
        sql.append(" SELECT * FROM ");
        sql.append(biFileUpload.getSecurityTableName());
        logger.debug("rollBack(): restoreBI - sql: " + sql.toString());
        jt.update(sql.toString());

        // Clear the security table
        sql = new StringBuilder("DELETE FROM ");
        sql.append(biFileUpload.getSecurityTableName());
        logger.debug("rollBack(): restoreBI - sql: " + sql.toString());
        jt.execute(sql.toString());
      }

      if (restoreIS) {
        // Clear the is table
        sql = new StringBuilder("DELETE FROM ");
        sql.append(isFileUpload.getDestinationTableName());
        logger.debug("rollBack(): restoreIS - sql: " + sql.toString());
        jt.execute(sql.toString());

        // Restore the original records
        sql = new StringBuilder("INSERT INTO ");
        sql.append(isFileUpload.getDestinationTableName());
        sql.append(" SELECT * FROM ");
        sql.append(isFileUpload.getSecurityTableName());
        logger.debug("rollBack(): restoreIS - sql: " + sql.toString());
        jt.update(sql.toString());

        // Clear the security table
        sql = new StringBuilder("DELETE FROM ");
        sql.append(isFileUpload.getSecurityTableName());
        logger.debug("rollBack() - restoreIS - sql: " + sql.toString());
        jt.execute(sql.toString());
      }
    } catch (NamingException e) {
      // Only naming errors are caught. SQL failures during the restore propagate to the caller.
      logger.error("rollback(): exception retrieving context. " + e.getMessage());
    }
  }
}
