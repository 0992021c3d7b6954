/*
 * Syntax tree node choosing among unary forms; NodeFinder returns it when choice 0 is taken and
 * otherwise descends into the chosen child.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class UnaryExpression implements Node {
  public NodeChoice nodeChoice;

    public UnaryExpression(NodeChoice n0) {
       nodeChoice=n0;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
