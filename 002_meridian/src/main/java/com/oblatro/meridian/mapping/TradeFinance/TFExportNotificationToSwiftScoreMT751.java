/*
 * Builds an outgoing SWIFT MT751 record by copying fields from a source trade-finance message into
 * a target message in one doMapping pass. Fixed header values mark the record as outbound, normal
 * priority and a single part of one. Bank identifiers go through the inherited
 * getSwiftAddressFromTIAddress, dates through Swift_Date1, amounts through formatSWIFTAmount and
 * free text through formatMultiLineField. For the issuing and nominated banks, the code first
 * writes the resolved address into the target and then reads it back, and that read-back decides
 * whether the party-detail field is filled.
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

public class TFExportNotificationToSwiftScoreMT751 extends AbstractMapping implements Mapping {
    // Version Control
    public static final String _revision = "$Id: TFExportNotificationToSwiftScoreMT751.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

 /**
  * sourceMsg is only read through getString, and all output goes to targetMsg; a MessageException
  * thrown by any get or set call ends the mapping and leaves the fields already written in the
  * target.
  */
 public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext scriptContext)
 throws MessageException {

    String strField = null;
    String strField1 = null;
    String strField2 = null;

  targetMsg.setField("ExternalMessageType", "MT751");

  // MasterRef fills both TRNO here and BankReferenceNumber below, so the two target fields carry
  // the same value.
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

  targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));

  // The stamp is taken when the mapping runs, in the JVM default time zone, as twelve digits: four
  // for the year, then two each for month, day, hour (00 to 23) and minute.
  DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
  Date date = new Date();

  targetMsg.setField("CreationDateTime", formatter.format(date));

  targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), scriptContext));
  
  // Fall back to the party details when no SWIFT address was resolved
  String issuingBankAlpha = targetMsg.getString("IssuingBankA");

  // This check must run after the setField above because it reads the stored target value; a null,
  // empty or all-space result copies IssuingBankParty into IssuingBankD, and IssuingBankA keeps
  // whatever was resolved.
  if (issuingBankAlpha == null || issuingBankAlpha.trim().length() == 0) {

    targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
  }

  // The nominated bank follows the same write, read back and fall back order, with
  // AvailableWithBankParty filling the D field only when the resolved address is blank.
  targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"),scriptContext));

  String nominatedConfirmingBankAlpha = targetMsg.getString("NominatedConfirmingBankA");

  if (nominatedConfirmingBankAlpha == null || nominatedConfirmingBankAlpha.trim().length() == 0) {
    targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
  }

  strField1 = sourceMsg.getString("AvailableWithBankContact");
  // Contact text uses the arguments 4 and 35, and the narrative further down uses 6 and 35.
  targetMsg.setField("NominatedConfirmingBankContact", formatMultiLineField(scriptContext, strField1, 4, 35));
   
  String appAddress1 = sourceMsg.getString("ApplicantAddressLine1");
  String appAddress2 = sourceMsg.getString("ApplicantAddressLine2");
  String appAddress3 = sourceMsg.getString("ApplicantAddressLine3");
  String appAddress4 = sourceMsg.getString("ApplicantAddressLine4");

  // The reset is needed because strField1 still holds the contact text; without it, an empty first
  // address line would carry that contact into Applicant.
  strField1 = null;
  
  if (appAddress1 != null && !appAddress1.equals("")) {

      strField1 = appAddress1;

     if (appAddress2 != null && !appAddress2.equals("")) {

         strField1 = strField1 + "\n" + appAddress2 ;

     if (appAddress3 != null && !appAddress3.equals("")) {

         strField1 = strField1 + "\n" + appAddress3 ;

     if (appAddress4 != null && !appAddress4.equals("")) {

         strField1 = strField1 + "\n" + appAddress4 ;
      }
     }
    }
  }

  targetMsg.setField("Applicant", strField1);

  strField1 = sourceMsg.getString("MasterAmount");
  strField2 = sourceMsg.getString("MasterAmountCurrency");

  // CreditAmount is written only when MasterAmount is non-empty, as the currency code followed
  // directly by the formatted amount with no separator.
  if (strField1 != null && !strField1.equals("")) {

    targetMsg.setField("CreditAmount", strField2 + formatSWIFTAmount(strField1, strField2));
  }

  strField = sourceMsg.getString("PaymentTerms");
  // Trimming applies only to values longer than four characters, so " AB " keeps its spaces while
  // "  ABCDE " becomes "ABCDE"; PaymentLiability below follows the same rule.
  if (strField != null && strField.length() > 4) strField = strField.trim();
  targetMsg.setField("PaymentTerms", strField);
  strField = sourceMsg.getString("PaymentLiability");
  if (strField != null && strField.length() > 4) strField = strField.trim();
  targetMsg.setField("PaymentLiability", strField);

  targetMsg.setField("MaturityDate", Swift_Date1(sourceMsg.getString("PaymentDate")));

  strField = sourceMsg.getString("BankToCorporateInfo");
  targetMsg.setField("BankToCorporateInformation", formatMultiLineField(scriptContext,strField,6,35));

  targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));   
  targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
  targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
  targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
  
  // Both references are added only when Text.isBlank rejects them, so a blank source value leaves
  // the target field unset rather than written empty.
  String additionalBankReference = sourceMsg.getString("AdditionalBankReference");
  if(!Text.isBlank(additionalBankReference)){
	  targetMsg.setField("AdditionalBankReference", additionalBankReference);
  }
  String presentationReferenceNumber = sourceMsg.getString("PresentationReferenceNumber");
  if(!Text.isBlank(presentationReferenceNumber)){
	  targetMsg.setField("PresentationReferenceNumber", presentationReferenceNumber);
  }
  
  // The principal and additional amounts use the CreditAmount layout but are guarded by
  // Text.isBlank, and only the amount is tested, not the currency.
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
