/*
 * Growable, ordered list of child nodes backed by a Vector, whose methods are synchronized;
 * visitors receive the list itself as one node.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

public class NodeList implements NodeListInterface {
  public Vector nodes;

  public NodeList() {
    nodes = new Vector();
  }

  public NodeList(Node firstNode) {
    nodes = new Vector();
    addNode(firstNode);
  }

  public void addNode(Node n) {
    nodes.addElement(n);
  }

  public Enumeration elements() {
    return nodes.elements();
  }

  /**
   * Casts the stored element back to Node; an index outside 0 to size() minus 1 makes Vector throw
   * ArrayIndexOutOfBoundsException.
   */
  public Node elementAt(int i) {
    return (Node)nodes.elementAt(i);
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
