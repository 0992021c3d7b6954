/*
 * Checks an MT608 message in three passes that all append to the caller's errors list. The network
 * rule compares the unit code in characters 7 to 9 of each closing, closing-available and
 * forward-available balance with the one in the opening balance, adding C80 on a mismatch. The
 * field pass applies the inherited metal-identification checks and then tests each present balance
 * for a leading D or C (T51) and a listed unit code (T06). The D07 pass flags balances whose unit
 * text is barred for the commodity found in the metal identification. The unitCode field is shared
 * state: it is filled in the field pass before that pass's unit-code checks read it.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Rule validation for message type MT608
 * 
 */
public class MT608 extends MT6XXCommons implements RuleValidator
{
	public static final String			_revision			= "$Id: MT608.java,v 1.8 2012-11-20 03:13:42 devuser Exp $";

    /**
     * Empty until fieldValidation assigns it; validateMetalCode reads it, so that check only works
     * after the assignment in fieldValidation.
     */
    private List unitCode = new ArrayList();
    /**
     * The unit codes accepted in characters 7 to 9 of a balance field; any other three-letter code
     * there gets T06.
     */
    private static final String[] strUnitCode =
        {
            "FOZ", "GOZ", "GRM", "KLO", "LOT", "TAL", "TOL", "UNT", "PND", "TON", "TOZ", "LIT", "OTH"};

    /**
     * The passes are independent and each appends to errors, but a MeridianException thrown by one
     * stops the passes after it.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        validateNetworkRules(msg, errors);
        fieldValidation(msg, errors);
		validateRuleD07(msg, errors);
    }

    private void validateNetworkRules(Message msg, List errors) throws MeridianException
    {
        // The reference code comes from OpenningBalanceF if present, else from OpenningBalanceM;
        // substring(7, 10) takes the three characters at indexes 7, 8 and 9.
        String strMetalCode = msg.getString("OpenningBalanceF");

        if (strMetalCode != null)
        {
            strMetalCode = strMetalCode.substring(7, 10);
        }
        else
        {
            String strToCompare = msg.getString("OpenningBalanceM");
            if (strToCompare != null)
            {
                if (strMetalCode == null)
                {
                    strMetalCode = strToCompare.substring(7, 10);
                }
            }
        }

        String strToCompare;
        // ClosingBalanceF is compared when present, otherwise ClosingBalanceM. If neither opening
        // balance was present, strMetalCode is still null, equals(null) returns false, and every
        // field compared here gets C80.
        if ((msg.getString("ClosingBalanceF")) != null)
        {
            strToCompare = (msg.getString("ClosingBalanceF")).substring(7, 10);
            if (!strToCompare.equals(strMetalCode))
            {

                Field field = msg.getField("ClosingBalanceF");
                ErrorCode.set(field, "C80", errors, msg);
            }
        }
        else
        {
            strToCompare = (msg.getString("ClosingBalanceM")).substring(7, 10);
            if (!strToCompare.equals(strMetalCode))
            {
                Field field = msg.getField("ClosingBalanceM");
                ErrorCode.set(field, "C80", errors, msg);
            }
        }

        if ((msg.getString("ClosingAvailableBalance")) != null)
        {
            strToCompare = (msg.getString("ClosingAvailableBalance")).substring(7, 10);
            if (!strToCompare.equals(strMetalCode))
            {
                Field field = msg.getField("ClosingAvailableBalance");
                ErrorCode.set(field, "C80", errors, msg);
            }
        }

        // Each forward available balance occurrence is compared on its own, so several C80 errors
        // can be added for one message.
        RepeatBlock rbForwardAvailableBalance = msg.getRepeatBlock("ForwardAvailableBalance");
        while (rbForwardAvailableBalance.next())
        {
            if ((rbForwardAvailableBalance.getString("ForwardAvailableBalance") != null))
            {
                strToCompare = (rbForwardAvailableBalance.getString("ForwardAvailableBalance")).substring(7, 10);
                if (!strToCompare.equals(strMetalCode))
                {
                    Field field = rbForwardAvailableBalance.getField("ForwardAvailableBalance");
                    ErrorCode.set(field, "C80", errors, msg);
                }
            }
        }
    }

    private void fieldValidation(Message msg, List errors) throws MeridianException
    {
        validateIdentificationOfMetalRule1(msg.getField("MetalIdentification"), errors, msg);
        validateIdentificationOfMetal(msg.getField("MetalIdentification"), errors, msg);
        // The list is set here, before any of the validateMetalCode calls below read it.
        unitCode = Arrays.asList(strUnitCode);

        if ((msg.getString("OpenningBalanceF")) != null)
        {
            validateMetalCode(msg.getField("OpenningBalanceF"), errors, msg);
        }

        if ((msg.getString("OpenningBalanceM")) != null)
        {
            validateMetalCode(msg.getField("OpenningBalanceM"), errors, msg);
        }

        if ((msg.getString("ClosingBalanceM")) != null)
        {
            validateMetalCode(msg.getField("ClosingBalanceM"), errors, msg);
        }

        if ((msg.getString("ClosingAvailableBalance")) != null)
        {
            validateMetalCode(msg.getField("ClosingAvailableBalance"), errors, msg);
        }

        RepeatBlock rbForwardAvailableBalance = msg.getRepeatBlock("ForwardAvailableBalance");
        while (rbForwardAvailableBalance.next())
        {
            if ((rbForwardAvailableBalance.getString("ForwardAvailableBalance") != null))
            {
                validateMetalCode(rbForwardAvailableBalance.getField("ForwardAvailableBalance"), errors, msg);
            }
        }
    }

    /**
     * The two checks are independent, so one field can get both T51 and T06. For example, a value
     * starting with 'X' whose characters 7 to 9 are "XYZ" gets both, while one starting with 'C'
     * with "GRM" there gets neither.
     */
    private void validateMetalCode(Field field, List errors, Message msg) throws MeridianException
    {
        String strMetalCode = field.getString();
        if ((strMetalCode.charAt(0) != 'D') && !(strMetalCode.charAt(0) == 'C'))
        {
            ErrorCode.set(field, "T51", errors, msg);
        }

        strMetalCode = field.getString().substring(7, 10);
        if (unitCode.contains(strMetalCode) == false)
        {
            ErrorCode.set(field, "T06", errors, msg);
        }
    }

    
    /**
     * Unlike the network rule, this looks for the barred unit text anywhere in the value with
     * contains, not only at indexes 7 to 9. Every matching field gets its own D07, including each
     * forward available balance occurrence.
     */
    private void validateRuleD07(Message msg, List errors) throws MeridianException
	{
	    String mtlIden = msg.getString ("MetalIdentification");
	    Field mtlIdenField = msg.getField ("MetalIdentification");
	    String[] fieldName = { "OpenningBalanceF","OpenningBalanceM", 
	                            "ClosingBalanceF", "ClosingBalanceM", "ClosingAvailableBalance"} ;
	    Field fldInError = null;

	    if (!Text.isBlank (mtlIden))
		{        
	        String metalValue = getCommodityType (mtlIdenField, mtlIden);
	        // The GOLD test and the PALL/SILV/PLAT test are separate if statements, so a commodity
	        // value containing words from both groups runs both scans.
	        if (!Text.isBlank (metalValue) &&  (metalValue.contains("GOLD")) )
			{
	            for (int i = 0; i < fieldName.length; i++) 
                {
                    String balance = msg.getString(fieldName[i]);
                    if (!Text.isBlank(balance)) 
                    {
                      if (balance.contains ("GOZ") || (balance.contains ("TOZ")))
                      {
                            fldInError = msg.getField(fieldName[i]);
                            ErrorCode.set (fldInError, "D07", errors, msg);
                      }  
                    }
                }
	            
	            // Forward available balance occurrences get the same GOZ/TOZ test as the fixed
	            // balance fields above.
	            RepeatBlock fwdAvailBal = msg.getRepeatBlock ("ForwardAvailableBalance");
	            Iterator balIter = fwdAvailBal.iterator();
	            while (balIter.hasNext ())
	            {
	                Message fAvailBal = (Message) balIter.next();
	                String frwdBal = fAvailBal.getString ("ForwardAvailableBalance");
	                if (!Text.isBlank(frwdBal)) 
	                {
	                  if (frwdBal.contains ("GOZ") || (frwdBal.contains ("TOZ")))
	                  {
	                        fldInError = fAvailBal.getField ("ForwardAvailableBalance");
	                        ErrorCode.set (fldInError, "D07", errors, msg);
	                  }  
	                }
	            }
	            
			}
            
            
            // For these metals the barred units are FOZ and TOZ instead of GOZ and TOZ; apart from
            // that, the scan matches the GOLD scan above.
            if (!Text.isBlank (metalValue) && 
                    ((metalValue.contains("PALL")) ||
                    (metalValue.contains("SILV")) ||
                    (metalValue.contains("PLAT"))) )
            {
                for (int i = 0; i < fieldName.length; i++) 
                {
                    String balance = msg.getString(fieldName[i]);
                    if (!Text.isBlank(balance)) 
                    {
                      if (balance.contains ("FOZ") || (balance.contains ("TOZ")))
                      {
                            fldInError = msg.getField(fieldName[i]);
                            ErrorCode.set (fldInError, "D07", errors, msg);
                      }  
                    }
                }
                
                RepeatBlock fwdAvailBal = msg.getRepeatBlock ("ForwardAvailableBalance");
                Iterator balIter = fwdAvailBal.iterator();
                while (balIter.hasNext ())
                {
                    Message fAvailBal = (Message) balIter.next();
                    String frwdBal = fAvailBal.getString ("ForwardAvailableBalance");
                    if (!Text.isBlank(frwdBal)) 
                    {
                      if (frwdBal.contains ("FOZ") || (frwdBal.contains ("TOZ")))
                      {
                            fldInError = fAvailBal.getField ("ForwardAvailableBalance");
                            ErrorCode.set (fldInError, "D07", errors, msg);
                      }  
                    }
                }
            }
		}    
	}
    
 }
