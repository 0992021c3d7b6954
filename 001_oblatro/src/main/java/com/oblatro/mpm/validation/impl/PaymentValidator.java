/*
 * Wraps the incoming message as a payment and checks its amount, both parties, value date,
 * currency and reference. Each failed check writes INVALID to the message's validation status
 * field, and VALID is written only when every check passes. Any exception in the block is
 * swallowed, so the field keeps whatever was written before it, possibly nothing.
 */
package com.oblatro.mpm.validation.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.message.GenericPayment;
import com.oblatro.mpm.model.Party;
import com.oblatro.mpm.model.Payment;
import com.oblatro.mpm.model.impl.PaymentImpl;
import com.oblatro.mpm.validation.ValidationStatus;
import com.oblatro.mpm.validation.Validator;

import java.util.Date;

public class PaymentValidator implements Validator {

	@Override
	public void validate(Message sourceMsg) {

		Payment payment;
		try {
			payment = new PaymentImpl(new GenericPayment(sourceMsg));

			final Party beneficiaryParty = payment.getBeneficiaryParty();
			final Party orderingParty = payment.getOrderingParty();

			// Records whether any check failed; the repeated INVALID writes all set the same
			// value, so their order does not matter.
			boolean valid = true;

			if (payment.getAmount() == 0) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}

			// A party fails when its ID is zero or it has no account ID; the ordering party below
			// is checked the same way.
			if (beneficiaryParty.getPartyID() == 0 || beneficiaryParty.getAccountID() == null) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}

			if (orderingParty.getPartyID() == 0 || orderingParty.getAccountID() == null) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}

			// The value date is compared with the current instant, so a value date of today at
			// midnight counts as past and fails.
			if (payment.getValueDate().before(new Date())) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}

			if (payment.getCurrencyCode() == null) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}
			
			if (payment.getPaymentRef() == null) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID);
				valid = false;
			}
			
			// Only mark as valid when no check has failed
			if (valid) {
				sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.VALID);
			}
			
		} catch (Exception e) {
		}
		
	}

}
