/*
 * Builds the contra record for a credit return from the default contra mapping. Both destination
 * and origin are then overwritten with the debtor agent's clearing member id and the debtor
 * account id, and the transaction code is set to 17. Any other contra fields keep what the default
 * mapper wrote.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn;

import com.oblatro.fbpm.bacs.BACSFields;
import com.oblatro.fbpm.bacs.mapping.outgoing.OutgoingBacsFieldsMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultContraMapper;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class CreditReturnContraMapper.
 * 
 * Mapper for contra record of BACS file in a credit return    
 * 
 * Destination and origin both use the Debtor Agent and Debtor Account details
 * Transaction Code is 17 in a credit return
 */
@Component("creditReturnContraMapper")
public class CreditReturnContraMapper implements OutgoingBacsFieldsMapper {

    /**
     * Produces the contra submessage that the fields below overwrite.
     */
    @Autowired
    private DefaultContraMapper defaultContraMapper;

    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter)
        throws MappingException, RepositoryCacheException, MessageException {
        
        // Called first so that the overrides below replace its destination, origin and transaction
        // code values.
        Message targetSubMessage = defaultContraMapper.map(sourceMessage, targetMessage, pacsMessageAdapter);
        
        setField(targetSubMessage,
            BACSFields.DEST_SORTING_CODE, 
            pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.DEST_ACC_NUMBER, 
            pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());
        setField(targetSubMessage,
            BACSFields.TRANSACTION_CODE, 
            "17");
        // Origin uses the same debtor values as the destination, so both ends of the contra point
        // at the same sorting code and account.
        setField(targetSubMessage,
            BACSFields.ORIGIN_SORTING_CODE, 
            pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId());
        setField(targetSubMessage,
            BACSFields.ORIGIN_ACC_NUMBER, 
            pacsMessageAdapter.getDbtrAcctIdPrtryAcctId());
        
        return targetSubMessage;
    }

}
