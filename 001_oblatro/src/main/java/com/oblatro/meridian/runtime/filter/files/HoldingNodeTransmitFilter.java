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
 * This filter transmits a message from the specific holding node (HoldingNodeTransmitFilter)
 * and a corresponding filter (HoldingNodeInsertFilter) runs against the same message Node
 * (or equivalent queue) and inserts the message after a user has queued the message.
 * 
 * <b>Framework Configuration</b>
 * <p>
 * <dl>
 * <dt>XML Filter Element</dt>
 * <dd>
 * 
 * <pre>
 * &lt;filter name=&quot;Holding Node Transmit Filter&quot;
 * id=&quot;HoldingNode1&quot;
 * classname=&quot;com.oblatro.meridian.runtime.filter.files.HoldingNodeTransmitFilter&quot;&gt;
 * &lt;/&gt;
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
 * {OPERATION NODE}|{QUEUE NAME}|{ADAPTER OUTBOUND MESSAGE IDENTIFIER}|{ADAPTER OUTBOUND MESSAGE PREFIX}|{ADAPTER OUTBOUND MESSAGE SUFFIX}|{ADAPTER OUTBOUND MESSAGE HEADER}
 * </pre>
 * 
 * Example:
 * $myInboundMessageNodeName|Queue1|Queue/Fedwire Out|fedwire/outbound/
 * |567|fedwire
 * </p>
 * <b>NOTE</b>
 * <p>
 * Mandatory fields are the identifying headers of the application to be transmitted to.
 * The queue that this message wil be sent to is interpeted from the queue tag of the
 * holding node name (e.g. where the prefix is Queue/, this value will be the Queue Name).
 * Any field that has a $ symbol prefix will be interpeted as a variable therefore used as
 * presented.
 * </p>
 * <b>The three fields replace the following tags in the message sent:</b>
 * 
 * <pre>
 * {MESSAGEIDENTIFIER} 	-	correlation ID
 * {CUSTOMPREFIX}		-	application oriented JMS property (e.g. integration specifier/filename prefix)
 * {CUSTOMSUFFIX}		-	application oriented JMS property (e.g. integration specifier/filename prefix)
 * {NODENAME} 			-	the destination of the message (in this case the put queue
 * </pre>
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
public class HoldingNodeTransmitFilter extends AbstractMessageFilter {

    /**
     * Result 0 is always returned; the destination comes from the message's "Queue" field, not
     * from the filter configuration.
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        
        FilterResult fr = new FilterResult();
        
        fr.setResult(0);

        // The action is updated before transmitting so that the message sent carries the new
        // action.
        updateAction(msg);

        String queue = msg.getString("Queue");

        transmitMessage(msg, context, queue);
 
        fr.setMessage(msg);

        return fr;
    }

}
