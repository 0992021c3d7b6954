/*
 * Validation rule that picks a repeat-block path from the message name and walks every nested
 * occurrence with next(), checking each reference for a :RELA prefix. A shared flag records any
 * match without stopping the scan. After all loops, the flag decides whether one error entry is
 * added to the caller's errors list through ErrorCode.set.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Checks that a reference of the message starts with :RELA; reports S117 on field 20C otherwise.
 */

public class S117 implements RuleValidator
{
   public static final String _revision = "$Id: S117.java,v 1.3 2011-11-23 22:16:52 devuser1 Exp $";

   public S117()
   {
   }

   /**
    * Method which validates the fields of the message and checks if the reference starts with RELA
    */
   public void validate(final Message msg, final List errors) throws MeridianException
   {
      String msgName = msg.getMessageName();
      String sendersRef = null;
      // Stays false unless a matching reference is seen, so a message with no occurrences of the
      // walked blocks, or a name matching no branch, falls through to the error.
      boolean found = false;

      if(msgName.equals("SWIFT_MT536"))
      {
         RepeatBlock b = msg.getRepeatBlock("B");
         while(b.next())
         {
            // Each inner block is fetched from the current outer occurrence, so the nesting visits
            // every B1a1 under every B.
            RepeatBlock b1 = b.getRepeatBlock("B1");
            while(b1.next())
            {
               RepeatBlock b1a = b1.getRepeatBlock("B1a");
               while(b1a.next())
               {
                  RepeatBlock b1a1 = b1a.getRepeatBlock("B1a1");
                  while(b1a1.next())
                  {
                     sendersRef = b1a1.getString("ReferenceA1");
                     // The null check covers an occurrence without the field; e.g. ':RELA//X1'
                     // sets the flag while ':PREV//X1' leaves it unchanged.
                     if(sendersRef != null && sendersRef.startsWith(":RELA"))
                     {
                        found = true;
                     }
                  }
               }
            }
         }
      }
      else if(msgName.equals("SWIFT_MT537"))
      {
         RepeatBlock b = msg.getRepeatBlock("B");
         while(b.next())
         {
            RepeatBlock b2 = b.getRepeatBlock("B2");
            while(b2.next())
            {
               RepeatBlock b2a = b2.getRepeatBlock("B2a");
               while(b2a.next())
               {
                  sendersRef = b2a.getString("Reference");
                  if(sendersRef != null && sendersRef.startsWith(":RELA"))
                  {
                     found = true;
                  }
               }
            }
         }
      }
      else if(msgName.startsWith("SWIFT_MT54") && !msgName.equals("SWIFT_MT541") && !msgName.equals("SWIFT_MT542")
            && !msgName.equals("SWIFT_MT543"))
      {
         // Reached for MT54x names other than MT541, MT542 and MT543; those three, like any
         // unmatched name, skip the scan and always get the error.
         RepeatBlock A1 = msg.getRepeatBlock("A1");
         while(A1.next())
         {
            sendersRef = A1.getString("Reference");
            if(sendersRef != null && sendersRef.startsWith(":RELA"))
            {
               found = true;
            }
         }
      }
      // One match in any occurrence is enough to suppress the error; otherwise a single S117 entry
      // is added, however many references were checked.
      if(!found)
      {
         ErrorCode.set(":20C:", "S117", errors, msg, "");
      }
   }
}
