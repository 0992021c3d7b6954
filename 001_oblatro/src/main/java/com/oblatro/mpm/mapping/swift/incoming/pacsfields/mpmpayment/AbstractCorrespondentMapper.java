/*
 * Maps one SWIFT MT institution field onto the target message through rules supplied by
 * subclasses. doMapping runs a fixed order: the subclass sets option and institution, then a
 * leading "/" line is split off as the party identifier with the rest as the institution
 * identifier, then the option picks an account, clearing identifier, BIC or name and address rule.
 * The protected fields carry these values between the steps and into the rule factories.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.AbstractIncomingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;

public abstract class AbstractCorrespondentMapper extends AbstractIncomingSwiftFieldsMapper
{
   /**
    * Option letter of the field found; every mapping step compares it with equals, so it must be
    * set whenever institution is not blank.
    */
   protected String option;
   protected String institution;
   /**
    * Text before the first escaped line break when the field starts with "/", for example "/12345"
    * from "/12345\nDEUTDEFF"; empty when the field does not start with "/".
    */
   protected String partyIdentifier;
   protected String institutionIdentifier;

   @Override
   protected Message doMapping() throws MessageException
   {
      setInstitutionAndOption();
      // A blank field means the option is absent, so the target is returned unchanged.
      if (Text.isBlank(institution))
      {
         return this.targetMessage;
      }

      extractPartyIdentifier();
      extractInstitutionIdentifier();

      mapPartyIdentifier();
      mapInstitutionIdentifier();

      additionalMapping();

      return this.targetMessage;
   }

   private void extractPartyIdentifier()
   {
      if (institution.startsWith("/"))
      {
         if (getNextLineIndex() != -1)
         {
            partyIdentifier = institution.substring(0, getNextLineIndex());
         }
      }
      else
      {
         partyIdentifier = "";
      }
   }

   private int getNextLineIndex()
   {
      // The double-backslash form is tried first because its text also contains the single form
      // one position later.
      int index = institution.indexOf("\\\\n"); // newline may be escaped with two backslashes
      if (index == -1)
      {
         index = institution.indexOf("\\n");
      }
      return index;
   }

   private void extractInstitutionIdentifier()
   {
      if (Text.isBlank(partyIdentifier))
      {
         institutionIdentifier = institution;
      }
      else if (option.equals("B"))
      {
         institutionIdentifier = "";
      }
      else
      {
         // Adds 2 to skip the escaped break, so "/12345\nDEUTDEFF" gives "DEUTDEFF".
         institutionIdentifier = institution.substring(getNextLineIndex() + 2);
      }
   }

   protected void mapPartyIdentifier()
   {
      if (option.equals("A") || option.equals("D"))
      {
         if (!Text.isBlank(partyIdentifier))
         {
            // A "//" prefix marks a clearing code rather than an account, so it goes to the
            // clearing identifier rule.
            if (!partyIdentifier.startsWith("//"))
            {
               getAccountRule().translate();
            }
            else
            {
               getClearingIdentifierRule().translate();
            }
         }
      }
      else if (option.equals("B"))
      {
         // For option B without a "/" line, the whole field is passed to the account rule as the
         // party identifier.
         if (Text.isBlank(partyIdentifier))
         {
            partyIdentifier = institution;
         }
         getAccountRule().translate();
      }
   }

   private void mapInstitutionIdentifier()
   {
      if (option.equals("A"))
      {
         getBicRule().translate();
      }

      if (option.equals("D"))
      {
         getNameAndAddressRule().translate();
      }
   }

   /**
    * Hook for derived classes to perform extra mapping; does nothing by default.
    */
   protected void additionalMapping()
   {

   }

   protected abstract void setInstitutionAndOption() throws MessageException;

   /**
    * Subclasses build each rule from the current field values, so these are called only after
    * extraction.
    */
   protected abstract AbstractMTToMXFinancialInstitutionAccountRule getAccountRule();

   protected abstract AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule();

   protected abstract AbstractMTToMXBicRule getBicRule();

   protected abstract AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule();
}
