/*
 * Builds the previous-message-identifier sub message from the user-defined field stored under this
 * sub message's own name, passing the value through getFixLength with 22. When the user-defined
 * content, its map or the value is missing or blank, it returns null instead of a sub message.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmdirectdebit;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class PreviousMessageIdentifierMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Class constructor.
     * 
     * @param pacsMessageAdapter
     *            message adapter
     */
    public PreviousMessageIdentifierMapper(final PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Width handed to getFixLength for the identifier.
     */
    private static int LENGTH = 22;

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // Get UDF value
        final UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();

        if (userDef == null) {
            return null;
        }

        final Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if (userDefMap == null) {
            return null;
        }

        // The lookup key is the sub-message name, while the output field uses the separate
        // FedFields name.
        final String msgIdentifier = userDefMap.get(FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName());
        // An empty or blank entry is treated like an absent one, so no sub message with an empty
        // identifier is produced.
        if (Text.isBlank(msgIdentifier)) {
            return null;
        }

        subMessage.setField(FedFields.PREVIOUS_MESSAGE_IDENTIFIER.getName(), getFixLength(msgIdentifier, LENGTH));

        return subMessage;

    }

}
