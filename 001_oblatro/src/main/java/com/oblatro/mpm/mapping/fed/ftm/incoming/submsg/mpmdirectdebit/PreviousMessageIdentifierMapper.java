/*
 * Copies the previous message identifier into a user-defined field keyed by the sub-message name.
 * Nothing else in the target message is touched.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class extends AbstractIncomingSubMsgMapper to manage mapping of Previous
 * Message Identifier Sub Message.
 * 
 */
public class PreviousMessageIdentifierMapper extends AbstractIncomingSubMsgMapper {

	/**
	 * Constructor. {@inheritDoc}
	 */
	public PreviousMessageIdentifierMapper(final PacsMessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected String getSubMessageName() {
		return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
	}

	@Override
	protected void doMapping() throws MessageException {
		String previousMsgIden = subMessage.getString(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName());
		// A blank identifier writes nothing, so the target gets no user-defined entry for this
		// sub-message rather than an empty one.
		if (!Text.isBlank(previousMsgIden)) {
			targetMessageAdapter.setUserDefinedFields(FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName(), previousMsgIden);
		}
	}

}
