/*
 * Supplies the direct-debit variant of the incoming mapping with its sub-message mappers:
 * getMappers overrides the inherited hook and returns 35 IncomingFtmSubMessageMapper instances in
 * a fixed order. Each mapper is constructed with the pacsMessageAdapter field inherited from
 * AbstractIncomingFedMapping, so all of them share one adapter reference. All but one are imported
 * from the mpmdirectdebit package; OriginatorOptionFMapper comes from common. The list opens with
 * SenderSuppliedInformationMapper and closes with DefaultValuesMapper, which sits after every
 * other mapper.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.AccountCreditedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.AccountDebitedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.DefaultValuesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit.TypeMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Like the cancellation variant, it keeps no fields of its own. It differs only in which packages
 * its mappers come from, which mappers are included and the order of the list.
 */
public class FTR811_To_ISO20022_MPMDebit extends AbstractIncomingFedMapping {

	/**
	 * Each call builds a fresh list and fresh mapper objects, all holding the single adapter
	 * reference the field contains when this method runs.
	 */
	@Override
	public List<IncomingFtmSubMessageMapper> getMappers() {
		List<IncomingFtmSubMessageMapper> mappers = new ArrayList<IncomingFtmSubMessageMapper>();
		// The order here differs from the cancellation variant: SenderSuppliedInformationMapper
		// and TypeMapper come first, while MessageDispositionMapper, ReceiptTimestampMapper,
		// OMADMapper and ErrorMapper are placed near the end.
		mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
		mappers.add(new TypeMapper(pacsMessageAdapter));
		mappers.add(new IMADMapper(pacsMessageAdapter));
		mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
		mappers.add(new SenderDIMapper(pacsMessageAdapter));
		mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
		mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
		mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
		mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
		mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
		// AccountDebitedInDrawdownMapper, and AccountCreditedInDrawdownMapper added below, appear
		// only in this variant. This variant has no LocalInstrument, PaymentNotification,
		// InstructedAmount, Charges, ExchangeRate or UnstructuredAddendaInfo mapper.
		mappers.add(new AccountDebitedInDrawdownMapper(pacsMessageAdapter));
		mappers.add(new OriginatorMapper(pacsMessageAdapter));
		// This is the common package's OriginatorOptionFMapper, the only entry not imported from
		// mpmdirectdebit.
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
		// The four mappers from here through ErrorMapper sit near the end of this list, whereas
		// the cancellation list places them near its start; keep the positions deliberate when
		// copying entries between the two.
		mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
		mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
		mappers.add(new OMADMapper(pacsMessageAdapter));
		mappers.add(new ErrorMapper(pacsMessageAdapter));
		// DefaultValuesMapper is the last entry, added after every other mapper, and has no
		// counterpart in the cancellation list.
		mappers.add(new DefaultValuesMapper(pacsMessageAdapter));
		// The caller receives a mutable ArrayList holding 35 entries.
		return mappers;
	}

}
