package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.ErrorDetailsEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

/**
 * PaymentFilter
 * An abstract filter to be used for Payment specific filters/rules.
 *
 */
public abstract class PaymentFilter extends Filter {
	
    @Override
    public abstract FilterResult execute(
        Message msg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException;
    
	/**
	 * isApplicableMessageType 
	 * The rules are applicable for MT103, MT202, MT200 and MT210. They are not
	 * applicable to MT199 or MT900.
	 */
	protected boolean isApplicableMessageType(Message msg) {
		// Any error reading the type counts as not applicable.
		try {
			String msgType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
			// The constant goes first so a null message type yields false rather than an
			// exception.
			if (MessageType.MT103.getMessageType().equals(msgType) ||
				MessageType.MT202.getMessageType().equals(msgType) ||
				MessageType.MT210.getMessageType().equals(msgType) ||
				MessageType.MT200.getMessageType().equals(msgType)) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * setErrorDetails
	 * Sets a payment validation status and formatted error details
	 * on the message.
	 * 
	 * @param msg
	 * @param status - the validation status to set
	 * @param error - the error detail to format
	 */
	protected void setErrorDetails(Message msg, ValidationStatus status,
			ErrorDetailsEnum error) {
		// Failures are ignored, so the status may be set without error details.
		try {
			msg.setField(Fields.VALIDATIONSTATUS.getName(),
					status.getValidationStatus());
			msg.setField(Fields.ERRORDETAILS.getName(),
					MPMUtil.formatErrorDetails(error, msg));
		} catch (Exception e) {
			// Nothing to do here if unable to set
		}
	}
}
