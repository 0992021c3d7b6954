package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

/**
 * Holds the alternative that was parsed at a point with several choices; which gives its position
 * among the alternatives, counted from 0 in grammar order.
 */
public class NodeChoice implements Node {
  public Node choice;
  public int which;

  public NodeChoice(Node node, int whichChoice) {
    choice = node;
    which = whichChoice;
  }

  /**
   * Visitors walk straight into the chosen node; the choice itself adds nothing to the walk.
   */
  public void accept(Visitor v) {
    choice.accept(v);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return choice.accept(v,argu);
  }
}
