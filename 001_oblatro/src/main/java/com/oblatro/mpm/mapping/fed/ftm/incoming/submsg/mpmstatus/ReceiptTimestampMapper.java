/*
 * Stores the receipt date, receipt time and receipt application id, joined with no separator, as
 * one user-defined field keyed by the RECEIPT_TIMESTAMP sub message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class ReceiptTimestampMapper extends AbstractIncomingSubMsgMapper {

	public ReceiptTimestampMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		final double receiptDateDbl = subMessage.getDouble(FedFields.RECEIPT_DATE.getName());
		// Date and time are truncated to int and padded to at least four digits, so 7.0 becomes
		// "0007" and 1405.0 stays "1405". The field is written unconditionally; when both numbers
		// are zero it starts with "00000000".
		final String receiptDate = String.format("%04d", new Double(receiptDateDbl).intValue());
		final double receiptTimeDbl = subMessage.getDouble(FedFields.RECEIPT_TIME.getName());
		final String receiptTime = String.format("%04d", new Double(receiptTimeDbl).intValue());
		final String receiptApplicationId = subMessage.getString(FedFields.RECEIPT_APPLICATION_ID.getName());
		
		targetMessageAdapter.setUserDefinedFields(getSubMessageName(), receiptDate + receiptTime
				+ receiptApplicationId);

	}

}
