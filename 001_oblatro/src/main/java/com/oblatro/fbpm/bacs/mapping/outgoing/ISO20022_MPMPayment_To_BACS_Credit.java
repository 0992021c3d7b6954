/*
 * Supplies the mapper chain and the target message type for turning an ISO 20022 payment into a
 * BACS credit message. getMappers takes the credit VOL, data record and contra mappers, plus the
 * Default label mappers also used by the debit and mandate mappings, from the application context.
 * It builds a new list per call in the order VOL, HDR1, HDR2, UHL1, data records, contra records,
 * EOF1, EOF2, UTL1. The target message name follows the source message's direction.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.mapping.AbstractOutgoingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.outgoing.credit.CreditContraMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.credit.CreditDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.credit.CreditVOLMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUHL1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUTL1Mapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.LinkedList;
import java.util.List;

public class ISO20022_MPMPayment_To_BACS_Credit extends AbstractOutgoingBacsMapping {

    @Override
    public List<OutgoingBacsFieldsMapper> getMappers() {
        // A LinkedList keeps insertion order, so moving an add changes that mapper's position in
        // the list handed back to the caller.
        List<OutgoingBacsFieldsMapper> mappers = new LinkedList<>();
        //VOL
        mappers.add(AppContextManager.getBean(CreditVOLMapper.class));
        //HDR1
        mappers.add(AppContextManager.getBean(DefaultHDR1Mapper.class));
        //HDR2
        mappers.add(AppContextManager.getBean(DefaultHDR2Mapper.class));
        //UHL1
        mappers.add(AppContextManager.getBean(DefaultUHL1Mapper.class));
        //Data Records
        mappers.add(AppContextManager.getBean(CreditDataRecordMapper.class));
        //Contra Records
        mappers.add(AppContextManager.getBean(CreditContraMapper.class));
        //EOF1
        mappers.add(AppContextManager.getBean(DefaultEOF1Mapper.class));
        //EOF2
        mappers.add(AppContextManager.getBean(DefaultEOF2Mapper.class));
        //UTL1
        mappers.add(AppContextManager.getBean(DefaultUTL1Mapper.class));

        return mappers;
    }

    @Override
    public String getTargetMessageType(Message message) throws MessageException {
        // Only INCOMING gives BACS_CLEARED; OUTGOING or any other value falls through to
        // BACS_SUBMISSIONS, and a null direction makes equals throw NullPointerException.
        String direction = message.getString(Fields.DIRECTION.getName());

        if (direction.equals(Direction.INCOMING.getDirection())) {
            return BacsMessageType.BACS_CLEARED.getMessageName();
        }

        return BacsMessageType.BACS_SUBMISSIONS.getMessageName();
    }
}
