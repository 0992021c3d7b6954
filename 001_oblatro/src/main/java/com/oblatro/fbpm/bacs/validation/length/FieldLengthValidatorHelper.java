package com.oblatro.fbpm.bacs.validation.length;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

/**
 * This class perform Field Length Validation.
 *
 */
public class FieldLengthValidatorHelper {

	/**
	 * Replaced by the constructor argument, so errors land in the caller's list rather than this
	 * default one.
	 */
	private ErrorList errorList = new ErrorList();

	private String length2 = "The length must not exceed 2 characters.";
	
	private String length4 = "The length must not exceed 4 characters.";
	
	private String length6 = "The length must not exceed 6 characters.";
	
	private String length8 = "The length must not exceed 8 characters.";
	
	private String length11 = "The length must not exceed 11 characters.";
	
	private String length18 = "The length must not exceed 18 characters.";
	
	private String lengtForCd = "The length must not exceed 4 characters and must only occur once.";
	
	public FieldLengthValidatorHelper(ErrorList errorList) {
		this.errorList = errorList;
	}
	
	/**
	 * Each error records the parent and field XML names together with the rejected value.
	 */
	private void addError (final XmlFieldsDetail fieldName, final String value, final String message) {
		String errorLocation = fieldName.getXmlFieldName();
		FieldDetails fieldDetails = new FieldDetails(fieldName.getXmlParentFieldName(),fieldName.getXmlFieldName(),value);
		errorList.addError(fieldDetails, message, "Error occurred while validating field " + errorLocation + ".");
	}
	
	/**
	 * Validate the length of Clearing System Member ID
	 * Field : dbtrAgt
	 * XML Field : <FinInstnId><ClrSysMmbId><MmbId></MmbId></ClrSysMmbId></FinInstnId>
	 * @param pacsMessageAdapter
	 */
	public void validateDbtrAgtFinInstnClrSysMmbIdMmId(PacsMessageAdapter pacsMessageAdapter) {
		
		String clearingSystemMemberId = pacsMessageAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
		
		// A blank value fails as well as one longer than six characters, so the debtor agent
		// member ID is mandatory.
		if(Text.isBlank(clearingSystemMemberId) || clearingSystemMemberId.length() > 6) {
			addError(XmlFieldsDetail.CLEARING_SYSTEM_MEMBER_ID, clearingSystemMemberId, length6);
		}
	}
	
	/**
	 * Validate the length of Clearing System Member ID
	 * Field : crdtrAgt
	 * XML Field : <FinInstnId><ClrSysMmbId><MmbId></MmbId></ClrSysMmbId></FinInstnId>
	 * @param pacsMessageAdapter
	 */
	public void validateCrdtrAgtFinInstnClrSysMmbIdMmId(PacsMessageAdapter pacsMessageAdapter) {
		
		String clearingSystemMemberId = pacsMessageAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
		
		// Same rule for the creditor agent: required and at most six characters.
		if(Text.isBlank(clearingSystemMemberId) || clearingSystemMemberId.length() > 6) {
			addError(XmlFieldsDetail.CLEARING_SYSTEM_MEMBER_ID, clearingSystemMemberId, length6);
		}
	}
	
	/**
	 * Validate the length of Proprietary Account ID
	 * Field : dbtrAcct
	 * XML Field : <id><PrtryAcctId></PrtryAcctId></id>
	 * @param pacsMessageAdapter
	 */
	public void validateDbtrAcctIdPrtryAcctId(PacsMessageAdapter pacsMessageAdapter) {
		
		String prtryAcctId = pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
		
		// Blank fails too, so the account ID is required and limited to eight characters.
		if(Text.isBlank(prtryAcctId) || prtryAcctId.length() > 8) {
			addError(XmlFieldsDetail.PRTRYACCTID, prtryAcctId, length8);
		}		
	}
	
	/**
	 * Validate the length of Proprietary Account ID
	 * Field : cdtrAcct
	 * XML Field : <id><PrtryAcctId></PrtryAcctId></id>
	 * @param pacsMessageAdapter
	 */
	public void validateCdtrAcctIdPrtryAcctId(PacsMessageAdapter pacsMessageAdapter) {
		
		String prtryAcctId = pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
		
		// Same rule as the debtor account: required and at most eight characters.
		if(Text.isBlank(prtryAcctId) || prtryAcctId.length() > 8) {
			addError(XmlFieldsDetail.PRTRYACCTID, prtryAcctId, length8);
		}		
	}
	
	/**
	 * Validate the length of Purpose
	 * Field : PaymentTypeInfcode
	 * XML Field : <Purp><Cd></Cd></Purp>
	 * @param pacsMessageAdapter
	 */
	public void validatePurposeCode(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		// purpose code is not validated for Debit and Payment messages
		if (meridianMessageType.equals("ISO20022_MPMDebit") || meridianMessageType.equals("ISO20022_MPMPayment")) {
			// Debit and Payment types skip this check entirely. All other types need a non-blank
			// code of at most two characters.
			return;
		}
		
		String purposeCode = pacsMessageAdapter.getPurposeCode();
		
		if(Text.isBlank(purposeCode) || purposeCode.length() > 2) {
			addError(XmlFieldsDetail.PURP, purposeCode, length2);
		}		
	}
	
	/**
	 * Validate the length of SequenceType
	 * Field : seq
	 * XML Field : <PmtTpInf><SeqTp></SeqTp></PmtTpInf>
	 * @param pacsMessageAdapter
	 */
	public void validateSequenceType(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		String sequenceType = pacsMessageAdapter.getSequenceType();
		
		// Only Debit messages are checked, and for them the sequence type is required and at most
		// four characters.
		if(meridianMessageType.equals("ISO20022_MPMDebit") && (Text.isBlank(sequenceType) || sequenceType.length() > 4)) {
			addError(XmlFieldsDetail.SEQUENCE_TYPE, sequenceType, length4);
		}
	}
	
	/**
	 * Validate the length of InfCd
	 * Field : cd
	 * XML Field : <RgltryRptg> .....<Dtls><InfCd>...
	 * @param pacsMessageAdapter
	 */
	public void validateRegulatoryReportingDetailsCodes(PacsMessageAdapter pacsMessageAdapter) {
		
		String regulatoryReportingCode = pacsMessageAdapter.getRegulatoryReportingDetailsCodes();
		int size=pacsMessageAdapter.getRegulatoryReportingDetailsSize();		
		// A blank code passes here. An error is raised when the code exceeds four characters or
		// when more than one details entry exists, so a size of 2 fails even with a valid code.
		if((!Text.isBlank(regulatoryReportingCode) && regulatoryReportingCode.length() > 4) || size > 1) {
			addError(XmlFieldsDetail.INF_RGLTRY_DTLS_CD, regulatoryReportingCode, lengtForCd);
		}
	}
	
	/**
	 * Validate the length of Value in InterBankSettlementAmount
	 * Field : ibSettleAmnt
	 * XML Field : <IntrBkSttlmAmt>
	 * @param pacsMessageAdapter
	 * @param meridianMessageType 
	 */
	 
	public void validateInterBankSettlementAmtValue(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		XmlFieldsDetail fieldName = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT;
		// Debit messages report against a separate field detail, so the error points at the
		// debit-side location.
		if(meridianMessageType.equals("ISO20022_MPMDebit"))
		{
			fieldName = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT_FOR_DBTR;
		}
		String interBankSettlementAmtValue = pacsMessageAdapter.getInterBankSettlementAmtValue().toString();
		// The decimal point is removed before counting, so the limit applies to digits only. For
		// example, "123456789.12" becomes "12345678912", which is 11 characters and passes.
		interBankSettlementAmtValue = interBankSettlementAmtValue.replace(".", "");
		
		if (Text.isBlank(interBankSettlementAmtValue) || interBankSettlementAmtValue.length() > 11 ) {
			addError(fieldName, interBankSettlementAmtValue, length11);
		}
	}
	
	/**
	 * Validate the length of Name field
	 * Field : dbtrNm
	 * XML Field : <Dbtr><Nm></Nm></Dbtr>
	 * @param pacsMessageAdapter
	 */
	public void validateDbtrNm(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		String dbtrNm = pacsMessageAdapter.getDbtrNm();
		
		// A blank debtor name is an error only for Payment messages, while more than 18 characters
		// fails for every type.
		if((Text.isBlank(dbtrNm) && meridianMessageType.equals("ISO20022_MPMPayment")) || dbtrNm.length() > 18) {
			addError(XmlFieldsDetail.DBTR_NAME, dbtrNm, length18);
		}		
	}
	
	/**
	 * Validate the length of Other ID field
	 * Field : id
	 * XML Field : <InitgPty><Id><OrgId><Othr><Id>...
	 * @param pacsMessageAdapter
	 */
	public void validatePaymentInstructorId(PacsMessageAdapter pacsMessageAdapter) {
		
		String paymentInstructorId = pacsMessageAdapter.getPaymentInstructorId();
		
		// The instructor ID is required and limited to 18 characters for every message type.
		if(Text.isBlank(paymentInstructorId) || paymentInstructorId.length() > 18) {
			addError(XmlFieldsDetail.INSTRUCTOR_ID, paymentInstructorId, length18);
		}		
	}
	
	/**
	 * Validate the length of Nm
	 * Field : nm
	 * XML Field : <Cdtr><Nm></Nm></Cdtr>
	 * @param pacsMessageAdapter
	 */
	public void validateCdtrNm(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		String cdtrNm = pacsMessageAdapter.getCdtrNm();
		
		// A blank creditor name is an error only for Debit messages, while more than 18 characters
		// fails for every type.
		if((Text.isBlank(cdtrNm) && meridianMessageType.equals("ISO20022_MPMDebit")) || cdtrNm.length() > 18) {
			addError(XmlFieldsDetail.CDTR_NAME, cdtrNm, length18);
		}		
	}
}
