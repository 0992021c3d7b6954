/*
 * Splits a receipt timestamp, read from the user-defined-field map under this mapper's sub-message
 * name, into receipt date, time and application id. Characters 0-4 become the date and 4-8 the
 * time, both stored as doubles. The rest of the string becomes the application id. A missing field
 * content or map returns null, while a blank entry returns the sub-message without these fields.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

import org.apache.log4j.Logger;

public class ReceiptTimestampMapper extends AbstractOutgoingSubMsgMapper {
    private final Logger logger = Logger.getLogger(this.getClass());

    public ReceiptTimestampMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    private static int RECEIPT_APPLICATION_LENGTH = 4;

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.RECEIPT_TIMESTAMP.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // Null content or a null map ends the mapping with null, unlike a blank timestamp, which
        // still returns subMessage.
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

        if (userDef == null) {

            return null;
        }

        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();

        if (userDefMap == null) {

            return null;
        }

        // The map key is this mapper's own sub-message name, so the user-defined field must be
        // stored under the RECEIPT_TIMESTAMP name.
        String receiptTimestamp = userDefMap.get(this.getSubMessageName());

        if (!Text.isBlank(receiptTimestamp)) {

            // For "12301545ABCD", the date is 1230.0, the time is 1545.0 and the application id is
            // "ABCD"; an entry shorter than 8 characters makes substring throw.
            subMessage.setField(FedFields.RECEIPT_DATE.getName(),
                    Double.parseDouble(receiptTimestamp.substring(0, 4)));
            subMessage.setField(FedFields.RECEIPT_TIME.getName(),
                    Double.parseDouble(receiptTimestamp.substring(4, 8)));
            subMessage.setField(FedFields.RECEIPT_APPLICATION_ID.getName(),
                    receiptTimestamp.substring(8, receiptTimestamp.length()));
        }

        return subMessage;
    }

}
