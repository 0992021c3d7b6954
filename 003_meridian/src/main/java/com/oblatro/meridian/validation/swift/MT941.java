/*
 * Checks MT941 rule C1. It reads a two-character currency key from the booked closing balance and
 * compares it with the opening balance, the two entry-total fields, the closing available balance
 * and each forward balance. Every mismatch records C27 on its own tag. A hasError flag collected
 * along the way adds a single C27 on :62F: at the end.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT941 
 * $Revision: 1.4 $
 * $Date: 2013-03-06 09:55:03 $
 * 
 */
public class MT941 implements RuleValidator {
	public static final String _revision = "$Id: MT941.java,v 1.4 2013-03-06 09:55:03 cvsuser Exp $";

	@Override
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
	}
	
	// C1 Fields 60F, 90D, 90C, 64 and 65 must bear the same currency code as 62F
    private void validateC1(Message msg, List errors) throws MeridianException {
        boolean hasError = false;
		// ClosingBalanceBookedFunds is read without the blank check the other fields get.
		// Positions 7 and 8 sit after the mark and the six-digit date, so "C130306EUR100," gives
		// "EU".
		String f62FCcy = msg.getField("ClosingBalanceBookedFunds").getString().substring(7, 9);
        String f60FCcy = msg.getField("OpeningBalance").getString();
		
		if (!Text.isBlank(f60FCcy)) {
			f60FCcy = f60FCcy.substring(7, 9);
			if (!f62FCcy.equals(f60FCcy)) {
				ErrorCode.set(":60F:", "C27", errors, msg, "");
				hasError = true;
			}
		}
		
		String f90DCcy = msg.getField("NumAndSumOfEntries1").getString();
		if (!Text.isBlank(f90DCcy)) {
			// The entry-total fields begin with a digit count of varying length, so the scan finds
			// the first letter and keeps it with the next character: "12EUR500," becomes "EU". If
			// no letter is found, the whole field is compared.
			for (int counter = 0; counter < f90DCcy.length(); counter++) {
				char temp = f90DCcy.charAt(counter);
				if (Character.isLetter(temp)) {
					f90DCcy = temp + "" + f90DCcy.charAt(counter + 1);
					break;
				}
			}
			if (!f62FCcy.equals(f90DCcy)) {
				ErrorCode.set(":90D:", "C27", errors, msg, "");
				hasError = true;
			}
		}
		
		String f90CCcy = msg.getField("NumAndSumOfEntries2").getString();
		if (!Text.isBlank(f90CCcy)) {
			for (int counter = 0; counter < f90CCcy.length(); counter++) {
				char temp = f90CCcy.charAt(counter);
				if (Character.isLetter(temp)) {
					f90CCcy = temp + "" + f90CCcy.charAt(counter + 1);
					break;
				}
			}
			if (!f62FCcy.equals(f90CCcy)) {
				ErrorCode.set(":90C:", "C27", errors, msg, "");
				hasError = true;
			}
		}
		
		String f64Ccy = msg.getField("ClosingAvailableBalance").getString();
		if (!Text.isBlank(f64Ccy)) {
			f64Ccy=f64Ccy.substring(7, 9);
			if (!f62FCcy.equals(f64Ccy)) {
				ErrorCode.set(":64:", "C27", errors, msg, "");
				hasError = true;
			}
		}
		
        //65
		RepeatBlock rb = msg.getRepeatBlock("ForwardBalance");
		// Each forward balance occurrence is checked on its own and can add its own :65: error.
		while (rb.next()) {
			String f65Ccy = rb.getField("ForwardAvailableBalance").getString();
			if (!Text.isBlank(f65Ccy)) {
				f65Ccy=f65Ccy.substring(7, 9);
				System.out.println("********MT741: validateC1: f65Ccy: "+f65Ccy);
				if (!f62FCcy.equals(f65Ccy)) {
					System.out.println("********MT741: validateC1: f65Ccy IS NOT THE SAME WITH f62FCcy");
					ErrorCode.set(":65:", "C27", errors, msg, "");
					hasError = true;
				}
			}
		}
		
		// The :62F: error is set once however many fields mismatched, and only after all of them
		// have been checked.
		if (hasError)
			ErrorCode.set(":62F:", "C27", errors, msg, "");
	}
}
