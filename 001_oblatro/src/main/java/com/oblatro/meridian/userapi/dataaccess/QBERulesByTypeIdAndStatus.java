package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link RulesDA} to select rules by type id and status.
 */
public class QBERulesByTypeIdAndStatus extends AbstractQueryByExample {

    private int typeId;
    private String ruleStatus;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getRuleStatus() {
        return ruleStatus;
    }

    public void setRuleStatus(String ruleStatus) {
        this.ruleStatus = ruleStatus;
    }
}
