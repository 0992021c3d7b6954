/*
 * Supplies the AWACS variant of the BACS advice. It fills the header from the debtor side of the
 * pacs adapter and extends the common messaging advice section with payer, amount, transaction
 * code and originator details.
 */
package com.oblatro.fbpm.bacs.message;

import com.oblatro.fbpm.bacs.BACSUtil;
import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Builds the BACS AWACS advice from the Pacs out-bound pacsAdapter
 */

@Component
@Scope("prototype")
public class BacsAWACSGenerator extends BacsAdviceGenerator {

	@Override
	protected void populateMessageTypes() throws MessageException {
        adviceMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), BacsMessageType.BACS_ADVICES.getMessageName());
        adviceMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), BacsMessageType.BACS_ADVICES.getMessageName());
        adviceMessage.setField(Fields.NETWORK.getName(), CSMNetwork.BACS.getName());
	}

	@Override
	protected void populateMessagingAdvice() {
		// The base fields are set first. The payer and originator names both come from the
		// creditor name, while the header user name is the debtor name.
		super.populateMessagingAdvice();
		bacsAdapter.setMessagingAdvicePayerName(pacsAdapter.getCdtrNm());
		bacsAdapter.setMessagingAdviceAmountOfPayment(getAmount());
		bacsAdapter.setMessagingAdviceTransactionCode("99");
		bacsAdapter.setMessagingAdviceOriginatorName(pacsAdapter.getCdtrNm());
	}

	@Override
	protected int getReportType() {
		return AWACS_REPORT_TYPE;
	}

	@Override
	protected String getUserName() {
		return pacsAdapter.getDbtrNm();
	}

	@Override
	protected String getAdviceType() {
		return AWACS_ADVICE_TYPE;
	}

	@Override
	protected String getReasonCode() {
		return REASON_CODE_3;
	}

	@Override
	protected String getReference() {
		return pacsAdapter.getPaymentInstructorId();
	}

	@Override
	protected String getRecordType() {
		return AWACS_RECORD_TYPE;
	}

	@Override
	protected int getUserNumber() {
		// The debtor organisation other id must parse as an int, or createMessage throws a
		// NumberFormatException.
		return Integer.parseInt(pacsAdapter.getDbtrOrgIdOthrId());
	}

	public int getAmount() {
		// BACSUtil converts the control sum to a pence string, which is then parsed. A result with
		// non-digits or one above 2147483647 throws a NumberFormatException.
		return Integer.parseInt(BACSUtil.getAmountInPence(pacsAdapter.getControlSum()));
	}
}
