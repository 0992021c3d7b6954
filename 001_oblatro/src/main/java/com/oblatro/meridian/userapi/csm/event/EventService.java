package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.List;

/**
 * @APIPublic
 * 
 * <p>CSM Event Messages Service API, provides methods for generating events.</p>
 * 
 */
public interface EventService
{
    /**
     * Default source name for generated events.
     */
    public static final String EVENT_SOURCE_DEFAULT = "SYSTEM";
    
    /**
     * <p>Populates the MPM credit transfer event.</p> 
     * 
     * @param aMessage the message 
     * @param aEvent the event to populate
     * @throws MessageException on failure
     */
    public void populateMPMEvent(Message aMessage, String aEvent) throws MessageException; 
    
    /**
     * <p>Populates the event specifying additional reasons.</p> 
     * 
     * @param aMessage the message 
     * @param aEvent the event to populate
     * @param aAdditionalReason additional reasons
     * @throws MessageException on failure
     */
    public void populateMPMEvent(Message aMessage, String aEvent, List<PacsAdditionalReason> aAdditionalReason) 
    throws MessageException;
    
    /**
     * <p>Populates the mandate messages event.</p> 
     * 
     * @param aMessage the message
     * @param aEvent the event to populate
     * @param aAdditionalReason additional reasons
     * @throws MessageException on failure
     */
    public void populateMandateEvent(Message aMessage, String aEvent, List<PacsAdditionalReason> aAdditionalReason)
    throws MessageException;
    
    /**
     * <p>Copies event messages from the source message to the target message.</p> 
     * 
     * @param aSrcMessage the source message
     * @param aTargetMessage the target message
     * @throws MessageException on failure
     */
    public void copyEvent(Message aSrcMessage, Message aTargetMessage)
    throws MessageException;
    
    /**
     * <p>Sets any reason codes as appropriate.</p> 
     * 
     * @param aMessage the message
     * @param aMessageDe the message containing the reason codes
     * @throws TransactionalException on failure 
     */
    public void setDirectDebitReasonCodes(Message aMessage, Message aMessageDe)
    throws TransactionalException;
    
}
