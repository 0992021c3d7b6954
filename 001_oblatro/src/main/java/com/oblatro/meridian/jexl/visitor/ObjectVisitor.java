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

/**
 * All visitors must implement the visit classes in this interface. Visitors can
 * be said to walk the abstract syntax tree (AST). Visit methods implemented
 * will tend to have the following structure:
 * 
 * <pre>
 *   public Object visit(&lt;NODE TYPE TO BE VISITED&gt; n) {
 *     Object r0 = n.NODE_TO_BE_CHOSEN.accept(this);
 *     Object r1 = n.nodeToken.accept(this);
 *     Object r2 = n.NODE_OF_INTEREST.accept(this);
 *     if (n.nodeToken1.present()) {
 *       Object r4 = n.nodeToken1.accept(this);
 *       Object r5 = n.YET_ANOTHER_NODE_OF_INTEREST.accept(this);
 *       Object r6 = n.nodeToken2.accept(this);
 *       return SOME_DATA;
 *     } else {
 *       return SOME_OTHER_DATA;
 *     }
 *   }
 * </pre>
 * 
 */
public interface ObjectVisitor 
{
  /**
   * Same node set as Visitor, but each visit takes a caller value and returns a result, so state
   * can pass down and results up without fields.
   */
  public Object visit(NodeList n, Object data);
  public Object visit(NodeListOptional n, Object data);
  public Object visit(NodeOptional n, Object data);
  public Object visit(NodeSequence n, Object data);
  public Object visit(NodeToken n, Object data);

  /**
   * Grammar nodes follow the list and token nodes; adding a node type means adding a method here
   * and in Visitor.
   */
  public Object visit(TopLevelExpression n, Object data);
  public Object visit(Expression n, Object data);
  public Object visit(ConditionalAndExpression n, Object data);
  public Object visit(EqualityExpression n, Object data);
  public Object visit(RelationalExpression n, Object data);
  public Object visit(AdditiveExpression n, Object data);
  public Object visit(MultiplicativeExpression n, Object data);
  public Object visit(UnaryExpression n, Object data);
  public Object visit(PrimaryExpression n, Object data);
  public Object visit(Name n, Object data);
  public Object visit(FunctionCall n, Object data);
  public Object visit(Arguments n, Object data);
  public Object visit(ArgumentList n, Object data);
  public Object visit(Literal n, Object data);
  public Object visit(BooleanLiteral n, Object data);
  public Object visit(NullLiteral n, Object data);

}
