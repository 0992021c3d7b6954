package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of Receipt
 * Timestamp Sub Message.
 * 
 */
public class ReceiptTimestampMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor.
	 * 
	 * @param adapter
	 *            {@inheritDoc}
	 */
	public ReceiptTimestampMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		double receiptDtDbl = subMessage.getDouble(FedFields.RECEIPT_DATE.getName());

		// Integer Field, so convert the received double value to int
		String receiptDtStr = String.format("%04d", new Double(receiptDtDbl).intValue());

		double receiptTmDbl = subMessage.getDouble(FedFields.RECEIPT_TIME.getName());

		// Integer Field, so convert the received double value to int
		String receiptTmStr = String.format("%04d", new Double(receiptTmDbl).intValue());

		String applicationId = subMessage.getString(FedFields.RECEIPT_APPLICATION_ID.getName());

		// Date, time and application id are joined with no separator, so their widths define the
		// layout, e.g. "0115" + "0930" + id.
		targetMessageAdapter.setUserDefinedFields(getSubMessageName(), receiptDtStr + receiptTmStr + applicationId);

	}
}
