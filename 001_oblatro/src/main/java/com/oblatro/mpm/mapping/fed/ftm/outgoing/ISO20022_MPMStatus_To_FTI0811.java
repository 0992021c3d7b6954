/*
 * Lists, in a fixed order, the sub-message mappers that turn a status message's pacs adapter into
 * FTI0811 fields. Every mapper is built over the same inherited pacsMessageAdapter, so that
 * adapter must be set before getMappers is called. FTA811 does exactly that when it nests this
 * mapping for a related status message, handing it the related adapter instead of its own. The
 * list mixes status mappers, common mappers shared with other mappings, and mappers for parties,
 * amounts and free-text information blocks.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing;

import com.oblatro.mpm.mapping.fed.ftm.AbstractOutgoingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.OutgoingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common.TypeMapper;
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
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus.FundsTransferAmountMapper;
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
 * Declares no fields, so every getMappers call builds fresh mapper instances and nothing carries
 * over between calls.
 */
public class ISO20022_MPMStatus_To_FTI0811 extends AbstractOutgoingFedMapping {

	/**
	 * Returns a list of mapper objects to be applied for this particular mapping scheme.
	 * @return the list of mappers
	 */
	@Override
	public List<OutgoingFtmSubMessageMapper> getMappers() {
		// A new list is built on each call, so callers such as FTA811 can append it to their own
		// list without sharing instances. Its 37 entries keep their insertion order.
		List<OutgoingFtmSubMessageMapper> mappers = new ArrayList<OutgoingFtmSubMessageMapper>();
		
		// MPMStatus
		mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
		mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
		mappers.add(new OMADMapper(pacsMessageAdapter));
		
		// Common
		mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
		mappers.add(new TypeMapper(pacsMessageAdapter));
		mappers.add(new IMADMapper(pacsMessageAdapter));
		mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
		mappers.add(new SenderDIMapper(pacsMessageAdapter));
		mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
		mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
		mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
		mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
		mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
		mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
		mappers.add(new ChargesMapper(pacsMessageAdapter));
		mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
		mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
		// Party chain from the intermediary bank to the beneficiary, then the originator side down
		// to the instructing bank.
		mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new OriginatorMapper(pacsMessageAdapter));
		mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
		mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
		mappers.add(new InstructingBankMapper(pacsMessageAdapter));
		
		// Free-text information and advice blocks for each party, followed by method of payment,
		// bank-to-bank information and unstructured addenda.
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
		mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));
				
		// The returned list is never null or empty.
		return mappers;
	}
}
