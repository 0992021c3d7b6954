/*
 * Implements the pacs adapter contract from AbstractPacsMessageAdapter for a generic SWIFT message
 * without reading any field of that message. The constructor stores the given XmlMessage in the
 * inherited pacsMessage field, and no method in this class reads that field back. Every void
 * method here has an empty body, so values written through the adapter are discarded, and merge
 * and setHeaderFields change nothing. Getters return fixed values: null for objects, arrays, lists
 * and maps, false for the has and is checks, 0 for the int and double getters, and the inherited
 * EMPTY_STRING constant for three address and account getters. Apart from that one field the
 * methods keep no state, so they may be called in any order and always give the same answers.
 */
package com.oblatro.meridian.runtime.message.swift.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.AbstractPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;

/**
 * A concrete class must give a body to every abstract member it inherits that is not already
 * implemented above it. Here each one either answers with a constant or ignores its input, so an
 * instance can be built and passed around but reports nothing from the wrapped message.
 */
public class SWIFTGenericPacsMessageAdapter extends AbstractPacsMessageAdapter {

	/**
	 * The message is assigned to the inherited pacsMessage field without any check, so null is
	 * accepted. No method in this class reads the field afterwards.
	 */
	public SWIFTGenericPacsMessageAdapter(XmlMessage pacsMessage) {
		this.pacsMessage = pacsMessage;

	}

	/**
	 * The id is dropped, and getTransactionId further down returns null rather than an array
	 * holding it. The two-array overload near the end ignores its input in the same way.
	 */
	@Override
	public void setTransactionId(String transactionId) {

	}

	/**
	 * The flag is a Boolean object and is never unboxed, so null, TRUE and FALSE are all accepted
	 * without a NullPointerException and all have the same effect, which is none.
	 */
	@Override
	public void setGroupCancellation(Boolean groupCancellation) {

	}

	@Override
	public void setGroupReversal(Boolean groupReversal) {

	}

	/**
	 * A null or empty txStatusArray is handled the same as a full one, because the array is never
	 * indexed or iterated.
	 */
	@Override
	public void setTransactionStatus(String[] txStatusArray) {

	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {

	}

	@Override
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime) {

	}

	@Override
	public void setCancellationId(String cancellationId) {

	}

	@Override
	public void setStatusId(String statusId) {

	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {

	}

	/**
	 * setReasonCodes has a second overload further down that also takes a network name. Neither
	 * one reads the map, so a null map or duplicate keys cannot cause a failure here.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {

	}

	/**
	 * The two-level map is ignored as well. getReasonCode and the reason-info getters still return
	 * null whatever was passed.
	 */
	@Override
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {

	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {

	}

	public String getCreditorAgentAddress() {
		return EMPTY_STRING;
	}

	public String getDebtorAgentAddress() {
		return EMPTY_STRING;
	}

	/**
	 * getCreditorAccount also answers EMPTY_STRING, while the similarly named getCdtrAcct and
	 * getCreditorAccountForSLC answer null. Callers that switch between these names therefore see
	 * different empty results.
	 */
	@Override
	public String getCreditorAccount() {
		return EMPTY_STRING;
	}

	/**
	 * setMessageId near the end has an empty body, so the round trip setMessageId(x) followed by
	 * getMessageId() yields null, not x.
	 */
	@Override
	public String getMessageId() {
		return null;
	}

	/**
	 * The Calendar getters here return null, so calling getTime() or get(Calendar.YEAR) on the
	 * result raises NullPointerException.
	 */
	@Override
	public Calendar getCreationDateTime() {
		return null;
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate() {
		return null;
	}

	/**
	 * The BigDecimal amount getters return null rather than BigDecimal.ZERO. An expression such as
	 * getTotalInterBankSettlementAmount().add(x) therefore throws NullPointerException instead of
	 * giving x.
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		return null;
	}

	@Override
	public String getTotalInterBankSettlementCcy() {
		return null;
	}

	@Override
	public String getCreditDebitIndicator() {
		return null;
	}

	/**
	 * An int cannot be null, so the count is 0. A caller summing counts over three adapters, say 3
	 * + 0 + 5, gets 8, with this adapter adding nothing.
	 */
	@Override
	public int getTotalNumberOfTransactions() {
		return 0;
	}

	@Override
	public String getServiceLevel() {
		return null;
	}

	@Override
	public String getServiceLevelCode() {
		return null;
	}

	@Override
	public String getBankOperationType() {
		return null;
	}

	@Override
	public String getFileId() {
		return null;
	}

	/**
	 * The three message-name getters return null enum values. A Java switch on any of these
	 * results throws NullPointerException, because switching on an enum dereferences the value.
	 */
	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return null;
	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {
		return null;
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return null;
	}

	@Override
	public String getInstructingAgentBIC() {
		return null;
	}

	@Override
	public String getInstructedAgentBIC() {
		return null;
	}

	@Override
	public String getCxlId() {
		return null;
	}

	@Override
	public String getorgnlMsgId() {
		return null;
	}

	@Override
	public String getorgnlEndToEndId() {
		return null;
	}

	@Override
	public String getOrgnlTxId() {
		return null;
	}

	@Override
	public String getOrgtrNm() {
		return null;
	}

	@Override
	public String getOrgtrId() {
		return null;
	}

	@Override
	public String getInstgAgtBIC() {
		return null;
	}

	/**
	 * Both agent BIC setters drop their argument, so getInstructingAgentBIC and
	 * getInstructedAgentBIC above still return null after either call.
	 */
	@Override
	public void setInstructingAgentBIC(String instructingAgentBIC) {

	}

	@Override
	public void setInstructedAgentBIC(String instructingAgentBIC) {

	}

	@Override
	public String getInstdAgtBIC() {
		return null;
	}

	@Override
	public void setAssignmentId(String id) {

	}

	@Override
	public PacsUtil.PacsType getPacsType() {
		return null;
	}

	@Override
	public String getOriginalMessageId() {
		return null;
	}

	/**
	 * The answer is null for every queryString, whether empty, null or valid, rather than an empty
	 * XmlObject array. Reading .length on the result throws NullPointerException.
	 */
	@Override
	public XmlObject[] getElement(String queryString) {
		return null;
	}

	/**
	 * After setCreationDateTime, getCreationDateTime still returns null. Each group-header setter
	 * in this run behaves the same way against its matching getter.
	 */
	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
	}

	/**
	 * numberOfTx is a long while getTotalNumberOfTransactions returns int. Because the value is
	 * dropped, no narrowing takes place: a count such as 3000000000 causes no overflow here, and
	 * the getter still gives 0.
	 */
	@Override
	public void setNoOfTransactions(long numberOfTx) {
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
	}

	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {
	}

	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
	}

	/**
	 * merge reads nothing from sourceAdapter, so this adapter is left unchanged and a null source
	 * raises no error.
	 */
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {

	}

	/**
	 * The result is null rather than a list, so a for-each loop over it throws
	 * NullPointerException. A caller cannot get even a one-element list back from this method.
	 */
	@Override
	public List<PacsDocumentAdapter> split() {
		return null;
	}

	@Override
	public String getOriginalMessageNameId() {
		return null;
	}

	@Override
	public void setHostId(String hostId) {
	}

	@Override
	public void setHostType(String hostType) {
	}

	@Override
	public String getHostId() {
		return null;
	}

	@Override
	public String getHostType() {
		return null;
	}

	@Override
	public String getLocalInstrument() {
		return null;
	}

	@Override
	public String getLocalInstrumentCode() {
		return null;
	}

	@Override
	public String getClearingChannel() {
		return null;
	}

	@Override
	public void setClearingChannel(String clearingChannel) {

	}

	@Override
	public void setSequenceType(String sequenceType) {
	}

	@Override
	public String getSequenceType() {
		return null;
	}

	/**
	 * The method may declare ISOPacsMessageDocumentException because the method it overrides
	 * declares it. This body never throws it, and it yields null rather than an empty XML string.
	 */
	@Override
	public String serializeXmlObject() throws ISOPacsMessageDocumentException {
		return null;
	}

	@Override
	public String getGroupStatus() {
		return null;
	}

	@Override
	public String getWindowId() {
		return null;
	}

	@Override
	public String[] getGroupStatusReasonInfo() {
		return null;
	}

	/**
	 * Both overloads of getGroupStatusReasonInfo return null, so the isGroupStatusCheckRequired
	 * flag has no effect on the result.
	 */
	@Override
	public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired) {
		return null;
	}

	@Override
	public String[] getGroupCancellationReasonInfo() {
		return null;
	}

	@Override
	public String[] getCreditorAgent() {
		return null;
	}

	@Override
	public String[] getDebtorAgent() {
		return null;
	}

	@Override
	public String[] getTransactionId() {
		return null;
	}

	@Override
	public String getOriginalDebtorAgentFromAmendmentInformation() {
		return null;
	}

	@Override
	public String getCreditorSchemeName() {
		return null;
	}

	/**
	 * Both arrays are ignored, so arrays of unequal length are not rejected.
	 * getOldNewTransactionIdMap below stays null rather than mapping old ids to new ones.
	 */
	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {

	}

	@Override
	public Map<String, String> getOldNewTransactionIdMap() {
		return null;
	}

	@Override
	public String getAdditionalStatusReasonInfo() {
		return null;
	}

	@Override
	public String getStatusId() {
		return null;
	}

	@Override
	public void setReversalId(String reversalId) {

	}

	@Override
	public String getReversalId() {
		return null;
	}

	/**
	 * The network argument is ignored along with the map, so any network name, null included,
	 * gives the same outcome.
	 */
	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes, String network) {

	}

	@Override
	public String[] getOriginalTransactionIds() {
		return null;
	}

	/**
	 * The method may declare DataTypeException and MessageException because the overridden method
	 * does. It reads nothing from msg and throws neither, so a null Message is accepted.
	 */
	@Override
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {

	}

	@Override
	public void setReturnId(String returnId) {

	}

	@Override
	public void setSettlementAccount(String settlementAccountNumber) {

	}

	@Override
	public void setLocalInstrument(String localInstrument) {

	}

	@Override
	public void setRequestedCollectionDate(Calendar requestedCollectionDate) {

	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeId(String id) {

	}

	@Override
	public void setOriginalTransactionReferenceCreditorSchemeName(String name) {

	}

	@Override
	public void setMandateRelatedInformationMandateId(String id) {

	}

	@Override
	public void setMandateRelatedInformationDateOfSignature(Calendar date) {

	}

	@Override
	public void setOriginatorName(String name) {
	}

	@Override
	public void setOriginatorBIC(String bic) {

	}

	@Override
	public String getInstructingAgentClearingSystemMemberid() {
		return null;
	}

	@Override
	public void setInstructingAgentClearingSystemMemberid(String id) {

	}

	@Override
	public String getInstructingAgentClearingSystemMemberName() {
		return null;
	}

	@Override
	public void setInstructingAgentClearingSystemMemberName(String name) {

	}

	@Override
	public String getInstructedAgentClearingSystemMemberid() {
		return null;
	}

	@Override
	public void setInstructedAgentClearingSystemMemberid(String id) {

	}

	@Override
	public String getInstructedAgentClearingSystemMemberName() {
		return null;
	}

	@Override
	public void setInstructedAgentClearingSystemMemberName(String name) {

	}

	@Override
	public String getChargeBearer() {
		return null;
	}

	@Override
	public void setStatusReasonProprietary(String reasonPrtry) {

	}

	@Override
	public void setAdditionalStatusReasonInfo(String errorDescription) {

	}

	@Override
	public void setOriginalNumberOfTransactions(String numberOfTransactions) {

	}

	@Override
	public void setOriginalControlSum(BigDecimal controlSum) {

	}

	/**
	 * setCharges drops its list, so after passing the charges ["A", "B"], getCharges() still
	 * yields null, not a two-element list.
	 */
	@Override
	public List<String> getCharges() {
		return null;
	}

	@Override
	public void setCharges(List<String> charges) {

	}

	@Override
	public void setInstructedAmountCcy(String settlementCcy) {

	}

	@Override
	public String getInstructedAmountCcy() {
		return null;
	}

	@Override
	public void setInstructedAmount(BigDecimal instructedAmt) {

	}

	@Override
	public BigDecimal getInstructedAmount() {
		return null;
	}

	@Override
	public BigDecimal getExchangeRate() {
		return null;
	}

	@Override
	public void setExchangeRate(BigDecimal exchangeRate) {

	}

	/**
	 * Both checks report false whatever the wrapped message holds, so any branch guarded by
	 * hasIntrmyAgt1 or hasInstrForNxtAgt is skipped.
	 */
	@Override
	public boolean hasIntrmyAgt1() {
		return false;
	}

	@Override
	public boolean hasInstrForNxtAgt() {
		return false;
	}

	@Override
	public String getIntermediaryAgent1CmbndIdBic() {
		return null;
	}

	@Override
	public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
		return null;
	}

	@Override
	public String getIntermediaryAgent1AcctIdPrptyAcctId() {
		return null;
	}

	@Override
	public String getIntermediaryAgent1CmbndIdName() {
		return null;
	}

	@Override
	public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
		return null;
	}

	@Override
	public void setIntermediaryAgent1CmbndIdBic(String cmbndIdBic) {

	}

	@Override
	public void setIntermediaryAgent1CmbndIdClrsysMmbId(String cmbndIdClrsysMmbId) {

	}

	@Override
	public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {

	}

	@Override
	public void setIntermediaryAgent1CmbndIdName(String cmbndIdName) {

	}

	/**
	 * The address-line list is never read, so a null list, an empty list or one of any length all
	 * have the same effect.
	 */
	@Override
	public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {

	}

	@Override
	public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {

	}

	/**
	 * The creditor-agent presence checks return false, which matches the creditor-agent getters
	 * below that return null.
	 */
	@Override
	public boolean hasCdtrAgt() {
		return false;
	}

	@Override
	public boolean hasCdtrAgtAcct() {
		return false;
	}

	@Override
	public String getCdtrAgtCmbndIdBic() {
		return null;
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		return null;
	}

	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {
		return null;
	}

	@Override
	public String getCdtrAgtCmbndIdName() {
		return null;
	}

	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		return null;
	}

	@Override
	public void setCdtrAgtCmbndIdBic(String bic) {

	}

	@Override
	public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {

	}

	@Override
	public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {

	}

	@Override
	public void setCdtrAgtCmbndIdName(String idName) {

	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {

	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {

	}

	/**
	 * hasCdtr reports false here, and hasDbtr further down does the same, so neither party is ever
	 * reported as present.
	 */
	@Override
	public boolean hasCdtr() {
		return false;
	}

	@Override
	public boolean hasDbtrAgt() {
		return false;
	}

	@Override
	public boolean hasDbtrAgtAcct() {
		return false;
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdName() {
		return null;
	}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		return null;
	}

	@Override
	public boolean hasPrvsInstgAgt() {
		return false;
	}

	@Override
	public String getPrvsInstgCmbndIdBic() {
		return null;
	}

	@Override
	public String getPrvsInstgCmbndIdClrsysMmbId() {
		return null;
	}

	@Override
	public String getPrvsInstgAcctIdPrptyAcctId() {
		return null;
	}

	@Override
	public String getPrvsInstgCmbndIdName() {
		return null;
	}

	@Override
	public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
		return null;
	}

	@Override
	public String getInstrForNxtAgtInstrInf() {
		return null;
	}

	@Override
	public List<String> getRmtInfUstrd() {
		return null;
	}

	@Override
	public String getInstrForNxtAgtCd() {
		return null;
	}

	@Override
	public String getInstrForCdtrAgtInstrInf() {
		return null;
	}

	@Override
	public String getInstrForCdtrAgtCd() {
		return null;
	}

	@Override
	public void setCdtrPrtryIdIssr(String issr) {

	}

	@Override
	public void setCdtrOrgIdBic(String bic) {

	}

	@Override
	public void setCdtrPassptNb(String passptNb) {

	}

	@Override
	public void setCdtrTaxIdNb(String taxIdNb) {

	}

	@Override
	public void setCdtrDrvrsLicNb(String drvrsLicNb) {

	}

	@Override
	public void setCdtrAlnRegnNb(String alnRegnNb) {

	}

	@Override
	public void setCdtrOthrId(String othrId) {

	}

	@Override
	public void setCdtrPrtryIdId(String id) {

	}

	@Override
	public void setCdtrPstlAdrCtry(String country) {

	}

	@Override
	public void setCdtrPstlAdrLine(String addressLine) {

	}

	@Override
	public void setCreditorName(String name) {

	}

	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		return null;
	}

	@Override
	public String getDbtrIdPrvtIdMplyrId() {
		return null;
	}

	/**
	 * The identifier getters for creditor and debtor parties return null under both spellings,
	 * Cdtrid here and CdtrId further down, so neither spelling yields a value.
	 */
	@Override
	public String getCdtrIdPrvtIdMplyrId() {
		return null;
	}

	@Override
	public String getCdtrOrgIdBic() {
		return null;
	}

	@Override
	public String getCdtrOrgIdUSCHU() {
		return null;
	}

	@Override
	public String getCdtrOrgIdDUNS() {
		return null;
	}

	@Override
	public String getCdtrOrgIdPrtryId() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdPssptNb() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdTaxIdNb() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdAlinRegnNb() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdOthrId() {
		return null;
	}

	@Override
	public String getCdtridPrvtIdOthr() {
		return null;
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLines() {
		return null;
	}

	@Override
	public String getCdtrAcctIdPrtryAcctId() {
		return null;
	}

	@Override
	public String getDbtrOrgIdBic() {
		return null;
	}

	@Override
	public String getDbtrOrgIdUSCHU() {
		return null;
	}

	@Override
	public String getDbtrOrgIdDUNS() {
		return null;
	}

	@Override
	public String getDbtrOrgIdPrtryId() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdOthrId() {
		return null;
	}

	@Override
	public String getDbtridPrvtIdOthr() {
		return null;
	}

	@Override
	public List<String> getDbtrPstlAdrAdrLines() {
		return null;
	}

	@Override
	public String getDbtrAcctIdPrtryAcctId() {
		return null;
	}

	@Override
	public boolean hasDbtr() {
		return false;
	}

	/**
	 * After setOrgnlCtrlSum(new BigDecimal("100.00")), getOrgnlCtrlSum() still returns null.
	 */
	@Override
	public BigDecimal getOrgnlCtrlSum() {
		return null;
	}

	@Override
	public void setOrgnlCtrlSum(BigDecimal ctrlSum) {

	}

	@Override
	public void setStatusOriginatorIdDUNS(String duns) {

	}

	@Override
	public void setStatusOriginatorName(String originatorName) {

	}

	/**
	 * An address-line array of any length, including null, is ignored and none of its elements is
	 * checked.
	 */
	@Override
	public void setStatusOriginatorAddressLine(String[] addressLine) {

	}

	@Override
	public void setStatusOriginatorCountry(String country) {

	}

	@Override
	public void setStatusOriginatorOrgIdBIC(String orgId) {

	}

	@Override
	public void setStatusOriginatorOrgIdUSCHU(String orgId) {

	}

	@Override
	public void setStatusOriginatorPrvtIdPsptNb(String orgId) {

	}

	@Override
	public void setStatusOriginatorPrvtIdTaxIdNb(String orgId) {

	}

	@Override
	public void setStatusOriginatorPrvtIdDrvrsLicNb(String orgId) {

	}

	@Override
	public void setStatusOriginatorPrvtIdAlnRegnNb(String orgId) {

	}

	@Override
	public void setStatusOriginatorPrvtIdOthrId(String id) {

	}

	@Override
	public void setOriginalTxRefPrtryAcct(String id) {

	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getDbtrIdPrvtIdMplyrIdNb() {

		// The MplyrIdNb value for the debtor is null here, and setDbtrIdPrvtIdMplyrIdNb near the
		// end drops its input, so the value never round-trips.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCdtrIdPrvtIdMplyrIdNb() {

		return null;
	}

	@Override
	public void setInstructedId(String instructedId) {

	}

    /**
	 * {@inheritDoc}
	 */
	@Override
	public void setDbtrPrtryIdId(String id) {

	}

	@Override
	public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGrpHdrInstgAgtClrSysMemId() {

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGrpHdrInstgAgtClrSysMemNm() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGrpHdrInstdAgtClrSysMemId() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getGrpHdrInstdAgtClrSysMemNm() {
		return null;
	}

	@Override
	public void setGrpHdrInstgAgtClrSysMemId(String id) {

	}

	@Override
	public void setGrpHdrInstgAgtClrSysMemNm(String name) {

	}

	@Override
	public void setGrpHdrInstdAgtClrSysMemId(String id) {

	}

	@Override
	public void setGrpHdrInstdAgtClrSysMemNm(String name) {

	}

	/**
	 * position is not checked against any range, so a negative or oversized position raises no
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void setChargesPtyClrSysMmbId(String id, int position) {
	}

	/**
	 * The result is null rather than an empty list of maps, so iterating it or calling size()
	 * throws NullPointerException.
	 */
	@Override
	public List<Map<String, String>> getInstrForCdtrAgtMap() {

		return null;
	}

	@Override
	public String getPaymentInstructorId() {
		return null;
	}

	@Override
	public String getPaymentEndToEndId() {
		return null;
	}

	@Override
	public String getPaymentTransactionId() {
		return null;
	}

	/**
	 * The two forms of the settlement amount differ when empty: this double form gives 0.0, while
	 * getInterBankSettlementAmtValue further down gives a null BigDecimal. A test such as amount >
	 * 0 is false here, whereas the BigDecimal form would throw on compareTo.
	 */
	@Override
	public double getInterBankSettlementAmount() {
		return 0;
	}

	@Override
	public String getInterBankSettlementCcy() {
		return null;
	}

	@Override
	public String getSenderBIC() {
		return null;
	}

	@Override
	public String getDestinationBIC() {
		return null;
	}

	/**
	 * No XmlObject from the wrapped message is exposed. Calling an XmlBeans method such as
	 * selectPath on this null result fails with NullPointerException.
	 */
	@Override
	public XmlObject getPacsDocument() {
		return null;
	}

	@Override
	public String getOriginalTransactionId() {
		return null;
	}

	@Override
	public String getTransactionStatus() {
		return null;
	}

	@Override
	public String[] getStatusInfoReasonCode() {
		return null;
	}

	@Override
	public String[] getCancellationInfoReasonCode() {
		return null;
	}

	/**
	 * The reason maps are null rather than empty, so calling get(key) on them throws
	 * NullPointerException instead of returning null for a missing key.
	 */
	@Override
	public Map<String, String> getStatusReasonInfo() {
		return null;
	}

	@Override
	public Map<String, String> getCancellationReasonInfo() {
		return null;
	}

	@Override
	public Map<String, String> getReversalReasonInfo() {
		return null;
	}

	@Override
	public void setAcceptanceDateTime(Calendar acceptanceDateTime) {

	}

	@Override
	public void setOriginalTransactionId(String originalTransactionId) {

	}

	@Override
	public void setOriginalMessageId(String originalMessageId) {
	}

	@Override
	public void setOriginalEndToEndId(String originalEndToEndId) {

	}

	@Override
	public String getPurposeCode() {
		return null;
	}

	@Override
	public void setCreditorAccount(String creditorAcct) {

	}

	@Override
	public void setDebtorAccount(String debtorAcct) {

	}

	@Override
	public void setCreditorBIC(String creditorBIC) {
	}

	@Override
	public String getCreditorBIC() {
		return null;
	}

	@Override
	public String getDebtorBIC() {
		return null;
	}

	@Override
	public void setCancellationAndStatusId(String stsAndCxlId) {

	}

	/**
	 * setMpmEvent below drops the PacsEvent, so an event set on this adapter cannot be read back
	 * from it.
	 */
	@Override
	public PacsEvent getMpmEvent() {
		return null;
	}

	@Override
	public void setMpmEvent(PacsEvent pacsEvent) {

	}

	/**
	 * The result is null rather than an empty map, so a check such as
	 * getValidationErrors().isEmpty() throws NullPointerException instead of reporting that there
	 * are no errors.
	 */
	@Override
	public Map<String, String> getValidationErrors() {

		return null;
	}

	/**
	 * setUserDefinedFields("a", "b") followed by getUserDefinedFields("a") yields null. Names and
	 * values are not stored, so duplicate names cannot collide.
	 */
	@Override
	public void setUserDefinedFields(String name, String value) {
	}

	@Override
	public String getUserDefinedFields(String name) {
		return null;
	}

	/**
	 * The amount and currency are dropped together, so a null amount or a currency that does not
	 * match the amount is not checked.
	 */
	@Override
	public void setReturnedInstructedAmount(BigDecimal amount, String currency) {

	}

	/**
	 * The method takes no input and adds no status, so calling it once or many times leaves the
	 * adapter the same.
	 */
	@Override
	public void addFirstTransactionStatus() {
	}

	@Override
	public BigDecimal getInterBankSettlementAmtValue() {
		return null;
	}

	@Override
	public String getInterBankSettlementAmtCcy() {
		return null;
	}

	@Override
	public String getDbtrNm() {
		return null;
	}

	@Override
	public String getCdtrNm() {
		return null;
	}

	@Override
	public String getDbtrAcct() {
		return null;
	}

	@Override
	public String getCdtrAcct() {
		return null;
	}

	@Override
	public String getCdtrAgtBIC() {
		return null;
	}

	/**
	 * setEndToEndId below has an empty body, so setEndToEndId(x) followed by getEndToEndId()
	 * yields null.
	 */
	@Override
	public String getEndToEndId() {
		return null;
	}

	@Override
	public void setEndToEndId(String endToEnd) {

	}

	@Override
	public String getInstructorId() {
		return null;
	}

	@Override
	public String getGrpHdrInstdAgt() {
		return null;
	}

	@Override
	public String getInstdAgntBIC() {
		return null;
	}

	@Override
	public String getInstgAgntBIC() {
		return null;
	}

	@Override
	public String getDbtrAgtBIC() {
		return null;
	}

	@Override
	public String getFinancialInstructionByPrtryId() {
		return null;
	}

	@Override
	public String getCreditorAccountForSLC() {
		return null;
	}

	@Override
	public String getCreditorCountry() {
		return null;
	}

	@Override
	public String getCreditorSchemeId() {
		return null;
	}

	@Override
	public void setCreditorSchemeId(String creditorSchemeId) {

	}

	@Override
	public String getStructuredRemittanceInformationXml() {
		return null;
	}

	@Override
	public void setGroupStatus(String status) {

	}

	@Override
	public Calendar getRequestedCollectionDate() {
		return null;
	}

	@Override
	public void setChargesCurrency(String ccy) {

	}

	@Override
	public String getChargesCurrency() {

		// setChargesCurrency drops its input, so this getter and getChargesAmount stay null
		// whatever was set. The compensation pair below behaves the same way.
		return null;
	}

	@Override
	public BigDecimal getChargesAmount() {

		return null;
	}

	@Override
	public void setCompensationCurrency(String ccy) {

	}

	@Override
	public String getCompensationCurrency() {
		return null;
	}

	@Override
	public BigDecimal getCompensationAmount() {
		return null;
	}

	@Override
	public void setOriginalTransactionReferenceInterbankSettlementAmountCurrency(String ccy) {

	}

	@Override
	public void setOriginalTransactionReferenceInterbankSettlementAmount(BigDecimal amount) {

	}

	@Override
	public void setOriginalTransactionReferenceInterbankSettlementDate(Calendar date) {

	}

	@Override
	public Calendar getInterBankSettlementDate() {
		return null;
	}

	@Override
	public void setOriginalTransactionReferenceRequestedCollectionDate(Calendar date) {

	}

	/**
	 * The result is null even when the constructor was given a message, because the argument is
	 * held only in the inherited pacsMessage field and this method does not return it.
	 */
	@Override
	public XmlMessage getPacsMessage() {
		return null;
	}

	@Override
	public PacsDocumentAdapter getPacsDocumentAdapter() {
		return null;
	}

	/**
	 * Because the return type is the raw Map, the null can be assigned to a typed Map<String,
	 * String> only with an unchecked warning. setReasonCode next ignores its map, so the pair
	 * never round-trips.
	 */
	@Override
	public Map getReasonCode() {
		return null;
	}

	@Override
	public void setReasonCode(Map<String, String> reason) {
	}

	@Override
	public List<String> getReasonInformation() {
		return null;
	}

	@Override
	public void setReasonInformation(List<String> reasonInfo) {
	}

	@Override
	public void setOriginalTransactionReferenceSettlementMethod(String code) {
	}

	@Override
	public void setOriginalTransactionReferenceServiceLevelCode(String code) {
	}

	@Override
	public void setOriginalTransactionReferenceLocalInstrumentCode(String code) {
	}

	@Override
	public void setOriginalTransactionReferenceSequenceType(String code) {
	}

	@Override
	public String getCreditorReferenceInformationType() {
		return null;
	}

	@Override
	public String getCreditorReferenceInformationReference() {
		return null;
	}

	@Override
	public void setOriginalTransactionReferenceCreditorReferenceType(String type) {
	}

	@Override
	public void setOriginalTransactionReferenceCreditorReferenceReference(String reference) {
	}

	/**
	 * The mandate getters in this run return null, and the mandate setters drop their values, so
	 * none of them round-trips.
	 */
	@Override
	public String getMandateRelatedInformationMandateId() {
		return null;
	}

	@Override
	public void setOriginalTransactionReferenceDebtorName(String name) {
	}

	@Override
	public void setOriginalTransactionReferenceDebtorIBANAccount(String iban) {
	}

	@Override
	public void setOriginalTransactionReferenceDebtorAgentBIC(String bic) {
	}

	@Override
	public void setOriginalTransactionReferenceCreditorName(String name) {
	}

	@Override
	public void setOriginalTransactionReferenceCreditorIBANAccount(String iban) {
	}

	@Override
	public void setOriginalTransactionReferenceCreditorAgentBIC(String bic) {
	}

	@Override
	public Calendar getMandateRelatedInformationDateOfSignature() {
		return null;
	}

	@Override
	public String getMandateRelatedInformationOriginalMandateId() {
		return null;
	}

	@Override
	public String getMandateRelatedInformationOriginalCreditorName() {
		return null;
	}

	@Override
	public String getMandateRelatedInformationOriginalDebtorIBANAccount() {
		return null;
	}

	@Override
	public String getMandateRelatedInformationOriginalDebtorAgentId() {
		return null;
	}

	@Override
	public String getMandateRelatedInformationElectronicSignature() {
		return null;
	}

	@Override
	public void setMandateRelatedInformationAmendmentIndicator(boolean indicator) {
	}

	@Override
	public void setMandateRelatedInformationOriginalMandateId(String id) {
	}

	@Override
	public void setMandateRelatedInformationOriginalCreditorName(String name) {
	}

	@Override
	public void setMandateRelatedInformationOriginalCreditorId(String id) {
	}

	@Override
	public void setMandateRelatedInformationOriginalCreditorSchemeName(String name) {
	}

	@Override
	public void setMandateRelatedInformationOriginalDebtorIBANAccount(String IBAN) {
	}

	@Override
	public void setMandateRelatedInformationOriginalDebtorAgentId(String id) {
	}

	@Override
	public void setMandateRelatedInformationElectronicSignature(String signature) {
	}

	/**
	 * The Boolean result is null, so an assignment such as boolean b =
	 * getMandateRelatedInformationAmendmentIndicator() throws NullPointerException during
	 * unboxing. The matching setter above takes a primitive and drops it.
	 */
	@Override
	public Boolean getMandateRelatedInformationAmendmentIndicator() {
		return null;
	}

	/**
	 * The three mandate-amendment checks report false, so any amendment branch guarded by them is
	 * skipped.
	 */
	@Override
	public boolean hasMandateAmendment() {
		return false;
	}

	@Override
	public boolean hasMandateAmendmentDetailsBlock() {
		return false;
	}

	@Override
	public boolean hasAtLeastOneMandateAmendmentDetailField() {
		return false;
	}

	@Override
	public boolean hasStructuredRemittanceInfo() {
		return false;
	}

	@Override
	public boolean hasUnstructuredRemittanceInfo() {
		return false;
	}

	@Override
	public void setChargeBearer(String chargeBearer) {

	}

	@Override
	public void setOriginalTxSettlementMethod(String settlementMethod) {
	}

	@Override
	public void setOriginalTxServiceLevel(String serviceLevel) {

	}

	@Override
	public String getOriginalTxServiceLevel() {
		return null;
	}

	@Override
	public void setOriginalTxLocalInstrument(String localInstrument) {

	}

	@Override
	public void setOriginalTxDebtorName(String debtorName) {

	}

	@Override
	public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN) {

	}

	@Override
	public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC) {

	}

	@Override
	public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC) {


	}

	@Override
	public void setOriginalTxCreditorName(String creditorName) {

	}

	@Override
	public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN) {

	}

	@Override
	public void setOriginalTxSequenceType(String sequenceType) {

	}

	@Override
	public void setOriginalInterbankSettlementAmountCcy(String settlementCcy) {

	}

	@Override
	public void setOriginalInterbankSettlementDate(Calendar date) {


	}

	@Override
	public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmount) {


	}

	@Override
	public void setInterbankSettlementAmountCcy(String settlementCcy) {

	}

	@Override
	public void setInterbankSettlementAmount(BigDecimal settlementAmt) {

	}

	@Override
	public void setChargesInformation(List<String> chargesInformation) {

	}

	@Override
	public void setCompensationInformation(String compensationInformation) {

	}

	@Override
	public List<String> getChargesInformation() {
		return null;
	}

	@Override
	public String getCompensationInformation() {
		return null;
	}

	@Override
	public void setMandateRelatedInformation(String mandateRelatedInfo) {

	}

	@Override
	public String getMandateRelatedInformation() {
		return null;
	}

	@Override
	public void setOriginalTxInterbankSettlementDate(Calendar interBankSettlementDate) {

	}

	@Override
	public void setOriginalTxRequestedCollectionDate(Calendar requestedCollectionDate) {

	}

	@Override
	public void setOriginalTransactionReferenceCreditorReferenceTypeCode(String type) {
	}

	@Override
	public String getCreditorReferenceInformationTypeCode() {
		return null;
	}

	@Override
	public void setCreditorSchemePriority(String priority) {
	}

	/**
	 * This setter takes no arguments and does nothing, so it has no precondition and calling it in
	 * any order has no effect.
	 */
	@Override
	public void setOrgnlTxRefPmtTpInfSvcLvl() { }

	@Override
	public void setDbtrPrtryIdIssr(String issr) {

	}

	@Override
	public void setDbtrOrgIdBic(String bic) {

	}

	@Override
	public void setDbtrOrgIdDuns(String duns) {

	}

	@Override
	public void setDbtrOrgIdUSCHU(String uschu) {

	}

	@Override
	public void setDbtrPassptNb(String passptNb) {

	}

	@Override
	public void setDbtrTaxIdNb(String taxIdNb) {

	}

	@Override
	public void setDbtrDrvrsLicNb(String drvrsLicNb) {

	}

	@Override
	public void setDbtrAlnRegnNb(String alnRegnNb) {

	}

	@Override
	public void setDbtrOthrId(String othrId) {

	}

	@Override
	public void setDbtrPstlAdrCtry(String country) {

	}

	@Override
	public void setDbtrAcctId(String id) {

	}

	@Override
	public void setDebtorName(String name) {

	}

	@Override
	public void setDbtrPstlAdrLine(String addressLine) {

	}

	@Override
	public void setDbtrAgtCmbndIdBIC(String bic) {

	}

	@Override
	public void setDbtrAgtAcctPrtryAcctId(String id) {

	}

	@Override
	public void setDbtrAgtClrSysMmId(String id) {

	}

	@Override
	public void setDbtrAgtCmbndIdName(String name) {

	}

	@Override
	public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {

	}

	@Override
	public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {

	}

	@Override
	public void setPrvsInstgAgtCmbndIdBIC(String bic) {

	}

	@Override
	public void setPrvsInstgAgtAcctPrtryAcctId(String id) {

	}

	@Override
	public void setPrvsInstgAgtClrSysMmId(String id) {

	}

	@Override
	public void setPrvsInstgAgtCmbndIdName(String name) {

	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {

	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {

	}

	/**
	 * The FinInstnId getters return null, the same empty answer as the shorter CmbndId getters for
	 * the creditor agent above.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdBic() {
		return null;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		return null;
	}

	@Override
	public String getCdtrAgtAcctIdPrtryAcctId() {
		return null;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdNm() {
		return null;
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		return null;
	}

	@Override
	public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
		return null;
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {
	}

	@Override
	public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
	}

	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
	}

	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(String nm) {
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
	}

	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(String nm) {
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdIssr(String issr) {
	}

	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
	}

	@Override
	public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
	}

	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
	}

	@Override
	public void setCdtrIdOrgIdBIC(String bic) {
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
	}

	@Override
	public void setCdtrOrgIdDuns(String duns) {
	}

	@Override
	public void setCdtrOrgIdUSCHU(String uschu) {
	}

	@Override
	public void setCdtrNm(String name) {
	}

	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
	}

	@Override
	public void setCdtrAcctIdPrtryAcctId(String acctId) {
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdIssr(String issr) {
	}

	@Override
	public void setDbtrIdPrvtIdPssptNb(String pssptNb) {
	}

	@Override
	public void setDbtrIdPrvtIdTaxIdNb(String taxIdNb) {
	}

	@Override
	public void setDbtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
	}

	@Override
	public void setDbtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
	}

	@Override
	public void setDbtrIdPrvtIdOthrId(String othrId) {
	}

	@Override
	public void setDbtrIdOrgIdBIC(String bic) {
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(String id) {
	}

	@Override
	public void setDbtrNm(String name) {
	}

	@Override
	public void setDbtrPstlAdrAdrLine(List<String> adrLine) {
	}

	@Override
	public void setDbtrAcctIdPrtryAcctId(String acctId) {
	}

	@Override
	public void setInstrForNxtAgtInstrInf(String inf) {
	}

	@Override
	public void setInstrForNxtAgtCd(String cd) {
	}

	@Override
	public void setRmtInfUstrd(String ustrd) {
	}

	@Override
	public void setOrgnlInstdAmtCcy(String ccy) {
	}

	@Override
	public void setOrgnlInstdAmt(BigDecimal amt) {
	}

	/**
	 * The result is null, which matches getUserDefinedFields returning null for every name.
	 */
	@Override
	public UserDefinedFieldContent getUserDefinedFieldContent() {
		return null;
	}

	@Override
	public String getDbtrDUNS() {
		return null;
	}

	@Override
	public String getDbtrBIC() {
		return null;
	}

	@Override
	public String getDbtrUSCHU() {
		return null;
	}

	@Override
	public String getCdtrDUNS() {
		return null;
	}

	@Override
	public String getCdtrBIC() {
		return null;
	}

	@Override
	public String getCdtrUSCHU() {
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdOthrId() {
		return null;
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic() {
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrtryAcctId() {
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm() {
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		return null;
	}

	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
		return null;
	}

	/**
	 * The BigDecimal is null, so a comparison such as getOrgnlIntrBkSttlmAmtStatus().signum()
	 * throws NullPointerException.
	 */
	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		return null;
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		return null;
	}

	@Override
	public String getInstdAgtFinInstnIdNmAndAdr() {
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdNmAndAdr() {
		return null;
	}

	@Override
	public String getOriginalInstructorId() {
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		return null;
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		return null;
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {
		return null;
	}

	@Override
	public String getOrgnlInstdAmtCcy() {
		return null;
	}

	@Override
	public void setOriginalInstructorId(String id) {
	}

	/**
	 * partyType is not inspected, so any value, including one that names neither party, is
	 * accepted without error and the name is dropped.
	 */
	@Override
	public void setOriginalCreditorOrDebtorName(String name, String partyType) {
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(String name) {
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLine) {
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String country) {
	}

	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(String identifier) {
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String mmbId) {
	}

	@Override
	public void setOrgnlInstdAmtValue(BigDecimal amount) {
	}

	/**
	 * In this family the agentType and partyType arguments are not inspected, so the outcome is
	 * the same whichever party or agent they name.
	 */
	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String bic, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String id, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String id, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String id, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String name, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String country, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String addressLine, String agentType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdBic(String bic, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdDuns(String duns, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String uschu, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String pssptNb, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String taxIdNb, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String drvrsLicNb, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String alnRegnNb, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String mplyrIdNb, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String othrId, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPrtryIdId(String id, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrCtry(String country, String partyType) {
	}

	@Override
	public void setOrgnlCdtrOrDbtrPstlAdrLine(String addressLine, String partyType) {
	}

	/**
	 * index is not checked, so a negative or large index raises nothing and ustrd is dropped.
	 */
	@Override
	public void setOrgnlRmtInfUstrd(String ustrd, int index) {
	}

	/**
	 * The answer is always false, so a guard on isCoverPayment takes the non-cover branch.
	 */
	@Override
	public boolean isCoverPayment() {
		return false;
	}

	@Override
	public String getCdtrPstlAdrCtry() {
		return null;
	}

	@Override
	public String getDbtrPstlAdrCtry() {
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void setMessageId(String messageId) {
	}

	/**
	 * Amount and currency arrive in separate calls and both are dropped, so calling them in either
	 * order, or calling only one of them, gives the same result.
	 */
	@Override
	public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {
	}

	@Override
	public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {
	}

	@Override
	public void setDbtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
	}

	@Override
	public void setStatusOriginatorPrvtIdMplyrIdNb(String mplyrIdNb) {
	}

	@Override
	public void setStatusOriginatorOrgIdPrtryIdId(String id) {
	}

	@Override
	public void setCdtrMplyrIdNb(String mplyrIdNb) {
	}

	@Override
	public void setDbtrMplyrIdNb(String mplyrIdNb) {
	}

	/**
	 * The instruction text and code are both dropped, so passing a code without text, or text
	 * without a code, is not rejected.
	 */
	@Override
	public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
	}

	/**
	 * batchBooking is a primitive boolean, so a null Boolean passed by a caller fails during
	 * unboxing at the call site, before this empty body runs.
	 */
	@Override
	public void setBatchBooking(boolean batchBooking) {
	}
}
