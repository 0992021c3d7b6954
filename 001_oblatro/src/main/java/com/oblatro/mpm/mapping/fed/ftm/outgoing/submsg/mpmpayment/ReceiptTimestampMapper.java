/*
 * Fills the receipt date, time and application id fields of the receipt timestamp sub message by
 * slicing one user-defined field from the pacs adapter. The split runs only for Direction.INCOMING
 * with a non-blank value; in every other case the inherited subMessage is returned untouched.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

/**
 * This class is responsible for mapping Receipt Timestamp fields to the
 * specified MPM sub message field.
 *
 */
public class ReceiptTimestampMapper extends AbstractOutgoingSubMsgMapper {
	public ReceiptTimestampMapper(PacsMessageAdapter pacsMessage) {
	        super(pacsMessage);
	    }

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {

	    // The user-defined field is keyed by this sub message's own name, and the same key is read
	    // again on the next line.
	    if (!Text.isBlank(pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.RECEIPT_TIMESTAMP.getName()))
                && direction == Direction.INCOMING) {
        	String receiptTimestamp = pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.RECEIPT_TIMESTAMP.getName());
        	// Characters 0-3 become the date and 4-7 the time, both parsed as doubles, and the
        	// rest is the application id; "01151030XYZ" gives 115.0, 1030.0 and "XYZ". Fewer than
        	// 8 characters throws StringIndexOutOfBoundsException, and non-numeric text in the
        	// first eight throws NumberFormatException.
        	subMessage.setField(FedFields.RECEIPT_DATE.getName(), Double.parseDouble(receiptTimestamp.substring(0, 4)));
        	subMessage.setField(FedFields.RECEIPT_TIME.getName(), Double.parseDouble(receiptTimestamp.substring(4, 8)));
        	subMessage.setField(FedFields.RECEIPT_APPLICATION_ID.getName(), receiptTimestamp.substring(8, receiptTimestamp.length()));
	    }

		return subMessage;
	}}
