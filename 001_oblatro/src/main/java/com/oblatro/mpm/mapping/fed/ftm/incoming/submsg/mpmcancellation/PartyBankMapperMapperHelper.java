/*
 * Maps a bank party from a sub-message onto the original creditor- or debtor-agent fields of a
 * PACS adapter: its identifier, a country derived from it, its name and up to three address lines.
 * The agentType given at construction goes to every adapter setter, so one helper instance serves
 * one agent role. Callers construct it with the adapter and role, then call doMapping for each
 * sub-message. The helper keeps no state between calls apart from those two fields.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;

public class PartyBankMapperMapperHelper
{
    /**
     * Country written when the identifier type reports itself as US.
     */
    private static String    COUNTRY_US   = "US";
    private String           agentType;
    private PacsMessageAdapter adapter;

    public PartyBankMapperMapperHelper(PacsMessageAdapter adapter, String agentType)
    {
        super();
        this.adapter = adapter;
        this.agentType = agentType;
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
     * Both the code and the identifier must be non-blank. Code B goes to the BIC setter and code D
     * to the account id. Every other type falls to the default clearing-system member id, because
     * this method has no early return for UNKNOWN.
     */
    private void mapIdentifier(String idCode, String identifier)
    {
        if (!(Text.isBlank(idCode) || Text.isBlank(identifier)))
        {
            IdType idType = IdType.forCode(idCode);
            switch (idType)
            {
                case B_SWIFT_BANK_IDENTIFIER:
                    adapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(identifier, agentType);
                    break;
                case D_DDA_ACCOUNT_NUMBER:
                    adapter.setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(identifier, agentType);
                    break;
                default:
                    adapter.setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(identifier, agentType);
            }
        }
    }

    private void mapName(String name)
    {
        if (!Text.isBlank(name))
        {
            adapter.setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(name, agentType);
        }
    }

    /**
     * This method does not check for blank values itself; it relies on IdType.forCode to yield
     * UNKNOWN when no type matches. For non-US types it takes characters 4 and 5 of the identifier
     * as the country. For example, "ABCDGB2L" gives "GB", which requires an identifier of at least
     * six characters.
     */
    private void mapIdentifierToCountry(String idCode, String identifier)
    {
        IdType idType = IdType.forCode(idCode);
        if(idType == IdType.UNKNOWN)
        {
            return;
        }

        if (idType.isCountryUS())
        {
            adapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(COUNTRY_US, agentType);
        }
        else
        {
            adapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(identifier.substring(4, 6), agentType);
        }
    }

    /**
     * Blank lines are skipped, so empty address slots in the sub-message add nothing to the
     * adapter.
     */
    private void mapAddressLine(String addressLine)
    {
        if (!Text.isBlank(addressLine))
        {
            adapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(addressLine, agentType);
        }
    }

}
