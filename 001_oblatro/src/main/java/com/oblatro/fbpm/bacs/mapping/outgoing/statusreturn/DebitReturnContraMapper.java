/*
 * Builds the contra record for a debit return from the default contra mapping. Both destination
 * and origin are then overwritten with the creditor agent's clearing member id and the creditor
 * account id, and the transaction code is set to 99. Fields not set here keep their default contra
 * values.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultContraMapper;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class DebitReturnContraMapper.
 * 
 * Mapper for contra record of BACS file in a debit return    
 * 
 * Mostly follow default Contra mappings   
 */
@Component("debitReturnContraMapper")
public class DebitReturnContraMapper implements OutgoingBacsFieldsMapper {

    /**
     * Produces the contra submessage that the fields below overwrite.
     */
    @Autowired
    private DefaultContraMapper defaultContraMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException {

        // Must be called before the overrides so that they replace its destination, origin and
        // transaction code.
        Message targetSubMessage = defaultContraMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        
        setField(targetSubMessage,
            BACSFields.DEST_SORTING_CODE, 
            pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.DEST_ACC_NUMBER, 
            pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
        // Debit returns use code 99, whereas the credit-return contra uses 17.
        setField(targetSubMessage, BACSFields.TRANSACTION_CODE, "99");
        setField(targetSubMessage,
            BACSFields.ORIGIN_SORTING_CODE, 
            pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.ORIGIN_ACC_NUMBER, 
            pacsMessageAdapter.getCdtrAcctIdPrtryAcctId());
        
        return targetSubMessage;
    }

}
