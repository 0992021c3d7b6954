/*
 * Fills an error-code description request. After the base class stamps the headers, doCreate sets
 * the message ID, then three fields from ErrorCodeDescriptionCreatorParams. Each field takes its
 * ErrorCodeDescriptionFields default when Text.isBlank reports the supplied value blank.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.params.ErrorCodeDescriptionCreatorParams;
import com.oblatro.meridian.runtime.message.fed.util.ErrorCodeDescriptionFields;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class ErrorCodeDescriptionRequestMessageCreator extends AbstractFedMessageCreator {

	public ErrorCodeDescriptionRequestMessageCreator(RepositoryInstanceFacade repFacade, String messageName) {
		super(repFacade, messageName);
    }

	@Override
	protected Message doCreate(Message message, Object parameters) throws NonTransactionalException {
		// The cast precedes the try, so a wrong parameter type surfaces as an unwrapped
		// ClassCastException.
		ErrorCodeDescriptionCreatorParams creatorParams = (ErrorCodeDescriptionCreatorParams)parameters;
		try {
			// The message ID is written first, ahead of the three parameter-driven fields.
			message.setField(FedFields.MID_ID.getName(), FedMessageName.FTI0091.getMessageName());
			
	        String interfaceCd = creatorParams.getInterfaceCode();
	        // Each of the three fields follows this pattern: read, default if blank, then set, so
	        // a blank parameter is never written to the message.
	        if(Text.isBlank(interfaceCd)){
	        	interfaceCd = ErrorCodeDescriptionFields.INTERFACE_CD.getDefaultValue();
	        }
	        message.setField(ErrorCodeDescriptionFields.INTERFACE_CD.getName(), interfaceCd);

	        String urc = creatorParams.getUrc();
	        if(Text.isBlank(urc)){
	        	urc = ErrorCodeDescriptionFields.URC.getDefaultValue();
	        }
			message.setField(ErrorCodeDescriptionFields.URC.getName(), urc);
			
	        // The error code gets the same fallback; a setField failure on any of the three fields
	        // is wrapped in NonTransactionalException.
	        String errorCd = creatorParams.getErrorCode();
	        if(Text.isBlank(errorCd)){
	        	errorCd = ErrorCodeDescriptionFields.ERROR_CD.getDefaultValue();
	        }
			message.setField(ErrorCodeDescriptionFields.ERROR_CD.getName(), errorCd);

		} catch (DataTypeException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		} catch (MessageException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		}
		return message;
	}

}
