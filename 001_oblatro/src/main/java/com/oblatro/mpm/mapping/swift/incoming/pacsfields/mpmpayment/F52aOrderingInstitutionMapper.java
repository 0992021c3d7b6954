/*
 * Maps field 52A or 52D, the ordering institution, through the correspondent mapper using the 52a
 * rule classes. It changes only the party identifier step. The account rule applies unless the
 * field starts with a "//" code other than "//CH". The clearing identifier rule applies to the
 * other "//" codes, except "//FW" under option A.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F52aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F52aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F52aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F52aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F52aOrderingInstitutionMapper extends AbstractCorrespondentMapper
{
   private final Logger logger = LoggerFactory.getLogger(F52aOrderingInstitutionMapper.class);

   @Override
   protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule()
   {
      // Each getter builds a fresh rule from the fields as they stand, so it reflects the values
      // just extracted.
      return new F52aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
   }

   @Override
   protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule()
   {
      return new F52aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
   }

   @Override
   protected AbstractMTToMXBicRule getBicRule()
   {
      return new F52aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
   }

   @Override
   protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule()
   {
      return new F52aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
   }

   @Override
   protected void mapPartyIdentifier()
   {
      // Values without a "//" code, and "//CH" ones, are treated as accounts; for example,
      // "/12345\nDEUTDEFF" maps "/12345".
      if (!institution.startsWith("//") || institution.startsWith("//CH"))
      {
         if (!Text.isBlank(partyIdentifier))
         {
            getAccountRule().translate();
         }
      }
      else
      {
         // Option D reaches here only with codes other than "//CH", so any D value with a party
         // identifier uses the clearing rule; option A "//FW…" maps no party identifier.
         if (institution.startsWith("//") && !Text.isBlank(partyIdentifier) && (option.equals("A") && !institution.startsWith("//FW")
            || option.equals("D") && !institution.startsWith("//CH")))
         {
            getClearingIdentifierRule().translate();
         }
      }
   }

   @Override
   protected void setInstitutionAndOption() throws MessageException
   {
      String orderingInstitutionA = sourceMessage.getString(SWIFTFields.F52A.getName());
      if (!Text.isBlank(orderingInstitutionA))
      {
         institution = orderingInstitutionA;
         option = "A";
      }
      // Read after 52A, so when both are present, option D and its text win.
      String orderingInstitutionD = sourceMessage.getString(SWIFTFields.F52D.getName());
      if (!Text.isBlank(orderingInstitutionD))
      {
         institution = orderingInstitutionD;
         option = "D";
      }
   }
}
