/*
 * Same sub-message mapping base as the plain variant, but it also holds a second pacs adapter for
 * a related message that subclasses can read alongside the main one. map selects or creates the
 * target sub-message and calls doMapping; the direction and the original sub-message are set
 * beforehand through setters.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.mapping.fed.util.MessageCreator;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public abstract class AbstractOutgoingSubMsgMapperWithRelatedMsg implements OutgoingFtmSubMessageMapper {
	private static final String TARGET_SYSTEM_NAME = "Fed";

	protected PacsMessageAdapter pacsMessageAdapter;
	/**
	 * Adapter for the related message, fixed at construction; this class has no setter for it.
	 */
	protected PacsMessageAdapter relatedPacsMessageAdapter;
	protected Message subMessage;
	protected Direction direction;
	protected Message originalSubMessage;

	public AbstractOutgoingSubMsgMapperWithRelatedMsg(PacsMessageAdapter adapter,
			PacsMessageAdapter relatedPacsMessageAdapter) {
		this.pacsMessageAdapter = adapter;
		this.relatedPacsMessageAdapter = relatedPacsMessageAdapter;
	}

	public void setOriginalSubMessage(Message subMessage) {
		this.originalSubMessage = subMessage;
	}

	/**
	 * Null input creates a new Fed sub-message named by getSubMessageName; a MessageException is
	 * rethrown as a MappingException.
	 */
	public Message map(Message subMsg) throws MappingException {
		try {
			if (subMsg == null) {
				subMessage = new MessageCreator().createMessage(TARGET_SYSTEM_NAME, getSubMessageName());
			} else {
				subMessage = subMsg;
			}

			return doMapping();
		} catch (MessageException e) {
			throw new MappingException("Error setting fields for " + getSubMessageName());
		}
	}

	/**
	 * Blank input gives null, and longer input is cut to length; for example 40 characters with
	 * length 35 keep the first 35.
	 */
	protected String getFixLength(final String inputString, final int length) {
		if (Text.isBlank(inputString))
			return null;
		if (inputString.length() <= length)
			return inputString;

		return inputString.substring(0, length);
	}

	public abstract String getSubMessageName();

	protected abstract Message doMapping() throws MessageException;

	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
