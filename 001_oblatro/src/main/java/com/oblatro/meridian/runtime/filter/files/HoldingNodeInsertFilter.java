package com.oblatro.meridian.runtime.filter.files;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * This filter implements a solution for Working Directory to Filesystem to Working
 * Directory flow.
 * 
 * This filter writes a message to the specific holding node (HoldingNodeInsertFilter)
 * and a corresponding filter (HoldingNodeTransmitFilter) runs against the same message
 * node (or equivalent inbound queue) and transmits the message after some process has
 * queued the message.
 * 
 * <b>Framework Configuration</b>
 * <p>
 * <dl>
 * <dt>XML Filter Element</dt>
 * <dd>
 * 
 * <pre>
 * &lt;filter name=&quot;Working Directory Holding Node Filter&quot;
 * id=&quot;HoldingNode1&quot;
 * classname=&quot;com.oblatro.meridian.runtime.filter.files.HoldingNodeInsertFilter&quot;&gt;
 * 	&lt;parameter name="nodeName" value="HoldingNode1"/&gt;
 *  &lt;parameter name="queueName" value="$myInboundMessageNodeName"/&gt;
 * &lt;&gt;
 * </pre>
 * 
 * </dd>
 * 
 * </dl>
 * </p>
 * 
 * <b>Design Time Requirements</b>
 * <br/>
 * 
 * <p>
 * The message structure naming convention must be:
 * 
 * <pre>
 * {OPERATION NODE}|{QUEUE NAME}|{MESSAGE NAME}
 * </pre>
 * 
 * Example: $myInboundMessageNodeName|Queue1|Fedwire Out
 * </p>
 * <b>NOTE:</b>No identifying headers, as they have no meaning in an inbound context
 * 
 * <br/>
 * <dl>
 * <dt>Users</dt>
 * <dd>UIX user profile or UPRT user profile</dd>
 * <dt>Function Execute and Save Workflow Commands</dt>
 * <dd>Execute and Save</dd>
 * </dl>
 * </p>
 */
public class HoldingNodeInsertFilter extends AbstractMessageFilter {

    private String nodeName;

    /**
     * Always returns result 0 with the same message, after the action is stored and the message is
     * inserted into the node named by nodeName.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {

        FilterResult fr = new FilterResult();
        fr.setResult(0);

        storeAction(msg);

        // nodeName is set through the "nodeName" filter parameter; if it is not configured, null
        // is passed on.
        insertMessage(msg, context, getNodeName());

        fr.setMessage(msg);

        return fr;
    }

    /**
     * Getter for the node name
     * 
     * @return the name of the holding node
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Setter for the node name
     * 
     * @param nodeName the name of the holding node
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
