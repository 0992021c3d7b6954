package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

import java.util.Vector;

/**
 * A leaf of the tree: the text of one token with its position in the parsed source. Tokens made
 * in code rather than parsed carry -1 for kind and positions.
 */
public class NodeToken implements Node {
  public String tokenImage;
  /**
   * Comments found before this token; null when there are none.
   */
  public Vector specialTokens;
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;

  public NodeToken(String s) {
    this(s, -1, -1, -1, -1, -1);
  }

  public NodeToken(String s, int kind, int beginLine, int beginColumn, int endLine, int endColumn) {
    tokenImage = s;
    specialTokens = null;
    this.kind = kind;
    this.beginLine = beginLine;
    this.beginColumn = beginColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  public void addSpecial(NodeToken s) {
    if (specialTokens == null) specialTokens = new Vector();
    specialTokens.addElement(s);
  }

  public NodeToken getSpecialAt(int i) {
    return (NodeToken)specialTokens.elementAt(i);
  }

  public int numSpecials() {
    return (specialTokens == null) ? 0 : specialTokens.size();
  }

  public String toString() {
    return tokenImage;
  }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
