/*
 * Copies the previous message identifier into the target as the original message id and as the
 * only original transaction id. It also stamps the original message name id with the constant
 * below.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class PreviousMessageIdentifierMapper extends AbstractIncomingSubMsgMapper {
	/**
	 * This value is written on every call, whether or not a previous identifier is present.
	 */
	public static final String PACS008_001_01_MPM = "pacs.008.001.01MPM";
	
	public PreviousMessageIdentifierMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		if (!Text.isBlank(subMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName()))) {
			// The setter takes an array, but this sub message carries a single previous id, so the
			// array has exactly one entry.
			final String[] txnIds = new String[1];
			txnIds[0] = subMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName());
			targetMessageAdapter.setOriginalMessageId(subMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER
					.getName()));
			targetMessageAdapter.setOriginalTransactionIds(txnIds);
		}
		targetMessageAdapter.setOriginalMessageNameId(PACS008_001_01_MPM);
	}
}
