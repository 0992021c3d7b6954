/*
 * Base for mappers that turn a sub-message holding a SWIFT field tag and up to six text lines into
 * one user defined field. doMapping reads the tag and lines and joins them into a single string.
 * It stores that string under the name each subclass supplies through getUserDefinedName.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.mpmpayment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * Base mapper that stores a SWIFT field tag and its lines as a user defined field
 */
public abstract class AbstractSequenceBAddressMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Constructor for one-arg form
     *
     * @param targetMsg messageAdapter Target Message
     */
    public AbstractSequenceBAddressMapper(final PacsMessageAdapter targetMsg) {
        super(targetMsg);
    }

    @Override
    protected void doMapping() throws MessageException {
        final String tag = subMessage.getString(FedFields.SWIFT_FIELD_TAG.getName());
        final String line1 = subMessage.getString(FedFields.LINE1.getName());
        final String line2 = subMessage.getString(FedFields.LINE2.getName());
        final String line3 = subMessage.getString(FedFields.LINE3.getName());
        final String line4 = subMessage.getString(FedFields.LINE4.getName());

        // Lines five and six default to empty strings and are read only when the sub-message has
        // those fields, so a sub-message with only four lines still maps.
        String line5 = "";
        String line6 = "";

        final StringBuffer fieldTag = new StringBuffer();
        if (subMessage.fieldExists(FedFields.LINE5.getName())) {
            line5 = subMessage.getString(FedFields.LINE5.getName());
        }

        if (subMessage.fieldExists(FedFields.LINE6.getName())) {
            line6 = subMessage.getString(FedFields.LINE6.getName());
        }

        // Nothing is written when the tag is blank, even if lines are present.
        if (!Text.isBlank(tag)) {
            // The tag comes first with no separator, and each non-blank line follows with a
            // trailing "*". Blank lines are skipped without leaving an empty slot, so tag "50F"
            // with lines "ABC", blank and "DEF" gives "50FABC*DEF*".
            fieldTag.append(tag);
            if (!Text.isBlank(line1)) {
                fieldTag.append(line1 + "*");
            }

            if (!Text.isBlank(line2)) {
                fieldTag.append(line2 + "*");
            }

            if (!Text.isBlank(line3)) {
                fieldTag.append(line3 + "*");
            }

            if (!Text.isBlank(line4)) {
                fieldTag.append(line4 + "*");

            }
            if (!Text.isBlank(line5)) {
                fieldTag.append(line5 + "*");

            }
            if (!Text.isBlank(line6)) {
                fieldTag.append(line6 + "*");

            }
            targetMessageAdapter.setUserDefinedFields(getUserDefinedName(), fieldTag.toString());
        }
    }

    /**
     * @return name of the user defined field that receives the mapped tag and lines
     */
    public abstract String getUserDefinedName();

}
