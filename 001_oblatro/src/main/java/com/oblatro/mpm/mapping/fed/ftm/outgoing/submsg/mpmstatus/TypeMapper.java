/*
 * Builds the type and subtype sub-message from two user-defined fields. Both must be present and
 * numeric. The subtype is then translated, "01" to "02" and "07" to "08", and any other subtype
 * makes the method return null. Both values pass through getFixLength with width 2 and are stored
 * as long.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmstatus;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.Map;

public class TypeMapper extends AbstractOutgoingSubMsgMapper {

    public TypeMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    /**
     * Width given to getFixLength for both the type and the subtype.
     */
    private static int LENGTH = 2;

    @Override
    public String getSubMessageName() {
        return FtmSubMessages.TYPE.getName();
    }

    @Override
    protected Message doMapping() throws MessageException {

        // A missing field content or map returns null, so no type sub-message is produced.
        UserDefinedFieldContent userDef = pacsMessageAdapter.getUserDefinedFieldContent();
        if (userDef == null) {
            return null;
        }
        Map<String, String> userDefMap = userDef.getUserDefinedFieldDefinitionMap();
        if (userDefMap == null) {
            return null;
        }

        // The type and subtype come from separate user-defined fields, and any blank or
        // non-numeric value of either ends the mapping with null.
        String type = userDefMap
                .get(UserDefinedFields.FED_1510_TYPE.getName());
        String subtype = userDefMap
                .get(UserDefinedFields.FED_1510_SUBTYPE.getName());

        //both type and subtype present is mandatory
        if (Text.isBlank(type) || Text.isBlank(subtype) || !Text.isNumeric(type) || !Text.isNumeric(subtype)) {

            return null;
        }

        //Map subtype 01 to 02 and 07 to 08, other subtypes are not mapped
        if (subtype.equals("01")) {

            // Only the exact strings "01" and "07" are translated; "1" or "02" reach the final
            // else and return null.
            subtype = "02";

        } else if (subtype.equals("07")) {

            subtype = "08";

        } else {

            return null;
        }

        // For type "15" and subtype "01", the fields are stored as 15 and 2, since parseLong drops
        // the leading zero of the translated "02".
        subMessage.setField(FedFields.TYPE.getName(), Long.parseLong(getFixLength(type, LENGTH)));
        subMessage.setField(FedFields.SUBTYPE.getName(), Long.parseLong(getFixLength(subtype, LENGTH)));

        return subMessage;
    }
}
