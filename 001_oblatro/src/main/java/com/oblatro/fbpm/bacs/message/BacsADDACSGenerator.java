/*
 * Supplies the ADDACS variant of the BACS advice. The message types are set to BACS advices on the
 * BACS network, and the header values come from the creditor side of the pacs adapter.
 */
package com.oblatro.fbpm.bacs.message;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * To build the BACS ADDACS advice from the Pacs out-bound pacsAdapter
 */

@Component
@Scope("prototype")
public class BacsADDACSGenerator extends BacsAdviceGenerator {

	@Override
	protected void populateMessageTypes() throws MessageException {
        adviceMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), BacsMessageType.BACS_ADVICES.getMessageName());
        adviceMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), BacsMessageType.BACS_ADVICES.getMessageName());
        adviceMessage.setField(Fields.NETWORK.getName(), CSMNetwork.BACS.getName());
	}

	@Override
	protected int getReportType() {
		return ADDACS_REPORT_TYPE;
	}

	@Override
	protected String getUserName() {
		return pacsAdapter.getCdtrNm();
	}

	@Override
	protected String getAdviceType() {
		return ADDACS_ADVICE_TYPE;
	}

	@Override
	protected String getReasonCode() {
		return REASON_CODE_E;
	}

	@Override
	protected String getReference() {
		// The reference is the payment instructor id, the same as for AWACS.
		return pacsAdapter.getPaymentInstructorId();
	}

	@Override
	protected String getRecordType() {
		return ADDACS_RECORD_TYPE;
	}

	@Override
	protected int getUserNumber() {
		// The creditor organisation other id must be a decimal integer within int range; otherwise
		// a NumberFormatException escapes createMessage uncaught.
		return Integer.parseInt(pacsAdapter.getCdtrOrgIdOthrId());
	}
}
