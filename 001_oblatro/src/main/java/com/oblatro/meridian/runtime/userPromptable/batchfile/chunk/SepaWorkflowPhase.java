/*
 * Sends each parsed message of a chunk to the queue of the node named by the service profile's
 * batched-message queue. Every message gets the action's batch file id, is serialised with that
 * node's namespace, and is written to the queue. All writes for one perform call run inside one
 * new local transaction. initializeMqUtil must run before writeToQueue, because it sets the node,
 * the node name and mqUtil that writeToQueue reads.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.chunk;

import com.oblatro.meridian.devtools.jms.MQUtil;
import com.oblatro.meridian.devtools.jms.MqUtilCallback;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.JMSLookupContext;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.tx.TxAwareType;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.util.List;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SepaWorkflowPhase implements ChunkPhase {
    @Autowired
    private TxAwareTemplate txAwareTemplate;
    @Autowired
    private JMSLookupContext jmsLookupContext;

    private MQUtil mqUtil;
    private Node batchedMessageNode;
    private String batchedMessageNodeName;

    @Override
    public String getPhase() {
        return "WORKFLOW";
    }

    @Override
    public boolean perform(List<Message> parsedMessages, ChunkHandlerProperties chunkHandlerProperties) throws Exception {
        // The node and its queue helper are looked up again on every perform call, so a changed
        // queue name in the profile takes effect at the next chunk.
        initializeMqUtil(chunkHandlerProperties.getServiceProfile().getBatchedMessageQueue());

        // requiresNew gives the loop its own local transaction apart from any caller's, and an
        // exception from any write leaves the lambda and perform.
        txAwareTemplate.executeRequiresNew(TxAwareType.LOCAL, () ->
        {
            for (Message message : parsedMessages) {
                // The batch file id is read from the action properties on every iteration, and the
                // same value is set on each message.
                message.setField(Fields.BATCHFILEID.getName(), getBatchFileId(chunkHandlerProperties.getActionProperties()));

                writeToQueue(message);
            }
        });

        return true;
    }

    private void initializeMqUtil(String nodeName) throws PropertiesException, NamingException, JMSException {
        batchedMessageNodeName = nodeName;
        batchedMessageNode = NodeRegistry.getInstance().getNode(nodeName);
        mqUtil = MQUtil.getMQUtil(MeridianInstallationProperties.getInstance().getMQVendor(), batchedMessageNode);
    }

    /**
     * Serialises the message with transformer properties built from the node name, node namespace
     * and the message's own name and system, then writes the resulting text through mqUtil.
     */
    private void writeToQueue(Message message) throws RepositoryCacheException, PropertiesException, NamingException, JMSException, MessageException {
        MessageTransformerProperties properties = new MessageTransformerProperties();
        properties.setNodeName(batchedMessageNodeName);
        properties.setNamespace(batchedMessageNode.getMyNamespace());
        properties.setMessageName(message.getMessageName());
        properties.setSystemName(message.getSystemName());
        MessageTransformer transformer = new MessageTransformerImpl(properties);
        String messageText = transformer.serialise(message);
        mqUtil.execute((MqUtilCallback<String>) mqAction -> mqAction.writeMessage(messageText, null, 0));
    }

    /**
     * longValue drops any fractional part before the result is widened to double to match the
     * message field, so a batch id of 42 is stored as 42.0.
     */
    private double getBatchFileId(ActionProperties actionProperties) {
        return actionProperties.getBatchFileId().longValue();
    }
}
