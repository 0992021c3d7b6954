/*
 * Sends an alert for a payment message that has no pair. It reads the host group for a fixed host
 * id, creates an Alerter for the UnpairedMessageAlert type, and sends an UnpairedMessageAlertInfo.
 * That info is built from the message through a PACS adapter, which gives the transaction
 * reference, and from named message fields. Spring creates a new instance for each lookup because
 * of the prototype scope.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * A class used for creating alerts for unpaired messages.
 *
 */
@Component
@Scope("prototype")
public class UnpairedMessageAlert {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnpairedMessageAlert.class);
    private static final String HOST_ID = "MPM";
    private final AlertType alertType = AlertType.UnpairedMessageAlert;

    /**
     * Synchronized, so calls on one instance run one at a time. A TransactionalException is logged
     * at debug level and not rethrown.
     */
    public synchronized void sendNotification(Message message) {
        try {
            QBEHostGroupByHostId qbe = new QBEHostGroupByHostId();
            qbe.setHostId(HOST_ID);
            HostGroup hostGroup = (HostGroup) HostGroup.read(qbe);
            final Alerter alerter = new Alerter(alertType.toString(), hostGroup.getHostGroupId());
            alerter.send(setUpAlertInfo(message));
        } catch(TransactionalException e) {
            LOGGER.debug("Exception encountered when sending an unpaired message notification." , e);
        }
    }

    /**
     * The message must be an XmlMessage, or the cast throws ClassCastException. The host id,
     * external message type and original transaction id are copied from the message fields with
     * those names.
     */
    private AlertInfo setUpAlertInfo(Message message) throws MessageException {
        UnpairedMessageAlertInfo unpairedMessageAlertInfo = new UnpairedMessageAlertInfo();
        PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        String[] txIds = pacsMessageAdapter.getTransactionId();
        String txId;
        // Uses the first transaction id when the adapter returns a non-empty array. For a null or
        // empty array it uses the message id instead, so a message with ids {"T1","T2"} is
        // reported as "T1".
        if(txIds != null && txIds.length > 0){
            txId = pacsMessageAdapter.getTransactionId()[0];
        }else{
            txId = pacsMessageAdapter.getMessageId();
        }
        unpairedMessageAlertInfo.setTrno(txId);
        unpairedMessageAlertInfo.setMsg(message);
        unpairedMessageAlertInfo.setAlertType(alertType.toString());
        unpairedMessageAlertInfo.setExternalMessageType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        unpairedMessageAlertInfo.setHostId(message.getString(Fields.HOSTID.getName()));
        unpairedMessageAlertInfo.setOriginalTransactionId(message.getString(Fields.ORIGINALTRANSACTIONID.getName()));
        return unpairedMessageAlertInfo;
    }
}
