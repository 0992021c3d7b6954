/*
 * Chooses the field mappers and the output message type used to turn a status message into a BACS
 * debit return. It mirrors the credit-return mapping: the same six default label mappers surround
 * the debit-return VOL, data record and contra mappers, and direction decides between the cleared
 * and submissions message names.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.mapping.AbstractOutgoingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUHL1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUTL1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.DebitReturnContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.DebitReturnDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.DebitReturnVOLMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ISO20022_MPMStatus_To_BACS_Debit_Return extends AbstractOutgoingBacsMapping {

    /**
     * Each bean is fetched by class from the application context, and a new list is built per
     * call. Swapping a debit-return entry for its credit-return counterpart is the only difference
     * from the credit mapping's list.
     */
    @Override
    public List<OutgoingBacsFieldsMapper> getMappers() {
        List<OutgoingBacsFieldsMapper> mappers = new LinkedList<>();
        mappers.add(AppContextManager.getBean(DebitReturnVOLMapper.class));
        mappers.add(AppContextManager.getBean(DefaultHDR1Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultHDR2Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultUHL1Mapper.class));
        mappers.add(AppContextManager.getBean(DebitReturnDataRecordMapper.class));
        mappers.add(AppContextManager.getBean(DebitReturnContraMapper.class));
        mappers.add(AppContextManager.getBean(DefaultEOF1Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultEOF2Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultUTL1Mapper.class));
        return mappers;
    }
    
    @Override
    public String getTargetMessageType(Message message) throws MessageException {
        // Only an exact match with INCOMING's direction string selects the cleared message name;
        // any other value, outgoing or otherwise, yields the submissions name.
        String direction = message.getString(Fields.DIRECTION.getName());
        if (direction.equals(Direction.INCOMING.getDirection())){
            return BacsMessageType.BACS_CLEARED.getMessageName();
        }
        return BacsMessageType.BACS_SUBMISSIONS.getMessageName();
    }
}
