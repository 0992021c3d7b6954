/*
 * Maps an institution block of an incoming sub-message onto the target message through six
 * abstract setters, which each subclass binds to its own target fields. doMapping reads the ID
 * code and the identifier once, resolves the code to an IdType and then runs four steps in a fixed
 * order: identifier, country, name and address lines. A step writes only when its input passes its
 * check, so an absent field leaves the target untouched.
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

public abstract class AbstractInstitutionMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Country written for every ID type that IdType reports as US.
     */
    private static final String COUNTRY_US = "US";

    public AbstractInstitutionMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected void doMapping() throws MessageException {

        final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());

        // mapIdentifier and mapCountry share this type, and mapCountry runs whether or not the
        // blank check below passes; UNKNOWN makes both of them return at once.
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

        // Sends the identifier to a single target slot chosen by its type. B goes to the BIC, F, U
        // and C share the clearing-system member id, and D goes to the proprietary account id. Any
        // other type writes nothing.
        switch (idType) {
            case B_SWIFT_BANK_IDENTIFIER:
                setCmbndIdBic(identifier);
                break;
            case F_FED_ROUTING_NUMBER:
            case U_CHIPS_IDENTIFIER:
            case C_CHIPS_PARTICIPANT:
                setClrSysMmbldId(identifier);
                break;
            case D_DDA_ACCOUNT_NUMBER:
                setPrtryAcctId(identifier);
                break;
            default:
                break;
        }

    }

    private void mapName() throws MessageException, UnsupportedOperationException {
        final String name = subMessage.getString(FedFields.NAME.getName());
        if (!Text.isBlank(name)) {
            setCmbndIdName(name);
        }
    }

    /**
     * Blank lines are skipped, so the list keeps only the lines that are present, in their
     * original order. Example: "1 MAIN ST", a blank line and "SUITE 5" give ["1 MAIN ST", "SUITE
     * 5"].
     */
    private void mapAddresses() throws MessageException, UnsupportedOperationException {

        final List<String> addresses = new ArrayList<>();

        final String addr1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
        final String addr2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
        final String addr3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());

        if (!Text.isBlank(addr1)) {
            addresses.add(addr1);
        }
        if (!Text.isBlank(addr2)) {
            addresses.add(addr2);
        }
        if (!Text.isBlank(addr3)) {
            addresses.add(addr3);
        }
        // The list is written only when the first line is present, so a second or third line with
        // no first line leaves the target address unset.
        if (!Text.isBlank(addr1)) {
            setCmbndIdPstlAdrAdrLine(addresses);
        }
    }

    private void mapCountry(final IdType idType, final String identifier)
            throws MessageException, UnsupportedOperationException {

        if (idType == IdType.UNKNOWN) {
            return;
        }

        // For non-US types the country is cut from the identifier. Example: "AAAAGB22" gives "GB".
        if (idType.isCountryUS()) {
            setCmbndIdPstlAdrCtry(COUNTRY_US);
        } else {
            // the country code sits at positions 4-5 of the identifier
            setCmbndIdPstlAdrCtry(identifier.substring(4, 6));
        }
    }

    /**
     * Each setter is called at most once per doMapping. Subclasses decide which target element
     * each one fills.
     */
    protected abstract void setCmbndIdBic(String bic);

    protected abstract void setClrSysMmbldId(String mmbldId);

    protected abstract void setPrtryAcctId(String acctId);

    protected abstract void setCmbndIdName(String name);

    protected abstract void setCmbndIdPstlAdrAdrLine(List<String> addressLines);

    protected abstract void setCmbndIdPstlAdrCtry(String country);

}
