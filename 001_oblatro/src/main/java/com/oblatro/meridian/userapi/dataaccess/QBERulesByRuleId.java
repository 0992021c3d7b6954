package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link RulesDA} to select a rule by its rule id.
 */
public class QBERulesByRuleId extends AbstractQueryByExample {

    private int ruleId;

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }
}
