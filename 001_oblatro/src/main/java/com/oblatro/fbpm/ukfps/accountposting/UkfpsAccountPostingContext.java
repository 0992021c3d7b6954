/*
 * Holds the queue node names that UKFPS account posting uses to route payments, as a Spring
 * component set up for the UKFPS network. Most nodes start from ImmediatePaymentsQueue constants.
 * The incoming and outgoing variants of the same stage share one queue name until a setter changes
 * one of them. The reverse posting, delete, to-be-deleted, rejection and incoming-cancelled nodes,
 * and the namespace bean, have no default and stay null until their setters run. Every getter
 * returns the current field, and every setter overwrites it without any check.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The setting names only the UKFPS network and lists no message types, unlike the handler and
 * routers beside it, which each name one.
 */
@Component
@AccountPostingSetting(network = "UKFPS", messageTypes = {})
public class UkfpsAccountPostingContext implements AccountPostingContext {

	// Has no default and no injection annotation, so it is null until setNamespaceBean is called.
	private NamespaceBean namespaceBean;

	// Incoming and outgoing posting-in-progress both start as the POSTING_IN_PROGRESS node, but
	// each has its own field, so setting one leaves the other unchanged.
	private String outgoingPostingInProgressNode = ImmediatePaymentsQueue.POSTING_IN_PROGRESS.getNodeName();

	private String incomingPostingInProgressNode = ImmediatePaymentsQueue.POSTING_IN_PROGRESS.getNodeName();

	// Both manual intervention fields default to IP_MANUAL_INTERVENTION. The credit transfer
	// handler puts failed incoming payments on that constant directly rather than reading these
	// fields, so changing them here does not redirect those payments.
	private String outgoingManualInterventionNode = ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION
			.getNodeName();

	private String incomingManualInterventionNode = ImmediatePaymentsQueue.IP_MANUAL_INTERVENTION
			.getNodeName();

	// Defaults to the POSTING_TO_BACK_OFFICE node and is returned unchanged unless
	// setBackOfficePostingNode replaces it.
	private String backOfficePostingNode = ImmediatePaymentsQueue.POSTING_TO_BACK_OFFICE.getNodeName();

	// Failed posting maps incoming and outgoing to the single POSTING_FAILED node, just as success
	// maps both to POSTING_SUCCESSFUL below.
	private String incomingPostingFailedNode = ImmediatePaymentsQueue.POSTING_FAILED.getNodeName();

	private String outgoingPostingFailedNode = ImmediatePaymentsQueue.POSTING_FAILED.getNodeName();

	private String incomingPostingSuccessNode = ImmediatePaymentsQueue.POSTING_SUCCESSFUL.getNodeName();

	private String outgoingPostingSuccessNode = ImmediatePaymentsQueue.POSTING_SUCCESSFUL.getNodeName();

	// Bypass, posting and awaiting-cancel nodes each have one shared value for both directions,
	// taken from their queue constants.
	private String postingByPassNode = ImmediatePaymentsQueue.POSTING_BYPASS.getNodeName();
	
	private String postingNode = ImmediatePaymentsQueue.POSTING.getNodeName();
	
	private String postingAwaitingCancelNode = ImmediatePaymentsQueue.POSTING_AWAITING_CANCEL.getNodeName();

	// This field and the five below it have no default and remain null until set. The credit
	// transfer handler compares a cancellation's queue against getIncomingDeleteNode, so an unset
	// incoming delete node never matches and no cancellation is forwarded.
	private String reversePostingNode;

	private String outgoingDeleteNode;

	private String incomingDeleteNode;

	private String toBeDeleted;

	private String rejectionNode;

	private String incomingCancelledNode;
	
	// Destination for cancellations whose original booking was reversed; the credit transfer
	// handler puts such cancellations on the node returned here.
	private String incomingCancellationsNode = ImmediatePaymentsQueue.INCOMING_CANCELLATIONS_CSM.getNodeName();
	
	/**
	 * @return the reversePostingNode
	 */
	@Override
	public String getReversePostingNode() {
		return reversePostingNode;
	}


	/**
	 * @param reversePostingNode
	 *            the reversePostingNode to set
	 */
	@Override
	public void setReversePostingNode(final String reversePostingNode) {
		this.reversePostingNode = reversePostingNode;
	}

	/**
	 * @return the outgoingPostingInProgressNode
	 */
	@Override
	public String getOutgoingPostingInProgressNode() {
		return outgoingPostingInProgressNode;
	}

	@Override
	public void setOutgoingPostingInProgressNode(final String outgoingPostingInProgressNode) {
		// Replaces only the outgoing value; the incoming posting-in-progress field keeps its own
		// default or earlier setting.
		this.outgoingPostingInProgressNode = outgoingPostingInProgressNode;

	}

	/**
	 * @return the incomingPostingInProgressNode
	 */
	@Override
	public String getIncomingPostingInProgressNode() {
		return incomingPostingInProgressNode;
	}

	/**
	 * @param incomingPostingInProgressNode
	 *            the incomingPostingInProgressNode to set
	 */
	@Override
	public void setIncomingPostingInProgressNode(final String incomingPostingInProgressNode) {
		this.incomingPostingInProgressNode = incomingPostingInProgressNode;
	}

	/**
	 * @return the customProperties
	 */
	@Override
	public Map<String, String> getCustomProperties() {
		// Returns null rather than an empty map, so any caller must check for null before
		// iterating.
		return null;
	}

	/**
	 * @param outgoingManualInterventionNode
	 *            the outgoingManualInterventionNode to set
	 */
	@Override
	public void setOutgoingManualInterventionNode(final String outgoingManualInterventionNode) {
		this.outgoingManualInterventionNode = outgoingManualInterventionNode;
	}

	/**
	 * @return the outgoingManualInterventionNode
	 */
	@Override
	public String getOutgoingManualInterventionNode() {
		return outgoingManualInterventionNode;
	}

	/**
	 * @param incomingManualInterventionNode
	 *            the incomingManualInterventionNode to set
	 */
	@Override
	public void setIncomingManualInterventionNode(final String incomingManualInterventionNode) {
		this.incomingManualInterventionNode = incomingManualInterventionNode;
	}

	/**
	 * @return the incomingManualInterventionNode
	 */
	@Override
	public String getIncomingManualInterventionNode() {
		return incomingManualInterventionNode;
	}

	@Override
	public void setOutgoingDeleteNode(final String outgoingDeleteNode) {
		this.outgoingDeleteNode = outgoingDeleteNode;

	}

	@Override
	public String getOutgoingDeleteNode() {
		return outgoingDeleteNode;
	}

	@Override
	public void setIncomingDeleteNode(final String incomingDeleteNode) {
		this.incomingDeleteNode = incomingDeleteNode;
	}

	@Override
	public String getIncomingDeleteNode() {
		return incomingDeleteNode;
	}

	@Override
	public void setOutgoingPostingSuccessNode(final String outgoingPostingSuccessNode) {
		this.outgoingPostingSuccessNode = outgoingPostingSuccessNode;

	}

	@Override
	public String getOutgoingPostingSuccessNode() {
		return outgoingPostingSuccessNode;
	}

	@Override
	public void setIncomingPostingSuccessNode(final String incomingPostingSuccessNode) {
		this.incomingPostingSuccessNode = incomingPostingSuccessNode;
	}

	@Override
	public String getIncomingPostingSuccessNode() {
		return incomingPostingSuccessNode;
	}


	@Override
	public void setOutgoingPostingFailedNode(final String outgoingPostingFailedNode) {
		this.outgoingPostingFailedNode = outgoingPostingFailedNode;
	}

	@Override
	public String getOutgoingPostingFailedNode() {
		return outgoingPostingFailedNode;
	}

	@Override
	public void setIncomingPostingFailedNode(final String incomingPostingFailedNode) {
		this.incomingPostingFailedNode = incomingPostingFailedNode;
	}

	@Override
	public String getIncomingPostingFailedNode() {
		return incomingPostingFailedNode;
	}

	@Override
	public void setPostingByPassNode(final String postingByPassNode) {
		this.postingByPassNode = postingByPassNode;
	}

	@Override
	public String getPostingByPassNode() {
		return postingByPassNode;
	}

	@Override
	public void setBackOfficePostingNode(final String backOfficePostingNode) {
		this.backOfficePostingNode = backOfficePostingNode;
	}

	@Override
	public String getBackOfficePostingNode() {
		return backOfficePostingNode;
	}

	@Override
	public String getPostingAwaitingCancelNode() {
		return postingAwaitingCancelNode;
	}

	@Override
	public void setPostingAwaitingCancelNode(String postingAwaitingCancellationNode) {
		// The parameter name differs from the field, but the value is stored in
		// postingAwaitingCancelNode and returned by getPostingAwaitingCancelNode.
		this.postingAwaitingCancelNode = postingAwaitingCancellationNode;
	}
	
	@Override
	public String getPostingNode() {
		return postingNode;
	}

	@Override
	public void setPostingNode(String postingNode) {
		this.postingNode = postingNode;
	}
	
	@Override
	public void setToBeDeleted(final String toBeDeleted) {
		this.toBeDeleted = toBeDeleted;
	}

	@Override
	public String getToBeDeleted() {
		return toBeDeleted;
	}

	@Override
	public void setRejectionNode(final String rejectionNode) {
		this.rejectionNode = rejectionNode;

	}

	@Override
	public String getRejectionNode() {
		return rejectionNode;
	}

	@Override
	public void setIncomingCancelledNode(String cancelledNode) {
		this.incomingCancelledNode = cancelledNode;
	}
	
	@Override
	public String getIncomingCancelledNode() {
		return incomingCancelledNode;
	}

	@Override
	public void setIncomingCancellationsNode(String cancellationsNode) {
		this.incomingCancellationsNode = cancellationsNode;
	}

	@Override
	public String getIncomingCancellationsNode() {
		return incomingCancellationsNode;
	}
	
	@Override
	public NamespaceBean getNamespaceBean() {
		return namespaceBean;
	}

	// Must be called before getNamespaceBean is relied on, because nothing else assigns this
	// field.
	@Override
	public void setNamespaceBean(final NamespaceBean namespaceBean) {
		this.namespaceBean = namespaceBean;
	}
	
}
