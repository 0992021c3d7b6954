/*
 * Maps the charges sub-message onto the pacs target: the details-of-charges code sets the charge
 * bearer, and up to four sender charge fields become the charges list. The sender's ABA, read from
 * the related sender depository institution sub-message, identifies the charging party whenever
 * that list is non-empty.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.ChargeBearer;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

import java.util.ArrayList;
import java.util.List;

public class ChargesMapper extends AbstractIncomingSubMsgMapper {

    private static final String CHARGE_BEARER_SHAR = "S";
    private static final String CHARGE_BEARER_CRED = "B";

    public ChargesMapper(final PacsMessageAdapter targetMessageAdapter) {
        super(targetMessageAdapter);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.CHARGES.getName();
    }

    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        mapChargeBearer();
        mapSendersCharges();
    }

    private void mapChargeBearer() throws MessageException, UnsupportedOperationException {
        final String chargeBearer = subMessage.getString(FedFields.DETAILS_OF_CHARGES.getName());
        // Matching is exact and case-sensitive: "B" maps to CRED, "S" maps to SHAR, and anything
        // else, including blank or "b", maps to SLEV.
        if (!Text.isBlank(chargeBearer) && chargeBearer.equals(CHARGE_BEARER_CRED)) {
            targetMessageAdapter.setChargeBearer(ChargeBearer.CRED.getName());
        } else if (!Text.isBlank(chargeBearer) && chargeBearer.equals(CHARGE_BEARER_SHAR)) {
            targetMessageAdapter.setChargeBearer(ChargeBearer.SHAR.getName());
        } else {
            targetMessageAdapter.setChargeBearer(ChargeBearer.SLEV.getName());
        }
    }
    

    private void mapSendersCharges() throws MessageException, UnsupportedOperationException {
        final List<String> sendersChargesList = new ArrayList<String>();
        final double senderABA = relatedSubMessage.getDouble(FedFields.ABA.getName());
        // %06d only pads to a minimum of six digits, so 1234.0 gives "001234" while a nine-digit
        // ABA keeps all nine digits; intValue truncates any fraction.
        final String formattedSenderABA = String.format("%06d", new Double(senderABA).intValue());
        // counter is raised only for charge fields 2 to 4, so with all four filled it ends at 3
        // while the list holds 4 entries.
        int counter = 0;
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_1.getName()))) {
            // Each non-blank charge is passed through the inherited replaceComma before it is
            // stored.
            sendersChargesList.add(replaceComma(subMessage.getString(FedFields.SENDER_CHARGES_1.getName())));
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_2.getName()))) {
            sendersChargesList.add(replaceComma(subMessage.getString(FedFields.SENDER_CHARGES_2.getName())));
            counter++;
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_3.getName()))) {
            sendersChargesList.add(replaceComma(subMessage.getString(FedFields.SENDER_CHARGES_3.getName())));
            counter++;
        }
        if (!Text.isBlank(subMessage.getString(FedFields.SENDER_CHARGES_4.getName()))) {
            sendersChargesList.add(replaceComma(subMessage.getString(FedFields.SENDER_CHARGES_4.getName())));
            counter++;
        }
        // The list is set even when it is empty; the party id is set only when at least one charge
        // was found.
        targetMessageAdapter.setCharges(sendersChargesList);
        if(sendersChargesList != null && sendersChargesList.size() > 0)
            targetMessageAdapter.setChargesPtyClrSysMmbId(formattedSenderABA, counter);
    }

}
