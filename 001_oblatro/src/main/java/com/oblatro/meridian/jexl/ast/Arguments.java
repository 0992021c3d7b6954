/*
 * Syntax tree node for a bracketed argument part: an opening token, the optional contents and a
 * closing token.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class Arguments implements Node {
  public NodeToken nodeToken;
  public NodeOptional nodeOptional;
  public NodeToken nodeToken1;

    public Arguments(NodeToken n0, NodeOptional n1, NodeToken n2) {
       nodeToken=n0;
       nodeOptional=n1;
       nodeToken1=n2;
    }

    /**
     * Creates literal "(" and ")" tokens, so the caller needs to pass only the optional contents
     * and both token fields are still filled.
     */
    public Arguments(NodeOptional n1) {
       nodeToken=new NodeToken("(");
       nodeOptional=n1;
       nodeToken1=new NodeToken(")");
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
