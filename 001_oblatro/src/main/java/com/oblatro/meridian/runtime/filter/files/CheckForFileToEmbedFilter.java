package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.extendedProperties.ExtendedPropertiesByMsgType;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Checks a message to determine if the file associated with it needs to be
 * embedded. It does this by looking at the file identification value in the
 * message and if it is valid for embedding then the corresponding
 * embedded file action is set on the message, if not then the action is set to
 * 'No File To Embed'.
 */
public class CheckForFileToEmbedFilter extends AbstractFileFilter
{
    // Embed file actions
    /** Action indicating that the file needs to be embedded. */
    public static final String EMBED_FILE_REQUIRED = "Embed File";

    /**
     * Action indicating that the file does not need to be embedded.
     */
    public static final String EMBED_FILE_NOT_REQUIRED = "No File To Embed";

    /**
     * Execute the filter on the specified Message
     * 
     * @param msg
     *        the message being processed
     * @param context
     *        the filter context
     * @param sessionContext
     *       the session context
     * @return the result from the filter
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        // The result code is always 0 here; success or failure is carried by the message action
        // alone.
        String msgAction;
        FilterResult fr = new FilterResult();
        fr.setResult(0);

        // Default message action
        msgAction = EMBED_FILE_NOT_REQUIRED;

        // Get the field within the Message that contains the file
        // identification information and get it's name.
        String fieldName = getFileIdFieldName(msg);
        // A message type with no file id field configured keeps the "No File To Embed" action.
        if(fieldName != null)
        {            
            // The file id field has been set on the message type, proceed with checking.
            String fieldValue;
            // The clone is passed with the original so getField can read from one message while
            // leaving the other untouched.
            Message parent = msg.cloneMessage();

            // Obtain the value of the file id from the message
            fieldValue = super.getField(parent, msg, fieldName);

            //Check whether the value represents a valid file id 
            boolean doEmbed = isValidForEmbedding(fieldValue);

            // Only a value accepted by isValidForEmbedding switches the action; null or rejected
            // values leave the default.
            if(doEmbed)
            {
                msgAction = EMBED_FILE_REQUIRED;
            }
        }

        // The action is always set, so downstream routing sees exactly one of the two embed
        // actions.
        msg.setAction(msgAction);
        fr.setMessage(msg);

        return fr;
    }

    /**
     * Obtains the name of the field that represents the file id for a message.
     * The name is taken from the value set in the extended properties for
     * the message type. If no value has been set then null is returned
     * 
     * @param msg
     *        the message
     * @return String - the name of the fileIdFieldName field
     */
    protected String getFileIdFieldName(Message msg)
    {
        String fieldName = null;

        // The lookup is keyed by message name, so every message of one type shares the same file
        // id field name.
        ExtendedPropertiesByMsgType ep = new ExtendedPropertiesByMsgType(msg
            .getMessageName());
        
        // Returns whatever the extended properties hold, including null; unlike EmbedFileFilter no
        // default name is substituted.
        fieldName = ep.getFileIdFieldName();

        return fieldName;
    }

    /**
     * Not used by this filter.
     * 
     * @param parentmsg
     *        -the parent message
     * @param clonedmsg
     *        -working copy of $parentmsg
     * @return boolean - always false
     * @throws DataTypeException
     * @throws MessageException
     */
    @Override
    protected boolean processFields(Message parentmsg, Message clonedmsg) throws DataTypeException,
            MessageException
    {
        // No action, all actioning for this filter is done is 'execute'
        return false;
    }
    
    /**
     * Gets the filter action that the sub class implements.
     * 
     * @return String
     */
    @Override
    protected String getFilterAction()
    {
        return "Check For File To Embed";
    }
    
    // When testOutput is set, output goes to standard out instead of the logger.
    
    @Override
    protected void debug(String string)
    {
    	if (!testOutput) {
    		if (logger.isDebugEnabled()) {
    			logger.debug("DEBUG: " + string);
    		}
    	} else {
    		System.out.println(string);
    	}
    }
    	
    @Override
    protected void warn(String string) 
    {	    	
    	if (!testOutput) {
    		logger.warn(string);	    	
    	} else {
    		System.out.println("WARNING: " + string);
    	}
    }	   
    @Override
    protected void error(String string) 
    {
    	if (!testOutput) {
    		logger.error(string);
    	} else {
    		System.out.println("ERROR: " + string);
    	}
    }
    
    @Override
    protected void error(String string, Throwable t) 
    {
    	if (!testOutput) {
    		logger.error(string, t);
    	} else {
    		System.out.println("ERROR: " + string);
    	}
    }
}
