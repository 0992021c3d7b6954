/*
 * Picks the sub-message mappers for the payment variant of the outgoing mapping and hands each one
 * the inherited pacsMessageAdapter, so all of them read from the same adapter. getMappers builds a
 * new list on every call. The adapter is the only state the mappers share with each other and with
 * this class. The adapter must be set before getMappers runs, because each mapper constructor
 * receives whatever reference the field holds at that moment. For cover payments, an extra block
 * of sequence B mappers is appended after the common ones.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB33BCurrencyInstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB50AOrderingCustomerMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB52AOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB56AIntermediaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB57AccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB59ABeneficiaryCustomerMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB70RemittanceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment.SequenceB72SenderToReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Its only behaviour beyond the base class is the getMappers override below.
 */
public class ISO20022_MPMPayment_To_FTI0811 extends AbstractOutgoingFedMapping {

    @SuppressWarnings("unused")
    private final Logger logger = Logger.getLogger(ISO20022_MPMPayment_To_FTI0811.class);

    /**
     * Each call returns a new ArrayList, so a caller can change the result without affecting later
     * calls. Count: 24 header and party mappers, 10 information mappers and 1 addenda mapper give
     * 35 entries for an ordinary payment. When isCoverPayment() returns true, 8 more are added,
     * for 43.
     */
    @Override
    public List<OutgoingFtmSubMessageMapper> getMappers() {
        final List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
        // The imports resolve MessageDispositionMapper, ReceiptTimestampMapper and OMADMapper to
        // the mpmpayment package. The response mapping uses the common classes with the same
        // simple names, so editing an import swaps the implementation without any change to these
        // lines.
        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
        // SenderSuppliedInformationMapper, TypeMapper, LocalInstrumentMapper,
        // PaymentNotificationMapper, OriginatorOptionFMapper and
        // OriginatorToBeneficiaryInformationMapper come from the common package and are the same
        // classes the response mapping registers.
        mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
        mappers.add(new TypeMapper(pacsMessageAdapter));
        mappers.add(new IMADMapper(pacsMessageAdapter));
        mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
        mappers.add(new SenderDIMapper(pacsMessageAdapter));
        mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
        mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
        mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
        mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
        mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
        mappers.add(new ChargesMapper(pacsMessageAdapter));
        mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
        mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new OriginatorMapper(pacsMessageAdapter));
        mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
        mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
        mappers.add(new InstructingBankMapper(pacsMessageAdapter));

        // ArrayList keeps insertion order, so code that walks the result meets this information
        // group after the party and bank mappers above.
        mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new ReceiverInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new MethodOfPaymentMapper(pacsMessageAdapter));
        mappers.add(new BankToBankInformationMapper(pacsMessageAdapter));

        // This class comes from the mpmstatus package and is the only entry in the list taken from
        // there rather than mpmpayment or common. It is added for every payment, cover or not.
        mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));

        // sequence B mappers apply to cover payments only
        if (pacsMessageAdapter.isCoverPayment()) {
            // These eight are appended only inside the branch, so they always come after all 35
            // unconditional mappers. The choice is made once per call, from the adapter's state at
            // that moment.
            mappers.add(new SequenceB33BCurrencyInstructedAmountMapper(pacsMessageAdapter));
            mappers.add(new SequenceB50AOrderingCustomerMapper(pacsMessageAdapter));
            mappers.add(new SequenceB52AOrderingInstitutionMapper(pacsMessageAdapter));
            mappers.add(new SequenceB56AIntermediaryMapper(pacsMessageAdapter));
            mappers.add(new SequenceB57AccountWithInstitutionMapper(pacsMessageAdapter));
            mappers.add(new SequenceB59ABeneficiaryCustomerMapper(pacsMessageAdapter));
            mappers.add(new SequenceB70RemittanceInformationMapper(pacsMessageAdapter));
            mappers.add(new SequenceB72SenderToReceiverInformationMapper(pacsMessageAdapter));
        }
        // The returned set matches the adapter's cover status at call time; a later change to that
        // status needs a new call to get the matching list.
        return mappers;
    }

}
