/*
 * Builds a new MPMDEBIT filler message from a source message adapter. It follows the same create
 * steps as the credit creator: header, then group header, then transaction. It uses the base
 * transaction population unchanged.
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
 * Populate and return an MPMDEBIT using a given pacsMessageAdapter
 * 
 */
@Component
public class SepaDebitStatusFillerCreator extends AbstractFillerCreator {

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Override
	public Message create(PacsMessageAdapter pacsMessageAdapter) throws MeridianException {

		// A blank MPMDEBIT message from the repository cache; the adapter obtained next wraps this
		// instance, so the populate calls below fill the message that is returned.
		final Message message = RepositoryCache.getInstance().getNewMessage(NEW_MESSAGE_SOURCE_NODE, PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType());

		final PacsMessageAdapter fillerMessageAdapter =
		    pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

		populateHeader(message, fillerMessageAdapter);

		populateGroupHeader(pacsMessageAdapter, fillerMessageAdapter);

		populateTransaction(pacsMessageAdapter, fillerMessageAdapter);

		return message;
	}

}
