package com.oblatro.mpm.rules;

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
import com.oblatro.meridian.userapi.dataaccess.QBECriteriaByMultipleIds;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByTypeIdAndStatus;
import com.oblatro.meridian.userapi.domainobjects.Criteria;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class RulesServiceEngine{
	
    private static final Logger logger = Logger.getLogger(RulesServiceEngine.class);


	/** The Field type Long **/
	private static final String FIELD_TYPE_LONG = "long";
	
	/** The Field type Money **/
	private static final String FIELD_TYPE_MONEY = "money";

	/** The Field type DateTime **/
	private static final String FIELD_TYPE_DATETIME = "dateTime";

	/**
	 * Special 'null' field name marking a padding entry in the field list, which is skipped when converting a message
	 */
	private static final String FIELD_TYPE_NULL = "null";

    /**
	 * Property representing the names of the current repository fields that may be used in conjunction with rules.
	 */
	private static final String PROP_FIELD_REPOSITORY_NAMES = "message.field.repositoryNames";

	/**
	 * Property representing the types of the current repository fields that may be used in conjunction with rules.
	 */
	private static final String PROP_FIELD_TYPES = "message.field.types";

	/**
	 * The names of the exposed repository fields, mapped to our field names.
	 */
	private static final String PROP_FIELD_NAMES = "message.field.names";

    /**
     * Match the current {@link Message} to any {@link Rules}
     * that should be applied for this message, returning true
     * if any criteria match the message
     * @param sourceMessage The source {@link Message}, for which rule(s) that should be applied should be determined,
     * @param ruleType The rule type stored for a rule
     * @return Returns true if the current {@link Message} matches the criteria of any active rule of the given type.
     */
    public boolean match(Message sourceMessage, String ruleType) throws MessageException, CommonTransactionalException{
		int typeId = Rules.RuleType.getTypeIdFromTypeValue(ruleType);
		List<Rules> rulesList = getRulesByTypeId(typeId);
		if(rulesList != null && !rulesList.isEmpty()){
			// Criteria shared by several rules are fetched once, because their ids are collected
			// into a set.
			List<Criteria> criteriaList = getCriteriaForRules(rulesList);
			// Returns true on the first criteria that match; the order is whatever the query
			// returns.
			for(Criteria criteria : criteriaList){
				if (isMessageAffectedByCriteria(criteria, sourceMessage)){
                    return true;
				}
			}
		} else {
			return false;	// No rule available
		}
		return false;
    }
    
	/**
	 * Retrieve a list of all active {@link Rules} for a given ruletype
	 * 
	 * @param typeId
	 * @return List<Rules> - A list of all active {@link Rules} that exist
	 * for the type specified
	 */
	@SuppressWarnings("unchecked")
	private List<Rules> getRulesByTypeId(int typeId){

		QBERulesByTypeIdAndStatus qbe = new QBERulesByTypeIdAndStatus();
		qbe.setTypeId(typeId);
		qbe.setRuleStatus(Rules.RuleStatus.ACTIVE.getStatus());

		return (List<Rules>) Rules.find(qbe);
	}
    
	/**
	 * Get a list of criteria for a list of rules
	 * and returns a list of criteria 
	 * @param rulesList A List of {@link Rules} objects
	 * @return List<Criteria>
	 */
	@SuppressWarnings("unchecked")
	private List<Criteria> getCriteriaForRules(List<Rules> rulesList){

		Set<Integer> criteriaIdList = getCriteriaIdList(rulesList);

		QBECriteriaByMultipleIds qbe = new QBECriteriaByMultipleIds();

		qbe.setCriteriaIdList(criteriaIdList);
		return (List<Criteria>) Criteria.find(qbe);

	}

    /**
     * @param rulesList The list of {@link Rules}
     * @return the IDs of all {@link Criteria} belonging to the {@link Rules} provided
     */
    private Set<Integer> getCriteriaIdList(List<Rules> rulesList){
    	// A set removes duplicate criteria ids, e.g. three rules on criteria 5, 5 and 7 give the
    	// ids {5, 7}.
    	Set<Integer> criteriaIdList = new HashSet<Integer>();

    	for(Rules rule : rulesList)	{
    		criteriaIdList.add(rule.getCriteriaId());
    	}
    	return criteriaIdList;
    }

	/**
	 * Messages are affected by criteria if the details match.
	 * 
	 * @param criteria
	 *            criteria to match
	 * @param message
	 *            message to be evaluated
	 * @return Whether is message affected by criteria.
	 * @throws MessageException
	 *         if a message field cannot be read
	 */

	private boolean isMessageAffectedByCriteria(Criteria criteria, Message message) throws MessageException{
		String expressionString = criteria.getCriteriaDetails();

		// Tells the map conversion whether a missing onUs value must stay null rather than become
		// an empty string.
		Boolean onUsNullFlag = false;
		String onUsIsNotEqualToY = "onUs != \"Y\"";
		// Only this exact text, with one space on each side and double quotes, is rewritten; any
		// other spacing is evaluated as written.
		if (expressionString.contains(onUsIsNotEqualToY))
		{
			// Every occurrence is replaced, so "onUs != \"Y\"" becomes a null test on onUs.
			expressionString=expressionString.replace(onUsIsNotEqualToY,"isNull(onUs)");
			onUsNullFlag = true;
		}

		TopLevelExpression expression;
		try
		{
			expression = ExpressionTools.stringToExpression(expressionString);
		}
		catch(ParseException e)
		{
			// Unparseable stored criteria fail the whole match instead of being skipped.
			throw new IllegalArgumentException("Couldn't parse stored criteria details: " + expressionString, e);
		}

		Map messageMap = convertMessageToMap(message, onUsNullFlag);
			// The message map is exposed to the expression under the name "message", with no other
			// variables.
			return ExpressionTools.evaluateBooleanExpression(AppConfig.getAppConfig(), "message", expression, new HashMap<>(),
					messageMap);
	}

	/**
	 * Convert the message to a Map
	 * 
	 * @param message
	 *            The message to convert to a map
	 * @param onUsNullFlag
	 * 		true if there onUsNullFlag. This is to ensure that values for filter by On Us can be used correctly and also retain backwards
	 * 		comparability for ON_US field
	 * @return Map
	 * @throws MessageException
	 *             if an exception occurs when convertesting a message to a map
	 */
	private Map convertMessageToMap(Message message, Boolean onUsNullFlag) throws MessageException
	{
		/*
		 * Try to retrieve as many fields as possible from the message. To do this a list of exposed fields is pulled from a global parameter.
		 * The intention is to only retrieve the fields in the list and not try and retrieve any user defined fields as these cannot necessarily
		 * be interpreted correctly by the rules engine.
		 */
		List fieldNames = new ArrayList();
		List fieldTypes = new ArrayList();
		try {
			// Names and types are paired by position, so both global lists must have the same
			// order and length.
			fieldNames = Text.parseCsv((String) EjbConfig.getGlobal(PROP_FIELD_REPOSITORY_NAMES));
			fieldTypes = Text.parseCsv((String) EjbConfig.getGlobal(PROP_FIELD_TYPES));
		} catch (ParseException pe) {
			throw new IllegalStateException("Could not parse field names " + fieldNames + " with field types " + fieldTypes, pe);
		}

		Map<String, Object> messageMap = new HashMap<String, Object>();
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = (String) fieldNames.get(i);
			// A types list shorter than the names list throws IndexOutOfBoundsException here.
			String fieldType = (String) fieldTypes.get(i);

			// Entries named "null", in any case, are skipped but still take a position, which
			// keeps names and types aligned.
			if (fieldName.equalsIgnoreCase(FIELD_TYPE_NULL)) {
				// Skip over internal padding
			} else {
				switch(fieldType) {
					case FIELD_TYPE_LONG:
						// getDouble returns a boxed Double, so a missing value throws a
						// NullPointerException on the next line.
						Double longFieldValueDbl = message.getDouble(fieldName);

						// The fraction is dropped toward zero, e.g. 12.9 becomes 12.
						Long fieldValue = longFieldValueDbl.longValue();
						messageMap.put(fieldName, fieldValue );
						break;
					case FIELD_TYPE_MONEY:
						Double moneyFieldValueDbl = message.getDouble(fieldName);

						// The value is truncated to a long before the currency is applied, e.g.
						// 100.75 becomes 100.
						Long moneyFieldValue = moneyFieldValueDbl.longValue();
						String currencyCode = message.getString(Fields.CURRENCYCODE.getName());
						// Skip the money field when the currency code is blank instead of throwing an exception
						if (Text.isBlank(currencyCode)) {
							// With no currency the field is left out of the map instead of being
							// set to null.
							break;
						}
						MoneyValue moneyValue = new MoneyValue(CurrencyEx.getInstance(currencyCode), moneyFieldValue.longValue());
						messageMap.put(fieldName, moneyValue);
						break;
					case FIELD_TYPE_DATETIME:
						messageMap.put(fieldName, message.getDate(fieldName));
						break;
					default:
						String stringValue = message.getString(fieldName);
						// Without the onUs rewrite a missing onUs becomes "" so comparisons
						// against it do not see null.
						if (fieldName.equalsIgnoreCase(Fields.ONUS.getName()) && !onUsNullFlag && (stringValue == null)){
							stringValue = "";
						}
						messageMap.put(fieldName, stringValue);
						break;
					}
				}
			}

		/*
		 * The rules engine needs the field names to case insensitive, e.g. when messages are converted to maps for evaluation
		 * criteria are case insensitve but messages are case sensitive. transform each entry in map to a camel case key, of the form
		 * field-name -> FieldName (Field needs to be upper case to differentiate from the bean/dot notation convention)
		 */
		CamelCaser messageCamelCaser = new CamelCaser((String) EjbConfig.getGlobal(PROP_FIELD_NAMES));
		// renameMap changes the keys of messageMap in place before it is returned.
		messageCamelCaser.renameMap(messageMap);

		return messageMap;

	}

}
