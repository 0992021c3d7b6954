package com.oblatro.meridian.messagemanager.action.userreport;

import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.SimpleCsvReportConfiguration;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterConfiguration;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;
import net.sf.jasperreports.export.SimpleRtfExporterConfiguration;
import net.sf.jasperreports.export.SimpleTextReportConfiguration;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;

import org.apache.log4j.Logger;

/**
 * This program is used to execute the passed jasper report definition and
 * return the execution output back to the caller based on the passed output
 * format.
 * 
 */

public class ExecuteJasperReport {

  /**
   * Static Logger object for ExecuteJasper Report.
   */
  private static final Logger logger = Logger
      .getLogger(ExecuteJasperReport.class);

  /**
   * Constant value for the html format
   */
  public static final String FORMAT_HTML = "html";

  /**
   * Constant value for the rtf format
   */
  public static final String FORMAT_RTF = "rtf";

  /**
   * Constant value for the xls format
   */
  public static final String FORMAT_XLS = "xls";

  /**
   * Constant value for the csv format
   */
  public static final String FORMAT_CSV = "csv";

  /**
   * Constant value for the pdf format
   */
  public static final String FORMAT_PDF = "pdf";

  /**
   * This constant defines the XML format as output. The output for this
   * format is produced with the JasperReports text exporter, without
   * pagination.
   */
  public static final String FORMAT_XML = "xml";

  /**
   * When using the XML format, the char width and char height needs to be
   * defined. These defined constants are used by SimpleTextReportConfiguration
   */
  private static final float charWidth = 6.55f;

  /**
   * Only the XML format uses these two values, as the character cell size in pixels. The text
   * exporter divides the page by them to lay out its character grid.
   */
  private static final float charHeight = 11.9f;

  /**
   * Loads the jasper report definition from the given path and prints it
   * into the requested format.
   * 
   * @param jasperReportPathName -
   *            name of the file consisting of the jasper report definition.
   * @param params -
   *            jasper report parameters required obtained from the user at
   *            run time
   * @param format -
   *            format in which the jasper report is required.
   * @param jdbcConnection -
   *            JDBC Connection object obtained from the TxAwareTemplate
   * @return byte[] - byte output of the jasper report contents.
   * @throws Exception -
   *             all the errors that occur during generation of the report or
   *             reading of the jasper report definition.
   */
  public byte[] print(String jasperReportPathName, final Map params,
      final String format, Connection jdbcConnection) throws Exception {

    // Only the path is logged here; the parameters are logged by the stream-based print.
    logger.debug("The Jasper Report Definition path " + jasperReportPathName);

    // The definition is found through ResourceLoader with this class's class loader, so the path
    // must be visible to that loader.
    InputStream jasperReportStream = ResourceLoader.getInstance()
        .getResourceAsStream(jasperReportPathName,
            ExecuteJasperReport.class.getClassLoader());
    // A missing definition fails here with the path in the message, instead of as a null stream
    // inside the fill.
    if (jasperReportStream == null) {
      throw new RuntimeException(
          "Unable to read the contents of the jasper report definition file "
              + jasperReportPathName);
    }

    // The stream is passed on as is. Any override of print(InputStream, ...) in a subclass also
    // applies to calls made by path.
    return print(jasperReportStream, params, format, jdbcConnection);
  }

  /**
   * This function is responsible for the following :-- 1] Reading the jasper
   * contents given in the input stream. 2] Filling it. 3] Exporting the
   * filled report into the requested format.
   * 
   * @param jasperReportStream -
   *            InputStream which contains the jasper report definition.
   * @param params -
   *            jasper report parameters required obtained from the user at
   *            run time
   * @param format -
   *            format in which the jasper report is required.
   * @param jdbcConnection -
   *            JDBC Connection object obtained from the TxAwareTemplate
   * @return byte[] - byte output of the jasper report contents, or null if
   *         the report has no pages.
   * @throws Exception -
   *             all the errors that occur during generation of the report or
   *             reading of the jasper report definition.
   */
  public byte[] print(InputStream jasperReportStream, final Map params,
      final String format, Connection jdbcConnection) throws Exception {

    logger.debug("List of parameter passed to the Jasper Engine \n " + params);
    logger.debug("Format of the Report requested from Jasper Engine " + format);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] bytes = null;
    try {

      // This is a case-sensitive check, while getJRExporter matches formats ignoring case. "XML"
      // gets the text exporter but keeps pagination, and a null format throws here.
      if (format.equals(FORMAT_XML)) {
        // The caller's map is changed in place. A reused map keeps this flag for later fills in
        // other formats.
        params.put("IS_IGNORE_PAGINATION", true);
      }

      long start = System.currentTimeMillis();
      JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReportStream,
          params, jdbcConnection);
      List<JRPrintPage> pages = jasperPrint.getPages();
      // An empty fill returns null before any exporter is built. Callers must treat null as "no
      // data", not as an error.
      if (pages.size() == 0) {
        bytes = null;
        return null;
      }

      logger.debug("Filling time : " + (System.currentTimeMillis() - start));
      // An unsupported format yields a null exporter, so the next line throws a
      // NullPointerException. The catch below logs it and rethrows it.
      Exporter jrExporter = getJRExporter(format, jasperPrint, baos);

      jrExporter.exportReport();

      bytes = baos.toByteArray();
    } catch (Exception e) {
      // The exception itself is not passed to the logger. The stack trace reaches only the caller
      // through the rethrow.
      logger
          .error("Exception occured while trying to trying to generate a Jasper Report in "
              + format
              + " format. The run time parameter passed for generating the report are as follows \n "
              + params);
      throw e;
    } finally {
      // baos is never null at this point. Closing a ByteArrayOutputStream has no effect, so its
      // bytes stay readable.
      if (baos != null) {
        baos.close();
      }
    }

    return bytes;
  }

  /**
   * This function is responsible for the following. Depending on the format
   * it instantiates and configures an exporter of the
   * net.sf.jasperreports.engine.export API.
   * 
   * @param format
   *            format in which the report output is required
   * @param jasperPrint
   *            JasperPrint object on Jasper report processing was complete.
   * @param baos
   *            ByteArrayOutputStream object into which the report contents
   *            would be written on.
   * @return Exporter - Exporter object associated for that particular output
   *         format, or null if the format is not supported.
   */
  public Exporter getJRExporter(String format, JasperPrint jasperPrint,
      ByteArrayOutputStream baos) {
    // Every branch wraps the same JasperPrint and writes into the caller's stream. Only the
    // exporter type and its configuration differ.
    Exporter exporter = null;
    if (FORMAT_PDF.equalsIgnoreCase(format)) {
      exporter = new JRPdfExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));

      SimplePdfExporterConfiguration configuration = new SimplePdfExporterConfiguration();
      exporter.setConfiguration(configuration);

    } else if (FORMAT_HTML.equalsIgnoreCase(format)) {
      exporter = new HtmlExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      exporter.setExporterOutput(new SimpleHtmlExporterOutput(baos));
      
      SimpleHtmlExporterConfiguration configuration = new SimpleHtmlExporterConfiguration();
      exporter.setConfiguration(configuration);

    } else if (FORMAT_RTF.equalsIgnoreCase(format)) {
      exporter = new JRRtfExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      // The RTF exporter is given the HTML writer output; that output class is also a writer
      // output, which the RTF exporter can accept.
      exporter.setExporterOutput(new SimpleHtmlExporterOutput(baos));
      
      SimpleRtfExporterConfiguration configuration = new SimpleRtfExporterConfiguration();
      exporter.setConfiguration(configuration);
      
    } else if (FORMAT_XLS.equalsIgnoreCase(format)) {
      exporter = new JRXlsExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(baos));

      SimpleXlsReportConfiguration configuration = new SimpleXlsReportConfiguration();
      // Each report page goes to its own sheet. Cell types are detected from the values, so
      // numbers stay numeric in the sheet.
      configuration.setOnePagePerSheet(true);
      configuration.setDetectCellType(true);
      configuration.setCollapseRowSpan(false);
      exporter.setConfiguration(configuration);

    } else if (FORMAT_CSV.equalsIgnoreCase(format)) {
      exporter = new JRCsvExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      exporter.setExporterOutput(new SimpleWriterExporterOutput(baos));
      
      SimpleCsvReportConfiguration configuration = new SimpleCsvReportConfiguration();
      exporter.setConfiguration(configuration);

    } else if (FORMAT_XML.equalsIgnoreCase(format)) {
      exporter = new JRTextExporter();
      exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
      exporter.setExporterOutput(new SimpleWriterExporterOutput(baos));
      
      SimpleTextReportConfiguration configuration = new SimpleTextReportConfiguration();
      // The page size in pixels is passed here as the page size in characters. For example, a
      // 595-pixel-wide page is treated as a grid 595 characters wide.
      configuration.setPageWidthInChars(jasperPrint.getPageWidth());
      configuration.setPageHeightInChars(jasperPrint.getPageHeight());
      configuration.setCharWidth(charWidth);
      configuration.setCharHeight(charHeight);
      exporter.setConfiguration(configuration);

    }

    return exporter;
  }

}
