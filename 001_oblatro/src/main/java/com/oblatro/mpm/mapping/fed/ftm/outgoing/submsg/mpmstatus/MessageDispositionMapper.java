/*
 * Fills the message-disposition sub-message by slicing the entry stored under this sub-message's
 * name in the adapter's user-defined field map. The slices become the format version,
 * test/production code, duplication code and status indicator. A missing content object or map
 * returns null, while a blank entry returns the inherited subMessage with no fields set.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

import org.apache.log4j.Logger;

public class MessageDispositionMapper extends AbstractOutgoingSubMsgMapper
{
    private final Logger logger = Logger.getLogger(getClass());

    /**
     * These are the widths passed to getFixLength; the duplication code is written without one.
     */
    private static int TEST_PRODUCTION_LENGTH = 1;
    private static int MESSAGE_DUPLICATION_LENGTH = 1;
    private static int MESSAGE_STATUS_INDICATOR_LENGTH = 1;

    /**
     * This pair drives the duplication-code substitution below, and no other code value is
     * rewritten.
     */
    private static final String orgnlIncomingDIMessage = "O";
    private static final String orgnlIncomingDIMessageSpace = " ";

    public MessageDispositionMapper(PacsMessageAdapter adapter)
    {
        super(adapter);
    }

    @Override
    public String getSubMessageName()
    {
        return FtmSubMessages.MESSAGEDISPOSITION.getName();
    }

    @Override
    protected Message doMapping() throws MessageException
    {
        // Get User Defined Field Content
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

        if (userDef == null)
        {
            return null;
        }

        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();

        if (userDefMap == null)
        {
            return null;
        }

        String messageDisposition = userDefMap.get(getSubMessageName());

        if (!Text.isBlank(messageDisposition))
        {
            // Positions are fixed. For "12XOZ" the version is 12.0 from the first two characters,
            // the test/production code is "X", the duplication code "O" is written as a space, and
            // the status indicator is "Z". The value therefore needs at least four characters and
            // a numeric two-character prefix, or substring and parseDouble throw.
            subMessage.setField(FedFields.FORMATVERSION.getName(),
                Double.parseDouble(messageDisposition.substring(0, 2)));

            String testProductionCode = messageDisposition.substring(2, 3);
            subMessage.setField(FedFields.TESTPRODUCTIONCODE.getName(),
                getFixLength(testProductionCode, TEST_PRODUCTION_LENGTH));

            // An original incoming message code is sent as ' '
            String duplicationCode = messageDisposition.substring(3, 4);
            if (duplicationCode.equals(orgnlIncomingDIMessage))
            {
                duplicationCode = orgnlIncomingDIMessageSpace;
            }

            subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(), duplicationCode);
            // The indicator is taken from the last character rather than a fixed index, so in a
            // four-character value it is the same character as the duplication code.
            subMessage.setField(FedFields.MESSAGE_STATUS_INDICATOR.getName(),
                getFixLength(messageDisposition.substring(messageDisposition.length() - 1),
                    MESSAGE_STATUS_INDICATOR_LENGTH));
        }

        return subMessage;
    }
}
