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
 *   public void visit(&lt;NODE TYPE TO BE VISITED&gt; n) {
 *     n.NODE_TO_BE_CHOSEN.accept(this);
 *     n.nodeToken.accept(this);
 *     n.NODE_OF_INTEREST.accept(this);
 *     if (n.nodeToken1.present()) {
 *       n.nodeToken1.accept(this);
 *       n.YET_ANOTHER_NODE_OF_INTEREST.accept(this);
 *       n.nodeToken2.accept(this);
 *     }
 *   }
 * </pre>
 * 
 */
public interface Visitor {

	/**
	 * Generic list, optional and sequence nodes come first; the grammar nodes after them each get
	 * one method.
	 */
	public void visit(NodeList n);

	public void visit(NodeListOptional n);

	public void visit(NodeOptional n);

	public void visit(NodeSequence n);

	public void visit(NodeToken n);

	/**
	 * Each grammar node has its own method so overload resolution picks it at compile time from
	 * the node's accept call.
	 */
	public void visit(TopLevelExpression n);

	public void visit(Expression n);

	public void visit(ConditionalAndExpression n);

	public void visit(EqualityExpression n);

	public void visit(RelationalExpression n);

	public void visit(AdditiveExpression n);

	public void visit(MultiplicativeExpression n);

	public void visit(UnaryExpression n);

	public void visit(PrimaryExpression n);

	public void visit(Name n);

	public void visit(FunctionCall n);

	public void visit(Arguments n);

	public void visit(ArgumentList n);

	public void visit(Literal n);

	public void visit(BooleanLiteral n);

	public void visit(NullLiteral n);

}
