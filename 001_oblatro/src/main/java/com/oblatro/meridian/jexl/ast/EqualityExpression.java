/*
 * Syntax tree level made of one relational expression plus optional further parts; NodeFinder
 * keeps this node only when those parts are present, otherwise it descends into
 * relationalExpression.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class EqualityExpression implements Node {
  public RelationalExpression relationalExpression;
  public NodeListOptional nodeListOptional;

    public EqualityExpression(RelationalExpression n0, NodeListOptional n1) {
       relationalExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
