/*
 * Handles the reply for an on-us message parked on the OnUsCheckInProgress node. When an on-us
 * message arrives whose Queue field names that node, execute browses the parked copy by message ID
 * and sets a valid or invalid action from the reply's validation status. It then merges error
 * details, rebuilds the parked copy as a new message of the target system and type, and transmits
 * it to the in-progress node. The incoming message is returned unchanged with result code 0, and
 * all other messages pass straight through.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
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
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsService;

import java.util.Iterator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class OnUsFeedbackFilter extends AbstractMessageFilter
{
    /**
     * Used to read parked messages by ID and to transmit the rebuilt copy.
     */
    @Autowired
    private FlowAgnosticNode  flowAgnosticNode;
    @Autowired
    private OnUsService       onUsServiceImpl;

    /**
     * Used both to match the incoming message's Queue field and as the node that is browsed.
     */
    private String            onUsCheckInProgressNode = "OnUsCheckInProgress";

    /**
     * Validation status value meaning the message is valid
     */
    private String            VALID                   = "V";

    /**
     * System name for the rebuilt message; getNewMessageType(String) adds the ISO20022_ prefix
     * only when this is SWIFT.
     */
    private String            newSystemName           = "SWIFT";

    private String            newMessageType          = "ISO20022_MPMPayment";

    /**
     * Name of the next node
     */
    private String            nextNodeName            = "OnUsCheckInProgress";

       /**
    * {@inheritDoc}
    */
    @Override
    public FilterResult execute(Message msg,
                                FilterContext context,
                                SessionContext sessionContext)
                                throws TransactionalException
    {
        // default result
        FilterResult fr = new FilterResult();
        fr.setResult(0);

        // grab the name of the queue from the message
        String recentQueue = msg.getString(Fields.QUEUE.getName());

        // Both conditions are needed: on-us messages on other queues and non-on-us messages skip
        // to the final return. The queue match ignores case.
        if (onUsServiceImpl.isOnUs(msg)
            && onUsCheckInProgressNode.equalsIgnoreCase(recentQueue))
        {
            Message qMsg;
            try
            {
                // The ID is read as a double and browsed as its long value, so 1234.0 becomes the
                // key 1234.
                Double msgId = msg.getDouble(Fields.MESSAGEID.getName());
                qMsg = flowAgnosticNode.browseMessage(onUsCheckInProgressNode, String
                    .valueOf((msgId).longValue()));
            }
            catch (Exception e)
            {
                // Any browse failure is wrapped and rethrown, so no action is set and nothing is
                // transmitted.
                throw new CommonTransactionalException(
                    "Cannot browse message on "
                        + onUsCheckInProgressNode, e);
            }

            // The status comes from the incoming reply and the error details from the parked copy.
            // The status must be non-null, since equals is called on it.
            String validationStatus = msg.getString(Fields.VALIDATIONSTATUS.getName());

            String errorDetails = qMsg.getString(Fields.ERRORDETAILS.getName());

            // MPM_AV_ entries are stripped from the parked copy's errors, and both branches below
            // use the stripped list.
            String updatedErrorDetails =
                    removeAccountValidationErrors(errorDetails);
            String action;

            if (validationStatus.equals(VALID))
            {
                action = Action.VALID_ON_US_CHECK.getAction();

                // The field is rewritten only when stripping changed the text beyond surrounding
                // whitespace; a null errorDetails leaves it alone.
                if ((errorDetails != null)
                    && !errorDetails.trim().equals(
                        updatedErrorDetails.trim()))
                {
                    qMsg.setField(Fields.ERRORDETAILS.getName(),
                        updatedErrorDetails);
                }
            }
            else
            {
                action = Action.INVALID_ON_US_CHECK.getAction();

                // For an invalid reply, the reply's own error details are appended to the stripped
                // list.
                errorDetails =
                        includeNewErrorDetails(msg, updatedErrorDetails);
                qMsg.setField(Fields.ERRORDETAILS.getName(), errorDetails);
            }

            // Drops the prefix up to the first underscore, e.g. SWIFT_MT103 becomes MT103.
            String messageType =  removeSystemFromMessageType(qMsg.getString(Fields.MERIDIANMESSAGETYPE.getName()));

            MessageImpl newMsg = null;
            try
            {
                // With the default system name SWIFT, the new type is ISO20022_ plus the stripped
                // type, e.g. ISO20022_MT103.
                newMsg = RepositoryCache.getInstance().getNewMessageSlashDelim(
                        getNewSystemName(), getNewMessageType(messageType));

                if (newMsg != null)
                {
                    // Add elements from original message to the new onUs message
                    Iterator<Element> iter = qMsg.iterator();
                    // Copies the parked copy's top-level elements into the new message by element
                    // type code: 3 is a field, 2 a repeat block, 1 a sub-message and 4 an XML
                    // message. Other codes are skipped.
                    while (iter.hasNext())
                    {
                        Element elem = iter.next();

                        if (elem.getElementType() == 3)
                        {
                            updateField(newMsg, elem);
                        }
                        else if (elem.getElementType() == 2)
                        {
                            updateRepeatBlock(newMsg, elem);
                        }
                        else if (elem.getElementType() == 1)
                        {
                            updateSubMessage(newMsg, elem);
                        }
                        else if (elem.getElementType() == 4)
                        {
                            updateSchema(newMsg, elem);
                        }
                    }

                    // The key is carried over so the rebuilt message keeps the parked copy's key.
                    newMsg.setKey(qMsg.getKey());
                }

                // From here on, qMsg refers to the rebuilt message, which receives the action and
                // is transmitted.
                qMsg = newMsg;

                qMsg.setAction(action);

                // Sent to the node named by Queue.ON_US_CHECK_IN_PROGRESS, which comes from a
                // different source than the onUsCheckInProgressNode field used for browsing.
                flowAgnosticNode.transmitMessage(Queue.ON_US_CHECK_IN_PROGRESS.getNodeName(), qMsg);
            }
            catch (Exception e)
            {
                // Any failure while building, copying or transmitting is logged and swallowed;
                // execute still returns the incoming message with result 0.
                logger.error("Failed to create " + "a new message "
                    + messageType + " in system "
                            + getNewSystemName());
            }

            fr.setMessage(msg);

            return fr;

        }

        // for all other queues, don't do anything just return
        fr.setMessage(msg);

        return fr;
    }

    private String removeAccountValidationErrors(String errorDetails)
    {
        return removeAccountErrors(errorDetails, "MPM_AV_");
    }

    /**
     * Splits on commas, keeps entries that do not start with the prefix, and rejoins them with
     * commas: MPM_AV_01,E2,MPM_AV_03 gives E2. Matching is by prefix without trimming, so an entry
     * with a leading space is kept. Null input, or text without the prefix, comes back unchanged;
     * if every entry is removed, the result is empty.
     */
    private String removeAccountErrors(String errorDetails, String errorToRemove)
    {
        if ((errorDetails != null) && errorDetails.contains(errorToRemove))
        {
            String[] errorList = errorDetails.split(",");

            errorDetails = "";

            for (int i=0; i < errorList.length; i++)
            {
                String error = errorList[i];

                if (!error.startsWith(errorToRemove))
                {
                    if (errorDetails.length() > 0)
                    {
                        errorDetails += "," + error;
                    }
                    else
                    {
                        errorDetails = error;
                    }
                }
            }
        }

        return errorDetails;
    }

    /**
     * @param msg Message
     * @param errorDetails ErrorDetails
     * @return String
     * @throws DataTypeException
     * @throws MessageException 
     */
    protected String includeNewErrorDetails(Message msg, String errorDetails) throws DataTypeException, MessageException
    {
        // This is the reply's error text. A non-blank existing list gets it appended after a comma
        // unless it already occurs as a substring, e.g. E1,E2 plus E3 gives E1,E2,E3, while E10
        // plus E1 stays E10. A null or blank list is replaced by it.
        String newErrorDetails = msg.getString(Fields.ERRORDETAILS.getName());

        if ((errorDetails != null) && (errorDetails.trim().length() > 0))
        {
            if(!errorDetails.contains(newErrorDetails))
            {
                errorDetails += "," + newErrorDetails;
            }
        }
        else
        {
            errorDetails = newErrorDetails;
        }

        return errorDetails;
    }
    
    /**
     * Copies a field only when the target message already defines a field of that name; fields the
     * target does not define are dropped without notice.
     */
    private void updateField(MessageImpl msg, Element elem) throws DataTypeException, MessageException
    {
        Field field = (Field)elem;

        if (msg.fieldExists(field.getFieldName()) )
        {
            msg.setField(field);

            if (logger.isDebugEnabled())
            {
                logger.debug("*****In ConvertMessageFilter setting field " + field.getFieldName()
                    + " *******");
            }
        }
    }

    /**
     * Walks a repeat block's elements with the same type-code dispatch as execute, recursing into
     * nested blocks and sub-messages. Every field lands flat on the target message by name.
     */
    private void updateRepeatBlock(MessageImpl msg, Element pElem) throws DataTypeException, MessageException
    {
        RepeatBlock rb = (RepeatBlock)pElem;

        Iterator<Element> iter = rb.iterator();
        while (iter.hasNext())
        {
            Element elem = iter.next();

            if (elem.getElementType() == 3)
            {
                updateField(msg, elem);
            }
            else if (elem.getElementType() == 2)
            {
                updateRepeatBlock(msg, elem);
            }
            else if (elem.getElementType() == 1)
            {
                updateSubMessage(msg, elem);
            }
            else if (elem.getElementType() == 4)
            {
                updateSchema(msg, elem);
            }
        }
    }

    /**
     * Applies the same dispatch to a sub-message's elements, so nested fields are copied to the
     * top-level target by name.
     */
    private void updateSubMessage(MessageImpl msg, Element pElem) throws DataTypeException, MessageException
    {
        Message subMsg = (Message)pElem;

        Iterator<Element> iter = subMsg.iterator();
        while (iter.hasNext())
        {
            Element elem = iter.next();

            if (elem.getElementType() == 3)
            {
                updateField(msg, elem);
            }
            else if (elem.getElementType() == 2)
            {
                updateRepeatBlock(msg, elem);
            }
            else if (elem.getElementType() == 1)
            {
                updateSubMessage(msg, elem);
            }
            else if (elem.getElementType() == 4)
            {
                updateSchema(msg, elem);
            }
        }
    }

    /**
     * Replaces the content of the target's XML message of the same name with the source. The
     * target must define that name, since the looked-up object is used directly.
     */
    private void updateSchema(MessageImpl msg, Element pElem) throws DataTypeException, MessageException
    {
        XmlMessage xmlMsg = (XmlMessage)pElem;

        logger.debug("xmlMsg.getMessageName() = " + xmlMsg.getMessageName());
        logger.debug("xmlMsg.getBaseMessageName() = " + xmlMsg.getBaseMessageName());

        XmlMessage targetXmlMsg = msg.getXmlMessage(xmlMsg.getMessageName());
        targetXmlMsg.setXmlMessage(xmlMsg);
    }

    /**
     * @return the newSystemName
     */
    public String getNewSystemName()
    {
        return newSystemName;
    }

    /**
     * @param newSystemName the newSystemName to set
     */
    public void setNewSystemName(String newSystemName)
    {
        this.newSystemName = newSystemName;
    }

    /**
     * @return the newMessageType
     */
    public String getNewMessageType()
    {
        return newMessageType;
    }

    /**
     * Builds the repository type name from the stripped type: SWIFT gives ISO20022_MT103, and any
     * other system S gives S_MT103.
     */
    public String getNewMessageType(String extType)
    {
        if (getNewSystemName().equals("SWIFT"))
        {
            return "ISO20022_" + extType;
        }

        return getNewSystemName() + "_" + extType;
    }
    /**
     * @param newMessageType the newMessageType to set
     */
    public void setNewMessageType(String newMessageType)
    {
        this.newMessageType = newMessageType;
    }

    /**
     * @return the nextNodeName
     */
    public String getNextNodeName()
    {
        return nextNodeName;
    }

    /**
     * @param nextNodeName the nextNodeName to set
     */
    public void setNextNodeName(String nextNodeName)
    {
        this.nextNodeName = nextNodeName;
    }

    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(s);
        }
    }

    /**
     * Returns the text after the first underscore. With no underscore, indexOf gives -1, so the
     * whole string is returned.
     */
    private String removeSystemFromMessageType(String messageType)
    {
        return messageType.substring(messageType.indexOf("_") + 1);
    }
}
