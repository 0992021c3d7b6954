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
 * Filler creator for SEPA resolution messages, based on {@link AbstractFillerCreator}.
 */
@Component
public class SepaResolutionFillerCreator extends AbstractFillerCreator {

	@Autowired
    private MessageAdapterFactory	pacsMessageAdapterFactoryImpl;

	/**
	 * Creates a new {@link com.oblatro.meridian.userapi.Message Message} and populates its header, group header and
	 * transaction from the passed message adapter.
	 * 
	 * @param pacsMessageAdapter
	 * @return Message
	 */
	@Override
	public Message create(final PacsMessageAdapter pacsMessageAdapter) throws MeridianException {
		// The new message is always created as the ISO20022 MPM payment type, whatever type the
		// source adapter wraps.
		final Message message = RepositoryCache.getInstance().getNewMessage(NEW_MESSAGE_SOURCE_NODE, PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
		// The cast assumes the repository cache returns an XmlMessage for this type; otherwise a
		// ClassCastException is thrown here.
		final PacsMessageAdapter fillerMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)message);
        // The header is filled from the new message alone; the group header and transaction then
        // copy data from the source adapter into the filler.
        populateHeader(message, fillerMessageAdapter);
        populateGroupHeader(pacsMessageAdapter, fillerMessageAdapter);
        populateTransaction(pacsMessageAdapter, fillerMessageAdapter);
        return message;
	}

	/**
	 * Sets the instructed id of the filler message from the original instructor id of the source message, then
	 * populates the remaining transaction data.
	 * 
	 * @param pacsMessageAdapter
	 *            the source message adapter
	 * @param fillerMessageAdapter
	 *            the filler message adapter
	 */
	@Override
    void populateTransaction(final PacsMessageAdapter pacsMessageAdapter, final PacsMessageAdapter fillerMessageAdapter) {
		// Runs before the inherited transaction population so that, if that step also writes the
		// instructed id, its value wins.
		fillerMessageAdapter.setInstructedId(pacsMessageAdapter.getOriginalInstructorId());
		super.populateTransaction(pacsMessageAdapter, fillerMessageAdapter);
    }
}
