/*
 * Chooses the settlement-account calculator for a message. MPM payments get the payment
 * calculator, MPM status messages are split further by their status type, and every other message
 * type, like any unlisted status, gets the no-op NullSettlementAccountCalculator. A new calculator
 * instance is created on every call.
 */
package com.oblatro.meridian.userapi.csm.settlementaccount;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class FedSettlementAccountCalculatorFactory {

	public SettlementAccountCalculator create(Message message) throws MessageException, CommonTransactionalException {
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(message);
		
		switch (meridianPacsType) {
		case ISO20022_MPMPAYMENT:
			return new MPMPaymentSettlementAccountCalculator();
		case ISO20022_MPMSTATUS:
			return getMPMStatusSettlementAccountCalculator(message);
		default:
			return new NullSettlementAccountCalculator();
		}
		
	}
	
	/**
	 * For example, a status of RETURN yields MPMStatusSettlementAccountCalculator, the same as
	 * POSITIVE_RESOLUTION, while REJECT yields the calculator that looks back at the original
	 * message.
	 */
	private SettlementAccountCalculator getMPMStatusSettlementAccountCalculator(Message message) throws CommonTransactionalException {
		StatusType statusType = StatusTypeIdentifier.getStatusType(message);
		
		 switch (statusType) {
		case POSITIVE_RESOLUTION:
		case RETURN:
			return new MPMStatusSettlementAccountCalculator();
		case POSITIVE_RESPONSE:
			return new MPMResponseSettlementAccountCalculator();
		case REJECT:
			return new RejectSettlementAccountCalculator();
		default:
			return new NullSettlementAccountCalculator();
		 }
	}

}
