package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

/**
 * Filter that clears the Embedded File field when a Release occurs
 * 
 */
public class ClearEmbeddedFileFilter extends ExtractFileFilter {

    /**
     * Entry point for calling the execution of the filter
     * 
     * @param msg - the message being processed
     * @param context
     * @param sessionContext
     * @return FilterResult
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
    	throws TransactionalException { 	
                    
        // No action is preset here, so the action set by earlier steps survives unless
        // processFields changes it.
        return super.processMessage(msg, context, sessionContext);
    }

    /**
     * Replaces the content of the data stream field when the action on the
     * parent message is 'Release'.
     * 
     * @param parentMessage
     *            - Parent message where the dataStream field exists
     * @param clonedmsg
     *            - working copy of parent message
     * @return boolean - always true
     * @throws DataTypeException
     * @throws MessageException
     */
    @Override
    protected boolean processFields(Message parentMessage, Message clonedmsg) throws DataTypeException,
            MessageException {
    	
    	// The action is read from the parent, not the clone.
    	String msgAction = parentMessage.getAction();
    	// The comparison is case sensitive; only the exact action "Release" clears the field.
    	if (!Text.isBlank(msgAction) && msgAction.equals("Release")) {
	        Field dataStreamField = clonedmsg.getField(this.dataStreamFieldName);  
	        // An already blank field is left as is, so nothing is logged or overwritten for it.
	        if(!Text.isBlank(dataStreamField.getString())) {
	        	debug("processFields(): Cleared field '" + dataStreamFieldName + "'");
	        	// The payload is replaced with fixed text rather than emptied.
	        	dataStreamField.set("Embedded data cleared on Release action");
	        }
    	}
        
        return true;
    }
    
    // When testOutput is set, output goes to standard out instead of the logger.
    
	private Logger logger = Logger.getLogger(this.getClass().getName());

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
