/*
 * Syntax tree leaf for a boolean literal, holding the parser's choice node; NodeFinder returns it
 * unchanged and does not descend further.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class BooleanLiteral implements Node {
  public NodeChoice nodeChoice;

    public BooleanLiteral(NodeChoice n0) {
       nodeChoice=n0;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
