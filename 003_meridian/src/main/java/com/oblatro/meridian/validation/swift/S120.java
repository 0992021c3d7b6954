package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Checks that the safekeeping account in sequence E1 does not start with AC or A/C.
 */
public class S120 implements RuleValidator
{
   /**
    * Revision.
    */
   public static final String _revision = "$Id: S120.java,v 1.3 2011-11-23 22:24:57 devuser1 Exp $";

   /**
    * Default constructor.
    */
   public S120()
   {
      // empty
   }// S120

   /**
    * {@inheritDoc}
    */
   public void validate(final Message msg, final List errors) throws MeridianException
   {
      String msgName = msg.getMessageName();
      
      // The prefix match covers every MT54x name, including MT541 to MT543, unlike S117.
      if(msgName.startsWith("SWIFT_MT54"))
      {         
         // If the message is MT54% check the safekeeping accounts for a leading AC or A/C.
         RepeatBlock E1 = msg.getRepeatBlock("E1");
         while(E1.next())
         {
            // Format A takes precedence; B is read only when A is absent, so a bad B is never seen
            // if A is present.
            String safeAcc = E1.getString("SafeKeeping_AccountA");
            if(safeAcc == null)
            {
               safeAcc = E1.getString("SafeKeeping_AccountB");
            }
            // Each failing E1 occurrence adds its own S120 entry, so one message can produce
            // several.
            if(safeAcc != null && (safeAcc.startsWith(":SAFE//AC") || safeAcc.startsWith(":SAFE//A/C")))
            {
               ErrorCode.set(":97a:", "S120", errors, msg, "");
            }
         }
      }
   }
}
