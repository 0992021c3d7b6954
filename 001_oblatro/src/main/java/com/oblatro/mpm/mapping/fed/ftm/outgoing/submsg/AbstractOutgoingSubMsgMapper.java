/*
 * Base for mappers that fill a single Fed sub-message from a pacs adapter. Callers set the
 * direction and, for incoming flows, the original sub-message, then call map, which picks or
 * creates the target sub-message and hands off to the subclass's doMapping. getFixLength gives
 * subclasses a shared truncation rule.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.mapping.fed.util.MessageCreator;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

public abstract class AbstractOutgoingSubMsgMapper implements OutgoingFtmSubMessageMapper {
	private final Logger logger = Logger.getLogger(this.getClass());

	private static final String TARGET_SYSTEM_NAME = "Fed";

	protected PacsMessageAdapter pacsMessageAdapter;
	protected Message subMessage;
	protected Direction direction;
	protected Message originalSubMessage;

	@Override
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	@Override
	public void setOriginalSubMessage(Message subMessage) {
		this.originalSubMessage = subMessage;
	}

	public AbstractOutgoingSubMsgMapper(PacsMessageAdapter adapter) {
		this.pacsMessageAdapter = adapter;
	}

	/**
	 * A null argument yields a fresh Fed message named by getSubMessageName; otherwise the given
	 * message is filled in place. A MessageException from creation or from doMapping becomes a
	 * MappingException that names the sub-message.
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
	 * Blank input returns null, input up to length characters comes back unchanged, and longer
	 * input is cut; for example "ABCDEFGH" with length 5 gives "ABCDE".
	 */
	protected String getFixLength(final String inputString, final int length) {
		logger.debug("getFixLength : inputString='" + inputString + "' : length=" + length);

		if (Text.isBlank(inputString))
			return null;
		if (inputString.length() <= length)
			return inputString;

		return inputString.substring(0, length);
	}

	public void setPacsMessageAdapter(PacsMessageAdapter pacsMessageAdapter) {
		this.pacsMessageAdapter = pacsMessageAdapter;
	}

	public void setSubMessage(Message subMessage) {
		this.subMessage = subMessage;
	}

	public abstract String getSubMessageName();

	protected abstract Message doMapping() throws MessageException;

}
