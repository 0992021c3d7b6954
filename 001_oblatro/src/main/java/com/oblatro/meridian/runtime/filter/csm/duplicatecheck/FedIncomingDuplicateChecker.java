/*
 * Decides whether an incoming Fed message is a duplicate from three sources: the duplication code
 * read through CommonCSMService, the last action recorded on the message's RETURNQUEUE field, and
 * a database lookup for other stored messages sharing this message's IMAD. isDuplicate picks the
 * rule. After a NOT_DUPLICATE action only a RETRIEVAL code counts; otherwise a POSSIBLE_DUPLICATE
 * code or a stored match does.
 */
package com.oblatro.meridian.runtime.filter.csm.duplicatecheck;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.MessageDuplicationCode;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of incoming duplicate check logic for Fed.
 */
@Component
public class FedIncomingDuplicateChecker implements IncomingDuplicateChecker {

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    
    @Autowired
    private MessageDA messageDA;

    /* (non-Javadoc)
     * @see com.oblatro.meridian.runtime.filter.csm.duplicatecheck.IncomingDuplicateChecker#isDuplicate(com.oblatro.meridian.userapi.Message)
     */
    @Override
    public boolean isDuplicate(final Message message)
            throws MessageException, CommonTransactionalException {
        // A missing duplication code becomes the empty string, so the equals calls below never run
        // on null; the service is called twice, once for the null test and once for the value.
        String code = commonCSMServiceImpl.getMessageDuplicationCode(message) == null
                ? "" : commonCSMServiceImpl.getMessageDuplicationCode(message); 

        // Once a NOT_DUPLICATE action is recorded, the code alone decides and the database lookup
        // is skipped.
        if (isNotDuplicateActionPerformed(message)) {
            return code.equals(MessageDuplicationCode.RETRIEVAL.getCode());
        } 
        
        // The database lookup runs only when the code is not POSSIBLE_DUPLICATE, because || stops
        // at the first true operand.
        return code.equals(MessageDuplicationCode.POSSIBLE_DUPLICATE.getCode())
                || hasExistingMessageWithSimilarMessageId(message);
    }

    private boolean isNotDuplicateActionPerformed(final Message message) 
            throws MessageException {
        Field field = message.getField(Fields.RETURNQUEUE.getName());
        String action = field.getAttribute(Fields.LASTACTION.getName());
        return !Text.isBlank(action) && action.equals(Action.NOT_DUPLICATE.getAction());
    }
    
    //Looks for another stored message whose batch message id or transaction id matches
    //the message id (IMAD) of this message.
    @SuppressWarnings("unchecked")
    private boolean hasExistingMessageWithSimilarMessageId(final Message message) 
            throws MessageException {
        // The stored message id is read as a double and truncated to long so it can be compared
        // with the ids of the query results.
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) message);
        String imad = adapter.getMessageId();

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(imad);
        qbe.setTransactionId(imad);
        List<MessageDomainObject> messageList = (List<MessageDomainObject>) messageDA.find(qbe);
        
        if (messageList == null) {
            return false;
        }

        // The message itself may be among the results, so only a different id counts: with id 100,
        // results [100] give false and [100, 57] give true.
        for (MessageDomainObject messageDomainObject : messageList) {
            long msgId = messageDomainObject.getMessageId();
            if (msgId != messageId) {
                return true;
            }
        }

        return false;
    }
}
