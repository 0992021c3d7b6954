/*
 * Builds an outgoing SWIFT MT731 from an internal trade message in one doMapping pass. It writes
 * fixed header values (direction O, priority N, network SWIFT, index 1/1) and copies or converts
 * source fields through helpers inherited from AbstractMapping. Each bank address is written to
 * its A-field first and then read back from the target, so the blank check that decides whether
 * the party-name D-field gets filled must come after that write. Bank-to-corporate text longer
 * than six formatted lines is split over two target fields. The net amount goes to one of two
 * fields, depending on whether a value date exists.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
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
 * message to formatted text Swift MT731
 *
 */
public class TFImportNotificationToSwiftScoreMT731 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportNotificationToSwiftScoreMT731.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	/**
	 * Written to only when splitting the bank-to-corporate text throws an IOException, which this
	 * class logs instead of failing the mapping.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(TFImportNotificationToSwiftScoreMT731.class);
	public TFImportNotificationToSwiftScoreMT731() {
		super();
	}

	/**
	 * Do the mapping from the internal message to Swift 
	 * formatted MT731
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MessageException {

		//Field 'ExternalMessageType'
		targetMsg.setField("ExternalMessageType", "MT731");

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
		// Stamped with the JVM's current time in its default time zone, not with any source date,
		// so two runs of the same message can differ. HH gives a 24-hour hour, so the result is
		// twelve digits in year, month, day, hour, minute order. A new SimpleDateFormat on each
		// call means no instance of that non-thread-safe class is shared.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		
		//Field 'IssuingBankA'
		targetMsg.setField("IssuingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		
		// Read back from the target, not the source, so the check sees what the address conversion
		// actually produced; moved above the setField it would test a field not yet written.
		String fld_issuingBank_A = targetMsg.getString("IssuingBankA");
		
		// Null, empty or whitespace-only counts as missing. IssuingBankA stays as written either
		// way, and IssuingBankD is set only in this case, from the party name as read.
		if (null == fld_issuingBank_A || fld_issuingBank_A.trim().length() == 0) {
			// No {@code IssuingBankA} data - map from party name
			
			targetMsg.setField("IssuingBankD",
					sourceMsg.getString("IssuingBankParty"));
		}
		
		String issuingBankContactInput = sourceMsg.getString("IssuingBankContact");
		// The contact is formatted with 4 and 35, the same as the nominated bank contact below. It
		// is written unconditionally, with no null check on the input here.
		String issuingBankContactOutput = formatMultiLineField(context, 
				issuingBankContactInput, 4, 35);
		
		targetMsg.setField("IssuingBankContact", issuingBankContactOutput);
			
		//Field 'NominatedConfirmingBankA'
		targetMsg.setField("NominatedConfirmingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
				
		String fld_avlWithBank_A = targetMsg.getString("NominatedConfirmingBankA");
		
		// Same read-back-and-fallback rule as the issuing bank, here between
		// NominatedConfirmingBankA and NominatedConfirmingBankD, using the available-with bank's
		// BIC and party.
		if (null == fld_avlWithBank_A || fld_avlWithBank_A.trim().length() == 0) {
			// No {@code NominatedConfirmingBankA} data - map from party name
			targetMsg.setField("NominatedConfirmingBankD",
					sourceMsg.getString("AvailableWithBankParty"));
		}
			
		String availWithBankContactInput = sourceMsg.getString("AvailableWithBankContact");
		String availWithBankContactOutput = formatMultiLineField(context, 
				availWithBankContactInput, 4, 35);
		
		targetMsg.setField("NominatedConfirmingBankContact", availWithBankContactOutput);

		//Field 'CreditAmount'
		String fld_creditAmount = sourceMsg.getString("PrincipalAmountPaid");
		String fld_creditAmount_ccy = sourceMsg.getString("PrincipalAmountPaidCurrency");
		
		// Only null or an exact empty string skips the field, so a whitespace-only amount passes,
		// unlike the Text.isBlank test used for NetAmount. The currency is not checked and is
		// prefixed as read: currency USD gives USD followed by the formatted amount.
		if (null != fld_creditAmount && !(fld_creditAmount.equals(""))) {
			
			String fld_CreditAmt =    fld_creditAmount_ccy    
					+ formatSWIFTAmount(fld_creditAmount, fld_creditAmount_ccy);
			
			targetMsg.setField("CreditAmount", fld_CreditAmt);
		}

		//Field 'DrawingAmount'
		String fld_drawingAmount = sourceMsg.getString("PrincipalAmountPresented");
		String fld_drawingAmount_ccy = sourceMsg.getString("PrincipalAmountPresentedCurrency");
		
		// Same guard and currency-then-amount layout as CreditAmount, taken from the presented
		// principal instead of the paid one.
		if (null != fld_drawingAmount && !(fld_drawingAmount.equals(""))) {
			String fld_DrawingAmt = fld_drawingAmount_ccy    
					+ formatSWIFTAmount(fld_drawingAmount, fld_drawingAmount_ccy);
			
			targetMsg.setField("DrawingAmount", fld_DrawingAmt);
		}
				
		//Field 'BankToCorporateInformation'
		String bankToCorpInfoInput = sourceMsg.getString("BankToCorporateInfo");
		// Formatted with 60 and 35 before counting, so the line count below is taken on this
		// formatted text, not on the raw input.
		String bankToCorpInfoOutput = formatMultiLineField(context, 
				bankToCorpInfoInput, 60, 35);
		try {
			
			int fld_lineCount = MessageHandlerHelper.getNumOfLines(bankToCorpInfoOutput);

			// Six lines or fewer keep the whole text in BankToCorporateInformation. For example, 6
			// lines take the else branch, while 9 lines put selection 0 to 6 there and selection 6
			// to 9 into InstructionsFromBank.
			if(fld_lineCount > 6) {
				
				targetMsg.setField("BankToCorporateInformation",
						MessageHandlerHelper.getSelectedLines(bankToCorpInfoOutput, 0, 6));
				
				// Lines beyond the first six go to the instructions field
				String first6lines = MessageHandlerHelper.getSelectedLines(bankToCorpInfoOutput, 6, fld_lineCount);
				
				// Replace newline characters
				first6lines = replaceNewline(first6lines);
				
				// first6lines holds the overflow selection after replaceNewline, not the first six
				// lines. It is formatted again here with 50 and 65, which are different limits
				// from the first pass.
				String fieldData = formatMultiLineField(context, first6lines, 50, 65); 
				
				targetMsg.setField("InstructionsFromBank", fieldData);
			} else {
				targetMsg.setField("BankToCorporateInformation", bankToCorpInfoOutput);
			}
		} catch (IOException e) {
			// Only the message is logged, without the stack trace, and nothing is rethrown, so the
			// mapping carries on. If the failure comes after the first setField,
			// BankToCorporateInformation may be set while InstructionsFromBank is not.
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
		
		//Field 'PresentationReferenceNumber'
		targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
		
		//Field 'AdditionalCustomerReference'
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
		
		//Field 'NetAmount'
		String fld_netAmount = sourceMsg.getString("NetAmount");
		
		// A blank NetAmount skips this whole block, so neither NetAmountA nor NetAmountB is set;
		// otherwise exactly one of the two is.
		if (!Text.isBlank(fld_netAmount)) {
			String fld_valueDate = sourceMsg.getString("NetAmountValueDate");
			String fld_currency = sourceMsg.getString("NetAmountCurrency");
			
			// A present value date selects NetAmountA, laid out as formatted date, then currency,
			// then amount. Without a value date, NetAmountB carries only currency and amount.
			if (!Text.isBlank(fld_valueDate)) {
				// Field 'ValueDate'
				
				String fld_valueDate_fld32A = Swift_Date1(fld_valueDate);
				
				String fieldData = fld_valueDate_fld32A + fld_currency + 
						formatSWIFTAmount(fld_netAmount, fld_currency);
				
				targetMsg.setField("NetAmountA", fieldData);
				
			} else {
				// 'ValueDate' not present
				
				String fieldData =  fld_currency  + 
						formatSWIFTAmount(fld_netAmount, fld_currency);
				
				targetMsg.setField("NetAmountB", fieldData);
			}
		}
		
		//Field 'PaymentTerms'
		targetMsg.setField("PaymentTerms", sourceMsg.getString("PaymentTerms"));

		//Field 'PaymentLiability'
		targetMsg.setField("PaymentLiability", sourceMsg.getString("PaymentLiability"));
}


}
