package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class AdditiveExpression implements Node {
  /**
   * Leading operand; any further "+" or "-" operators with their operands are in
   * nodeListOptional, which is empty for a plain wrapper.
   */
  public MultiplicativeExpression multiplicativeExpression;
  public NodeListOptional nodeListOptional;

    public AdditiveExpression(MultiplicativeExpression n0, NodeListOptional n1) {
       multiplicativeExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
