package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

/**
 * Carries the derived IBAN BIC and routing BIC together with a validity flag and an error message.
 */
public class DeriveIBANResult implements Criteria {
    private String ibanBic = null;
    private String routingBic = null;
    /**
     * Stays false unless setValid is called, including for objects built with either constructor.
     */
    private boolean valid;
    /**
     * Stays null until setErrorMessage is called.
     */
    private String errorMessage;

    /**
     * Result for deriving IBAN BIC, routing BIC used in formatting derivation.
     * 
     * @param ibanBic
     *            BIC derived from account number
     * @param routingBic
     *            BIC derived from PCS
     */
    public DeriveIBANResult(String ibanBic, String routingBic) {
        this.ibanBic = ibanBic;
        this.routingBic = routingBic;
    }

    /**
     * Zero-arg constructor for POJO-fu.
     */
    public DeriveIBANResult() {
    }

    /**
     * @return ibanBic
     */
    public String getIbanBic() {
        return ibanBic;
    }

    /**
     * @param ibanBic
     *            the ibanBic to set
     */
    public void setIbanBic(String ibanBic) {
        this.ibanBic = ibanBic;
    }

    /**
     * @return routingBic
     */
    public String getRoutingBic() {
        return routingBic;
    }

    /**
     * @param routingBic
     *            the routingBic to set
     */
    public void setRoutingBic(String routingBic) {
        this.routingBic = routingBic;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
