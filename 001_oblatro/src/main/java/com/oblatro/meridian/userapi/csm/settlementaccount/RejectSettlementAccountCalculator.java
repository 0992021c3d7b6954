/*
 * Handles a reject by looking up the message it rejects and adjusting the settlement account
 * according to that original message's type. The amount is the original control sum read from the
 * reject itself, and the message direction is never consulted.
 */
package com.oblatro.meridian.userapi.csm.settlementaccount;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.SettlementAccountCalculator;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class RejectSettlementAccountCalculator extends SettlementAccountCalculator {
	@Override
	public void perform(Message message, SettlementAccount sa) throws TransactionalException {
		Message originalMessage = CommonCSMUtil.getOriginalMessage(message);
		// With no original message, the method returns before any adapter is built and leaves the
		// account unchanged.
		if(originalMessage == null){
			return;
		}	
		
		PacsMessageAdapter messageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
		double interbankSettlementAmount = messageAdapter.getOrgnlCtrlSum().doubleValue();
		PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMeridianPacsType(originalMessage);
		
		// An original MPM payment always leads to decreaseDebitValue, whatever its direction; any
		// other original type changes nothing.
		switch (meridianPacsType) {
			case ISO20022_MPMPAYMENT:
				decreaseDebitValue(sa, interbankSettlementAmount);
				break;
				
			case ISO20022_MPMSTATUS:
				processRejectForMPMStatus(originalMessage, sa, interbankSettlementAmount);
				break;
			default:
				break; // do nothing
		}
	}
	
	
	/**
	 * Keyed on the original status type: POSITIVE_RESOLUTION and RETURN call increaseCreditValue,
	 * the counterpart of the decreaseCreditValue that the status calculator uses for outgoing
	 * messages, and POSITIVE_RESPONSE calls decreaseDebitValue.
	 */
	private void processRejectForMPMStatus(Message originalMessage, SettlementAccount sa, double interbankSettlementAmount) throws CommonTransactionalException {
		StatusType originalStatusType = StatusTypeIdentifier.getStatusType(originalMessage);
		
		switch (originalStatusType) {
		case POSITIVE_RESOLUTION:
		case RETURN:
			increaseCreditValue(sa, interbankSettlementAmount);
			break;
		case POSITIVE_RESPONSE:
			decreaseDebitValue(sa, interbankSettlementAmount);
			break;
		default:
			break; // do nothing
		}
	}
}
