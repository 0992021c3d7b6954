/*
 * Supplies default behaviour for an adapter over one PACS XmlMessage. The constructor keeps the
 * message and wraps the PACS document that PacsUtil extracts from it in a PacsDocumentAdapter from
 * PacsDocumentAdapterFactory. Message id, totals, dates, agents and similar values pass through to
 * that adapter, while sender, destination and host values are read from and written to named
 * fields of the XmlMessage itself. Most other members are fallbacks that log a warning naming the
 * runtime class and return null, EMPTY_STRING, false or zero. A few are silent, and merge, split
 * and the reversal id accessors throw UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.UserDefinedFieldContent;

/**
 * Base message-level accessors and setters for PACS messages, with default behaviour
 * and warnings for operations a given adapter does not support.
 */
abstract public class AbstractPacsMessageAdapter implements PacsMessageAdapter
{
    /**
     * The wrapped message. The header getters and setters and getPacsDocument all read it, so it
     * must be set before the document adapter is built from it.
     */
    protected XmlMessage pacsMessage;

    /**
     * One logger for the whole hierarchy, so warnings from every subclass appear under this
     * class's category, while the message text carries the concrete class name taken from
     * getClass.
     */
    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    /**
     * Shared formatter for dates written as a four-digit year, two-digit month and two-digit day
     * with no separators, eight characters in all. It is static and protected, so every subclass
     * uses this one instance.
     */
    protected static final DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * Runs once, when the class is initialised, and sets the inherited TODAY_CALENDAR constant to
     * that moment. This class does not update it again, so it holds the load time rather than the
     * time of each call.
     */
    static
    {
        TODAY_CALENDAR.setTime(new Date());
    }

    /**
     * Adapter over the PACS document of pacsMessage. The pass-through accessors below dereference
     * it directly, so it is non-null only after the one-argument constructor runs or a subclass
     * assigns it.
     */
    protected PacsDocumentAdapter pacsDocumentAdapter;

    /**
     * Public string constants naming the event settlement date, currency and amount and the charge
     * currency and amount; nothing in this class reads them.
     */
    public static final String EVENT_SETTLEMENT_DATE = "EventSettlementDate";
    public static final String EVENT_SETTLEMENT_CCY = "EventSettlementCcy";
    public static final String EVENT_SETTLEMENT_AMOUNT = "EventSettlementAmount";
    public static final String EVENT_CHARGE_CCY = "EventChargeCcy";
    public static final String EVENT_CHARGE_AMOUNT = "EventChargeAmount";

    /**
     * Leaves pacsMessage and pacsDocumentAdapter null, so a subclass using it must assign both
     * itself. Until then the header getters log an error and return EMPTY_STRING, and every
     * pass-through method throws NullPointerException.
     */
    protected AbstractPacsMessageAdapter()
    {}

    /**
     * Order matters here: pacsMessage is assigned first because getPacsDocument reads it to find
     * the document that the factory wraps.
     */
    public AbstractPacsMessageAdapter(XmlMessage pacsMessage)
    {
        this.pacsMessage = pacsMessage;
        // getPacsDocument can be overridden and is called here during construction, so a subclass
        // override runs before that subclass's own field initialisers have run.
        this.pacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter( getPacsDocument() );
    }

    /**
     * Fixed default: any adapter that does not override this reports the credit indicator,
     * whatever the message content.
     */
    public String getCreditDebitIndicator()
    {
        return "CRDT";
    }
    
    /**
     * The payment identifier defaults return EMPTY_STRING without logging, unlike most fallbacks
     * further down, so a caller sees no warning when the concrete adapter does not override them.
     */
    public String getPaymentEndToEndId()
    {
        return EMPTY_STRING;
    };

    /**
     * Same silent EMPTY_STRING default as the end-to-end id above; no warning is written.
     */
    public String getPaymentInstructorId()
    {
        return EMPTY_STRING;
    };

    /**
     * Silent EMPTY_STRING default for the transaction id, separate from getTransactionId below,
     * which returns the document adapter's array.
     */
    public String getPaymentTransactionId()
    {
        return EMPTY_STRING;
    };

    /**
     * Silent default. This currency getter returns EMPTY_STRING while several later currency
     * getters return null, so a caller that mixes them needs both an empty check and a null check.
     */
    public String getInterBankSettlementAmtCcy()
    {
        return EMPTY_STRING;
    };

    /**
     * Builds a new zero from a double literal on every call. Compare it with compareTo, because
     * BigDecimal.equals also compares scale and would treat this zero as unequal to one written as
     * 0.00.
     */
    public BigDecimal getInterBankSettlementAmtValue()
    {
        return new BigDecimal(0.0);
    };

    /**
     * Primitive double default of 0, so unlike the BigDecimal variant it can never be null, and a
     * caller cannot tell it apart from a real zero amount.
     */
    public double getInterBankSettlementAmount()
    {
        return 0;
    }

    /**
     * Silent EMPTY_STRING default for the settlement currency that pairs with
     * getInterBankSettlementAmount above.
     */
    public String getInterBankSettlementCcy()
    {
        return EMPTY_STRING;
    };


    /**
     * No-op without a warning. The amount and the currency are both discarded, so the document
     * stays unchanged unless a subclass overrides this.
     */
    public void setReturnedInstructedAmount(BigDecimal amount, String ccy){};

    /**
     * Reads the SenderAddress field of the message header, not any element of the PACS document.
     */
    public String getSenderBIC()
    {
        try
        {
            return pacsMessage.getField( "SenderAddress" ).getString();
        }
        catch( Exception e )
        {
            // Any failure, including a field that cannot be read, is logged at error level and
            // turned into EMPTY_STRING, so callers cannot tell an absent header from an empty one.
            logger.error( "Exception occured while getting SenderAddress value from the message header", e );
            return EMPTY_STRING;
        }
    }

    /**
     * Same pattern as getSenderBIC, for the DestinationAddress header field: any exception gives
     * EMPTY_STRING after an error log.
     */
    public String getDestinationBIC()
    {
        try
        {
            return pacsMessage.getField( "DestinationAddress" ).getString();
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while getting DestinationAddress value from the message header", e );
            return EMPTY_STRING;
        }
    }

    /**
     * Reads the header by the literal name HostID, while setHostId writes it through
     * Fields.HOSTID.getName(). Any change to either name must keep the two in step, or values
     * written by the setter will not be read back.
     */
    public String getHostId()
    {
        try
        {
            return pacsMessage.getField( "HostID" ).getString();
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while getting HostID value from the message header", e );
            return EMPTY_STRING;
        }
    }

    /**
     * Runs the XmlBeans query against the message's current element rather than a fixed root, so
     * relative paths resolve from that element; a query that matches nothing returns an empty
     * array.
     */
    public XmlObject[] getElement( String queryString )
    {
        return pacsMessage.getCurrentElement().execQuery( queryString );
    }

    /**
     * Not cached. Each call asks PacsUtil for the document of pacsMessage, and the constructor
     * uses this same call to build pacsDocumentAdapter.
     */
    public XmlObject getPacsDocument()
    {
        return PacsUtil.getPacsDocument( pacsMessage );
    }

    /**
     * Always throws: merging is defined only on document adapters, and a message adapter holds
     * just one message.
     */
    public void merge( PacsDocumentAdapter sourceAdapter )
    {
        throw new UnsupportedOperationException( "merge operation can only be performed at PacsDocument level not a message level" );
    }

    /**
     * Returns null instead of a merger, so callers must check the result before use; no two-step
     * merge is available at the message level.
     */
    public PacsDocumentAdapter.TwoStepMerger twoStepMerger()
    {
        return null;
    }

    /**
     * Reads the host type header under the Fields enum name. As in the other header getters, an
     * exception gives EMPTY_STRING after an error log.
     */
    public String getHostType()
    {
        try
        {
            return pacsMessage.getField( Fields.HOSTTYPE.getName() ).getString();
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while getting HOSTTYPE value from the message header", e );
            return EMPTY_STRING;
        }
    }

    /**
     * Writes the host type header. A failing setField is logged and swallowed, so the caller gets
     * no signal that the value was not stored.
     */
    public void setHostType( String hostType )
    {
        try
        {
            pacsMessage.setField( Fields.HOSTTYPE.getName(), hostType );
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while trying to set HOSTTYPE value from the message header", e );
        }
    }

    /**
     * Writes the HOSTID header that getHostId reads by its literal name. Failures are logged at
     * error level and not rethrown.
     */
    public void setHostId( String hostId )
    {
        try
        {
            pacsMessage.setField( Fields.HOSTID.getName(), hostId );
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while trying to set HostID value from the message header", e );
        }
    }

    /**
     * Serialises the current PACS document to XML text. If getPacsDocument returns null, nothing
     * is written and the result is the writer's empty buffer. An IOException from save is logged
     * and rethrown as ISOPacsMessageDocumentException with the original cause attached.
     */
    public String serializeXmlObject() throws ISOPacsMessageDocumentException
    {
        StringWriter messageStringWriter = new StringWriter();
        try
        {
            XmlObject xmlObject = getPacsDocument();
            if( xmlObject != null )
            {
                xmlObject.save( messageStringWriter );
                messageStringWriter.flush();
            }
        }
        catch( IOException e )
        {
            String errorMsg = "Error occured while serializing the  pacs008 schema message to a String";
            logger.error( errorMsg, e );
            throw new ISOPacsMessageDocumentException( errorMsg, e );
        }
        finally
        {
            // StringWriter.close has no effect on its buffer, so reading getBuffer after this
            // finally block still returns the serialised text.
            if( messageStringWriter != null )
            {
                try
                {
                    messageStringWriter.close();
                }
                catch( IOException e )
                {
                    String errorMsg = "Error occured while closing String writer used for serializing pacs008 schema message to a String";
                    logger.error( errorMsg, e );
                    throw new ISOPacsMessageDocumentException( errorMsg, e );
                }
            }
        }
        return messageStringWriter.getBuffer().toString();
    }

    /**
     * The local instrument getters read through the document adapter, like the group header
     * accessors below, and throw NullPointerException if that adapter was never set.
     */
    public String getLocalInstrument()
    {
        return pacsDocumentAdapter.getLocalInstrument();
    }

    /**
     * Code form of the local instrument, returned from the document adapter unchanged.
     */
    public String getLocalInstrumentCode()
    {
        return pacsDocumentAdapter.getLocalInstrumentCode();

    }

    /**
     * The clearing channel defaults are silent: this getter returns EMPTY_STRING, and the setter
     * that follows discards its argument without logging.
     */
    public String getClearingChannel()
    {
        return EMPTY_STRING;
    }
    
    public void setClearingChannel(String clearingChannel){};

    /**
     * Asymmetric pair: this setter writes through to the document adapter, but getSequenceType
     * below ignores the document and returns EMPTY_STRING unless a subclass overrides it.
     */
    public void setSequenceType( String sequenceType )
    {
        pacsDocumentAdapter.setSequenceType(sequenceType);
    }

    public String getSequenceType()
    {
        return EMPTY_STRING;
    }

    /**
     * Always throws UnsupportedOperationException; only document adapters can be split into
     * several documents.
     */
    public List<PacsDocumentAdapter> split()
    {
        throw new UnsupportedOperationException( "Split operation is not supported on Message Adapter. Message Adapter represent just one message. They do not contains multiple messages that could be split" );
    }

    /**
     * Message id of the wrapped document, taken from the document adapter; getFileId below returns
     * the same value.
     */
    public String getMessageId()
    {
        return pacsDocumentAdapter.getMessageId();
    }

    /**
     * Creation date and time exactly as the document adapter reports it; no conversion or
     * defaulting happens here.
     */
    public Calendar getCreationDateTime()
    {
        return pacsDocumentAdapter.getCreationDateTime();
    }

    /**
     * The total interbank settlement amount and, in the next method, its currency both come from
     * the document adapter. This class does not check them against per-transaction amounts.
     */
    public BigDecimal getTotalInterBankSettlementAmount()
    {

        return pacsDocumentAdapter.getTotalInterBankSettlementAmount();
    }

    public String getTotalInterBankSettlementCcy()
    {
        return pacsDocumentAdapter.getTotalInterBankSettlementCcy();
    }

    /**
     * Transaction count as an int from the document adapter, while setNoOfTransactions below takes
     * a long.
     */
    public int getTotalNumberOfTransactions()
    {
      return pacsDocumentAdapter.getTotalNumberOfTransactions();
    }

    /**
     * No separate file identifier exists at this level. The message id is returned, so getFileId
     * and getMessageId give the same value here.
     */
    public String getFileId()
    {
        return pacsDocumentAdapter.getMessageId();
    }

    /**
     * The message type names from getMeridianMessageName, getMeridianExternalMessageName,
     * getMessageName and getPacsType each come from the document adapter as its own PacsUtil type.
     */
    public PacsUtil.MeridianPacsType getMeridianMessageName()
    {
        return pacsDocumentAdapter.getMeridianMessageName();       
    }

    public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName()
    {
        return pacsDocumentAdapter.getMeridianExternalMessageName();    	
    }

    

    public PacsUtil.PacsType getMessageName()
    {
        return pacsDocumentAdapter.getMessageName();
    }

    /**
     * Debtor and creditor agent values come back as String arrays from the document adapter; this
     * class neither copies them nor checks their length.
     */
    public String[] getDebtorAgent()
    {
        return pacsDocumentAdapter.getDebtorAgent();
    }

    public String[] getCreditorAgent()
    {
        return pacsDocumentAdapter.getCreditorAgent();
    }    

    public PacsUtil.PacsType getPacsType()
    {
        return pacsDocumentAdapter.getPacsType();
    }

    /**
     * Original message id read from the document adapter. The matching setter,
     * setOriginalMessageId further down, only logs a warning and does not write through.
     */
    public String getOriginalMessageId()
    {
        return pacsDocumentAdapter.getOriginalMessageId();
    }

    /**
     * The group header setters from here to setInterBankSettlementDate write straight through to
     * the document adapter, with no validation or logging in this class.
     */
    public void setMessageId( String messageId )
    {
        pacsDocumentAdapter.setMessageId( messageId );

    }

    public void setCreationDateTime( Calendar creationDateTime )
    {
        pacsDocumentAdapter.setCreationDateTime( creationDateTime );

    }

    /**
     * Takes a long although getTotalNumberOfTransactions returns an int; any narrowing is left to
     * the document adapter.
     */
    public void setNoOfTransactions( long numberOfTx )
    {
        pacsDocumentAdapter.setNoOfTransactions( numberOfTx );

    }

    public void setTotalInterBankSettlementAmount( BigDecimal amount )
    {
        pacsDocumentAdapter.setTotalInterBankSettlementAmount( amount );

    }

    public void setTotalInterBankSettlementCurrency( String ccy )
    {
        pacsDocumentAdapter.setTotalInterBankSettlementCurrency( ccy );
    }

    public void setInterBankSettlementDate( Calendar interBankSettlementDate )
    {
        pacsDocumentAdapter.setInterBankSettlementDate( interBankSettlementDate );
    }


    /**
     * Settlement date from the document adapter; getCreditTransferInterBankSettlementDate below
     * does not share this source.
     */
    public Calendar getInterBankSettlementDate()
    {
        return pacsDocumentAdapter.getInterBankSettlementDate();
    }

    /**
     * Logs a warning and returns null, even though the plain and transaction-level settlement date
     * getters delegate; a non-null credit transfer date has to come from a subclass.
     */
    public Calendar getCreditTransferInterBankSettlementDate()
    {
        logger.warn( "getCreditTransferInterBankSettlementDate method is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * Transaction-level settlement date from the document adapter, separate from the group-level
     * getInterBankSettlementDate above.
     */
    public Calendar getTransactionInterBankSettlementDate()
    {
        return pacsDocumentAdapter.getTransactionInterBankSettlementDate();
    }

    public String getOriginalMessageNameId()
    {
        return pacsDocumentAdapter.getOriginalMessageNameId();
    }


    /**
     * From here on, most fallbacks log at warn level with the runtime class name on every call, so
     * a caller that loops over many messages produces one warning per call.
     */
    public void setSettlementMethod( String settlementMethod )
    {
        logger.warn( "setSettlementMethod is not supported on " + this.getClass().getName() + " adapter class" );
    }

    /**
     * The clearing system value is discarded after the warning; nothing is written to the
     * document.
     */
    public void setClearingSystemProprietary(String clearingSystemProprietary)
    {
        logger.warn( "setClearingSystemProprietary is not supported on " + this.getClass().getName() + " adapter class" );
    }

    /**
     * Group status default: a warning plus EMPTY_STRING, while setGroupStatus further down only
     * warns.
     */
    public String getGroupStatus()
    {
        logger.warn( "getGroupStatus is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }


    /**
     * A warning plus EMPTY_STRING; apart from the log, a caller cannot tell this default from a
     * real empty window id.
     */
    public String getWindowId()
    {
        logger.warn( "getWindowId is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    /**
     * Returns EMPTY_STRING, whereas getOriginalTransactionIds further down delegates to the
     * document adapter and returns its array.
     */
    public String getOriginalTransactionId()
    {
        logger.warn( "getOriginalTransactionId is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    /**
     * Transaction status default. setTransactionStatus near the end also only warns, so status can
     * be neither written nor read through this class.
     */
    public String getTransactionStatus()
    {
        logger.warn( "getTransactionStatus is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    /**
     * Does nothing but log: no status element is added to the document.
     */
    public void addFirstTransactionStatus()
    {
        logger.warn( "addFirstTransactionStatus is not supported on " + this.getClass().getName() + " adapter class" );
    }

    /**
     * Returns null, not an empty array, so callers must check for null before iterating.
     */
    public String[] getGroupStatusReasonInfo()
    {
        logger.warn( "getStatusReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }
    
    /**
     * The boolean flag is ignored; the result is null, as in the no-argument overload.
     */
    public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired)
    {
    	logger.warn( "getStatusReasonInfo method is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * The cancellation reason defaults mirror the status reason ones above: a warning and null.
     */
    public String[] getGroupCancellationReasonInfo()
    {
        logger.warn( "getCancellationReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * A null array with a warning; reason codes cannot be read at this level.
     */
    public String[] getStatusInfoReasonCode()
    {
        logger.warn( "getStatusInfoReasonCode is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * Null cancellation codes; index access without a null check throws NullPointerException.
     */
    public String[] getCancellationInfoReasonCode()
    {
        logger.warn( "getCancellationInfoReasonCode is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * Map-returning reason defaults give null rather than an empty map, so iterating over the
     * entries without a check throws NullPointerException.
     */
    public Map<String, String> getStatusReasonInfo()
    {
        logger.warn( "getStatusReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * Same null-map default for cancellation reasons as getStatusReasonInfo just above.
     */
    public Map<String, String> getCancellationReasonInfo()
    {
        logger.warn( "getCancellationReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    /**
     * Read from the document adapter. oldTxNewTxMap below is filled only by setTransactionId and
     * is not consulted here.
     */
    public String[] getTransactionId()
    {
        return pacsDocumentAdapter.getTransactionId();
    }

    /**
     * Per-instance record of replaced transaction ids, mapping old id to new id. setTransactionId
     * fills it and getOldNewTransactionIdMap exposes it only as a copy; a repeated old id
     * overwrites the earlier entry.
     */
    Map<String, String> oldTxNewTxMap = new HashMap<String, String>();

    /**
     * Records one id replacement. Both arrays must be non-null, non-empty and of equal length, or
     * nothing happens and nothing is logged. Only index 0 is used: for old {A, B} and new {X, Y}
     * the map gains A to X and the single-argument setTransactionId receives X, while B and Y are
     * not used.
     */
    public void setTransactionId( String[] oldTransactionIdArray, String[] newTransactionIdArray )
    {
        if (oldTransactionIdArray != null && oldTransactionIdArray.length > 0) {
         if (newTransactionIdArray != null && newTransactionIdArray.length > 0) {
          // A length mismatch, such as old {A} against new {X, Y}, returns silently before the map
          // or the document is touched.
          if (newTransactionIdArray.length != oldTransactionIdArray.length) {
           return;
          }
          // The map is updated before the single-argument overload runs, so the mapping stays
          // recorded even if that call fails.
          oldTxNewTxMap.put(oldTransactionIdArray[0], newTransactionIdArray[0]);
          setTransactionId(newTransactionIdArray[0]);
         }
        } 
       }

    /**
     * Silent no-op: the name and value are dropped, and getUserDefinedFields below still returns
     * null.
     */
    public void setUserDefinedFields(String name,String value) {
    	  
    }
    public String getUserDefinedFields(String name) {
        return null;
    }

    /**
     * Returns a new HashMap on each call, so changes made by the caller do not reach
     * oldTxNewTxMap. An adapter that never had ids replaced gives an empty map, not null.
     */
    public Map<String, String> getOldNewTransactionIdMap() {
     return new HashMap<String, String>(oldTxNewTxMap);
    }

	/**
	 * The service level, bank operation type and purpose code defaults return null silently,
	 * without the warning the other fallbacks log.
	 */
	public String getServiceLevel() {
		return null;
	}
	public String getServiceLevelCode() {
        return null;
    }
	public String getServiceLevelProprietary() {
		return null;
	}
	public String getBankOperationType() {
		return null;
	}

	/**
	 * The instructing and instructed agent BICs come from the document adapter, while the matching
	 * setters further down only warn, so these values cannot be changed through this class.
	 */
	public String getInstructingAgentBIC() {
		return pacsDocumentAdapter.getInstructingAgentBIC();
	}

	public String getInstructedAgentBIC() {
		return pacsDocumentAdapter.getInstructedAgentBIC();
	}

	/**
	 * Warning only: the original transaction id is not written, although getOriginalTransactionIds
	 * below reads from the document adapter.
	 */
	public void setOriginalTransactionId(String originalTransactionId) {
		logger.warn( "setOriginalTransactionId is not supported on " + this.getClass().getName() + " adapter class" );
		
	}

	/**
	 * Warning only; getOriginalMessageId above still returns the document's value afterwards.
	 */
	public void setOriginalMessageId(String originalMessageId) {
		logger.warn( "setOriginalMessageId is not supported on " + this.getClass().getName() + " adapter class" );
		
	}

	/**
	 * Array of original transaction ids from the document adapter, unlike the singular
	 * getOriginalTransactionId above, which returns EMPTY_STRING.
	 */
	public String[] getOriginalTransactionIds() {
		return pacsDocumentAdapter.getOriginalTransactionIds();
	}

	public String getPurposeCode() {
		return null;
	}

    /**
     * The account setters here only warn; the creditor and debtor account getters a few lines
     * below return null silently.
     */
    public void setCreditorAccount(String creditorAcct) {
      logger.warn( "setCreditorAccount is not supported on " + this.getClass().getName() + " adapter class" );
    }
    public void setDebtorAccount(String debtorAcct) {
      logger.warn( "setDebtorAccount is not supported on " + this.getClass().getName() + " adapter class" );
    }

	/**
	 * The party getters in this run return null with no warning, unlike the getCdtrNm-style
	 * getters further down, which log.
	 */
	public String getCreditorBIC() {
		return null;
	}

	public String getDebtorBIC() {
		return null;
	}

	/**
	 * Null without a warning; setAcceptanceDateTime further down, by contrast, writes to the
	 * document adapter.
	 */
	public Calendar getAcceptanceDateTime() {
		return null;
	}

	public String getCreditorAccount() {
		return null;
	}

	public String getDebtorAccount() {
		return null;
	}


    /**
     * Warning only; getCreditorAgentBIC just after returns null silently.
     */
    public void setCreditorBIC(String creditorBIC) {
      logger.warn( "setCreditorBIC is not supported on " + this.getClass().getName() + " adapter class" );
    }
    public String getCreditorAgentBIC() {
      return null;
    }

    /**
     * Copies nothing into msg; only the warning is logged, and the declared DataTypeException and
     * MessageException are not thrown here.
     */
    public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
      logger.warn( "setHeaderFields is not supported on " + this.getClass().getName() + " adapter class" );
    }

    /**
     * The cancellation id, agent BICs and originator details from here to getOrgtrRsnCd all
     * delegate directly to the document adapter.
     */
    public String getCxlId() {
        return pacsDocumentAdapter.getCxlId();
    }

    /**
     * getInstgAgtBIC and getInstdAgtBIC delegate, while the similarly named getInstgAgntBIC and
     * getInstdAgntBIC further down only warn and return null.
     */
    public String getInstgAgtBIC() {
        return pacsDocumentAdapter.getInstgAgtBIC();
    }

    public String getInstdAgtBIC() {
        return pacsDocumentAdapter.getInstdAgtBIC();
    }

    /**
     * Original message id under a second name; it calls the document adapter's getorgnlMsgId, not
     * getOriginalMessageId.
     */
    public String getorgnlMsgId() {        
        return pacsDocumentAdapter.getorgnlMsgId();
    }

    public String getorgnlEndToEndId() {        
        return pacsDocumentAdapter.getorgnlEndToEndId();
    }

    public String getOrgnlTxId() {        
        return pacsDocumentAdapter.getOrgnlTxId();
    }

    /**
     * The originator name, id and reason accessors up to getOrgtrRsnCd return whatever the
     * document adapter gives, null included.
     */
    public String getOrgtrNm() {        
        return pacsDocumentAdapter.getOrgtrNm();
    }

    public String getOrgtrId() {        
        return pacsDocumentAdapter.getOrgtrId();
    }

    public String getOrgtrRsnPrtry() {        
        return pacsDocumentAdapter.getOrgtrRsnPrtry();
    }

    public String getOrgtrRsnCd() {        
        return pacsDocumentAdapter.getOrgtrRsnCd();
    }

	/**
	 * Writes the assignment id through to the document adapter; setReturnId and
	 * setCancellationAndStatusId below are silent no-ops.
	 */
	public void setAssignmentId(String id) {
		pacsDocumentAdapter.setAssignmentId(id);
	}

	/**
	 * Silent no-op: the return id is discarded without a warning.
	 */
	public void setReturnId(String returnId) {
		
	}

	/**
	 * Silent no-op like setReturnId; the status and cancellation id is discarded.
	 */
	public void setCancellationAndStatusId(String stsAndCxlId) {
		
	}

    /**
     * Both the reason code map and the network name are ignored; no entry of the map is read.
     */
    public void setReasonCodes(Map<String, String> cancellationReasonCodes,String network) {
        logger.warn( "setReasonCodes method is not supported on " + this.getClass().getName() + " adapter class" );
    }

	/**
	 * The event accessors log a fixed text without the class name and return null or discard the
	 * event.
	 */
	public PacsEvent getMpmEvent() {
		logger.warn( "This operation is not valid on this message type!" );
		return null;
	}

	public void setMpmEvent(PacsEvent pacsEvent) {
		logger.warn( "This operation is not valid on this message type!" );		
	}

	/**
	 * Null rather than an empty map, and no warning; callers must treat null as meaning no
	 * validation information.
	 */
	public Map<String, String> getValidationErrors() {
		return null;
	}

	/**
	 * Writes the settlement account through; the getSettlementAccount variants further down return
	 * null after a warning.
	 */
	public void setSettlementAccount(String settlementAccountNumber){
		pacsDocumentAdapter.setSettlementAccount(settlementAccountNumber);
	}
	
	/**
	 * The name, account and agent getters from here to getDbtrAgtBIC all log a warning and return
	 * null.
	 */
	public String getDbtrNm(){
	    logger.warn( "getDbtrNm method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}
	
	public String getCdtrNm(){
		logger.warn( "getCdtrNm method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}
	
	public String getDbtrAcct(){
		logger.warn( "getDbtrAcct method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}
	
	public String getCdtrAcct(){
		logger.warn( "getCdtrAcct method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}
	
	public String getCdtrAgtBIC(){
		logger.warn( "getCdtrAgtBIC method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}
	
	/**
	 * getEndToEndId logs and returns null, while getPaymentEndToEndId near the top returns
	 * EMPTY_STRING without logging.
	 */
	public String getEndToEndId(){
		logger.warn( "getEndToEndId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	public String getInstructorId(){
	    logger.warn( "getInstructorId method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}

	/**
	 * Group header instructed agent as a single String; null here, with no delegation to the
	 * document adapter.
	 */
	public String getGrpHdrInstdAgt(){
		logger.warn( "getGrpHdrInstdAgt method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	/**
	 * Returns null, unlike getInstdAgtBIC above, which delegates; the two names differ by one
	 * letter.
	 */
	public String getInstdAgntBIC(){
		logger.warn( "getInstdAgntBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	/**
	 * Null, unlike getInstgAgtBIC above, which reads from the document adapter.
	 */
	public String getInstgAgntBIC(){
		logger.warn( "getInstgAgntBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	public String getDbtrAgtBIC(){
		logger.warn( "getDbtrAgtBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	/**
	 * Null after a warning; no lookup by proprietary id is done here.
	 */
	public String getFinancialInstructionByPrtryId(){
		logger.warn( "getFinancialInstructionByPrtryId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	/**
	 * Null creditor account variant; callers must fall back to another source themselves.
	 */
	public String getCreditorAccountForSLC(){
		logger.warn( "getCreditorAccountForSLC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	/**
	 * Null country default; no postal address is read.
	 */
	public String getCreditorCountry(){
		logger.warn( "getCreditorCountry method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	/**
	 * Null scheme id; the two scheme setters that follow discard their values, so this stays null.
	 */
	public String getCreditorSchemeId(){
		logger.warn( "getCreditorSchemeId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}   

	/**
	 * The creditor scheme id is discarded after the warning.
	 */
	public void setCreditorSchemeId(String creditorSchemeId){
		logger.warn( "setCreditorSchemeId method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	/**
	 * The priority value is discarded after the warning.
	 */
	public void setCreditorSchemePriority(String priority){
		logger.warn( "setCreditorSchemePriority method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	/**
	 * Takes no argument and does nothing but log.
	 */
	public void setOrgnlTxRefPmtTpInfSvcLvl(){
		logger.warn( "setOrgnlTxRefPmtTpInfSvcLvl method is not supported on " + this.getClass().getName() + " adapter class" );		
	}

    /**
     * Requested collection date pair: this setter discards the date and the getter that follows
     * returns null.
     */
    public void setRequestedCollectionDate(Calendar requestedCollectionDate)
    {
        logger.warn( "setRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class" );
    }

    public Calendar getRequestedCollectionDate()
    {
        logger.warn( "getRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

	/**
	 * Discards the status; getGroupStatus above keeps returning EMPTY_STRING.
	 */
	public void setGroupStatus(String status) {
		logger.warn( "setGroupStatus method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
    /**
     * Unlike the warning fallbacks, both reversal id accessors throw
     * UnsupportedOperationException, so on adapters that do not override them callers must avoid
     * them or catch that exception.
     */
    public void setReversalId(String reversalId)
    {
        throw new UnsupportedOperationException("This operation is not valid on this message type");
    }
    
    public String getReversalId()
    {
        throw new UnsupportedOperationException("This operation is not valid on this message type");
    }	
 
    /**
     * Writes through to the document adapter, pairing with getLocalInstrument near the top.
     */
    public void setLocalInstrument(String localInstrument)
    {
    	pacsDocumentAdapter.setLocalInstrument(localInstrument);
	}

	/**
	 * The charges currency setter discards its value. The two getters that follow return null,
	 * while getChrgsAmt further down returns zero instead.
	 */
	public void setChargesCurrency(String ccy){
		logger.warn( "setChargesCurrency method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	/**
	 * Null amount, not zero, so arithmetic on it without a check fails.
	 */
	public BigDecimal getChargesAmount(){
		logger.warn( "getChargesAmount method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getChargesCurrency(){
		logger.warn( "getChargesCurrency method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}



    /**
     * Compensation fields: each setter discards its value and each getter returns null, after a
     * warning.
     */
    @Override
    public void setCompensationCurrency(String ccy) {
        logger.warn("setCompensationCurrency method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null compensation amount; the currency getter that follows is null as well.
     */
    @Override
    public BigDecimal getCompensationAmount() {
        logger.warn("getCompensationAmount method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCompensationCurrency() {
        logger.warn("getCompensationCurrency method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Free-text compensation information is discarded; the getter after it returns null.
     */
    @Override
    public void setCompensationInformation(String compensationInformation) {
        logger.warn("setCompensationInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCompensationInformation() {
        logger.warn("getCompensationInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The original transaction reference setters in this group drop their value after the warning;
     * nothing is written to the document.
     */
    @Override
    public void setOriginalTransactionReferenceInterbankSettlementAmountCurrency(String ccy) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementAmountCurrency method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The amount is dropped; no original reference amount is stored.
     */
    @Override
    public void setOriginalTransactionReferenceInterbankSettlementAmount(BigDecimal amount) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementAmount method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The date is dropped; the Calendar is not read.
     */
    @Override
    public void setOriginalTransactionReferenceInterbankSettlementDate(Calendar date) {
        logger.warn("setOriginalTransactionReferenceInterbankSettlementDate method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The requested collection date for the original reference is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceRequestedCollectionDate(Calendar date) {
        logger.warn("setOriginalTransactionReferenceRequestedCollectionDate method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Returns the wrapped message itself, so changes made through it affect the header reads of
     * this adapter.
     */
    @Override
    public XmlMessage getPacsMessage() {
        return this.pacsMessage;
    }

    /**
     * The same document adapter the pass-through methods use; null if the protected constructor
     * was used and no subclass set it.
     */
    @Override
    public PacsDocumentAdapter getPacsDocumentAdapter() {
        return this.pacsDocumentAdapter;
    }

    /**
     * Raw Map type; callers get null and no reason codes.
     */
    @Override
    public Map getReasonCode() {
        logger.warn("getReasonCode method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }


    /**
     * The reason map is discarded, as in setReasonCodes above, which also ignores its network
     * argument.
     */
    @Override
    public void setReasonCode(Map<String, String> reason) {
        logger.warn("setReasonCode method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The creditor scheme id for the original reference is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeId method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Null scheme name, consistent with getCreditorSchemeId above.
     */
    @Override
    public String getCreditorSchemeName() {
        logger.warn("getCreditorSchemeName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The scheme name is dropped after the warning.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeName method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The settlement method code is dropped; getSettlementMethod further down returns null.
     */
    @Override
    public void setOriginalTransactionReferenceSettlementMethod(String code) {
        logger.warn("setOriginalTransactionReferenceSettlementMethod method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The service level code is dropped; nothing reaches the document.
     */
    @Override
    public void setOriginalTransactionReferenceServiceLevelCode(String code) {
        logger.warn("setOriginalTransactionReferenceServiceLevelCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The local instrument code is dropped after the warning.
     */
    @Override
    public void setOriginalTransactionReferenceLocalInstrumentCode(String code) {
        logger.warn("setOriginalTransactionReferenceServiceLevelCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The sequence type is dropped; compare setSequenceType above, which does write through.
     */
    @Override
    public void setOriginalTransactionReferenceSequenceType(String code) {
        logger.warn("setOriginalTransactionReferenceSequenceType method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor reference getters return null after a warning.
     */
    @Override
    public String getCreditorReferenceInformationType() {
        logger.warn("getCreditorReferenceInformationType method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null reference value; pairs with the type getter above.
     */
    @Override
    public String getCreditorReferenceInformationReference() {
        logger.warn("getCreditorReferenceInformationReference method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The reference type is dropped after the warning.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorReferenceType(String type) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceType method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * The reference value is dropped after the warning.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorReferenceReference(String reference) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceReference method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Null default for the mandate id, while setMandateRelatedInformationMandateId further down
     * writes through, so a value set there is not read back by this getter.
     */
    @Override
    public String getMandateRelatedInformationMandateId() {
        logger.warn("getMandateRelatedInformation method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The original reference debtor name is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceDebtorName(String name) {
        logger.warn("setOriginalTransactionReferenceDebtorName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The debtor IBAN is dropped; no format check is made.
     */
    @Override
    public void setOriginalTransactionReferenceDebtorIBANAccount(String iban) {
        logger.warn("setOriginalTransactionReferenceDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The debtor agent BIC is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceDebtorAgentBIC(String bic) {
        logger.warn("setOriginalTransactionReferenceDebtorAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The original reference creditor name is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorName(String name) {
        logger.warn("setOriginalTransactionReferenceDebtorName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The creditor IBAN is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorIBANAccount(String iban) {
        logger.warn("setOriginalTransactionReferenceDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The creditor agent BIC is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorAgentBIC(String bic) {
        logger.warn("setOriginalTransactionReferenceDebtorAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The originator name is dropped; getOrgtrNm above still reads from the document adapter.
     */
    @Override
    public void setOriginatorName(String name) {
        logger.warn("setOriginatorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The originator BIC is dropped after the warning.
     */
    @Override
    public void setOriginatorBIC(String bic) {
        logger.warn("setOriginatorBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null signature date, even after setMandateRelatedInformationDateOfSignature below has
     * written one to the document adapter.
     */
    @Override
    public Calendar getMandateRelatedInformationDateOfSignature() {
        logger.warn("getMandateRelatedInformationDateOfSignature method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Boxed Boolean, so the null returned here is a third state, different from false; unboxing it
     * throws NullPointerException.
     */
    @Override
    public Boolean getMandateRelatedInformationAmendmentIndicator() {
        logger.warn("getMandateRelatedInformationAmendmentIndicator method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null original mandate id.
     */
    @Override
    public String getMandateRelatedInformationOriginalMandateId() {
        logger.warn("getMandateRelatedInformationOriginalMandateId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null original creditor name.
     */
    @Override
    public String getMandateRelatedInformationOriginalCreditorName() {
        logger.warn("getMandateRelatedInformationOriginalCreditorName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null original debtor IBAN.
     */
    @Override
    public String getMandateRelatedInformationOriginalDebtorIBANAccount() {
        logger.warn("getMandateRelatedInformationOriginalDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    /**
     * Null original debtor agent id.
     */
    @Override
    public String getMandateRelatedInformationOriginalDebtorAgentId() {
        logger.warn("getMandateRelatedInformationOriginalDebtorAgentId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    /**
     * Null original debtor account id.
     */
    @Override
    public String getMandateRelatedInformationOriginalDebtorAccountId() {
        logger.warn("getMandateRelatedInformationOriginalDebtorAccountId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;    }

    /**
     * Null electronic signature.
     */
    @Override
    public String getMandateRelatedInformationElectronicSignature() {
        logger.warn("getMandateRelatedInformationElectronicSignature method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * One of two mandate setters that reach the document adapter; the other mandate setters below
     * only warn.
     */
    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        pacsDocumentAdapter.setMandateRelatedInformationMandateId(id);
    }




    /**
     * The signature date is written through to the document adapter, but
     * getMandateRelatedInformationDateOfSignature above still returns null.
     */
    @Override
    public void setMandateRelatedInformationDateOfSignature(Calendar date) {
        pacsDocumentAdapter.setMandateRelatedInformationDateOfSignature(date);
    }

    /**
     * The primitive boolean cannot be null here; it is discarded after the warning.
     */
    @Override
    public void setMandateRelatedInformationAmendmentIndicator(boolean indicator) {
        logger.warn("setMandateRelatedInformationAmendmentIndicator method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original mandate id is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalMandateId(String id) {
        logger.warn("setMandateRelatedInformationOriginalMandateId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original creditor name is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalCreditorName(String name) {
        logger.warn("setMandateRelatedInformationOriginalCreditorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original creditor id is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalCreditorId(String id) {
        logger.warn("setMandateRelatedInformationOriginalCreditorId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original creditor scheme name is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalCreditorSchemeName(String name) {
        logger.warn("setMandateRelatedInformationOriginalCreditorSchemeName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original debtor IBAN is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalDebtorIBANAccount(String IBAN) {
        logger.warn("setMandateRelatedInformationOriginalDebtorIBANAccount method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original debtor agent id is dropped.
     */
    @Override
    public void setMandateRelatedInformationOriginalDebtorAgentId(String id) {
        logger.warn("setMandateRelatedInformationOriginalDebtorAgentId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The electronic signature is dropped.
     */
    @Override
    public void setMandateRelatedInformationElectronicSignature(String signature) {
        logger.warn("setMandateRelatedInformationElectronicSignature method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The OriginalTx setters in this run each discard their argument after a warning.
     */
    @Override
    public void setOriginalTxSettlementMethod(String settlementMethod) {
        logger.warn("setOriginalTxSettlementMethod is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The service level is dropped; getOriginalTxServiceLevel just after returns null.
     */
    @Override
    public void setOriginalTxServiceLevel(String serviceLevel) {
        logger.warn("setOriginalTxServiceLevel is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null, consistent with the setter above.
     */
    @Override
    public String getOriginalTxServiceLevel() {
        logger.warn("getOriginalTxServiceLevel is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The local instrument is dropped.
     */
    @Override
    public void setOriginalTxLocalInstrument(String lcoalInstrument) {
        logger.warn("setOriginalTxLocalInstrument is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor name is dropped.
     */
    @Override
    public void setOriginalTxDebtorName(String debtorName) {
        logger.warn("setOriginalTxDebtorName is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor account IBAN is dropped.
     */
    @Override
    public void setOriginalTxDebtorAccountIBAN(String debtorAccIBAN) {
        logger.warn("setOriginalTxDebtorAccountIBAN is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor agent BIC is dropped.
     */
    @Override
    public void setOriginalTxDebtorAgentBIC(String debtorAgentBIC) {
        logger.warn("setOriginalTxDebtorAgentBIC is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor agent clearing member id is dropped.
     */
    @Override
    public void setOriginalTxDebtorAgentClrSysMmbId(String debtorAgentId) {
        logger.warn("setOriginalTxDebtorAgentClrSysMmbId is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor agent clearing member id is dropped.
     */
    @Override
    public void setOriginalTxCreditorAgentClrSysMmbId(String creditorAgentId) {
        logger.warn("setOriginalTxCreditorAgentClrSysMmbId is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor agent BIC is dropped.
     */
    @Override
    public void setOriginalTxCreditorAgentBIC(String creditorAgentBIC) {
        logger.warn("setOriginalTxCreditorAgentBIC is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor name is dropped.
     */
    @Override
    public void setOriginalTxCreditorName(String creditorName) {
        logger.warn("setOriginalTxCreditorName is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor account IBAN is dropped.
     */
    @Override
    public void setOriginalTxCreditorAccountIBAN(String creditorAccIBAN) {
        logger.warn("setOriginalTxCreditorAccountIBAN is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The sequence type is dropped.
     */
    @Override
    public void setOriginalTxSequenceType(String sequenceType) {
        logger.warn("setOriginalTxSequenceType is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original settlement currency is dropped.
     */
    @Override
    public void setOriginalInterbankSettlementAmountCcy(String settlementCcy) {
        logger.warn("setOriginalInterbankSettlementAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original settlement amount is dropped.
     */
    @Override
    public void setOriginalInterbankSettlementAmount(BigDecimal settlementAmount) {
        logger.warn("setOriginalInterbankSettlementAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The settlement currency is dropped; getInterBankSettlementCcy above stays EMPTY_STRING.
     */
    @Override
    public void setInterbankSettlementAmountCcy(String settlementCcy) {
        logger.warn("setInterbankSettlementAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The settlement amount is dropped; getInterBankSettlementAmtValue above stays zero.
     */
    @Override
    public void setInterbankSettlementAmount(BigDecimal settlementAmt) {
        logger.warn("setInterbankSettlementAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The charges list is discarded; the getter that follows returns null.
     */
    @Override
    public void setChargesInformation(List<String> chargesInformation) {
        logger.warn("setChargesInformation is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null, not an empty list, so loops need a null check.
     */
    @Override
    public List<String> getChargesInformation() {
        logger.warn("getChargesInformation is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null map of reversal reasons.
     */
    @Override
    public Map<String,String> getReversalReasonInfo() {
        logger.warn("getReversalReasonInfo is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Writes through to the document adapter, while getAcceptanceDateTime near the top returns
     * null silently.
     */
    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime) {
        pacsDocumentAdapter.setAcceptanceDateTime(acceptanceDateTime);
    }

    /**
     * The mandate text is dropped; the getter that follows returns null.
     */
    @Override
    public void setMandateRelatedInformation(String mandateRelatedInfo) {
        logger.warn("setMandateRelatedInformation is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null mandate information.
     */
    @Override
    public String getMandateRelatedInformation() {
        logger.warn("getMandateRelatedInformation is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The original settlement date is dropped.
     */
    @Override
    public void setOriginalTxInterbankSettlementDate(Calendar interBankSettlementDate) {
        logger.warn("setOriginalTxInterbankSettlementDate is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The original requested collection date is dropped.
     */
    @Override
    public void setOriginalTxRequestedCollectionDate(Calendar requestedCollectionDate) {
        logger.warn("setOriginalTxRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructing agent BIC is dropped, so getInstructingAgentBIC above keeps the document's
     * value.
     */
    @Override
    public void setInstructingAgentBIC(String instgAgtBIC) {
        logger.warn("setInstructingAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The combined-id BIC is dropped after the warning.
     */
    @Override
    public void setInstructingAgentCombinedIdBIC(String instgAgtBIC) {
        logger.warn("setInstructingAgentCombinedIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructed agent BIC is dropped, so getInstructedAgentBIC above is unaffected.
     */
    @Override
    public void setInstructedAgentBIC(String instdAgtBIC) {
        logger.warn("setInstructedAgentBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The combined-id instructed BIC is dropped.
     */
    @Override
    public void setInstructedAgentCombinedIdBIC(String instdAgtBIC) {
        logger.warn("setInstructedAgentCombinedIdBIC method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The reference type code is dropped.
     */
    @Override
    public void setOriginalTransactionReferenceCreditorReferenceTypeCode(String type) {
        logger.warn("setOriginalTransactionReferenceCreditorReferenceTypeCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Null type code, pairing with the setter above.
     */
    @Override
    public String getCreditorReferenceInformationTypeCode() {
        logger.warn("getCreditorReferenceInformationTypeCode method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of reason information.
     */
    @Override
    public List<String> getReasonInformation() {
        logger.warn("getReasonInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The reason list is dropped.
     */
    @Override
    public void setReasonInformation(List<String> reasonInfo) {
        logger.warn("setReasonInformation method is not supported on "
                        + this.getClass().getName() + " adapter class");
    }

    /**
     * Silent EMPTY_STRING default with no warning; the remittance and mandate presence checks
     * after it also return false silently.
     */
    @Override
    public String getOriginalDebtorAgentFromAmendmentInformation() {
        return EMPTY_STRING;
    }

    /**
     * Silent EMPTY_STRING default rather than null for the structured remittance XML.
     */
    @Override
    public String getStructuredRemittanceInformationXml() {
        return EMPTY_STRING;
    }

    /**
     * false means no amendment, so callers that check this first skip any amendment handling on
     * adapters that do not override it.
     */
    @Override
    public boolean hasMandateAmendment() {
        return false;
    }

    /**
     * false without a warning; no details block is reported.
     */
    @Override
    public boolean hasMandateAmendmentDetailsBlock() {
        return false;
    }

    /**
     * false without a warning; no detail field is reported.
     */
    @Override
    public boolean hasAtLeastOneMandateAmendmentDetailField() {
        return false;
    }

    /**
     * false, so structured remittance is treated as absent.
     */
    @Override
    public boolean hasStructuredRemittanceInfo() {
        return false;
    }

    /**
     * false, so unstructured remittance is treated as absent.
     */
    @Override
    public boolean hasUnstructuredRemittanceInfo() {
        return false;
    }

    /**
     * Null without a warning; no user-defined content is built.
     */
    @Override
    public UserDefinedFieldContent getUserDefinedFieldContent() {
        return null;
    }

    /**
     * Null status id after a warning.
     */
    @Override
    public String getStatusId() {
        logger.warn("getStatusId method is not supported on "
                        + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The original end-to-end id is dropped.
     */
    @Override
    public void setOriginalEndToEndId(String originalEndToEndId) {
        logger.warn("setOriginalEndToEndId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The original settlement date is dropped.
     */
    @Override
    public void setOriginalInterbankSettlementDate(Calendar date) {
        logger.warn("setOriginalInterBankSettlementDate method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The clearing system member accessors for both agents, from here to
     * setInstructedAgentClearingSystemMemberName, return null or discard their value after a
     * warning.
     */
    @Override
    public String getInstructingAgentClearingSystemMemberid() {
        logger.warn("getClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The id is dropped; the getter above stays null.
     */
    @Override
    public void setInstructingAgentClearingSystemMemberid(String id) {
        logger.warn("setClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * Null member name.
     */
    @Override
    public String getInstructingAgentClearingSystemMemberName() {
        logger.warn("getInstructinAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The member name is dropped.
     */
    @Override
    public void setInstructingAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructinAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null instructed member id.
     */
    @Override
    public String getInstructedAgentClearingSystemMemberid() {
        logger.warn("getInstructedAgentClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed member id is dropped.
     */
    @Override
    public void setInstructedAgentClearingSystemMemberid(String id) {
        logger.warn("setInstructedAgentClearingSystemMemberid method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null instructed member name.
     */
    @Override
    public String getInstructedAgentClearingSystemMemberName() {
        logger.warn("getInstructedAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed member name is dropped.
     */
    @Override
    public void setInstructedAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructedAgentClearingSystemMemberName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null charge bearer; callers must pick their own default.
     */
    @Override
    public String getChargeBearer() {
        logger.warn("getChargeBearer method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The charge bearer is dropped.
     */
    @Override
    public void setChargeBearer(String chargeBearer) {
        logger.warn("setChargeBearer method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null list of charges.
     */
    @Override
    public List<String> getCharges() {
        logger.warn("getCharges method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The charges list is dropped.
     */
    @Override
    public void setCharges(List<String> charges) {
        logger.warn("setCharges method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null instructed amount currency.
     */
    @Override
    public String getInstructedAmountCcy() {
        logger.warn("getInstructedAmountCcy method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The currency is dropped.
     */
    @Override
    public void setInstructedAmountCcy(String settlementCcy) {
        logger.warn("setInstructedAmountCcy is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null instructed amount, not zero.
     */
    @Override
    public BigDecimal getInstructedAmount() {
        logger.warn("getInstructedAmount method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed amount is dropped.
     */
    @Override
    public void setInstructedAmount(BigDecimal instructedAmt) {
        logger.warn("setInstructedAmount is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null rate, so multiplying by it without a check fails.
     */
    @Override
    public BigDecimal getExchangeRate() {
        logger.warn("getExchangeRate is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The rate is dropped.
     */
    @Override
    public void setExchangeRate(BigDecimal exchangeRate) {
        logger.warn("setExchangeRate is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * false, so callers treat intermediary agent 1 as absent and skip its getters.
     */
    @Override
    public boolean hasIntrmyAgt1() {
        logger.warn("hasIntrmyAgt1 is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }



    /**
     * false, so no instruction for the next agent is reported.
     */
    @Override
    public boolean hasInstrForNxtAgt() {
        logger.warn("hasInstrForNxtAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * Null BIC for intermediary agent 1.
     */
    @Override
    public String getIntrmyAgt1Bic() {
        logger.warn("getIntrmyAgt1Bic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id BIC.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdBic() {
        logger.warn("getIntermediaryAgent1CmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null clearing member id.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
        logger.warn("getIntermediaryAgent1CmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getIntermediaryAgent1AcctIdPrptyAcctId() {
        logger.warn("getIntermediaryAgent1AcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id name.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdName() {
        logger.warn("getIntermediaryAgent1CmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
        logger.warn("getIntermediaryAgent1CmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * false: no creditor agent is reported.
     */
    @Override
    public boolean hasCdtrAgt() {
        logger.warn("hasCdtrAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * false: no creditor agent account is reported.
     */
    @Override
    public boolean hasCdtrAgtAcct() {
        logger.warn("hasCdtrAgtAcct is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * Null combined-id BIC for the creditor agent.
     */
    @Override
    public String getCdtrAgtCmbndIdBic() {
        logger.warn("getCdtrAgtCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null clearing member id.
     */
    @Override
    public String getCdtrAgtCmbndIdClrsysMmbId() {
        logger.warn("getCdtrAgtCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getCdtrAgtAcctIdPrptyAcctId() {
        logger.warn("getCdtrAgtAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null name.
     */
    @Override
    public String getCdtrAgtCmbndIdName() {
        logger.warn("getCdtrAgtCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
        logger.warn("getCdtrAgtCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * false: no creditor block is reported.
     */
    @Override
    public boolean hasCdtr() {
        logger.warn("hasCdtr is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * false: no debtor agent is reported.
     */
    @Override
    public boolean hasDbtrAgt() {
        logger.warn("hasDbtrAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * false: no debtor agent account is reported.
     */
    @Override
    public boolean hasDbtrAgtAcct() {
        logger.warn("hasDbtrAgtAcct method is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * Null debtor agent combined-id BIC.
     */
    @Override
    public String getDbtrAgtCmbndIdBic() {
        logger.warn("getDbtrAgtCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null clearing member id.
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbId() {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getDbtrAgtAcctIdPrptyAcctId() {
        logger.warn("getDbtrAgtAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null name.
     */
    @Override
    public String getDbtrAgtCmbndIdName() {
        logger.warn("getDbtrAgtCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
        logger.warn("getDbtrAgtCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * false: no previous instructing agent is reported.
     */
    @Override
    public boolean hasPrvsInstgAgt() {
        logger.warn("hasPrvsInstgAgt is not supported on " + this.getClass().getName() + " adapter class");
        return false;
    }

    /**
     * Null BIC for the previous instructing agent.
     */
    @Override
    public String getPrvsInstgAgtBic() {
        logger.warn("getPrvsInstgAgtBic method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id BIC.
     */
    @Override
    public String getPrvsInstgCmbndIdBic() {
        logger.warn("getPrvsInstgCmbndIdBic is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null clearing member id.
     */
    @Override
    public String getPrvsInstgAgtClrsysMmbId() {
        logger.warn("getPrvsInstgAgtClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary clearing member value.
     */
    @Override
    public String getPrvsInstgAgtClrsysMmbIdPrtry() {
        logger.warn("getPrvsInstgAgtClrsysMmbIdPrtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id clearing member id.
     */
    @Override
    public String getPrvsInstgCmbndIdClrsysMmbId() {
        logger.warn("getPrvsInstgCmbndIdClrsysMmbId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id proprietary clearing member value.
     */
    @Override
    public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
        logger.warn("getPrvsInstgCmbndIdClrsysMmbIdPrtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getPrvsInstgAcctIdPrptyAcctId() {
        logger.warn("getPrvsInstgAcctIdPrptyAcctId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id name.
     */
    @Override
    public String getPrvsInstgCmbndIdName() {
        logger.warn("getPrvsInstgCmbndIdName is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
        logger.warn("getPrvsInstgCmbndIdPstlAdrAdrLine is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null country.
     */
    @Override
    public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
        logger.warn("getPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instruction text for the next agent, consistent with hasInstrForNxtAgt above returning
     * false.
     */
    @Override
    public String getInstrForNxtAgtInstrInf() {
        logger.warn("getInstrForNxtAgtInstrInf is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of unstructured remittance, consistent with hasUnstructuredRemittanceInfo
     * returning false.
     */
    @Override
    public List<String> getRmtInfUstrd() {
        logger.warn("getRmtInfUstrd is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instruction code for the next agent.
     */
    @Override
    public String getInstrForNxtAgtCd() {
        logger.warn("getInstrForNxtAgtCd is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary status reason.
     */
    @Override
    public String getStatusReasonProprietary() {
        logger.warn("getStatusReasonProprietary is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null creditor agent clearing member id.
     */
    @Override
    public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
        logger.warn("getCrdtrAgtFinInstnClrSysMmbIdMmId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor agent clearing member id.
     */
    @Override
    public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
        logger.warn("getDbtrAgtFinInstnClrSysMmbIdMmId is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null regulatory codes; getRegulatoryReportingDetailsSize near the end reports 0.
     */
    @Override
    public String getRegulatoryReportingDetailsCodes() {
        logger.warn("getRegulatoryReportingDetailsCodes is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The intermediary agent 1 setters up to setIntermediaryAgent1CmbndIdPstlAdrCtry drop their
     * values after a warning.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdBic(String bic) {
        logger.warn("setIntermediaryAgent1CmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The account id is dropped.
     */
    @Override
    public void setIntermediaryAgent1AcctId(String bic) {
        logger.warn("setIntermediaryAgent1AcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String clrSysMmbId) {
        logger.warn("setIntermediaryAgent1CmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
        logger.warn("setIntermediaryAgent1AcctIdPrptyAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The name is dropped.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdName(String idName) {
        logger.warn("setIntermediaryAgent1CmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The address lines list is dropped; its elements are not read.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        logger.warn("setIntermediaryAgent1CmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
        logger.warn("setIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null country, consistent with the setter above.
     */
    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
        logger.warn("getIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    return null;
    }

    /**
     * Null instruction text for the creditor agent.
     */
    @Override
    public String getInstrForCdtrAgtInstrInf() {
        logger.warn("getInstrForCdtrAgtInstrInf is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debtor identity setters from here to setDebtorName drop their values after a warning.
     */
    @Override
    public void setDbtrPrtryIdIssr(String issr) {
        logger.warn("setDbtrPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor organisation BIC is dropped.
     */
    @Override
    public void setDbtrOrgIdBic(String bic) {
        logger.warn("setDbtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The DUNS value is dropped.
     */
    @Override
    public void setDbtrOrgIdDuns(String duns) {
        logger.warn("setDbtrOrgIdDuns method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The USCHU value is dropped.
     */
    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
        logger.warn("setDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The passport number is dropped.
     */
    @Override
    public void setDbtrPassptNb(String passptNb) {
        logger.warn("setDbtrPassptNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The tax id is dropped.
     */
    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
        logger.warn("setDbtrTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The licence number is dropped.
     */
    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
        logger.warn("setDbtrDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The registration number is dropped.
     */
    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
        logger.warn("setDbtrAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The other id is dropped.
     */
    @Override
    public void setDbtrOthrId(String othrId) {
        logger.warn("setDbtrOthrId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor country is dropped.
     */
    @Override
    public void setDbtrPstlAdrCtry(String country) {
        logger.warn("setDbtrPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor account id is dropped.
     */
    @Override
    public void setDbtrAcctId(String id) {
        logger.warn("setDbtrAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor name is dropped; getDbtrNm above stays null.
     */
    @Override
    public void setDebtorName(String name) {
        logger.warn("setDebtorName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor agent BIC is dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdBic(String bic) {
        logger.warn("setCdtrAgtFinInstnIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null combined-id BIC.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id clearing member id.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getCdtrAgtAcctIdPrtryAcctId() {
        logger.warn("getCdtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id name.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdNm() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }


    /**
     * Null combined-id country.
     */
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of combined-id address lines.
     */
    @Override
    public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
        logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The combined-id BIC is dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
        logger.warn("setCdtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The IBAN is dropped; getCdtrAgtAcct further down returns EMPTY_STRING.
     */
    @Override
    public void setCdtrAgtAcct(String iban) {
        logger.warn("setCdtrAgtAcct method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The name is dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The address lines are dropped.
     */
    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The debtor address line is dropped.
     */
    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
        logger.warn("setDbtrPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The debtor agent BIC is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
        logger.warn("setDbtrAgtCmbndIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
        logger.warn("setDbtrAgtAcctPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setDbtrAgtClrSysMmId(String id) {
        logger.warn("setDbtrAgtClrSysMmId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The name is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdName(String name) {
        logger.warn("setDbtrAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The address line is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
        logger.warn("setDbtrAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setDbtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The code argument is ignored; the result is null, as in the no-argument overload just after.
     */
    @Override
    public String getInstrForCdtrAgtCd(String code) {
        logger.warn("getInstrForCdtrAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;

    }

    /**
     * Null instruction code for the creditor agent.
     */
    @Override
    public String getInstrForCdtrAgtCd() {
        logger.warn("getInstrForCdtrAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The creditor agent setters up to setCdtrAgtCmbndIdPstlAdrCtry drop their values after a
     * warning.
     */
    @Override
    public void setCdtrAgtCmbndIdBic(String bic) {
        logger.warn("setCdtrAgtCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }


    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
        logger.warn("setCdtrAgtCmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
        logger.warn("setCdtrAgtAcctIdPrptyAcctId method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The name is dropped.
     */
    @Override
    public void setCdtrAgtCmbndIdName(String idName) {
        logger.warn("setCdtrAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The list of address lines is dropped.
     */
    @Override
    public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
        logger.warn("setCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The country is dropped.
     */
    @Override
    public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setCdtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");

    }

    /**
     * The unstructured remittance text is dropped.
     */
    @Override
    public void setRmtInfUstrd(String ustrd) {
        logger.warn("setRmtInfUstrd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The previous instructing agent BIC is dropped.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
        logger.warn("setPrvsInstgAgtCmbndIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
        logger.warn("setPrvsInstgAgtAcctPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
        logger.warn("setPrvsInstgAgtClrSysMmId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * One-argument form; the two-argument overload further down also only warns.
     */
    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
        logger.warn("setInstrForNxtAgtInstrInf method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The instruction code is dropped.
     */
    @Override
    public void setInstrForNxtAgtCd(String cd) {
        logger.warn("setInstrForNxtAgtCd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The previous agent name is dropped.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdName(String name) {
        logger.warn("setPrvsInstgAgtCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The address line is dropped.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
        logger.warn("setPrvsInstgAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
        logger.warn("setPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor identity setters from here to setCdtrPstlAdrLine drop their values after a
     * warning.
     */
    @Override
    public void setCdtrPrtryIdIssr(String issr) {
        logger.warn("setCdtrPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor organisation BIC is dropped.
     */
    @Override
    public void setCdtrOrgIdBic(String bic) {
        logger.warn("setCdtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The DUNS value is dropped.
     */
    @Override
    public void setCdtrOrgIdDuns(String duns) {
        logger.warn("setCdtrOrgIdDuns method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The USCHU value is dropped.
     */
    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
        logger.warn("setCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The passport number is dropped.
     */
    @Override
    public void setCdtrPassptNb(String passptNb) {
        logger.warn("setCdtrPassptNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The tax id is dropped.
     */
    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
        logger.warn("setCdtrTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
    }



    /**
     * The final parameter only stops reassignment inside the method; the value is still dropped.
     */
    @Override
    public void setCdtrDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setCdtrDrvrsLicNb method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The registration number is dropped.
     */
    @Override
    public void setCdtrAlnRegnNb(final String alnRegnNb) {
        logger.warn("setCdtrAlnRegnNb method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The other id is dropped.
     */
    @Override
    public void setCdtrOthrId(final String othrId) {
        logger.warn("setCdtrOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The proprietary id is dropped.
     */
    @Override
    public void setCdtrPrtryIdId(final String id) {
        logger.warn("setCdtrPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor country is dropped.
     */
    @Override
    public void setCdtrPstlAdrCtry(final String country) {
        logger.warn("setCdtrPstlAdrCtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor address line is dropped.
     */
    @Override
    public void setCdtrPstlAdrLine(final String addressLine) {
        logger.warn("setCdtrPstlAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor name is dropped; getCdtrNm above stays null.
     */
    @Override
    public void setCreditorName(final String name) {
        logger.warn("setCreditorName method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The end-to-end id is dropped; getEndToEndId above stays null.
     */
    @Override
    public void setEndToEndId(final String endToEnd) {
        logger.warn("setEndToEndId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * Null original settlement currency.
     */
    @Override
    public String getOrgnlIntrBkSttlmAmtCcy() {
        logger.warn("getOrgnlIntrBkSttlmAmtCcy method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null original settlement amount status.
     */
    @Override
    public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
        logger.warn("getOrgnlIntrBkSttlmAmtStatus method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructed agent clearing member id.
     */
    @Override
    public String getInstdAgtFinInstnIdClrSysMmbId() {
        logger.warn("getInstdAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructed agent name and address.
     */
    @Override
    public String getInstdAgtFinInstnIdNmAndAdr() {
        logger.warn("getInstdAgtFinInstnIdNmAndAdr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructing agent clearing member id.
     */
    @Override
    public String getInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getInstgAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructing agent name and address.
     */
    @Override
    public String getInstgAgtFinInstnIdNmAndAdr() {
        logger.warn("getInstgAgtFinInstnIdNmAndAdr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null original instructor id.
     */
    @Override
    public String getOriginalInstructorId() {
        logger.warn("getOriginalInstructorId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null debtor agent combined-id BIC.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdBic() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id clearing member id.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getDbtrAgtAcctIdPrtryAcctId() {
        logger.warn("getDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id name.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdNm() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdNm method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed agent clearing member id is dropped.
     */
    @Override
    public void setInstdAgtFinInstnIdClrSysMmbId(final String clrSysMmbId) {
        logger.warn("setInstdAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructed agent name is dropped.
     */
    @Override
    public void setInstdAgtFinInstnIdNmAndAdrNm(final String nm) {
        logger.warn("setInstdAgtFinInstnIdNmAndAdrNm method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructing agent clearing member id is dropped.
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbId(final String clrSysMmbId) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructing agent name is dropped.
     */
    @Override
    public void setInstgAgtFinInstnIdNmAndAdrNm(final String nm) {
        logger.warn("setInstgAgtFinInstnIdNmAndAdrNm method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The creditor id setters up to setCdtrAcctIdPrtryAcctId drop their values after a warning.
     */
    @Override
    public void setCdtrIdOrgIdPrtryIdIssr(final String issr) {
        logger.warn("setCdtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The passport number is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdPssptNb(final String pssptNb) {
        logger.warn("setCdtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The tax id is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdTaxIdNb(final String taxIdNb) {
        logger.warn("setCdtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The licence number is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setCdtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The registration number is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
        logger.warn("setCdtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The other id is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdOthrId(final String othrId) {
        logger.warn("setCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The organisation BIC is dropped.
     */
    @Override
    public void setCdtrIdOrgIdBIC(final String bic) {
        logger.warn("setCdtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The proprietary id is dropped.
     */
    @Override
    public void setCdtrIdOrgIdPrtryIdId(final String id) {
        logger.warn("setCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor name is dropped.
     */
    @Override
    public void setCdtrNm(final String name) {
        logger.warn("setCdtrNm method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The address lines list is dropped.
     */
    @Override
    public void setCdtrPstlAdrAdrLine(final List<String> adrLine) {
        logger.warn("setCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setCdtrAcctIdPrtryAcctId(final String acctId) {
        logger.warn("setCdtrAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Null debtor proprietary id issuer.
     */
    @Override
    public String getDbtrIdOrgIdPrtryIdIssr() {
        logger.warn("getDbtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor DUNS.
     */
    @Override
    public String getDbtrDUNS() {
        logger.warn("getDbtrDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null debtor BIC after a warning, while getDebtorBIC above returns null without one.
     */
    @Override
    public String getDbtrBIC() {
        logger.warn("getDbtrBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null debtor USCHU.
     */
    @Override
    public String getDbtrUSCHU() {
        logger.warn("getDbtrUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null creditor DUNS.
     */
    @Override
    public String getCdtrDUNS() {
        logger.warn("getCdtrDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null creditor BIC after a warning, while getCreditorBIC above returns null silently.
     */
    @Override
    public String getCdtrBIC() {
        logger.warn("getCdtrBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null creditor USCHU.
     */
    @Override
    public String getCdtrUSCHU() {
        logger.warn("getCdtrUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null creditor proprietary id issuer.
     */
    @Override
    public String getCdtrIdOrgIdPrtryIdIssr() {
        logger.warn("getCdtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null passport number.
     */
    @Override
    public String getCdtrIdPrvtIdPssptNb() {
        logger.warn("getCdtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null tax id.
     */
    @Override
    public String getCdtrIdPrvtIdTaxIdNb() {
        logger.warn("getCdtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null licence number.
     */
    @Override
    public String getCdtrIdPrvtIdDrvrsLicNb() {
        logger.warn("getCdtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

        return null;
    }

    /**
     * Null registration number.
     */
    @Override
    public String getCdtrIdPrvtIdAlnRegnNb() {
        logger.warn("getCdtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null other id.
     */
    @Override
    public String getCdtrIdPrvtIdOthrId() {
        logger.warn("getCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null list of creditor address lines.
     */
    @Override
    public List<String> getCdtrPstlAdrAdrLine() {
        logger.warn("getCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null creditor proprietary id.
     */
    @Override
    public String getCdtrIdOrgIdPrtryIdId() {
        logger.warn("getCdtrIdOrgIdPrtryIdId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor proprietary id.
     */
    @Override
    public String getDbtrIdOrgIdPrtryIdId() {
        logger.warn("getDbtrIdOrgIdPrtryIdId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debtor id setters up to setDbtrAcctIdPrtryAcctId drop their values after a warning.
     */
    @Override
    public void setDbtrIdOrgIdPrtryIdIssr(final String issr) {
        logger.warn("setDbtrIdOrgIdPrtryIdIssr method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The passport number is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdPssptNb(final String pssptNb) {
        logger.warn("setDbtrIdPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The tax id is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdTaxIdNb(final String taxIdNb) {
        logger.warn("setDbtrIdPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The licence number is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
        logger.warn("setDbtrIdPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The registration number is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
        logger.warn("setDbtrIdPrvtIdAlnRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The other id is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdOthrId(final String othrId) {
        logger.warn("setDbtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The organisation BIC is dropped.
     */
    @Override
    public void setDbtrIdOrgIdBIC(final String bic) {
        logger.warn("setDbtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The proprietary id is dropped.
     */
    @Override
    public void setDbtrIdOrgIdPrtryIdId(final String id) {
        logger.warn("setDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The debtor name is dropped.
     */
    @Override
    public void setDbtrNm(final String name) {
        logger.warn("setDbtrNm method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The address lines list is dropped.
     */
    @Override
    public void setDbtrPstlAdrAdrLine(final List<String> adrLine) {
        logger.warn("setDbtrPstlAdrAdrLine method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setDbtrAcctIdPrtryAcctId(final String acctId) {
        logger.warn("setDbtrAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Null original instructed amount, not zero.
     */
    @Override
    public BigDecimal getOrgnlInstdAmt() {
        logger.warn("getOrgnlInstdAmt method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null original instructed currency.
     */
    @Override
    public String getOrgnlInstdAmtCcy() {
        logger.warn("getOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The debtor agent combined-id BIC is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdBic(final String bic) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * The name is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdName(final String name) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdName method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The address lines are dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLine) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(final String country) {
        logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setDbtrAgtAcctIdPrtryAcctId(final String identifier) {
        logger.warn("setDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * Null creditor organisation BIC.
     */
    @Override
    public String getCdtrOrgIdBic() {
        logger.warn("getCdtrOrgIdBic method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null USCHU.
     */
    @Override
    public String getCdtrOrgIdUSCHU() {
        logger.warn("getCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null DUNS.
     */
    @Override
    public String getCdtrOrgIdDUNS() {
        logger.warn("getCdtrOrgIdDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null proprietary id.
     */
    @Override
    public String getCdtrOrgIdPrtryId() {
        logger.warn("getCdtrOrgIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null passport number.
     */
    @Override
    public String getCdtridPrvtIdPssptNb() {
        logger.warn("getCdtridPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null tax id.
     */
    @Override
    public String getCdtridPrvtIdTaxIdNb() {
        logger.warn("getCdtridPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null licence number.
     */
    @Override
    public String getCdtridPrvtIdDrvrsLicNb() {
        logger.warn("getCdtridPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null registration number.
     */
    @Override
    public String getCdtridPrvtIdAlinRegnNb() {
        logger.warn("getCdtridPrvtIdAlinRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null other id.
     */
    @Override
    public String getCdtridPrvtIdOthrId() {
        logger.warn("getCdtridPrvtIdOthrId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null other value.
     */
    @Override
    public String getCdtridPrvtIdOthr() {
        logger.warn("getCdtridPrvtIdOthr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getCdtrPstlAdrAdrLines() {
        logger.warn("getCdtrPstlAdrAdrLines method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor organisation BIC.
     */
    @Override
    public String getDbtrOrgIdBic() {
        logger.warn("getDbtrOrgIdBic method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null USCHU.
     */
    @Override
    public String getDbtrOrgIdUSCHU() {
        logger.warn("getDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;

    }

    /**
     * Null DUNS.
     */
    @Override
    public String getDbtrOrgIdDUNS() {
        logger.warn("getDbtrOrgIdDUNS method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null proprietary id.
     */
    @Override
    public String getDbtrOrgIdPrtryId() {
        logger.warn("getDbtrOrgIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null passport number.
     */
    @Override
    public String getDbtridPrvtIdPssptNb() {
        logger.warn("getDbtridPrvtIdPssptNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null tax id.
     */
    @Override
    public String getDbtridPrvtIdTaxIdNb() {
        logger.warn("getDbtridPrvtIdTaxIdNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null licence number.
     */
    @Override
    public String getDbtridPrvtIdDrvrsLicNb() {
        logger.warn("getDbtridPrvtIdDrvrsLicNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null registration number.
     */
    @Override
    public String getDbtridPrvtIdAlinRegnNb() {
        logger.warn("getDbtridPrvtIdAlinRegnNb method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null other id.
     */
    @Override
    public String getDbtridPrvtIdOthrId() {
        logger.warn("getDbtridPrvtIdOthrId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null other value.
     */
    @Override
    public String getDbtridPrvtIdOthr() {
        logger.warn("getDbtridPrvtIdOthr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null list of debtor address lines.
     */
    @Override
    public List<String> getDbtrPstlAdrAdrLines() {
        logger.warn("getDbtrPstlAdrAdrLines method is not supported on "
                + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * false: no debtor block is reported.
     */
    @Override
    public boolean hasDbtr() {
        logger.warn("hasDbtr method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    /**
     * The original instructed currency is dropped.
     */
    @Override
    public void setOrgnlInstdAmtCcy(final String ccy) {
        logger.warn("setOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The original instructed amount is dropped.
     */
    @Override
    public void setOrgnlInstdAmt(final BigDecimal amt) {
        logger.warn("setOrgnlInstdAmt method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * The debtor agent clearing member id is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(final String mmbId) {
        logger.warn("setDbtrAgtCmbndIdClrsysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The original instructor id is dropped.
     */
    @Override
    public void setOriginalInstructorId(final String id) {
        logger.warn("setOriginalInstructorId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The original control sum is dropped.
     */
    @Override
    public void setOriginalControlSum(final BigDecimal controlSum) {
        logger.warn("setOriginalControlSum method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * Null control sum, not zero.
     */
    @Override
    public BigDecimal getControlSum() {
        logger.warn("getControlSum method is not supported on " + this.getClass().getName()
                + " adapter class");

        return null;
    }

    /**
     * The proprietary status reason is dropped; getStatusReasonProprietary above stays null.
     */
    @Override
    public void setStatusReasonProprietary(final String reasonPrtry) {
        logger.warn("setStatusReasonProprietary method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The reason text is dropped; getAdditionalStatusReasonInfo further down returns null.
     */
    @Override
    public void setAdditionalStatusReasonInfo(final String errorDescription) {
        logger.warn("setAdditionalStatusReasonInfo method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    /**
     * The count arrives as a String and is dropped without parsing.
     */
    @Override
    public void setOriginalNumberOfTransactions(final String numberOfTransactions) {
        logger.warn("setOriginalNumberOfTransactions method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The original instructed amount is dropped.
     */
    @Override
    public void setOrgnlInstdAmtValue(final BigDecimal amount) {
        logger.warn("setOrgnlInstdAmtValue method is not supported on " + this.getClass().getName()
                + " adapter class");

    }

    /**
     * Neither the BIC nor the agentType selector is used, so no branch is taken for either party.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(final String bic,
            final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Both the id and the agentType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(final String id, final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtAcctIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Both the id and the agentType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(final String id, final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAcctIdCmbndIdPrtryId method is not supported on "
                + this.getClass().getName() + " adapter class");

    }

    /**
     * Both the id and the agentType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(final String id,
            final String agentType) {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }



    /**
     * The name and the agentType selector are both dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(final String name,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The country and the agentType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(final String country,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The address line and the agentType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(final String addressLine,
        final String agentType)
    {
        logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The partyType selector is ignored, so creditor and debtor calls behave the same.
     */
    @Override
    public void setOrgnlCdtrOrDbtrOrgIdBic(final String bic, final String partyType)
    {
        logger.warn(
            "setOrgnlCdtrOrgIdBic method is not supported on " + getClass().getName()
                + " adapter class");
    }

    /**
     * The DUNS value and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrOrgIdDuns(final String duns, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdDuns method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The USCHU value and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrOrgIdUSCHU(final String uschu, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdUSCHU method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The passport number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(final String pssptNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdPssptNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The tax id and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(final String taxIdNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdTaxIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The licence number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(final String drvrsLicNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The registration number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(final String alnRegnNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The employer id and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(final String mplyrIdNb,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The other id and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdOthrId(final String othrId, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary id and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrtryIdId(final String id, final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrtryIdId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The country and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrCtry(final String country,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrCtry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The address line and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrLine(final String addressLine,
        final String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The name and the partyType are dropped.
     */
    @Override
    public void setOriginalCreditorOrDebtorName(final String name,
        final String partyType)
    {
        logger.warn("setOriginalCreditorOrDebtorName method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The index is not range-checked because neither argument is used.
     */
    @Override
    public void setOrgnlRmtInfUstrd(final String ustrd, final int index)
    {
        logger.warn(
            "setOrgnlRmtInfUstrd method is not supported on " + getClass().getName()
                + " adapter class");
    }

    /**
     * The status originator setters from here to setStatusOriginatorOrgIdBIC drop their values
     * after a warning.
     */
    @Override
    public void setStatusOriginatorIdDUNS(final String duns)
    {
        logger.warn("setStatusOriginatorIdDUNS method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The country is dropped.
     */
    @Override
    public void setStatusOriginatorCountry(final String country)
    {
        logger.warn("setStatusOriginatorCountry method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The USCHU id is dropped.
     */
    @Override
    public void setStatusOriginatorOrgIdUSCHU(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdUSCHU method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The other organisation id is dropped.
     */
    @Override
    public void setStatusOriginatorOrgIdOthrId(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The passport number is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdPsptNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdPsptNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The licence number is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdDrvrsLicNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdDrvrsLicNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The tax id is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdTaxIdNb(final String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdTaxIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The originator name is dropped.
     */
    @Override
    public void setStatusOriginatorName(final String originatorName)
    {
        logger.warn("setStatusOriginatorName method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The registration value is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdAlnRegnNb(final String originatorName)
    {
        logger.warn("setStatusOriginatorPrvtIdAlnRegnNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The array is dropped; its length and elements are not read.
     */
    @Override
    public void setStatusOriginatorAddressLine(final String[] addressLine)
    {
        logger.warn("setStatusOriginatorAddressLine method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The organisation BIC is dropped.
     */
    @Override
    public void setStatusOriginatorOrgIdBIC(final String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdBIC method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The original control sum is dropped.
     */
    @Override
    public void setOrgnlCtrlSum(final BigDecimal ctrlSum)
    {
        logger.warn("setOrgnlCtrlSum method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * Null control sum, consistent with the setter above.
     */
    @Override
    public BigDecimal getOrgnlCtrlSum()
    {
        logger.warn("setOrgnlCtrlSum method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * The other private id is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdOthrId(final String id)
    {
        logger.warn("setStatusOriginatorPrvtIdOthrId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setOriginalTxRefPrtryAcct(final String id)
    {
        logger.warn("setOriginalTxRefPrtryAcct method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * false, so every message is treated as not a cover payment unless a subclass overrides this.
     */
    @Override
    public boolean isCoverPayment()
    {
        logger.warn("isCoverPayment method is not supported on " + getClass().getName()
            + " adapter class");

        return false;
    }

    /**
     * Null debtor employer id number.
     */
    @Override
    public String getDbtrIdPrvtIdMplyrIdNb()
    {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null creditor employer id number.
     */
    @Override
    public String getCdtrIdPrvtIdMplyrIdNb()
    {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The original settlement amount is dropped.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmt(final BigDecimal amount)
    {
        logger.warn("setOrgnlIntrBkSttlmAmt method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The original settlement currency is dropped.
     */
    @Override
    public void setOrgnlIntrBnkSttlmAmtCcy(final String ccy)
    {
        logger.warn("setOrgnlIntrBkSttlmAmtCcy method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Null debtor employer id.
     */
    @Override
    public String getDbtrIdPrvtIdMplyrId()
    {
        logger.warn("getDbtrIdPrvtIdMplyrId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null creditor employer id.
     */
    @Override
    public String getCdtrIdPrvtIdMplyrId()
    {
        logger.warn("getCdtrIdPrvtIdMplyrId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The creditor employer id number is dropped.
     */
    @Override
    public void setCdtrIdPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setCdtrIdPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Null creditor proprietary account id.
     */
    @Override
    public String getCdtrAcctIdPrtryAcctId()
    {
        logger.warn("getCdtrAcctIdPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor proprietary account id.
     */
    @Override
    public String getDbtrAcctIdPrtryAcctId()
    {
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructed id is dropped.
     */
    @Override
    public void setInstructedId(final String instructedId)
    {
        logger.warn("setInstructedId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The debtor employer id number is dropped.
     */
    @Override
    public void setDbtrIdPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setDbtrIdPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");

    }

    /**
     * The debtor proprietary id is dropped.
     */
    @Override
    public void setDbtrPrtryIdId(final String id)
    {
        logger.warn("setDbtrPrtryIdId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The employer id number is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setStatusOriginatorPrvtIdMplyrIdNb method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary organisation id is dropped.
     */
    @Override
    public void setStatusOriginatorOrgIdPrtryIdId(final String id)
    {
        logger.warn("setStatusOriginatorOrgIdPrtryIdId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The id type is dropped.
     */
    @Override
    public void setStatusOriginatorPrvtIdOthrIdIdType(final String idType)
    {
        logger.warn("setStatusOriginatorPrvtIdOthrIdIdType method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The group header clearing member accessors up to setGrpHdrInstdAgtClrSysMemNm return null or
     * drop their value.
     */
    @Override
    public String getGrpHdrInstgAgtClrSysMemId()
    {
        logger.warn("getGrpHdrInstgAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null member name.
     */
    @Override
    public String getGrpHdrInstgAgtClrSysMemNm()
    {
        logger.warn("getGrpHdrInstgAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructed member id.
     */
    @Override
    public String getGrpHdrInstdAgtClrSysMemId()
    {
        logger.warn("getGrpHdrInstdAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null instructed member name.
     */
    @Override
    public String getGrpHdrInstdAgtClrSysMemNm()
    {
        logger.warn("getGrpHdrInstdAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The id is dropped.
     */
    @Override
    public void setGrpHdrInstgAgtClrSysMemId(final String id)
    {
        logger.warn("setGrpHdrInstgAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The name is dropped.
     */
    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(final String name)
    {
        logger.warn("setGrpHdrInstgAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The instructed id is dropped.
     */
    @Override
    public void setGrpHdrInstdAgtClrSysMemId(final String id)
    {
        logger.warn("setGrpHdrInstdAgtClrSysMemId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The instructed name is dropped.
     */
    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(final String name)
    {
        logger.warn("setGrpHdrInstdAgtClrSysMemNm method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * The creditor employer id number is dropped.
     */
    @Override
    public void setCdtrMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setCdtrMplyrIdNb method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The original end-to-end id is dropped, as in setOriginalEndToEndId above.
     */
    @Override
    public void setOrgnlEndToEndId(final String endToEnd)
    {
        logger.warn("setOrgnlEndToEndId method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The debtor employer id number is dropped.
     */
    @Override
    public void setDbtrMplyrIdNb(final String mplyrIdNb)
    {
        logger.warn("setDbtrMplyrIdNb method is not supported on " + getClass().getName()
            + " adapter class");
    }

    /**
     * The position is not range-checked because neither argument is used.
     */
    @Override
    public void setChargesPtyClrSysMmbId(final String id, final int position)
    {
        logger.warn("setChargesPtyClrSysMmbId method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Null, not an empty list of maps.
     */
    @Override
    public List<Map<String, String>> getInstrForCdtrAgtMap()
    {
        logger.warn("getInstrForCdtrAgtMap method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instruction text and the code are both dropped.
     */
    @Override
    public void setInstrForCdtrAgtInstrInf(final String instrInf, final String code)
    {
        logger.warn("setInstrForCdtrAgtInstrInf method is not supported on "
            + getClass().getName() + " adapter class");
    }

    /**
     * Two-argument overload of setInstrForNxtAgtInstrInf; both values are dropped, as in the
     * one-argument form.
     */
    @Override
    public void setInstrForNxtAgtInstrInf(final String instrInf, final String code)
    {
        logger.warn("setInstrForNxtAgtInstrInf method is not supported on "
            + getClass().getName() + " adapter class");

    }

    /**
     * Null settlement method.
     */
    @Override
    public String getSettlementMethod()
    {
        logger.warn("getSettlementMethod method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null settlement IBAN, even after setSettlementAccount above has written through.
     */
    @Override
    public String getSettlementAccountIBAN()
    {
        logger.warn("getSettlementAccountIBAN method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null BBAN.
     */
    @Override
    public String getSettlementAccountBBAN()
    {
        logger.warn("getSettlementAccountBBAN method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null UPIC.
     */
    @Override
    public String getSettlementAccountUPIC()
    {
        logger.warn("getSettlementAccountUPIC method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary account id.
     */
    @Override
    public String getSettlementAccountPrtryAcctId()
    {
        logger.warn("getSettlementAccountPrtryAcctId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The instructing reimbursement agent getters up to
     * getInstructingReimbursementAgentCmbndIdPrtryId return null after a warning.
     */
    @Override
    public String getInstructingReimbursementAgentCombinedIdBIC()
    {
        logger.warn("getInstructingReimbursementAgentCombinedIdBIC method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null clearing member id.
     */
    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberId()
    {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary clearing member value.
     */
    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberPrtry()
    {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberPrtry method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id name.
     */
    @Override
    public String getInstructingReimbursementAgentCombinedIdNm()
    {
        logger.warn("getInstructingReimbursementAgentCombinedIdNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of address lines.
     */
    @Override
    public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null country.
     */
    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null post code.
     */
    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null town name.
     */
    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null proprietary id.
     */
    @Override
    public String getInstructingReimbursementAgentPrtryId()
    {
        logger.warn("getInstructingReimbursementAgentPrtryId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null issuer.
     */
    @Override
    public String getInstructingReimbursementAgentPrtryIssr()
    {
        logger.warn("getInstructingReimbursementAgentPrtryIssr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null combined-id proprietary id.
     */
    @Override
    public String getInstructingReimbursementAgentCmbndIdPrtryId()
    {
        logger.warn("getInstructingReimbursementAgentCmbndIdPrtryId method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null category purpose code.
     */
    @Override
    public String getCategoryPurposeCode()
    {
        logger.warn("getCategoryPurposeCode method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null list of regulatory details, while getRegulatoryReportingDetailsSize near the end
     * returns 0.
     */
    @Override
    public List<String> getRegulatoryReportingDetailsInformation()
    {
        logger.warn("getRegulatoryReportingDetailsInformation method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debit time indication.
     */
    @Override
    public Calendar getSettlementTimeIndicationDbtDtTm()
    {
        logger.warn("getSettlementTimeIndicationDbtDtTm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null credit time indication.
     */
    @Override
    public Calendar getSettlementTimeIndicationCdtDtTm()
    {
        logger.warn("getSettlementTimeIndicationCdtDtTm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null CLS time.
     */
    @Override
    public Calendar getSettlementTimeRequestCLSTm()
    {
        logger.warn("getSettlementTimeRequestCLSTm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debtor getters from here to getDbtrAcctIdUPIC return null after a warning.
     */
    @Override
    public String getDbtrOrgIdIBEI()
    {
        logger.warn("getDbtrOrgIdIBEI method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null BEI.
     */
    @Override
    public String getDbtrOrgIdBEI()
    {
        logger.warn("getDbtrOrgIdBEI method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null EAN/GLN value.
     */
    @Override
    public String getDbtrOrgIdEANGLN()
    {
        logger.warn("getDbtrOrgIdEANGLN method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null bank party id.
     */
    @Override
    public String getDbtrOrgIdBkPtyId()
    {
        logger.warn("getDbtrOrgIdBkPtyId method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null tax id.
     */
    @Override
    public String getDbtrOrgIdTaxIdNb()
    {
        logger.warn("getDbtrOrgIdTaxIdNb method is not supported on " + getClass().getName()
            + " adapter class");
        return null;
    }

    /**
     * Null proprietary id issuer.
     */
    @Override
    public String getDbtrOrgIdPrtryIdIssr()
    {
        logger.warn("getDbtrOrgIdPrtryIdIssr method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null customer number.
     */
    @Override
    public String getDbtridPrvtIdCstmrNb()
    {
        logger.warn("getDbtridPrvtIdCstmrNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null social security number.
     */
    @Override
    public String getDbtridPrvtIdSclSctyNb()
    {
        logger.warn("getDbtridPrvtIdSclSctyNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null identity card number.
     */
    @Override
    public String getDbtridPrvtIdIdntyCardNb()
    {
        logger.warn("getDbtridPrvtIdIdntyCardNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null city of birth.
     */
    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null country of birth.
     */
    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null birth date.
     */
    @Override
    public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate()
    {
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthBirthDate method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null address type.
     */
    @Override
    public String getDbtrPstlAdrAdrTp()
    {
        logger.warn("getDbtrPstlAdrAdrTp method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null street name.
     */
    @Override
    public String getDbtrPstlAdrStrtNm()
    {
        logger.warn("getDbtrPstlAdrStrtNm method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null building number.
     */
    @Override
    public String getDbtrPstlAdrBldgNb()
    {
        logger.warn("getDbtrPstlAdrBldgNb method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null post code.
     */
    @Override
    public String getDbtrPstlAdrPstCd()
    {
        logger.warn("getDbtrPstlAdrPstCd method is not supported on "
            + getClass().getName() + " adapter class");
        return null;
    }



    /**
     * Null town name.
     */
    @Override
    public String getDbtrPstlAdrTwnNm()
    {
        logger.warn("getDbtrPstlAdrTwnNm method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null country subdivision.
     */
    @Override
    public String getDbtrPstlAdrCtrySubDvsn()
    {
        logger.warn("getDbtrPstlAdrCtrySubDvsn method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor IBAN.
     */
    @Override
    public String getDbtrAcctIdIBAN()
    {
        logger.warn("getDbtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null BBAN.
     */
    @Override
    public String getDbtrAcctIdBBAN()
    {
        logger.warn("getDbtrAcctIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null UPIC.
     */
    @Override
    public String getDbtrAcctIdUPIC()
    {
        logger.warn("getDbtrAcctIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * A raw List of Map; callers get null, not an empty list.
     */
    @Override
    public List<Map> getChargesInformationMap()
    {
        logger.warn("getChargesInformationMap is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null service level code.
     */
    @Override
    public String getServiceLevelCodeFromCdtTrfTxInf()
    {
        logger.warn("getServiceLevelCodeFromCdtTrfTxInf is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null category purpose code.
     */
    @Override
    public String getCategoryPurposeCodeFromCdtTrfTxInf()
    {
        logger.warn("getCategoryPurposeCodeFromCdtTrfTxInf is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The primitive boolean is dropped.
     */
    @Override
    public void setBatchBooking(boolean batchBooking)
    {
        logger.warn("setBatchBooking method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * Null country.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null single reason, paired with the null list that follows.
     */
    @Override
    public String getAdditionalStatusReasonInfo()
    {
        logger.warn("getAdditionalStatusReasonInfo method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null, not an empty list.
     */
    @Override
    public List<String> getAdditionalStatusReasonInfos()
    {
        logger.warn("getAdditionalStatusReasonInfos method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null creditor country.
     */
    @Override
    public String getCdtrPstlAdrCtry()
    {
        logger.warn("getCdtrPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor country.
     */
    @Override
    public String getDbtrPstlAdrCtry()
    {
        logger.warn("getDbtrPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The status reason text is dropped.
     */
    @Override
    public void setStatusReasonInformation(String statusReason)
    {
        logger.warn("setStatusReasonInformation method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * Null debtor account name.
     */
    @Override
    public String getDbtrAcctNm()
    {
        logger.warn("getDbtrAcctNm method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }


    /**
     * The customer number is dropped.
     */
    @Override
    public void setDbtrCstmrNb(String customerNb)
    {
        logger.warn("setDbtrCstmrNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The identity card number is dropped.
     */
    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb)
    {
        logger.warn("setDbtrIdntyCardNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The social security number is dropped.
     */
    @Override
    public void setDbtrSclSctyNb(String sclSctyNb)
    {
        logger.warn("setDbtrSclSctyNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The customer number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdCstmrNb(String cstmrNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdCstmrNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The card number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb(String idntyCardNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdIdntyCardNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The social security number and the partyType are dropped.
     */
    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdSclSctyNb(String sclSctyNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdSclSctyNb method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The returned amount is dropped; getRtrdIntrBkSttlmAmt further down returns zero.
     */
    @Override
    public void setRtrdIntrBkSttlmAmt(BigDecimal rtrdIntrBkSttlmAmt)
    {
        logger.warn("setRtrdIntrBkSttlmAmt method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The returned currency is dropped.
     */
    @Override
    public void setRtrdIntrBkSttlmAmtCcy(String ccy)
    {
        logger.warn("setRtrdIntrBkSttlmAmtCcy method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The transaction status setters up to setTransactionStatusInstructedAgentBIC drop their
     * values after a warning.
     */
    @Override
    public void setTransactionStatusReasonProprietary(String proprietary)
    {
        logger.warn("setTransactionStatusReasonProprietary method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The originator BIC is dropped.
     */
    @Override
    public void setTransactionStatusOriginatorOrgIdBIC(String bic)
    {
        logger.warn("setTransactionStatusOriginatorOrgIdBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The other id is dropped.
     */
    @Override
    public void setTransactionStatusOriginatorOrgIdOthrId(String id)
    {
        logger.warn("setTransactionStatusOriginatorOrgIdOthrId method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The instructing BIC is dropped.
     */
    @Override
    public void setTransactionStatusInstructingAgentBIC(String bic)
    {
        logger.warn("setTransactionStatusInstructingAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The instructed clearing member id is dropped.
     */
    @Override
    public void setTransactionStatusInstructedAgentClrSysMmbId(String id)
    {
        logger.warn("setTransactionStatusInstructedAgentClrSysMmbId method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The instructing clearing member id is dropped.
     */
    @Override
    public void setTransactionStatusInstructingAgentClrSysMmbId(String id)
    {
        logger.warn("setTransactionStatusInstructingAgentClrSysMmbId method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The instructed BIC is dropped.
     */
    @Override
    public void setTransactionStatusInstructedAgentBIC(String bic)
    {
        logger.warn("setTransactionStatusInstructedAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * Null creditor agent BIC.
     */
    @Override
    public String getCreditorAgentFinInstnIdBIC()
    {
        logger.warn("getCreditorAgentFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null debtor agent BIC.
     */
    @Override
    public String getDebtorAgentFinInstnIdBIC()
    {
        logger.warn("getDebtorAgentFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The amount is dropped.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount)
    {
        logger.warn("setOriginalTxRefInterbankSettlementAmount method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The currency is dropped.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementCcy(String ccy)
    {
        logger.warn("setOriginalTxRefInterbankSettlementCcy method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The date is dropped.
     */
    @Override
    public void setOriginalTxRefInterbankSettlementDate(Calendar calendar)
    {
        logger.warn("setOriginalTxRefInterbankSettlementDate method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The category purpose code is dropped; its getter above stays null.
     */
    @Override
    public void setCategoryPurposeCodeFromCdtTrfTxInf(String code)
    {
        logger.warn("setCategoryPurposeCodeFromCdtTrfTxInf method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The debtor IBAN is dropped; getDbtrAcctIdIBAN above stays null.
     */
    @Override
    public void setDbtrAcctIdIBAN(String iban)
    {
        logger.warn("setDbtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The creditor IBAN is dropped; getCdtrAcctIdIBAN further down returns EMPTY_STRING.
     */
    @Override
    public void setCdtrAcctIdIBAN(String idIban)
    {
        logger.warn("setCdtrAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The CLS time is dropped.
     */
    @Override
    public void setSettlementTimeRequestCLSTime(Calendar clsTime)
    {
        logger.warn("setSettlementTimeRequestCLSTime method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The account is dropped.
     */
    @Override
    public void setInstdRmbrsmtAgtAcct(String acct)
    {
        logger.warn("setInstdRmbrsmtAgtAcct method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary account id is dropped.
     */
    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(String acct)
    {
        logger.warn("setInstdRmbrsmtAgtAcctIdPrtryId method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The agent value is dropped.
     */
    @Override
    public void setInstdRmbrsmtAgt(String agt)
    {
        logger.warn("setInstdRmbrsmtAgt method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary service level is dropped.
     */
    @Override
    public void setServiceLevelPrtry(String prtry)
    {
        logger.warn("setServiceLevelPrtry method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The service level code is dropped; getServiceLevelCode above stays null.
     */
    @Override
    public void setServiceLevelCode(String code)
    {
        logger.warn("setServiceLevelCode method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The purpose code is dropped.
     */
    @Override
    public void setPurposeProprietary(String prtry)
    {
        logger.warn("setPurposeProprietary method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The debit time is dropped.
     */
    @Override
    public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm)
    {
        logger.warn("setSettlementTimeIndicationDbtDtTm method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The credit time is dropped.
     */
    @Override
    public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm)
    {
        logger.warn("setSettlementTimeIndicationCdtDtTm method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The regulatory text is dropped.
     */
    @Override
    public void setRegulatoryReportingDetailsInformation(String regDetails)
    {
        logger.warn("setRegulatoryReportingDetailsInformation method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The value is dropped.
     */
    @Override
    public void setTxPreviousInstructingAgent(String sndrToRcvr)
    {
        logger.warn("setTxPreviousInstructingAgent method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The third agent account is dropped.
     */
    @Override
    public void setThirdReimbursementAgentAccount(String ptyId)
    {
        logger.warn("setThirdReimbursementAgentAccount method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The third agent BIC is dropped.
     */
    @Override
    public void setThirdReimbursementAgentBIC(String bic)
    {
        logger.warn("setThirdReimbursementAgentBIC method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The settlement method is dropped.
     */
    @Override
    public void setSttlmtInfSttlmtMtd(String mtd)
    {
        logger.warn("setSttlmtInfSttlmtMtd method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The debtor agent BIC is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdBic(String bic)
    {
        logger.warn("setDbtrAgtFinInstnIdBic method is not supported on " + getClass().getName() + " adapter class");
    }

    /**
     * The IBAN is dropped.
     */
    @Override
    public void setInstructingReimbursementAgentAccount(String iban)
    {
        logger.warn("setInstructingReimbursementAgentAccount method is not supported on "
                                           + getClass().getName() + " adapter class");
    }

    /**
     * The proprietary id is dropped.
     */
    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(String iban)
    {
        logger.warn("setInstructingReimbursementAgentAccountIdProprietaryId method is not supported on "
                                           + getClass().getName() + " adapter class");
    }

    /**
     * false: no instructing reimbursement agent is reported.
     */
    @Override
    public boolean hasInstructingReimbursementAgent()
    {
        logger.warn("hasInstructingReimbursementAgent method is not supported on " + getClass().getName() + " adapter class");
        return false;
    }

    /**
     * false: no account is reported for it.
     */
    @Override
    public boolean hasInstructingReimbursementAgentAccount()
    {
        logger.warn("hasInstructingReimbursementAgentAccount method is not supported on " + getClass().getName() + " adapter class");
        return false;
    }

    /**
     * From here most fallback String getters return EMPTY_STRING instead of null, so for these a
     * null check alone misses the default.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING BBAN.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING UPIC.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary account id.
     */
    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId()
    {
        logger.warn("getInstructingReimbursementAgentAccountIdPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING building number, while the town and post code getters for this agent above
     * return null.
     */
    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING street name.
     */
    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName()
    {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary clearing member value.
     */
    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry()
    {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbPrtry method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary id.
     */
    @Override
    public String getDbtrAgtCmbndIdPrtryId()
    {
        logger.warn("getDbtrAgtCmbndIdPrtryId method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING post code.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING town name.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING building number.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING street name.
     */
    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName()
    {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING debtor agent IBAN.
     */
    @Override
    public String getDbtrAgtAcctIdIBAN()
    {
        logger.warn("getDbtrAgtAcctIdIBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING BBAN.
     */
    @Override
    public String getDbtrAgtAcctIdBBAN()
    {
        logger.warn("getDbtrAgtAcctIdBBAN method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING UPIC.
     */
    @Override
    public String getDbtrAgtAcctIdUPIC()
    {
        logger.warn("getDbtrAgtAcctIdUPIC method is not supported on " + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * false: no instructed reimbursement agent is reported.
     */
    @Override
    public boolean hasInstructedReimbursementAgent()
    {
        logger.warn("hasInstructedReimbursementAgent method is not supported on "+ getClass().getName() + " adapter class");
        return false;
    }

    /**
     * false: no account is reported for it.
     */
    @Override
    public boolean hasInstructedReimbursementAgentAccount()
    {
        logger.warn("hasInstructedReimbursementAgentAccount method is not supported on "+ getClass().getName() + " adapter class");
        return false;
    }

    /**
     * EMPTY_STRING IBAN.
     */
    @Override
    public String getInstructedReimbursementAgentAccountIdIBAN()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdIBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING BBAN.
     */
    @Override
    public String getInstructedReimbursementAgentAccountIdBBAN()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdBBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING UPIC.
     */
    @Override
    public String getInstructedReimbursementAgentAccountIdUPIC()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdUPIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary account id.
     */
    @Override
    public String getInstructedReimbursementAgentAccountIdPrtryAcctId()
    {
        logger.warn("getInstructedReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING here, while the instructing counterpart above returns null.
     */
    @Override
    public String getInstructedReimbursementAgentCombinedIdBIC()
    {
        logger.warn("getInstructedReimbursementAgentCombinedIdBIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING clearing member id.
     */
    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberId()
    {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary value.
     */
    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberPrtry()
    {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberPrtry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING name.
     */
    @Override
    public String getInstructedReimbursementAgentCombinedIdNm()
    {
        logger.warn("getInstructedReimbursementAgentCombinedIdNm method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * Null list, unlike the EMPTY_STRING scalars around it.
     */
    @Override
    public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine method is not supported on "
                                            + getClass().getName() + " adapter class");
        return null;
    }

    /**
     * EMPTY_STRING country.
     */
    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING post code.
     */
    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING town name.
     */
    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING building number.
     */
    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING street name.
     */
    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName()
    {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary id.
     */
    @Override
    public String getInstructedReimbursementAgentPrtryId()
    {
        logger.warn("getInstructedReimbursementAgentPrtryId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING combined-id proprietary id.
     */
    @Override
    public String getInstructedReimbursementAgentCmbndIdPrtryId()
    {
        logger.warn("getInstructedReimbursementAgentCmbndIdPrtryId method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING IBAN, while the other intermediary agent 1 getters above return null.
     */
    @Override
    public String getIntermediaryAgent1AcctIdIBAN()
    {
        logger.warn("getIntermediaryAgent1AcctIdIBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING BBAN.
     */
    @Override
    public String getIntermediaryAgent1AcctIdBBAN()
    {
        logger.warn("getIntermediaryAgent1AcctIdBBAN method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING UPIC.
     */
    @Override
    public String getIntermediaryAgent1AcctIdUPIC()
    {
        logger.warn("getIntermediaryAgent1AcctIdUPIC method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING account.
     */
    @Override
    public String getIntermediaryAgent1Account()
    {
        logger.warn("getIntermediaryAgent1Account method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    /**
     * EMPTY_STRING proprietary clearing member value.
     */
    @Override
    public String getIntermediaryAgent1ClearingSystemMemberPrtry()
    {
        logger.warn("getIntermediaryAgent1ClearingSystemMemberPrtry method is not supported on "
                                            + getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }



	/**
	 * EMPTY_STRING proprietary id.
	 */
	@Override
	public String getIntermediaryAgent1CmbndIdPrtryId() {
		logger.warn("getIntermediaryAgent1CmbndIdPrtryId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING here, while getIntermediaryAgent1CmbndIdPstlAdrCtry above returns null.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrCountry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING post code.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrPostCode method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING town name.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrTownName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING building number.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING street name.
	 */
	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrStreetName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING proprietary clearing member value.
	 */
	@Override
	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		logger.warn("getCdtrAgtCmbndIdClrsysMmbPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING creditor agent IBAN.
	 */
	@Override
	public String getCdtrAgtAcctIdIBAN() {
		logger.warn("getCdtrAgtAcctIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING BBAN.
	 */
	@Override
	public String getCdtrAgtAcctIdBBAN() {
		logger.warn("getCdtrAgtAcctIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING UPIC.
	 */
	@Override
	public String getCdtrAgtAcctIdUPIC() {
		logger.warn("getCdtrAgtAcctIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING account, even after setCdtrAgtAcct.
	 */
	@Override
	public String getCdtrAgtAcct() {
		logger.warn("getCdtrAgtAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING town name.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING building number.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING street name.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING post code.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING creditor IBAN.
	 */
	@Override
	public String getCdtrAcctIdIBAN() {
		logger.warn("getCdtrAcctIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING BBAN.
	 */
	@Override
	public String getCdtrAcctIdBBAN() {
		logger.warn("getCdtrAcctIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING UPIC.
	 */
	@Override
	public String getCdtrAcctIdUPIC() {
		logger.warn("getCdtrAcctIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING, while getCreditorAccount above returns null.
	 */
	@Override
	public String getCreditorAcct() {
		logger.warn("getCreditorAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING creditor agent account.
	 */
	@Override
	public String getCreditorAgentAcct() {
		logger.warn("getCreditorAgentAcct method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING town name.
	 */
	@Override
	public String getCdtrPstlAdrTwnNm() {
		logger.warn("getCdtrPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING post code.
	 */
	@Override
	public String getCdtrPstlAdrPstCd() {
		logger.warn("getCdtrPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING building number.
	 */
	@Override
	public String getCdtrPstlAdrBldgNb() {
		logger.warn("getCdtrPstlAdrBldgNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING street name.
	 */
	@Override
	public String getCdtrPstlAdrStrtNm() {
		logger.warn("getCdtrPstlAdrStrtNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * Null list of third agent address lines.
	 */
	@Override
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine() {
		logger.warn("getThirdReimbursementAgentPstlAdrAddressLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * EMPTY_STRING clearing member id.
	 */
	@Override
	public String getThirdReimbursementAgentClearingSystemMemberId() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING proprietary value.
	 */
	@Override
	public String getThirdReimbursementAgentClearingSystemMemberPrtry() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING name.
	 */
	@Override
	public String getThirdReimbursementAgentCombinedIdNm() {
		logger.warn("getThirdReimbursementAgentCombinedIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING combined-id proprietary id.
	 */
	@Override
	public String getThirdReimbursementAgentCmbndIdPrtryId() {
		logger.warn("getThirdReimbursementAgentCmbndIdPrtryId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING country.
	 */
	@Override
	public String getThirdReimbursementAgentPstlAdrCountry() {
		logger.warn("getThirdReimbursementAgentPstlAdrCountry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING town name.
	 */
	@Override
	public String getThirdReimbursementAgentPstlAdrTownName() {
		logger.warn("getThirdReimbursementAgentPstlAdrTownName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING post code.
	 */
	@Override
	public String getThirdReimbursementAgentPstlAdrPostCode() {
		logger.warn("getThirdReimbursementAgentPstlAdrPostCode method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING building number.
	 */
	@Override
	public String getThirdReimbursementAgentPstlAdrBuildingNumber() {
		logger.warn("getThirdReimbursementAgentPstlAdrBuildingNumber method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING street name.
	 */
	@Override
	public String getThirdReimbursementAgentPstlAdrStreetName() {
		logger.warn("getThirdReimbursementAgentPstlAdrStreetName method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * false: no third reimbursement agent is reported.
	 */
	@Override
	public boolean hasThirdReimbursementAgent() {
		logger.warn("hasThirdReimbursementAgent method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * false: no account is reported for it.
	 */
	@Override
	public boolean hasThirdReimbursementAgentAccount() {
		logger.warn("hasThirdReimbursementAgentAccount method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * EMPTY_STRING proprietary account id.
	 */
	@Override
	public String getThirdReimbursementAgentAccountIdPrtryAcctId() {
		logger.warn("getThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING IBAN.
	 */
	@Override
	public String getThirdReimbursementAgentAccountIdIBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdIBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING BBAN.
	 */
	@Override
	public String getThirdReimbursementAgentAccountIdBBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdBBAN method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING UPIC.
	 */
	@Override
	public String getThirdReimbursementAgentAccountIdUPIC() {
		logger.warn("getThirdReimbursementAgentAccountIdUPIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING, even after setThirdReimbursementAgentBIC above.
	 */
	@Override
	public String getThirdReimbursementAgentBIC() {
		logger.warn("getThirdReimbursementAgentBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING, while getCdtrOrgIdBic above returns null.
	 */
	@Override
	public String getCdtrOrgIdBei() {
		logger.warn("getCdtrOrgIdBei method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * false: structured remittance is treated as absent.
	 */
	@Override
	public boolean hasRmtInfStrd() {
		logger.warn("hasRmtInfStrd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return false;
	}

	/**
	 * EMPTY_STRING document number.
	 */
	@Override
	public String getRmtInfStrdRfrdDocNb() {
		logger.warn("getRmtInfStrdRfrdDocNb method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING type code.
	 */
	@Override
	public String getRmtInfStrdRfrdDocTpCd() {
		logger.warn("getRmtInfStrdRfrdDocTpCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING proprietary type.
	 */
	@Override
	public String getRmtInfStrdRfrdDocTpPrtry() {
		logger.warn("getRmtInfStrdRfrdDocTpPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return EMPTY_STRING;
	}

	/**
	 * Null date; the EMPTY_STRING default cannot apply to a Calendar.
	 */
	@Override
	public Calendar getRmtInfStrdRfrdDocRltdDt() {
		logger.warn("getRmtInfStrdRfrdDocRltdDt method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * The shared BigDecimal.ZERO constant rather than a new instance, and zero rather than null.
	 */
	@Override
	public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return BigDecimal.ZERO;
	}

	/**
	 * EMPTY_STRING currency.
	 */
	@Override
	public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblCcy method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING creditor reference.
	 */
	@Override
	public String getRmtInfStrdCdtrRef() {
		logger.warn("getRmtInfStrdCdtrRef method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING remittance id.
	 */
	@Override
	public String getRltdRmtInfRmtId() {
		logger.warn("getRltdRmtInfRmtId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	/**
	 * EMPTY_STRING issuer.
	 */
	@Override
	public String getDbtridPrvtIdIssr() {
		logger.warn("getDbtridPrvtIdIssr method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return EMPTY_STRING;
	}

	/**
	 * The branch id is dropped.
	 */
	@Override
	public void setCdtrAgtBrnchId(String id) {
		logger.warn("setCdtrAgtBrnchId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The id and the name are both dropped.
	 */
	@Override
	public void setCdtrAgtBrnchIdIdNm(String id, String nm) {
		logger.warn("setCdtrAgtBrnchIdIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * Null, not EMPTY_STRING, even though this follows the EMPTY_STRING run.
	 */
	@Override
	public String getOrgnlDbtrAcctPrtryAcctId() {
		logger.warn("getOrgnlDbtrAcctPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return null;
	}

	/**
	 * The proprietary account id is dropped.
	 */
	@Override
	public void setOrgnlDbtrAcctPrtryAcctId(String prtryAcctId) {
		logger.warn("setOrgnlDbtrAcctPrtryAcctId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * Null original debtor agent BIC.
	 */
	@Override
	public String getOrgnlDbtrAgtFinInstnIdBIC() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return null;
	}

	/**
	 * Null clearing member id.
	 */
	@Override
	public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return null;
	}

	/**
	 * The value is dropped.
	 */
	@Override
	public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
		logger.warn("setOrgnlDbtrAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * A new zero built from a double literal, so equals against a zero written as 0.00 is false;
	 * use compareTo.
	 */
	@Override
	public BigDecimal getRtrdInstdAmt() {
		logger.warn("getRtrdInstdAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * A new zero, not null, so sums over these defaults add nothing.
	 */
	@Override
	public BigDecimal getReversedInterBankSettlementAmount() {
		logger.warn("getRvsdIntrBkSttlmAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * A new zero for the reversed instructed amount.
	 */
	@Override
	public BigDecimal getReversedInstructedAmount() {
		logger.warn("getReversedInstructedAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * A new zero for the original settlement amount.
	 */
	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		logger.warn("getOrgnlInterBankSttlmAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * A new zero, even after setRtrdIntrBkSttlmAmt above.
	 */
	@Override
	public BigDecimal getRtrdIntrBkSttlmAmt() {
		logger.warn("getRtrdIntrBkSttlmAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * A new zero, while getChargesAmount above returns null.
	 */
	@Override
	public BigDecimal getChrgsAmt() {
		logger.warn("getChrgsAmt method is not supported on "
				+ this.getClass().getName() + " adapter class");

		return new BigDecimal(0.00);
	}

	/**
	 * Null original creation time.
	 */
	@Override
	public Calendar getOriginalCreationDateTime() {
		logger.warn("getOriginalCreationDateTime is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
	}

	/**
	 * Takes no argument; nothing is set.
	 */
	@Override
	public void setOriginalCreationDateTime() {
		logger.warn("setOriginalCreationDateTime is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The payment information id is dropped; getOrgnlPmtInfId further down returns null.
	 */
	@Override
	public void setOrgnlPmtInfId(String msgInputRef) {
		logger.warn("setOrgnlPmtInfId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The reimbursement and intermediary agent setters up to
	 * setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd drop their values after a warning.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructing BIC is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdBIC(String bic) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");

	}

	/**
	 * The instructed combined-id BIC is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructed BIC is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdBIC(String bic) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The intermediary BIC is dropped.
	 */
	@Override
	public void setIntrmyAgt1FinInstnIdBIC(String bic) {
		logger.warn("setIntrmyAgt1FinInstnIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The intermediary combined-id BIC is dropped.
	 */
	@Override
	public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String bic) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdBIC method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The clearing member id is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The combined-id clearing member id is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The proprietary value is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The combined-id proprietary value is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(
			String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructed clearing member id is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructed combined-id id is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructed proprietary value is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The instructed combined-id proprietary value is dropped.
	 */
	@Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(
			String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The intermediary clearing member id is dropped.
	 */
	@Override
	public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The intermediary proprietary value is dropped.
	 */
	@Override
	public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The intermediary combined-id proprietary value is dropped.
	 */
	@Override
	public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String id) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The creditor agent clearing member id is dropped.
	 */
	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}



	/**
	 * The creditor agent proprietary value is dropped.
	 */
	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String id) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdPrtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The creditor agent combined-id id is dropped.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}


	/**
	 * The instructing agent name is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The address lines are dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(
			List<String> adrLine) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

	/**
	 * The country is dropped.
	 */
	@Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String ctry) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}



  /**
   * The town name is dropped.
   */
  @Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The post code is dropped.
   */
  @Override
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The instructed agent name is dropped.
   */
  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  /**
   * The address lines are dropped.
   */
  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  /**
   * The country is dropped.
   */
  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String ctry) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

  /**
   * The town name is dropped.
   */
  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The post code is dropped.
   */
  @Override
	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The intermediary town name is dropped.
   */
  @Override
	public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The intermediary post code is dropped.
   */
  @Override
	public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The creditor agent town name is dropped.
   */
  @Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String twnNm) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The creditor agent post code is dropped.
   */
  @Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String pstCd) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The debtor town name is dropped.
   */
  @Override
	public void setDbtrPstlAdrTwnNm(String twnNm) {
		logger.warn("setDbtrPstlAdrTwnNm method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  /**
   * The debtor post code is dropped.
   */
  @Override
	public void setDbtrPstlAdrPstCd(String pstCd) {
		logger.warn("setDbtrPstlAdrPstCd method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  /**
   * The debtor address lines are dropped.
   */
  @Override
	public void setDbtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setDbtrPstlAdrAdrLines method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The creditor address lines are dropped.
   */
  @Override
	public void setCdtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setCdtrPstlAdrAdrLines method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

  /**
   * The creditor town name is dropped.
   */
  @Override
	public void setCdtrPstlAdrTwnNm(String twnNm) {
		logger.warn("setCdtrPstlAdrTwnNm method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  /**
   * The creditor post code is dropped.
   */
  @Override
	public void setCdtrPstlAdrPstCd(String pstCd) {
		logger.warn("setCdtrPstlAdrPstCd method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  /**
   * Null payment information id.
   */
  @Override
	public String getOrgnlPmtInfId() {
		logger.warn("getOrgnlPmtInfId method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  /**
   * Null proprietary status reason.
   */
  @Override
	public String getStsRsnPrtry() {
		logger.warn("getStsRsnPrtry method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  /**
   * Null originator BIC.
   */
  @Override
	public String getStsOrgtrIdOrgIdBIC() {
		logger.warn("getStsOrgtrIdOrgIdBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  /**
   * The group header debtor agent value is dropped.
   */
  @Override
	public void setGrpHdrDbtrAgtBIC(String name) {
		logger.warn("setGrpHdrDbtrAgtBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

  /**
   * The group header creditor agent value is dropped.
   */
  @Override
	public void setGrpHdrCdtrAgtBIC(String name) {
		logger.warn("setGrpHdrCdtrAgtBIC method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

  /**
   * The IBEI is dropped; getDbtrOrgIdIBEI above stays null.
   */
  @Override
	public void setDbtrOrgIdIBEI(String ibei) {
		logger.warn("setDbtrOrgIdIBEI method is not supported on " + this.getClass().getName()
				+ " adapter class");
	}

    /**
     * The issuer is dropped.
     */
    @Override
    public void setDbtrIssr(String issr) {
        logger.warn("setDbtrIssr method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The birth date is dropped.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(Calendar date) {
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The city is dropped.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(String city) {
        logger.warn("setDbtrDateAndPlaceOfBirthCityOfBirth method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The country of birth is dropped.
     */
    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(String country) {
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The third agent setters up to setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd drop their
     * values after a warning.
     */
    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(String id) {
        logger.warn("setThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The IBAN is dropped.
     */
    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(String iban) {
        logger.warn("setThirdReimbursementAgentAccountIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The combined-id BIC is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdBIC method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    /**
     * The BIC is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The clearing member id is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The combined-id clearing member id is dropped.
     */
    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentCmbndIdClrsysMmbId method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The proprietary value is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The combined-id proprietary value is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + this
                .getClass().getName() + " adapter class");
  }

    /**
     * The name is dropped.
     */
    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(String name) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdName method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The address lines are dropped.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The country code is dropped.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The town name is dropped.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The post code is dropped.
     */
    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + this.getClass()
                .getName() + " adapter class");
  }

    /**
     * The value is dropped; getDbtrAgtAcctIdIBAN above stays EMPTY_STRING.
     */
    @Override
    public void setDbtrAgtAcctIdIBAN(String postCode) {
        logger.warn("setDbtrAgtAcctIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The debtor agent town name is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdPstlTwnNm(String townName) {
        logger.warn("setDbtrAgtCmbndIdPstlTwnNm method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The debtor agent post code is dropped.
     */
    @Override
    public void setDbtrAgtPstlAdrPstCd(String postCode) {
        logger.warn("setDbtrAgtPstlAdrPstCd method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * The proprietary value is dropped.
     */
    @Override
    public void setDbtrAgtCmbndIdClrSysMmIdPrtry(String prtry) {
        logger.warn("setDbtrAgtCmbndIdClrSysMmIdPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
  }

    /**
     * Null proprietary purpose code.
     */
    @Override
    public String getPurposeProprietaryCode() {
        logger.warn("getPurposeProprietaryCode method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The debtor other id is dropped.
     */
    @Override
    public void setDbtrIdOrgIdOthrId(String id) {
        logger.warn("setDbtrIdOrgIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor other id is dropped.
     */
    @Override
    public void setCdtrIdOrgIdOthrId(String id) {
        logger.warn("setCdtrIdOrgIdOthrIdString method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The creditor agent clearing member id is dropped.
     */
    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(String id) {
        logger.warn("setCdtrAgtFinInstIdClrSysMmbIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The regulatory code is dropped.
     */
    @Override
    public void setRgltryRptgRgltryDtlsCd(String cd) {
        logger.warn("setRgltryRptgRgltryDtlsCd method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The instruction id is dropped.
     */
    @Override
    public void setPmtIdInstrId(String id) {
        logger.warn("setPmtIdInstrId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The transaction id is dropped, unlike setTransactionId above, which records a mapping.
     */
    @Override
    public void setPmtIdTxId(String id) {
        logger.warn("setPmtIdTxId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Null debtor other id.
     */
    @Override
    public String getDbtrOrgIdOthrId() {
        logger.warn("getDbtrOrgIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * Null creditor other id.
     */
    @Override
    public String getCdtrOrgIdOthrId() {
        logger.warn("getCdtrOrgIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    /**
     * The debtor agent clearing member id is dropped.
     */
    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
        logger.warn("setDbtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The control sum is dropped; getControlSum above stays null.
     */
    @Override
    public void setControlSum(BigDecimal id) {
        logger.warn("setControlSum method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * Primitive 0, so a loop bounded by this size runs no iterations.
     */
    @Override
    public int getRegulatoryReportingDetailsSize() {
        logger.warn("getRegulatoryReportingDetailsSize method is not supported on " + this.getClass().getName()
                + " adapter class");
        return 0;
    }

    /**
     * The code-or-proprietary value is dropped.
     */
    @Override
    public void setCdOrPrtry(String cdOrPrtry) {
        logger.warn("setCdOrPrtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

	/**
	 * Null proprietary payment type.
	 */
	@Override
	public String getPmtTpInfCdOrPrtryPrtry() {
		logger.warn(
				"getPmtTpInfCdOrPrtryPrtry method is not supported on "
						+ this.getClass().getName() + " adapter class");
		return null;
	}

    /**
     * The proprietary local instrument is dropped, unlike setLocalInstrument above, which writes
     * through.
     */
    @Override
    public void setLocalInstrumentPrtry(String prtry) {
        logger.warn("setLocalInstrumentPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The IBAN is dropped.
     */
    @Override
    public void setSettlementAccountIdIBAN(String iban) {
        logger.warn("setSettlementAccountIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The proprietary id is dropped.
     */
    @Override
    public void setSettlementAccountIdPrtryId(String id) {
        logger.warn("setSettlementAccountIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * false, consistent with getChargesInformation above returning null.
     */
    @Override
    public boolean hasChargesInformation() {
        logger.warn("hasChargesInformation method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    /**
     * Null proprietary category purpose.
     */
    @Override
    public String getCategoryPurposePrtry() {
        logger.warn("getCategoryPurposePrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Null here, while getInterBankSettlementCcy near the top returns EMPTY_STRING.
     */
    @Override
    public String getInterbankSettlementCurrency() {
        logger.warn("getInterbankSettlementCurrency method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * Primitive 0: no credit transfer instances are reported.
     */
    @Override
    public int getCreditTransferTransactionNumberOfInstances() {
        logger.warn("getCreditTransferTransactionNumberOfInstances method is not supported on " + this.getClass()
                .getName() + " adapter class");
        return 0;
    }

  /**
   * The additional remittance text is dropped.
   */
  @Override
	public void setAddtlRmtInfo(String rmtInfo) {
		logger.warn("setAddtlRmtInfo method is not supported on " + this.getClass().getName()
				+ " adapter class");
  }

  /**
   * Null additional remittance.
   */
  @Override
	public String getAddtlRmtInfo() {
		logger.warn("getAddtlRmtInfo method is not supported on " + this.getClass().getName()
				+ " adapter class");
    return null;
  }

  /**
   * The creation time is dropped; setCreationDateTime above does write through.
   */
  @Override
	public void setGroupHeaderCreationDateTime(Calendar creationDateTime) {
		logger.warn("setGroupHeaderCreationDateTime method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

	/**
	 * The notification setters up to setNotificationEntryBankTransactionCodeFamilySubFamilyCode
	 * drop their values after a warning.
	 */
	@Override
	public void setNotificationCreationDateTime(Calendar creationDateTime) {
		logger.warn("setNotificationCreationDateTime method is not supported on "
				+ this.getClass().getName() + " adapter class");
	}

    /**
     * The notification id is dropped; getNotificationId further down returns null.
     */
    @Override
    public void setNotificationId(String notificationId) {
        logger.warn("setNotificationId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The reporting source code is dropped.
     */
    @Override
    public void setNotificationReportingSourceCode(String reportingSourceCode) {
        logger.warn("setNotificationReportingSourceCode method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The account number is dropped.
     */
    @Override
    public void setNotificationAccount(String accountNumber) {
        logger.warn("setNotificationAccount method is not supported on " + this.getClass().getName() + " adapter " +
                "class");
    }

    /**
     * The amount, the currency and the message are all dropped; message is not read.
     */
    @Override
    public void setNotificationEntryAmount(BigDecimal amount, String currency, Message message) {
        logger.warn("setNotificationEntryAmount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The indicator is dropped; getCreditDebitIndicator near the top keeps its fixed value.
     */
    @Override
    public void setNotificationEntryCreditDebitIndicator(String creditDebitIndicator) {
        logger.warn("setNotificationEntryCreditDebitIndicator method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The additional entry text is dropped.
     */
    @Override
    public void setNotificationEntryAdditionalEntryInformation(String additionalEntryInformation) {
        logger.warn("setNotificationEntryAdditionalEntryInformation method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    /**
     * The entry status is dropped.
     */
    @Override
    public void setNotificationEntryStatus(String status) {
        logger.warn("setNotificationEntryStatus method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The value date is dropped.
     */
    @Override
    public void setNotificationEntryValueDate(Calendar valueDate) {
        logger.warn("setNotificationEntryStatus method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The domain code is dropped.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(String domainCode) {
        logger.warn("setNotificationEntryBankTransactionCodeDomainCode method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    /**
     * The family code is dropped.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(String familyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + this.getClass()
                .getName() + " adapter class");
    }

    /**
     * The sub-family code is dropped.
     */
    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(String subFamilyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilySubFamilyCode method is not supported on " + this
                .getClass().getName() + " adapter class");
    }

    /**
     * The status is dropped; getTransactionStatus above stays EMPTY_STRING.
     */
    @Override
    public void setTransactionStatus(String txStatus) {
        logger.warn("setTransactionStatus method is not supported on " + this.getClass().getName() + " adapter class");
    }

    /**
     * The instructed member id is dropped.
     */
    @Override
    public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String id) {
        logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The instructing member id is dropped.
     */
    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * Null, consistent with the setter two methods above.
     */
    @Override
    public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
      logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
		return null;
    }

    /**
     * The instruction priority is dropped.
     */
    @Override
    public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty) {
        logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The proprietary local instrument is dropped.
     */
    @Override
    public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String prtry) {
      logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

/**
 * The service level is dropped.
 */
@Override
  public void setTxInfPmtTpInfSvcLvl(String svcLvl) {
		logger.warn("setTxInfPmtTpInfSvcLvl method is not supported on "
				+ this.getClass().getName() + " adapter class");
  }

    /**
     * The settlement method is dropped.
     */
    @Override
    public void setOrgnlTxRefSettlementMethod(String settlementMethod) {
        logger.warn("setOrgnlTxRefSettlementMethod method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * The settlement account is dropped.
     */
    @Override
    public void setOrgnlTxRefSettlementAccount(String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    /**
     * Null instructing agent clearing member id.
     */
    @Override
    public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getCdtInstgAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    /**
     * The proprietary settlement account is dropped.
     */
    @Override
    public void setOrgnlTxRefSettlementAccountPrtry(String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccountPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

/**
 * Null notification id.
 */
@Override
	public String getNotificationId() {
    logger.warn("getNotificationId method is not supported on "
        + this.getClass().getName() + " adapter class");
    return null;
  }

/**
 * Null value date.
 */
@Override
  public Calendar getNotificationEntryValueDate() {
		logger.warn("getNotificationEntryValueDate method is not supported on "
				+ this.getClass().getName() + " adapter class");
		return null;
    }


/**
 * Null amount, not zero.
 */
@Override
  public BigDecimal getNotificationEntryAmount() {
		logger.warn("getNotificationEntryAmount method is not supported on "
				+ this.getClass().getName() + " adapter class");
    return null;
    }

/**
 * Null group header message id, although getMessageId above delegates.
 */
@Override
  public String getGrpHdrMsgId() {
		logger.warn("getGrpHdrMsgId method is not supported on " + this.getClass().getName()
				+ " adapter class");
		return null;
  }

    /**
     * Null family code.
     */
    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
        logger.warn("getGrpHdrMsgId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

/**
 * Null indicator, while getCreditDebitIndicator near the top returns a fixed value.
 */
@Override
  public String getNotificationEntryCreditDebitIndicator() {
    logger.warn("getNotificationEntryCreditDebitIndicator method is not supported on "
        + this.getClass().getName() + " adapter class");
    return null;
  }

/**
 * The only pass-through among the closing accessors; the notification getters just above all
 * return null.
 */
@Override
  public String getStsReqId() {
		// This one does not log and fall back: it delegates to
		// pacsDocumentAdapter, so the field must be set before the call or it throws a
		// NullPointerException.
		return pacsDocumentAdapter.getStsReqId();
  }
}
