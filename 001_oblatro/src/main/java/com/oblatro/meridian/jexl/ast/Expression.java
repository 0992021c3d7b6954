/*
 * Syntax tree level above ConditionalAndExpression: the first operand plus an optional list of
 * further parts, and NodeFinder returns the node itself only when that list is present.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class Expression implements Node {
  public ConditionalAndExpression conditionalAndExpression;
  public NodeListOptional nodeListOptional;

    public Expression(ConditionalAndExpression n0, NodeListOptional n1) {
       conditionalAndExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
