package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.constant.MessageStatusEnum;
import com.oblatro.meridian.mpm.framework.constant.MessageTypeEnum;
import com.oblatro.meridian.mpm.framework.constant.NetworkEnum;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.domain.MessageInfo;

import java.util.List;

/**
 * Every finder returns a list, so a caller that expects a single match must handle an empty list
 * and lists with more than one entry.
 */
public interface MessageDAO extends DAO  {

	/**
	 * 
	 * @param bankRef from message to be matched
	 * @param msgType MT , MX or FedWire
	 * @return List of messages matched by the bankRef
	 */
	List<MessageInfo> getPaymentByTypeTRN(String bankRef, String msgType);
	/**
	 * 
	 * @param trn from message to be matched
	 * @param msgType MT , MX or FedWire
	 * @return List of messages matched by the trn
	 */
	List<MessageInfo> getPaymentsForSupression(String trn , MessageTypeEnum msgType);
	/**
	 * Unlike getPaymentByNetworkQueue, this and most finders take the network as a NetworkEnum;
	 * only getPaymentByNetworkQueue takes it as a plain String.
	 */
	List<MessageInfo> getPaymentForFeedbackUpdate(String hostName, String trn, NetworkEnum network, MessageStatusEnum status);
	List<MessageInfo> getPaymentByTypeNetworkQueueTRN(String bankRef, NetworkEnum network, Queue queue,String msgType);
	List<MessageInfo> getPaymentByNetworkQueue(String network, Queue queue);
	/**
	 * The amount is a long, so the caller must put it in the same integer units the stored amount
	 * uses before matching.
	 */
	List<MessageInfo> getPaymentByNetworkQueueTRNAndAmount(NetworkEnum network, Queue queue, String trn, long amount);
	List<MessageInfo> getPaymentByNetworkQueueMessageID(NetworkEnum network, Queue queue, long messageID);
	/**
	 * Lookup by ID still returns a list; expect at most one entry if message IDs are unique, but
	 * callers should not index into it without checking.
	 */
	List<MessageInfo> getPaymentByID(long messageID);
	List<MessageInfo> getPaymentByQueue(Queue queue);
	List<MessageInfo> getPostingsForSuppression(String trn);
}
