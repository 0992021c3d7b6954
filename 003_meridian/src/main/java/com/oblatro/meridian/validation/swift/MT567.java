package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MT567 implements <code>ErrorCode</code> checking for MT567 messages.
 */
public class MT567 extends MT5XX implements RuleValidator, InitialiseValidator
{

	/**
	 * Built once by init() and keyed by reason-code qualifier, for example "CAND", to the list of
	 * full status strings that reason may go with. It stays empty until init() has run.
	 */
	private Map qualifierStatusPairs = new HashMap();
	/**
	 * Each row is {reason qualifier, full status value}. A qualifier may appear in several rows,
	 * and init() gathers those rows into one list.
	 */
	private final String[][] qualifierStatusPairsArray = {
			{ "CAND", ":IPRC//CAND" }, { "CAND", ":CPRC//CAND" }, { "CANP", ":CPRC//CANP" }, { "PACK", ":IPRC//PACK" }, { "PACK", ":CPRC//PACK" }, { "PEND", ":IPRC//PEND" }, { "PEND", ":EPRC//PEND" }, { "REJT", ":IPRC//REJT" }, { "REJT", ":CPRC//REJT" } };

	/**
	 * Create the status and qualifier mapping, for use with MT567s
	 */
	public void init(StaticDataCache staticDataCache)
	{

		// Rows with the same qualifier are appended in table order, so "CAND" maps to
		// [":IPRC//CAND", ":CPRC//CAND"]. Calling init() a second time appends every entry again,
		// leaving duplicates in the lists.
		for (int i = 0; i < qualifierStatusPairsArray.length; i++)
		{
			final String status = qualifierStatusPairsArray[i][0];
			final String reason = qualifierStatusPairsArray[i][1];
			List reasonList;
			if (qualifierStatusPairs.get(status) == null)
			{
				reasonList = new ArrayList();
			}
			else
			{
				reasonList = (ArrayList) qualifierStatusPairs.get(status);
			}

			reasonList.add(reason);
			qualifierStatusPairs.put(status, reasonList);

		}
	}

	// Validate User rules
	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg,errors);
	}

	public void validateC1(Message msg, List errors) throws MeridianException
	{
		// MT567 Condition C1
		final RepeatBlock rbA2 = msg.getRepeatBlock("A2");
		// Each A2 occurrence pairs its own StatusCode with its own nested A2a reason blocks.
		while (rbA2.next())
		{
			validateQualifierStatusCodes(rbA2.getRepeatBlock("A2a"), 
									rbA2.getField("StatusCode"), errors, msg);
		}
	}

	
	/**
	 * Condition C2.
	 * 
	 * @param msg
	 *            The message being validated
	 * @param errors
	 *            The list the validation errors are added to
	 * @throws MeridianException
	 *             Thrown if there is an error accessing the required data
	 *             from the Message.
	 */
	public void validateC2(Message msg, List errors) throws MeridianException
	{
		// MT567 Condition C2
		final String f23G = msg.getString("MessageFunction");
		// The check applies only when the function starts with INST or CAST and block B is
		// present. Either of 13A or 22a being absent raises its own D29 error, so a message can
		// get two errors here.
		if ((f23G.startsWith("INST") || f23G.startsWith("CAST"))
				&& msg.getString("Start_of_Block_B") != null)
		{

			final String f13A = msg.getString("OptionNumber");
			// Option F is read first, and option H is only a fallback when F is absent.
			String f22a = msg.getString("OptionCodeF");
			if (null == f22a)
			{
				f22a = msg.getString("OptionCodeH");
			}
			if (null == f13A)
			{
				ErrorCode.set(":13A:", "D29", errors, msg, "");
			}
			if (null == f22a)
			{
				ErrorCode.set(":22a:", "D29", errors, msg, "");
			}

		}
	}

	/**
	 * Condition C3.
	 * 
	 * @param msg
	 *            The message being validated
	 * @param errors
	 *            The list the validation errors are added to
	 * @throws MeridianException
	 *             Thrown if there is an error accessing the required data
	 *             from the Message.
	 */
	public void validateC3(Message msg, List errors) throws MeridianException
	{
		// MT567 Condition C3
		final RepeatBlock quantityRB = msg.getRepeatBlock("InstrumentQuantity");
		validateQuantity(quantityRB, "STAQ", "FAMT", "AMOR", "InstrumentQuantity", errors, "C71", ":36B:", msg);
	}

	/**
	 * Counts fields that start with ":" + qualifier. One occurrence is always accepted. A third
	 * occurrence raises the error and stops the scan, and exactly two occurrences must be one of
	 * each code.
	 */
	private void validateQuantity(RepeatBlock quantityRB, String qualifier, String quantityCode1, String quantityCode2, String fieldName, List errors, String errorCode, String tagForError,	Message msg) throws MeridianException {
		boolean code1Found = false;
		boolean code2Found = false;
		int count = 0;

		while (quantityRB.next())
		{
			final String field = quantityRB.getString(fieldName);
			if (field != null && field.startsWith(":" + qualifier))
			{
				count++;
				// Breaking here means the count can never go above 3. The count == 2 check below
				// therefore cannot raise a second error for the same block.
				if (count > 2)
				{
					ErrorCode.set(tagForError, errorCode, errors, msg, ""); 
					break;
				}

				// A code other than the two given still adds to the count but sets neither flag.
				// With two fields present, this makes the pair fail.
				if (field.startsWith(":" + qualifier + "//" + quantityCode1))
				{
					code1Found = true;
				}
				else if (field.startsWith(":" + qualifier + "//" + quantityCode2))
				{
					code2Found = true;
				}
			}
		}

		// Two occurrences are only allowed if one of each quantity code is present
		if (count == 2)
		{
			if (!(code1Found && code2Found))
			{
				ErrorCode.set(tagForError, errorCode, errors, msg, "");
			}
		}
	}
	

	
    @Override
    public void validateQualifierStatusCodes(RepeatBlock rb, Field status, List errors, Message msg)
	throws MeridianException {
        
        // The loop stops at the first empty reason block. It also stops when the status has no
        // "//" separator, and then no reason is checked.
        while (rb.next()) {
            if (rb.isEmpty()) 
            {break;}
            if(status.getString().indexOf("//")==-1)
            {break;}
            Field reason = rb.getField("ReasonCode");
            // Characters 1 to 4 hold the reason qualifier. For ":CAND//..." this gives "CAND". A
            // reason string shorter than 5 characters throws StringIndexOutOfBoundsException.
            final String reasonQualifier = reason.getString().substring(1, 5);
                // Qualifiers missing from the map have no restriction and are never flagged.
                if (qualifierStatusPairs.get(reasonQualifier) != null)
                {
                    List statusList = (ArrayList)qualifierStatusPairs.get(reasonQualifier);
                    boolean match = false;
                    Iterator i = statusList.iterator();
                    while (i.hasNext()) {
                        if (status.getString().equals((String)i.next()))
                        {
                            match = true;
                        }
                    }
                    if (!match)
                    {
                        // E37 is raised once for each reason whose qualifier does not allow the
                        // exact full status string.
                        ErrorCode.set(status, "E37", errors, msg);
                    }
                }
        }
    }
	
	
	/**
	 * Condition C4
	 * 
	 * @param msg
	 *            The message being validated
	 * @param errors
	 *            The list the validation errors are added to
	 * @throws MeridianException
	 *             Thrown if there is an error accessing the required data
	 *             from the Message.
	 */
	public void validateC4(Message msg, List errors) throws MeridianException
	{
		final String f23G = msg.getString("MessageFunction");

		RepeatBlock repeatBlockA2 = msg.getRepeatBlock("A2");
		while (repeatBlockA2.next())
		{
			Field statusCode = repeatBlockA2.getField("StatusCode");
			String statusQualifier = statusCode.getString();

			// The allowed status qualifier depends on the function: CAST needs CPRC, INST needs
			// IPRC or ESTA, and EVST needs EPRC or ESTA. Any other function is not checked. Only
			// the first bad A2 is reported, because of the break.
			if (f23G.startsWith("CAST"))
			{
				if (!statusQualifier.startsWith(":CPRC"))
				{
					ErrorCode.set(statusCode, "C65", errors, msg);
					break;
				}
			}
			else if (f23G.startsWith("INST"))
			{
				if (!statusQualifier.startsWith(":IPRC") && !statusQualifier.startsWith(":ESTA"))
				{
					ErrorCode.set(statusCode, "C65", errors, msg);
					break;
				}
			}
			else if (f23G.startsWith("EVST"))
			{
				if (!statusQualifier.startsWith(":EPRC") && !statusQualifier.startsWith(":ESTA"))
				{
					ErrorCode.set(statusCode, "C65", errors, msg);
					break;
				}
			}
		}

	}
	
	
	/**
	 * Condition C5
	 * 
	 * @param msg
	 *            The message being validated
	 * @param errors
	 *            The list the validation errors are added to
	 * @throws MeridianException
	 *             Thrown if there is an error accessing the required data
	 *             from the Message.
	 */
    public void validateC5(Message msg, List errors) throws MeridianException
    {
        RepeatBlock instrumentQuantityRB = msg.getRepeatBlock("InstrumentQuantity");
        while (instrumentQuantityRB.next())
        {
            final String f36B = instrumentQuantityRB.getString("InstrumentQuantity");
            // A blank quantity ends the scan of the remaining occurrences.
            if (Text.isBlank(f36B))
            {
                break;
            }
            if (f36B.startsWith(":STAQ"))
            {
                // The whole AmountB block is scanned again for every STAQ quantity. E62 can
                // therefore be raised once per STAQ occurrence, while the break limits it to one
                // per scan.
                RepeatBlock amountRB = msg.getRepeatBlock("AmountB");
                while (amountRB.next())
                {
                    final String f19B = amountRB.getString("Amount");
                    if (f19B.startsWith(":STAC"))
                    {
                        ErrorCode.set(":19B:", "E62", errors, msg, "");
                        break;
                    }
                }
            }
        }
    }
}
