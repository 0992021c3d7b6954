/*
 * Validates a mandate amendment message by collecting errors in the inherited error list. It reads
 * the request type and, unless that type names a cancellation, records any error details the
 * message already carries, then runs the inherited active-currency and Valid To checks. A fresh
 * list is made on each call, so errors from an earlier call on the same instance are dropped.
 * Message and data-type failures are rethrown wrapped in CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ValidateMandateAmendment.
 */
public class ValidateMandateAmendment extends AbstractValidateMandate {
	
	@Override
	public List<MandateErrorResult> validate(final Message message)
			throws CommonTransactionalException {
		
		try {			
			errorList = new ArrayList<MandateErrorResult>();
			
			String errorDetails;
			final String requestType = message.getString(MandateFields.REQUEST_TYPE.getName());
			final RequestType type;
			if(requestType == null) {
				final String externalMsgType = message.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
				if(externalMsgType != null || !Text.isBlank(externalMsgType)) {
					type = RequestType.getForExternalMessageType(externalMsgType);
				} else {
					type = null;
				}
			} else {
				type = RequestType.getForType(requestType);
			}
			
			// A cancellation request skips every check here, so the list stays empty.
			if(!(requestType.equals(RequestType.MANDATE_CANCELLATION.getType()))){
				 errorDetails = message.getString(MandateFields.ERROR_DETAILS.getName());
				// Details are added only when non-blank, and addErrorOnErrorList receives the
				// whole message along with the text.
				if(!Text.isBlank(errorDetails)){
					addErrorOnErrorList(errorDetails, message);
				}
				validateActiveCurrency(message);
				validateValidTo(message);
			} 
		}catch (final DataTypeException dataTypeException) {
			throw new CommonTransactionalException(dataTypeException);
		} catch (final MessageException messageException) {
			throw new CommonTransactionalException(messageException);
		}
		// The result comes from the inherited getter, not from the local list directly.
		return getMandateErrorList();
		
		
	}

}
