/*
 * Works through each entry of the Details repeat block. It checks that all order lines in the
 * entry's DetailsOfOrder block share one currency, adding C42 for each line that differs from the
 * first. It also checks that the entry's total face value equals the sum of count times
 * denomination over those lines, adding C01 when it does not.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT820 implements RuleValidator {
	public static final String _revision = 
		    "$Id: MT820.java,v 1.3 2011-11-23 04:33:14 devuser Exp $"; 
		 
		public void validate(Message msg, List errors) throws MeridianException {
			validateC1C2(msg, errors);
		}
		
		private void validateC1C2(Message msg, List errors) throws MeridianException {
			RepeatBlock rbB1 = msg.getRepeatBlock("Details");
			String tempCurrency = null;
			while (rbB1.next()){
				RepeatBlock rbB1a = rbB1.getRepeatBlock("DetailsOfOrder");
				String f19 = rbB1.getString("TotalFaceValueOfCurrency");
				// Commas become dots so that Double.parseDouble accepts a decimal comma; e.g.
				// 1500, becomes 1500., which parses as 1500.0.
				f19 = f19.replaceAll(",", ".");
				double sum = 0;
				// Both the sum and tempCurrency restart for each Details entry, so currencies are
				// compared only within one entry.
				tempCurrency = null;
				while (rbB1a.next()){
					String f68A = rbB1a.getField("DetailsOfOrder").getString().split("/")[0];
					// skip the leading count to reach the currency code
					int characterPosition = 0;
					while (!Character.isLetter(f68A.charAt(characterPosition))){
						characterPosition++;
					}
					String f68ACcy = f68A.substring(characterPosition,characterPosition+3);
					if (tempCurrency == null){
						tempCurrency = f68ACcy;
					}
					else{
						if (!(tempCurrency.equals(f68ACcy))){
							ErrorCode.set(":68A:", "C42", errors, msg, "");
						}
					}
					// Splitting on the currency code leaves the count before it and the
					// denomination after it; e.g. 10USD100 gives 10 and 100, which adds 1000 to
					// sum.
					String[] numbers = f68A.split(f68ACcy);
					sum =c2Helper(sum, numbers[0], numbers[1]);
				}
				// The total and the sum are compared by exact double equality.
				if (Double.parseDouble(f19) != sum){
					ErrorCode.set(":19:", "C01", errors, msg, "");
				}
			}
		}
		
		private double c2Helper(double sum, String number, String denomination){
			sum = sum + (Double.parseDouble(number) * Double.parseDouble(denomination));
			return sum;
		}
}
