/*
 * Contract for mappers of one named Fed sub-message: map accepts null to get a new one, and the
 * implementations here read the direction and the original sub-message, which are set before it.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;

public interface OutgoingFtmSubMessageMapper {

	Message map(Message subMsg) throws MappingException;

	String getSubMessageName();

	void setDirection(Direction direction);

	void setOriginalSubMessage(Message subMessage);
}
