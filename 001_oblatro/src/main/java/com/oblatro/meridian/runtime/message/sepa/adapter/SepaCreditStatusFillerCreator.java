/*
 * Builds a new MPMPAYMENT filler message from a source message adapter. It wraps the empty message
 * in its own adapter, then fills the header, the group header and the transaction from the source,
 * in that order. The transaction step adds one field, the instructed id, taken from the source's
 * original instructor id.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Populate and return an MPMPAYMENT using a given pacsMessageAdapter
 * 
 */
@Component
public class SepaCreditStatusFillerCreator extends AbstractFillerCreator {

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public Message create(PacsMessageAdapter pacsMessageAdapter) throws MeridianException {

		// The message comes empty from the repository cache. Every field below is written through
		// fillerMessageAdapter, which wraps this same instance, so the returned message carries
		// those changes.
		final Message message = RepositoryCache.getInstance().getNewMessage(NEW_MESSAGE_SOURCE_NODE, PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());

		final PacsMessageAdapter fillerMessageAdapter =
		    pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

		populateHeader(message, fillerMessageAdapter);

		populateGroupHeader(pacsMessageAdapter, fillerMessageAdapter);

		populateTransaction(pacsMessageAdapter, fillerMessageAdapter);

		return message;
	}

	/**
	 * The instructed id is set from the source's original instructor before the base class fills
	 * the remaining transaction fields.
	 */
	@Override
	void populateTransaction(PacsMessageAdapter pacsMessageAdapter, PacsMessageAdapter fillerMessageAdapter) {
		fillerMessageAdapter.setInstructedId(pacsMessageAdapter.getOriginalInstructorId());
		super.populateTransaction(pacsMessageAdapter, fillerMessageAdapter);
	}

}
