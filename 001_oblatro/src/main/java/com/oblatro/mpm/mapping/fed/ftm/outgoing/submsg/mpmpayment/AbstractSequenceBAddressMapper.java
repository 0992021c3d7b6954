/*
 * Maps a user-defined string that starts with a field tag into a sub-message that holds the tag
 * and up to six address lines. doMapping separates the tag from the address text returned by
 * getUserDefinedValue. Then, depending on direction, it either removes '*' and cuts the text into
 * 35-character lines or splits the text on '*'. In both cases it passes the lines to
 * setAddressLines. Subclasses supply only the source string.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.mpmpayment;

import com.google.common.base.Splitter;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class AbstractSequenceBAddressMapper. Parent class of the sequence B address sub-message mappers.
 */
public abstract class AbstractSequenceBAddressMapper extends AbstractOutgoingSubMsgMapper {

    /**
     * Instantiates a new abstract sequence b address mapper.
     *
     * @param pacsMessageAdapter the pacs message adapter
     */
    public AbstractSequenceBAddressMapper(PacsMessageAdapter pacsMessageAdapter) {
        super(pacsMessageAdapter);
    }

    @Override
    protected Message doMapping() throws MessageException {

        String fieldTag;
        String tag;
        String addresses;

        fieldTag = getUserDefinedValue();

        // A value shorter than four characters produces no tag and leaves the sub-message
        // unchanged.
        if (Text.isBlank(fieldTag) || (fieldTag.length() < 4)) {
            return subMessage;
        }

        // Takes five characters as the tag candidate when they exist, so that a ':' in fifth place
        // stays with the tag. For example, "ABCD:X*Y" gives tag "ABCD:" and addresses "X*Y", while
        // "ABCDXY" falls back to tag "ABCD" and addresses "XY".
        if (fieldTag.length() == 4) {
            tag = fieldTag.substring(0, 4);
        } else {
            tag = fieldTag.substring(0, 5);
        }
        addresses = "";
        if (!tag.endsWith(":")) {
            tag = fieldTag.substring(0, 4);
            addresses = fieldTag.substring(4);
        } else {
            // this means it is empty address line
            if (fieldTag.length() == 4) {
                addresses = "";
            } else {
                addresses = fieldTag.substring(5);
            }
        }

        subMessage.setField(FedFields.SWIFT_FIELD_TAG.getName(), tag);

        if (!Text.isBlank(addresses)) {

            if (this.direction == Direction.OUTGOING) {

                // drop '*' delimiters and split into 35-character lines
                addresses = addresses.replaceAll("\\*", "");
                // For example, 80 characters left after removing '*' become lines of 35, 35 and
                // 10.
                Iterable<String> fixedLengthParts = Splitter.fixedLength(35).split(addresses);

                Iterator<String> iter = fixedLengthParts.iterator();
                setAddressLines(iter);

            } else {
                List<String> addressLines = new ArrayList<>();
                // Without this step, a leading '*' would make split return an empty first element
                // as LINE1. For example, "*A*B" yields the lines A and B.
                if (addresses.startsWith("*")) {
                    addresses = addresses.replaceFirst("\\*", "");
                }
                for (String line : addresses.split("\\*")) {
                    addressLines.add(line);
                }

                Iterator<String> iter = addressLines.iterator();
                setAddressLines(iter);
            }
        }
        return subMessage;
    }

    /**
     * Sets the address lines.
     *
     * @param iter the address line text iterator
     * @throws MessageException the message exception
     */
    public void setAddressLines(Iterator<String> iter) throws MessageException {
        // Fills LINE1 to LINE6 in order from the iterator. Lines beyond the sixth are never read
        // or mapped, and an empty iterator sets nothing.
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE1.getName(), iter.next());
        }
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE2.getName(), iter.next());
        }
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE3.getName(), iter.next());
        }
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE4.getName(), iter.next());
        }
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE5.getName(), iter.next());
        }
        if (iter.hasNext()) {
            subMessage.setField(FedFields.LINE6.getName(), iter.next());
        }
    }

    /**
     * Gets the user defined value.
     *
     * @return the user defined value
     */
    public abstract String getUserDefinedValue();
}
