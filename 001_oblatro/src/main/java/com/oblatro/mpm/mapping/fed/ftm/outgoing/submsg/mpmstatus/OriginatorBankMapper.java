/*
 * Maps the originator bank sub-message by handing the inherited subMessage and originalSubMessage
 * to a new BankMapper and returning its result.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.BankMapper;

/**
 * Mapper for OriginatorBank element of funds transfer message
 * 
 */
public class OriginatorBankMapper extends AbstractOutgoingSubMsgMapper {

    public OriginatorBankMapper(PacsMessageAdapter pacsMessageAdapter) {
        // call super constructor
        super(pacsMessageAdapter);

    }

    
    @Override
    public String getSubMessageName() {
        return FtmSubMessages.ORIGINATORBANK.getName();
    }
    
    @Override
    protected Message doMapping() throws MessageException {
        
        // A new BankMapper is created per call, and whatever it returns, including null, is passed
        // back unchanged as this mapper's result.
        return new BankMapper().map(subMessage, originalSubMessage);
    
    }
 
}
