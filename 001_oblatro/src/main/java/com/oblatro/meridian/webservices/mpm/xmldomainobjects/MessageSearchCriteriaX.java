/*
 * Exposes a message search filter as a JAXB-bound XML document under the root element
 * MessageSearchCriteria. Each bound getter and setter forwards to one wrapped
 * MessageSearchCriteria object, and that object holds all the values. During unmarshalling JAXB
 * first calls the no-argument constructor, which creates that object, and then calls the setters,
 * so each XML element lands directly in the wrapped object. Marshalling reads the same object back
 * through the getters, and the code that runs the search takes the filled object out through
 * getMessageSearchCriteria or getObjMessageSearchCriteria.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.userapi.csm.MessageSearchCriteria;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="MessageSearchCriteria")
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(propOrder = { "networkExchangeTimeBefore", "networkExchangeTimeAfter",
		"dateToReleaseBefore", "dateToReleaseAfter", "valueDateBefore",
		"valueDateAfter", "systemArrivalTimeBefore",
		"systemArrivalTimeAfter", "amountGreaterThan", "amountLessThan",
		"username", "messageId", "externalMessagetype",
		"meridianMessageType", "hostId", "hostReference", "trno",
		"transactionReference", "direction", "queue", "messageStatus",
		"systemArrivalTime", "valueDate", "networkExchangeTime",
		"currencyCode", "amount", "network", "senderAddress",
		"destinationAddress", "businessEntity", "validationStatus", "inTransit",
		"messageSequenceId", "authoriserId", "sepaBulkId", "batchFileId",
		"batchMessageStatus", "dateToRelease", "paymentPriority",
		 "paymentCustomer", "userActions", "originalPaymentId",
		"canonicalPaymentId", "settlementAccount", "nostroAccount",
		"bookingAction", "bookingIndicator", "transactionId",
		"feedbackTransactionId", "cancellationTransactionId",
		"originalTransactionId", "batchMsgId", "windowId",
		"originalBatchMsgId", "mandateRefId", "mandateId" })
public class MessageSearchCriteriaX implements Criteria {

	// This is the single store for every criterion, and no accessor keeps a copy, so replacing it
	// through setObjMessageSearchCriteria changes what all of them read and write.
	private MessageSearchCriteria objMessageSearchCriteria;

	// JAXB needs this no-argument constructor to create the wrapper before it calls the setters;
	// creating the delegate here keeps those setters from dereferencing a null reference.
	public MessageSearchCriteriaX() {
		this.objMessageSearchCriteria = new MessageSearchCriteria();
	}
	
	// The amount bounds and the Before and After dates are range criteria whose getters sit
	// further down. Each setter needs a matching public getter of the same property name, or JAXB
	// does not bind the name and it cannot appear in propOrder.
	public void setAmountGreaterThan(BigDecimal amount) {
		objMessageSearchCriteria.setAmountGreaterThan(amount);
	}

	public void setAmountLessThan(BigDecimal amount) {
		objMessageSearchCriteria.setAmountLessThan(amount);
	}

	// Each Before and After bound is passed on unchanged, with no check here that the two bounds
	// form a non-empty range.
	public void setDateToReleaseBefore(Date before) {
		objMessageSearchCriteria.setDateToReleaseBefore(before);
	}

	public void setDateToReleaseAfter(Date after) {
		objMessageSearchCriteria.setDateToReleaseAfter(after);
	}

	public void setNetworkExchangeTimeBefore(Date before) {
		objMessageSearchCriteria.setNetworkExchangeTimeBefore(before);
	}

	public void setNetworkExchangeTimeAfter(Date after) {
		objMessageSearchCriteria.setNetworkExchangeTimeAfter(after);
	}

	public void setSystemArrivalTimeBefore(Date before) {
		objMessageSearchCriteria.setSystemArrivalTimeBefore(before);
	}

	public void setSystemArrivalTimeAfter(Date after) {
		objMessageSearchCriteria.setSystemArrivalTimeAfter(after);
	}

	public void setValueDateBefore(Date before) {
		objMessageSearchCriteria.setValueDateBefore(before);
	}

	public void setValueDateAfter(Date after) {
		objMessageSearchCriteria.setValueDateAfter(after);
	}

	public void setUsername(String username) {
		objMessageSearchCriteria.setUsername(username);
	}

	public String getUsername() {
		return objMessageSearchCriteria.getUsername();
	}

	// A primitive return type such as this long cannot be null, so marshalling always writes the
	// element, carrying whatever value the delegate holds even when no caller set it. The same
	// holds for the other int and long criteria.
	public long getMessageId() {
		return objMessageSearchCriteria.getMessageId();
	}

	// The element name comes from the accessor name with its lower-case t, externalMessagetype,
	// and must match that spelling in propOrder exactly.
	public String getExternalMessagetype() {
		return objMessageSearchCriteria.getExternalMessagetype();
	}

	public String getMeridianMessageType() {
		return objMessageSearchCriteria.getMeridianMessageType();
	}

	public String getHostId() {
		return objMessageSearchCriteria.getHostId();
	}

	public String getHostReference() {
		return objMessageSearchCriteria.getHostReference();
	}

	public String getTrno() {
		return objMessageSearchCriteria.getTrno();
	}

	public String getTransactionReference() {
		return objMessageSearchCriteria.getTransactionReference();
	}

	public String getDirection() {
		return objMessageSearchCriteria.getDirection();
	}

	public String getQueue() {
		return objMessageSearchCriteria.getQueue();
	}

	public String getMessageStatus() {
		return objMessageSearchCriteria.getMessageStatus();
	}

	public Date getSystemArrivalTime() {
		return objMessageSearchCriteria.getSystemArrivalTime();
	}

	public Date getValueDate() {
		return objMessageSearchCriteria.getValueDate();
	}

	public Date getNetworkExchangeTime() {
		return objMessageSearchCriteria.getNetworkExchangeTime();
	}

	public String getCurrencyCode() {
		return objMessageSearchCriteria.getCurrencyCode();
	}

	public BigDecimal getAmount() {
		return objMessageSearchCriteria.getAmount();
	}

	public String getNetwork() {
		return objMessageSearchCriteria.getNetwork();
	}

	public String getSenderAddress() {
		return objMessageSearchCriteria.getSenderAddress();
	}

	public String getDestinationAddress() {
		return objMessageSearchCriteria.getDestinationAddress();
	}

	public String getBusinessEntity() {
		return objMessageSearchCriteria.getBusinessEntity();
	}

	public String getValidationStatus() {
		return objMessageSearchCriteria.getValidationStatus();
	}

	public String getInTransit() {
		return objMessageSearchCriteria.getInTransit();
	}

	public int getMessageSequenceId() {
		return objMessageSearchCriteria.getMessageSequenceId();
	}

	public String getAuthoriserId() {
		return objMessageSearchCriteria.getAuthoriserId();
	}

	public String getSepaBulkId() {
		return objMessageSearchCriteria.getSepaBulkId();
	}

	public String getBatchFileId() {
		return objMessageSearchCriteria.getBatchFileId();
	}

	public String getBatchMessageStatus() {
		return objMessageSearchCriteria.getBatchMessageStatus();
	}

	public Date getDateToRelease() {
		return objMessageSearchCriteria.getDateToRelease();
	}

	public int getPaymentPriority() {
		return objMessageSearchCriteria.getPaymentPriority();
	}

	public String getPaymentCustomer() {
		return objMessageSearchCriteria.getPaymentCustomer();
	}

	public String getUserActions() {
		return objMessageSearchCriteria.getUserActions();
	}

	public long getOriginalPaymentId() {
		return objMessageSearchCriteria.getOriginalPaymentId();
	}

	public long getCanonicalPaymentId() {
		return objMessageSearchCriteria.getCanonicalPaymentId();
	}

	public String getSettlementAccount() {
		return objMessageSearchCriteria.getSettlementAccount();
	}

	public String getNostroAccount() {
		return objMessageSearchCriteria.getNostroAccount();
	}

	public String getBookingAction() {
		return objMessageSearchCriteria.getBookingAction();
	}

	public String getBookingIndicator() {
		return objMessageSearchCriteria.getBookingIndicator();
	}

	public String getTransactionId() {
		return objMessageSearchCriteria.getTransactionId();
	}

	public String getFeedbackTransactionId() {
		return objMessageSearchCriteria.getFeedbackTransactionId();
	}

	public String getCancellationTransactionId() {
		return objMessageSearchCriteria.getCancellationTransactionId();
	}

	public String getOriginalTransactionId() {
		return objMessageSearchCriteria.getOriginalTransactionId();
	}

	public String getBatchMsgId() {
		return objMessageSearchCriteria.getBatchMsgId();
	}

	public String getWindowId() {
		return objMessageSearchCriteria.getWindowId();
	}

	public String getOriginalBatchMsgId() {
		return objMessageSearchCriteria.getOriginalBatchMsgId();
	}

	public long getMandateRefId() {
		return objMessageSearchCriteria.getMandateRefId();
	}

	public String getMandateId() {
		return objMessageSearchCriteria.getMandateId();
	}

	// Values reach the delegate exactly as given, with no checking or conversion in this class, so
	// any validation of ids or strings rests with the delegate or the search that consumes it.
	public void setMessageId(long messageId) {
		objMessageSearchCriteria.setMessageId(messageId);
	}

	public void setExternalMessagetype(String externalMessagetype) {
		objMessageSearchCriteria.setExternalMessagetype(externalMessagetype);
	}

	public void setMeridianMessageType(String meridianMessageType) {
		objMessageSearchCriteria.setMeridianMessageType(meridianMessageType);
	}

	public void setHostId(String hostId) {
		objMessageSearchCriteria.setHostId(hostId);
	}

	public void setHostReference(String hostReference) {
		objMessageSearchCriteria.setHostReference(hostReference);
	}

	public void setTrno(String trno) {
		objMessageSearchCriteria.setTrno(trno);
	}

	public void setTransactionReference(String transactionReference) {
		objMessageSearchCriteria.setTransactionReference(transactionReference);
	}

	public void setDirection(String direction) {
		objMessageSearchCriteria.setDirection(direction);
	}

	public void setQueue(String queue) {
		objMessageSearchCriteria.setQueue(queue);
	}

	public void setMessageStatus(String messageStatus) {
		objMessageSearchCriteria.setMessageStatus(messageStatus);
	}

	// An exact date like this one is a property of its own, separate from the
	// systemArrivalTimeBefore and systemArrivalTimeAfter bounds, so a request may carry both forms
	// at once.
	public void setSystemArrivalTime(Date systemArrivalTime) {
		objMessageSearchCriteria.setSystemArrivalTime(systemArrivalTime);
	}

	public void setValueDate(Date valueDate) {
		objMessageSearchCriteria.setValueDate(valueDate);
	}

	public void setNetworkExchangeTime(Date networkExchangeTime) {
		objMessageSearchCriteria.setNetworkExchangeTime(networkExchangeTime);
	}

	public void setCurrencyCode(String currencyCode) {
		objMessageSearchCriteria.setCurrencyCode(currencyCode);
	}

	public void setAmount(BigDecimal amount) {
		objMessageSearchCriteria.setAmount(amount);
	}

	public void setNetwork(String network) {
		objMessageSearchCriteria.setNetwork(network);
	}

	public void setSenderAddress(String sendersAddress) {
		objMessageSearchCriteria.setSenderAddress(sendersAddress);
	}

	public void setDestinationAddress(String destinationAddress) {
		objMessageSearchCriteria.setDestinationAddress(destinationAddress);
	}

	public void setBusinessEntity(String businessEntity) {
		objMessageSearchCriteria.setBusinessEntity(businessEntity);
	}

	public void setValidationStatus(String validationStatus) {
		objMessageSearchCriteria.setValidationStatus(validationStatus);
	}

	public void setInTransit(String inTransit) {
		objMessageSearchCriteria.setInTransit(inTransit);
	}

	public void setMessageSequenceId(int messageSequenceId) {
		objMessageSearchCriteria.setMessageSequenceId(messageSequenceId);
	}

	public void setAuthoriserId(String authoriserId) {
		objMessageSearchCriteria.setAuthoriserId(authoriserId);
	}

	public void setSepaBulkId(String sepaBulkId) {
		objMessageSearchCriteria.setSepaBulkId(sepaBulkId);
	}

	public void setBatchFileId(String batchFileId) {
		objMessageSearchCriteria.setBatchFileId(batchFileId);
	}

	public void setBatchMessageStatus(String batchMessageStatus) {
		objMessageSearchCriteria.setBatchMessageStatus(batchMessageStatus);
	}

	public void setDateToRelease(Date dateToRelease) {
		objMessageSearchCriteria.setDateToRelease(dateToRelease);
	}

	public void setPaymentPriority(int paymentPriority) {
		objMessageSearchCriteria.setPaymentPriority(paymentPriority);
	}

	public void setPaymentCustomer(String paymentCustomer) {
		objMessageSearchCriteria.setPaymentCustomer(paymentCustomer);
	}

	public void setUserActions(String userActions) {
		objMessageSearchCriteria.setUserActions(userActions);
	}

	public void setOriginalPaymentId(long originalPaymentId) {
		objMessageSearchCriteria.setOriginalPaymentId(originalPaymentId);
	}

	public void setCanonicalPaymentId(long canonicalPaymentId) {
		objMessageSearchCriteria.setCanonicalPaymentId(canonicalPaymentId);
	}

	public void setSettlementAccount(String settlementAccount) {
		objMessageSearchCriteria.setSettlementAccount(settlementAccount);
	}

	public void setNostroAccount(String nostroAccount) {
		objMessageSearchCriteria.setNostroAccount(nostroAccount);
	}

	public void setBookingAction(String bookingAction) {
		objMessageSearchCriteria.setBookingAction(bookingAction);
	}

	public void setBookingIndicator(String bookingIndicator) {
		objMessageSearchCriteria.setBookingIndicator(bookingIndicator);
	}

	public void setTransactionId(String transactionId) {
		objMessageSearchCriteria.setTransactionId(transactionId);
	}

	public void setFeedbackTransactionId(String feedbackTransactionId) {
		objMessageSearchCriteria.setFeedbackTransactionId(feedbackTransactionId);
	}

	public void setCancellationTransactionId(
			String cancellationTransactionId) {
		objMessageSearchCriteria.setCancellationTransactionId(
				cancellationTransactionId);
	}

	public void setOriginalTransactionId(String originalTransactionId) {
		objMessageSearchCriteria.setOriginalTransactionId(originalTransactionId);
	}

	public void setBatchMsgId(String batchMsgId) {
		objMessageSearchCriteria.setBatchMsgId(batchMsgId);
	}

	public void setWindowId(String windowId) {
		objMessageSearchCriteria.setWindowId(windowId);
	}

	public void setOriginalBatchMsgId(String originalBatchMsgId) {
		objMessageSearchCriteria.setOriginalBatchMsgId(originalBatchMsgId);
	}

	public void setMandateRefId(long mandateRefId) {
		objMessageSearchCriteria.setMandateRefId(mandateRefId);
	}

	public void setMandateId(String mandateId) {
		objMessageSearchCriteria.setMandateId(mandateId);
	}

	// @XmlTransient keeps this accessor out of the XML. It returns the live delegate, not a copy,
	// so setters called on the result show up through this wrapper's getters, and the reverse also
	// holds.
	@XmlTransient
	public MessageSearchCriteria getMessageSearchCriteria() {
		return objMessageSearchCriteria;
	}

	// Replaces the delegate, so no value set earlier through this wrapper is reachable from it any
	// more, and passing null makes every later forwarding accessor throw NullPointerException. The
	// annotation here applies to the objMessageSearchCriteria property as a whole, which keeps its
	// pair with getObjMessageSearchCriteria out of the XML.
	@XmlTransient
	public void setObjMessageSearchCriteria(
			MessageSearchCriteria objMessageSearchCriteria) {
		this.objMessageSearchCriteria = objMessageSearchCriteria;
	}

	// The range-bound getters live here rather than beside their setters. JAXB pairs accessors by
	// name, so their position in the class has no effect on element order, which propOrder alone
	// sets.
	public Date getSystemArrivalTimeAfter() {
		return objMessageSearchCriteria.getSystemArrivalTimeAfter();
	}

	public Date getSystemArrivalTimeBefore() {
		return objMessageSearchCriteria.getSystemArrivalTimeBefore();
	}

	// Returns the same object as getMessageSearchCriteria; it has no annotation of its own and
	// relies on the @XmlTransient on its setter to stay out of the XML.
	public MessageSearchCriteria getObjMessageSearchCriteria() {
		return objMessageSearchCriteria;
	}

	public Date getValueDateAfter() {
		return objMessageSearchCriteria.getValueDateAfter();
	}

	public Date getValueDateBefore() {
		return objMessageSearchCriteria.getValueDateBefore();
	}

	public Date getNetworkExchangeTimeAfter() {
		return objMessageSearchCriteria.getNetworkExchangeTimeAfter();
	}

	public Date getNetworkExchangeTimeBefore() {
		return objMessageSearchCriteria.getNetworkExchangeTimeBefore();
	}

	public Date getDateToReleaseAfter() {
		return objMessageSearchCriteria.getDateToReleaseAfter();
	}

	public Date getDateToReleaseBefore() {
		return objMessageSearchCriteria.getDateToReleaseBefore();
	}

	// The lower and upper amount bounds are two separate properties, and nothing here checks that
	// the lower one is below the upper. A request can send either one alone, which leaves the
	// other at the delegate's value.
	public BigDecimal getAmountGreaterThan() {
		return objMessageSearchCriteria.getAmountGreaterThan();
	}

	public BigDecimal getAmountLessThan() {
		return objMessageSearchCriteria.getAmountLessThan();
	}
}
