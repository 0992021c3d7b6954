/*
 * Template base for outgoing SWIFT field mappers. map stores the source, target and adapter in
 * instance fields, derives direction from the source message's direction field, and loads the
 * original SWIFT copy for the adapter's message id through SWIFTUtil. It then calls the subclass's
 * doMapping, which reads those fields. Because this state lives in fields that each map call
 * overwrites, doMapping depends on map having run first. Concurrent calls on one instance would
 * also overwrite each other's state.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractOutgoingSwiftFieldsMapper implements OutgoingSwiftFieldsMapper {

	private final Logger logger = LoggerFactory
			.getLogger(AbstractOutgoingSwiftFieldsMapper.class);

	protected final String EMPTY_STRING = "";

	protected final String SLASH = "/";

	/**
	 * This is a backslash followed by n, two characters, not a line break.
	 */
	protected final String NEXT_LINE = "\\n";

	protected PacsMessageAdapter pacsMessageAdapter;

	protected Message targetMessage;

	protected Message sourceMessage;

	protected Message originalSwiftCopy;

	protected Direction direction;

	@Autowired
	private CSMOriginalMessage csmOriginalMessage;

	@Autowired
	private CommonCSMService commonCSMService;

	@Override
	public Message map(Message sourceMessage, Message targetMessage,
			PacsMessageAdapter pacsMessageAdapter) throws MappingException {

		try {
			this.sourceMessage = sourceMessage;
			this.targetMessage = targetMessage;
			this.pacsMessageAdapter = pacsMessageAdapter;

			this.direction =Direction.fromString(sourceMessage.getString(Fields.DIRECTION.getName()));
			String transactionId = pacsMessageAdapter.getMessageId();

			// The copy is looked up through targetMessage and the message id. It must be set
			// before doMapping, because subclasses read originalSwiftCopy.
			this.originalSwiftCopy = SWIFTUtil.getSwiftMessageCopy(targetMessage, transactionId);

			// The local targetMessage is replaced only after doMapping returns, so any earlier
			// failure leaves it as the instance passed in.
			targetMessage = doMapping();

		} catch (MessageException e) {
			// A MessageException from any step is logged and rethrown as a MappingException whose
			// text carries only the message name.
			logger.warn("Error in setting fields for {} ", targetMessage.getMessageName());
			throw new MappingException("Error setting fields for " + targetMessage.getMessageName());
		} catch (RepositoryCacheException e) {
			// RepositoryCacheException and XmlValueOutOfRangeException are only logged, and map
			// then returns targetMessage as it stood at the failure.
			logger.error("Error in setting fields for {} ", targetMessage.getMessageName());
		} catch (XmlValueOutOfRangeException e) {
			logger.error("Error in setting fields for {} ", targetMessage.getMessageName());
		}
		return targetMessage;
	}

	/**
	 * Subclasses fill targetMessage from the fields that map has set and return it.
	 */
	protected abstract Message doMapping() throws MessageException;

}
