/*
 * Routes a message either into a configured next node or, when none is set, out through
 * transmission from its current queue. With a next node, storeAction runs before the insert.
 * Without one, updateAction runs, and transmission follows only when the Queue field is non-empty.
 * In both cases the message is returned with result 0.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class MoveMessageFilter extends AbstractMessageFilter
{
    public static final String _revision =
        "$Id: MoveMessageFilter.java,v 1.4 2013-06-25 12:09:20 devuser Exp $";

    private static Logger logger = Logger.getLogger( MoveMessageFilter.class.getName() );
    /**
     * Empty by default, which selects the transmit branch.
     */
    private String nextNodeName = "";

    public MoveMessageFilter()
    {
        super();
    }

    @Override
    public FilterResult execute( Message msg, FilterContext context, SessionContext sessionContext ) throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setResult( 0 );

        if ( logger.isDebugEnabled() )
        {
            logger.debug( "*****Entered MoveMessageFilter filter*******" );
        }

        // The cast requires a MessageImpl; the previous node is used only in the debug log.
        String previousNode = ((MessageImpl)msg).getPreviousNode();
        if ( logger.isDebugEnabled() )
        {
            logger.debug( "MoveMessageFilter: previousNode " + previousNode );
        }

        // Read before the branch, but used only by the transmit branch.
        String queue = msg.getString( "Queue" );
        if ( getNextNodeName().length() > 0 )
        {
            if ( logger.isDebugEnabled() )
            {
                logger.debug( "MoveMessageFilter: Inserting message into queue " + getNextNodeName() );
            }
            storeAction( msg );
            insertMessage( msg, context, getNextNodeName() );
        }
        else
        {
            updateAction( msg );
            // A null or empty Queue field skips transmission, so updateAction is the only step
            // that runs.
            if ( queue != null && queue.length() > 0 )
            {
                if ( logger.isDebugEnabled() )
                {
                    logger.debug( "MoveMessageFilter: Transmitting message from queue " + queue );
                }
                transmitMessage( msg, context );
            }
        }

        if ( logger.isDebugEnabled() )
        {
            logger.debug( "*****Completed MoveMessageFilter filter*******" );
        }

        fr.setMessage( msg );

        return fr;
    }

    public String getNextNodeName()
    {
        return nextNodeName;
    }

    public void setNextNodeName( String nextNodeName )
    {
        this.nextNodeName = nextNodeName;
    }
}
