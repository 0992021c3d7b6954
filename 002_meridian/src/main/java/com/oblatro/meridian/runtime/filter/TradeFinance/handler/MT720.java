package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT720 messages
 */
public class MT720 extends Outgoing7x0MessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT720 = "SWIFT_MT720";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT720 = "MT720";

    /**
     * Holds the SWIFT name mapping for CMT721 split Message Type
     */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT721 = "SWIFT_MT721";

    /**
     * Holds Message number - which we want to give name to split message
     */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT721 = "MT721";

    // Field names used by SWIFT message specific format
    public static final String FIELD_27_SEQUENCE_OF_TOTAL = "SequenceOfTotal";
    /**
     * Reference field copied into every split part, together with the credit number.
     */
    public static final String FIELD_20_TRANSFERRING_BANKS_REFERENCE = "TransferringBanksReference";
    public static final String FIELD_21_DOCUMENTARY_CREDIT_NO = "DocumentaryCreditNumber";
    public static final String FIELD_45_DESCRIPTION_OF_GOODS_AND_SERVICES = "DescriptionOfGoodsAndServices";
    public static final String FIELD_46_DOCUMENTS_REQUIRED = "DocumentsRequired";
    public static final String FIELD_47_ADDITIONAL_CONDITIONS = "AdditionalConditions";
    public static final String FIELD_49G_SPECIAL_PAYMENT_BENEFICIARY = "SpecialPaymentBeneficiary";
    public static final String FIELD_49H_SPECIAL_PAYMENT_RECEIVING_BANK = "SpecialPaymentReceivingBank";

    @Override
    protected String getExternalMessageType() {
        return MT720.MESSAGE_TYPE_EXTERNAL_MT720;
    }

    @Override
    protected String getField27Name() {
        return MT720.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    /**
     * The MT721 parts use the same field 27 name as the MT720.
     */
    @Override
    protected String get7x1Field27Name() {
        return MT720.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    @Override
    protected String getField45Name() {
        return MT720.FIELD_45_DESCRIPTION_OF_GOODS_AND_SERVICES;
    }

    @Override
    protected String getField46Name() {
        return MT720.FIELD_46_DOCUMENTS_REQUIRED;
    }

    @Override
    protected String getField47Name() {
        return MT720.FIELD_47_ADDITIONAL_CONDITIONS;
    }

    @Override
    protected String getField49HOrNName() {
        return MT720.FIELD_49H_SPECIAL_PAYMENT_RECEIVING_BANK;
    }

    @Override
    protected String getField49GOrMName() {
        return MT720.FIELD_49G_SPECIAL_PAYMENT_BENEFICIARY;
    }

    @Override
    protected String[] get7x0HeaderFieldNames() {
        return new String[] { MT720.FIELD_20_TRANSFERRING_BANKS_REFERENCE,
                MT720.FIELD_21_DOCUMENTARY_CREDIT_NO };
    }

    /**
     * The split parts reuse the MT720 header list unchanged.
     */
    @Override
    protected String[] get7x1HeaderFieldNames() {
        return this.get7x0HeaderFieldNames();
    }

    @Override
    protected String getMessageType() {
        return MT720.MESSAGE_TYPE_SWIFT_MT720;
    }

    @Override
    protected String getSplitExternalMessageType() {
        return MT720.SPLIT_MESSAGE_TYPE_EXTERNAL_MT721;
    }

    @Override
    protected String getSplitMessageType() {
        return MT720.SPLIT_MESSAGE_TYPE_SWIFT_MT721;
    }

}
