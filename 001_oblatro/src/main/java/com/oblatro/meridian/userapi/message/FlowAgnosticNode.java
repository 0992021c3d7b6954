package com.oblatro.meridian.userapi.message;

import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.springframework.stereotype.Component;

/**
 * Perform message transfer actions within nodes, and fulfil transport neutral messaging functional 
 * requirement for User API.  
 * <p>
 * Nodes are looked up in the {@link NodeRegistry}, either by node name alone or by
 * integration flow and node name.
 */
@Component
public class FlowAgnosticNode 
{
    /**
     * Browse the message with the specified key held by the named node.
     * 
     * @param nodeName Name of (destination) node to retrieve message from  
     * @param key Unique identifier of message (<em>keyType: eg "QID"</em>)
     * @return A Meridian Message instance
     * @throws Exception any error
     */
    public Message browseMessage(String nodeName, String key)
        throws Exception
    {
        NodeRegistry registry = NodeRegistry.getInstance();
        // The registry is fetched on every call, so this component keeps no state and sees nodes
        // registered after it was created.
        Node node = registry.getNode(nodeName);
        // The node name is passed on as well as used for lookup, since one registered node may
        // serve several names.
        return node.browseMessage(nodeName,key);
    }

    /**
     * Browse the message with the specified key held by the named node
     * contained within the given integration flow.
     * 
     * @param integrationFlow Name of integration flow of destination node 
     * @param nodeName Name of destination node  
     * @param key Unique identifier of message (<em>keyType: eg "QID"</em>)
     * @return A Meridian Message instance
     * @throws Exception any error
     */
    public Message browseMessage(String integrationFlow, String nodeName, String key)
        throws Exception
    {
        NodeRegistry registry = NodeRegistry.getInstance();
        // Lookup is scoped to the flow, so the same node name in another flow is not matched.
        Node node = registry.getNode(integrationFlow, nodeName);
        return node.browseMessage(nodeName,key);
    }
    
    /**
     * Transmit a User API Message to the destination (input) node named
     * by the message's queue field.
     * @throws Exception any error
     * @param message User API Message
     */
    public void transmitMessage(Message message)
        throws Exception
    {
        // The destination comes from the message's own queue field; the message is handed on
        // unchanged.
        String nodeName = message.getString(Fields.QUEUE.getName());
        
        transmitMessage(nodeName, message);
    }
    
    /**
     * Transmit a User API Message to the specified destination (input) node.
     * @param nodeName Name of destination (input) node
     * @throws Exception any error 
     * @param message User API Message
     */
    public void transmitMessage(String nodeName, Message message)
        throws Exception
    {

        NodeRegistry registry = NodeRegistry.getInstance();
        Node node = registry.getNode(nodeName);

        // Transmit goes through the node's transmitMessage, whereas putMessage uses messageIn; the
        // two are separate entry points on the node.
        node.transmitMessage(nodeName,message);
    }
    
    /**
     * Transmit a User API Message to the specified destination (input) node
     * contained within the given integration flow.
     * @param integrationFlow Integration Flow name
     * @param nodeName Name of destination (input) node
     * @throws Exception any error 
     * @param message User API Message
     */
    public void transmitMessage(String integrationFlow, String nodeName, Message message)
        throws Exception
    {

        NodeRegistry registry = NodeRegistry.getInstance();
        Node node = registry.getNode(integrationFlow, nodeName);
        
        node.transmitMessage(nodeName,message);
    }

    /**
     * Inject a User API Message into the destination (input) node named
     * by the message's queue field.
     * @throws Exception any error
     * @param message User API Message
     */
    public void putMessage(Message message)
        throws Exception
    {
        // Same destination rule as transmitMessage(Message), but the message is injected through
        // messageIn.
        String nodeName = message.getString(Fields.QUEUE.getName());
        
        putMessage(nodeName, message);
    }

    /**
     * Inject a User API Message into the specified destination (input) node.
     * 
     * @param nodeName Name of destination (input) node 
     * @throws Exception any error
     * @param message User API Message
     */
    public void putMessage(String nodeName, Message message)
        throws Exception
    {

        NodeRegistry registry = NodeRegistry.getInstance();
        Node node = registry.getNode(nodeName);

        // messageIn receives the node name so the node can tell which of its inputs the message
        // targets.
        node.messageIn(nodeName,message);
    }
    
    /**
     * Inject a User API Message into the specified destination (input) node
     * contained within the given integration flow.
     * @param integrationFlow Integration Flow name
     * @param nodeName Name of destination (input) node 
     * @throws Exception any error
     * @param message User API Message
     */
    public void putMessage(String integrationFlow, String nodeName, Message message)
        throws Exception
    {
        NodeRegistry registry = NodeRegistry.getInstance();
        Node node = registry.getNode(integrationFlow, nodeName);
        
        node.messageIn(nodeName,message);
    }
}
