/*
 * Validates a mandate cancellation message by turning any error details it carries into entries in
 * the inherited error list. That list is replaced on every call, and no currency or date checks
 * run.
 */
package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ValidateMandateCancellation.
 */
public class ValidateMandateCancellation extends AbstractValidateMandate {
	
	
	
	@Override
	public List<MandateErrorResult> validate(final Message message)
			throws CommonTransactionalException {
		
		errorList = new ArrayList<MandateErrorResult>();
		
		String errorDetails = null;
		
		try {
			errorDetails = message.getString(MandateFields.ERROR_DETAILS.getName());
			// Blank details add nothing, so a message without details returns the inherited
			// getter's view of an empty list.
			if(!Text.isBlank(errorDetails)){
				addErrorOnErrorList(errorDetails, message);
			}
		}catch (final MessageException exception) {
			throw new CommonTransactionalException(exception);
		}		
		return getMandateErrorList();
	}

}
