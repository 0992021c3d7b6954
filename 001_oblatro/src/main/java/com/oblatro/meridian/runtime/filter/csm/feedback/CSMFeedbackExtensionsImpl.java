/*
 * Extension called for status feedback: when the status is RCVD it copies the feedback's WindowId
 * onto the feedback message and onto each original that has none yet, then re-queues each changed
 * original through updateMessage. Other statuses, a null feedback message or a blank WindowId
 * change nothing. Field and update failures are logged here and not passed on to the reflective
 * caller.
 */
package com.oblatro.meridian.runtime.filter.csm.feedback;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class CSMFeedbackExtensionsImpl extends AbstractCSMFeedbackExtensions
{
	public static final String _revision = "";

	private final Logger logger = Logger.getLogger(CSMFeedbackExtensionsImpl.class);

	@Override
	public void execute(Message feedbackMsg, List<Message> messageList, String status, FilterContext context)
	{		
		logger.info("execute called...");
		
		try
		{
			if (feedbackMsg != null)
			{
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) feedbackMsg);

				/* if status is 'received' then update WindowId field 
				 * on original messages with WindowId from status message
				 */
				if (status != null && status.equals("RCVD"))
				{
					if (messageList != null && messageList.size() > 0)
					{	Iterator<Message> messageIterator = messageList.iterator();
					
						while (messageIterator.hasNext())
						{
  							Message originalMsg = messageIterator.next();
	                    
							// The WindowId comes from the feedback adapter, so every pass of the
							// loop reads the same value; when it is null or blank, both updates
							// are skipped for every original.
							String windowId = pacsMessageAdapter.getWindowId();
								
							logger.debug("windowId = " + windowId);
							
						    /* update WindowId of both feedback and original messages */
							if (windowId != null && windowId.trim().length() > 0)
							{	
								/* update WindowId of feedback message */	
								feedbackMsg.setField(Fields.WINDOWID.getName(), windowId);
								
								/* update WindowId of original message if not already set */
							    String currentWindowId = originalMsg.getString(Fields.WINDOWID.getName());
		
								// A non-blank WindowId already on the original is kept, so an
								// original stamped by earlier feedback is neither overwritten nor
								// re-queued.
								if (currentWindowId == null || currentWindowId.trim().length() <= 0)
								{
									originalMsg.setField(Fields.WINDOWID.getName(), windowId);
									// The changed original goes back into the queue named in its
									// own Queue field, through the node cache of the base class.
									updateMessage(originalMsg, context);
								}
							}
						}
					}
					else 
					{
						logger.warn("Unexpected Status message received - No records found supplied message list");
					}    
				
				}
			}	
		} 
		catch (MessageException e)
		{
			logger.error("Failed to access the WindowId field within the feedback message", e);
		} 
		catch (TransactionalException e)
		{
			logger.error("Failed to update original message", e);
		}
		
		logger.info("execute completed");
	}
}
