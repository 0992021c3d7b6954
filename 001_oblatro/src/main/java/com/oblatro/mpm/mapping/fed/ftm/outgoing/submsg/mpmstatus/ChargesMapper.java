/*
 * Fills the charges sub-message in one of two ways, chosen by the inherited direction field. For
 * incoming traffic it parses a star-separated string stored under this sub-message's name in the
 * adapter's user-defined field map. Otherwise it derives a bearer letter and up to four sender
 * charges from the adapter's charge bearer and charge list. Both paths write into the inherited
 * subMessage, and doMapping returns it even when a path stopped early without setting any field.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;
import java.util.Map;

public class ChargesMapper extends AbstractOutgoingSubMsgMapper
{
    private static int SENDER_CHARGES_LENGTH = 15;

    /**
     * Only these two bearer codes produce output on the outgoing path; any other value, or a blank
     * one, returns before any charges field is set.
     */
    private static final String CHARGE_BEARER_SHAR = "SHAR";
    private static final String CHARGE_BEARER_CRED = "CRED";

    public ChargesMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        if (direction == Direction.INCOMING)
            mapIncoming(subMessage);
        else
            mapOutging(subMessage);

        return subMessage;
    }

    private void mapOutging(Message subMessage) throws MessageException
    {
        String chargeBearer = pacsMessageAdapter.getChargeBearer();

        if (Text.isBlank(chargeBearer) || (!chargeBearer.equals(CHARGE_BEARER_CRED)
            && !chargeBearer.equals(CHARGE_BEARER_SHAR)))
        {
            return;
        }

        // CRED becomes "B" and SHAR becomes "S"; the guard above lets no other value reach this
        // line.
        subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(), chargeBearer.equals(CHARGE_BEARER_CRED) ? "B"
            : "S");

        List<String> charges = pacsMessageAdapter.getCharges();

        if (charges.size() > 0)
        {
            // At most the first four entries are mapped, one per sender-charges field, and any
            // further entries are ignored.
            for (int i = 0; i < charges.size() && i < 4; i++)
            {
                String charge = charges.get(i);
                // Each entry is read as a three-letter currency followed by the amount, so
                // "USD12.50" splits into "USD" and "12.50", which becomes "USD12,50" once the dot
                // is swapped for a comma.
                String currency = charge.substring(0, 3);
                String amt = charge.substring(3);

                amt = amt.replace(".", ",");

                String value = getFixLength(currency + amt, SENDER_CHARGES_LENGTH);
                // An amount without a decimal part, such as "EUR100", has no comma, so one is
                // appended after the length is fixed.
                if (!value.contains(","))
                    value += ",";

                switch (i)
                {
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
                }
            }
        }
        return;
    }

    public void mapIncoming(Message subMessage) throws MessageException
    {
        // Get User Defined Field Content
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

        // E.g. Parse Charges Incoming Send Charges#B*SEK12.00*USD12.00
        // No charge bearer
        if (userDef == null)
        {
            return;
        }

        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();

        if (userDefMap == null)
        {
            return;
        }

        String chargesSplit = userDefMap.get(getSubMessageName());

        if (Text.isBlank(chargesSplit))
        {
            return;
        }

        // The star is escaped because split takes a regular expression, so "B*SEK12.00*USD12.00"
        // yields "B", "SEK12.00" and "USD12.00".
        String changerArr[] = chargesSplit.split("\\*");

        // split drops trailing empty strings, so a value made only of stars yields an empty array
        // and skips every block below.
        if (changerArr.length >= 1)
        {
            final int DETAILS_OF_CHARGES_LENGTH = 1;

            // A first token longer than one character carries the bearer letter followed by a
            // first charge: "BUSD5.00" goes to the details field at width 1, and "USD5.00" from
            // index 1 goes to sender charges 1.
            if (changerArr[0].length() > 1)
            {
                subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(),
                    getFixLength(changerArr[0], DETAILS_OF_CHARGES_LENGTH));

                subMessage.setField(FedFields.SENDER_CHARGES_1.getName(),
                    getFixLength(changerArr[0].substring(1), SENDER_CHARGES_LENGTH));
            }
            else
            {
                subMessage.setField(FedFields.DETAILS_OF_CHARGES.getName(),
                    getFixLength(changerArr[0], DETAILS_OF_CHARGES_LENGTH));
            }
        }

        // Later tokens fill sender charges 2 to 4 in order, so in the example above "SEK12.00"
        // lands in field 2 and "USD12.00" in field 3, leaving field 1 unset. Amounts on this path
        // keep their dots.
        if (changerArr.length >= 2)
        {
            subMessage.setField(FedFields.SENDER_CHARGES_2.getName(), getFixLength(changerArr[1], SENDER_CHARGES_LENGTH));
        }

        if (changerArr.length >= 3)
        {
            subMessage.setField(FedFields.SENDER_CHARGES_3.getName(), getFixLength(changerArr[2], SENDER_CHARGES_LENGTH));
        }

        if (changerArr.length >= 4)
        {
            subMessage.setField(FedFields.SENDER_CHARGES_4.getName(), getFixLength(changerArr[3], SENDER_CHARGES_LENGTH));
        }
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.CHARGES.getName();
    }
}
