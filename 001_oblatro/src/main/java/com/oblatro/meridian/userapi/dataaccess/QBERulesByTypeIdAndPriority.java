package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link RulesDA} to select a rule by type id and priority.
 */
public class QBERulesByTypeIdAndPriority extends AbstractQueryByExample {

    private int typeId;
    private int rulePriority;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getRulePriority() {
        return rulePriority;
    }

    public void setRulePriority(int rulePriority) {
        this.rulePriority = rulePriority;
    }
}
