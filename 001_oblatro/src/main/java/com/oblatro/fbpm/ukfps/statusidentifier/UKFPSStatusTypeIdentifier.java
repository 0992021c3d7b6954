/*
 * Classifies a UKFPS status message as invalid, reject, return or accepted, and isRejection
 * reduces that to a yes or no. Only messages whose Meridian message type is the MPM status type
 * are read. Their transaction and group statuses come from a PACS adapter built by the injected
 * factory.
 */
package com.oblatro.fbpm.ukfps.statusidentifier;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifier;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "UKFPS")
public class UKFPSStatusTypeIdentifier implements StatusTypeIdentifier {

	private static final Logger logger = LoggerFactory.getLogger(UKFPSStatusTypeIdentifier.class);
	
	 @Autowired
	 public MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public StatusType type(Message message) throws CommonTransactionalException {
		try {
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);
			// Any other message type gives INVALID without building an adapter.
			if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
				return StatusType.INVALID;
			}
			PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			String transactionStatus = messageAdaptor.getTransactionStatus();
			String groupStatus = messageAdaptor.getGroupStatus();
			// Transaction status is checked before group status, so a message with transaction
			// RJCT and group RTRN counts as REJECT.
			if (!Text.isBlank(transactionStatus) &&
					transactionStatus.equals("RJCT")) {
				return StatusType.REJECT;
			}else if(!Text.isBlank(groupStatus) &&
					groupStatus.equals("RTRN")) {
				return StatusType.RETURN;
			}
			// Blank or other status codes, for example a transaction status ACSC with no group
			// status, fall through to ACCEPT_RESPONSE.
			return StatusType.ACCEPT_RESPONSE;
		} catch (MessageException e) {
			String errorMessage = "Exception occurred while trying to identify the status type (Reject/Accepted/Accepted with qualification of a Status Message ";
			logger.error(errorMessage, e);
			// Message read failures are logged and rethrown wrapped, so callers see only
			// CommonTransactionalException.
			throw new CommonTransactionalException(errorMessage, e);
		
		}
	}

	@Override
	public boolean isRejection(Message message) throws CommonTransactionalException {
		// INVALID, RETURN and ACCEPT_RESPONSE all give false.
		return type(message).equals(StatusType.REJECT);
	}

}
