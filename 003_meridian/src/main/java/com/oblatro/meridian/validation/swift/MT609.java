/*
 * Checks an MT609 message, whose repeating sequence B holds B1 entries, which in turn hold B1a
 * transaction-detail entries. The validate method runs its rules in a fixed order, and all of them
 * append to the same errors list. The first rule applies the inherited metal-identification checks
 * to every B1. C1 and C2 test the :23: indicator of B against whether 68B or 68C transaction
 * details were read, adding C85. C3 compares the currency tokens inside each 68B and 68C, adding
 * T74. D07 flags transaction details whose unit text is barred for the metal named in that B1.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

/**
 * Rule validation for message type MT609
 *
 */
public class MT609 extends MT6XXCommons implements RuleValidator
{
    public static final String      _revision           = "$Id: MT609.java,v 1.5 2012-11-20 03:13:42 devuser Exp $";

    public void validate(Message msg, List errors) throws MeridianException
    {
        fieldValidation(msg, errors);
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
		validateRuleD07(msg, errors);
    }

    private void fieldValidation(Message msg, List errors) throws MeridianException
    {
        // Visits every B and every B1 within it. Errors are recorded against the top-level msg,
        // not against the nested entry.
        RepeatBlock blockB = msg.getRepeatBlock("B");
        Iterator blockBIter = blockB.iterator();
        while (blockBIter.hasNext())
        {
            Message blockBMsg = (Message) blockBIter.next();
            RepeatBlock blockB1 = blockBMsg.getRepeatBlock("B1");
            Iterator blockB1Iter = blockB1.iterator();
            while (blockB1Iter.hasNext())
            {
                Message blockB1Msg = (Message) blockB1Iter.next();
                validateIdentificationOfMetalRule1(blockB1Msg.getField("IdentificationOfTheMetal"), errors, msg);
                validateIdentificationOfMetal(blockB1Msg.getField("IdentificationOfTheMetal"), errors, msg);
            }
        }
    }

    /**
	 * This rule can be summarised as:
	 * If the Further identification indicator is 'SPOTS' or 'FORWARDS', the Transaction
	 * details (68B) must be present, otherwise the message is rejected.
	 * 
	 */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // Both variables keep their values across iterations. After the loop, f23 holds the
        // indicator of the last B, and f68B holds the value from the last B1a visited in any B
        // that was SPOTS or FORWARDS. C85 depends only on those two values.
        RepeatBlock rbB = msg.getRepeatBlock("B");
        String f68B = null;
        String f23 = null;

        while (rbB.next())
        {
            f23 = rbB.getField("FurtherIdentification").getString();
            if (f23.equals("SPOTS") || f23.equals("FORWARDS"))
            {
                RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
                while (rbB1.next())
                {
                    RepeatBlock rbB1a = rbB1.getRepeatBlock("B1a");
                    while (rbB1a.next())
                    {
                        // Each B1a overwrites f68B, including with null when its 68B is empty.
                        f68B = rbB1a.getField("TransactionDetailsB").getString();
                    }
                }
            }
        }

        if (((f23 != null) && (f23.equals("SPOTS") || f23.equals("FORWARDS"))) && (f68B == null))
        {
            // At most one C85 is added per message, and the location text names both tags.
            ErrorCode.set(":23:, :68B:", "C85", errors, msg, "");
        }
    }

    /**
	 * This rule can be summarised as:
	 * If the Further identification indicator is 'OPTIONS', the Transaction details (68C)
	 * must be present, otherwise the message is rejected.
	 * 
	 */
    private void validateC2(Message msg, List errors) throws MeridianException
    {
        // Same pattern as C1, but the trigger is OPTIONS and the value read is 68C. As in C1, the
        // final test uses the last B's indicator.
        RepeatBlock blockB = msg.getRepeatBlock("B");
        String f68C = null;
        String f23 = null;

        while (blockB.next())
        {
            f23 = blockB.getField("FurtherIdentification").getString();
            if (f23.equals("OPTIONS"))
            {
                RepeatBlock blockB1 = blockB.getRepeatBlock("B1");
                while (blockB1.next())
                {
                    RepeatBlock blockB1a = blockB1.getRepeatBlock("B1a");
                    while (blockB1a.next())
                    {
                        f68C = blockB1a.getField("TransactionDetailsC").getString();
                    }
                }
            }
        }

        if (((f23 != null) && (f23.equals("OPTIONS"))) && (f68C == null))
        {
            ErrorCode.set(":23:, :68C:", "C85", errors, msg, "");
        }
    }

    /**
	 * This rule can be summarised as: currencies must be consistent within the same
	 * transaction detail. Further, a paragraph can only have one currency (within field
	 * 68B).
	 * 
	 */
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbB = msg.getRepeatBlock("B");
        while (rbB.next())
        {
            RepeatBlock rbB1 = rbB.getRepeatBlock("B1");
            while (rbB1.next())
            {
                RepeatBlock rbB1a = rbB1.getRepeatBlock("B1a");
                while (rbB1a.next())
                {
                    String f68B = rbB1a.getField("TransactionDetailsB").getString();
                    String f68C = rbB1a.getField("TransactionDetailsC").getString();

                    if (f68B != null)
                    {
                        String currentCcy = null;

                        // The first currency is the first uppercase character after the first
                        // comma, plus the two characters after it. If there is no comma, indexOf
                        // returns -1 and the scan starts at index 0.
                        int firstCurrency = 0;
                        firstCurrency = f68B.indexOf(",");

                        do
                            firstCurrency++;
                        while (Character.isUpperCase(f68B.charAt(firstCurrency)) == false);

                        currentCcy = f68B.substring(firstCurrency, firstCurrency + 3);

                        // Skips past the first token and stops at the next uppercase character, or
                        // at the last index. Example: for "100,5USD1000EUR", the first token is
                        // USD at index 5, the scan moves from 8 to 12, and substring(12, 15) is
                        // "EUR", so T74 is added.
                        firstCurrency = firstCurrency + 3;
                        while ((firstCurrency < (f68B.length() - 1))
                                        && (Character.isUpperCase(f68B.charAt(++firstCurrency)) == false))
                            ;

                        if (currentCcy.equals(f68B.substring(firstCurrency, firstCurrency + 3)) == false)
                        {
                            ErrorCode.set(":68B:", "T74", errors, msg, "");
                        }
                    }

                    if (f68C != null)
                    {
                        String currentCcy = null;
                        int firstCurrency = 0;

                        firstCurrency = f68C.indexOf(",");

                        do
                            firstCurrency++;
                        while (Character.isUpperCase(f68C.charAt(firstCurrency)) == false);

                        currentCcy = f68C.substring(firstCurrency, firstCurrency + 3);

                        // 68C has two more tokens compared against the first. Each pass resumes
                        // three places after the last stop, so each mismatch adds its own T74.
                        for (int i = 0; i < 2; i++)
                        {
                            firstCurrency = firstCurrency + 3;
                            while ((firstCurrency < (f68C.length() - 1))
                                            && (Character.isUpperCase(f68C.charAt(++firstCurrency)) == false))
                                ;

                            if (currentCcy.equals(f68C.substring(firstCurrency, firstCurrency + 3)) == false)
                            {
                                ErrorCode.set(":68C:", "T74", errors, msg, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
	 * Rule D07: if the metal is GOLD, the transaction details (68B/68C) cannot contain 'GOZ' or 'TOZ';
	 * if the metal is PALL, PLAT or SILV, they cannot contain 'FOZ' or 'TOZ'.
	 * 
	 */
	private void validateRuleD07(Message msg, List errors) throws MeridianException
	{
		// Raises at most one D07 for the whole message, on the last transaction-details field
		// recorded before the loops end.
		RepeatBlock sequenceB = msg.getRepeatBlock("B");
		Iterator seqBIter = sequenceB.iterator();
		Field fldInError = null;
        String fieldName = "";
        boolean isGOZorTOZFound = false;
		// Once a match is found, no further B is started, but the B1 loop of the current B still
		// runs to its end.
		while (seqBIter.hasNext() && !isGOZorTOZFound)
		{
			Message seqB1 = (Message) seqBIter.next();
			RepeatBlock sequenceB1 = seqB1.getRepeatBlock("B1");
			Iterator b1Iterator = sequenceB1.iterator();
			while (b1Iterator.hasNext())
			{
				Message msgSeqb1 = (Message) b1Iterator.next();
				String metalIdent = msgSeqb1.getString("IdentificationOfTheMetal");
				Field metalIdentField = msgSeqb1.getField("IdentificationOfTheMetal");
				if (!Text.isBlank(metalIdent))
				{
					String metalValue = getCommodityType(metalIdentField, metalIdent);
					if (!Text.isBlank(metalValue) && metalValue.contains("GOLD"))
					{
						RepeatBlock sequenceB1a = msgSeqb1.getRepeatBlock("B1a");
						Iterator seqB1a = sequenceB1a.iterator();
						while (seqB1a.hasNext())
						{
							Message msgSeqb1a = (Message) seqB1a.next();
							fieldName = "TransactionDetailsB";
							String transactionDetails = msgSeqb1a.getString(fieldName);
							// 68C is read only when 68B is absent. fieldName follows the choice,
							// so fldInError points at the field that actually matched.
							if (transactionDetails == null)
							{
								fieldName = "TransactionDetailsC";
								transactionDetails = msgSeqb1a.getString(fieldName);
							}
							if (transactionDetails.contains("GOZ") || transactionDetails.contains("TOZ"))
							{
								fldInError = msgSeqb1a.getField(fieldName);
								isGOZorTOZFound = true;
								// This break leaves only the B1a loop; the enclosing B1 loop goes
								// on to its next entry.
								break;
							}
						}
					}

					if (!Text.isBlank(metalValue)
							&& (metalValue.contains("PALL") || metalValue.contains("PLAT") || metalValue.contains("SILV")))
					{
						isGOZorTOZFound = false;
						RepeatBlock sequenceB1a = msgSeqb1.getRepeatBlock("B1a");
						Iterator seqB1a = sequenceB1a.iterator();
						while (seqB1a.hasNext())
						{
							Message msgSeqb1a = (Message) seqB1a.next();
							fieldName = "TransactionDetailsB";
							String transactionDetails = msgSeqb1a.getString(fieldName);
							if (transactionDetails == null)
							{
								fieldName = "TransactionDetailsC";
								transactionDetails = msgSeqb1a.getString(fieldName);
							}
                            if (transactionDetails.contains("FOZ") || transactionDetails.contains("TOZ"))
							{
								fldInError = msgSeqb1a.getField(fieldName);
								isGOZorTOZFound = true;
								break;
							}
						}
					}
				}
			}
		}
        if (isGOZorTOZFound)
        {
            ErrorCode.set(fldInError, "D07", errors, msg);
        }
	}

}
