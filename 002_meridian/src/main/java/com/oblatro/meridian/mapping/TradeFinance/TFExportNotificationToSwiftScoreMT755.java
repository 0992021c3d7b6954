/*
 * Maps a source trade-finance message onto an outgoing SWIFT MT755 target in a single doMapping
 * call. It sets fixed header values, resolves bank addresses with a read-back fallback to party
 * details, converts dates with Swift_Date1 and formats amounts and free text. It adds commission,
 * charges and a net amount built from three source fields. No maturity date, applicant or payment
 * terms are mapped. The optional references and amounts are written only when the source value
 * passes Text.isBlank.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFExportNotificationToSwiftScoreMT755 extends AbstractMapping implements Mapping {
    // Version Control
    public static final String _revision = "$Id: TFExportNotificationToSwiftScoreMT755.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

 public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext scriptContext)
  throws MessageException {

    String strField = null;
    String strField1 = null;
    String strField2 = null;

  targetMsg.setField("ExternalMessageType", "MT755");

  targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
    targetMsg.setField("Direction", "O");
    targetMsg.setField("Priority", "N");
  targetMsg.setField("Network", "SWIFT");

  targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), scriptContext));
  targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), scriptContext));
  
  targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
  
  targetMsg.setField("B2IDeliveryMonitoring", "0");
  targetMsg.setField("MessageIndexAndTotal", "1/1");

  targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
  targetMsg.setField("DocCreditNo", sourceMsg.getString("IssuingBankReference"));
  // MasterRef feeds both TRNO and BankReferenceNumber, and BeneficiaryRef becomes
  // CustomerReferenceNumber.
  targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("BeneficiaryRef"));

  targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));

  // The stamp uses the current time in the JVM default time zone, as twelve digits for year,
  // month, day, hour (00 to 23) and minute.
  DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
  Date date = new Date();

  targetMsg.setField("CreationDateTime", formatter.format(date));

  targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), scriptContext));
  
  // Fall back to the party details when no SWIFT address was resolved
  String issuingBankAlpha = targetMsg.getString("IssuingBankA");
  // This test reads the IssuingBankA value just stored, so it must follow that setField; a null,
  // empty or all-space result copies IssuingBankParty into IssuingBankD.
  if (issuingBankAlpha == null || issuingBankAlpha.trim().length() == 0) {
    targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
  }

  // Both contact fields use the formatMultiLineField arguments 4 and 35, and the narrative below
  // uses 6 and 35.
  strField1 = sourceMsg.getString("IssuingBankContact");
  targetMsg.setField("IssuingBankContact", formatMultiLineField(scriptContext,strField1,4,35));

  targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), scriptContext));
  
  String nominatedConfirmingBankAlpha = targetMsg.getString("NominatedConfirmingBankA");
  // When the nominated bank address resolves blank, AvailableWithBankParty goes into
  // NominatedConfirmingBankD.
  if (nominatedConfirmingBankAlpha == null || nominatedConfirmingBankAlpha.trim().length() == 0) {
    targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
  }

  strField1 = sourceMsg.getString("AvailableWithBankContact");
  targetMsg.setField("NominatedConfirmingBankContact", formatMultiLineField(scriptContext,strField1,4,35));
   
     strField1 = sourceMsg.getString("MasterAmount");
  strField2 = sourceMsg.getString("MasterAmountCurrency");

  // CreditAmount requires a non-empty MasterAmount and is the currency code followed directly by
  // the formatted amount.
  if (strField1 != null && !strField1.equals("")) {

    targetMsg.setField("CreditAmount", strField2 + formatSWIFTAmount(strField1, strField2));
  }

  strField = sourceMsg.getString("BankToCorporateInfo");
  targetMsg.setField("BankToCorporateInformation", formatMultiLineField(scriptContext,strField,6,35));

    targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));   
  targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
  // These identifiers are copied without address resolution.
  targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
  targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
  
  // The three reference fields are each set only when Text.isBlank rejects the source value, so
  // blank values leave the target field unset.
  String additionalBankReference = sourceMsg.getString("AdditionalBankReference");
  if(!Text.isBlank(additionalBankReference)){
	  targetMsg.setField("AdditionalBankReference", additionalBankReference);
  }
  
  String additionalCusRef = sourceMsg.getString("AdditionalCustomerReference");
  if(!Text.isBlank(additionalCusRef)){
	  targetMsg.setField("AdditionalCustomerReference", additionalCusRef);
  }
  
  String presentationReferenceNumber = sourceMsg.getString("PresentationReferenceNumber");
  if(!Text.isBlank(presentationReferenceNumber)){
	  targetMsg.setField("PresentationReferenceNumber", presentationReferenceNumber);
  }
  
  // The principal and additional amounts check only the amount before the currency code and
  // formatted amount are joined.
  String principalAmount = sourceMsg.getString("PrincipalAmount");
  String principalAmountCurrency = sourceMsg.getString("PrincipalAmountCurrency");
  if(!Text.isBlank(principalAmount)){
	  targetMsg.setField("PrincipalAmount", principalAmountCurrency + formatSWIFTAmount(principalAmount,principalAmountCurrency));
  }
  
  String additionalAmount = sourceMsg.getString("AdditionalAmount");
  String additionalAmountCurrency = sourceMsg.getString("AdditionalAmountCurrency");
  if(!Text.isBlank(additionalAmount)){
	  targetMsg.setField("AdditionalAmount",additionalAmountCurrency + formatSWIFTAmount(additionalAmount,additionalAmountCurrency));
  }
  
  // The commission amount is copied as received, without formatSWIFTAmount, into a target field
  // whose name differs from the source field.
  String amountCommissionAndCharges = sourceMsg.getString("AmountOfCommissionCharges");
  if(!Text.isBlank(amountCommissionAndCharges)){
	  targetMsg.setField("AmountCommissionAndCharges",amountCommissionAndCharges);
  }
  
  String netAmount = sourceMsg.getString("NetAmount");
  String netAmountCurrency = sourceMsg.getString("NetAmountCurrency");
  String netAmountValueDate = sourceMsg.getString("NetAmountValueDate");
  
  // NetAmount needs both a non-empty amount and a non-empty value date. Its value is the converted
  // date, then the currency code, then the formatted amount, joined with no separators, so the
  // currency is not tested.
  if (netAmount != null && !netAmount.equals("") && netAmountValueDate != null && !netAmountValueDate.equals("")) {
	  targetMsg.setField("NetAmount", Swift_Date1(netAmountValueDate) + netAmountCurrency + formatSWIFTAmount(netAmount, netAmountCurrency));
    }
  
  String detailsOfCommissionAndCharges = sourceMsg.getString("DetailsOfCommissionAndCharges");
  if(!Text.isBlank(detailsOfCommissionAndCharges)){
	  // The charge details use the formatMultiLineField arguments 100 and 35, far above the 4 and
	  // 6 used for the contact and narrative fields.
	  targetMsg.setField("DetailsCommissionAndCharges", formatMultiLineField(scriptContext, detailsOfCommissionAndCharges, 100, 35));
  }
  
 }
}
