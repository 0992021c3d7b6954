/*
 * Replaces the correspondent mapper's party identifier step with one that also recognises a
 * clearing channel code, the two characters after "//". Option A accepts RT, FW or TA and option D
 * accepts RT or CH; other options map no party identifier.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractInstitutionMapper extends AbstractCorrespondentMapper
{

   @Override
   protected void mapPartyIdentifier()
   {
      List<String> clearingChannels = populateClearingChannelList();
      if (Text.isBlank(partyIdentifier))
      {
         return;
      }

      if (clearingChannels == null)
      {
         return;
      }

      String clearingCode = partyIdentifier;
      if (partyIdentifier.length() >= 4)
      {
         // For example, "//FW021000018" gives "FW"; values shorter than four characters are
         // compared whole.
         clearingCode = partyIdentifier.substring(2, 4);
      }

      if (partyIdentifier.startsWith("//"))
      {
         // Under option A, "//FW…" matches neither translation branch, so only the RTGS clearing
         // channel is set.
         if (partyIdentifier.startsWith("//RT//") || !clearingChannels.contains(clearingCode))
         {
            getClearingIdentifierRule().translate();
         }
         else if (option.equals("D") && clearingCode.equals("CH"))
         {
            getAccountRule().translate();
         }
         if (clearingChannels.contains(clearingCode))
         {
            setClearingChannelToRTGS();
         }
      }
      else
      {
         getAccountRule().translate();
      }
   }

   private List<String> populateClearingChannelList()
   {
      if (option.equals("A"))
      {
         return Arrays.asList("RT", "FW", "TA");
      }
      else if (option.equals("D"))
      {
         return Arrays.asList("RT", "CH");
      }
      // Null makes mapPartyIdentifier map nothing, as for option B.
      return null;
   }

   private void setClearingChannelToRTGS()
   {
      pacsMessageAdapter.getPacsDocumentAdapter().setClearingChannel("RTGS");
   }
}
