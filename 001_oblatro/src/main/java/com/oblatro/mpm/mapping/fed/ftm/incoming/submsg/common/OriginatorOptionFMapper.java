package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common;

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
 * This class maps data from FTM Originator Option F sub message into ITM.
 *
 */
public class OriginatorOptionFMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Instantiates a new relevant sub message mapper.
     *
     * @param adapter
     *            the message adapter
     */
    public OriginatorOptionFMapper(final PacsMessageAdapter adapter) {
        super(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR_OPTION_F.getName();
    }

    /**
     * Maps the fields in this sub message into ITL.
     *
     * @throws MessageException
     *             the message exception
     */
    @Override
    protected void doMapping() throws MessageException {

        /*
         * We will use the IDENTIFIER field from OriginatorOptionF to map it to
         * debtor id
         */
        final String identifier = this.subMessage.getString(FedFields.IDENTIFIER.getName());

        // With no identifier, no debtor name, address or country is mapped either.
        if (Text.isBlank(identifier)) {
            return;
        }

        /*
         * If the identifier starts with an identifier code, map it to the
         * respective field in ITM. If the identifier does not start with an
         * identifier code then it should be mapped to debtor_id
         */
        final String DELIMITER = "/";
        // Only the first two parts are used, so anything after a second "/" is dropped. An input
        // of "/" alone splits into an empty array, which the next check catches.
        final String[] identifierArr = identifier.split(DELIMITER);

        if (identifierArr.length <= 0) {
            return;
        }

        // Without a "/", the whole identifier becomes the other debtor id.
        if (identifierArr.length == 1) {
            this.targetMessageAdapter.setDbtrOthrId(identifierArr[0]);
        } else {
            final String id = identifierArr[0];
            final String value = identifierArr[1];

            // Codes not listed here fall through to the other debtor id and keep only the value
            // part.
            switch (PartyIdentifier.forId(id)) {
            case ARNU:
                this.targetMessageAdapter.setDbtrAlnRegnNb(value);
                break;
            case CCPT:
                this.targetMessageAdapter.setDbtrPassptNb(value);
                break;
            case CUST:
                this.targetMessageAdapter.setDbtrCstmrNb(value);
                break;
            case DRLC:
                this.targetMessageAdapter.setDbtrDrvrsLicNb(value);
                break;
            case EMPL:
                this.targetMessageAdapter.setDbtrMplyrIdNb(value);
                break;
            case NIDN:
                this.targetMessageAdapter.setDbtrIdntyCardNb(value);
                break;
            case SOSE:
                this.targetMessageAdapter.setDbtrSclSctyNb(value);
                break;
            case TXID:
                this.targetMessageAdapter.setDbtrTaxIdNb(value);
                break;
            default:
                this.targetMessageAdapter.setDbtrOthrId(value);
                break;
            }
        }

        final String name = this.subMessage.getString(FedFields.NAME.getName());

        if (!Text.isBlank(name)) {
            this.targetMessageAdapter.setDebtorName(name);
        }

        mapAddressLine();

        /*
         * Set the country value as the US default.
         */
        final String COUNTRY_US = "US";
        // The country is always set to US once an identifier has been mapped.
        this.targetMessageAdapter.setDbtrPstlAdrCtry(COUNTRY_US);
    }

    /**
     * Lines are passed in order and blank ones are skipped, so the target may receive fewer than
     * three address lines.
     */
    private void mapAddressLine() throws MessageException {

        final List<String> lineList = new ArrayList<>();
        lineList.add(this.subMessage.getString(FedFields.LINE1.getName()));
        lineList.add(this.subMessage.getString(FedFields.LINE2.getName()));
        lineList.add(this.subMessage.getString(FedFields.LINE3.getName()));


        lineList
                .stream()
                .filter(line -> !Text.isBlank(line))
                .forEach(
                    line -> this.targetMessageAdapter.setDbtrPstlAdrLine(line));
    }
}
