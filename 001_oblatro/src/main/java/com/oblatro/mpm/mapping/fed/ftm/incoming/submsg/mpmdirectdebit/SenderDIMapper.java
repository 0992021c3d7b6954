/*
 * Reads the sender DI sub-message and copies its ABA number, as a nine-digit string, into the
 * group header instructing agent's clearing member id. When the sub-message has a short name, it
 * also sets that name as the member name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Maps the sender DI sub-message onto the target pacs message
 */
public class SenderDIMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public SenderDIMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.SENDER_DI.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        // The ABA arrives as a double; intValue drops any fraction and the zero padding restores
        // leading zeros, so 21000021.0 becomes "021000021". Any nine-digit value fits in an int.
        final double aba = subMessage.getDouble(FedFields.ABA.getName());
        final String abaStr = String.format("%09d", new Double(aba).intValue());
        targetMessageAdapter.setGrpHdrInstgAgtClrSysMemId(abaStr);

        final String shortName = subMessage.getString(FedFields.SHORTNAME.getName());
        // A blank short name leaves the member name on the target untouched.
        if(!Text.isBlank(shortName))
        {
            targetMessageAdapter.setGrpHdrInstgAgtClrSysMemNm(shortName);
        }
    }

}
