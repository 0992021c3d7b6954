/*
 * Stand-in for the PCRE grammar library (package pcreparser), which no registry serves. It parses
 * a regular expression into an ANTLR 3 CommonTree of the shape DisplayFormat walks: the root is
 * an ALTERNATION of ALTERNATIVEs; each ALTERNATIVE holds ELEMENTs (and the anchors ^ and $, which
 * match no character, as bare nodes); an ELEMENT holds one atom and,
 * when the atom is repeated, a QUANTIFIER whose first two children are the minimum and maximum
 * counts. Atoms are literal characters (the node text is the character), ANY for '.', a
 * CHARACTER_CLASS or NEGATED_CHARACTER_CLASS of literals and RANGE(from, to) nodes (a class of
 * one range is that RANGE alone), shorthand
 * classes such as \d (the node text is the escape) and CAPTURING_GROUP or NON_CAPTURING_GROUP
 * holding an ALTERNATION.
 */
package pcreparser;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class PCRE {

    public static final int ALTERNATION = 4;
    public static final int ALTERNATIVE = 5;
    public static final int ELEMENT = 6;
    public static final int QUANTIFIER = 7;
    public static final int NUMBER = 8;
    public static final int GREEDY = 9;
    public static final int RELUCTANT = 10;
    public static final int POSSESSIVE = 11;
    public static final int LITERAL = 12;
    public static final int ANY = 13;
    public static final int CHARACTER_CLASS = 14;
    public static final int NEGATED_CHARACTER_CLASS = 15;
    public static final int RANGE = 16;
    public static final int SHORTHAND = 17;
    public static final int CAPTURING_GROUP = 18;
    public static final int NON_CAPTURING_GROUP = 19;
    public static final int START_OF_INPUT = 20;
    public static final int END_OF_INPUT = 21;

    private static final String UNBOUNDED = String.valueOf(Integer.MAX_VALUE);

    private final String regex;
    private int pos;

    public PCRE(String regex) {
        this.regex = regex;
    }

    /** Parses the whole expression; a syntax error is an IllegalArgumentException. */
    public CommonTree getCommonTree() {
        pos = 0;
        CommonTree tree = alternation();
        if (pos < regex.length()) {
            throw error("unexpected '" + regex.charAt(pos) + "'");
        }
        return tree;
    }

    private CommonTree alternation() {
        CommonTree alternation = node(ALTERNATION, "ALTERNATION");
        alternation.addChild(alternative());
        while (peek('|')) {
            pos++;
            alternation.addChild(alternative());
        }
        return alternation;
    }

    private CommonTree alternative() {
        CommonTree alternative = node(ALTERNATIVE, "ALTERNATIVE");
        while (pos < regex.length() && !peek('|') && !peek(')')) {
            if (peek('^') || peek('$')) {
                // Anchors match no character, so they stand beside the elements, not as one.
                alternative.addChild(atom());
                continue;
            }
            CommonTree element = node(ELEMENT, "ELEMENT");
            element.addChild(atom());
            CommonTree quantifier = quantifier();
            if (quantifier != null) {
                element.addChild(quantifier);
            }
            alternative.addChild(element);
        }
        return alternative;
    }

    private CommonTree atom() {
        char c = regex.charAt(pos++);
        switch (c) {
        case '.':
            return node(ANY, "ANY");
        case '^':
            return node(START_OF_INPUT, "^");
        case '$':
            return node(END_OF_INPUT, "$");
        case '[':
            return characterClass();
        case '(':
            CommonTree group;
            if (regex.startsWith("?:", pos)) {
                pos += 2;
                group = node(NON_CAPTURING_GROUP, "NON_CAPTURING_GROUP");
            } else {
                group = node(CAPTURING_GROUP, "CAPTURING_GROUP");
            }
            group.addChild(alternation());
            expect(')');
            return group;
        case '\\':
            return escape();
        case '*':
        case '+':
        case '?':
        case '{':
            throw error("nothing to repeat before '" + c + "'");
        default:
            return node(LITERAL, String.valueOf(c));
        }
    }

    private CommonTree escape() {
        if (pos >= regex.length()) {
            throw error("trailing backslash");
        }
        char c = regex.charAt(pos++);
        if ("dDsSwW".indexOf(c) >= 0) {
            return node(SHORTHAND, "\\" + c);
        }
        switch (c) {
        case 'n':
            return node(LITERAL, "\n");
        case 't':
            return node(LITERAL, "\t");
        case 'r':
            return node(LITERAL, "\r");
        default:
            return node(LITERAL, String.valueOf(c));
        }
    }

    private CommonTree characterClass() {
        CommonTree characterClass;
        if (peek('^')) {
            pos++;
            characterClass = node(NEGATED_CHARACTER_CLASS, "NEGATED_CHARACTER_CLASS");
        } else {
            characterClass = node(CHARACTER_CLASS, "CHARACTER_CLASS");
        }
        boolean first = true;
        while (pos < regex.length() && (first || !peek(']'))) {
            first = false;
            CommonTree from = classAtom();
            if (peek('-') && pos + 1 < regex.length() && regex.charAt(pos + 1) != ']' && from.getType() == LITERAL) {
                pos++;
                CommonTree to = classAtom();
                CommonTree range = node(RANGE, "RANGE");
                range.addChild(from);
                range.addChild(to);
                characterClass.addChild(range);
            } else {
                characterClass.addChild(from);
            }
        }
        expect(']');
        // A class of one range stands as that range, so that the walk counts it as one variable
        // character rather than as fixed text.
        if (characterClass.getType() == CHARACTER_CLASS && characterClass.getChildCount() == 1
                && characterClass.getChild(0).getType() == RANGE) {
            return (CommonTree) characterClass.getChild(0);
        }
        return characterClass;
    }

    private CommonTree classAtom() {
        char c = regex.charAt(pos++);
        return c == '\\' ? escape() : node(LITERAL, String.valueOf(c));
    }

    /** Returns the QUANTIFIER after an atom, or null when the atom is not repeated. */
    private CommonTree quantifier() {
        if (pos >= regex.length()) {
            return null;
        }
        String min;
        String max;
        char c = regex.charAt(pos);
        if (c == '*') {
            min = "0";
            max = UNBOUNDED;
            pos++;
        } else if (c == '+') {
            min = "1";
            max = UNBOUNDED;
            pos++;
        } else if (c == '?') {
            min = "0";
            max = "1";
            pos++;
        } else if (c == '{' && regex.indexOf('}', pos) > pos + 1
                && regex.substring(pos + 1, regex.indexOf('}', pos)).matches("[0-9]+(,[0-9]*)?")) {
            String[] bounds = regex.substring(pos + 1, regex.indexOf('}', pos)).split(",", -1);
            pos = regex.indexOf('}', pos) + 1;
            min = bounds[0];
            max = bounds.length == 1 ? bounds[0] : bounds[1].isEmpty() ? UNBOUNDED : bounds[1];
        } else {
            return null;
        }
        CommonTree quantifier = node(QUANTIFIER, "QUANTIFIER");
        quantifier.addChild(node(NUMBER, min));
        quantifier.addChild(node(NUMBER, max));
        if (peek('?')) {
            pos++;
            quantifier.addChild(node(RELUCTANT, "RELUCTANT"));
        } else if (peek('+')) {
            pos++;
            quantifier.addChild(node(POSSESSIVE, "POSSESSIVE"));
        } else {
            quantifier.addChild(node(GREEDY, "GREEDY"));
        }
        return quantifier;
    }

    private boolean peek(char c) {
        return pos < regex.length() && regex.charAt(pos) == c;
    }

    private void expect(char c) {
        if (!peek(c)) {
            throw error("'" + c + "' expected");
        }
        pos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at index " + pos + " in " + regex);
    }

    private static CommonTree node(int type, String text) {
        return new CommonTree(new CommonToken(type, text));
    }
}
