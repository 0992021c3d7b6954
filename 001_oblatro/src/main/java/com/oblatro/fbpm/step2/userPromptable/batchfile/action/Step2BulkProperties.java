/*
 * Picks, for one sub-type of an ICF or IDF message, which message-id and transaction-id maps to
 * read from the document adapter, a sorter label string and the sorter to use. getProperty
 * dispatches on the enum's class to a type-specific builder, which casts the adapter and fills a
 * new instance through the package-private setters.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter;
import com.oblatro.meridian.util.message.MessageSorter;
import com.oblatro.meridian.util.message.SingleKeyMessageSorter;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a property class that will set all the details specific to bulk creation of payment, debit,
 * cancellation, return, reject, reversal and resolution messages.
 * In case new type of bulk files must be created the getProperty method must be extended to support the new type.
 * This is specific to Step 2 message reception.
 * 
 */
public class Step2BulkProperties
{
    /**
     * Read from the adapter, so what each map holds depends on the message sub-type.
     */
    private Map< String, String > msgIds;
    private Map< String, String > txIds;
    private String msgSorter;
    /**
     * Defaults to sorting by batch message id. Only PAYMENT and DEBIT replace it with a value-date
     * sorter.
     */
    private SingleKeyMessageSorter idSorter = new SingleKeyMessageSorter( MessageSorter.SORT_BY.KEY_BATCHMESSAGEID );

    void setMsgIds( final Map< String, String > objMsgIds )
    {
        this.msgIds = objMsgIds;
    }

    void setTxIds( final Map< String, String > objTxIds )
    {
        this.txIds = objTxIds;
    }

    void setMsgSorter( final String sMsgSorter )
    {
        this.msgSorter = sMsgSorter;
    }

    void setIdSorter( final SingleKeyMessageSorter objIdSorter )
    {
        this.idSorter = objIdSorter;
    }

    Map< String, String > getMsgIds()
    {
        return this.msgIds;
    }

    Map< String, String > getTxIds()
    {
        return this.txIds;
    }

    String getMsgSorter()
    {
        return this.msgSorter;
    }

    SingleKeyMessageSorter getIdSorter()
    {
        return this.idSorter;
    }

    /**
     * CANCELLATION and RETURN appear in both enums. Because the enums are distinct types, the
     * instanceof test in getProperty still routes them to the right adapter type.
     */
    enum ICFType
    {
        PAYMENT, CANCELLATION, RETURN, RESOLUTION
    }

    enum IDFType
    {
        DEBIT, CANCELLATION, REJECT, REVERSAL, RETURN
    }

    /**
     * This returns back the properties of the type passed
     * 
     * @param objType
     *            - Type of message
     * @param objMessage
     *            - Document adapter of the ICF or IDF message
     * @return Properties of the type of fragment to be created
     */
    static Step2BulkProperties getProperty( final Enum objType, final PacsDocumentAdapter objMessage )
    {
        // Any enum that is not an ICFType is cast to IDFType, so another enum class throws
        // ClassCastException. A null type reaches the IDF switch and throws NullPointerException.
        if( objType instanceof ICFType )
        {
            return getProperty( ( ICFType ) objType, objMessage );
        }
        else
        {
            return getProperty( ( IDFType ) objType, objMessage );
        }
    }

    private static Step2BulkProperties getProperty( final ICFType objType, final PacsDocumentAdapter objMessage )
    {
        // The adapter must be an SEPAICFDocumentAdapter for the ICF types.
        final SEPAICFDocumentAdapter objIcfMessage = ( SEPAICFDocumentAdapter ) objMessage;

        final Step2BulkProperties objBulkProperties = new Step2BulkProperties();

        switch ( objType )
        {
        case PAYMENT:
            objBulkProperties.setMsgIds( objIcfMessage.getPaymentMessageIds() );
            // Payments get an empty transaction-id map rather than null.
            objBulkProperties.setTxIds( new HashMap< String, String >() );
            objBulkProperties.setMsgSorter( "Payment" );
            objBulkProperties.setIdSorter( new SingleKeyMessageSorter( MessageSorter.SORT_BY.KEY_VALUEDATE ) );
            break;
        case CANCELLATION:
            objBulkProperties.setMsgIds( objIcfMessage.getCancellationMessageIds() );
            objBulkProperties.setTxIds( objIcfMessage.getCancellationTransactionIds() );
            objBulkProperties.setMsgSorter( "Cancellation" );
            break;
        case RETURN:
            objBulkProperties.setMsgIds( objIcfMessage.getReturnMessageIds() );
            objBulkProperties.setTxIds( objIcfMessage.getReturnTxIds() );
            // Returns use the label "Pacs004", not their type name, and both enums' RETURN cases
            // share it.
            objBulkProperties.setMsgSorter( "Pacs004" );
            break;
        case RESOLUTION:
            objBulkProperties.setMsgIds( objIcfMessage.getResolutionMessageIds() );
            objBulkProperties.setTxIds( objIcfMessage.getResolutionTransactionIds() );
            objBulkProperties.setMsgSorter( "Resolution" );
            break;
        // Unreachable with the current constants. If reached, the maps and label would stay null
        // and the batch message id sorter would be kept.
        default:
            break;
        }

        return objBulkProperties;
    }

    private static Step2BulkProperties getProperty( final IDFType objType, final PacsDocumentAdapter objMessage )
    {
        // The adapter must be an SEPAIDFDocumentAdapter for the IDF types.
        final SEPAIDFDocumentAdapter objIdfMessage = ( SEPAIDFDocumentAdapter ) objMessage;

        final Step2BulkProperties objBulkProperties = new Step2BulkProperties();

        switch ( objType )
        {
        case DEBIT:
            objBulkProperties.setMsgIds( objIdfMessage.getDebitMessageIds() );
            // Debits, like payments, get an empty transaction-id map and are sorted by value date.
            objBulkProperties.setTxIds( new HashMap< String, String >() );
            objBulkProperties.setMsgSorter( "Debit" );
            objBulkProperties.setIdSorter( new SingleKeyMessageSorter( MessageSorter.SORT_BY.KEY_VALUEDATE ) );
            break;
        case CANCELLATION:
            objBulkProperties.setMsgIds( objIdfMessage.getCancellationMessageIds() );
            objBulkProperties.setTxIds( objIdfMessage.getCancellationTransactionIds() );
            objBulkProperties.setMsgSorter( "Cancellation" );
            break;
        case REJECT:
            objBulkProperties.setMsgIds( objIdfMessage.getRejectMessageIds() );
            // Rejects and reversals exist only on the IDF side, and resolutions only on the ICF
            // side.
            objBulkProperties.setTxIds( objIdfMessage.getRejectMessageTxIds() );
            objBulkProperties.setMsgSorter( "Reject" );
            break;
        case REVERSAL:
            objBulkProperties.setMsgIds( objIdfMessage.getReversalMessageIds() );
            objBulkProperties.setTxIds( objIdfMessage.getReversalTransactionIds() );
            objBulkProperties.setMsgSorter( "Reversal" );
            break;
        case RETURN:
            objBulkProperties.setMsgIds( objIdfMessage.getReturnMessageIds() );
            objBulkProperties.setTxIds( objIdfMessage.getReturnTxIds() );
            objBulkProperties.setMsgSorter( "Pacs004" );
            break;
        // Also unreachable with the current constants. The maps and label would stay null.
        default:
            break;
        }

        return objBulkProperties;
    }
}
