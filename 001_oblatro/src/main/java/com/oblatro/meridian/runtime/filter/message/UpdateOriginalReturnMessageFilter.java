/*
 * Finds the original message that this one refers to through its TRNO field and stamps it with
 * this message's transaction and batch IDs. It then reinserts the original into its own queue so
 * the change is processed. The incoming message passes through unchanged with result 0 whether or
 * not an original is found.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class UpdateOriginalReturnMessageFilter extends AbstractMessageFilter
{
    public static final String _revision =
        "$Id: UpdateOriginalReturnMessageFilter.java,v 1.2 2014-08-05 12:55:24 devuser Exp $";

    private static Logger logger = Logger.getLogger( UpdateOriginalReturnMessageFilter.class.getName() );

    public UpdateOriginalReturnMessageFilter()
    {
    }

    @Override
    public FilterResult execute( Message msg, FilterContext context, SessionContext sessionContext ) throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setResult( 0 );

        if ( logger.isDebugEnabled() )
        {
            logger.debug( "*****Entered UpdateOriginalReturnMessageFilter filter*******" );
        }

        String originalRef = msg.getString( Fields.TRNO.getName() );
        logger.debug( "originalRef = " + originalRef );
        // The lookup is by TRN value; when it returns null, the update is skipped and only a debug
        // line is logged.
        Message original = AppContextManager.getBean( MessageDA.class ).getByTRN( originalRef );
        if ( original != null )
        {
            // The original must be an XmlMessage; the adapter is used below to write the IDs into
            // its pacs content.
            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter( (XmlMessage) original );
            String txId = msg.getString( Fields.TRANSACTIONID.getName() );
            String batchMsgId = msg.getString( Fields.BATCHMSGID.getName() );
            logger.debug( "setting txId to " + txId + "-RJT" );
            logger.debug( "setting batchMsgId to " + batchMsgId + "-RJT" );
            // Update the IDs on the original message
            original.setField( Fields.TRANSACTIONID.getName(), txId + "-RJT" );
            original.setField( Fields.BATCHMSGID.getName(), batchMsgId + "-RJT" );
            // set the IDs in the pacs message
            pacsMessageAdapter.setStatusId( txId );
            pacsMessageAdapter.setMessageId( batchMsgId );
            // The action label is carried with the original when it is reinserted.
            original.setAction( "Setting IDs" );
            // The original goes back to the queue named in its own Queue field.
            String queue = original.getString( "Queue" );
            logger.debug( "Updating Original message on queue " + queue );
            insertMessage( original, context, queue );
            logger.debug( "Original message updated" );
        }
        else
        {
            logger.debug( "Original message not found" );
        }

        if ( logger.isDebugEnabled() )
        {
            logger.debug( "*****Completed UpdateOriginalReturnMessageFilter filter*******" );
        }

        fr.setMessage( msg );

        return fr;
    }
}
