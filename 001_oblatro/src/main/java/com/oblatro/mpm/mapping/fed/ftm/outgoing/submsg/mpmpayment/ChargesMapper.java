/*
 * Builds the charges submessage from the adapter's charge bearer and charge list. Only the bearer
 * values CRED and SHAR produce a submessage; they map to the details-of-charges codes B and S.
 * Then up to four charges are reformatted with a comma as decimal mark and written to the
 * sender-charges fields in list order. Each charge is a three-letter currency followed by an
 * amount. The inherited direction field decides whether a whole amount gets a trailing comma.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;

public class ChargesMapper extends AbstractOutgoingSubMsgMapper {

    private static final String CHARGE_BEARER_SHAR = "SHAR";

    private static final String CHARGE_BEARER_CRED = "CRED";

    private static int SENDER_CHARGES_LENGTH = 15;

    public ChargesMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.CHARGES.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        String chargeBearer = pacsMessageAdapter.getChargeBearer();
        // A blank bearer, or any other value such as DEBT, returns null instead of the submessage,
        // so no charge fields are written.
        if (Text.isBlank(chargeBearer)
                || (!chargeBearer.equals(CHARGE_BEARER_CRED) && !chargeBearer
                        .equals(CHARGE_BEARER_SHAR))) {
            return null;
        }

        subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(),
                chargeBearer.equals(CHARGE_BEARER_CRED) ? "B"
                        : "S");

        List<String> charges = pacsMessageAdapter.getCharges();
        if (charges.size() > 0) {
            int i = 0;
            // Charges past the fourth are dropped, and index i picks SENDER_CHARGES_1 to
            // SENDER_CHARGES_4 in the switch below.
            while (i < charges.size() && i < 4) {
                String charge = charges.get(i);
                // add charge
                String currency = charge.substring(0, 3);
                String amt = charge.substring(3);
                // Grouping commas are removed before the point becomes a comma. So "USD1,234.50"
                // splits into USD and "1,234.50", the amount turns into "1234,50", and
                // "USD1234,50" goes through getFixLength with length 15.
                amt = amt.replace(",", "").replace(".", ",");
                String value = getFixLength(currency + amt, SENDER_CHARGES_LENGTH);
                // For the incoming direction, a value without any comma, such as "USD25", becomes
                // "USD25,".
                if (direction == Direction.INCOMING) {
                    if (!value.contains(",")) {
                        value = value + ",";
                    }
                }
                switch (i) {
                case 0:
                    subMessage.setField(FedFields.SENDER_CHARGES_1.getName(), value);
                    break;
                case 1:
                    subMessage.setField(FedFields.SENDER_CHARGES_2.getName(), value);
                    break;
                case 2:
                    subMessage.setField(FedFields.SENDER_CHARGES_3.getName(), value);
                    break;
                case 3:
                    subMessage.setField(FedFields.SENDER_CHARGES_4.getName(), value);
                    break;
                default:
                    break;
                }
                i++;
            }
        }

        return subMessage;
    }

}
