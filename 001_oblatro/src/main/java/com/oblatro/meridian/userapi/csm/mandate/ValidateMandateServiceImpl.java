/*
 * Runs three validation stages on one mandate message and merges their errors into a single
 * ValidateMandateResult. The generic validator chosen by request type runs first, then the
 * validator configured for the scheme and request type, then the scheme's custom validator. Each
 * factory can fall back to a null validator that returns an empty list. Errors keep that stage
 * order in the merged list, and an exception from any stage ends the run with no result.
 */
package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup of this bean its own instance.
 */
@Component
@Scope("prototype")
public class ValidateMandateServiceImpl implements ValidateMandateService {

	@Override
	public ValidateMandateResult execute(Message message)
			throws CommonTransactionalException {

        ValidateMandate objValidateMandate = null;
        List<MandateErrorResult> genericMandateErrorResultList = null;
        List<MandateErrorResult> objCSMMandateErrorResultList = null;
        List<MandateErrorResult> customMandateErrorResultList = null;
        // Get the generic implementation based out of the request type(initiation/amendment/cancellation)
        objValidateMandate = ValidateMandateFactory.getValidateMandateClass(message);
        genericMandateErrorResultList = objValidateMandate.validate(message);
        // A null generic result is replaced so that the later addAll calls have a list to extend.
        if(genericMandateErrorResultList == null){
        	genericMandateErrorResultList = new ArrayList<MandateErrorResult>();
        }
        // Get the csm specific implementation for the scheme and request type
        objValidateMandate = ValidateMandateFactory.getCSMValidateMandateClass(message);
        objCSMMandateErrorResultList = objValidateMandate.validate(message);
        if((objCSMMandateErrorResultList != null) && (!objCSMMandateErrorResultList.isEmpty())){
        	// Appends into the list returned by the generic validator, so that same list object
        	// becomes the result's list.
        	genericMandateErrorResultList.addAll(objCSMMandateErrorResultList);
		}
        // Get the custom implementation for the CSM
        objValidateMandate = ValidateMandateFactory.getCustomValidateMandateClass(message);
        customMandateErrorResultList = objValidateMandate.validate(message);
        if((customMandateErrorResultList != null) && (!customMandateErrorResultList.isEmpty())){
        	genericMandateErrorResultList.addAll(customMandateErrorResultList);
		}  
        
        final ValidateMandateResult objValidateMandateResult = new ValidateMandateResult();
		objValidateMandateResult.setErrorResultList(genericMandateErrorResultList);
		
        return objValidateMandateResult;
	}

	@Override
	public ValidateMandateResult execute(Mandate mandate) throws CommonTransactionalException {
		// this API doesn't return anything
		return null;
	}

}
