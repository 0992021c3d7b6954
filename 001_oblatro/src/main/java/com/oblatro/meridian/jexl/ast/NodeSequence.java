package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A fixed run of nodes inside a production, e.g. an operator followed by its operand; elementAt
 * follows the source order.
 */
public class NodeSequence implements NodeListInterface {
  public Vector nodes;

  public NodeSequence(int n) {
    nodes = new Vector(n);
  }

  public NodeSequence(Node firstNode) {
    nodes = new Vector();
    addNode(firstNode);
  }

  public void addNode(Node n) {
    nodes.addElement(n);
  }

  public Node elementAt(int i) {
    return (Node)nodes.elementAt(i);
  }

  public Enumeration elements() {
    return nodes.elements();
  }

  public int size() {
    return nodes.size();
  }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
