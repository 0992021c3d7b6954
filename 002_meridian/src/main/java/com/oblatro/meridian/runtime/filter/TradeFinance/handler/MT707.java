package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

/**
 * Handler for MT707 messages. Class holds all the message specific constants (like repeat block
 * name, field names etc). Also there exist implementations for abstract methods from the super
 * class.
 */
public class MT707 extends Outgoing7x0MessageHandler {

    /**
     * Holds SWIFT name mapping. This will be used while building the external message after
     * transformation
     */
    public static final String MESSAGE_TYPE_SWIFT_MT707 = "SWIFT_MT707";

    /**
     * Holds external name mapping. This will be used while building the SWIFT message
     */
    public static final String MESSAGE_TYPE_EXTERNAL_MT707 = "MT707";

    /** Holds the SWIFT name mapping for split Message Type */
    public static final String SPLIT_MESSAGE_TYPE_SWIFT_MT708 = "SWIFT_MT708";

    /**
     * Used as the external name of each split part.
     */
    public static final String SPLIT_MESSAGE_TYPE_EXTERNAL_MT708 = "MT708";

    /** Holds the SWIFT name mapping for field 27 */
    public static final String FIELD_27_SEQUENCE_OF_TOTAL = "SequenceOfTotal";

    /** Holds the SWIFT name mapping for field 20 */
    public static final String FIELD_20_SENDERS_REFERENCE = "SenderRef";
    /**
     * The _708 constants are the split-part field names; they differ from the MT707 names except
     * for field 23.
     */
    public static final String FIELD_20_SENDERS_REFERENCE_708 = "SendersReference";

    /** Holds the SWIFT name mapping for field 23 */
    public static final String FIELD_23_ISSUING_BANK_REFERENCE = "IssuingBankRef";
    public static final String FIELD_23_ISSUING_BANK_REFERENCE_708 = "IssuingBankRef";

    /** Holds the SWIFT name mapping for field 26E */
    public static final String FIELD_26E_NUMBER_OF_AMENDMENT = "NoOfAmend";
    public static final String FIELD_26E_NUMBER_OF_AMENDMENT_708 = "NumberOfAmendment";

    /** Holds the SWIFT name mapping for field 26E */
    public static final String FIELD_26E_DATE_OF_AMENDMENT = "DateOfAmend";
    public static final String FIELD_26E_DATE_OF_AMENDMENT_708 = "DateOfAmendment";

    /** Holds the SWIFT name mapping for the field 45b. */
    public static final String FIELD_45B_DESCRIPTION_GOODS_SERVICES = "DescOfGoodsAndServices";

    /** Holds the SWIFT name maping for the field 46B */
    public static final String FIELD_46B_DOCUMENTS_REQUIRED = "DocumentsRequired";

    /** Holds the SWIFT name mapping for the field 47B. */
    public static final String FIELD_47B_ADDITIONAL_CONDITIONS = "AdditionalConditions";

    /** Holds the SWIFT name mapping for the field 49M. */
    public static final String FIELD_49M_SPECIAL_PAYMENT_BENEFICIARY = "SpecialPaymentBeneficiary";

    /** Holds the SWIFT name mapping for the field 49N. */
    public static final String FIELD_49N_SPECIAL_PAYMENT_RECEIVING = "SpecialPaymentReceivingBank";

    @Override
    protected java.lang.String getExternalMessageType() {
        return MT707.MESSAGE_TYPE_EXTERNAL_MT707;
    }

    @Override
    protected java.lang.String getMessageType() {
        return MT707.MESSAGE_TYPE_SWIFT_MT707;
    }

    @Override
    protected String getSplitMessageType() {
        return MT707.SPLIT_MESSAGE_TYPE_SWIFT_MT708;
    }

    @Override
    protected String getSplitExternalMessageType() {
        return MT707.SPLIT_MESSAGE_TYPE_EXTERNAL_MT708;
    }

    @Override
    protected String getField27Name() {
        return MT707.FIELD_27_SEQUENCE_OF_TOTAL;
    }

    /**
     * Header fields of the MT707 itself, in the order they are read.
     */
    @Override
    protected String[] get7x0HeaderFieldNames() {
        return new String[] { MT707.FIELD_20_SENDERS_REFERENCE,
                MT707.FIELD_23_ISSUING_BANK_REFERENCE, MT707.FIELD_26E_NUMBER_OF_AMENDMENT,
                MT707.FIELD_26E_DATE_OF_AMENDMENT };
    }

    /**
     * Matched position by position with get7x0HeaderFieldNames, so both arrays must keep the same
     * length and order.
     */
    @Override
    protected String[] get7x1HeaderFieldNames() {
        return new String[] {
                MT707.FIELD_20_SENDERS_REFERENCE_708,
                MT707.FIELD_23_ISSUING_BANK_REFERENCE_708,
                MT707.FIELD_26E_NUMBER_OF_AMENDMENT_708,
                MT707.FIELD_26E_DATE_OF_AMENDMENT_708
                };
    }

    /**
     * Both the MT707 and its split parts use "SequenceOfTotal".
     */
    @Override
    protected String get7x1Field27Name() {
        return this.getField27Name();
    }

    @Override
    protected java.lang.String getField45Name() {
        return MT707.FIELD_45B_DESCRIPTION_GOODS_SERVICES;
    }

    @Override
    protected java.lang.String getField46Name() {
        return MT707.FIELD_46B_DOCUMENTS_REQUIRED;
    }

    @Override
    protected java.lang.String getField47Name() {
        return MT707.FIELD_47B_ADDITIONAL_CONDITIONS;
    }

    @Override
    protected java.lang.String getField49GOrMName() {
        return MT707.FIELD_49M_SPECIAL_PAYMENT_BENEFICIARY;
    }

    @Override
    protected java.lang.String getField49HOrNName() {
        return MT707.FIELD_49N_SPECIAL_PAYMENT_RECEIVING;
    }
}
