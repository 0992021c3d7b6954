/*
 * Stores LINE1 followed by "*", then each non-blank additional information entry followed by "*",
 * as a user-defined field keyed by the RECEIVER_INFORMATION sub message name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.Iterator;

public class ReceiverInformationMapper extends AbstractIncomingSubMsgMapper {

	public ReceiverInformationMapper(PacsMessageAdapter targetMessageAdapter) {
		super(targetMessageAdapter);
	}

	@Override
	protected void doMapping() throws MessageException {
		
		String line1 = subMessage.getString(FedFields.LINE1.getName());

		// Without a LINE1 nothing is stored, even when additional information entries exist.
		if (Text.isBlank(line1)) {
			return;
		}

		String instrInf = "";
		final RepeatBlock instrInformationRb = subMessage.getRepeatBlock(FedFields.ADDITIONAL_INFORMATION_RB.getName());
		// Entries are appended in iteration order and blank ones are skipped. For example, line1
		// "AB" with entries "X", blank and "Y" gives "AB*X*Y*", and with no entries gives "AB*".
		for (final Iterator iter = instrInformationRb.iterator(); iter.hasNext();) {
			Message message = (Message) iter.next();
			final String additionalInformation = message.getString(FedFields.ADDITIONAL_INFORMATION.getName());
			if (!Text.isBlank(additionalInformation)) {				
				instrInf = instrInf + additionalInformation + "*";
			}
		}		
		targetMessageAdapter.setUserDefinedFields(FtmSubMessages.RECEIVER_INFORMATION.getName(), line1 + "*"
				+ instrInf);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.RECEIVER_INFORMATION.getName();
	}
}
