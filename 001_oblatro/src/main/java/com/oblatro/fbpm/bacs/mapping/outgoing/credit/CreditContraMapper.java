/*
 * Builds the contra record of an outgoing BACS credit file. It starts from the default contra
 * mapping and overwrites its transaction code and routing fields.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.credit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultContraMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("creditContraMapper")
public class CreditContraMapper implements OutgoingBacsFieldsMapper {

    @Autowired
    private DefaultContraMapper defaultContraMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        // The default mapper supplies the sub-message; the fields set below replace any values it
        // wrote for them.
        final Message targetSubMessage = defaultContraMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);

        // The credit contra always gets the fixed transaction code 17.
        setField(targetSubMessage, BACSFields.TRANSACTION_CODE, "17");
        // Destination and origin both take the debtor agent's clearing member id and the debtor's
        // proprietary account id, so the contra entry points back at the debtor side rather than
        // at the creditor.
        setField(targetSubMessage, BACSFields.DEST_SORTING_CODE, pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, BACSFields.DEST_ACC_NUMBER, pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());
        setField(targetSubMessage, BACSFields.ORIGIN_SORTING_CODE, pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage, BACSFields.ORIGIN_ACC_NUMBER, pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());

        return targetSubMessage;
    }
}
