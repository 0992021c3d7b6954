/*
 * Mandatory fixed-length rule: a blank value or any length but the configured one fails. With
 * length 4, "1234" passes while "123" and "12345" fail.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator.ElementRuleError;

class MandatoryFixedRule implements ElementRule {

	private int length;
	
	MandatoryFixedRule(int length) {
		
		this.length = length;
	}
	
	@Override
	public ElementRuleError validate(String fieldValue) {

		if (Text.isBlank(fieldValue) || fieldValue.length() != this.length) {
			
			return ElementRuleError.MANDATORY_FIXED;
		} else {
			
			return ElementRuleError.NULL_ERROR;
		}
	}

}
