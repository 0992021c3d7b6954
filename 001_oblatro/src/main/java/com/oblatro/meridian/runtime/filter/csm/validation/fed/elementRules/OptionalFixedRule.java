/*
 * Optional fixed-length rule: a blank value passes, and any other value must have exactly the
 * configured length or OPTIONAL_FIXED is returned.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator.ElementRuleError;

class OptionalFixedRule implements ElementRule {

	private int length;
	
	OptionalFixedRule(int length) {
		
		this.length = length;
	}
	
	@Override
	public ElementRuleError validate(String fieldValue) {

		if (Text.isBlank(fieldValue) || fieldValue.length() == this.length) {
			
			return ElementRuleError.NULL_ERROR;
		} else {
			
			return ElementRuleError.OPTIONAL_FIXED;
		}
	}

}
