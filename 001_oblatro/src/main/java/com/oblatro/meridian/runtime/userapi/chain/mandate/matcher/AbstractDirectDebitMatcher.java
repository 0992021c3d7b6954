/*
 * Base for the mandate matchers, giving them one shared test that treats a null mandate list and
 * an empty one alike as empty.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate.matcher;

import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.List;

public abstract class AbstractDirectDebitMatcher extends AbstractCommand {

	public boolean isMandateListEmpty(List<Mandate> mandateList) {
		
		if(mandateList == null || mandateList.isEmpty()) {
			return true;
		}
		return false;
	}
}
