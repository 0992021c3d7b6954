/*
 * Builds an outgoing MT762 SWIFT guarantee notification from an issued guarantee in one doMapping
 * call, copying and reshaping fields from sourceMsg into targetMsg. It fills header values,
 * references, the guarantee amount and validity, applicant and beneficiary blocks joined from up
 * to four lines each, and the issuing and advising banks, with the same A-or-D fallback read back
 * from targetMsg. Free text is passed through the inherited multi-line formatter; the additional
 * conditions are first flattened to one line by removeCrLf. The source guarantee type code is
 * translated through a fixed table, and codes not in the table are passed through unchanged.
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

import org.springframework.stereotype.Component;

@Component
public class TFIssueNotificationToSwiftScoreMT762 extends AbstractMapping implements Mapping {	

	public static final String _revision = "$Id: TFIssueNotificationToSwiftScoreMT762.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	public void doMapping(Message sourceMsg, Message targetMessage, ScriptContext context) throws MessageException {
	

        targetMessage.setField("ExternalMessageType", "MT762");
        targetMessage.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMessage.setField("Direction", "O");
        targetMessage.setField("Priority", "N");
        targetMessage.setField("Network", "SWIFT");
        targetMessage.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMessage.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));

        
        String source_ProductType = sourceMsg.getString("ProductType");
        targetMessage.setField("LineOfBusiness", source_ProductType);
        
        targetMessage.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMessage.setField("B2IDeliveryMonitoring", "0");
        
        String applicantRef = sourceMsg.getString("ApplicantRef");
        // A null, empty or whitespace-only reference such as "   " is replaced by the literal
        // "NONREF", so CustomerReferenceNumber is always set to a non-empty value.
        if (applicantRef == null || applicantRef.trim().equals("")){
        	applicantRef = "NONREF";
        }
        targetMessage.setField("CustomerReferenceNumber",applicantRef);
        
        
        // specific field for SCORE-SWIFT interface
        targetMessage.setField("GuaranteeNumber", sourceMsg.getString("MasterRef"));
        
        DateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmm" );
        targetMessage.setField("CreationDateTime", dateFormat.format( new Date() ));
        

        // Always built, even from missing parts: amount type, a slash, the currency, then the
        // formatted amount; a type "X" with currency "EUR" gives "X/EUR" followed by the formatted
        // amount.
        String guaranteeAmount =  sourceMsg.getString("BGAmountType") + "/" +  sourceMsg.getString("BGCurrency") + formatSWIFTAmount(sourceMsg.getString("BGAmount"),sourceMsg.getString("BGCurrency"));
        targetMessage.setField("GuaranteeAmount", guaranteeAmount);
        
        // ValidityType is LIMT when an expiry date is given, otherwise UNLM
        String expiryDate = sourceMsg.getString("ExpiryDate");
        if (expiryDate != null && !expiryDate.equals("")){
        	targetMessage.setField("ValidityType", "LIMT");
        }else{
        	targetMessage.setField("ValidityType", "UNLM");
        }
        
        // The expiry date is always passed to Swift_Date1 and written, even in the UNLM case where
        // it is empty.
        targetMessage.setField("ValidityExpiryDate", Swift_Date1(sourceMsg.getString("ExpiryDate")));
        targetMessage.setField("ApproximateExpiryDate", sourceMsg.getString("ApproximateExpiryDate"));
        
        // applicant name and address lines
        String source_ApplicantName = sourceMsg.getString("ApplicantName");
        String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2");
        String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");
        String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");
        String applicant = "";
        // The separator starts empty and becomes CR LF only after the first non-empty part, so
        // empty parts leave no blank lines: name "A", empty Adr2 and Adr3 "C" give "A", CR LF,
        // "C".
        String newln = "";
        if( source_ApplicantName != null && !source_ApplicantName.equals("") ) {
        	applicant = source_ApplicantName;
        	newln = "\r\n";
        }
        if( source_ApplicantAdr2 != null && !source_ApplicantAdr2.equals("") ) {
        	applicant += newln + source_ApplicantAdr2;
        	newln = "\r\n";
        }
        
        if( source_ApplicantAdr3 != null && !source_ApplicantAdr3.equals("") ) {
        	applicant += newln + source_ApplicantAdr3;
        	newln = "\r\n";
        }
        
        if( source_ApplicantAdr4 != null && !source_ApplicantAdr4.equals("") ) {
        	applicant += newln + source_ApplicantAdr4;
        	newln = "\r\n";
        }
        targetMessage.setField("Applicant", applicant);
        targetMessage.setField("AlternativeApplicant",sourceMsg.getString("AlternativeApplicant"));
        
        // beneficiary name and address lines
        String source_BeneficiaryName = sourceMsg.getString("BeneficiaryName");
        String source_BeneficiaryAdr2 = sourceMsg.getString("BeneficiaryAdr2");
        String source_BeneficiaryAdr3 = sourceMsg.getString("BeneficiaryAdr3");
        String source_BeneficiaryAdr4 = sourceMsg.getString("BeneficiaryAdr4");
        String beneficiary = "";
        newln = "";
        if( source_BeneficiaryName != null && !source_BeneficiaryName.equals("") ) {
        	beneficiary = source_BeneficiaryName;
        	// Same joining as for the applicant, but the separator here is the two characters
        	// backslash and "n" rather than CR LF.
        	newln = "\\n";
        }
        if( source_BeneficiaryAdr2 != null && !source_BeneficiaryAdr2.equals("") ) {
        	beneficiary += newln + source_BeneficiaryAdr2;
        	newln = "\\n";
        }
        
        if( source_BeneficiaryAdr3 != null && !source_BeneficiaryAdr3.equals("") ) {
        	beneficiary += newln + source_BeneficiaryAdr3;
        	newln = "\\n";
        }
        
        if( source_BeneficiaryAdr4 != null && !source_BeneficiaryAdr4.equals("") ) {
        	beneficiary += newln + source_BeneficiaryAdr4;
        	newln = "\\n";
        }
        targetMessage.setField("Beneficiary", beneficiary);
        
        //IssuingBankA
        targetMessage.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context) );
        
        String issuingBank = targetMessage.getString("IssuingBankA");
        // IssuingBankD is set only when the converted issuing bank address read back from
        // targetMsg is null or blank.
        if (issuingBank == null || issuingBank.trim().length() == 0)
        	targetMessage.setField("IssuingBankD", sourceMsg.getString("IssuingBankNameAddress"));
        
        //AdvisingBankA
        targetMessage.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context) );
        
        String advisingBank = targetMessage.getString("AdvisingBankA");
        if (advisingBank == null || advisingBank.trim().length() == 0)
        	targetMessage.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
        
        
        // SpecialAgreements is written only when the conditions are not blank; line breaks are
        // first turned into spaces so the formatter receives the text as one line.
        if (!Text.isBlank(sourceMsg.getString("AdditionalConditions"))) {
        	String specialAgreements = removeCrLf(sourceMsg.getString("AdditionalConditions"));
        	targetMessage.setField("SpecialAgreements", formatMultiLineField(context, specialAgreements , 50,65));
        }

        targetMessage.setField("BankContact", sourceMsg.getString("BankContact"));
        
        String source_BankComment = sourceMsg.getString("BankComment");
	    targetMessage.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6,35));
        
	    targetMessage.setField("FileIdentification", sourceMsg.getString("FileIdentification"));		
		targetMessage.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		// Both identifiers are copied as they are, without the address conversion the MT757
		// mapping applies.
		targetMessage.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMessage.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
	    
	    // mapping for TypeOfGuarantee and KindOfGuarantee
	    targetMessage.setField("KindOfGuarantee", sourceMsg.getString("KindOfGuarantee"));
	    
	    String type = "";
	    // A missing type becomes the empty string so that the equals calls below cannot throw; it
	    // then falls into the final else branch and is written as an empty field.
	    if (sourceMsg.getString("TypeOfGuarantee") == null){
	    	// do nothing
	    }else{ 
	    	type = sourceMsg.getString("TypeOfGuarantee");
	    }
	    
	    // Fixed case-sensitive translation of three-letter source codes to four-letter target
	    // codes, so "BID" becomes "BIDB"; an unlisted or lower-case code such as "bid" is written
	    // unchanged.
	    if (type.equals("TDR")){
	    	targetMessage.setField("TypeOfGuarantee", "TEND");
	    }else if (type.equals("ADV")){
	    	targetMessage.setField("TypeOfGuarantee", "ADVP");
	    }else if (type.equals("BID")){
	    	targetMessage.setField("TypeOfGuarantee", "BIDB");
	    }else if (type.equals("RPY")){
	    	targetMessage.setField("TypeOfGuarantee", "PAYM");
	    }else if (type.equals("PRD")){
	    	targetMessage.setField("TypeOfGuarantee", "PGDO");
	    }else if (type.equals("MNT")){
	    	targetMessage.setField("TypeOfGuarantee", "PGWO");
	    }else if (type.equals("PRF")){
	    	targetMessage.setField("TypeOfGuarantee", "PGCO");
	    }else if (type.equals("CRD")){
	    	targetMessage.setField("TypeOfGuarantee", "CRED");
	    }else if (type.equals("SHP")){
	    	targetMessage.setField("TypeOfGuarantee", "BILL");
	    }else if (type.equals("LSE")){
	    	targetMessage.setField("TypeOfGuarantee", "LEAS");
	    }else if (type.equals("CUS")){
	    	targetMessage.setField("TypeOfGuarantee", "CUST");
	    }else if (type.equals("OTH")){
	    	targetMessage.setField("TypeOfGuarantee", "OTHR");
	    }else{
	    	targetMessage.setField("TypeOfGuarantee", type);
	    }
	    
	    String source_SpecificationOfExpiry = sourceMsg.getString("SpecificationOfExpiry");
	    targetMessage.setField("SpecificationOfExpiry", formatMultiLineField(context, source_SpecificationOfExpiry, 4, 35));

	}
	/**
	 * Replaces all CR and LF characters with spaces.
	 * @param fieldValue the text to clean
	 * @return the text without line breaks
	 */
	private String removeCrLf(String fieldValue) {
		// fieldValue must not be null because replace is called on it directly; each CR and each
		// LF becomes a separate space, so "a", CR, LF, "b" becomes "a", two spaces, "b".
		String formatted = fieldValue.replace("\n", " ");
		return formatted.replace("\r"," ");
	}

}
