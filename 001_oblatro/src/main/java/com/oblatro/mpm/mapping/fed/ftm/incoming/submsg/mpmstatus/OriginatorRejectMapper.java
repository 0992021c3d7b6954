/*
 * Sets the status originator id, but only for debtor-initiated messages, as signalled by the
 * inherited isDebtorInitiated flag; otherwise nothing is mapped. The Originator sub message is
 * used when it has content. Otherwise the SenderDI sub message, named by getRelatedSubMessageName,
 * is used, and StatusOriginatorMapperHelper writes the field.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class maps the status originator id from the Originator sub message,
 * falling back to the SenderDI sub message when the Originator is empty.
 */
public class OriginatorRejectMapper extends AbstractIncomingSubMsgMapper {

	public OriginatorRejectMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.ORIGINATOR.getName();
	}
	
	@Override
	protected String getRelatedSubMessageName() {
		return FtmSubMessages.SENDER_DI.getName();
	}

	@Override
	protected void doMapping() throws MessageException {		
		if (isDebtorInitiated) {
			// The raw subMessage is wrapped in FedSubMessageImpl only to ask isEmpty. The helper
			// still receives the unwrapped subMessage.
			final FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
			if (!fedSubMessage.isEmpty()) {
				StatusOriginatorMapperHelper.setStatusOriginatorIdFromOriginator(subMessage, targetMessageAdapter);
			} else {
				StatusOriginatorMapperHelper.setStatusOriginatorIdFromSenderDI(relatedSubMessage, targetMessageAdapter);
			}
		}
	}	
}
