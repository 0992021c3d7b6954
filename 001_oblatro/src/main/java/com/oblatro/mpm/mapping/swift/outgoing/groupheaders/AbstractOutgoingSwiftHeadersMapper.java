/*
 * Template base for outgoing SWIFT header mappers. map records the source message, target message
 * and pacs adapter in protected fields, derives the direction and a copy of the SWIFT message,
 * then hands over to the subclass's doMapping, whose returned message becomes the result. A
 * MessageException from any of these steps is logged and rethrown as a MappingException, while a
 * RepositoryCacheException passes through unchanged.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractOutgoingSwiftHeadersMapper implements OutgoingSwiftHeadersMapper {

  private final Logger logger = LoggerFactory.getLogger(AbstractOutgoingSwiftHeadersMapper.class);

  /**
   * Set by map before doMapping runs; subclasses read their inputs from these fields, not from
   * parameters.
   */
  protected PacsMessageAdapter pacsMessageAdapter;
  protected Message targetMessage;
  protected Message sourceMessage;
  protected Message originalSwiftCopy;
  protected Direction direction;

  @Autowired
  private CSMOriginalMessage csmOriginalMessage;

  @Override
  public Message map(Message sourceMessage, Message targetMessage,
                     final PacsMessageAdapter pacsMessageAdapter)
                         throws MappingException, RepositoryCacheException {
    this.sourceMessage = sourceMessage;
    this.targetMessage = targetMessage;
    this.pacsMessageAdapter = pacsMessageAdapter;

    try {

      // Direction and the SWIFT copy are both set before doMapping, so subclasses can rely on
      // them; direction is parsed from the source message's DIRECTION field.
      direction = Direction.fromString(sourceMessage.getString(Fields.DIRECTION.getName()));
      String transactionId = pacsMessageAdapter.getMessageId();
      // The copy is looked up by the adapter's message id.
      originalSwiftCopy = SWIFTUtil.getSwiftMessageCopy(targetMessage, transactionId);
      // The result replaces only the local target; the targetMessage field still refers to the
      // message passed in.
      targetMessage = doMapping();
    } catch (MessageException e) {
      this.logger.warn("Error in setting fields for {} ", targetMessage.getMessageName());
      throw new MappingException("Error setting fields for " + targetMessage.getMessageName());
    }

    return targetMessage;
  }

  protected abstract Message doMapping() throws MessageException, RepositoryCacheException;
}
