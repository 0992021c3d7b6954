package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OutgoingIMADHelper;

/**
 * IMAD SubMessage mapping. Extends abstract mapper to provide generic mapper from <code>PACS</code> message adapter.
 * 
 */
public class IMADMapper extends AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper {

	/**
	 * Class constructor.
	 * 
	 * @param pacsMessageAdapter
	 *            message adapter
	 */
	public IMADMapper(final PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Helper that builds the IMAD sub message; created lazily when not set.
	 */
	private OutgoingIMADHelper helper = null;

	/**
	 * Returns the name of this sub message.
	 * 
	 * @return The name of this sub message.
	 */
	@Override
	public String getSubMessageName() {
		return FtmSubMessages.IMAD.getName();
	}

	/**
	 * Returns IMAD.
	 * 
	 * @throws MessageException
	 *             MessageException
	 * @return IMAD
	 */
	@Override
	protected Message doMapping() throws MessageException {
		// The message id is the only input passed to the helper for the IMAD.
		final String msgId = pacsMessageAdapter.getMessageId();

		// A helper set through setHelper is kept; a default is only created when none was set.
		if (helper == null) {
			helper = new OutgoingIMADHelper();
		}
		// The helper's return value replaces subMessage, so whatever it returns is what this
		// mapper returns.
		subMessage = helper.getIMAD(msgId, subMessage);

		return subMessage;
	}

	/**
	 * Sets the IMAD helper.
	 * 
	 * @param dbHelper
	 *            IMAD helper
	 */
	public void setHelper(final OutgoingIMADHelper dbHelper) {
		// Replaces any helper already held, including a lazily created one.
		helper = dbHelper;
	}

}
