/*
 * Finishes incoming FTR 811 status messages by converting them into an ISO 20022 MPM status
 * through a fixed chain of sub-message mappers. All of those mappers share the inherited
 * pacsMessageAdapter. postProcessing then reads the Fed subtype from a user-defined field on that
 * same adapter and sets the group status from it. For reversal subtypes, it first looks up the
 * original payment and checks whether a cancellation is already recorded.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.FedMessageExtractor;
import com.oblatro.mpm.mapping.fed.ftm.AbstractIncomingFedMapping;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.IncomingFtmSubMessageMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.MessageDispositionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.PaymentNotificationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common.ReceiptTimestampMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.AccountCreditedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.AccountDebitedInDrawdownMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BankToBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.BusinessFunctionMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ChargesMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.DrawdownDebitAccountAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ExchangeRateMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.FundsTransferAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InstructedAmountMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.InstructingBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankAdviceInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.IntermediaryBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.LocalInstrumentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.MethodOfPaymentMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OMADMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorBankMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorOptionFMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.OriginatorToBeneficiaryInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.PreviousMessageIdentifierMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiverDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReceiverInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.ReferenceForBeneficiaryMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderDIMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderReferenceMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.SenderSuppliedInformationMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.TypeMapper;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus.UnstructuredAddendaInfoMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * FTR 811 To ISO20022_MPMStatus
 */
public class FTR811_To_ISO20022_MPMStatus extends AbstractIncomingFedMapping {

/**
 * Used only to warn when the original payment lookup throws during reversal handling.
 */
private final Logger logger  = Logger.getLogger(getClass());


	/**
	 * Returns the sub-message mappers used for a status message, in the order they are added here;
	 * each is bound to the shared pacsMessageAdapter, so all of them fill the same target.
	 */
	@Override
	public List<IncomingFtmSubMessageMapper> getMappers() {
		// A fresh list is built on every call, so callers may change it without affecting later
		// calls.
		List<IncomingFtmSubMessageMapper> mappers = new ArrayList<IncomingFtmSubMessageMapper>();

		// These first mappers cover the general message fields such as disposition, timestamps,
		// OMAD/IMAD, amount, sender and receiver, business function and local instrument.
		mappers.add(new MessageDispositionMapper(pacsMessageAdapter));
		mappers.add(new ReceiptTimestampMapper(pacsMessageAdapter));
		mappers.add(new OMADMapper(pacsMessageAdapter));
		mappers.add(new SenderSuppliedInformationMapper(pacsMessageAdapter));
		mappers.add(new TypeMapper(pacsMessageAdapter));
		mappers.add(new IMADMapper(pacsMessageAdapter));
		mappers.add(new FundsTransferAmountMapper(pacsMessageAdapter));
		mappers.add(new SenderDIMapper(pacsMessageAdapter));
		mappers.add(new SenderReferenceMapper(pacsMessageAdapter));
		mappers.add(new ReceiverDIMapper(pacsMessageAdapter));
		mappers.add(new PreviousMessageIdentifierMapper(pacsMessageAdapter));
		mappers.add(new BusinessFunctionMapper(pacsMessageAdapter));
		mappers.add(new LocalInstrumentMapper(pacsMessageAdapter));

		// The remaining mappers cover charges, amounts, exchange rate, the parties and banks, and
		// the free-text information tags, ending with the unstructured addenda.
		mappers.add(new PaymentNotificationMapper(pacsMessageAdapter));
		mappers.add(new ChargesMapper(pacsMessageAdapter));
		mappers.add(new InstructedAmountMapper(pacsMessageAdapter));
		mappers.add(new ExchangeRateMapper(pacsMessageAdapter));
		mappers.add(new IntermediaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryBankMapper(pacsMessageAdapter));
		mappers.add(new BeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new ReferenceForBeneficiaryMapper(pacsMessageAdapter));
		mappers.add(new AccountDebitedInDrawdownMapper(pacsMessageAdapter));
		mappers.add(new OriginatorMapper(pacsMessageAdapter));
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
		mappers.add(new UnstructuredAddendaInfoMapper(pacsMessageAdapter));
		return mappers;
	}

	/**
	 * Sets the group status on the adapter from the Fed subtype; for reversals it also consults
	 * the original payment, and it always returns the same targetMsg it received.
	 */
	@Override
	public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException {
		// The subtype is taken from the adapter's user-defined fields, not from sourceMsg, so the
		// mappers must already have populated the adapter.
		final String subtype = pacsMessageAdapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName());
		Message originalPayment; 

		// Any subtype without a case below leaves the group status as the mappers set it.
		switch (FedSubtypes.forSubtype(subtype))
		{
			// An accepted drawdown request settles: the status becomes ACSC and the original
			// message name is recorded as the MPM pacs.003 type.
			case FUNDS_TRANSFER_FOR_REQUEST:  
				pacsMessageAdapter.setGroupStatus(GroupStatus.ACSC.getStatus());
				pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_003_001_01MPM.getType());
				break;
			// A refused request is rejected with RJCT and records the same pacs.003 original
			// message name as the accepted case.
			case REFUSAL_FOR_REQUEST: 
				pacsMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
				pacsMessageAdapter.setOriginalMessageNameId(PacsUtil.PacsType.PACS_003_001_01MPM.getType());
				break;
			// Both reversal subtypes share one path, which depends on the original payment found
			// for targetMsg.
			case REVERSAL_OF_TRANSFER:
			case REVERSAL_OF_TRANSFER_PRIOR:
				originalPayment = null;
				try {
				// If the lookup throws, the exception is only logged and originalPayment stays
				// null, so the status is left unchanged rather than failing the mapping.
				originalPayment = CommonCSMUtil.getOriginalPaymentOrDebit(targetMsg, new FedMessageExtractor());
				} catch (CommonTransactionalException c) {
					logger.warn("Problem retrieving original message");
				}
				// Without an original payment, neither RJCT nor RTRN is set.
				if (originalPayment == null) {
					break;
				}

				// A reversal of a payment that already has a cancellation is rejected, otherwise it is returned
				String cxlTrnsId = originalPayment.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
				// A cancellation id that is null or blank counts as no cancellation and leads to
				// RTRN; any non-blank id gives RJCT.
				if (!Text.isBlank(cxlTrnsId)) {
					pacsMessageAdapter.setGroupStatus(GroupStatus.RJCT.getStatus());
				}
				else {
					pacsMessageAdapter.setGroupStatus(GroupStatus.RTRN.getStatus());
				}
			// The reversal case has no break and continues into this empty default, so nothing
			// further happens.
			default:
		}
		// The status changes live on the adapter, so targetMsg is returned without being changed
		// here.
		return targetMsg;
	}	
}
