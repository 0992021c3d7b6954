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
 * This mapper is used to retrieve value from the MESSAGE to the paymentMessage.
 */
public class OriginatorToBeneficiaryInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public OriginatorToBeneficiaryInformationMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION.getName();
    }

    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {
    	String line1 = subMessage.getString(FedFields.LINE1.getName());
    	String line2 = subMessage.getString(FedFields.LINE2.getName());
    	String line3 = subMessage.getString(FedFields.LINE3.getName());
    	String line4 = subMessage.getString(FedFields.LINE4.getName());
        // A null first line stops the mapping, so lines 2 to 4 are ignored even when present; a
        // blank but non-null first line does not stop it.
        if(line1 == null) {        	
        	return;
        }
        // Each non-blank line is passed separately, in order 1 to 4, as unstructured remittance
        // information.
        if(!Text.isBlank(line1)) {
        	targetMessageAdapter.setRmtInfUstrd(line1);
        }
        if(!Text.isBlank(line2)) {
        	targetMessageAdapter.setRmtInfUstrd(line2);
        }
        if(!Text.isBlank(line3)) {
        	targetMessageAdapter.setRmtInfUstrd(line3);
        }
        if(!Text.isBlank(line4)) {
        	targetMessageAdapter.setRmtInfUstrd(line4);
        }
    }
}
