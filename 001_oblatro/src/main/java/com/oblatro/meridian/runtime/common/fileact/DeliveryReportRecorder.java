package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;
import com.oblatro.meridian.userapi.domainobjects.DeliveryMessageDetail;

import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.DeliveryReport;
import x0.x2.swiftSaaXsdSaa.Intervention;
import x0.x2.swiftSaaXsdSaa.Interventions;

public class DeliveryReportRecorder extends DataPduHandler
{
    protected DeliveryReportRecorder(XmlMessageImpl msg, TransferMap template)
    {
        super(DataPduType.DeliveryReport, msg, template);
    }

    /**
     * Update the transfer record to show that the file has been delivered at this end.
     * @return DataPduWrapper
     * @throws FileActException
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {

        // Set the internal fields for the Transfer corresponding to the internal
        // reconciliation ID, and set a status indicating that the delivery has been acknowledged
        // at this end.
        DeliveryReport pduReport = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU().getHeader().getDeliveryReport();
        String senderReference = pduReport.getSenderReference();
        // Unlike the notification path, no null check follows, so the shown code relies on
        // getTransferRecord always yielding a record.
        transfer = getTransferRecord(senderReference);

        final String receiverDeliveryStatus = pduReport.getReceiverDeliveryStatus().toString();

        updateTransferState(receiverDeliveryStatus);
        // The transfer is written before interventions are read, so its state is saved even if the
        // detail record below fails.
        writeTransfer(pduReport);

        Interventions interventions = pduReport.getInterventions();
        StringBuilder errors = new StringBuilder();
        for(Intervention i : interventions.getInterventionArray())
        {
            // Each intervention is followed by " | "; for example two give "a | b | ", which is
            // trimmed below to "a | b".
            errors.append(i.getContents().toString()).append(" | ");
        }
        // strip the trailing separator, if any
        final String errorDetails = errors.length() >= 3 ? errors.toString().substring(0, errors.length() - 3) : "";

        DeliveryMessageDetail detail = new DeliveryMessageDetail();
        detail.setDeliveryMsgId(senderReference);
        detail.setDeliveryStatus(receiverDeliveryStatus);
        detail.setErrorReason(errorDetails);
        // Records one delivery detail row per report, keyed by sender reference.
        detail.add();

        return new DataPduWrapper(message, true, type);
    }
}
