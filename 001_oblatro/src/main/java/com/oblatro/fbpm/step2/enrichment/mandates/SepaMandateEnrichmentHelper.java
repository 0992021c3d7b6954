package com.oblatro.fbpm.step2.enrichment.mandates;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.stereotype.Component;

/**
 * Helper class with helper methods to assist in SEPA mandate enrichment
 * 
 */
@Component
public class SepaMandateEnrichmentHelper  {
	
	/**
	 * @param message - Message instance
	 * @return Mandate message adapter class 
	 * @throws MessageException
	 */
	public MandateMessageAdapter getMandateMessageAdapter(final Message message) throws MessageException {
		// Message adapter is used to read XML messages
		final MandateMessageAdapter messageAdapter = MandateMessageAdapterFactory
				.getMandateMessageAdapter((XmlMessage) message);
		// The cast to XmlMessage means only XML messages can be passed in; any other Message type
		// fails with a ClassCastException, which is not wrapped.
		return messageAdapter;
	}

	/**
	 * Reads the local instrument from the mandate message.
	 * @param message - message instance
	 * @return localInstrumentCode - local instrument
	 * @throws CommonTransactionalException - CommonTransactionalException
	 */
	public String getLocalInstrument(final Message message) throws CommonTransactionalException {
		// Both values start as null so that a MessageException from building the adapter or
		// reading the field ends up wrapped in CommonTransactionalException.
		MandateMessageAdapter messageAdapter = null;
		String localInstrumentCode = null;
		
		try {
			messageAdapter = getMandateMessageAdapter(message);
			localInstrumentCode =messageAdapter.getLocalInstrument();
		} catch (final MessageException me) {
			// Re-throwing the original exception wrapped as its cause.
			throw new CommonTransactionalException(me);
		}
		return localInstrumentCode;
	}

	/**
	 * Writes the local instrument type field only when the code is non-blank; a null or blank code
	 * is a silent no-op, so an earlier value on the message is kept. Both checked setField
	 * failures are wrapped in CommonTransactionalException.
	 */
	public void setLocalInstrument(final String localInstrumentCode, final Message message) throws CommonTransactionalException {
		try {
			if (!Text.isBlank(localInstrumentCode)) {
				message.setField(Fields.LOCALINSTRUMENTTYPE.getName(), localInstrumentCode);
			}
		} catch (final DataTypeException de) {
			// Re-throwing the original exception wrapped as its cause.
			throw new CommonTransactionalException(de);
		} catch (final MessageException me) {
			// Same wrapping as for DataTypeException, keeping the original as the cause.
			throw new CommonTransactionalException(me);
		}
	}

}
