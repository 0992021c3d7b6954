package com.oblatro.meridian.webapp.taglib;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.log4j.Logger;
import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class GridViewTag extends TagSupport
{
  private static final Logger logger = Logger.getLogger(GridViewTag.class);

  // the itemsString attribute value
  private String itemsString = null;
  // the items Expression object
  private List items = null;
  // the varString attribute value
  private String varString = null;
  // the var variable
  private Map var = null;
  // the columnsString attribute value
  private String columnsString = null;
  // the columns variable
  private List columns = null;
  // the header bundleString attribute value
  private String headerBundleString = null;
  // the header bundle variable
  private ResourceBundle headerBundle = null;
  // the header bundle format
  private String headerBundleFormat = null;
  // the message to display if table is empty
  private String emptyTableBundleKey = null;
  // the row key
  private String rowKey = null;
  // the row click handler
  private String onclickString = null;
  // the row iterator
  private Iterator rowIterator = null;
  // the column iterator
  private Iterator colIterator = null;
  // the row count
  private int rowCount = 0;
  // the current row
  private Map currentRow = null;
  // the current column
  private Map currentCol = null;

  private String browser = null;

  // onclick handler for a checkbox
  private String checkboxOnClick = null;

  boolean hasGridElementTag = false;

  private boolean rightToLeftTextDirection = false;

  private static final String FIXED_DATE = "fixedDate";

  public boolean isRightToLeftTextDirection()
  {
    return rightToLeftTextDirection;
  }

  public void setRightToLeftTextDirection(boolean rightToLeftTextDirection)
  {
    this.rightToLeftTextDirection = rightToLeftTextDirection;
  }
  
  /**
   * @return Returns the items attribute
   */
  public String getItems()
  {
    return itemsString;
  }

  /**
   * @return Returns the var attribute
   */
  public String getVar()
  {
    return varString;
  }

  /**
   * @return Returns the columns attribute
   */
  public String getColumnsString()
  {
    return columnsString;
  }

  /**
   * @return Returns the header bundle format
   */
  public String getHeaderBundleFormat()
  {
    return headerBundleFormat;
  }

  /**
   * @return Returns the header bundle
   */
  public String getHeaderBundle()
  {
    return headerBundleString;
  }

  public String getEmptyTableBundleKey()
  {
    return emptyTableBundleKey;
  }

  /**
   * @return Returns the row key name
   */
  public String getRowKey()
  {
    return rowKey;
  }

  /**
   * returns the onclick handler
   */
  public String getOnclick()
  {
    return onclickString;
  }

  /**
   * sets the items attribute
   */
  public void setItems(String itemsString)
  {
    this.itemsString = itemsString;
  }

  /**
   * sets the var attribute
   */
  public void setVar(String varString)
  {
    this.varString = varString;
  }

  /**
   * sets the columns attribute
   */
  public void setColumns(String columnsString)
  {
    this.columnsString = columnsString;
  }

  /**
   * sets the header bundle format
   */
  public void setHeaderBundleFormat(String headerBundleFormat)
  {
    this.headerBundleFormat = headerBundleFormat;
  }

  /**
   * sets the header bundle
   */
  public void setHeaderBundle(String headerBundleString)
  {
    this.headerBundleString = headerBundleString;
  }

  /**
   * sets the message to display if the table is empty
   */
  public void setEmptyTableBundleKey(String emptyTableBundleKey)
  {
    this.emptyTableBundleKey = emptyTableBundleKey;
  }

  /**
   * sets the rowkey
   */
  public void setRowKey(String rowKey)
  {
    this.rowKey = rowKey;
  }

  /**
   * sets the onclick handler
   */
  public void setOnclick(String rowClick)
  {
    onclickString = rowClick;
  }

  /**
   * Marks that the body contains grid element tags, so the cells are written one by one in
   * doAfterBody instead of directly in doEndTag.
   */
  public void setGridElementTag()
  {
    hasGridElementTag = true;
  }

  /**
   * returns the checkbox onclick handler
   */
  public String getCheckboxOnClick()
  {
    return checkboxOnClick;
  }

  /**
   * sets the checkbox onclick handler
   */
  public void setCheckboxOnClick(String checkboxOnClick)
  {
    this.checkboxOnClick = checkboxOnClick;
  }

  // will throw NPE if bundle, tableName are null
  // will throw IllegalStateException if width cannot be found
  public static List getColumns(ResourceBundle bundle, String tableName,
      String columnNamesString, String defaultWidth)
  {
    // the column names
    List columnNames = null;

    if (bundle == null)
    {
      throw new NullPointerException("null bundle");
    }
    if (tableName == null)
    {
      throw new NullPointerException("null tablename");
    }
    // With no explicit column list, the list is read from "<tableName>.columnNames". A missing key
    // throws MissingResourceException to the caller.
    if (columnNamesString == null)
    {
      columnNamesString = bundle.getString(tableName + ".columnNames");
    }

    List columns = new ArrayList();
    try
    {
      // might return empty List
      columnNames = Text.parseCsv(columnNamesString);
    }
    catch (ParseException pe)
    {
      IllegalStateException en = new IllegalStateException(
          "Cannot parse gridView columns '" + columnNamesString + "'");
      en.initCause(pe);
      throw en;
    }

    // Each column becomes a map with keys "name", "width", "visible" and, when the bundle has it,
    // "shortLabel". getTableStart and the row loops read these keys.
    for (int i = 0; i < columnNames.size(); i++)
    {
      Map column = new HashMap();
      String name = (String) columnNames.get(i);
      column.put("name", name);

      try
      {
        // optional short label
        String shortName = bundle.getString(tableName + "." + name + ".shortLabel");
        if (shortName != null)
        {
          column.put("shortLabel", shortName);
        }
        else
        {
          column.put("shortLabel", name);
        }
      }
      catch (MissingResourceException mre)
      {
        // forget about it if we can't find it -
        // if required the user can retrieve
        // label from the header
      }

      try
      {
        // width from the bundle, else the default width
        String width = bundle.getString(tableName + "." + name + ".width");
        column.put("width", width);
      }
      catch (MissingResourceException mre)
      {
        if (defaultWidth == null)
        {
          // A column must get a width from somewhere. getTableStart sums the widths and treats a
          // null width as an error, so without any width the grid cannot be laid out.
          throw new IllegalStateException("No width specified for gridView column '" + tableName
              + "." + name + "'");
        }
        column.put("width", defaultWidth);
      }

      try
      {
        // optional visible attribute
        String visible = bundle.getString(tableName + "." + name + ".visible");
        // A visible value from the bundle is stored as a String, while the default below is a
        // Boolean. This is why the readers test both "true" and Boolean.TRUE.
        column.put("visible", visible);
      }
      catch (MissingResourceException mre)
      {
        // assume default -- visible=true
        column.put("visible", Boolean.TRUE);
      }

      columns.add(column);
    }

    return columns;
  }

  /**
   * Returns the widths of the columns that are provided as input in colNamesString. Any columns
   * defined in the <allColNamesString> that are not part of <colNameString> have their widths from
   * the <origWidthsString> converted to ints, and these are returned in the <result> string.
   * 
   * If the number of widths provided in the colWidthsString value is greater or less than the number
   * of columns in the colNamesString option an exception is thrown
   * 
   * @param allColNamesString
   * @param colNamesString
   * @param colWidthsString
   * @param origWidthsString
   * @return the comma separated widths, each at least 10
   */
  public static String getPersistableWidths(String allColNamesString, String colNamesString,
      String colWidthsString, String origWidthsString)
  {
    // Worked example: allColNames "a,b,c", colNames "c,a", colWidths "5,200" and origWidths "80"
    // pad to 80,100,100 and give "200,100,10": a takes 200 from colWidths, b keeps its padded
    // original 100, and c's 5 is raised to the floor of 10.
    String result = "";
    List colNames = Arrays.asList(colNamesString.split(","));
    List colWidths = Arrays.asList(colWidthsString.split(","));
    // Each name in colNames is matched by position to a width in colWidths, so the two lists must
    // have the same length; a mismatch is rejected before any width is read.
    if (colNames.size() != colWidths.size())
    {
      throw new RuntimeException(
          "The number of widths defined must be the number of columns defined (colNames='"
              + colNamesString + "', colWidths='" + colWidthsString + "')");
    }

    // This is copied into an ArrayList because the fixed-size list from Arrays.asList cannot grow,
    // and the padding loop below has to add to it.
    List origWidths = new ArrayList(Arrays.asList(origWidthsString.split(",")));
    List allColNames = Arrays.asList(allColNamesString.split(","));

    // ensure origwidths has the same number of entries as
    // allColNames, padding missing widths with 100
    while (origWidths.size() < allColNames.size())
    {
      origWidths.add("100");
    }

    // columns not listed in colNames keep their original widths
    int count = 0;
    // The result keeps the order of allColNames, not of colNames. The count variable walks
    // origWidths in step with allColNames, so origWidths must be listed in that same column order.
    for (Iterator i = allColNames.iterator(); i.hasNext();)
    {
      String colName = (String) i.next();
      // if it is a known column then need to lookup the getWidth
      int colIndex = colNames.indexOf(colName);
      if (colIndex != -1)
      {
        // set the new widths
        result += "," + Math.max(Integer.parseInt((String) colWidths.get(colIndex)), 10);
      }
      else
      {
        // unknown column so use the original widths
        result += "," + Math.max(Integer.parseInt((String) origWidths.get(count)), 10);
      }
      count++;
    }

    // This drops the leading comma. allColNames always has at least one entry, because split
    // returns the whole string when there is no comma, so the result here is never empty.
    return result.substring(1);
  }

  /**
   * items and columns are required and evalNotNull throws when they are absent. The other
   * attributes are optional, so a NullAttributeException leaves them as they are.
   */
  private void evaluateExpressions() throws JspException
  {
    // evaluate items
    items = (List) ExpressionUtil.evalNotNull("gridView", "items", itemsString, List.class, this,
        pageContext);

    // evaluate columns
    columns = (List) ExpressionUtil.evalNotNull("gridView", "columns", columnsString, List.class,
        this, pageContext);

    // evaluate var -- optional
    try
    {
      varString = (String) ExpressionUtil.evalNotNull("gridView", "var", varString, String.class,
          this, pageContext);
    }
    catch (NullAttributeException nae)
    {
      // ok to be null - not requiring bindings for individual
      // columns
    }

    // evaluate headerBundleFormat -- optional
    try
    {
      headerBundleFormat = (String) ExpressionUtil.evalNotNull("gridView", "headerBundleFormat",
          headerBundleFormat, String.class, this, pageContext);
    }
    catch (NullAttributeException nae)
    {
      // ok to be null
    }

    // evaluate rowKey -- optional
    try
    {
      rowKey = (String) ExpressionUtil.evalNotNull("gridView", "rowKey", rowKey, String.class,
          this, pageContext);
    }
    catch (NullAttributeException nae)
    {
      // ok to be null
    }

    // evaluate emptyTableBundleKey -- optional
    try
    {
      emptyTableBundleKey = (String) ExpressionUtil.evalNotNull("gridView", "emptyTableBundleKey",
          emptyTableBundleKey, String.class, this, pageContext);
    }
    catch (NullAttributeException nae)
    {
      // ok to be null
    }

    // headerBundle may be null for this class
    try
    {
      LocalizationContext l10nContext = (LocalizationContext) ExpressionUtil.evalNotNull(
          "gridView", "headerBundle", headerBundleString, LocalizationContext.class, this,
          pageContext);

      // headerBundle must resolve to a LocalizationContext. Its bundle is then used both for
      // header text and for the empty-table message.
      if (l10nContext != null)
      {
        headerBundle = l10nContext.getResourceBundle();
      }
    }
    catch (NullAttributeException nae)
    {
      // ok to be null
      headerBundle = null;
    }

  }

  private String getTableStart() throws JspException
  {
    long totalWidth = 0;

    // This value feeds no markup below. The IE7 widening is applied separately to the detail
    // column widths.
    long cellPadding = "IE7".equals(browser) ? 5 : 0;

    // calculate total of pixel-length column widths
    // (will throw a NumberFormatException if there are
    // non-pixel (eg percent) column widths)
    try
    {
      for (Iterator i = columns.iterator(); i.hasNext();)
      {
        Map column = (Map) i.next();

        Object width = column.get("width");
        if (width == null)
          throw new JspException("Null width found");
        Object visible = column.get("visible");
        // Hidden columns do not add to the table width, but they still get a col element further
        // down, styled display:none.
        if ("true".equals(visible) || Boolean.valueOf(true).equals(visible))
        {
          if ((width instanceof Number))
          {
            totalWidth += ((Number) width).longValue();
          }
          else if (width instanceof String)
          {
            totalWidth += Long.parseLong((String) width);
          }
          else
          {
            throw new JspException("Invalid width; expected Number or String, found "
                + width.getClass().getName());
          }
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // we have non-pixel widths - make the total width 100%
      totalWidth = -1;
    }

    String topLeftId = id + "_tl";
    String topRightId = id + "_tr";
    String bottomLeftId = id + "_bl";
    String bottomRightId = id + "_br";
    String checkboxTableId = id + "_checkboxTable";
    String headerTableId = id + "_headerTable";
    String detailTableId = id + "_detailTable";
    String checkboxName = id + "_cb";
    String checkboxHandler = id + ".checkboxHandler()";

    String s = "<table id=\"" + id + "\" cellpadding=0 cellspacing=0 border=0>\n" + "<tr>";

    // The checkbox pane is rendered only when rowKey is set. Each checkbox value and id comes from
    // that key in the row, escaped because it sits inside an attribute.
    if (rowKey != null)
    {
      s += "<td valign=top>\n";
      // Checkbox pane layout is written here
      // Top left window is written here
      s += "<div id=\"" + topLeftId + "\" "
          + "style=\"overflow:hidden; height: 18px; width: 20px \">\n"
          + "<table class=\"headTable\" cellpadding=\"0\"" + " cellspacing=\"0\" border=\"0\""
          + " width=\"20\" style=\"table-layout: fixed;\" > " + "\n"
          + "<col width=\"20\"/>\n" + "<tr align=\"left\">\n" + "  <th>&nbsp;</th>\n" + "</tr>\n"
          + "</table>\n" + "</div>\n" + "\n";

      // Bottom left window is written here
      s += "<div id=\"" + bottomLeftId + "\" " + "style=\"overflow:hidden; width: 20px \" >\n"
          + "<table id=\"" + checkboxTableId + "\" class=\"detailTable\" " + "cellpadding=\"0\""
          + " cellspacing=\"0\" border=\"0\"" + " width=\"20\""
          + " style=\"table-layout: fixed;\" >\n" + "<col width=\"20\"/>\n";

      if (checkboxOnClick == null)
        checkboxOnClick = "";
      if (items != null)
      {
        for (Iterator i = items.iterator(); i.hasNext();)
        {
          Map row = (Map) i.next();
          s += "  <tr class=\"gridViewRowNormal\">\n" + "    <td>\n"
              + "    <input type=\"checkbox\" onclick=\"" + checkboxHandler + ";"
              + checkboxOnClick + "\" name=\"" + checkboxName + "\" \n" + "     value=\""
              + escapeHtml(row.get(rowKey)) + "\" id=\"checkbox" + escapeHtml(row.get(rowKey))
              + "\" style=\"height: 17px;\"/>\n" + "    " + "</td>\n" + "  </tr>\n";
        }
      }
      s += "</table>\n" + "</div>\n" + "\n" + "</td>\n";

    }

    // top right window is written here
    s += "<td valign=top>\n\n<div id=\"" + topRightId + "\" "
        + "style=\"overflow:hidden; height:18px; width: 100%\">\n"
        + "<table class=\"headTable\" id=\"" + headerTableId + "\""
        + " style=\"table-layout: fixed\" cellpadding=\"0\"" + " cellspacing=\"0\" border=\"0\" "
        + (totalWidth == -1 ? "width=\"100%\"" : "width=\"" + totalWidth + "\"") + "> \n";

    // widths for header columns, with any visible=false columns set to
    // display:none
    for (Iterator i = columns.iterator(); i.hasNext();)
    {
      Map column = (Map) i.next();

      Object visible = column.get("visible");
      if ("true".equals(visible) || Boolean.valueOf(true).equals(visible))
      {
        s += "<col id=\"col_" + column.get("name") + "\" width=\"" + column.get("width") + "\" />\n";
      }
      else
      {
        s += "<col id=\"col_" + column.get("name") + "\" width=\"" + column.get("width")
            + "\" style=\"display:none;\"/>\n";
      }
    }

    // add header line
    s += "      <tr align=\"left\">\n";
    for (Iterator i = columns.iterator(); i.hasNext();)
    {
      Map column = (Map) i.next();

      String name = (String) column.get("name");
      // Without a header bundle, the raw column name becomes the header text. With a bundle, the
      // key comes from headerBundleFormat; for example, "grid.{0}.label" with column "ccy" gives
      // "grid.ccy.label". A missing key throws MissingResourceException.
      if (headerBundle == null)
      {
        s += "<th nowrap>" + name + "</th>\n";
      }
      else
      {
        String headerKey = MessageFormat.format(headerBundleFormat, name);
        s += "<th nowrap>" + headerBundle.getString(headerKey) + "</th>\n";
      }
    }
    s += "      </tr>\n" + "</table>\n" + "</div>\n";

    // The empty-message pane appears only when a key is supplied. An empty list without a key
    // still gets an empty detail table, so doStartTag can close it the same way.
    if ((items.size() == 0) && (emptyTableBundleKey != null))
    {
      // write the 'nothing to display message'

      // bottom right window is written here
      s += "<div id=\"" + bottomRightId + "\" "
          + "style=\"overflow-x:scroll; overflow-y:scroll; height:200; width: 100%\" >\n"
          + "<span style=\"color: green; " + "font-weight: bold; font-size: 10pt\">"
          + "<br>";

      if (headerBundle == null)
      {
        s += emptyTableBundleKey;
      }
      else
      {
        s += headerBundle.getString(emptyTableBundleKey);
      }

      s += "</span></div>";

    }
    else
    {
      // write the detail table

      // bottom right window is written here
      s += "<div id=\"" + bottomRightId + "\" "
          + "style=\"overflow-x:scroll; overflow-y:scroll; height:200; width: 100%\" >\n"
          + "<table class=\"detailTable\" style=\"table-layout: fixed;\" " + "id=\"" + detailTableId
          + "\""
          + " cellpadding=\"0\" cellspacing=\"0\" border=\"0\" "
          + (totalWidth == -1 ? "width=\"100%\"" : "width=\"" + totalWidth + "\"") + ">\n";

      for (Iterator i = columns.iterator(); i.hasNext();)
      {
        Map column = (Map) i.next();
        Object visible = column.get("visible");

        String width = column.get("width").toString();
        // Only plain pixel widths are parsed and widened. Percentage and "auto" widths pass
        // through unchanged. For example, "120" becomes "122" under IE7.
        if (width.indexOf("%") == -1 && !"auto".equals(width))
        {
          // pixel widths are widened by 2 for IE7
          long widthLong = Long.parseLong(width);
          if ("IE7".equals(browser))
          {
            widthLong += 2;
          }
          width = String.valueOf(widthLong);
        }

        if ("true".equals(visible) || Boolean.valueOf(true).equals(visible))
        {
          s += "<col id=\"col_" + column.get("name") + "\" " + "width=\"" + width + "\" />\n";
        }
        else
        {
          s += "<col id=\"col_" + column.get("name") + "\" " + "width=\"" + width
              + "\" style=\"display:none;\"/>\n";
        }
      }
    }

    return s;
  }

  // write the table start and open the first cell
  public int doStartTag() throws JspException
  {
    try
    {
      String onclickText = null;

      // evaluate attributes
      evaluateExpressions();

      // browser type set as a request attribute
      browser = (String) pageContext.getRequest().getAttribute("browser");

      // check for empty columns
      if (columns.size() == 0)
      {
        throw new JspException("columns attribute must have " + "at least one element");
      }

      // The default must be set before getTableStart, which passes headerBundleFormat to
      // MessageFormat.format. With "{0}", the header key is simply the column name.
      if (headerBundleFormat == null)
      {
        headerBundleFormat = "{0}";
      }

      // output the opening stuff
      String tableStart = getTableStart();

      if (logger.isDebugEnabled())
      {
        logger.debug("Create gridview with columns="
            + Codec.structuredListToString("columns", columns));
      }

      JspWriter out = pageContext.getOut();
      out.print(tableStart);

      // iterate through the rows
      rowIterator = items.iterator();
      // iterate through the columns in the first row
      colIterator = columns.iterator();

      // For an empty table, rowIterator is reset to null. doAfterBody and doEndTag use that null
      // to skip all output, because the table has already been closed here.
      if (rowIterator.hasNext() == false)
      {
        // empty table
        out.print("</div>");

        // close the outer table
        out.print("</td></table>\n");
        rowIterator = null;

        return SKIP_BODY;
      }

      // setup the column/row pair
      currentRow = (Map) rowIterator.next();
      currentCol = (Map) colIterator.next();

      // var is rebuilt for every tag use. It is published in request scope under the name in
      // varString so the body can read the current cell value, the whole row and the zero-based
      // rowCount.
      var = new HashMap();
      var.put("name", currentCol.get("name"));
      var.put("width", currentCol.get("width"));
      var.put("visible", currentCol.get("visible"));
      var.put("value", currentRow.get(currentCol.get("name")));
      var.put("currentRow", currentRow);
      var.put("rowCount", new Long(0));
      if (varString != null)
      {
        pageContext.setAttribute(varString, var, PageContext.REQUEST_SCOPE);
      }

      if (onclickString != null)
      {
        // evaluate attributes
        onclickText = (String) ExpressionUtil.evalNotNull("gridView", "onclick", onclickString,
            String.class, this, pageContext);
      }

      out.print("<tr class=\"gridViewRowNormal\" " + "style=\"cursor: hand\" "
          + (onclickText == null ? "" : "onclick=\"" + onclickText + "\"") + "> ");

      out.print("<td><span ");

      // right-to-left text direction, except for fixed dates
      String dataType = (String) currentCol.get("datatype");
      logger.debug("GridViewTag.doStartTag : currentCol datatype=" + dataType);
      // Cells get dir="rtl" in right-to-left mode, except columns whose "datatype" is fixedDate.
      // Text.isBlank is checked first so a missing datatype does not reach equals.
      if (rightToLeftTextDirection && (Text.isBlank(dataType) || !dataType.equals(FIXED_DATE)))
      {
        out.print("dir=\"rtl\" ");
      }

      out.print("style=\"white-space: nowrap\">");

    }
    catch (IOException ioe)
    {
      // should never happen
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      JspException e = new JspException("Exception occurred in GridViewTag");
      e.initCause(t);
      throw e;
    }
    return EVAL_BODY_INCLUDE;
  }

  /**
   * When the body contains grid element tags, closes the current cell and opens the next one,
   * moving on to the next row when the columns are done, and closes the table after the last row.
   */
  public int doAfterBody() throws JspException
  {
    JspWriter out = pageContext.getOut();

    // variables for the onclick attributes
    String onclickText = null;

    // if there's no row, then a start tag was
    // never evaluated, so don't do anything
    if (rowIterator == null)
    {
      // no body should have been printed out
      return SKIP_BODY;
    }

    try
    {
      // without grid element tags the cells are written in doEndTag
      if (hasGridElementTag == false)
      {
        return SKIP_BODY;
      }

      // While columns remain in the current row, the current cell is closed and the next one
      // opened. EVAL_BODY_AGAIN renders the body once per cell.
      if (colIterator.hasNext())
      {
        currentCol = (Map) colIterator.next();

        // update
        if (varString != null)
        {
          var.put("name", currentCol.get("name"));
          var.put("width", currentCol.get("width"));
          var.put("visible", currentCol.get("visible"));
          var.put("value", currentRow.get(currentCol.get("name")));
          pageContext.setAttribute(varString, var, PageContext.REQUEST_SCOPE);
        }

        // write out previous data point
        out.print("</span></td>");

        out.print("<td><span ");

        // right-to-left text direction, except for fixed dates
        String dataType = (String) currentCol.get("datatype");
        logger.debug("GridViewTag.doAfterBody : currentCol datatype=" + dataType);
        if (rightToLeftTextDirection && (Text.isBlank(dataType) || !dataType.equals(FIXED_DATE)))
        {
          out.print("dir=\"rtl\" ");
        }

        out.print("style=\"white-space: nowrap\">");

        return EVAL_BODY_AGAIN;
      }

      // iterate to next row if it exists
      if (rowIterator.hasNext())
      {
        // write out previous data point
        out.print("</td></tr>");

        rowCount++;
        // reinitialise the column iterator
        colIterator = columns.iterator();
        currentRow = (Map) rowIterator.next();
        currentCol = (Map) colIterator.next();

        // update
        if (varString != null)
        {
          var.put("name", currentCol.get("name"));
          var.put("width", currentCol.get("width"));
          var.put("visible", currentCol.get("visible"));
          var.put("value", currentRow.get(currentCol.get("name")));

          // include the current row and rowcount
          // in var
          var.put("currentRow", currentRow);
          var.put("rowCount", new Long(rowCount));
          pageContext.setAttribute(varString, var, PageContext.REQUEST_SCOPE);
        }

        if (onclickString != null)
        {
          // evaluate attributes
          onclickText = (String) ExpressionUtil.evalNotNull("gridView", "onclick", onclickString,
              String.class, this, pageContext);
        }

        // continue with the next row
        out.print("<tr class=\"gridViewRowNormal\" " + "style=\"cursor: hand\" "
            + (onclickText == null ? "" : "onclick=\"" + onclickText + "\"") + "> ");

        out.print("<td><span ");

        String dataType = (String) currentCol.get("datatype");
        logger.debug("GridViewTag.doAfterBody : currentCol datatype=" + dataType);
        if (rightToLeftTextDirection && (Text.isBlank(dataType) || !dataType.equals(FIXED_DATE)))
        {
          out.print("dir=\"rtl\" ");
        }

        out.print("style=\"white-space: nowrap\">");

        return EVAL_BODY_AGAIN;
      }

      // nothing unwritten out put the end tags to write the table
      out.print("</span></td></tr></table>");

      out.print("</div>");

      // close the outer table
      out.print("</td></table>\n");

      return SKIP_BODY;

    }
    catch (IOException ioe)
    {
      // should never happen
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      JspException e = new JspException("Exception occurred in GridViewTag");
      e.initCause(t);
      throw e;
    }

    return SKIP_BODY;
  }

  // write any remaining rows and reset the tag state
  public int doEndTag() throws JspException
  {
    String onclickText = null;

    try
    {
      // if there's no row, then a start tag was
      // never evaluated, so don't do anything
      if (rowIterator == null)
      {
        return SKIP_BODY;
      }

      if (hasGridElementTag == false)
      {
        // no grid element tags: the cell values are written directly
        // and the body content is not used.
        JspWriter out = pageContext.getOut();

        // populate the first data element
        out.print(escapeHtml(currentRow.get(currentCol.get("name"))) + "</td>");

        // loop through additional columns if more exist
        while (colIterator.hasNext())
        {
          currentCol = (Map) colIterator.next();
          out.print("<td>" + escapeHtml(currentRow.get(currentCol.get("name"))) + "</td>");
        }

        // close off the row
        out.print("</tr>");

        // output the remaining rows
        while (rowIterator.hasNext())
        {
          rowCount++;
          currentRow = (Map) rowIterator.next();

          // update 'var'
          if (varString != null)
          {
            var.put("currentRow", currentRow);
            var.put("rowCount", new Long(rowCount));
            pageContext.setAttribute(varString, var, PageContext.REQUEST_SCOPE);
          }

          if (onclickString != null)
          {
            // evaluate attributes
            onclickText = (String) ExpressionUtil.evalNotNull("gridView", "onclick", onclickString,
                String.class, this, pageContext);
          }

          // continue with the next row
          out.print("<tr class=\"gridViewRowNormal\" " + "style=\"cursor: hand\" "
              + (onclickText == null ? "" : "onclick=\"" + onclickText + "\"") + "> ");

          // reinitialise the column iterator
          colIterator = columns.iterator();
          // output remaining columns
          Map currentCol = null;

          while (colIterator.hasNext())
          {
            currentCol = (Map) colIterator.next();

            out.print("<td>" + escapeHtml(currentRow.get(currentCol.get("name"))) + "</td>");
          }

          // close off the row
          out.print("</tr>");
        }

        // close off the last row
        out.print("</td></tr></table>");

        out.print("</div>");

        // close the outer table
        out.print("</td></table>\n");
      }
    }
    catch (IOException ioe)
    {
      // should never happen
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      JspException e = new JspException("Exception occurred in GridViewTag");
      e.initCause(t);
      throw e;
    }
    finally
    {
      // release attributes/vars etc
      id = null;
      itemsString = null;
      items = null;
      varString = null;
      var = null;
      columnsString = null;
      columns = null;
      headerBundleString = null;
      headerBundle = null;
      headerBundleFormat = null;
      emptyTableBundleKey = null;
      rowKey = null;
      onclickString = null;
      onclickText = null;

      // set byhand tags
      hasGridElementTag = false;

      // the row iterator
      rowIterator = null;
      // the column iterator
      colIterator = null;
      // the row count
      rowCount = 0;
      // the current row
      currentRow = null;
      // the current column
      currentCol = null;
      hasGridElementTag = false;
      browser = null;
    }

    // continue processing the page
    return SKIP_BODY;
  }

  // encodes a row value for output as HTML text or attribute content
  private static String escapeHtml(Object value)
  {
    // String.valueOf turns a null row value into the text "null". All five characters that are
    // special in HTML text or quoted attributes are replaced.
    String text = String.valueOf(value);
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
