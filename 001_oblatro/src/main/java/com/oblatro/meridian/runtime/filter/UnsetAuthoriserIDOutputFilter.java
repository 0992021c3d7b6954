/*
 * Sets the message's AuthoriserID field from its action and passes the message on with result 0. A
 * non-null action other than "Resubmit", compared ignoring case, stores "RESET", while a null
 * action or "Resubmit" stores an empty string.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class UnsetAuthoriserIDOutputFilter extends Filter {
    
    private static final Logger logger = Logger.getLogger(UnsetAuthoriserIDOutputFilter.class);
    
    public FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException
    {
        
        try{
            String action = ((MessageImpl)msg).getAction();
            logger.debug("UnsetAuthoriserIDOutputFilter Action  " + action);
            logger.debug("UnsetAuthoriserIDOutputFilter AUTHORISER_ID before " + msg.getString("AuthoriserID"));
            // The null check runs first, so a missing action takes the empty-string branch instead
            // of throwing; "RESUBMIT" also goes to the else branch.
            if (action != null && !action.equalsIgnoreCase("Resubmit")) {
                msg.setField("AuthoriserID", "RESET");
            } else {            
                msg.setField("AuthoriserID", "");	
            }
            logger.debug("UnsetAuthoriserIDOutputFilter AUTHORISER_ID after " + msg.getString("AuthoriserID"));
        } 	
        catch(Exception e1)
        {
            // Any failure above, including the cast to MessageImpl, is only logged, and the filter
            // still returns the message with result 0.
            Logger log = Logger.getLogger(this.getClass());
            log.error("Unable to unset authoriserID: "+e1);
        }
        
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);          
        return fr;        
    }

}
