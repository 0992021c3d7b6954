/*
 * Customizes the MPM direct-debit batch template so that several pacs messages can be merged into
 * one batch document. When the group header is built from the message list, one message ID and one
 * settlement currency are chosen for the whole batch. A new ID comes from the inherited
 * idGenerator when the message IDs conflict. Before each source document is merged, parts of its
 * group header are copied into the new document's header and batch booking is switched on. After
 * merging, a source whose first transaction ID is blank gets a generated one, and two-step merging
 * is enabled.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.MPMDirectDebitTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class CanonicalDirectDebitPacsBatch extends MPMDirectDebitTemplate
{
    private static final Logger logger = Logger.getLogger(CanonicalDirectDebitPacsBatch.class);

    @Override
    public void setGroupHeaderWithMessages(PacsDocumentAdapter pacsDocumentAdapter, List<Message> messageList)
    {
        // The parent's header setup runs first. For a non-empty message list, the message ID
        // chosen below then replaces whatever it wrote, and so does the settlement currency when
        // one is found.
        super.setGroupHeaderWithMessages(pacsDocumentAdapter, messageList);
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
        // A new transaction ID is generated only when the array is non-null and its first element
        // is blank. Any other source keeps its IDs, and only element zero is tested. The
        // replacement array always holds exactly one generated ID.
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        if (oldTxIdArray != null && Text.isBlank(oldTxIdArray[0]))
        {
            String[] newTxIdArray = { idGenerator.getTransactionId(sourceDocumentAdapter) };
            sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
        }
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter)
    {
        // With a null new adapter there is nothing to copy into, so the header step is skipped.
        if (newPacsDocumentAdapter != null)
        {
            // Both adapters must be direct-debit MPM adapters; any other adapter type makes these
            // casts throw ClassCastException.
            final MPMDirectDebitPacsDocumentAdapter newAdapter = (MPMDirectDebitPacsDocumentAdapter) newPacsDocumentAdapter;
            final MPMDirectDebitPacsDocumentAdapter srcAdapter = (MPMDirectDebitPacsDocumentAdapter) sourceDocumentAdapter;
            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    private void setGrpHdr(MPMDirectDebitPacsDocumentAdapter newAdapter, MPMDirectDebitPacsDocumentAdapter srcAdapter)
    {
        // A settlement date that differs between the two documents is only logged; the header copy
        // below still runs.
        if ((newAdapter.getInterBankSettlementDate() != null)
                && (srcAdapter.getInterBankSettlementDate() != null)
                && !newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate()))
        {
            logger.error("The Interbank settlement date of the PACS3.001.01MPM document being batched/merged doesn't match with "
                    + "the interbank settlement date of the current PACS3.001.01MPM");
        }
        // Batch booking is always set to true on the merged header, whatever the source carries.
        newAdapter.getGroupHeader().setBtchBookg(true);
        // A header part is copied only when the source has it, so a missing part in the source
        // never clears one already in the new header. With repeated calls, the last source
        // carrying a part wins.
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
     * The first non-blank message ID becomes the candidate, and later IDs equal to it are
     * accepted. The first different ID replaces it with a generated batch ID and stops the scan.
     * For example, A, A, B gives a generated ID, while A, A gives A.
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
            // Every message in the list must be an XmlMessage, otherwise the cast throws.
            final XmlObject document = ((XmlMessage) message).getXmlMessage().getXmlDocument();

            final PacsDocumentAdapter sourceDocumentAdapter = PacsDocumentAdapterFactory
                    .getPacsDocumentAdapter(document);

            // Case 1: this is the first instance, so use its MID
            if (commonMessageId == null)
            {
                // A blank ID does not count as the first instance, so the next message is tried as
                // the first. If every ID is blank, null is passed to setMessageId.
                if (!Text.isBlank(sourceDocumentAdapter.getMessageId()))
                {
                    commonMessageId = sourceDocumentAdapter.getMessageId();
                }
            } // Case 2: They messageids are the same, continue accepting commonMid
            else if (commonMessageId.equals(sourceDocumentAdapter.getMessageId()))
            {
                continue;
            } // Case 3: They messageids are not the same, so set commonMid to new message id generated
            else
            {
                // Loop is broken here
                commonMessageId = idGenerator.getBatchMessageId(newPacsDocumentAdapter);
                break;
            }
        }

        newPacsDocumentAdapter.setMessageId(commonMessageId);
    }

    /**
     * The first non-null total settlement currency becomes the batch currency. Mismatches and
     * missing currencies are logged once per offending message but never change the choice or stop
     * the loop. For example, EUR, null, USD sets EUR and logs two errors; if all are null, nothing
     * is set.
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
