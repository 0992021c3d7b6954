/*
 * Syntax tree level made of one additive expression plus optional further parts; NodeFinder keeps
 * it only when those parts are present, otherwise it descends to additiveExpression.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class RelationalExpression implements Node {
  public AdditiveExpression additiveExpression;
  public NodeListOptional nodeListOptional;

    public RelationalExpression(AdditiveExpression n0, NodeListOptional n1) {
       additiveExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
