/*
 * Spring component that implements BatchService by forwarding each call unchanged to the matching
 * static BatchUtil method, so callers can inject the conversion instead of calling the static
 * helper.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.stereotype.Component;

@Component
public class BatchServiceImpl implements BatchService {	
	@Override
	public Message getMessageForAdapter(final PacsDocumentAdapter pacsDocumentAdapter, final String nodeName) throws Exception {
		return BatchUtil.getMessageForAdapter(pacsDocumentAdapter, nodeName);
	}

	@Override
	public Message getMessageForAdapter(final MandateDocumentAdapter mandateDocumentAdapter, final String nodeName) throws Exception {
		return BatchUtil.getMessageForAdapter(mandateDocumentAdapter, nodeName);
	}

	@Override
	public Message getSchemaMessage(String messageType, String nodeName, String integrationFlow) throws Exception {
		return BatchUtil.getSchemaMessage(messageType, nodeName, integrationFlow);
	}
}
