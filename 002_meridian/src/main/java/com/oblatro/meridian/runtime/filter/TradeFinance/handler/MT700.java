package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT700 messages
 */
public class MT700 extends Outgoing7x0MessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT700 = "SWIFT_MT700";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT700 = "MT700";

    /**
     * Holds the SWIFT name mapping for CMT701 split Message Type
     */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT701 = "SWIFT_SCORE_MT701";

    /**
     * Holds Message number - which we want to give name to split message
     */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT701 = "MT701";

    // Field names used by SWIFT specific format
    public static final String FIELD_27_SEQUENCE_OF_TOTAL = "SequenceOfTotal";
    public static final String FIELD_20_DOCUMENTARY_CREDIT_NO = "DocCreditNo";
    public static final String FIELD_45_DESC_GOODS_SERVICES = "DescOfGoodsAndServices";
    public static final String FIELD_46_DOCUMENTS_REQUIRED = "DocumentsRequired";
    public static final String FIELD_47_ADDITIONAL_CONDITIONS = "AdditionalConditions";
    public static final String FIELD_49G_SPECIAL_FOR_BENEFICIARY = "SpecialPaymentBeneficiary";
    public static final String FIELD_49H_SPECIAL_FOR_RECIEVING_BANK = "SpecialPaymentReceivingBank";

    /**
     * External name used for the original message; split parts use the MT701 names below.
     */
    @Override
    protected String getExternalMessageType() {
        return MT700.MESSAGE_TYPE_EXTERNAL_MT700;
    }

    @Override
    protected String getField27Name() {
        return MT700.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    /**
     * The split MT701 parts use the same field 27 name as the MT700 itself.
     */
    @Override
    protected String get7x1Field27Name() {
        return MT700.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    @Override
    protected String getField45Name() {
        return MT700.FIELD_45_DESC_GOODS_SERVICES;
    }

    @Override
    protected String getField46Name() {
        return MT700.FIELD_46_DOCUMENTS_REQUIRED;
    }

    @Override
    protected String getField47Name() {
        return MT700.FIELD_47_ADDITIONAL_CONDITIONS;
    }

    @Override
    protected String getField49HOrNName() {
        return MT700.FIELD_49H_SPECIAL_FOR_RECIEVING_BANK;
    }

    @Override
    protected String getField49GOrMName() {
        return MT700.FIELD_49G_SPECIAL_FOR_BENEFICIARY;
    }

    /**
     * Only the credit number is carried as header into each split part.
     */
    @Override
    protected String[] get7x0HeaderFieldNames() {
        return new String[] { MT700.FIELD_20_DOCUMENTARY_CREDIT_NO };
    }

    /**
     * The split parts share the MT700 header field list.
     */
    @Override
    protected String[] get7x1HeaderFieldNames() {
        return this.get7x0HeaderFieldNames();
    }

    @Override
    protected String getMessageType() {
        return MT700.MESSAGE_TYPE_SWIFT_MT700;
    }

    /**
     * Overflow from an MT700 goes into MT701 messages rather than further MT700s.
     */
    @Override
    protected String getSplitExternalMessageType() {
        return MT700.SPLIT_MESSAGE_TYPE_EXTERNAL_MT701;
    }

    @Override
    protected String getSplitMessageType() {
        return MT700.SPLIT_MESSAGE_TYPE_SWIFT_MT701;
    }
}
