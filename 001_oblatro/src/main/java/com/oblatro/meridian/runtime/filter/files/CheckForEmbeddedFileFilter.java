package com.oblatro.meridian.runtime.filter.files;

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
 * Determines if a message carries an embedded file. If the data stream field of the
 * message is filled the action is set to 'File Extract Required', otherwise it stays
 * 'No File To Extract'.
 */
public class CheckForEmbeddedFileFilter extends AbstractFileFilter {

    /**
     * Sets the 'File Extract Required' action on the parent message when the
     * data stream field is not empty.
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
        // The action is only ever raised here; the "No File To Extract" default comes from
        // execute, which sets it before delegating.
        Field dataStreamField = clonedmsg.getField(this.dataStreamFieldName);  
        if(!dataStreamField.isEmpty()) {
             parentMessage.setAction("File Extract Required");
        }
        
        return true;
    }
    
    
    /**
     * Entry point for calling the execution of the filter
     * 
     * @param msg - the message being processed
     * @param context
     * @param sessionContext
     * @return FilterResult
     */
    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
    	throws TransactionalException {
    	
        // Set before processMessage so the message keeps this action whenever processFields does
        // not run or finds the field empty.
        msg.setAction("No File To Extract");
              
        // The base class drives the field processing and decides the FilterResult; processFields
        // only adjusts the action.
        return super.processMessage(msg, context, sessionContext);    
        
    }
    
    
    /**
     * Gets the filter action that the sub class implements.
     * 
     * @return String
     */
    @Override
    protected String getFilterAction() {
        return "Check For Embedded File";
    }
    
    // When testOutput is set, output goes to standard out instead of the logger.
    
    private Logger logger = Logger.getLogger(this.getClass().getName());

    @Override
    protected void debug(String string)
    {
    	// testOutput sends everything to standard out, and there debug lines carry no "DEBUG: "
    	// prefix.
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
    		// The throwable is not printed in test output mode, only the message.
    		System.out.println("ERROR: " + string);
    	}
    }
}
