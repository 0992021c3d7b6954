package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.impl.InternalMessage;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class SetGenericHeaderPdf
{
    /** Empty string to be used as the default value for some Generic Header values. */
    private static final String EMPTY_STRING = "";
    /** Default currency for Fed */
    private static final String FED_CURRENCY = "USD";
    /** Logger */
    private static Logger logger = Logger.getLogger(SetGenericHeaderPdf.class.getName());
    /** HostID field value of the Generic Header */
    private String hostID;

    /**
     * Fills the Generic Header of a Fed PDF message in place and returns the same message, or null
     * when given null.
     */
    public Message execute(final Message message) throws TransactionalException
    {
        logger.debug("Setting Generic_Header fields");

        if (message == null) {
            logger.warn("Null message passed to SetGenericHeaderFtm; returning it back unprocessed.");
            return message;
        }

        String msgName = message.getMessageName();
        FedMessageName fedMessageName = FedMessageName.forName(msgName);

        //Adding fixed values to the message from the provided data
        message.setField(Fields.CUSTOMERID.getName(), 1.0);
        // PDF messages are marked with the STATEMENT internal message value, where funds transfers
        // use "P".
        message.setField(Fields.INTERNALMESSAGE.getName(), InternalMessage.STATEMENT.getName());
        message.setField(Fields.HOSTID.getName(), hostID);
        message.setField(Fields.NETWORK.getName(), CSMNetwork.FED.getName());

        // Fed PDF messages have a zero(0) Amount field
        message.setField(Fields.AMOUNT.getName(), 0.00);
        // Hardwired default value (N) for the PossibleDuplicate field
        message.setField(Fields.POSSIBLEDUPLICATE.getName(), "N");
        // US dollars(USD) is the currency of Fed messages
        message.setField(Fields.CURRENCYCODE.getName(), "USD");

        // If the message is FTFR12
        if (fedMessageName == FedMessageName.FTFR12)
        {
            // Get the omad from the message and set it to the Generic_Header TRNO field
            String omad = getOmad(message);
            // A blank OMAD is stored as an empty string, so TRNO is always set for FTFR12.
            if (Text.isBlank(omad))
                omad = EMPTY_STRING;
            message.setField(Fields.TRNO.getName(), omad);
        }

        // Priority field(Cycle) will always be 'N' for fed pdf message
        message.setField(Fields.PRIORITY.getName(), "N");

        return message;
    }

    /**
     * @return the HostID field.
     */
    public String getHostID()
    {
        return hostID;
    }

    /**
     * @param hostID field for the Generic Header.
     */
    public void setHostID(String hostID)
    {
        this.hostID = hostID;
    }


    /**
     * Builds the OMAD value of an FTFR12 message by concatenating the output cycle date (4 digits),
     * the output source, the output sequence number (6 digits), the output date and time (8 digits)
     * and the FRB application id.
     */
    private String getOmad(Message msg) throws MessageException, UnsupportedOperationException
    {
        double outputCycleDateDbl = msg.getDouble(FedFields.FTFR12_OUTPUTCYCLEDATE.getName());
        double omadDtAndTmDbl     = msg.getDouble(FedFields.FTFR12_OUTPUTDATEANDTIME.getName());
        double outputSequenceNumberDbl = msg.getDouble(FedFields.FTFR12_OUTPUTSEQUENCENUMBER.getName());

        // A value longer than four digits is not cut down, so the OMAD length varies with its
        // input.
        String outputCycleDate = String.format("%04d",((new Double(outputCycleDateDbl)).intValue()));

        String destinationId = msg.getString(FedFields.FTFR12_OUTPUTSOURCE.getName());
        String outputSequenceNumber = String.format("%06d",((new Double(outputSequenceNumberDbl)).intValue()));

        String omadDtAndTm = String.format("%08d",((new Double(omadDtAndTmDbl)).intValue()));
        String frbApplicationId = msg.getString(FedFields.FTFR12_FRB_APPLICATIONID.getName());
        return(outputCycleDate + destinationId + outputSequenceNumber + omadDtAndTm + frbApplicationId);
    }

}
