/*
 * Chooses between options A and D of field 57 in the source message and exposes the field-57 rules
 * that the inherited institution mapping uses. setInstitutionAndOption stores the chosen letter
 * and its text in the inherited option and institution fields. The rule getters build new rule
 * objects from the inherited adapter and identifiers. Only the clearing identifier rule also takes
 * option, so it reflects the selection only if it is built after that method.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F57aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F57aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F57aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F57aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps AccountWithInstitution field (A or D) from the SWIFT message to the corresponding pacs elements.
 */
public class F57aAccountWithInstitutionMapper extends AbstractInstitutionMapper {

  /**
   * Logger named after this class.
   */
  private final Logger logger = LoggerFactory.getLogger(F57aAccountWithInstitutionMapper.class);



  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#setInstitutionAndOption()
   */
  @Override
  protected void setInstitutionAndOption() throws MessageException {

    // The F57A value is read first and used only if it is not blank.
    String intermediaryInstitutionA = sourceMessage.getString(SWIFTFields.F57A.getName());
    if (!Text.isBlank(intermediaryInstitutionA)) {
      // Option letter "A" marks the source as field 57A.
      option = "A";
      institution = intermediaryInstitutionA;
    }
    // F57D is evaluated second and overrides A when both hold text; for example, both filled gives
    // option "D".
    String intermediaryInstitutionD = sourceMessage.getString(SWIFTFields.F57D.getName());
    if (!Text.isBlank(intermediaryInstitutionD)) {
      // If both fields are blank, option and institution keep their prior values.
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
    // A new account rule, built from the adapter and party identifier.
    return new F57aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getClearingIdentifierRule()
   */
  @Override
  protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule() {
    // Passes option as currently set ("A", "D", or an earlier value).
    return new F57aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
  }

  /*
   * (non-Javadoc)
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getBicRule()
   */
  @Override
  protected AbstractMTToMXBicRule getBicRule() {
    // Uses both the institution identifier and the party identifier.
    return new F57aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }



  /**
   * Returns a new name and address rule on each call, built from the same three inherited values
   * as the BIC rule.
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule() {
    return new F57aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }
}
