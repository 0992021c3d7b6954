/*
 * Reads the message disposition sub message and stores its format version, test/production code,
 * duplication code and status indicator as one combined user-defined field on the target adapter,
 * keyed by the sub message name. The base class's map finds the sub message and then calls
 * doMapping.
 */
package com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper;

/**
 * This class maps data from FTM Message Disposition sub message into ITL.
 *
 */
public class MessageDispositionMapper extends AbstractIncomingSubMsgMapper {

    /**
     * Fallback duplication code, a single space, used when the source leaves the code blank.
     */
    private final String MESSAGE_DUPLICATION_FOR_ORIG_INCOMING_TO_DI_MESSAGE = SPACE;

    /**
     * Instantiates a new relevant sub message mapper.
     *
     * @param adapter
     *            the message adapter
     */
    public MessageDispositionMapper(final PacsMessageAdapter adapter) {
        super(adapter);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.oblatro.mpm.mapping.fed.ftm.incoming.submsg.AbstractIncomingSubMsgMapper#getSubMessageName()
     */
    @Override
    protected String getSubMessageName() {
        return FtmSubMessages.MESSAGEDISPOSITION.getName();
    }

    /**
     * Maps the fields in this sub message into ITM.
     *
     * @throws MessageException
     *             the message exception
     */
    @Override
    protected void doMapping() throws MessageException {

		// The version is read as a double, cut to its integer part and padded to two digits, e.g.
		// 3.0 becomes "03".
		final double formatVersionDbl = this.subMessage.getDouble(FedFields.FORMATVERSION
				.getName());
		final String formatVersion = String.format("%02d",
				(new Double(formatVersionDbl)).intValue());

        final String testProductionCode = this.subMessage.getString(FedFields.TESTPRODUCTIONCODE
                .getName());

        String messageDuplicationCode = this.subMessage
                .getString(FedFields.MSGDUPLICATIONCODE.getName());

        if (Text.isBlank(messageDuplicationCode)) {
            // Putting in the space keeps one character in the duplication slot of the combined
            // value.
            messageDuplicationCode = this.MESSAGE_DUPLICATION_FOR_ORIG_INCOMING_TO_DI_MESSAGE;

        }

        final String messageStatusIndicator = this.subMessage
                .getString(FedFields.MESSAGE_STATUS_INDICATOR.getName());

        // Parts are joined with no separators in this order: version, test/production code,
        // duplication code, status indicator, e.g. "03" + "P" + " " + "A" gives "03P A".
        this.targetMessageAdapter.setUserDefinedFields(getSubMessageName(), formatVersion
                + testProductionCode + messageDuplicationCode + messageStatusIndicator);
    }
}
