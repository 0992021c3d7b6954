/*
 * Compares two arrays of lines and renders them as two side-by-side HTML tables. render runs Diff
 * over the arrays and sorts each Difference into added, deleted and changed line indices. It
 * records their union in modifiedLines. buildElementList then walks both arrays together, and
 * buildElement writes one row per step into separate left and right buffers, counting rows by
 * class. Both buffers get the same row ids, so row N on the left lines up with row N on the right.
 * setOutput must be called before render, since render writes to out without creating it.
 */
package com.oblatro.meridian.messagemanager.action.message.data;

import com.oblatro.meridian.util.format.Diff;
import com.oblatro.meridian.util.format.Difference;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the differences as HTML.
 * <p>
 * The HTML style can be customised in the stylesheet.
 * </p>
 */
public class DifferenceResults {

  public static final String _revision = "$Id: DifferenceResults.java,v 1.1.2.4 2010/11/02 09:39:40 user01 Exp $";

  private static final Logger logger = LoggerFactory.getLogger(DifferenceResults.class);

  private String[] left;
  private String[] right;

  /**
   * CSS class names for each row; buildElement also compares against them to choose which counter
   * to increase.
   */
  private String SAME_LINE = "";
  private String MODIFIED_LINE = "modified";
  private String INSERTED_LINE = "insert";
  private String DELETED_LINE = "delete";

  /**
   * Row counts per class, increased in buildElement during render and never reset, so read them
   * after render.
   */
  private int inserted = 0;
  private int modified = 0;
  private int deleted = 0;
  private int same = 0;

  private List<Integer> modifiedLines = new ArrayList<Integer>();
  
  /**
   * Each side's rows are collected in its own byte buffer through a PrintWriter, then copied into
   * out once the walk is done.
   */
  private ByteArrayOutputStream rightBos = new ByteArrayOutputStream();
  private ByteArrayOutputStream leftBos = new ByteArrayOutputStream();
  private PrintWriter rightWriter = new PrintWriter(rightBos);
  private PrintWriter leftWriter = new PrintWriter(leftBos);
  
  private PrintWriter out;
  
  public DifferenceResults(String[] leftItem, String[] rightItem) {
      left = leftItem;
      right = rightItem;
  }

  private void outWriter() {
      if (out == null) {
          out = new PrintWriter(new OutputStreamWriter (System.out));
      }
  }

  public void setOutput(Writer writer) {
      out = new PrintWriter(writer);
  }

  /**
   * Generates the HTML that displays the differences.
   */
  public void render() {
      // Added-at-right and changed-at-right hold right-array positions, while deleted-at-right and
      // changed-at-left hold left-array positions.
      List<Integer> linesAddedAtRight = new ArrayList<Integer>();
      List<Integer> linesDeletedAtRight = new ArrayList<Integer>();
      List<Integer> linesChangedAtLeft = new ArrayList<Integer>();
      List<Integer> linesChangedAtRight = new ArrayList<Integer>();

      @SuppressWarnings("unchecked")
      Diff diffTest = new Diff(left, right);
      List<Difference> testResult = diffTest.diff();
      Iterator<Difference> iter = testResult.iterator();

      while (iter.hasNext()) {
          Difference diff = (Difference) iter.next();
          int delStart = diff.getDeletedStart();
          int delEnd = diff.getDeletedEnd();
          int addStart = diff.getAddedStart();
          int addEnd = diff.getAddedEnd();

          // An end of -1 means no lines on that side
          if (delEnd != -1 && addEnd != -1) {
              // Modification
              int changedLeft = 0;
              int changedRight = 0;
              int lastRight = 0;
              int lastLeft = 0;
              // Every line in both ranges is first treated as part of a changed pair.
              for (int delX = delStart; delX <= delEnd; delX++) {
                  linesChangedAtLeft.add(delX);
                  lastLeft = delX;
                  changedLeft++;
              }
              for (int addY = addStart; addY <= addEnd; addY++) {
                  linesChangedAtRight.add(addY);
                  lastRight = addY;
                  changedRight++;
              }

              if (changedRight > changedLeft) {
                  int lastIndex = linesChangedAtRight.size() - 1;
                  linesChangedAtRight.remove(lastIndex);
                  linesAddedAtRight.add(lastRight);
              }

              if (changedLeft > changedRight) {
                  int lastIndex = linesChangedAtLeft.size() - 1;
                  linesChangedAtLeft.remove(lastIndex);
                  linesDeletedAtRight.add(lastLeft);
              }
          } else if (delEnd == -1) {
              for (int addY = addStart; addY <= addEnd; addY++) {
                  linesAddedAtRight.add(addY);
              }
          } else if (addEnd == -1) {
              for (int delX = delStart; delX <= delEnd; delX++) {
                  linesDeletedAtRight.add(delX);
              }
          }
      }
      
      // modifiedLines is computed from the index lists alone, before any rows are written.
      setModifiedLines (linesAddedAtRight, linesDeletedAtRight, linesChangedAtRight);
      buildElementList(linesAddedAtRight, linesDeletedAtRight, linesChangedAtLeft, linesChangedAtRight);

      // Closing flushes each PrintWriter into its byte buffer, so toString below sees every row;
      // rows written after this would not reach the buffers.
      leftWriter.close ();
      rightWriter.close ();
      // The output is a single tr with two cells holding the left and right tables, so it has to
      // be written inside an enclosing table.
      out.println("<tr>");
      out.println("<td><div id=\"leftDiff\"><table class=\"leftDiffClass\" cellpadding=\"0\" cellspacing=\"0\">");
      out.println(leftBos.toString());
      out.println("</table></td><td><div id=\"rightDiff\"><table class=\"rightDiffClass\" cellpadding=\"0\" cellspacing=\"0\">");
      out.println(rightBos.toString());
      out.println("</table></td>");
      out.flush ();
  }
  
  /**
   * Builds modifiedLines from the added indices first, then adds deleted and changed-right indices
   * not already present. Deleted entries are left-array positions mixed in with right-array ones.
   * Each contains call scans the list, so the pass is quadratic in the number of indices.
   */
  private void setModifiedLines (List<Integer> linesAddedAtRight, List<Integer> linesDeletedAtRight, List<Integer> linesChangedAtRight) {
    modifiedLines.clear ();
    for (int i = 0; i < linesAddedAtRight.size (); i++) {
      modifiedLines.add (linesAddedAtRight.get (i));
    }
    for (int i = 0; i < linesDeletedAtRight.size (); i++) {
      if (!modifiedLines.contains (linesDeletedAtRight.get (i))) {
        modifiedLines.add (linesDeletedAtRight.get (i));
      }
    }
    for (int i = 0; i < linesChangedAtRight.size (); i++) {
      if (!modifiedLines.contains (linesChangedAtRight.get (i))) {
        modifiedLines.add (linesChangedAtRight.get (i));
      }
    }
  }

  /**
   * Turns the angle brackets into entities so line text shows literally, then turns the escaped
   * headerImage marker back into an img tag; obj must be a String or the cast throws.
   */
  private static String escape(Object obj) {
      String str = (String) obj;
      str = str.replaceAll("\\>", "&gt;");
      str = str.replaceAll("\\<", "&lt;");
      str = str.replaceAll ("&lt;headerImage&gt;", "<img src=\"..\\\\images\\\\header-icon.gif\" width=\"9\" height=\"9\">");
      return str;
  }

  /**
   * Advances the left and right positions together, writing one row per step. Insertions are
   * checked first, then deletions, then a changed pair, and otherwise the lines count as equal.
   * For example, left [a, b] and right [a, x, b] with right index 1 added give same(a,a),
   * insert(&nbsp;,x), same(b,b).
   */
  private void buildElementList(List<Integer> linesAddedAtRight, List<Integer> linesDeletedAtRight, List<Integer> linesChangedAtLeft, List<Integer> linesChangedAtRight) {
      int leftLen = left.length;
      int rightLen = right.length;
      int largest = leftLen;
      if (rightLen > largest) {
          largest = rightLen;
      }
      
      int index = 0;
      int leftIndex = 0;
      int rightIndex = 0;
      while (leftIndex < leftLen || rightIndex < rightLen) {
        if (linesAddedAtRight.contains (rightIndex)) {
          if (rightIndex < rightLen) {
            buildElement("&nbsp;", right[rightIndex], index, INSERTED_LINE);
            rightIndex++;
          }
        } else if (linesDeletedAtRight.contains (leftIndex)) {
          if (leftIndex < leftLen) {
            buildElement(left[leftIndex], "&nbsp;", index, DELETED_LINE);
            leftIndex++;
          }
        } else if (linesChangedAtLeft.contains (leftIndex) && linesChangedAtRight.contains (rightIndex)) {
          if (leftIndex < leftLen && rightIndex < rightLen) {
            buildElement (left[leftIndex], right[rightIndex], index, MODIFIED_LINE);
            leftIndex++;
            rightIndex++;
          }
        } else {
          // Once one side is exhausted, each remaining line of the other side gets its own row
          // with &nbsp; on the empty side.
          if (leftIndex < leftLen && rightIndex < rightLen) {
            buildElement(left[leftIndex], right[rightIndex], index, SAME_LINE);
            leftIndex++;
            rightIndex++;
          } else {
            if (leftIndex < leftLen) {
              buildElement(left[leftIndex], "&nbsp;", index, SAME_LINE);
              leftIndex++;
            }
            if (rightIndex < rightLen) {
              buildElement("&nbsp;", right[rightIndex], index, SAME_LINE);
              rightIndex++;
            }
          }
        }
        index++;
      }
  }

  /**
   * Writes one row to each side with the same id "row"+index and CSS class, escaping both cells,
   * and counts the row under its class. The &nbsp; placeholders pass through escape unchanged,
   * since it only replaces angle brackets.
   */
  private void buildElement(String leftElement, String rightElement, int index, String cssType) {
    if (cssType.equals(SAME_LINE)) {
      same++;
    } else if (cssType.equals(MODIFIED_LINE)) {
      modified++;
    } else if (cssType.equals(INSERTED_LINE)) {
      inserted++;
    } else if (cssType.equals(DELETED_LINE)) {
      deleted++;
    }
    logger.debug(" INDEX::: {} rightElement  > {} leftElement > {}", index, rightElement, leftElement );
    rightWriter.println("<tr><td id ='row" + index + "' class='" + cssType + "'>");
    rightWriter.println(escape(rightElement));
    rightWriter.println("</td></tr>");
    leftWriter.println("<tr><td id ='row" + index + "' class='" + cssType + "'>");
    leftWriter.println(escape(leftElement));
    leftWriter.println("</td></tr>");
  }
  
  public int getInserted () {
    return inserted;
  }
  
  public int getModified () {
    return modified;
  }
  
  public int getDeleted () {
    return deleted;
  }
  
  public int getSameCount () {
    return same;
  }
  
  /**
   * Returns the live list, which each render clears and refills, not a copy.
   */
  public List<Integer> getModifiedLines () {
    return modifiedLines;
  }

}
