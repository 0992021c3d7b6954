/*
 * Represents a rule row and defines two lookups used with it. RuleType lists rule categories by
 * display text and resolves a text or id against Types records through QueryByExample objects.
 * RuleStatus maps active and inactive to one-letter codes. Loading goes through the RulesDA bean
 * fetched from AppContextManager: read returns one Rules and find returns a collection.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QBETypesByTypeAndValue;
import com.oblatro.meridian.userapi.dataaccess.QBETypesByTypeId;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.RulesDA;

import java.util.Collection;

public class Rules extends AbstractDomainObject {

    private int ruleId;

    private int typeId;

    private int criteriaId;

    private String ruleStatus;

    private String ruleDescription;

    private int rulePriority;

    private int outcomeId;

    /**
     * Each constant carries display text; for example, MPM_ON_US holds "MPM On-Us". Passing
     * getType() to getTypeIdFromTypeValue looks that text up among Types records in the "Rule"
     * category.
     */
    public enum RuleType {
        MPM_ON_US("MPM On-Us"), MPM_RED_BUTTON("MPM Red Button"), INWARD_ROUTING_TO_FH(
                "Inward Routing To Financial Hub"), OUTWARD_ROUTING_TO_CSM(
                "Outward Routing To CSM"), INWARD_ROUTING_TO_BO(
                "Inward Routing To Back Office"), OUTWARD_ROUTING_TO_FH(
                "Outward Routing To Financial Hub"), HOST_IDENTIFICATION(
                "Host Identification"), MMM_RED_BUTTON("MMM Red Button"), MMM_ON_US(
                "MMM On-Us"), LOCAL_INSTRUMENT("Local Instrument");

        private String type;

        private RuleType(String type) {
            this.type = type;

        }

        /**
         * @return the type
         */
        public String getType() {
            return type;
        }

        /**
         * @param value
         * @return int
         */
        public static int getTypeIdFromTypeValue(String value) {

            // Queries Types by category "Rule" and the given value together, so the same value
            // filed under another category is not matched.
            QBETypesByTypeAndValue qbe = new QBETypesByTypeAndValue();
            qbe.setType("Rule");
            qbe.setValue(value);

            Types type = Types.read(qbe);

            if (type != null) {
                return type.getTypeId();
            }

            // Zero is returned when no record matches. A caller cannot tell this apart from a real
            // type id of 0.
            return 0;
        }

        /**
         * @param id
         * @return boolean
         */
        public static boolean contains(int id) {

            // Looks up by id alone, so any Types record with that id counts, whatever its
            // category.
            QBETypesByTypeId qbe = new QBETypesByTypeId();
            qbe.setTypeId(id);

            Types type = Types.read(qbe);

            // True exactly when the read finds a record.
            if (type != null) {
                return true;
            }

            return false;
        }
    }

    public enum RuleStatus {
        /**
         * ACTIVE maps to "Y" and INACTIVE to "N", and getStatus returns that letter.
         */
        ACTIVE("Y"), INACTIVE("N");
        private String status;

        private RuleStatus(String status) {
            this.status = status;

        }

        /**
         * @return the status
         */
        public String getStatus() {
            return status;
        }
    }

    /**
     * @return the ruleId
     */
    public int getRuleId() {
        return ruleId;
    }

    /**
     * @param ruleId the ruleId to set
     */
    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * @return the typeId
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * @param typeId the typeId to set
     */
    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * @return the criteriaId
     */
    public int getCriteriaId() {
        return criteriaId;
    }

    /**
     * @param criteriaId the criteriaId to set
     */
    public void setCriteriaId(int criteriaId) {
        this.criteriaId = criteriaId;
    }

    /**
     * @return the ruleStatus
     */
    public String getRuleStatus() {
        return ruleStatus;
    }

    /**
     * @param ruleStatus the ruleStatus to set
     */
    public void setRuleStatus(String ruleStatus) {
        this.ruleStatus = ruleStatus;
    }

    /**
     * @return the ruleDescription
     */
    public String getRuleDescription() {
        return ruleDescription;
    }

    /**
     * @param ruleDescription the ruleDescription to set
     */
    public void setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
    }

    /**
     * @return the rulePriority
     */
    public int getRulePriority() {
        return rulePriority;
    }

    /**
     * @param rulePriority the rulePriority to set
     */
    public void setRulePriority(int rulePriority) {
        this.rulePriority = rulePriority;
    }

    /**
     * @return the outcomeId
     */
    public int getOutcomeId() {
        return outcomeId;
    }

    /**
     * @param outcomeId the outcomeId to set
     */
    public void setOutcomeId(int outcomeId) {
        this.outcomeId = outcomeId;
    }

    @Override
    public long getDomainObjectIdentifier() {
        // Hashes the fully qualified class name, giving one value for all Rules instances that
        // stays the same across runs.
        return Rules.class.getName().hashCode();
    }

    public static Rules read(QueryByExample qbe) {

        // Casts the DA result to Rules. A different domain type from the DA would throw
        // ClassCastException.
        return (Rules) AppContextManager.getBean(RulesDA.class).read(qbe);
    }

    /**
     * @param qbe
     *            QueryByExample
     * @return collection of Rules domain objects
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe) {
        // Elements are typed only as DomainObject subtypes, so callers cast each one to Rules.
        return AppContextManager.getBean(RulesDA.class).find(qbe);
    }

}
