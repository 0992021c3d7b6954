package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import org.apache.log4j.Logger;

/**
 * Filter that repairs links on related messages when a cancellation, positive answer or
 * status-type message is deleted; the result is always 0 with the input message unchanged.
 */
public class CSMLinkedMsgDeletionFilter extends AbstractMessageFilter 
{
	public static final String _revision = "$Id: CSMLinkedMsgDeletionFilter.java,v 1.5 2014-10-28 11:08:16 tim Exp $";

	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Populated through setIsReverse from a string; anything other than "true" (ignoring case),
	 * null included, gives false.
	 */
	private boolean isReverse = false;

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException 
	{
		debug("execute() method called");	
	
		FilterResult fr = new FilterResult();
	
		fr.setMessage(msg);
		fr.setResult(0);
	
		// Branches are exclusive in this order: cancellation first, then positive answer, then
		// status type.
		if (msg != null && CANCELLATION_MSG_TYPES.contains(msg.getMessageName())) 
		{
			String action = msg.getAction();
			debug("execute() This is a cancellation with action = " + action);
			
			//
			// if the cancellation is being deleted then we need to reset the details in the original message that it has been cancelled
			//
			if (action != null && action.equals(CSMFilterConstants.DELETE_MESSAGE))
			{
				debug("execute() This action indicates the the cancellation is being deleted before it has reversed the booking");
				
				// Returns null when the message has no original transaction id or no message has
				// that id; the original is then left alone.
				Message original = getOriginalMessage(msg);
				
				if (original != null)
				{
						//
						// only reset the cancellation link if it has been set
						//
						String cancellationFlag = original.getString(Fields.CANCEL.getName());
						// Only a cancel flag of exactly "Y" triggers the reset; any other value is
						// taken to mean it was already cleared.
						if (cancellationFlag != null && cancellationFlag.equals("Y"))
						{
							debug("execute() Found the original - resetting the cancellation link");
							// The return queue is read before it is blanked, so the original can
							// still be moved back to it below.
							String returnQueue = original.getString(Fields.RETURNQUEUE.getName());
			    			original.setField(Fields.RETURNQUEUE.getName(),"");
				
							//
							// and we need to reset the cancellation flag
							//
							original.setField(Fields.CANCEL.getName(),"");

							//
							// need to see if the original has a booking action of Check Account
							// if it has then need to reset it and the reversal indicator to nothing
							String bookingAction = original.getString(Fields.BOOKINGACTION.getName());
							if (bookingAction!=null && bookingAction.equals("Check Account"))
							{
								original.setField(Fields.BOOKINGACTION.getName(),"");
								original.setField(Fields.REVERSALINDICATOR.getName(),"");
							}

							((MessageImpl) original).setAction(CSMFilterConstants.CANCELLATION_DELETED);

							// The queue is only changed when a return queue was actually stored; a
							// blank value keeps the current queue.
							if (returnQueue != null && returnQueue.trim().length() > 0)
				    			original.setField(Fields.QUEUE.getName(), returnQueue);

							updateMessage(original, context);
						}
						else
							debug("execute() Found the original - the cancellation link is already reset");
				
				    // clear the booking indicator on the cancellation
					msg.setField("BookingIndicator", "");
				}
			}
			else if (getIsReverse())
			{
	   			  // Reached only when the action is not Delete and the filter was configured with
	   			  // isReverse true.
	   			  debug("execute() This indicates that the cancellation is being deleted after it has reversed the booking");
					
				  Message original = getOriginalMessage(msg);
				  
				  if (original != null)
	   			  {
					debug("execute() Found the original - resetting the cancellation link");
		    		
		    		// need to reset the cancellation flag
		    		original.setField(Fields.CANCEL.getName(),"");

					((MessageImpl) original).setAction(CSMFilterConstants.CANCELLATION_DELETED);

					// re-insert the original into its current queue
					insertMessage(original, context, original.getString(Fields.QUEUE.getName()));

				  }		

				  // clear the booking indicator on the cancellation
				 msg.setField("BookingIndicator", "");

			}

		}
		else 
		//
		// If this is a positive answer then reset the link to the cancellation message
		//
		if (msg!= null && CSMFilterConstants.POSITIVE_ANSWER.equalsIgnoreCase(msg.getString(Fields.EXTERNALMESSAGETYPE.getName())) ) 
		{
			// Nothing here checks ctMessage for null before it is used.
			Message ctMessage = CommonCSMUtil.getOriginalMessage(msg);
			
			String cancTxID = ctMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
			
			MessageDA da = AppContextManager.getBean(MessageDA.class);
			
			Message cancMessage = da.getByTransactionID(cancTxID);
			
			if (cancMessage != null)
			{
				cancMessage.setField(Fields.CANCEL.getName(),"");
				
				// clear positive answer id link back
				cancMessage.getField(Fields.SEPARETURNMSGID.getName()).setToNull();

				// The message id is held as a double and cast to long for the external reference
				// delete.
				long cancMessageId = (long) cancMessage.getDouble(Fields.MESSAGEID.getName());
				da.deleteFromExternalReference(cancMessageId);
				
				// The context-based update is used only when both messages belong to the same
				// system namespace; otherwise the single-argument update is used.
				if (msg.getSystemNameWithNamespace().equals(cancMessage.getSystemNameWithNamespace()))
	        		updateMessage(cancMessage, context);
	        	else
	        		updateMessage(cancMessage);
			}
			
		} 
		else if (msg != null && STATUS_MSG_TYPES.contains(msg.getMessageName()))
		{
			//
			// if the return is being deleted then we need to reset the link to it on the original message
			//
			debug("execute() This indicates that the return is being deleted");

			Message original = getOriginalMessage(msg);

			if (original != null)
		    {
				debug("execute() Found the original - resetting the return link");
		    		
	    		// need to reset the return link
	    		original.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
	    		
	    		((MessageImpl) original).setAction(CSMFilterConstants.RETURN_DELETED);

	    		// Same namespace rule as the cancellation update in the positive-answer branch.
	    		if (msg.getSystemNameWithNamespace().equals(original.getSystemNameWithNamespace()))
	        		updateMessage(original, context);
	        	else
	        		updateMessage(original);
			 }
		}
			debug("execute() method complete");
			
			return fr;
		}
		
		
		/**
		 * Looks up the original by the ORIGINALTRANSACTIONID field; a null id skips the lookup
		 * entirely.
		 */
		private Message getOriginalMessage(Message msg) throws DataTypeException,
			MessageException {
		Message original = null;
		
		String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
		
		debug("getOriginalMessage() deleting cancellation, originalTxId = " + originalTxId);

		if (originalTxId != null) 
		{
			  MessageDA mda = AppContextManager.getBean(MessageDA.class);
			  original = mda.getByTransactionID(originalTxId);
			  
			  if (original == null)
		    		  debug("getOriginalMessage() Failed to retrieve original message with TxId = " + originalTxId);		  
			}
			return original;
		}

	public boolean getIsReverse()
	{
		return isReverse;
	}
    
	/**
	 * Sets whether this message has reversed the booking or not
	 * @param reverse "true" if the booking has been reversed
	 */
	public void setIsReverse(String reverse)
	{
		debug("setIsReverse() reverse " + reverse);
		
		// Accepts only "true", ignoring case, as true.
		isReverse = Boolean.parseBoolean(reverse);
	}
	
	private void debug(String msg)
	{
		logger.debug(msg);
	}
}
