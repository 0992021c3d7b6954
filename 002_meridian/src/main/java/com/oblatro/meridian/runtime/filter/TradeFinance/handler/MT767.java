package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT767 messages. Class holds all the message specific constants. Also there exist
 * implementations for abstract methods from the super class.
 */
public class MT767 extends Outgoing76xMessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT767 = "SWIFT_MT767";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT767 = "MT767";

    /** Holds the SWIFT name mapping for CMT767 split Message Type */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT767 = "SWIFT_SCORE_MT767";

    /** Holds Message number */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT767 = "MT767";

    /** Holds the SWIFT name mapping for field 77C */
    public static final String FIELD_77C_NARRATIVE = "AmendmentDetails";

    @Override
    protected java.lang.String getExternalMessageType() {
        return MT767.MESSAGE_TYPE_EXTERNAL_MT767;
    }

    @Override
    protected java.lang.String getField77CName() {
        return MT767.FIELD_77C_NARRATIVE;
    }

    /**
     * The header list contains only the narrative field 77C.
     */
    @Override
    protected java.lang.String[] get76xHeaderFieldNames() {
        return new String[] { MT767.FIELD_77C_NARRATIVE };
    }

    @Override
    protected java.lang.String getMessageType() {
        return MT767.MESSAGE_TYPE_SWIFT_MT767;
    }

    /**
     * Split parts carry the same external name as the MT767.
     */
    @Override
    protected java.lang.String getSplitExternalMessageType() {
        return MT767.SPLIT_MESSAGE_TYPE_EXTERNAL_MT767;
    }

    @Override
    protected java.lang.String getSplitMessageType() {
        return MT767.SPLIT_MESSAGE_TYPE_SWIFT_MT767;
    }
    /**
     * Returns the fixed size of the message fields other than field 77C.
     */
    @Override
    protected int getSizeOfOtherFields() {
        // A fixed length for the non-77C fields, 5 less than MT760's 358.
        return 353;
    }
}
