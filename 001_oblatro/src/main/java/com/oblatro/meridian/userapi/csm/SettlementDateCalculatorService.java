package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Service to calculate the Settlement Date for a list of payment release record.
 * 
 *
 */
public interface SettlementDateCalculatorService {

    /**
     * Sets transmission and settlement dates on each PaymentRelease in csmDetail.
     */
    public abstract void calculate(CSMDetail csmDetail) throws CommonTransactionalException;

}
