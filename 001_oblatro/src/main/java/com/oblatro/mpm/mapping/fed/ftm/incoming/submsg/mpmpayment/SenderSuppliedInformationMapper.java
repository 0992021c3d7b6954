package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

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
 * This mapper is used to fed Sender Supplied Information into a cct User Defined Field.
 */
public class SenderSuppliedInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param paymentMessage
     */
    public SenderSuppliedInformationMapper(PacsMessageAdapter paymentMessage) {
        super(paymentMessage);
    }

    /**
     * @return String
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName();
    }

    /**
     * @throws MessageException object
     */
    @Override
    protected void doMapping() throws MessageException {
        /*
         * Service name: SENDER SUPPLIED INFORMATION
         */
        
        //FORMATVERSION
        double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
        // The version is truncated to an int and zero-padded to two digits, e.g. 3.0 becomes "03".
        String formatVersion = String.format("%02d", new Object[] { Integer.valueOf(new Double(formatVersionDbl).intValue()) });

        //USER REQUEST CORRELATION
        String userRequestCorrelation = subMessage.getString(FedFields.USER_REQUEST_CORRELATION.getName());
        
        //TESTPRODUCTIONCODE
        String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
        
        //MSGDUPLICATIONCODE
        String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());
        
        //Combine fields into the Sender Supplied Information user defined field
        targetMessageAdapter.setUserDefinedFields(getSubMessageName(), 
                formatVersion+userRequestCorrelation+testProductionCode+messageDuplicationCode);
        
      
    }
}
