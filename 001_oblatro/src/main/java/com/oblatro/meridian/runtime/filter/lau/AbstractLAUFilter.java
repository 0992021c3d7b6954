package com.oblatro.meridian.runtime.filter.lau;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.MMMBaseFilter;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.swift.HostIDUtil;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as a convenience super-class for the two LAU Filters
 */
public abstract class AbstractLAUFilter extends MMMBaseFilter {

    private final Logger logger = Logger.getLogger(AbstractLAUFilter.class);


    /**
     * Gets hostID from the incoming DataPDU or message and then
     * resolves the switch feature status 'CORE000079'
     *
     * @param msg - input message
     */
    protected boolean featureIsOn(final Message msg, final String featureRef) {
        boolean validateLAUSignature = false;
        String msgType = msg.getMessageName();

        String hostId = ""; // use an empty value as we only wish to turn the feature on or off
        long customerId = 1; //use as default value

        try {

            if (msgType.equals("DataPDU")) {
                // get sender reference from message and then lookup in DB using sender ref
                Message header = msg.getRepeatBlock("Header").getElement(0);

                RepeatBlock pduMsgRB = (RepeatBlock) header.getRepeatBlock("Message");
                if (pduMsgRB.hasElementAtIndex(0)) {
                    Message pduMsgEl = pduMsgRB.getElement(0);
                    String senderRef = getElementContent(pduMsgEl, "SenderReference");

                    MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
                    Map criteria = messageDA.getMsgCriteriaByMessageID(Double.parseDouble(senderRef));

                    if (criteria != null) {
                        hostId = (String) criteria.get("hostId");
                    } else {
                        // get the hostid from the raw DataPDU
                        String destinationAddress = getElementContent(pduMsgEl.getRepeatBlock("Receiver").getElement(0),
                            "BIC12");
                        if (Text.isBlank(destinationAddress)) {
                            destinationAddress = getElementContent(pduMsgEl.getRepeatBlock("Receiver").getElement(0),
                                "DN");
                        }
                        hostId = HostIDUtil.getHostID(destinationAddress);
                    }
                }
            } else {
                if ("I".equals(msg.getString("Direction"))) { // if its an outgoing message
                    hostId = HostIDUtil.getHostID(msg.getString("DestinationAddress")); // get host id from the Destination Address
                } else { // incoming message
                    hostId = msg.getString("HostID");
                }
                customerId = (long)msg.getDouble("CustomerID");
            }

            if (customerId == 0) { //use default value
                customerId = 1;
            }

            validateLAUSignature = SwitchableFeatures.isOn("CORE000079", hostId, Long.valueOf(customerId)); // switch on/off based on host id and customer id

        } catch (MeridianException e) {
            logger.warn("Failed to retrieve switchable feature information for validate LAU Signature");
        }
        return validateLAUSignature;
    }

    protected String getElementContent(Field field, String elementName) throws MessageException {
        String ret = null;
        Field element = getElement(field, elementName);
        if (element != null) {
            ret = element.getString();
        }
        logger.debug("Returning " + ret + " from getElementContent for element name " + elementName);

        return ret;
    }

    protected Field getElement(Field field, String elementName) throws MessageException {
        Field ret = null;

        // Check for the element we wish to stamp.
        if (field != null) {
            logger.debug("In getElement.  Field type is " + field.getElementType() + "; requested element is " + elementName + ".  Details follow.");

            if (field.getElementType() == 2) { // if field is type RepeatBlock
                if (logger.isDebugEnabled()) {
                    ((RepeatBlockImpl) ((RepeatBlock) field)).dump();
                }

                if (((RepeatBlock) field).hasElementAtIndex(0)) {
                    Message message = ((RepeatBlock) field).getElement(0);
                    ret = (Field) ((MessageImpl) message).getElement(elementName);
                }
            } else if (field.getElementType() == 1) { // if field is type Message
                if (logger.isDebugEnabled()) {
                    ((MessageImpl) field).dump();
                }

                if (((MessageImpl) field).getElement(elementName) != null) {
                    ret = ((Message) field).getField(elementName);
                }
            } else if (field.getElementType() == 3) { // if field is a plain Field
                if (logger.isDebugEnabled()) {
                    ((FieldImpl) field).dump();
                }

                ret = field;
            }
        } else {
            logger.debug("In getElement.  Field is null.  Requested element was " + elementName);
        }

        return ret;
    }
}
