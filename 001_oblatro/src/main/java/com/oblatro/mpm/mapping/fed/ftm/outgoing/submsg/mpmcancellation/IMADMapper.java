/*
 * Produces the IMAD sub-message from the pacs adapter's message id by handing the id and the
 * current subMessage to OutgoingIMADHelper. The message the helper returns replaces subMessage.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OutgoingIMADHelper;

/**
 * IMAD, built from the message id
 */
public class IMADMapper extends AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper {

	/**
	 * Created on the first mapping unless setHelper supplied one earlier, in which case the
	 * supplied helper is used.
	 */
	private OutgoingIMADHelper helper = null;

	public IMADMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	@Override
	public String getSubMessageName() {
		return FtmSubMessages.IMAD.getName();
	}

	@Override
	protected Message doMapping() throws MessageException {

		String messageId = pacsMessageAdapter.getMessageId();
		
		if(helper==null)
			helper = new OutgoingIMADHelper();
		
		subMessage = helper.getIMAD(messageId, subMessage);
		
		return subMessage;
	}

	/**
	 * Takes effect only if called before doMapping; passing null makes the next mapping create a
	 * default helper.
	 */
	public void setHelper(OutgoingIMADHelper helper) {
		this.helper = helper;
	}

}
