/*
 * Contract for syntax tree nodes that hold a growable, indexed sequence of child nodes.
 */
package com.oblatro.meridian.jexl.ast;

import java.util.Enumeration;

public interface NodeListInterface extends Node {
  void addNode(Node n);
  Enumeration elements();
  Node elementAt(int i);
  int size();
}
