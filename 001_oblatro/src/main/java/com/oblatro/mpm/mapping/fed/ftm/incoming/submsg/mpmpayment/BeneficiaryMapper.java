/*
 * Maps the beneficiary sub-message onto the creditor of the pacs target message. The ID code
 * selects an IdType, and that type decides both which creditor identifier field receives the
 * identifier and where the postal country comes from. Both of those steps run only when the code
 * and the identifier are non-blank. The name and the up to three address lines are mapped without
 * that check, each only when it is non-blank.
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

public class BeneficiaryMapper extends AbstractIncomingSubMsgMapper {

    private static final String COUNTRY_US = "US";
    /**
     * Prepended to CHIPS identifiers, so "123456" is sent as "CH123456".
     */
    private static final String USCHU_PREFIX = "CH";

    public BeneficiaryMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.BENEFICIARY.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final String idCode = subMessage.getString(FedFields.ID_CODE.getName());
        final String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        if (!Text.isBlank(idCode) && !Text.isBlank(identifier)) {
            // IdType.forCode turns the raw code into a type; an UNKNOWN result makes both of the
            // following calls return without writing anything.
            final IdType idType = IdType.forCode(idCode);
            mapIdentifier(idType, identifier);
            mapCountry(idType, identifier);
        }
        mapName();
        mapAddresses();

    }

    private void mapIdentifier(final IdType idType, final String identifier) throws MessageException,
            UnsupportedOperationException {
        // UNKNOWN codes write no identifier at all; every other type is handled by a case or by
        // the default, which writes the proprietary id.
        if (idType == IdType.UNKNOWN) {
            return;
        }
        switch (idType) {
            case B_SWIFT_BANK_IDENTIFIER:
                targetMessageAdapter.setCdtrOrgIdBic(identifier);
                break;
            case F_FED_ROUTING_NUMBER:
                // A Fed routing number goes to the creditor's DUNS organisation id field.
                targetMessageAdapter.setCdtrOrgIdDuns(identifier);
                break;
            case U_CHIPS_IDENTIFIER:
                targetMessageAdapter.setCdtrOrgIdUSCHU(USCHU_PREFIX + identifier);
                break;
            case ONE_PASSPORT_NUMBER:
                targetMessageAdapter.setCdtrPassptNb(identifier);
                break;
            case TWO_TAXID_NUMBER:
                targetMessageAdapter.setCdtrTaxIdNb(identifier);
                break;
            case THREE_DRIVERS_LICENSE_NUMBER:
                targetMessageAdapter.setCdtrDrvrsLicNb(identifier);
                break;
            case FOUR_ALIEN_REGISTRATION_NUMBER:
                targetMessageAdapter.setCdtrAlnRegnNb(identifier);
                break;
            case FIVE_CORPORATE_ID_NUMBER:
                targetMessageAdapter.setCdtrMplyrIdNb(identifier);
                break;
            case NINE_OTHER_ID_NUMBER:
                targetMessageAdapter.setCdtrOthrId(identifier);
                break;
            case D_DDA_ACCOUNT_NUMBER:
                targetMessageAdapter.setCdtrAcctIdPrtryAcctId(identifier);
                break;
            case T_SWIFT_BANK_IDENTIFIER_CODE:
                // This type writes the identifier twice: once as the beneficiary user defined
                // field and once as the creditor proprietary id.
                targetMessageAdapter.setUserDefinedFields(FtmSubMessages.BENEFICIARY.getName(), identifier);
                targetMessageAdapter.setCdtrPrtryIdId(identifier);
                break;
            default:
                targetMessageAdapter.setCdtrPrtryIdId(identifier);
        }
    }

    private void mapName() throws MessageException, UnsupportedOperationException {
        if (!Text.isBlank(subMessage.getString(FedFields.NAME.getName()))) {
            targetMessageAdapter.setCreditorName(subMessage.getString(FedFields.NAME.getName()));
        }
    }

    private void mapAddresses() throws MessageException, UnsupportedOperationException {
        final List<String> addressLineList = new ArrayList<String>();
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE1.getName()));
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE2.getName()));
        addressLineList.add(subMessage.getString(FedFields.ADDRESSLINE3.getName()));
        for(final String addressLine : addressLineList){
            if (!Text.isBlank(addressLine)) {
                targetMessageAdapter.setCdtrPstlAdrLine(addressLine);
            }
        }
    }
    
    private void mapCountry(final IdType idType, final String identifier){
        if (idType == IdType.UNKNOWN) {
            return;
        }
        // Non-US types take the fifth and sixth characters of the identifier as the country, so
        // "ABCDGB2L" gives "GB". The identifier must then be at least six characters long, or
        // substring throws StringIndexOutOfBoundsException.
        if (idType.isCountryUS()) {
            targetMessageAdapter.setCdtrPstlAdrCtry(COUNTRY_US);
        } else {
            targetMessageAdapter.setCdtrPstlAdrCtry(identifier.substring(4, 6));
        }
    }
}
