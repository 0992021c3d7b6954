/*
 * Picks which option of field 54 the source message carries and supplies the field-54 rule objects
 * that the inherited correspondent mapping works with. setInstitutionAndOption fills the inherited
 * institution and option fields from the message. Each rule getter builds a new rule from the
 * inherited pacsMessageAdapter and partyIdentifier, plus institutionIdentifier or option for some
 * rules. The clearing identifier rule receives option when it is constructed, so option must be
 * set before that getter is called for the rule to see the chosen letter.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F54aMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F54aMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F54aMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F54aMTToMXFinancialInstitutionNameAndAddressRule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps ReceiversCorrespondent field (A or D) from the SWIFT message to the corresponding pacs elements.
 */
public class F54aReceiversCorrespondentMapper extends AbstractCorrespondentMapper {

  /**
   * Logger bound to this class name, held per instance.
   */
  private final Logger logger = LoggerFactory.getLogger(F54aReceiversCorrespondentMapper.class);



  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#additionalMapping()
   */
  @Override
  protected void additionalMapping() {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#getAccountRule()
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule() {
    // A new rule is created on every call; the account rule gets only the adapter and party
    // identifier, not the option or institution identifier.
    return new F54aMTToMXFinancialInstitutionAccountRule(pacsMessageAdapter, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#getClearingIdentifierRule()
   */
  @Override
  protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule() {
    // Option is passed as it stands at this moment: "A", "D", or its earlier value if neither 54A
    // nor 54D held text.
    return new F54aMTToMXClearingIdentifierRule(pacsMessageAdapter, partyIdentifier, option);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#getBicRule()
   */
  @Override
  protected AbstractMTToMXBicRule getBicRule() {
    // The BIC rule needs the institution identifier as well as the party identifier.
    return new F54aMTToMXBicRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#getNameAndAddressRule()
   */
  @Override
  protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule() {
    // Built from the same three inherited values as the BIC rule.
    return new F54aMTToMXFinancialInstitutionNameAndAddressRule(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper#setInstitutionAndOption()
   */
  @Override
  protected void setInstitutionAndOption() throws MessageException {

    // Option A is checked first; missing or blank text leaves option and institution unchanged.
    String receiversCorrespondentA = sourceMessage.getString(SWIFTFields.F54A.getName());
    if (!Text.isBlank(receiversCorrespondentA)) {
      // The letter matches the field suffix that was read, here 54A.
      option = "A";
      institution = receiversCorrespondentA;
    }
    // D is checked second, so if both 54A and 54D hold text, D overwrites A and the result is
    // option "D" with the 54D content. If neither holds text, both fields keep the values they had
    // before this call.
    String receiversCorrespondentD = sourceMessage.getString(SWIFTFields.F54D.getName());
    if (!Text.isBlank(receiversCorrespondentD)) {
      option = "D";
      institution = receiversCorrespondentD;
    }
  }
}
