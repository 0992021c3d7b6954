package com.oblatro.meridian.messagemanager.action.userreport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.export.Exporter;

import org.apache.log4j.Logger;

/**
 * This program is used to execute the passed jasper report definition and
 * return the execution output back to the caller based on the passed output
 * format. The only change from the base class (ExecuteJasperReport) is the
 * overriding function print(InputStream jasperReportStream, Map params,
 * String format, Connection jdbcConnection) 1] This function uses a
 * HTTPServletRequest Object as a property of this class to set a session
 * attribute named net.sf.jasperreports.j2ee.jasper_print with the
 * JasperPrint Object
 * 
 * 
 */

public class HtmlExecuteJasperReport extends ExecuteJasperReport {

  /**
   * HttpServletRequest javax.servlet.http.HttpServletRequest. This property
   * is required as we need to set the JasperPrint Object as a session
   * attribute
   */
  private HttpServletRequest request;

  /**
   * Static Logger object for HtmlExecuteJasperReport
   */
  private static final Logger logger = Logger
      .getLogger(HtmlExecuteJasperReport.class);

  /**
   * Constructor in which the HttpServletRequest Object to be set to the
   * property is passed as an argument
   * 
   * @param request
   *            javax.servlet.http.HttpServletRequest
   */
  public HtmlExecuteJasperReport(HttpServletRequest request) {
    // One instance serves exactly one request, because the session it writes to is taken from this
    // request.
    this.request = request;
  }

  /**
   * This function is responsible for the following :-- 1] Reading the jasper
   * contents given in the input stream. 2] Filling it and storing the
   * JasperPrint in the session. 3] Exporting the filled report into the
   * requested format.
   * 
   * @param jasperReportStream
   *            InputStream object which contains the contents of the jasper
   *            report.
   * @param params
   *            jasper report parameters required obtained from the user at
   *            run time
   * @param format
   *            format in which the jasper report is required.
   * @param jdbcConnection -
   *            JDBC Connection object obtained from the TxAwareTemplate
   * @return byte[] - byte output of the jasper report contents, or null if
   *         the report has no pages.
   * @throws Exception -
   *             all the errors that occur during generation of the report or
   *             reading of the jasper report definition.
   */
  @Override
  public byte[] print(InputStream jasperReportStream, final Map params,
      final String format, Connection jdbcConnection) throws Exception {
    logger.debug("List of parameter passed to the Jasper Engine \n " + params);
    logger.debug("Format of the Report requested from Jasper Engine " + format);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] bytes = null;
    try {
      long start = System.currentTimeMillis();
      // Pagination is not turned off here for XML, because this override skips that step of the
      // base class.
      JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReportStream,
      params, jdbcConnection);
      
      logger.debug("Filling time : " + (System.currentTimeMillis() - start));
      // The exporter is built before the page check. An unsupported format only fails later, when
      // the export runs.
      Exporter jrExporter = getJRExporter(format, jasperPrint, baos);

      // The filled report is stored in the session even when it has no pages, and it replaces any
      // report stored earlier. getSession() creates a session if none exists.
      request
          .getSession()
          .setAttribute(
              "net.sf.jasperreports.j2ee.jasper_print",
              jasperPrint);
      // An empty report produces no output.
      List<JRPrintPage> pages = jasperPrint.getPages();

      // An empty report returns null after the session attribute is set, so the session holds a
      // report with no pages.
      if (pages.size() == 0) {
        bytes = null;
        return null;
      }

      jrExporter.exportReport();

      bytes = baos.toByteArray();
    } catch (Exception e) {
      logger
          .error("Exception occured while trying to trying to generate a Jasper Report in "
              + format
              + " format. The run time parameter passed for generating the report are as follows \n "
              + params);
      throw e;
    } finally {
      // baos is never null here, and closing it has no effect.
      if (baos != null) {
        baos.close();
      }
    }

    return bytes;
  }
}
