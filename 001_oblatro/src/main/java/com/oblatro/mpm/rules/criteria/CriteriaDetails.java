/*
 * Evaluates a stored boolean expression string against a message. isMatched rewrites one onUs
 * test, parses the text into an expression on every call, and evaluates it against a map built by
 * convertMessageToMap. That map holds one entry per configured field, converted according to a
 * parallel configured type list, with its keys then renamed by a configured name list. Parse
 * failures throw IllegalArgumentException; message read failures are logged and give false.
 */
package com.oblatro.mpm.rules.criteria;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.MoneyValue;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CriteriaDetails implements RuleCriteria {

	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private static final String FIELD_TYPE_LONG = "long";
	private static final String FIELD_TYPE_MONEY = "money";
	private static final String FIELD_TYPE_DATETIME = "dateTime";
	private static final String FIELD_TYPE_NULL = "null";

	private static final String PROP_FIELD_REPOSITORY_NAMES = "message.field.repositoryNames";
	private static final String PROP_FIELD_TYPES = "message.field.types";
	
	private static final String PROP_FIELD_NAMES = "message.field.names";

	private String criteriaDetails;

	public CriteriaDetails(final String criteriaDetails) {
        this.criteriaDetails = criteriaDetails;
    }

	@Override
	public boolean isMatched(final Message message) {
	    // Only the exact text onUs != "Y" (single spaces, double quotes) is rewritten, and every
	    // occurrence of it is; e.g. amount > 5 && onUs != "Y" becomes amount > 5 && isNull(onUs).
	    String expressionString = criteriaDetails;
	    // "onUs != Y" is evaluated as a null check; unset onUs values then stay null in the map
	    Boolean onUsNullFlag = false;
	    String onUsIsNotEqualToY = "onUs != \"Y\"";
	    if(expressionString.contains(onUsIsNotEqualToY)) {
	      expressionString = expressionString.replace(onUsIsNotEqualToY, "isNull(onUs)");
	      onUsNullFlag = true;
	    }
	
		TopLevelExpression expression;
		try {
			// The text is parsed anew on each call; a ParseException becomes an unchecked
			// IllegalArgumentException that reaches the caller.
			expression = ExpressionTools.stringToExpression(expressionString);
		} catch (final ParseException e) {
			throw new IllegalArgumentException("Couldn't parse stored criteria details: " + expressionString, e);
		}
		
		try {
			final Map messageMap = convertMessageToMap(message, onUsNullFlag);
			return ExpressionTools.evaluateBooleanExpression(
					AppConfig.getAppConfig(), "message", expression, new HashMap(), messageMap);
		} catch (MessageException e) {
			final String msg = "Exception occurred while converting message to map.";
			logger.error(msg, e);
		}
		return false;
	}
	
	private Map convertMessageToMap(final Message message, Boolean onUsNullFlag) throws MessageException {
		
		List fieldNames = new ArrayList();
		List fieldTypes = new ArrayList();
		try {
			// Names and types are read from global configuration as two CSV lists on every
			// conversion; if only the types fail to parse, the error message still shows the
			// parsed names.
			fieldNames = Text.parseCsv((String) EjbConfig.getGlobal(PROP_FIELD_REPOSITORY_NAMES));
			fieldTypes = Text.parseCsv((String) EjbConfig.getGlobal(PROP_FIELD_TYPES));
		} catch (ParseException pe) {
			throw new IllegalStateException("Could not parse field names " + fieldNames + 
											" with field types " + fieldTypes, pe);
		}
 		
		final Map<String, Object> messageMap = new HashMap<>();
		
		// Types pair with names by index, so the type list must be at least as long as the name
		// list.
		for (int i=0; i<fieldNames.size(); i++) {
			final String fieldName = (String) fieldNames.get(i);
			final String fieldType = (String) fieldTypes.get(i);

			// Skip placeholder fields named "null"
			if (fieldName.equalsIgnoreCase(FIELD_TYPE_NULL)) {
				continue;
			}

			switch (fieldType) {
			case FIELD_TYPE_LONG:
				// The double is truncated toward zero, so 12.9 is stored as 12.
				final Double longFieldValueDbl = message.getDouble(fieldName);
				Long fieldValue = longFieldValueDbl.longValue();
				messageMap.put(fieldName, fieldValue);
				break;
			case FIELD_TYPE_MONEY:
				final Double moneyFieldValueDbl = message.getDouble(fieldName);
				Long moneyFieldValue = moneyFieldValueDbl.longValue();
				final String currencyCode = message.getString(Fields.CURRENCYCODE.getName());
				// With a blank currency code the money field is left out of the map entirely
				// rather than stored as null.
				if(Text.isBlank(currencyCode)) {
					break;
				}
				final MoneyValue moneyValue = new MoneyValue(
						CurrencyEx.getInstance(currencyCode), moneyFieldValue.longValue());
				messageMap.put(fieldName, moneyValue);
				break;
			case FIELD_TYPE_DATETIME:
				messageMap.put(fieldName, message.getDate(fieldName));
				break;
			default:
				// Any type other than long, money or dateTime is read as a string.
				String stringValue = message.getString(fieldName);
				// Unless the expression was rewritten, a missing onUs becomes an empty string.
				if (fieldName.equalsIgnoreCase(Fields.ONUS.getName()) && !onUsNullFlag && stringValue == null) {
				  stringValue = "";
				}
				messageMap.put(fieldName, stringValue);
			}
		}
		// Keys are renamed in place using the configured field-name list, so the expression refers
		// to those names rather than the repository names.
		final CamelCaser messageCamelCaser = new CamelCaser((String) EjbConfig.getGlobal(PROP_FIELD_NAMES));
		messageCamelCaser.renameMap(messageMap);

		return messageMap;
	}
}
