/*
 * Walks a parsed expression tree depth-first, visiting each node's children in their field order
 * by calling accept on them, which calls back into the visit overload for the child's runtime
 * type. Container nodes (lists, optionals, sequences) iterate their elements or first check
 * presence. Each grammar node visits its fields in order, and tokens are leaves that do nothing. A
 * subclass overrides only the overloads it needs and inherits this traversal for the rest, as
 * TreeFormatter does.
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
 * Provides default methods which visit each node in the tree in
 * depth-first order.  Your visitors may extend this class.
 */
public class DepthFirstVisitor implements Visitor {

	//
	// List nodes
	//

	public void visit(NodeList n) {
		// Each element is cast to Node, and its accept dispatches to the overload for its own
		// type, so the recursion follows the element's own structure.
		for (Enumeration e = n.elements(); e.hasMoreElements();) {
			((Node) e.nextElement()).accept(this);
		}
	}

	public void visit(NodeListOptional n) {
		// An absent optional list is skipped entirely, so none of its elements are visited.
		if (n.present()) {
			for (Enumeration e = n.elements(); e.hasMoreElements();) {
				((Node) e.nextElement()).accept(this);
			}
		}
	}

	public void visit(NodeOptional n) {
		// Only a present optional has a child to visit; its node field is read directly.
		if (n.present())
			n.node.accept(this);
	}

	public void visit(NodeSequence n) {
		for (Enumeration e = n.elements(); e.hasMoreElements();) {
			((Node) e.nextElement()).accept(this);
		}
	}

	/**
	 * Tokens are leaves, so the default does nothing; overriding this method lets a subclass see
	 * every token in tree order.
	 */
	public void visit(NodeToken n) {
	}

	//
	// Gen nodes
	//

	public void visit(TopLevelExpression n) {
		// The expression subtree is visited before the trailing token, keeping visits in the order
		// the parts appear.
		n.expression.accept(this);
		n.nodeToken.accept(this);
	}

	public void visit(Expression n) {
		// The first operand is visited first, then the optional list of following elements, which
		// may be absent.
		n.conditionalAndExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(ConditionalAndExpression n) {
		n.equalityExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(EqualityExpression n) {
		n.relationalExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(RelationalExpression n) {
		n.additiveExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(AdditiveExpression n) {
		n.multiplicativeExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(MultiplicativeExpression n) {
		n.unaryExpression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(UnaryExpression n) {
		n.nodeChoice.accept(this);
	}

	public void visit(PrimaryExpression n) {
		n.nodeChoice.accept(this);
	}

	public void visit(Name n) {
		n.nodeToken.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(FunctionCall n) {
		n.nodeToken.accept(this);
		n.arguments.accept(this);
	}

	public void visit(Arguments n) {
		// The first token is visited, then the optional part (visited only if present, by the
		// NodeOptional overload), then the second token.
		n.nodeToken.accept(this);
		n.nodeOptional.accept(this);
		n.nodeToken1.accept(this);
	}

	public void visit(ArgumentList n) {
		n.expression.accept(this);
		n.nodeListOptional.accept(this);
	}

	public void visit(Literal n) {
		n.nodeChoice.accept(this);
	}

	public void visit(BooleanLiteral n) {
		n.nodeChoice.accept(this);
	}

	public void visit(NullLiteral n) {
		n.nodeToken.accept(this);
	}

}
