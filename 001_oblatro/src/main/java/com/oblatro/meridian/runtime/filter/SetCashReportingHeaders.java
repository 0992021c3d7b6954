/*
 * A filter that fills routing header fields of a message from the first MsgId/Id element of the
 * payload returned by getCamtMessage. It fills ExternalMessageType from MeridianMessageType when
 * the former is blank and sets Direction to O. It then copies Id into TRNO and
 * TransactionReference, and into HostReference with HostID in front. The message is changed in
 * place and handed back in the FilterResult, and at debug level it is dumped before and after.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

/**
 * Extract the value of header field <MsgId><Id> from a SWIFT .camt.0XX message 
 * and set the value into the following header fields:
 * <HostReference>, <TRNO> and <TransactionReference>.
 *
 */
public class SetCashReportingHeaders extends MessageManagerMXFilter {
    public static final String _revision = "$Id: SetCashReportingHeaders.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    private static Logger logger = Logger.getLogger(SetCashReportingHeaders.class);

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {

        logger.debug("Running with message details following:");
        if (logger.isDebugEnabled()) {
            ((MessageImpl)msg).basicDump();
        }

        Message camtMessage = getCamtMessage(msg);
        //
        // Set some header fields -- common fields
        //
        String extMsgType = msg.getString("ExternalMessageType");
        if (logger.isDebugEnabled())
            logger.debug(getClass().getName()+".execute: ExternalMessageType is "+extMsgType);
        // A null or empty ExternalMessageType is replaced by MeridianMessageType, which is written
        // back as read, even if that value is itself empty.
        if (extMsgType == null || extMsgType.length() <= 0) {
            extMsgType = msg.getString("MeridianMessageType");
            if (logger.isDebugEnabled())
                logger.debug(getClass().getName()+".execute: setting ExternalMessageType to "+extMsgType);
            msg.setField("ExternalMessageType", extMsgType);
        }
  
        msg.setField("Direction", "O");

        String hostID = msg.getString("HostID");
        //
        // Set some header fields -- specific fields
        //
        // Only the first instance of element MsgId is used.
        //
        if (camtMessage.fieldExists("MsgId")) {
            // When the payload has no MsgId field at all, this block is skipped silently and only
            // the common headers are set.
            RepeatBlock rbId = camtMessage.getRepeatBlock("MsgId");
            if (rbId != null && rbId.hasElementAtIndex(0)) {
                Message msgId = rbId.getElement(0);
                if (logger.isDebugEnabled()) {
                    logger.debug(getClass().getName()+".execute(): got RepeatBlock Message element " + msgId.getMessageName());
                }

                Field fldId   = msgId.getField("Id");
                if (logger.isDebugEnabled() && fldId != null) {
                    logger.debug(getClass().getName()+".execute(): got <Id> element " + fldId.getFieldName() + " | " + fldId.getString());
                }

                // A MsgId element without an Id field stops the filter with a FilterException, so
                // none of the three reference fields is written.
                if (fldId == null) {
                    throw new FilterException(getClass().getName() + ".execute().  Couldn't find " +
                    "element <Id>.  Exiting without further processing the message.");
                }

                String id = fldId.getString();

                // HostReference is HostID and Id joined with no separator; for example, HostID H1
                // and Id ABC give H1ABC.
                msg.setField("HostReference", hostID + id);
                msg.setField("TRNO", id);
                msg.setField("TransactionReference", id);
                
            }
            else {
                // Reached when MsgId exists as a field but yields no block or no first element.
                // This only logs, and processing continues.
                logger.info(getClass().getName()+".execute().  Message " + msg.getMessageName() + " does not contain element <MsgId>.  Exiting without further processing the message.");
            }
        }


        // The result wraps the same msg object, already modified above.
        FilterResult result = new FilterResult(0, msg);

        if (logger.isDebugEnabled()) {
            ((MessageImpl)msg).basicDump();
        }

        return result;
    }
}
