/*
 * Applies four cross-field rules to an MT559 message and adds an ErrorCode entry to errors for
 * each failure. validate runs them in order: a limit on the number of A occurrences, a check that
 * the :34A: amounts add up to :19:, a ban on giving both :53a: and :57a:, and a single currency
 * across all :34A: fields. C2 and C4 read the same NetProceeds value at fixed character positions.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.math.BigDecimal;
import java.util.List;

public class MT559 implements RuleValidator {

	public static final String _revision = "$Id: MT559.java,v 1.3 2011-11-23 03:28:18 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
	}

	//**************************************************
	//************** C1 *******************
	//**************************************************
	private void validateC1(Message msg, List errors) throws MeridianException  {
		// More than 10 occurrences of A give T10; 10 or fewer pass.
		int rptBlkCnt = 0;
		RepeatBlock rb = msg.getRepeatBlock("A");
		while (rb.next()){
			++rptBlkCnt;
		}
		
		if (rptBlkCnt > 10) {
			// T10 : RB A
			ErrorCode.set("RB A", "T10", errors, msg, "");
		}

	}

	//**************************************************
	//************** C2 *********************
	//**************************************************
	private void validateC2(Message msg, List errors)  throws MeridianException {
		RepeatBlock rb = msg.getRepeatBlock("A");
		// Commas are replaced by dots so that BigDecimal can parse the decimal comma; for example,
		// 1500,25 becomes 1500.25.
		BigDecimal f19 = new BigDecimal(msg.getField("SumNetProceeds").getString().replaceAll(",", "."));
		BigDecimal totalAmount = BigDecimal.ZERO;
		while (rb.next()) {
			String f34A = rb.getField("NetProceeds").getString();
			// The amount starts at character 9, after the currency in characters 6 to 8 that C4
			// reads.
			BigDecimal parcialAmount = new BigDecimal(f34A.substring(9, f34A.length()).replaceAll(",", "."));
			totalAmount = totalAmount.add(parcialAmount);
		}
		// compareTo ignores scale, so a total of 10.5 matches a :19: of 10.50, where equals would
		// not.
		if (f19.compareTo(totalAmount) != 0) {
			// C01 : :19: , :34A:
			ErrorCode.set(":19:, :34A:", "C01", errors, msg, "");
		}

	}

	//**************************************************
	//************** C3 ******************
	//**************************************************
	private void validateC3(Message msg, List errors) throws MeridianException {
		String f53a = null;
		String f57a = null;

		// Each field takes its first present option: :53a: from A, then C, then D, and :57a: from
		// A, then B, then D. C14 is raised only when both fields are present.
		if ((f53a = msg.getField("AccountPaymentA").getString()) == null) {
			if ((f53a = msg.getField("AccountPaymentC").getString()) == null) {
				f53a = msg.getField("AccountPaymentD").getString();
			}
		}

		if ((f57a = msg.getField("AccountWithInstitutionA").getString()) == null) {
			if ((f57a = msg.getField("AccountWithInstitutionB").getString()) == null) {
				f57a = msg.getField("AccountWithInstitutionD").getString();
			}
		}

		if ((f57a != null) && (f53a != null)) {
			// C14 : :53a: , :57a:
			ErrorCode.set(":53a:, :57a:", "C14", errors, msg, "");
		}

	}

	//**************************************************
	//************** C4 **********************
	//**************************************************
	private void validateC4(Message msg, List errors)  throws MeridianException {
		RepeatBlock rb = msg.getRepeatBlock("A");
		String currency = null;
		while (rb.next()) {
			String f34A = rb.getField("NetProceeds").getString();
			// The first occurrence fixes the currency. Each later occurrence with a different
			// currency adds a C02, so several mismatches give several errors.
			if (currency == null) {
				currency = f34A.substring(6, 9);
			} else {
				if (!(currency.equals(f34A.substring(6, 9)))) {
					// C02 : :34A:
					ErrorCode.set(":34A:", "C02", errors, msg, "");
				}
			}
		}

	}

}
