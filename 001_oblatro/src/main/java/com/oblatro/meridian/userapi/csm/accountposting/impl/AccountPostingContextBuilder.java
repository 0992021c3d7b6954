/*
 * Configures and creates AccountPostingContext instances from two parts: an AccountPostingNodes
 * object holding routing node names and a NameSpaceMapper. The node getters and setters read and
 * write that nodes object directly rather than builder fields. build passes the current nodes
 * object and mapper into a new AccountPostingContextImpl. The needed order is getInstance or
 * setAccountPostingNodes first, then any setters, then build.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;

/**
 * <p>
 * AccountPostingContextBuilder holds the routing nodes and the namespace mapper used for account posting.
 * </p>
 * <p>
 * The AccountPostingContextBuilder uses the builder pattern to configure and produce the account
 * posting context.
 * </p>
 */
public class AccountPostingContextBuilder {

    /**
     * Backs every node getter and setter; it is null after plain construction, so those methods
     * need getInstance or setAccountPostingNodes first.
     */
    private AccountPostingNodes accountPostingNodes;
    /**
     * getInstance does not set this, so it stays null unless setNameSpaceMapper is called.
     */
    private NameSpaceMapper nameSpaceMapper;

    /**
     * Unlike the implicit constructor, this installs the default node set, so the node accessors
     * work at once.
     */
    public static AccountPostingContextBuilder getInstance() {
        AccountPostingContextBuilder accountPostingContextBuilder = new AccountPostingContextBuilder();
        accountPostingContextBuilder.setAccountPostingNodes(AccountPostingNodes.getDefaultAccountPostingNodes());
        return accountPostingContextBuilder;
    }

    /**
     * Replaces the whole node set; values written earlier through the node setters are not carried
     * over, because they were stored in the previous object.
     */
    public void setAccountPostingNodes(AccountPostingNodes accountPostingNodes) {
        this.accountPostingNodes = accountPostingNodes;
    }

    /**
     * Each call creates a new AccountPostingContextImpl and gives it the current mapper, which may
     * be null, and the current nodes object.
     */
    public AccountPostingContext build() {
        AccountPostingContext accountPostingContext = new AccountPostingContextImpl();
        ((AccountPostingContextImpl) accountPostingContext).setNameSpaceMapper(getNameSpaceMapper());
        ((AccountPostingContextImpl) accountPostingContext).setAccountPostingNode(accountPostingNodes);
        return accountPostingContext;
    }

    /**
     * This and each node accessor below forward to the matching property of accountPostingNodes,
     * so they throw NullPointerException if that object was never set.
     */
    public String getReversePostingNode() {
        return accountPostingNodes.getReversePostingNode();
    }

    public void setReversePostingNode(String reversePostingNode) {
        accountPostingNodes.setReversePostingNode(reversePostingNode);
    }

    public String getOutgoingPostingInProgressNode() {
        return accountPostingNodes.getOutgoingPostingInProgressNode();
    }

    public void setOutgoingPostingInProgressNode(String outgoingPostingInProgressNode) {
        accountPostingNodes.setOutgoingPostingInProgressNode(outgoingPostingInProgressNode);
    }

    public String getIncomingPostingInProgressNode() {
        return accountPostingNodes.getIncomingPostingInProgressNode();
    }

    public void setIncomingPostingInProgressNode(String incomingPostingInProgressNode) {
        accountPostingNodes.setIncomingPostingInProgressNode(incomingPostingInProgressNode);
    }

    public String getOutgoingManualInterventionNode() {
        return accountPostingNodes.getOutgoingManualInterventionNode();
    }

    public void setOutgoingManualInterventionNode(String outgoingManualInterventionNode) {
        accountPostingNodes.setOutgoingManualInterventionNode(outgoingManualInterventionNode);
    }

    public String getIncomingManualInterventionNode() {
        return accountPostingNodes.getIncomingManualInterventionNode();
    }

    public void setIncomingManualInterventionNode(String incomingManualInterventionNode) {
        accountPostingNodes.setIncomingManualInterventionNode(incomingManualInterventionNode);
    }

    public String getOutgoingDeleteNode() {
        return accountPostingNodes.getOutgoingDeleteNode();
    }

    public void setOutgoingDeleteNode(String outgoingDeleteNode) {
        accountPostingNodes.setOutgoingDeleteNode(outgoingDeleteNode);
    }

    public String getIncomingDeleteNode() {
        return accountPostingNodes.getIncomingDeleteNode();
    }

    public void setIncomingDeleteNode(String incomingDeleteNode) {
        accountPostingNodes.setIncomingDeleteNode(incomingDeleteNode);
    }

    /**
     * Success and failure nodes are kept separately for the incoming and outgoing directions, and
     * each one is set on its own.
     */
    public String getOutgoingPostingSuccessNode() {
        return accountPostingNodes.getOutgoingPostingSuccessNode();
    }

    public void setOutgoingPostingSuccessNode(String outgoingPostingSuccessNode) {
        accountPostingNodes.setOutgoingPostingSuccessNode(outgoingPostingSuccessNode);
    }

    public String getIncomingPostingSuccessNode() {
        return accountPostingNodes.getIncomingPostingSuccessNode();
    }

    public void setIncomingPostingSuccessNode(String incomingPostingSuccessNode) {
        accountPostingNodes.setIncomingPostingSuccessNode(incomingPostingSuccessNode);
    }

    public String getIncomingPostingFailedNode() {
        return accountPostingNodes.getIncomingPostingFailedNode();
    }

    public void setIncomingPostingFailedNode(String incomingPostingFailedNode) {
        accountPostingNodes.setIncomingPostingFailedNode(incomingPostingFailedNode);
    }

    public String getOutgoingPostingFailedNode() {
        return accountPostingNodes.getOutgoingPostingFailedNode();
    }

    public void setOutgoingPostingFailedNode(String outgoingPostingFailedNode) {
        accountPostingNodes.setOutgoingPostingFailedNode(outgoingPostingFailedNode);
    }

    public String getPostingByPassNode() {
        return accountPostingNodes.getPostingByPassNode();
    }

    public void setPostingByPassNode(String postingByPassNode) {
        accountPostingNodes.setPostingByPassNode(postingByPassNode);
    }

    public String getBackOfficePostingNode() {
        return accountPostingNodes.getBackOfficePostingNode();
    }

    public void setBackOfficePostingNode(String backOfficePostingNode) {
        accountPostingNodes.setBackOfficePostingNode(backOfficePostingNode);
    }

    public String getPostingAwaitingCancelNode() {
        return accountPostingNodes.getPostingAwaitingCancelNode();
    }

    /**
     * The parameter says cancellation while the method says Cancel; it forwards to
     * setPostingAwaitingCancelNode on the nodes object, the counterpart of the getter above.
     */
    public void setPostingAwaitingCancelNode(String postingAwaitingCancellationNode) {
        accountPostingNodes.setPostingAwaitingCancelNode(postingAwaitingCancellationNode);
    }

    public String getPostingNode() {
        return accountPostingNodes.getPostingNode();
    }

    public void setPostingNode(String postingNode) {
        accountPostingNodes.setPostingNode(postingNode);
    }

    /**
     * Unlike the other accessors this one has no Node suffix, but it forwards to the nodes object
     * in the same way.
     */
    public String getToBeDeleted() {
        return accountPostingNodes.getToBeDeleted();
    }

    public void setToBeDeleted(String toBeDeleted) {
        accountPostingNodes.setToBeDeleted(toBeDeleted);
    }

    /**
     * Returns null until setNameSpaceMapper is called, and build passes that null on.
     */
    public NameSpaceMapper getNameSpaceMapper() {
        return nameSpaceMapper;
    }

    /**
     * Stored on the builder itself, not in the nodes object, so replacing the nodes with
     * setAccountPostingNodes keeps it.
     */
    public void setNameSpaceMapper(NameSpaceMapper nameSpaceMapper) {
        this.nameSpaceMapper = nameSpaceMapper;
    }
}
