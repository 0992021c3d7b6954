/*
 * Holds the node names an account posting flow uses for each outcome, plus a free-form map of
 * custom properties and two namespace objects, behind the AccountPostingContext interface. Every
 * node getter and setter forwards to one AccountPostingNodes instance held in accountPostingNode,
 * so the context keeps no node names of its own. The no-argument constructor fills that holder
 * with the package defaults, while the other constructor adopts a caller's holder as it is. The
 * namespace bean and mapper start null and change only through their setters.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;

import java.util.HashMap;
import java.util.Map;

public class AccountPostingContextImpl implements AccountPostingContext {

	/**
	 * Shared holder behind all node accessors; replacing it with setAccountPostingNode makes every
	 * later node getter read the new holder's values.
	 */
	private AccountPostingNodes accountPostingNode;
	/**
	 * Both constructors start this as an empty HashMap, so getCustomProperties returns null only
	 * if setCustomProperties was given null.
	 */
	private Map<String, String> customProperties;
	/**
	 * Neither constructor assigns this or nameSpaceMapper, so both read null until their setters
	 * are called.
	 */
	private NamespaceBean namespaceBean;
	private NameSpaceMapper nameSpaceMapper;
	/**
	 * Builds a private holder and fills it with defaults, so a context made this way answers every
	 * node getter with a constant from AccountPostingNodes rather than null.
	 */
	public AccountPostingContextImpl() {
		accountPostingNode = new AccountPostingNodes();
		customProperties = new HashMap<String, String>();
		// Must run after the holder is created above; called earlier it would dereference a null
		// field and throw NullPointerException.
		setDefaultPostingNodes();
	}

	/**
	 * Sets all 19 node fields to the same constants that getDefaultAccountPostingNodes uses.
	 * Several share a value: reverse posting and posting both get "Posting", the two in-progress
	 * nodes get "PostingInProgress", and both delete nodes and toBeDeleted get "CSM_Delete". They
	 * stay separate fields, so setReversePostingNode("X") leaves getPostingNode() at "Posting".
	 */
	private void setDefaultPostingNodes() {
		accountPostingNode.setIncomingDeleteNode(AccountPostingNodes.INCOMING_DELETE_NODE);
		accountPostingNode.setIncomingManualInterventionNode(AccountPostingNodes.INCOMING_MANUAL_INTERVENTION_NODE);
		accountPostingNode.setIncomingPostingInProgressNode(AccountPostingNodes.INCOMING_POSTING_IN_PROGRESS_NODE);
		accountPostingNode.setIncomingPostingFailedNode(AccountPostingNodes.INCOMING_POSTING_FAILED_NODE);
		accountPostingNode.setIncomingPostingSuccessNode(AccountPostingNodes.INCOMING_POSTING_SUCCESS_NODE);
		accountPostingNode.setOutgoingDeleteNode(AccountPostingNodes.OUTGOING_DELETE_NODE);
		accountPostingNode.setOutgoingManualInterventionNode(AccountPostingNodes.OUTGOING_MANUAL_INTERVENTION_NODE);
		accountPostingNode.setOutgoingPostingInProgressNode(AccountPostingNodes.OUTGOING_POSTING_IN_PROGRESS_NODE);
		accountPostingNode.setOutgoingPostingFailedNode(AccountPostingNodes.OUTGOING_POSTING_FAILED_NODE);
		accountPostingNode.setOutgoingPostingSuccessNode(AccountPostingNodes.OUTGOING_POSTING_SUCCESS_NODE);
		accountPostingNode.setReversePostingNode(AccountPostingNodes.REVERSE_POSTING_NODE);
		accountPostingNode.setPostingByPassNode(AccountPostingNodes.POSTING_BY_PASS_NODE);
		accountPostingNode.setBackOfficePostingNode(AccountPostingNodes.BACK_OFFICE_POSTING_NODE);
		accountPostingNode.setPostingAwaitingCancelNode(AccountPostingNodes.POSTING_AWAITING_CANCELLATION_NODE);
		accountPostingNode.setPostingNode(AccountPostingNodes.POSTING_NODE);
		accountPostingNode.setToBeDeleted(AccountPostingNodes.TO_BE_DELETED);
		accountPostingNode.setRejectionNode(AccountPostingNodes.REJECTION_NODE);
		accountPostingNode.setIncomingCancelledNode(AccountPostingNodes.INCOMING_CANCELLED_NODE);
		accountPostingNode.setIncomingCancellationsNode(AccountPostingNodes.INCOMING_CANCELLATIONS_NODE);
	}

	/**
	 * Keeps the given holder itself, not a copy, so setters on this context write into that object
	 * and any other code holding it sees the change. Defaults are not applied, so any field still
	 * null in the holder reads null here. A null argument makes every node getter and setter throw
	 * NullPointerException.
	 */
	public AccountPostingContextImpl(AccountPostingNodes accountPostingNode) {
		this.accountPostingNode = accountPostingNode;
		customProperties = new HashMap<String, String>();
	}

	/**
	 * @return the customProperties
	 */
	@Override
	public Map<String, String> getCustomProperties() {
		// Returns the live map, not a copy, so entries a caller adds or removes become part of
		// this context.
		return customProperties;
	}

	/**
	 * @param customProperties
	 *            the customProperties to set
	 */
	void setCustomProperties(Map<String, String> customProperties) {
		// Package-private, so only code in this package can swap the map; the new map is used
		// exactly as given, including null.
		this.customProperties = customProperties;
	}

	/**
	 * @return the reversePostingNode
	 */
	@Override
	public String getReversePostingNode() {
		// Each node accessor below reads or writes the matching field of the holder and adds no
		// checks, so null and empty names pass straight through.
		return accountPostingNode.getReversePostingNode();
	}

	/**
	 * @param reversePostingNode
	 *            the reversePostingNode to set
	 */
	@Override
	public void setReversePostingNode(String reversePostingNode) {
		accountPostingNode.setReversePostingNode(reversePostingNode);
	}

	/**
	 * @return the outgoingPostingInProgressNode
	 */
	@Override
	public String getOutgoingPostingInProgressNode() {
		return accountPostingNode.getOutgoingPostingInProgressNode();
	}

	/**
	 * @param outgoingPostingInProgressNode
	 *            the outgoingPostingInProgressNode to set
	 */
	@Override
	public void setOutgoingPostingInProgressNode(
			String outgoingPostingInProgressNode) {
		accountPostingNode
				.setOutgoingPostingInProgressNode(outgoingPostingInProgressNode);
	}

	/**
	 * @return the incomingPostingInProgressNode
	 */
	@Override
	public String getIncomingPostingInProgressNode() {
		return accountPostingNode.getIncomingPostingInProgressNode();
	}

	/**
	 * @param incomingPostingInProgressNode
	 *            the incomingPostingInProgressNode to set
	 */
	@Override
	public void setIncomingPostingInProgressNode(
			String incomingPostingInProgressNode) {
		accountPostingNode
				.setIncomingPostingInProgressNode(incomingPostingInProgressNode);
	}

	/**
	 * @return the outgoingManualInterventionNode
	 */
	@Override
	public String getOutgoingManualInterventionNode() {
		return accountPostingNode.getOutgoingManualInterventionNode();
	}

	/**
	 * @param outgoingManualInterventionNode
	 *            the outgoingManualInterventionNode to set
	 */
	@Override
	public void setOutgoingManualInterventionNode(
			String outgoingManualInterventionNode) {
		accountPostingNode
				.setOutgoingManualInterventionNode(outgoingManualInterventionNode);
	}

	/**
	 * @return the incomingManualInterventionNode
	 */
	@Override
	public String getIncomingManualInterventionNode() {
		return accountPostingNode.getIncomingManualInterventionNode();
	}

	/**
	 * @param incomingManualInterventionNode
	 *            the incomingManualInterventionNode to set
	 */
	@Override
	public void setIncomingManualInterventionNode(
			String incomingManualInterventionNode) {
		accountPostingNode
				.setIncomingManualInterventionNode(incomingManualInterventionNode);
	}

	/**
	 * @return the outgoingDeleteNode
	 */
	@Override
	public String getOutgoingDeleteNode() {
		return accountPostingNode.getOutgoingDeleteNode();
	}

	/**
	 * @param outgoingDeleteNode
	 *            the outgoingDeleteNode to set
	 */
	@Override
	public void setOutgoingDeleteNode(String outgoingDeleteNode) {
		accountPostingNode.setOutgoingDeleteNode(outgoingDeleteNode);
	}

	/**
	 * @return the incomingDeleteNode
	 */
	@Override
	public String getIncomingDeleteNode() {
		return accountPostingNode.getIncomingDeleteNode();
	}

	/**
	 * @param incomingDeleteNode
	 *            the incomingDeleteNode to set
	 */
	@Override
	public void setIncomingDeleteNode(String incomingDeleteNode) {
		accountPostingNode.setIncomingDeleteNode(incomingDeleteNode);
	}

	/**
	 * @return the accountPostingNode
	 */
	AccountPostingNodes getAccountPostingNode() {
		// Exposes the live holder to this package, so changes made to it show through all of this
		// context's node getters.
		return accountPostingNode;
	}

	/**
	 * @param accountPostingNode
	 *            the accountPostingNode to set
	 */
	void setAccountPostingNode(AccountPostingNodes accountPostingNode) {
		// A null here makes every later node accessor throw NullPointerException.
		this.accountPostingNode = accountPostingNode;
	}

	/**
	 * @return the outgoingPostingSuccessNode
	 */
	@Override
	public String getOutgoingPostingSuccessNode() {
		return accountPostingNode.getOutgoingPostingSuccessNode();
	}

	/**
	 * @param outgoingPostingSuccessNode
	 *            the outgoingPostingSuccessNode to set
	 */
	@Override
	public void setOutgoingPostingSuccessNode(
			String outgoingPostingSuccessNode) {
		accountPostingNode
				.setOutgoingPostingSuccessNode(outgoingPostingSuccessNode);
	}

	/**
	 * @return the incomingPostingSuccessNode
	 */
	@Override
	public String getIncomingPostingSuccessNode() {
		return accountPostingNode.getIncomingPostingSuccessNode();
	}

	/**
	 * @param incomingPostingSuccessNode
	 *            the incomingPostingSuccessNode to set
	 */
	@Override
	public void setIncomingPostingSuccessNode(
			String incomingPostingSuccessNode) {
		accountPostingNode
				.setIncomingPostingSuccessNode(incomingPostingSuccessNode);
	}

	/**
	 * @return the incomingPostingFailedNode
	 */
	@Override
	public String getIncomingPostingFailedNode() {
		return accountPostingNode.getIncomingPostingFailedNode();
	}

	/**
	 * @param incomingPostingFailedNode
	 *            the incomingPostingFailedNode to set
	 */
	@Override
	public void setIncomingPostingFailedNode(String incomingPostingFailedNode) {
		accountPostingNode
				.setIncomingPostingFailedNode(incomingPostingFailedNode);
	}

	/**
	 * @return the outgoingPostingFailedNode
	 */
	@Override
	public String getOutgoingPostingFailedNode() {
		return accountPostingNode.getOutgoingPostingFailedNode();
	}

	/**
	 * @param outgoingPostingFailedNode
	 *            the outgoingPostingFailedNode to set
	 */
	@Override
	public void setOutgoingPostingFailedNode(String outgoingPostingFailedNode) {
		accountPostingNode
				.setOutgoingPostingFailedNode(outgoingPostingFailedNode);
	}

	@Override
	public String getPostingByPassNode() {
		return accountPostingNode.getPostingByPassNode();
	}

	@Override
	public void setPostingByPassNode(String postingByPassNode) {
		accountPostingNode.setPostingByPassNode(postingByPassNode);
	}

	@Override
	public String getBackOfficePostingNode() {
		return accountPostingNode.getBackOfficePostingNode();
	}

	@Override
	public void setBackOfficePostingNode(String backOfficePostingNode) {
		accountPostingNode.setBackOfficePostingNode(backOfficePostingNode);
	}

	@Override
	public String getPostingAwaitingCancelNode() {
		return accountPostingNode.getPostingAwaitingCancelNode();
	}

	@Override
	public void setPostingAwaitingCancelNode(String postingAwaitingCancellationNode) {
		accountPostingNode.setPostingAwaitingCancelNode(postingAwaitingCancellationNode);
	}

	@Override
	public String getPostingNode() {
		return accountPostingNode.getPostingNode();
	}

	@Override
	public void setPostingNode(String postingNode) {
		accountPostingNode.setPostingNode(postingNode);
	}
	
	@Override
	public String getToBeDeleted() {
		return accountPostingNode.getToBeDeleted();
	}

	@Override
	public void setToBeDeleted(String toBeDeleted) {
		accountPostingNode.setToBeDeleted(toBeDeleted);
	}

	@Override
	public String getRejectionNode() {
        return accountPostingNode.getRejectionNode();
	}

	@Override
	public void setRejectionNode(String rejectionNode) {
		accountPostingNode.setRejectionNode(rejectionNode);
	}

	@Override
	public String getIncomingCancelledNode() {
		return accountPostingNode.getIncomingCancelledNode();
	}

	@Override
	public void setIncomingCancelledNode(String cancellationNode) {
		// Writes incomingCancelledNode, which is a different field from incomingCancellationsNode
		// below; their defaults are "CancelledIncomingCSM" and "IncomingCancellationsCSM".
		accountPostingNode.setIncomingCancelledNode(cancellationNode);
	}

	@Override
	public String getIncomingCancellationsNode() {
		return accountPostingNode.getIncomingCancellationsNode();
	}

	@Override
	public void setIncomingCancellationsNode(String cancellationsNode) {
		accountPostingNode.setIncomingCancellationsNode(cancellationsNode);
	}

	@Override
	public NamespaceBean getNamespaceBean() {
		// Plain field read with no lazy creation; returns null until setNamespaceBean has been
		// called.
		return namespaceBean;
	}

	@Override
	public void setNamespaceBean(NamespaceBean namespaceBean) {
		this.namespaceBean = namespaceBean;
	}

    public NameSpaceMapper getNameSpaceMapper() {
        return nameSpaceMapper;
    }

    /**
     * Stores the mapper as given; nothing else in this class reads it.
     */
    public void setNameSpaceMapper(NameSpaceMapper nameSpaceMapper) {
        this.nameSpaceMapper = nameSpaceMapper;
    }
	
}
