/*
 * Builds an outgoing SWIFT MT785 target message from a trade-finance source message in one
 * doMapping pass. Most fields are copied directly. Others come from small code lookups for
 * transferability, renewal, transmission method and confirmation. Address, date and amount
 * conversions go through helpers inherited from AbstractMapping, which receive the ScriptContext.
 * Name and address parts are joined into one field each. Last, the free-text AdditionalInformation
 * field is parsed as "Tag: value" lines, and each tag found in a fixed translation table is
 * written to the target, replacing any value an earlier step gave that field.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Holds no instance fields, so one Spring-managed instance can be shared; each call keeps its
 * working state in local variables.
 */
@Component
public class TFIssueNotificationToSwiftScoreMT785 extends AbstractMapping implements Mapping {

    public final static String _revision = "$Id: TFIssueNotificationToSwiftScoreMT785.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";
    private static Logger LOGGER = LoggerFactory.getLogger(TFIssueNotificationToSwiftScoreMT785.class);

    /**
     * Reads sourceMsg and writes targetMsg, reading the target back only for the two bank address
     * fields it has just set; header fields come first, then the credit body, then the optional
     * tag parsing, which ends the method.
     */
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
        targetMsg.setField("ExternalMessageType", "MT785");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        // Both BICs pass through the inherited address converter together with the script context,
        // and the result is stored as returned.
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));

        String source_ProductType = sourceMsg.getString("ProductType");
        targetMsg.setField("LineOfBusiness", source_ProductType);
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        //#if the sender reference i.e. Applicant Ref is empty or NULL, default it with the String 'NONREF'	
        String applicantRef = sourceMsg.getString("ApplicantRef");
        // A value of only spaces also counts as empty because of trim, though a non-empty value is
        // stored untrimmed.
        if ((applicantRef == null) || (applicantRef.trim().equals(""))) {
            applicantRef = "NONREF";
        }
        targetMsg.setField("CustomerReferenceNumber", applicantRef);
        targetMsg.setField("CreditNumber", sourceMsg.getString("MasterRef"));
        // A new SimpleDateFormat per call keeps the formatter confined to this thread, since that
        // class is not thread-safe; the stamp is the JVM's current local time as 12 digits, year
        // through minute.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));

        String source_Transferable = sourceMsg.getString("Transferable");
        // Only "N" and "Y" map to a form of credit; null or any other value leaves FormOfCredit
        // unset.
        if (source_Transferable != null) {
            if (source_Transferable.equals("N")) {
                targetMsg.setField("FormOfCredit", "IRREVOCABLE STANDBY");
            } else if (source_Transferable.equals("Y")) {
                targetMsg.setField("FormOfCredit", "IRREVOC TRANS STANDBY");
            }
        }

        String source_ApplicantName = sourceMsg.getString("ApplicantName");
        String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2");
        String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");
        String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");
        // newln starts empty and becomes CRLF only after the first non-empty part, so there is no
        // leading break; e.g. name "ACME", Adr2 "", Adr3 "LONDON" gives "ACME", CRLF, "LONDON",
        // and four empty parts give "".
        String applicant = "";
        String newln = "";
        if ((source_ApplicantName == null) || (source_ApplicantName.equals(""))) {
            //do nothing!!!
        } else {
            applicant = source_ApplicantName;
            newln = "\r\n";
        }
        if ((source_ApplicantAdr2 == null) || (source_ApplicantAdr2.equals(""))) {
            //do nothing!
        } else {
            applicant = applicant + newln + source_ApplicantAdr2;
            newln = "\r\n";
        }
        if ((source_ApplicantAdr3 == null) || (source_ApplicantAdr3.equals(""))) {
            //do nothing!
        } else {
            applicant = applicant + newln + source_ApplicantAdr3;
            newln = "\r\n";
        }
        if ((source_ApplicantAdr4 == null) || (source_ApplicantAdr4.equals(""))) {
            //do nothing!
        } else {
            applicant = applicant + newln + source_ApplicantAdr4;
            newln = "\r\n";
        }
        targetMsg.setField("Applicant", applicant);
        targetMsg.setField("UltimateObligor", sourceMsg.getString("UltimateObligor"));
        // The currency code is prefixed to the amount formatted by the inherited helper, which
        // also receives the currency.
        targetMsg.setField("CreditAmount", sourceMsg.getString("SBCurrency")
                + formatSWIFTAmount(sourceMsg.getString("SBAmount"), sourceMsg.getString("SBCurrency")));
        String source_Max = sourceMsg.getString("Max");
        String source_Min = sourceMsg.getString("Min");
        // The tolerance is written only when Max and Min are both non-null and non-empty, e.g. Max
        // "10" and Min "5" give "10/5"; otherwise the field is left unset.
        if ((source_Max == null) || (source_Min == null)) {

            //do nothing!
        } else {
            if ((source_Max.equals("")) || (source_Min.equals(""))) {

                //do nothing!
            } else {
                targetMsg.setField("PercentageCrAmountTolerance", source_Max + "/" + source_Min);

            }
        }
        targetMsg.setField("MaxCrAmount", sourceMsg.getString("MaxCreditAmount"));
        targetMsg.setField("ValidityExpiryDate", Swift_Date1(sourceMsg.getString("ExpiryDate")));
        targetMsg.setField("SpecificationOfExpiry", sourceMsg.getString("SpecificationOfExpiry"));
        //#Renewal updates
        String source_Renewal = sourceMsg.getString("Renewal");
        String source_RenewalFor = sourceMsg.getString("RenewalFor");
        String renewalString = "";
        // Renewal "Y" with RenewalFor "1 year" gives "ONEY"; any other period, e.g. "6 months",
        // gives "OTHR/6 months". If Renewal is not "Y" or either input is null, an empty string is
        // written rather than leaving the field unset.
        if ((source_Renewal != null) && (source_RenewalFor != null)) {
            if (source_Renewal.equals("Y")) {
                if (source_RenewalFor.equals("1 year")) {
                    renewalString = "ONEY";
                } else {
                    renewalString = "OTHR/" + source_RenewalFor;
                }
            }
        }
        targetMsg.setField("AutomaticExtensionPeriod", renewalString);
        targetMsg.setField("AutomaticExtensionEndNoticeDays", sourceMsg.getString("AdviseRenewalDays"));
        String source_IssueBy = sourceMsg.getString("IssueBy");
        // "4" maps to TELE and "1" to MAIL; other codes or null leave MethodOfTransmission unset.
        if (source_IssueBy != null) {
            if (source_IssueBy.equals("4")) {
                targetMsg.setField("MethodOfTransmission", "TELE");
            } else if (source_IssueBy.equals("1")) {
                targetMsg.setField("MethodOfTransmission", "MAIL");
            }
        }
        targetMsg.setField("DeliveryOfOriginalCredit", sourceMsg.getString("DeliveryOfOriginalCredit"));
        targetMsg.setField("DeliveryTo", sourceMsg.getString("DeliveryTo"));
        targetMsg.setField("DeliveryAddress", sourceMsg.getString("DeliveryAddress"));
        targetMsg.setField("ChargesAccount", sourceMsg.getString("ChargeAccount"));
        String source_PartialDrawingsAllowed = sourceMsg.getString("PartialDrawingsAllowed");
        // Only "Y" sets a drawing mode; any other value or null leaves DrawingMode unset.
        if (source_PartialDrawingsAllowed != null) {
            if (source_PartialDrawingsAllowed.equals("Y")) {
                targetMsg.setField("DrawingMode", "MULT/PART");
            }
        }
        targetMsg.setField("DrawingRequirements", sourceMsg.getString("Documents"));
        String source_BeneficiaryName = sourceMsg.getString("BeneficiaryName");
        String source_BeneficiaryAdr2 = sourceMsg.getString("BeneficiaryAdr2");
        String source_BeneficiaryAdr3 = sourceMsg.getString("BeneficiaryAdr3");
        String source_BeneficiaryAdr4 = sourceMsg.getString("BeneficiaryAdr4");
        String beneficiary = "";
        // newln is reset so the beneficiary has no leading separator. Unlike the applicant, parts
        // are joined with the two characters backslash and n, not a line break, e.g. "BENCO" and
        // "PARIS" give "BENCO", backslash, "n", "PARIS".
        newln = "";
        if ((source_BeneficiaryName == null) || (source_BeneficiaryName.equals(""))) {
            //do nothing!!!
        } else {
            beneficiary = source_BeneficiaryName;
            newln = "\\n";
        }
        if ((source_BeneficiaryAdr2 == null) || (source_BeneficiaryAdr2.equals(""))) {
            //do nothing!
        } else {
            beneficiary = beneficiary + newln + source_BeneficiaryAdr2;
            newln = "\\n";
        }
        if ((source_BeneficiaryAdr3 == null) || (source_BeneficiaryAdr3.equals(""))) {
            //do nothing!
        } else {
            beneficiary = beneficiary + newln + source_BeneficiaryAdr3;
            newln = "\\n";
        }
        if ((source_BeneficiaryAdr4 == null) || (source_BeneficiaryAdr4.equals(""))) {
            //do nothing!
        } else {
            beneficiary = beneficiary + newln + source_BeneficiaryAdr4;
            newln = "\\n";
        }
        targetMsg.setField("Beneficiary", beneficiary);
        targetMsg.setField("BeneficiaryContact", sourceMsg.getString("BeneficiaryContact"));
        targetMsg.setField("SecondaryCreditBeneficiary", sourceMsg.getString("SecondaryCreditBeneficiary"));
        targetMsg.setField("SecondaryCreditContactName", sourceMsg.getString("SecondaryCreditContactName"));
        targetMsg.setField("SecondaryCreditType", sourceMsg.getString("SecondaryCreditType"));
        targetMsg.setField("SecondaryCreditAmount", sourceMsg.getString("SecondaryCreditAmount"));
        targetMsg.setField("SecondaryCreditValidityExpiryDate", sourceMsg.getString("SecondaryCreditExpiryDate"));
        targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        // The converted address is read back from the target; when it is null or blank, the
        // free-text name and address goes to IssuingBankD, while IssuingBankA keeps whatever the
        // converter returned.
        String issuingBank = targetMsg.getString("IssuingBankA");
        if ((issuingBank == null) || (issuingBank.trim().length() == 0)) {
            targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankNameAddress"));
        }
        targetMsg.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
        // Same fallback for the advising bank, using AdvisingBankD.
        String advisingBank = targetMsg.getString("AdvisingBankA");
        if ((advisingBank == null) || (advisingBank.trim().length() == 0)) {
            targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
        }

        String source_Confirmation = sourceMsg.getString("Confirmation");
        // C, M and W map to CONFIRM, MAY ADD and WITHOUT; any other code or null leaves
        // ConfirmationIndicator unset.
        if (source_Confirmation != null) {
            if (source_Confirmation.equals("C")) {
                targetMsg.setField("ConfirmationIndicator", "CONFIRM");
            } else if (source_Confirmation.equals("M")) {
                targetMsg.setField("ConfirmationIndicator", "MAY ADD");
            } else if (source_Confirmation.equals("W")) {
                targetMsg.setField("ConfirmationIndicator", "WITHOUT");
            }
        }
        targetMsg.setField("CreditPurpose", sourceMsg.getString("AdditionalConditions"));
        targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        String source_BankComment = sourceMsg.getString("BankComment");
        // The same 6 and 35 arguments are used for bank-to-corporate text in the MT741 and MT723
        // mappings.
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6, 35));
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
        String addtlInfo = sourceMsg.getString("AdditionalInformation");
        // Null or empty AdditionalInformation ends the mapping here, with every field above
        // already set.
        if ((addtlInfo == null) || addtlInfo.equals("")) {
            return;
        }

//        #Populate the hash with the translation of mapping
        Map<String, String> swiftTagByTI = new HashMap<String, String>();
        swiftTagByTI.put("UltimateObligor", "UltimateObligor");
        swiftTagByTI.put("SpecificationOfExpiry", "SpecificationOfExpiry");
        swiftTagByTI.put("AutoExtensionFinalExpiryDate", "AutomaticExtensionFinalExpiryDate");
        swiftTagByTI.put("DeliveryOfOriginalCredit", "DeliveryOfOriginalCredit");
        swiftTagByTI.put("DeliveryTo", "DeliveryTo");
        swiftTagByTI.put("DeliveryAddress", "DeliveryAddress");
        swiftTagByTI.put("BenContact", "BeneficiaryContact");
        swiftTagByTI.put("SecondaryCreditBen", "SecondaryCreditBeneficiary");
        swiftTagByTI.put("SecondaryCreditContact", "SecondaryCreditContactName");
        swiftTagByTI.put("SecondaryCreditType", "SecondaryCreditType");
        swiftTagByTI.put("SecondaryCreditAmount", "SecondaryCreditAmount");
        swiftTagByTI.put("SecondaryCreditExpiry", "SecondaryCreditValidityExpiryDate");

//        #Swift Tags are separated by a Newline
        String newline = "\n";

        // runningStartIdx is where the next tag begins and currColonLoc is the colon ending that
        // tag; the loop stops once foundEnd is true or either index is -1.
        boolean foundEnd = false;

        int runningStartIdx = 0;
        int currColonLoc = 0;
        int nearestColonIdx;

        String tag = null;
        String value = null;
        String swiftTag;

        // Trace for "BenContact: J SMITH", newline, "DeliveryTo: BENE": the first colon is at 10,
        // so tag is "BenContact". The next colon is at 30 and the last newline before it is at 19,
        // so value is "J SMITH" and BeneficiaryContact is set. The next pass starts at 20, finds
        // tag "DeliveryTo" and no further colon, takes "BENE" to the end and stops.
        while (!foundEnd && (runningStartIdx > -1) && (currColonLoc > -1)) {
//        #Set the Starting Index based on to extract the tag
            currColonLoc = addtlInfo.indexOf(':', runningStartIdx);
            tag = addtlInfo.substring(runningStartIdx, currColonLoc).trim();
//		#Get the Nearest Colon after current tag
            nearestColonIdx = addtlInfo.indexOf(':', currColonLoc + 1);
            int valueEndIdx;
            if (nearestColonIdx > -1) // ==> Still some more tags to go!
            {
                // The value ends at the last newline before the next colon, so a value may span
                // several lines, and the text on the line holding that colon becomes the next tag.
                valueEndIdx = addtlInfo.substring(0, nearestColonIdx).lastIndexOf(newline);
            } else {
                valueEndIdx = addtlInfo.length();
//		      #We are Done!!
                foundEnd = true;
            }
//		    #Extract till the last index
            value = addtlInfo.substring(currColonLoc + 1, valueEndIdx).trim();
//		    # Translate it
            swiftTag = (String) (swiftTagByTI.get(tag));
            try {
                if (!swiftTag.equals("null")) {
                    targetMsg.setField(swiftTag, value);
                    LOGGER.debug(swiftTag + "==>" + value);
                }

            } catch (Exception e) {
                // tags without a translation are skipped
            }
//		    # Get ready for next tag
            if (!foundEnd) {
                // Skips past the newline that ended the value, so the next tag starts on the
                // following line.
                runningStartIdx = valueEndIdx + newline.length();
            } else {
                runningStartIdx = -1;
                currColonLoc = -1;
            }
            tag = null;
            value = null;
        }

    }
}
