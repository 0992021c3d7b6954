/*
 * Applies the conditional network rules for an MT54x payment confirmation, adding an ErrorCode
 * entry to errors for each breached rule. validate calls the inherited validateC05 and then C1 to
 * C15 in order. Most steps forward to MT54ODD checks, while C9, C10 and C11 inspect the A1,
 * quantity and E3 blocks directly. The structure follows MT54nPayment, but the quantity and amount
 * rules use the :ESTT qualifier and the blocks are C_Party and C_Safekeeping.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

public class MT54nPaymentConfirmation extends MT54ODD implements RuleValidator,
		InitialiseValidator {

	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	public void validate(Message msg, List errors) throws MeridianException {
		validateC05(msg, errors);
		validateC1C2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);
		validateC13(msg, errors);
		validateC14(msg, errors);
		validateC15(msg, errors);
	}

	private void validateC1C2(Message msg, List errors)
			throws MeridianException {
		validateE87E92(msg, errors);
	}

	private void validateC3(Message msg, List errors) throws MeridianException {
		validateE62(msg, errors);
	}

	private void validateC4(Message msg, List errors) throws MeridianException {
		validateE84(msg, errors);
	}

	private void validateC5(Message msg, List errors) throws MeridianException {
		validateE91(msg, errors);
	}

	private void validateC6(Message msg, List errors) throws MeridianException {
		validateE86(msg, errors);
	}

	private void validateC7(Message msg, List errors) throws MeridianException {
		validateE08(msg, errors);
	}

	private void validateC8(Message msg, List errors) throws MeridianException {
		validateE52(msg, errors);
	}

	private void validateC9(Message msg, List errors) throws MeridianException {
		// Exactly one A1 reference must start with :RELA. Zero, or two or more, both give C73 on
		// :20C:, and null references are skipped.
		int relaA1Found = 0;
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		while (a1Rb.next()) {
			String reference = a1Rb.getString("Reference");
			if (reference != null && reference.startsWith(":RELA")) {
				relaA1Found++;
			}
		}
		if (relaA1Found != 1) {
			ErrorCode.set(":20C:", "C73", errors, msg, "");
		}
	}

	private void validateC10(Message msg, List errors) throws MeridianException {
		String[] quantityCodeArray = { "AMOR", "FAMT" };
		String fieldName = "Quantity_Fin_Instr";
		// fieldName names both the repeat block and the field read from each of its occurrences.
		RepeatBlock rbQuantity = msg.getRepeatBlock(fieldName);
		validateQuantity(rbQuantity, fieldName, errors, msg);
	}

	/**
	 * Same rule as the payment quantity check, but fixed to :ESTT. A third :ESTT quantity reports
	 * C71 at once and stops. Exactly two must be one AMOR and one FAMT, so :ESTT//FAMT twice
	 * fails. Fewer than two reports nothing.
	 */
	private void validateQuantity(RepeatBlock rbQuantity, String fieldName,
			List errors, Message msg) throws MeridianException {
		boolean codeAMORFound = false;
		boolean codeFAMTFound = false;
		int count = 0;
		while (rbQuantity.next()) {
			String field = rbQuantity.getString(fieldName);

			if (field != null && field.startsWith(":ESTT")) {
				if (++count > 2) {
					ErrorCode.set(":36B::ESTT", "C71", errors, msg, "");
					break;
				} else {
					if (field.startsWith(":ESTT//AMOR")) {
						codeAMORFound = true;
					}
					if (field.startsWith(":ESTT//FAMT")) {
						codeFAMTFound = true;
					}
				}
			}
		}
		if (count == 2) {
			if (!(codeFAMTFound & codeAMORFound)) {

				ErrorCode.set(":36B::ESTT", "C71", errors, msg, "");
			}
		}
	}

	private void validateC11(Message msg, List errors) throws MeridianException {
		RepeatBlock rbE3 = msg.getRepeatBlock("E3");
		while (rbE3.next()) {
			String f98a = rbE3.getString("Value_DateTimeA");
			if (f98a == null) // if "Value_DateTimeA" is absent, try
								// "Value_DateTimeC"
			{
				f98a = rbE3.getString("Value_DateTimeC");
			}
			if (f98a != null) // if the F98a field is present
			{
				if (f98a.trim().length() > 0) // if the F98a field is not blank
				{
					// esttFound is reset for each E3 occurrence, so every dated occurrence must
					// hold its own :ESTT amount, or C28 is raised on :19A:. Blank or null amounts
					// are ignored.
					boolean esttFound = false;
					RepeatBlock rbE3Amount = rbE3.getRepeatBlock("Amount");
					while (rbE3Amount.next()) {
						String amountE3 = rbE3Amount.getString("Amount");
						if (amountE3 != null && amountE3.trim().length() > 0) {
							if (amountE3.startsWith(":ESTT")) {
								esttFound = true;
								break;
							}
						}
					}
					if (!esttFound) {
						ErrorCode.set(":19A:", "C28", errors, msg, "");
					}
				}
			}
		}
	}

	private void validateC12(Message msg, List errors) throws MeridianException {
		validateE63(msg, errors);
	}

	private void validateC13(Message msg, List errors) throws MeridianException {
		RepeatBlock rbCParty = msg.getRepeatBlock("C_Party");
		validateE98_F95a(rbCParty, errors, msg);
	}

	private void validateC14(Message msg, List errors) throws MeridianException {
		validateE99_F94a(msg, "Place", errors);
		validateE99_F94a(msg, "C_Safekeeping", errors);
		// Sequences and party blocks are paired by index, so both arrays must stay the same length
		// and order.
		String[] sequencesArray = { "E1", "E2", "F" };
		String[] blocksArray = { "PartyE1", "PartyE2", "PartyF" };
		validateE99_F95a(sequencesArray, blocksArray, msg, errors);
	}

	private void validateC15(Message msg, List errors) throws MeridianException {
		validateE88_F95a(msg, "F", "PartyF", errors);
	}
}
