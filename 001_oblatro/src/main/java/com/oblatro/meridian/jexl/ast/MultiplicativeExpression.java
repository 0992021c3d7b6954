/*
 * Syntax tree level made of one unary expression plus optional further parts; with no parts
 * present, NodeFinder passes straight through to unaryExpression.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class MultiplicativeExpression implements Node {
  public UnaryExpression unaryExpression;
  public NodeListOptional nodeListOptional;

    public MultiplicativeExpression(UnaryExpression n0, NodeListOptional n1) {
       unaryExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
