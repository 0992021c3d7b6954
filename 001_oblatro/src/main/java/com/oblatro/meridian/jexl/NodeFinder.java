package com.oblatro.meridian.jexl;

import com.oblatro.meridian.jexl.ast.AdditiveExpression;
import com.oblatro.meridian.jexl.ast.ArgumentList;
import com.oblatro.meridian.jexl.ast.BooleanLiteral;
import com.oblatro.meridian.jexl.ast.ConditionalAndExpression;
import com.oblatro.meridian.jexl.ast.EqualityExpression;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.FunctionCall;
import com.oblatro.meridian.jexl.ast.Literal;
import com.oblatro.meridian.jexl.ast.MultiplicativeExpression;
import com.oblatro.meridian.jexl.ast.Name;
import com.oblatro.meridian.jexl.ast.NodeSequence;
import com.oblatro.meridian.jexl.ast.NodeToken;
import com.oblatro.meridian.jexl.ast.NullLiteral;
import com.oblatro.meridian.jexl.ast.PrimaryExpression;
import com.oblatro.meridian.jexl.ast.RelationalExpression;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.ast.UnaryExpression;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.visitor.ObjectDepthFirst;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Descends through expression nodes that have a single child until it
 * reaches the innermost significant node. Used by "data.*".<p>
 * 
 */
public class NodeFinder extends ObjectDepthFirst {
    /**
     * Every visit returns the first node that has more than one meaningful child, or a leaf;
     * wrapper levels with a single child are skipped.
     */
    public static final String _revision = 
    "$Id: NodeFinder.java,v 1.1.6.1.4.1 2011-02-18 15:12:57 devuser3 Exp $";
    
    /**
     * List arguments if present (null implies no arguments).
     * @param argumentList Arguments node from which to extract all the nodes.
     * @return list of argument nodes.
     */
    public static List listArguments(ArgumentList argumentList) {
        // No arguments ?
        List result = new ArrayList();
        // A null list gives an empty result, never null. Otherwise the first expression comes
        // first, followed by the others in source order.
        if (argumentList != null) {
            // Have argument expression
            result.add(argumentList.expression);
            // Any further expressions ?
            Enumeration e = argumentList.nodeListOptional.elements();
            while (e.hasMoreElements()) {
                NodeSequence seq = (NodeSequence)e.nextElement();
                // Each optional entry is a sequence of separator then expression, so index 1 is
                // the expression and index 0 the separator.
                result.add((Expression)seq.elementAt(1));
            }
        }
        return result;
    }

    // -- Visitor implementation ------------------------------------------
    // Leaf and terminal nodes are left as they are. Others are followed
    // until we get to the leaves. This implementation uses the Object
    // visitor because it allow us to return a result.
    
    public Object visit(TopLevelExpression n, Object ignore) {
        // The trailing token of a top-level expression is ignored; only its expression is
        // searched.
        return n.expression.accept(this,ignore);
    }

    public Object visit(Expression n, Object ignore) {
        // A present optional list means this level has real operands, so this node itself is the
        // answer. Otherwise descend into the single child.
        return (n.nodeListOptional.present()) ? n :
            n.conditionalAndExpression.accept(this,ignore);
    }

    public Object visit(ConditionalAndExpression n, Object ignore) {
        return (n.nodeListOptional.present()) ? n :
            n.equalityExpression.accept(this,ignore);
    }

    public Object visit(EqualityExpression n, Object ignore) {
        return (n.nodeListOptional.present()) ? n :
            n.relationalExpression.accept(this,ignore);
    }

    public Object visit(RelationalExpression n, Object ignore) {
        return (n.nodeListOptional.present()) ? n :
            n.additiveExpression.accept(this,ignore);
    }

    public Object visit(AdditiveExpression n, Object ignore) {
        return (n.nodeListOptional.present()) ? n :
            n.multiplicativeExpression.accept(this,ignore);
    }

    public Object visit(MultiplicativeExpression n, Object ignore) {
        return (n.nodeListOptional.present()) ? n :
            n.unaryExpression.accept(this,ignore);
    }

    public Object visit(UnaryExpression n, Object ignore) {
        // Choice 0 is returned whole rather than descended into; other choices are unwrapped.
        return (n.nodeChoice.which == 0) ? n :
            n.nodeChoice.choice.accept(this,ignore);
    }

    public Object visit(PrimaryExpression n, Object ignore) {
        // Choice 3 is a bracketed sequence whose element 1 is the inner expression, so the
        // brackets are dropped from the result.
        if (n.nodeChoice.which == 3) {
            // This is a bracketed expression, find inside
            return ((NodeSequence)n.nodeChoice.choice).elementAt(1).
                accept(this,ignore);
        } else {
            return n.nodeChoice.choice.accept(this,ignore);
        }
    }

    public Object visit(Name n, Object ignore) {
        if (n.nodeListOptional.present()) {
            // A name with further components cannot be resolved here and always fails instead of
            // returning a partial name.
            throw new EvalException("Variable components not "+
            "supported in data.* package");
        }
        // We can either return the name or resolve it to its value
        // here. Returning the name seems to me to be better so
        // that callers can resolve it in the appropriate context.
        return n;
    }

    /**
     * Function calls are returned unevaluated; their arguments are not searched.
     */
    public Object visit(FunctionCall n, Object ignore) {
        return n;
    }

    // Leaf and terminal nodes
    public Object visit(Literal n, Object ignore) {
        return n;
    }

    public Object visit(BooleanLiteral n, Object ignore) {
        return n;
    }

    public Object visit(NullLiteral n, Object ignore) {
        return n;
    }

    public Object visit(NodeToken n, Object ignore) {
        return n;
    }
}
