/*
 * Creates a mandate from an incoming payments message and places it on a configured queue. The
 * message is wrapped in a pacs adapter and a mandate creator is chosen for it. If one exists, the
 * created mandate message is put on the node named by mandateCreationQueue. The filter always
 * returns result 0 with the original message unchanged: a missing creator is only logged, and any
 * exception is logged and not rethrown, so the message carries on even when no mandate is stored.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.MandateCreator;
import com.oblatro.meridian.userapi.csm.MandateCreatorServiceImpl;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateCreationFilter extends Filter {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Name of the node that created mandates are put on. It is only set through
     * setMandateCreationQueue, so that must be called before execute.
     */
    private String mandateCreationQueue;

    @Override
    public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext) throws TransactionalException {
        // The result is built outside the try so that the same passing result is returned whether
        // creation succeeds, is skipped or throws.
        FilterResult result = new FilterResult(0, message);
        try {
            final PacsMessageAdapter msgAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
            final MandateCreator mandateCreator = AppContextManager.getBean(MandateCreatorServiceImpl.class).getMandateCreator(msgAdapter);
            FlowAgnosticNode agnosticNode = new FlowAgnosticNode();

            // no creator means the message carries no mandate details to create a mandate from
            if (mandateCreator != null) {
                Message mandateMessage = mandateCreator.create(message);
                agnosticNode.putMessage(mandateCreationQueue, mandateMessage);
            } else {
                logger.info("This Filter ({}) can only process DD Collections which contain mandate amendment details. Received message was a {} with MessageID {}", this.getClass().getName(),
                        message.getMessageName(), message.getMessageId());
            }
        } catch (Exception e) {
            // Only the queue name is logged here; the exception is not passed on, so the caller
            // cannot tell that the put failed.
            logger.error("Exception is encountered while inserting the message to node {}", mandateCreationQueue);

        }

        return result;
    }

    public void setMandateCreationQueue(String mandateCreationQueue) {
        this.mandateCreationQueue = mandateCreationQueue;
    }

}
