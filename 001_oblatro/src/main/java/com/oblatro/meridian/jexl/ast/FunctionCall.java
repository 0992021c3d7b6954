/*
 * Syntax tree node pairing a leading token with its Arguments node; NodeFinder treats the whole
 * call as a leaf and returns it uninspected.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class FunctionCall implements Node {
  public NodeToken nodeToken;
  public Arguments arguments;

    public FunctionCall(NodeToken n0, Arguments n1) {
       nodeToken=n0;
       arguments=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
