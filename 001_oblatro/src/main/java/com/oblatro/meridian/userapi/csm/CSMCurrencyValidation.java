package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Cross network currency validation base interface to be extended by CSM Specific validator.
 * 
 */
public interface CSMCurrencyValidation extends CSMValidation{
    /**
     * True when the currency is allowed on the given network.
     */
    public boolean validate(String currency, String network) throws CommonTransactionalException; 
}
