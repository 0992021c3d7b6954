/*
 * Applies three network-validated conditional rules for MT 587, run in order by validate, and adds
 * error codes to the caller's list. C1 ties conversion indicators to the type of financial
 * instrument, C2 requires an issue or release date, and C3 requires a single previous reference on
 * cancellations.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
* Network validated rules for MT 587.
*/
public class MT587 implements RuleValidator {
   public static final String _revision = "$Id: MT587.java,v 1.4 2011-11-23 04:02:55 jdoe Exp $";

  
   /**
    * @see RuleValidator#validate(Message, List)
    */
   public void validate(final Message msg, final List errors) throws MeridianException {
      validateC1(msg, errors);
      validateC2(msg, errors);
      validateC3(msg, errors);
   }
   private void validateC1(final Message msg, final List errors) throws MeridianException 
   {
      boolean hasCONV = false;
      boolean hasCNVT = false;
      boolean hasCNVF = false;
      final RepeatBlock rbIndicatorA = msg.getRepeatBlock("IndicatorA");
      while (rbIndicatorA.next())
      {
         String f22a = null;
         // Option H is preferred, and option F is read only when H is absent.
         if ((f22a = rbIndicatorA.getField("IndicatorH").getString()) == null)
         {
            f22a = rbIndicatorA.getField("IndicatorF").getString();
         } 
         if (f22a.startsWith(":DERE//CONV"))
         {
            hasCONV = true;
         }
         else if (f22a.startsWith(":CNVT"))
         {
            hasCNVT = true;
         }
         else if (f22a.startsWith(":CNVF"))
         {
            hasCNVF = true;
         }
      }
      String f12a = null;
      // The first non-null of instrument type options A, B and C is used, with A preferred.
      if ((f12a = msg.getField("TypeOfFinancialInstrumentA").getString()) == null
          && (f12a = msg.getField("TypeOfFinancialInstrumentB").getString()) == null)
      {
         f12a = msg.getField("TypeOfFinancialInstrumentC").getString();
      }
      if (hasCONV)
      {
         // With DERE//CONV, both CNVT and CNVF are required and no :12a: may be present; for
         // example, CONV with CNVT alone gives E97. Without CONV, :12a: is mandatory.
         if (!(hasCNVT && hasCNVF) || f12a != null)
         {
            ErrorCode.set(":22a:, :12a:", "E97", errors, msg, "");
         }
      }
      else
      {
         if (f12a == null)
         {
            ErrorCode.set(":22a:, :12a:", "E97", errors, msg, "");
         }
      }
   }
   
   private void validateC2(final Message msg, final List errors) throws MeridianException {
      final RepeatBlock rbDateTime = msg.getRepeatBlock("DateTime");
      
      boolean foundISSU = false;
      boolean foundRELD = false;
      String f98a;      
      while (rbDateTime.next())
      {
         // Option A is preferred, with fallback to option C; at least one date must be ISSU or
         // RELD, or E63 follows.
         f98a = rbDateTime.getString("DateTimeA");
         if (f98a == null)
         {
            f98a = rbDateTime.getString("DateTimeC");
         }
         if (f98a.startsWith(":ISSU"))
         {
            foundISSU = true;
         }
         else if (f98a.startsWith(":RELD"))
         {
            foundRELD = true;
         }
      } 
      if (!(foundISSU || foundRELD))
      {
         ErrorCode.set (":98a:", "E63", errors, msg, "");
      }
   }
   
   private void validateC3(final Message msg, final List errors) throws MeridianException 
   {
      if (msg.getField("FunctionOfTheMessage").getString().startsWith("CANC"))
      {
         final RepeatBlock rbA1;
         int nPREV = 0;
         
         rbA1 = msg.getRepeatBlock("A1");
         // An empty A1 block is E08 at once; otherwise exactly one PREV reference is required, so
         // zero or two or more PREV references give E08 on :23G:.
         if (rbA1.size() > 0)
         {
            while (rbA1.next())
            {
               if (rbA1.getField("Reference").getString().startsWith(":PREV"))
               {
                  nPREV++;
               }
            }  
            if (nPREV == 0 || nPREV >= 2)
            {
               ErrorCode.set(":23G:", "E08", errors, msg, "");
            } 
         }
         else
         {
            ErrorCode.set(":23G:", "E08", errors, msg, "");
         }
      }
   }
}
