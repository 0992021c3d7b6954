/*
 * Mandatory variable-length rule: a blank value fails, and otherwise the length must lie within
 * minLength..maxLength.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator.ElementRuleError;

class MandatoryVariableRule implements ElementRule {

	private int minLength;
	private int maxLength;
	
	MandatoryVariableRule(int minLength, int maxLength) {
		
		this.minLength = minLength;
		this.maxLength = maxLength;
	}
	
	@Override
	public ElementRuleError validate(String fieldValue) {

		
		if(Text.isBlank(fieldValue)) {
			
			return ElementRuleError.MANDATORY_VARIABLE;
		} else {
			
			int length = fieldValue.length();
			// Both bounds are inclusive. With 3 and 10, lengths 3 and 10 pass, while 2 and 11
			// return MANDATORY_VARIABLE.
			if(length < this.minLength || length > this.maxLength) {
				
				return ElementRuleError.MANDATORY_VARIABLE;
			} else {
				
				return ElementRuleError.NULL_ERROR;
			}
		}
	}

}
