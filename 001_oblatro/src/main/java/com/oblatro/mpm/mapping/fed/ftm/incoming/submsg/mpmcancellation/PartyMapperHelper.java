/*
 * Maps an original creditor or debtor party from a sub-message onto a PACS adapter: its
 * identifier, a country derived from it, its name and up to three address lines. The partyType
 * given at construction selects the creditor or debtor side in every setter. doMapping runs the
 * protected steps in a fixed order, and subclasses may override any step. Besides banks and
 * accounts, it handles a wider set of identifier types that includes personal and corporate IDs.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;

public class PartyMapperHelper
{
    /**
     * Country written when the identifier type reports itself as US.
     */
    private static String    COUNTRY_US   = "US";
    /**
     * Prepended to CHIPS identifiers before they are stored.
     */
    private static final String USCHU_PREFIX = "CH";
    private String           partyType;
    private PacsMessageAdapter adapter;

    public PartyMapperHelper(PacsMessageAdapter adapter, String partyType)
    {
        super();
        this.adapter = adapter;
        this.partyType = partyType;
    }

    public void doMapping(Message subMessage) throws DataTypeException, MessageException
    {
        String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        String name = subMessage.getString(FedFields.NAME.getName());
        String addressLine1 = subMessage.getString(FedFields.ADDRESSLINE1.getName());
        String addressLine2 = subMessage.getString(FedFields.ADDRESSLINE2.getName());
        String addressLine3 = subMessage.getString(FedFields.ADDRESSLINE3.getName());

        mapIdentifier(idCode, identifier);
        mapIdentifierToCountry(idCode, identifier);
        mapName(name);
        mapAddressLine(addressLine1);
        mapAddressLine(addressLine2);
        mapAddressLine(addressLine3);
    }

    /**
     * An UNKNOWN type returns before the identifier is touched. For non-US types, characters 4 and
     * 5 become the country. For example, "ABCDFR2P" gives "FR", so the identifier must have at
     * least six characters.
     */
    protected void mapIdentifierToCountry(String idCode, String identifier)
    {
        IdType idType = IdType.forCode(idCode);
        if(idType == IdType.UNKNOWN)
        {
            return;
        }

        if (idType.isCountryUS())
        {
            adapter.setOrgnlCdtrOrDbtrPstlAdrCtry(COUNTRY_US, partyType);
        }
        else
        {
            adapter.setOrgnlCdtrOrDbtrPstlAdrCtry(identifier.substring(4, 6), partyType);
        }
    }

    protected void mapName(String name)
    {
        if (!Text.isBlank(name))
        {
            adapter.setOriginalCreditorOrDebtorName(name, partyType);
        }
    }

    /**
     * The identifier must be non-blank and its code must resolve to a known type. Each known type
     * goes to its own setter. B, F, U and D feed organisation or account ids. The numbered types 1
     * to 5 and 9 feed private-party ids. Any other known type goes to the proprietary id.
     */
    protected void mapIdentifier(String idCode, String identifier)
    {
        if (!(Text.isBlank(idCode) || Text.isBlank(identifier)))
        {
            IdType idType = IdType.forCode(idCode);
            // Without this return, an unrecognised code would reach the default branch and be
            // stored as a proprietary id.
            if(idType == IdType.UNKNOWN)
            {
                return;
            }
            switch (idType)
            {
                case B_SWIFT_BANK_IDENTIFIER:
                    adapter.setOrgnlCdtrOrDbtrOrgIdBic(identifier, partyType);
                    break;
                case F_FED_ROUTING_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrOrgIdDuns(identifier, partyType);
                    break;
                case U_CHIPS_IDENTIFIER:
                    // For example, identifier "0123" is stored as "CH0123".
                    adapter.setOrgnlCdtrOrDbtrOrgIdUSCHU(USCHU_PREFIX + identifier, partyType);
                    break;
                case D_DDA_ACCOUNT_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(identifier, partyType);
                    break;
                case ONE_PASSPORT_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdPssptNb(identifier, partyType);
                    break;
                case TWO_TAXID_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(identifier, partyType);
                    break;
                case THREE_DRIVERS_LICENSE_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(identifier, partyType);
                    break;
                case FOUR_ALIEN_REGISTRATION_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(identifier, partyType);
                    break;
                case FIVE_CORPORATE_ID_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(identifier, partyType);
                    break;
                case NINE_OTHER_ID_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrPrvtIdOthrId(identifier, partyType);
                    break;
                default:
                    adapter.setOrgnlCdtrOrDbtrPrtryIdId(identifier, partyType);
                    break;
            }
        }
    }

    /**
     * Blank lines are skipped, so only lines with text are passed to the adapter.
     */
    protected void mapAddressLine(String addressLine)
    {
        if (!Text.isBlank(addressLine))
        {
            adapter.setOrgnlCdtrOrDbtrPstlAdrLine(addressLine, partyType);
        }
    }

}
