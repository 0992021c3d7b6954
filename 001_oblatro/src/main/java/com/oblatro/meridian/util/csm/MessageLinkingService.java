/*
 * Links a source message with its original message in both directions, with the original fetched
 * through CommonCSMServiceImpl. linkFeedbackMessage writes the source's TRNO into the original's
 * FEEDBACKTRANSACTIONID and stores the original again. linkOriginalMessage copies the original's
 * TRANSACTIONID into the source's ORIGINALTRANSACTIONID and does not store the source. Both
 * methods log failures instead of throwing them.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageLinkingService
{
    private static Logger LOGGER = LoggerFactory.getLogger(MessageLinkingService.class);
    @Autowired
    private FlowAgnosticNode flowAgnosticNode;
    @Autowired
    private CommonCSMServiceImpl commonCSMServiceImpl;

    public void linkFeedbackMessage(Message sourceMsg)
    {
        try
        {
            Message originalMsg = getOriginalMessage(sourceMsg);
            // The update happens only when the original's definition has the field. Otherwise the
            // original is left unchanged and is not put back.
            if (originalMsg.fieldExists(Fields.FEEDBACKTRANSACTIONID.getName()))
            {
                originalMsg.setField(Fields.FEEDBACKTRANSACTIONID.getName(), sourceMsg.getString(Fields.TRNO.getName()));
                // Stores the updated original, so the new link is kept beyond this in-memory copy.
                flowAgnosticNode.putMessage(originalMsg);
            }
        } catch (MeridianException e)
        {
            LOGGER.error("Exception encountered while trying to link to feedback message", e);
        } catch (Exception e)
        {
            LOGGER.error("Exception encountered while trying to link to feedback message", e);
        }
    }

    public void linkOriginalMessage(Message sourceMsg)
    {
        try
        {
            Message originalMsg = getOriginalMessage(sourceMsg);
            // The caller must store sourceMsg itself for this field to be kept.
            sourceMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
                    originalMsg.getString(Fields.TRANSACTIONID.getName()));
        } catch (MeridianException e)
        {
            LOGGER.error("Exception encountered while trying to link to original message", e);
        }
    }

    private Message getOriginalMessage(Message sourceMsg) throws CommonTransactionalException
    {
        Message original = commonCSMServiceImpl.getOriginalMessage(sourceMsg);

        return original;
    }

}
