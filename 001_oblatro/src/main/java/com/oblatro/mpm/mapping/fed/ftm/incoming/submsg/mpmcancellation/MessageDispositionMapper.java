/*
 * Rebuilds the fixed-layout message disposition string from four fields of the incoming submessage
 * and stores it as a user-defined field keyed by the disposition submessage name.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Mapping class for FED Incoming Message Disposition submessage sections
 */
public class MessageDispositionMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor
     * 
     * @param sourceMessageAdapter source message adapter
     */
    public MessageDispositionMapper(PacsMessageAdapter sourceMessageAdapter) {
        super(sourceMessageAdapter);
    }
    /**
     * Placeholder for a blank duplication code; it is swapped for a real space after the string is
     * built.
     */
    public static String SPACE_CHAR ="@";
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.MESSAGEDISPOSITION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {

        // Format Version
        double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
        // intValue truncates any fraction and %02d pads to two digits, so 3 becomes "03".
        String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());

        // Test production code
        String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
       
        // Msg Duplication code
        String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());
        if (Text.isBlank(messageDuplicationCode)) {
        	messageDuplicationCode = SPACE_CHAR;
        }
        // Message status indicator
        String messageStatusIndicator = subMessage.getString(FedFields.MESSAGE_STATUS_INDICATOR.getName());

        //Message Disposition
        String messageDisposition="";
        // The duplication code is left out of this check because it is never blank after the
        // placeholder, so it alone cannot produce a disposition.
        if(formatVersionDbl != 0 ||!Text.isBlank(testProductionCode) ||!Text.isBlank(messageStatusIndicator) ) {
        	messageDisposition = formatVersion + testProductionCode + messageDuplicationCode + messageStatusIndicator;
        }
        if (!Text.isBlank(messageDisposition)) {
        	// Take format version 3, test code "T", a blank duplication code and status "X": the
        	// built string "03T@X" becomes "03T X". Any "@" in the other parts also turns into a
        	// space.
        	messageDisposition = messageDisposition.replace("@", " ");
        	targetMessageAdapter.setUserDefinedFields(FtmSubMessages.MESSAGEDISPOSITION.getName(), messageDisposition);
        }

        
    }

}
