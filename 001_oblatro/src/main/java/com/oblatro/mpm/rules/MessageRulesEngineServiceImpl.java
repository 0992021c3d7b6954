package com.oblatro.mpm.rules;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.QBERuleEngineByTypeIdAndStatus;
import com.oblatro.meridian.userapi.dataaccess.QBERulesByRuleId;
import com.oblatro.meridian.userapi.domainobjects.RuleEngine;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.mpm.rules.criteria.RuleCriteria;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class finds the rule to apply to a message by matching the criteria of the active
 * rule engine entries of a given rule type.
 */

@Component
@Scope("prototype")
public class MessageRulesEngineServiceImpl implements MessageRulesEngineService {
	
	/**
	 * This method returns the Rules of the first active rule engine entry of the given RuleType whose criteria match the given source Message.<br>
	 * If none of the rules were matched for given source Message and RuleType then it will return null.
	 */
	@Override
	public Rules match(Message sourceMessage, String ruleType){
		
		// Entries are tried in the order the query returns them; the first matching criteria wins.
		int typeId = Rules.RuleType.getTypeIdFromTypeValue(ruleType);
		List<RuleEngine> ruleEngineList = getRuleEngineListByTypeId(typeId);
		if(ruleEngineList != null && !ruleEngineList.isEmpty()){
			for(RuleEngine ruleEngine : ruleEngineList){
				RuleCriteria criteria = RuleCriteria.Factory.create(ruleEngine);
				if(criteria.isMatched(sourceMessage)){
					// Only the first match is read; later entries are never evaluated.
					return getRuleByRuleId(ruleEngine.getRuleId());
				}
			}
		} else {
			return null;	// No rule available
		}
		return null;
	}
	
	/**
	 * This method is used to retrieve the active RuleEngine entries for given rule typeId
	 * 
	 * @param typeId
	 * @return List<RuleEngine>
	 */
	@SuppressWarnings("unchecked")
	private List<RuleEngine> getRuleEngineListByTypeId(int typeId){
		QBERuleEngineByTypeIdAndStatus qbe = new QBERuleEngineByTypeIdAndStatus();
		qbe.setTypeId(typeId);
		// Only entries with active status are candidates.
		qbe.setRuleStatus(Rules.RuleStatus.ACTIVE.getStatus());
		return (List<RuleEngine>) RuleEngine.find(qbe);
	}
	
	/**
	 * This method is used to retrieve Rules for given ruleId
	 * 
	 * @param ruleId
	 * @return Rules
	 */
	private Rules getRuleByRuleId(int ruleId){
		QBERulesByRuleId qbe = new QBERulesByRuleId();
		qbe.setRuleId(ruleId);
		return Rules.read(qbe);
	}

}
