/*
 * Picks one of four length rules for a field from two inputs: its mandatory flag, and its
 * MinLength attribute compared with its declared length.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.elementRules;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.format.FieldAttributes;

class FedElementRuleTypeIdentifier {

	
	static ElementRule getRuleType(Field field) throws MetaDataException {
		
		FieldAttributes fa = field.getFieldAttributes();
		boolean mandatory = fa.mandatory;
		String minLength = FedMessageUtil.getFieldAttribute(field,"MinLength");
		int maxLength = fa.length;
		
		
		if(mandatory) {
			
			// A variable rule applies only when MinLength is set and smaller than the length. For
			// example, MinLength 3 with length 10 gives a 3..10 range, while MinLength 10 or an
			// unset MinLength gives a fixed rule of length 10. A non-numeric MinLength makes
			// Integer.valueOf throw NumberFormatException.
			if(!Text.isBlank(minLength) && Integer.valueOf(minLength) < maxLength) {
				
				return new MandatoryVariableRule(Integer.valueOf(minLength), maxLength);
			} else {
				
				return new MandatoryFixedRule(maxLength);
			}
		} else {
			
			if(!Text.isBlank(minLength) && Integer.valueOf(minLength) < maxLength) {
				
				return new OptionalVariableRule(Integer.valueOf(minLength), maxLength);
			} else {
				
				return new OptionalFixedRule(maxLength);
			}
		}
	}
}
