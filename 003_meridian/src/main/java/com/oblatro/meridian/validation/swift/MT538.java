package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT538 implements RuleValidator {

  public static final String _revision = "$Id: MT538.java,v 1.4 2012-11-20 03:13:42 devuser2 Exp $";

  public void validate (Message msg, List errors) throws MeridianException {
    validateC1(msg, errors);
    validateC2(msg, errors);
    validateC3(msg, errors);
    return;
  }
  
  // If Activity Flag (17B) is Y, Sequence B must be present;
  // if it is N, Sequence B must not be present.
  private void validateC1(Message msg, List errors) throws MeridianException {
	  // Takes the eighth character, the Y/N of ":ACTI//Y". A value shorter than 8 characters
	  // throws.
	  String f17B = msg.getField("ActivityFlag").getString().substring(7, 8);
	  RepeatBlock rbB = msg.getRepeatBlock("B");
	  // next() both tests for B and moves its cursor. Because of the else, next() is called at
	  // most twice, and with flag N only the second call decides.
	  if (f17B.equals("Y") && !rbB.next()) {
		  ErrorCode.set(":17B:", "E66", errors, msg, "");
	  } else if (f17B.equals("N") && rbB.next()) {
		  ErrorCode.set(":17B:", "E66", errors, msg, "");
	  }
	  
  }
  
  // Within Sequence B2, the four characters after the last '/' of Balance From (93A)
  // must not be the same as those of any Balance To (93A) in Sequence B2a.
  private void validateC2(Message msg, List errors) throws MeridianException {
	  RepeatBlock rbB = msg.getRepeatBlock("B");
	  if (rbB != null) {
		  while (rbB.next()) {
			  RepeatBlock rbB2 = rbB.getRepeatBlock("B2");
			  while (rbB2.next() && !rbB2.isEmpty() ) {
				  RepeatBlock rbB2a = rbB2.getRepeatBlock("B2a");
				  String f93AB2 = rbB2.getField("BalanceFrom").getString();
				  // Takes the four characters after the last '/', e.g. ":FROM//ABCD" gives "ABCD".
				  // Fewer than four characters after it throws.
				  String balanceFrom = f93AB2.substring(f93AB2.lastIndexOf("/")+1, f93AB2.lastIndexOf("/")+5);
				  // Every BalanceTo in B2a is compared with its own B2b BalanceFrom, and each
				  // match adds an E81.
				  while (rbB2a.next() && !rbB2a.isEmpty()) {
					  String f93AB2a = rbB2a.getField("BalanceTo").getString();
					  String balanceTo = f93AB2a.substring(f93AB2a.lastIndexOf("/")+1, f93AB2a.lastIndexOf("/")+5); 
					  if (balanceFrom.equals(balanceTo)) {
						  ErrorCode.set(":93A:", "E81", errors, msg, "");
					  }
				  }
			  }
		  }
	  }
	  
  }
  
  // If the Function of the Message (23G) is CANC, Sequence A1 must be present
  // and at most one previous reference (:20C::PREV) may appear in it.
  private void validateC3(Message msg, List errors) throws MeridianException {
	  // Reads the first four characters of 23G; a field shorter than 4 throws.
	  String f23G = msg.getField("FunctionMessage").getString().substring(0, 4);
	  RepeatBlock rb = msg.getRepeatBlock("A1");
	  boolean isUnique = true;
	  // The CANC check makes the && skip rb.next() for any other function, so A1 is advanced only
	  // for cancellations.
	  if (f23G.equals("CANC") && rb.next()) {
		  do {
			  String f20C = rb.getField("Reference").getString();
			  // The first :PREV is allowed; each later one adds its own E08.
			  if (f20C.substring(0, 5).equals(":PREV") && isUnique) {
				  isUnique = false;
			  } else if (f20C.substring(0, 5).equals(":PREV") && !isUnique) {
				  ErrorCode.set(":23G:, :20C:", "E08", errors, msg, "");
			  }
		  } while (rb.next());
	  } else if (f23G.equals("CANC") && !rb.next()) {
		  ErrorCode.set(":23G:", "E08", errors, msg, "");
	  }
  }
  
}
