/*
 * Wraps one parsed DataPDU together with the message it came from, the kind of PDU the handler
 * found, a handled flag and any transfer details gathered on the way. Each handler in this package
 * returns one of these from handle(). All four constructors funnel into the eight-argument one,
 * which pulls the DataPDU out of the message's XML document once. The short forms leave transferId
 * at -1 and service, request type and profile null. Compression type is not a constructor
 * argument; MessageRecorder sets it through the setter after building the wrapper.
 */
package com.oblatro.meridian.runtime.common.fileact;

import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;

import x0.x2.swiftSaaXsdSaa.DataPDU;
import x0.x2.swiftSaaXsdSaa.DataPDUDocument;
import x0.x2.swiftSaaXsdSaa.SwAny;

/**
 * Class encapsulating a single DataPDU, together with an indication of whether
 * or not this PDU has been handled, and the transfer details gathered while handling it.
 */
public class DataPduWrapper
{
    /**
     * Per-instance logger named after the runtime class, so subclasses would log under their own
     * name.
     */
    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Sentinel meaning "no transfer known", used by the two shortest constructors.
     */
    private static final int DEFAULT_NONEXISTENT_TRANSFER_ID = -1;

    private DataPDU pdu;
    private XmlMessage message;
    private DataPduHandler.DataPduType type;
    /**
     * Chosen by the creating handler. DeliveryNotificationRecorder passes false when no transfer
     * record matches; the other shown handlers pass true.
     */
    private boolean handled;
    private long transferId;
    private String service;
    private String requestType;
    private ServiceProfileMap.ServiceProfile profile;
    private String transferReference;
    /**
     * Left null by every constructor until setCompressionType is called. MessageRecorder stores
     * "G", "Z", or the raw file-info value, which may be "".
     */
    private String compressionType;

    public DataPduWrapper(XmlMessage msg, boolean handled, DataPduHandler.DataPduType type, long transferId, String service, String requestType, ServiceProfileMap.ServiceProfile profile, String transferReference)
    {
        this.message = msg;
        this.handled = handled;
        this.type = type;
        // The cast throws ClassCastException if the message's document is not a DataPDUDocument,
        // and every constructor passes through here.
        this.pdu = ((DataPDUDocument)(message.getXmlDocument())).getDataPDU();
        this.transferId = transferId;
        this.service = service;
        this.requestType = requestType;
        this.profile = profile;
        this.transferReference=transferReference;
    }
    
    public DataPduWrapper(XmlMessage msg, boolean handled, DataPduHandler.DataPduType type, long transferId, String service, String requestType, ServiceProfileMap.ServiceProfile profile)
    {
        this(msg, handled, type, transferId, service, requestType, profile,null);
    }
    
    public DataPduWrapper(XmlMessage message, boolean handled, DataPduHandler.DataPduType type)
    {
        // For handlers that only report type and outcome, such as status reports and discarded
        // PDUs.
        this(message, handled, type, DEFAULT_NONEXISTENT_TRANSFER_ID, null, null, null);
    }

    public DataPduWrapper(XmlMessage message, boolean handled, DataPduHandler.DataPduType type,String transferReference) 
    {
        // Keeps the reconciliation reference, as DeliveryNotificationRecorder does, while still
        // leaving the transfer id at -1.
        this(message, handled, type, DEFAULT_NONEXISTENT_TRANSFER_ID, null, null, null,transferReference);
    }
    
    public boolean hasBeenHandled()
    {
        return handled;
    }
    
    public boolean isMessageType()
    {
        return type == DataPduHandler.DataPduType.Message;
    }
    
    public boolean isDeliveryNotification()
    {
        return type == DataPduHandler.DataPduType.DeliveryNotification;
    }
    
    public boolean isTransmissionReport()
    {
        return type == DataPduHandler.DataPduType.TransmissionReport;
    }
    
    public boolean isMessageStatus()
    {
        return type == DataPduHandler.DataPduType.MessageStatus;
    }
    
    public boolean isDeliveryReport()
    {
        return type == DataPduHandler.DataPduType.DeliveryReport;
    }
    
    public boolean isHistoryReport()
    {
        return type == DataPduHandler.DataPduType.HistoryReport;
    }
    
    public DataPDU getPdu()
    {
        return pdu;
    }
    
    public Message getMessage()
    {
        return message;
    }

    public DataPduHandler.DataPduType getType()
    {
        return type;
    }

    /**
     * Returns null when the PDU has no Body. Otherwise it returns the text of the body's first
     * child element.
     */
    public String getBodyContent()
    {
        String bodyContent = null;
        SwAny body = pdu.getBody();
        if (null != body)
        {
            logger.info("DataPduWrapper.getBodyContent; xmlText is " + body.xmlText() + "; toString is " + body.toString());
            XmlCursor cursor = body.newCursor();
            // If the body has no child element, toFirstChild returns false and leaves the cursor
            // on the body, so the body's own text is returned instead.
            cursor.toFirstChild();
            bodyContent = cursor.getTextValue();
            logger.info("... by cursor we get " + bodyContent);
        }
        return bodyContent;
    }

    public long getTransferId()
    {
        return transferId;
    }
    
    public String getService()
    {
        return service;
    }
    
    public String getRequestType()
    {
        return requestType;
    }
    
    public ServiceProfileMap.ServiceProfile getProfile()
    {
        return profile;
    }
    
    public String getTransferReference()
    {
        return transferReference;
    }

    public String getCompressionType()
    {
        return compressionType;
    }

    public void setCompressionType(String compressionType) 
    {
        this.compressionType = compressionType;
    }
 }
