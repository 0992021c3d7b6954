/*
 * Clears the outgoing links held on a message that is neither a cancellation nor a status, judged
 * by its name against the inherited CANCELLATION_MSG_TYPES and STATUS_MSG_TYPES sets. For such a
 * message it nulls the return and reject message-id fields and deletes the external reference keys
 * entry found under the CSMMessageType key. Every call returns a result of 0 carrying the input
 * message, even when that message is null.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSMClearReturnLinkFilter extends AbstractMessageFilter
{
	public static final String _revision = "$Id: CSMClearReturnLinkFilter.java,v 1.8 2014-10-09 09:34:13 tim Exp $";
	private static Logger LOGGER = LoggerFactory.getLogger(CSMClearReturnLinkFilter.class);

	public CSMClearReturnLinkFilter()
	{
	}
	
	public FilterResult execute(Message message, FilterContext filtercontext, SessionContext sessioncontext)
		throws TransactionalException
	{
	    LOGGER.debug("execute() method called");

	    FilterResult fr = new FilterResult();			

		fr.setMessage(message);
		fr.setResult(0);	
		
		// check to see if the message being deleted is not cancellation or status 
		// and if so, need to clear back link to this outgoing message
		if (message != null && !CANCELLATION_MSG_TYPES.contains(message.getMessageName()) && !STATUS_MSG_TYPES.contains(message.getMessageName()))
		{
			// The id is read as a double and cast to long for the log lines only; it has to be
			// read here, before the next steps null the field it comes from.
			long originalMsgId = (long) message.getDouble(Fields.SEPARETURNMSGID.getName());
			LOGGER.debug("execute() Clearing the link to the now rejected return message " + originalMsgId);
		    message.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
		    message.getField(Fields.SEPAREJECTMSGID.getName()).setToNull();
		    
		    LOGGER.debug("execute() Clearing the external reference keys table entry for message id " + originalMsgId);
			// A null lookup means no reference entry exists, so nothing is deleted and the filter
			// still returns 0.
			ExternalReferenceKeys externalReferencesKeys = getExternalReferenceKeys(message, CSMFilterConstants.CSMMessageType);
			if (externalReferencesKeys != null)
				externalReferencesKeys.delete();
			
		}

		LOGGER.debug("execute() method complete");
		return fr;
	}
	
}
