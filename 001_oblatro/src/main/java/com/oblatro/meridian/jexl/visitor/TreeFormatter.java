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
import com.oblatro.meridian.jexl.ast.NodeListInterface;
import com.oblatro.meridian.jexl.ast.NodeToken;
import com.oblatro.meridian.jexl.ast.NullLiteral;
import com.oblatro.meridian.jexl.ast.PrimaryExpression;
import com.oblatro.meridian.jexl.ast.RelationalExpression;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.ast.UnaryExpression;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides a basic pretty printing algorithm for the syntax tree as given to
 * the visitor. The visit algorithms depend on
 * <code>NodeToken.tokenImage</code> for its processing.
 * 
 */
public class TreeFormatter extends DepthFirstVisitor {

	/** Width in characters for a tab. */
	private int indentAmt;

	/** Whether or not to break expressions into multiple lines. */
	private boolean lineWrap;

	/**
	 * Maximum number of characters to print per line. Only used if
	 * <code>lineWrap</code> is <code>true</code>.
	 */
	private int wrapWidth;

	/**
	 * Pending formatting commands, applied before the next token is placed.
	 */
	private Vector cmdQueue = new Vector();

	/** The current line in the final output text. */
	private int curLine = 1;

	/** The current column in the final output text. */
	private int curColumn = 1;

	/** The current indentation level for the current line. */
	private int curIndent = 0;

	/**
	 * Sets <code>indentAmt</code> to 3, and <code>lineWrap</code> to false.
	 */
	public TreeFormatter() {
		// An indent of 3 and a width of 0; any width of 0 or less turns wrapping off.
		this(3, 0);
	}

    public TreeFormatter(int indentAmt, int wrapWidth) {
		this.indentAmt = indentAmt;
		this.wrapWidth = wrapWidth;
		// Wrapping is driven solely by a positive width.
		if (wrapWidth > 0)
			this.lineWrap = true;
		else
			this.lineWrap = false;
	}

	/**
	 * 
	 * Used to process a <code>NodeListInterface</code>. The nodes contained
	 * within the list all have the same parent node and precedence, mostly
	 * because we are only processing lists for left-associative binary
	 * operations which all have equal precedence.
	 * 
	 * @param n
	 *            The NodeListInterface being processed.
	 */
	protected void processList(NodeListInterface n) {
		processList(n, null);
	}

	/**
	 * See processList(NodeListInterface).
	 * 
	 * @param cmd
	 *            The command adjoining list elements.
	 */
	protected void processList(NodeListInterface n, FormatCommand cmd) {
		for (Enumeration e = n.elements(); e.hasMoreElements();) {
			((Node) e.nextElement()).accept(this);
			// The separator command is queued only between elements, never after the last, so a
			// list of three gets two.
			if (cmd != null && e.hasMoreElements())
				cmdQueue.addElement(cmd);
		}
	} /** For enqueueing a formatting command of forcing a newline. */
	protected FormatCommand force() {
		return force(1);
	}

	/** For enqueueing a formatting command of forcing n newlines. */
	protected FormatCommand force(int i) {
		// Command codes are 0 force, 1 indent, 2 outdent, 3 space, and must match the switch in
		// visit(NodeToken).
		return new FormatCommand(0, i);
	}

	/** For enqueueing a formatting command of indenting one step. */
	protected FormatCommand indent() {
		return indent(1);
	}

	/** For enqueueing a formatting command of indenting n steps. */
	protected FormatCommand indent(int i) {
		return new FormatCommand(1, i);
	}

	/** For enqueueing a formatting command of outdenting one step. */
	protected FormatCommand outdent() {
		return outdent(1);
	}

	/** For enqueueing a formatting command of outdenting n steps. */
	protected FormatCommand outdent(int i) {
		return new FormatCommand(2, i);
	}

	/** For enqueueing a formatting command of spacing 1 space. */
	protected FormatCommand space() {
		return space(1);
	}

	/** For enqueueing a formatting command of spacing n spaces. */
	protected FormatCommand space(int i) {
		return new FormatCommand(3, i);
	}

	/** For enqueueing a formatting command. */
	protected void add(FormatCommand cmd) {
		cmdQueue.addElement(cmd);
	}

	/**
	 * Changes NodeToken settings. The tokenImage is left untouched.
	 */
	public void visit(NodeToken n) {
		// 0 = force, 1 = indent, 2 = outdent, 3 = space
		for (Enumeration e = cmdQueue.elements(); e.hasMoreElements();) {
			// Queued commands apply in the order added, so an indent queued before a force sets
			// the new line's starting column.
			FormatCommand cmd = (FormatCommand) e.nextElement();
			switch (cmd.getCommand()) {
			case 0:
				curLine += cmd.getNumCommands();
				// A forced newline restarts at the current indent, e.g. indent 6 gives column 7.
				curColumn = curIndent + 1;
				break;
			case 1:
				curIndent += indentAmt * cmd.getNumCommands();
				break;
			case 2:
				// Outdent is skipped below one step but can still go negative when several steps
				// are asked at once, e.g. indent 3 minus 2 steps of 3 gives -3.
				if (curIndent >= indentAmt)
					curIndent -= indentAmt * cmd.getNumCommands();
				break;
			case 3:
				curColumn += cmd.getNumCommands();
				break;
			default:
				// Only codes 0 to 3 are valid; anything else is a formatter bug and aborts the
				// walk.
				throw new TreeFormatterException("Invalid value in command queue.");
			}
		}
		// The queue is cleared so commands affect only the next token.
		cmdQueue.removeAllElements();
		if (n.numSpecials() > 0) {
			// Specials are placed first, each followed by a new line.
			for (Enumeration e = n.specialTokens.elements(); e.hasMoreElements();) {
				NodeToken special = (NodeToken) e.nextElement();
				placeToken(special, curLine, curColumn);
				// Each special token ends its own line, so the next one starts on the line after.
				curLine = special.endLine + 1;
			}
		}
		placeToken(n, curLine, curColumn);
		// Position continues from where this token ended, so the next token sits right after it
		// unless a space is queued.
		curLine = n.endLine;
		curColumn = n.endColumn;
	}

	/**
	 * Places the token at the desired position/line. If
	 * <code>lineWrap == true</code> and there is inadequate room to fit
	 * <code>n.tokenImage</code>, then <code>n.tokenImage</code> is placed on
	 * the next line.
	 * 
	 * @param n
	 *            The NodeToken to place.
	 * @param line
	 *            The line number on which to place n.
	 * @param column
	 *            The column number at which to start.
	 */
	private void placeToken(NodeToken n, int line, int column) {
		int length = n.tokenImage.length();
		// Tokens containing a newline are never moved, since their width is not one line.
		if (lineWrap && n.tokenImage.indexOf('\n') == -1 && column + length > wrapWidth) {
			//Inadequate room to fit this token.
			line += 1;
			// A wrapped token goes one step deeper than the indent, e.g. indent 3 with step 3
			// starts at column 7.
			column = curIndent + indentAmt + 1;
			n.beginColumn = column;
		} else
			n.beginColumn = column;
		n.beginLine = line;
		for (int i = 0; i < length; i++) {
			// A newline as the final character does not start a new line, so end position stays on
			// the token's last line.
			if (n.tokenImage.charAt(i) == '\n' && i < length - 1) {
				line += 1;
				column = 1;
			} else
				column += 1;
		}
		n.endLine = line;
		n.endColumn = column;
	}

	/*
	 * The methods below are the syntax tree traversal methods.
	 */

	public void visit(TopLevelExpression n) {
		n.expression.accept(this);
		n.nodeToken.accept(this);
	}

	public void visit(Expression n) {
		n.conditionalAndExpression.accept(this);
		// List parts are only processed when present, so an absent list adds no commands.
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(ConditionalAndExpression n) {
		n.equalityExpression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(EqualityExpression n) {
		n.relationalExpression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(RelationalExpression n) {
		n.additiveExpression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(AdditiveExpression n) {
		n.multiplicativeExpression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(MultiplicativeExpression n) {
		n.unaryExpression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(UnaryExpression n) {
		n.nodeChoice.accept(this);
	}

	public void visit(PrimaryExpression n) {
		n.nodeChoice.accept(this);
	}

	public void visit(Name n) {
		n.nodeToken.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
	}

	public void visit(FunctionCall n) {
		n.nodeToken.accept(this);
		n.arguments.accept(this);
	}

	public void visit(Arguments n) {
		n.nodeToken.accept(this);
		if (n.nodeOptional.present())
			n.nodeOptional.accept(this);
		n.nodeToken1.accept(this);
	}

	public void visit(ArgumentList n) {
		n.expression.accept(this);
		if (n.nodeListOptional.present())
			processList(n.nodeListOptional);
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
