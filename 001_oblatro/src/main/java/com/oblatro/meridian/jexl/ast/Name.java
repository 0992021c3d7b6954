/*
 * Syntax tree node for a name: a first token plus an optional list of further components, which
 * NodeFinder rejects with an EvalException when present.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class Name implements Node {
  public NodeToken nodeToken;
  public NodeListOptional nodeListOptional;

    public Name(NodeToken n0, NodeListOptional n1) {
       nodeToken=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
