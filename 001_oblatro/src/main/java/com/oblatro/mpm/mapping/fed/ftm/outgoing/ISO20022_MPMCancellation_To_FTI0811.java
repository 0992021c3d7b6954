/*
 * Assembles the list of sub-message mappers for a cancellation going out as an FTI0811 message,
 * and hands that list to the AbstractOutgoingFedMapping parent by overriding getMappers. The
 * method builds thirty-eight mappers, and each one is constructed around the same inherited
 * pacsMessageAdapter, so all of them read from one shared source adapter. The mappers come from
 * three packages: common, mpmcancellation and mpmstatus. The imports above, not anything inside
 * the method, decide which same-named class each simple name refers to.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmcancellation.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Description: Outgoing mapping between ISO20022 and FED FTI0811
 */

public class ISO20022_MPMCancellation_To_FTI0811 extends AbstractOutgoingFedMapping {

    private final Logger logger = Logger.getLogger(ISO20022_MPMCancellation_To_FTI0811.class);

    protected Direction direction;

    /**
     * Each call creates a new ArrayList and new mapper instances, so nothing is cached. Changes a
     * caller makes to the returned list affect only that copy. Each call passes the
     * pacsMessageAdapter reference held at that moment to every constructor, so if the field is
     * null at call time, every mapper receives null.
     */
    @Override
    public List<OutgoingFtmSubMessageMapper> getMappers() {
        // ArrayList keeps insertion order, so the sequence of add calls below is exactly the order
        // of the returned list. Reordering these lines changes the order any caller walking the
        // list sees.
        List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
        // SenderSuppliedInformationMapper, TypeMapper, LocalInstrumentMapper,
        // PaymentNotificationMapper, OriginatorOptionFMapper and
        // OriginatorToBeneficiaryInformationMapper resolve to the common package. Changing one of
        // those imports changes which class is built here without any edit to this method.
        mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
        // MessageDispositionMapper, ReceiptTimestampMapper, OMADMapper and ErrorMapper are the
        // mpmcancellation classes here, and they sit directly after the sender-supplied mapper.
        // The debit mapping imports the first three from common and places all four at the end of
        // its list.
        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
        mappers.add(new ErrorMapper(pacsMessageAdapter));
        mappers.add(new TypeMapper(pacsMessageAdapter));
        mappers.add(new IMADMapper(pacsMessageAdapter));
        mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
        mappers.add(new SenderDIMapper(pacsMessageAdapter));
        mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
        mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
        mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
        mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
        // LocalInstrumentMapper and PaymentNotificationMapper come from common and sit between the
        // mpmcancellation business-function mapper and the mpmcancellation instructed-amount
        // mapper.
        mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
        mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
        mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new OriginatorMapper(pacsMessageAdapter));
        mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
        mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
        mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
        // ChargesMapper is the last mpmcancellation entry. From ExchangeRateMapper onward, every
        // entry (fourteen in all) is imported from the mpmstatus package, and together they are
        // every mpmstatus class this file imports.
        mappers.add(new ChargesMapper(pacsMessageAdapter));
        mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
        mappers.add(new InstructingBankMapper(pacsMessageAdapter));
        mappers.add(new ReceiverInformationMapper(pacsMessageAdapter));
        mappers.add(new DrawdownDebitAccountAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new MethodOfPaymentMapper(pacsMessageAdapter));
        mappers.add(new BankToBankInformationMapper(pacsMessageAdapter));
        // UnstructuredAddendaInfoMapper closes the list and has no counterpart in the debit
        // mapping.
        mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));
        // The returned list always holds these thirty-eight mappers in this order; its size does
        // not depend on the adapter's content.
        return mappers;
    }

}
