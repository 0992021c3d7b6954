/*
 * Customizes the MPM notification batch template by choosing one message ID for the merged batch
 * after the parent's group-header setup. The candidate is the first non-blank message ID in the
 * list. It is kept while the following IDs match it, and a generated batch ID from the inherited
 * idGenerator replaces it at the first mismatch.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.MPMNotificationTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class CanonicalNotificationPacsBatch extends MPMNotificationTemplate
{
    private static final Logger logger = Logger.getLogger(CanonicalNotificationPacsBatch.class);

    @Override
    public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList)
    {
        super.setGroupHeaderWithMessages(pacsDocumentAdapter, messageList);
        // For a non-empty list, the ID chosen here overwrites any message ID the parent set.
        setCommonMessageId(pacsDocumentAdapter, messageList);
    }

    private void setCommonMessageId(PacsDocumentAdapter newPacsDocumentAdapter, List<Message> messageList)
    {
        if (messageList == null || messageList.isEmpty())
        {
            return;
        }

        String commonMessageId = null;

        for (final Message message : messageList)
        {
            final XmlObject document = ((XmlMessage) message).getXmlMessage().getXmlDocument();

            final PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(document);

            // Case 1: this is the first instance, so use its MID
            if (commonMessageId == null)
            {
                // A blank ID leaves the candidate null, so the next message is treated as the
                // first. For example, blank, A, A gives A, while A, B gives a generated ID. If all
                // IDs are blank, null is passed to setMessageId.
                if (!Text.isBlank(sourceDocumentAdapter.getMessageId()))
                {
                    commonMessageId = sourceDocumentAdapter.getMessageId();
                }
            } // Case 2: The messageids are the same, continue accepting commonMid
            else if (commonMessageId.equals(sourceDocumentAdapter.getMessageId()))
            {
                continue;
            } // Case 3: The messageids are not the same, so set commonMid to new message id generated
            else
            {
                commonMessageId = idGenerator.getBatchMessageId(newPacsDocumentAdapter);
                break;
            }
        }
        newPacsDocumentAdapter.setMessageId(commonMessageId);
    }
}
