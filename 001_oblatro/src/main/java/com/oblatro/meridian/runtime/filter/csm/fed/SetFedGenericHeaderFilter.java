/*
 * Fills the generic header of a Fed message by picking a helper from the message name: FTI0811,
 * FTA811 and FTR811 go to SetGenericHeaderFtm, and any other name goes to SetGenericHeaderPdf. A
 * helper can be injected through the setters or is created on first use and then reused. The
 * filter's hostID is pushed into the chosen helper on every call. The result always carries code 0
 * and the message that was passed in.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Sets the Generic Header fields of a Fed message, using the funds transfer or the PDF header setter.
 */
public class SetFedGenericHeaderFilter extends Filter
{
    /** Logger */
    private static Logger logger = Logger.getLogger(SetFedGenericHeaderFilter.class.getName());
    /** Access to the ftm SetGenericHeaderFtm POJO */
    private SetGenericHeaderFtm ftmHeader;
    /** Access to the pdf SetGenericHeaderPdf POJO */
    private SetGenericHeaderPdf pdfHeader;
    /** HostID field value of the Generic Header */
    private String hostID;

    /** {@inheritDoc} */
    @Override
    public FilterResult execute(Message message, final FilterContext filterContext, final SessionContext sessionContext)
        throws TransactionalException
    {
        logger.debug("Starting SetFedGenericHeaderFilter.");

        // The result is built before the helper runs; the helpers return the same message they
        // were given, after setting its fields in place.
        FilterResult result = new FilterResult();
        result.setResult(0);
        result.setMessage(message);

        // The external message type is copied from the message name before either helper runs, so
        // both branches get it.
        message.setField(Fields.EXTERNALMESSAGETYPE.getName(), message.getMessageName());

        FedMessageName fedMessageName = FedMessageName.forName(message.getMessageName());

        switch (fedMessageName)
        {
            case FTI0811:
            case FTA811:
            case FTR811:
                logger.debug("Funds transfer message.");
                // Lazy creation keeps a helper that was injected through setFtmHeader; once
                // created, the same instance serves later calls on this filter.
                if (ftmHeader == null)
                    ftmHeader = new SetGenericHeaderFtm();
                logger.debug("Setting hostID to " + hostID);
                // Host id is set on every call, so a hostID changed on the filter after the helper
                // was created still reaches it.
                ftmHeader.setHostID(hostID);
                message = ftmHeader.execute(message);
                break;

            // Every name other than the three funds transfer ones, FTFR12 included, is handled as
            // a PDF message.
            default:
                logger.debug("Non-funds transfer message.");
                if (pdfHeader == null)
                    pdfHeader = new SetGenericHeaderPdf();
                logger.debug("Setting hostID to " + hostID);
                pdfHeader.setHostID(hostID);
                message = pdfHeader.execute(message);
                break;
        }
        logger.debug("Ending SetFedGenericHeaderFilter.");
        return result;
    }
    
    public void setFtmHeader(SetGenericHeaderFtm ftmHeader)
    {
		this.ftmHeader = ftmHeader;
	}
    
    public void setPdfHeader(SetGenericHeaderPdf pdfHeader) {
		this.pdfHeader = pdfHeader;
	}
    
    public void setHostID(String hostID)
    {
		this.hostID = hostID;
	}
}
