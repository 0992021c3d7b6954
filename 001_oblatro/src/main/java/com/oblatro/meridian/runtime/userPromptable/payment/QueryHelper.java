/*
 * Turns filter expression text into SQL. stringToExpression parses the text into a tree, and
 * expressionToSql walks that tree with a SqlGenerator against an evaluation context that describes
 * the resource's columns and functions. The column lists for each resource come from
 * application.properties, loaded into static state the first time a context is built and reused
 * after that. Bind values found during generation are handed back through the caller's list, so a
 * caller parses first, then generates, then runs the SQL with the collected parameters.
 */
package com.oblatro.meridian.runtime.userPromptable.payment;

import com.oblatro.meridian.devtools.PropertyParser;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalFunction;
import com.oblatro.meridian.jexl.parser.ExpressionParser;
import com.oblatro.meridian.jexl.parser.TokenMgrError;
import com.oblatro.meridian.jexl.sql.SqlColumn;
import com.oblatro.meridian.jexl.sql.SqlFunction;
import com.oblatro.meridian.jexl.sql.SqlGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Types;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class QueryHelper {
	public static final String _revision = "$Id: QueryHelper.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";
	
	private static final Logger logger = Logger.getLogger(QueryHelper.class.getName());
	/**
	 * Shared by all callers. A successful load replaces it whole; until then it stays an empty
	 * Properties.
	 */
	private static Properties props = new Properties();
	/**
	 * Set only after a successful parse, so a failed load is tried again on the next context
	 * request.
	 */
	private static boolean propertiesLoaded = false;
	
	/**
	 * Both parser failures, syntax errors and token errors, are rethrown as
	 * java.text.ParseException with offset -1. Callers therefore handle a single checked type.
	 */
	public static TopLevelExpression stringToExpression(String expressionString) throws ParseException {
		StringReader reader = new StringReader(expressionString);
		ExpressionParser parser = new ExpressionParser(reader);
		TopLevelExpression root = null;
		
		try {
		    root = (TopLevelExpression) parser.TopLevelExpression();
		    return root;
		}
		catch (com.oblatro.meridian.jexl.parser.ParseException pe) {
		    throw new ParseException(pe.getMessage(), -1);
		}
		catch (TokenMgrError tme) {
		    throw new ParseException(tme.getMessage(), -1);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public static String expressionToSql(String resource, TopLevelExpression expression , List paramsList, Map evalContextMap, String vendor) {
		EvalContext evalContext = getSqlGeneratorContext(resource, vendor);
		if(evalContextMap != null) {
			Iterator i = evalContextMap.entrySet().iterator();
			while(i.hasNext()) {
			    Map.Entry entry = (Map.Entry) i.next();
			    String key = (String) entry.getKey();
			    evalContext.setVariable(key, entry.getValue());
		    }
		    if (evalContextMap.containsKey("promptableValues")) {
			    //Reset the prompt index used when promptable values are supplied
		    	evalContext.setVariable("promptableIndex", new Long(-1));
		    }
	    }
		evalContext.setVariable("TZ_USER", new Long(-1));
		evalContext.setVariable("TZ_HOSTGROUP", new Long(-2));
		evalContext.setFunction("today", new EvalFunction.CalculatedDayFunction("today"));
		evalContext.setFunction("nextWorkingDay", new EvalFunction.CalculatedDayFunction("nextWorkingDay"));
		evalContext.setFunction("previousWorkingDay", new EvalFunction.CalculatedDayFunction("previousWorkingDay"));
		evalContext.setFunction("tomorrow", new EvalFunction.CalculatedDayFunction("tomorrow"));
		evalContext.setFunction("yesterday", new EvalFunction.CalculatedDayFunction("yesterday"));				
		evalContext.setFunction("byteCount", new EvalFunction.ByteCountFunction());		
		
		SqlGenerator sqlGenerator = new SqlGenerator();
		String sqlText = (String) sqlGenerator.visit(expression, evalContext);
		
		// The generator leaves collected bind values under this variable. The null check covers a
		// run that stored none.
		List params = (List) evalContext.getVariable(".parameters"); 
		if (params != null && paramsList != null) {
			paramsList.addAll(params);
		}
		
		return sqlText;
	}

	/**
	 * Builds a new context on every call from properties keyed by resource. <resource>.field.names
	 * and <resource>.field.types are parallel comma lists, so the i-th type belongs to the i-th
	 * name, and the types list must be at least as long as the names list. If either key is
	 * missing, split throws NullPointerException.
	 */
	@SuppressWarnings({ "unchecked" })
	private static EvalContext getSqlGeneratorContext(String resource, String vendor) {
		if (!propertiesLoaded) {
			loadApllicationProperties();
		}
		
		// split does not trim, so "a, b" yields " b" as a name. Example: for resource message with
		// names amount,queue and types money,string, the loop makes amount a money column that
		// needs message.field.amount.currency, and makes queue a VARCHAR column.
		List fieldNames = Arrays.asList(props.getProperty(resource + ".field.names").split(","));
		List fieldTypes = Arrays.asList(props.getProperty(resource + ".field.types").split(","));
		
		EvalContext evalContext = new EvalContext();
	
		for (int i=0; i < fieldNames.size(); i++) {
			String fieldName = (String) fieldNames.get(i);
			String fieldType = (String) fieldTypes.get(i);
			
			// An explicit <resource>.externalReference.<field>.table entry wins. Otherwise only
			// the message resource defaults to the messages table, and every other resource leaves
			// the table null.
			String tableName = props.getProperty(resource + ".externalReference." + fieldName + ".table");
			if (tableName == null) {
				tableName = resource.equals("message") ? "messages" : null;
			}
			
			SqlColumn sqlColumn = null;
			String currencyColumn = null;
			 
			// All the text-like types map to VARCHAR. double and byteCount share DOUBLE, and the
			// three long kinds share NUMERIC.
			if (fieldType.equals("code") || 
					fieldType.equals("enum") || 
					fieldType.equals("stringAjax") || 
					fieldType.equals("string") ||
					fieldType.equals("blankCheck")) {
				sqlColumn = new SqlColumn(fieldName, tableName, Types.VARCHAR);
			}
			else if (fieldType.equals("date")) {
				sqlColumn = new SqlColumn(fieldName, tableName, 5001);
			}
			else if (fieldType.equals("dateTime")) {
				sqlColumn = new SqlColumn(fieldName, tableName, 5002);
			}
			else if (fieldType.equals("fixedDate")) {
				sqlColumn = new SqlColumn(fieldName, tableName, 5003);
			}
			else if (fieldType.equals("double")) {
				sqlColumn = new SqlColumn(fieldName, tableName, Types.DOUBLE);
			}
			else if (fieldType.equals("byteCount")) {
				sqlColumn = new SqlColumn(fieldName, tableName, Types.DOUBLE);
			}
			else if (fieldType.equals("long") || fieldType.equals("enumLong") || fieldType.equals("enumLongWithHistory")) {
				sqlColumn = new SqlColumn(fieldName, tableName, Types.NUMERIC);
			}
			else if (fieldType.equals("money")) {
				// A money column must name its currency column in
				// <resource>.field.<field>.currency. Without that entry the whole context build
				// fails.
				sqlColumn = new SqlColumn(fieldName, tableName, 5000);
				currencyColumn = props.getProperty(resource + ".field." + fieldName + ".currency");
				if (currencyColumn == null) {
					throw new IllegalStateException("Currency column for field '" + fieldName + "' not found");
				}
				sqlColumn.setCurrencyCodeName(currencyColumn);
			}
			else if (fieldType.equals("externalReference")) {	
				sqlColumn = new SqlColumn(fieldName, tableName, Types.VARCHAR);
				
			}
			else {
				// Any type string not listed in this chain stops the build. A new field type must
				// therefore be added here before it can appear in the properties.
				throw new IllegalStateException("Unknown data type in application resources: '" + fieldType + "'");
			}
			
			// Each column is stored under its own field name, so expressions refer to columns by
			// field name.
			evalContext.setVariable(fieldName, sqlColumn); 
		}
		
		evalContext.setVariable("fieldNames", fieldNames);
		evalContext.setVariable("fieldTypes", fieldTypes);
		// vendor is passed through unchecked as .databaseType.
		evalContext.setVariable(".databaseType", vendor);
		
		
		Map functions = new HashMap();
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
		evalContext.setFunctions(functions);
		
		return evalContext;
	}
	
	
	/**
	 * Tries application.properties, then resources/application.properties, through the class
	 * loader. If neither is found it throws, naming the second path. The com.oblatro.meridian.mode
	 * system property, defaulting to localhost-prd-unknown, is given to PropertyParser. Parse and
	 * read errors are only logged, which leaves props and the flag unchanged.
	 */
	private static void loadApllicationProperties() {
		
		String resource = "application.properties";
		logger.debug("Loading properties file " + resource);
	
		InputStream is = ResourceLoader.getInstance().getResourceAsStream(resource, QueryHelper.class.getClassLoader());
		
		if (is == null) {
			resource = "resources/" + resource;
			is = ResourceLoader.getInstance().getResourceAsStream(resource, QueryHelper.class.getClassLoader());
		}
		
		if (is == null) {
			throw new IllegalStateException("Cannot locate " + resource + " in classpath");	
		}
		
		Reader r = new InputStreamReader(is);
		PropertyParser pp = new PropertyParser(r, System.getProperty("com.oblatro.meridian.mode", "localhost-prd-unknown"));
		
		try {
			props = pp.parse();
			propertiesLoaded = true;
			
			logger.debug("Successfully loaded properties file " + resource);
		} 
		catch (ParseException e) {
			logger.error("ParseException reading properties file " + resource, e);
		} 
		catch (IOException e) {
			logger.error("IOException reading properties file " + resource, e);
		}
	}
	
}
