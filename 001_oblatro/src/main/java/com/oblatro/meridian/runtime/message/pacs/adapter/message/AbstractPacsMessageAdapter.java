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

/**
 * Base message-level accessors and setters for PACS messages, with default behaviour
 * and warnings for operations a given adapter does not support.
 */
abstract public class AbstractPacsMessageAdapter implements PacsMessageAdapter
{
    protected XmlMessage pacsMessage;

    private static final Logger logger = Logger.getLogger(AbstractPacsMessageAdapter.class);

    protected static final DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * The shared calendar is set to the current time once, when the class loads, and is not
     * refreshed afterwards.
     */
    static
    {
        TODAY_CALENDAR.setTime(new Date());
    }

    protected PacsDocumentAdapter pacsDocumentAdapter;

    public static final String EVENT_SETTLEMENT_DATE = "EventSettlementDate";
    public static final String EVENT_SETTLEMENT_CCY = "EventSettlementCcy";
    public static final String EVENT_SETTLEMENT_AMOUNT = "EventSettlementAmount";
    public static final String EVENT_CHARGE_CCY = "EventChargeCcy";
    public static final String EVENT_CHARGE_AMOUNT = "EventChargeAmount";

    /**
     * This constructor leaves pacsMessage and pacsDocumentAdapter unset. A subclass using it must
     * assign both before any delegating or header method is called.
     */
    protected AbstractPacsMessageAdapter()
    {}

    /**
     * The document adapter is resolved once, here, from the PACS document of the given message.
     * Every method that delegates to pacsDocumentAdapter depends on this constructor having run.
     */
    public AbstractPacsMessageAdapter(XmlMessage pacsMessage)
    {
        this.pacsMessage = pacsMessage;
        this.pacsDocumentAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter( getPacsDocument() );
    }

    /**
     * The default direction is credit. Adapters for other message kinds are expected to override
     * this.
     */
    public String getCreditDebitIndicator()
    {
        return "CRDT";
    }
    
    public String getPaymentEndToEndId()
    {
        return EMPTY_STRING;
    };

    public String getPaymentInstructorId()
    {
        return EMPTY_STRING;
    };

    public String getPaymentTransactionId()
    {
        return EMPTY_STRING;
    };

    public String getInterBankSettlementAmtCcy()
    {
        return EMPTY_STRING;
    };

    /**
     * The default amount is zero, with an empty currency from the neighbouring getters. Callers
     * cannot tell "no amount" apart from a real zero.
     */
    public BigDecimal getInterBankSettlementAmtValue()
    {
        return new BigDecimal(0.0);
    };

    public double getInterBankSettlementAmount()
    {
        return 0;
    }

    public String getInterBankSettlementCcy()
    {
        return EMPTY_STRING;
    };


    public void setReturnedInstructedAmount(BigDecimal amount, String ccy){};

    /**
     * Header getters read a named field from the message envelope, not from the PACS document. Any
     * failure, including a missing field, is logged and turned into an empty string instead of
     * being thrown.
     */
    public String getSenderBIC()
    {
        try
        {
            return pacsMessage.getField( "SenderAddress" ).getString();
        }
        catch( Exception e )
        {
            logger.error( "Exception occured while getting SenderAddress value from the message header", e );
            return EMPTY_STRING;
        }
    }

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
     * Runs the query against the message's current element, which is not necessarily the root of
     * the PACS document.
     */
    public XmlObject[] getElement( String queryString )
    {
        return pacsMessage.getCurrentElement().execQuery( queryString );
    }

    public XmlObject getPacsDocument()
    {
        return PacsUtil.getPacsDocument( pacsMessage );
    }

    /**
     * Merging is only possible between document adapters. A message adapter stands for a single
     * message, so this always throws.
     */
    public void merge( PacsDocumentAdapter sourceAdapter )
    {
        throw new UnsupportedOperationException( "merge operation can only be performed at PacsDocument level not a message level" );
    }

    /**
     * Returning null here means a two-step merge is not offered at message level.
     */
    public PacsDocumentAdapter.TwoStepMerger twoStepMerger()
    {
        return null;
    }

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
     * Header setters log and swallow any failure, so callers cannot tell whether the value was
     * stored.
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
     * Writes the current PACS document to a string. If there is no document, the result is an
     * empty string rather than an error. I/O failures are logged and rethrown as
     * ISOPacsMessageDocumentException.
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
        // The buffer is read after close, because a StringWriter's contents remain available once
        // it is closed.
        return messageStringWriter.getBuffer().toString();
    }

    public String getLocalInstrument()
    {
        return pacsDocumentAdapter.getLocalInstrument();
    }

    public String getLocalInstrumentCode()
    {
        return pacsDocumentAdapter.getLocalInstrumentCode();

    }

    public String getClearingChannel()
    {
        return EMPTY_STRING;
    }
    
    public void setClearingChannel(String clearingChannel){};

    /**
     * The setter writes through to the document, but the getter below always returns an empty
     * string. A value that was set cannot be read back through this adapter.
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
     * Always throws, because a message adapter wraps exactly one message.
     */
    public List<PacsDocumentAdapter> split()
    {
        throw new UnsupportedOperationException( "Split operation is not supported on Message Adapter. Message Adapter represent just one message. They do not contains multiple messages that could be split" );
    }

    public String getMessageId()
    {
        return pacsDocumentAdapter.getMessageId();
    }

    public Calendar getCreationDateTime()
    {
        return pacsDocumentAdapter.getCreationDateTime();
    }

    public BigDecimal getTotalInterBankSettlementAmount()
    {

        return pacsDocumentAdapter.getTotalInterBankSettlementAmount();
    }

    public String getTotalInterBankSettlementCcy()
    {
        return pacsDocumentAdapter.getTotalInterBankSettlementCcy();
    }

    public int getTotalNumberOfTransactions()
    {
      return pacsDocumentAdapter.getTotalNumberOfTransactions();
    }

    /**
     * The file id is the same value as the message id of the underlying document.
     */
    public String getFileId()
    {
        return pacsDocumentAdapter.getMessageId();
    }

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

    public String getOriginalMessageId()
    {
        return pacsDocumentAdapter.getOriginalMessageId();
    }

    public void setMessageId( String messageId )
    {
        pacsDocumentAdapter.setMessageId( messageId );

    }

    public void setCreationDateTime( Calendar creationDateTime )
    {
        pacsDocumentAdapter.setCreationDateTime( creationDateTime );

    }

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


    public Calendar getInterBankSettlementDate()
    {
        return pacsDocumentAdapter.getInterBankSettlementDate();
    }

    /**
     * From here on, each unsupported operation logs a warning naming the concrete adapter class.
     * It then returns null or an empty string, or does nothing, so callers must handle those
     * defaults.
     */
    public Calendar getCreditTransferInterBankSettlementDate()
    {
        logger.warn( "getCreditTransferInterBankSettlementDate method is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public Calendar getTransactionInterBankSettlementDate()
    {
        return pacsDocumentAdapter.getTransactionInterBankSettlementDate();
    }

    public String getOriginalMessageNameId()
    {
        return pacsDocumentAdapter.getOriginalMessageNameId();
    }


    public void setSettlementMethod( String settlementMethod )
    {
        logger.warn( "setSettlementMethod is not supported on " + this.getClass().getName() + " adapter class" );
    }

    public void setClearingSystemProprietary(String clearingSystemProprietary)
    {
        logger.warn( "setClearingSystemProprietary is not supported on " + this.getClass().getName() + " adapter class" );
    }

    public String getGroupStatus()
    {
        logger.warn( "getGroupStatus is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }


    public String getWindowId()
    {
        logger.warn( "getWindowId is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    public String getOriginalTransactionId()
    {
        logger.warn( "getOriginalTransactionId is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    public String getTransactionStatus()
    {
        logger.warn( "getTransactionStatus is not supported on " + this.getClass().getName() + " adapter class" );
        return EMPTY_STRING;
    }

    public void addFirstTransactionStatus()
    {
        logger.warn( "addFirstTransactionStatus is not supported on " + this.getClass().getName() + " adapter class" );
    }

    /**
     * The warning text here uses the getStatusReasonInfo name, so log lines for this method and
     * for getStatusReasonInfo look alike.
     */
    public String[] getGroupStatusReasonInfo()
    {
        logger.warn( "getStatusReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }
    
    public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired)
    {
    	logger.warn( "getStatusReasonInfo method is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public String[] getGroupCancellationReasonInfo()
    {
        logger.warn( "getCancellationReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public String[] getStatusInfoReasonCode()
    {
        logger.warn( "getStatusInfoReasonCode is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public String[] getCancellationInfoReasonCode()
    {
        logger.warn( "getCancellationInfoReasonCode is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public Map<String, String> getStatusReasonInfo()
    {
        logger.warn( "getStatusReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public Map<String, String> getCancellationReasonInfo()
    {
        logger.warn( "getCancellationReasonInfo is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

    public String[] getTransactionId()
    {
        return pacsDocumentAdapter.getTransactionId();
    }

    /**
     * This map accumulates old-to-new transaction id pairs across calls on this adapter instance.
     * A repeated old id overwrites its earlier mapping.
     */
    Map<String, String> oldTxNewTxMap = new HashMap<String, String>();

    /**
     * Only the first pair of the two arrays is used: the old id at index 0 is mapped to the new id
     * at index 0, and the single-id setTransactionId is called with that new id. For example, old
     * ["A","B"] and new ["X","Y"] records A to X and sets the transaction id to X. B and Y are
     * ignored.
     */
    public void setTransactionId( String[] oldTransactionIdArray, String[] newTransactionIdArray )
    {
        if (oldTransactionIdArray != null && oldTransactionIdArray.length > 0) {
         if (newTransactionIdArray != null && newTransactionIdArray.length > 0) {
          // If the arrays differ in length, nothing is recorded or set and the call returns
          // silently. A null or empty array on either side is also a silent no-op.
          if (newTransactionIdArray.length != oldTransactionIdArray.length) {
           return;
          }
          oldTxNewTxMap.put(oldTransactionIdArray[0], newTransactionIdArray[0]);
          setTransactionId(newTransactionIdArray[0]);
         }
        } 
       }

    /**
     * This is a no-op, and the matching getter always returns null.
     */
    public void setUserDefinedFields(String name,String value) {
    	  
    }
    public String getUserDefinedFields(String name) {
        return null;
    }

    public Map<String, String> getOldNewTransactionIdMap() {
     // Callers get a new HashMap, so changes they make to it do not alter the adapter's own record
     // of pairs.
     return new HashMap<String, String>(oldTxNewTxMap);
    }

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

	public String getInstructingAgentBIC() {
		return pacsDocumentAdapter.getInstructingAgentBIC();
	}

	public String getInstructedAgentBIC() {
		return pacsDocumentAdapter.getInstructedAgentBIC();
	}

	public void setOriginalTransactionId(String originalTransactionId) {
		logger.warn( "setOriginalTransactionId is not supported on " + this.getClass().getName() + " adapter class" );
		
	}

	public void setOriginalMessageId(String originalMessageId) {
		logger.warn( "setOriginalMessageId is not supported on " + this.getClass().getName() + " adapter class" );
		
	}

	public String[] getOriginalTransactionIds() {
		return pacsDocumentAdapter.getOriginalTransactionIds();
	}

	public String getPurposeCode() {
		return null;
	}

    public void setCreditorAccount(String creditorAcct) {
      logger.warn( "setCreditorAccount is not supported on " + this.getClass().getName() + " adapter class" );
    }
    public void setDebtorAccount(String debtorAcct) {
      logger.warn( "setDebtorAccount is not supported on " + this.getClass().getName() + " adapter class" );
    }

	public String getCreditorBIC() {
		return null;
	}

	public String getDebtorBIC() {
		return null;
	}

	public Calendar getAcceptanceDateTime() {
		return null;
	}

	public String getCreditorAccount() {
		return null;
	}

	public String getDebtorAccount() {
		return null;
	}


    public void setCreditorBIC(String creditorBIC) {
      logger.warn( "setCreditorBIC is not supported on " + this.getClass().getName() + " adapter class" );
    }
    public String getCreditorAgentBIC() {
      return null;
    }

    public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
      logger.warn( "setHeaderFields is not supported on " + this.getClass().getName() + " adapter class" );
    }

    public String getCxlId() {
        return pacsDocumentAdapter.getCxlId();
    }

    public String getInstgAgtBIC() {
        return pacsDocumentAdapter.getInstgAgtBIC();
    }

    public String getInstdAgtBIC() {
        return pacsDocumentAdapter.getInstdAgtBIC();
    }

    public String getorgnlMsgId() {        
        return pacsDocumentAdapter.getorgnlMsgId();
    }

    public String getorgnlEndToEndId() {        
        return pacsDocumentAdapter.getorgnlEndToEndId();
    }

    public String getOrgnlTxId() {        
        return pacsDocumentAdapter.getOrgnlTxId();
    }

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
	 * The assignment id is delegated to the document, whereas the return id and the
	 * status/cancellation id setters below do nothing.
	 */
	public void setAssignmentId(String id) {
		pacsDocumentAdapter.setAssignmentId(id);
	}

	public void setReturnId(String returnId) {
		
	}

	public void setCancellationAndStatusId(String stsAndCxlId) {
		
	}

    public void setReasonCodes(Map<String, String> cancellationReasonCodes,String network) {
        logger.warn( "setReasonCodes method is not supported on " + this.getClass().getName() + " adapter class" );
    }

	/**
	 * Both event accessors only log a warning. The getter always yields null.
	 */
	public PacsEvent getMpmEvent() {
		logger.warn( "This operation is not valid on this message type!" );
		return null;
	}

	public void setMpmEvent(PacsEvent pacsEvent) {
		logger.warn( "This operation is not valid on this message type!" );		
	}

	public Map<String, String> getValidationErrors() {
		return null;
	}

	public void setSettlementAccount(String settlementAccountNumber){
		pacsDocumentAdapter.setSettlementAccount(settlementAccountNumber);
	}
	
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
	
	public String getEndToEndId(){
		logger.warn( "getEndToEndId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	public String getInstructorId(){
	    logger.warn( "getInstructorId method is not supported on " + this.getClass().getName() + " adapter class" );
	    return null;
	}

	public String getGrpHdrInstdAgt(){
		logger.warn( "getGrpHdrInstdAgt method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getInstdAgntBIC(){
		logger.warn( "getInstdAgntBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	public String getInstgAgntBIC(){
		logger.warn( "getInstgAgntBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}

	public String getDbtrAgtBIC(){
		logger.warn( "getDbtrAgtBIC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getFinancialInstructionByPrtryId(){
		logger.warn( "getFinancialInstructionByPrtryId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getCreditorAccountForSLC(){
		logger.warn( "getCreditorAccountForSLC method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getCreditorCountry(){
		logger.warn( "getCreditorCountry method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getCreditorSchemeId(){
		logger.warn( "getCreditorSchemeId method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}   

	public void setCreditorSchemeId(String creditorSchemeId){
		logger.warn( "setCreditorSchemeId method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	public void setCreditorSchemePriority(String priority){
		logger.warn( "setCreditorSchemePriority method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	public void setOrgnlTxRefPmtTpInfSvcLvl(){
		logger.warn( "setOrgnlTxRefPmtTpInfSvcLvl method is not supported on " + this.getClass().getName() + " adapter class" );		
	}

    public void setRequestedCollectionDate(Calendar requestedCollectionDate)
    {
        logger.warn( "setRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class" );
    }

    public Calendar getRequestedCollectionDate()
    {
        logger.warn( "getRequestedCollectionDate is not supported on " + this.getClass().getName() + " adapter class" );
        return null;
    }

	public void setGroupStatus(String status) {
		logger.warn( "setGroupStatus method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
    /**
     * Unlike most unsupported operations, which only log a warning, the reversal id accessors
     * throw.
     */
    public void setReversalId(String reversalId)
    {
        throw new UnsupportedOperationException("This operation is not valid on this message type");
    }
    
    public String getReversalId()
    {
        throw new UnsupportedOperationException("This operation is not valid on this message type");
    }	
 
    public void setLocalInstrument(String localInstrument)
    {
    	pacsDocumentAdapter.setLocalInstrument(localInstrument);
	}

	public void setChargesCurrency(String ccy){
		logger.warn( "setChargesCurrency method is not supported on " + this.getClass().getName() + " adapter class" );		
	}
	
	public BigDecimal getChargesAmount(){
		logger.warn( "getChargesAmount method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
	
	public String getChargesCurrency(){
		logger.warn( "getChargesCurrency method is not supported on " + this.getClass().getName() + " adapter class" );
		return null;
	}
}
