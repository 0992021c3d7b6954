package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT823
 */
public class MT823 implements RuleValidator {
	public static final String _revision = "$Id: MT823.java,v 1.3 2011-11-23 04:37:24 cvsuser Exp $";
	
	/**
     * Calls each of the validations methods and saves the resulting errors
     * @param msg
     * @param errors
     */
    @Override
	public void validate(Message msg, List errors) throws MeridianException {
        validateC1C2(msg, errors);
    }
    
    /**
	 * C1: The total face value of the traveller's cheques in a 
	   series is the sum of all the details of the series.
	   C2: All the details of a series must be in the same currency.
     */
    private void validateC1C2(Message msg, List errors) throws MeridianException {
    	RepeatBlock rbB1 = msg.getRepeatBlock("Details");
    	String tempCurrency = null;
    	
    	while (rbB1.next()) {
			RepeatBlock rbB1a = rbB1.getRepeatBlock("DetailsOfTransfer");
			String f19 = rbB1.getString("TotalFaceValueOfTransfer");
			// A comma decimal separator is turned into a dot so Double.parseDouble accepts it,
			// e.g. "1500,50" becomes "1500.50".
			f19 = f19.replaceAll(",", ".");
			double sum = 0;
			// Reset per series, so C2 compares currencies only within one series.
			tempCurrency = null;
			
			while (rbB1a.next()) {
				// Only the part before the first "/" is examined.
				String f68A = rbB1a.getField("DetailsOfTransfer").getString().split("/")[0];
				String f68ACcy;
				int characterPosition = 0;
				
				// Skips the leading digits to the first letter, which starts the three-letter
				// currency; a field with no letter runs past the end and throws.
				while (!Character.isLetter(f68A.charAt(characterPosition))) {
					characterPosition++;
				}
				f68ACcy = f68A.substring(characterPosition, characterPosition + 3);
				
				if (tempCurrency == null)
					tempCurrency = f68ACcy;
				else {
					if (!tempCurrency.equals(f68ACcy))
						ErrorCode.set(":68A:", "C42", errors, msg, "");
				} 
				// Splitting on the currency leaves the count before it and the denomination after
				// it, e.g. "10USD50" gives 10 and 50.
				String[] numbers = f68A.split(f68ACcy);
				sum = c2Helper(sum, numbers[0], numbers[1]);
			}
			
			// Exact double equality, so the total must match the summed products exactly.
			if (Double.parseDouble(f19) != sum)
				ErrorCode.set(":19:", "C01", errors, msg, "");
		}
    }
    
    /**
     * Adds number times denomination to the running total, e.g. 10 and 50 add 500.
     */
    private double c2Helper(double sum, String number, String denomination) {
    	sum += Double.parseDouble(number) * Double.parseDouble(denomination);
    	
    	return sum;
    }
}
