/*
 * Builds the fixed list of sub-message mappers for the response variant of the outgoing mapping,
 * each constructed around the inherited pacsMessageAdapter so they all read from the same adapter.
 * There is no branch on the adapter here, unlike the payment mapping, so every call returns the
 * same 39 mappers in the same order, in a new list. Most mappers come from the mpmstatus package
 * and the shared ones from common, while FundsTransferAmountMapper comes from mpmresponse. The
 * imports therefore decide which implementation each simple name means. The adapter must be set
 * before getMappers is called, since each mapper receives the reference the field holds at that
 * moment.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AccountCreditedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AccountDebitedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmresponse.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own and adds nothing beyond the getMappers override.
 */
public class ISO20022_MPMResponse_To_FTI0811 extends AbstractOutgoingFedMapping {

    /**
     * Count: 27 header and party mappers, 11 information mappers and 1 addenda mapper make 39. The
     * number does not depend on the message content.
     */
    @Override
    public List<OutgoingFtmSubMessageMapper> getMappers() {
        final List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();

        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
        mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
        mappers.add(new TypeMapper(pacsMessageAdapter));
        mappers.add(new IMADMapper(pacsMessageAdapter));
        // This is the mpmresponse class, the only mapper here from that package. It differs from
        // both the payment mapping's mpmpayment version and the mpmstatus mappers around it.
        mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
        mappers.add(new SenderDIMapper(pacsMessageAdapter));
        mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
        mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
        mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
        // This mapper has no counterpart in the payment list. It sits between the business
        // function and local instrument mappers.
        mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
        mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
        mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
        mappers.add(new ChargesMapper(pacsMessageAdapter));
        mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
        mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
        // The account debited and account credited drawdown mappers, and the drawdown debit
        // account advice mapper further down, appear only in this list. The first two bracket the
        // originator, originator bank and instructing bank mappers.
        mappers.add(new AccountDebitedInDrawdownMapper(pacsMessageAdapter));
        mappers.add(new OriginatorMapper(pacsMessageAdapter));
        mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
        mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
        mappers.add(new InstructingBankMapper(pacsMessageAdapter));
        mappers.add(new AccountCreditedInDrawdownMapper(pacsMessageAdapter));

        mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new ReceiverInformationMapper(pacsMessageAdapter));
        // This drawdown advice mapper is placed after the receiver information mapper and before
        // the intermediary bank information mappers, so it is the third entry of the information
        // group.
        mappers.add(new DrawdownDebitAccountAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new IntermediaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryInformationMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryAdviceInformationMapper(pacsMessageAdapter));
        mappers.add(new MethodOfPaymentMapper(pacsMessageAdapter));
        mappers.add(new BankToBankInformationMapper(pacsMessageAdapter));

        // This is the same mpmstatus addenda class the payment mapping uses. Here it is the final
        // entry, with no cover-payment block after it.
        mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));

        return mappers;
    }

}
