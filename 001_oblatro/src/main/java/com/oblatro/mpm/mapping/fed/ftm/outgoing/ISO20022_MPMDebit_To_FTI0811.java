/*
 * Assembles the mapper list for an outgoing debit converted to FTI0811, by overriding getMappers
 * from AbstractOutgoingFedMapping. The method builds thirty-four mappers around the shared
 * inherited pacsMessageAdapter: nine from the common package and twenty-five from mpmdirectdebit,
 * with the imports deciding which same-named class is built. Compared with the cancellation
 * mapping, it adds the two drawdown account mappers. It leaves out the charges, exchange-rate,
 * local-instrument, payment-notification, instructed-amount and addenda mappers. It also places
 * the disposition, timestamp, OMAD and error mappers at the end rather than just after the
 * sender-supplied mapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AccountCreditedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.AccountDebitedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit.SenderReferenceMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Outgoing mapping between ISO20022 and FED FTI0811
 */

public class ISO20022_MPMDebit_To_FTI0811 extends AbstractOutgoingFedMapping {

    /**
     * Each call returns a fresh list of fresh mapper instances, each given the pacsMessageAdapter
     * reference held at call time. Nothing is cached, so changes a caller makes to the returned
     * list do not carry over to the next call.
     */
    @Override
    public List<OutgoingFtmSubMessageMapper> getMappers() {
        // Insertion order is list order, so the position of the drawdown mappers and the trailing
        // status mappers is set only by these add calls.
        List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
        // SenderSuppliedInformationMapper and TypeMapper come from common. The entries from
        // IMADMapper through IntermediaryBankMapper are all mpmdirectdebit classes, not the ones
        // the cancellation mapping builds under the same names.
        mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
        mappers.add(new TypeMapper(pacsMessageAdapter));
        mappers.add(new IMADMapper(pacsMessageAdapter));
        mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
        mappers.add(new SenderDIMapper(pacsMessageAdapter));
        mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
        mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
        mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
        mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
        // IntermediaryBankMapper sits ahead of the beneficiary-bank mapper here, while in the
        // cancellation list it comes after the exchange-rate mapper.
        mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
        mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
        mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
        // AccountDebitedInDrawdownMapper (common) sits between the beneficiary-reference and
        // originator mappers. AccountCreditedInDrawdownMapper follows the instructing-bank mapper
        // further down. Neither appears in the cancellation list.
        mappers.add(new AccountDebitedInDrawdownMapper(pacsMessageAdapter));
        mappers.add(new OriginatorMapper(pacsMessageAdapter));
        // OriginatorOptionFMapper, and OriginatorToBeneficiaryInformationMapper below, are the
        // common classes, the same ones the cancellation mapping uses.
        mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
        mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
        mappers.add(new InstructingBankMapper(pacsMessageAdapter));
        mappers.add(new AccountCreditedInDrawdownMapper(pacsMessageAdapter));
        mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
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
        // Of the last four entries, MessageDispositionMapper, ReceiptTimestampMapper and
        // OMADMapper come from common, and ErrorMapper comes from mpmdirectdebit. Because the
        // simple names are shared across packages, the import list rather than this method picks
        // the package.
        mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
        mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
        mappers.add(new OMADMapper(pacsMessageAdapter));
        mappers.add(new ErrorMapper(pacsMessageAdapter));
        // The returned list always holds these thirty-four mappers in this order, whatever the
        // adapter contains.
        return mappers;
    }

}
