/*
 * Builds an outgoing SWIFT MT753 from an internal trade message in one doMapping pass. It sets
 * fixed header values and copies or converts source fields through helpers inherited from
 * AbstractMapping. Bank addresses are set first and read back from the target, so the blank check
 * decides whether each party-name D-field is filled. Unlike the MT731 and MT733 mappings, the
 * bank-to-corporate text is formatted once and written whole, with no overflow field and no
 * IOException handling. Up to three amounts are written, each as currency followed by formatted
 * amount, and each only when its source amount is present.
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

/**
 * Mapping Java script to map from the Trade Innovation internal 
 * message to formatted text Swift MT753 
 *
 */
public class TFImportNotificationToSwiftScoreMT753 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportNotificationToSwiftScoreMT753.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	
	public TFImportNotificationToSwiftScoreMT753() {
		super();
	}

	/**
	 * Do the mapping from the internal message to Swift 
	 * formatted MT753
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MessageException {

		//Field 'ExternalMessageType'
		targetMsg.setField("ExternalMessageType", "MT753");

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

		//Field 'DateOfIssue'
		targetMsg.setField("DateOfIssue",
				Swift_Date1(sourceMsg.getString("IssueDate")));
		
		//Field 'CreationDateTime' (Swift yyyyMMddHHmm)
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// Uses the JVM's current time and default time zone, not a source date. The result is
		// twelve digits with a 24-hour hour, so it differs between runs of the same message.
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
				
		//Field 'IssuingBankA'
		targetMsg.setField("IssuingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		
		// Read back after the conversion above so that the fallback check sees the converted
		// address; the two steps must stay in this order.
		String fld_issuingBank_A = targetMsg.getString("IssuingBankA");
		
		// Null, empty or whitespace-only selects the fallback, which fills IssuingBankD from the
		// party name while IssuingBankA keeps its written value.
		if (null == fld_issuingBank_A || fld_issuingBank_A.trim().length() == 0) {
			// No {@code IssuingBankA} data - map from party name
			
			targetMsg.setField("IssuingBankD",
					sourceMsg.getString("IssuingBankParty"));
		}
		
		String issuingBankContactInput = sourceMsg.getString("IssuingBankContact");
		// Formatted with 4 and 35 and written unconditionally, with no null check here on the
		// contact input.
		String issuingBankContactOutput = formatMultiLineField(context, 
				issuingBankContactInput, 4, 35);
		
		targetMsg.setField("IssuingBankContact", issuingBankContactOutput);
			
		//Field 'NominatedConfirmingBankA'
		targetMsg.setField("NominatedConfirmingBankA",
				getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
				
		String fld_avlWithBank_A = targetMsg.getString("NominatedConfirmingBankA");
		
		// Same rule as the issuing bank: a blank converted available-with address sends that
		// party's name to NominatedConfirmingBankD.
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
		String fld_drawingAmount = sourceMsg.getString("PrincipalAmountPresented");
		String fld_drawingAmount_ccy = sourceMsg.getString("PrincipalAmountPresentedCurrency");
		
		if (null != fld_drawingAmount && !(fld_drawingAmount.equals(""))) {
			String fld_DrawingAmt = fld_drawingAmount_ccy    
					+ formatSWIFTAmount(fld_drawingAmount, fld_drawingAmount_ccy);
			
			// CreditAmount here comes from PrincipalAmountPresented, while the MT731 and MT733
			// mappings fill it from the paid principal. The guard skips only null or an exact
			// empty string, and the currency is prefixed unchecked.
			targetMsg.setField("CreditAmount", fld_DrawingAmt);
		}
		
		//Field 'MaturityDate'
		targetMsg.setField("MaturityDate",
				Swift_Date1(sourceMsg.getString("PaymentDueDate")));
		
		//Field 'BankToCorporateInformation'
		String bankToCorpInfoInput = sourceMsg.getString("BankToCorporateInfo");
		// Formatted with 6 and 35 and stored as is. There is no line count or overflow split here,
		// so nothing goes to an instructions field.
		String bankToCorpInfoOutput = formatMultiLineField(context, 
				bankToCorpInfoInput, 6, 35);
		
		targetMsg.setField("BankToCorporateInformation", bankToCorpInfoOutput);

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
		
		//Field 'PrincipalAmount'
		String fld_principalAmount = sourceMsg.getString("PrincipalAmount");
		String fld_principalAmount_ccy = sourceMsg.getString("PrincipalAmountCurrency");
		
		// Text.isBlank guards only the amount; the currency is not checked. When the field is set,
		// the layout is currency then formatted amount, the same as CreditAmount.
		if (!Text.isBlank(fld_principalAmount)) {
			String fieldData =  fld_principalAmount_ccy  + 
					formatSWIFTAmount(fld_principalAmount, fld_principalAmount_ccy);
			
			targetMsg.setField("PrincipalAmount", fieldData);
		}
		
		//Field 'AdditionalAmount'
		String fld_additionalAmount = sourceMsg.getString("AdditionalAmount");
		String fld_additionalAmount_ccy = sourceMsg.getString("AdditionalAmountCurrency");
		
		// Independent of PrincipalAmount, so either, both or neither may be set, depending on
		// which source amounts are present.
		if (!Text.isBlank(fld_additionalAmount)) {
			String fieldData =  fld_additionalAmount_ccy  + 
					formatSWIFTAmount(fld_additionalAmount, fld_additionalAmount_ccy);
			
			targetMsg.setField("AdditionalAmount", fieldData);
		}
		
		
}


}
