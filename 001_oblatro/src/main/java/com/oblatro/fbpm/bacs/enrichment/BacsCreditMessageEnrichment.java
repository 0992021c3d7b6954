package com.oblatro.fbpm.bacs.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.impl.MessageEnrichmentHelper;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Enrichment class responsible for setting the Purpose Proprietary and
 * Service User Number on Bacs credit transactions
 */
@Component
@Scope("prototype")
public class BacsCreditMessageEnrichment implements MessageEnrichment {
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private MessageEnrichmentHelper messageEnrichmentHelper;

	/**
	 * Sets the Purpose Proprietary to "99"
	 * Sets the Service User Number as retrieved by the Message Enrichment Helper class
	 * 
	 * @param message Bacs message to be updated
	 * 
	 * @throws CommonTransactionalException if a Meridian MessageException is thrown
	 */
	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		// A null message fails here with an IllegalArgumentException before any field is read,
		// rather than with a MessageException.
		Validate.notNull(message);

		try {
			Direction directon = Direction.fromString(message.getString(Fields.DIRECTION.getName()));

			// Only outgoing messages are enriched. Every other direction falls through the empty
			// default and the message is returned unchanged.
			switch (directon) {
			case OUTGOING:
				// Order matters: the service user number lookup reads back the purpose proprietary
				// code, so it must be set first.
				setPurposeProprietary(message);
				setServiceUserNumber(message);
				break;
			default:
			}

			return message;
		} catch (MessageException e) {
			// A MessageException from any step is wrapped, so callers see only
			// CommonTransactionalException.
			throw new CommonTransactionalException("Error encountered when enriching message.", e);
		}
	}

	/**
	 * Sets the purpose Proprietary to "99"
	 * @param message Bacs message to be updated
	 * 
	 * @throws MessageException if a Meridian MessageException is thrown
	 */
	private void setPurposeProprietary(Message message) throws MessageException {
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

		// Credit transactions always carry code "99", the same value as BacsExtendedProperty
		// DIRECT_CREDIT.
		pacsMessageAdapter.setPurposeProprietary("99");
	}

	/**
	 * Sets the service user number as retrieved by the Message Enrichment Helper class
	 * 
	 * @param message Bacs message to be updated
	 * 
	 * @throws MessageException if a Meridian MessageException is thrown
	 */
	private void setServiceUserNumber(Message message) throws MessageException {
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

		// This reads the code just written by setPurposeProprietary, so for credits the lookup key
		// is "99".
		String transactionCode = pacsMessageAdapter.getPurposeProprietaryCode();
		String logicalTerminalId = messageEnrichmentHelper.getLogicalTerminalId(transactionCode);

		// When no terminal id is configured for the code, the debtor id is left untouched and no
		// error is raised.
		if (Text.isBlank(logicalTerminalId)) {
			return;
		}

		// For credit transactions the service user number is set on the debtor
		pacsMessageAdapter.setDbtrIdOrgIdOthrId(logicalTerminalId);
	}
}
