package com.oblatro.meridian.runtime.userPromptable.onus;

import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * Collects the on-us messages that are due to be settled automatically.
 */
public interface AutoSettlementMessageCollector
{
	/**
	 * @return the messages to settle
	 */
	List<Message> collect();
}
