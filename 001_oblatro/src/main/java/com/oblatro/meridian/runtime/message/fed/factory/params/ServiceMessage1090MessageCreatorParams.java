/*
 * Carries the inputs that ServiceMessage1090MessageCreator.doCreate copies into a service message.
 * Routing numbers and the amount are held as doubles. Their String setter overloads parse the
 * text, so a non-numeric string throws NumberFormatException when the value is set, not during
 * message creation. The beneficiary map, the additional bank-to-bank lines and the cycle date are
 * stored as the references passed in.
 */
package com.oblatro.meridian.runtime.message.fed.factory.params;

import com.oblatro.meridian.runtime.message.fed.factory.ServiceMessage1090MessageCreator;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** Parameters for ServiceMessage1090MessageCreator **/
public class ServiceMessage1090MessageCreatorParams {

	private String ltermId;

	private double inquiryABA;

	private double amount;

	private String senderRef;

	private double receiverDi;

	private Map<ServiceMessage1090MessageCreator.BeneficiaryKeys, String> beneInfo;

	private String beneRef;

	private String fiToFiInfoLine1;

	private List<String> fiToFiInfoAdditionalDetails;

	private String ffText;

	private Date inputCycleDate;

	/**
	 * Written as the IMAD input sequence number.
	 */
	private long inputSequenceNumber;

	/**
	 * Written to the TESTPRODUCTIONCODE field of the sender-supplied block.
	 */
	private String mode;

	/**
	 * @return the inputSequenceNumber
	 */
	public long getInputSequenceNumber() {
		return inputSequenceNumber;
	}

	/**
	 * @param inputSequenceNumber
	 *            the inputSequenceNumber to set
	 */
	public void setInputSequenceNumber(long inputSequenceNumber) {
		this.inputSequenceNumber = inputSequenceNumber;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getLtermId() {
		return ltermId;
	}

	public void setLtermId(String ltermId) {
		this.ltermId = ltermId;
	}

	public double getInquiryABA() {
		return inquiryABA;
	}

	public void setInquiryABA(String inquiryABA) {
		// Parsed with Double.parseDouble, so leading zeros are lost: "000123" becomes 123.0.
		this.inquiryABA = Double.parseDouble(inquiryABA);
	}

	public void setInquiryABA(double inquiryABA) {
		this.inquiryABA = inquiryABA;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		// Parsed with Long.parseLong and widened to double, so only whole-number strings are
		// accepted: "1250" gives 1250.0, while "12.50" throws NumberFormatException.
		this.amount = Long.parseLong(amount);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getSenderRef() {
		return senderRef;
	}

	public void setSenderRef(String senderRef) {
		this.senderRef = senderRef;
	}

	public double getReceiverDi() {
		return receiverDi;
	}

	public void setReceiverDi(double receiverDi) {
		this.receiverDi = receiverDi;
	}

	public void setReceiverDi(String receiverDi) {
		// Parsed with Double.parseDouble, like the inquiry routing number, so leading zeros are
		// dropped.
		this.receiverDi = Double.parseDouble(receiverDi);
	}

	public Map<ServiceMessage1090MessageCreator.BeneficiaryKeys, String> getBeneInfo() {
		return beneInfo;
	}

	public void setBeneInfo(Map<ServiceMessage1090MessageCreator.BeneficiaryKeys, String> beneInfo) {
		// The map reference itself is kept, so later changes to the caller's map are seen when
		// doCreate reads it.
		this.beneInfo = beneInfo;
	}

	public String getBeneRef() {
		return beneRef;
	}

	public void setBeneRef(String beneRef) {
		this.beneRef = beneRef;
	}

	public String getFiToFiInfoLine1() {
		return fiToFiInfoLine1;
	}

	public void setFiToFiInfoLine1(String fiToFiInfoLine1) {
		this.fiToFiInfoLine1 = fiToFiInfoLine1;
	}

	public List<String> getFiToFiInfoAdditionalDetails() {
		return fiToFiInfoAdditionalDetails;
	}

	public void setFiToFiInfoAdditionalDetails(List<String> fiToFiInfo) {
		// The list reference is kept; null is allowed and yields no extra bank-to-bank lines.
		this.fiToFiInfoAdditionalDetails = fiToFiInfo;
	}

	public String getFfText() {
		return ffText;
	}

	public void setFfText(String ffText) {
		this.ffText = ffText;
	}

	public Date getInputCycleDate() {
		return inputCycleDate;
	}

	public void setInputCycleDate(final Date inputCycleDate) {
		this.inputCycleDate = inputCycleDate;
	}

}
