/*
 * Chooses which filler creator builds the filler for an incoming message and returns that filler.
 * The choice depends on the message's Meridian type, and for status messages also on the status
 * type the identifier service reports. Any combination it does not handle ends in an
 * UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FillerCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FillerCreatorFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SepaFillerCreatorFactory implements FillerCreatorFactory {

	@Autowired
	private FillerCreator sepaCreditStatusFillerCreator;
	
	@Autowired
	private FillerCreator sepaDebitStatusFillerCreator;
	
	@Autowired
	private FillerCreator sepaResolutionFillerCreator;
	
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	/**
	 * The same source adapter is passed to whichever creator is chosen. A null Meridian type or
	 * status type makes the enum switch throw a NullPointerException before any creator runs.
	 */
	@Override
	public Message createFiller(final Message message)
			throws MeridianException {

		final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
				.getPacsMessageAdapter((XmlMessage) message);

		final PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter
				.getMeridianMessageName();

		switch (meridianPacsType) {
			
			case ISO20022_MPMSTATUS:
				final StatusType statusType = statusTypeIdentifierServiceImpl
						.getStatusType(message);
				// RETURN, REJECT, RECALL and POSITIVE_RESOLUTION fall through to the credit status
				// creator, which builds an MPMPAYMENT, and SETTLEMENT_CONFIRMED goes to the debit
				// creator, which builds an MPMDEBIT. Any other status type breaks out of the
				// switch to the exception below.
				switch (statusType) {
					case RETURN:
					case REJECT:
					case RECALL:
					case POSITIVE_RESOLUTION:
						return sepaCreditStatusFillerCreator.create(pacsMessageAdapter);
	
					case SETTLEMENT_CONFIRMED:
						return sepaDebitStatusFillerCreator.create(pacsMessageAdapter);
				}
				
				break;
				
			case ISO20022_MPMRESOLUTION:

				return sepaResolutionFillerCreator.create(pacsMessageAdapter);
				
		}

		// Reached for any Meridian type other than status or resolution, and for status messages
		// whose status type is not listed above.
		throw new UnsupportedOperationException(
				"No such filler implementation for meridian message "
						+ meridianPacsType);

	}
}
