/*
 * Defines the contract for functions that the constraint interpreter calls by name, plus the
 * implementations it uses. Each implementation receives the name it was called under (used in
 * error messages and, in CalculatedDayFunction, as a lookup key), the shared EvalContext and an
 * already-evaluated argument list. It checks the argument count and types first and reports every
 * failure as an EvalException. Several functions read context variables such as marketCentres,
 * hostGroupTimezone, userTimezone and the current locale. PromptFunction also writes
 * promptableIndex back into the context, so its results depend on how many times it has already
 * been called against that context.
 */
package com.oblatro.meridian.jexl.eval;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.jexl.MoneyValue;
import com.oblatro.meridian.jexl.sql.SqlColumn;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All interpreter functions must implement the {@link EvalFunction} interface.
 */
public interface EvalFunction {
    /**
     * Interface fields are implicitly public static final, so this string is a constant shared by
     * every implementation.
     */
    String _revision = "$Id: EvalFunction.java,v 1.1.6.1 2010-03-10 06:09:28 devuser Exp $";

    /**
     * One logger shared by all nested implementations; because it is declared on the interface,
     * their debug output is logged under the EvalFunction category.
     */
    static final Logger logger = LoggerFactory.getLogger(EvalFunction.class);

    /**
     * Method to evaluate the function.
     */
    Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException;

    /**
     * Returns the length of a string.
     */
    class LengthFunction implements EvalFunction {
        /**
         * The checks run in order (count, then null, then type), so a single null argument is
         * reported as null rather than as the wrong type. The result is the UTF-16 char count
         * boxed as a Long, e.g. "abc" gives 3.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 1) {
                throw new EvalException(functionName + "() must contain one parameter");
            }

            if (arguments.get(0) == null) {
                throw new EvalException(functionName + "() parameter cannot be null");
            }

            if (!(arguments.get(0) instanceof String)) {
                throw new EvalException(functionName + "() parameter must be a string type");
            }

            return new Long(((String) arguments.get(0)).length());
        }
    }

    /**
     * Parses a date/time string (yyyy-MM-dd'T'HH:mm:ss) into a Date.
     */
    class DateValueFunction implements EvalFunction {
        /**
         * Checks run in the same order as LengthFunction. The result is a java.util.Date read in
         * the JVM default time zone, because no zone is set on the format.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 1) {
                throw new EvalException(functionName + "() must contain one parameter");
            }

            if (arguments.get(0) == null) {
                throw new EvalException(functionName + "() parameter cannot be null");
            }

            if (!(arguments.get(0) instanceof String)) {
                throw new EvalException(functionName + "() parameter must be a string type");
            }

            String string = (String) arguments.get(0);

            // A new SimpleDateFormat is built on every call, so no formatter instance is shared
            // between threads; SimpleDateFormat is not thread-safe.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            Date result;
            try {
                // DateFormat.parse(String) may stop before the end of the text, so trailing
                // characters after the seconds field are ignored rather than rejected. The default
                // lenient mode also rolls out-of-range fields over, e.g. month 13 becomes January
                // of the next year.
                result = sdf.parse(string);
            } catch (ParseException pe) {
                throw new EvalException("Could not parse date '" + string + "': " + pe.getMessage());
            }

            return result;
        }
    }

    /**
     * A function to interpret dates in a marketCentre's timezone. The function takes a date (yyyy-MM-dd)
     * or date/time (yyyy-MM-dd'T'HH:mm:ss) and a marketCentreId as parameters.
     * <ul>
     * <li><tt>marketCentreId == -2</tt>: the context variable <tt>hostGroupTimezone</tt> is used.</li>
     * <li><tt>marketCentreId == -1</tt>: the context variable <tt>userTimezone</tt> is used.</li>
     * <li>any other value: the timezone of the matching entry in the context variable
     *     <tt>marketCentres</tt> is used.</li>
     * </ul>
     * If no timezone can be found, an exception is thrown.
     *
     * @return a {@link DateSpan} for the given date in the resolved timezone.
     * @throws EvalException
     */
    class MarketCentreDateValueFunction implements EvalFunction {
        /**
         * Picks a time zone by id, checks that the text looks like a date or a date/time, and
         * wraps the original text and that zone in a DateSpan. A null first argument is rejected
         * before the type checks, so it never falls into the numeric branch.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException
        {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }
            if (arguments.get(0) == null) {
                throw new EvalException(functionName + "() parameter 1 cannot be null");
            }
            if (arguments.get(1) == null) {
                throw new EvalException(functionName + "() parameter 2 cannot be null");
            }
            if (!(arguments.get(0) instanceof String)) {
                throw new EvalException(functionName + "() parameter must be a string type");
            }
            if (!(arguments.get(1) instanceof Number)) {
                throw new EvalException(functionName + "() parameter must be a numeric type");
            }

            logger.debug("MarketCentreDateValueFunction.evaluate() invoked");

            String string = (String) arguments.get(0);
            // Any Number is accepted and narrowed with longValue(), so 3.9 is treated as market
            // centre 3.
            long marketCentreId = ((Number)arguments.get(1)).longValue();
            String timezoneString = null;

            // The sentinel ids are tested in this order: -2 selects the host group zone, anything
            // other than -1 triggers a search of the marketCentres list, and -1 falls through to
            // the user zone.
            if (marketCentreId == -2) {
                timezoneString = (String) context.getVariable("hostGroupTimezone");
                logger.debug("Evaluating timezone for hostGroup: {}", timezoneString);
                if (timezoneString == null) {
                    throw new EvalException("hostGroupTimezone not found in context");
                }
            } else if (marketCentreId != -1) {
                // Each marketCentres element is expected to be a Map with a numeric "centreId" and
                // a String "timezone".
                List marketCentres = (List) context.getVariable("marketCentres");
                if (marketCentres == null) {
                    throw new EvalException("marketCentres not found in context");
                }

                // find the timezone for this marketCentre
                for (Iterator i = marketCentres.iterator(); i.hasNext(); ) {
                    Map marketCentre = (Map) i.next();
                    if (((Number)marketCentre.get("centreId")).longValue() != marketCentreId) {
                        continue;
                    }

                    // we've got a match!
                    timezoneString = (String) marketCentre.get("timezone");
                    if (timezoneString == null) {
                        throw new EvalException("timezone not set for marketCentreId " + marketCentreId);
                    }
                    // Only the first entry whose centreId matches is used. An entry that matches
                    // but has no timezone fails at once instead of moving on to later duplicates.
                    break;
                }
                // A null timezoneString at this point means no entry matched, because a matching
                // entry without a zone has already thrown.
                logger.debug("Evaluating timezone for marketCentre {}:{}", marketCentreId, timezoneString);
                if (timezoneString == null) {
                    throw new EvalException("marketCentreId " + marketCentreId + " not found");
                }
            } else {
                timezoneString = (String) context.getVariable("userTimezone");
                logger.debug("Evaluating timezone for user: {}", timezoneString);
                if (timezoneString == null) {
                    throw new EvalException("userTimezone not found in context");
                }
            }
            
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a misspelt zone
            // in the context does not cause an error here.
            TimeZone timezone = TimeZone.getTimeZone(timezoneString);
            
            // work out which string date format we should try
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Both formats are used only to check the shape of the text; their parsed results are
            // discarded and DateSpan receives the untouched string.
            DateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

            DateSpan result;
            try {
                // The full date/time pattern is tried first. "2010-03-10" fails it, then passes
                // the date-only pattern below, so DateSpan is built from "2010-03-10" in the
                // resolved zone.
                sdf.parse(string);
                result = new DateSpan(string, timezone);
            } catch (ParseException pe) {
                try {
                    // Because parse may stop early, any text that starts with a valid yyyy-MM-dd
                    // prefix passes this fallback check.
                    sdf2.parse(string);
                    result = new DateSpan(string, timezone);
                } catch (ParseException pe2) {
                    throw new EvalException("Could not parse date '" + string + "': " + pe.getMessage());
                }
            }
            return result; 
        }
    }

    /**
     * Multiplies a value by a unit size.
     */
    class ByteCountFunction implements EvalFunction {
        /**
         * Both arguments are narrowed with longValue(), so fractions are dropped before the
         * multiplication. For example, 1.5 and 1024 give 1 * 1024 = 1024, not 1536.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }
            if (arguments.get(0) == null) {
                throw new EvalException(functionName + "() parameter 1 cannot be null");
            }
            if (arguments.get(1) == null) {
                throw new EvalException(functionName + "() parameter 2 cannot be null");
            }
            if (!(arguments.get(0) instanceof Number)) {
                throw new EvalException(functionName + "() parameter must be numeric");
            }
            if (!(arguments.get(1) instanceof Number)) {
                throw new EvalException(functionName + "() parameter must be numeric");
            }
            long inputValue = ((Number) arguments.get(0)).longValue();
            long unitSize   = ((Number) arguments.get(1)).longValue();
            // Long multiplication wraps silently on overflow, so a very large value times a unit
            // size can come out negative with no exception. In the normal case 2 and 1024 give
            // 2048.
            return new Long(inputValue * unitSize);
        }
    }

    /**
     * SQL-style LIKE matching, with '%' and '_' as wildcards.
     */
    class LikeFunction implements EvalFunction {
        /**
         * Matching is case-sensitive and must cover the whole first string, as String.matches
         * requires. A null subject yields false before the pattern is checked, so a null pattern
         * is only rejected when the subject is non-null.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }

            final Object argObj0 = arguments.get(0);
            final Object argObj1 = arguments.get(1);

            if (argObj0 == null) {
                return false;
            } else if (argObj1 == null) {
                throw new EvalException(functionName + "() second parameter cannot be null");
            }

            if (!(argObj0 instanceof String)) {
                throw new EvalException(functionName + "() parameter 1 must be a string type");
            }

            if (!(argObj1 instanceof String)) {
                throw new EvalException(functionName + "() parameter 2 must be a string type");
            }

            final String arg0 = (String)argObj0;
            String arg1 = (String)argObj1;

            // Escape all regex special chars except '%' and '_'
            final String specialChars = "\\[]^$?*+{}|().";
            // The backslash is first in specialChars, so existing backslashes are doubled before
            // the later passes add escaping backslashes of their own; doing it in a different
            // order would double those new backslashes too.
            for (int i = 0; i < specialChars.length(); i++) {
                // In regex terms, the search is "\c" (a literal c) and the replacement text is
                // three backslashes plus c, which produces a single backslash followed by c. For
                // example, "a.b%" becomes "a\.b%" here.
                arg1 = arg1.replaceAll("\\" + specialChars.charAt(i), "\\\\\\" + specialChars.charAt(i));
            }

            // Substitute '.*' for '%'
            arg1 = arg1.replaceAll("%", ".*");
            // Substitute '.' for '_'
            arg1 = arg1.replaceAll("_", ".");

            // "a.b%" has become the regex "a\.b.*" by this point, so it matches "a.bcd" but not
            // "axbcd". A '%' or '_' in the pattern can never be matched literally, because both
            // are always turned into wildcards.
            return arg0.matches(arg1);
        }
    }

    /**
     * Tests whether a string (or SqlColumn name) starts with a prefix.
     */
    class StartsWithFunction implements EvalFunction {
        /**
         * Same null rules as LikeFunction: a null subject gives false, and a null prefix throws
         * only when the subject is present.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }

            final Object argObj0 = arguments.get(0);
            final Object argObj1 = arguments.get(1);

            if (argObj0 == null) {
                return false;
            } else if (argObj1 == null) {
                throw new EvalException(functionName + "() second parameter cannot be null");
            }

            String arg0 = null;
            if (argObj0 instanceof String) {
                arg0 = (String)argObj0;
            } else if (argObj0 instanceof SqlColumn) {
                // For a SqlColumn, the test is made against its name, not against any value it
                // holds.
                arg0 = ((SqlColumn) argObj0).getName();
            } else {
                throw new EvalException(functionName + "() parameter 1 must be a string or SqlColumn type; found " +
                    argObj0.getClass().getName());
            }

            if (!(argObj1 instanceof String)) {
                throw new EvalException(functionName + "() parameter 2 must be a string type; found " +
                    argObj1.getClass().getName());
            }

            final String arg1 = (String)argObj1;

            // The test is case-sensitive, and an empty prefix always gives true for a non-null
            // subject.
            return arg0.startsWith(arg1);
        }
    }

    /**
     * Tests whether a string ends with a suffix.
     */
    class EndsWithFunction implements EvalFunction {
        /**
         * Unlike StartsWithFunction, only Strings are accepted as the subject; a SqlColumn here is
         * a type error. A null subject gives false.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }

            final Object argObj0 = arguments.get(0);
            final Object argObj1 = arguments.get(1);

            if (argObj0 == null) {
                return false;
            } else if (argObj1 == null) {
                throw new EvalException(functionName + "() second parameter cannot be null");
            }

            if (!(argObj0 instanceof String)) {
                throw new EvalException(functionName + "() parameter 1 must be a string type");
            }

            if (!(argObj1 instanceof String)) {
                throw new EvalException(functionName + "() parameter 2 must be a string type");
            }

            final String arg0 = (String)argObj0;
            final String arg1 = (String)argObj1;

            return arg0.endsWith(arg1);
        }
    }

    /**
     * Returns the current date/time.
     */
    class TodayFunction implements EvalFunction {
        /**
         * Takes no arguments at all; passing even one is an error.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 0) {
                throw new EvalException(functionName + "() must contain no parameters");
            }
        
            // This is the full current instant, not truncated to midnight, so comparisons against
            // it include the time of day.
            return new Date();
        }
    }

    /**
     * Creates a MoneyValue from a currency code and an amount.
     */
    class MoneyValueFunction implements EvalFunction {
        /**
         * There is no separate null check: a null argument fails the instanceof test and gets the
         * type error message.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 2) {
                throw new EvalException(functionName + "() must contain two parameters");
            }
            if (!(arguments.get(0) instanceof String)) {
                throw new EvalException(functionName + "() parameter 1 must be a string type");
            }
            if (!(arguments.get(1) instanceof Number)) {
                throw new EvalException(functionName + "() parameter 2 must be a numeric type");
            }

            String currencyCode = (String) arguments.get(0);
            CurrencyEx currency;
            try {
                // An unknown currency code is reported as an EvalException carrying the message of
                // the IllegalArgumentException.
                currency = CurrencyEx.getInstance(currencyCode);
            } catch (IllegalArgumentException iae) {
                throw new EvalException(functionName + "(): Illegal currencyCode '" + currencyCode + "': " +
                                         iae.getMessage());
            }
            // The amount is narrowed with longValue(), so any fractional part of the number is
            // dropped before the MoneyValue is built.
            MoneyValue money = new MoneyValue(currency, ((Number)arguments.get(1)).longValue());
            // The context locale is copied onto the result on every call, so the same arguments
            // can produce differently localised values in different contexts.
            money.setLocale(context.getLocale());
            return money;
        }
    }

    /**
     * Compares a MoneyValue with an amount in a given currency using the given operator.
     */
    class CompareMoneyFunction implements EvalFunction {
        /**
         * Builds a second MoneyValue from the currency code and amount, then turns compareTo's
         * sign into a Boolean according to the operator string. The currency is resolved before
         * the operator is read, so a bad currency is reported even when the operator is also
         * invalid.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 4) {
                throw new EvalException(functionName + "() must contain four parameters");
            }
            if (!(arguments.get(0) instanceof MoneyValue)) {
                throw new EvalException(functionName + "() parameter 1 must be a MoneyValue type");
            }
            if (!(arguments.get(1) instanceof String)) {
                throw new EvalException(functionName + "() parameter 2 must be a string type");
            }
            if (!(arguments.get(2) instanceof String)) {
                throw new EvalException(functionName + "() parameter 3 must be a string type");
            }
            if (!(arguments.get(3) instanceof Number)) {
                throw new EvalException(functionName + "() parameter 4 must be a numeric type");
            }

            MoneyValue money = (MoneyValue) arguments.get(0);
            String op = (String) arguments.get(1);
            String currencyCode = (String) arguments.get(2);
            CurrencyEx currency;
            try {
                currency = CurrencyEx.getInstance(currencyCode);
            } catch (IllegalArgumentException iae) {
                throw new EvalException(functionName + "(): Illegal currencyCode '" + currencyCode + "': " +
                                         iae.getMessage());
            }
            MoneyValue other = new MoneyValue(currency, ((Number)arguments.get(3)).longValue());
            other.setLocale(context.getLocale());

            // Only the sign of the comparison matters. For example, equal values give 0, so ">="
            // and "<=" give true and "!=" gives false.
            int result = money.compareTo(other);
            // "==" and "=" are both accepted for equality. Operators are matched as exact,
            // case-sensitive strings, so " >" with a leading space is rejected.
            if (op.equals("==") || op.equals("=")) {
                return result == 0;
            } else if (op.equals("!=")) {
                return result != 0;
            } else if (op.equals(">")) {
                return result > 0;
            } else if (op.equals("<")) {
                return result < 0;
            } else if (op.equals(">=")) {
                return result >= 0;
            } else if (op.equals("<=")) {
                return result <= 0;
            } else {
                throw new EvalException(functionName + "(): invalid operation '" + op + "'");
            }
        }
    }

    /**
     * Returns a precomputed value stored on a market centre entry, using the name the function was
     * called under as the key. One instance can therefore serve several function names, each
     * reading the entry of the same name.
     */
    class CalculatedDayFunction implements EvalFunction {

        private String contextVariable;

        public CalculatedDayFunction(String contextVariable) {
            super();
            this.contextVariable = contextVariable;
        }

        /**
         * The single argument is a market centre id, narrowed with longValue() for the lookup. A
         * null argument fails the numeric check.
         */
        public Object evaluate(String functionName, EvalContext context, List arguments) throws EvalException {
            if (arguments.size() != 1) {
                throw new EvalException(functionName + "() must contain one parameter");
            }

            if (!(arguments.get(0) instanceof Number)) {
                throw new EvalException(functionName + "() parameter must be numeric");
            }

            Number marketCentreId = (Number) arguments.get(0);

            List marketCentres = (List) context.getVariable("marketCentres");
            if (marketCentres == null) {
                throw new EvalException(functionName + "(): marketCentres not found in from EvalContext");
            }

            logger.debug("Retrieving date {} from marketCentre {}", functionName, marketCentreId);
            // The lookup is by the "centreId" field, the same field MarketCentreDateValueFunction
            // matches on; a null result is treated as an unknown centre.
            Map marketCentre = Codec.getStructuredListItem(marketCentres, "centreId", marketCentreId.longValue());

            if (marketCentre == null) {
                throw new EvalException(functionName + "(): unknown marketCentre " + marketCentreId);
            }
            // The stored value is returned exactly as found, with no type check, so callers get
            // whatever object the market centre map holds under functionName.
            Object result = marketCentre.get(functionName);
            logger.debug("Returning {}:{}", result == null ? null : result.getClass().getName(), result);

            if (result == null) {
                throw new EvalException(functionName + "(): calculated date '" + functionName + "' not found for marketCentre " +
                                         marketCentreId);
            }

            return result;
        }
    }

    /**
     * Without promptableValues in the context, this returns its single argument unchanged. With
     * them, it returns the next list entry in call order, ignoring the argument apart from the
     * null check.
     */
    class PromptFunction implements EvalFunction {
        public Object evaluate(String functionName, EvalContext evalContext, List arguments) {
            if(arguments.size() != 1){
                throw new EvalException(functionName + "() must contain one parameter");
            }

            if (arguments.get(0) == null) {
                throw new EvalException(functionName + "() first parameter must not be null");
            }

            // if promptable values exist in the evalContext, return them using an
            // ever increasing index; otherwise just return arguments.get(0).
            if (evalContext.hasVariable("promptableValues")) {
                // promptableIndex must already hold a Long whenever promptableValues is present,
                // because it is unboxed straight away.
                List promptableValues = (List) evalContext.getVariable("promptableValues");
                long index = (Long) evalContext.getVariable("promptableIndex");
                index++;
                // The index is incremented before use and stored before the bounds check, so a
                // starting value of -1 makes the first call return element 0. A call that fails
                // here still advances the stored index.
                evalContext.setVariable("promptableIndex", new Long(index));
                // With three values, indices 0 to 2 are served and the call that reaches 3 throws;
                // an empty list throws on any index from 0 up.
                if (index > (promptableValues.size() - 1)) {
                    throw new EvalException("Missing evalContext variable for promptable index " + index);
                }
                return promptableValues.get((int) index);
            }
            // The argument itself is returned, so outside prompting it acts as the default value.
            return arguments.get(0);
        }


    }
}
