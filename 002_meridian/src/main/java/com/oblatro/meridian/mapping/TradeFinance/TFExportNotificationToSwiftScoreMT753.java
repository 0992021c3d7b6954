/*
 * Maps a source trade-finance message onto an outgoing SWIFT MT753 target in one doMapping call.
 * It sets fixed header values and copies the resolved bank addresses, converted dates, amounts and
 * multi-line text field by field. The issuing and nominated bank addresses are written, read back
 * from the target, and the matching party-detail field is filled only when the read-back is blank.
 * In this mapping the processing and lead bank identifiers also go through
 * getSwiftAddressFromTIAddress, and three reference fields are copied with no blank check.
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

public class TFExportNotificationToSwiftScoreMT753 extends AbstractMapping implements Mapping {
    // Version Control
    public static final String _revision = "$Id: TFExportNotificationToSwiftScoreMT753.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

 public void doMapping(Message sourceMsg, Message targetMsg,  ScriptContext scriptContext)
    throws MessageException {

    String strField = null;
    String strField1 = null;
    String strField2 = null;

    targetMsg.setField("ExternalMessageType", "MT753");

    // MasterRef feeds both TRNO and BankReferenceNumber, and BeneficiaryRef below becomes
    // CustomerReferenceNumber.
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
    targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("BeneficiaryRef"));

    targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));

    // The creation stamp comes from the clock at mapping time, in the JVM default time zone, as
    // twelve digits: year, month, day, hour (00 to 23) and minute.
    DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
    Date date = new Date();

    targetMsg.setField("CreationDateTime", formatter.format(date));

    targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), scriptContext));
  
  // Fall back to the party details when no SWIFT address was resolved
  String issuingBankAlpha = targetMsg.getString("IssuingBankA");

  // The stored IssuingBankA is read back after it is set; a null, empty or all-space value copies
  // IssuingBankParty into IssuingBankD, and IssuingBankA stays set as resolved.
  if (issuingBankAlpha == null || issuingBankAlpha.trim().length() == 0) {

    targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
  }

   // Both bank contact fields use the formatMultiLineField arguments 4 and 35, and the narrative
   // below uses 6 and 35.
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

  // CreditAmount is skipped when Text.isBlank rejects MasterAmount; otherwise it is the currency
  // code followed directly by the formatted amount.
  if(!Text.isBlank(strField1)){

     targetMsg.setField("CreditAmount", strField2 + formatSWIFTAmount(strField1,strField2));
  }

  targetMsg.setField("MaturityDate", Swift_Date1(sourceMsg.getString("PaymentDate")));

  strField = sourceMsg.getString("BankToCorporateInfo");
  targetMsg.setField("BankToCorporateInformation", formatMultiLineField(scriptContext,strField,6,35));

    targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));   
  targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
  // Unlike the other identifiers here, these two are resolved as addresses rather than copied.
  targetMsg.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), scriptContext));
  targetMsg.setField("LeadBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), scriptContext));
  
  // These three references are written whatever getString returns, so an empty source value is
  // written to the target as is.
  targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
  targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
  targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
  
  // The principal and additional amounts are written only when their amount passes Text.isBlank,
  // using the currency-plus-formatted-amount layout; the currency itself is not tested.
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
  
  }
}
