/*
 * Root of a parsed expression, made of the expression plus a trailing token; NodeFinder starts its
 * descent here.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class TopLevelExpression implements Node {
  public Expression expression;
  public NodeToken nodeToken;

    public TopLevelExpression(Expression n0, NodeToken n1) {
       expression=n0;
       nodeToken=n1;
    }

    /**
     * Without a trailing token, an empty-text token is created, so nodeToken is never null for
     * visitors that read it.
     */
    public TopLevelExpression(Expression n0) {
       expression=n0;
       nodeToken=new NodeToken("");
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
