/*
 * Applies a TransmissionReport to the transfer found by its sender reference. It sets the state
 * from the network delivery status, records the interventions as error text, and stores the
 * reconciliation info as the transfer reference for later delivery notifications. Unknown
 * references are only logged.
 */
package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

import java.util.Arrays;

import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.TransmissionReport;

public class TransmissionReportRecorder extends DataPduHandler
{
    protected TransmissionReportRecorder(XmlMessageImpl msg, TransferMap transferMap)
    {
        super(DataPduType.TransmissionReport, msg, transferMap);
    }

    @Override
    public DataPduWrapper handle() throws FileActException
    {
        TransmissionReport pduReport = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU()
                                                                        .getHeader().getTransmissionReport();
        transfer = getTransferRecord(pduReport.getSenderReference());
        if (null != transfer)
        {
            String deliveryStatus = pduReport.getNetworkDeliveryStatus().toString();
            updateTransferState(deliveryStatus);
            // Arrays.toString gives "[]" when there are no interventions, so the error field is
            // overwritten even then.
            String error = Arrays.toString(pduReport.getInterventions().getInterventionArray());
            transfer.setError(error);
            // DeliveryNotificationRecorder later finds this transfer by this value.
            transfer.setTransferRef(pduReport.getReconciliationInfo());
            writeTransfer(pduReport);
        }
        else
        {
            logger.error("Transmission Report received for unknown transfer " + pduReport.getSenderReference());
        }
        // The PDU is reported as handled even for an unknown transfer, unlike
        // DeliveryNotificationRecorder.
        return new DataPduWrapper(message, true, type);
    }
}
