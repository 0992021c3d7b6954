/*
 * Builds a fixed set of tag pattern strings once, when the class is initialised, and loads them
 * into two shared definitions: a TagFormatDef and a UsTagParserDef. The static block fills the
 * pattern list first. Then, for each definition, it registers five element type names (A, AN, ANS,
 * N, NS) before registering every pattern in list order. Each pattern is a name, a dot, a
 * four-digit tag number and a run of bracketed element specs, and every type suffix in those specs
 * is one of the five registered names. The two static getters return the prepared definitions, the
 * same instances on every call.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds only static state, and all setup happens in the static block, so no instance is ever
 * needed.
 */
public class FedFtmTagDefs
{

  /**
   * Regex character class matching any single character except '{' or '}', the same braces that
   * surround the tag number in the tag pattern passed alongside it to the parser definition.
   */
  private static final String NOT_RESTRICTED_SPECIAL_CHARACTER = "[^\\{\\}]";
  /**
   * The Java string holds \* , the regex escape for a literal asterisk, since a bare * would act
   * as a quantifier. The same character ends every delimited element spec in the patterns.
   */
  private static final String DELIMITER = "\\*";

  /**
   * Holds one pattern string per tag: 60 in all, added in ascending tag-number order from 1100 to
   * 9000. Both build methods iterate it, so they would register nothing if it were still empty.
   */
  protected static final List<String> fedTagDefList = new LinkedList<>();

    /**
     * The format string %02d zero-pads an integer to two digits, so 5 renders as 05.
     */
    protected static final TagFormatDef tagFormatterDef = new TagFormatDef("%02d");

    /**
     * This is a prepared tag definition for the parser.
     */
    protected static final UsTagParserDef tagParserDef = new UsTagParserDef("\\{%04d\\}", "%02d",
            NOT_RESTRICTED_SPECIAL_CHARACTER, DELIMITER);

    private static Logger logger = Logger.getLogger( FedFtmTagDefs.class.getName());;
  /**
   * The static fields above are initialised before this block because Java runs static
   * initialisers in textual order, so the list and both definitions already exist here. The list
   * must be built first, because the next two calls loop over it; with the order swapped they
   * would register no patterns.
   */
  static
  {
    buildFedTagDefList();
    // The formatter and parser registrations touch different objects and each needs only the
    // filled list, so these two calls do not depend on each other.
    buildFedFormatterTagDef();
    buildFedParserTagDef();
  }

  /**
   * Element types are registered on the shared formatter definition before any pattern that names
   * them.
   */
  private static void buildFedFormatterTagDef()
  {

    // A, AN, ANS and NS all use the same settings: a space character, 0, and all three flags
    // false.
    FedFtmTagDefs.tagFormatterDef.defineElementType("A", ElementInfo.newSingleElement("A", ' ', 0, false, false, false));
    FedFtmTagDefs.tagFormatterDef.defineElementType("AN",
            ElementInfo.newSingleElement("AN", ' ', 0, false, false, false));
    FedFtmTagDefs.tagFormatterDef.defineElementType("ANS",
            ElementInfo.newSingleElement("ANS", ' ', 0, false, false, false));
    // N differs from the other four only in using '0' instead of a space and in setting the last
    // flag to true.
    FedFtmTagDefs.tagFormatterDef.defineElementType("N", ElementInfo.newSingleElement("N", '0', 0, false, false, true));
    FedFtmTagDefs.tagFormatterDef.defineElementType("NS", ElementInfo.newSingleElement("NS", ' ', 0, false, false, false));

    for (String tag : fedTagDefList)
    {
      // Each pattern is passed whole, name and tag number included, for example
      // Type.1510[Type.2N][Subtype.2N].
      FedFtmTagDefs.tagFormatterDef.defineTagPattern(tag);
    }
  }

  /**
   * Maps each of the same five type names to a regex matching exactly one character of that type,
   * then registers every pattern on the shared parser definition.
   */
  private static void buildFedParserTagDef()
  {
    // ASCII letters in either case, plus space.
    FedFtmTagDefs.tagParserDef.defineElementType("A", "[A-Za-z ]");
    // A single digit; N is the only type here whose class does not include a space.
    FedFtmTagDefs.tagParserDef.defineElementType("N", "\\d");
    // Digits, space and punctuation with no letters, so a value like 1234,56 fits NS but USD does
    // not.
    FedFtmTagDefs.tagParserDef.defineElementType("NS", "[0-9.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]");
    // Digits, letters and space, with no punctuation.
    FedFtmTagDefs.tagParserDef.defineElementType("AN", "[0-9A-Za-z ]");
    // ANS is AN plus the NS punctuation set. In the Java string, \\\\ becomes \\ in the regex (a
    // literal backslash) and \\- becomes \- (a literal hyphen inside the class).
    FedFtmTagDefs.tagParserDef.defineElementType("ANS", "[0-9A-Za-z.?!,;:_@&/\\\\'\"`~()<>$#)%+\\-= ]");

    for (String tag : fedTagDefList)
    {
      // Uses the same list in the same order as the formatter, so both definitions end up holding
      // identical pattern sets.
      FedFtmTagDefs.tagParserDef.defineTagPattern(tag);
    }
  }

  /**
   * Builds the tag patterns: each is "Name.tag" followed by its elements in [] and
   * repeated groups in (); a trailing '*' marks a delimited element.
   */
  private static void buildFedTagDefList()
  {
    // Fragment shared by the seven party tags 4000, 4100, 4200, 4400, 5000, 5100 and 5200, so one
    // edit here changes all seven. The int lengths are concatenated as text, giving
    // [IdCode.1AN][Identifier.0,0-34ANS*][Name.0,0-35ANS*](Address.[0,0-35ANS*],3), in which the
    // Address element sits inside a () group with 3 after the comma.
    String party = "[IdCode.1AN][Identifier.0,0-" + 34 + "ANS" + "*" + "]"
            + "[Name.0,0-" + 35 + "ANS" + "*" + "]"
            + "(Address.[0,0-" + 35 + "ANS" + "*" + "],3)";
    // Fragment shared by 6100, 6200, 6300 and 6400; concatenated, it reads
    // [Line1.0,1-30ANS*](AdditionalInformation.[0,0-33ANS*],5).
    String partyInfo = "[Line1.0,1-" + 30 + "ANS" + "*" + "]"
            + "(AdditionalInformation.[0,0-" + 33 + "ANS" + "*" + "],5)";
    // Fragment shared by 6110, 6210, 6310 and 6410; it reads
    // [AdviceCode.3A][Line1.0-26ANS*](AdditionalInformation.[0,0-33ANS*],5). Each later call adds
    // one tag, joining its name to its number with a dot, for example
    // MessageDisposition.1100[FormatVersion.2N][TestProductionCode.1AN][MessageDuplicationCode.1A][MessageStatusIndicator.1AN].
    // The spec forms written below are fixed lengths (2N), ranges (1-16ANS*), comma forms
    // (0,3AN*), () groups with a trailing count such as ,4, and one angle-bracket element,
    // <Information.0> in 8200.
    String partyAdviceInfo = "[AdviceCode.3A]"
            + "[Line1.0-" + 26 + "ANS" + "*" + "]"
            + "(AdditionalInformation.[0,0-" + 33 + "ANS" + "*" + "],5)";

    //1100 Message Disposition
    fedTagDefList.add("MessageDisposition" + ".1100" +
            "[FormatVersion.2N]" +
            "[TestProductionCode.1AN]" +
            "[MessageDuplicationCode.1A]" +
            "[MessageStatusIndicator.1AN]");

    //1110 Receipt Timestamp
    fedTagDefList.add("ReceiptTimestamp.1110" +
            "[ReceiptDt.4N]" +
            "[ReceiptTm.4N]" +
            "[ApplicationId.4AN]");

    //1120 OMAD
    fedTagDefList.add("OMAD.1120" +
            "[OutputCycleDate.8N]" +
            "[DestinationId.8AN]" +
            "[OutputSequenceNumber.6N]" +
            "[OMADDt.4N]" +
            "[OMADTm.4N]" +
            "[FRBApplicationId.4AN]");

    // 1130 Error
    fedTagDefList.add("Error" + ".1130" +
            "[Category.1AN]" +
            "[Code.3AN]" +
            "[Description.0-" + 35 + "ANS" + "*" + "]");

    // 1500 Sender Supplied Information
    fedTagDefList.add("SenderSuppliedInformation" + ".1500" +
            "[FormatVersion.2N]" +
            "[UserRequestCorrelation.8AN]" +
            "[TestProductionCode.1A]" +
            "[MessageDuplicationCode.1A]");

    // 1510 Type
    fedTagDefList.add("Type" + ".1510" +
            "[Type.2N]" +
            "[Subtype.2N]");

    //1520 IMAD
    fedTagDefList.add("IMAD" + ".1520" +
            "[InputCycleDate.8N]" +
            "[InputSource.8AN]" +
            "[InputSequenceNumber.6N]");

    // 2000 Amount
    fedTagDefList.add("FundsTransferAmount" + ".2000" +
            "[FundsTransferAmount.12N]");

    // 3100 Sender DI
    fedTagDefList.add("SenderDI" + ".3100" +
            "[ABA.9N]" +
            "[ShortName.0-" + 18 + "ANS" + "*" + "]");

    // 3320 Sender Reference
    fedTagDefList.add("SenderReference" + ".3320" +
            "[SenderReference.1-" + 16 + "ANS" + "*" + "]");

    // 3400 Receiver DI
    fedTagDefList.add("ReceiverDI" + ".3400" +
            "[ABA.9N]" +
            "[ShortName.0-" + 18 + "ANS" + "*" + "]");

    // 3500 Previous Message Identifier
    fedTagDefList.add("PreviousMessageIdentifier" + ".3500" +
            "[PreviousMessageIdentifier.22ANS]");

    //3600 - Business Function
    fedTagDefList.add("BusinessFunction" + ".3600" +
            "[BusinessFunction.3AN]" +
            "[TransactionTypeCode.0,3AN" + "*" + "]");

    //3610 - Local Instrument
    fedTagDefList.add("LocalInstrument" + ".3610" +
            "[LocalInstrumentCode.4AN]" +
            "[ProprietaryCode.0-"+ 35 + "ANS" + "*" + "]");

    // 3620 Payment Notification
    fedTagDefList.add("PaymentNotification" + ".3620" +
            "[Indicator.1N]" +
            "[ElectronicAddress.0-" + 2048 + "ANS" + "*" + "]" +
            "[Name.0-" + 140 + "ANS" + "*" + "]" +
            "[Phone.0-" + 35 + "ANS" + "*" + "]" +
            "[Mobile.0-" + 35 + "ANS" + "*" + "]" +
            "[Fax.0-" + 35 + "ANS" + "*" + "]" +
            "[EndToEndId.0-" + 35 + "ANS" + "*" + "]");

    // 3700 Charges
    fedTagDefList.add("Charges" + ".3700" +
            "[DetailsOfCharges.1A]" +
            "(SendingCharges.[0-" + 15 + "ANS" + "*" + "],4)");

    // 3710 Instructed Amount
    fedTagDefList.add("InstructedAmount" + ".3710" +
            "[CurrencyCode.3A]" +
            "[Amount.2-" + 15 + "NS" + "*" + "]");

    // 3720 Exchange Rate
    fedTagDefList.add("ExchangeRate" + ".3720" +
            "[ExchangeRate.2-" + 12 + "NS" + "*" + "]");

    // 4000 Intermediary Bank
    fedTagDefList.add("IntermediaryBank" + ".4000" + party);

    // 4100 Beneficiary Bank
    fedTagDefList.add("BeneficiaryBank" + ".4100" + party);

    // 4200 Beneficiary
    fedTagDefList.add("Beneficiary" + ".4200" + party);

    // 4320 Reference For Beneficiary
    fedTagDefList.add("ReferenceForBeneficiary" + ".4320" +
            "[BeneficiaryReference.1-" + 16 + "ANS" + "*" + "]");

    // 4400 Account Debited In Drawdown
    fedTagDefList.add("AccountDebitedInDrawdown" + ".4400" + party);

    // 5000 Originator
    fedTagDefList.add("Originator" + ".5000" + party);

    // 5010 Originator Option F
    fedTagDefList.add("OriginatorOptionF" + ".5010" +
            "[Identifier.2-" + 35 + "ANS" + "*" + "]" +
            "[Name.3-" + 35 + "ANS" + "*" + "]" +
            "(Line.[0,0-" + 35 + "ANS" + "*" + "],3)");

    // 5100 Originator Bank
    fedTagDefList.add("OriginatorBank" + ".5100" + party);

    // 5200 Instructing Bank
    fedTagDefList.add("InstructingBank" + ".5200" + party);

    // 5400 Account Credited In Drawdown
    fedTagDefList.add("AccountCreditedInDrawdown" + ".5400" +
            "[DrawdownCreditAccount.9N]");

    // 6000 Originator to Beneficiary Information
    fedTagDefList.add("OriginatorToBeneficiaryInformation" + ".6000" +
            "(Line.[0-" + 35 + "ANS" + "*" + "],4)");

    // 6100 Receiver Information
    fedTagDefList.add("ReceiverInformation" + ".6100" + partyInfo);

    // 6110 This is a DrawdownDebitAccountAdviceInformation Party Advice Info
    fedTagDefList.add("DrawdownDebitAccountAdviceInformation" + ".6110" + partyAdviceInfo);

    // 6200 This is an IntermediaryBankInformation Party Info
    fedTagDefList.add("IntermediaryBankInformation" + ".6200" + partyInfo);

    // 6210 This is an intermediaryBankAdviceInformation Party Advice Info.
    fedTagDefList.add("IntermediaryBankAdviceInformation" + ".6210" + partyAdviceInfo);

    // 6300  This is a BeneficiaryBankInformation Party Info
    fedTagDefList.add("BeneficiaryBankInformation" + ".6300" + partyInfo);
    // 6310 This is a BeneficiaryBankAdviceInformation Party Advice Info.
    fedTagDefList.add("BeneficiaryBankAdviceInformation" + ".6310" + partyAdviceInfo);

    // 6400 This is a BeneficiaryInformation Party Info
    fedTagDefList.add("BeneficiaryInformation" + ".6400" + partyInfo);
    // 6410 This is a BeneficiaryAdviceInformation Party Advice Info.
    fedTagDefList.add("BeneficiaryAdviceInformation" + ".6410" + partyAdviceInfo);

    // 6420 Method of Payment
    fedTagDefList.add("MethodOfPayment" + ".6420" +
            "[MethodOfPayment.5A]" +
            "[AdditionalInformation.0-" + 30 + "ANS" + "*" + "]");

    // 6500 Bank To Bank Information
    fedTagDefList.add("BankToBankInformation" + ".6500" +
            "(Line.[0,0-" + 33 + "ANS" + "*" + "],6)");

    // 7033 Sequence B: 33B Currency/Instructed Amount
    fedTagDefList.add("SequenceB33BCurrencyInstructedAmount" + ".7033" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "[InstructedAmount.0-18ANS" + "*" + "]");

    // 7050 Sequence B: 50A Ordering Customer
    fedTagDefList.add("SequenceB50AOrderingCustomer" + ".7050" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7052 Sequence B: 52A Ordering Institution
    fedTagDefList.add("SequenceB52AOrderingInstitution" + ".7052" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7056 Sequence B: 56A Intermediary
    fedTagDefList.add("SequenceB56AIntermediary" + ".7056" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7057 Sequence B: 57A Account With Institution
    fedTagDefList.add("SequenceB57AccountWithInstitution" + ".7057" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7059 Sequence B: 59 Beneficiary Customer
    fedTagDefList.add("SequenceB59ABeneficiaryCustomer" + ".7059" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7070 Sequence B: 70 Remittance Information
    fedTagDefList.add("SequenceB70RemittanceInformation" + ".7070" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 7072 Sequence B: 72 Sender To Receiver Information
    fedTagDefList.add("SequenceB72SenderToReceiverInformation" + ".7072" +
            "[SwiftFieldTag.1-5ANS" + "*" + "]" +
            "(Line.[0-35ANS" + "*" + "],5)");

    // 8200 Unstructured Addenda Information
    fedTagDefList.add("UnstructuredAddendaInfo" + ".8200" +
            "[Length.4N]" +
            "<Information.0>");

    // 8250 Related Remittance Information
    fedTagDefList.add("RelatedRemittanceInfo" + ".8250" +
            "[RemittanceIdentification.0-" + 35 + "ANS" + "*" + "]" +
            "[LocationMethod.0,4A" + "*" + "]" +
            "[ElectronicAddress.0-" + 2048 + "ANS" + "*" + "]" +
            "[Name.0-" + 140 + "ANS" + "*" + "]" +
            "[AddressType.0,4A" + "*" + "]" +
            "[Department.0-" + 70 + "ANS" + "*" + "]" +
            "[Subdepartment.0-" + 70 + "ANS" + "*" + "]" +
            "[StreetName.0-" + 70 + "ANS" + "*" + "]" +
            "[BuildingNumber.0-" + 16 + "ANS" + "*" + "]" +
            "[PostalCode.0-" + 16 + "ANS" + "*" + "]" +
            "[TownName.0-" + 35 + "ANS" + "*" + "]" +
            "[CountrySubdivision.0-" + 35 + "ANS" + "*" + "]" +
            "[Country.0,2A" + "*" + "]" +
            "(Address.[0-" + 70 + "ANS" + "*" + "],7)");

    // 8300 Remittance Originator
    fedTagDefList.add("RemittanceOriginator" + ".8300" +
            "[IdentificationType.2A]" +
            "[IdentificationCode.4AN]" +
            "[Name.1-" + 140 + "ANS" + "*" + "]" +
            "[IdentificationNumber.0-" + 35 + "ANS" + "*" + "]" +
            "[IdentificationIssuer.0-" + 35 + "ANS" + "*" + "]" +
            "[DateAndPlaceOfBirth.0-" + 82 + "ANS" + "*" + "]" +
            "[AddressType.0,4A" + "*" + "]" +
            "[Department.0-" + 70 + "ANS" + "*" + "]" +
            "[Subdepartment.0-" + 70 + "ANS" + "*" + "]" +
            "[StreetName.0-" + 70 + "ANS" + "*" + "]" +
            "[BuildingNumber.0-" + 16 + "ANS" + "*" + "]" +
            "[PostalCode.0-" + 16 + "ANS" + "*" + "]" +
            "[TownName.0-" + 35 + "ANS" + "*" + "]" +
            "[CountrySubdivision.0-" + 35 + "ANS" + "*" + "]" +
            "[Country.0,2A" + "*" + "]" +
            "(Address.[0-" + 70 + "ANS" + "*" + "],7)" +
            "[CountryOfResidence.0,2A" + "*" + "]" +
            "[ContactName.0-" + 140 + "ANS" + "*" + "]" +
            "[ContactPhoneNumber.0-" + 35 + "ANS" + "*" + "]" +
            "[ContactMobileNumber.0-" + 35 + "ANS" + "*" + "]" +
            "[ContactFaxNumber.0-" + 35 + "ANS" + "*" + "]" +
            "[ContactElectronicAddress.0-" + 2048 + "ANS" + "*" + "]" +
            "[ContactOtherInformation.0-" + 35 + "ANS" + "*" + "]");

    // 8350 Remittance Beneficiary
    fedTagDefList.add("RemittanceBeneficiary" + ".8350" +
            "[Name.1-" + 140 + "ANS" + "*" + "]" +
            "[IdentificationType.0,2A" + "*" + "]" +
            "[IdentificationCode.0,4AN" + "*" + "]" +
            "[IdentificationNumber.0-" + 35 + "ANS" + "*" + "]" +
            "[IdentificationIssuer.0-" + 35 + "ANS" + "*" + "]" +
            "[DateAndPlaceOfBirth.0-" + 82 + "ANS" + "*" + "]" +
            "[AddressType.0,4A" + "*" + "]" +
            "[Department.0-" + 70 + "ANS" + "*" + "]" +
            "[Subdepartment.0-" + 70 + "ANS" + "*" + "]" +
            "[StreetName.0-" + 70 + "ANS" + "*" + "]" +
            "[BuildingNumber.0-" + 16 + "ANS" + "*" + "]" +
            "[PostalCode.0-" + 16 + "ANS" + "*" + "]" +
            "[TownName.0-" + 35 + "ANS" + "*" + "]" +
            "[CountrySubdivision.0-" + 35 + "ANS" + "*" + "]" +
            "[Country.0,2A" + "*" + "]" +
            "(Address.[0-" + 70 + "ANS" + "*" + "],7)" +
            "[CountryOfResidence.0,2A" + "*" + "]");

    // 8400 Primary Remittance Document Information
    fedTagDefList.add("PrimaryRemittanceDocumentInfo" + ".8400" +
            "[DocumentTypeCode.4A]" +
            "[ProprietaryTypeCode.0-" + 35 + "ANS" + "*" + "]" +
            "[DocumentIdentificationNumber.1-" + 35 + "ANS" + "*" + "]" +
            "[Issuer.0-" + 35 + "ANS" + "*" + "]");

    // 8450 Actual Amount Paid
    fedTagDefList.add("ActualAmountPaid" + ".8450" +
            "[CurrencyCode.3A]" +
            "[Amount.3-" + 19 + "NS" + "*" + "]");

    // 8500 Gross Amount Of Remittance Document
    fedTagDefList.add("GrossAmountOfRemittanceDocument" + ".8500" +
            "[CurrencyCode.3A]" +
            "[Amount.3-" + 19 + "NS" + "*" + "]");

    // 8550 Amount of Negotiated Discount
    fedTagDefList.add("AmountOfNegotiatedDiscount" + ".8550" +
            "[CurrencyCode.3A]" +
            "[Amount.3-" + 19 + "NS" + "*" + "]");

    // 8600 Adjustment Information
    fedTagDefList.add("AdjustmentInformation" + ".8600" +
            "[ReasonCode.2AN]" +
            "[CreditDebitIndicator.4A]" +
            "[CurrencyCode.3A]" +
            "[Amount.3-" + 19 + "NS" + "*" + "]" +
            "[AdditionalInformation.0-" + 140 + "ANS" + "*" + "]");

    // 8650 Date Of Remittance Document
    fedTagDefList.add("DateOfRemittanceDocument" + ".8650" +
            "[Date.8N]");

    // 8700 SecondaryRemittance Document Information
    fedTagDefList.add("SecondaryRemittanceDocumentInfo" + ".8700" +
            "[DocumentTypeCode.4A]" +
            "[ProprietaryTypeCode.0-" + 35 + "ANS" + "*" + "]" +
            "[DocumentIdentificationNumber.1-" + 35 + "ANS" + "*" + "]" +
            "[Issuer.0-" + 35 + "ANS" + "*" + "]");

    // 8750 Remittance Free Text
    fedTagDefList.add("RemittanceFreeText" + ".8750" +
            "(Line.[1-" + 140 + "ANS" + "*" + "],3)");

    // 9000 Free-Formatted Text
    fedTagDefList.add("FreeFormattedText" + ".9000" +
            "[Line1.1-" + 35 + "ANS" + "*" + "]" +
            "(AdditionalInformation.[0-" + 35 + "ANS" + "*" + "],11)");
  }

    /**
    * @return the tagFormatterDef
    */
   public static TagFormatDef getTagFormatterDef()
   {
      // Returns the single shared instance filled in the static block. The class is fully
      // initialised before this can run, so every element type and pattern is already registered,
      // and any change made through the returned object is seen by all callers.
      return tagFormatterDef;
   }

    /**
    * @return the tagParserDef
    */
   public static UsTagParserDef getTagParserDef()
   {
      // Same as the formatter getter: returns the one parser definition, already holding all five
      // types and every pattern.
      return tagParserDef;
   }

}
