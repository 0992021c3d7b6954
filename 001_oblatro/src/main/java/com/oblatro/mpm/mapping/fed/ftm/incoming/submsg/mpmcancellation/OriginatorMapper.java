package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED Incoming Originator submessage sections
 */
public class OriginatorMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Role key that puts the originator on the debtor side of the target message.
	 */
	private static final String DEBTOR_AGENT = "DEBTOR";
	/**
	 * Constructor for the class
	 * @param sourceMessageAdapter Source messageAdapter
	 */
	public OriginatorMapper(PacsMessageAdapter sourceMessageAdapter) {
		super(sourceMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}

	@Override
	protected void doMapping() throws MessageException {

		// Init helper
		final PartyMapperHelper helper = new PartyMapperHelper(
				targetMessageAdapter, DEBTOR_AGENT);

		// Map sub messages
		helper.doMapping(subMessage);
	}

}
