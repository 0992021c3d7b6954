/*
 * Converts criteria expressions between text, a parsed syntax tree, SQL with bound parameters,
 * query and criteria data objects, and a boolean result. Text is parsed into a TopLevelExpression.
 * The SQL, query-data and evaluation paths then visit that tree against an EvalContext built from
 * the config map, whose keys "<resource>.field.names" and "<resource>.field.types" hold matching
 * comma-separated lists of fields and their types. For SQL and evaluation, each field becomes a
 * SqlColumn variable and a fixed set of functions is registered. Every context is built fresh per
 * call, so no state is shared between calls.
 */
package com.oblatro.meridian.messagemanager.criteria;

import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalFunction;
import com.oblatro.meridian.jexl.eval.Evaluator;
import com.oblatro.meridian.jexl.parser.ExpressionParser;
import com.oblatro.meridian.jexl.parser.TokenMgrError;
import com.oblatro.meridian.jexl.sql.SqlColumn;
import com.oblatro.meridian.jexl.sql.SqlFunction;
import com.oblatro.meridian.jexl.sql.SqlGenerator;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.domainobjects.Criteria;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.mpm.rules.outcome.OutcomeData;

import java.sql.Types;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.owasp.esapi.ESAPI;

/** The methods provided by this class handle the parsing of a criteria
 * expression and the translation to and from other forms.
 */
public class ExpressionTools {
    /** Revision number of this file.
     */
    public static final String _revision = "$Id: ExpressionTools.java,v 1.23 2014-08-05 11:43:36 devuser Exp $";

    /**
     * Convert the criteria expression string to an AST TopLevelExpression.
     * @param expressionString the criteria expression as a string.
     * @return an AST representation of the criteria expression.
     * @throws ParseException if the criteria expression can't be parsed
     * into an AST.
     */
    public static TopLevelExpression stringToExpression(final String expressionString) throws ParseException {
        // A null expressionString fails here with a NullPointerException from the StringReader
        // constructor, before any parsing is attempted.
        final java.io.StringReader reader = new java.io.StringReader(expressionString);
        final ExpressionParser parser = new ExpressionParser(reader);
        //  Need to trap the com.oblatro.meridian.jexl.parser.ParseException
        //  and map it to java.text.ParseException
        TopLevelExpression root = null;
        try {
            // Both parser failures are wrapped as java.text.ParseException, so callers handle one
            // checked type. Lexer errors arrive as TokenMgrError rather than as a ParseException.
            root = parser.TopLevelExpression();
        } catch(final com.oblatro.meridian.jexl.parser.ParseException pe) {
            // The error offset is set to -1 because no character position is taken from the
            // parser's exception. Only its message is carried over.
            throw new ParseException(pe.getMessage(), -1);
        } catch(final TokenMgrError tme) {
            throw new ParseException(tme.getMessage(), -1);
        }
        return root;
    }
    /**
     * Convert an AST TopLevelExpression into a string.
     * @param expression the AST TopLevelExpression to transform.
     * @return a string representation of the criteria expression.
     */
    public static String expressionToString(final TopLevelExpression expression) {
	// The TreeDumper writes through the PrintWriter into this in-memory buffer, and the buffer's
	// contents become the result.
	final java.io.CharArrayWriter caos = new java.io.CharArrayWriter();
	final java.io.PrintWriter out = new java.io.PrintWriter(caos);
	final com.oblatro.meridian.jexl.visitor.TreeDumper dumper =
	    new com.oblatro.meridian.jexl.visitor.TreeDumper(out);
	dumper.visit(expression);
	// Flushing makes sure everything the dumper wrote has reached the buffer before the buffer is
	// read back.
	out.flush();
	return caos.toString();
    }

    /**
     * Convert an AST TopLevelExpression into a SQL string which can be used
     * to select all or some rows in the database which satisfy the criteria.
     * @param expression the AST TopLevelExpression representing the criteria
     * expression
     * @param paramsList a list to hold the parameter values which can not be embedded
     * in the SQL string.
     * @param resource the resource to which the criteria compartment applies.
     * @return a SQL string representing the criteria expression.
     */

    public static String expressionToSql(
            final Map config,
            final String resource,
            final TopLevelExpression expression,
            final List paramsList,
            final Map evalContextMap
    )
    {
        // The resource is checked before it is used to build config keys and table names. Only
        // resources that QueryData reports as complex can become SQL. Any other resource is
        // rejected with IllegalArgumentException.
        if (resource == null) {
            throw new NullPointerException("resource cannot be null");
        }
        if (!QueryData.isResourceComplex(resource)) {
            throw new IllegalArgumentException("Resource '" + resource + "' not complex");
        }

        final EvalContext evalContext = getSqlGeneratorContext(config, resource);

        // Caller-supplied entries are copied in as variables, and each key must be a String or the
        // cast fails. Because this copy happens after the column variables are created, an entry
        // named like a field replaces that field's SqlColumn.
        if (evalContextMap != null) {
            final Iterator i = evalContextMap.entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry entry = (Map.Entry)i.next();
                final String key = (String)entry.getKey();
                evalContext.setVariable(key, entry.getValue());
            }
            // The promptableIndex variable is only set to -1 when promptable values are supplied.
            if (evalContextMap.containsKey("promptableValues")) {
                evalContext.setVariable("promptableIndex", new Long(-1));
            }
        }

        // Set timezones
        evalContext.setVariable("TZ_USER", new Long(-1));
        // The two timezone markers are set after the caller's map is copied, so they override any
        // entries with the same keys.
        evalContext.setVariable("TZ_HOSTGROUP", new Long(-2));

        // Add special functions
        evalContext.setFunction("today", new EvalFunction.CalculatedDayFunction("today"));
        // These date functions and byteCount are added one at a time, after getSqlGeneratorContext
        // has already installed its own function map.
        evalContext.setFunction("nextWorkingDay", new EvalFunction.CalculatedDayFunction("nextWorkingDay"));
        evalContext.setFunction("previousWorkingDay", new EvalFunction.CalculatedDayFunction("previousWorkingDay"));
        evalContext.setFunction("tomorrow", new EvalFunction.CalculatedDayFunction("tomorrow"));
        evalContext.setFunction("yesterday", new EvalFunction.CalculatedDayFunction("yesterday"));
        evalContext.setFunction("byteCount", new EvalFunction.ByteCountFunction());

        final SqlGenerator sqlGenerator = new SqlGenerator();

        // The generator walks the tree and returns the SQL text. It stores the values to bind in
        // the context's ".parameters" variable, which is read back below.
        String sqlText = (String)sqlGenerator.visit(expression, evalContext);

        // This rewrite applies only to the mandate resource on a DB2 database. For example,
        // "DATE(TIMESTAMP(x))" becomes "(TIMESTAMP(x))". Every occurrence is rewritten, not just
        // the first.
        if (resource.equals("mandate") && DatasourceContext.getPaymentManagerDatabaseVendor().toString().equals("DB2")) {
            final int index = sqlText.indexOf("DATE(TIMESTAMP");
            if (index > -1) {
                sqlText = sqlText.replace("DATE(TIMESTAMP", "(TIMESTAMP");
            }
        }

        // Generated parameters are appended in order to the caller's list, after anything already
        // in it. Nothing is added if either the generated list or the caller's list is null.
        final List params = (List)evalContext.getVariable(".parameters");
        if (params != null && paramsList != null) {
            paramsList.addAll(params);
        }

        // Replace forward slashes with backslashes when the criteria refers to file paths
        if(sqlText.contains("filePathName")){
            // If "filePathName" appears anywhere in the SQL, every forward slash in the whole
            // string is replaced. For example, name = 'a/b' becomes name = 'a\b'.
            return sqlText.replace("/", "\\");
        } else {
            return sqlText;
        }
    }

    /**
     * Delegates with static data authorization off. The only difference is the flag passed to
     * QueryData.isResourceComplex.
     */
    public static QueryData expressionToQueryData(
        final Map config,
        final String resource,
        final TopLevelExpression expression,
        final Map dateValues
    )
    {
        // Static data authorization disabled by default
        return expressionToQueryData(config, resource, expression, dateValues, false);
    }

    public static QueryData expressionToQueryData(
            final Map config,
            final String resource,
            final TopLevelExpression expression,
            final Map dateValues,
            final boolean staticDataAuthorizationEnabled
        )
    {
            if (resource == null) {
                throw new NullPointerException("resource cannot be null");
            }
            // Whether a resource counts as complex can depend on the static data authorization
            // flag.
            if (!QueryData.isResourceComplex(resource, staticDataAuthorizationEnabled)) {
                throw new IllegalArgumentException("Resource '" + resource + "' not complex");
            }

            // Unlike the SQL context, this one holds only the field name and type lists, with no
            // column variables or functions.
            final EvalContext evalContext = getQueryDataTranslatorContext(config, resource);

            // A missing key in dateValues leaves the matching variable null, because Map.get
            // returns null. The timezone markers are only set when dateValues is given.
            if (dateValues != null)
            {
                evalContext.setVariable("marketCentres", dateValues.get("marketCentres"));
                evalContext.setVariable("hostGroupTimezone", dateValues.get("hostGroupTimezone"));
                evalContext.setVariable("userTimezone", dateValues.get("userTimezone"));
                evalContext.setVariable("TZ_USER", new Long(-1));
                evalContext.setVariable("TZ_HOSTGROUP", new Long(-2));
            }

            final QueryData queryData;
            queryData = QueryData.valueOf(expression, resource, evalContext);

            return queryData;
        }

    /**
     * Builds the query data with static data authorization off. The criteria's name, description
     * and class are HTML-encoded with ESAPI before they are stored. Conditions and aggregate are
     * taken from the query data as they are. The criteria argument must be non-null.
     */
    public static CriteriaData expressionToCriteriaData(final Criteria criteria, final Map config, final String resource, final TopLevelExpression expression, final Map dateValues)
    {
        final QueryData queryData = expressionToQueryData(config, resource, expression, dateValues);
        final CriteriaData criteriaData = new CriteriaData(resource);
        criteriaData.setCriteriaName(ESAPI.encoder().encodeForHTML(criteria.getCriteriaName()));
        criteriaData.setCriteriaDescription(ESAPI.encoder().encodeForHTML(criteria.getCriteriaDescription()));
        criteriaData.setCriteriaClass(ESAPI.encoder().encodeForHTML(criteria.getCriteriaClass()));
        criteriaData.setConditions(queryData.getConditions());
        criteriaData.setAggregate(queryData.getAggregate());
        return criteriaData;
    }

    /**
     * The outcome name is copied unchanged, while the routing and the four header fields are
     * HTML-encoded with ESAPI. Both the outcome and its header must be non-null.
     */
    public static OutcomeData expressionToOutcomeData(final Outcome outcome) {
        final OutcomeData outcomeData = new OutcomeData();
        outcomeData.setOutcomeName(outcome.getOutcomeName());
        outcomeData.setOutcomeRouting(ESAPI.encoder().encodeForHTML(outcome.getOutcomeRouting()));

        final OutcomeHeader outcomeHeader = outcome.getOutcomeHeader();
        outcomeData.setHostId(ESAPI.encoder().encodeForHTML(outcomeHeader.getHostId()));
        outcomeData.setWorkFlow(ESAPI.encoder().encodeForHTML(outcomeHeader.getWorkFlow()));
        outcomeData.setBusinessEntity(ESAPI.encoder().encodeForHTML(outcomeHeader.getBusinessEntity()));
        outcomeData.setLocalInstrument(ESAPI.encoder().encodeForHTML(outcomeHeader.getLocalInstrument()));

        return outcomeData;
    }

    public static TopLevelExpression queryDataToExpression(final QueryData queryData) {
        return queryData.toExpression();
    }

    /**
     * Evaluates the expression against the caller's variables. The context has the same column
     * variables as the SQL path, with its function map replaced.
     */
    public static boolean evaluateBooleanExpression(
            final Map config,
            final String resource,
            final TopLevelExpression expression,
            final Map dateValues,
            final Map variables) {
        final Evaluator evaluator = new Evaluator();
        final EvalContext evalContext = getEvaluatorContext(config, resource);
        evalContext.setVariables(variables);
        if (dateValues != null) {
            evalContext.setVariable("marketCentres", dateValues.get("marketCentres"));
            evalContext.setVariable("hostGroupTimezone", dateValues.get("hostGroupTimezone"));
            evalContext.setVariable("userTimezone", dateValues.get("userTimezone"));
            evalContext.setVariable("TZ_USER", new Long(-1));
            evalContext.setVariable("TZ_HOSTGROUP", new Long(-2));
        }
        final Object result = evaluator.visit(expression, evalContext);
        // The visitor result is cast to Boolean. An expression that does not yield a Boolean
        // causes a ClassCastException, and a null result causes a NullPointerException.
        return ((Boolean)result).booleanValue();
    }

    private static EvalContext getQueryDataTranslatorContext(final Map config, final String resource) {
        // A missing config key makes the cast value null, so split throws a NullPointerException.
        // Values are split on commas with no trimming, so "a, b" gives "a" and " b".
        final List fieldNames = Arrays.asList(((String)config.get(resource + ".field.names")).split(","));
        final List fieldTypes = Arrays.asList(((String)config.get(resource + ".field.types")).split(","));

        final EvalContext evalContext = new EvalContext();
        evalContext.setVariable("fieldNames", fieldNames);
        evalContext.setVariable("fieldTypes", fieldTypes);
        return evalContext;
    }

    private static EvalContext getSqlGeneratorContext(final Map config, final String resource) {
        // The names and types lists are matched by position. If there are fewer types than names,
        // the lookup in the loop throws IndexOutOfBoundsException, and extra types are ignored.
        final List fieldNames = Arrays.asList(((String)config.get(resource + ".field.names")).split(","));
        final List fieldTypes = Arrays.asList(((String)config.get(resource + ".field.types")).split(","));

        final EvalContext evalContext = new EvalContext();

        // Add columns
        for (int i = 0; i < fieldNames.size(); ++i) {
            final String fieldName = (String)fieldNames.get(i);
            final String fieldType = (String)fieldTypes.get(i);

            // A per-field "<resource>.externalReference.<field>.table" entry takes priority.
            // Otherwise message maps to messages, mandate maps to mandate, and any other resource
            // leaves the table null.
            String tableName = (String)config.get(resource + ".externalReference." + fieldName + ".table");
            if (tableName == null) {
                if (resource.equals("message")) {
                    tableName = "messages";
                } else if (resource.equals("mandate")) {
                    tableName = "mandate";
                } else {
                    tableName = null;
                }
            }

            SqlColumn sqlColumn = null;
            String currencyColumn = null;

            // Column type codes above 5000 are application specific (money and date kinds)
            if (fieldType.equals("code") || fieldType.equals("enum") || fieldType.equals("stringAjax") || fieldType.equals("string") || fieldType.equals("blankCheck")) {
                sqlColumn = new SqlColumn(fieldName, tableName, Types.VARCHAR);
            } else if (fieldType.equals("date")) {
                sqlColumn = new SqlColumn(fieldName, tableName, 5001);
            } else if (fieldType.equals("dateTime")) {
                sqlColumn = new SqlColumn(fieldName, tableName, 5002);
            } else if (fieldType.equals("fixedDate")) {
                sqlColumn = new SqlColumn(fieldName, tableName, 5003);
            } else if (fieldType.equals("double")) {
                sqlColumn = new SqlColumn(fieldName, tableName, Types.DOUBLE);
            } else if (fieldType.equals("byteCount")) {
                sqlColumn = new SqlColumn(fieldName, tableName, Types.DOUBLE);
            } else if (fieldType.equals("long") || fieldType.equals("enumLong") || fieldType.equals("enumLongWithHistory")) {
                sqlColumn = new SqlColumn(fieldName, tableName, Types.NUMERIC);
            } else if (fieldType.equals("money")) {
                sqlColumn = new SqlColumn(fieldName, tableName, 5000);

                // A money field also needs a "<resource>.field.<field>.currency" entry naming its
                // currency column. Without it, an IllegalStateException is thrown.
                currencyColumn = (String)config.get(resource + ".field." + fieldName + ".currency");
                if (currencyColumn == null) {
                    throw new IllegalStateException("Currency column for field '" + fieldName + "' not found");
                }
                sqlColumn.setCurrencyCodeName(currencyColumn);
            } else if (fieldType.equals("externalReference")) {
                sqlColumn = new SqlColumn(fieldName, tableName, Types.VARCHAR);
            } else {
                throw new IllegalStateException("Unknown data type in application resources: '" + fieldType + "'");
            }

            // Each field's column is stored under the field's own name, so identifiers in the
            // expression resolve to these columns.
            evalContext.setVariable(fieldName, sqlColumn);
        }

        evalContext.setVariable("fieldNames", fieldNames);
        evalContext.setVariable("fieldTypes", fieldTypes);

        // The database vendor is stored so the generator can read it from the context. The mandate
        // DB2 rewrite in expressionToSql also relies on the vendor.
        evalContext.setVariable(".databaseType", DatasourceContext.getPaymentManagerDatabaseVendor().toString());

        evalContext.setVariable("resource", resource);

        final Map functions = new HashMap();
        functions.put("dateValue", new EvalFunction.MarketCentreDateValueFunction());
        functions.put("moneyValue", new EvalFunction.MoneyValueFunction());
        // The four aggregate functions differ in how they join terms: all uses AND and the other
        // three use OR. They also differ in their two boolean flags.
        functions.put("all", new SqlFunction.AggregateFunction("all", "AND", false, false));
        functions.put("anyTrue", new SqlFunction.AggregateFunction("anyTrue", "OR", false, false));
        functions.put("anyFalse", new SqlFunction.AggregateFunction("anyFalse", "OR", false, true));
        functions.put("none", new SqlFunction.AggregateFunction("none", "OR", true, false));
        functions.put("like", new SqlFunction.LikeFunction());
        functions.put("startsWith", new SqlFunction.StartsWithFunction());
        functions.put("endsWith", new SqlFunction.EndsWithFunction());
        functions.put("prompt", new SqlFunction.PromptFunction());
        functions.put("between", new SqlFunction.BetweenFunction());
        functions.put("isNull", new SqlFunction.IsNullFunction());
        functions.put("isIn", new SqlFunction.IsInFunction());
        functions.put("ever", new SqlFunction.EverFunction());

        evalContext.setFunctions(functions);

        return evalContext;
    }

    private static EvalContext getEvaluatorContext(final Map config, final String resource) {
        // Starts from the full SQL generator context, including its column variables, and then
        // installs a freshly built function map with the same names and types.
        final EvalContext evalContext = getSqlGeneratorContext(config, resource);

        final Map functions = new HashMap();
        functions.put("dateValue", new EvalFunction.MarketCentreDateValueFunction());
        functions.put("moneyValue", new EvalFunction.MoneyValueFunction());
        functions.put("all", new SqlFunction.AggregateFunction("all", "AND", false, false));
        functions.put("anyTrue", new SqlFunction.AggregateFunction("anyTrue", "OR", false, false));
        functions.put("anyFalse", new SqlFunction.AggregateFunction("anyFalse", "OR", false, true));
        functions.put("none", new SqlFunction.AggregateFunction("none", "OR", true, false));
        functions.put("like", new SqlFunction.LikeFunction());
        functions.put("startsWith", new SqlFunction.StartsWithFunction());
        functions.put("endsWith", new SqlFunction.EndsWithFunction());
        functions.put("prompt", new SqlFunction.PromptFunction());
        functions.put("between", new SqlFunction.BetweenFunction());
        functions.put("isNull", new SqlFunction.IsNullFunction());
        functions.put("isIn", new SqlFunction.IsInFunction());
        functions.put("ever", new SqlFunction.EverFunction());

        // Unlike expressionToSql, this path adds no date functions, byteCount function or timezone
        // markers beyond those set by the caller.
        evalContext.setFunctions(functions);

        return evalContext;
    }
};
