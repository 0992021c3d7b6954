/*
 * Fills the generic header fields of a Fed funds transfer message in place and returns that same
 * message. Fixed values come first: customer id, internal message P, host id, zero amount,
 * priority N and the FED network. Transaction type and subtype follow from the TYPE sub message.
 * Only FTI0811 and FTR811 then get duplicate status, value date, currency, amount, addresses,
 * cover status, line of business, parties and settlement account, read through a
 * FundsTransferMessageImpl wrapper. The host id must be set through setHostID before execute,
 * because it is copied as is into HOSTID.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.FundsTransferMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FundsTransferMessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class SetGenericHeaderFtm
{
    /** Logger */
    private static Logger logger = Logger.getLogger(SetGenericHeaderFtm.class.getName());
    /** HostID field value of the Generic Header */
    private String hostID;

    public Message execute(final Message message) throws TransactionalException
    {
        logger.debug("Starting SetGenericHeaderFtm.");
        if (message == null) {
            logger.warn("Null message passed to SetGenericHeaderFtm; returning it back unprocessed.");
            return message;
        }

        // The wrapper gives access to the OMAD and IMAD sub messages and to named sub message
        // fields; both are fetched once here and used later for the value date.
        FundsTransferMessage fundsTransferMessage = new FundsTransferMessageImpl(message);

        FedSubMessage omadMsg = fundsTransferMessage.getOMAD();
        FedSubMessage imadMsg = fundsTransferMessage.getIMAD();

        message.setField(Fields.CUSTOMERID.getName(), 1.0);
        message.setField(Fields.INTERNALMESSAGE.getName(), "P");
        message.setField(Fields.HOSTID.getName(), hostID);
        // Amount starts at zero and is replaced below only for FTI0811 or FTR811 with a non-blank
        // actual amount paid, so FTA811 keeps zero.
        message.setField(Fields.AMOUNT.getName(), Double.parseDouble("0"));

        // Adding TransactionType and TransactionSubType to the message
        Message typeMsg = message.getMessage(FtmSubMessages.TYPE.getName());

        if (typeMsg != null)
        {
            // The type is stored as a number and padded to two digits: 3.0 gives longValue 3 and
            // then "03"; longValue drops fractions, so 3.7 also gives "03".
            Double typeDbl = typeMsg.getDouble(FedFields.TYPE.getName());

            if (typeDbl != null)
            {
                // Soft-code width (2 numeric characters) of 'FED-TYPE' key field in MDM
                String type = String.format("%02d", new Object[]
                    { (new Long(typeDbl.longValue())) });

                if (!Text.isBlank(type))
                    message.setField(Fields.TRANSACTIONTYPE.getName(), type);
            }

            // Subtype follows the same two-digit rule, e.g. 12.0 becomes "12"; a missing type or
            // subtype leaves the matching header field unset.
            Double subTypeDbl = typeMsg.getDouble(FedFields.SUBTYPE.getName());

            if (subTypeDbl != null)
            {
                // Soft-code width (2 numeric characters) of 'FED-SUBTYPE' key field in MDM
                String subType = String.format("%02d", new Object[]
                    { (new Long(subTypeDbl.longValue())) });

                if (subType != null)
                    message.setField(Fields.TRANSACTION_SUBTYPE.getName(), subType);
            }
        }

        // Priority field(Cycle) is always 'N'
        message.setField(Fields.PRIORITY.getName(), "N");


        message.setField(Fields.NETWORK.getName(), CSMNetwork.FED.getName());
        Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
        FedMessageName fedMessageName = FedMessageName.forName(message.getMessageName());

        // Only an incoming FTR811 sets TRNO and transaction reference; in every other case these
        // header fields keep whatever the message already held.
        if (direction == Direction.INCOMING
            && fedMessageName == FedMessageName.FTR811)
        {
            String trno = fundsTransferMessage.getTRNOFromOMAD();
            String transactionRef = fundsTransferMessage.getTransactionRefFromIMAD();
            // For an incoming FTR811 the TRNO is taken from the OMAD and the Transaction Reference from the IMAD
            message.setField(Fields.TRNO.getName(), trno);
            message.setField(Fields.TRANSACTIONREFERENCE.getName(), transactionRef);

        }

        // For FTI0811 and FTR811 funds transfer set the followings
        if (fedMessageName == FedMessageName.FTI0811
            || fedMessageName == FedMessageName.FTR811)
        {
            // A single space is the default when no duplication code is present, so it matches
            // neither "P" nor "R" and the message stays marked as not duplicate.
            String duplicationCode = " ";
            String dupCode = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.MESSAGEDISPOSITION.getName(), FedFields.MSGDUPLICATIONCODE.getName());
            if (dupCode != null)
                duplicationCode = dupCode;

            // N is written first and only a "P" code turns it into Y; an "R" code keeps N and sets
            // the delivery status instead.
            message.setField(Fields.POSSIBLEDUPLICATE.getName(), "N");

            // For Fed you only know if a message is possible duplicate
            if ("P".equals(duplicationCode))
            {
                message.setField(Fields.POSSIBLEDUPLICATE.getName(), "Y");
            }
            else if ("R".equals(duplicationCode))
            {
                message.setField(Fields.DELIVERY_STATUS.getName(), "FedRetreival");
            }

            // Incoming messages with a non-empty OMAD take the value date and sequence number from
            // the OMAD; every other case, an incoming message with an empty OMAD included, takes
            // the value date from the IMAD input cycle date.
            if (direction == Direction.INCOMING
                && !omadMsg.isEmpty())
            {
                // The cycle date double is cut to a whole number and written as decimal text, so
                // 1026.0 becomes "1026".
                Long outputCycleDate = new Double(omadMsg.getDouble(FedFields.OUTPUT_CYCLE_DATE.getName())).longValue();
                if (outputCycleDate != null)
                {
                    message.setField(Fields.VALUEDATE.getName(), outputCycleDate.toString());
                }

                String outputSequenceNumber = omadMsg.getString(FedFields.OUTPUT_SEQUENCE_NUMBER.getName());
                if (!Text.isBlank(outputSequenceNumber))
                {
                    // A sequence number that does not parse is logged at debug level and
                    // ISNOSNSEQUENCE is left unset, so processing goes on.
                    try {
                        message.setField(Fields.ISNOSNSEQUENCE.getName(), Double.parseDouble(outputSequenceNumber));
                    } catch (NumberFormatException exception) {
                        logger.debug("Failed to parse OMAD/OutputSequenceNumber field", exception);
                    }
                }
            }
            else
            {
                Long inputCycleDate = new Double(imadMsg.getDouble(FedFields.INPUT_CYCLE_DATE.getName())).longValue();
                if (inputCycleDate != null)
                {
                    message.setField(Fields.VALUEDATE.getName(), inputCycleDate.toString());
                }
            }

            // US dollars(USD) is the currency of Fed funds transfers
            message.setField(Fields.CURRENCYCODE.getName(), "USD");

            // A non-blank actual amount paid replaces the zero set earlier; Double.parseDouble
            // throws NumberFormatException on non-numeric text, and this call has no catch.
            String amount = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.ACTUAL_AMOUNT_PAID.getName(), FedFields.AMOUNT.getName());
            if (!Text.isBlank(amount))
                message.setField(Fields.AMOUNT.getName(), Double.parseDouble(amount));

            String senderAba = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.SENDER_DI.getName(), FedFields.ABA.getName());
            // Sender and receiver ABA values are copied only when present, so a missing routing
            // field leaves the address field unset.
            if (senderAba != null)
                message.setField(Fields.SENDERADDRESS.getName(), senderAba);

            String receiverAba = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.RECEIVER_DI.getName(), FedFields.ABA.getName());
            if (receiverAba != null)
                message.setField(Fields.DESTINATIONADDRESS.getName(), receiverAba);

            String businessFunction = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.BUSINESS_FUNCTION.getName(), FedFields.BUSINESS_FUNCTION.getName());
            String transactionTypeCode = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.LOCALINSTRUMENT.getName(), FedFields.LOCALINSTRUMENT_CODE.getName());

            logger.debug("transactionTypeCode=" + transactionTypeCode);
            // A local instrument code of "COVS" marks a cover payment: cover status C, and line of
            // business is the business function with COVS appended, e.g. "XYZ" becomes "XYZCOVS";
            // any other or missing code gives cover status P and the bare business function.
            if (transactionTypeCode != null && transactionTypeCode.equals("COVS"))
            {
                message.setField(Fields.COVERSTATUS.getName(), "C");
                message.setField(Fields.LINEOFBUSINESS.getName(), businessFunction + "COVS");
            }
            else
            {
                message.setField(Fields.COVERSTATUS.getName(), "P");
                message.setField(Fields.LINEOFBUSINESS.getName(), businessFunction);
            }

            String beneficiaryIdentifier = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.BENEFICIARY.getName(), FedFields.IDENTIFIER.getName());
            // Beneficiary and originator identifiers go to payment beneficiary and payment
            // customer, each only when present.
            if (beneficiaryIdentifier != null)
                message.setField(Fields.PAYMENTBENEFICIARY.getName(), beneficiaryIdentifier);

            String originatorIdentifier = fundsTransferMessage.getStringFieldOnSubMessage(FtmSubMessages.ORIGINATOR.getName(), FedFields.IDENTIFIER.getName());
            if (originatorIdentifier != null)
                message.setField(Fields.PAYMENTCUSTOMER.getName(), originatorIdentifier);

            String settlementAccount = fundsTransferMessage.getSettlementAccount();
            // Settlement account needs a non-blank value, while the addresses and party
            // identifiers above accept any non-null value, blank included.
            if (!Text.isBlank(settlementAccount))
                message.setField(Fields.SETTLEMENTACCOUNT.getName(), settlementAccount);
        }
        // The returned instance is the one passed in, already changed in place.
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

}
