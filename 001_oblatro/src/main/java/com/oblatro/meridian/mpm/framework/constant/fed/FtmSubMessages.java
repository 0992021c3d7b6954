/*
 * Lists the sub-message names of a Fed transfer message. Each constant holds the string that
 * getName returns, mostly the constant name in camel case, such as BENEFICIARYBANK giving
 * "BeneficiaryBank". The enum has no lookup from a string back to a constant. It holds names only,
 * and nothing in it reads the order of the constants.
 */
package com.oblatro.meridian.mpm.framework.constant.fed;

/**
 * SubMessages of Fed transfer messages
 * 
 *
 */
public enum FtmSubMessages {

  OMAD("OMAD"),
  IMAD("IMAD"),
  TYPE("Type"),
  INTERFACEDATA("InterfaceData"),
  MESSAGEDISPOSITION("MessageDisposition"),
  ACTUAL_AMOUNT_PAID("ActualAmountPaid"),
  SENDER_DI("SenderDI"),
  RECEIVER_DI("ReceiverDI"),
  BUSINESS_FUNCTION("BusinessFunction"),
  LOCALINSTRUMENT("LocalInstrument"),
  BENEFICIARY("Beneficiary"),
  ORIGINATOR("Originator"),
  INTERMEDIARYBANK("IntermediaryBank"),
  BENEFICIARYBANK("BeneficiaryBank"),
  INSTRUCTINGBANK("InstructingBank"),
  ORIGINATORBANK("OriginatorBank"),
  ACCOUNT_CREDITED_IN_DRAWDOWN("AccountCreditedInDrawdown"),
  ACCOUNT_DEBITED_IN_DRAWDOWN("AccountDebitedInDrawdown"),
  ADJUSTMENT_INFORMATION("AdjustmentInformation"),
  AMOUNT_OF_NEGOTIATED_DISCOUNT("AmountOfNegotiatedDiscount"),
  BANK_TO_BANK_INFORMATION("BankToBankInformation"),
  BENEFICIARY_ADVICE_INFORMATION("BeneficiaryAdviceInformation"),
  BENEFICIARY_BANK_ADVICE_INFORMATION("BeneficiaryBankAdviceInformation"),
  BENEFICIARY_BANK_INFORMATION("BeneficiaryBankInformation"),
  BENEFICIARY_INFORMATION("BeneficiaryInformation"),
  CHARGES("Charges"),
  DATE_OF_REMITTANCE_DOCUMENT("DateOfRemittanceDocument"),
  DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION("DrawdownDebitAccountAdviceInformation"),
  ERROR("Error"),
  EXCHANGE_RATE("ExchangeRate"),
  FREE_FORMATTED_TEXT("FreeFormattedText"),
  FUNDS_TRANSFER_AMOUNT("FundsTransferAmount"),
  GROSS_AMOUNT_OF_REMITTANCE_DOCUMENT("GrossAmountOfRemittanceDocument"),
  INSTRUCTED_AMOUNT("InstructedAmount"),
  INTERMEDIARY_BANK_ADVICE_INFORMATION("IntermediaryBankAdviceInformation"),
  INTERMEDIARY_BANK_INFORMATION("IntermediaryBankInformation"),
  METHOD_OF_PAYMENT("MethodOfPayment"),
  ORIGINATOR_OPTION_F("OriginatorOptionF"),
  ORIGINATOR_TO_BENEFICIARY_INFORMATION("OriginatorToBeneficiaryInformation"),
  PAYMENT_NOTIFICATION("PaymentNotification"),
  PREVIOUS_MESSAGE_IDENTIFIER("PreviousMessageIdentifier"),
  PRIMARY_REMITTANCE_DOCUMENT_INFO("PrimaryRemittanceDocumentInfo"),
  RECEIPT_TIMESTAMP("ReceiptTimestamp"),
  RECEIVER_INFORMATION("ReceiverInformation"),
  REFERENCE_FOR_BENEFICIARY("ReferenceForBeneficiary"),
  RELATED_REMITTANCE_INFO("RelatedRemittanceInfo"),
  REMITTANCE_BENEFICIARY("RemittanceBeneficiary"),
  REMITTANCE_FREE_TEXT("RemittanceFreeText"),
  REMITTANCE_ORIGINATOR("RemittanceOriginator"),
  SECONDARY_REMITTANCE_DOCUMENT_INFO("SecondaryRemittanceDocumentInfo"),
  SENDER_REFERENCE("SenderReference"),
  SENDER_SUPPLIED_INFORMATION("SenderSuppliedInformation"),
  SEQUENCEB33B_CURRENCY_INSTRUCTED_AMOUNT("SequenceB33BCurrencyInstructedAmount"),
  SEQUENCEB50A_ORDERING_CUSTOMER("SequenceB50AOrderingCustomer"),
  SEQUENCEB52A_ORDERING_INSTITUTION("SequenceB52AOrderingInstitution"),
  SEQUENCEB56A_Intermediary("SequenceB56AIntermediary"),
  SEQUENCEB57_ACCOUNT_WITH_INSTITUTION("SequenceB57AccountWithInstitution"),
  SEQUENCEB59A_BENEFICIARY_CUSTOMER("SequenceB59ABeneficiaryCustomer"),
  SEQUENCEB70_REMITTANCE_INFORMATION("SequenceB70RemittanceInformation"),
  SEQUENCEB72_SENDER_TO_RECEIVER_INFORMATION("SequenceB72SenderToReceiverInformation"),
  UNSTRUCTURED_ADDENDA_INFO("UnstructuredAddendaInfo"),
  /**
   * Unlike the rest, this name is upper case with hyphens; it is the same string that
   * FedFields.MESSAGE_CONTROL_DATA uses.
   */
  MSG_CNTL_DATA("MSG-CNTL-DATA");

  /**
   * Set once from the first constructor argument and never changed.
   */
  private String name;

  /**
   * The varargs constructor keeps only names[0]. Every constant passes exactly one string, so any
   * extra names would be dropped, and a constant given no argument would throw
   * ArrayIndexOutOfBoundsException when the enum class initialises.
   */
  private FtmSubMessages(String... names) {
    this.name = names[0];
  }

  /**
   * Returns the stored string rather than the enum's name(), so TYPE yields "Type", while toString
   * still gives "TYPE".
   */
  public String getName() {
    return name;
  }

}
