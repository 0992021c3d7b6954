/*
 * Fills in default header fields on a message and keeps values that are already present, except
 * for NetworkDevice and the format name. Sender and destination addresses without "o=" are cut to
 * eight characters and wrapped as "o=<addr>,o=swift". Blank service, priority, network, customer,
 * message-type and host fields get fixed defaults. The message-type defaults come from the
 * enclosing message name supplied by the parent class, and the format name is forced to
 * StandardXML. The networkDevice property, set before execute runs, replaces the MQSA default.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets default info on the message.
 * <p>
 * Also, The format name is set to StandardXML.
 *
 */

public class SetMXHeaderFieldsFilter extends MessageManagerMXFilter {
    /**
     * Configured device name; when it is null or blank, execute writes MQSA instead.
     */
    private String networkDevice;

    private static final Logger LOGGER = LoggerFactory.getLogger(SetMXHeaderFieldsFilter.class);

    public SetMXHeaderFieldsFilter() {
        super();
    }

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext) throws TransactionalException {

        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(msg);
        // The result is fixed at 0 up front, and no later step changes it.
        filterResult.setResult(0);

        /* Check for "o=" in Sender Address */
        String senderAddress = msg.getString("SenderAddress");
        if (senderAddress != null && senderAddress.trim().length() > 0) {
            senderAddress = senderAddress.trim();
            // Any "o=" anywhere in the value counts as already formatted, and the field is left as
            // it was, without trimming.
            if (senderAddress.indexOf("o=") > -1) {
                //nothing to do
            } else {
                // For example, "ABCDEFGHXXX" becomes "ABCDEFGH" and then "o=ABCDEFGH,o=swift";
                // values of eight or fewer characters are kept whole.
                if (senderAddress.length() > 8) {
                    senderAddress = senderAddress.substring(0, 8);
                }
                senderAddress = "o=" + senderAddress + ",o=swift";
                msg.setField("SenderAddress", senderAddress);
            }
        }//SenderAddress

        /* Check for "o=" in Destination Address */
        String destinationAddress = msg.getString("DestinationAddress");
        if (destinationAddress != null && destinationAddress.trim().length() > 0) {
            destinationAddress = destinationAddress.trim();
            // Same rule as for the sender address.
            if (destinationAddress.indexOf("o=") > -1) {
                //nothing to do
            } else {
                if (destinationAddress.length() > 8) {
                    destinationAddress = destinationAddress.substring(0, 8);
                }
                destinationAddress = "o=" + destinationAddress + ",o=swift";
                msg.setField("DestinationAddress", destinationAddress);
            }

        }//DestinationAddress


            // This default and the ones below apply only when the field is null or contains only
            // whitespace.
            final String swiftNetService = msg.getString("SWIFTNetService");
            if (swiftNetService == null || swiftNetService.trim().length() <= 0) {
                msg.setField("SWIFTNetService", "swift.eni!x");
            }//SWIFTNetService

        String priority = msg.getString("Priority");
        if (priority == null || priority.trim().length() == 0) {
            msg.setField("Priority", "N");
        }//Priority

        // Either the configured device or MQSA is always written, so an incoming NetworkDevice
        // value is never kept.
        if (getNetworkDevice() != null && getNetworkDevice().trim().length() > 0) {
            msg.setField("NetworkDevice", getNetworkDevice());
        } else {
            msg.setField("NetworkDevice", "MQSA");
        }//NetworkDevice

        String network = msg.getString("Network");
        if (network == null || network.trim().length() <= 0) {
            msg.setField("Network", "SWIFT");
        }//Network


        double customerID = msg.getDouble("CustomerID");
        // Any value of zero or below, including negatives, is replaced by 1.0.
        if (customerID <= 0) {
            msg.setField("CustomerID", 1.0d);
        }//customerID

        String internalMessageType = msg.getString("InternalMessageType");
        if (internalMessageType == null || internalMessageType.trim().length() <= 0) {
            msg.setField("InternalMessageType", "M");
        }//internalMessageType

        String hostID = msg.getString("HostID");
        if (hostID == null || hostID.trim().length() <= 0) {
            msg.setField("HostID", "SYSTEM");
        }//HostID

        // Fetched before the type checks because both MeridianMessageType and ExternalMessageType
        // may fall back to it.
        String mxMsgName = getEnclosingMessageName(msg);

        String meridianMessageType = msg.getString("MeridianMessageType");
        if (meridianMessageType == null || meridianMessageType.trim().length() <= 0) {
            msg.setField("MeridianMessageType", mxMsgName);
        }//MeridianMessageType

        String externalMessageType = msg.getString("ExternalMessageType");
        LOGGER.debug(getClass().getName() + ".execute: ExternalMessageType is " + externalMessageType);
        if (externalMessageType == null || externalMessageType.trim().length() <= 0) {
            // This uses the value read before the default above was applied, so a null one falls
            // back to mxMsgName, and a null mxMsgName leaves the field unset.
            if (meridianMessageType != null) {
                msg.setField("ExternalMessageType", meridianMessageType);
            } else {
                if (mxMsgName != null) {
                    msg.setField("ExternalMessageType", mxMsgName);
                }
            }
        }//ExternalMessageType
        LOGGER.debug(getClass().getName() + ".execute: ExternalMessageType is now " + msg.getString("ExternalMessageType"));

        String messageFormat = msg.getFormatName();
        // Any format other than StandardXML, compared ignoring case, is replaced; the cast
        // requires the message to be a MessageImpl.
        if (messageFormat == null || messageFormat.trim().length() <= 0 || !messageFormat.equalsIgnoreCase("StandardXML")) {
            ((MessageImpl) msg).setFormatName("StandardXML");
        }//MessageFormat

        return filterResult;
    }

    /**
     * @return Returns the networkDevice.
     */
    public String getNetworkDevice() {
        return networkDevice;
    }

    /**
     * @param networkDevice The networkDevice to set.
     */
    public void setNetworkDevice(final String networkDevice) {
        this.networkDevice = networkDevice;
    }

}
