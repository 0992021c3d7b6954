/*
 * Decides whether the "not duplicate" queue action is offered for a message. A message whose
 * external type maps to UNDEFINED gets false. A payment or direct debit simply follows its own
 * possible-duplicate flag. Any other message is enabled when it has no original transaction id.
 * Otherwise earlier messages of the same external type with that original id are searched, and a
 * non-duplicate match disables the action; for MPMSTATUS the match must also share this message's
 * status type.
 */
package com.oblatro.meridian.mpm.queueaction;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Queue action that decides, based on the external message type and the possible duplicate flag,
 * whether the "not duplicate" action is enabled for a message.
 * 
 * Messages whose external message type is not a known PacsUtil.MeridianExternalMessageName are never enabled.
 * 
 */
@Component
@Scope("prototype")
public class NotDuplicateAction implements QueueAction {

	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	public boolean isEnabled(Message message) throws TransactionalException {
		String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		PacsUtil.MeridianExternalMessageName meridianPacsType = PacsUtil.MeridianExternalMessageName
				.getMerdianPacsType(externalMessageType);
		if (meridianPacsType.equals(PacsUtil.MeridianExternalMessageName.UNDEFINED)) {
			return false;
		} else {
			// For payments and direct debits no other messages are looked up: the action is
			// enabled exactly when this message itself is flagged as a possible duplicate.
			if (commonCSMServiceImpl.isMessagePaymentOrDirectDebit(message)) {
				final String possibleDuplicate = message.getString(Fields.POSSIBLEDUPLICATE.getName());
				return BooleanAdaptatron.parseBoolean(possibleDuplicate);
			} else {
				String originalTxId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
				// With no original transaction id there is nothing to match against, so the action
				// is enabled.
				if (Text.isBlank(originalTxId)) {
					return true;
				} else {
					MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
					// Only messages with the same external type as this one are searched; the
					// third argument is passed as null.
					List<Message> messageList = messageDA.getMessageListByOriginalTransactionId(originalTxId,
							Collections.singletonList(externalMessageType), null);
					// A null result is treated the same as finding no earlier messages.
					if (messageList == null) {
						return true;
					}

					for (Message existingMessage : messageList) {
						final String possibleDuplicate = existingMessage.getString(Fields.POSSIBLEDUPLICATE
								.getName());
						// Messages that are themselves flagged as possible duplicates are skipped,
						// so only a non-duplicate match can disable the action.
						if (BooleanAdaptatron.parseBoolean(possibleDuplicate)) {
							continue;
						} else {
							// For MPMSTATUS a match only counts when both messages share a status
							// type; a match with a different status type is skipped and the loop
							// moves on.
							if (meridianPacsType == PacsUtil.MeridianExternalMessageName.MPMSTATUS) {
								StatusType msgStatusType = statusTypeIdentifierServiceImpl.getStatusType(existingMessage);
								StatusType currentMsgStatusType = statusTypeIdentifierServiceImpl.getStatusType(message);
								if (msgStatusType != currentMsgStatusType) {
									continue;
								} else {
									return false;
								}
							} else {
								return false;
							}
						}
					}

					// Reached when the list is empty or every match was skipped.
					return true;
				}
			}
		}
	}
}
