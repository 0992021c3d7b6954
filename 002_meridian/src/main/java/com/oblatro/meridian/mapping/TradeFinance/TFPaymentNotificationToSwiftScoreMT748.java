/*
 * Builds an outgoing MT748 target message from a trade-finance payment notification in a single
 * doMapping pass. Fixed header values come first, then references, dates, banks, the beneficiary
 * block, amounts and free-text fields, each copied or passed through helpers inherited from
 * AbstractMapping. Several fields choose between two source fields. The issuing and nominated bank
 * D options depend on values already written to the target, so those A-option writes must come
 * first. Principal, additional and total amounts are set only when their source amount is present,
 * and the creation time is read from the clock on each call.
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

public class TFPaymentNotificationToSwiftScoreMT748 extends AbstractMapping implements Mapping {
    public static final String _revision = "$Id: TFPaymentNotificationToSwiftScoreMT748.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    @Override
    public void doMapping(Message sourceMsg, Message targetMsg,
                          ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT748");

        // Header fields
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        targetMsg.setField("MessageIndexAndTotal", "1/1");

        // Unlike the customer reference, a missing PresenterReference is not replaced by NONREF:
        // null passes through as is, and only values over 16 characters are cut, so 18 characters
        // become the first 16.
        String temp = sourceMsg.getString("PresenterReference");
        if(temp != null && temp.length() > 16)
        	temp = temp.substring(0, 16);
        targetMsg.setField("BankReferenceNumber", temp);
        // Here the master reference fills both TRNO and DocCreditNo, while the bank reference
        // comes from the presenter.
        targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));
       
        // If applicant reference then send it else send NONREF
        temp = sourceMsg.getString("ApplicantRef");
        // A null, empty or whitespace-only ApplicantRef becomes NONREF; otherwise the untrimmed
        // value is cut to 16 characters.
        if(temp != null && !temp.trim().equals("")) {
	       	if (temp != null && temp.length() > 16) {
	        	temp = temp.substring(0, 16);
	        } 
        }
        else
        	temp = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", temp);

        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        // The stamp is a 12-digit year-month-day-hour-minute string from the current time in the
        // default time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
	    targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
	    // The D option is written only when the converted A-option address, read back from the
	    // target, is null or blank.
	    temp = targetMsg.getString("IssuingBankA");
	    if (temp == null ||
	            temp.trim().length() == 0) {
	        targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
	    }
	    temp = sourceMsg.getString("IssuingBankContact");
	    targetMsg.setField("IssuingBankContact", formatMultiLineField(context, temp, 4, 35));
	    targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
	    temp = targetMsg.getString("NominatedConfirmingBankA");
	    if (temp == null ||
	            temp.trim().length() == 0) {
	        targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
	    }
	    //---------Beneficiary code start
        String line1 = sourceMsg.getString("BeneficiaryAddressLine1");
        String line2 = sourceMsg.getString("BeneficiaryAddressLine2");
        String line3 = sourceMsg.getString("BeneficiaryAddressLine3");
        String line4 = sourceMsg.getString("BeneficiaryAddressLine4");
        temp = "";
        String separater = "";
        if (line1 != null && !line1.equals("")) {
            temp = line1;
            separater = "\\n";
        }
        if (line2 != null && !line2.equals("")) {
            temp += (separater + line2);
            separater = "\\n";
        }
        if (line3 != null && !line3.equals("")) {
            temp += (separater + line3);
            separater = "\\n";
        }
        if (line4 != null && !line4.equals("")) {
            temp += (separater + line4);
            separater = "\\n";
        }
        targetMsg.setField("Beneficiary", temp);
        //---------Beneficiary code end

        targetMsg.setField("DateOfDocumentsRcpt", Swift_Date1(sourceMsg.getString("DateOfDocumentsReceipt")));
        // WaiverEndDate is copied without Swift_Date1, unlike the other dates in this mapping.
        targetMsg.setField("WaiverPeriodEndDate", sourceMsg.getString("WaiverEndDate"));
        temp = sourceMsg.getString("PrincipalAmount");
        // The principal and total amounts are skipped when null or empty, while the additional
        // amount is tested with Text.isBlank. In each case the currency code goes in front of
        // formatSWIFTAmount's result for that currency.
        if (temp != null && !temp.equals("")) {
            targetMsg.setField("PrincipalAmount",
                    sourceMsg.getString("PrincipalCurrency")
                            + formatSWIFTAmount(temp, sourceMsg.getString("PrincipalCurrency")));
        }
        temp = sourceMsg.getString("AddlAmount");
        if (!Text.isBlank(temp)) {
            targetMsg.setField("AdditionalAmount",
                    sourceMsg.getString("AddlCurrency")
                            + formatSWIFTAmount(temp, sourceMsg.getString("AddlCurrency")));
        }
        // ChargesToBeDeducted is preferred, and ChargesDeducted is used only when Text.isBlank
        // reports the first as blank.
        temp = sourceMsg.getString("ChargesToBeDeducted");
        if (Text.isBlank(temp)) {
            temp = sourceMsg.getString("ChargesDeducted");
        }
        targetMsg.setField("ChargesToBeDeducted", formatMultiLineField(context, temp, 6, 35));
        // ChargesAdded is copied without the multi-line formatting applied to the deducted
        // charges.
        targetMsg.setField("ChargesToBeAdded", sourceMsg.getString("ChargesAdded"));
        temp = sourceMsg.getString("TotalPayAmount");
        if (temp != null && !temp.equals("")) {
            targetMsg.setField("TotalAmountToBePaid",
                    sourceMsg.getString("TotalPayCurrency")
                            + formatSWIFTAmount(temp, sourceMsg.getString("TotalPayCurrency")));
        }

        // Discrepancies, formatted as a multi-line field
        temp = sourceMsg.getString("Discrepancies");
        targetMsg.setField("Discrepancies", formatMultiLineField(context, temp, 70, 50));

        // BankComment wins over BankToCorporateInfo, which is used only when Text.isBlank reports
        // the comment as blank.
        temp = sourceMsg.getString("BankComment");
        if (Text.isBlank(temp)) {
            temp = sourceMsg.getString("BankToCorporateInfo");
        }
        targetMsg.setField("BankToCorporateInformation",
                formatMultiLineField(context, temp, 6, 35));
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier",
                getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
        targetMsg.setField("LeadBankIdentifier",
                getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
        targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
        targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
        targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
    }
}
