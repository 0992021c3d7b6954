package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

/**
 * An optional part of a production: node is null when the part was not parsed.
 */
public class NodeOptional implements Node {
  public Node node;

  public NodeOptional() {
    node = null;
  }

  public NodeOptional(Node n) {
    addNode(n);
  }

  /**
   * An optional holds at most one node, so a second add is a tree-building error.
   */
  public void addNode(Node n) {
    if (node != null)
      throw new Error("Attempt to set optional node twice");
    node = n;
  }

  public boolean present() {
    return node != null;
  }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
