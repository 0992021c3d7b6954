package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MTn99 messages. Class holds all the message specific constants. Also there exist
 * implementations for abstract methods from the super class.
 */
public class MTn99 extends Outgoingn99MessageHandler {

  /** Holds SWIFT name mapping. This will be used while building the external message after transformation */
  public static final String MESSAGE_TYPE_SWIFT_MT799 = "SWIFT_MTn99";

  /** Holds external name mapping. This will be used while building the SWIFT message */
  public static final String MESSAGE_TYPE_EXTERNAL_MT799 = "MT799";

  /** Holds the SWIFT name mapping for CMT799 split Message Type */
  public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT799 = "SWIFT_SCORE_MTn99";

  /** Holds Message number */
  public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT799 = "MT799";

  /** Holds the SWIFT name mapping for the repeat block of field 79 */
  public static final String REPEAT_BLOCK_NARRATIVE = "Narrative";

  /** Holds the SWIFT name mapping for 79 field */
  public static final String FIELD_79_NARRATIVE = "Narrative";

  @Override
  protected java.lang.String getExternalMessageType() {
    return MTn99.MESSAGE_TYPE_EXTERNAL_MT799;
  }

  @Override
  protected java.lang.String getField79Name() {
    return MTn99.FIELD_79_NARRATIVE;
  }

  /**
   * The repeat block and the field inside it share the name "Narrative".
   */
  @Override
  protected java.lang.String getRepeatBlockName() {
    return MTn99.REPEAT_BLOCK_NARRATIVE;
  }

  /**
   * The header list holds only the field 79 narrative.
   */
  @Override
  protected java.lang.String[] getn99HeaderFieldNames() {
    return new String[] {MTn99.FIELD_79_NARRATIVE};
  }

  @Override
  protected java.lang.String getMessageType() {
    // The base name "SWIFT_MTn99" is compared in canHandleMessage, while the external name is
    // always "MT799".
    return MTn99.MESSAGE_TYPE_SWIFT_MT799;
  }

  @Override
  protected java.lang.String getSplitExternalMessageType() {
    return MTn99.SPLIT_MESSAGE_TYPE_EXTERNAL_MT799;
  }

  @Override
  protected java.lang.String getSplitMessageType() {
    return MTn99.SPLIT_MESSAGE_TYPE_SWIFT_MT799;
  }
}
