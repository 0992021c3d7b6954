/*
 * Handles administrator report requests for a Struts web app: it builds the menu of reports the
 * user may see, dispatches on the action and reportId request parameters, and either forwards to a
 * page or streams a PDF. For the licensed message volume report it decodes a numeric timeframe
 * code, pulls rows from LicensedMessageVolume, filters them by month range and category, and
 * reshapes them into printable rows with per-category subtotals and a trailing unknown-category
 * section. The fields lmv, catNamesList and catLabels are shared between execute and the private
 * helpers. lmv is opened at the start of execute and closed at its end. The category fields are
 * filled only by the messageLicenseQuery request and are read by the later report-building calls.
 * PDF output goes through JasperReports when a template path was chosen, and otherwise through an
 * XSL/FOP route driven by request attributes.
 */
package com.oblatro.meridian.messagemanager.action.customer;

import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DeploymentModeConfig;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.licensemessage.LicensedMessageVolume;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

/**
 *         <br>
 *         <b>Description:</b><br>
 *         Struts action that deals with the generation of administrator reports.
 */
@Controller
public class AdminReportAction extends ActionBase
{
  public static final String _revision = "$Id: AdminReportAction.java,v 1.7 2011-09-07 12:05:35 builder Exp $";

  /**
   * Class-wide log4j logger. Used mostly for debug traces of Jasper parameters and failed volume
   * lookups.
   */
  private static final Logger logger = Logger
      .getLogger(AdminReportAction.class);

  /**
   * Classpath resource read by getLicensedMessageVolumeProperty to look up the licensed category
   * list.
   */
  protected static final String MESSAGE_VOLUME_LICENSE_PROPERTIES = "messageVolumeLicense.properties";
  /**
   * Permission key checked in execute; without it the message volume entry is left out of the
   * report menu.
   */
  protected static final String LICENSED_MESSAGE_VOLUME_REPORT_PERMISSION = "report.messageVolume";

  /**
   * Category keys returned by lmv.getCategories(). Helpers use this list to decide whether a row's
   * trimmed MESSAGECATEGORY is known or belongs in the "Unknown Categories" section.
   */
  private List catNamesList;

  /**
   * Maps a three-character category key (padded by formatCategory) to its localized label.
   * getCategoryLabelByKey reads it when printing the first row of each category.
   */
  private Map catLabels;

  /**
   * Volume data access created over a fresh JDBC connection on each execute call. All search
   * helpers query through it, so it must be set before they run.
   */
  private LicensedMessageVolume lmv;

  /**
   * Method execute.
   * 
   * @see org.apache.struts.action.Action#execute(ActionMapping, ActionForm,
   *      HttpServletRequest, HttpServletResponse)
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)
      throws Exception
  {
    // ---------------------------------------------------------------------------
    // Initialise variabless - session objects
    // ---------------------------------------------------------------------------
    String forward = "";
    HttpSession session = request.getSession();
    // The session must hold both user and userConfig. userConfig is read further down in every
    // path, including the navigation page.
    User user = (User) session.getAttribute("user");
    Map userConfig = (Map) session.getAttribute("userConfig");
    ErrorList errors = new ErrorList();

    AppConfig appConfig = AppConfig.getAppConfig(user);
    EjbConfig ejbConfig = EjbConfig.getEjbConfig(user);
    // action selects navigation or report generation; reportId selects which report. Only
    // adminReportNav may omit reportId.
    String action = request.getParameter("action");
    String reportId = request.getParameter("reportId");
    boolean isReport = false;

    if (action == null)
    {
      action = "";
    }

    AppConfig.getBundle(
    "general", user);

    // Set up the reports visible to this user
    List reports = new ArrayList();
    Map report = new HashMap();
    report.put("name", "Query definitions");
    report.put("reportId", "queryDefinitions");
    report.put("startMenuGroup", "true");
    reports.add(report);

    report = new HashMap();
    report.put("name", "Security audit report");
    report.put("reportId", "securityAudit");
    report.put("startMenuGroup", "true");
    reports.add(report);

    DeploymentModeConfig deploymentModeConfig = AppContextManager.getBean(DeploymentModeConfig.class);

    // The message volume report is offered only outside MPM deployment mode and only to users
    // holding the report.messageVolume permission.
    if (!(deploymentModeConfig.isMPM()) && appConfig.hasPermission(user, AdminReportAction.LICENSED_MESSAGE_VOLUME_REPORT_PERMISSION))
    {
      report = new HashMap();
      report.put("name", "Message volume report");
      report.put("reportId", "messageLicenseQuery");
      report.put("startMenuGroup", "true");
      reports.add(report);
    }

    // Everything with the exception of adminReportNav
    // requires a reportId. This is minimum validation
    if (!("adminReportNav".equals(action)) && reportId == null)
    {
      throw new IllegalArgumentException("Missing parameter 'reportId'");
    }

    // Extract main app and EJB config entities for use
    // Initialise connection to the database
    JdbcTemplate jt = ejbConfig.getJdbcTemplate();

    // Go get a connection to the DB
    lmv = new LicensedMessageVolume(jt.getDataSource().getConnection());

    // Declare and initialise report variables
    String jasperReportPath = null;

    // Stores data retrieved - abstracted
    List data = null;

    // The user's date entry pattern is converted to a JavaScript date format near the end of
    // execute for the page's date pickers.
    String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
    new SimpleDateFormat(dateFormatString);
    new SimpleDateFormat("yyyyMMdd");

    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    // Action: adminReportNav is to show the list of available
    // administration tools, and perhaps choose the report to view.
    if (action.equals("adminReportNav"))
    {
      // The navigation page receives only the menu list built above and produces no report data.
      request.setAttribute("reports", reports);
      forward = "adminReportNav";
    }
    else
    {
      if (action.equals("getReport"))
      {
        // ---------------------------------------------------------------------------
        // Declare variable used by getReport
        // ---------------------------------------------------------------------------
        ResourceBundle generalBundle = null;
        // Labels for the licensed categories come from the i18n.general bundle in the user's
        // locale.
        generalBundle = ResourceBundle.getBundle("i18n.general", user.getLocale());

        if (reportId.equals("queryDefinitions"))
        {
          // Query definitions report: data comes from the facade, and the report date is formatted
          // with the user's dateTimeFormatObject. No Jasper path is set, so PDF output for this
          // report goes through the FOP route.
          data = mmFacade.getAllQueries(user);
          isReport = true;
          DateFormat sdf = (DateFormat) userConfig.get("dateTimeFormatObject");
          request.setAttribute("data", data);
          request.setAttribute("reportDate", sdf.format(new Date()));
          forward = "queryDefinitions";
        }
        else
        {
          if (reportId.equals("securityAudit"))
          {
            throw new UnsupportedOperationException(
                "reportId '" + reportId + "' not yet implemented");
          }
          else
          {
            if (reportId.equals("messageLicenseQuery"))
            {
              String lmvCountDisabled = ejbConfig.getProperty("lmv.disableCount");
              // The volume count runs only when lmv.disableCount is set to a non-blank value other
              // than "true". A blank or missing property skips the count.
              if (!(Text.isBlank(lmvCountDisabled)) && !(lmvCountDisabled.equals("true")))
              {
                // run the message volume count when the report page is requested
                lmv.runMessageVolumeCount();
              }

              // load the licensed category types
              getLicensedMessageVolumeProperty("messageVolumeLicense.categories");
              String catLabelsKey = "adminReport.licensedMessage.field.category.";
              // Prepare label and category lists
              catNamesList = lmv.getCategories();
              catLabels = new HashMap();
              List catText = new ArrayList();

              Iterator i = catNamesList.iterator();
              while (i.hasNext())
              {
                String fieldName = (String) i.next();
                // Each label key is built from the raw category name, e.g.
                // adminReport.licensedMessage.field.category.FIN.label. ResourceBundle.getString
                // throws MissingResourceException if the bundle lacks the key.
                String label = generalBundle.getString(catLabelsKey
                    + fieldName + ".label");
                catText.add(label);
                // The map key is the padded three-character form, so a later lookup with a value
                // such as "MX " finds the label stored for "MX". catText stays parallel to
                // catNamesList for the page.
                catLabels.put(formatCategory(fieldName), label);
              }
              request.setAttribute("categoryOrder", catNamesList);
              request.setAttribute("categoryText", catText);

              forward = "messageLicenseQuery";
            }
            else
            {
              if (reportId.equals("messageLicenseReport"))
              {
                // Message License Volume Report
                isReport = true;
                // categoryVal is a comma list of category keys, "UNK" for unknown categories only,
                // or blank for all. timeframeVal is the numeric timeframe code decoded by
                // queryLicensedMessageVolumeReport.
                String queryCategory = request.getParameter("categoryVal");
                String queryTime = request.getParameter("timeframeVal");

                data = queryLicensedMessageVolumeReport(queryCategory, queryTime);
                request.setAttribute("data", data);

                if (queryTime.length() <= 1)
                {
                  // The template follows the leading digit of the timeframe code, matching the
                  // decoding in queryLicensedMessageVolumeReport: 1 is a year, 2 is a month of a
                  // year, 3 is a range. A code of length 0 or 1 gets the month/year layout. A code
                  // starting with any other digit leaves the path null, which sends PDF output to
                  // the FOP route.
                  jasperReportPath = "/MessageLicenseReportMonthYear.jasper";
                }
                else if (queryTime.startsWith("1"))
                {
                  jasperReportPath = "/MessageLicenseReportYear.jasper";
                }
                else if (queryTime.startsWith("2"))
                {
                  jasperReportPath = "/MessageLicenseReportMonthYear.jasper";
                }
                else if (queryTime.startsWith("3"))
                {
                  jasperReportPath = "/MessageLicenseReportRange.jasper";
                }

                // An empty result replaces whatever template was chosen, so the user receives a
                // PDF saying there is no data instead of an empty table.
                if (data.size() <= 0)
                {
                  // Return message when data has no records
                  jasperReportPath = "/MessageLicenseEmptyReport.jasper";
                }

                forward = "success";
              }
              else
              {
                throw new IllegalArgumentException(
                    "Unknown reportId '" + reportId + "'");
              }
            }
          }
        }
      }
    }

    if (isReport)
    {
      // Only queryDefinitions and messageLicenseReport set isReport, and for those the output
      // parameter is mandatory.
      String output = request.getParameter("output");
      if (output == null)
      {
        throw new IllegalStateException("Request parameter 'output' missing.");
      }

      // Apply XSL transform if required
      if (output.equals("pdf") || output.equals("fo"))
      {
        // Both pdf and fo output mark the page for the XHTML-to-FO stylesheet. For
        // Jasper-generated PDFs the response has already been written by the time the forward is
        // rendered.
        request.setAttribute("xslFilter", "xsl/xhtmlToFo.xsl");
      }

      // If it is PDF and only jasperReportPath is not blank, it reverts to the
      // Jasper Report
      // If a report is still not required, then it means it is PDF so will go
      // via the JSP additional configuration
      if (output.equals("pdf") && !(Text.isBlank(jasperReportPath)))
      {
        DateFormat sdf = (DateFormat) userConfig.get("dateTimeFormatObject");

        // Get a list of parameters and there value
        Map<String, Object> params = new HashMap<String, Object>();
        // reportDate is the only report parameter passed to the template; the rows themselves come
        // from the data source.
        params.put("reportDate", sdf.format(new Date()));
        logger.debug("The Jasper Report Definition path " + jasperReportPath);

        // The template is loaded from the classpath using the path chosen above, e.g.
        // /MessageLicenseReportYear.jasper.
        InputStream jasperReportStream = ResourceLoader.getInstance().getResourceAsStream(
            jasperReportPath, AdminReportAction.class.getClassLoader());
        if (jasperReportStream == null)
        {
          throw new RuntimeException(
              "Unable to read the contents of the jasper report definition file " + jasperReportPath);
        }
        logger.debug("List of parameter passed to the Jasper Engine \n "
            + params);
        logger.debug("Format of the Report requested from Jasper Engine pdf");
        ServletOutputStream servletOutputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = null;
        // Each Map in data becomes one report row, and its keys such as MESSAGECATEGORY, MONTH,
        // MESSAGECOUNT, INCOMPLETE and LINEFLAG are the field names available to the template.
        JRDataSource jrMapCollectionDS = new JRMapCollectionDataSource(data);
        try
        {
          // The compiled template is read from the stream and filled with the rows and parameters,
          // giving a JasperPrint ready for export.
          JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReportStream, params,
              jrMapCollectionDS);
          long start = System.currentTimeMillis();
          logger.debug("Filling time : " + (System.currentTimeMillis() - start));

          JRPdfExporter jrExporter = new JRPdfExporter();
          // Create a pdf configuration
          new SimplePdfExporterConfiguration();

          jrExporter.setExporterInput(new SimpleExporterInput(jasperPrint));
          // The PDF is exported into memory first, so its length is known for the Content-Length
          // header before anything is sent.
          jrExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));
          jrExporter.exportReport();
          bytes = baos.toByteArray();
          // If the export produced no bytes, nothing is written to the response and execution
          // continues to the normal forward.
          if (bytes != null && bytes.length > 0)
          {
            // Send content to Browser
            response.setHeader("Cache-Control", "no-cache");
            response.setHeader("Pragma", "no-cache");
            response.setDateHeader("Expires", -1);
            response.setContentType("application/pdf");
            response.setContentLength(bytes.length);
            servletOutputStream = response.getOutputStream();
            servletOutputStream.write(bytes);
            servletOutputStream.flush();
          }
        }
        catch (Exception e)
        {
          logger.error(
              "Exception occured while trying to trying to generate a Jasper Report in PDF format. The run time parameter passed for generating the report are as follows \n "
                  + params);
          // After logging the parameters used, the original exception is rethrown so the failure
          // reaches the framework.
          throw e;
        } finally
        {
          if (baos != null)
          {
            baos.close();
          }
          if (servletOutputStream != null)
          {
            servletOutputStream.close();
          }
        }
      }

      // PDF - view
      if (output.equals("pdf") && (Text.isBlank(jasperReportPath)))
      {
        // If PDF reverted back to the old FOP converter
        request.setAttribute("fopEnable", true);
      }
    }

    // These attributes are set for every path, including navigation and query pages.
    request.setAttribute("jsDateFormat", DateUtils.javaDateFormatToJsDateFormat(dateFormatString));
    request.setAttribute("errors", errors);

    // Default config markers for FOP.
    request.setAttribute("font", appConfig.getProperty("reporting.font"));
    request.setAttribute("font-size", appConfig.getProperty("reporting.fontSize"));
    request.setAttribute("colour", appConfig.getProperty("reporting.colour"));
    request.setAttribute("line-height", appConfig.getProperty("reporting.lineHeight"));
    request.setAttribute("font-weight", appConfig.getProperty("reporting.fontWeight"));
    request.setAttribute("header_text_left", appConfig.getProperty("reporting.headerTextLeft"));
    request.setAttribute("header_text_right", appConfig.getProperty("reporting.headerTextRight"));

    // Closes the volume access opened at the start of this request.
    lmv.close();

    // Forward names used are adminReportNav, queryDefinitions, messageLicenseQuery and success. An
    // action other than adminReportNav or getReport leaves the forward as the empty string.
    return mapping.findForward(forward);

  }

  /**
   * Reads propName from the messageVolumeLicense.properties resource. If the resource is absent or
   * loading throws, it returns the built-in comma list. If the resource loads but lacks the key,
   * Properties.getProperty yields null and that is returned.
   */
  private String getLicensedMessageVolumeProperty(String propName) {
    String catNames = "FIN,MX,LOC,SEP,EI,GEN";
    try
    {
      InputStream buildPropInputStream = ResourceLoader.getInstance().getResourceAsStream(
          AdminReportAction.MESSAGE_VOLUME_LICENSE_PROPERTIES, AdminReportAction.class.getClassLoader());
      if (buildPropInputStream != null)
      {
        Properties props = new Properties();
        props.load(buildPropInputStream);
        catNames = props.getProperty(propName);
      }
    }
    catch (Exception e)
    {
    }
    return catNames;
  }

  /**
   * Decodes the timeframe code and dispatches to the matching search. The first digit is the mode,
   * and the rest is MM and YYYY digits. For example, "2" followed by "07" and a four-digit year
   * searches that single month. Any code that fails validation produces the full unfiltered
   * report.
   */
  private List queryLicensedMessageVolumeReport(String categories,
      String timeFrame)
  {
    // declare variables
    List results = new ArrayList();

    // vars which determines the time frame type to search
    int flag = 0;

    // Input validation
    if (timeFrame != null && timeFrame.length() >= 1)
    {
      try
      {
        // Long.parseLong rejects any non-digit character. In that case the exception is swallowed
        // and flag stays 0, which selects the full report below.
        Long.parseLong(timeFrame);
        flag = Integer.parseInt(timeFrame.substring(0, 1));
      }
      catch (Exception e)
      {
      }
    }

    // Both the mode digit and the exact length must match. A year code is "1" plus four year
    // digits, five characters in all; anything else falls through to the next test.
    if (flag == 1 && timeFrame.length() == 5)
    {
      // Search for a year
      String year = timeFrame.substring(1);
      results = searchMonthYear(categories, "", year);
    }
    else if (flag == 3 && timeFrame.length() == 13)
    {
      // Search over a range of m/y to m/y
      String startMonth = timeFrame.substring(1, 3);
      // Range code layout: mode digit, start month, start year, end month, end year. For example,
      // "3111000021001" gives start month 11, start year 1000, end month 02 and end year 1001.
      String startYear = timeFrame.substring(3, 7);
      String endMonth = timeFrame.substring(7, 9);
      String endYear = timeFrame.substring(9);
      results = searchRange(categories, startYear, startMonth, endYear, endMonth);
    }
    else if (flag == 2 && timeFrame.length() == 7)
    {
      // Search for a month of a year
      String month = timeFrame.substring(1, 3);
      String year = timeFrame.substring(3, 7);
      results = searchMonthYear(categories, month, year);
    }
    else
    {
      // Invalid parameters, return a big report
      results = searchMonthYear(categories, "", "");
    }

    return results;
  }

  /**
   * Builds printable rows for one month, one whole year, or everything. With a category list, each
   * category is queried separately. With "UNK" or blank, all rows are fetched and filtered
   * locally. The rows are then reshaped into labelled lines, followed by the unknown-category
   * section.
   */
  private List searchMonthYear(String category, String month, String year)
  {
    // declare variables
    List results = new ArrayList();

    boolean searchAll = false;
    // searchAll (both month and year blank) is the only mode in which subtotal lines are inserted
    // during formatting.
    if (Text.isBlank(month) && Text.isBlank(year))
    {
      searchAll = true;
    }
    // Each comma token is padded or truncated to three characters before querying. A failure on
    // one category is logged at debug level and skipped, so the remaining categories still appear.
    if (!(Text.isBlank(category)) && !(category.equals("UNK")))
    {
      StringTokenizer tokenizer = new StringTokenizer(category, ",");
      while (tokenizer.hasMoreTokens())
      {
        String tempCategory = tokenizer.nextToken();
        // Validate categories
        try
        {
          String currCategory = formatCategory(tempCategory);
          List buff = lmv.searchByCriteria(month, year, currCategory);
          results.addAll(buff);
        }
        catch (Exception e)
        {
          // eat this bitstream
          if (logger.isDebugEnabled())
          {
            logger.debug("AdminReportAction.searchMonthYear(): Retrieval failed for category = "
                + tempCategory + ".");
          }
        }
      }
    }
    else
    {
      try
      {
        // For UNK and all-category requests, every row is fetched with empty criteria and then
        // filtered in memory by month list and category.
        List allResults = lmv.searchByCriteria("", "", "");
        if (category.equals("UNK"))
        {
          // Return only uonknown categories
          if (Text.isBlank(year + month))
          {
            List timeRange = new ArrayList();
            // An empty time range disables the time filter, so this keeps rows of every period
            // whose category is not in catNamesList.
            results = filterOutOfTimeRangeAndUnknownCategories(allResults,
                timeRange, catNamesList);
          }
          else
          {
            // Passing year and month as both the start and end gives either that single month or,
            // when month is blank, months 01 to 12 of the year.
            List timeRange = getMonthYearWithinRange(year, month, year, month);
            results = filterOutOfTimeRangeAndUnknownCategories(allResults,
                timeRange, catNamesList);
          }
        }
        else
        {
          // Return all categories
          if (Text.isBlank(year + month))
          {
            results = allResults;
          }
          else
          {
            List timeRange = getMonthYearWithinRange(year, month, year, month);
            results = filterOutOfTimeRange(allResults, timeRange);
          }
        }
      }
      catch (Exception e)
      {
        if (logger.isDebugEnabled())
        {
          logger.debug("AdminReportAction.searchMonthYear(): Retrieval failed (query all).");
        }
      }
    }

    // keep this list around so we can restore it later
    Map subtotalItem = new HashMap();

    // report subtotals
    int subtotal = 0;
    // Year-only searches first collapse each run of consecutive rows of one category into a single
    // row. For example, FIN 10, FIN 5, MX 3 becomes FIN 15 and MX 3. The row kept is the last map
    // of each run, and its MESSAGECOUNT is overwritten with the run's total.
    if (Text.isBlank(month) && !(Text.isBlank(year)))
    {
      // prepare for subtotals grouped by month
      List resultsCopy = results;
      results = new ArrayList();

      String subtotalCategory = "";
      for (int i = 0; i < resultsCopy.size(); i++)
      {
        Map item = (Map) resultsCopy.get(i);
        if (!(subtotalCategory.equals((String) item.get("MESSAGECATEGORY"))))
        {
          // new subtotal, so output the last one
          if (i > 0)
          {
            subtotalItem.put("MESSAGECOUNT", Integer.toString(subtotal));
            results.add(subtotalItem);
          }
          subtotal = 0;
        }
        subtotalCategory = (String) item.get("MESSAGECATEGORY");
        subtotal += Integer.parseInt((String) item.get("MESSAGECOUNT"));
        // The current map is remembered so that, when the category changes, it is the row that
        // receives the run's total and is emitted.
        subtotalItem = item; // keep this around so we can restore it later
      }
      // output the last category summary
      if (resultsCopy.size() > 0)
      {
        subtotalItem.put("MESSAGECOUNT", Integer.toString(subtotal));
        results.add(subtotalItem);
      }
    }

    // Prepare and format the entries for printing
    List formattedList = new ArrayList();
    List unknownsList = new ArrayList();

    String runningCategory = "";
    subtotal = 0;
    boolean isLastCategoryUnknown = false;
    for (int i = 0; i < results.size(); i++)
    {
      Map item = (Map) results.get(i);
      // MONTH, YEAR and MESSAGECOUNT must be numeric strings here; Integer.parseInt throws on
      // anything else.
      int tempmonth = Integer.parseInt((String) item.get("MONTH"));
      int tempyear = Integer.parseInt((String) item.get("YEAR"));
      String thisCategory = (String) item.get("MESSAGECATEGORY");

      // Append incomplete status
      if (isCurrentMonthYear(tempmonth, tempyear))
      {
        item.put("INCOMPLETE", "(*Incomplete)");
      }

      // A subtotal is emitted when the category differs from the previous row. Rows of a category
      // are grouped only if they arrive next to each other, and the first row (i == 0) never
      // triggers a subtotal.
      if (searchAll && !(runningCategory.equals(thisCategory)))
      {
        // new subtotal, so output the last one before switching
        if (i > 0)
        {
          Map lineBuffer = initEmptyLine();
          lineBuffer.put("MESSAGECOUNT", Integer.toString(subtotal));
          lineBuffer.put("LINEFLAG", true);

          // The finished run's raw key, trimmed, decides whether its subtotal and spacer go to the
          // known list or the unknown list.
          if (catNamesList.contains(runningCategory.trim()))
          {
            formattedList.add(lineBuffer);
          }
          else
          {
            unknownsList.add(lineBuffer);
          }

          // close off with an empty line
          if (catNamesList.contains(runningCategory.trim()))
          {
            formattedList.add(initEmptyLine());
          }
          else
          {
            unknownsList.add(initEmptyLine());
          }
        }
        subtotal = 0;
      }

      // ---- Prepare for special mode output ---------------------
      if (Text.isBlank(runningCategory) || !(runningCategory.equals(thisCategory)))
      {
        // Only the first row of a run shows the category label; following rows get an empty string
        // so the category is printed once per group.
        item.put("MESSAGECATEGORY", getCategoryLabelByKey(thisCategory));
      }
      else
      {
        item.put("MESSAGECATEGORY", "");
      }
      runningCategory = thisCategory;
      subtotal += Integer.parseInt((String) item.get("MESSAGECOUNT"));
      // The numeric month is turned into its English name, e.g. 7 becomes July, after the
      // Incomplete check has used the number.
      item.put("MONTH", formatMonth(tempmonth));
      // ---- Prepare for special mode output ---------------------
      if (catNamesList.contains(runningCategory.trim()))
      {
        formattedList.add(item);
        isLastCategoryUnknown = false;
      }
      else
      {
        unknownsList.add(item);
        isLastCategoryUnknown = true;
      }
    }

    // Output the last category summary if we're running in special mode
    if (searchAll && results.size() > 0)
    {
      // The last run has no following category change, so its subtotal and spacer are added here,
      // routed by whether that run was unknown.
      Map lineBuffer = initEmptyLine();
      lineBuffer.put("MESSAGECOUNT", Integer.toString(subtotal));
      lineBuffer.put("LINEFLAG", true);

      if (!(isLastCategoryUnknown))
      {
        formattedList.add(lineBuffer);
      }
      else
      {
        unknownsList.add(lineBuffer);
      }

      // close off with an empty line
      if (!(isLastCategoryUnknown))
      {
        formattedList.add(initEmptyLine());
      }
      else
      {
        unknownsList.add(initEmptyLine());
      }
    }

    // Give a title and add unknowns to the printlist
    if (unknownsList.size() > 0)
    {
      // add some separation
      if (formattedList.size() > 0)
      {
        // A blank line separates the known rows from the unknown section, but only when known rows
        // exist.
        formattedList.add(initEmptyLine());
      }

      // add a new header line
      Map lineBuffer = initEmptyLine();
      // Header row for the unknown section. Its other fields stay blank from initEmptyLine.
      lineBuffer.put("MESSAGECATEGORY", "Unknown Categories:");
      formattedList.add(lineBuffer);

      // add all cumulative line items
      formattedList.addAll(unknownsList);
    }

    return formattedList;
  }

  /**
   * Builds printable rows for a month/year range. All rows are fetched, kept only if their
   * year-month is in the expanded range, and optionally narrowed to UNK or the listed categories.
   * The rows are then formatted like searchMonthYear, except that subtotal lines are always added
   * per category run.
   */
  private List searchRange(String category, String startYear,
      String startMonth, String endYear, String endMonth)
  {
    new StringTokenizer(category, ",");

    // declare variables
    List results = new ArrayList();

    try
    {
      List allResults = lmv.searchByCriteria("", "", "");
      // Expands the range into YYYYMM strings, which the filters compare against each row's year
      // plus zero-padded month.
      List timeRange = getMonthYearWithinRange(
          startYear, startMonth, endYear, endMonth);

      if (!(Text.isBlank(category)))
      {
        if (category.equals("UNK"))
        {
          // only show unknown categories
          results = filterOutOfTimeRangeAndUnknownCategories(
              allResults, timeRange, catNamesList);
        }
        else
        {
          // Tokens are compared with the trimmed MESSAGECATEGORY, so they must be the bare keys
          // such as MX, with no padding.
          List selectedCategories = Arrays.asList(category.split(","));
          results = filterOutOfTimeRangeAndSelectedCategories(
              allResults, timeRange, selectedCategories);
        }
      }
      else
      {
        // Return all categories
        results = filterOutOfTimeRange(allResults, timeRange);
      }
    }
    catch (Exception e)
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("AdminReportAction.searchRange(): Retrieval failed (query all).");
      }
    }

    // Prepare and format the entries for printing
    List formattedList = new ArrayList();
    List unknownsList = new ArrayList();

    String runningCategory = "";
    int subtotal = 0;
    boolean isLastCategoryUnknown = false;
    for (int i = 0; i < results.size(); i++)
    {
      Map item = (Map) results.get(i);
      String thisCategory = (String) item.get("MESSAGECATEGORY");

      // Unlike searchMonthYear, a subtotal line with LINEFLAG true and a blank spacer follow every
      // category run here, regardless of mode.
      if (!(runningCategory.equals(thisCategory)))
      {
        // new subtotal, so output the last one before switching
        if (i > 0)
        {
          Map lineBuffer = initEmptyLine();
          lineBuffer.put("MESSAGECOUNT", Integer.toString(subtotal));
          lineBuffer.put("LINEFLAG", true);

          if (catNamesList.contains(runningCategory.trim()))
          {
            formattedList.add(lineBuffer);
          }
          else
          {
            unknownsList.add(lineBuffer);
          }

          // close off with an empty line
          if (catNamesList.contains(runningCategory.trim()))
          {
            formattedList.add(initEmptyLine());
          }
          else
          {
            unknownsList.add(initEmptyLine());
          }
        }
        subtotal = 0;
      }

      // ---- Prepare for special mode output ---------------------
      if (Text.isBlank(runningCategory) || !(runningCategory.equals(thisCategory)))
      {
        item.put("MESSAGECATEGORY", getCategoryLabelByKey(thisCategory));
      }
      else
      {
        item.put("MESSAGECATEGORY", "");
      }
      runningCategory = thisCategory;
      // The subtotal is accumulated from the row's numeric MESSAGECOUNT before MONTH is replaced
      // with its name.
      subtotal += Integer.parseInt((String) item.get("MESSAGECOUNT"));
      int tempmonth = Integer.parseInt((String) item.get("MONTH"));
      int tempyear = Integer.parseInt((String) item.get("YEAR"));

      // Append incomplete status
      if (isCurrentMonthYear(tempmonth, tempyear))
      {
        item.put("INCOMPLETE", "(*Incomplete)");
      }
      item.put("MONTH", formatMonth(tempmonth));
      // ---- Prepare for special mode output ---------------------
      if (catNamesList.contains(thisCategory.trim()))
      {
        formattedList.add(item);
        isLastCategoryUnknown = false;
      }
      else
      {
        unknownsList.add(item);
        isLastCategoryUnknown = true;
      }
    }

    // Output the last category summary
    if (results.size() > 0)
    {
      // Closes off the final category run. Its lines go to the unknown list when the last row
      // processed was unknown.
      Map lineBuffer = initEmptyLine();
      lineBuffer.put("MESSAGECOUNT", Integer.toString(subtotal));
      lineBuffer.put("LINEFLAG", true);

      if (!(isLastCategoryUnknown))
      {
        formattedList.add(lineBuffer);
      }
      else
      {
        unknownsList.add(lineBuffer);
      }

      // close off with an empty line
      if (!(isLastCategoryUnknown))
      {
        formattedList.add(initEmptyLine());
      }
      else
      {
        unknownsList.add(initEmptyLine());
      }
    }

    // Give a title and add unknowns to the printlist
    if (unknownsList.size() > 0)
    {
      // add some separation
      if (formattedList.size() > 0)
      {
        formattedList.add(initEmptyLine());
      }

      // add a new header line
      Map lineBuffer = initEmptyLine();
      lineBuffer.put("MESSAGECATEGORY", "Unknown Categories:");
      formattedList.add(lineBuffer);

      // add all cumulative line items
      formattedList.addAll(unknownsList);
    }

    return formattedList;
  }

  /**
   * Keeps rows whose year plus two-digit month is in timeRange. An empty timeRange keeps every
   * row.
   */
  private List filterOutOfTimeRange(List list, List timeRange)
  {
    List cleanedList = new ArrayList();

    for (int i = 0; i < list.size(); i++)
    {
      Map item = (Map) list.get(i);

      // Workaround to format Month correctly when single string
      // e.g. '7' to '07'
      String month = (String) item.get("MONTH");
      // For example, MONTH "7" with YEAR "1000" gives "100007", matching the zero-padded entries
      // from getMonthYearWithinRange.
      if (month.length() < 2)
      {
        month = "0" + (String) item.get("MONTH");
      }
      String yearMonth = (String) item.get("YEAR") + month;

      if (timeRange.size() == 0 || timeRange.contains(yearMonth))
      {
        cleanedList.add(item);
      }
    }
    return cleanedList;
  }

  /**
   * Keeps rows inside the time range whose trimmed category is not in excludedCategories. Called
   * with catNamesList, this leaves only the unknown categories.
   */
  private List filterOutOfTimeRangeAndUnknownCategories(
      List list, List timeRange, List excludedCategories)
  {
    List cleanedList = new ArrayList();

    for (int i = 0; i < list.size(); i++)
    {
      Map item = (Map) list.get(i);

      // Workaround to format Month correctly when single string
      // e.g. '7' to '07'
      String month = (String) item.get("MONTH");
      if (month.length() < 2)
      {
        month = "0" + (String) item.get("MONTH");
      }
      String yearMonth = (String) item.get("YEAR") + month;
      String category = ((String) item.get("MESSAGECATEGORY")).trim();

      if ((timeRange.size() == 0 || timeRange.contains(yearMonth))
          && !(excludedCategories.contains(category)))
      {
        cleanedList.add(item);
      }
    }
    return cleanedList;
  }

  /**
   * Keeps rows inside the time range whose trimmed category appears in selectedCategories. An
   * empty timeRange again means no time restriction.
   */
  private List filterOutOfTimeRangeAndSelectedCategories(
      List list, List timeRange, List selectedCategories)
  {
    List cleanedList = new ArrayList();

    for (int i = 0; i < list.size(); i++)
    {
      Map item = (Map) list.get(i);

      // Workaround to format Month correctly when single string
      // e.g. '7' to '07'
      String month = (String) item.get("MONTH");
      if (month.length() < 2)
      {
        month = "0" + (String) item.get("MONTH");
      }
      String yearMonth = (String) item.get("YEAR") + month;
      String category = ((String) item.get("MESSAGECATEGORY")).trim();

      if ((timeRange.size() == 0 || timeRange.contains(yearMonth))
          && selectedCategories.contains(category))
      {
        cleanedList.add(item);
      }
    }
    return cleanedList;
  }

  /**
   * Maps 1 to 12 to English month names. Any other number is returned as its digits, e.g. 13
   * becomes "13".
   */
  private String formatMonth(int month)
  {
    if (month == 1)
    {
      return "January";
    }
    else if (month == 2)
    {
      return "February";
    }
    else if (month == 3)
    {
      return "March";
    }
    else if (month == 4)
    {
      return "April";
    }
    else if (month == 5)
    {
      return "May";
    }
    else if (month == 6)
    {
      return "June";
    }
    else if (month == 7)
    {
      return "July";
    }
    else if (month == 8)
    {
      return "August";
    }
    else if (month == 9)
    {
      return "September";
    }
    else if (month == 10)
    {
      return "October";
    }
    else if (month == 11)
    {
      return "November";
    }
    else if (month == 12)
    {
      return "December";
    }
    return Integer.toString(month);
  }

  private boolean isCurrentMonthYear(int month, int year)
  {
    // Get month and year from system clock
    Calendar calendar = Calendar.getInstance();
    int currYear = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so one is added to compare with the 1 to 12 months stored in
    // the rows.
    int currMonth = calendar.get(Calendar.MONTH) + 1;

    if (currYear == year && currMonth == month)
    {
      return true;
    }
    return false;
  }

  /**
   * Lists every YYYYMM between two inclusive bounds. A blank start month means 01 and a blank end
   * month means 12. For example, (1000, 11, 1001, 02) gives 100011, 100012, 100101, 100102. The
   * year strings must be numeric or parseInt throws.
   */
  private List getMonthYearWithinRange(
      String sStartYYYY, String sStartMM,
      String sEndYYYY, String sEndMM)
  {
    if (Text.isBlank(sStartMM))
    {
      sStartMM = "1";
    }
    if (Text.isBlank(sEndMM))
    {
      sEndMM = "12";
    }

    // Continuous time range
    int starty = Integer.parseInt(sStartYYYY);
    int startm = Integer.parseInt(sStartMM);
    int endy = Integer.parseInt(sEndYYYY);
    int endm = Integer.parseInt(sEndMM);

    // in case of a silly range, just go that the same time
    if (endy < starty || (endy == starty && endm < startm))
    {
      // A reversed range collapses to the start month alone. For example, start 1000/05 with end
      // 1000/03 yields only 100005.
      endy = starty;
      endm = startm;
    }

    List yearMonthRange = new ArrayList();
    // add first month
    int j = startm;

    for (int i = starty; i <= endy; i++)
    {
      // Every year before the end year runs through month 12; the end year stops at the end month.
      int monthLoopEnd = (i == endy) ? endm : 12;

      for (; j <= monthLoopEnd; j++)
      {
        String month = Integer.toString(j);
        if (j < 10)
        {
          month = "0" + month;
        }
        yearMonthRange.add(Integer.toString(i) + month);
      }
      // Only the first year starts at the start month; each following year restarts at January.
      j = 1;
    }
    return yearMonthRange;
  }

  /**
   * Normalizes a category to exactly three characters: blank gives "", "FIN" is unchanged, "MX"
   * becomes "MX " and a longer value such as "GENERAL" becomes "GEN".
   */
  private String formatCategory(String category)
  {
    if (Text.isBlank(category))
    {
      return "";
    }
    else if (category.length() == 3)
    {
      return category;
    }
    else if (category.length() < 3)
    {
      // pad short categories to three characters
      final String[] spacePadding = { "", " ", "  " };
      StringBuffer catBuff = new StringBuffer(category);
      // The padding index is 3 minus the length, so a one-character key gets two spaces and a
      // two-character key gets one.
      return catBuff.append(spacePadding[3 - catBuff.length()]).toString();
    }
    return category.substring(0, 3);
  }

  /**
   * Looks up the localized label for a padded category key and falls back to the key itself when
   * no label is stored.
   */
  private String getCategoryLabelByKey(String key)
  {
    String label = (String) catLabels.get(key);
    if (Text.isBlank(label))
    {
      return key;
    }
    else
    {
      return label;
    }
  }

  /**
   * Returns a new row map with every report field blank and a single-space category, so callers
   * can set only the fields they need. Used for spacers, subtotal lines and the unknown-section
   * header.
   */
  private Map initEmptyLine()
  {
    Map lineBuffer = new HashMap();
    lineBuffer.put("MESSAGECATEGORY", " ");
    lineBuffer.put("YEAR", "");
    lineBuffer.put("MONTH", "");
    lineBuffer.put("MESSAGECOUNT", "");
    lineBuffer.put("INCOMPLETE", "");
    return lineBuffer;
  }
}
