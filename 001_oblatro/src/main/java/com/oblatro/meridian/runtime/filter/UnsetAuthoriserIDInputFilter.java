/*
 * Sets the AuthoriserID field of a message to "RESET" whenever the message carries a non-blank
 * action, and logs the field before and after. The message is always passed on with result 0.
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

public class UnsetAuthoriserIDInputFilter extends Filter
{
    private static final Logger logger = Logger.getLogger(UnsetAuthoriserIDInputFilter.class);

    @Override
    public com.oblatro.meridian.userapi.filter.FilterResult execute(Message msg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException
    {

        try
        {
            String action  = ((MessageImpl)msg).getAction();

            logger.debug("UnsetAuthoriserIDInputFilter Action  " + action  );
            logger.debug("UnsetAuthoriserIDInputFilter AUTHORISER_ID before " + msg.getString("AuthoriserID"));
            // A null, empty or all-whitespace action leaves AuthoriserID untouched. Any other
            // action overwrites it, so an action of "   " does not trigger the reset, while
            // "Route" does.
            if (action != null && action.trim().length() > 0)
            {
                msg.setField("AuthoriserID", "RESET");
            }
            logger.debug("UnsetAuthoriserIDInputFilter AUTHORISER_ID after " + msg.getString("AuthoriserID"));
        }
        catch (Exception e1)
        {

            // Any exception, including a failed cast to MessageImpl, is logged at error level and
            // swallowed. The message is still returned with result 0, keeping any change already
            // made to it.
            Logger log = Logger.getLogger(this.getClass());
            log.error("Unable to unset authoriserID: " + e1);
        }

        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);
        return fr;

    }
}
