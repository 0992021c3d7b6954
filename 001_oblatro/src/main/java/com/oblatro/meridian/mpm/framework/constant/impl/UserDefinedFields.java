/*
 * Lists user-defined field names as string constants: a FED_ group, a BACS_ group,
 * PseudoMessageType and ForceFilled. getName returns the stored field name. There is no lookup
 * from a name back to a constant, so a caller holding a field name must scan values() itself.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

public enum UserDefinedFields {

    // entire metadata will not be added in this enumeration. Just the names

    PSEUDOMESSAGETYPE ("PseudoMessageType"),
    FED_1100_FORMAT_VERSION("1100-FormatVersion"),
    FED_1100_TEST_PRODUCTION_CODE("1100-TestProductionCode"),
    FED_1100_MESSAGE_DUPLICATION_CODE("1100-MessageDuplicationCode"),
    FED_1100_MESSAGE_STATUS_INDICATOR("1100-MessageStatusIndicator"),
    FED_1110_RECEIPT_DATE("1110-ReceiptDate"),
    FED_1110_RECEIPT_TIME("1110-ReceiptTime"),
    FED_1110_RECEIPT_APPLICATION_ID("1110-ReceiptApplicationId"),
    FED_1120_OUTPUT_CYCLE_DATE("1120-OutputCycleDate"),
    FED_1120_OUTPUT_DESTINATION_ID("1120-OutputDestinationId"),
    FED_1120_OUTPUT_SEQUENCE_NUMBER("1120-OutputSequenceNumber"),
    FED_1120_OUTPUT_DATE("1120-OutputDate"),
    FED_1120_OUTPUT_TIME("1120-OutputTime"),
    FED_1120_OUTPUT_FRB_APPLICATION_ID("1120-OutputFRBApplicationId"),
    FED_1130_ERROR_CATEGORY("1130-ErrorCategory"),
    FED_1130_ERROR_CODE("1130-ErrorCode"),
    FED_1130_ERROR_DESCRIPTION("1130-ErrorDescription"),
    /**
     * The stored name need not echo the constant. FED_1510_TYPE stores just Type, while other FED_
     * entries keep a numeric prefix, such as 1130-ErrorCode. The string must therefore be copied
     * exactly and never derived from the constant name.
     */
    FED_1510_TYPE("Type"),
    FED_1510_SUBTYPE("Subtype"),
    FED_3610_LOCALINTSTRUMENTCODE("LocalInstrumentCode"),
    FED_3610_PROPRIETARYCODE("ProprietaryCode"),
    FED_3620_PAYMENTNOTIFICATION("PaymentNotification"),
    FED_3620_INDICATOR("3620-Indicator"),
    FED_3620_ELECTRONIC_ADDRESS("3620-ElectronicAddress"),
    FED_3620_NAME("3620-Name"),
    FED_3620_PHONE("3620-Phone"),
    FED_3620_MOBILE("3620-Mobile"),
    FED_3620_FAX("3620-Fax"),
    FED_3620_ENDTOENDID("3620-EndToEndId"),
    FED_3600_TRANSACTIONTYPE("3600-TransactionTypeCode"),
    FED_7033_CURRENCY_INSTRUCTED_AMOUNT("CurrencyInstructedAmount"),
    FED_7050_ORDERING_CUSTOMER("OrderingCustomer"),
    FED_7052_ORDERING_INSTITUTION("OrderingInstitution"),
    FED_7056_INTERMEDIARY_INSTITUTION("IntermediaryInstitution"),
    FED_7057_ACCOUNT_WITH_INSTITUTION("AccountWithInstitution"),
    FED_7059_BENEFICIARY_CUSTOMER("BeneficiaryCustomer"),
    FED_7070_REMITTANCE_INFORMATION("RemittanceInformation"),
    FED_7072_SENDER_TO_RECEIVER_INFORMATION("SenderToReceiverInformation"),

    BACS_UPDATED_DEBTOR_AGENT("UpdatedDebtorAgent"),
    BACS_UPDATED_DEBTOR_ACCOUNT("UpdatedDebtorAccount"),
    BACS_UPDATED_CREDITOR_AGENT("UpdatedCreditorAgent"),
    BACS_UPDATED_CREDITOR_ACCOUNT("UpdatedCreditorAccount"),

    FORCE_FILLED("ForceFilled");

    /**
     * getName returns this field, not Enum.name(). For FED_7050_ORDERING_CUSTOMER, name() gives
     * FED_7050_ORDERING_CUSTOMER while getName() gives OrderingCustomer.
     */
    private String name;

    private UserDefinedFields(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
