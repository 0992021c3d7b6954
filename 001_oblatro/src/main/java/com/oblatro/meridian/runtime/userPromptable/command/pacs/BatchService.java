/*
 * Contract for turning pacs or mandate document adapters into repository Messages for a node, and
 * for creating an empty schema-bound Message for a message type and integration flow.
 */
package com.oblatro.meridian.runtime.userPromptable.command.pacs;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.userapi.Message;

public interface BatchService {
	Message getMessageForAdapter(PacsDocumentAdapter pacsDocumentAdapter, String nodeName) throws Exception;
	Message getMessageForAdapter(MandateDocumentAdapter mandateDocumentAdapter, String nodeName) throws Exception;
	Message getSchemaMessage(String messageType, String nodeName, String integrationFlow) throws Exception;
}
