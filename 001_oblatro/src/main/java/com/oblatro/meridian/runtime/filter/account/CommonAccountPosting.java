/*
 * Base for filters that post to accounts. It keeps every posting-related node name in one
 * AccountPostingNodes object behind getter and setter pairs. createAccountPostingContext turns
 * those names into an AccountPostingContext, which subclasses can hand to the injected
 * AccountPostingService. The accessors only delegate, so that object holds the single copy of this
 * filter's node configuration.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextBuilder;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingNodes;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class CommonAccountPosting extends Filter
{

    /**
     * One holder per filter instance; every accessor below and toString read or write this object.
     */
    private AccountPostingNodes accountPostingNode = new AccountPostingNodes();

    /**
     * Protected and injected by Spring so subclasses can call the service with the context built
     * by createAccountPostingContext.
     */
    @Autowired
    protected AccountPostingService accountPostingService;

    /**
     * Create a common account posting context using constructed node values
     * @param context
     * @return AccountPostingContext
     * @throws CommonTransactionalException
     */
    protected AccountPostingContext createAccountPostingContext(FilterContext context)
            throws CommonTransactionalException
    {
        // A fresh context is built on every call, so node changes made through the setters between
        // calls show up in the next context.
        AccountPostingContextBuilder builder = AccountPostingContextBuilder.getInstance();
        NameSpaceMapper nameSpaceMapper = context.getNameSpaceMapperForCurrentProject();
        // The cast requires the runtime context to be a ContextImpl, or a ClassCastException is
        // thrown. The mapper is bound to the calling namespace before it is handed to the builder,
        // so the built context carries the bound mapper.
        nameSpaceMapper.setMyCallingNamespace(((ContextImpl)context).getNameSpaceBean());
        builder.setNameSpaceMapper(nameSpaceMapper);

        // Each node value is read through its public getter, so a subclass that overrides a getter
        // changes what the builder receives.
        String incomingDeleteNode = this.getIncomingDeleteNode();
        if (incomingDeleteNode != null && incomingDeleteNode.trim().length() <= 0)
        {
            builder.setIncomingDeleteNode(incomingDeleteNode);
        }
        String incomingManualInterventionNode = this.getIncomingManualInterventionNode();
        if (incomingManualInterventionNode != null && incomingManualInterventionNode.trim().length() <= 0)
        {
            builder.setIncomingManualInterventionNode(incomingManualInterventionNode);
        }
        String incomingPostingFailedNode = this.getIncomingPostingFailedNode();
        if (incomingPostingFailedNode != null && incomingPostingFailedNode.trim().length() <= 0)
        {
            builder.setIncomingPostingFailedNode(incomingPostingFailedNode);
        }
        String incomingPostingInProgressNode = this.getIncomingPostingInProgressNode();
        if (incomingPostingInProgressNode != null && incomingPostingInProgressNode.trim().length() <= 0)
        {
            builder.setIncomingPostingInProgressNode(incomingPostingInProgressNode);
        }
        String incomingPostingSuccessNode = this.getIncomingPostingSuccessNode();
        if (incomingPostingSuccessNode != null && incomingPostingSuccessNode.trim().length() <= 0)
        {
            builder.setIncomingPostingSuccessNode(incomingPostingSuccessNode);
        }
        // The outgoing nodes repeat the incoming checks one for one; each direction has its own
        // setter on the builder.
        String outgoingDeleteNode = this.getOutgoingDeleteNode();
        if (outgoingDeleteNode != null && outgoingDeleteNode.trim().length() <= 0)
        {
            builder.setOutgoingDeleteNode(outgoingDeleteNode);
        }
        String outgoingManualInterventionNode = this.getOutgoingManualInterventionNode();
        if (outgoingManualInterventionNode != null && outgoingManualInterventionNode.trim().length() <= 0)
        {
            builder.setOutgoingManualInterventionNode(outgoingManualInterventionNode);
        }
        String outgoingPostingFailedNode = this.getOutgoingPostingFailedNode();
        if (outgoingPostingFailedNode != null && outgoingPostingFailedNode.trim().length() <= 0)
        {
            builder.setOutgoingPostingFailedNode(outgoingPostingFailedNode);
        }
        String outgoingPostingInProgressNode = this.getOutgoingPostingInProgressNode();
        if (outgoingPostingInProgressNode != null && outgoingPostingInProgressNode.trim().length() <= 0)
        {
            builder.setOutgoingPostingInProgressNode(outgoingPostingInProgressNode);
        }
        String outgoingPostingSuccessNode = this.getOutgoingPostingSuccessNode();
        if (outgoingPostingSuccessNode != null && outgoingPostingSuccessNode.trim().length() <= 0)
        {
            builder.setOutgoingPostingSuccessNode(outgoingPostingSuccessNode);
        }

        // The direction-free nodes follow: reverse, bypass, back office, awaiting cancellation and
        // posting.
        String reversePostingNode = this.getReversePostingNode();
        if (reversePostingNode != null && reversePostingNode.trim().length() <= 0)
        {
            builder.setReversePostingNode(reversePostingNode);
        }
        String postingByPassNode = this.getPostingByPassNode();
        if (postingByPassNode != null && postingByPassNode.trim().length() <= 0)
        {
            builder.setPostingByPassNode(postingByPassNode);
        }
        String backOfficePostingNode = this.getBackOfficePostingNode();
        if (backOfficePostingNode != null && backOfficePostingNode.trim().length() <= 0)
        {
            builder.setBackOfficePostingNode(backOfficePostingNode);
        }
        // The filter's name "AwaitingCancellation" maps to the holder's and builder's
        // "AwaitingCancel" methods.
        String postingAwaitingCancellationNode = this.getPostingAwaitingCancellationNode();
        if (postingAwaitingCancellationNode != null && postingAwaitingCancellationNode.trim().length() <= 0)
        {
            builder.setPostingAwaitingCancelNode(postingAwaitingCancellationNode);
        }
        String postinNode = this.getPostingNode();
        if (postinNode != null && postinNode.trim().length() <= 0)
        {
            builder.setPostingNode(postinNode);
        }
        String toBeDeleted = this.getToBeDeleted();
        if(toBeDeleted != null && toBeDeleted.trim().length() <=0)
        { 
            builder.setPostingNode(toBeDeleted);
        }

        // build runs only after every node has been offered to the builder.
        return builder.build();
    }

    /**
     * 
     * @return String
     */
    public String getReversePostingNode()
    {
        // Plain read from the shared holder; createAccountPostingContext reads the reverse posting
        // node through this getter.
        return accountPostingNode.getReversePostingNode();
    }

    /**
     * @param reversePostingNode string
     */
    public void setReversePostingNode(String reversePostingNode)
    {
        // Writes into the shared holder; the value takes effect the next time
        // createAccountPostingContext runs.
        accountPostingNode.setReversePostingNode(reversePostingNode);
    }

    /**
     * @return String
     */
    public String getOutgoingPostingInProgressNode()
    {
        // Outgoing and incoming in-progress nodes are separate entries in the holder; setting one
        // leaves the other unchanged.
        return accountPostingNode.getOutgoingPostingInProgressNode();
    }

    /**
     * @param outgoingPostingInProgressNode string
     */
    public void setOutgoingPostingInProgressNode(String outgoingPostingInProgressNode)
    {
        accountPostingNode.setOutgoingPostingInProgressNode(outgoingPostingInProgressNode);
    }

    /**
     * @return String
     */
    public String getIncomingPostingInProgressNode()
    {
        // Incoming counterpart of the outgoing in-progress node, read by
        // createAccountPostingContext.
        return accountPostingNode.getIncomingPostingInProgressNode();
    }

    /**
     * @param incomingPostingInProgressNode string
     */
    public void setIncomingPostingInProgressNode(String incomingPostingInProgressNode)
    {
        accountPostingNode.setIncomingPostingInProgressNode(incomingPostingInProgressNode);
    }

    /**
     * @return the outgoingManualInterventionNode
     */
    public String getOutgoingManualInterventionNode()
    {
        // Read when the builder's outgoing manual intervention node is set.
        return accountPostingNode.getOutgoingManualInterventionNode();
    }

    /**
     * @param outgoingManualInterventionNode
     *            the outgoingManualInterventionNode to set
     */
    public void setOutgoingManualInterventionNode(String outgoingManualInterventionNode)
    {
        // Stores the outgoing manual intervention node in the holder; the incoming one is set
        // separately below.
        accountPostingNode.setOutgoingManualInterventionNode(outgoingManualInterventionNode);
    }

    /**
     * @return the incomingManualInterventionNode
     */
    public String getIncomingManualInterventionNode()
    {
        // Read when the builder's incoming manual intervention node is set.
        return accountPostingNode.getIncomingManualInterventionNode();
    }

    /**
     * @param incomingManualInterventionNode
     *            the incomingManualInterventionNode to set
     */
    public void setIncomingManualInterventionNode(String incomingManualInterventionNode)
    {
        accountPostingNode.setIncomingManualInterventionNode(incomingManualInterventionNode);
    }

    /**
     * @return the outgoingDeleteNode
     */
    public String getOutgoingDeleteNode()
    {
        // Outgoing delete node, read through this getter while the context is built.
        return accountPostingNode.getOutgoingDeleteNode();
    }

    /**
     * @param outgoingDeleteNode outgoingDeleteNode
     */
    public void setOutgoingDeleteNode(String outgoingDeleteNode)
    {
        accountPostingNode.setOutgoingDeleteNode(outgoingDeleteNode);
    }

    /**
     * @return incomingDeleteNode
     */
    public String getIncomingDeleteNode()
    {
        // Incoming delete node, the first value createAccountPostingContext reads.
        return accountPostingNode.getIncomingDeleteNode();
    }

    /**
     * @param incomingDeleteNode incomingDeleteNode
     */
    public void setIncomingDeleteNode(String incomingDeleteNode)
    {
        accountPostingNode.setIncomingDeleteNode(incomingDeleteNode);
    }

    /**
     * @return outgoingPostingSuccessNode
     */
    public String getOutgoingPostingSuccessNode()
    {
        // Outgoing success node, passed to the builder's setOutgoingPostingSuccessNode.
        return accountPostingNode.getOutgoingPostingSuccessNode();
    }

    /**
     * @param outgoingPostingSuccessNode outgoingPostingSuccessNode
     */
    public void setOutgoingPostingSuccessNode(String outgoingPostingSuccessNode)
    {
        accountPostingNode.setOutgoingPostingSuccessNode(outgoingPostingSuccessNode);
    }

    /**
     * @return incomingPostingSuccessNode
     */
    public String getIncomingPostingSuccessNode()
    {
        // Incoming success node, passed to the builder's setIncomingPostingSuccessNode.
        return accountPostingNode.getIncomingPostingSuccessNode();
    }

    /**
     * @param incomingPostingSuccessNode the incomingPostingSuccessNode to set
     */
    public void setIncomingPostingSuccessNode(String incomingPostingSuccessNode)
    {
        accountPostingNode.setIncomingPostingSuccessNode(incomingPostingSuccessNode);
    }

    /**
     * 
     * @return String
     */
    public String getIncomingPostingFailedNode()
    {
        // Incoming failure node, read through this getter while the context is built.
        return accountPostingNode.getIncomingPostingFailedNode();
    }

    /**
     * @param incomingPostingFailedNode string
     */
    public void setIncomingPostingFailedNode(String incomingPostingFailedNode)
    {
        accountPostingNode.setIncomingPostingFailedNode(incomingPostingFailedNode);
    }

    /**
     * 
     * @return String
     */
    public String getOutgoingPostingFailedNode()
    {
        // Outgoing failure node, the counterpart of the incoming failure node above.
        return accountPostingNode.getOutgoingPostingFailedNode();
    }

    /**
     * @param outgoingPostingFailedNode string
     */
    public void setOutgoingPostingFailedNode(String outgoingPostingFailedNode)
    {
        accountPostingNode.setOutgoingPostingFailedNode(outgoingPostingFailedNode);
    }

    /**
     * @return String of postingByPassNode value
     */
    public String getPostingByPassNode()
    {
        // Bypass node from the holder, read with the other direction-free nodes.
        return accountPostingNode.getPostingByPassNode();
    }

    /**
     * @param postingByPassNode string
     */
    public void setPostingByPassNode(String postingByPassNode)
    {
        accountPostingNode.setPostingByPassNode(postingByPassNode);
    }

    /**
     * @return the backOfficePostingNode
     */
    public String getBackOfficePostingNode()
    {
        // Back-office posting node held in AccountPostingNodes; this is unrelated to the field of
        // the same name in AccountValidationFilter, which does not extend this class.
        return accountPostingNode.getBackOfficePostingNode();
    }

    /**
     * @param backOfficePostingNode
     *            the backOfficePostingNode to set
     */
    public void setBackOfficePostingNode(String backOfficePostingNode)
    {
        // Changes only this instance's holder; other filter instances keep their own node sets.
        accountPostingNode.setBackOfficePostingNode(backOfficePostingNode);
    }

    @Override
    public String toString()
    {
        // The text comes wholly from the holder, so it reflects the current node settings.
        return accountPostingNode.toString();
    }

    public String getPostingAwaitingCancellationNode() {
        // Exposed under the longer name but stored through the holder's awaiting-cancel accessors.
        return accountPostingNode.getPostingAwaitingCancelNode();
    }

    public void setPostingAwaitingCancellationNode(String postingAwaitingCancellationNode) {
        // Writes the awaiting-cancel node that createAccountPostingContext passes to
        // setPostingAwaitingCancelNode.
        accountPostingNode.setPostingAwaitingCancelNode(postingAwaitingCancellationNode);
    }
    
    public String getPostingNode() {
        // Posting node, read last but one while the context is built.
        return accountPostingNode.getPostingNode();
    }

    public void setPostingNode(String postingNode) {
        accountPostingNode.setPostingNode(postingNode);
    }
    
    public String getToBeDeleted() {
        // Value read at the end of createAccountPostingContext.
        return accountPostingNode.getToBeDeleted();
    }

    public void setToBeDeleted(String toBeDeleted) {
        // Stores the value in the same holder as every other node.
        accountPostingNode.setToBeDeleted(toBeDeleted);
    }
    
}
