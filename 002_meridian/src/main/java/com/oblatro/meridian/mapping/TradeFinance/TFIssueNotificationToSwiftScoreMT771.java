/*
 * Builds an outgoing MT771 SWIFT message from an issued instrument in one doMapping call, copying
 * header values, references and bank parties from sourceMsg into targetMsg. The issuing and
 * advising banks use the same pattern as the other mappings: the converted address is written,
 * read back and, if blank, replaced by the name-and-address text.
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

public class TFIssueNotificationToSwiftScoreMT771 extends AbstractMapping implements Mapping {	

	public static final String _revision = "$Id: TFIssueNotificationToSwiftScoreMT771.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

		
		targetMsg.setField("ExternalMessageType", "MT771");
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");
		targetMsg.setField("Network", "SWIFT");
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        String source_ProductType = sourceMsg.getString("ProductType");
        targetMsg.setField("LineOfBusiness", source_ProductType);		
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		String applicantRef = sourceMsg.getString("ApplicantRef");
		// Null, empty or whitespace-only references become "NONREF", as in the MT762 mapping.
		if (applicantRef == null || applicantRef.trim().equals("")){
			applicantRef = "NONREF";
			}
		targetMsg.setField("CustomerReferenceNumber", applicantRef);		
		String addtnlCustRef = sourceMsg.getString("AdditionalCustomerReference");
		// Unlike most fields, these optional values are written only when the source is not blank,
		// so the target field is otherwise left unset; the target names are shortened forms such
		// as AddtlCustomerReference.
		if (!Text.isBlank(addtnlCustRef)) {
			targetMsg.setField("AddtlCustomerReference", addtnlCustRef);		
		}
		targetMsg.setField("BankRefNumber", sourceMsg.getString("BankReferenceNumber"));
		String addtnlBankRef = sourceMsg.getString("AdditionalBankReference");
		if (!Text.isBlank(addtnlBankRef))
			targetMsg.setField("AddtlBankReference", addtnlBankRef);
		targetMsg.setField("TextPurpose", sourceMsg.getString("TextPurpose"));
		String draftTxtVer = sourceMsg.getString("DraftTextVersion");
		if(!Text.isBlank(draftTxtVer))
			targetMsg.setField("DraftTextVersion", draftTxtVer);

		// DocCreditNo repeats the full MasterRef already used for TRNO, without the 16-character
		// cut applied in the MT757 mapping.
		targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));
        DateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmm" );
        targetMsg.setField("CreationDateTime", dateFormat.format( new Date() ));
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        String issuingBankA = targetMsg.getString("IssuingBankA");
        if (issuingBankA == null || issuingBankA.trim().length() == 0)
        	targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankNameAddress"));
        
		
		targetMsg.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		String advisingBankA = targetMsg.getString("AdvisingBankA");
		if (advisingBankA == null || advisingBankA.trim().length() == 0)
			targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));

		targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        String source_BankComment = sourceMsg.getString("BankComment");
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6,35));
        
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));		
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		// Copied without address conversion, matching the MT762 mapping and not the MT757 one.
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
	}

}
