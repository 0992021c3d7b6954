/*
 * Maps the receipt timestamp user-defined field into the receipt date, time and application id of
 * the sub-message, and does so only when the direction is incoming.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

public class ReceiptTimestampMapper extends AbstractOutgoingSubMsgMapper
{

    public ReceiptTimestampMapper(final PacsMessageAdapter pacsMessageAdapter)
    {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        // Only mapped for incoming messages that carry a receipt timestamp
        if ((Text.isBlank(pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.RECEIPT_TIMESTAMP.getName())) == false) && (direction == Direction.INCOMING)) {
            final String receiptTimestamp = pacsMessageAdapter.getUserDefinedFields(FtmSubMessages.RECEIPT_TIMESTAMP.getName());
            // The value is read as four characters of date, four of time, and an application id
            // made of whatever follows. The first eight characters must be present and numeric, or
            // substring or parseDouble throws. Example: a 12-character value yields the date from
            // 0–3, the time from 4–7 and a 4-character application id.
            subMessage.setField(FedFields.RECEIPT_DATE.getName(), Double.parseDouble(receiptTimestamp.substring(0, 4)));
            subMessage.setField(FedFields.RECEIPT_TIME.getName(), Double.parseDouble(receiptTimestamp.substring(4, 8)));
            subMessage.setField(FedFields.RECEIPT_APPLICATION_ID.getName(), 
                    receiptTimestamp.substring(8, receiptTimestamp.length()));
        }

        // Outgoing messages, and incoming ones without the field, get the sub-message back with
        // nothing set here.
        return subMessage;
    }

}
