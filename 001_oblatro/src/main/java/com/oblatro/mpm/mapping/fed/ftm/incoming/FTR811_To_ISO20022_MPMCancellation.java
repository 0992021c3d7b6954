/*
 * Supplies one incoming mapping variant with its sub-message mappers: getMappers overrides the
 * inherited hook and returns 38 IncomingFtmSubMessageMapper instances in a fixed order. Every
 * mapper is built around the same pacsMessageAdapter, a field inherited from
 * AbstractIncomingFedMapping, so all of them hold a reference to one shared adapter object. The
 * mappers come from three packages: mpmcancellation, common and mpmstatus. Several share simple
 * names with classes in sibling packages, so the import lines, not the class names, decide which
 * implementation is used.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.ErrorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; everything it needs comes from the superclass field
 * pacsMessageAdapter. Adding or removing a mapping step means editing the list below and, where
 * the class lives in another package, its import.
 */
public class FTR811_To_ISO20022_MPMCancellation extends AbstractIncomingFedMapping {

	/**
	 * Builds a new ArrayList and new mapper objects on every call, so mapper instances are not
	 * shared between calls, and a caller may change the returned list without affecting later
	 * results.
	 */
	@Override
	public List<IncomingFtmSubMessageMapper> getMappers() {
		// pacsMessageAdapter is read as each mapper is constructed, so every mapper captures
		// whatever value the field holds when getMappers runs; the field must already be set by
		// then.
		List<IncomingFtmSubMessageMapper> mappers = new ArrayList<IncomingFtmSubMessageMapper>();
		// The returned list keeps insertion order, from IMADMapper through
		// UnstructuredAddendaInfoMapper. Any code walking the list meets the mappers in this
		// sequence, so insert new mappers at the position intended relative to their neighbours.
		mappers.add(new IMADMapper(pacsMessageAdapter));
		mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
		mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
		mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
		mappers.add(new OMADMapper(pacsMessageAdapter));
		mappers.add(new ErrorMapper(pacsMessageAdapter));
		mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
		mappers.add(new TypeMapper(pacsMessageAdapter));
		mappers.add(new SenderDIMapper(pacsMessageAdapter));
		mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
		mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
		mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
		mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
		mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));
		// PaymentNotificationMapper is the only entry taken from the common package; every mapper
		// before it and the next eight after it come from mpmcancellation.
		mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
		mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new OriginatorMapper(pacsMessageAdapter));
		// This OriginatorOptionFMapper is the mpmcancellation class, not the common class of the
		// same name that the debit variant uses.
		mappers.add(new OriginatorOptionFMapper(pacsMessageAdapter));
		mappers.add(new OriginatorBankMapper(pacsMessageAdapter));
		mappers.add(new OriginatorToBeneficiaryInformationMapper(pacsMessageAdapter));
		// From here to the end, all 15 mappers are imported from the mpmstatus package rather than
		// from mpmcancellation.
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
		mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));
		// The caller receives a mutable ArrayList holding 38 entries.
		return mappers;
	}

}
