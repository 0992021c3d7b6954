/*
 * Enriches an outgoing cancellation when the payment it cancels is a direct debit. execute looks
 * up the original payment or debit through the CSM service. It returns the cancellation unchanged
 * if the original is not a direct debit or if no pacs adapter comes back for it. Otherwise it
 * copies routing header fields from the original onto the cancellation and sets SEPA clearing
 * values through a pacs adapter over the cancellation. MessageException from the lookups and
 * adapter creation is rethrown wrapped in CommonTransactionalException.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup from the Spring context its own instance; the only fields are
 * the two injected services.
 */
@Component
@Scope("prototype")
public class SEPACancellationMessageEnrichment implements MessageEnrichment {
	
	private static final Logger logger = Logger.getLogger(SEPACancellationMessageEnrichment.class);

	@Autowired
	private CommonCSMService commonCSMServiceImpl;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	

	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		try {
			final String END = "SEPACancellationMessageEnrichment executed.";
			
			// Check if message is Direct Debit, exit if not
			Message originalMsg = commonCSMServiceImpl.getOriginalPaymentOrDebit(message);
	
			// The direct-debit test is made on the original payment or debit, not on the
			// cancellation passed in.
			boolean isMessageDD = commonCSMServiceImpl.isDirectDebit(originalMsg);
			 
			if (!isMessageDD) {
				logger.info("Not a DD.. exiting SEPACancEnrichment class");
				// Cancellations of non-direct-debit originals pass through with no header or body
				// changes.
				return message;
			}
			
			logger.info("proceeding SEPACancellationEnrichment");
		
			// This adapter is used only to decide whether to go on: a null result returns the
			// cancellation untouched.
			PacsMessageAdapter originalAdapter = initializeMessageAdapter(originalMsg);
			
			if(originalAdapter == null) {
				return message;
			}
			
			// The setters in enrichMessage act on this adapter over the cancellation, not on the
			// original.
			PacsMessageAdapter sepaCancellationAdapter = initializeMessageAdapter(message);

			// Header fields are written before the body values, and only once both adapters have
			// been obtained.
			setMeridianHeaderFields(message, originalMsg);
			
			enrichMessage(sepaCancellationAdapter);

			logger.info(END);
		} catch (MessageException e) {
			logger.error("Exception thrown while calling Checking if Message is a DD", e);
			throw new CommonTransactionalException(e);
		}

		// The same Message instance is returned on every path that does not throw.
		return message;
	}
	
	/**
	 * Creates a PacsMessageAdapter for the given Message
	 * 
	 * @param msg
	 * @return the adapter for the message
	 * @throws CommonTransactionalException
	 */
	protected PacsMessageAdapter initializeMessageAdapter(Message msg) throws CommonTransactionalException {
		final String INIT_ADPTRS_EXCEPTION = "Exception thrown while calling getPacsMessageAdapter()";
		
		PacsMessageAdapter adapter = null;

		try {
			// The cast requires an XmlMessage; any other Message type raises ClassCastException,
			// which is not caught here.
			adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);

		} catch (MessageException e) {
			logger.error(INIT_ADPTRS_EXCEPTION, e);
			throw new CommonTransactionalException(e);
		}
		
		// Returned exactly as the factory gave it; execute treats a null result for the original
		// as "skip enrichment".
		return adapter;
	}

	private void enrichMessage(PacsMessageAdapter sepaCancellationAdapter) {
		final String ENRICH_DOC = "enrichSepaDDCancellationMessage() done.";
		final String STTLMNTMTD_CLRG = "CLRG";
		final String CLRSYSPRTRY_ST2 = "ST2";
		final String VALUE_SEPA = "SEPA";

		// Fixed values: creditor scheme priority SEPA, settlement method CLRG and clearing system
		// proprietary ST2. The last setter takes no argument, so its service level comes from the
		// adapter's own data.
		sepaCancellationAdapter.setCreditorSchemePriority(VALUE_SEPA);
		sepaCancellationAdapter.setSettlementMethod(STTLMNTMTD_CLRG);
		sepaCancellationAdapter.setClearingSystemProprietary(CLRSYSPRTRY_ST2);
		sepaCancellationAdapter.setOrgnlTxRefPmtTpInfSvcLvl();

		logger.info(ENRICH_DOC);
	}
	
	/**
	 * Set the meridian header fields
	 * 
	 * @param msg
	 * @param originalMsg
	 * @throws CommonTransactionalException
	 */
	private void setMeridianHeaderFields(Message msg, Message originalMsg) throws CommonTransactionalException {
		try {
			msg.setField(Fields.MERIDIANMESSAGETYPE.getName(),
					PacsUtil.MeridianPacsType.ISO20022_MPMCANCELLATION.getType());
			msg.setField(Fields.EXTERNALMESSAGETYPE.getName(),
					PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType());
			// Host id, network and currency code are copied from the original message's header.
			msg.setField(Fields.HOSTID.getName(), originalMsg.getString(Fields.HOSTID.getName()));
			msg.setField(Fields.NETWORK.getName(), originalMsg.getString(Fields.NETWORK.getName()));
			msg.setField(Fields.CURRENCYCODE.getName(), originalMsg.getString(Fields.CURRENCYCODE.getName()));
			// Direction is always set to outbound "O".
			msg.setField(Fields.DIRECTION.getName(), "O");
			// The transaction number is derived from the original's, e.g. "TX123" becomes
			// "TX123-CANC".
			String trno = originalMsg.getString(Fields.TRNO.getName()) + "-CANC";
			msg.setField(Fields.TRNO.getName(), trno);
		
		} catch (Exception e) {
			// Any exception, checked or runtime, raised while setting these fields is wrapped in
			// CommonTransactionalException.
			throw new CommonTransactionalException(e);
		}
	}
	
}
