/*
 * Resolves field 56 of the source message to one option, A or D, and its text, and supplies the
 * field-56 rules for account, clearing identifier, BIC and name and address.
 * setInstitutionAndOption writes the inherited institution and option fields. Each getter then
 * builds a new rule from the inherited adapter and identifiers. The clearing identifier rule also
 * copies the current option, so the option must be chosen before that rule is built.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F56aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F56aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F56aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F56aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps IntermediaryInstitution fields (A or D) from the SWIFT message to the corresponding pacs elements.
 */
public class F56aIntermediaryInstitutionMapper extends AbstractInstitutionMapper {

  /**
   * Logger tied to this class name.
   */
  private final Logger logger = LoggerFactory.getLogger(F56aIntermediaryInstitutionMapper.class);

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#setInstitutionAndOption()
   */
  @Override
  protected void setInstitutionAndOption() throws MessageException {

    // 56A is read first; blank content changes nothing.
    String intermediaryInstitutionA = sourceMessage.getString(SWIFTFields.F56A.getName());
    if (!Text.isBlank(intermediaryInstitutionA)) {
      // Records that the institution text came from the A option.
      option = "A";
      institution = intermediaryInstitutionA;
    }
    // 56D is checked after 56A, so D wins when both are present. For example, text in both fields
    // gives option "D" with the 56D content.
    String intermediaryInstitutionD = sourceMessage.getString(SWIFTFields.F56D.getName());
    if (!Text.isBlank(intermediaryInstitutionD)) {
      // If neither field has text, option and institution keep their previous values.
      option = "D";
      institution = intermediaryInstitutionD;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getAccountRule()
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule() {
    // Each call returns a fresh account rule built from the adapter and party identifier only.
    return new F56aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getClearingIdentifierRule()
   */
  @Override
  protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule() {
    // The current option goes into the rule, so its value depends on setInstitutionAndOption
    // having run earlier.
    return new F56aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getBicRule()
   */
  @Override
  protected AbstractMTToMXBicRule getBicRule() {
    // Needs both the institution identifier and the party identifier.
    return new F56aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractInstitutionMapper#getNameAndAddressRule()
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule() {
    // Takes the same inputs as the BIC rule and returns a new instance on each call.
    return new F56aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }
}
