/*
 * Updates the transfer named by a MessageStatus's sender reference. On failure it stores the error
 * as "[code]: text", for example "[E1]: rejected". It then writes the transfer and always reports
 * the PDU as handled.
 */
package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileActException;
import com.oblatro.meridian.runtime.userPromptable.fileAct.TransferMap;

import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.MessageStatus;

/**
 * Updates the transfer status to reflect the MessageStatus
 */
public class MessageStatusRecorder extends DataPduHandler
{
    protected MessageStatusRecorder(XmlMessageImpl msg, TransferMap transferMap)
    {
        super(DataPduType.MessageStatus, msg, transferMap);
    }

    /**
     * 
     * @return DataPduWrapper
     * @throws FileActException
     */
    @Override
    public DataPduWrapper handle() throws FileActException
    {
        // Set the internal fields for the Transfer corresponding to the internal
        // reconciliation ID
        MessageStatus pduStatus = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU().getHeader().getMessageStatus();
        // The transfer is dereferenced below without a null check whenever the status reports
        // failure.
        transfer = getTransferRecord(pduStatus.getSenderReference());

        boolean handled = false;
        
        if (!pduStatus.getIsSuccess())
        {
            String errorCode = pduStatus.getErrorCode();
            String errorText = pduStatus.getErrorText();
            transfer.setError("[" + errorCode + "]: "+errorText);
        }
        // Runs for success and failure alike, after any error has been set.
        writeTransfer(pduStatus);
        handled = true;
        return new DataPduWrapper(message, handled, type);
    }
}
