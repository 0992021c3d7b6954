/*
 * Collects constants and static helpers shared by message filters. It holds sets of message names
 * for cancellations, reversals and status messages. Its helpers send a message back to its return
 * queue, insert messages into nodes, set booking fields and copy the posting method from an
 * original transaction. returnMessageToReturnQueue ties several helpers together: it clones the
 * message, redirects the clone, optionally runs generatePostingInformation, and hands the clone to
 * insertMessage. Beans are fetched from AppContextManager on each call rather than held. All
 * fields are static constants or the shared logger.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface FilterService
{
    static final Logger logger = LoggerFactory.getLogger( FilterService.class );

    static final String MPM_ACCOUNT_CHECK_ERROR = "MPM_AC_";
    static final String MPM_ACCOUNT_VALIDATION_ERROR = "MPM_AV_";
    static final int[] GET_ARG_TYPES = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};

    static final String ACCOUNT_CHECK_SWITCH = "CORE000064";
    static final String GENERATE_POSTING_SWITCH = "CORE000062";
    static final String GENERATE_AMOUNT_HOLD_SWITCH = "CORE000073";
    static final String MODIFY_BENEFICIARY_ACCOUNT = "CORE000074";

    /**
     * Each message kind appears in several spellings: bare, with the ISO20022_ prefix, in an older
     * suffixed form where one exists, as a schema name, and as MPM variants. The getters below
     * gather them.
     */
    static final String CANCELLATION_MSG_NAME_NO_PREFIX = "Cancellation";
    static final String CANCELLATION_MSG_NAME_NO_PREFIX_OLD = "Cancellation_01";
    static final String CANCELLATION_MSG_NAME = "ISO20022_Cancellation";
    static final String CANCELLATION_MSG_NAME_OLD = "ISO20022_Cancellation_01";
    static final String CANCELLATION_SCHEMA_MSG_NAME = "camt056";
    static final String MPM_CANCELLATION_MSG_NAME_NO_PREFIX = "MPMCancellation";
    static final String MPM_CANCELLATION_MSG_NAME = "ISO20022_MPMCancellation";
    static final String MPM_RESOLUTION_MSG_NAME = "ISO20022_MPMResolution";

    static final String REVERSAL_MSG_NAME_NO_PREFIX = "Reversal";
    static final String REVERSAL_MSG_NAME = "ISO20022_Reversal";
    static final String REVERSAL_SCHEMA_MSG_NAME = "pacs007";
    static final String MPM_REVERSAL_MSG_NAME_NO_PREFIX = "MPMReversal";
    static final String MPM_REVERSAL_MSG_NAME = "ISO20022_MPMReversal";

    static final String STATUS_MSG_NAME_NO_PREFIX = "Status";
    static final String STATUS_MSG_NAME_NO_PREFIX_OLD = "Status_02";
    static final String STATUS_MSG_NAME = "ISO20022_Status";
    static final String STATUS_MSG_NAME_OLD = "ISO20022_Status_02";
    static final String STATUS_SCHEMA_MSG_NAME = "pacs002";
    static final String MPM_STATUS_MSG_NAME_NO_PREFIX = "MPMStatus";
    static final String MPM_STATUS_MSG_NAME = "ISO20022_MPMStatus";

    /**
     * Builds a new HashSet on every call, so a caller that changes the set affects no other
     * caller. Names are matched whole, which is why prefixed and unprefixed spellings are both
     * listed; this set holds seven names.
     */
    static Collection<String> getCancellationMsgTypes()
    {
        Collection<String> cancellationMsgTypes = new HashSet<>();
        cancellationMsgTypes.add(CANCELLATION_MSG_NAME);
        cancellationMsgTypes.add(CANCELLATION_SCHEMA_MSG_NAME);
        cancellationMsgTypes.add(CANCELLATION_MSG_NAME_OLD);
        cancellationMsgTypes.add(CANCELLATION_MSG_NAME_NO_PREFIX);
        cancellationMsgTypes.add(CANCELLATION_MSG_NAME_NO_PREFIX_OLD);
        cancellationMsgTypes.add(MPM_CANCELLATION_MSG_NAME_NO_PREFIX);
        cancellationMsgTypes.add(MPM_CANCELLATION_MSG_NAME);
        return cancellationMsgTypes;
    }

    /**
     * Holds five names, because reversal has no older suffixed spelling.
     */
    static Collection<String> getReversalMsgTypes()
    {
        Collection<String> reversalMsgTypes = new HashSet<>();
        reversalMsgTypes.add(REVERSAL_MSG_NAME);
        reversalMsgTypes.add(REVERSAL_SCHEMA_MSG_NAME);
        reversalMsgTypes.add(REVERSAL_MSG_NAME_NO_PREFIX);
        reversalMsgTypes.add(MPM_REVERSAL_MSG_NAME_NO_PREFIX);
        reversalMsgTypes.add(MPM_REVERSAL_MSG_NAME);
        return reversalMsgTypes;
    }

    /**
     * Holds seven names, with the same layout as the cancellation set.
     */
    static Collection<String> getStatusMsgTypes()
    {
        Collection<String> statusMsgTypes = new HashSet<>();
        statusMsgTypes.add(STATUS_MSG_NAME);
        statusMsgTypes.add(STATUS_SCHEMA_MSG_NAME);
        statusMsgTypes.add(STATUS_MSG_NAME_OLD);
        statusMsgTypes.add(STATUS_MSG_NAME_NO_PREFIX);
        statusMsgTypes.add(STATUS_MSG_NAME_NO_PREFIX_OLD);
        statusMsgTypes.add(MPM_STATUS_MSG_NAME_NO_PREFIX);
        statusMsgTypes.add(MPM_STATUS_MSG_NAME);
        return statusMsgTypes;
    }
    
    /**
     * Returns true only when the RETURNQUEUE field exists and its LASTACTION attribute is exactly
     * Return to return queue. Otherwise nothing is sent and false is returned.
     */
    static boolean returnMessageToReturnQueue( Message msg, boolean generatePostingInfo ) throws TransactionalException
    {
        Field field = msg.getField( Fields.RETURNQUEUE.getName() );
        if ( field != null )
        {
            String lastAction = field.getAttribute( Fields.LASTACTION.getName() );
            if ( lastAction != null && lastAction.equals( "Return to return queue" ) )
            {
                // The queue and attribute changes below are made on this clone, which is the
                // message that gets sent back.
                Message msgToReturn = msg.cloneMessage();
                logger.debug( "Cloning message with action = " + msg.getAction() );
                String queue = msgToReturn.getString( Fields.RETURNQUEUE.getName() );
                // Copying the RETURNQUEUE value into QUEUE routes the clone to the return queue.
                msgToReturn.setField( Fields.QUEUE.getName(), queue );
                Field fieldReturnQueue = msgToReturn.getField( Fields.RETURNQUEUE.getName() );
                try
                {
                    // With LASTACTION cleared, the clone no longer meets the condition above; if
                    // clearing fails, the failure is only logged and processing goes on.
                    fieldReturnQueue.setAttribute( Fields.LASTACTION.getName(), "" );
                }
                catch ( MeridianException e )
                {
                    logger.warn( "Failed to reset the LastAction attribute" );
                }
                msgToReturn.setField( Fields.RETURNQUEUE.getName(), "" );
                // The clone keeps the original key.
                msgToReturn.setKey( msg.getKey() );

                // Cancellation messages never get posting information; they are recognized by full
                // name against getCancellationMsgTypes.
                if ( generatePostingInfo && ! getCancellationMsgTypes().contains( msgToReturn.getMessageName() ) )
                {
                    // Generates the posting information for the returned message
                    generatePostingInformation( msgToReturn );
                }

                logger.debug( "Inserting message with action = " + msgToReturn.getAction() );
                // queue was read before RETURNQUEUE was emptied, so it still holds the return
                // queue name.
                insertMessage( msgToReturn, queue );
                
                return true;
            }
        }
        return false;
    }

    /**
     * The queue name serves both as the key for the node lookup and as the queue passed to
     * messageIn.
     */
    static void insertMessage( Message msg, String queue ) throws TransactionalException
    {
        NodeRegistry nodeRegistry = AppContextManager.getBean( NodeRegistry.class );
        Node node = nodeRegistry.getNode( queue );
        node.messageIn( queue, msg );
        
    }
    
    /**
     * Sets Booked unless AccountCheckInformation reports that a reverse posting is required. In
     * that case the booking is marked as reversed and REVERSALINDICATOR is emptied.
     */
    static void generatePostingInformation( Message msg ) throws MessageException
    {
        boolean reverseThePosting = AccountCheckInformation.messageRequiresReversePosting( msg );
        if ( !reverseThePosting )
        {
            msg.setField( Fields.BOOKINGINDICATOR.getName(), "Booked" );
        }
        else
        {
            msg.setField( Fields.BOOKINGINDICATOR.getName(), "Booking Reversed" );
            msg.setField( Fields.REVERSALINDICATOR.getName(), "" );
        }
    }

    /**
     * Does nothing when ORIGINALTRANSACTIONID is blank; otherwise loads the original by
     * transaction ID and delegates to the two-argument form.
     */
    static void updatePostingMethod( Message msg ) throws MessageException
    {
        String originalTxId = msg.getString( Fields.ORIGINALTRANSACTIONID.getName() );
        logger.debug( "originalRef (ORIGINALTRANSACTIONID) is " + originalTxId );
        if ( ! Text.isBlank( originalTxId ) )
        {
            MessageDA messageDA = AppContextManager.getBean( MessageDA.class );
            Message original = messageDA.getByTransactionID( originalTxId );
            updatePostingMethod( msg, original );
        }
    }

    /**
     * Copies POSTINGMETHOD only when an original was found and has that field; the value is copied
     * as it is, blank included.
     */
    static void updatePostingMethod( Message msg, Message original ) throws MessageException
    {
        if( original != null && original.fieldExists( Fields.POSTINGMETHOD.getName() ) )
        {
            String postingMethod = original.getString( Fields.POSTINGMETHOD.getName() );
            logger.debug( "Setting postingMethod to " + postingMethod );
            msg.setField( Fields.POSTINGMETHOD.getName(), postingMethod );
        }
    }

    /**
     * Returns true only for a present POSTINGMETHOD whose value is exactly Dual Leg; an absent
     * field, a blank value or any other spelling gives false.
     */
    static boolean isDualLegPosting( Message msg ) throws MessageException
    {
        if ( msg.fieldExists( Fields.POSTINGMETHOD.getName() ) )
        {
            String postingMethod = msg.getString( Fields.POSTINGMETHOD.getName() );
            return ! Text.isBlank( postingMethod ) && postingMethod.equals( "Dual Leg" );
        }

        return false;
    }

}
