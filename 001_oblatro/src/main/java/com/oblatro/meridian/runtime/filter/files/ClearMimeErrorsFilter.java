package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Clears the MIME errors of a message depending on its action.
 * 
 */
public class ClearMimeErrorsFilter extends EmbedFileFilter {

    /**
     * @param msg - the message being processed
     * @param context
     * @param sessionContext
     * @return FilterResult
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
    	throws TransactionalException {
    	
        FilterResult fr = new FilterResult();
        fr.setResult(0);    	
        
        String action = msg.getAction();
        
        debug("Execute() message action = " + action);
        
        // Release keeps the FILE_TOO_LARGE error so that case is still visible afterwards; Delete
        // keeps every error; any other action clears them all.
        if("Release".equals(action)) {
            // Clear errors except FILE TOO LARGE as user might want to embed it
            removeMimeErrors(msg, MimeErrorCodesEnum.FILE_TOO_LARGE.getErrorCode());
        } else if("Delete".equals(action)) {
            // Leave the errors
        } else { 
        	// Clear errors
        	removeMimeErrors(msg, null);
        } 
        
        fr.setMessage(msg);      
	    
        return fr;
    }
}
