/*
 * Fills an endpoint grand-total request. After the base class stamps the headers, doCreate casts
 * the parameters to EndpointGrandTotalMessageCreatorParams. It sets the message ID, then copies
 * the interface code, URC and endpoint ID into the message.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.params.EndpointGrandTotalMessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class EndpointGrandTotalMessageCreator extends AbstractFedMessageCreator {

	public EndpointGrandTotalMessageCreator(RepositoryInstanceFacade repFacade, String messageName) {
		super(repFacade, messageName);
	}
	
	/**
	 * Supplies only the field names that doCreate uses; doCreate does not read the fieldValue
	 * entries. These names carry no hyphens, unlike the keys of the other creators.
	 */
	public enum ListFields {
		INTERFACE_CD("INTERFACECD", "X"),
		URC("URC", "00000000"),
		ENDPOINT_ID("ENDPOINTID", "B1Q8081C");
		
		private String fieldName;
		private String fieldValue;
		
		ListFields(String fldNm, String fldVal) {
			this.fieldName = fldNm;
			this.fieldValue = fldVal;
		}
		
		public String getFieldName(){
			return this.fieldName;
		}
		
		public String getFieldValue() {
			return this.fieldValue;
		}
	}
	
	@Override
	protected Message doCreate(Message message, Object parameters) throws NonTransactionalException {
		// The cast sits outside the try, so a parameters object of another type throws an
		// unwrapped ClassCastException.
		EndpointGrandTotalMessageCreatorParams param = (EndpointGrandTotalMessageCreatorParams)parameters;
		try {
			message.setField(FedFields.MID_ID.getName(), FedMessageName.FTI0041.getMessageName());
			// Values are copied as given, with no blank fallback to the enum defaults.
			message.setField(ListFields.INTERFACE_CD.getFieldName(), param.getInterfaceCode());
			message.setField(ListFields.URC.getFieldName(), param.getUserRequestCorrelation());
			message.setField(ListFields.ENDPOINT_ID.getFieldName(), param.getEndpointId());
			
		} catch (DataTypeException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		} catch (MessageException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		}
		return message;
	}
}
