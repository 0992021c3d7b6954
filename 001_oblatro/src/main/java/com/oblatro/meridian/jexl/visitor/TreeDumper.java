package com.oblatro.meridian.jexl.visitor;

import com.oblatro.meridian.jexl.ast.NodeToken;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;

/**
 * Writes the tokens of a tree back out as text, each at the line and column it was parsed from
 * (or that a {@link TreeFormatter} gave it), so the output parses to the same tree. Tokens without
 * a position (made in code) are written where the output stands.
 */
public class TreeDumper extends DepthFirstVisitor {
   protected PrintWriter out;
   private int curLine = 1;
   private int curColumn = 1;
   private boolean startAtNextToken = false;
   private boolean printSpecials = true;

   public TreeDumper() {
      out = new PrintWriter(System.out, true);
   }

   public TreeDumper(Writer o) {
      out = new PrintWriter(o, true);
   }

   public TreeDumper(OutputStream o) {
      out = new PrintWriter(o, true);
   }

   public void flushWriter() {
      out.flush();
   }

   /**
    * Whether comments kept with the tokens are written too.
    */
   public void printSpecials(boolean b) {
      printSpecials = b;
   }

   /**
    * Makes the next token start the output at its own line, so a subtree can be dumped without
    * the blank lines before it.
    */
   public void startAtNextToken() {
      startAtNextToken = true;
   }

   /**
    * Starts the position count again at line 1, column 1, e.g. before dumping another tree that
    * was parsed from its own text.
    */
   public void resetPosition() {
      curLine = 1;
      curColumn = 1;
   }

   public void visit(NodeToken n) {
      if (n.beginLine == -1 || n.beginColumn == -1) {
         printToken(n.tokenImage);
         return;
      }

      if (printSpecials && n.numSpecials() > 0) {
         for (Enumeration e = n.specialTokens.elements(); e.hasMoreElements();) {
            visit((NodeToken)e.nextElement());
         }
      }

      if (startAtNextToken) {
         curLine = n.beginLine;
         curColumn = 1;
         startAtNextToken = false;
      }

      // A token behind the current position cannot be placed; the tree's positions are not in
      // source order.
      if (n.beginLine < curLine || (n.beginLine == curLine && n.beginColumn < curColumn)) {
         throw new IllegalStateException("at token \"" + n.tokenImage + "\", n.beginLine = "
               + n.beginLine + ", n.beginColumn = " + n.beginColumn + ", curLine = " + curLine
               + ", curColumn = " + curColumn);
      }

      if (curLine < n.beginLine) {
         curColumn = 1;
         for (; curLine < n.beginLine; ++curLine) {
            out.println();
         }
      }

      for (; curColumn < n.beginColumn; ++curColumn) {
         out.print(" ");
      }

      printToken(n.tokenImage);
   }

   private void printToken(String s) {
      for (int i = 0; i < s.length(); ++i) {
         if (s.charAt(i) == '\n') {
            ++curLine;
            curColumn = 1;
         } else {
            curColumn++;
         }
      }
      out.print(s);
      out.flush();
   }
}
