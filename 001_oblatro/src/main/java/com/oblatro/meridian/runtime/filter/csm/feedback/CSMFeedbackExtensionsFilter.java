/*
 * Filter step that reacts to status feedback messages by finding the original messages they refer
 * to and handing them to a per-network extension class. execute first picks how to match
 * originals: a PART group status selects the accepted transactions of a partial batch, a single
 * transaction is matched by message and transaction ID, and anything else takes the whole batch.
 * If there are matches and a status, getExtensionClass asks CSMFeedbackHelper for a class name by
 * network and status. invokeExtensionClass then loads that class, gets its instance from
 * AppContextManager and calls its execute method by reflection. The incoming message is always
 * passed on with result 0, whatever happened.
 */
package com.oblatro.meridian.runtime.filter.csm.feedback;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CSMFeedbackExtensionsFilter extends AbstractMessageFilter
{
    public static final String _revision = "";

    private final Logger logger = Logger.getLogger(CSMFeedbackExtensionsFilter.class);
    /**
     * Created lazily on the first status message unless setHelper already supplied one; it also
     * receives the outcome of each extension call in its invokeSuccessful flag.
     */
    private CSMFeedbackHelper helper;
    
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
        throws TransactionalException
    {
        debug("Starting CSMFeedbackExtensionsFilter");
        
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        
        // Only message names in STATUS_MSG_TYPES are processed; a null message or any other name
        // falls through to the same result of 0.
        if (msg != null && STATUS_MSG_TYPES.contains(msg.getMessageName()))
        {
        	if (this.helper == null)
        	{
        		this.helper = new CSMFeedbackHelper();
        	}
            
            // The group status, transaction count, IDs and statuses used below all come from this
            // adapter, not from plain message fields.
            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)msg);
            
            /* get all of the original messages matching the message id
             * and transaction ID in the feedback message
             * There will be 0, 1 or n as follows:
             *      0 - transaction id specified, but no original message found
             *      1 - transaction id specified and 1 original message found or
             *            no transaction id specified and 1 original message found
             *      n - no transaction id specified ie match on original msg Id
             *            and n messages found
             */
            String status;
            List<Message> messageList = new ArrayList<Message>();
            String groupStatus = pacsMessageAdapter.getGroupStatus();
            // A PART group status is checked before the transaction count and forces the status to
            // ACTC, because the list built for it holds only the transactions that were not
            // rejected; a null group status moves on to the count check.
            if (groupStatus != null && groupStatus.equals("PART"))
            {
            	debug("groupStatus indicates this is a PARTIAL");
            	messageList = processPartialAccepts(msg, context, pacsMessageAdapter);
            	status = "ACTC";
            }
            else if (pacsMessageAdapter.getTotalNumberOfTransactions() == 1)
            {
            	messageList = processIndividual(msg, context, pacsMessageAdapter);
            	status = pacsMessageAdapter.getTransactionStatus();
            }
            else
            {
            	messageList = processBatch(msg, context, pacsMessageAdapter);
            	status = pacsMessageAdapter.getGroupStatus();
            }
	         
            // The extension is only looked up when there is at least one original and a non-empty
            // status; otherwise the warning says which of the two was missing.
            if (messageList != null && messageList.size() > 0 && 
                    status != null && status.length() > 0)
                {
                    // A null or empty class name means no mapping exists, and the message is
                    // passed on without any extension call.
                    String extensionClass = getExtensionClass(msg, messageList, status);
                    if (extensionClass != null && extensionClass.length() > 0)
                    {
                        // Each call overwrites the shared helper flag, so it reflects only the
                        // latest invocation; when no class name is found the flag keeps its
                        // previous value.
                        this.helper.invokeSuccessful = invokeExtensionClass(extensionClass, 
                                                                       msg, 
                                                                       messageList, 
                                                                       status,
                                                                       context);
                    }
                }
                else 
                {
                    if (messageList == null || messageList.size() == 0)
                    {
                        this.logger.warn("Unexpected Feedback Message received - no original message(s) found.");
                    }
                    else
                    {
                        this.logger.warn("Unexpected Feedback Message received with no status.");
                    }
                }    
        }
        else
        {
        	if (msg == null)
        	{
                debug("Null message received - no processing required");
            }
            else
            {
            	debug("Non feedback message received (" + msg.getMessageName() + ") - no processing required");
            }
        }
        
        // Set on every path, including no originals, no extension class or a failed invocation.
        fr.setResult(0);
        
        debug("CSMFeedbackExtensionsFilter Done!!");
        
        return fr;
    }
    
    /**
     * Returns false for any failure to load, look up or call the extension; each error is logged
     * and none is rethrown, so the filter carries on.
     */
    private boolean invokeExtensionClass(String extensionClassName, 
                                         Message feedbackMsg, 
                                         List<Message> messageList,
                                         String status,
                                         FilterContext context)
    {
        boolean success = true;
            
        try
        {
            /* get the class as specified in the CSMFeedback entity */
            Class<?> extensionClass = Class.forName(extensionClassName);
            
            /* get the "execute" method from the specified class,
             * which has the correct input parameters         
             */
            Class<?>[] paramTypes = new Class[]{Message.class, List.class, String.class, FilterContext.class};
            // The extension class must have a public execute(Message, List, String,
            // FilterContext); a class without that exact signature ends in the
            // NoSuchMethodException branch.
            Method executeMethod = extensionClass.getMethod("execute", paramTypes);
            
            /* invoke the method */
            Object obj = AppContextManager.getBean(extensionClass);
            Object[] args = new Object[]{feedbackMsg, messageList, status, context};
            // An exception thrown inside the extension's execute arrives wrapped and is handled by
            // the generic Exception branch below.
            executeMethod.invoke(obj, args);
            
            
        }
        catch (NoSuchMethodException e)
        {
            success = false;
            this.logger.error("NoSuchMethodException - Method execute(Message, List, String) not found in class " + 
                                                     extensionClassName + ", ensure this class implements this method");
        }
        catch (ClassNotFoundException e)
        {
            success = false;
            this.logger.error("ClassNotFoundException - Class " + extensionClassName + " not found" +
                              ", ensure this class exists and implements the execute(Message, List, String) method");
        }
        catch (Exception e)
        {
            success = false;
            this.logger.error("Failed to invoke execute() method on class " + extensionClassName +
                                            ", ensure this class exists and implements the execute(Message, List, String) method", e);
        }
        
        return success;
    }
    
    /**
     * Returns null when the list is empty, its first entry is null, no network can be found, or
     * the helper has no mapping for the network and status.
     */
    private String getExtensionClass(Message feedbackMsg, List<Message> messageList, String status) 
            throws DataTypeException, MessageException
    {            
        String extensionClassName = null;
        
        if (messageList != null && messageList.size() > 0)
        {
            /* get the CSM Name (if set in message) or the original message CSM name
             * to retrieve the class name for the specified status from the
             * CSMFeedback entity
             */ 
            Message originalMsg = messageList.get(0);
            
            if (originalMsg != null)
            {
            
            // The network on the feedback message wins; the original's network is used only when
            // the feedback value is null or empty.
            String csmNetwork = feedbackMsg.getString(Fields.NETWORK.getName());
            if (csmNetwork == null || csmNetwork.length() == 0)
            {
                csmNetwork = originalMsg.getString(Fields.NETWORK.getName());
            }
            
            if (csmNetwork != null && csmNetwork.length() > 0)
            {
                extensionClassName = this.helper.getClassName(csmNetwork, status);
            }
            else 
            { 
                debug("No feedback extension class found for CSM = '" + csmNetwork + "' and status = '" + status + "'");
            }
            }
        
        }
        else
        {
            this.logger.warn("Unexpected Feedback Message received - no original message(s) found.");
        }
        
        return extensionClassName;
    }

    
    /** For a partial accept, the current logic presumes that all transactions
     *  in the original batch are being accepted EXCEPT THOSE THAT ARE REJECTED. Based 
     *  on this assumption, the accepted transactions can be determined from comparing
     *  the list of rejected transactions with the original batch. The original
     *  batch will provide the list of MessageIds and Queues to read and return
     *  the accepted original messages of the batch.
     * @throws TransactionalException
     */
    private List<Message> processPartialAccepts(Message feedbackMsg, FilterContext context, PacsMessageAdapter pacsMessageAdapter)
    throws TransactionalException 
    {	
	    debug("processPartialAccepts()");
	    
	    List<MessageDomainObject> domainObjectMessageList;
	    
	    String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
	    
	    List<Message> messageList = new ArrayList<Message>(); 
	    
	    String csmNetwork = CSMNetwork.stringValueOfIgnoreCase(feedbackMsg.getString(Fields.NETWORK.getName()));
	    // Only a network equal to CSMNetwork.BACS after the ignore-case conversion makes the
	    // helper search by volume serial number; every other network searches by batch message ID.
	    boolean isBacs = (CSMNetwork.BACS.equals(csmNetwork)) ? true : false;
	    
	    domainObjectMessageList = this.helper.getDomainObjectList(originalMessageId, isBacs);
	        
	    if (domainObjectMessageList != null)
	    {
	        Iterator<MessageDomainObject> messageIterator = domainObjectMessageList.iterator();
	        
	        // The IDs are put into a HashSet so each record needs one membership check, and a
	        // repeated ID counts once.
	        String[] rejectedTxIds = pacsMessageAdapter.getOriginalTransactionIds();
	        Collection<String> rejectedTransactions = new HashSet<String>();
	        
	        debug("There are " + rejectedTxIds.length + " rejected transactions");
	        
	        for (int i = 0; i < rejectedTxIds.length; i++)
	    	{
	    		debug("adding rejected transaction id " + rejectedTxIds[i]);
	    		rejectedTransactions.add(rejectedTxIds[i]);
	    	}
	                
	        while (messageIterator.hasNext())
	        {
	            MessageDomainObject  result = messageIterator.next();
	                
	            String txId = result.getTransactionId();
	            // Example: for stored records with transactions T1, T2 and T3 and rejected IDs
	            // {T2}, T1 and T3 are loaded and returned and T2 is skipped.
	            if (rejectedTransactions.contains(txId))
	            {
	            	debug("transaction " + txId + " 'rejected'");
	            }
	            else
	            {
	            	debug("transaction " + txId + " 'accepted'");
	                    
	            	long messageId = result.getMessageId();
	                String queue = result.getQueue();
	                    
		            debug("process message from batch from queue " + queue + " with ID " + messageId);
					// Each accepted record is loaded from the queue stored with it, with its
					// numeric message ID passed as a string.
					MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);
		                
					/* add the message to the list to be updated */
					messageList.add(originalMsg);
	          	}
	        }           
	    }
	    else
	    {
	        // A null record list leaves the result empty, which execute then reports as no
	        // originals found.
	        this.logger.warn("Unexpected bulk Status message received - No records found with BatchMsgId = '" + originalMessageId + "'");
	    }
	    
	    return messageList;
	}
    
    private List<Message> processIndividual(Message feedbackMsg, FilterContext context, PacsMessageAdapter pacsMessageAdapter) throws TransactionalException
    {
        debug("processIndividual()");

        List<Message> messageList = new ArrayList<Message>();
       
        String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        String originalTransactionId = pacsMessageAdapter.getOriginalTransactionId();
        
        // Matches on both batch message ID and transaction ID and yields at most the one record
        // that read returns.
        MessageDomainObject  messageDomainObject = this.helper.getDomainObject(originalMessageId, originalTransactionId);
        
        if (messageDomainObject != null)
        {
            long messageId = messageDomainObject.getMessageId();
            String queue = messageDomainObject.getQueue();
            
            debug("process individual from queue " + queue + " with ID " + messageId);
            
            MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);
            
            /* add the message to the list to be updated */
            messageList.add(originalMsg);
        }
        else
        {
            this.logger.warn("Unexpected single Status message received - No records found with BatchMsgId = '" + 
                    originalMessageId + "' and TransactionId = '" + pacsMessageAdapter.getOriginalTransactionId() + "'");
        }
           
        return messageList;
    }
    
    /**
     * Every record that shares the original message ID is loaded, with no filtering by
     * transaction, in the order find returns them.
     */
    private List<Message> processBatch(Message feedbackMsg, FilterContext context, PacsMessageAdapter pacsMessageAdapter) throws TransactionalException
    {
        debug("processBatch()");
        
        List<MessageDomainObject> domainObjectMessageList;

        List<Message> messageList = new ArrayList<Message>();
        
        String originalMessageId = pacsMessageAdapter.getOriginalMessageId();
        
        domainObjectMessageList = this.helper.getDomainObjectList(originalMessageId);
            
        if (domainObjectMessageList != null)
        {
            Iterator<MessageDomainObject> messageIterator = domainObjectMessageList.iterator();
            while (messageIterator.hasNext())
            {
                MessageDomainObject result = messageIterator.next();
                  
                long messageId = result.getMessageId();
                String queue = result.getQueue();
                
                debug("add message from batch from queue " + queue + " with ID " + messageId);
                
                /* now get the original message */
                MessageImpl originalMsg = getMessageById(String.valueOf(messageId), context, queue);
                
                /* add the message to the list to be updated */
                messageList.add(originalMsg);
            }           
        }
        else
        {
            this.logger.warn("Unexpected bulk Status message received - No records found with BatchMsgId = '" + originalMessageId + "'");
        }
           
        return messageList;
    }
   
    /**
     * Lets the helper be supplied from outside, in which case execute does not create its own.
     */
    public void setHelper(CSMFeedbackHelper pHelper)
    {
    	this.helper = pHelper;
    }
    
    private void debug(String s)
    {
        this.logger.debug(s);
    }
}
