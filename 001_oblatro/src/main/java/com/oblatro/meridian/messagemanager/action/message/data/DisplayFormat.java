/*
 * Turns a field's validation regular expression into an ordered list of typed display components
 * (fixed text, character-set runs with widths, amounts, dates, times, dropdowns, qualifiers), and
 * can turn each component back into a regular expression. A plain regex is first rewritten by
 * maskRegex into "(TYPE:min-max)" style markers. setFromMaskedRegex then walks the masked text one
 * character at a time, switching between collecting fixed text and collecting marker text, and
 * appends a Component for each. Some formats cannot be read this way: nested brackets, unknown
 * markers, or, for schema-based formats, an unescaped '[' or no bracket at all. For these the list
 * is discarded and the original regex is parsed by the PCRE tree parser, whose ELEMENT nodes are
 * summed into REGEXPTEXT width components. Component.toRegex maps each type back to a character
 * class with its stored widths, or to alternations taken from the message definition node, the
 * currency map or the countries bundle.
 */
package com.oblatro.meridian.messagemanager.action.message.data;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.apache.log4j.Logger;

import pcreparser.PCRE;

/**
 * Each instance is filled once by its constructor and then only read through getComponents,
 * getRegexString and getOriginalRegexString.
 */
public class DisplayFormat
{
    public final static String _revision = "$Id: DisplayFormat.java,v 1.45 2014-08-05 11:41:58 devuser Exp $";
    /**
     * Shared by all instances; info level records why parsing fell back to the tree parser, debug
     * level traces the components that the tree parser adds.
     */
    public final static Logger logger = Logger.getLogger(DisplayFormat.class);

    /**
     * One typed piece of a display format; the numeric fields use -1 for "not set", and only the
     * static factories can create instances.
     */
    public static class Component
    {
        /**
         * A fixed-text component carries its literal text in extra. The Q1, Q2 and Q3 types below
         * take their alternatives from the node's first, second and third qualifier lists.
         */
        public final static String DFC_FIXED_TEXT = "fixedText";
        // Qualifiers
        public final static String DFC_QUALIFIER1 = "Q1";
        public final static String DFC_QUALIFIER2 = "Q2";
        public final static String DFC_QUALIFIER3 = "Q3";
        // Dropdowns
        public final static String DFC_CURRENCYCODE = "CURRENCYCODE";
        /**
         * CURRENCYCODE and COUNTRYCODE are also used as the extra value of a DROPDOWN component,
         * which makes toRegex build the list from the currency map or the countries bundle.
         */
        public final static String DFC_COUNTRYCODE = "COUNTRYCODE";
        public final static String DFC_BICCODE = "BICCODE";
        public final static String DFC_BEICODE = "BEICODE";
        public final static String DFC_NEG_COUNT = "NEG_COUNT";
        public final static String DFC_DROPDOWN = "DROPDOWN";
        // Character sets
        public final static String DFC_ACHARACTERSET = "ACHARACTERSET";
        /**
         * Each character-set type maps to one fixed character class in toRegex and is produced by
         * maskRegex from that same class with a count or a range.
         */
        public final static String DFC_SACHARACTERSET = "SACHARACTERSET";
        public final static String DFC_CCHARACTERSET = "CCHARACTERSET";
        public final static String DFC_SCCHARACTERSET = "SCCHARACTERSET";
        public final static String DFC_XCHARACTERSET = "XCHARACTERSET";
        public final static String DFC_ZCHARACTERSET = "ZCHARACTERSET";
        public final static String DFC_IBEICHARACTERSET = "IBEICHARACTERSET";
        public final static String DFC_BEICHARACTERSET1 = "BEICHARACTERSET1";
        public final static String DFC_BEICHARACTERSET2 = "BEICHARACTERSET2";
        public final static String DFC_FREETEXT = "FREETEXT";
        public final static String DFC_REGEXPTEXT = "REGEXPTEXT";
        // Numerics
        public final static String DFC_AMOUNT = "AMOUNT";
        /**
         * ISOAMOUNT gets its width from an amount-limits string through createAmount rather than
         * from a min-max marker.
         */
        public final static String DFC_ISOAMOUNT = "ISOAMOUNT";
        public final static String DFC_NEG_AMOUNT = "NEG_AMOUNT";
        public final static String DFC_UPPER = "UPPER";
        public final static String DFC_NUMERIC = "NUMERIC";
        // Time/Dates
        public final static String DFC_DATE1 = "DATE1";
        /**
         * setFromMaskedRegex gives the dates fixed widths: DATE1 and DATE3 four, DATE2 six, DATE4
         * eight, the same digit counts that toRegex emits.
         */
        public final static String DFC_DATE2 = "DATE2";
        public final static String DFC_DATE3 = "DATE3";
        public final static String DFC_DATE4 = "DATE4";
        public final static String DFC_HHMM = "HHMM";
        public final static String DFC_HHMMSS = "HHMMSS";
        // Specific tags also used
        public final static String DFC_NEG_CUR_AMOUNT = "NEG_CUR_AMOUNT";
        /**
         * These are parsed without size information; toRegex has no branch for
         * INDICATOR_FILE_OPTION, T26_CHECK or OR, so calling it on them throws
         * IllegalStateException.
         */
        public final static String DFC_INDICATOR_FILE_OPTION = "INDICATOR_FILE_OPTION";
        public final static String DFC_T26_CHECK = "T26_CHECK";
        public final static String DFC_OR = "OR";

        /**
         * Markers in a masked regular expression take the forms
         * "({Type}:{minWidth}-{maxWidth})", "({Type}:{height}x{width})"
         * or "({Type}:{height}x{width}x{length})"
         * eg
         * (SCCHARACTERSET:5-10)PP(CCHARACTERSET:3x4)
         */
        String type = "";
        /**
         * Literal text for fixedText, the comma-separated choices (or a list name) for DROPDOWN,
         * and null for markers created without size information.
         */
        String extra = "";
        /**
         * A '%'-separated string; createAmount reads only its sixth field, as maxWidth.
         */
        String amountLimits = "";
        int minWidth = -1;
        int maxWidth = -1;
        /**
         * Number of lines for a multi-line field; -1 means single line and selects the single-line
         * form in toRegex.
         */
        int height = -1;
        /**
         * Set when a '?' follows the marker in the masked text; within this code only toString
         * reads it.
         */
        boolean optional;
        /**
         * When set, toRegex uses it instead of maxWidth as the repeat bound of each line.
         */
        int maxLength = -1;

        /**
         * Private so that every Component comes from one of the static factories below.
         */
        private Component() { }

        public String getType() { return type; }
        public String getExtra() { return extra; }

        /**
         * Used for fixed text, dropdowns and the size-less markers; the width fields stay at -1.
         */
        public static Component createExtra(String type, String extra)
        {
            Component component = new Component();
            component.type = type;
            component.extra = extra;
            return component;
        }

        public String getAmountLimits() { return amountLimits; }

        /**
         * The width comes from the sixth '%'-separated field, so "a%b%c%d%e%15" gives maxWidth 15
         * and minWidth -1. Fewer than six fields throws ArrayIndexOutOfBoundsException, and a
         * non-numeric sixth field throws NumberFormatException.
         */
        public static Component createAmount(String type,String amountLimits)
        {
            Component component = new Component();
            component.type = type;
            component.amountLimits = amountLimits;
            String[] limitComponents = amountLimits.split("%");
            component.minWidth = -1;
            component.maxWidth = Integer.parseInt(limitComponents[5]);

            return component;
        }

        /**
         * Built for "TYPE:min-max" markers and for the types given fixed widths in
         * setFromMaskedRegex.
         */
        public static Component createWidths(String type, int minWidth, int maxWidth)
        {
            Component component = new Component();
            component.type = type;
            component.minWidth = minWidth;
            component.maxWidth = maxWidth;
            return component;
        }

        /**
         * Built for "TYPE:HxW" markers; minWidth stays -1.
         */
        public static Component createHeightAndWidth(String type, int height, int maxWidth)
        {
            Component component = new Component();
            component.type = type;
            component.height = height;
            component.maxWidth = maxWidth;
            return component;
        }

        /**
         * Built for "TYPE:HxWxL" markers and for multi-line REGEXPTEXT components from
         * addComponent; minWidth stays -1.
         */
        public static Component createHeightAndWidthAndLength(String type, int height, int maxWidth, int maxLength)
        {
            Component component = new Component();
            component.type = type;
            component.height = height;
            component.maxWidth = maxWidth;
            component.maxLength = maxLength;
            return component;
        }

        public void setOptional()
        {
            optional = true;
        }

        /**
         * The height prefix appears only when it is positive, so a 4x35 component prints
         * "size=4x-1-35" and a 1-16 one prints "size=1-16".
         */
        @Override
        public String toString() { return "Type '" + type + "', size=" + (height>0 ? (height + "x") : "") + minWidth + "-" + maxWidth + ", extra='" + extra + "', optional=" + optional; }
        
        /**
         * Converts an ISO subtype into a regular expression that represents the entire SWIFT field.
         *
         * Currently only supported ISO format fields are supported.
         *
         * @param node  The message definition node the component belongs to.
         *
         * @return A regular expression representation of the ISO subtype.
         */
        public String toRegex(MessageDefNode node)
        {
            // r first takes a bare character class for the repeatable types and gets its
            // quantifier appended below; every later branch sets r to a complete expression that
            // is returned as it is.
            String r = null;

            String q = null;

            // Characters
            if (type.equals(DFC_CCHARACTERSET))
            {
                r = "[A-Z0-9]";
            }
            else if (type.equals(DFC_SCCHARACTERSET))
            {
                r = "[a-zA-Z0-9]";
            }
            else if (type.equals(DFC_XCHARACTERSET))
            {
                // The hyphen comes first so it is literal rather than a range.
                r = "[- a-zA-Z0-9/?:().,'+]";
            }
            else if (type.equals(DFC_ZCHARACTERSET))
            {
                r = "[- a-zA-Z0-9.,()/='+:?!\\\"%&*<>;{@#_]";    // Contains \ for "
            }
            else if (type.equals(DFC_UPPER))
            {
                r = "[A-Z]";
            }
            else if (type.equals(DFC_ACHARACTERSET))
            {
                r = "[A-Z]";
            }
            else if (type.equals(DFC_SACHARACTERSET))
            {
                r = "[a-zA-Z]";
            }
            else if (type.equals(DFC_NUMERIC))
            {
                r = "[0-9]";
            }
            // BEIC character sets
            else if (type.equals(DFC_IBEICHARACTERSET))
            {
                // The class leaves out A, E, I, O, U and Y.
                r = "[B-DF-HJ-NP-TV-XZ0-9]";
            }
            else if (type.equals(DFC_BEICHARACTERSET1))
            {
                // Every capital letter and digit except O.
                r = "[A-NP-Z0-9]";
            }
            else if (type.equals(DFC_BEICHARACTERSET2))
            {
                // Capital letters and digits 2 to 9, leaving out 0 and 1.
                r = "[A-Z2-9]";
            }
            else if (type.equals(DFC_FREETEXT))
            {
                // The group is quantified below like the other classes, giving for example
                // "((.)*){0,35}".
                r = "((.)*)";
            }

            // Only the repeatable character-set types reach this point with r set.
            if (r != null)
            {
                int maxFieldWidth = maxWidth;
                // maxLength comes only from the HxWxL form, so for a 10x35x350 component each line
                // is bounded by 350.
                if (maxLength != -1)
                {
                    maxFieldWidth = maxLength;
                }
                // For multi-line components minWidth is not used and every line may be empty.
                if (height != -1) // Multi-line
                {
                    // Example: height 4 and maxWidth 35 give up to three lines of 0 to 35
                    // characters, each followed by a separator, then a last line of 0 to 35. The
                    // separator is written as two backslashes followed by n.
                    return "(?:" + r +  "{0," + maxFieldWidth + "}\\\\n){0," +  (height -1)+ "}" + r +  "{0," + maxFieldWidth + "}";
                }
                else
                {
                    // Example: CCHARACTERSET with widths 1-16 gives "[A-Z0-9]{1,16}".
                    return r +  "{" + minWidth + "," + maxFieldWidth + "}";
                }
            }
            else if (type.equals(DFC_FIXED_TEXT))
            {
                // The text is inserted verbatim, so any regex metacharacters in it keep their
                // meaning.
                r = extra;
            }
            else if (type.equals(DFC_QUALIFIER1))
            {
                // Brackets are escaped and commas become alternation, so "A(1),B" gives
                // "(?:A\(1\)|B)".
                String qualifiers = node.getQualifiers();
                if (qualifiers.indexOf("(") > 0)
                {
                    qualifiers = Text.replaceString(qualifiers, "(", "\\(");
                }
                if (qualifiers.indexOf(")") > 0)
                {
                    qualifiers = Text.replaceString(qualifiers, ")", "\\)");
                }
                r =  "(?:" + Text.replaceString(qualifiers, ",", "|") + ")";
            }
            else if (type.equals(DFC_QUALIFIER2))
            {
                // "filename=" is nine characters long, so substring(9) is the file name used to
                // look up the node's dynamic qualifier values.
                if (node.getQualifiers2().startsWith("filename="))
                {
                    r = "(?:" + getDynamicQualifierRegex(node, node.getQualifiers2().substring(9)) + ")";
                }
                else
                {
                    // Commas become alternation; no other characters are escaped in this list or
                    // in the Q3 list.
                    r =  "(?:" + Text.replaceString(node.getQualifiers2(), ",","|") + ")";
                }
            }
            else if (type.equals(DFC_QUALIFIER3))
            {
                r =  "(?:" + Text.replaceString(node.getQualifiers3(), ",","|") + ")";
            }
            else if (type.equals(DFC_DROPDOWN))
            {
                // The extra value either names a built list or is itself a comma list; in the
                // latter case '+' is escaped, so "X,+Y" gives "(?:X|\+Y)".
                if (extra.equals(DFC_CURRENCYCODE))
                {
                    r = "(?:" + getCurrencyRegex() + ")";
                }
                else if (extra.equals(DFC_COUNTRYCODE))
                {
                    r = "(?:" + getCountryRegex() + ")";
                }
                else
                {
                    r = "(?:" + Text.replaceString(Text.replaceString(extra, ",", "|"), "+", "\\+") + ")";
                }
            }
            else if (type.equals(DFC_AMOUNT))
            {
                // Reverse of the amount rule in maskRegex: maxWidth 16 gives
                // "[0-9]{1,15},[0-9]{0,14}", which maskRegex turns back into "(AMOUNT:1-16)".
                r = "[0-9]{1," + (maxWidth-1) + "},[0-9]{0," + (maxWidth-2) + "}";
            }
            else if (type.equals(DFC_ISOAMOUNT))
            {
                // Same bounds as AMOUNT, with a literal '.' as the decimal separator.
                r = "[0-9]{1," + (maxWidth-1) + "}\\.[0-9]{0," + (maxWidth-2) + "}";
            }
            else if (type.equals(DFC_NEG_AMOUNT))
            {
                // Reverse of the negative-amount rule in maskRegex: maxWidth 17 gives
                // "N?[0-9]{1,15},[0-9]{0,14}". A bare NEG_AMOUNT marker has width 16 and so gives
                // {1,14} and {0,13}.
                r = "N?[0-9]{1," + (maxWidth-2) + "},[0-9]{0," + (maxWidth-3) + "}";
            }
            else if (type.equals(DFC_COUNTRYCODE))
            {
                r = "[A-Z]{2}";
            }
            else if (type.equals(DFC_CURRENCYCODE))
            {
                r = "[A-Z]{3}";
            }
            else if (type.equals(DFC_NEG_COUNT))
            {
                r = "N?[0-9]{1,3}";
            }
            else if (type.equals(DFC_BICCODE))
            {
                // 8 is standard length, 11 if branch code
                r = "[A-Z0-9]{8,11}";
            }
            else if (type.equals(DFC_BEICODE))
            {
                // Six letters, one character from the BEICHARACTERSET2 class, one from the
                // BEICHARACTERSET1 class, and an optional three alphanumerics: 8 or 11 characters
                // in all.
                r = "([A-Z]{6,6}[A-Z2-9][A-NP-Z0-9]([A-Z0-9]{3,3})?)";
            }
            else if (type.equals(DFC_DATE1))
            {
                r = "[0-9]{4}";
            }
            else if (type.equals(DFC_DATE2))
            {
                r = "[0-9]{6}";
            }
            else if (type.equals(DFC_DATE3))
            {
                r = "[0-9]{4}";
            }
            else if (type.equals(DFC_DATE4))
            {
                r = "[0-9]{8}";
            }
            else if (type.equals(DFC_HHMM))
            {
                // Hours are limited to 00-23 and minutes to 00-59; HHMMSS adds seconds 00-59.
                r = "(?:0[0-9]|1[0-9]|2[0-3])(?:[0-5][0-9])";
            }
            else if (type.equals(DFC_HHMMSS))
            {
                r = "(?:0[0-9]|1[0-9]|2[0-3])(?:[0-5][0-9])(?:[0-5][0-9])";
            }
            else if (type.equals(DFC_NEG_CUR_AMOUNT))
            {
                // An optional N, a three-letter code, then an amount of up to 15 whole and 14
                // decimal digits.
                r = "N?[A-Z]{3}[0-9]{1,15},[0-9]{0,14}";
            }
            else if (type.equals(DFC_NEG_AMOUNT))
            {
                r = "N?[0-9]{1,15},[0-9]{0,14}";
            }
            else if (type.equals(DFC_REGEXPTEXT))
            {
                // Use the node's SWIFT format directly
                r = node.getSwiftFormat();
            }
            else
            {
                // Any type without a branch above ends here.
                throw new IllegalStateException("Cannot convert ISO subtype '" + type + "' into a regular expression");
            }

            return r;
        }

        /**
         * Returns a regular expression that represents all valid currency codes.  This regular
         * expression is derived from the currency map.
         *
         * @return  A regular expression that represents a pipe-delimited list of currency codes.
         */
        private static String getCurrencyRegex()
        {
            // Each code is prefixed with '|' and substring(1) drops the first one. An empty map
            // leaves an empty string, and substring(1) on it throws
            // StringIndexOutOfBoundsException. The order follows the map's value iteration, and
            // codes are not escaped.
            String result = "";

            Map currencies = CurrencyEx.getCurrencyMap();
            Iterator i = currencies.values().iterator();
            while (i.hasNext())
            {
                CurrencyEx currency = (CurrencyEx) i.next();
                result += "|" + currency.getCurrencyCode();
            }

            return result.substring(1);
        }

        /**
         * Returns a regular expression that represents all valid country codes.  This regular expression
         * is derived from the keys of the "countries" resource bundle.
         *
         * @return  A regular expression that represents a pipe-delimited list of country codes.
         */
        private static String getCountryRegex()
        {
            String result = "";

            // ResourceBundle.getBundle throws MissingResourceException when no "countries" bundle
            // can be found. As with currencies, an empty key set makes substring(1) throw.
            ResourceBundle countryBundle = ResourceBundle.getBundle("countries");
            Enumeration e = countryBundle.getKeys();
            while (e.hasMoreElements())
            {
                result += "|" + (String) e.nextElement();
            }

            return result.substring(1);
        }

        
        /**
         * Obtains the regular expression for a dynamic qualifiers.  These qualifiers are contained in the
         * top-level "dynamicQualifiers" attribute of the node.  The method scans through all of the values
         * defined in the qualifier file, creating a regular expression for the enumerated values.
         * 
         * @param node      The entry element from the schema.
         * @param filename  The dynamic file to process.
         * 
         * @return  A regular expression that represents the list of dynamic qualifiers.
         */
        private static String getDynamicQualifierRegex(MessageDefNode node, String filename)
        {
            // Expected shape: file name to a map whose values are comma-separated strings; only
            // the values are used.
            Map dynamicQualifiers = (Map) node.getTopLevelAttribute("dynamicQualifiers");
            if (dynamicQualifiers == null)
            {
                throw new IllegalStateException("Missing dynamic qualifiers for field '" + node.getFullName() + "'");
            }
            else
            {
                Map file = (Map) dynamicQualifiers.get(filename);
                if (file == null)
                {
                    throw new IllegalStateException("Missing dynamic qualifier file '" + filename + "' for field '" + node.getFullName() + "'");
                }
                else
                {
                    // The set removes duplicates, so {k1:"A,B", k2:"B,C"} yields A, B and C once
                    // each, joined by '|' in HashSet order.
                    Set valueSet = new HashSet();
                    Iterator i = file.keySet().iterator();
                    while (i.hasNext())
                    {
                        String values[] = ((String) file.get(i.next())).split(",");
                        for (int j = 0; j < values.length; j++)
                        {
                            valueSet.add(values[j]);
                        }
                    }
                    return Text.join(valueSet, "|");
                }
            }
        }
    }

    /**
     * This regular expression substitutes various known constructs in a regular expression
     * with more descriptive markers enclosed in brackets.  The markers are named based on
     * the information they represent.  This is not a general-purpose regular expression
     * translation utility, and will not necessarily translate every possible regular expression
     * into the masked form.  The masked regular expression does not contain the
     * beginning-of-line and end-of-line markers ('^' and '$').
     *
     * @param regex The regular expression to process.
     *
     * @return  The regular expression, with masks applied.
     */
    public static String maskRegex(String regex)
    {
        // Ignore the beginning of line and end of line markers at first
        if (regex.startsWith("^"))
        {
            // Only one leading '^' and one trailing '$' are removed.
            regex = regex.substring(1);
        }
        if (regex.endsWith("$"))
        {
            regex = regex.substring(0, regex.length() - 1);
        }

        // The first rewrite below turns an optional group such as "([A-Z]{1,3})?" into
        // "[A-Z]{0,3}", so that the later width rules see a plain range.
        String s = regex;

        // Optional markers
        s = s.replaceAll("\\(\\[([^]]+)\\]\\{1,([0-9]+)\\}\\)\\?", "[$1]{0,$2}");

        // Single dropdown selections:  (ABC) or (ABC|DEF|GHI) or (X|00014567)
        Pattern dropDownRegex = Pattern.compile("\\([a-zA-Z0-9]+(\\|[a-zA-Z0-9]+)*\\)");
        // A bracketed alternation of letters and digits, such as "(ABC|DEF)", becomes
        // "(DROPDOWN:ABC,DEF)". Marker names listed below are skipped; they are not appended here,
        // so appendTail or the next appendReplacement copies them through unchanged.
        Matcher matcher = dropDownRegex.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
        {
            String group = matcher.group();
            // Known marker names are left as they are; anything else becomes a dropdown.
            if (!group.equals("(BICCODE)") && !group.equals("(BEICODE)") && !group.equals("(OR)") &&
                !group.equals("(Q1)") && !group.equals("(Q2)") && !group.equals("(Q3)") &&
                !group.equals("(DATE1)") && !group.equals("(DATE2)") && !group.equals("(DATE3)") && !group.equals("(DATE4)"))
            {
                group = Text.replaceString(group.substring(1, group.length() - 1), "|", ",");
                matcher.appendReplacement(sb, "(" + Component.DFC_DROPDOWN + ":" + group + ")");
            }
        }
        matcher.appendTail(sb);
        if (!s.equals(sb.toString()))
        {
            s = sb.toString();
        }

        // Negative amount:  N?[0-9]{1,2},[0-9]{0,1}
        Pattern negAmountRegex = Pattern.compile("N\\?\\[0-9\\]\\{1,([0-9]+)\\},\\[0-9\\]\\{0,([0-9]+)\\}");
        // Runs before the plain amount rule, which would otherwise match the tail of this pattern
        // and leave "N?" behind as fixed text.
        matcher = negAmountRegex.matcher(s);
        sb = new StringBuffer();
        while (matcher.find())
        {
            // The whole-number length must be one more than the decimal length.
            long num1 = Long.parseLong(matcher.group(1));
            // Example: "N?[0-9]{1,15},[0-9]{0,14}" has 15 = 14 + 1 and becomes
            // "(NEG_AMOUNT:1-17)". Any other pairing throws and aborts construction of the
            // DisplayFormat.
            long num2 = Long.parseLong(matcher.group(2));

            if (num1 == num2 + 1)
            {
                matcher.appendReplacement(sb, "(" + Component.DFC_NEG_AMOUNT + ":1-" + (num1 + 2) + ")");
            }
            else
            {
                throw new IllegalArgumentException("Found illegal negAmount regex '" + matcher.group() + "'; " +
                        "first length (" + num1 + ") should be set to second length + 1 (" + num2 + ")");
            }
        }
        matcher.appendTail(sb);
        s = sb.toString();

        // Amount:  [0-9]{1,2},[0-9]{0,1}
        Pattern amountRegex = Pattern.compile("\\[0-9\\]\\{1,([0-9]+)\\},\\[0-9\\]\\{0,([0-9]+)\\}");
        // Must run before the numeric rules, which would otherwise turn "[0-9]{1,15}" into a
        // NUMERIC marker.
        matcher = amountRegex.matcher(s);
        sb = new StringBuffer();
        while (matcher.find())
        {
            // The whole-number length must be one more than the decimal length.
            long num1 = Long.parseLong(matcher.group(1));
            // Example: "[0-9]{1,15},[0-9]{0,14}" becomes "(AMOUNT:1-16)", that is the whole digits
            // plus one.
            long num2 = Long.parseLong(matcher.group(2));

            if (num1 == num2 + 1)
            {
                matcher.appendReplacement(sb, "(" + Component.DFC_AMOUNT + ":1-" + (num1 + 1) + ")");
            }
            else
            {
                throw new IllegalArgumentException("Found illegal amount regex '" + matcher.group() + "'; " +
                        "first length (" + num1 + ") should be set to second length + 1 (" + num2 + ")");
            }
        }
        matcher.appendTail(sb);
        s = sb.toString();

        // Numeric:  [0-9]{1}
        s = s.replaceAll("\\[0-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_NUMERIC + ":$1-$1)");
        // An exact count gives equal bounds, so "[0-9]{3}" becomes "(NUMERIC:3-3)" and
        // "[0-9]{1,3}" becomes "(NUMERIC:1-3)".
        s = s.replaceAll("\\[0-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_NUMERIC + ":$1-$2)");
        // Upper:  [A-Z]{1}
        s = s.replaceAll("\\[A-Z\\]\\{([0-9]+)\\}", "(" + Component.DFC_UPPER + ":$1-$1)");
        // The "[A-Z]" patterns need ']' directly after Z, so they never consume the "[A-Z0-9]" or
        // "[A-Z2-9]" classes handled later.
        s = s.replaceAll("\\[A-Z\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_UPPER + ":$1-$2)");
        // Alphanumeric:  [A-Z0-9]{[0-9]}
        s = s.replaceAll("\\[A-Z0-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_CCHARACTERSET + ":$1-$1)");
        s = s.replaceAll("\\[A-Z0-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_CCHARACTERSET + ":$1-$2)");
        // X character set: [ a-zA-Z0-9/?:().,'+-]{1,35}
        s = s.replaceAll("\\[ a-zA-Z0-9/\\?:\\(\\)\\.,'\\+-\\]\\{([0-9]+)\\}", "(" + Component.DFC_XCHARACTERSET + ":$1-$1)");
        // This class lists the hyphen last; the class emitted by toRegex for the same type lists
        // it first.
        s = s.replaceAll("\\[ a-zA-Z0-9/\\?:\\(\\)\\.,'\\+-\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_XCHARACTERSET + ":$1-$2)");
        // SA (alphabetic) character set: [a-zA-Z]{2}
        s = s.replaceAll("\\[a-zA-Z\\]\\{([0-9]+)\\}", "(" + Component.DFC_SACHARACTERSET + ":$1-$1)");
        s = s.replaceAll("\\[a-zA-Z\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_SACHARACTERSET + ":$1-$2)");
        // SC character set: [a-zA-Z0-9]{17}
        s = s.replaceAll("\\[a-zA-Z0-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_SCCHARACTERSET + ":$1-$1)");
        s = s.replaceAll("\\[a-zA-Z0-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_SCCHARACTERSET + ":$1-$2)");

        // BEIC Character sets
        s = s.replaceAll("\\[B-DF-HJ-NP-TV-XZ0-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_IBEICHARACTERSET + ":$1-$1)");
        // A bare class with no quantifier is also marked, with width 1-1, which is how the single
        // characters inside a BEICODE expression get markers.
        s = s.replaceAll("\\[B-DF-HJ-NP-TV-XZ0-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_IBEICHARACTERSET + ":$1-$2)");
        s = s.replaceAll("\\[A-NP-Z0-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_BEICHARACTERSET1 + ":$1-$1)");
        s = s.replaceAll("\\[A-NP-Z0-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_BEICHARACTERSET1 + ":$1-$2)");
        s = s.replaceAll("\\[A-NP-Z0-9\\]", "(" + Component.DFC_BEICHARACTERSET1 + ":1-1)");
        s = s.replaceAll("\\[A-Z2-9\\]\\{([0-9]+)\\}", "(" + Component.DFC_BEICHARACTERSET2 + ":$1-$1)");
        s = s.replaceAll("\\[A-Z2-9\\]\\{([0-9]+),([0-9]+)\\}", "(" + Component.DFC_BEICHARACTERSET2 + ":$1-$2)");
        s = s.replaceAll("\\[A-Z2-9\\]", "(" + Component.DFC_BEICHARACTERSET2 + ":1-1)");
        
        // Now fix (($SOMETHING)) notations with ($SOMETHING).
        s = s.replaceAll("\\(\\(([^(]+)\\)\\)", "($1)");

        // The "((X))" rewrite above flattens a group around a single marker, so "([0-9]{3})" ends
        // as "(NUMERIC:3-3)"; the inner text must not contain '('.
        return s;
    }

    /**
     * Filled in parse order and returned itself by getComponents.
     */
    List components = new ArrayList();
    /**
     * Set only by setFromRegex, so it stays null when the constructor was given a masked format.
     */
    String originalRegexString;     // Copy of original regular expression
    /**
     * Stored without a leading '^' or trailing '$'.
     */
    String regexString;             // Masked regular expression
    boolean isSchemaBased = false;  // Is set if DisplayFormat relates to a schema-based message

    /**
     * Same as the three-argument form with isSchemaBased false.
     */
    public DisplayFormat(String format, boolean isRegex)
    {
        processRegex(format, isRegex);
    }

    public DisplayFormat(String format, boolean isRegex, boolean isSchemaBased)
    {
        // Assigned before parsing, because setFromMaskedRegex reads it to decide on the fallback
        // handler.
        this.isSchemaBased = isSchemaBased;
        processRegex(format, isRegex);
    }

    /**
     * Processes either a regular expression or a masked regular expression.
     *
     * @param format    The regular expression to process.
     * @param isRegex   If true, the regex is a normal regular expression; if false, it is a masked regular expression.
     */
    private void processRegex(String format, boolean isRegex)
    {
        // isRegex true means the text is first masked by maskRegex; false means it is already in
        // marker form.
        if (isRegex)
        {
            setFromRegex(format);
        }
        else
        {
            setFromMaskedRegex(format);
        }
    }

    /**
     * Passes the regular expression to maskRegex, and then calls the common processing
     * function to make the DisplayFormat.
     * @param regex The regular expression to process.
     */
    private void setFromRegex(String regex)
    {
        // Kept unmasked so that the tree parser can read the original text if the masked parse
        // gives up.
        originalRegexString = regex;
        regex = maskRegex(regex);

        setFromMaskedRegex(regex);
    }

    /**
     * This function is provided a masked regular expression and parses out the contents, creating
     * a list of Components in the process.
     * <ul>
     * <li>Parse state 0 collects fixed text</li>
     * <li>Parse state 1 collects the text of a marker within brackets</li>
     * </ul>
     *
     * @param regex The masked regular expression to process.
     */
    private void setFromMaskedRegex(String regex)
    {
        boolean useRegularExpressionHandler = false;
        int parseState = 0;

        // Repeated here because a masked format can arrive straight from the constructor with its
        // anchors.
        if (regex.startsWith("^"))
        {
            regex = regex.substring(1);
        }
        if (regex.endsWith("$"))
        {
            regex = regex.substring(0, regex.length() - 1);
        }

        String markerText = "";
        String fixedText = "";
        // Counts open brackets; a marker ends when a ')' brings the count back to zero.
        int indentBrackets = 0;
        Component dfc = null;

        // Stored before parsing, so it is set even when the tree parser takes over.
        this.regexString = regex;

        // Schema-based (XML) messages are taken through the more generic regular expression handler if they
        // do not have any parentheses, as this may indicate a fixed text render.  They will still make
        // use of the DisplayFormat markers on any fields that have parentheses.
        if (isSchemaBased && !regex.contains("("))
        {
            useRegularExpressionHandler = true;
        }

        // The loop stops as soon as the fallback flag is set; components added so far are cleared
        // after the loop.
        for (int i=0; i < regex.length() && !useRegularExpressionHandler; i++)
        {
            char ch = regex.charAt(i);

            // We are parsing out some fixed text
            if (parseState == 0)
            {
                switch (ch)
                {
                    // If statement accounts for (), if this happens, we have fixed text, not a marker
                    case '(':
                        // An empty pair "()" is kept as text: the '(' is added here and the ')'
                        // through the default branch, so "AB()C" stays one fixed-text run.
                        if (i+1 < regex.length() && String.valueOf(regex.charAt(i+1)) != null && (String.valueOf(regex.charAt(i+1))).equals(")"))
                        {
                            fixedText += ch;
                            break;
                        }

                        // Fixed text ends at an open bracket
                        indentBrackets ++;

                        // Add in fixed text if it exists
                        if (!fixedText.equals(""))
                        {
                            // Pending text is flushed as its own component before the marker, so
                            // components keep their source order.
                            components.add(Component.createExtra(Component.DFC_FIXED_TEXT, fixedText));
                            fixedText = "";
                        }
                        parseState = 1;

                        break;
                    // Marks the component just added as optional, then falls through so the '?' is
                    // also added to fixed text: "(NUMERIC:1-3)?AB" gives an optional NUMERIC and
                    // fixed text "?AB".
                    case '?':
                        dfc = (Component) components.get(components.size()-1);
                        dfc.setOptional();
                    default:
                        // This covers when we have some fixed text being parsed out the string
                        useRegularExpressionHandler = isSchemaBased && invalidFixedText(regex, i);
                        // For schema-based formats, an unescaped '[' in fixed text ends the marker
                        // parse.
                        fixedText += ch;
                }
            }
            // We are looking for the parameters within a tag - looking for marker details
            else if (parseState == 1)
            {

                switch (ch)
                {
                    // A '(' inside a marker means nested brackets, which markers do not support.
                    case '(':
                        indentBrackets ++;
                        // Nested brackets within DisplayFormat markers are not supported, so revert to using
                        // the regular expression handler instead.
                        logger.info("Double parenthesis in validationArguments");
                        useRegularExpressionHandler = true;
                        break;
                    case ')':
                        indentBrackets --;

                        if (indentBrackets != 0)
                        {
                            break;
                        }

                        // Size-less markers get a null extra.
                        if (markerText.equals(Component.DFC_QUALIFIER1) || markerText.equals(Component.DFC_QUALIFIER2) ||
                            markerText.equals(Component.DFC_QUALIFIER3) || markerText.equals(Component.DFC_CURRENCYCODE) ||
                            markerText.equals(Component.DFC_COUNTRYCODE) || markerText.equals(Component.DFC_NEG_COUNT) ||
                            markerText.equals(Component.DFC_BICCODE) || markerText.equals(Component.DFC_BEICODE) ||
                            markerText.equals(Component.DFC_NEG_CUR_AMOUNT) ||
                            markerText.equals(Component.DFC_INDICATOR_FILE_OPTION) ||
                            markerText.equals(Component.DFC_T26_CHECK) ||
                            markerText.equals(Component.DFC_OR))
                        {
                            // Markers without any size information
                            components.add(Component.createExtra(markerText, null));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_NEG_AMOUNT))
                        {
                            // A bare NEG_AMOUNT marker defaults to widths 1-16; the time and date
                            // markers below get fixed widths equal to their digit counts.
                            components.add(Component.createWidths(markerText, 1, 16));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_HHMM))
                        {
                            components.add(Component.createWidths(markerText, 4, 4));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_HHMMSS))
                        {
                            components.add(Component.createWidths(markerText, 6, 6));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_DATE1))
                        {
                            components.add(Component.createWidths(markerText, 4, 4));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_DATE2))
                        {
                            components.add(Component.createWidths(markerText, 6, 6));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_DATE3))
                        {
                            components.add(Component.createWidths(markerText, 4, 4));
                            markerText = "";
                        }
                        else if (markerText.equals(Component.DFC_DATE4))
                        {
                            components.add(Component.createWidths(markerText, 8, 8));
                            markerText = "";
                        }
                        else if (markerText.startsWith(Component.DFC_CCHARACTERSET) || markerText.startsWith(Component.DFC_SCCHARACTERSET) ||
                                 markerText.startsWith(Component.DFC_XCHARACTERSET) || markerText.startsWith(Component.DFC_ZCHARACTERSET) ||
                                 markerText.startsWith(Component.DFC_ACHARACTERSET) || markerText.startsWith(Component.DFC_SACHARACTERSET) ||
                                 markerText.startsWith(Component.DFC_AMOUNT) || markerText.startsWith(Component.DFC_NEG_AMOUNT) ||
                                 markerText.startsWith(Component.DFC_UPPER) || markerText.startsWith(Component.DFC_NUMERIC) ||
                                 markerText.startsWith(Component.DFC_IBEICHARACTERSET) || markerText.startsWith(Component.DFC_FREETEXT))
                        {
                            // matches() needs the whole text, so a three-part "HxWxL" does not
                            // satisfy p2 and is taken by p3. Examples: "XCHARACTERSET:1-35" gives
                            // widths 1-35, "XCHARACTERSET:4x35" gives height 4 and width 35, and
                            // "ZCHARACTERSET:10x35x350" adds a length of 350. The type is the text
                            // before the colon.
                            Pattern p1 = Pattern.compile("([A-Z_]+):([0-9]+)-([0-9]+)");
                            Pattern p2 = Pattern.compile("([A-Z_]+):([0-9]+)x([0-9]+)");
                            Pattern p3 = Pattern.compile("([A-Z_]+):([0-9]+)x([0-9]+)x([0-9]+)");
                            Matcher m = p1.matcher(markerText);
                            Matcher m2 = p2.matcher(markerText);
                            Matcher m3 = p3.matcher(markerText);
                            if (m.matches())
                            {
                                components.add(Component.createWidths(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
                            }
                            else if (m2.matches())
                            {
                                components.add(Component.createHeightAndWidth(m2.group(1), Integer.parseInt(m2.group(2)), Integer.parseInt(m2.group(3))));
                            }
                            else if (m3.matches())
                            {
                                components.add(Component.createHeightAndWidthAndLength(m3.group(1), Integer.parseInt(m3.group(2)), Integer.parseInt(m3.group(3)), Integer.parseInt(m3.group(4))));
                            }
                            else
                            {
                                throw new IllegalStateException("Invalid marker text '" + markerText + "'");
                            }
                            markerText = "";
                        }
                        else if (markerText.startsWith(Component.DFC_BEICHARACTERSET1))
                        {
                            // Any width in the marker is ignored; these two sets always get widths
                            // 1-1.
                            components.add(Component.createWidths(Component.DFC_BEICHARACTERSET1, 1, 1));
                            markerText = "";
                        }
                        else if (markerText.startsWith(Component.DFC_BEICHARACTERSET2))
                        {
                            components.add(Component.createWidths(Component.DFC_BEICHARACTERSET2, 1, 1));
                            markerText = "";
                        }
                        else if (markerText.startsWith(Component.DFC_DROPDOWN))
                        {
                            // substring(9) drops "DROPDOWN:", leaving the comma-separated choices.
                            components.add(Component.createExtra(Component.DFC_DROPDOWN, markerText.substring(9)));
                            markerText = "";
                        }
                        else if (markerText.startsWith(Component.DFC_ISOAMOUNT))
                        {
                            // substring(10) drops "ISOAMOUNT:", leaving the '%'-separated limits
                            // read by createAmount.
                            components.add(Component.createAmount(Component.DFC_ISOAMOUNT,markerText.substring(10)));
                            markerText = "";
                        }
                        else
                        {
                            // An unknown marker sends the whole format to the tree parser;
                            // parseState is left as it is because the loop ends.
                            logger.info("Unrecognized marker '" + markerText + "' in regex '" + regex + "'");
                            useRegularExpressionHandler = true;
                            break;
                        }

                        // Back to collecting fixed text after a complete marker.
                        parseState = 0;

                        break;
                    default:
                        markerText += ch;
                }
            }
        }

        // Add any trailing fixed text
        if (!fixedText.equals(""))
        {
            // Runs even when falling back, but the list is cleared just below in that case.
            components.add(Component.createExtra(Component.DFC_FIXED_TEXT, fixedText));
        }

        if (useRegularExpressionHandler)
        {
            debug("Non-standard expression detected - using generic Regular Expression Interpreter");
            // The partial components are replaced by those derived from the PCRE tree of the
            // original regex.
            components.clear();
            traverseRegexTree(originalRegexString);
        }
    }

    public List getComponents()
    {
        return components;
    }

    public String getRegexString()
    {
        return regexString;
    }

    public String getOriginalRegexString()
    {
        return originalRegexString;
    }

    private static void debug(String s)
    {
        logger.debug(s);
    }

    /**
     * Flags an unescaped '[', which shows that the text is a raw regex rather than fixed text. A
     * '[' at index 0 is never flagged, because the check needs a preceding character: "AB[" is
     * flagged and "AB\[" is not.
     */
    private boolean invalidFixedText(String regex, int i)
    {
        boolean isInvalid = false;

        char ch = regex.charAt(i);

        if (ch == '[' && i > 0)
        {
            char prevChar = regex.charAt(i-1);

            if (prevChar != '\\')
            {
                isInvalid = true;
            }
        }
        return isInvalid;
    }

    /**
     * The PCRE parser gives an ANTLR tree whose node labels are read with getText. The walk sums
     * widths and text in ComponentData, and whatever remains at the end is flushed as the last
     * component.
     */
    private void traverseRegexTree(String regex)
    {
        PCRE pcre = new PCRE(regex);

        debug("");
        debug("");
        CommonTree tree = pcre.getCommonTree();

        ComponentData data = new ComponentData();
        buildComponents(tree, data);

        // Leftover text is flushed first; while useFixedText is false this only adds its length to
        // the widths, which addComponent then uses.
        if (data.fixedText.length() > 0)
        {
            addFixedComponent(data, true);
        }
        if (data.maxWidth > 0)
        {
            addComponent(data, true);
        }
    }


    /**
     * Turns the summed widths into one REGEXPTEXT component and resets the widths so that the next
     * run starts from zero.
     */
    private void addComponent(ComponentData data, boolean lastComponent)
    {
        int minWidth = 35;
        int maxWidth = 35;
        int height = -1;

        // Both widths are capped at 4096.
        minWidth = data.minWidth < 4096 ? ((Long) data.minWidth).intValue() : 4096;
        maxWidth = data.maxWidth < 4096 ? ((Long) data.maxWidth).intValue() : 4096;

        // Above 45 characters the height is the width divided by 35, rounded up and capped at 4:
        // 50 gives 2, 140 gives 4, 200 gives 4. Widths up to 45 keep height -1.
        if (data.maxWidth > 45)
        {
            height = ((Long) (data.maxWidth / 35)).intValue();
            if (data.maxWidth % 35 > 0)
            {
                height ++;
            }
            if (height > 4)
            {
                height = 4;
            }
        }

        // A height of 1 or less gives a single-line component; otherwise the capped maxWidth is
        // passed as both width and length.
        if (height <= 1)
        {
            debug("ADD " + (lastComponent ? "last " : "") + "component " + Component.DFC_REGEXPTEXT +
                  " {" + minWidth + ", " + maxWidth + "} (maxLength = " + data.maxWidth + ")");
            components.add(Component.createWidths(Component.DFC_REGEXPTEXT, minWidth, maxWidth));
        }
        else
        {
            debug("ADD " + (lastComponent ? "last " : "") + "component " + Component.DFC_REGEXPTEXT +
                  " {" + minWidth + ", " + maxWidth + ", " + height + "} (maxLength = " + data.maxWidth + ")");
            components.add(Component.createHeightAndWidthAndLength(Component.DFC_REGEXPTEXT, height, maxWidth, maxWidth));
        }
        data.minWidth = 0;
        data.maxWidth = 0;
    }

    /**
     * Static, so it applies to every instance. While it is false, fixed text is never a separate
     * component and only adds its length to the widths.
     */
    private static boolean useFixedText = false;

    private void addFixedComponent(ComponentData data, boolean lastComponent)
    {
        if (useFixedText)
        {
            debug("ADD " + (lastComponent ? "last " : "") + "fixed text component " + data.fixedText);
            components.add(Component.createExtra(Component.DFC_FIXED_TEXT, data.fixedText));
        }
        else
        {
            // Example: pending text "AB" adds 2 to both minWidth and maxWidth.
            data.minWidth += data.fixedText.length();
            data.maxWidth += data.fixedText.length();
        }
        data.fixedText = "";
    }

    /**
     * Depth-first walk: each ELEMENT node is handed to addComponents, and any other node is
     * descended into.
     */
    private void buildComponents(Tree tree, ComponentData data)
    {
        int childCount = tree.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            Tree childTree = tree.getChild(i);
            String nodeName = childTree.getText();
            if (nodeName.equals("ELEMENT"))
            {
                addComponents(childTree, data);
            }
            else
            {
                buildComponents(childTree, data);
            }
        }
    }

    // This looks for all fixed text, including capturing groups, when a quantifier
    // exists; the alternative is to skip known elements (such as capturing groups) that
    // do not have a quantifier
    private void addComponents(Tree tree, ComponentData data)
    {
        // A pending width is flushed before literal text only when fixed text becomes separate
        // components, so that the list keeps source order.
        if (isFixedText(tree))
        {
            if (useFixedText && data.maxWidth > 0)
            {
                addComponent(data, false);
            }
            data.fixedText += getFixedText(tree);
            return;
        }
        else
        {
            int childCount = tree.getChildCount();
            boolean quantifierFound = hasQuantifier(tree);
            boolean capturingGroupFound = hasCapturingGroup(tree);

            // Only the quantifier's own bounds, children 0 and 1, are added, so "[A-Z]{2,5}" adds
            // 2 to minWidth and 5 to maxWidth.
            if (quantifierFound)
            {
                for (int i = 0; i < childCount; i++)
                {
                    Tree childTree = (Tree) tree.getChild(i);
                    String nodeName = childTree.getText();
                    if (nodeName.equals("QUANTIFIER"))
                    {
                        // Pending text is folded into the widths before the quantified part is
                        // counted.
                        if (data.fixedText.length() > 0)
                        {
                            addFixedComponent(data, false);
                        }

                        data.minWidth += Long.parseLong(childTree.getChild(0).getText());
                        data.maxWidth += Long.parseLong(childTree.getChild(1).getText());
                    }
                }
            }
            else
            {
                // Without a quantifier the children are walked, so elements inside a group are
                // counted one by one.
                for (int i = 0; i < childCount; i++)
                {
                    Tree childTree = (Tree) tree.getChild(i);
                    buildComponents(childTree, data);
                }
            }

            // A single unquantified item that is not a group, such as "[A-Z]" or ".", counts as
            // exactly one character.
            if (!quantifierFound && !capturingGroupFound)
            {
                if (data.fixedText.length() > 0)
                {
                    addFixedComponent(data, false);
                }
                data.minWidth ++;
                data.maxWidth ++;
            }
        }
    }
    
    /**
     * A quantifier with bounds 0 and 1, as from '?', does not count; if there are several
     * QUANTIFIER children, the last one decides.
     */
    private boolean hasQuantifier(Tree tree)
    {
        int childCount = tree.getChildCount();
        boolean quantifierFound = false;
        for (int i = 0; i < childCount; i++)
        {
            Tree childTree = (Tree) tree.getChild(i);
            String nodeName = childTree.getText();
            if (nodeName.equals("QUANTIFIER"))
            {
                long minWidth = Long.parseLong(childTree.getChild(0).getText());
                long maxWidth = Long.parseLong(childTree.getChild(1).getText());
                quantifierFound = minWidth != 0 || maxWidth != 1;
            }
        }
        return quantifierFound;
    }

    /**
     * True when any direct child is a CAPTURING_GROUP node.
     */
    private boolean hasCapturingGroup(Tree tree)
    {
        int childCount = tree.getChildCount();
        boolean capturingGroupFound = false;
        for (int i = 0; i < childCount; i++)
        {
            Tree childTree = (Tree) tree.getChild(i);
            String nodeName = childTree.getText();
            if (nodeName.equals("CAPTURING_GROUP"))
            {
                capturingGroupFound = true;
            }
        }
        return capturingGroupFound;
    }


    /**
     * Returns the label of the last child, descending into a CHARACTER_CLASS, so a one-member
     * class yields that member as the literal.
     */
    private String getFixedText(Tree tree)
    {
        String fixedText = "";

        int childCount = tree.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            Tree childTree = (Tree) tree.getChild(i);
            String nodeName = childTree.getText();
            if (!nodeName.equals("CHARACTER_CLASS"))
            {
                fixedText = nodeName;
            }
            else
            {
                fixedText = getFixedText(childTree);
            }
        }
        return fixedText;
    }

    /**
     * Not fixed if a QUANTIFIER or RANGE child is present. Groups, alternatives and elements are
     * judged recursively, and a character class counts only with a single member. Each such child
     * overwrites the result, so the last one decides.
     */
    private boolean isFixedText(Tree tree)
    {
        boolean isFixed = true;
        int childCount = tree.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            Tree childTree = (Tree) tree.getChild(i);
            String nodeName = childTree.getText();
            if (nodeName.equals("QUANTIFIER") || nodeName.equals("RANGE"))
            {
                isFixed = false;
            }
            else if (nodeName.equals("CAPTURING_GROUP") ||
                    nodeName.equals("ALTERNATIVE") ||
                    nodeName.equals("ELEMENT"))
            {
                isFixed = isFixedText(childTree);
            }
            else if (nodeName.equals("CHARACTER_CLASS"))
            {
                isFixed = childTree.getChildCount() == 1;
            }
        }
        return isFixed;
    }
}
