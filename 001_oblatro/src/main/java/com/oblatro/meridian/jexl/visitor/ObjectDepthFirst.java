/*
 * Walks a parsed expression tree depth-first: each visit method calls accept on a node's children
 * in the order the fields are laid out and hands the same argu to every child. Control bounces
 * between a node's accept and the matching visit overload here, so a subclass that overrides one
 * node type reaches the nodes below it only if its override still calls accept on the children or
 * calls super. Results of child visits are dropped, except that NodeOptional passes its child's
 * result up. The class has no fields, so one instance can be reused across trees.
 */
package com.oblatro.meridian.jexl.visitor;

import com.oblatro.meridian.jexl.ast.AdditiveExpression;
import com.oblatro.meridian.jexl.ast.ArgumentList;
import com.oblatro.meridian.jexl.ast.Arguments;
import com.oblatro.meridian.jexl.ast.BooleanLiteral;
import com.oblatro.meridian.jexl.ast.ConditionalAndExpression;
import com.oblatro.meridian.jexl.ast.EqualityExpression;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.FunctionCall;
import com.oblatro.meridian.jexl.ast.Literal;
import com.oblatro.meridian.jexl.ast.MultiplicativeExpression;
import com.oblatro.meridian.jexl.ast.Name;
import com.oblatro.meridian.jexl.ast.Node;
import com.oblatro.meridian.jexl.ast.NodeList;
import com.oblatro.meridian.jexl.ast.NodeListOptional;
import com.oblatro.meridian.jexl.ast.NodeOptional;
import com.oblatro.meridian.jexl.ast.NodeSequence;
import com.oblatro.meridian.jexl.ast.NodeToken;
import com.oblatro.meridian.jexl.ast.NullLiteral;
import com.oblatro.meridian.jexl.ast.PrimaryExpression;
import com.oblatro.meridian.jexl.ast.RelationalExpression;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.ast.UnaryExpression;

import java.util.Enumeration;

/**
 * Provides default methods which visit each node in the tree in depth-first order, passing the
 * caller's argument down unchanged. The defaults return null; subclasses override the nodes
 * whose result they need.
 */
public class ObjectDepthFirst implements ObjectVisitor {

  /**
   * Elements are visited in enumeration order, and their return values are discarded, so an
   * override that needs them must collect them itself.
   */
  public Object visit(NodeList n, Object argu) {
    Object _ret=null;
    for (Enumeration e = n.elements(); e.hasMoreElements();) {
      ((Node)e.nextElement()).accept(this,argu);
    }
    return _ret;
  }

  /**
   * An absent optional list is skipped without touching its elements; a present one is walked
   * exactly like a NodeList.
   */
  public Object visit(NodeListOptional n, Object argu) {
    if (n.present()) {
      Object _ret=null;
      for (Enumeration e = n.elements(); e.hasMoreElements();) {
        ((Node)e.nextElement()).accept(this,argu);
      }
      return _ret;
    }
    return null;
  }

  /**
   * Unlike the list and sequence visits, this returns the single child's result, so a value
   * produced under an optional part reaches the caller.
   */
  public Object visit(NodeOptional n, Object argu) {
    if (n.present())
      return n.node.accept(this,argu);
    return null;
  }

  public Object visit(NodeSequence n, Object argu) {
    Object _ret=null;
    for (Enumeration e = n.elements(); e.hasMoreElements();) {
      ((Node)e.nextElement()).accept(this,argu);
    }
    return _ret;
  }

  /**
   * Tokens are the leaves and have no children, so the walk stops here; override this to act on
   * token text.
   */
  public Object visit(NodeToken n, Object argu) {
    return null;
  }

  /**
   * The expression is visited before the trailing token, which keeps the source order of the walk.
   */
  public Object visit(TopLevelExpression n, Object argu) {
    Object _ret=null;
    n.expression.accept(this, argu);
    n.nodeToken.accept(this, argu);
    return _ret;
  }

  /**
   * Each operator level visits its first operand first and then the optional list of what follows
   * it, so operands are reached left to right.
   */
  public Object visit(Expression n, Object argu) {
    Object _ret=null;
    n.conditionalAndExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(ConditionalAndExpression n, Object argu) {
    Object _ret=null;
    n.equalityExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(EqualityExpression n, Object argu) {
    Object _ret=null;
    n.relationalExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(RelationalExpression n, Object argu) {
    Object _ret=null;
    n.additiveExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(AdditiveExpression n, Object argu) {
    Object _ret=null;
    n.multiplicativeExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(MultiplicativeExpression n, Object argu) {
    Object _ret=null;
    n.unaryExpression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  /**
   * This node holds a single choice child; what gets visited beneath it is decided by that child's
   * accept.
   */
  public Object visit(UnaryExpression n, Object argu) {
    Object _ret=null;
    n.nodeChoice.accept(this, argu);
    return _ret;
  }

  public Object visit(PrimaryExpression n, Object argu) {
    Object _ret=null;
    n.nodeChoice.accept(this, argu);
    return _ret;
  }

  public Object visit(Name n, Object argu) {
    Object _ret=null;
    n.nodeToken.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(FunctionCall n, Object argu) {
    Object _ret=null;
    n.nodeToken.accept(this, argu);
    n.arguments.accept(this, argu);
    return _ret;
  }

  /**
   * The opening token, the optional argument list and the closing token are visited in that order;
   * an empty argument list leaves nodeOptional absent, and only the two tokens are visited.
   */
  public Object visit(Arguments n, Object argu) {
    Object _ret=null;
    n.nodeToken.accept(this, argu);
    n.nodeOptional.accept(this, argu);
    n.nodeToken1.accept(this, argu);
    return _ret;
  }

  public Object visit(ArgumentList n, Object argu) {
    Object _ret=null;
    n.expression.accept(this, argu);
    n.nodeListOptional.accept(this, argu);
    return _ret;
  }

  public Object visit(Literal n, Object argu) {
    Object _ret=null;
    n.nodeChoice.accept(this, argu);
    return _ret;
  }

  public Object visit(BooleanLiteral n, Object argu) {
    Object _ret=null;
    n.nodeChoice.accept(this, argu);
    return _ret;
  }

  public Object visit(NullLiteral n, Object argu) {
    Object _ret=null;
    n.nodeToken.accept(this, argu);
    return _ret;
  }

}
