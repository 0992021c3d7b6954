/*
 * Checks two cross-field rules on a parsed message and adds entries to the caller's error list.
 * Reason qualifiers in sequence C1a must match the status code of their C entry, and the RBParty_A
 * block goes to the party check inherited from MT5XX.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class MT530 extends MT5XX implements RuleValidator {
	public static final String _revision = "";

	private static Logger logger = Logger.getLogger(MT530.class.getName());

	public MT530() {
		super();
	}

	@Override
	public void validate(final Message msg, final List errors) throws MeridianException {
		
		// C3: f24B: The value in field f25D must match the qualifier in field f24B
		validateC3(msg, errors);
		
		//C4: f95a:Instruction Party Identifier Value
		validateC4(msg, errors);

	}
	
	/**
	 * Looks at each C entry that has StartOfBlockC1 and a non-blank status starting :IPRC//. The
	 * status code is everything after that seven-character prefix. Characters 1 to 4 of every
	 * non-blank C1a reason must equal it, else E37. For example, ":IPRC//PACK" with reason
	 * ":PEND//X" fails. A status with extra text after its four-character code never matches any
	 * reason.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		String f25D = "";
		String f24B = "";
		String f25D_StatusCode = "";
		String f24B_Qualifier = "";
		
		RepeatBlock rbSeqC = msg.getRepeatBlock("C");
		Iterator iterSeqC = rbSeqC.iterator(); 
		while (iterSeqC.hasNext()) {
			Message msgSeqC = (Message) iterSeqC.next();
			if (msgSeqC.getString("StartOfBlockC1") != null) {
				f25D = msgSeqC.getString("InstructionProcessingStat") ;
				if (!Text.isBlank(f25D))
					if (f25D.startsWith(":IPRC//")) {
						f25D_StatusCode = f25D.substring(7);
						logger.debug("MT530: validateC3: StatusCode = " + f25D_StatusCode);
						RepeatBlock rbSeqC1a = msgSeqC.getRepeatBlock("C1a");
						Iterator iterSeqC1a = rbSeqC1a.iterator();
						while (iterSeqC1a.hasNext()) {
							Message msgSeqC1a = (Message) iterSeqC1a.next();
							f24B = msgSeqC1a.getString("Reason");
							if (!Text.isBlank(f24B)) {
								f24B_Qualifier = f24B.substring(1, 5);
								logger.debug("MT530: validateC3: Qualifier = " + f24B_Qualifier);
								if (!f24B_Qualifier.equals(f25D_StatusCode)) {
									ErrorCode.set(":24B:", "E37", errors, msg, "");								
								}
							}
						}
					}
				
			}
		}
	}
	
	/**
	 * The whole rule is the inherited validateE98_F95a check applied to the RBParty_A block.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		RepeatBlock rb95a = msg.getRepeatBlock("RBParty_A");

		validateE98_F95a(rb95a, errors, msg);				
	}

	
}
