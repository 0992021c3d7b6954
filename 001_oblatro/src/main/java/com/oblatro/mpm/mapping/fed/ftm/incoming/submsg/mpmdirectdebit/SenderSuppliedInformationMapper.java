/*
 * Builds one user defined field, keyed by the sender supplied information sub-message name, from
 * four parts joined with no separator: the two-digit format version, the user request correlation,
 * the test/production code and the message duplication code.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Maps the sender supplied information sub-message onto the target pacs message
 */
public class SenderSuppliedInformationMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public SenderSuppliedInformationMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName();
    }

    @Override
    protected void doMapping() throws MessageException {
        final double formatVersionDbl = subMessage.getDouble(FedFields.FORMATVERSION.getName());
        // The version is read as a double, truncated to an int and padded to two digits, so 30.0
        // gives "30" and 1.0 gives "01".
        final String formatVersion = String.format("%02d", new Double(formatVersionDbl).intValue());

        final String userRequestCorrelation = subMessage.getString(FedFields.USER_REQUEST_CORRELATION.getName());

        String testProductionCode = subMessage.getString(FedFields.TESTPRODUCTIONCODE.getName());
        String messageDuplicationCode = subMessage.getString(FedFields.MSGDUPLICATIONCODE.getName());

        // Blank codes become empty strings so they add nothing to the joined value; version 30,
        // correlation "ABCDEFGH", code "T" and a blank duplication code give "30ABCDEFGHT".
        if(Text.isBlank(testProductionCode))
        {
            testProductionCode = "";
        }
        if(Text.isBlank(messageDuplicationCode))
        {
            messageDuplicationCode = "";
        }

        targetMessageAdapter.setUserDefinedFields(getSubMessageName(), formatVersion + userRequestCorrelation + testProductionCode +  messageDuplicationCode  );
    }
}
