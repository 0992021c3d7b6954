/*
 * Supplies the field 52a ordering-institution details to the shared correspondent mapping for an
 * MT103. setInstitutionAndOption picks option A or D from the source message. mapPartyIdentifier
 * then decides whether the party identifier is translated as a clearing code or as an account. The
 * four factory methods build the 52a-specific account, clearing, BIC and name/address rules. The
 * fields institution, option, partyIdentifier and institutionIdentifier are inherited, and
 * institution and option must already be set before mapPartyIdentifier runs, since it reads them
 * directly.
 */
package com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.incoming.pacsfields.mpmpayment.AbstractCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.AbstractMTToMXFinancialInstitutionAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.account.F52aMTToMXFinancialInstitutionAccountRule_MT103;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.AbstractMTToMXBicRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.bic.F52aMTToMXBicRule_MT103;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.AbstractMTToMXClearingIdentifierRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.clearingidentifier.F52aMTToMXClearingIdentifierRule_MT103;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.AbstractMTToMXFinancialInstitutionNameAndAddressRule;
import com.oblatro.mpm.mapping.swift.util.rules.mttomx.nameandaddress.F52aMTToMXFinancialInstitutionNameAndAddressRule_MT103;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F52aOrderingInstitutionMapper extends AbstractCorrespondentMapper
{
    /**
     * Logger instance
     */
    private final Logger logger = LoggerFactory.getLogger(F52aOrderingInstitutionMapper.class);

    /**
     * Each factory call builds a new rule from the inherited fields as they stand at that moment,
     * so the rules see whatever setInstitutionAndOption and the base class have stored by then.
     */
    @Override
    protected AbstractMTToMXFinancialInstitutionAccountRule getAccountRule()
    {
        return new F52aMTToMXFinancialInstitutionAccountRule_MT103(pacsMessageAdapter, partyIdentifier);
    }

    @Override
    protected AbstractMTToMXClearingIdentifierRule getClearingIdentifierRule()
    {
        return new F52aMTToMXClearingIdentifierRule_MT103(pacsMessageAdapter, partyIdentifier, option);
    }

    @Override
    protected AbstractMTToMXBicRule getBicRule()
    {
        return new F52aMTToMXBicRule_MT103(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
    }

    @Override
    protected AbstractMTToMXFinancialInstitutionNameAndAddressRule getNameAndAddressRule()
    {
        return new F52aMTToMXFinancialInstitutionNameAndAddressRule_MT103(pacsMessageAdapter, institutionIdentifier, partyIdentifier);
    }

    @Override
    protected void mapPartyIdentifier()
    {
        // Clearing identifier present, other than //CH
        if (institution.startsWith("//") && !institution.startsWith("//CH"))
        {
            // Option A skips //FW, option D skips //CH
            if (institution.startsWith("//") && !Text.isBlank(partyIdentifier) &&
                    ((option.equals("A") && !institution.startsWith("//FW"))||
                        (option.equals("D") && !institution.startsWith("//CH"))))
            {
                // Reached only when the party identifier is not blank and either the option is A
                // with a code other than //FW, or the option is D; for example, option A with
                // //FW123456 maps nothing.
                getClearingIdentifierRule().translate();
            }
        }
        else
        {
            // No clearing identifier or a //CH code, account number present
            if (!Text.isBlank(partyIdentifier))
            {
                // Reached for a line with no // prefix or one starting //CH, for example /12345678
                // or //CH123456.
                getAccountRule().translate();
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
        // Option D is read after A, so when both fields are filled D replaces A; when neither is
        // filled, institution and option keep their earlier values.
        String orderingInstitutionD = sourceMessage.getString(SWIFTFields.F52D.getName());
        if (!Text.isBlank(orderingInstitutionD))
        {
            institution = orderingInstitutionD;
            option = "D";
        }
    }
}
