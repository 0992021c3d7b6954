/*
 * Maps field 53A, 53B or 53D, the sender's correspondent, through the correspondent mapper using
 * the 53a rule classes and the base party identifier handling. Option B uses its own account rule.
 * When a 53B value has no "/" line, the base mapper passes the whole field as the party
 * identifier, so a plain value such as "LONDON" reaches that rule as it is.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F53BMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F53aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F53aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F53aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F53aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F53aSendersCorrespondentMapper extends AbstractCorrespondentMapper
{

   private final Logger logger = LoggerFactory.getLogger(F53aSendersCorrespondentMapper.class);

   /**
    * Overrides the hook with no extra mapping, matching the base behaviour.
    */
   @Override
   protected void additionalMapping()
   {
   }

   @Override
   protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule()
   {
      // Option B gets its own account rule; A and D share the 53a rule, which they reach only when
      // the party identifier lacks a "//" prefix.
      if (option.equals("B"))
      {
         return new F53BMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
      }
      return new F53aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);

   }

   @Override
   protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule()
   {
      return new F53aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
   }

   @Override
   protected AbstractMTToMXBicRule getBicRule()
   {
      // Used only for option A; institutionIdentifier holds the text after the party line, or the
      // whole field when there is no party line.
      return new F53aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
   }

   @Override
   protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule()
   {
      // Used only for option D, with the same values as the BIC rule.
      return new F53aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
   }

   @Override
   protected void setInstitutionAndOption() throws MessageException
   {
      // Options are read in the order A, B, D, and each non-blank one overwrites the last, so D
      // wins over B and B wins over A.
      String sendersCorrespondentA = sourceMessage.getString(SWIFTFields.F53A.getName());
      if (!Text.isBlank(sendersCorrespondentA))
      {
         option = "A";
         institution = sendersCorrespondentA;
      }
      String sendersCorrespondentB = sourceMessage.getString(SWIFTFields.F53B.getName());
      if (!Text.isBlank(sendersCorrespondentB))
      {
         option = "B";
         institution = sendersCorrespondentB;
      }
      String sendersCorrespondentD = sourceMessage.getString(SWIFTFields.F53D.getName());
      if (!Text.isBlank(sendersCorrespondentD))
      {
         option = "D";
         institution = sendersCorrespondentD;
      }
   }
}
