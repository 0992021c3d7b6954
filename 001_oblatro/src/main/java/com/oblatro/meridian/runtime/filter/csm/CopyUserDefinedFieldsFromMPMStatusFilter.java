/*
 * Copies user defined fields onto a message from the status message that reports a positive
 * resolution for its transaction. It looks up the status message whose original transaction ID
 * equals this message's transaction ID. It then copies the fields only when that status is
 * classified as a positive resolution. FED network messages are returned untouched. The filter
 * result is 0 on every path, so the filter never changes the flow through its result.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;

import org.apache.log4j.Logger;

/**
 * This filter copies user defined fields from a positive resolution status
 * message onto the message whose transaction it references. FED messages are
 * skipped.
 *
 */
public class CopyUserDefinedFieldsFromMPMStatusFilter  extends AbstractMessageFilter{
	private Logger log = Logger.getLogger(this.getClass());	
	private MessageDA messageDA;

	@Override
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		FilterResult filterResult = new FilterResult(message);
		// Every return below hands back this same result, so the code is always 0.
		filterResult.setResult(0);
		if (log.isDebugEnabled()) {
			log.debug("Checking for CopyUserDefinedFieldsFromMPMStatusFilter");
		}

		String network = message.getString(Fields.NETWORK.getName());
		// FED messages are skipped before any database lookup is made.
		if (!Text.isBlank(network) && CSMNetwork.FED.getName().equals(network)) {
			return filterResult;
		}	
		
		Message statusMessage = getStatusMsg(message);
		if (statusMessage != null) {
			StatusType statusType = StatusTypeIdentifier.getStatusType(statusMessage);
			if (statusType == StatusType.POSITIVE_RESOLUTION) {
				// Copy user defined fields from status message to the message
				message = UserDefinedFieldsUtil.copyUserDefinedFields(statusMessage, message);
			}
		}
		return filterResult;
	}

	private Message getStatusMsg(Message msg)
			throws AccountPostingException, DataTypeException, MessageException {
		// the status message holds this message's transaction ID as its original transaction ID
		String origTxID = msg.getString(Fields.TRANSACTIONID.getName());
		
		// The data access object is fetched lazily from the application context unless one was
		// injected beforehand through setMessageDA.
		if(messageDA == null) {
			messageDA = AppContextManager.getBean(MessageDA.class);
		}
		// The lookup is limited to the statuses listed in
		// CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED and may return null, which the caller
		// treats as nothing to copy.
		Message statusMessage=messageDA.getByOriginalTransactionID(origTxID, CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED);
		return statusMessage;
	}
	
	public MessageDA getMessageDA() {
		return messageDA;
	}

	public void setMessageDA(MessageDA messageDA) {
		this.messageDA = messageDA;
	}
}
