/*
 * Builds one receipt timestamp string from the receipt date, receipt time and application id. It
 * stores that string as a user-defined field named after the sub-message, but only when at least
 * one part carries data.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class ReceiptTimestampMapper extends AbstractIncomingSubMsgMapper
{

    public ReceiptTimestampMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
    }

    @Override
    protected void doMapping() throws MessageException
    {
        double receiptDtDbl = subMessage.getDouble(FedFields.RECEIPT_DATE.getName());
        // intValue truncates any fraction, and %04d zero-pads to four digits. For example, 1215.0
        // gives "1215" and 930.0 gives "0930".
        String receiptDtStr = String.format("%04d", new Double(receiptDtDbl).intValue());
        double receiptTmDbl = subMessage.getDouble(FedFields.RECEIPT_TIME.getName());
        String receiptTmStr = String.format("%04d", new Double(receiptTmDbl).intValue());
        String applicationId = subMessage.getString(FedFields.RECEIPT_APPLICATION_ID.getName());

        String receiptTimestamp = "";
        // The string is built only if the date or time is non-zero or the application id has text.
        // The parts are joined as date, time, application id: "1215" + "0930" + "ABC" gives
        // "12150930ABC".
        if(receiptDtDbl != 0 || receiptTmDbl != 0 || !Text.isBlank(applicationId))
        {
            receiptTimestamp = receiptDtStr + receiptTmStr + applicationId;
        }

        // An all-zero, blank input leaves receiptTimestamp empty, and nothing is written.
        if(!Text.isBlank(receiptTimestamp))
        {
            targetMessageAdapter.setUserDefinedFields(FtmSubMessages.RECEIPT_TIMESTAMP.getName(), receiptTimestamp);
        }
    }

}
