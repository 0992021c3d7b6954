/*
 * Settles which option of field 58, A or D, the source message uses and provides the field-58
 * rules for account, clearing identifier, BIC and name and address. setInstitutionAndOption writes
 * the chosen letter and field text into the inherited option and institution fields. Each getter
 * builds a new rule from the inherited adapter and identifiers. The clearing identifier rule
 * copies option when it is created, so the option needs to be set before that rule is built.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F58aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F58aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F58aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F58aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps BeneficiaryInstitution field (A or D) from the SWIFT message to the corresponding pacs elements.
 */
public class F58aBeneficiaryInstitutionMapper extends AbstractInstitutionMapper {

  /**
   * Logger named after this class.
   */
  private final Logger logger = LoggerFactory.getLogger(F58aBeneficiaryInstitutionMapper.class);



  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#setInstitutionAndOption()
   */
  @Override
  protected void setInstitutionAndOption() throws MessageException {

    // The F58A value is read first; blank text is skipped.
    String intermediaryInstitutionA = sourceMessage.getString(SWIFTFields.F58A.getName());
    if (!Text.isBlank(intermediaryInstitutionA)) {
      // "A" records that the institution text came from 58A.
      option = "A";
      institution = intermediaryInstitutionA;
    }
    // F58D is checked last, so if both fields hold text the result is option "D" with the 58D
    // content.
    String intermediaryInstitutionD = sourceMessage.getString(SWIFTFields.F58D.getName());
    if (!Text.isBlank(intermediaryInstitutionD)) {
      // With neither field filled, option and institution stay as they were.
      option = "D";
      institution = intermediaryInstitutionD;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getAccountRule()
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule() {
    // A fresh account rule needing only the adapter and party identifier.
    return new F58aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getClearingIdentifierRule()
   */
  @Override
  protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule() {
    // Option is handed over as it stands, so its value depends on setInstitutionAndOption having
    // run first.
    return new F58aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
  }

  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getBicRule()
   */
  @Override
  protected AbstractMTToMXBicRule getBicRule() {
    // Built with both the institution and party identifiers.
    return new F58aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }

  /**
   * Creates a new name and address rule on each call, from the same inputs as the BIC rule.
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule() {
    return new F58aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }
}
