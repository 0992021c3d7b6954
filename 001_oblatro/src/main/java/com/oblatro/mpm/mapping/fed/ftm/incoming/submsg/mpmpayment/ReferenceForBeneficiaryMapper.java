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
 * This mapper is used to fed payment beneficiary information into cct.
 */
public class ReferenceForBeneficiaryMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public ReferenceForBeneficiaryMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.REFERENCE_FOR_BENEFICIARY.getName();
    }

    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {
        /*
         * Map REFERENCE to beneficiary.EndToEndID
         */
    	String endToEndId = subMessage.getString(FedFields.BENEFICIARY_REFERENCE.getName());
        // A blank reference leaves the end-to-end id unset, so SenderReferenceMapper can fill it
        // in later.
        if (!Text.isBlank(endToEndId)) {
            targetMessageAdapter.setEndToEndId(endToEndId);
        }
    }
}
