/*
 * Holds the search criteria a user submits for agents on a mandate: the csmName, the mandate type,
 * and the agent's name, account, account name, bank name and bank identifier. Struts fills it from
 * request parameters through the matching setters, and action code reads the values back through
 * the getters.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import org.apache.struts.action.ActionForm;

/**
 * Struts 'form' bean. Contains mandate specific input from the user (from the
 * request). Upon execution of a struts action the framework will attempt to
 * populate the form automatically to provide easy access to request inputs.
 */
public class AgentSearchBean extends ActionForm {

    /**
     * Public constant holding a version-control keyword string; nothing in this class reads it.
     */
    public static final String _revision = "$Id: AgentSearchBean.java,v 1.2 2014-08-05 11:42:04 devuser Exp $";

    /**
     * All seven criteria are plain strings. Each stays null until Struts finds a request parameter
     * with the matching property name. This class overrides neither validate nor reset, so no
     * checks or defaults are applied here.
     */
    private String csmName;
    private String mandateType;
    private String agentName;
    private String agentAccount;
    private String agentAccountName;
    private String agentBankName;
    private String agentBankIdentifier;

    public String getCsmName() {
        return csmName;
    }

    public void setCsmName(String csmName) {
        this.csmName = csmName;
    }

    public String getMandateType() {
        return mandateType;
    }

    public void setMandateType(String mandateType) {
        this.mandateType = mandateType;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentAccount() {
        return agentAccount;
    }

    public void setAgentAccount(String agentAccount) {
        this.agentAccount = agentAccount;
    }

    public String getAgentAccountName() {
        return agentAccountName;
    }

    public void setAgentAccountName(String agentAccountName) {
        this.agentAccountName = agentAccountName;
    }

    public String getAgentBankName() {
        return agentBankName;
    }

    public void setAgentBankName(String agentBankName) {
        this.agentBankName = agentBankName;
    }

    public String getAgentBankIdentifier() {
        return agentBankIdentifier;
    }

    public void setAgentBankIdentifier(String agentBankIdentifier) {
        this.agentBankIdentifier = agentBankIdentifier;
    }

    @Override
    public String toString() {
        // Lists the fields in alphabetical order rather than declaration order, and unset fields
        // print as "null".
        return "AgentSearchBean [agentAccount=" + agentAccount + ", agentAccountName=" + agentAccountName
                + ", agentBankIdentifier=" + agentBankIdentifier + ", agentBankName=" + agentBankName + ", agentName="
                + agentName + ", csmName=" + csmName + ", mandateType=" + mandateType + "]";
    }
}
