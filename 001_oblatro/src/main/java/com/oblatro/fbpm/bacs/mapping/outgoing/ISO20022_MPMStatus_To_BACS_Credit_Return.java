/*
 * Chooses the field mappers and the output message type used to turn a status message into a BACS
 * credit return. getMappers supplies nine mapper beans from the application context in a fixed
 * sequence. getTargetMessageType picks between the cleared and submissions message names from the
 * source message's direction field.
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
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.CreditReturnContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.CreditReturnDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.statusreturn.CreditReturnVOLMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ISO20022_MPMStatus_To_BACS_Credit_Return extends AbstractOutgoingBacsMapping {

    /**
     * Builds a fresh list on each call, so a caller that changes it does not affect later calls.
     * Only the VOL, data record and contra entries are credit-return specific; the other six are
     * the shared default label mappers.
     */
    @Override
    public List<OutgoingBacsFieldsMapper> getMappers() {
        List<OutgoingBacsFieldsMapper> mappers = new LinkedList<>();
        mappers.add(AppContextManager.getBean(CreditReturnVOLMapper.class));
        mappers.add(AppContextManager.getBean(DefaultHDR1Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultHDR2Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultUHL1Mapper.class));
        mappers.add(AppContextManager.getBean(CreditReturnDataRecordMapper.class));
        mappers.add(AppContextManager.getBean(CreditReturnContraMapper.class));
        mappers.add(AppContextManager.getBean(DefaultEOF1Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultEOF2Mapper.class));
        mappers.add(AppContextManager.getBean(DefaultUTL1Mapper.class));
        return mappers;
    }
    
    @Override
    public String getTargetMessageType(Message message) throws MessageException {
        // The direction is read as text and compared with the INCOMING constant's direction
        // string. An incoming status therefore targets the cleared message, and every other
        // direction value falls through to the submissions message.
        String direction = message.getString(Fields.DIRECTION.getName());
        if (direction.equals(Direction.INCOMING.getDirection())){
            return BacsMessageType.BACS_CLEARED.getMessageName();
        }
        return BacsMessageType.BACS_SUBMISSIONS.getMessageName();
    }
}
