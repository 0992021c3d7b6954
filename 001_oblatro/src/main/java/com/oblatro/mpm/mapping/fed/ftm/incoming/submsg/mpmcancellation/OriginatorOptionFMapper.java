/*
 * Maps an incoming originator option F section onto the debtor side of the target message. The
 * identifier is split into a scheme code and a value, and the code selects which private ID setter
 * is called. The name, up to three address lines and a fixed US country are then set. A blank or
 * unsplittable identifier ends the mapping before any field is written.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.PartyIdentifier;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapping class for 'Originator (Option F)' submessage sections
 */
public class OriginatorOptionFMapper extends AbstractIncomingSubMsgMapper {

    private static final String DEBTOR_AGENT = "DEBTOR";

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter Source message adapter
     */
    public OriginatorOptionFMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR_OPTION_F.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        String identifier = subMessage.getString(FedFields.IDENTIFIER.getName());
        // Returning here also skips the name, address and country below, so a section without an
        // identifier maps nothing.
        if (Text.isBlank(identifier)) {
            return;
        }
        String DELIMITER = "/";
        String[] identifierArr = identifier.split(DELIMITER);
        // split drops trailing empty strings, so an identifier made only of slashes gives an empty
        // array and also maps nothing.
        if (identifierArr.length <= 0) {
            return;
        }
        // Identifier without a scheme name gives an array of length 1
        if (identifierArr.length == 1) {
            // The whole identifier is stored as an other ID with no scheme.
            targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdOthrId(identifierArr[0], DEBTOR_AGENT);
        } else {
            // Only the first two parts are used. In "CCPT/12345/X" the code "CCPT" selects the
            // passport number setter with value "12345", and "X" is ignored.
            String id = identifierArr[0];
            String value = identifierArr[1];
            PartyIdentifier partyId = PartyIdentifier.forId(id);
            switch (partyId) {
                case ARNU:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(value, DEBTOR_AGENT);
                    break;
                case CCPT:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdPssptNb(value, DEBTOR_AGENT);
                    break;
                case CUST:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdCstmrNb(value, DEBTOR_AGENT);
                    break;
                case DRLC:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(value, DEBTOR_AGENT);
                    break;
                case EMPL:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(value, DEBTOR_AGENT);
                    break;
                case NIDN:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(value, DEBTOR_AGENT);
                    break;
                case SOSE:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(value, DEBTOR_AGENT);
                    break;
                case TXID:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(value, DEBTOR_AGENT);
                    break;
                // Any code without its own case stores the value as an other ID, dropping the
                // code.
                default:
                    targetMessageAdapter.setOrgnlCdtrOrDbtrPrvtIdOthrId(value, DEBTOR_AGENT);
                    break;
            }
        }

        // Name
        String name = subMessage.getString(FedFields.NAME.getName());
        if (!Text.isBlank(name)) {
            targetMessageAdapter.setOriginalCreditorOrDebtorName(name, DEBTOR_AGENT);
        }
        mapAddressLine();
        // The country is set to US whenever the identifier check passes, whatever the address
        // lines hold.
        String COUNTRY_US = "US"; 
        targetMessageAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(COUNTRY_US, DEBTOR_AGENT);
    }

    /**
     * Collects LINE1 to LINE3 in order and calls the address line setter once for each non-blank
     * line, so blank lines leave no gaps in the call sequence.
     */
    private void mapAddressLine() throws MessageException {
        List<String> lineList = new ArrayList<>();
        lineList.add(subMessage.getString(FedFields.LINE1.getName()));
        lineList.add(subMessage.getString(FedFields.LINE2.getName()));
        lineList.add(subMessage.getString(FedFields.LINE3.getName()));

        lineList.stream()
                .filter(line -> !Text.isBlank(line))
                .forEach(
                        line -> targetMessageAdapter.setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(line,
                                DEBTOR_AGENT));
    }
}
