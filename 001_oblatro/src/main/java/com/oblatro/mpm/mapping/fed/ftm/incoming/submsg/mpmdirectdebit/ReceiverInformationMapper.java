package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

/**
 * This class extends AbstractUserInformationMapper to manage mapping of
 * Information about Receiver Sub Message.
 * 
 */
public class ReceiverInformationMapper extends AbstractUserInformationMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public ReceiverInformationMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	public String getUserDefinedFields() {
		// Names the user defined field that the base mapper fills from the Receiver Information
		// sub-message.
		return FtmSubMessages.RECEIVER_INFORMATION.getName();
	}
}
