/*
 * Builds a copy of the incoming message in another system's format and forwards that copy, while
 * the incoming message stays the filter's result. execute strips the system prefix from the
 * message type and asks the repository cache for an empty message of the converted type. It then
 * walks the source tree. Every field found at any depth, including inside repeat blocks and sub
 * messages, is copied onto the new message when a field of that name exists there. Each XML schema
 * element replaces the target's XML message of the same name. The configured system name and next
 * node name control the conversion and the routing.
 */
package com.oblatro.meridian.runtime.filter.message;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConvertMessageFilter extends AbstractMessageFilter
{
   public static final String _revision =
        "$Id: ConvertMessageFilter.java,v 1.5 2014-08-05 12:55:24 devuser Exp $";

    private static final Logger LOGGER = LoggerFactory.getLogger(ConvertMessageFilter.class);

    /**
     * Target system for the conversion; it chooses the prefix of the new message type in
     * getNewMessageType(String).
     */
    private String newSystemName;
    /**
     * Returned by getNewMessageType(); the overload taking an argument builds the type from the
     * system name instead.
     */
    private String newMessageType;
    /**
     * Node that receives the converted message.
     */
    private String nextNodeName;

    /**
     * Starting with empty strings lets getNewMessageType(String) call equals on the system name
     * before setNewSystemName has run.
     */
    public ConvertMessageFilter()
    {
        super();
        this.newSystemName = "";
        this.newMessageType = "";
        this.nextNodeName = "";
    }
   
    @Override
    public FilterResult execute( Message msg, FilterContext context, SessionContext sessionContext ) throws TransactionalException
    {
        // The result code stays 0 on every path, including when the new message cannot be created.
        FilterResult fr = new FilterResult();
        fr.setResult( 0 );
        LOGGER.debug( "*****Entered ConvertMessageFilter filter*******" );

        // The stored type carries the source system's prefix, which must be removed before the
        // target system's prefix is added.
        String messageType = removeSystemFromMessageType( msg.getString( Fields.MERIDIANMESSAGETYPE.getName() ) );
        LOGGER.debug( "ConvertMessageFilter: messageType is " + messageType + "; new system is " + getNewSystemName() );
        
        MessageImpl newMsg = null;
        try
        {
            // Any failure here is only logged; newMsg stays null, the block below is skipped and
            // nothing is forwarded.
            newMsg = RepositoryCache.getInstance().getNewMessageSlashDelim( getNewSystemName(), getNewMessageType( messageType ) );
        }
        catch (Exception e)
        {
            logger.error( "Failed to create a new message " + messageType + " in system " + getNewSystemName() );
        }
        if ( newMsg != null )
        {
            // Element types: 3 = field, 2 = repeat block, 1 = sub message, 4 = XML schema message
            Iterator<Element> iter = msg.iterator();
            // Elements whose type is none of the four handled here are ignored.
            while( iter.hasNext() )
            {
                Element elem = iter.next();
                if ( elem.getElementType() == 3 )
                {
                    updateField( (MessageImpl)newMsg, elem );
                }
                else if ( elem.getElementType() == 2 )
                {
                    updateRepeatBlock( (MessageImpl)newMsg, elem );
                }
                else if ( elem.getElementType() == 1 )
                {
                    updateSubMessage( (MessageImpl)newMsg, elem );
                }
                else if ( elem.getElementType() == 4 )
                {
                    updateSchema( (MessageImpl)newMsg, elem );
                }
            }
            // The converted copy keeps the source message's key.
            newMsg.setKey( msg.getKey() );
            // Insertion comes after every element has been copied, so the next node receives the
            // filled message.
            insertMessage( newMsg, context, getNextNodeName() );
        }

        // The pipeline continues with the original message, not the converted copy.
        fr.setMessage( msg );
        
        return fr;
    }    
    
    /**
     * A field with no same-named counterpart in the target is dropped silently; setField receives
     * the whole source field object.
     */
    private void updateField( MessageImpl msg, Element elem ) throws DataTypeException, MessageException
    {
        Field field = (Field)elem;
        if ( msg.fieldExists( field.getFieldName() ) )
        {
            msg.setField( field );
            LOGGER.debug( "*****In ConvertMessageFilter setting field " + field.getFieldName() + " *******" );
        }
    }
    
    private void updateRepeatBlock( MessageImpl msg, Element pElem ) 
            throws DataTypeException, MessageException
    {
        RepeatBlock rb = (RepeatBlock)pElem;
        // This method and updateSubMessage call each other to follow nesting to any depth, and
        // every level writes into the same root target message.
        Iterator<Element> iter = rb.iterator();
        while( iter.hasNext() )
        {
            Element elem = iter.next();
            if ( elem.getElementType() == 3 )
            {
                updateField( msg, elem );
            }
            else if ( elem.getElementType() == 2 )
            {
                updateRepeatBlock( msg, elem );
            }
            else if ( elem.getElementType() == 1 )
            {
                updateSubMessage( msg, elem );
            }
            else if ( elem.getElementType() == 4 )
            {
                updateSchema( msg, elem );
            }
        }
    }
    
    private void updateSubMessage( MessageImpl msg, Element pElem ) 
            throws DataTypeException, MessageException
    {
        Message subMsg = (Message)pElem;
        Iterator<Element> iter = subMsg.iterator();
        while( iter.hasNext() )
        {
            Element elem = iter.next();
            if ( elem.getElementType() == 3 )
            {
                updateField( msg, elem );
            }
            else if ( elem.getElementType() == 2 )
            {
                updateRepeatBlock( msg, elem );
            }
            else if ( elem.getElementType() == 1 )
            {
                updateSubMessage( msg, elem );
            }
            else if ( elem.getElementType() == 4 )
            {
                updateSchema( msg, elem );
            }
        }
    }

    private void updateSchema( MessageImpl msg, Element pElem ) 
            throws DataTypeException, MessageException
    {
        XmlMessage xmlMsg = (XmlMessage)pElem;
        LOGGER.debug( "xmlMsg.getMessageName() = " + xmlMsg.getMessageName() );
        LOGGER.debug( "xmlMsg.getBaseMessageName() = " + xmlMsg.getBaseMessageName() );
        // The target XML message is looked up by the source one's name, and its content is then
        // replaced by the source XML message.
        XmlMessage targetXmlMsg = msg.getXmlMessage( xmlMsg.getMessageName() );
        targetXmlMsg.setXmlMessage( xmlMsg );
    }

    public String getNewSystemName()
    {
        return newSystemName;
    }

    public void setNewSystemName( String newSystemName )
    {
        this.newSystemName = newSystemName;
    }

    public String getNewMessageType()
    {
        return newMessageType;
    }

    /**
     * Example: for a stripped type Payment, system SWIFT gives ISO20022_Payment and system XYZ
     * gives XYZ_Payment; the comparison is case-sensitive.
     */
    public String getNewMessageType( String extType )
    {
        if ( getNewSystemName().equals( "SWIFT" ) )
        {

            return "ISO20022_" + extType;
        }
        else
        {
            return getNewSystemName() + "_" + extType;
        }
    }

    public void setNewMessageType( String newMessageType )
    {
        this.newMessageType = newMessageType;
    }

    public String getNextNodeName()
    {
        return nextNodeName;
    }

    public void setNextNodeName( String nextNodeName )
    {
        this.nextNodeName = nextNodeName;
    }

    /**
     * Cuts at the first underscore only: ABC_Payment gives Payment and A_B_C gives B_C. A type
     * with no underscore is returned whole, because indexOf yields -1 and the substring then
     * starts at 0.
     */
    private String removeSystemFromMessageType( String messageType )
    {
        return messageType.substring( messageType.indexOf( "_" ) + 1 );
    }
}
