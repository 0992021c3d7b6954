/*
 * Syntax tree node choosing among primary forms; NodeFinder treats choice 3 as a bracketed
 * expression and descends into its element 1.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class PrimaryExpression implements Node {
  public NodeChoice nodeChoice;

    public PrimaryExpression(NodeChoice n0) {
       nodeChoice=n0;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
