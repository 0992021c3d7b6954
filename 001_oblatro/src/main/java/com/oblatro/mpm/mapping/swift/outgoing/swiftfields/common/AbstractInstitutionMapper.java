package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.nameandaddress.AbstractMXToMTFinancialInstitutionNameAndAddressRule;

/**
 * The <code>AbstractInstitutionMapper</code> performs mapping of an institution
 * from a SWIFT MX message to a SWIFT MT message.
 *
 */
public abstract class AbstractInstitutionMapper extends AbstractOutgoingSwiftFieldsMapper {

    protected String identifierCode = "";
    protected String partyIdentifier = "";

    @Override
    protected Message doMapping() throws MessageException {
        // Order matters: setInstitution reads partyIdentifier and identifierCode set by the two
        // calls before it.
        this.setPartyIdentifier();
        this.setIdentifierCode();
        this.setInstitution();
        return targetMessage;
    }

    /**
     * Sets the identifier code.
     */
    protected void setIdentifierCode() {
        if (Text.isBlank(this.getCmbndIdBic())) {
            this.identifierCode = this.getFinancialInstitutionNameAndAddressRule().translate();
        } else {
            this.identifierCode = this.getCmbndIdBic();
        }
    }

    /**
     * Sets the party identifier.
     *
     * @throws MessageException
     *             the message exception
     */
    protected void setPartyIdentifier() throws MessageException {
        // Account rule wins when an account exists and either a BIC exists or clearing id or
        // proprietary is missing; otherwise the clearing identifier is derived and may be empty.
        if (!Text.isBlank(this.getAccount()) && ((!Text.isBlank(this.getCmbndIdBic()) && !Text.isBlank(this.getAccount()))
                || Text.isBlank(this.getCmbndIdBic())
                        && (Text.isBlank(this.getClrSysMmbId()) || Text.isBlank(this.getClrSysMmbPrtry())))) {
            this.partyIdentifier = this.getAccountRule().translate();
        } else {
            this.partyIdentifier = this.setClearingIdentifier();
        }
    }

    /**
     * Sets the clearing identifier.
     *
     * @return the string
     * @throws MessageException
     */
    private String setClearingIdentifier() throws MessageException {
        // Only the exact, case-sensitive value "RTGS" takes the channel path.
        if (!Text.isBlank(this.getClrChanl()) && this.getClrChanl().equals("RTGS")) {
            if (this.isChannelSet()) {
                return SWIFTTranslationRulesUtil.translateToMTClearingIdentifier(this.getClrSysMmbId(),
                        this.getClrSysMmbPrtry());
            } else {
                return SWIFTTranslationRulesUtil.translateToMTClearingIdentifierAndChannel(this.getClrSysMmbId(),
                        this.getClrSysMmbPrtry(), this.getCmbndIdBic());
            }
        } else {
            String clrSysMmb = Text.isBlank(this.getClrSysMmbId()) ? this.getClrSysMmbPrtry() : this.getClrSysMmbId();
            // Non-RTGS: translate when there is no BIC but a member id, or the member id (or
            // proprietary if id is blank) is accepted; otherwise no party identifier.
            if ((Text.isBlank(this.getCmbndIdBic()) && !Text.isBlank(this.getClrSysMmbId()))
                    || SWIFTTranslationRulesUtil.isAcceptedInstitutionClrSysMmbId(clrSysMmb)) {
                return SWIFTTranslationRulesUtil.translateToMTClearingIdentifier(this.getClrSysMmbId(),
                        this.getClrSysMmbPrtry());
            } else {
                return "";
            }
        }
    }

    /**
     * Programmatically determines if the '/CH' or '/RT' slash-codes should be
     * set.
     *
     * @return true, if is channel set
     * @throws MessageException
     *             the message exception
     */
    private boolean isChannelSet() throws MessageException {
        String fld = this.getSWIFTField();
        // Order of checks decides overlapping names: an intermediary field returns false before
        // the beneficiary and account-with checks.
        if (fld.contains("IntermediaryInstitution")) {
            return false;
        } else if (fld.contains("Beneficiary")) {
            return true;
        } else if (fld.contains("AccountWithInstitution")) {
            // For the account-with institution the result depends on whether 56A or 56D is already
            // set on the target, so that mapper must run first.
            return isIntermediaryAgentIsPresent();
        } else {
            // This is handled as the default
            return true;
        }
    }

    /**
     * Checks if is intermediary agent is present.
     *
     * @return true, if is intermediary agent is present
     * @throws MessageException
     *             the message exception
     */
    private boolean isIntermediaryAgentIsPresent() throws MessageException {
        String F56A = targetMessage.getField(SWIFTFields.F56A.getName()).getString();
        String F56D = targetMessage.getField(SWIFTFields.F56D.getName()).getString();

        return !Text.isBlank(F56A) || !Text.isBlank(F56D);
    }

    /**
     * Sets the institution.
     *
     * @throws MessageException
     *             the message exception
     */
    protected void setInstitution() throws MessageException {
        String field = this.getSWIFTField();
        String f56A = SWIFTFields.F56A.getName();
        String institution = "";
        // A party identifier of exactly "//RT" suppresses output except for field 56A, handled in
        // the last branch.
        if (!this.partyIdentifier.equals("//RT") && !Text.isBlank(this.identifierCode)) {
            if (!Text.isBlank(this.partyIdentifier)) {
                // The separator is the two characters backslash and n, not a newline; it is added
                // only when a party identifier precedes the code.
                this.partyIdentifier = this.partyIdentifier.concat("\\n");
            }
            institution = this.partyIdentifier.concat(this.identifierCode);
            targetMessage.setField(field, institution);
        } else if (!this.partyIdentifier.equals("//RT") && field.equalsIgnoreCase(SWIFTFields.F53B.getName())) {
            institution = this.partyIdentifier;
            targetMessage.setField(field, institution);
        } else if (this.partyIdentifier.equals("//RT") && field.equalsIgnoreCase(f56A)) {
            if (!Text.isBlank(this.partyIdentifier)) {
                this.partyIdentifier = this.partyIdentifier.concat("\\n");
            }
            institution = this.partyIdentifier.concat(this.identifierCode);
            // When no branch matches, the field is left unset.
            targetMessage.setField(field, institution);
        }
    }

    /**
     * Get the bic code of the institution.
     * 
     * @return string representation of the institution
     */
    protected abstract String getCmbndIdBic();

    /**
     * Get the member id of the institution.
     * 
     * @return string representation of the institution
     */
    protected abstract String getClrSysMmbId();

    /**
     * Get the proprietary of the institution.
     * 
     * @return string representation of the institution
     */
    protected abstract String getClrSysMmbPrtry();

    /**
     * Get the account number of the institution.
     * 
     * @return string representation of the institution
     */
    protected abstract String getAccount();

    protected String getClrChanl() {
        return pacsMessageAdapter.getClearingChannel();
    }

    /**
     * Get the address of the institution.
     * 
     * @return string representation of the institution
     */
    protected abstract AbstractMXToMTFinancialInstitutionNameAndAddressRule getFinancialInstitutionNameAndAddressRule();

    /**
     * Get the implementation of account translation for the correct MT message.
     * 
     * @return implementation of account translation
     */
    protected abstract AbstractMXToMTAccountRule getAccountRule();

    /**
     * Get the swift field for correct transformation from MX message to MT
     * message.
     * 
     * @return swift field as string
     */
    protected abstract String getSWIFTField();

}
