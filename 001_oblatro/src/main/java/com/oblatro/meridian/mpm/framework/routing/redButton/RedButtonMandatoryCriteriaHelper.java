/*
 * Decides whether a message meets a red button rule's mandatory criteria. The host ID must match
 * exactly, the queue must match unless the rule says "All", and the message type must match unless
 * the rule says "All". The message type is the detected payment type, except for status messages,
 * whose status type is looked up through the injected service. Reject and refusal statuses are
 * then checked per network and direction using the injected adapter factory.
 */
package com.oblatro.meridian.mpm.framework.routing.redButton;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed so that both services below are injected, which is why the rule engine fetches it
 * from the application context instead of creating it.
 */
@Component
public class RedButtonMandatoryCriteriaHelper {

	@Autowired
	MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	private static final String OPTION_ALL = "All";

	/**
	 * Compares fields hostId, queue and messageType.
	 * 
	 * @param redButtonCriteria
	 * @param sourceMessage
	 * @return true if all three fields matches; false in any other scenario.
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */

	public boolean compareMandatoryFields(RedButtonCriteria redButtonCriteria, Message sourceMessage)
			throws MessageException, CommonTransactionalException {

		String criteriaHostId = redButtonCriteria.getHostId();
		String sourceMsgHostId = sourceMessage.getString(Fields.HOSTID.getName());

		if (!criteriaHostId.equals(sourceMsgHostId)) {
			return false;
		}

		String criteriaQueue = redButtonCriteria.getQueue();
		// The "All" wildcard is compared ignoring case, so "ALL" or "all" also skips the queue
		// check.
		if (!criteriaQueue.equalsIgnoreCase(OPTION_ALL)) {
			String sourceMsgQueue = sourceMessage.getString(Fields.QUEUE.getName());
			if (!criteriaQueue.equals(sourceMsgQueue)) {
				return false;
			}
		}

		String criteriaMsgType = redButtonCriteria.getMessageType();
		if (criteriaMsgType.equalsIgnoreCase(OPTION_ALL)) {
			return true;
		}

		PacsUtil.MeridianPacsType pacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(sourceMessage);
		// Status messages are matched on status type instead of message type. For example, a
		// criteria type of "REFUSAL" against a refusal status goes to isAValidRejectMessage and
		// returns false, because only "REJECT" criteria can match rejects and refusals.
		if (pacsType == PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
			StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(sourceMessage);
			if (statusType != StatusType.REJECT && statusType != StatusType.REFUSAL) {
				return (criteriaMsgType.equalsIgnoreCase(statusType.getType()));
			} else {
				return isAValidRejectMessage(criteriaMsgType, sourceMessage);
			}
		}
		return (criteriaMsgType.equalsIgnoreCase(pacsType.getType()));
	}

	/**
	 * If the red button criteria 'messageType' is of type 'REJECT' then it decides
	 * if the given sourceMessages' present state can a valid reject message or not.
	 * 
	 * @param criteriaMsgType
	 * @param sourceMessage
	 * @return true if red button criteria 'messageType' is of type REJECT and
	 *         sourceMessage's present state maps to statusType REJECT; false in any
	 *         other scenario.
	 * @throws MessageException
	 */
	private boolean isAValidRejectMessage(String criteriaMsgType, Message sourceMessage) throws MessageException {

		if (!criteriaMsgType.equalsIgnoreCase(StatusType.REJECT.getType())) {
			return false;
		}

		// The network value is looked up ignoring case before it is compared with the CSMNetwork
		// constants.
		String sourceMsgNetwork = CSMNetwork.stringValueOfIgnoreCase(sourceMessage.getString(Fields.NETWORK.getName()));
		String messageDirection = sourceMessage.getString(Fields.DIRECTION.getName());

		// Incoming statuses need network-specific evidence from the parsed message: a non-blank
		// transaction status for EGACH and QATCH, or a reject or refusal pseudo message type in
		// the user-defined fields for STEP2. Incoming statuses on any other network never match.
		if (messageDirection.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
			PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) sourceMessage);
			if (CSMNetwork.EGACH.equals(sourceMsgNetwork) || CSMNetwork.QATCH.equals(sourceMsgNetwork)) {
				if (Text.isBlank(adapter.getTransactionStatus())) {
					return false;
				} else {
					return true;
				}
			} else if (CSMNetwork.STEP2.equals(sourceMsgNetwork)) {
				String pseudoMessageType = adapter.getUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName());
				boolean isRejectOrRefusal = !Text.isBlank(pseudoMessageType)
						&& (pseudoMessageType.equalsIgnoreCase(StatusType.REFUSAL.getType())
								|| pseudoMessageType.equalsIgnoreCase(StatusType.REJECT.getType()));
				if (!Text.isBlank(pseudoMessageType) && isRejectOrRefusal) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else if (CSMNetwork.FED.equals(sourceMsgNetwork)) {
			return false;
		} else {
			return true;
		}

	}
}
