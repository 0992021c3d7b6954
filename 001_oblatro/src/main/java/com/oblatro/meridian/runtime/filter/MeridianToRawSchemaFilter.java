package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.xmlbeans.XmlObject;

/**
 * This filter will convert any message to its corresponding RawSchema message
 * 
 */
public class MeridianToRawSchemaFilter extends Filter 
{
	/**
	 * Executes the filter
	 * 
	 * @param msg The message to be converted
	 * @param context The message context
	 * @param sessionContext The session context
	 * @return The filter result
	 * @throws TransactionalException
	 */
	public FilterResult execute(Message msg, FilterContext context, 
			SessionContext sessionContext) throws TransactionalException
	{
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		
		// The result carries a newly deserialised message rather than msg. Any exception from
		// deserializeMessage propagates out of execute.
		filterResult.setMessage(deserializeMessage(msg, context));
		
		return filterResult;
	}

	/**
	 * Deserializes the message into a RawSchema message
	 * 
	 * @param msg The message
	 * @param context The message context
	 * @return The deserialized message
	 * @throws MessageException
	 * @throws RepositoryCacheException
	 */
	private Message deserializeMessage(Message msg, FilterContext context)
	throws MessageException, RepositoryCacheException
	{
		// The XMLSchemaName metadata chooses which XML view is serialised and also which schema is
		// used to parse it back.
		String schemaName = msg.getMetaData("XMLSchemaName");
		XmlObject schemaDocument = msg.getXmlMessage(schemaName).getXmlDocument();
		String dataFields = schemaDocument.xmlText();
		
		MessageTransformerProperties properties = new MessageTransformerProperties();
		properties.setMessageFormatName("StandardXML");
		properties.setNodeName(context.getNodeName());
		properties.setSchemaName(schemaName);
		
		MessageTransformer messageTransformer = 
			new MessageTransformerImpl(properties);
		
		// Parsing with the StandardXML format builds a new message for the same schema from the
		// document text.
		return messageTransformer.deserialise(dataFields);
	}
}
