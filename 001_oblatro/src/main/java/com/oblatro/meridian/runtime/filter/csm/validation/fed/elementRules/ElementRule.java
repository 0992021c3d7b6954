/*
 * Length rule contract: validate checks one field value and returns an ElementRuleError, with
 * NULL_ERROR meaning the value passed.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules.FedElementRulesValidator.ElementRuleError;

interface ElementRule {

	ElementRuleError validate(String fieldValue);
}
