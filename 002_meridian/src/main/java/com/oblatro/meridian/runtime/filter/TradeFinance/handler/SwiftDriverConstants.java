/*
 * Shared constants for SWIFT message handling: a message length ceiling, tag limits named by
 * message type, block markers, a field name and a failure marker string.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

public interface SwiftDriverConstants
{
    public static final int MAX_MESSAGE_LENGTH = 10000;
    public static final int MAX_TAG7X0_LENGTH = 100;
    public static final int MAX_TAG79MT707_LENGTH = 35;
    public static final int MAX_TAG77JMT734_LENGTH = 70;
    public static final int MAX_TAG77JMT750_LENGTH = 70;
    public static final int MAX_TAG77CMT76X_LENGTH = 150;
    public static final int MAX_TAG79MT799_499_LENGTH = 35;
    public static final int MAX_TAG79MTn99_LENGTH = 35;
    /**
     * These delimit a raw SWIFT message, which opens with the basic header block 1 and closes at
     * the end of the text block.
     */
    public static final String SWIFT_BEGIN_BLOCK = "{1:";
    public static final String SWIFT_END_BLOCK = "-}";

    public static final String FIELD_EXTERNAL_MESSAGE_TYPE = "ExternalMessageType";
    
    public static final String FAIL_TO_GET_MESSAGE = "!!!! FAIL TO GET MESSAGE !!!!";

}
