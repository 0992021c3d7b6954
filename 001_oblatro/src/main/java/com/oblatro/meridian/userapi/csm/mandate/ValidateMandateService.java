package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * Mandate validation interface that needs to be implemented 
 * for a CSM involved
 *
 */

public interface ValidateMandateService {
    /**
     * calls the specific mandate validation implementation class based on CSM and return the response to client
     * @param message The message containing the mandate 
     * @return The ValidateMandateResult containing the collection of errors.
     * @throws CommonTransactionalException the common transactional exception
     */    
    ValidateMandateResult execute(Message message) throws CommonTransactionalException;
    /**
     * calls the specific mandate validation implementation class based on CSM and return the response to client
     * @param mandate openapi mandate
     * @return The ValidateMandateResult containing the collection of errors.
     * @throws CommonTransactionalException  common transactional exception
     */
    ValidateMandateResult execute(Mandate mandate) throws CommonTransactionalException;
}
