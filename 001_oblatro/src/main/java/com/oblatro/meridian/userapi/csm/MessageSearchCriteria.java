package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Criteria used to search for messages
 * 
 */
public class MessageSearchCriteria implements Criteria {

	/**
	 * The primitive long and int fields (messageId, messageSequenceId, paymentPriority,
	 * originalPaymentId, canonicalPaymentId, mandateRefId) start at 0. A caller that never sets
	 * them cannot be told apart from one that set 0.
	 */
	private long messageId;
	private String externalMessagetype;
	private String meridianMessageType;
	private String hostId;
	private String hostReference;
	private String trno;
	private String transactionReference;
	private String direction;

	private String queue;
	private String messageStatus;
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
	private int messageSequenceId;
	private String authoriserId;
	private String sepaBulkId;
	private String batchFileId;
	private String batchMessageStatus;
	private Date dateToRelease;
	private int paymentPriority;
	private String paymentCustomer;
	private String userActions;
	private long originalPaymentId;
	private long canonicalPaymentId;
	private String settlementAccount;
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
	 * False unless setWildCardSearch is called. The flag is only stored here; how it affects
	 * matching is up to whoever reads it.
	 */
	private boolean wildCardSearch = false;
	private String username;
	
	/**
	 * The before/after and greater/less bounds below have no setter that can clear them. Each
	 * setter ignores null, so once a bound is set it stays set for the life of the object.
	 */
	private Date valueDateAfter;
	private Date valueDateBefore;
	private Date systemArrivalTimeAfter;
	private Date systemArrivalTimeBefore;
	/**
	 * True once any range setter has received a non-null value. No method sets it back to false.
	 */
	private boolean extendSearch;
	private Date networkExchangeTimeAfter;
	private Date networkExchangeTimeBefore;
	private Date dateToReleaseAfter;
	private Date dateToReleaseBefore;
	private BigDecimal amountGreaterThan;
	private BigDecimal amountLessThan;
	
	/**
	 * The amount starts as zero rather than null, so getAmount returns a non-null value unless
	 * setAmount(null) is called. Any check for an unset amount has to compare against zero.
	 * extendSearch is assigned false here, which matches its default.
	 */
	public MessageSearchCriteria () {
		this.amount = new BigDecimal(0);
		this.extendSearch = false;
	}
	
	/**
	 * Reports only what setWildCardSearch last stored, false by default.
	 */
	public boolean isWildCardSearch() {
		return wildCardSearch;
	}

	/**
	 * @return the messageId
	 */
	public long getMessageId() {
		return messageId;
	}

	/**
	 * @param messageId
	 *            the messageId to set
	 */
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the externalMessagetype
	 */
	public String getExternalMessagetype() {
		return externalMessagetype;
	}

	/**
	 * @param externalMessagetype
	 *            the externalMessagetype to set
	 */
	public void setExternalMessagetype(String externalMessagetype) {
		this.externalMessagetype = externalMessagetype;
	}

	/**
	 * @return the meridianMessageType
	 */
	public String getMeridianMessageType() {
		return meridianMessageType;
	}

	/**
	 * @param meridianMessageType
	 *            the meridianMessageType to set
	 */
	public void setMeridianMessageType(String meridianMessageType) {
		this.meridianMessageType = meridianMessageType;
	}

	/**
	 * @return the hostId
	 */
	public String getHostId() {
		return hostId;
	}

	/**
	 * @param hostId
	 *            the hostId to set
	 */
	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	/**
	 * @return the hostReference
	 */
	public String getHostReference() {
		return hostReference;
	}

	/**
	 * @param hostReference
	 *            the hostReference to set
	 */
	public void setHostReference(String hostReference) {
		this.hostReference = hostReference;
	}

	/**
	 * @return the trno
	 */
	public String getTrno() {
		return trno;
	}

	/**
	 * @param trno
	 *            the trno to set
	 */
	public void setTrno(String trno) {
		this.trno = trno;
	}

	/**
	 * @return the transactionReference
	 */
	public String getTransactionReference() {
		return transactionReference;
	}

	/**
	 * @param transactionReference
	 *            the transactionReference to set
	 */
	public void setTransactionReference(String transactionReference) {
		this.transactionReference = transactionReference;
	}

	/**
	 * @return the direction
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @param direction
	 *            the direction to set
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @return the queue
	 */
	public String getQueue() {
		return queue;
	}

	/**
	 * @param queue
	 *            the queue to set
	 */
	public void setQueue(String queue) {
		this.queue = queue;
	}

	/**
	 * @return the messageStatus
	 */
	public String getMessageStatus() {
		return messageStatus;
	}

	/**
	 * @param messageStatus
	 *            the messageStatus to set
	 */
	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	/**
	 * @return the systemArrivalTime
	 */
	public Date getSystemArrivalTime() {
		return systemArrivalTime;
	}

	/**
	 * @param systemArrivalTime
	 *            the systemArrivalTime to set
	 */
	public void setSystemArrivalTime(Date systemArrivalTime) {
		this.systemArrivalTime = systemArrivalTime;
	}

	/**
	 * @return the valueDate
	 */
	public Date getValueDate() {
		return valueDate;
	}

	/**
	 * @param valueDate
	 *            the valueDate to set
	 */
	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}

	/**
	 * @return the networkExchangeTime
	 */
	public Date getNetworkExchangeTime() {
		return networkExchangeTime;
	}

	/**
	 * @param networkExchangeTime
	 *            the networkExchangeTime to set
	 */
	public void setNetworkExchangeTime(Date networkExchangeTime) {
		this.networkExchangeTime = networkExchangeTime;
	}

	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * @param currencyCode
	 *            the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		// This setter accepts null, unlike the range setters, which replaces the zero default from
		// the constructor.
		this.amount = amount;
	}

	/**
	 * @return the network
	 */
	public String getNetwork() {
		return network;
	}

	/**
	 * @param network
	 *            the network to set
	 */
	public void setNetwork(String network) {
		this.network = network;
	}

	/**
	 * @return the senderAddress
	 */
	public String getSenderAddress() {
		return senderAddress;
	}

	/**
	 * @param senderAddress
	 *            the senderAddress to set
	 */
	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	/**
	 * @return the destinationAddress
	 */
	public String getDestinationAddress() {
		return destinationAddress;
	}

	/**
	 * @param destinationAddress
	 *            the destinationAddress to set
	 */
	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	/**
	 * @return the businessEntity
	 */
	public String getBusinessEntity() {
		return businessEntity;
	}

	/**
	 * @param businessEntity
	 *            the businessEntity to set
	 */
	public void setBusinessEntity(String businessEntity) {
		this.businessEntity = businessEntity;
	}

	/**
	 * @return the validationStatus
	 */
	public String getValidationStatus() {
		return validationStatus;
	}

	/**
	 * @param validationStatus
	 *            the validationStatus to set
	 */
	public void setValidationStatus(String validationStatus) {
		this.validationStatus = validationStatus;
	}

	/**
	 * @return the inTransit
	 */
	public String getInTransit() {
		return inTransit;
	}

	/**
	 * @param inTransit
	 *            the inTransit to set
	 */
	public void setInTransit(String inTransit) {
		this.inTransit = inTransit;
	}

	/**
	 * @return the messageSequenceId
	 */
	public int getMessageSequenceId() {
		return messageSequenceId;
	}

	/**
	 * @param messageSequenceId
	 *            the messageSequenceId to set
	 */
	public void setMessageSequenceId(int messageSequenceId) {
		this.messageSequenceId = messageSequenceId;
	}

	/**
	 * @return the authoriserId
	 */
	public String getAuthoriserId() {
		return authoriserId;
	}

	/**
	 * @param authoriserId
	 *            the authoriserId to set
	 */
	public void setAuthoriserId(String authoriserId) {
		this.authoriserId = authoriserId;
	}

	/**
	 * @return the sepaBulkId
	 */
	public String getSepaBulkId() {
		return sepaBulkId;
	}

	/**
	 * @param sepaBulkId
	 *            the sepaBulkId to set
	 */
	public void setSepaBulkId(String sepaBulkId) {
		this.sepaBulkId = sepaBulkId;
	}

	/**
	 * @return the batchFileId
	 */
	public String getBatchFileId() {
		return batchFileId;
	}

	/**
	 * @param batchFileId
	 *            the batchFileId to set
	 */
	public void setBatchFileId(String batchFileId) {
		this.batchFileId = batchFileId;
	}

	/**
	 * @return the batchMessageStatus
	 */
	public String getBatchMessageStatus() {
		return batchMessageStatus;
	}

	/**
	 * @param batchMessageStatus
	 *            the batchMessageStatus to set
	 */
	public void setBatchMessageStatus(String batchMessageStatus) {
		this.batchMessageStatus = batchMessageStatus;
	}

	/**
	 * @return the dateToRelease
	 */
	public Date getDateToRelease() {
		return dateToRelease;
	}

	/**
	 * @param dateToRelease
	 *            the dateToRelease to set
	 */
	public void setDateToRelease(Date dateToRelease) {
		this.dateToRelease = dateToRelease;
	}

	/**
	 * @return the paymentPriority
	 */
	public int getPaymentPriority() {
		return paymentPriority;
	}

	/**
	 * @param paymentPriority
	 *            the paymentPriority to set
	 */
	public void setPaymentPriority(int paymentPriority) {
		this.paymentPriority = paymentPriority;
	}

	/**
	 * @return the paymentCustomer
	 */
	public String getPaymentCustomer() {
		return paymentCustomer;
	}

	/**
	 * @param paymentCustomer
	 *            the paymentCustomer to set
	 */
	public void setPaymentCustomer(String paymentCustomer) {
		this.paymentCustomer = paymentCustomer;
	}

	/**
	 * @return the userActions
	 */
	public String getUserActions() {
		return userActions;
	}

	/**
	 * @param userActions
	 *            the userActions to set
	 */
	public void setUserActions(String userActions) {
		this.userActions = userActions;
	}

	/**
	 * @return the originalPaymentId
	 */
	public long getOriginalPaymentId() {
		return originalPaymentId;
	}

	/**
	 * @param originalPaymentId
	 *            the originalPaymentId to set
	 */
	public void setOriginalPaymentId(long originalPaymentId) {
		this.originalPaymentId = originalPaymentId;
	}

	/**
	 * @return the canonicalPaymentId
	 */
	public long getCanonicalPaymentId() {
		return canonicalPaymentId;
	}

	/**
	 * @param canonicalPaymentId
	 *            the canonicalPaymentId to set
	 */
	public void setCanonicalPaymentId(long canonicalPaymentId) {
		this.canonicalPaymentId = canonicalPaymentId;
	}

	/**
	 * @return the settlementAccount
	 */
	public String getSettlementAccount() {
		return settlementAccount;
	}

	/**
	 * @param settlementAccount
	 *            the settlementAccount to set
	 */
	public void setSettlementAccount(String settlementAccount) {
		this.settlementAccount = settlementAccount;
	}

	/**
	 * @return the nostroAccount
	 */
	public String getNostroAccount() {
		return nostroAccount;
	}

	/**
	 * @param nostroAccount
	 *            the nostroAccount to set
	 */
	public void setNostroAccount(String nostroAccount) {
		this.nostroAccount = nostroAccount;
	}

	/**
	 * @return the bookingAction
	 */
	public String getBookingAction() {
		return bookingAction;
	}

	/**
	 * @param bookingAction
	 *            the bookingAction to set
	 */
	public void setBookingAction(String bookingAction) {
		this.bookingAction = bookingAction;
	}

	/**
	 * @return the bookingIndicator
	 */
	public String getBookingIndicator() {
		return bookingIndicator;
	}

	/**
	 * @param bookingIndicator
	 *            the bookingIndicator to set
	 */
	public void setBookingIndicator(String bookingIndicator) {
		this.bookingIndicator = bookingIndicator;
	}

	/**
	 * @return the transactionId
	 */
	public String getTransactionId() {
		return transactionId;
	}

	/**
	 * @param transactionId
	 *            the transactionId to set
	 */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * @return the feedbackTransactionId
	 */
	public String getFeedbackTransactionId() {
		return feedbackTransactionId;
	}

	/**
	 * @param feedbackTransactionId
	 *            the feedbackTransactionId to set
	 */
	public void setFeedbackTransactionId(String feedbackTransactionId) {
		this.feedbackTransactionId = feedbackTransactionId;
	}

	/**
	 * @return the cancellationTransactionId
	 */
	public String getCancellationTransactionId() {
		return cancellationTransactionId;
	}

	/**
	 * @param cancellationTransactionId
	 *            the cancellationTransactionId to set
	 */
	public void setCancellationTransactionId(String cancellationTransactionId) {
		this.cancellationTransactionId = cancellationTransactionId;
	}

	/**
	 * @return the originalTransactionId
	 */
	public String getOriginalTransactionId() {
		return originalTransactionId;
	}

	/**
	 * @param originalTransactionId
	 *            the originalTransactionId to set
	 */
	public void setOriginalTransactionId(String originalTransactionId) {
		this.originalTransactionId = originalTransactionId;
	}

	/**
	 * @return the batchMsgId
	 */
	public String getBatchMsgId() {
		return batchMsgId;
	}

	/**
	 * @param batchMsgId
	 *            the batchMsgId to set
	 */
	public void setBatchMsgId(String batchMsgId) {
		this.batchMsgId = batchMsgId;
	}

	/**
	 * @return the windowId
	 */
	public String getWindowId() {
		return windowId;
	}

	/**
	 * @param windowId
	 *            the windowId to set
	 */
	public void setWindowId(String windowId) {
		this.windowId = windowId;
	}

	/**
	 * @return the originalBatchMsgId
	 */
	public String getOriginalBatchMsgId() {
		return originalBatchMsgId;
	}

	/**
	 * @param originalBatchMsgId
	 *            the originalBatchMsgId to set
	 */
	public void setOriginalBatchMsgId(String originalBatchMsgId) {
		this.originalBatchMsgId = originalBatchMsgId;
	}

	/**
	 * @return the mandateRefId
	 */
	public long getMandateRefId() {
		return mandateRefId;
	}

	/**
	 * @param mandateRefId
	 *            the mandateRefId to set
	 */
	public void setMandateRefId(long mandateRefId) {
		this.mandateRefId = mandateRefId;
	}

	/**
	 * @return the mandateId
	 */
	public String getMandateId() {
		return mandateId;
	}

	/**
	 * @param mandateId
	 *            the mandateId to set
	 */
	public void setMandateId(String mandateId) {
		this.mandateId = mandateId;
	}

	/**
	 * @param wildCardSearch
	 *            whether wild card searching is used
	 */
	public void setWildCardSearch(boolean wildCardSearch) {
		this.wildCardSearch = wildCardSearch;
	}

	/**
	 * Builds a single-line summary for logging. The text begins with the label
	 * PaymentMessageSearchCriteria rather than this class name, so log searches have to use that
	 * label. It lists the exact-match fields, username and wildCardSearch. It does not include the
	 * range bounds or extendSearch, so two criteria that print the same can still differ in their
	 * ranges. Null fields print as "null", and amount prints as 0 while it keeps its default.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PaymentMessageSearchCriteria [messageId=")
				.append(messageId).append(", externalMessagetype=")
				.append(externalMessagetype).append(", meridianMessageType=")
				.append(meridianMessageType).append(", hostId=").append(hostId)
				.append(", hostReference=").append(hostReference)
				.append(", trno=").append(trno)
				.append(", transactionReference=").append(transactionReference)
				.append(", direction=").append(direction).append(", queue=")
				.append(queue).append(", messageStatus=")
				.append(messageStatus).append(", systemArrivalTime=")
				.append(systemArrivalTime).append(", valueDate=")
				.append(valueDate).append(", networkExchangeTime=")
				.append(networkExchangeTime).append(", currencyCode=")
				.append(currencyCode).append(", amount=").append(amount)
				.append(", network=").append(network)
				.append(", senderAddress=").append(senderAddress)
				.append(", destinationAddress=").append(destinationAddress)
				.append(", businessEntity=").append(businessEntity)
				.append(", validationStatus=").append(validationStatus)
				.append(", inTransit=").append(inTransit)
				.append(", messageSequenceId=").append(messageSequenceId)
				.append(", authoriserId=").append(authoriserId)
				.append(", sepaBulkId=").append(sepaBulkId)
				.append(", batchFileId=").append(batchFileId)
				.append(", batchMessageStatus=").append(batchMessageStatus)
				.append(", dateToRelease=").append(dateToRelease)
				.append(", paymentPriority=").append(paymentPriority)
				.append(", paymentCustomer=").append(paymentCustomer)
				.append(", userActions=").append(userActions)
				.append(", originalPaymentId=").append(originalPaymentId)
				.append(", canonicalPaymentId=").append(canonicalPaymentId)
				.append(", settlementAccount=").append(settlementAccount)
				.append(", nostroAccount=").append(nostroAccount)
				.append(", bookingAction=").append(bookingAction)
				.append(", bookingIndicator=").append(bookingIndicator)
				.append(", transactionId=").append(transactionId)
				.append(", feedbackTransactionId=")
				.append(feedbackTransactionId)
				.append(", cancellationTransactionId=")
				.append(cancellationTransactionId)
				.append(", originalTransactionId=")
				.append(originalTransactionId).append(", batchMsgId=").append(batchMsgId)
				.append(", windowId=").append(windowId)
				.append(", originalBatchMsgId=").append(originalBatchMsgId)
				.append(", mandateRefId=").append(mandateRefId)
				.append(", username=").append(username)
				.append(", mandateId=").append(mandateId)
				.append(", wildCardSearch=").append(wildCardSearch)
				.append("]");
		return builder.toString();
	}

	/**
	 * Stored as given, null included. It does not affect extendSearch or wildCardSearch.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * A null argument is a no-op: it leaves any earlier bound and the flag unchanged. A non-null
	 * value replaces the bound and turns on extendSearch. The same rule applies to every range
	 * setter below.
	 */
	public void setValueDateAfter(Date after) {
		if (after != null) {
			this.valueDateAfter = after;
			extendSearch = true;
		}
	}

	/**
	 * Nothing checks that this bound falls after valueDateAfter. An inverted pair is stored as
	 * given.
	 */
	public void setValueDateBefore(Date before) {
		if (before != null) {
			this.valueDateBefore = before;
			extendSearch = true;
		}
	}

	/**
	 * Setting either arrival-time bound alone is enough to turn on extendSearch. The other bound
	 * stays null.
	 */
	public void setSystemArrivalTimeAfter(Date after) {
		if (after != null) {
			this.systemArrivalTimeAfter = after;
			extendSearch = true;
		}
	}

	/**
	 * Same null-is-ignored rule as the other range setters. There is no ordering check against
	 * systemArrivalTimeAfter.
	 */
	public void setSystemArrivalTimeBefore(Date before) {
		if (before != null) {
			this.systemArrivalTimeBefore = before;
			extendSearch = true;
		}
	}

	/**
	 * A non-null value turns on extendSearch even if networkExchangeTime is also set as an exact
	 * value. Both values are kept side by side.
	 */
	public void setNetworkExchangeTimeAfter(Date after) {
		if (after != null) {
			this.networkExchangeTimeAfter = after;
			extendSearch = true;
		}
	}

	/**
	 * Same null-is-ignored rule as the other range setters.
	 */
	public void setNetworkExchangeTimeBefore(Date before) {
		if (before != null) {
			this.networkExchangeTimeBefore = before;
			extendSearch = true;
		}
	}

	/**
	 * Stored as given, with no scale or sign normalisation. For example, 10 and 10.00 are kept as
	 * different BigDecimal values. A null argument leaves the previous bound in place.
	 */
	public void setAmountGreaterThan(BigDecimal amount) {
		if (amount != null) {
			this.amountGreaterThan = amount;
			extendSearch = true;
		}

	}

	/**
	 * Nothing checks this bound against amountGreaterThan, and the separate amount field is never
	 * consulted.
	 */
	public void setAmountLessThan(BigDecimal amount) {
		if (amount != null) {
			this.amountLessThan = amount;
			extendSearch = true;
		}
	}

	/**
	 * The flag is written before the field here, while the other setters write the field first.
	 * Both writes happen inside the same null check, so the end state is the same.
	 */
	public void setDateToReleaseAfter(Date after) {
		if (after != null) {
			extendSearch = true;
			this.dateToReleaseAfter = after;
		}
		
	}
	
	/**
	 * Same null-is-ignored rule as the other range setters.
	 */
	public void setDateToReleaseBefore(Date before) {
		if (before != null) {
			this.dateToReleaseBefore = before;
			extendSearch = true;
		}
		
	}	
	
	/**
	 * True means at least one range bound has been set to a non-null value. False means all range
	 * getters below return null.
	 */
	public boolean isExtendSearch() {
		return extendSearch;
	}

	/**
	 * Null until setValueDateAfter receives a non-null value. The same holds for each range getter
	 * below.
	 */
	public Date getValueDateAfter() {
		return valueDateAfter;
	}

	public Date getValueDateBefore() {
		return valueDateBefore;
	}

	public Date getSystemArrivalTimeAfter() {
		return systemArrivalTimeAfter;
	}

	public Date getSystemArrivalTimeBefore() {
		return systemArrivalTimeBefore;
	}

	public Date getNetworkExchangeTimeAfter() {
		return networkExchangeTimeAfter;
	}

	public Date getNetworkExchangeTimeBefore() {
		return networkExchangeTimeBefore;
	}

	public Date getDateToReleaseAfter() {
		return dateToReleaseAfter;
	}
	
	public Date getDateToReleaseBefore() {
		return dateToReleaseBefore;
	}

	public BigDecimal getAmountGreaterThan() {
		return amountGreaterThan;
	}

	public BigDecimal getAmountLessThan() {
		return amountLessThan;
	}
}
