/*
 * Abstract base for return creators that build a status message adapter by copying data out of an
 * original pacs message adapter. Subclasses supply create, setRepositoryInstanceFacade and
 * populateUserDefinedFieldsInformation, and they choose when to call the three populate methods.
 * Those methods group the field setters into header, original-group and transaction sections. Many
 * setters write a value to the status adapter only when it is non-blank, non-null or non-empty, so
 * missing source fields leave the status fields untouched.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;

import java.math.BigDecimal;
import java.util.List;

/**
 * Creates a FED status message
 */
public abstract class FEDStatusMessageCreator implements ReturnCreator {
	/**
	 * Constant that setIMAD writes into both the message id and the status id of every status
	 * message.
	 */
	private static final String INITIAL_MESSAGE_ID = "1";
	/**
	 * Currency code always written as the original interbank settlement amount currency, whatever
	 * currency the original message carries.
	 */
	private static final String FED_CURRENCY = "USD";
	protected static String hostId;
	
	/**
	 * Thin hook for subclasses that passes the group status straight to the status adapter without
	 * any check.
	 */
	protected void setGroupStatus(PacsMessageAdapter statusAdapter, String groupStatus) {
		statusAdapter.setGroupStatus(groupStatus);
	}
	
	/**
	 * sets Transfer tag data to GroupHeader data
	 * @param statusAdapter
	 * @throws MessageException
	 */
	protected void populateGroupHeader(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter)
			throws MessageException {
		// Sets the status message and status ids first, then copies agent identifiers with the
		// sender and receiver roles swapped, as described in setSenderDI and setReceiverDI.
		setIMAD(statusAdapter, originalMessageAdapter);
		setSenderDI(statusAdapter, originalMessageAdapter);
		setReceiverDI(statusAdapter, originalMessageAdapter);
	}
	
	/**
	 * Links the status back to the original by its message id and the type of its message name.
	 * Unlike most setters here, both values are copied without a blank check.
	 */
	protected void populateOriginalGroupInfoAndStat(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
		statusAdapter.setOriginalMessageId(originalMessageAdapter.getMessageId());
		statusAdapter.setOriginalMessageNameId(originalMessageAdapter.getMessageName().getType());
	}
	
	protected void populateTransactionInformation(PacsMessageAdapter statusAdapter,
			PacsMessageAdapter originalMessageAdapter) throws MessageException {
		// Copies transaction-level data in a fixed sequence: settlement amount, local instrument,
		// instructor id, instructed amount, creditor agent, creditor and end-to-end id, then
		// debtor, debtor agent and unstructured remittance lines.
		setAmount(statusAdapter, originalMessageAdapter);
		setBusinessFunctionCode(statusAdapter,originalMessageAdapter);
		setSenderReference(statusAdapter,originalMessageAdapter);
		setInstructedAmount(statusAdapter,originalMessageAdapter);
		setBeneficiaryFI(statusAdapter,originalMessageAdapter);
		setBeneficiary(statusAdapter,originalMessageAdapter);
		setReferenceForBeneficiary(statusAdapter,originalMessageAdapter);	
		setOriginator(statusAdapter,originalMessageAdapter);
		setOriginatorFI(statusAdapter, originalMessageAdapter);
		setOriginatorToBeneficiaryInformation(statusAdapter, originalMessageAdapter);
	}
	
	
	/**
	 * Subclass hook for any extra fields the concrete status format needs. The base class never
	 * calls it, so the subclass decides when it runs.
	 */
	protected abstract void populateUserDefinedFieldsInformation(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter);

	/**
	 * The original adapter is not read. Both ids get the fixed INITIAL_MESSAGE_ID value, so every
	 * status message built here starts with the same ids.
	 */
	protected void setIMAD(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		statusAdapter.setMessageId(INITIAL_MESSAGE_ID);
		statusAdapter.setStatusId(INITIAL_MESSAGE_ID);
	}
	
	
	protected void setSenderDI(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
		// Role swap: the original's instigating agent member id becomes the status message's
		// instructed agent. The id is copied even if blank, while the name is copied only when
		// non-blank.
		statusAdapter.setInstdAgtFinInstnIdClrSysMmbId(originalMessageAdapter.getGrpHdrInstgAgtClrSysMemId());
		if(!Text.isBlank(originalMessageAdapter.getGrpHdrInstgAgtClrSysMemNm()))
			statusAdapter.setInstdAgtFinInstnIdNmAndAdrNm(originalMessageAdapter.getGrpHdrInstgAgtClrSysMemNm());
	}
	
	protected void setReceiverDI(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		// Mirror of setSenderDI: the original's instructed agent becomes the status message's
		// instigating agent. The id is copied unconditionally and the name only when non-blank.
		statusAdapter.setInstgAgtFinInstnIdClrSysMmbId(originalMessageAdapter.getGrpHdrInstdAgtClrSysMemId());
		if(!Text.isBlank(originalMessageAdapter.getGrpHdrInstdAgtClrSysMemNm()))
			statusAdapter.setInstgAgtFinInstnIdNmAndAdrNm(originalMessageAdapter.getGrpHdrInstdAgtClrSysMemNm());
	}
	
	protected void setAmount(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		// The settlement amount is copied as-is with no null check. Its currency is forced to
		// FED_CURRENCY rather than read from the original.
		statusAdapter.setOrgnlIntrBnkSttlmAmt(originalMessageAdapter.getInterBankSettlementAmtValue());
		statusAdapter.setOrgnlIntrBnkSttlmAmtCcy(FED_CURRENCY);
	}
	
	protected void setBusinessFunctionCode(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		// The local instrument is carried over only when non-blank. Otherwise the status local
		// instrument keeps whatever value it already had.
		String localInstrumentCode = originalMessageAdapter.getLocalInstrument();
		if(!Text.isBlank(localInstrumentCode)) {
			statusAdapter.setLocalInstrument(localInstrumentCode);
		}
	}
	
	protected void setSenderReference(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		// The original payment instructor id becomes the status's original instructor id, again
		// only when non-blank.
		String paymentInstructorId = originalMessageAdapter.getPaymentInstructorId();
		if(!Text.isBlank(paymentInstructorId)) {
			statusAdapter.setOriginalInstructorId(paymentInstructorId);
		}
	}
	
	protected void setInstructedAmount(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		String currency = originalMessageAdapter.getInstructedAmountCcy();
		BigDecimal amount = originalMessageAdapter.getInstructedAmount();
		// Amount and currency are guarded separately, so a currency can be written with no amount.
		// Zero is tested through doubleValue: an instructed amount of 0.00 gives 0.0 and is
		// skipped, while 0.01 is copied.
		if(amount != null && amount.doubleValue() != 0) {
			statusAdapter.setOrgnlInstdAmt(amount);			
		}
		if(!Text.isBlank(currency)) {
			statusAdapter.setOrgnlInstdAmtCcy(currency);
		}
	}
	
	/**
	 * Copies the creditor agent's identity: BIC, clearing member id, account id, name, country and
	 * address lines. Each is written only when present, so a partial source yields a partial
	 * target.
	 */
	protected void setBeneficiaryFI(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		String bic = originalMessageAdapter.getCdtrAgtCmbndIdBic();
		String memberId = originalMessageAdapter.getCdtrAgtCmbndIdClrsysMmbId();
		String accountId = originalMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();
		String name = originalMessageAdapter.getCdtrAgtCmbndIdName();
		String country = originalMessageAdapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
		List<String> postalAddressLine = originalMessageAdapter.getCdtrAgtCmbndIdPstlAdrAdrLine();
		
		if(!Text.isBlank(bic)) {
			statusAdapter.setCdtrAgtFinInstnIdCmbndIdBic(bic);
		}
		if(!Text.isBlank(memberId)) {
			statusAdapter.setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(memberId);
		}
		if(!Text.isBlank(accountId)) {
			statusAdapter.setCdtrAgtAcctIdPrtryAcctId(accountId);
		}
		if(!Text.isBlank(name)) {
			statusAdapter.setCdtrAgtFinInstnIdCmbndIdNm(name);
		}
		if(!Text.isBlank(country)) {
			statusAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(country);
		}
		// Address lines are written as one whole list, and only when the list is non-null and has
		// at least one entry.
		if(postalAddressLine != null && postalAddressLine.size() > 0) {
			statusAdapter.setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(postalAddressLine);
		}
	}
	
	/**
	 * Copies the creditor's identity: the organisation ids (bic, prtryId, duns, uschu), the
	 * account id, the private ids (passportNb, taxIdNb, driversLicNb, alnRegnNb, mplyrIdNb,
	 * otherId), the name, the country and the address lines. Each field is checked and written on
	 * its own, so several ids can coexist on the status.
	 */
	protected void setBeneficiary(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		String bic = originalMessageAdapter.getCdtrOrgIdBic();
		String prtryId = originalMessageAdapter.getCdtrOrgIdPrtryId();
		String prtryAcctId = originalMessageAdapter.getCdtrAcctIdPrtryAcctId();
		String duns = originalMessageAdapter.getCdtrOrgIdDUNS();
		String uschu = originalMessageAdapter.getCdtrOrgIdUSCHU();
		String passportNb = originalMessageAdapter.getCdtrIdPrvtIdPssptNb();
		String taxIdNb = originalMessageAdapter.getCdtrIdPrvtIdTaxIdNb();
		String driversLicNb = originalMessageAdapter.getCdtrIdPrvtIdDrvrsLicNb();
		String alnRegnNb = originalMessageAdapter.getCdtridPrvtIdAlinRegnNb();
		String mplyrIdNb = originalMessageAdapter.getCdtrIdPrvtIdMplyrId();
		String otherId = originalMessageAdapter.getCdtrIdPrvtIdOthrId();
		String creditorName = originalMessageAdapter.getCdtrNm();
		String country = originalMessageAdapter.getCdtrPstlAdrCtry();
		List<String> addressline = originalMessageAdapter.getCdtrPstlAdrAdrLines();
		
		if(!Text.isBlank(bic)) {
			statusAdapter.setCdtrIdOrgIdBIC(bic);
		}
		if(!Text.isBlank(prtryId)) {
			statusAdapter.setCdtrIdOrgIdPrtryIdId(prtryId);
		}
		if(!Text.isBlank(prtryAcctId)) {
			statusAdapter.setCdtrAcctIdPrtryAcctId(prtryAcctId);
		}
		if(!Text.isBlank(duns)) {
			statusAdapter.setCdtrOrgIdDuns(duns);
		}
		if(!Text.isBlank(uschu)) {
			statusAdapter.setCdtrOrgIdUSCHU(uschu);
		}
		if(!Text.isBlank(passportNb)) {
			statusAdapter.setCdtrIdPrvtIdPssptNb(passportNb);
		}
		if(!Text.isBlank(taxIdNb)) {
			statusAdapter.setCdtrIdPrvtIdTaxIdNb(taxIdNb);
		}
		if(!Text.isBlank(driversLicNb)) {
			statusAdapter.setCdtrIdPrvtIdDrvrsLicNb(driversLicNb);
		}
		if(!Text.isBlank(alnRegnNb)) {
			statusAdapter.setCdtrIdPrvtIdAlnRegnNb(alnRegnNb);
		}
		if(!Text.isBlank(mplyrIdNb)) {
			statusAdapter.setCdtrIdPrvtIdMplyrIdNb(mplyrIdNb);
		}
		if(!Text.isBlank(otherId)) {
			statusAdapter.setCdtrIdPrvtIdOthrId(otherId);
		}
		if(!Text.isBlank(creditorName)) {
			statusAdapter.setCdtrNm(creditorName);
		}
		if(!Text.isBlank(country)) {
			statusAdapter.setCdtrPstlAdrCtry(country);
		}
		// The address-line list is handed over whole. An empty list is treated like null and
		// leaves the status field alone.
		if(addressline != null && addressline.size() > 0) {
			statusAdapter.setCdtrPstlAdrAdrLine(addressline);
		}
	}
	
	protected void setReferenceForBeneficiary(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		// The original end-to-end id is stored as the status's original end-to-end id when
		// non-blank.
		String endToEndID = originalMessageAdapter.getEndToEndId();
		if(!Text.isBlank(endToEndID)) {
			statusAdapter.setOriginalEndToEndId(endToEndID);
		}
	}
	
	/**
	 * Debtor counterpart of setBeneficiary. It reads the same set of ids, name, country and
	 * address lines from the debtor side and writes them to the matching debtor fields under the
	 * same blank and empty checks.
	 */
	protected void setOriginator(PacsMessageAdapter statusAdapter, PacsMessageAdapter originalMessageAdapter) {
		String bic = originalMessageAdapter.getDbtrOrgIdBic();
		String prtryId = originalMessageAdapter.getDbtrOrgIdPrtryId();
		String prtryAcctId = originalMessageAdapter.getDbtrAcctIdPrtryAcctId();
		String duns = originalMessageAdapter.getDbtrOrgIdDUNS();
		String uschu = originalMessageAdapter.getDbtrOrgIdUSCHU();
		String passportNb = originalMessageAdapter.getDbtridPrvtIdPssptNb();
		String taxIdNb = originalMessageAdapter.getDbtridPrvtIdTaxIdNb();
		String driversLicNb = originalMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
		String alnRegnNb = originalMessageAdapter.getDbtridPrvtIdAlinRegnNb();
		String mplyrIdNb = originalMessageAdapter.getDbtrIdPrvtIdMplyrId();
		String otherId = originalMessageAdapter.getDbtridPrvtIdOthrId();
		String creditorName = originalMessageAdapter.getDbtrNm();
		String country = originalMessageAdapter.getDbtrPstlAdrCtry();
		List<String> addressline = originalMessageAdapter.getDbtrPstlAdrAdrLines();
		
		if(!Text.isBlank(bic)) {
			statusAdapter.setDbtrIdOrgIdBIC(bic);
		}
		if(!Text.isBlank(prtryId)) {
			statusAdapter.setDbtrIdOrgIdPrtryIdId(prtryId);
		}
		if(!Text.isBlank(prtryAcctId)) {
			statusAdapter.setDbtrAcctIdPrtryAcctId(prtryAcctId);
		}
		if(!Text.isBlank(duns)) {
			statusAdapter.setDbtrOrgIdDuns(duns);
		}
		if(!Text.isBlank(uschu)) {
			statusAdapter.setDbtrOrgIdUSCHU(uschu);
		}
		if(!Text.isBlank(passportNb)) {
			statusAdapter.setDbtrIdPrvtIdPssptNb(passportNb);
		}
		if(!Text.isBlank(taxIdNb)) {
			statusAdapter.setDbtrIdPrvtIdTaxIdNb(taxIdNb);
		}
		if(!Text.isBlank(driversLicNb)) {
			statusAdapter.setDbtrIdPrvtIdDrvrsLicNb(driversLicNb);
		}
		if(!Text.isBlank(alnRegnNb)) {
			statusAdapter.setDbtrIdPrvtIdAlnRegnNb(alnRegnNb);
		}
		if(!Text.isBlank(mplyrIdNb)) {
			statusAdapter.setDbtrIdPrvtIdMplyrIdNb(mplyrIdNb);
		}
		if(!Text.isBlank(otherId)) {
			statusAdapter.setDbtrIdPrvtIdOthrId(otherId);
		}
		if(!Text.isBlank(creditorName)) {
			statusAdapter.setDbtrNm(creditorName);
		}
		if(!Text.isBlank(country)) {
			statusAdapter.setDbtrPstlAdrCtry(country);
		}
		if(addressline != null && addressline.size() > 0) {
			statusAdapter.setDbtrPstlAdrAdrLine(addressline);
		}
	}
	
	/**
	 * Debtor agent counterpart of setBeneficiaryFI, with the same six fields and the same skip
	 * rules.
	 */
	protected void setOriginatorFI(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
		String bic = originalMessageAdapter.getDbtrAgtCmbndIdBic();
		String memberId = originalMessageAdapter.getDbtrAgtCmbndIdClrsysMmbId();
		String accountId = originalMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
		String name = originalMessageAdapter.getDbtrAgtCmbndIdName();
		String country = originalMessageAdapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();
		List<String> postalAddressLine = originalMessageAdapter.getDbtrAgtCmbndIdPstlAdrAdrLine();
		
		if(!Text.isBlank(bic)) {
			statusAdapter.setDbtrAgtFinInstnIdCmbndIdBic(bic);
		}
		if(!Text.isBlank(memberId)) {
			statusAdapter.setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(memberId);
		}
		if(!Text.isBlank(accountId)) {
			statusAdapter.setDbtrAgtAcctIdPrtryAcctId(accountId);
		}
		if(!Text.isBlank(name)) {
			statusAdapter.setDbtrAgtFinInstnIdCmbndIdName(name);
		}
		if(!Text.isBlank(country)) {
			statusAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(country);
		}
		if(postalAddressLine != null && postalAddressLine.size() > 0) {
			statusAdapter.setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(postalAddressLine);
		}
	}
	
	protected void setOriginatorToBeneficiaryInformation(PacsMessageAdapter statusAdapter,PacsMessageAdapter originalMessageAdapter) {
	// Each unstructured remittance entry from the original is passed to setRmtInfUstrd one at a
	// time, in list order. An empty list makes no calls.
	List<String> rmtInfoArray = originalMessageAdapter.getRmtInfUstrd();
		for(String info:rmtInfoArray) {
			statusAdapter.setRmtInfUstrd(info);
		}
	}
}
