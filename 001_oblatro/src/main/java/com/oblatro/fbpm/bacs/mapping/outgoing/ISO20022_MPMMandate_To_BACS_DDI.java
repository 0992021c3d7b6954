/*
 * Supplies the mapper chain and the target message type for turning an ISO 20022 mandate into a
 * BACS DDI message. getMappers builds a new list per call from application context beans in the
 * order VOL, HDR1, HDR2, UHL1, data records, EOF1, EOF2, UTL1. Unlike the payment mappings, it has
 * no contra record mapper. The target type depends on the mandate type rather than on the
 * direction.
 */
package com.oblatro.fbpm.bacs.mapping.outgoing;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.mapping.AbstractOutgoingBacsMandateMapping;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultEOF2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultHDR2Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUHL1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.labels.DefaultUTL1Mapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.mandates.MandateDataRecordMapper;
import com.oblatro.fbpm.bacs.mapping.outgoing.mandates.MandateVOLMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateType;
import com.oblatro.meridian.util.MandateFields;

import java.util.LinkedList;
import java.util.List;

public class ISO20022_MPMMandate_To_BACS_DDI extends AbstractOutgoingBacsMandateMapping {

    @Override
    public List<OutgoingBacsFieldsMapper> getMappers() {
        // Insertion order of the LinkedList is the order of the returned mappers, so each add must
        // stay in record sequence.
        final List<OutgoingBacsFieldsMapper> mappers = new LinkedList<>();
        // VOL
        mappers.add(AppContextManager.getBean(MandateVOLMapper.class));
        // HDR1
        mappers.add(AppContextManager.getBean(DefaultHDR1Mapper.class));
        // HDR2
        mappers.add(AppContextManager.getBean(DefaultHDR2Mapper.class));
        // UHL1
        mappers.add(AppContextManager.getBean(DefaultUHL1Mapper.class));
        // Data Records
        mappers.add(AppContextManager.getBean(MandateDataRecordMapper.class));
        // EOF1
        mappers.add(AppContextManager.getBean(DefaultEOF1Mapper.class));
        // EOF2
        mappers.add(AppContextManager.getBean(DefaultEOF2Mapper.class));
        // UTL1
        mappers.add(AppContextManager.getBean(DefaultUTL1Mapper.class));

        return mappers;
    }

    @Override
    public String getTargetMessageType(final Message message) throws MessageException {
        // CREDIT mandates give BACS_SUBMISSIONS; DEBIT or any other value gives BACS_CLEARED, and
        // a null mandate type throws NullPointerException from equals.
        final String mandateType = message.getString(MandateFields.MANDATE_TYPE.getName());

        if (mandateType.equals(MandateType.CREDIT.getValue())) {
            return BacsMessageType.BACS_SUBMISSIONS.getMessageName();
        }

        return BacsMessageType.BACS_CLEARED.getMessageName();
    }
}
