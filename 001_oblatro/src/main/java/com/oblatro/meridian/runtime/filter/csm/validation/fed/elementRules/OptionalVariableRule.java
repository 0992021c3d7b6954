/*
 * Optional variable-length rule: an absent value is accepted, but a present one must fit the
 * inclusive range.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator.ElementRuleError;

class OptionalVariableRule implements ElementRule {

	private int minLength;
	private int maxLength;
	
	OptionalVariableRule(int minLength, int maxLength) {
		
		this.minLength = minLength;
		this.maxLength = maxLength;
	}
	
	@Override
	public ElementRuleError validate(String fieldValue) {

		// Blank means not supplied, which is allowed for an optional field. With bounds 3 and 10,
		// "ab" returns OPTIONAL_VARIABLE while "abc" passes.
		if(Text.isBlank(fieldValue)) {
			
			return ElementRuleError.NULL_ERROR;
		} else {
			
			int length = fieldValue.length();
			if(length < this.minLength || length > this.maxLength) {
				
				return ElementRuleError.OPTIONAL_VARIABLE;
			} else {
				
				return ElementRuleError.NULL_ERROR;
			}
		}
	}

}
