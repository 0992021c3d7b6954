/*
 * Maps a party's identifier, country, name and address lines from an incoming sub-message onto the
 * target message through fourteen abstract setters, which subclasses bind to their own target
 * fields. doMapping reads the ID code and the identifier once, resolves them to an IdType and then
 * runs the identifier, country, name and address steps in that order. It accepts a wider set of ID
 * types than the institution mapper and writes the address lines whenever any single line is
 * present. Fields that are blank or absent leave their target element unset.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractObjectMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Country written for every ID type that IdType reports as US.
     */
    private static final String COUNTRY = "US";
    /**
     * Prepended to U-type identifiers before they are stored.
     */
    private static final String USCHU_PREFIX = "CH";

    public AbstractObjectMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {

        final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());

        // mapIdentifier and mapCountry share this type, and mapCountry runs even when the blank
        // check below fails; UNKNOWN makes both of them return without writing.
        final IdType idType = IdType.forCode(idCode);

        if (!Text.isBlank(idCode) && !Text.isBlank(identifier)) {
            mapIdentifier(idType, identifier);
        }

        mapCountry(idType, identifier);

        mapName();

        mapAddresses();
    }

    private void mapIdentifier(final IdType idType, final String identifier)
            throws MessageException, UnsupportedOperationException {
        if (idType == IdType.UNKNOWN) {
            return;
        }

        // Each type fills exactly one setter. The numbered codes one to five and nine go to the
        // private identification setters, B goes to the BIC, T and C share the proprietary id, and
        // F goes to setOrgIdDuns as named. Any type without a case writes nothing.
        switch (idType) {
            case ONE_PASSPORT_NUMBER:
                setPrvtIdPssptNb(identifier);
                break;
            case TWO_TAXID_NUMBER:
                setPrvtIdTaxIdNb(identifier);
                break;
            case THREE_DRIVERS_LICENSE_NUMBER:
                setPrvtIdDrvrsLicNb(identifier);
                break;
            case FOUR_ALIEN_REGISTRATION_NUMBER:
                setPrvtIdAlnRegnNb(identifier);
                break;
            case FIVE_CORPORATE_ID_NUMBER:
                setPrvtIdMplyrIdNb(identifier);
                break;
            case NINE_OTHER_ID_NUMBER:
                setPrvtIdOthrId(identifier);
                break;
            case B_SWIFT_BANK_IDENTIFIER:
                setOrgIdBIC(identifier);
                break;
            case T_SWIFT_BANK_IDENTIFIER_CODE:
            case C_CHIPS_PARTICIPANT:
                setOrgIdPrtryIdId(identifier);
                break;
            case U_CHIPS_IDENTIFIER:
                // Example: identifier "123456" is stored as "CH123456".
                setOrgIdUSCHU(USCHU_PREFIX + identifier);
                break;
            case F_FED_ROUTING_NUMBER:
                setOrgIdDuns(identifier);
                break;
            case D_DDA_ACCOUNT_NUMBER:
                // D identifies an account rather than the party, so it goes to the account id
                // setter.
                setPrtryAcctId(identifier);
                break;
            default:
                break;
        }

    }

    private void mapName() throws MessageException, UnsupportedOperationException {
        final String name = subMessage.getString(FedFields.NAME.getName());
        if (!Text.isBlank(name)) {
            setName(name);
        }
    }

    private void mapAddresses() throws MessageException, UnsupportedOperationException {

        final List<String> addresses = new ArrayList<>();

        // Each address line is read twice, once for the blank check and once to add it. Blank
        // lines are skipped and order is kept.
        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE1.getName()))) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE2.getName()))) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.ADDRESSLINE3.getName()))) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
        }
        // Written whenever at least one line is present. Example: only line two, "SUITE 5", gives
        // ["SUITE 5"]. If all three lines are blank, nothing is written.
        if (!addresses.isEmpty()) {
            setPstlAdrAdrLine(addresses);
        }
    }

    private void mapCountry(final IdType idType, final String identifier) throws MessageException, UnsupportedOperationException {

        if (idType == IdType.UNKNOWN) {
            return;
        }

        // For non-US types the country is cut from the identifier. Example: "AAAAGB22" gives "GB".
        if (idType.isCountryUS()) {
            setPstlAdrCtry(COUNTRY);
        } else {
            // the country code sits at positions 4-5 of the identifier
            setPstlAdrCtry(identifier.substring(4, 6));
        }
    }

    /**
     * Each setter is called at most once per doMapping. Which identification setter runs depends
     * only on the IdType of the incoming code.
     */
    protected abstract void setOrgIdBIC(String bic);

    protected abstract void setPstlAdrCtry(String country);

    protected abstract void setPrtryAcctId(String acctId);

    protected abstract void setOrgIdDuns(String duns);

    protected abstract void setOrgIdUSCHU(String uschu);

    protected abstract void setPrvtIdPssptNb(String passportNumber);

    protected abstract void setPrvtIdTaxIdNb(String taxIdNumber);

    protected abstract void setPrvtIdDrvrsLicNb(String driversLicenseNumber);

    protected abstract void setPrvtIdAlnRegnNb(String alienRegistrationNumber);

    protected abstract void setPrvtIdMplyrIdNb(String employerIdNumber);

    protected abstract void setPrvtIdOthrId(String otherId);

    protected abstract void setOrgIdPrtryIdId(String proprietaryId);

    protected abstract void setName(String name);

    protected abstract void setPstlAdrAdrLine(List<String> addressLines);

}
