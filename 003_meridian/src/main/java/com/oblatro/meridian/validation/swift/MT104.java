package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * This class contains the FIN validations for MT104 - Direct Debit
 * and Request for Debit Transfer messages.
 */
public class MT104 implements RuleValidator
{
	public static final String _revision = "$Id: MT104.java,v 1.6 2012-11-20 03:13:42 jdoe Exp $";

	/**
	 * Runs all the semantic rule validations for the message
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	public void validate(Message msg, List errors)
		throws MeridianException
	{
		// Each rule appends its own errors to the same list, so a message can collect errors from
		// several rules in one pass.
		validateC1C12C13(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6C11(msg, errors);
		validateC7C8(msg, errors);
		validateC9C10(msg, errors);
	}

	/**
	 * Validate the semantic rules C1, C12 and C13
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC1C12C13(Message msg, List errors)
			throws MeridianException
	{
		String b3Validation = (String)msg.getString("B3Validation");
		String F23ESeqA = (String)msg.getString("InstructionCode");
		// Any instruction code beginning with "RFDD" marks a request for direct debit. In that
		// case the Sequence C settlement amount and several Sequence B fields are checked with
		// C96, and every transaction must carry its own instruction code.
		if((F23ESeqA != null) && (F23ESeqA.startsWith("RFDD")))
		{
			Field FF32BSeqC = msg.getField("CcySettlementAmount");
			if(!FF32BSeqC.isNull()||(!FF32BSeqC.isEmpty()))
			ErrorCode.set(FF32BSeqC,"C96",errors,msg);
			RepeatBlock rb = msg.getRepeatBlock("SequenceB");
			while (rb.next())
			{
				String F23ESeqB = (String)rb.getString("InstructionCode");
				if(F23ESeqB == null)
				{
					Field FF23ESeqB = rb.getField("InstructionCode");
					ErrorCode.set(FF23ESeqB, "C75", errors, msg);
				}
				Field FF21ESeqB = rb.getField("RegistrationReference");
				if(!FF21ESeqB.isNull()||(!FF21ESeqB.isEmpty()))
					ErrorCode.set(FF21ESeqB,"C96",errors,msg);
				Field FF50aSeqB = rb.getField("CreditorA");
				// The creditor may appear in option A or option K, so K is checked only when A is
				// empty. This leaves one field to report.
				if(FF50aSeqB.isNull()||FF50aSeqB.isEmpty())
					FF50aSeqB = rb.getField("CreditorK");
				if(!FF50aSeqB.isNull()||(!FF50aSeqB.isEmpty()))
					ErrorCode.set(FF50aSeqB,"C96",errors,msg);			
				Field FF52aSeqB = rb.getField("CreditorsBankA");	
				// The creditor's bank options A, C and D are tried in turn, and the first
				// non-empty one is the field that is reported.
				if(FF52aSeqB.isNull()||FF52aSeqB.isEmpty())
					FF52aSeqB = rb.getField("CreditorsBankC");
				if(FF52aSeqB.isNull()||FF52aSeqB.isEmpty())
					FF52aSeqB = rb.getField("CreditorsBankD");						
				if(!FF52aSeqB.isNull()||(!FF52aSeqB.isEmpty()))
					ErrorCode.set(FF52aSeqB,"C96",errors,msg);			
				Field FF71FSeqB = rb.getField("SendersCharges");
				if(!FF71FSeqB.isNull()||(!FF71FSeqB.isEmpty()))
					ErrorCode.set(FF71FSeqB,"C96",errors,msg);			
				Field FF71GSeqB = rb.getField("ReceiversCharges");
				if(!FF71GSeqB.isNull()||(!FF71GSeqB.isEmpty()))
					ErrorCode.set(FF71GSeqB,"C96",errors,msg);			
			}
			// For RFDD messages, the validation flag taken from B3Validation must be exactly
			// "RFDD"; otherwise C94 is reported against field 119.
			if( b3Validation == null || !b3Validation.equals("RFDD") )
				ErrorCode.set(":119:", "C94", 
					errors, msg, b3Validation);
		}
		else
		{	    
			RepeatBlock rb = msg.getRepeatBlock("SequenceB");
			while (rb.next())
			{
				String F23ESeqB = (String)rb.getString("InstructionCode");
				// With no instruction code in Sequence A, every transaction needs its own code;
				// with a non-RFDD code in Sequence A, transactions must not carry one.
				if (F23ESeqA == null)
				{
					if(F23ESeqB == null)
					{
						Field FF23ESeqB = rb.getField("InstructionCode");
						ErrorCode.set(FF23ESeqB, "C75", errors, msg);
					}
				}
				else
				{
					if((!F23ESeqA.startsWith("RFDD"))&&(F23ESeqB != null))
					{
						Field FF23ESeqB = rb.getField("InstructionCode");
						ErrorCode.set(FF23ESeqB, "C75", errors, msg);
					}
				}
			}
		Field FF21RSeqC = msg.getField("CustomerSpecifiedReference");
		if(!FF21RSeqC.isNull()||(!FF21RSeqC.isEmpty()))
		ErrorCode.set(FF21RSeqC,"C96",errors,msg);
		Field FF32BSeqC = msg.getField("CcySettlementAmount");
		if(FF32BSeqC.isNull()||(FF32BSeqC.isEmpty()))
		ErrorCode.set(FF32BSeqC,"C96",errors,msg);
		// Outside RFDD, any non-empty validation flag is reported with C94.
		if(b3Validation != null && !b3Validation.equals(""))
		ErrorCode.set(":119:", "C94", 
			 errors, msg, b3Validation);
		}
	}

	/**
	 * Validate the semantic rules C2
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC2(Message msg, List errors)
			throws MeridianException
	{
		String F50aSeqA = (String)msg.getString("CreditorA");
		// The creditor in option A takes precedence; option K is read only when A is absent.
		if (F50aSeqA == null)
			F50aSeqA = (String)msg.getString("CreditorK");
		RepeatBlock rb = msg.getRepeatBlock("SequenceB");
		while (rb.next())
		{
			String F50aSeqB = (String)rb.getString("CreditorA");
			if (F50aSeqB == null)
				F50aSeqB = (String)rb.getString("CreditorK");	
			//C2 validation is true if (F50aSeqA !=null && F50aSeqB!=null) || (F50aSeqA == null && F50aSeqB == null) 
			if ( (F50aSeqA != null && F50aSeqB != null) || (F50aSeqA == null && F50aSeqB == null) )
				ErrorCode.set(":50a:", "C76", 
					errors, msg, F50aSeqA);
		}
	}

	/**
	 * Validate the semantic rules C3
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC3(Message msg, List errors)
			throws MeridianException
	{
		String F26TSeqA = (String)msg.getString("TransactionTypeCode");
		String F77BSeqA = (String)msg.getString("RegulatoryReporting");
		String F71ASeqA = (String)msg.getString("DetailsOfCharges");
		String F52aSeqA = (String)msg.getString("CreditorsBankA");
		// Options A, C and D are tried in turn, so the first one present stands for field 52a.
		if(F52aSeqA == null)
		   F52aSeqA = (String)msg.getString("CreditorsBankC");
		if(F52aSeqA == null)
		   F52aSeqA = (String)msg.getString("CreditorsBankD");
		String F21ESeqA = (String)msg.getString("RegistrationReference");
		String F50aSeqA = (String)msg.getString("InstructingPartyC");
		if(F50aSeqA == null)
		   F50aSeqA = (String)msg.getString("InstructingPartyL");
		RepeatBlock rb = msg.getRepeatBlock("SequenceB");
		while (rb.next())
		{
			String F26TSeqB = (String)rb.getString("TransactionTypeCode");
			// Each field checked here may appear in Sequence A or in a Sequence B transaction,
			// never both. Every clash raises D73 once for each transaction.
			if (F26TSeqA != null && F26TSeqB != null)
			{
				Field FF26SeqB = rb.getField("TransactionTypeCode");
				ErrorCode.set(FF26SeqB, "D73", errors, msg);
			}
			String F77BSeqB = (String)rb.getString("RegulatoryReporting");
			if (F77BSeqA != null && F77BSeqB != null)
			{
				Field FF77BSeqB = rb.getField("RegulatoryReporting");
				ErrorCode.set(FF77BSeqB, "D73", errors, msg);
			}
			String F71ASeqB= (String)rb.getString("DetailsOfCharges");
			if (F71ASeqA != null && F71ASeqB != null)
			{
				Field FF71ASeqB= rb.getField("DetailsOfCharges");
				ErrorCode.set(FF71ASeqB, "D73", errors, msg);
			}
			String F52aSeqB = (String)rb.getString("CreditorsBankA");
			if(F52aSeqB == null)
			   F52aSeqB = (String)rb.getString("CreditorsBankC");
			if(F52aSeqB == null)
			   F52aSeqB = (String)rb.getString("CreditorsBankD");
			if (F52aSeqA != null && F52aSeqB != null)
				ErrorCode.set(":52a:", 
					"D73", errors, msg, F52aSeqA);
			String F21ESeqB = (String)rb.getString("RegistrationReference");
			if (F21ESeqA != null && F21ESeqB != null)
			{
				Field FF21ESeqB = rb.getField("RegistrationReference");
				ErrorCode.set(FF21ESeqB, "D73", errors, msg);
			}
			String F50aSeqB= (String)rb.getString("InstructingPartyC");
			if(F50aSeqB == null)
			   F50aSeqB= (String)rb.getString("InstructingPartyL");
			if (F50aSeqA != null && F50aSeqB != null)
				ErrorCode.set(":50a:", 
					"D73", errors, msg, F50aSeqA);
		}
	}

	/**
	 * Validate the semantic rule C4
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC4(Message msg, List errors)
			throws MeridianException
	{
		String F21ESeqA = (String)msg.getString("RegistrationReference");
		String F50aSeqA = (String)msg.getString("CreditorA");
		if(F50aSeqA == null)
			F50aSeqA = (String)msg.getString("CreditorK");
		// A registration reference needs a creditor in the same sequence; this is checked once for
		// Sequence A and then for each transaction.
		if(F21ESeqA != null && F50aSeqA == null)
			ErrorCode.set(":50a:", 
				"D77", errors, msg, F21ESeqA);
		RepeatBlock rb = msg.getRepeatBlock("SequenceB");
		while (rb.next())
		{
			String F21ESeqB = (String)rb.getString("RegistrationReference");
			String F50aSeqB = (String)rb.getString("CreditorA");
			if(F50aSeqB == null)
				F50aSeqB = (String)rb.getString("CreditorK");
			if(F21ESeqB != null && F50aSeqB == null)
				ErrorCode.set(":50a:", 
					"D77", errors, msg, F21ESeqB);			
		}
	}

	/**
	 * Validate the semantic rules C5
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC5(Message msg, List errors)
			throws MeridianException
	{
		String F23ESeqA = (String)msg.getString("InstructionCode");
		String F72ESeqA = (String)msg.getString("SenderToReceiverInfo");
		// Sender-to-receiver information is required when the instruction code begins with "RTND"
		// and not allowed otherwise. Both cases report C82 on that field.
		if (F23ESeqA != null && F23ESeqA.startsWith("RTND"))
		{
			if (F72ESeqA == null)
			{
				Field FF72SeqA = msg.getField("SenderToReceiverInfo");
				ErrorCode.set(FF72SeqA, "C82", errors ,msg);
			}
		}
		else
		{
			if (F72ESeqA != null)
			{
				Field FF72SeqA = msg.getField("SenderToReceiverInfo");
				ErrorCode.set(FF72SeqA, "C82", errors ,msg);
			   
			}
		}
	}

	/**
	 * Validate the semantic rules C6 and C11
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC6C11(Message msg, List errors)
			throws MeridianException
	{
		String F71FSeqC = (String)msg.getString("SumOfSendersCharges");
		String F71GSeqC = (String)msg.getString("SumOfReceiversCharges");
		String F32BSeqC = (String)msg.getString("CcySettlementAmount"); 
		RepeatBlock rb = msg.getRepeatBlock("SequenceB");
		while (rb.next())
		{
			String F71FSeqB = (String)rb.getString("SendersCharges");
			String F71GSeqB = (String)rb.getString("ReceiversCharges");
			String F32BSeqB = (String)rb.getString("CcyTransactionAmount");
			// The sender's and receiver's charges must appear either in both Sequence B and
			// Sequence C or in neither. The check runs once per transaction, so a mismatch can add
			// one C79 for each transaction.
			if ((F71FSeqB!=null && F71FSeqC==null) || (F71FSeqB==null && F71FSeqC!=null))
			{
				Field FF71FSeqC = msg.getField("SumOfSendersCharges");
				ErrorCode.set(FF71FSeqC, "C79", errors, msg);
			}
			if ((F71GSeqB!=null && F71GSeqC==null) || (F71GSeqB==null && F71GSeqC!=null))
			{
				Field FF71GSeqC = msg.getField("SumOfReceiversCharges");
				ErrorCode.set(FF71GSeqC, "C79", errors, msg);
			}
			//To check if the curcode of F71FSeqC is similar to F71FSeqB
			if(F71FSeqC != null && F71FSeqB != null)
			{
				// Only the three-letter currency codes are compared: the sender's charges in a
				// Sequence B transaction must use the same currency as their sum in Sequence C.
				String curF71FSeqC = F71FSeqC.substring(0,3);
				String curF71FSeqB = F71FSeqB.substring(0,3);
				if(!curF71FSeqC.equals(curF71FSeqB))
				{
					Field FF71FSeqB = rb.getField("SendersCharges");
					ErrorCode.set(FF71FSeqB,"C02", errors, msg);
				}
			}
			//To check if the F32BSeqB curcode is similar to F71GSeqB
			if(F71GSeqB != null)
			{
				String curF32BSeqB = F32BSeqB.substring(0,3);
				String curF71GSeqB = F71GSeqB.substring(0,3);
				if(!curF32BSeqB.equals(curF71GSeqB))
				{
					Field FF71GSeqB = rb.getField("ReceiversCharges");
					ErrorCode.set(FF71GSeqB,"C02", errors, msg);
				}
			}
		}
		//To check if the F32BSeqC curcode is similar to F71GSeqC
		if (F32BSeqC != null && F71GSeqC != null)
		{
			String curF32BSeqC = F32BSeqC.substring(0,3);
			String curF71GSeqC = F71GSeqC.substring(0,3);
			if(!curF32BSeqC.equals(curF71GSeqC))
			{
				Field FF71GSeqC = msg.getField("SumOfReceiversCharges");
				ErrorCode.set(FF71GSeqC,"C02", errors, msg);
			}
		}
	}

	/**
	 * Validate the semantic rules C7 and C8
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC7C8(Message msg, List errors)
			throws MeridianException
	{
		RepeatBlock rb = msg.getRepeatBlock("SequenceB");
		while (rb.next())
		{
			String F33BSeqB = (String)rb.getString("CcyOriginalOrderedAmount"); 
			if (F33BSeqB != null)
			{
				String F32BSeqB = (String)rb.getString("CcyTransactionAmount");
				// The amount strings are split into a three-letter currency and a numeric part,
				// with the comma turned into a point, so that "EUR100," and "EUR100,00" compare as
				// equal amounts.
				String F32Bcur = F32BSeqB.substring(0,3);
				String F32Bamt = F32BSeqB.substring(3);
				F32Bamt = F32Bamt.replace(',', '.');
				double F32BamtD = Double.parseDouble(F32Bamt);
				String F33Bcur = F33BSeqB.substring(0,3);
				String F33Bamt = F33BSeqB.substring(3);
				F33Bamt = F33Bamt.replace(',', '.');
				double F33BamtD = Double.parseDouble(F33Bamt);
				// An original ordered amount that repeats the transaction amount in the same
				// currency is reported with D21.
				if (F32Bcur.equals(F33Bcur)&&(F32BamtD==F33BamtD))
				{
					Field FF33BSeqB = rb.getField("CcyOriginalOrderedAmount");
					ErrorCode.set(FF33BSeqB, "D21", errors, msg);
				}
				Field FF36SeqB = rb.getField("ExchangeRate");
				//Check if currency of F32B is same as currency of F33B
				if (F32Bcur.equals(F33Bcur))
				{
					if(!FF36SeqB.isNull()||!FF36SeqB.isEmpty())
						ErrorCode.set(FF36SeqB, "D75", errors, msg);
				}
				else
				{
					if(FF36SeqB.isNull()||FF36SeqB.isEmpty())
						ErrorCode.set(FF36SeqB, "D75", errors, msg);				
				}
			}	
		}
	}

	/**
	 * Validate the semantic rules C9 and C10
	 * @param msg the message to be validated
	 * @param errors the list to which errors are added
	 */
	private void validateC9C10(Message msg, List errors)
			throws MeridianException
	{
		String F32BSeqC = (String)msg.getString("CcySettlementAmount"); 
		// Rules C9 and C10 are checked only when the settlement amount in Sequence C is present
		// and not empty.
		if (F32BSeqC != null && !F32BSeqC.equals(""))
		{
			// The first three characters are the currency code; the rest is the amount, for
			// example "EUR1500,00" gives "1500,00".
			String amtOfF32BSeqC = F32BSeqC.substring(3);
			String sumOfF32BSeqB = null;
			RepeatBlock rb = msg.getRepeatBlock("SequenceB");
			while (rb.next())
			{
				String F32BSeqB = (String)rb.getString("CcyTransactionAmount"); 
				String amt = F32BSeqB.substring(3);
				// Sequence B amounts are summed as SWIFT amount strings, starting from null, so
				// the total keeps the comma decimal mark. For example, "100,5" and "20," give a
				// total of 120.5.
				sumOfF32BSeqB = SwiftUtils.addSwiftAmounts(sumOfF32BSeqB,amt);
			}
			String F19SeqC = (String)msg.getString("SumOfAmounts"); 
			amtOfF32BSeqC = amtOfF32BSeqC.replace(',','.');
			// Both amounts are parsed as doubles only after the comma decimal mark is turned into
			// a point, because Double.parseDouble accepts a point but not a comma, so "1234,5"
			// must become "1234.5" first.
			double amtOfF32BSeqCDouble = Double.parseDouble(amtOfF32BSeqC);
			sumOfF32BSeqB = sumOfF32BSeqB.replace(',','.');
			double sumOfF32BSeqBDouble = Double.parseDouble(sumOfF32BSeqB);
			// When the settlement amount equals the sum of the Sequence B amounts, SumOfAmounts
			// must be absent; when they differ, it must be present. The D80 error is raised on
			// SumOfAmounts in either direction.
			if(amtOfF32BSeqCDouble == sumOfF32BSeqBDouble )
			{
				if(!Text.isBlank(F19SeqC))
				{
					Field FF19SeqC = msg.getField("SumOfAmounts"); 
					ErrorCode.set(FF19SeqC, "D80", errors, msg);
				}
			}
			else
			{
				if (Text.isBlank(F19SeqC))
				{
					Field FF19SeqC = msg.getField("SumOfAmounts"); 
					ErrorCode.set(FF19SeqC, "D80", errors, msg);					
				}			
			}
			// Any SumOfAmounts that is present must itself equal the Sequence B total, whatever
			// the settlement amount is; otherwise C01 is raised.
			if(!Text.isBlank(F19SeqC))
			{
				F19SeqC = F19SeqC.replace(',','.');
				double F19SeqCDouble = Double.parseDouble(F19SeqC);
				if( F19SeqCDouble != sumOfF32BSeqBDouble)
				{
					Field FF19SeqC = msg.getField("SumOfAmounts"); 
					ErrorCode.set(FF19SeqC, "C01", errors, msg);
				}
			}
		}
	}
}
