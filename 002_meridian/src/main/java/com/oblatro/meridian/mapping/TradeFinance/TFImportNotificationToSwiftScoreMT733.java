/*
 * Builds an outgoing SWIFT MT733 from an internal trade message in one doMapping pass. It writes
 * fixed header values and copies or converts source fields through helpers inherited from
 * AbstractMapping. It follows the same rules as the MT731 mapping with fewer fields: only the paid
 * principal becomes CreditAmount, and there is no drawing amount, net amount or payment field.
 * Bank addresses are written first and read back from the target to decide whether a party-name
 * D-field is needed. Bank-to-corporate text past six lines is split, with the overflow landing in
 * InstructionsFromTheBank.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MessageHandlerHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping Java script to map from the Trade Innovation internal 
 * message to formatted text Swift MT733
 *
 */
public class TFImportNotificationToSwiftScoreMT733 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportNotificationToSwiftScoreMT733.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	/**
	 * Used only in the catch around the bank-to-corporate split; the mapping does not fail on that
	 * error.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TFImportNotificationToSwiftScoreMT733.class);
	public TFImportNotificationToSwiftScoreMT733() {
		super();
	}

	/**
	 * Do the mapping from the internal message to Swift 
	 * formatted MT733
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MessageException {

		//Field 'ExternalMessageType'
		targetMsg.setField("ExternalMessageType", "MT733");

		//Field 'TRNO'
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));

		//Field 'Direction'
		targetMsg.setField("Direction", "O");

		//Field 'Priority'
		targetMsg.setField("Priority", "N");

		//Field 'Network'
		targetMsg.setField("Network", "SWIFT");
		
		//Field 'SenderAddress'
		targetMsg.setField("SenderAddress",
				getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));

		//Field 'DestinationAddress'
		targetMsg.setField("DestinationAddress",
				getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));

		//Field 'InternalReference'
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));

		//Set field 'B2IDeliveryMonitoring' to '0'
		targetMsg.setField("B2IDeliveryMonitoring", "0");

		//Set field 'MessageIndexAndTotal' to '1/1'
		targetMsg.setField("MessageIndexAndTotal", "1/1");

		//Field 'BankReferenceNumber'
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));

		//Field 'DocCreditNo'
		targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));
		
		//Field 'CustomerReferenceNumber'
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("ApplicantRef"));

		//Field 'DateOfIssue' (swift formatted date)
		targetMsg.setField("DateOfIssue",
				Swift_Date1(sourceMsg.getString("IssueDate")));

		//Field 'CreationDateTime' (Swift yyyyMMddHHmm)
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// Taken from the JVM's current time and default time zone, so the value changes between
		// runs of the same source message. The format gives twelve digits with a 24-hour hour.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
				
		//Field 'CreditAmount'
		String fld_creditAmount = sourceMsg.getString("PrincipalAmountPaid");
		String fld_creditAmount_ccy = sourceMsg.getString("PrincipalAmountPaidCurrency");
		
		// Only null or an exact empty string skips the field, and the currency is prefixed
		// unchecked. This mapping sets CreditAmount before the bank fields, while MT731 sets it
		// after them.
		if (null != fld_creditAmount && !(fld_creditAmount.equals(""))) {
			
			String fld_CreditAmt =    fld_creditAmount_ccy    
					+ formatSWIFTAmount(fld_creditAmount, fld_creditAmount_ccy);
			
			targetMsg.setField("CreditAmount", fld_CreditAmt);
		}
		
		//Field 'IssuingBankA'
		targetMsg.setField("IssuingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		
		// Read back from the target after the conversion above, so the order of these two steps
		// matters for the fallback.
		String fld_issuingBank_A = targetMsg.getString("IssuingBankA");
		
		// Null, empty or whitespace-only selects the fallback. IssuingBankD is then filled from
		// the party name, and IssuingBankA keeps whatever was written.
		if (null == fld_issuingBank_A || fld_issuingBank_A.trim().length() == 0) {
			// No {@code IssuingBankA} data - map from party name
			
			targetMsg.setField("IssuingBankD",
					sourceMsg.getString("IssuingBankParty"));
		}
		
		String issuingBankContactInput = sourceMsg.getString("IssuingBankContact");
		// Written unconditionally after formatting with 4 and 35, with no null check on the
		// contact input here.
		String issuingBankContactOutput = formatMultiLineField(context, 
				issuingBankContactInput, 4, 35);
		
		targetMsg.setField("IssuingBankContact", issuingBankContactOutput);
			
		//Field 'NominatedConfirmingBankA'
		targetMsg.setField("NominatedConfirmingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
				
		String fld_avlWithBank_A = targetMsg.getString("NominatedConfirmingBankA");
		
		// Same fallback rule as the issuing bank: a blank converted address sends the
		// available-with party name to NominatedConfirmingBankD.
		if (null == fld_avlWithBank_A || fld_avlWithBank_A.trim().length() == 0) {
			// No {@code NominatedConfirmingBankA} data - map from party name
			targetMsg.setField("NominatedConfirmingBankD",
					sourceMsg.getString("AvailableWithBankParty"));
		}
			
		String availWithBankContactInput = sourceMsg.getString("AvailableWithBankContact");
		String availWithBankContactOutput = formatMultiLineField(context, 
				availWithBankContactInput, 4, 35);
		
		targetMsg.setField("NominatedConfirmingBankContact", availWithBankContactOutput);

				
		//Field 'BankToCorporateInformation'
		String bankToCorpInfoInput = sourceMsg.getString("BankToCorporateInfo");
		// The line count below is taken on this text after formatting with 60 and 35, not on the
		// raw input.
		String bankToCorpInfoOutput = formatMultiLineField(context, 
				bankToCorpInfoInput, 60, 35);
		try {
			
			int fld_lineCount = MessageHandlerHelper.getNumOfLines(bankToCorpInfoOutput);

			// Seven or more lines trigger the split. For example, 8 lines put selection 0 to 6 in
			// BankToCorporateInformation and selection 6 to 8 into the overflow path.
			if(fld_lineCount > 6) {
				
				targetMsg.setField("BankToCorporateInformation",
						MessageHandlerHelper.getSelectedLines(bankToCorpInfoOutput, 0, 6));
				
				// Lines beyond the first six go to the instructions field
				String first6lines = MessageHandlerHelper.getSelectedLines(bankToCorpInfoOutput, 6, fld_lineCount);
				
				// Replace newline characters
				first6lines = replaceNewline(first6lines);
				
				// first6lines holds the overflow lines after replaceNewline, not the first six.
				// They are formatted again with 50 and 65.
				String fieldData = formatMultiLineField(context, first6lines, 50, 65); 
				
				targetMsg.setField("InstructionsFromTheBank", fieldData);
			} else {
				targetMsg.setField("BankToCorporateInformation", bankToCorpInfoOutput);
			}
		} catch (IOException e) {
			// The exception is logged by message only and not rethrown. BankToCorporateInformation
			// may already be set if the failure comes after the first setField, and the mapping
			// goes on with the remaining fields.
			LOGGER.error("Exception encountered mapping field to BankToCorporateInformation / InstructionsFromBank: {}",
					e.getMessage());
		}
		
		//Field 'FileIdentification'
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		
		//Field 'CustomerIdentifier'
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		
		//Field 'ProcessingBankIdentifier'
		targetMsg.setField("ProcessingBankIdentifier",
				getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
		
		//Field 'LeadBankIdentifier'
		targetMsg.setField("LeadBankIdentifier",
				getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
		
		//Field 'AdditionalBankReference'
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
		
		//Field 'AdditionalCustomerReference'
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
		
		//Field 'PresentationReferenceNumber'
		targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
		
}


}
