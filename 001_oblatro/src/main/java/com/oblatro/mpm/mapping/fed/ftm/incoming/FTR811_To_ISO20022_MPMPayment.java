/*
 * Builds the list of incoming FTM sub-message mappers for a payment-side mapping by overriding the
 * getMappers hook inherited from AbstractIncomingFedMapping. Each mapper is constructed around the
 * same inherited pacsMessageAdapter, so all of them work against one shared adapter. The list is
 * rebuilt on every call and depends on the inherited ftm field. A fixed block of general mappers
 * is always added, and a block of Sequence B mappers is appended only when ftm reports a cover
 * payment. The class holds no state of its own.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.DefaultValuesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB33BCurrencyInstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB50AOrderingCustomerMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB52AOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB56AIntermediaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB57AccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB59ABeneficiaryCustomerMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB70RemittanceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.SequenceB72SenderToReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment.TypeMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields; pacsMessageAdapter and ftm used below are inherited, and ftm must be
 * non-null when getMappers runs or the isCoverPayment call throws a NullPointerException.
 */
public class FTR811_To_ISO20022_MPMPayment extends AbstractIncomingFedMapping {

    /**
     * Overrides the base class's mapper hook; IncomingFtmSubMessageMapper is the one type every
     * returned mapper shares, whichever package it comes from.
     */
    @Override
    public List<IncomingFtmSubMessageMapper> getMappers() {

        // A fresh ArrayList per call means a caller can modify the returned list without affecting
        // later calls. Its insertion order is the order of the lines below, so moving a line
        // changes where that mapper sits for anything that iterates the list.
        List<IncomingFtmSubMessageMapper> mappers = new ArrayList<>();
        // The first 35 entries, from here through DefaultValuesMapper, are added unconditionally;
        // for a non-cover message the returned list has exactly these 35 elements.
        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        // ReceiptTimestampMapper, PaymentNotificationMapper and OriginatorOptionFMapper come from
        // the common package, while the rest of this block uses the mpmpayment package. The first
        // two are the same classes the MPM response mapping imports, so a change to them affects
        // both mappings.
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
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
        // DefaultValuesMapper is the last unconditional entry, so any Sequence B mappers added
        // below come after it in the list.
        mappers.add(new DefaultValuesMapper(pacsMessageAdapter));
        // mapping of split sequences
        if (ftm.isCoverPayment()) { // FT Cover Payment
            // Runs only when ftm.isCoverPayment() is true. The eight Sequence B mappers are
            // appended after the common block, so a cover payment yields 35 + 8 = 43 mappers, with
            // the Sequence B ones ordered from 33B through 72.
            mappers.add(new SequenceB33BCurrencyInstructedAmountMapper(pacsMessageAdapter));
            mappers.add(new SequenceB50AOrderingCustomerMapper(pacsMessageAdapter));
            mappers.add(new SequenceB52AOrderingInstitutionMapper(pacsMessageAdapter));
            mappers.add(new SequenceB56AIntermediaryMapper(pacsMessageAdapter));
            mappers.add(new SequenceB57AccountWithInstitutionMapper(pacsMessageAdapter));
            mappers.add(new SequenceB59ABeneficiaryCustomerMapper(pacsMessageAdapter));
            mappers.add(new SequenceB70RemittanceInformationMapper(pacsMessageAdapter));
            mappers.add(new SequenceB72SenderToReceiverInformationMapper(pacsMessageAdapter));
        } 
        
        // The list is returned exactly as built; nothing here sorts it or removes duplicates, so
        // adding the same mapper type twice would put two instances in it.
        return mappers;
    }
}
