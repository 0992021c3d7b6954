package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED Incoming Originator Bank submessage sections
 */
public class OriginatorBankMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Role key that puts the originator bank on the debtor side of the target message.
	 */
	private static final String DEBTOR_AGENT = "DEBTOR";
	/**
	 * Constructor for the class
	 * @param sourceMessageAdapter Source messageAdapter
	 */
	public OriginatorBankMapper(PacsMessageAdapter sourceMessageAdapter) {
		super(sourceMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATORBANK.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		// Init helper
		final PartyBankMapperMapperHelper helper = new PartyBankMapperMapperHelper(
				targetMessageAdapter, DEBTOR_AGENT);

		// Map sub messages
		helper.doMapping(subMessage);
	}

}
