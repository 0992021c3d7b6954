/*
 * Validates a mandate initiation message with the same steps as the amendment check: unless the
 * request type names a cancellation, it records any error details on the message, then runs the
 * inherited active-currency and Valid To checks. Unlike the amendment check, it keeps an existing
 * error list, so errors set through setErrorList or left by an earlier call stay and new ones are
 * appended. Message and data-type failures are rethrown wrapped in CommonTransactionalException.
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
 * The Class ValidateMandateInitiation.
 *
 */
public class ValidateMandateInitiation extends AbstractValidateMandate {

	
	@Override
	public List<MandateErrorResult> validate(final Message message)
			throws CommonTransactionalException {
		
		try {
			
			// A list is created only when none is present; a supplied list is appended to, not
			// cleared.
			if (errorList == null){
				errorList = new ArrayList<MandateErrorResult>();
			}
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
			
			if( !(requestType.equals(RequestType.MANDATE_CANCELLATION.getType())) ){
				 errorDetails = message.getString(MandateFields.ERROR_DETAILS.getName());
				if(!Text.isBlank(errorDetails)){
					addErrorOnErrorList(errorDetails, message);
				}
				validateActiveCurrency(message);
				validateValidTo(message);
			} 
			
		}catch (final DataTypeException dataTypeException) {
			throw new CommonTransactionalException(dataTypeException);
		} catch (MessageException messageException) {
			throw new CommonTransactionalException(messageException);
		}
		return getMandateErrorList();
		
    }

	/**
	 * Lets a caller supply the list that validate appends to, while passing null makes the next
	 * validate call start a new one.
	 */
	public void setErrorList(List<MandateErrorResult> list) {
		errorList= list;
	}

}
