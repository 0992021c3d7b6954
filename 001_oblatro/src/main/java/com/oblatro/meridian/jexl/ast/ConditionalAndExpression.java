/*
 * Syntax tree level made of one equality expression plus optional further parts; when the optional
 * list is empty, NodeFinder skips this level and descends into the equality expression.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

public class ConditionalAndExpression implements Node {
  public EqualityExpression equalityExpression;
  public NodeListOptional nodeListOptional;

    public ConditionalAndExpression(EqualityExpression n0, NodeListOptional n1) {
       equalityExpression=n0;
       nodeListOptional=n1;
    }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
