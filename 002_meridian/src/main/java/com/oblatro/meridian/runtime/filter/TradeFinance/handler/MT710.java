package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT710 messages
 */
public class MT710 extends Outgoing7x0MessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT710 = "SWIFT_MT710";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT710 = "MT710";

    /**
     * Holds the SWIFT name mapping for CMT711 split Message Type
     */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT711 = "SWIFT_MT711";

    /**
     * Holds Message number - which we want to give name to split message
     */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT711 = "MT711";

    // Field names used by SWIFT message specific format
    public static final String FIELD_27_SEQUENCE_OF_TOTAL = "SequenceOfTotal";
    /**
     * Field 27 name in the split MT711 parts, which differs from the MT710 name above.
     */
    public static final String FIELD_27_SEQUENCE_TOTAL = "SequenceTotal";
    public static final String FIELD_20_SENDER_REFERENCE = "SenderReference";
    public static final String FIELD_21_DOCUMENTARY_CREDIT_NO = "DocumentaryCreditNumber";
    /**
     * Field 21 name in the split MT711 parts.
     */
    public static final String FIELD_21_DOCUMENTARY = "Documentary";
    public static final String FIELD_45_DESCRIPTION_OF_GOODS_AND_SERVICES = "DescriptionOfGoodsAndServices";
    public static final String FIELD_46_DOCUMENTS_REQUIRED = "DocumentsRequired";
    public static final String FIELD_47_ADDITIONAL_CONDITIONS = "AdditionalConditions";
    public static final String FIELD_49G_SPECIAL_PAYMENT_BENEFICIARY = "SpclPymtCondForBeneficiary";
    public static final String FIELD_49H_SPECIAL_PAYMENT_RECEIVING = "SpclPymtCondForRcvngBank";

    @Override
    protected String getExternalMessageType() {
        return MT710.MESSAGE_TYPE_EXTERNAL_MT710;
    }

    @Override
    protected String getField27Name() {
        return MT710.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    /**
     * Split parts use "SequenceTotal", not the MT710 "SequenceOfTotal".
     */
    @Override
    protected String get7x1Field27Name() {
        return MT710.FIELD_27_SEQUENCE_TOTAL;
    }

    @Override
    protected String getField45Name() {
        return MT710.FIELD_45_DESCRIPTION_OF_GOODS_AND_SERVICES;
    }

    @Override
    protected String getField46Name() {
        return MT710.FIELD_46_DOCUMENTS_REQUIRED;
    }

    @Override
    protected String getField47Name() {
        return MT710.FIELD_47_ADDITIONAL_CONDITIONS;
    }

    @Override
    protected String getField49HOrNName() {
        return MT710.FIELD_49H_SPECIAL_PAYMENT_RECEIVING;
    }

    @Override
    protected String getField49GOrMName() {
        return MT710.FIELD_49G_SPECIAL_PAYMENT_BENEFICIARY;
    }

    /**
     * Sender reference and credit number, as named in the MT710.
     */
    @Override
    protected String[] get7x0HeaderFieldNames() {
        return new String[] { MT710.FIELD_20_SENDER_REFERENCE, MT710.FIELD_21_DOCUMENTARY_CREDIT_NO};
    }

    /**
     * Same two header fields under their MT711 names, kept in the same order as the MT710 list.
     */
    @Override
    protected String[] get7x1HeaderFieldNames() {
        return new String[] { MT710.FIELD_20_SENDER_REFERENCE, MT710.FIELD_21_DOCUMENTARY};
    }

    @Override
    protected String getMessageType() {
        return MT710.MESSAGE_TYPE_SWIFT_MT710;
    }

    @Override
    protected String getSplitExternalMessageType() {
        return MT710.SPLIT_MESSAGE_TYPE_EXTERNAL_MT711;
    }

    @Override
    protected String getSplitMessageType() {
        return MT710.SPLIT_MESSAGE_TYPE_SWIFT_MT711;
    }

}
