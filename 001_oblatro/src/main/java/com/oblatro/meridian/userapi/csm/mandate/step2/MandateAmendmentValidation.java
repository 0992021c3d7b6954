/*
 * Mandate amendment validator with no behaviour of its own: validate delegates straight to the
 * STEP2 base chain and its inherited checks.
 */
package com.oblatro.meridian.userapi.csm.mandate.step2;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.mandate.MandateErrorResult;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

public class MandateAmendmentValidation extends BaseSTEP2ValidateMandate {

	@Override
	public List<MandateErrorResult> validate(Message message) throws CommonTransactionalException {
		return super.validate(message) ;
	}

}
