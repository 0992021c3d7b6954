package com.oblatro.meridian.runtime.userapi.batch.message.template;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.List;

/**
 * Template method for batching CSM XML Messages
 */
public interface MessageBatchTemplate {

	/**
	 * @param messageList canonical Messages
	 * @return batched XML Message with canonical messages merged as repeat block entries
	 * @throws MessageException
	 */
	Message execute(List<Message> messageList) throws MessageException;
}
