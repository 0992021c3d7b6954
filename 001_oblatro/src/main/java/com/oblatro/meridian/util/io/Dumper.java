package com.oblatro.meridian.util.io;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides utility methods for displaying debugging information.
 */
public class Dumper
{
  
  // Constants *****************************************************************

  public static final String _revision =
      "$Id: Dumper.java,v 1.6 2008-11-18 12:56:39 dev3 Exp $";

  // Constants *****************************************************************

  private static final int INDENT_WIDTH = 2;

  // Member Variables (Instance) ***********************************************

  private PrintWriter out;
  /**
   * Counts spaces, not levels: each indent() adds INDENT_WIDTH, so two indents give 4 spaces.
   */
  private int indentLevel;
  /**
   * Starts true, so nothing printed before the first println() is indented.
   */
  boolean inline = true;

  // Constructors **************************************************************

  /**
   * Creates a new <code>Dumper</code> with the given <code>PrintWriter</code>.
   *
   * @param out a <code>PrintWriter</code> value 
   */
  public Dumper(PrintWriter out)
  {
    this.out = out;
  }
  
  /**
   * Creates a new <code>Dumper</code> with the given
   * <code>OutputStream</code>.
   *
   * @param out an <code>OutputStream</code> value 
   */
  public Dumper(OutputStream out)
  {
    this.out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out)));
  }
  
  /**
   * Creates a new <code>Dumper</code> directed to
   * <code>System.out</code>.
   */
  public Dumper()
  {
    this(System.out);
  }

  // Core Behaviour ************************************************************

  /**
   * Flushes the output.
   *
   */
  public void flush()
  {
    out.flush();
  }

  /**
   * Increases the indent level.
   *
   */
  public void indent()
  {
    indentLevel += INDENT_WIDTH;  
  }

  /**
   * Decreases the indent level.
   *
   */
  public void unindent()
  {
    // No lower bound; unindenting past zero makes printIndent print nothing and widens separator()
    // beyond 70.
    indentLevel -= INDENT_WIDTH;  
  }


  /**
   * Prints a stream value.
   *
   * @param s a <code>String</code> value
   */
  public void print(String s)
  {
    // Only the first print on a line is indented, because every print sets inline and only println
    // clears it.
    printIndent(); 
    out.print(s);
    inline = true;
  }

  /**
   * @param date the Date object
   */
  public void print(Date date)
  {
    printIndent();
    out.print(date);
    inline = true;
  }
  
  /**
   * @param d the Double object
   */
  public void print(Double d)
  {
    printIndent();
    out.print(d);
    inline = true;
  }


  /**
   * Prints a date value, terminating the line.
   *
   * @param date a <code>Date</code> value
   */
  public void println(Date date)
  {
    print(date);
    println();
  }
  
  /**
   * Prints the double value, terminating the line.
   *
   * @param d a double value
   */
  public void println(Double d)
  {
    print(d);
    println();    
  }

  /**
   * Prints a stream value, terminating the line.
   *
   * @param s a <code>String</code> value
   */
  public void println(String s)
  {
    print(s);
    println();    
  }

  /**
   * Prints a line of '-' characters.
   *
   */
  public void separator()
  {
    printIndent();
    // Keeps indent plus dashes at 70 columns, e.g. indentLevel 4 gives 66 dashes.
    int len = 70 - indentLevel;
    for (int i = 0; i < len; ++i)
      out.print('-');
    // Goes straight to out and leaves inline unchanged, so a following print is indented only if
    // inline was already false.
    out.println();
  }

  /**
   * Terminates a line.
   *
   */
  public void println()
  {
    out.println();
    inline = false;
  }


  /**
   * Prints the current indent level, using as many whitespace characters as
   * necessary.
   *
   */
  private void printIndent()
  {
    if (!inline)
      for (int i = 0; i < indentLevel; ++i)
        out.print(' ');
  }

  /**
   * Returns a string representing the list.
   *
   * @param l a <code>List</code>
   * @return a <code>String</code> representing the List. 
   */
  public static String dumpList(List l)
  {
    StringBuffer sb = new StringBuffer();
    Iterator it = l.iterator();
    
    sb.append("<list size=\"" + l.size() + "\">");
    
    while(it.hasNext())
    {
      sb.append("\t<listelement>");
      sb.append("\t" + it.next());
      // Closing tags use a backslash, written as "<\\listelement>" in the source, not the XML "</"
      // form.
      sb.append("\t<\\listelement>");
    }
    
    sb.append("<\\list>");
    
    return sb.toString();
  }

} // class
