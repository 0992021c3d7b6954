/*
 * Default status generator that turns an incoming payment message into a new status message
 * holding a group header, the original message reference, the group status and a set of copied
 * routing fields. setGroupStatus must be called before createStatus, because the status is used
 * both as a value and as a prefix for the new identifiers. The prototype scope gives each
 * injection point its own instance, so the group status kept in the field belongs to that
 * instance.
 */
package com.oblatro.meridian.runtime.message.pacs.generator;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SimpleStatusGenerator implements StatusGenerator {

    private static Logger        LOGGER             = LoggerFactory.getLogger(SimpleStatusGenerator.class);
    private String groupStatus;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Override
    public Message createStatus(Message message) throws CommonTransactionalException {
        LOGGER.debug("Using simple status generator which will generate only first level mandatory elements with default data");
        try {
            // Starts from an empty message template of the Meridian pacs type for the immediate
            // payments entry node, then fills it through a pacs adapter.
            Message statusMessage = RepositoryCache.getInstance().getNewMessage(
                    ImmediatePaymentsQueue.IMMEDIATE_PAYMENTS_ENTRY.getNodeName(), getMeridianPacsType().getType());
            PacsMessageAdapter statusAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) statusMessage);
            PacsMessageAdapter originalAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

            // Group header, then original group information and status
            statusAdapter.setMessageId(groupStatus + "-" + originalAdapter.getMessageId());
            statusAdapter.setCreationDateTime(Calendar.getInstance());
            statusAdapter.setOriginalMessageId(originalAdapter.getMessageId());
            statusAdapter.setOriginalMessageNameId(originalAdapter.getMessageName().getType());
            statusAdapter.setGroupStatus(groupStatus);

            Message status = statusAdapter.getPacsMessage();
            String transactionId = message.getString(Fields.TRNO.getName());
            // TRNO is preferred, and a blank value falls back to TRANSACTIONID; the chosen id is
            // then prefixed the same way as the message id.
            if (Text.isBlank(transactionId)) {
                transactionId = message.getString(Fields.TRANSACTIONID.getName());
            }
            status.setField(Fields.CUSTOMERID.getName(), message.getDouble(Fields.CUSTOMERID.getName()));
            status.setField(Fields.MERIDIANMESSAGETYPE.getName(), getMeridianPacsType().getType());
            status.setField(Fields.EXTERNALMESSAGETYPE.getName(), getExternalMessageName().getType());
            status.setField(Fields.HOSTID.getName(), message.getString(Fields.HOSTID.getName()));
            status.setField(Fields.TRNO.getName(), groupStatus + "-" + transactionId);
            status.setField(Fields.TRANSACTIONID.getName(), groupStatus + "-" + transactionId);
            status.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
            status.setField(Fields.CURRENCYCODE.getName(), message.getString(Fields.CURRENCYCODE.getName()));
            status.setField(Fields.NETWORK.getName(), message.getString(Fields.NETWORK.getName()));
            // Keeps the original TRANSACTIONID unprefixed, read directly rather than from the TRNO
            // fallback above.
            status.setField(Fields.ORIGINALTRANSACTIONID.getName(), message.getString(Fields.TRANSACTIONID.getName()));
            return status;
        } catch (Exception e) {
            throw new CommonTransactionalException("Error encountered when trying to create status for message " + message.getMessageId(), e);
        }
    }

    @Override
    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    @Override
    public void setDataParameter(Object dataParameters) {
        // The argument is discarded, so calls here have no effect on createStatus.
        LOGGER.debug("No need of data");
    }
}
