package com.oblatro.mpm.rules.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.RuleEngine;

@FunctionalInterface
public interface RuleCriteria {
    public boolean isMatched(final Message message);

    static class Factory {

        /** Which implementation is used depends on whether the criteria has a
         * custom class or not.
         * @param ruleEngine the rule holding the criteria class name or details
         * @return the custom class instance, a {@link NullCriteriaCustomClass} if it
         * is not a RuleCriteria, or a {@link CriteriaDetails} if no class is set
         */
        public static RuleCriteria create(final RuleEngine ruleEngine) {
            final String criteriaClassName = ruleEngine.getCriteriaClass();
            // With no custom class, the rule's stored details are evaluated as an expression
            // instead.
            if (Text.isBlank(criteriaClassName)) {
                return new CriteriaDetails(ruleEngine.getCriteriaDetails());
            }
        	Object criteriaClass;
			try {
				// A new instance is created on every call, so the class needs an accessible
				// no-argument constructor.
				criteriaClass = Class.forName(criteriaClassName).newInstance();
				if(criteriaClass instanceof RuleCriteria) {
					return (RuleCriteria) criteriaClass;
				} else {
					// A class that loads but has the wrong type yields a never-matching criteria
					// rather than an error.
					return new NullCriteriaCustomClass();
				}
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				// The original exception is not attached as the cause, so only the class name and
				// rule type id reach the caller.
				throw new IllegalArgumentException("Unable to create an instance of criteria custom class " 
						+ criteriaClassName + " for Rule Type Id: " + ruleEngine.getTypeId());
			}
        }
    }
}
