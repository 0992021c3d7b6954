/*
 * Lets feedback extensions push a message into a named queue's node, either as an incoming message
 * or as a transmission. Both paths find the node through getNode. getNode asks the filter context
 * for it on first use and after that serves it from a per-instance cache keyed by queue name, so
 * later calls for the same queue skip the context lookup. A ContextException from the context
 * comes out as a PromptableFatalException that wraps it.
 */
package com.oblatro.meridian.runtime.filter.csm.feedback;

import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userapi.filter.feedback.extensions.CSMFeedbackExtensions;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public abstract class AbstractCSMFeedbackExtensions implements CSMFeedbackExtensions
{
    public static final String  _revision  = "";

    private final Logger    logger                         = Logger.getLogger(AbstractCSMFeedbackExtensions.class);

    /**
     * Maps queue name to node and is filled lazily by getNode; because it is a Hashtable, each
     * single get, put or containsKey call is synchronized.
     */
    private Hashtable<String, Node> nodeCache = new Hashtable<String, Node>();

    /**
     * The target queue is read from the message's own Queue field, so callers only change fields
     * and never name the queue themselves.
     */
    protected void updateMessage(Message msg, FilterContext context)
        throws TransactionalException
    {
        final String queue = msg.getString("Queue");

        insertMessage(msg, context, queue);
    }
    private void insertMessage(Message msg, FilterContext context, final String queue)
        throws TransactionalException
    {
        Node node = getNode(queue, context);
        
        node.messageIn(queue, msg);
    }

    /**
     * Unlike updateMessage, the queue comes from the caller; the debug line is only reached when
     * node.transmitMessage returns without throwing.
     */
    protected void transmitMessage(Message msg, FilterContext context, String queue)
    throws TransactionalException
    {
        Node node = getNode(queue, context);
        
        node.transmitMessage(queue, msg);
        
        if (this.logger.isDebugEnabled())
        {
            this.logger.debug("Message transmitted successfully from queue " + queue);
        }
    }
    
    
    private Node getNode(final String msgNodeName, FilterContext context)
        throws TransactionalException
    {
        Node msgNode = null;
        
        try
        {
            /* check for node in cache */
            debug("getNode() checking for node in cache " + msgNodeName);
            // A cache hit returns at once, so the context is asked at most once per queue name for
            // the life of this instance.
            if (this.nodeCache.containsKey(msgNodeName))
            {
                return this.nodeCache.get(msgNodeName);
            }
    
            msgNode = context.getNode(msgNodeName);
            
            /* add node to cache */
            this.nodeCache.put(msgNodeName, msgNode);
        }
        catch (ContextException e)
        {
            throw new PromptableFatalException(this + ".getNode: failed to get node", e);
        }
    
        return msgNode;
    }

    protected void debug(String s)
    {
        this.logger.debug(s);
    }
}
