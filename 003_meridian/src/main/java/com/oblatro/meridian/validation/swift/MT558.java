/*
 * Checks two conditional rules on an MT558 message and adds an ErrorCode entry to errors for each
 * failure. C1 ties the presence of sequence A2 to the function code. C2 requires a :TRAA amount in
 * AmountB whenever an 11-character :COLA indicator with a code other than SLEB is present.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT558 implements RuleValidator {

	public static final String _revision = "$Id: MT558.java,v 1.6 2014-11-18 09:45:56 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2(msg, errors);
	}

	/****************************************************/
	/***************** Validation C1 **********************/
	/****************************************************/
	private void validateC1(Message msg, List errors) throws MeridianException {
		Field f23G = msg.getField("FunctionMessage");
		// Only the first four characters are compared. If they are ADVD, A2 must be absent;
		// otherwise A2 must be present. Either breach gives E08 on the function field.
		String f23GValue = f23G.getString().substring(0, 4);
		RepeatBlock rbA2 = msg.getRepeatBlock("A2");
		if(f23GValue.equals("ADVD")){
			if (rbA2.next()) {
				ErrorCode.set(f23G, "E08", errors, msg);
			}
		} else {
			if (!rbA2.next()) {
				// Sequence A2 is mandatory unless :23G: is ADVD
				ErrorCode.set(f23G, "E08", errors, msg);
			}
		}
	}

	/****************************************************/
	/***************** Validation C2 **********************/
	/****************************************************/
	private void validateC2(Message msg, List errors) throws MeridianException {
		String f19A = null;
		String f22a = null;
		RepeatBlock rbA = msg.getRepeatBlock("IndicatorA");

		while (rbA.next()) {

			f22a = null;

			if ((f22a = rbA.getField("IndicatorF").getString()) == null) {
				f22a = rbA.getField("IndicatorH").getString();
			}

			// Only 11-character indicators are examined, for example :COLA//CCPC. Characters 0 to
			// 4 give :COLA and characters 7 to 10 give the code, so any code but SLEB requires a
			// :TRAA amount.
			if (f22a.length() == 11) {
				if (f22a.substring(0, 5).equals(":COLA")
						&& !f22a.substring(7, 11).equals("SLEB")) {

					// Each qualifying indicator occurrence is checked on its own. An AmountB with
					// no occurrences fails as well.
					RepeatBlock rbB = msg.getRepeatBlock("AmountB");

					if (rbB.next()) {
						boolean existTRAA = false;

						do {
							f19A = rbB.getField("Amount").getString();

							if (f19A != null) {
								if (f19A.substring(0, 5).equals(":TRAA")) {
									existTRAA = true;
								}
							}
						} while (rbB.next());

						if (!existTRAA) {
							ErrorCode.set(":22a:, :19A:", "E65", errors, msg,
									"");
						}
					} else {
						ErrorCode.set(":22a:, :19A:", "E65", errors, msg, "");
					}
				}
			}
		}
	}
}
