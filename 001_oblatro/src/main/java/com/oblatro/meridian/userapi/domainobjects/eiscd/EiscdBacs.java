/*
 * Holds the BACS part of one EISCD record and builds it from a line that has already been split
 * into columns. The static addBacsEntry takes a record key from the caller and the split line. It
 * copies columns 14 to 32 into a new instance, using EISCDUtil to trim text and parse dates, and
 * attaches the result to the given EiscdEntry instead of returning it. Apart from that factory,
 * the class is plain mutable state with accessors, a per-class identifier and a multi-line
 * toString that shows every field.
 */
package com.oblatro.meridian.userapi.domainobjects.eiscd;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

import java.util.Date;

/**
 * Instances keep no other state. Every String and Date field starts null, and recordKey starts at
 * 0, until addBacsEntry or the setters fill them.
 */
public class EiscdBacs  extends AbstractDomainObject{
	/**
	 * This value is not read from the split line: addBacsEntry copies it from its recordKey
	 * argument, so the caller decides which key the entry carries.
	 */
	private long recordKey;
	private String status ;
	/**
	 * Both Date fields are filled by EISCDUtil.parseDate from the trimmed text of a column:
	 * lastChangeDate from column 15 and bacsClearingClosedDate from column 16.
	 */
	private Date lastChangeDate ;
	private Date bacsClearingClosedDate ;
	/**
	 * Column 17 fills this field. The toString label spells it "Redirectionfromflag", so text
	 * searches must allow for both spellings.
	 */
	private String redireotionFromFlag ;
	private String redirectToSortCode ;
	private String settlementBank ;
	private String settlementSection ;
	private String settlementSubSection ;
	private String handlingBank ;
	private String handlingBankStream ;
	private String accountsNumberedFlag ;
	private String ddiVoucherFlag ;
	/**
	 * The seven transactionsDissallowed fields are filled from consecutive columns in the order
	 * they are declared: DR from 26, CR from 27, CU from 28, PR from 29, BS from 30, DV from 31
	 * and AU from 32.
	 */
	private String transactionsDissallowedDR ;
	private String transactionsDissallowedCR ;
	private String transactionsDissallowedCU ;
	private String transactionsDissallowedPR ;
	private String transactionsDissallowedBS ;
	private String transactionsDissallowedDV ;
	private String transactionsDissallowedAU ;
	/**
	 * The status column of the split line. addBacsEntry reads every other field at a fixed offset
	 * from this index, so moving the whole BACS block only needs this constant changed, as long as
	 * the column order stays the same.
	 */
	private final static int BACS_START_INDEX = 14;
	private final static int BACS_END_INDEX = 36;
	
	/**
	 * @return the recordKey
	 */
	public double getRecordKey() {
		return recordKey;
	}
	/**
	 * @param recordKey the recordKey to set
	 */
	public void setRecordKey(long recordKey) {
		this.recordKey = recordKey;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the lastChangeDate
	 */
	public Date getLastChangeDate() {
		return lastChangeDate;
	}
	/**
	 * @param lastChangeDate the lastChangeDate to set
	 */
	public void setLastChangeDate(Date lastChangeDate) {
		this.lastChangeDate = lastChangeDate;
	}
	/**
	 * @return the bacsClearingClosedDate
	 */
	public Date getBacsClearingClosedDate() {
		return bacsClearingClosedDate;
	}
	/**
	 * @param bacsClearingClosedDate the bacsClearingClosedDate to set
	 */
	public void setBacsClearingClosedDate(Date bacsClearingClosedDate) {
		this.bacsClearingClosedDate = bacsClearingClosedDate;
	}
	/**
	 * @return the redireotionFromFlag
	 */
	public String getRedireotionFromFlag() {
		return redireotionFromFlag;
	}
	/**
	 * @param redireotionFromFlag the redireotionFromFlag to set
	 */
	public void setRedireotionFromFlag(String redireotionFromFlag) {
		this.redireotionFromFlag = redireotionFromFlag;
	}
	/**
	 * @return the redirectToSortCode
	 */
	public String getRedirectToSortCode() {
		return redirectToSortCode;
	}
	/**
	 * @param redirectToSortCode the redirectToSortCode to set
	 */
	public void setRedirectToSortCode(String redirectToSortCode) {
		this.redirectToSortCode = redirectToSortCode;
	}
	/**
	 * @return the settlementBank
	 */
	public String getSettlementBank() {
		return settlementBank;
	}
	/**
	 * @param settlementBank the settlementBank to set
	 */
	public void setSettlementBank(String settlementBank) {
		this.settlementBank = settlementBank;
	}
	/**
	 * @return the settlementSection
	 */
	public String getSettlementSection() {
		return settlementSection;
	}
	/**
	 * @param settlementSection the settlementSection to set
	 */
	public void setSettlementSection(String settlementSection) {
		this.settlementSection = settlementSection;
	}
	/**
	 * @return the settlementSubSection
	 */
	public String getSettlementSubSection() {
		return settlementSubSection;
	}
	/**
	 * @param settlementSubSection the settlementSubSection to set
	 */
	public void setSettlementSubSection(String settlementSubSection) {
		this.settlementSubSection = settlementSubSection;
	}
	/**
	 * @return the handlingBank
	 */
	public String getHandlingBank() {
		return handlingBank;
	}
	/**
	 * @param handlingBank the handlingBank to set
	 */
	public void setHandlingBank(String handlingBank) {
		this.handlingBank = handlingBank;
	}
	/**
	 * @return the handlingBankStream
	 */
	public String getHandlingBankStream() {
		return handlingBankStream;
	}
	/**
	 * @param handlingBankStream the handlingBankStream to set
	 */
	public void setHandlingBankStream(String handlingBankStream) {
		this.handlingBankStream = handlingBankStream;
	}
	/**
	 * @return the accountsNumberedFlag
	 */
	public String getAccountsNumberedFlag() {
		return accountsNumberedFlag;
	}
	/**
	 * @param accountsNumberedFlag the accountsNumberedFlag to set
	 */
	public void setAccountsNumberedFlag(String accountsNumberedFlag) {
		this.accountsNumberedFlag = accountsNumberedFlag;
	}
	/**
	 * @return the ddiVoucherFlag
	 */
	public String getDdiVoucherFlag() {
		return ddiVoucherFlag;
	}
	/**
	 * @param ddiVoucherFlag the ddiVoucherFlag to set
	 */
	public void setDdiVoucherFlag(String ddiVoucherFlag) {
		this.ddiVoucherFlag = ddiVoucherFlag;
	}
	/**
	 * @return the transactionsDissallowedDR
	 */
	public String gettransactionsDissallowedDR() {
		return transactionsDissallowedDR;
	}
	/**
	 * @param transactionsDissallowedDR the transactionsDissallowedDR to set
	 */
	public void settransactionsDissallowedDR(String transactionsDissallowedDR) {
		this.transactionsDissallowedDR = transactionsDissallowedDR;
	}
	/**
	 * @return the transactionsDissallowedCR
	 */
	public String gettransactionsDissallowedCR() {
		return transactionsDissallowedCR;
	}
	/**
	 * @param transactionsDissallowedCR the transactionsDissallowedCR to set
	 */
	public void settransactionsDissallowedCR(String transactionsDissallowedCR) {
		this.transactionsDissallowedCR = transactionsDissallowedCR;
	}
	/**
	 * @return the transactionsDissallowedCU
	 */
	public String gettransactionsDissallowedCU() {
		return transactionsDissallowedCU;
	}
	/**
	 * @param transactionsDissallowedCU the transactionsDissallowedCU to set
	 */
	public void settransactionsDissallowedCU(String transactionsDissallowedCU) {
		this.transactionsDissallowedCU = transactionsDissallowedCU;
	}
	/**
	 * @return the transactionsDissallowedPR
	 */
	public String gettransactionsDissallowedPR() {
		return transactionsDissallowedPR;
	}
	/**
	 * @param transactionsDissallowedPR the transactionsDissallowedPR to set
	 */
	public void settransactionsDissallowedPR(String transactionsDissallowedPR) {
		this.transactionsDissallowedPR = transactionsDissallowedPR;
	}
	/**
	 * @return the transactionsDissallowedBS
	 */
	public String gettransactionsDissallowedBS() {
		return transactionsDissallowedBS;
	}
	/**
	 * @param transactionsDissallowedBS the transactionsDissallowedBS to set
	 */
	public void settransactionsDissallowedBS(String transactionsDissallowedBS) {
		this.transactionsDissallowedBS = transactionsDissallowedBS;
	}
	/**
	 * @return the transactionsDissallowedDV
	 */
	public String gettransactionsDissallowedDV() {
		return transactionsDissallowedDV;
	}
	/**
	 * @param transactionsDissallowedDV the transactionsDissallowedDV to set
	 */
	public void settransactionsDissallowedDV(String transactionsDissallowedDV) {
		this.transactionsDissallowedDV = transactionsDissallowedDV;
	}
	/**
	 * @return the transactionsDissallowedAU
	 */
	public String gettransactionsDissallowedAU() {
		return transactionsDissallowedAU;
	}
	/**
	 * @param transactionsDissallowedAU the transactionsDissallowedAU to set
	 */
	public void settransactionsDissallowedAU(String transactionsDissallowedAU) {
		this.transactionsDissallowedAU = transactionsDissallowedAU;
	}
	/* This method must return a unique identifier for this Domain Object */
	public long getDomainObjectIdentifier() {
		return EiscdBacs.class.getName().hashCode();
	}
	
	/**
	 * lineSplited needs at least 33 elements because the highest index read is 14 + 18 = 32. A
	 * shorter array throws ArrayIndexOutOfBoundsException, and any exception from EISCDUtil also
	 * propagates. In both cases nothing is attached, because setBacsEntry is the last step. A null
	 * eiscdEntry fails only at that last step, after all columns have been parsed.
	 */
	public static void addBacsEntry(EiscdEntry eiscdEntry, long recordKey ,String[] lineSplited){
		EiscdBacs bacsEntry = new EiscdBacs();
		bacsEntry.setRecordKey(recordKey);
		// Offset 0 is status. Each following setter adds one to the offset. For example, offset 12
		// (DR) reads lineSplited[14 + 12] = lineSplited[26].
		bacsEntry.setStatus(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX]));
		// Offsets 1 and 2 are the only columns that are parsed rather than stored as trimmed text.
		// What an empty or malformed date produces depends on EISCDUtil.parseDate.
		bacsEntry.setLastChangeDate(EISCDUtil.parseDate(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+1])));
		bacsEntry.setBacsClearingClosedDate(EISCDUtil.parseDate(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+2])));
		bacsEntry.setRedireotionFromFlag(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+3]));
		bacsEntry.setRedirectToSortCode(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+4]));
		bacsEntry.setSettlementBank(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+5]));
		bacsEntry.setSettlementSection(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+6]));
		bacsEntry.setSettlementSubSection(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+7]));
		bacsEntry.setHandlingBank(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+8]));
		bacsEntry.setHandlingBankStream(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+9]));
		bacsEntry.setAccountsNumberedFlag(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+10]));
		bacsEntry.setDdiVoucherFlag(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+11]));
		// Offsets 12 to 18 fill the seven disallowed-transaction flags, with AU at offset 18, the
		// last column this method reads.
		bacsEntry.settransactionsDissallowedDR(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+12]));
		bacsEntry.settransactionsDissallowedCR(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+13]));
		bacsEntry.settransactionsDissallowedCU(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+14]));
		bacsEntry.settransactionsDissallowedPR(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+15]));
		bacsEntry.settransactionsDissallowedBS(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+16]));
		bacsEntry.settransactionsDissallowedDV(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+17]));
		bacsEntry.settransactionsDissallowedAU(EISCDUtil.trimValue(lineSplited[BACS_START_INDEX+18]));
		// Attaching comes last, so a failure in any step above leaves the BACS entry already held
		// by eiscdEntry unchanged by this call.
		eiscdEntry.setBacsEntry(bacsEntry);
	}
	/**
	 * Writes "EiscdBacs[ ", then one "Label= value" line per field, then "]". Fields are listed in
	 * declaration order and labels are lower-cased after the first letter. A null field prints the
	 * word null, and dates print through Date.toString in the JVM's default time zone.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("EiscdBacs[ \n");
		// getRecordKey returns a double, so this line shows the key with a decimal part, for
		// example "Recordkey= 42.0" for a stored key of 42.
		result.append("Recordkey= " + getRecordKey() + "\n");
		if (getStatus() != null){
			result.append("Status= " + getStatus() + "\n");
		} else {
			result.append("Status= null" + "\n");
		}
		if (getLastChangeDate() != null){
			result.append("Lastchangedate= " + getLastChangeDate() + "\n");
		} else {
			result.append("Lastchangedate= null" + "\n");
		}
		if (getBacsClearingClosedDate() != null){
			result.append("Bacsclearingcloseddate= " + getBacsClearingClosedDate() + "\n");
		} else {
			result.append("Bacsclearingcloseddate= null" + "\n");
		}
		if (getRedireotionFromFlag() != null){
			result.append("Redirectionfromflag= " + getRedireotionFromFlag() + "\n");
		} else {
			result.append("Redirectionfromflag= null" + "\n");
		}
		if (getRedirectToSortCode() != null){
			result.append("Redirecttosortcode= " + getRedirectToSortCode() + "\n");
		} else {
			result.append("Redirecttosortcode= null" + "\n");
		}
		if (getSettlementBank() != null){
			result.append("Settlementbank= " + getSettlementBank() + "\n");
		} else {
			result.append("Settlementbank= null" + "\n");
		}
		if (getSettlementSection() != null){
			result.append("Settlementsection= " + getSettlementSection() + "\n");
		} else {
			result.append("Settlementsection= null" + "\n");
		}
		if (getSettlementSubSection() != null){
			result.append("Settlementsubsection= " + getSettlementSubSection() + "\n");
		} else {
			result.append("Settlementsubsection= null" + "\n");
		}
		if (getHandlingBank() != null){
			result.append("Handlingbank= " + getHandlingBank() + "\n");
		} else {
			result.append("Handlingbank= null" + "\n");
		}
		if (getHandlingBankStream() != null){
			result.append("Handlingbankstream= " + getHandlingBankStream() + "\n");
		} else {
			result.append("Handlingbankstream= null" + "\n");
		}
		if (getAccountsNumberedFlag() != null){
			result.append("Accountsnumberedflag= " + getAccountsNumberedFlag() + "\n");
		} else {
			result.append("Accountsnumberedflag= null" + "\n");
		}
		if (getDdiVoucherFlag() != null){
			result.append("Ddivoucherflag= " + getDdiVoucherFlag() + "\n");
		} else {
			result.append("Ddivoucherflag= null" + "\n");
		}
		// The seven flag lines use labels spelled "disallowed" with a single s, unlike the getter
		// names.
		if (gettransactionsDissallowedDR() != null){
			result.append("Transactionsdisalloweddr= " + gettransactionsDissallowedDR() + "\n");
		} else {
			result.append("Transactionsdisalloweddr= null" + "\n");
		}
		if (gettransactionsDissallowedCR() != null){
			result.append("Transactionsdisallowedcr= " + gettransactionsDissallowedCR() + "\n");
		} else {
			result.append("Transactionsdisallowedcr= null" + "\n");
		}
		if (gettransactionsDissallowedCU() != null){
			result.append("Transactionsdisallowedcu= " + gettransactionsDissallowedCU() + "\n");
		} else {
			result.append("Transactionsdisallowedcu= null" + "\n");
		}
		if (gettransactionsDissallowedPR() != null){
			result.append("Transactionsdisallowedpr= " + gettransactionsDissallowedPR() + "\n");
		} else {
			result.append("Transactionsdisallowedpr= null" + "\n");
		}
		if (gettransactionsDissallowedBS() != null){
			result.append("Transactionsdisallowedbs= " + gettransactionsDissallowedBS() + "\n");
		} else {
			result.append("Transactionsdisallowedbs= null" + "\n");
		}
		if (gettransactionsDissallowedDV() != null){
			result.append("Transactionsdisalloweddv= " + gettransactionsDissallowedDV() + "\n");
		} else {
			result.append("Transactionsdisalloweddv= null" + "\n");
		}
		if (gettransactionsDissallowedAU() != null){
			result.append("Transactionsdisallowedau= " + gettransactionsDissallowedAU() + "\n");
		} else {
			result.append("Transactionsdisallowedau= null" + "\n");
		}
		result.append("]");

		// The result has no trailing newline after the closing bracket.
		return result.toString();
	}
}
