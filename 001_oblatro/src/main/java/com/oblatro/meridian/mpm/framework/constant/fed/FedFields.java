package com.oblatro.meridian.mpm.framework.constant.fed;

/**
 * FedFields enum to store the field values of message object
 * 
 * 
 */
public enum FedFields {

  /** HeaderLength */
  HEADER_LENGTH("HeaderLength"),

  /** FMH Type */
  FMH_TYPE("FMHType"),

  /** Message Descriptor 1 */
  MESSAGE_DESCRIPTOR_1("MessageDescriptor1"),

  /** Message Descriptor 2 */
  MESSAGE_DESCRIPTOR_2("MessageDescriptor2"),

  /** Input Component ID */
  INPUT_COMPONENT_ID("InputComponentID"),

  /** Version ID */
  VERSION_ID("VersionID"),

  /** MidIDLength */
  MID_ID_LENGTH("MidIDLength"),

  /** Mid ID */
  MID_ID("MidId"),

  /** FormatIDLength */
  FORMAT_ID_LENGTH("FormatIDLength"),

  /** Format ID */
  FORMAT_ID("FormatID"),

  /** Filler */
  FILLER("Filler"),

  /** URC */
  URC("URC"),

  /** Length */
  LENGTH("Length"),

  /** Output Cycle Date */
  OUTPUT_CYCLE_DATE("OutputCycleDate"),

  /** Destination ID */
  DESTINATION_ID("DestinationId"),

  /** Output Sequence Number */
  OUTPUT_SEQUENCE_NUMBER("OutputSequenceNumber"),

  /** OMADDt */
  OMADDT("OMADDt"),

  /** OMADTm */
  OMADTM("OMADTm"),

  /** FRB Application Id */
  FRB_APPLICATION_ID("FRBApplicationId"),

  /** Input Cycle Date */
  INPUT_CYCLE_DATE("InputCycleDate"),

  /** Input Source */
  INPUT_SOURCE("InputSource"),

  /** Input Sequence Number */
  INPUT_SEQUENCE_NUMBER("InputSequenceNumber"),

  /** Fed Type */
  TYPE("Type"),

  /** Fed SubType */
  SUBTYPE("Subtype"),

  /** Format Version */
  FORMATVERSION("FormatVersion"),

  /**  TestProductionCode */
  TESTPRODUCTIONCODE("TestProductionCode"),

  /** Message Duplication Code */
  MSGDUPLICATIONCODE("MessageDuplicationCode"),
  
  /** MessageStatusIndicator */
  MESSAGE_STATUS_INDICATOR("MessageStatusIndicator"),

  /** Receipt Date */
  RECEIPT_DATE("ReceiptDt"),

  /** Receipt Time */
  RECEIPT_TIME("ReceiptTm"),

  /** Application Id */
  RECEIPT_APPLICATION_ID("ApplicationId"),

  /** Currency */
  CURRENCYCODE("CurrencyCode"),

  /** Amount */
  AMOUNT("Amount"),

  /** ABA Number */
  ABA("ABA"),

  /** Short Name */
  SHORTNAME("ShortName"),

  /** Business Function */
  BUSINESS_FUNCTION("BusinessFunction"),

  /** Transaction Type Code */
  TRANSACTION_TYPE_CODE("TransactionTypeCode"),

  /** Local Instrument Code */
  LOCALINSTRUMENT_CODE("LocalInstrumentCode"),

  /** Proprietary Code */
  PROPRIETARY_CODE("ProprietaryCode"),

  /** IdCode */
  ID_CODE("IdCode"),

  /** Information */
  INFORMATION("Information"),

  /** Identifier */
  IDENTIFIER("Identifier"),

  /** Name */
  NAME("Name", 140),

  /** Address Line 1 */
  ADDRESSLINE1("AddressLine1"),

  /** Address Line 2 */
  ADDRESSLINE2("AddressLine2"),

  /** Address Line 3 */
  ADDRESSLINE3("AddressLine3"),

  /** Msg Disposition Data */
  MESSAGE_DISPOSITION_DATA("MSG-DISPOSITION-DATA"),

  /** Message Control Data */
  MESSAGE_CONTROL_DATA("MSG-CNTL-DATA"),

  /** Sender Reference */
  SENDER_REFERENCE("SenderReference"),

  /** Funds Transfer Amount */
  FUNDS_TRANSFER_AMOUNT("FundsTransferAmount"),

  /** Details of Charges */
  DETAILS_OF_CHARGES("DetailsOfCharges"),

  /** Sender's charges1 */
  SENDER_CHARGES_1("SendersCharges1"),

  /** Sender's charges2 */
  SENDER_CHARGES_2("SendersCharges2"),

  /** Sender's charges3 */
  SENDER_CHARGES_3("SendersCharges3"),

  /** Sender's charges4 */
  SENDER_CHARGES_4("SendersCharges4"),

  /** Exchange Rate */
  EXCHANGE_RATE("ExchangeRate"),

  /** Beneficiary Reference */
  BENEFICIARY_REFERENCE("BeneficiaryReference"),

  /** OutputDateNTime */
  OUTPUT_DATE_N_TIME("OutputDateNTime"),

  /** OutputSource */
  OUTPUT_SOURCE("OutputSource"),

  /** Previous Message Identifier */
  PREVIOUS_MESSAGE_IDENTIFIER("PreviousMessageIdentifier"),

  /** Line1 */
  LINE1("Line1"),

  /** Line2 */
  LINE2("Line2"),

  /** Line3 */
  LINE3("Line3"),

  /** Line4 */
  LINE4("Line4"),

  /** Line5 */
  LINE5("Line5"),

  /** Line6 */
  LINE6("Line6"),

  /** Additional Information RB */
  ADDITIONAL_INFORMATION_RB("AdditionalInformationRB"),

  /** Additional Information */
  ADDITIONAL_INFORMATION("AdditionalInformation"),
  
  /** Advice Code */
  ADVICE_CODE("AdviceCode"),

  /** MethodOfPayment */
  METHOD_OF_PAYMENT("MethodOfPayment"),

  /** User Request Correlation */
  USER_REQUEST_CORRELATION("UserRequestCorrelation"),

  /** LineRB */
  LINE_RB("LineRB"),

  /** InterfaceData */
  INTERFACE_DATA("InterfaceData"),

  /** Indicator */
  INDICATOR("Indicator", 1),
  
  /** Electronic Address */
  ELECTRONIC_ADDRESS("ElectronicAddress", 2048),

  /** Phone */
  PHONE("Phone", 17 * 2 + 1),

  /** Mobile */
  MOBILE("Mobile", 35),

  /** Fax */
  FAX("Fax", 35),
  
  /**
   * EndToEndId
   */
  END_TO_END_ID("EndToEndId", 35),

  /** Output FRB Application Id */
  OUTPUT_FRB_APPLICATION_ID("FRBApplicationId"),

  /** Category */
  CATEGORY("Category"),

  /** Code */
  CODE("Code"),

  /** Description */
  DESCRIPTION("Description"),

  /** Drawdown account */
  DRAWDOWN_CREDIT_ACCOUNT("DrawdownCreditAccount"),

  /** Output Destination Id */
  OUTPUT_DESTINATION_ID("DestinationId"),

  /** SwiftFieldTag */
  SWIFT_FIELD_TAG("SwiftFieldTag"),

  /** Instructed Amount */
  INSTRUCTED_AMOUNT("InstructedAmount"),

  // FTFR12 MESSAGE FIELDS

  /** Input Date and Time field */
  FTFR12_INPUT_DATE_N_TIME("INPUT-DATE-N-TIME"),

  /** Input FRB Application Id field */
  FTFR12_INPUT_FRB_APPLICATIONID("INPUT-FRB-APPLICATION-ID"),

  /** Input Cycle Date field */
  FTFR12_INPUTCYCLEDATE("INPUT-CYCLE-DATE"),

  /** Input Source field */
  FTFR12_INPUTSOURCE("INPUT-SOURCE"),

  /** Input Sequence Number field */
  FTFR12_INPUTSEQUENCENUMBER("INPUT-SEQUENCE-NUMBER"),

  /** Input Cycle Year field */
  FTFR12_INPUTCYCLEYEAR("INPUT-CYCLE-YEAR"),

  /** Message Duplication Code field */
  FTFR12_MSGDUPLICATIONCODE("MSG-DUPLICATION-CD"),
  
  /** Received Status Code field */
  FTFR12_MSGSTATUS_CD("MSG-STATUS-CD"),

  /** Output Cycle Date field */
  FTFR12_OUTPUTCYCLEDATE("OUTPUT-CYCLE-DATE"),

  /** Output Cycle Year field */
  FTFR12_OUTPUTCYCLEYEAR("OUTPUT-CYCLE-YEAR"),

  /** Output Source field */
  FTFR12_OUTPUTSOURCE("OUTPUT-SOURCE"),

  /** Output Sequence Number field */
  FTFR12_OUTPUTSEQUENCENUMBER("OUTPUT-SEQUENCE-NUMBER"),

  /** Output Date and Time */
  FTFR12_OUTPUTDATEANDTIME("OUTPUT-DATE-N-TIME"),
  
  /** FRB Application ID field */
  FTFR12_FRB_APPLICATIONID("OUTPUT-FRB-APPLICATION-ID"),

  /** FTFR12 message header field */
  FTFR12_HEADER("FTFR12-HEADER"),

  /** FTFR12 filler 1 field */
  FTFR12_FILLER("FILLER"),
  
  /**
   * Line type
   */
  LN_TYPE("LN-TYPE"),
  
  /**
   * Message data
   */
  DATA("Data"),
  
  /**
   * Message Id
   */
  MSG_ID("MSG-ID");

  /** Name of the field */
  private String name;

  /** Length of the field */
  private int length;

  /**
   * Constructor that uses the field name as an argument.
   * 
   * @param name
   *            to be set to the enum field name
   */
  private FedFields(String name) {
    // Length stays 0 for fields built with this constructor, so 0 means no length is set.
    this.name = name;
  }

  /**
   * Constructor that uses the field name and length as parameters.
   * 
   * @param name
   *            field name
   * @param length
   *            length of the field
   */
  private FedFields(String name, int length) {
    // Only a few fields carry a length: NAME 140, INDICATOR 1, ELECTRONIC_ADDRESS 2048, PHONE 35,
    // MOBILE, FAX and END_TO_END_ID 35.
    this.name = name;
    this.length = length;
  }
  

  /**
   * Returns name of the field.
   * 
   * @return String name of field
   */
  public String getName() {
    // Several constants share one name, e.g. OUTPUT_FRB_APPLICATION_ID and FRB_APPLICATION_ID are
    // both "FRBApplicationId", so lookups by name are ambiguous.
    return name;
  }

  /**
   * Returns length of the field.
   * 
   * @return length of field
   */
  public int getLength() {
    // A value of 0 means unset, not a zero-length field; callers should treat it as no limit.
    return length;
  }

}
