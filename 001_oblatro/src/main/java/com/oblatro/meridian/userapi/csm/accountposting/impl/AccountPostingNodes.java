/*
 * Holds the names of the nodes that account postings move between, one String per outcome or
 * direction, with a getter and setter for each. A new instance starts with every field null;
 * getDefaultAccountPostingNodes returns a fresh one filled from the package-private constants.
 * AccountPostingContextImpl reads and writes these fields through its own accessors, and toString
 * lists them all in declaration order.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

public class AccountPostingNodes {

	/**
	 * Nineteen fields, all null until set; no setter checks its argument, so null or empty names
	 * are stored as given.
	 */
	private String reversePostingNode;
	private String outgoingPostingInProgressNode;
	private String incomingPostingInProgressNode;
	private String outgoingManualInterventionNode;
	private String incomingManualInterventionNode;
	private String outgoingDeleteNode;
	private String incomingDeleteNode;
	private String outgoingPostingSuccessNode;
	private String incomingPostingSuccessNode;
	private String incomingPostingFailedNode;
	private String outgoingPostingFailedNode;
	private String postingByPassNode;
    private String backOfficePostingNode;
    private String postingAwaitingCancelNode;
    private String postingNode;
    private String toBeDeleted;
    private String rejectionNode;
    private String incomingCancelledNode;
    private String incomingCancellationsNode;
	
	/**
	 * These defaults carry no access modifier, so only code in this package can read them. Reverse
	 * posting and posting share "Posting", so the two cannot be told apart by their default value
	 * alone.
	 */
	static final String REVERSE_POSTING_NODE="Posting";
	
	/**
	 * Incoming and outgoing in-progress share one default; success, failed and delete are shared
	 * the same way, while manual intervention has a distinct name for each direction.
	 */
	static final String OUTGOING_POSTING_IN_PROGRESS_NODE="PostingInProgress";
	
	static final String INCOMING_POSTING_IN_PROGRESS_NODE = "PostingInProgress";
	
	static final String OUTGOING_MANUAL_INTERVENTION_NODE="ManualIntervention_OutCSM";
	
	static final String INCOMING_MANUAL_INTERVENTION_NODE="ManualIntervention_InCSM";
	
	static final String OUTGOING_DELETE_NODE="CSM_Delete";
	
	/**
	 * TO_BE_DELETED below has this same value, so three fields default to "CSM_Delete".
	 */
	static final String INCOMING_DELETE_NODE="CSM_Delete";
	
	static final String OUTGOING_POSTING_SUCCESS_NODE="PostingSuccessful";
	
	static final String INCOMING_POSTING_SUCCESS_NODE="PostingSuccessful";	
	
	static final String OUTGOING_POSTING_FAILED_NODE="PostingFailed";
	
	static final String INCOMING_POSTING_FAILED_NODE="PostingFailed";

	/**
	 * Bypass, back-office, awaiting-cancel, rejection and the two incoming cancellation constants
	 * each have a value shared with no other constant.
	 */
	static final String POSTING_BY_PASS_NODE="PostingByPass";
	
    static final String BACK_OFFICE_POSTING_NODE="PostingToBackOffice";
    
    static final String POSTING_AWAITING_CANCELLATION_NODE = "PostingAwaitingCancel";
    
    static final String POSTING_NODE = "Posting";
    
    static final String TO_BE_DELETED = "CSM_Delete";
	
    static final String REJECTION_NODE = "RejectedByCSM";
    
    static final String INCOMING_CANCELLED_NODE = "CancelledIncomingCSM";
    
    static final String INCOMING_CANCELLATIONS_NODE = "IncomingCancellationsCSM";
	/**
	 * @return the reversePostingNode
	 */
	public String getReversePostingNode() {
		// Getters return the stored field and setters replace it; no accessor in this class
		// validates its value.
		return reversePostingNode;
	}

	/**
	 * @param reversePostingNode the reversePostingNode to set
	 */
	public void setReversePostingNode(String reversePostingNode) {
		this.reversePostingNode = reversePostingNode;
	}

	/**
	 * @return the outgoingPostingInProgressNode
	 */
	public String getOutgoingPostingInProgressNode() {
		return outgoingPostingInProgressNode;
	}

	/**
	 * @param outgoingPostingInProgressNode the outgoingPostingInProgressNode to set
	 */
	public void setOutgoingPostingInProgressNode(
			String outgoingPostingInProgressNode) {
		this.outgoingPostingInProgressNode = outgoingPostingInProgressNode;
	}

	/**
	 * @return the incomingPostingInProgressNode
	 */
	public String getIncomingPostingInProgressNode() {
		return incomingPostingInProgressNode;
	}

	/**
	 * @param incomingPostingInProgressNode the incomingPostingInProgressNode to set
	 */
	public void setIncomingPostingInProgressNode(
			String incomingPostingInProgressNode) {
		this.incomingPostingInProgressNode = incomingPostingInProgressNode;
	}

	/**
	 * @return the outgoingManualInterventionNode
	 */
	public String getOutgoingManualInterventionNode() {
		return outgoingManualInterventionNode;
	}

	/**
	 * @param outgoingManualInterventionNode the outgoingManualInterventionNode to set
	 */
	public void setOutgoingManualInterventionNode(
			String outgoingManualInterventionNode) {
		this.outgoingManualInterventionNode = outgoingManualInterventionNode;
	}

	/**
	 * @return the incomingManualInterventionNode
	 */
	public String getIncomingManualInterventionNode() {
		return incomingManualInterventionNode;
	}

	/**
	 * @param incomingManualInterventionNode the incomingManualInterventionNode to set
	 */
	public void setIncomingManualInterventionNode(
			String incomingManualInterventionNode) {
		this.incomingManualInterventionNode = incomingManualInterventionNode;
	}

	/**
	 * @return the outgoingDeleteNode
	 */
	public String getOutgoingDeleteNode() {
		return outgoingDeleteNode;
	}

	/**
	 * @param outgoingDeleteNode the outgoingDeleteNode to set
	 */
	public void setOutgoingDeleteNode(String outgoingDeleteNode) {
		this.outgoingDeleteNode = outgoingDeleteNode;
	}

	/**
	 * @return the incomingDeleteNode
	 */
	public String getIncomingDeleteNode() {
		return incomingDeleteNode;
	}

	/**
	 * @param incomingDeleteNode the incomingDeleteNode to set
	 */
	public void setIncomingDeleteNode(String incomingDeleteNode) {
		this.incomingDeleteNode = incomingDeleteNode;
	}

	/**
	 * @return the outgoingPostingSuccessNode
	 */
	public String getOutgoingPostingSuccessNode() {
		return outgoingPostingSuccessNode;
	}

	/**
	 * @param outgoingPostingSuccessNode the outgoingPostingSuccessNode to set
	 */
	public void setOutgoingPostingSuccessNode(String outgoingPostingSuccessNode) {
		this.outgoingPostingSuccessNode = outgoingPostingSuccessNode;
	}

	/**
	 * @return the incomingPostingSuccessNode
	 */
	public String getIncomingPostingSuccessNode() {
		return incomingPostingSuccessNode;
	}

	/**
	 * @param incomingPostingSuccessNode the incomingPostingSuccessNode to set
	 */
	public void setIncomingPostingSuccessNode(String incomingPostingSuccessNode) {
		this.incomingPostingSuccessNode = incomingPostingSuccessNode;
	}

	/**
	 * @return the incomingPostingFailedNode
	 */
	public String getIncomingPostingFailedNode() {
		return incomingPostingFailedNode;
	}

	/**
	 * @param incomingPostingFailedNode the incomingPostingFailedNode to set
	 */
	public void setIncomingPostingFailedNode(String incomingPostingFailedNode) {
		this.incomingPostingFailedNode = incomingPostingFailedNode;
	}

	/**
	 * @return the outgoingPostingFailedNode
	 */
	public String getOutgoingPostingFailedNode() {
		return outgoingPostingFailedNode;
	}

	/**
	 * @param outgoingPostingFailedNode the outgoingPostingFailedNode to set
	 */
	public void setOutgoingPostingFailedNode(String outgoingPostingFailedNode) {
		this.outgoingPostingFailedNode = outgoingPostingFailedNode;
	}
	
	/**
	 * Creates a new instance on each call, so a caller may change the result without affecting
	 * what any other caller received. All 19 fields are set, so no getter on the result returns
	 * null unless a setter later stores null. Example: getReversePostingNode() and
	 * getPostingNode() both return "Posting" here, yet after setPostingNode("X")
	 * getReversePostingNode() still returns "Posting".
	 */
	public static AccountPostingNodes getDefaultAccountPostingNodes(){
		
		AccountPostingNodes objAccountPostingNodes = new AccountPostingNodes();
		
		objAccountPostingNodes.setIncomingDeleteNode(INCOMING_DELETE_NODE);
		objAccountPostingNodes.setIncomingManualInterventionNode(INCOMING_MANUAL_INTERVENTION_NODE);
		objAccountPostingNodes.setIncomingPostingInProgressNode(INCOMING_POSTING_IN_PROGRESS_NODE);
		objAccountPostingNodes.setIncomingPostingFailedNode(INCOMING_POSTING_FAILED_NODE);
		objAccountPostingNodes.setIncomingPostingSuccessNode(INCOMING_POSTING_SUCCESS_NODE);
		objAccountPostingNodes.setOutgoingDeleteNode(OUTGOING_DELETE_NODE);
		objAccountPostingNodes.setOutgoingManualInterventionNode(OUTGOING_MANUAL_INTERVENTION_NODE);
		objAccountPostingNodes.setOutgoingPostingInProgressNode(OUTGOING_POSTING_IN_PROGRESS_NODE);
		objAccountPostingNodes.setOutgoingPostingFailedNode(OUTGOING_POSTING_FAILED_NODE);
		objAccountPostingNodes.setOutgoingPostingSuccessNode(OUTGOING_POSTING_SUCCESS_NODE);
		objAccountPostingNodes.setReversePostingNode(REVERSE_POSTING_NODE);
		objAccountPostingNodes.setPostingByPassNode(POSTING_BY_PASS_NODE);
		objAccountPostingNodes.setBackOfficePostingNode(BACK_OFFICE_POSTING_NODE);
		objAccountPostingNodes.setPostingAwaitingCancelNode(POSTING_AWAITING_CANCELLATION_NODE);
		objAccountPostingNodes.setPostingNode(POSTING_NODE);
		objAccountPostingNodes.setToBeDeleted(TO_BE_DELETED);
		objAccountPostingNodes.setRejectionNode(REJECTION_NODE);
		objAccountPostingNodes.setIncomingCancelledNode(INCOMING_CANCELLED_NODE);
		objAccountPostingNodes.setIncomingCancellationsNode(INCOMING_CANCELLATIONS_NODE);
		return objAccountPostingNodes;
	}

	public String getPostingByPassNode() {
		return postingByPassNode;
	}

	public void setPostingByPassNode(String postingByPassNode) {
		this.postingByPassNode = postingByPassNode;
	}

	public String getBackOfficePostingNode() {
		return backOfficePostingNode;
	}

	public void setBackOfficePostingNode(String backOfficePostingNode) {
		this.backOfficePostingNode = backOfficePostingNode;
	}

	public String getPostingAwaitingCancelNode() {
		return postingAwaitingCancelNode;
	}

	/**
	 * The parameter name differs from the field, but the value lands in postingAwaitingCancelNode,
	 * which POSTING_AWAITING_CANCELLATION_NODE fills by default.
	 */
	public void setPostingAwaitingCancelNode(String postingAwaitingCancellationNode) {
		this.postingAwaitingCancelNode = postingAwaitingCancellationNode;
	}

	public String getPostingNode() {
		return postingNode;
	}

	public void setPostingNode(String postingNode) {
		this.postingNode = postingNode;
	}

	public String getToBeDeleted() {
		return toBeDeleted;
	}

	/**
	 * toBeDeleted is a field separate from the two delete nodes, even though all three default to
	 * "CSM_Delete"; setting one leaves the others unchanged.
	 */
	public void setToBeDeleted(String toBeDeleted) {
		this.toBeDeleted = toBeDeleted;
	}

    public String getRejectionNode() {
        return rejectionNode;
    }

    public void setRejectionNode(String rejectionNode) {
        this.rejectionNode = rejectionNode;
    }

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Appends each field as name=value, separated by ", " and wrapped in "AccountPostingNodes
		// [" and "]". StringBuilder appends a null String as the text "null", so an instance from
		// the no-argument constructor prints "reversePostingNode=null" and so on. For the defaults
		// the output starts "AccountPostingNodes [reversePostingNode=Posting,
		// outgoingPostingInProgressNode=PostingInProgress".
		StringBuilder builder = new StringBuilder();
		builder.append("AccountPostingNodes [reversePostingNode=");
		builder.append(reversePostingNode);
		builder.append(", outgoingPostingInProgressNode=");
		builder.append(outgoingPostingInProgressNode);
		builder.append(", incomingPostingInProgressNode=");
		builder.append(incomingPostingInProgressNode);
		builder.append(", outgoingManualInterventionNode=");
		builder.append(outgoingManualInterventionNode);
		builder.append(", incomingManualInterventionNode=");
		builder.append(incomingManualInterventionNode);
		builder.append(", outgoingDeleteNode=");
        builder.append(outgoingDeleteNode);
        builder.append(", incomingDeleteNode=");
        builder.append(incomingDeleteNode);
        builder.append(", outgoingPostingSuccessNode=");
        builder.append(outgoingPostingSuccessNode);
        builder.append(", incomingPostingSuccessNode=");
        builder.append(incomingPostingSuccessNode);
        builder.append(", incomingPostingFailedNode=");
        builder.append(incomingPostingFailedNode);
        builder.append(", outgoingPostingFailedNode=");
        builder.append(outgoingPostingFailedNode);
        builder.append(", postingByPassNode=");
        builder.append(postingByPassNode);
        builder.append(", backOfficePostingNode=");
        builder.append(backOfficePostingNode);
        builder.append(", postingAwaitingCancelNode=");
        builder.append(postingAwaitingCancelNode);
        builder.append(", postingNode=");
        builder.append(postingNode);
        builder.append(", toBeDeleted=");
        builder.append(toBeDeleted);
        builder.append(", rejectionNode=");
		builder.append(rejectionNode);
        // A field added to this class needs its own pair of appends before the closing bracket, or
        // toString leaves it out.
        builder.append(", incomingCancelledNode=");
        builder.append(incomingCancelledNode);    
        builder.append(", incomingCancellationsNode=");
        builder.append(incomingCancellationsNode);
        builder.append("]");
        return builder.toString();
    }

	public String getIncomingCancelledNode() {
		return incomingCancelledNode;
	}

	/**
	 * The parameter is named cancelledNode, but only incomingCancelledNode is written;
	 * incomingCancellationsNode is untouched.
	 */
	public void setIncomingCancelledNode(String cancelledNode) {
		this.incomingCancelledNode = cancelledNode;
	}

	public String getIncomingCancellationsNode() {
		return incomingCancellationsNode;
	}

	/**
	 * Writes only incomingCancellationsNode, whose default "IncomingCancellationsCSM" differs from
	 * the cancelled node's "CancelledIncomingCSM".
	 */
	public void setIncomingCancellationsNode(String cancellationsNode) {
		this.incomingCancellationsNode = cancellationsNode;
	}
	
}
