package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the node names for posting routing and default helpers that move messages through the
 * integration flow named by the namespace bean.
 */
public interface AccountPostingContext {

    static final Logger LOGGER = LoggerFactory.getLogger(AccountPostingContext.class);

    /**
     * Node to which a message is reversed from any posting activity.
     *
     * @return name
     */
    String getReversePostingNode();

    /**
     * set node to which a message is reversed
     *
     * @param node
     */
    void setReversePostingNode(String node);

    /**
     * node being used in posting before going outbound
     *
     * @return the name
     */
    String getOutgoingPostingInProgressNode();

    void setOutgoingPostingInProgressNode(String node);

    /**
     * node being used in posting before going inbound
     *
     * @return the name
     */
    String getIncomingPostingInProgressNode();

    void setIncomingPostingInProgressNode(String node);

    /**
     * Custom properties
     *
     * @return the properties
     */
    Map<String, String> getCustomProperties();

    /**
     * set node to which outgoing messages requiring manual inspection are sent
     *
     * @param node
     */
    void setOutgoingManualInterventionNode(String node);

    /**
     * get node to which outgoing messages requiring manual inspection are sent
     *
     * @return name
     */
    String getOutgoingManualInterventionNode();

    /**
     * set node to which incoming messages requiring manual inspection are sent
     *
     * @param node
     */
    void setIncomingManualInterventionNode(String node);

    /**
     * get node to which incoming messages requiring manual inspection are sent
     *
     * @return name
     */
    String getIncomingManualInterventionNode();

    /**
     * set node to which outgoing messages are sent for deletion
     *
     * @param node
     */
    void setOutgoingDeleteNode(String node);

    /**
     * get node to which outgoing messages are sent for deletion
     *
     * @return name
     */
    String getOutgoingDeleteNode();

    /**
     * set node to which incoming messages are sent for deletion
     *
     * @param node
     */
    void setIncomingDeleteNode(String node);

    /**
     * get node to which incoming messages are sent for deletion
     *
     * @return name
     */
    String getIncomingDeleteNode();

    /**
     * set node to which successfully posted outgoing messages are placed
     *
     * @param node
     */
    void setOutgoingPostingSuccessNode(String node);

    /**
     * get node to which successfully posted outgoing messages are placed
     *
     * @return name
     */
    String getOutgoingPostingSuccessNode();

    /**
     * set node to which successfully posted incoming messages are placed
     *
     * @param node
     */
    void setIncomingPostingSuccessNode(String node);

    /**
     * get node to which successfully posted incoming messages are placed
     *
     * @return name
     */
    String getIncomingPostingSuccessNode();

    /**
     * Node to which outgoing messages failing posting are placed
     *
     * @param node
     */
    void setOutgoingPostingFailedNode(String node);

    /**
     * Node to which outgoing messages failing posting are placed
     *
     * @return name
     */
    String getOutgoingPostingFailedNode();

    /**
     * Node to which incoming messages failing posting are placed
     *
     * @param node
     */
    void setIncomingPostingFailedNode(String node);

    /**
     * Node to which incoming messages failing posting are placed
     *
     * @return name
     */
    String getIncomingPostingFailedNode();

    /**
     * Node to which messages bypassing posting are placed
     *
     * @param node
     */
    void setPostingByPassNode(String node);

    /**
     * Node to which messages bypassing posting are placed
     *
     * @return name
     */
    String getPostingByPassNode();

    /**
     * Back office posting node
     *
     * @param node
     */
    void setBackOfficePostingNode(String node);

    /**
     * Back office posting node
     *
     * @return name
     */
    String getBackOfficePostingNode();

    /**
     * Node where a posting request awaits cancellation
     *
     * @return name
     */
    String getPostingAwaitingCancelNode();

    /**
     * Node where a posting request awaits cancellation
     *
     * @param node
     */
    void setPostingAwaitingCancelNode(String node);

    /**
     * where the actual post is done
     *
     * @return name
     */
    String getPostingNode();

    /**
     * where the actual post is done
     *
     * @param node
     */
    void setPostingNode(String node);

    /**
     * Node to which messages that need to be deleted are sent
     *
     * @param name
     */
    void setToBeDeleted(String name);

    /**
     * Node to which messages that need to be deleted are sent
     *
     * @return name
     */
    String getToBeDeleted();

    /**
     * Node to which rejection requests are sent for processing
     *
     * @param node
     */
    void setRejectionNode(String node);

    /**
     * Node to which rejection requests are sent for processing
     *
     * @return name
     */
    String getRejectionNode();

    /**
     * Node to which cancelled incoming messages are sent
     *
     * @param node
     */
    void setIncomingCancelledNode(String node);

    /**
     * Node to which cancelled incoming messages are sent
     */
    String getIncomingCancelledNode();

    /**
     * Node to which incoming cancellation requests are sent
     *
     * @param node
     */
    void setIncomingCancellationsNode(String node);

    /**
     * Node to which incoming cancellation requests are sent
     *
     * @return name
     */
    String getIncomingCancellationsNode();

    /**
     * set the namespace bean, which holds the integration flow name
     *
     * @param namespaceBean
     */
    void setNamespaceBean(NamespaceBean namespaceBean);

    /**
     * get the namespace bean, which holds the integration flow name
     *
     * @return the namespace bean
     */
    NamespaceBean getNamespaceBean();

    /**
     * browse the message with the given id on the node of the integration flow
     *
     * @param messageId
     * @param nodeName
     * @return the message
     * @throws CommonTransactionalException if the message is not found or browsing fails
     */
    default Message browseMessage(long messageId, String nodeName) throws CommonTransactionalException {
        // A message that cannot be found throws inside the try block, so it is rethrown again
        // wrapped by the catch, and both errors are logged.
        try {
            FlowAgnosticNode agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
            String integrationFlowName = getNamespaceBean().getIntegrationFlowName();
            Message message = agnosticNode.browseMessage(integrationFlowName, nodeName, Long.toString(messageId));
            if (message == null) {
                String errorMessage = "Unable to find the message with Id {} on the node {}.";
                LOGGER.error(errorMessage, messageId, nodeName);
                // The message is built with the unfilled {} placeholders, because only the logger
                // substitutes them.
                throw new CommonTransactionalException(errorMessage);
            }
            return message;
        } catch (Exception e) {
            String errorMessage = "Exception occurred while trying to browse  a message from the node " + nodeName;
            LOGGER.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }

    /**
     * Put the message on the node, clearing the return queue.
     * 
     * @param nodeName
     * @param message
     * @return Message
     */
    default Message putMessage(String nodeName, Message message) throws CommonTransactionalException {
        return putMessage(nodeName, message, true);
    }

    /**
     * Put the message on the node. If clearReturnQueue is true, the return queue field is cleared
     * 
     * @param nodeName
     * @param message
     * @param clearReturnQueue
     * @return the message
     * @throws CommonTransactionalException
     */
    default Message putMessage(String nodeName, Message message, boolean clearReturnQueue)
            throws CommonTransactionalException {
        try {
            if (clearReturnQueue) {
                message.setField(Fields.RETURNQUEUE.getName(), "");
            }
            FlowAgnosticNode node = AppContextManager.getBean(FlowAgnosticNode.class);
            String integrationFlowName = getNamespaceBean().getIntegrationFlowName();
            node.putMessage(integrationFlowName, nodeName, message);
            return message;
        } catch (Exception e) {
            String errorMessage = "Exception occurred while trying to deliver a message on to the node " + nodeName;
            LOGGER.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }

    /**
     * transmit the message to the node of the integration flow
     *
     * @param nodeName
     * @param message
     * @param clearReturnQueue, clears the return queue
     * @throws CommonTransactionalException
     */
    default void transmit(String nodeName, Message message, boolean clearReturnQueue)
            throws CommonTransactionalException {
        // Works like putMessage but calls transmitMessage and returns nothing.
        try {
            if (clearReturnQueue) {
                message.setField(Fields.RETURNQUEUE.getName(), "");
            }
            FlowAgnosticNode flowAgnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
            String integrationFlowName = getNamespaceBean().getIntegrationFlowName();
            flowAgnosticNode.transmitMessage(integrationFlowName, nodeName, message);
        } catch (Exception e) {
            String errorMessage = "Exception occurred while trying to deliver a message on to the node " + nodeName;
            LOGGER.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }

    /**
     * Send a message to the specified node and clear return queue
     */
    default void transmit(String nodeName, Message message) throws CommonTransactionalException {
        transmit(nodeName, message, true);
    }

    /**
     * Sends a message into the specified node.
     *
     * @param nodeName
     * @param message
     * @throws com.oblatro.meridian.util.csm.CommonTransactionalException
     */
    default void messageIn(String nodeName, Message message) throws CommonTransactionalException {
        // Always clears the return queue. Unlike putMessage, it does not pass the integration flow
        // name to the node call.
        try {
            message.setField(Fields.RETURNQUEUE.getName(), "");
            FlowAgnosticNode flowAgnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
            flowAgnosticNode.putMessage(nodeName, message);
        } catch (Exception e) {
            String errorMessage = "Exception occurred while trying to deliver a message on to the node " + nodeName;
            LOGGER.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }

    /**
     * Get message identified by the message id on the nodeName
     *
     * @param messageId
     * @param nodeName
     * @return the message
     * @throws CommonTransactionalException
     */
    default Message getMessage(long messageId, String nodeName) throws CommonTransactionalException {
        // Works like browseMessage but does not pass the integration flow name, and the not-found
        // case is wrapped twice in the same way.
        try {
            FlowAgnosticNode flowAgnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
            Message message = flowAgnosticNode.browseMessage(nodeName, Long.toString(messageId));
            if (message == null) {
                String errorMessage = "Unable to find the message with Id {} on the node {}.";
                LOGGER.error(errorMessage, messageId, nodeName);
                throw new CommonTransactionalException(errorMessage);
            }
            return message;
        } catch (Exception e) {
            String errorMessage = "Exception occurred while trying to get  a message from the node " + nodeName;
            LOGGER.error(errorMessage, e);
            throw new CommonTransactionalException(errorMessage, e);
        }
    }

}
