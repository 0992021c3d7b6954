/*
 * Syntax tree node for a call's arguments, holding the first expression directly and any further
 * ones in the optional list.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class ArgumentList implements Node {
  public Expression expression;
  /**
   * NodeFinder.listArguments reads each entry here as a NodeSequence whose element 1 is the next
   * Expression.
   */
  public NodeListOptional nodeListOptional;

    public ArgumentList(Expression expression,NodeListOptional nodeListOptional) {
       this.expression=expression;
       this.nodeListOptional=nodeListOptional;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
