package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A repeated part of a production that may occur zero times; it is present when it holds at least
 * one node.
 */
public class NodeListOptional implements NodeListInterface {
  public Vector nodes;

  public NodeListOptional() {
    nodes = new Vector();
  }

  public NodeListOptional(Node firstNode) {
    nodes = new Vector();
    addNode(firstNode);
  }

  public void addNode(Node n) {
    nodes.addElement(n);
  }

  public Enumeration elements() {
    return nodes.elements();
  }

  public Node elementAt(int i) {
    return (Node)nodes.elementAt(i);
  }

  public int size() {
    return nodes.size();
  }

  public boolean present() {
    return nodes.size() != 0;
  }

  public void accept(Visitor v) {
    v.visit(this);
  }
  public Object accept(ObjectVisitor v, Object argu) {
    return v.visit(this,argu);
  }
}
