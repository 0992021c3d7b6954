package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;

/**
 * Handler class to split long MT759 to get processed by SCORE. Message itself is consisting of 45D
 * repeat block which is variable in length. This logic will decide when to start new MT759 based
 * on total message length.
 */
public class MT759 extends Outgoing75xMessageHandler {

    /**
     * Holds the SWIFT name mapping for the repeat block used for 45D narrative.
     */
    public static final String REPEAT_BLOCK_45D_NARRATIVE = "NarrativeBlock";

    /**
     * Holds the SWIFT name mapping for 45D narrative.
     */
    public static final String FIELD_45D_NARRATIVE = "Narrative";

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation.
     */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT759 = "SWIFT_MT759";

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation.
     */
    public static final String MESSAGE_TYPE_SWIFT_MT759 = "SWIFT_MT759";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message.
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT759 = "MT759";

    @Override
    protected String getRepeatBlockNarrativeName() {
        return REPEAT_BLOCK_45D_NARRATIVE;
    }

    @Override
    protected String getFieldNarrativeName() {
        return FIELD_45D_NARRATIVE;
    }

    /**
     * This method calculates length of other fields(mainly header) except repeat block and returns
     * the length.
     *
     * @param message holds the message for which size needs to be calculated.  A clone of the
     * message is used so the original message is not changed.
     *
     * @return length of message without repeatblock
     *
     * @throws MessageException thrown in case there is a problem while manipulating message.
     */
    @Override
    protected int getSizeOfOtherFields(Message message)
            throws MessageException, RepositoryCacheException {
        // Works on a clone so that clearing the narratives does not change the message being
        // split.
        Message cloneMessage = message.cloneMessage();
        RepeatBlock rb = cloneMessage.getRepeatBlock(getRepeatBlockNarrativeName());
        // Each repeat block occurrence stays, but its narrative is emptied. Per-occurrence
        // overhead is therefore counted in the length.
        while (rb.next()) {
            rb.setField(getFieldNarrativeName(), (String) null);
        }
        // The length is the serialised text length, so it depends on the output of
        // messageTransformer.
        String msgTxt = this.messageTransformer.serialise(cloneMessage);
        return msgTxt.length();
    }

    /**
     * Split parts keep the same type as the original, so a long MT759 becomes several MT759s.
     */
    @Override
    protected String getSplitMessageType() {
        return SPLIT_MESSAGE_TYPE_SWIFT_MT759;
    }

    @Override
    protected String getMessageType() {
        return MESSAGE_TYPE_SWIFT_MT759;
    }

    @Override
    protected String getExternalMessageType() {
        return MESSAGE_TYPE_EXTERNAL_MT759;
    }

}
