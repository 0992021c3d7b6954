/*
 * Applies the same per-entry checks as MT820 to the Details and DetailsOfOrder blocks. It passes
 * the Field objects to ErrorCode.set instead of a tag string, so C42 attaches to the specific
 * order line whose currency differs and C01 to the entry's total face value field.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT821 implements RuleValidator {
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
	}
		
	private void validateC1C2(Message msg, List errors) throws MeridianException {
		RepeatBlock rbDetails = msg.getRepeatBlock("Details");
		String tempCurrency = null;
		while (rbDetails.next()){
			RepeatBlock rbDetailsOfOrder = rbDetails.getRepeatBlock("DetailsOfOrder");
			Field totalFaceValueOfCurrency = rbDetails.getField("TotalFaceValueOfCurrency");
			String f19 = totalFaceValueOfCurrency.getString();
			// The decimal comma is replaced by a dot so that Double.parseDouble can read the
			// total.
			f19 = f19.replaceAll(",", ".");
			double sum = 0;
			// Both the sum and tempCurrency restart for each Details entry, so the currency and
			// total checks never span two entries.
			tempCurrency = null;
			while (rbDetailsOfOrder.next()){
				Field detailsOrder = rbDetailsOfOrder.getField("DetailsOfOrder");
				String f68A = detailsOrder.getString().split("/")[0];
				// skip the leading count to reach the currency code
				int characterPosition = 0;
				// characterPosition stops at the first letter, so 5EUR20 gives position 1 and the
				// currency EUR.
				while (!Character.isLetter(f68A.charAt(characterPosition))){
					characterPosition++;
				}
				String f68ACcy = f68A.substring(characterPosition,characterPosition+3);
				if (tempCurrency == null){
					tempCurrency = f68ACcy;
				}else{
					if (!(tempCurrency.equals(f68ACcy))){
						ErrorCode.set(detailsOrder, "C42", errors, msg);
					}
				}
				String[] numbers = f68A.split(f68ACcy);
				sum =c2Helper(sum, numbers[0], numbers[1]);
			}
			// The comparison is exact double equality on the parsed total.
			if (Double.parseDouble(f19) != sum){
				ErrorCode.set(totalFaceValueOfCurrency, "C01", errors, msg);
			}
		}
	}

	/**
	 * Adds one order line's count times its denomination to the running sum and returns the new
	 * total.
	 */
	private double c2Helper(double sum, String number, String denomination){
		sum = sum + (Double.parseDouble(number) * Double.parseDouble(denomination));
		return sum;
	}

}
