/*
 * Contract for finding the stored rule to apply to a message for a rule type, or null when none
 * matches.
 */
package com.oblatro.mpm.rules;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.Rules;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public interface MessageRulesEngineService {
	
	public Rules match(Message sourceMessage, String ruleType);

}
