/*
 * Fills a retrieval request. After the base class stamps the headers, doCreate sets the message ID
 * to the FTI0051 name. It then copies seven values from RetrievalRequestMessageCreatorParams into
 * the fields named by ListFields.
 */
package com.oblatro.meridian.runtime.message.fed.factory;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.factory.params.RetrievalRequestMessageCreatorParams;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.NonTransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public class RetrievalRequestMessageCreator extends AbstractFedMessageCreator {

	public RetrievalRequestMessageCreator(RepositoryInstanceFacade repFacade, String messageName) {
		super(repFacade, messageName);
	}

	/**
	 * Supplies field names for doCreate; doCreate does not use the fieldValue defaults, so every
	 * value comes from the parameters object.
	 */
	public enum ListFields {
		INTERFACE_CD("INTERFACE-CD", "X"),
		URC("URC", "00000000"),
		ENDPOINT_ID("ENDPOINT-ID", "B1Q8081C"),
		TRAFFIC_TYPE("TRAFFIC-TYPE", "S"),
		START_SEQ_NUM("START-SEQNUM", "000001"),
		STOP_SEQ_NUM("STOP-SEQNUM", "000002"),
		CYCLE_DATE("CYCLE-DATE", "123115");

		private String fieldName;
		private String fieldValue;

		ListFields(String fldNm, String fldVal) {
			this.fieldName = fldNm;
			this.fieldValue = fldVal;
		}

		public String getFieldName() {
			return this.fieldName;
		}

		public String getFieldValue() {
			return this.fieldValue;
		}
	}

	@Override
	protected Message doCreate(Message message, Object parameters) throws NonTransactionalException {
		// Casting outside the try lets a wrong parameter type escape as ClassCastException rather
		// than NonTransactionalException.
		RetrievalRequestMessageCreatorParams p = (RetrievalRequestMessageCreatorParams)parameters;
		try {
			message.setField(FedFields.MID_ID.getName(), FedMessageName.FTI0051.getMessageName());
			// Fields are set in enum order, each value passed through unchanged with no blank
			// check, unlike the error-code creator.
			message.setField(ListFields.INTERFACE_CD.getFieldName(), p.getInterfaceCd());
			message.setField(ListFields.URC.getFieldName(), p.getUrc());
			message.setField(ListFields.ENDPOINT_ID.getFieldName(), p.getEndpointId());
			message.setField(ListFields.TRAFFIC_TYPE.getFieldName(), p.getTrafficType());
			message.setField(ListFields.START_SEQ_NUM.getFieldName(), p.getStartSequence());
			message.setField(ListFields.STOP_SEQ_NUM.getFieldName(), p.getStopSequence());
			message.setField(ListFields.CYCLE_DATE.getFieldName(), p.getCycleDate());

		} catch (DataTypeException e) {
			// DataTypeException and MessageException from any setField share the same wrapper
			// message, so the failing field is visible only through the cause.
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		} catch (MessageException e) {
			throw new NonTransactionalException("Error setting fields of new FED message", e);
		}
		return message;
	}
}
