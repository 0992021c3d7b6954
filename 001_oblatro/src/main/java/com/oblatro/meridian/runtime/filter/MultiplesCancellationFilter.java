package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.MessageStatus;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * Filter used to process a multiple message cancellation for subscribed message
 * types.
 * <p>There are various rules implemented within this filter -</p>
 * <p>Message Status Sent</p>
 * <ul>
 * <li>If the incoming component is not yet marked as deleted in the multiple, 
 *     then update the component within the CompList and, if that succeeds, 
 *     create the component as a new message and call the MT n 92 function.</li>
 * <li>Otherwise use the incoming multiple message type to determine how to proceed :</li>
 *     <ul>
 *     <li>If the multiple message is an MT203 
 *         then call function findAndCancelSingleMessage</li>
 *     <li>For other message types do nothing</li>
 *     </ul>
 * </ul>
 * <p>Message Status Unsent</p>
 * <ul>
 * <li>If the multiple message is an MT203 
 *     then call function cancelPartOfMultiple</li>
 * <li>If the multiple message is an MT210 or MT110 then:</li>
 *     <ul>
 *     <li>Mark the component as cancelled 
 *         if the multiple message has more than 1 non-deleted component.</li>
 *     <li>Otherwise delete the multiple.</li>
 *     </ul>
 * </ul>
 * <p>Message Status Deleted or Rejected</p>
 * <ul>
 * <li>If the multiple message is an MT203 then use the queue the messages is on to 
 *     determine how to proceed : </li>
 *     <ul>
 *     <li>If the message is on the 'Incomplete' queue 
 *         then call function cancelPartOfMultiple</li>
 *     <li>Otherwise call function findAndCancelSingleMessage</li>
 *     </ul>
 * <li>If the multiple message is an MT210 or MT110 
 *     then release the InTransit flag on the message</li>
 * </ul>
 */
public class MultiplesCancellationFilter extends CancellationFilter
{
	/** Multiples cancellation filter logger */
	public static Logger logger = Logger.getLogger(MultiplesCancellationFilter.class);
	
	/** RCS revision */
	public static String _revision = "$Id: MultiplesCancellationFilter.java,v 1.1 2012-04-24 13:07:31 devuser1 Exp $";

	/**
	 * Filter method
	 */
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException 
	{
		// Order matters below: the JDBC template is initialised before the null check, so this
		// happens even for a discarded null message.
		logger.info("MultiplesCancellationFilter start");
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		
		//Initialize JDBC template
		initializeJdbcTemplate();
		
		// Disallow null messages
		if (msg == null) 
		{
			logger.error("Null message received, returning FILTER_DISCARD");
			fr.setResult(FilterResult.FILTER_DISCARD);
		}
		else 
		{
			// Discard the message if we carry out processing, otherwise send it on
			fr.setResult(FilterResult.FILTER_NEXT);
			// A zero or negative id means the cancellation is not for a component of a known
			// multiple, so the message passes on unchanged with FILTER_NEXT.
			long msgId = partBelongsToMultiple(msg);
			if (msgId <= 0)
			{
				logger.debug("No action taken by this filter, returning FILTER_NEXT");
			}
			else
			{	
				// FILTER_DISCARD is used only when processing reports that at least one
				// non-deleted part existed; otherwise the cancellation continues down the chain.
				if (processCancellation(msg, context, msgId))
				{	
					logger.debug("Cancellation of component completed, returning FILTER_DISCARD");
					fr.setResult(FilterResult.FILTER_DISCARD);
				}
			}
		}
		return fr;
	}

	/**
	 * This method carries out the actual processing necessary.
	 *
	 * @param 	cancellation	The incoming cancellation message.
	 * @param 	context			The filter context.
	 * @param 	msgId			The multiple message id.
	 * @return	boolean			true if the cancellation has been carried out, 
	 * 							false otherwise.		
	 */
	private boolean processCancellation(Message cancellation, FilterContext context, long msgId) throws TransactionalException 
	{	
		Message component, multipleMsg;		
		String componentTRN;
		// This holds the count for the most recently examined multiple, and it is the only thing
		// the return value depends on.
		int numberOfParts = 0;
		
		DataSource dataSource = getDataSource();
		JdbcTemplate jt = new JdbcTemplate(dataSource);
		
		int database = getDatabase();
		
		List messageList = new ArrayList();
		
		// The rows are ordered by arrival time. Every row with this message id is examined in
		// turn.
		messageList = getMessageList(msgId, jt);
		
		Iterator i = messageList.iterator();
		
		while (i.hasNext())
		{
			multipleMsg  = (Message)i.next();
			numberOfParts = numberOfNonDeletedParts(multipleMsg);			

			// A multiple whose parts are all deleted is skipped, so no cancellation is raised
			// against it.
			if (numberOfParts > 0)
			{
				String externalMessageType = multipleMsg.getString("ExternalMessageType");
				String msgStatus = multipleMsg.getString("MessageStatus");
				componentTRN = cancellation.getString("RelatedReference");
				
				boolean componentFound = false;
				
				if (logger.isDebugEnabled())
				{
					logger.debug("Searching for component with TRN '" + componentTRN + "' in multiple message type '" + externalMessageType + "'");
				}

				try
				{
					if (logger.isDebugEnabled())
					{
						logger.debug("Multiple message status is '" + msgStatus + "'");
					}
					// Sent Messages
					if (msgStatus.equals(MessageStatus.SENT.getMessageStatus()))
					{
						// While the component is still live in the CompList, the MT n92 is raised
						// only if updating the CompList succeeds. This avoids cancelling a
						// component whose list entry could not be changed.
						if (!componentMarkedAsDeleted(multipleMsg, componentTRN))
						{
							if (updateComponent(multipleMsg, context, componentTRN, true, true))
							{								
								// Create and populate a new message with the attributes of 
								// the original component
								component = createComponent(multipleMsg, context, componentTRN);								
								cancelMTn92(context, cancellation, component);					
							}
						}
						else
						{
							// Cancelling MT203 Component
							if (externalMessageType.equals("MT203"))					
							{
								findAndCancelSingleMessage(multipleMsg, cancellation, context, msgId, componentTRN, jt, database);
							}
						}
					}
					else
					{
						// Unsent
						if (msgStatus.equals(MessageStatus.UNSENT.getMessageStatus()))
						{
							// Cancel an MT203 Multiple
							if (externalMessageType.equals("MT203"))
							{
								cancelPartOfMultiple(multipleMsg, cancellation, context, msgId, componentTRN, jt, database, numberOfParts);
							}
							else
							{
								// Cancel an MT110/MT210 Multiple
								if (externalMessageType.equals("MT210") || externalMessageType.equals("MT110"))
								{
									// Marking a single component as cancelled only makes sense
									// while another part survives. The last live part instead
									// deletes the whole multiple.
									if (numberOfParts > 1) 
									{
										updateComponent(multipleMsg, context, componentTRN, true, false);
									}
									else 
									{
										if (logger.isDebugEnabled())
										{
											logger.debug("Multiple (" + msgId + ") retrieved from database " + "only has one non-deleted part");
											logger.debug("Deleting multiple MT210 with TRN = " + multipleMsg.getString("TRNO"));
										}
										
										deleteMsg(multipleMsg);
									}
								}
							}
						}
						else
						{
							
							// Deleted or Rejected
							if (msgStatus.equals(MessageStatus.DELETED_OR_REJECTED.getMessageStatus()))
							{
								// Cancel an MT203 Multiple
								if (externalMessageType.equals("MT203")) 
								{
									String msgQueue = multipleMsg.getString("Queue");
												
									if (logger.isDebugEnabled())
				                    {
										logger.debug("Multiple MT203 is on queue " + msgQueue);
				                    }
									
									// The queue name is compared exactly and case-sensitively with
									// "Incomplete".
									if (msgQueue.equals("Incomplete")) 
									{
										cancelPartOfMultiple(multipleMsg, cancellation, context, msgId, componentTRN, jt, database, numberOfParts);
									}
									else 
									{
										if (logger.isDebugEnabled())
				                        {
				                            logger.debug("Deleted multiple (" + msgId + ") " +
				                            				"retrieved from database" +
				                            				" has '" + numberOfParts + "' non-deleted part(s)");
				                        }
										
										findAndCancelSingleMessage(multipleMsg, cancellation, context, msgId, componentTRN, jt, database);
									}
								}
								else 
								{
									// Cancel an MT110/MT210 Multiple
									if (externalMessageType.equals("MT210") || externalMessageType.equals("MT110")) 
									{
										// If the message is deleted or rejected, just 
										// make sure that the intransit flag is unset.
										if (logger.isDebugEnabled())
					                    {
					                        logger.debug("Releasing intransit flag on multiple MT210 with TRN = " + multipleMsg.getString("TRNO"));
					                    }
					
										releaseInTransit(multipleMsg);							
									}
								}
							}
						}								
					}
				}
				catch(MeridianException me)
				{
					// Any framework failure becomes a fatal, promptable error rather than a silent
					// pass-through.
					throw new PromptableFatalException("A MeridianException occurred during multiples cancellation processing",me);
				}
			}	
			else 
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("Multiple (" + msgId + ") retrieved from database " + "has no non-deleted parts");
				}
			}		
		}		
		// An empty list, or a last multiple with no live parts, gives false. The caller then
		// returns FILTER_NEXT.
		return (numberOfParts > 0);
	}
	
	/**
	 * Cancels a component of a multiple MT203.
	 * <ul>
	 * <li>If the component is not marked as deleted in the CompList then :
	 * <ul>
	 * <li>If there are more than 2 non-deleted parts in the multiple then 
	 * update the multiples component.
	 * <li>If there are exactly 2 non-deleted parts in the multiple then 
	 * delete the multiple and create a single message from it.
	 * </ul>
	 * <li>Otherwise call findAndCancelSingleMessage
	 * </ul>
	 * 
	 * @param multipleMsg      the multiple message
	 * @param cancellation     the cancellation for the component
	 * @param context          the filter context
	 *          
	 * @throws TransactionalException      
	 */
	private void cancelPartOfMultiple(Message multipleMsg, Message cancellation, 
			FilterContext context, long msgId, String componentTRN, 
			JdbcTemplate jt, int database, int numberOfParts) throws TransactionalException
	{                            
		try 
	    {
			if (!componentMarkedAsDeleted(multipleMsg, componentTRN))
			{
				// With three or more live parts, the multiple survives with this component marked.
				// With exactly two, the multiple is replaced by a single message. With fewer than
				// two, nothing is done here.
				if (numberOfParts > 2) 
				{
					updateComponent(multipleMsg, context, componentTRN, true, false);
				} 
				else 
				{
					if (numberOfParts == 2) 
					{
						// The queue is captured before deletion because deleteMsg may move the
						// message, and the new single message must go on the original queue.
						String messageQueue = multipleMsg.getString("Queue");						
						deleteMsg(multipleMsg);

						if (logger.isDebugEnabled())
		                {
		                    logger.debug("Multiple message deleted, queue before delete is " + messageQueue +
		                    		"and queue after delete is " + multipleMsg.getString("Queue"));
		                }
						createSingleMessage(multipleMsg, messageQueue, context, componentTRN, true);
					}
				}
			}
			else
			{
				findAndCancelSingleMessage(multipleMsg, cancellation, context, msgId, componentTRN, jt, database);
			}						
	    } 
	    catch (MeridianException me) 
	    {
	        throw new PromptableFatalException("A MeridianException occurred during multiples cancellation processing",me);
	    }
	}
	
	/**
	 * Looks up a single message, if found it will cancel it if the
	 * message is marked as sent, otherwise delete it when appropriate.
	 * Then releases the InTransit flag on the multiple.
	  */
	private void findAndCancelSingleMessage(Message multipleMsg, Message cancellation, 
			FilterContext context, long msgId, String componentTRN, 
			JdbcTemplate jt, int database) throws TransactionalException
	{
		// If several matching singles exist, the one that arrived earliest is used.
		Message singleMsg = getSingleMsg(msgId, componentTRN, jt);
		
		try 
		{
			if (singleMsg != null) 
			{
				String singleMsgStatus = singleMsg.getString("MessageStatus");

				if (logger.isDebugEnabled())
		        {
		            logger.debug("Processing single MT202 with TRN = " + componentTRN);
		        }
				
				// If you find a Sent MT202 of that component then cancel it off
				if (singleMsgStatus.equals(MessageStatus.SENT.getMessageStatus())) 
				{
					logger.debug("Cancelling single MT202");
					cancelMTn92(context, cancellation, singleMsg);
				}// If you find an Unsent MT202 of that component then delete it off
				else if (singleMsgStatus.equals(MessageStatus.UNSENT.getMessageStatus())) 
				{
					logger.debug("Deleting single MT202");
					deleteMsg(singleMsg);
				}//If you find a deleted MT202 of that component which is in the InComplete queue then delete it off
				else if (singleMsgStatus.equals(MessageStatus.DELETED_OR_REJECTED.getMessageStatus())) 
				{
					String msgQueue = singleMsg.getString("Queue");
					
					if (logger.isDebugEnabled())
	                {
	                    logger.debug("Single MT202 on queue " + msgQueue);
	                }
					
					if (msgQueue.equals("Incomplete")) 
					{
						if (logger.isDebugEnabled())
			            {
			               logger.debug("Deleting single MT202 with TRN = " + componentTRN);
			            }	
						
						deleteMsg(singleMsg);
					}
				}
			}
			else
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("No single MT202 found with MultipleMessageID = '" + msgId + "'");
				}				
			}						
			//Release off the InTransit flag on the Multiple Message
			logger.debug("Releasing intransit flag on multiple MT203 with TRN = " + multipleMsg.getString("TRNO"));				
			// The InTransit flag is released whether or not a single message was found or changed.
			releaseInTransit(multipleMsg);
		} 
	    catch (MeridianException me) 
	    {
	        throw new PromptableFatalException("A MeridianException occurred during multiples cancellation processing",me);
	    }
	}
	/*
	 * gets a list of messages matching the supplied where clause and its parameters
	 */
	private List getMessageList(JdbcTemplate jt, String sqlQuery, Object[] params)
	{
		// This no-op update runs over the same rows as the following select, so those rows are
		// locked for the rest of the transaction before they are read.
		String sql1 = "update messages set queue = queue " + sqlQuery;
		int results1 = jt.update(sql1, params);
		
		// Ordering by arrival puts the oldest matching message first.
		String sql2 = "select * from messages " + sqlQuery + " order by SYSTEMARRIVALTIME"; 
		@SuppressWarnings("unchecked")
		List<Message> messageList = (List<Message>)jt.query(
				sql2, params, new RowMapperResultSetExtractor(
				new CancellationFilter.MessageRowCallbackHandler()));
		
		return messageList;
	}
	
	/*
	 * gets a single Message where the TRNO is equal to the supplied TRNO and the CANCEL field is either blank or not equal to 'Y'
	 */
	private Message getSingleMsg(long msgId, String componentTRN, JdbcTemplate jt)
	{
		Long messageIdLong = new Long(msgId);
		Message singleMsg = null;
		
		// Singles already flagged Cancel = 'Y' are excluded, so a component is not cancelled
		// twice.
		String whereClause = "where TRNO = ? AND " +
        "(Cancel is null or Cancel <> 'Y') AND MultipleMessageId = ?";
		
		List messageList = getMessageList(jt, whereClause, new Object[] { componentTRN, messageIdLong });
		
		if (messageList.size() > 0)
		{
			singleMsg = (Message)messageList.get(0);
		}
		
		return singleMsg;

	}

	/*
	 * gets a list of messages with the specified MessageId
	 */
	private List getMessageList(long msgId, JdbcTemplate jt)
	{
		String whereClause = "where messageId = ?";
		
		return getMessageList(jt, whereClause, new Object[] { new Long(msgId) });
	}
}
