/*
 * Common type of every syntax tree node: serializable, and accepting both the void and the
 * value-returning visitor.
 */
package com.oblatro.meridian.jexl.ast;

import com.oblatro.meridian.jexl.visitor.ObjectVisitor;
import com.oblatro.meridian.jexl.visitor.Visitor;

import java.io.Serializable;

public interface Node extends Serializable {
  void accept(Visitor v);
  Object accept(ObjectVisitor v, Object argu);
}
