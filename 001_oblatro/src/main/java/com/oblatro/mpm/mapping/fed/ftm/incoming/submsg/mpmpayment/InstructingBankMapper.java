/*
 * Maps the instructing-bank sub-message of an incoming message onto the previous-instructing-agent
 * fields of the target pacs adapter. doMapping reads the ID code, identifier, name and three
 * address lines from the inherited subMessage, and writes each non-blank value through
 * targetMessageAdapter. The ID code is resolved to an IdType once. That type is shared by
 * mapIdentifier, which picks the target field for the identifier, and by mapIdentifierToCountry,
 * which derives the postal country from the same identifier.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public class InstructingBankMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Country value written whenever the resolved IdType reports a US identifier, whatever the
     * identifier itself contains.
     */
    private static String COUNTRY_US = "US";

    public InstructingBankMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.INSTRUCTINGBANK.getName();
    }


    @Override
    protected void doMapping() throws MessageException {
        String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());

        // Identifier and country mapping both need the code and the identifier. If either is
        // blank, neither helper runs, so no BIC, account, clearing id or country comes from this
        // sub-message.
        if (!Text.isBlank(idCode) && !Text.isBlank(identifier)) {
            IdType idType = IdType.forCode(idCode);
            mapIdentifier(idType, identifier);
            mapIdentifierToCountry(idType, identifier);
        }

        final String name = subMessage.getString(FedFields.NAME.getName());
        if (!Text.isBlank(name)) {
            targetMessageAdapter.setPrvsInstgAgtCmbndIdName(name);
        }

        // Lines are collected in order 1 to 3, blanks included; mapAddressLine does the filtering.
        List<String> addressLineList = new ArrayList<>(); 
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE1.getName())); 
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE2.getName())); 
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE3.getName())); 
        mapAddressLine(addressLineList);
    }


    private void mapIdentifierToCountry(IdType idType, String identifier) {
        if (idType == IdType.UNKNOWN) {
            return;
        }
        if (idType.isCountryUS()) {
            targetMessageAdapter.setPrvsInstgAgtCmbndIdPstlAdrCtry(COUNTRY_US);
        }
        else {
            // For a non-US type, the country is taken from characters 5 and 6 of the identifier;
            // for example, "ABCDGB2L" gives "GB".
            targetMessageAdapter.setPrvsInstgAgtCmbndIdPstlAdrCtry(identifier.substring(4, 6));
        }
    }

    private void mapIdentifier(IdType idType, String identifier) {
    	if (idType == IdType.UNKNOWN) {
            return;
        }
        // A SWIFT identifier becomes the BIC, a DDA number becomes the proprietary account id, and
        // every other known type becomes the clearing-system member id.
        switch (idType) {
        case B_SWIFT_BANK_IDENTIFIER:
            targetMessageAdapter.setPrvsInstgAgtCmbndIdBIC(identifier);
            break;
        case D_DDA_ACCOUNT_NUMBER:
            targetMessageAdapter.setPrvsInstgAgtAcctPrtryAcctId(identifier);
            break;
        default:
            targetMessageAdapter.setPrvsInstgAgtClrSysMmId(identifier);
            break;
        }
    }


    protected void mapAddressLine(List<String> addressLineList) {
        for (String addressLine: addressLineList) 
        if (!Text.isBlank(addressLine)) { 
            targetMessageAdapter.setPrvsInstgAgtCmbndIdPstlAdrLine(addressLine);            
         }
    }
}
