/*
 * Gives back office event services two shared helpers: one puts a message on a named node through
 * a new FlowAgnosticNode, the other sets the batch booking flag on a pacs message through an
 * adapter made for it. Subclasses supply execute.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;

import org.apache.log4j.Logger;

/**
 * Base implementation of the {@link BackOfficeEventService} interface.
 * <p/> 
 */

public abstract class AbstractBackOfficeEventService implements BackOfficeEventService 

{
	
	Logger logger = Logger.getLogger(AbstractBackOfficeEventService.class);
protected void insertMessage(Message message, String nodeName) throws Exception {
		
		// A new node is made on each call, so no node state is kept between calls.
		FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
		agnosticNode.putMessage(nodeName, message);
		
	}
	
	protected void setBatchBooking(Message message, boolean batchBooking) throws MessageException {

		// A message that is not an XmlMessage fails here with a ClassCastException before any
		// adapter is made.
		PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		adapter.setBatchBooking(batchBooking);
	}
}
