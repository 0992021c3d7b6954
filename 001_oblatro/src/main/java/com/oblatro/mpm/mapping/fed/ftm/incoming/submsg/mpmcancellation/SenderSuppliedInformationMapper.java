/*
 * Joins the format version, user request correlation, test/production code and duplication code
 * into one string. It stores that string as a user-defined field named after the sub-message, but
 * only when at least one part carries data.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmcancellation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

public class SenderSuppliedInformationMapper extends AbstractIncomingSubMsgMapper
{

    public SenderSuppliedInformationMapper(PacsMessageAdapter targetAdapter)
    {
        super(targetAdapter);
    }

    @Override
    protected void doMapping() throws MessageException
    {
        double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
        // intValue truncates any fraction, and %02d zero-pads. For example, 30.0 gives "30", and a
        // zero field gives "00", which the check below treats as empty.
        String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());
        String userRequestCorrelation = subMessage.getString(FedFields.USER_REQUEST_CORRELATION.getName());
        String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
        String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());
        
        String senderInfo = "";
        // The check order differs from the join order. The string is always built as version, then
        // correlation, then test code, then duplication code: "30" + "ABCDEFGH" + "T" + "P" gives
        // "30ABCDEFGHTP".
        if(!formatVersion.equals("00")||  !Text.isBlank(userRequestCorrelation) || !Text.isBlank(messageDuplicationCode)
                        || !Text.isBlank(testProductionCode)) 
        {
            senderInfo = formatVersion + userRequestCorrelation + testProductionCode + messageDuplicationCode;
        }
        
        // When every part was empty, senderInfo stays empty and nothing is written.
        if(!Text.isBlank(senderInfo))
        {
            targetMessageAdapter.setUserDefinedFields(getSubMessageName(), senderInfo);
        }
    }

    @Override
    protected String getSubMessageName()
    {
        return FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName();
    }

}
