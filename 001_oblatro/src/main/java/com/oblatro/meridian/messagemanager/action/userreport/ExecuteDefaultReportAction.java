package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.eval.DateSpan;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.messagemanager.criteria.SecuritySqlGenerator;
import com.oblatro.meridian.messagemanager.data.ReportParam;
import com.oblatro.meridian.messagemanager.data.UserReport;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.tx.ConnectionCallable;
import com.oblatro.meridian.messagemanager.tx.TxAwareContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.ReportFilenameDA;
import com.oblatro.meridian.userapi.domainobjects.AppPropertyConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This action class is mapped to produce the static reports provided by the Merdian.  
 * It takes the form ReportDetailBean as the input.    
 *
 */

@Controller
public class ExecuteDefaultReportAction extends Action {

    /** The logger instance */
    private static final Logger logger                  = Logger
                                                                .getLogger(ExecuteDefaultReportAction.class);

    /** The Constant for debugging */
    protected static final String LOG_USER_REPORT       = "LOG_USER_REPORT";

    public static final String    DATABASE_ORACLE       = "Oracle";
    public static final String    DATABASE_DB2          = "DB2";
    public static final String    DATABASE_SQLSERVER    = "SqlServer";
    public static final String    TOP_SQL               = " TOP ";
    public static final String    FETCH_FIRST_SQL       = " FETCH FIRST ";
    public static final String    ROWS_ONLY             = " ROWS ONLY ";
    public static final String    ROWNUM_SQL            = " AND ROWNUM <= ";

    /**
     * This is the action entry point to generate static reports
     * @param mapping The Action mapping instance
     * @param form    The ReportDetailBean instance containing the user report 
     * @param request The request instance
     * @param response The response instance Output will be the report in specified format.
     * @throws  Exception Thrown if occurs during any of the sub level processed performed 
     * @see ReportDetailBean for information about this form . 
     */
    @Override
    public ActionForward execute(final ActionMapping mapping,
                                 final ActionForm form,
                                 final HttpServletRequest request,
                                 final HttpServletResponse response) throws Exception {
        final HttpSession session = request.getSession(false);
        User user = (User) session.getAttribute("user");
        final Map userConfig = (Map) session.getAttribute("userConfig");
        final AppConfig appConfig = AppConfig.getAppConfig(user);
        final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
        final ReportDetailBean reportDetailBean = (ReportDetailBean) form;
        final long reportId = reportDetailBean.getReportId();
        final UserReport dbUserReport = mmFacade.getUserReport(user, reportId);
        reportDetailBean.setUserReport(dbUserReport);

        // The report runs inside this callback so it uses the connection of the transaction chosen
        // at the end of execute.
        ConnectionCallable<ActionForward> callable = jdbcConnection -> {
            String forward = "success";
            try {
                String reportPathName = dbUserReport.getPath();
                if (reportPathName == null || reportPathName.length() <= 0)
                    reportPathName = "";
                final String format = dbUserReport.getFormat();


                ServletOutputStream servletOutputStream = null;
                try {
                    // build a parameter map to pass to
                    // the report driver file
                    final Map params = new HashMap();
                    params.put("reportName", dbUserReport.getReportName());
                    // The security clause is always non-empty, so report queries can embed it
                    // unconditionally.
                    final String securitySql = getSecurityClause(dbUserReport, user);
                    params.put("sqlSecurityWhereClause", securitySql);
                    params.put("BaseDir", getServlet().getServletContext().getRealPath("/"));
                    params.put("userIdExecutingReport", user.getUsername());
                    // generate the filename
                    ReportFilenameDA filenameId = AppContextManager
                            .getBean(ReportFilenameDA.class);
                    String fileIdSequence = filenameId.getFilenameID();
                    params.put("messageId", fileIdSequence);
                    params.put("creationDate", new Date());
                    // "selectTop" is optional; a missing or non-numeric value yields empty
                    // row-limit clauses.
                    String numberOfTransactions = (String) userConfig.get("selectTop");
                    setRowClause(appConfig, params, numberOfTransactions);



                    setReportParameters(params, dbUserReport, user, (UserConfig) userConfig,
                            dbUserReport.getResource());

                    final ExecuteJasperReport jasperReportExecutor = getExecuteJasperReport(format,
                            request);
                    byte[] byteArray = jasperReportExecutor.print(reportPathName, params, format,
                            (Connection) jdbcConnection);
                    // An empty report is flagged as "no records" and sent to the error page
                    if (isByteArrayEmpty(byteArray)) {
                        request.setAttribute("noRecordsFound", true);
                        forward = "error";
                    } else {
                        // Debug logging runs before the response is written, and its failures are
                        // swallowed so they cannot stop delivery.
                        logReport(appConfig, byteArray, dbUserReport);
                        // set the response headers
                        setNoCacheHeaders(request, response);
                        setResponseHeader(format, byteArray.length, dbUserReport, response);
                        servletOutputStream = response.getOutputStream();
                        servletOutputStream.write(byteArray);

                        // Saving the report in the configured export path
                        if (dbUserReport.isSaveReport()) {
                            String filePath = createFilePath(user, mmFacade);
                            saveGeneratedReport(byteArray, filePath, reportPathName, format,
                                    fileIdSequence);
                        }
                    }
                } catch (Exception e) {
                    logger.error("Errors occured while trying to generate a report " + "for the "
                            + "user report " + dbUserReport.getReportName()
                            + " with run time parameter for the report as \n "
                            + dbUserReport.getReportParams(), e);
                    forward = "error";
                } finally {
                    // The stream is opened only on the success path, so for an empty report it
                    // stays null and nothing is closed.
                    if (servletOutputStream != null) {
                        servletOutputStream.flush();
                        servletOutputStream.close();
                    }
                }
            } catch (Exception e1) {
                logger.error(
                        "Errors occured while trying to generate a report " + "for the " + "report ",
                        e1);
                forward = "error";
            }
            return mapping.findForward(forward);
        };
        TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
        // Archive reports run in a new transaction of the archive type; all others join the
        // default transaction.
        if (dbUserReport.isArchiveReport()) {
            return txAwareTemplate.executeRequiresNew(TxAwareContext.useArchiveTxType(), callable);
        }
        return txAwareTemplate.execute(callable);


    }

    /**
     * This is the method responsible for setting the appropriate response
     * headers with respect to the output report format.
     * @param format    The parameter which carries the information about the report format
     * @param length    The lenght of the report
     * @param response  The HttpservletResponse instance of the current execution
     *                  Response header will be set in this method.
     */
    protected void setResponseHeader(final String format,
                                     final int length,
                                     final UserReport userReport,
                                     final HttpServletResponse response) {
        if ("pdf".equalsIgnoreCase(format))
            response.setContentType("application/pdf");
        else if ("html".equalsIgnoreCase(format))
            response.setContentType("text/html");
        else if ("rtf".equalsIgnoreCase(format)) {
            response.setContentType("application/rtf");
            // The file name joins user, report name, format, byte length and current millis so
            // repeated downloads get different names.
            String fileName = userReport.getUsername() + userReport.getReportName() + format
                    + length + (new Date()).getTime() + ".rtf";
            response.setHeader("Content-Disposition",
                    "inline;filename=" + fileName);
        } else if ("xls".equalsIgnoreCase(format)) {
            response.setContentType("application/vnd.ms-excel");
        } else if ("csv".equalsIgnoreCase(format)) {
            response.setContentType("text/vnd.ms-excel");
            String fileName = userReport.getUsername() + userReport.getReportName() + format
                    + length + (new Date()).getTime() + ".csv";
            response.setHeader("Content-Disposition",
                    "inline;filename=" + fileName);
        } else if ("xml".equalsIgnoreCase(format)) {
            response.setContentType("text/plain");
        }
        // Content length is set for every format, including ones with no content type branch.
        response.setContentLength(length);
    }

    /**
     * This is the method which prepares the security clause based on the
     * resource which the report executes on and based on the host group
     * which the report belongs to. For Note the table name in resources
     * are "Message", and "Audit"
     * @param userReport    The UserReport instance.
     * @param user	    The user instance.
     * @return          Security sql string will be returned
     */
    @SuppressWarnings("unchecked")
    protected String getSecurityClause(final UserReport userReport, final User user) {
        String securitySql = new String();
        final String resouce = userReport.getResource();
        // Resource is compared without a null check; a null resource throws here. Resources other
        // than Message and Audit get no generated clause.
        if (resouce.equalsIgnoreCase("Message")) {
            securitySql = SecuritySqlGenerator.getSecurityWhereClause(userReport.getHostGroupId(),
                    user, "view.message");
        } else if (resouce.equalsIgnoreCase("Audit")) {
            securitySql = SecuritySqlGenerator.getSecurityWhereClause(userReport.getHostGroupId(),
                    user, "view.audit");
        }
        if (securitySql != null && securitySql.trim().length() > 0)
            ;
        else
            securitySql = "1=1";
        // Parentheses keep an OR inside the generated clause from binding with the surrounding
        // query conditions.
        securitySql = "(" + securitySql + ")";
        return securitySql;
    }

    /**
     * This method prepares the set of report parameters to be passed on to
     * the jasper driver file
     * @param params    The parameter map which needs to be populated
     * @param userReport
     * @param user
     * @param resource
     * @exception Exception if occurs during report parameter initialisations in to the map this error will be throed out
     */
    @SuppressWarnings("unchecked")
    protected void setReportParameters(final Map params,
                                       final UserReport userReport,
                                       final User user,
                                       final UserConfig userConfig,
                                       String resource) throws Exception {

        final List<ReportParam> reportParams = userReport.getReportParams();

        if (reportParams != null && !reportParams.isEmpty()) {
            final Iterator<ReportParam> reportParamItr = reportParams.iterator();
            while (reportParamItr.hasNext()) {

                final ReportParam reportParam = reportParamItr.next();
                final String paramName = (String) reportParam.getName();
                final String rawValue = reportParam.getValue();
                Object value = null;
                if (reportParam.getType()
                        .equalsIgnoreCase("Numeric")) {
                    try {
                        // A null numeric value is put into the map as null; unparseable text is
                        // logged and rethrown, which aborts the report.
                        if (Objects.nonNull(rawValue)) {
                            // For Mandate reports the CollectionAmount parameter is scaled by 100,
                            // so "12.34" is passed as 1234.0, presumably to match an amount held
                            // in minor units.
                            if(resource.equals("Mandate") && paramName.equals("CollectionAmount"))
                            {
                                value=Double.parseDouble(rawValue)*100.00;
                            }else {
                                value = new Double(rawValue);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Exception occured while trying convert " + "the value "
                                + rawValue + " into a Double for the Report " + "Parameter "
                                + paramName + " in the report " + reportParam.getName());
                        // The rethrow reaches execute's catch, which routes to the error page.
                        throw e;
                    }
                } else if (reportParam.getType()
                        .equalsIgnoreCase("Date")) {
                    try {
                        if (rawValue == null || rawValue.trim().length() <= 0) {
                            // an empty date parameter is not passed to the report
                            value = new String();
                            // The continue skips the params.put at the end of the loop, so a blank
                            // date parameter is left out of the map entirely rather than put in as
                            // an empty value.
                            continue;
                        } else {
                            if (isDate(rawValue)) {
                                value = resolveDate(rawValue);
                            } else {

                                String currentHostGroupId = (String) userConfig
                                        .get("currentHostGroupId");
                                String userTimezone = (String) (userConfig.get("timezone"));
                                long currentHostGroup = -1;
                                // An absent or empty host group id in the user configuration
                                // leaves the -1 "no host group" marker.
                                if (currentHostGroupId != null && !currentHostGroupId.equals(""))
                                    currentHostGroup = new Long(currentHostGroupId).longValue();
                                // A host group id of 0 falls back to the report's own host group,
                                // and if that is also 0 it becomes -1, which later means "no host
                                // group" when the date values are looked up.
                                if (currentHostGroup == 0) {
                                    if (userReport.getHostGroupId().longValue() != 0)
                                        currentHostGroup = userReport.getHostGroupId().longValue();
                                    else
                                        currentHostGroup = -1;
                                }

                                // Get the market centre Id by matching the host group id
                                // that's listed in this Message
                                final AppConfig appConfig = AppConfig.getAppConfig(user);
                                final List hostGroupList = (List) appConfig.getCachedData(
                                        "hostGroups");
                                // If no cached host group matches, market centre 0 is used for the
                                // lookup below.
                                Long marketCentreId = new Long(0);
                                if (hostGroupList != null && !hostGroupList.isEmpty()) {
                                    Long currentHostGroupObj = new Long(currentHostGroup);
                                    Long hostGroupIdObj = null;
                                    Iterator iterator = hostGroupList.iterator();
                                    Map map;
                                    Number hostGroupId;
                                    Number marketCenterIdNumber;
                                    Object i;
                                    while (iterator.hasNext()) {
                                        i = iterator.next();
                                        map = (Map) i;
                                        hostGroupId = (Number) map.get("hostGroupId");

                                        // Convert to Long object
                                        if (!(hostGroupId instanceof Long))
                                            hostGroupIdObj = new Long(hostGroupId.longValue());
                                        else
                                            hostGroupIdObj = (Long) hostGroupId;

                                        // check for matching
                                        if (!currentHostGroupObj.equals(hostGroupIdObj))
                                            continue;

                                        marketCenterIdNumber = (Number) map.get("marketCentreId");

                                        marketCentreId = new Long(marketCenterIdNumber.longValue());

                                        break;
                                    }
                                }

                                // A null host group is passed when the marker is -1.
                                final Map dateValues = DateUtils.getQueryDateValues(userTimezone,
                                        (List) appConfig.getCachedData("marketCentres"),
                                        (List) appConfig.getCachedData("hostGroups"),
                                        currentHostGroup == -1 ? null : new Long(currentHostGroup));
                                if (dateValues == null || dateValues.isEmpty())
                                    throw new RuntimeException("Unable to look up Market Centers "
                                            + "and Host Group from App Config");

                                // Ensure there's something in the result set
                                final List marketCenterList = (List) dateValues
                                        .get("marketCentres");
                                if (marketCenterList == null || marketCenterList.isEmpty())
                                    throw new RuntimeException("Unable to look up " + "Market "
                                            + "Centers from App Config");

                                // Relative keywords such as "today" are resolved against the
                                // matched market centre's calendar, not the server clock.
                                final Map marketCentre = Codec.getStructuredListItem(
                                        marketCenterList, "centreId", marketCentreId.longValue());
                                Object result = null;

                                // Keywords are compared case-insensitively; any other non-date
                                // text fails the parameter and therefore the whole report.
                                if (rawValue.equalsIgnoreCase("tomorrow"))
                                    result = (DateSpan) marketCentre.get("tomorrow");
                                else if (rawValue.equalsIgnoreCase("yesterday"))
                                    result = (DateSpan) marketCentre.get("yesterday");
                                else if (rawValue.equalsIgnoreCase("today"))
                                    result = (DateSpan) marketCentre.get("today");
                                else if (rawValue.equalsIgnoreCase("previousWorkingDay"))
                                    result = (DateSpan) marketCentre.get("previousWorkingDay");
                                else if (rawValue.equalsIgnoreCase("nextWorkingDay"))
                                    result = (DateSpan) marketCentre.get("nextWorkingDay");
                                else
                                    throw new RuntimeException("Invalid extended date format select. "
                                            + "The option selected is " + rawValue + ". The "
                                            + "allowed option are Tomorrow, Today, Yesterday, Next "
                                            + "Working day, previous Working Date");

                                // Only the start of the date span is passed to the report, so
                                // "today" means the first instant of that market-centre day.
                                result = ((DateSpan) (result)).getStartAsDate();
                                value = ((Date) result);
                                logger.debug("The date obtained from the market center "
                                        + "for the report parameter " + paramName + " is  "
                                        + result);

                            }
                            AppConfig.getAppConfig(user);
                            // Dates are turned into vendor-specific SQL literal text so the report
                            // can splice them into its query; for any other vendor the value stays
                            // a java.util.Date.
                            String dataBaseType = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
                            if ( dataBaseType.equals(DATABASE_ORACLE) ) {
                                Date date = (Date) value;
                                DateFormat dbDateFormat = new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss");
                                // The Java pattern and the Oracle mask must describe the same
                                // layout, e.g. 2/3/2024 14:05:00 becomes
                                // TO_DATE('2024/03/02:14:05:00', 'yyyy/mm/dd:HH24:mi:ss').
                                value = "TO_DATE('" + dbDateFormat.format(date) + "', 'yyyy/mm/dd:HH24:mi:ss')";
                            } else if ( dataBaseType.equals(DATABASE_DB2) ) {
                                Date date = (Date) value;
                                DateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
                                value = "TIMESTAMP('" + dbDateFormat.format(date) + "')";
                            } else if (dataBaseType.equals(DATABASE_SQLSERVER)) {
                                Date date = (Date) value;
                                DateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Style 20 is the ODBC canonical "yyyy-mm-dd hh:mi:ss" form,
                                // matching the Java pattern on the line above.
                                value = "CONVERT(datetime, '" + dbDateFormat.format(date) + "', 20)";
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Exception occured while trying convert " + "the value "
                                + rawValue + " into a  " + reportParam.getType()
                                + " for the Report " + "Parameter " + paramName + " in the report "
                                + reportParam.getName());
                        throw e;
                    }
                } else {
                    value = rawValue;
                }
                params.put(paramName, value);
            }
        }
    }

    /**
     * This method is repsonsible for returning the correct jasper report
     * execution instance based on the format required for the report to
     * execute.
     * @param format    The format string indicating what format the
     *                  final report needs to be (pdf/html/rtf..)
     * @param request   The request instance
     * @return	    The jasper execute instance will be returned based on the format specified
     */
    protected ExecuteJasperReport getExecuteJasperReport(final String format,
                                                         final HttpServletRequest request) {
        ExecuteJasperReport jasperReportExecutor = null;
        // Only "html" gets the request-aware executor; every other format, including unknown ones,
        // uses the plain one.
        if (!format.equalsIgnoreCase("html"))
            jasperReportExecutor = new ExecuteJasperReport();
        else
            jasperReportExecutor = new HtmlExecuteJasperReport(request);
        return jasperReportExecutor;
    }

    /**
     * This method is repsnsible for logging reports to a file for debugging
     * purposes.
     * @param appConfig	    This is the application Configuration instance
     * @param byteArray	    Byte array containing the output report
     * @param userReport    Instance of user report
     * @see Check the property file to understand how to dump report to a file
     */
    protected void logReport(final AppConfig appConfig,
                             final byte[] byteArray,
                             final UserReport userReport) {
        try {
            boolean logReports = false;
            final String debugReport = appConfig.getProperty("report.debug");
            logger.debug("Is report debugging enabled " + debugReport);
            // Debug dumping is on only when report.debug is "true", case-insensitive and trimmed;
            // it also needs a non-blank report.log.path.
            if (debugReport != null && debugReport.trim()
                    .equalsIgnoreCase(Boolean.TRUE.toString())) {
                logReports = true;
            }
            if (logReports) {
                final String reportLogPath = appConfig.getProperty("report.log.path");
                logger.debug("report save path (report.log.path)   " + reportLogPath);
                if (reportLogPath != null && reportLogPath.trim().length() > 0)
                    saveReport(userReport, byteArray, reportLogPath);
            }
        } catch (Exception e) {
            logger.error("Exception occured while trying to save the "
                    + "report for debugging purpose", e);
        }
    }

    /**
     * This method is responsible for dumping the data into a data into
     * a filename that is used in reports for debugging purposes.
     * @param userReport    Instance of user report
     * @param byteArray     The byte data that needs to be dumped into file
     * @param filePath      The path in which the report needs be dumped
     */
    protected void saveReport(final UserReport userReport,
                              final byte[] byteArray,
                              final String filePath) {
        if (filePath == null || filePath.trim().length() <= 0)
            ;
        else {
            // The dump name is report name, format, size and millis, then the format again as
            // extension.
            final String fileName = userReport.getReportName() + userReport.getFormat()
                    + byteArray.length + (new Date()).getTime() + "."
                    + userReport.getFormat();
            final String fullFilePathName = filePath + File.separator + fileName;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(new File(fullFilePathName));
                fileOutputStream.write(byteArray);
            } catch (Exception e) {
                logger.error("Exception occured while trying log the report generated "
                        + "into a file ", e);
            } finally {
                if (fileOutputStream != null)
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * This method is responsible for applying the no caching headers that
     * is applied to the output of the request that is responded.
     * @param request   The request instance.
     * @param response  The http servlet response instance.
     */
    protected void setNoCacheHeaders(final HttpServletRequest request,
                                     final HttpServletResponse response) {
        if (request.getScheme() != null && !request.getScheme().equalsIgnoreCase("https")) {
            response.setHeader("Cache-Control",
                    "no-cache");
            response.setHeader("Pragma", "no-cache");
        }
        // Date in past for Expires header
        response.setDateHeader("Expires",
                -1);
    }

    /**
     * This method checks whether the date string passed can be resolved
     * into a valid date.
     * @param dateValue	String date in dd/mm/yyyy or dd/mm/yyyy HH:mm:ss format
     * @return	true if the date string passed is a valid date, otherwise false
     */
    private boolean isDate(final String dateValue) {
        final Date objDate = resolveDate(dateValue);
        if (objDate == null)
            return false;
        else
            return true;
    }

    /**
     * This method is responsible for parsing the date string passsed and
     * resolve it into a valid date format.
     * @param dateValue	String date in dd/mm/yyyy or dd/mm/yyyy HH:mm:ss format
     * @return	Date intance of the date passed as string, or null if it cannot be parsed.
     */
    private Date resolveDate(String dateValue) {
        // The full date-time pattern is tried first, then the date-only one; both parse leniently
        // by default, so "32/01/2024" rolls over into February instead of failing.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            final Date objDate = dateFormat.parse(dateValue);
            return objDate;
        } catch (Exception e) {
            final DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            try {
                final Date objDate = simpleDateFormat.parse(dateValue);
                return objDate;
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Saves the Reports to a given file location
     * 
     * @param byteArray      - byte data that needs to be dumped into file
     * @param filePath       - the path in which the report needs be dumped
     * @param reportName     - the report that is to be saved
     * @param format         - output report type PDF,HTML,RTF
     * @param fileIdSequence - a unique sequence number
     * @throws Exception - if the file destination location is not found and in case of any other unknown error
     * 
     */
    public void saveGeneratedReport(byte[] byteArray, String filePath, String reportName,
            String format, String fileIdSequence) throws Exception {


        String fileName = getFileName(reportName, fileIdSequence);
        // The format is reused as the file extension, so "pdf" becomes ".pdf" appended after the
        // sequence id.
        format = "." + format;
        // A blank path means saving is switched off, and the call silently does nothing.
        if (!Text.isBlank(filePath)) {
            try {
                // The stream is closed only on the success path; a failed write leaves it open,
                // and only FileNotFoundException is wrapped, other IO errors propagate unchanged.
                FileOutputStream fos = new FileOutputStream(filePath + fileName + format);
                fos.write(byteArray);
                fos.close();
            } catch (FileNotFoundException fe) {
                throw new Exception(fe);
            }
        }
    }

    /**
     * This method looks if a destination path , where the export needs
     * to be saved, is configured in the app property configuration. If it is configured
     * it checks if the directory is present or not, if not creates it and
     * returns the appended file path
     * 
     * @param user       - The user object.
     * @param mmFacade   - An instance of the MessageManagerFacade 
     * @return           - A file path if configured, otherwise null
     * @throws Exception - if the file destination location is not found and in case of any other unknown error
     */
    @SuppressWarnings("unchecked")
    protected String createFilePath(User user, MessageManagerFacade mmFacade) throws Exception {
        try {
            String exportMandatePropertyName = "report.export.path";
            // Query Database for app property configuration
            AppPropertyConfig appPropertyConfig = new AppPropertyConfig();
            appPropertyConfig.setPropertyName("report.export.path");
            List<AppPropertyConfig> appPropertyConfigList = mmFacade.getAppPropertyConfig(user,
                    appPropertyConfig);
            String filePath = null;
            // get propertyvalue from AppPropertyConfig object
            if (appPropertyConfigList != null && !appPropertyConfigList.isEmpty()) {
                // Only the first configured property value is used when several rows come back.
                AppPropertyConfig appPropertyConfigObj = (AppPropertyConfig) appPropertyConfigList
                        .get(0);
                filePath = appPropertyConfigObj.getPropertyValue();
            }
            if (Text.isBlank(filePath)) {
                return null;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                // The result of mkdirs is ignored; if the directory cannot be created, the later
                // FileOutputStream fails with FileNotFoundException.
                file.mkdirs();
            }
            // A backslash separator is appended, and saveGeneratedReport concatenates the file
            // name directly onto this value, so the saved name depends on this trailing character.
            return filePath + "\\";
        } catch (RemoteException re) {
            throw new Exception(re);
        }
    }

    /**
     * Generates the name for the report exported
     * 
     * @param fileName           - the filename
     * @param fileIdSequence     - a unique sequence number
     * @return representing filename
     */
    private String getFileName(String fileName, String fileIdSequence) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("-MMddyyyy-hhmm-");

        String formattedDate = sdf.format(date);

        // Drops the first character of the report path and everything from its last dot, so
        // "/reports/daily.jasper" gives "reports/daily". A path without a dot makes lastIndexOf
        // return -1 and substring throws, which the caller turns into the error forward after the
        // report has already been written to the response.
        String formattedfileName = fileName.substring(1, fileName.lastIndexOf('.'))
                + formattedDate + fileIdSequence;
        return formattedfileName;

    }

    /*
     * Use Select Top in static report processing query
     * For DB2, use FETCH FIRST clause at the end of query
     * For Oracle, use ROWNUM clause in the where clause 
     * For SQL Server, use TOP clause
     */
    protected void setRowClause(AppConfig appConfig, Map params, String numberOfTransactions) {
        String maxRowClause = "";
        String topRowClause = "";
        String databaseVendor =  DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        // The value is parsed and reformatted, so only plain digits reach the SQL text; for
        // example " 50 " becomes "50" and gives " FETCH FIRST 50 ROWS ONLY " on DB2.
        String rowCount = toRowCount(numberOfTransactions);
        if (rowCount != null) {
            if (databaseVendor.equals(DATABASE_DB2))
                maxRowClause = FETCH_FIRST_SQL + rowCount + ROWS_ONLY;
            else if (databaseVendor.equals(DATABASE_ORACLE))
                maxRowClause = ROWNUM_SQL + rowCount;
            else if (databaseVendor.equals(DATABASE_SQLSERVER))
                topRowClause = TOP_SQL + rowCount;
        }
        // Both keys are always present, empty when there is no limit or the vendor is unknown, so
        // the report can reference them unconditionally.
        params.put("maxRowClause", maxRowClause);
        params.put("topRowClause", topRowClause);
    }

    /**
     * Converts the configured number of rows into its numeric text form.
     * @param numberOfTransactions the configured number of rows
     * @return the number as text, or null if it is not a whole number
     */
    private String toRowCount(String numberOfTransactions) {
        if (numberOfTransactions == null) {
            return null;
        }
        try {
            // Negative numbers are accepted as well.
            return String.valueOf(Long.parseLong(numberOfTransactions.trim()));
        } catch (NumberFormatException e) {
            logger.warn("Ignoring non numeric row limit " + numberOfTransactions);
            return null;
        }
    }

    /**
     * Check byte array is valid data or not
     * Handles following scenario "\n  \r  \n\r"
     * @param byteArray
     * @return boolean
     */
    protected boolean isByteArrayEmpty(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1) {
        	// return true if byteArray is empty or null
            return true;
        }
        // The default charset decodes the bytes; trim already strips CR and LF at the ends, and
        // the replace also removes those that sit between other blanks.
        String convertedByteArray = new String(byteArray).trim().replaceAll("[\n\r]", "");
        // return true if empty string
        if (Text.isBlank(convertedByteArray))
            return true;
        return false;
    }

}
