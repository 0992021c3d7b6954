/*
 * Collects the criteria for a payment message search. Most setters do two things: they store the
 * value in a field, and they record it in params under a key spelled the same as the field. The
 * exceptions are the Date fields, the range bounds, the two flags and username, which live only in
 * fields and are read through getters. Because of this, params holds the criteria a caller
 * actually set, while unset primitive fields still read as 0. setParams swaps the map, so call it
 * before the setters if they should fill a supplied map.
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QBEMessageSearchService extends AbstractQueryByExample {


	/**
	 * The field defaults to 0 when setMessageId is never called. Only params shows whether the id
	 * was given, because the setter adds an entry even for 0.
	 */
	private long messageId;
	/*** e.g. MT103, FORDRA, AMLDRA, SWRROO etc. Maps to the external message type ***/
	private String externalMessagetype;
	/*** e.g. FUNDSIN, FUNDSOUT etc ***/
	private String meridianMessageType;
	/*** e.g. MERIDIAN, GWCORE, CG001 etc. ***/
	private String hostId;
	/*** Host reference field ***/
	private String hostReference;
	private String trno;
	private String transactionReference;
	private String direction;
	private String queue;
	private String messageStatus;
	
	/**
	 * setSystemArrivalTime, setValueDate and setNetworkExchangeTime do not write to params. These
	 * three values are available only through their getters and toString.
	 */
	private Date systemArrivalTime;
	private Date valueDate;
	private Date networkExchangeTime;
	
	private String currencyCode;
	private BigDecimal amount;
	
	private String network;
	private String senderAddress;
	private String destinationAddress;
	private String businessEntity;
	private String validationStatus;
	private String inTransit;
	/**
	 * setMessageSequenceId stores this value in params as an Integer through autoboxing. The long
	 * id setters store a Long, so a reader must cast each key to its own wrapper type.
	 */
	private int messageSequenceId;
	private String authoriserId;
 	 
	//SEPA specific fields
	/*** The SEPA bulk identifier ***/
	private String sepaBulkId;
	
	//Batch specfic fields
	private String batchFileId;
	private String batchMessageStatus;
	
	/*** The date payment is set to settle ***/
	private Date dateToRelease;
	/**
	 * setPaymentPriority stores this in params as an Integer. For example, setPaymentPriority(3)
	 * gives paymentPriority=3, and a default 0 never appears unless the setter is called with 0.
	 */
	private int paymentPriority;
	/*** Customer on the payment, e.g. the account holder ***/
	private String paymentCustomer;
	/*** The user action, e.g. Hold, Free, etc. ***/
	private String userActions;
	private long originalPaymentId;
	private long canonicalPaymentId;
	/*** The settlement account used when settling this payment ***/
	private String settlementAccount;
	/*** The nostro account used when settling this payment ***/
	private String nostroAccount;
	private String bookingAction;
	private String bookingIndicator;
	private String transactionId;
	private String feedbackTransactionId;
	private String cancellationTransactionId;
	private String originalTransactionId;
	private String batchMsgId;
	private String windowId;
	private String originalBatchMsgId;
	private long mandateRefId;
	private String mandateId;
	/**
	 * username is held only in this field. It is not put in params and not printed by toString.
	 */
	private String username;
	
	/**
	 * Setters add entries to this map under their field names. A repeated call replaces the
	 * earlier value for that key. A null argument is still stored as an entry with a null value,
	 * so containsKey is true for it. getParamList and getParams both return this same object, so
	 * changes made through either one affect the criteria held here.
	 */
	private Map<String,Object> params = new HashMap<String,Object>();
	
	/**
	 * Defaults to false. Its setter does not add it to params, so it is read only through
	 * isWildCardSearch.
	 */
	private boolean wildCardSearch = false;
	
	// Lower and upper limits for numeric, date and time fields
	private boolean extendSearch;
	
	/**
	 * Each After/Before pair is stored as given, with no check that After comes before Before.
	 * None of these bounds go into params.
	 */
	private Date valueDateAfter;
	private Date valueDateBefore;
	private Date systemArrivalTimeEndAfter;
	private Date systemArrivalTimeEndBefore;
	private Date networkExchangeTimeAfter;
	private Date networkExchangeTimeBefore;
	private Date dateToReleaseAfter;
	private Date dateToReleaseBefore;
	private BigDecimal amountGreaterThan;
	private BigDecimal amountLessThan;
	
	/**
	 * Returns the live map, the same reference as getParams. Adding or removing keys on the result
	 * changes this object's criteria.
	 */
	public Map<String, Object> getParamList() {
		return params;
	}
	
	public boolean isWildCardSearch() {
		return wildCardSearch;
	}
	
	public long getMessageId() {
		return messageId;
	}
	public void setMessageId(long messageId) {
		// Boxes the primitive into a Long, so params holds a Long for this key. For example,
		// setMessageId(0) still puts messageId=0.
		params.put("messageId", new Long(messageId));
		this.messageId = messageId;
	}
	public String getExternalMessagetype() {
		return externalMessagetype;
	}
	public void setExternalMessagetype(String externalMessagetype) {
		// HashMap accepts a null value here. setExternalMessagetype(null) therefore leaves a key
		// with a null value rather than removing the key.
		params.put("externalMessagetype", externalMessagetype);
		this.externalMessagetype = externalMessagetype;
	}
	public String getMeridianMessageType() {
		return meridianMessageType;
	}
	public void setMeridianMessageType(String meridianMessageType) {
		params.put("meridianMessageType", meridianMessageType);
		this.meridianMessageType = meridianMessageType;
	}

	public String getHostId() {
		return hostId;
	}
	public void setHostId(String hostId) {
		params.put("hostId", hostId);
		this.hostId = hostId;
	}
	public String getHostReference() {
		return hostReference;
	}
	public void setHostReference(String hostReference) {
		params.put("hostReference", hostReference);
		this.hostReference = hostReference;
	}
	public String getTrno() {
		return trno;
	}
	public void setTrno(String trno) {
		params.put("trno", trno);
		this.trno = trno;
	}
	public String getTransactionReference() {
		return transactionReference;
	}
	public void setTransactionReference(String transactionReference) {
		params.put("transactionReference", transactionReference);
		this.transactionReference = transactionReference;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		params.put("direction", direction);
		this.direction = direction;
	}
	public String getQueue() {
		return queue;
	}
	public void setQueue(String queue) {
		params.put("queue", queue);
		this.queue = queue;
	}
	public String getMessageStatus() {
		return messageStatus;
	}
	public void setMessageStatus(String messageStatus) {
		params.put("messageStatus", messageStatus);
		this.messageStatus = messageStatus;
	}
	public Date getSystemArrivalTime() {
		return systemArrivalTime;
	}
	public void setSystemArrivalTime(Date systemArrivalTime) {
		this.systemArrivalTime = systemArrivalTime;
	}
	public Date getValueDate() {
		return valueDate;
	}
	/**
	 * Sets valueDate only, like the other Date setters. No params entry is made.
	 */
	public void setValueDate(Date date) {
		this.valueDate = date;
	}

	public Date getNetworkExchangeTime() {
		return networkExchangeTime;
	}
	public void setNetworkExchangeTime(Date networkExchangeTime) {
		this.networkExchangeTime = networkExchangeTime;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		params.put("currencyCode", currencyCode);
		this.currencyCode = currencyCode;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		// The BigDecimal goes into params unchanged, with scale kept. For example, 10.0 and 10.00
		// are stored as different BigDecimal values.
		params.put("amount", amount);
		this.amount = amount;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		params.put("network",network);
		this.network = network;
	}
	public String getSenderAddress() {
		return this.senderAddress;
	}
	public void setSenderAddress(String senderAddress) {
		params.put("senderAddress",senderAddress);
		this.senderAddress = senderAddress;
	}
	public String getDestinationAddress() {
		return destinationAddress;
	}
	public void setDestinationAddress(String destinationAddress) {
		params.put("destinationAddress",destinationAddress);
		this.destinationAddress = destinationAddress;
	}
	public String getBusinessEntity() {
		return businessEntity;
	}
	public void setBusinessEntity(String businessEntity) {
		params.put("businessEntity",businessEntity);
		this.businessEntity = businessEntity;
	}
	
	public String getValidationStatus() {
		return validationStatus;
	}
	public void setValidationStatus(String validationStatus) {
		params.put("validationStatus", validationStatus);
		this.validationStatus = validationStatus;
	}
	public String getInTransit() {
		return inTransit;
	}
	public void setInTransit(String inTransit) {
		params.put("inTransit", inTransit);
		this.inTransit = inTransit;
	}
	public int getMessageSequenceId() {
		return messageSequenceId;
	}
	public void setMessageSequenceId(int messageSequenceId) {
		// An int argument autoboxes to Integer when it is put in the map.
		params.put("messageSequenceId", messageSequenceId);
		this.messageSequenceId = messageSequenceId;
	}
	public String getAuthoriserId() {
		return authoriserId;
	}
	public void setAuthoriserId(String authoriserId) {
		params.put("authoriserId", authoriserId);
		this.authoriserId = authoriserId;
	}
	public String getSepaBulkId() {
		return sepaBulkId;
	}
	public void setSepaBulkId(String sepaBulkId) {
		params.put("sepaBulkId", sepaBulkId);
		this.sepaBulkId = sepaBulkId;
	}
	public String getBatchFileId() {
		return batchFileId;
	}
	public void setBatchFileId(String batchFileId) {
		params.put("batchFileId", batchFileId);
		this.batchFileId = batchFileId;
	}
	public String getBatchMessageStatus() {
		return batchMessageStatus;
	}
	public void setBatchMessageStatus(String batchMessageStatus) {
		params.put("batchMessageStatus", batchMessageStatus);
		this.batchMessageStatus = batchMessageStatus;
	}
	public Date getDateToRelease() {
		return dateToRelease;
	}
	/**
	 * Like the other Date setters, it stores the field only.
	 */
	public void setDateToRelease(Date dateToRelease) {
		this.dateToRelease = dateToRelease;
	}
	public int getPaymentPriority() {
		return paymentPriority;
	}
	public void setPaymentPriority(int paymentPriority) {
		params.put("paymentPriority", paymentPriority);
		this.paymentPriority = paymentPriority;
	}
	public String getPaymentCustomer() {
		return paymentCustomer;
	}
	public void setPaymentCustomer(String paymentCustomer) {
		params.put("paymentCustomer", paymentCustomer);
		this.paymentCustomer = paymentCustomer;
	}
	public String getUserActions() {
		return userActions;
	}
	public void setUserActions(String userActions) {
		params.put("userActions", userActions);
		this.userActions = userActions;
	}
	public long getOriginalPaymentId() {
		return originalPaymentId;
	}
	public void setOriginalPaymentId(long originalPaymentId) {
		// Wrapped in Long, like messageId, canonicalPaymentId and mandateRefId.
		params.put("originalPaymentId", new Long(originalPaymentId));
		this.originalPaymentId = originalPaymentId;
	}
	public long getCanonicalPaymentId() {
		return canonicalPaymentId;
	}
	public void setCanonicalPaymentId(long canonicalPaymentId) {
		params.put("canonicalPaymentId", new Long(canonicalPaymentId));
		this.canonicalPaymentId = canonicalPaymentId;
	}
	public String getSettlementAccount() {
		return settlementAccount;
	}
	public void setSettlementAccount(String settlementAccount) {
		params.put("settlementAccount", settlementAccount);
		this.settlementAccount = settlementAccount;
	}
	public String getNostroAccount() {
		return nostroAccount;
	}
	public void setNostroAccount(String nostroAccount) {
		params.put("nostroAccount", nostroAccount);
		this.nostroAccount = nostroAccount;
	}
	public String getBookingAction() {
		return bookingAction;
	}
	public void setBookingAction(String bookingAction) {
		params.put("bookingAction", bookingAction);
		this.bookingAction = bookingAction;
	}
	public String getBookingIndicator() {
		return bookingIndicator;
	}
	public void setBookingIndicator(String bookingIndicator) {
		params.put("bookingIndicator", bookingIndicator);
		this.bookingIndicator = bookingIndicator;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		params.put("transactionId", transactionId);
		this.transactionId = transactionId;
	}
	public String getFeedbackTransactionId() {
		return feedbackTransactionId;
	}
	public void setFeedbackTransactionId(String feedbackTransactionId) {
		params.put("feedbackTransactionId", feedbackTransactionId);
		this.feedbackTransactionId = feedbackTransactionId;
	}
	public String getCancellationTransactionId() {
		return cancellationTransactionId;
	}
	public void setCancellationTransactionId(String cancellationTransactionId) {
		params.put("cancellationTransactionId", cancellationTransactionId);
		this.cancellationTransactionId = cancellationTransactionId;
	}
	public String getOriginalTransactionId() {
		return originalTransactionId;
	}
	public void setOriginalTransactionId(String originalTransactionId) {
		params.put("originalTransactionId", originalTransactionId);
		this.originalTransactionId = originalTransactionId;
	}
	public String getBatchMsgId() {
		return batchMsgId;
	}
	public void setBatchMsgId(String batchMsgId) {
		params.put("batchMsgId", batchMsgId);
		this.batchMsgId = batchMsgId;
	}
	public String getWindowId() {
		return windowId;
	}
	public void setWindowId(String windowId) {
		params.put("windowId", windowId);
		this.windowId = windowId;
	}
	public String getOriginalBatchMsgId() {
		return originalBatchMsgId;
	}
	public void setOriginalBatchMsgId(String originalBatchMsgId) {
		params.put("originalBatchMsgId", originalBatchMsgId);
		this.originalBatchMsgId = originalBatchMsgId;
	}
	public long getMandateRefId() {
		return mandateRefId;
	}
	public void setMandateRefId(long mandateRefId) {
		params.put("mandateRefId", new Long(mandateRefId));
		this.mandateRefId = mandateRefId;
	}
	public String getMandateId() {
		return mandateId;
	}
	public void setMandateId(String mandateId) {
		params.put("mandateId", mandateId);
		this.mandateId = mandateId;
	}
	/**
	 * Changes only the field. params is not touched.
	 */
	public void setWildCardSearch(boolean wildCardSearch) {
		this.wildCardSearch = wildCardSearch;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PaymentMessageSearchCriteria [messageId=");
		builder.append(messageId);
		builder.append(", externalMessagetype=");
		builder.append(externalMessagetype);
		builder.append(", meridianMessageType=");
		builder.append(meridianMessageType);
		builder.append(", hostId=");
		builder.append(hostId);
		builder.append(", hostReference=");
		builder.append(hostReference);
		builder.append(", trno=");
		builder.append(trno);
		builder.append(", transactionReference=");
		builder.append(transactionReference);
		builder.append(", direction=");
		builder.append(direction);
		builder.append(", queue=");
		builder.append(queue);
		builder.append(", messageStatus=");
		builder.append(messageStatus);
		builder.append(", systemArrivalTime=");
		builder.append(systemArrivalTime);
		builder.append(", valueDate=");
		builder.append(valueDate);
		builder.append(", networkExchangeTime=");
		builder.append(networkExchangeTime);
		builder.append(", currencyCode=");
		builder.append(currencyCode);
		builder.append(", amount=");
		builder.append(amount);
		builder.append(", network=");
		builder.append(network);
		builder.append(", sendersAddress=");
		builder.append(senderAddress);
		builder.append(", destinationAddress=");
		builder.append(destinationAddress);
		builder.append(", businessEntity=");
		builder.append(businessEntity);
		builder.append(", validationStatus=");
		builder.append(validationStatus);
		builder.append(", inTransit=");
		builder.append(inTransit);
		builder.append(", messageSequenceId=");
		builder.append(messageSequenceId);
		builder.append(", authoriserId=");
		builder.append(authoriserId);
		builder.append(", sepaBulkId=");
		builder.append(sepaBulkId);
		builder.append(", batchFileId=");
		builder.append(batchFileId);
		builder.append(", batchMessageStatus=");
		builder.append(batchMessageStatus);
		builder.append(", dateToRelease=");
		builder.append(dateToRelease);
		builder.append(", paymentPriority=");
		builder.append(paymentPriority);
		builder.append(", paymentCustomer=");
		builder.append(paymentCustomer);
		builder.append(", userActions=");
		builder.append(userActions);
		builder.append(", originalPaymentId=");
		builder.append(originalPaymentId);
		builder.append(", canonicalPaymentId=");
		builder.append(canonicalPaymentId);
		builder.append(", settlementAccount=");
		builder.append(settlementAccount);
		builder.append(", nostroAccount=");
		builder.append(nostroAccount);
		builder.append(", bookingAction=");
		builder.append(bookingAction);
		builder.append(", bookingIndicator=");
		builder.append(bookingIndicator);
		builder.append(", transactionId=");
		builder.append(transactionId);
		builder.append(", feedbackTransactionId=");
		builder.append(feedbackTransactionId);
		builder.append(", cancellationTransactionId=");
		builder.append(cancellationTransactionId);
		builder.append(", originalTransactionId=");
		builder.append(originalTransactionId);
		builder.append(", batchMsgId=");
		builder.append(batchMsgId);
		builder.append(", windowId=");
		builder.append(windowId);
		builder.append(", originalBatchMsgId=");
		builder.append(originalBatchMsgId);
		builder.append(", mandateRefId=");
		builder.append(mandateRefId);
		builder.append(", mandateId=");
		builder.append(mandateId);
		builder.append(", wildCardSearch=");
		builder.append(wildCardSearch);
		builder.append("]");
		return builder.toString();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Replaces the map reference. Entries already in the old map are not copied, and the fields
	 * keep their values, so fields and map can differ afterwards. Passing null makes every later
	 * params-writing setter throw NullPointerException.
	 */
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Stored only as a field. The bounds are not filtered or cleared by it.
	 */
	public void setExtendSearch(boolean extendSearch) {
		this.extendSearch = extendSearch;
	}

	public boolean isExtendSearch() {
		return extendSearch;
	}

	public Date getValueDateAfter() {
		return valueDateAfter;
	}

	/**
	 * Lower value-date bound, kept only as a field.
	 */
	public void setValueDateAfter(Date valueDateAfter) {
		this.valueDateAfter = valueDateAfter;
	}

	public Date getValueDateBefore() {
		return valueDateBefore;
	}

	public void setValueDateBefore(Date valueDateBefore) {
		this.valueDateBefore = valueDateBefore;
	}

	public Date getSystemArrivalTimeEndAfter() {
		return systemArrivalTimeEndAfter;
	}

	/**
	 * The bound field names use SystemArrivalTimeEnd, while the single-value field is
	 * systemArrivalTime. These fields are separate.
	 */
	public void setSystemArrivalTimeEndAfter(Date systemArrivalTimeEndAfter) {
		this.systemArrivalTimeEndAfter = systemArrivalTimeEndAfter;
	}

	public Date getSystemArrivalTimeEndBefore() {
		return systemArrivalTimeEndBefore;
	}

	public void setSystemArrivalTimeEndBefore(Date systemArrivalTimeEndBefore) {
		this.systemArrivalTimeEndBefore = systemArrivalTimeEndBefore;
	}

	public Date getNetworkExchangeTimeAfter() {
		return networkExchangeTimeAfter;
	}

	public void setNetworkExchangeTimeAfter(Date networkExchangeTimeAfter) {
		this.networkExchangeTimeAfter = networkExchangeTimeAfter;
	}

	public Date getNetworkExchangeTimeBefore() {
		return networkExchangeTimeBefore;
	}

	public void setNetworkExchangeTimeBefore(Date networkExchangeTimeBefore) {
		this.networkExchangeTimeBefore = networkExchangeTimeBefore;
	}

	public Date getDateToReleaseAfter() {
		return dateToReleaseAfter;
	}

	public void setDateToReleaseAfter(Date dateToReleaseAfter) {
		this.dateToReleaseAfter = dateToReleaseAfter;
	}

	public Date getDateToReleaseBefore() {
		return dateToReleaseBefore;
	}

	public void setDateToReleaseBefore(Date dateToReleaseBefore) {
		this.dateToReleaseBefore = dateToReleaseBefore;
	}

	public BigDecimal getAmountGreaterThan() {
		return amountGreaterThan;
	}

	/**
	 * Lower amount bound. Like amountLessThan, it is kept as a field and not written to params.
	 */
	public void setAmountGreaterThan(BigDecimal amountGreaterThan) {
		this.amountGreaterThan = amountGreaterThan;
	}

	public BigDecimal getAmountLessThan() {
		return amountLessThan;
	}

	public void setAmountLessThan(BigDecimal amountLessThan) {
		this.amountLessThan = amountLessThan;
	}
	
}
