/*
 * Handles a DataPDU whose header carries a DeliveryNotification. It finds the transfer whose
 * reference equals the notification's reconciliation info, updates its state from the receiver
 * delivery status, stores the body XML as an error for any non-blank status other than
 * RcvDelivered, and writes the transfer. The returned wrapper carries the reference and is marked
 * unhandled when no transfer matches.
 */
package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

import x0.x2.swiftSaaXsdSaa.DataPDU;
import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.DeliveryNotification;

public class DeliveryNotificationRecorder extends DataPduHandler
{
    protected DeliveryNotificationRecorder(XmlMessageImpl msg, TransferMap transferMap)
    {
        super(DataPduType.DeliveryNotification, msg, transferMap);
    }

    /**
     *
     * @return DataPduWrapper
     * @throws FileActException
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {
        // Set the internal fields for the Transfer corresponding to the file identified in the
        // reconciliation info, and set a status indicating that the delivery has been acknowledged
        // at this end.
        DataPDU pdu = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU();
        DeliveryNotification notification = pdu.getHeader().getDeliveryNotification();
        String transferRef = notification.getReconciliationInfo();
        // Matches the reference that TransmissionReportRecorder stored from its own reconciliation
        // info.
        transfer = transfers.findByTransferRef(transferRef);
        String deliveryStatus = notification.getReceiverDeliveryStatus().toString();

        boolean handled = false;
        // An unknown reference is only logged, and nothing is written.
        if (null == transfer)
        {
            logger.error("Received DataPDU (DeliveryNotification) with transferRef='" + transferRef + "'; no transfer record found");
        }
        else
        {
            updateTransferState(deliveryStatus);
            // A blank status or "RcvDelivered" records no error. For example, any other status
            // such as a rejection stores the whole body XML text.
            if (!Text.isBlank(deliveryStatus)
                && !deliveryStatus.equals("RcvDelivered"))
            {
                transfer.setError(pdu.getBody().xmlText());
            }

            writeTransfer(pdu);
            handled = true;
        }
        return new DataPduWrapper(message, handled, type, transferRef);
    }
}
