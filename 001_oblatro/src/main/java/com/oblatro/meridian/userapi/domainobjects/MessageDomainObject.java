package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBacsVolumeSerialNumber;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.QueryCallback;

import java.util.Collection;

/**
 * The header columns of a stored message (table MESSAGES) as MessageDA maps them: ids, host,
 * types, queue, batch and transaction references, network, currency, value date and amount. The
 * originating account is not a column: the batching code sets it for grouping.
 */
public class MessageDomainObject extends AbstractDomainObject {

	private long messageId;
	private String hostId;
	private String hostType;
	private String externalMessageType;
	private String meridianMessageType;
	private String queue;
	private long messageSequenceId;
	private String transactionId;
	private String batchMessageId;
	private String originalTransactionId;
	private String originalBatchMessageId;
	private long mandateRefId;
	private String nostroAccount;
	private String network;
	private String currency;
	private String senderAddress;
	private String valueDate;
	private long amount;
	private String originatingAccount;

	@Override
	public long getDomainObjectIdentifier() {
		return MessageDomainObject.class.getName().hashCode();
	}

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public String getExternalMessageType() {
		return externalMessageType;
	}

	public void setExternalMessageType(String externalMessageType) {
		this.externalMessageType = externalMessageType;
	}

	public String getMeridianMessageType() {
		return meridianMessageType;
	}

	public void setMeridianMessageType(String meridianMessageType) {
		this.meridianMessageType = meridianMessageType;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public long getMessageSequenceId() {
		return messageSequenceId;
	}

	public void setMessageSequenceId(long messageSequenceId) {
		this.messageSequenceId = messageSequenceId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getBatchMessageId() {
		return batchMessageId;
	}

	public void setBatchMessageId(String batchMessageId) {
		this.batchMessageId = batchMessageId;
	}

	public String getOriginalTransactionId() {
		return originalTransactionId;
	}

	public void setOriginalTransactionId(String originalTransactionId) {
		this.originalTransactionId = originalTransactionId;
	}

	public String getOriginalBatchMessageId() {
		return originalBatchMessageId;
	}

	public void setOriginalBatchMessageId(String originalBatchMessageId) {
		this.originalBatchMessageId = originalBatchMessageId;
	}

	public long getMandateRefId() {
		return mandateRefId;
	}

	public void setMandateRefId(long mandateRefId) {
		this.mandateRefId = mandateRefId;
	}

	public String getNostroAccount() {
		return nostroAccount;
	}

	public void setNostroAccount(String nostroAccount) {
		this.nostroAccount = nostroAccount;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getOriginatingAccount() {
		return originatingAccount;
	}

	public void setOriginatingAccount(String originatingAccount) {
		this.originatingAccount = originatingAccount;
	}

	/**
	 * Returns null when no message matches.
	 */
	public static DomainObject read(QueryByExample qbe) {
		return AppContextManager.getBean(MessageDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(MessageDA.class).find(qbe);
	}

	/**
	 * Hands every message of a batch to the callback as it is read. The batch is found by its
	 * batch message id, or, for a {@link QBEBacsVolumeSerialNumber}, by the BACS volume serial
	 * number; the given id is set on the query first.
	 *
	 * @param qbe a QBEBatchMessageId or a QBEBacsVolumeSerialNumber
	 * @param originalMessageId the batch message id or volume serial number
	 * @param callback receives each message
	 * @return the number of messages handed to the callback
	 */
	public static int findByCallback(AbstractQueryByExample qbe, String originalMessageId,
			QueryCallback<MessageDomainObject> callback) {
		MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
		if (qbe instanceof QBEBacsVolumeSerialNumber) {
			QBEBacsVolumeSerialNumber qbeVolumeSerialNumber = (QBEBacsVolumeSerialNumber) qbe;
			qbeVolumeSerialNumber.setVolumeSerialNumber(originalMessageId);
			return messageDA.findByCallback(qbeVolumeSerialNumber, callback);
		}
		// Any other query type throws ClassCastException here.
		QBEBatchMessageId qbeBatchMessageId = (QBEBatchMessageId) qbe;
		qbeBatchMessageId.setBatchMessageId(originalMessageId);
		return messageDA.findByCallback(qbeBatchMessageId, callback);
	}

	@Override
	public String toString() {
		return "MessageDomainObject [messageId=" + messageId + ", queue=" + queue + ", transactionId="
				+ transactionId + ", batchMessageId=" + batchMessageId + ", network=" + network + "]";
	}
}
