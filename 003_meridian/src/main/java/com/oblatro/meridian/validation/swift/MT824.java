package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT824
 */
public class MT824 implements RuleValidator {
	public static final String _revision = "$Id: MT824.java,v 1.3 2011-11-23 04:38:20 cvsuser Exp $";
	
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
	 * C1: The face value of each block is the sum of all the cheque details of the block.
	   C2: All the cheque details of a block must be in the same currency.
     */
    private void validateC1C2(Message msg, List errors) throws MeridianException {
    	RepeatBlock rbB1 = msg.getRepeatBlock("RB1");
    	String tempCurrency = null;
    	
    	while (rbB1.next()) {
			RepeatBlock rbB1a = rbB1.getRepeatBlock("RB1a");
			String f19 = rbB1.getString("FaceValueCurrency");
			// A comma decimal separator becomes a dot so Double.parseDouble accepts it.
			f19 = f19.replaceAll(",", ".");
			double sum = 0;
			// Reset per block, so C2 compares currencies only within one block.
			tempCurrency = null;
			
			while (rbB1a.next()) {
				String f68A = rbB1a.getField("DetailsCheques").getString().split("/")[0];
				String f68ACcy;
				int characterPosition = 0;
				
				// Skips leading digits to the first letter, where the three-letter currency
				// starts; with no letter this runs past the end and throws.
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
				// Splitting on the currency yields count before and denomination after, e.g.
				// "4EUR100" gives 4 and 100.
				String[] numbers = f68A.split(f68ACcy);
				sum = c2Helper(sum, numbers[0], numbers[1]);
			}
			
			// Exact double equality between the stated value and the computed sum.
			if (Double.parseDouble(f19) != sum)
				ErrorCode.set(":19:", "C01", errors, msg, "");
		}
    }
    
    /**
     * Returns sum plus number times denomination, e.g. 4 and 100 add 400.
     */
    private double c2Helper(double sum, String number, String denomination) {
    	sum += Double.parseDouble(number) * Double.parseDouble(denomination);
    	
    	return sum;
    }
}
