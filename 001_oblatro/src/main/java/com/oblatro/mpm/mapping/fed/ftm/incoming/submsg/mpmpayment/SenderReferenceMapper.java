package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * INCOMING
 * </p>
 * PURPOSE
 * </p>
 * This mapper is used to retrieve value from the MESSAGE to the paymentMessage.
 */
public class SenderReferenceMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public SenderReferenceMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.SENDER_REFERENCE.getName();
    }
    
    /**
     * @return String
     */
    @Override
    protected String getRelatedSubMessageName() {
        return FtmSubMessages.IMAD.getName();
    }
    
    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {

        /*
         * Map SENDER REFERENCE to InstructedID
         */
    	String instructedId = subMessage.getString(FedFields.SENDER_REFERENCE.getName());
        // The instructed id is set only from a real sender reference; the IMAD fallback feeds the
        // end-to-end id alone.
        if (!Text.isBlank(instructedId)) {
            targetMessageAdapter.setInstructedId(instructedId);
        }
        else {
        	// The IMAD comes from the related sub message named by getRelatedSubMessageName.
        	instructedId = FedMessageUtil.getImad(relatedSubMessage);
        }
        
        /*
         * Default beneficiary.EndToEndID to the sender reference (or IMAD)
         * if it has not been set yet
         */
        final int SENDER_REFERENCE_LENGTH = 16;
        // The reference or IMAD is brought to a fixed length of 16 before use as the end-to-end
        // id.
        instructedId = getFixLength(instructedId, SENDER_REFERENCE_LENGTH);
        // An end-to-end id already set, for example from the beneficiary reference, is kept rather
        // than overwritten.
        if(Text.isBlank(targetMessageAdapter.getEndToEndId())) {
            targetMessageAdapter.setEndToEndId(instructedId);
        }
    }
}
