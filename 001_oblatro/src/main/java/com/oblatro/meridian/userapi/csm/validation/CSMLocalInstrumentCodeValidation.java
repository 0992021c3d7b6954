/*
 * Checks that a payment or direct debit carries a local instrument code allowed for its network
 * and external message type. validate returns null for other messages, and also when no local
 * instrument types are configured for that network and message type. Otherwise the message's code,
 * read through a PacsMessageAdapter, must equal one configured code ignoring case, or
 * InvalidLocalInstrumentCode is returned. Collaborating beans are fetched from AppContextManager
 * on each call rather than injected.
 */
package com.oblatro.meridian.userapi.csm.validation;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CSMValidation;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELocalInstrumentTypeByCSMByMessageType;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CSMLocalInstrumentCodeValidation implements CSMValidation {

	@Override
	public AlertType validate(Message message) throws CommonTransactionalException {
		QBELocalInstrumentTypeByCSMByMessageType qbeLocalInstrumentTypeByCSMByMessageType = new QBELocalInstrumentTypeByCSMByMessageType();
		List<LocalInstrumentType> localInstrumentTypeList;
		try {
			if (!isMessagePaymentOrDD(message)) {
				return null;
			}
			qbeLocalInstrumentTypeByCSMByMessageType.setCsmName(getNetwork(message));
			qbeLocalInstrumentTypeByCSMByMessageType.setMessageType(getExternalMessageType(message));
			// Query-by-example lookup keyed on the CSM name and external message type, both read
			// from message fields.
			localInstrumentTypeList = (List) LocalInstrumentType.find(qbeLocalInstrumentTypeByCSMByMessageType);

			// An empty result means nothing is configured for this combination, so any code is
			// accepted.
			if (localInstrumentTypeList.isEmpty() || localInstrumentTypeList == null)
				return null;
			String code = getLocalInstrument(message);
			for (LocalInstrumentType localInstrumentType : localInstrumentTypeList) {
				// A null code never matches, so a message with no local instrument fails when
				// types are configured. Example: with configured codes AB and CD, a message code
				// of ab passes, while XY falls through to InvalidLocalInstrumentCode.
				if (localInstrumentType.getCode().equalsIgnoreCase(code)) {
					return null;
				}
			}
		} catch (MessageException me) {
			// Failures reading message fields become a CommonTransactionalException, as the
			// method's throws clause declares.
			throw new CommonTransactionalException(me);
		}
		return AlertType.InvalidLocalInstrumentCode;
	}

	private String getLocalInstrument(Message message) throws CommonTransactionalException, MessageException {
		String localInstrumentCode = null;

		try {
			MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
					.getBean(PacsMessageAdapterFactoryImpl.class);
			PacsMessageAdapter messageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			localInstrumentCode = messageAdapter.getLocalInstrument();
		} catch (MessageException me) {
			// The try covers both the adapter creation and the read, so MessageException is
			// wrapped here and does not escape this method despite being declared.
			throw new CommonTransactionalException(me);
		}

		return localInstrumentCode;
	}

	private String getNetwork(Message message) throws MessageException {
		return message.getString(Fields.NETWORK.getName());
	}

	private boolean isMessagePaymentOrDD(Message message) throws MessageException {
		// The service is resolved from the application context on each call; the class holds no
		// injected fields.
		CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
		return commonCSMServiceImpl.isMessagePaymentOrDirectDebit(message);
	}

	private String getExternalMessageType(Message message) throws MessageException {
		return message.getString(Fields.EXTERNALMESSAGETYPE.getName());
	}

}
