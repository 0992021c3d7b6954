/*
 * Builds the VOL label of an outgoing BACS credit file from the default VOL mapping, adding an
 * owner identification taken from the debtor's organisation id.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.credit;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultVOLMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("creditVOLMapper")
public class CreditVOLMapper implements OutgoingBacsFieldsMapper {
    @Autowired
    private DefaultVOLMapper defaultVOLMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException {
        // The default mapper produces the sub-message; this class only adds identification fields
        // to it.
        final Message targetSubMessage = defaultVOLMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        setField(targetSubMessage, BACSFields.OWNER_IDENTIFICATION, pacsMessageAdapter.getDbtrOrgIdOthrId());
        // Cleared messages also get the fixed cleared owner identification 999999; for submissions
        // that field is not written here.
        if (BACSUtil.isCleared(targetMessage)) {
            setField(targetSubMessage, BACSFields.OWNER_IDENTIFICATION_CLEARED, "999999");
        }
        return targetSubMessage;
    }
}
