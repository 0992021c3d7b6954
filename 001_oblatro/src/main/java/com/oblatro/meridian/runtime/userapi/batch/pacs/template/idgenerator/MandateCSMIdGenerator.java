package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;

/**
 * Batch message id generation for mandate messages.
 */
public interface MandateCSMIdGenerator {
	
	/**
	 * Generates a batch message Id
	 * @param mandateMessageAdapter
	 * @return Id for a batch
	 */
	public abstract String getBatchMessageId( MandateMessageAdapter mandateMessageAdapter );

}
