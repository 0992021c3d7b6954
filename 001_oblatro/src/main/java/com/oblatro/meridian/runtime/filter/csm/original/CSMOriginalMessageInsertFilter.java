/*
 * Saves a copy of each message that passes through the filter as a CSM original-message record,
 * then passes the message on unchanged. execute fills the record's name, network, host id and CSM
 * transaction id from the message. It then asks serializeMessage to turn the whole message into
 * StandardXML text for the data fields, and finally calls add() on the record. The serialiser is
 * set up from both the message and the filter context's current-project namespace mapper.
 */
package com.oblatro.meridian.runtime.filter.csm.original;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMOriginalMessage;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

/**
 * Stores the incoming message, serialised as StandardXML, as a CSM original message.
 */
public class CSMOriginalMessageInsertFilter extends Filter {

	@Override
	public FilterResult execute(Message pMessage, FilterContext pFilterContext, SessionContext pSessionContext)
			throws TransactionalException {

		// Result code 0 and the same message object are set before any work is done, so the chain
		// continues with the unmodified message; an exception from the steps below leaves the
		// method instead of returning this result.
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		filterResult.setMessage(pMessage);
		CommonCSMServiceImpl commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
		CSMOriginalMessage csmOrigMsg = new CSMOriginalMessage();
		csmOrigMsg.setMessageName(pMessage.getMessageName());
		csmOrigMsg.setNetwork(pMessage.getString(Fields.NETWORK.getName()));
		csmOrigMsg.setHostId(pMessage.getString(Fields.HOSTID.getName()));
		csmOrigMsg.setTransactionId(commonCSMServiceImpl.getCSMTransactionId(pMessage));
		csmOrigMsg.setDataFields(serializeMessage(pMessage, pFilterContext));
		// add() runs last, once every field, including the serialised body, has been set on the
		// record.
		csmOrigMsg.add();
		return filterResult;
	}

	private String serializeMessage(Message pMessage, FilterContext pFilterContext) throws MessageException,
			RepositoryCacheException {
		// A new transformer is built on each call. The format name fixes the output to
		// StandardXML, the namespace and project come from the calling project of the context's
		// mapper, and the node and system names come from the context and the message.
		MessageTransformerProperties properties = new MessageTransformerProperties();
		properties.setMessageName(pMessage.getMessageName());
		properties.setMessageFormatName("StandardXML");
		properties.setNamespace(pFilterContext.getNameSpaceMapperForCurrentProject().getMyCallingNamespace());
		properties.setNodeName(pFilterContext.getNodeName());
		properties.setProjectName(pFilterContext.getNameSpaceMapperForCurrentProject().getMyCallingProject());
		properties.setSystemName(pMessage.getSystemName());
		MessageTransformer messageTransformer = new MessageTransformerImpl(properties);
		return messageTransformer.serialise(pMessage);
	}

}
