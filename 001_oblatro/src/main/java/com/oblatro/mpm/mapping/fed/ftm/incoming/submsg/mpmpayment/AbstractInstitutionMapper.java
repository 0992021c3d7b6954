package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base mapper for institution sub-messages (identifier, country, name and address lines)
 */
public abstract class AbstractInstitutionMapper extends AbstractIncomingSubMsgMapper {
    /** Country US */
    private static final String COUNTRY_US = "US";

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public AbstractInstitutionMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        // The identifier is mapped only when both the code and the identifier are non-blank.
        // Otherwise the subclass hook handles it.
        if ((!Text.isBlank(idCode)) && (!Text.isBlank(identifier))) {
            mapIdentifier(idCode, identifier);
        } else {
            handleEmptyCodeIdentifier();
        }
        // The country, name and address steps run whether or not the identifier was mapped.
        mapCountry(idCode, identifier);
        mapName();
        mapAddresses();
    }

    /**
     * Method called when either code or identifier is blank
     *
     * @throws MessageException
     */
    protected void handleEmptyCodeIdentifier() throws MessageException {

    }

    /**
     * map Id
     *
     * @param idCode
     * @param identifier
     * @throws MessageException
     * @throws UnsupportedOperationException
     */
    private void mapIdentifier(final String idCode, final String identifier) throws MessageException,
            UnsupportedOperationException {
        // An unknown ID code maps nothing and is not treated as an error.
        final IdType idType = IdType.forCode(idCode);

        if (idType == IdType.UNKNOWN) {
            return;
        }

        // Each ID type writes to exactly one target slot. Types not listed here fall to default
        // and are ignored.
        switch (idType) {
        case B_SWIFT_BANK_IDENTIFIER:
            setCmbndIdBic(identifier);
            break;
        case C_CHIPS_PARTICIPANT:
        case F_FED_ROUTING_NUMBER:
        case U_CHIPS_IDENTIFIER:
            setCmbndIdClrsysMmbId(identifier);
            break;
        case D_DDA_ACCOUNT_NUMBER:
            setPrptyAcctId(identifier);
            break;
        default:
            // nothing
            break;

        }
    }

    /**
     * map Name
     *
     * @throws MessageException
     * @throws UnsupportedOperationException
     */
    private void mapName() throws MessageException, UnsupportedOperationException {
        final String name = subMessage.getString(FedFields.NAME.getName());

        if (!Text.isBlank(name)) {
            setCmbndIdName(name);
        }
    }

    /**
     * map address lines
     *
     * @throws MessageException
     * @throws UnsupportedOperationException
     */
    private void mapAddresses() throws MessageException, UnsupportedOperationException {
        final List<String> addresses = new ArrayList<String>();
        String addressLine = subMessage.getString(FedFields.ADDRESSLINE1.getName());
        if (!Text.isBlank(addressLine)) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
        }
        addressLine = subMessage.getString(FedFields.ADDRESSLINE2.getName());
        if (!Text.isBlank(addressLine)) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
        }
        addressLine = subMessage.getString(FedFields.ADDRESSLINE3.getName());
        if (!Text.isBlank(addressLine)) {
            addresses.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
        }

        // The address setter is called only when at least one line is non-blank. Blank lines are
        // skipped, so the list order is line 1, 2, 3 among those present.
        if ((addresses != null) && (addresses.size() > 0)) {
            setCmbndIdPstlAdrAdrLine(addresses);
        }
    }

    /**
     * map country code
     *
     * @param idCode code
     * @param identifier iD number
     * @throws MessageException
     * @throws UnsupportedOperationException
     */
    private void mapCountry(final String idCode, final String identifier) throws MessageException,
            UnsupportedOperationException {
        // A blank or null idCode reaches this method when the identifier branch was skipped, so
        // forCode must return UNKNOWN for it to return early.
        final IdType idType = IdType.forCode(idCode);

        if (idType == IdType.UNKNOWN) {
            return;
        }
        // US-type codes get the fixed country "US". Every other type takes characters 4 to 5 of
        // the identifier, which needs at least 6 characters. For "DEUTDEFF" this gives "DE".
        if (idType.isCountryUS()) {
            setCmbndIdPstlAdrCtry(COUNTRY_US);
        } else {
            setCmbndIdPstlAdrCtry(identifier.substring(4, 6));
        }
    }

    /**
     * @param bic SwiftCode of the account
     */
    public abstract void setCmbndIdBic(String bic);

    /**
     * @param memberId PartyIdentification of account
     */
    public abstract void setCmbndIdClrsysMmbId(String memberId);

    /**
     * @param accountId Account Id of the party
     */
    public abstract void setPrptyAcctId(String accountId);

    /**
     * @param name Set the name of the party
     */
    public abstract void setCmbndIdName(String name);

    /**
     * @param addressLines Set the address lines of the party
     */
    public abstract void setCmbndIdPstlAdrAdrLine(List<String> addressLines);

    /**
     * @param country Set the country of the party
     */
    public abstract void setCmbndIdPstlAdrCtry(String country);

    /**
     * @return whether sub messages has repeat blocks
     */
    public abstract boolean hasBlock();
}
