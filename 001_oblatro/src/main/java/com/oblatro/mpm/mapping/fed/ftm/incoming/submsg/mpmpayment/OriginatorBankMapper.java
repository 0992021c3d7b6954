/*
 * Maps the originator-bank sub-message onto the debtor-agent fields of the target pacs message.
 * The sender sub-message named by getRelatedSubMessageName serves as a fallback source. doMapping
 * resolves the ID code to an IdType. mapIdentifier uses that type to choose the BIC, account or
 * clearing-member field, and mapIdentifierToCountry uses it to set the postal country. The name
 * and up to three address lines follow. The ABA fallback and the identifier mapping can both write
 * the clearing-member id, and the ABA value is written first.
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

public class OriginatorBankMapper extends AbstractIncomingSubMsgMapper {

    private static String COUNTRY_US = "US";

    public OriginatorBankMapper(final PacsMessageAdapter messageAdapter) {
        super(messageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ORIGINATORBANK.getName();
    }

    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());

        // Without an ID code, the sender's ABA number is used as clearing member id
        if (Text.isBlank(idCode)) {
            double aba = relatedSubMessage.getDouble(FedFields.ABA.getName());
            // The ABA is truncated to int and padded to nine digits; for example, 21000021.0
            // becomes "021000021".
            String abaStr = String.format("%09d", new Double(aba).intValue());
            targetMessageAdapter.setDbtrAgtClrSysMmId(abaStr);
        }

        // Resolved even for a blank code, and the result drives both helper calls below.
        IdType idType = IdType.forCode(idCode);

        if (!Text.isBlank(identifier)) {
            mapIdentifier(idType, identifier);
        }
        mapIdentifierToCountry(idType, identifier);

        final String name = subMessage.getString(FedFields.NAME.getName());
        if (!Text.isBlank(name)) {
            targetMessageAdapter.setDbtrAgtCmbndIdName(name);
        }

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
            targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrCtry(COUNTRY_US);
        } else {
            // Non-US types take characters 5 and 6 of the identifier as the country; for example,
            // "ABCDFRPP" yields "FR".
            targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrCtry(identifier.substring(4, 6));
        }
    }

    private void mapIdentifier(IdType idType, String identifier) {
        if (idType == IdType.UNKNOWN) {
            return;
        }
        // SWIFT identifiers become the BIC, DDA numbers the proprietary account id, and every
        // other known type the clearing-system member id.
        switch (idType) {
        case B_SWIFT_BANK_IDENTIFIER:
            targetMessageAdapter.setDbtrAgtCmbndIdBIC(identifier);
            break;
        case D_DDA_ACCOUNT_NUMBER:
            targetMessageAdapter.setDbtrAgtAcctPrtryAcctId(identifier);
            break;
        default:
            targetMessageAdapter.setDbtrAgtClrSysMmId(identifier);
            break;
        }
    }

    /**
     * Non-blank lines are passed one by one in order 1 to 3, and blank lines are skipped, so the
     * target only receives lines that carry text.
     */
    protected void mapAddressLine(List<String> addressLineList) {
        for (String addressLine : addressLineList) {
            if (!Text.isBlank(addressLine)) {
                targetMessageAdapter.setDbtrAgtCmbndIdPstlAdrLine(addressLine);
            }
        }
    }

}
