/*
 * Overrides the two steps that the inherited doMapping runs before setInstitution, and treats
 * field 53B specially. For 53B the party identifier is the translated settlement account and the
 * identifier code is empty. For other fields the party identifier is a clearing identifier or an
 * account, and the identifier code is the BIC or a translated name and address.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;

/**
 * The <code>AbstractCorrespondentMapper</code> performs mapping of a specific
 * correspondent from meridian to a SWIFT MT message.
 *
 */
public abstract class AbstractCorrespondentMapper extends AbstractInstitutionMapper {

    @Override
    protected void setPartyIdentifier() {
        final boolean areAccountsPresent = !Text.isBlank(this.getCmbndIdBic()) && !Text.isBlank(this.getAccount());
        // A present BIC makes this false. So with a BIC but no account, both flags are false and
        // the clearing identifier branch is taken.
        final boolean areClrSysMembersNotPresent = Text.isBlank(this.getCmbndIdBic())
                && Text.isBlank(this.getClrSysMmbId()) && Text.isBlank(this.getClrSysMmbPrtry());
        String field = this.getSWIFTField();
        if (!Text.isBlank(field) && field.equalsIgnoreCase(SWIFTFields.F53B.getName())) {
            this.partyIdentifier = SWIFTTranslationRulesUtil.translateToMTSettlementAccount(this.pacsMessageAdapter);
        } else if (!(areAccountsPresent || areClrSysMembersNotPresent)) {
            this.partyIdentifier = SWIFTTranslationRulesUtil.translateToMTClearingIdentifier(this.getClrSysMmbId(),
                    this.getClrSysMmbPrtry());
        } else {
            this.partyIdentifier = this.getAccountRule().translate();
        }
    }

    @Override
    protected void setIdentifierCode() {
        String field = this.getSWIFTField();
        if (!Text.isBlank(field) && field.equalsIgnoreCase(SWIFTFields.F53B.getName())) {
            // An empty code sends setInstitution to its 53B branch, which writes only the party
            // identifier.
            this.identifierCode = "";
        } else {
            String bic = this.getCmbndIdBic();
            if (bic != null && !Text.isBlank(bic)) {
                this.identifierCode = bic;
            } else {
                // With no BIC, the name and address translation fills the code instead.
                this.identifierCode = this.getFinancialInstitutionNameAndAddressRule().translate();
            }
        }
    }

    /**
     * Get the string needed to be translated to MT settlement method.
     * 
     * @return - the string needed to be translated to MT settlement method
     */
    public abstract String getSettlementMethod();

}
