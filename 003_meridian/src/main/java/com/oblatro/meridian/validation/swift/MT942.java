/*
 * Checks three MT942 rules. validateC1 gathers a two-character currency key from each present
 * floor limit and entry-total field, pairing it with its Field in the private CcyField holder, and
 * flags any key that differs from the first one gathered. validateC2 parses the debit/credit mark
 * of the floor limits. validateC3 walks the statement lines looking for an InfoAccOwnerR that
 * lacks a StatementLine. The three methods share nothing but the message and the errors list they
 * write to through ErrorCode.set.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.format.swift.ParseCcyDrCrAmt;
import com.oblatro.meridian.runtime.format.swift.ParseNumCcyAmt;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.format.swift.SubFieldParser;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* (non-Javadoc)
 * $Revision: 1.4 $
 * $Date: 2014-11-18 09:48:29 $
 * 
 */
public class MT942 implements RuleValidator {

	public static final String _revision = "$Id: MT942.java,v 1.4 2014-11-18 09:48:29 cvsuser Exp $";
	
	@Override
	public void validate(Message msg, List errors) throws MeridianException {		
		validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
	}
	

	/**
	 * C1: The currency code of the fields: 34F/1 
	 * 34F/2,90D,90C in the block above must 
	 * be the same for all occurrences
	 * @throws MeridianException 
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		
		List ccyFields = new ArrayList();
		
		String F34F1 = msg.getString("FloorLimitIndicator1");
		// Only values longer than two characters are used. The key is their first two characters,
		// for example "EUR1000," gives "EU".
		if (F34F1 != null && F34F1.length() > 2)
			ccyFields.add(new CcyField(F34F1.substring(0,2), msg.getField("FloorLimitIndicator1")));
		
		String F34F2 = msg.getString("FloorLimitIndicator2");
		if (F34F2 != null && F34F2.length() > 2)
			ccyFields.add(new CcyField(F34F2.substring(0, 2), msg.getField("FloorLimitIndicator2")));
		
		String F90D = msg.getString("NumAndSumOfEntries1");
		if (F90D != null) {
			SubFieldParser sfp = new ParseNumCcyAmt();
			List subfields = sfp.parseField(F90D);
			
			// Element 1 of the ParseNumCcyAmt result is taken as the currency part, and a value of
			// two characters or fewer is left out of the comparison.
			String ccy= (String)subfields.get(1);
			if (ccy.length() > 2)
				ccyFields.add(new CcyField(ccy.substring(0, 2), msg.getField("NumAndSumOfEntries1")));
		}
		
		String F90C = msg.getString("NumAndSumOfEntries2");
		if (F90C != null) {
			SubFieldParser sfp = new ParseNumCcyAmt();
			List subfields = sfp.parseField(F90C);
			
			String ccy= (String)subfields.get(1);
			if (ccy.length() > 2) 
				ccyFields.add(new CcyField(ccy.substring(0, 2), msg.getField("NumAndSumOfEntries2")));
		}
		
		Iterator iter = ccyFields.iterator();
		String firstCcy = null;
		
		// The first key collected is the reference, in the fixed order 34F/1, 34F/2, 90D, 90C.
		// Each later field that differs gets its own C27, and the reference field itself is never
		// flagged. Example: 34F/1 gives "EU" and 90D gives "US", so C27 is set on 90D only.
		while (iter.hasNext()) {
			CcyField ccyField = (CcyField)iter.next();
			String ccy = ccyField.ccy;
			
			if (firstCcy == null)
				firstCcy = ccy;
			else {
				if (!firstCcy.equals(ccy))
					ErrorCode.set(ccyField.field, "C27", errors, msg);
			}
		}
	}
	
	/**
	 * C2: If only 34F/1 is present it must not carry a D/C mark.
	 * If both are present, 34F/1 must be a debit (D) and 34F/2 a credit (C).
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		
		Field F34F1 = msg.getField("FloorLimitIndicator1");
		Field F34F2 = msg.getField("FloorLimitIndicator2");
		
		// A lone 34F/1 must have an empty D/C subfield from ParseCcyDrCrAmt. When only 34F/2 is
		// present, neither branch applies.
		if(!F34F1.isEmpty() && F34F2.isEmpty()){
			SubFieldParser sfp = new ParseCcyDrCrAmt();
			List subfields = sfp.parseField(F34F1.getString());
			String drCr = (String)subfields.get(1);
			if(!drCr.equals("")){
				ErrorCode.set(F34F1, "C23", errors, msg);
			}
		}
		// With both present, each field is checked separately, so a wrong mark on both gives two
		// C23 errors.
		if (!F34F1.isEmpty() && !F34F2.isEmpty()) {
			SubFieldParser sfp = new ParseCcyDrCrAmt();
			List subfields = sfp.parseField(F34F1.getString());
			String drCr = (String)subfields.get(1);
			if(!drCr.equals("D")){
				ErrorCode.set(F34F1, "C23", errors, msg);		
			}
			// The same parser instance is reused for 34F/2, and its element 1 must be exactly "C".
			subfields = sfp.parseField(F34F2.getString());
			drCr = (String)subfields.get(1);
			if(!drCr.equals("C")){
				ErrorCode.set(F34F2, "C23", errors, msg);
			}
		}
    }

	/**
	 * C3: An InfoAccOwnerR without a StatementLine is only allowed in the last
	 * statement line, and only if none of 90D, 90C or the final 86 is present.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException 
	{
		String numAndSumOfEntries1 =msg.getString("NumAndSumOfEntries1");
		String numAndSumOfEntries2 = msg.getString("NumAndSumOfEntries2");
		String infoAccOwnerF = msg.getString("InfoAccOwnerF");
		// If any of 90D, 90C or the final InfoAccOwnerF is non-blank, no line may have an
		// InfoAccOwnerR without a StatementLine, including the last line.
		boolean isOptionalFieldPresent = ! Text.isBlank(numAndSumOfEntries1) || 
										! Text.isBlank(numAndSumOfEntries2) ||
										! Text.isBlank(infoAccOwnerF);
		
		Message stmtLinesMsg = msg.getRepeatBlock("StmtLines");	 
		Iterator iterStmtLines = stmtLinesMsg.iterator();
		while(iterStmtLines.hasNext() )
		{
			Message stmtLinesRB = (Message)iterStmtLines.next();
			Field tag86 = stmtLinesRB.getField("InfoAccOwnerR");
			// Lines without an InfoAccOwnerR are skipped and cannot trigger C24.
			if(Text.isBlank(tag86.getString()))
				continue;
			
			Field tag61 = stmtLinesRB.getField("StatementLine");
			if ( Text.isBlank(tag61.getString()) )
			{
				// hasNext() being true means this is not the last line. C24 is then set on the
				// empty StatementLine and the scan stops, so at most one error is raised.
				if (isOptionalFieldPresent || iterStmtLines.hasNext() )
				{
					ErrorCode.set(tag61, "C24", errors, msg);
					break;
				}
			}
		}
	}
	
	/**
	 * Pairs a currency key with the field it came from, so validateC1 can attach C27 to the right
	 * field.
	 */
	private class CcyField {
		public String ccy;
		public Field field;
		
		public CcyField(String ccy, Field field) {
			this.ccy = ccy;
			this.field = field;
		}
	}
}
