/*
 * Syntax tree leaf that wraps the parser's choice among literal forms; NodeFinder returns it
 * without looking inside that choice.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class Literal implements Node {
  public NodeChoice nodeChoice;

    public Literal(NodeChoice n0) {
       nodeChoice=n0;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
