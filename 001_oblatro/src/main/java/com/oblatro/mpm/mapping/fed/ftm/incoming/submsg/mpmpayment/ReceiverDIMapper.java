/*
 * Maps the receiver depository institution sub-message onto the group header's instructed agent:
 * the ABA number becomes the clearing system member id, and a non-blank short name becomes the
 * member name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to fed payment receiver information into cct.
 */
public class ReceiverDIMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public ReceiverDIMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.RECEIVER_DI.getName();
    }

    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {
        // ABA number, zero-padded to 9 digits
        double aba = subMessage.getDouble(FedFields.ABA.getName());
		// The double is truncated toward zero to an int, then left-padded with zeros to at least
		// nine digits. For example, 21000021.0 becomes "021000021", while a value with more than
		// nine digits prints in full.
		String abaStr = String.format("%09d", new Object[] { Integer.valueOf(new Double(aba).intValue()) });
        targetMessageAdapter.setGrpHdrInstdAgtClrSysMemId(abaStr);

        String shortName = subMessage.getString(FedFields.SHORTNAME.getName());
        // A blank short name leaves the member name unset, but the member id above is written in
        // every case.
        if (!Text.isBlank(shortName)) {
            targetMessageAdapter.setGrpHdrInstdAgtClrSysMemNm(shortName);
        }
    }
}
