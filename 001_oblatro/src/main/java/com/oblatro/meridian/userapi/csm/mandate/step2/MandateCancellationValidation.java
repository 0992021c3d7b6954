/*
 * Mandate cancellation validator that delegates to the STEP2 base, which skips the BIC and related
 * checks when the request type is a cancellation.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.mandate.MandateErrorResult;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

public class MandateCancellationValidation extends BaseSTEP2ValidateMandate {

	@Override
	public List<MandateErrorResult> validate(Message message) throws CommonTransactionalException {
		return super.validate(message);
	}

}
