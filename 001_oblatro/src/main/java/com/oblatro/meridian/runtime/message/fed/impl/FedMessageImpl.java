package com.oblatro.meridian.runtime.message.fed.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.AbstractFedMessage;
import com.oblatro.meridian.runtime.message.fed.FedMessage;
import com.oblatro.meridian.runtime.message.fed.util.FedEmptyMessageCheckerImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.apache.log4j.Logger;

/**
 *
 * Implementation of a {@link FedMessage}
 *
 */
public class FedMessageImpl extends AbstractFedMessage implements FedMessage
{

    private static Logger logger = Logger.getLogger(FedMessageImpl.class.getName());

    private final static String RETRIEVAL_CODE = "R";

    public FedMessageImpl(Message message) throws IllegalArgumentException
    {
        super(message);
    }

    @Override
    public String getStringFieldOnSubMessage(String subMessageName, String fieldName) throws MessageException
    {
        // A missing sub-message yields null rather than an exception, so callers cannot tell it
        // apart from a present but empty field.
        Message subMessage = message.getMessage(subMessageName);
        if (subMessage != null)
        {
            return subMessage.getString(fieldName);
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setEmptyMessageChecker(FedEmptyMessageCheckerImpl emptyMessageChecker)
    {
        this.emptyMessageChecker = emptyMessageChecker;
    }

    /**
     * Indicates whether message submitted correspond to a message report. A funds transfer message
     * is a report if it is a retrieval message or a service message; any other message is a report
     * unless it is an FTFR12.
     * 
     * @param message message to check
     * @return boolean isMessageAReport - true if is report, false otherwise.
     * @throws MessageException exception retrieving message data.
     */
    public static boolean isMessageAReport(Message message) throws MessageException
    {
        // Funds transfer messages are judged by their disposition and type sub-messages; every
        // other message is a report unless it is named FTFR12.
        if (FedMessageName.forName(message.getMessageName()).isFundsTransfer())
        {
            // Assumes the MESSAGEDISPOSITION sub-message is present; if it is absent the chained
            // call has no target to read the field from.
            String duplicationCode = message.getMessage(FtmSubMessages.MESSAGEDISPOSITION.getName()).getString(
                    FedFields.MSGDUPLICATIONCODE.getName());
            // A blank duplication code means the message is an original, so it is never a report
            // regardless of subtype.
            if (!Text.isBlank(duplicationCode))
            {
                // Comparing against the constant "R" is case-sensitive; a lowercase value falls
                // through to the subtype check.
                if (duplicationCode.equals(RETRIEVAL_CODE))
                {
                    return true;
                }
                else
                {
                    // Reached only when the duplication code is set and is not a retrieval; the
                    // TYPE sub-message and SUBTYPE field must then be present and non-null.
                    String subType = message.getMessage(FtmSubMessages.TYPE.getName()).getString(FedFields.SUBTYPE.getName());
                    if (subType.equals(FedSubtypes.SERVICE_MESSAGE.getCode()))
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return !message.getMessageName().equals(FedMessageName.FTFR12.getMessageName());
        }

    }

}
