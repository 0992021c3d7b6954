/*
 * Customizes the MPM payment batch template for merging pacs payment messages into one batch
 * document. The group header gets a message ID chosen from each message's direction field and a
 * shared settlement currency. Before each source is merged, parts of its group header are copied
 * into the new header with batch booking turned on. After merging, a source whose first
 * transaction ID is blank gets one from the inherited idGenerator, and two-step merging is
 * enabled.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.MPMPaymentTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class CanonicalPaymentPacsBatch extends MPMPaymentTemplate
{
    private static final Logger logger = Logger.getLogger(CanonicalPaymentPacsBatch.class);

    @Override
    public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList)
    {
        super.setGroupHeaderWithMessages(pacsDocumentAdapter, messageList);
        // For a non-empty message list, the message ID chosen below replaces whatever the parent
        // wrote; the currency replaces it only when one is found.
        setCommonMessageId(pacsDocumentAdapter, messageList);
        setCommonSettlementCurrency(pacsDocumentAdapter, messageList);
    }

    /*
     * MPM Batch requires two step batching where it depends on post merge process
     * to assign new tx id for the batch message.
     */
    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter)
    {
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        // Only a non-null array whose first element is blank triggers a new ID, and the
        // replacement array holds exactly one generated ID.
        if (oldTxIdArray != null && Text.isBlank(oldTxIdArray[0]))
        {
            String[] newTxIdArray = { idGenerator.getTransactionId(sourceDocumentAdapter) };
            sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
        }
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter)
    {
        if (newPacsDocumentAdapter != null)
        {
            // Both adapters must be payment MPM adapters, or these casts throw ClassCastException.
            // A null new adapter skips the whole header copy.
            final MPMPaymentPacsDocumentAdapter newAdapter = (MPMPaymentPacsDocumentAdapter) newPacsDocumentAdapter;
            final MPMPaymentPacsDocumentAdapter srcAdapter = (MPMPaymentPacsDocumentAdapter) sourceDocumentAdapter;
            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    private void setGrpHdr(MPMPaymentPacsDocumentAdapter newAdapter, MPMPaymentPacsDocumentAdapter srcAdapter)
    {
        // A differing settlement date is only logged; the header copy below still runs.
        if ((newAdapter.getInterBankSettlementDate() != null)
                && (srcAdapter.getInterBankSettlementDate() != null)
                && !newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate()))
        {
            logger.error("The Interbank settlement date of the PACS8.001.01MPM document being batched/merged doesn't match with "
                    + "the interbank settlement date of the current PACS8.001.01MPM");
        }
        // Batch booking is always turned on for the merged header.
        newAdapter.getGroupHeader().setBtchBookg(true);
        // Each part is copied only when the source has it, so a source lacking a part never clears
        // one already present. Across repeated calls, the last source carrying a part wins.
        if (srcAdapter.getGroupHeader().getCtrlSum() != null)
        {
            newAdapter.getGroupHeader().setCtrlSum(srcAdapter.getGroupHeader().getCtrlSum());
        }
        if (srcAdapter.getGroupHeader().getSttlmInf() != null)
        {
            newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader().getSttlmInf());
        }
        if (srcAdapter.getGroupHeader().getPmtTpInf() != null)
        {
            newAdapter.getGroupHeader().setPmtTpInf(srcAdapter.getGroupHeader().getPmtTpInf());
        }
        if (srcAdapter.getGroupHeader().getInstgAgt() != null)
        {
            newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader().getInstgAgt());
        }
        if (srcAdapter.getGroupHeader().getInstdAgt() != null)
        {
            newAdapter.getGroupHeader().setInstdAgt(srcAdapter.getGroupHeader().getInstdAgt());
        }
    }

    /**
     * Incoming messages are read in order until the first message that is not incoming. Each
     * incoming message with a non-blank ID overwrites the candidate, so the last one wins. An
     * outgoing message switches to a generated batch ID. For example, INCOMING A, INCOMING B gives
     * B, while INCOMING A, OUTGOING C gives a generated ID.
     */
    private void setCommonMessageId(PacsDocumentAdapter newPacsDocumentAdapter, List<Message> messageList)
    {
        if (messageList == null || messageList.isEmpty())
        {
            return;
        }

        String commonMessageId = null;

        for (final Message message : messageList)
        {
            try
            {
                final String direction = message.getString(Fields.DIRECTION.getName());
                final XmlObject document = ((XmlMessage) message).getXmlMessage().getXmlDocument();

                final PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory
                        .getPacsDocumentAdapter(document);

                // Case 1: this is an incoming instructions, so use incoming MID
                if (direction != null && direction.equals(Direction.INCOMING.getDirection()))
                {
                    if (!Text.isBlank(sourceDocumentAdapter.getMessageId()))
                    {
                        commonMessageId = sourceDocumentAdapter.getMessageId();
                    }
                } // Case 2: otherwise stop; an outgoing instructions generates a new MID
                else
                {
                    if (direction != null && direction.equals(Direction.OUTGOING.getDirection()))
                    {
                        commonMessageId = idGenerator.getBatchMessageId(newPacsDocumentAdapter);
                    }
                    // Loop is broken here
                    break;
                }
            }
            catch (final MessageException e)
            {
                // A MessageException is logged and that message is skipped. The loop continues
                // with the next message, and the candidate keeps its value.
                String error = "Error encountered while setting the message id.";
                logger.error(error, e);
            }
        }
        newPacsDocumentAdapter.setMessageId(commonMessageId);
    }

    /**
     * The first non-null total settlement currency wins. Later mismatches and missing currencies
     * are logged but change nothing. For example, EUR, USD, EUR sets EUR with one logged error; an
     * all-null list sets nothing.
     */
    private void setCommonSettlementCurrency(PacsDocumentAdapter newPacsDocumentAdapter, List<Message> messageList)
    {
        if (messageList == null || messageList.isEmpty())
        {
            return;
        }

        String batchCurrency = null;

        for (final Message message : messageList)
        {
            final XmlObject document = ((XmlMessage) message).getXmlMessage().getXmlDocument();

            final PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(document);

            if (sourceDocumentAdapter.getTotalInterBankSettlementCcy() != null)
            {
                // Case 1: this is the first instance, so use its currency
                if (batchCurrency == null)
                {
                    batchCurrency = sourceDocumentAdapter.getTotalInterBankSettlementCcy();
                } // Case 2: Currencies match, continue accepting batchCurrency
                else if (batchCurrency.equals(sourceDocumentAdapter.getTotalInterBankSettlementCcy()))
                {
                    continue;
                } // Case 3: Currencies don't match, only log an error
                else
                {
                    final String error = "Settlement currencies differ between messages in batch.";
                    logger.error(error);
                }
            }
            else
            {
                final String error = "Settlement currency not set for all messages in batch.";
                logger.error(error);
            }
        }

        if (batchCurrency != null)
        {
            newPacsDocumentAdapter.setTotalInterBankSettlementCurrency(batchCurrency);
        }
    }
}
