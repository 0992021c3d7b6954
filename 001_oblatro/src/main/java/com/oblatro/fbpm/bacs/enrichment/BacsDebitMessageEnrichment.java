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
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Enrichment class responsible for setting the Purpose Proprietary and
 * Service User Number on Bacs debit transactions
 */
@Component
@Scope("prototype")
public class BacsDebitMessageEnrichment implements MessageEnrichment {
	private static Logger LOGGER = LoggerFactory.getLogger(BacsDebitMessageEnrichment.class);

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private MessageEnrichmentHelper messageEnrichmentHelper;

	/**
	 * Sets the Purpose Proprietary based on the Sequence Type
	 * Sets the Service User Number as retrieved by the Message Enrichment Helper class
	 * 
	 * @param message Bacs message to be updated
	 * 
	 * @throws CommonTransactionalException if a Meridian MessageException is thrown
	 */
	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		Validate.notNull(message);

		try {
			Direction directon = Direction.fromString(message.getString(Fields.DIRECTION.getName()));

			switch (directon) {
			case OUTGOING:
				// The purpose code must be set before the service user number, because the lookup
				// keys on that code.
				setPurposeProprietary(message);
				setServiceUserNumber(message);
				break;
			default:
			}

			return message;
		} catch (MessageException e) {
			throw new CommonTransactionalException("Error encountered when enriching message.", e);
		}
	}

	/**
	 * Sets the Purpose Proprietary based on the Sequence Type
	 * 
	 * @param message Bacs message to be updated
	 * 
	 * @throws MessageException if a Meridian MessageException is thrown
	 */
	private void setPurposeProprietary(Message message) throws MessageException {
		try {
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

			String sequenceType = pacsMessageAdapter.getSequenceType();

			// A blank sequence type leaves the purpose proprietary unset, so the later lookup uses
			// whatever code the message already had.
			if (Text.isBlank(sequenceType)) {
				return;
			}

			// Mapping: FRST to "01", RCUR and OOFF to "17", FNAL to "19". Any other value leaves
			// the code unchanged.
			switch (sequenceType) {
			case "FRST":
				pacsMessageAdapter.setPurposeProprietary("01");
				break;

			case "RCUR":
			case "OOFF":
				pacsMessageAdapter.setPurposeProprietary("17");
				break;
				
			case "FNAL":
				pacsMessageAdapter.setPurposeProprietary("19");
				break;

			default:
				break;
			}
		} catch (XmlValueOutOfRangeException e) {
			LOGGER.warn("Invalid Sequence Type");
			LOGGER.debug("Value of sequence type is not one of the allowed enumerated values", e);
		}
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

		// The lookup key depends on the sequence type. For example, RCUR gives "17", which is then
		// passed to getLogicalTerminalId.
		String transactionCode = pacsMessageAdapter.getPurposeProprietaryCode();
		String logicalTerminalId = messageEnrichmentHelper.getLogicalTerminalId(transactionCode);

		// When no terminal id is found, the creditor id is not written and no error is raised.
		if (Text.isBlank(logicalTerminalId)) {
			return;
		}

		// For debit transactions the service user number is set on the creditor
		pacsMessageAdapter.setCdtrIdOrgIdOthrId(logicalTerminalId);
	}
}
