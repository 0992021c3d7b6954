package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT760 messages. Class holds all the message specific constants. Also there exist
 * implementations for abstract methods from the super class.
 */
public class MT760 extends Outgoing76xMessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT760 = "SWIFT_MT760";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT760 = "MT760";

    /** Holds the SWIFT name mapping for CMT760 split Message Type */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT760 = "SWIFT_SCORE_MT760";

    /** Holds Message number */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT760 = "MT760";

    /** Holds the SWIFT name mapping for field 77C */
    public static final String FIELD_77C_NARRATIVE = "DetailsOfGuarantee";

    @Override
    protected java.lang.String getExternalMessageType() {
        return MT760.MESSAGE_TYPE_EXTERNAL_MT760;
    }

    @Override
    protected java.lang.String getField77CName() {
        return MT760.FIELD_77C_NARRATIVE;
    }

    /**
     * The header list contains only the narrative field 77C.
     */
    @Override
    protected java.lang.String[] get76xHeaderFieldNames() {
        return new String[] { MT760.FIELD_77C_NARRATIVE };
    }

    @Override
    protected java.lang.String getMessageType() {
        return MT760.MESSAGE_TYPE_SWIFT_MT760;
    }

    /**
     * Split parts carry the same external name as the MT760.
     */
    @Override
    protected java.lang.String getSplitExternalMessageType() {
        return MT760.SPLIT_MESSAGE_TYPE_EXTERNAL_MT760;
    }

    @Override
    protected java.lang.String getSplitMessageType() {
        return MT760.SPLIT_MESSAGE_TYPE_SWIFT_MT760;
    }

    /**
     * Returns the fixed size of the message fields other than field 77C.
     */
    @Override
    protected int getSizeOfOtherFields() {
        // A constant byte budget for everything except 77C; it does not come from the message
        // content.
        return 358;
    }
}
