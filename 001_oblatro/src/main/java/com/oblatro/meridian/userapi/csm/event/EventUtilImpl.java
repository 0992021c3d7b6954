package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.stereotype.Component;

/**
 * Spring-managed bean. It keeps no state and delegates to the interface's static copyEvent, so it
 * has the same logging-instead-of-throwing behaviour on unsupported targets.
 */
@Component
public class EventUtilImpl implements EventUtil {

	/**
	 * Populate the source message's mpmEvent onto the target message.
	 *
	 * @param source - The canonical message that provides the source of the mpm event.
	 * @param target - The canonical message that has not yet had the mpm event added to
	 *               it.
	 */
	@Override
	public void copyMpmEvent(Message source, Message target) throws MessageException {
		EventUtil.copyEvent(source, target);
	}
}
