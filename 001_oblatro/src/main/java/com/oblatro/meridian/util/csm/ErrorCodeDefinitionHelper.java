/*
 * Looks up the short description of an error code in the error code definitions, using network,
 * message type, local instrument type and transaction type as criteria. The two Message-based
 * overloads gather those criteria from the message and from the original message, then hand them
 * to the five-argument lookup. That lookup tries an exact match first and then a looser match, and
 * returns an empty string when neither finds anything. The four-argument overload runs only one
 * query and returns null on a miss, so callers must handle two different "not found" results.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefByCodeNetworkMsgType;
import com.oblatro.meridian.userapi.dataaccess.QBEErrorCodeDefinitionByCode;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.util.Fields;

/**
 * Looks up the short description of an error code from the error code definitions
 * 
 */
public class ErrorCodeDefinitionHelper
{

    /**
     * Reads network, external message type and local instrument type from the message. Any
     * DataTypeException or MessageException raised while reading is wrapped in
     * CommonTransactionalException.
     */
    public static String getErrorCodeDescription(final Message msg, final String transactionType, final String errorCode)
            throws CommonTransactionalException
    {
        try
        {
            final String network = msg.getString(Fields.NETWORK.getName());
            String messageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
            // Only status messages are reclassified. A status whose StatusType is REJECT is looked
            // up under the reject type, so definitions kept for rejects match. Every other status
            // type keeps the status message type.
            if (messageType.equals(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType()))
            {
                final StatusType statusType = StatusTypeIdentifier.getStatusType(msg);
                if (statusType == StatusType.REJECT)
                {
                    messageType = StatusType.REJECT.getType();
                }
            }
            final String localInstrumentType = msg.getString(Fields.LOCALINSTRUMENTTYPE.getName());
            return getErrorCodeDescription(network, messageType, localInstrumentType, transactionType, errorCode);
        } catch (final DataTypeException dte)
        {
            throw new CommonTransactionalException(dte);
        } catch (final MessageException me)
        {
            throw new CommonTransactionalException(me);
        }
    }

    /**
     * Runs up to two queries: first all five criteria, then a fallback on error code and network
     * alone.
     */
    public static String getErrorCodeDescription(final String network, final String messageType, final String localInstrumentType,
            final String transactionType, final String errorCode) throws CommonTransactionalException
    {
        // Stays empty when both queries miss, so this overload returns "" rather than null.
        String description = "";
        QBEErrorCodeDefinitionByCode qbe = new QBEErrorCodeDefinitionByCode();
        qbe.setErrorCode(errorCode);
        qbe.setLocalInstrumentType(localInstrumentType);
        qbe.setMessageType(messageType);
        qbe.setNetwork(network);
        qbe.setTransactionType(transactionType);
        ErrorCodeDefinition codeDefinition = new ErrorCodeDefinition();
        // A null result means no definition matched all five criteria together.
        codeDefinition = (ErrorCodeDefinition) ErrorCodeDefinition.read(qbe);
        if (codeDefinition == null)
        {
            // The fallback drops local instrument type and transaction type and always searches
            // under the status message type, whatever messageType the caller passed.
            QBEErrorCodeDefByCodeNetworkMsgType qbeCodeNetwork = new QBEErrorCodeDefByCodeNetworkMsgType();
            qbeCodeNetwork.setErrorCode(errorCode);
            qbeCodeNetwork.setNetwork(network);
            qbeCodeNetwork.setMessageType(PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());
            ErrorCodeDefinition csmErrorcodeDefinition = new ErrorCodeDefinition();
            csmErrorcodeDefinition = (ErrorCodeDefinition) ErrorCodeDefinition.read(qbeCodeNetwork);
            if (csmErrorcodeDefinition != null)
            {
                description = csmErrorcodeDefinition.getShortName();
            }

        }
        else
        {
            description = codeDefinition.getShortName();
        }
        return description;
    }

    /**
     * Takes the transaction type from the MERIDIANMESSAGETYPE field of originalCTOrDD, while every
     * other criterion comes from sourceMessage.
     */
    public static String getErrorCodeDescription(final Message sourceMessage, final Message originalCTOrDD, final String code)
            throws CommonTransactionalException
    {
        try
        {
            final String transactionType = originalCTOrDD.getString(Fields.MERIDIANMESSAGETYPE.getName());
            return getErrorCodeDescription(sourceMessage, transactionType, code);
        } catch (final DataTypeException dte)
        {
            throw new CommonTransactionalException(dte);
        } catch (final MessageException me)
        {
            throw new CommonTransactionalException(me);
        }

    }

    /**
     * Queries without a local instrument type and with no fallback. It returns null, not "", when
     * nothing matches.
     */
    public static String getErrorCodeDescription(String errorCode, String network, String messageType, String transactionType)
    {
        QBEErrorCodeDefinitionByCode qbe = new QBEErrorCodeDefinitionByCode();
        qbe.setErrorCode(errorCode);
        qbe.setMessageType(messageType);
        qbe.setNetwork(network);
        qbe.setTransactionType(transactionType);
        ErrorCodeDefinition codeDefinition = new ErrorCodeDefinition();
        codeDefinition = (ErrorCodeDefinition) ErrorCodeDefinition.read(qbe);
        if (codeDefinition == null)
        {
            return null;
        }
        else
        {
            return codeDefinition.getShortName();
        }
    }
}
