/*
 * Tree node for a null literal, wrapping its keyword token; accept hands the node itself to a
 * visitor, which decides what to do with it.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class NullLiteral implements Node {
  /**
   * The "null" keyword token.
   */
  public NodeToken nodeToken;

    public NullLiteral(NodeToken n0) {
       nodeToken=n0;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
