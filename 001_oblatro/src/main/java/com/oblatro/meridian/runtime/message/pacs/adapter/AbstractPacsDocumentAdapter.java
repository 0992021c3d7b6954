/*
 * Wraps a parsed pacs XML document (an XMLBeans XmlObject) and provides shared behaviour plus
 * fallback implementations for the large PacsDocumentAdapter interface. The document arrives
 * through the constructor. getElement queries it and serializeXmlObject turns it back into text.
 * setHeaderFields fills a Message header with currency, then an amount in minor units, then a
 * value date; the amount step reads the currency back from the message, so that order matters.
 * converToMap and getOldNewTransactionIdMap share one instance map of old to new transaction ids.
 * Most other members log a warning naming the runtime class and then return null, EMPTY_STRING,
 * false or zero, or ignore their input.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.ISOPacsMessageDocumentException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Abstract base for message-specific adapters. A subclass passes its parsed document to the
 * constructor and overrides the fallbacks for the fields its message type carries. Any fallback it
 * leaves alone keeps the log-and-default behaviour below, so an unsupported call is logged rather
 * than failing. The exceptions are setReversalId and getReversalId, which throw.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {

    /**
     * Element name matched as a plain substring of serialized XML by containsUDFMPMEventOnly. It
     * is found wherever it appears in the block's text, including inside nested elements, not only
     * as the name of a direct child.
     */
    private static final String USR_DFND_FLDS = "UsrDfndFlds";
    /**
     * Element name tested the same substring way by both containsMPMEventOnly and
     * containsUDFMPMEventOnly. Changing it changes what both checks accept.
     */
    private static final String MPM_EVNT = "MPMEvnt";

    /** ISO date format */
    public static final String ISODATE_FORMAT = "yyyy-MM-dd";

    /** Data member holding reference to the XML document that is being wrapped by this adapter. */
    protected XmlObject pacsDocument = null;

    /** Holds the host identifier */
    protected String hostId;

    /** Holds the host type */
    protected String hostType;

    /**
     * Holds the old-to-new transaction id pairs that converToMap fills and
     * getOldNewTransactionIdMap copies out. It lives as long as the adapter and nothing in this
     * class clears it, so pairs from earlier converToMap calls stay in it. It is a plain HashMap
     * with no synchronization, so sharing one adapter across threads needs outside locking.
     */
    Map<String,String> oldTxNewTxMap = new HashMap<String, String>();


    /** Logger used for logging errors and information. */
    private static final Logger logger = Logger
        .getLogger(AbstractPacsDocumentAdapter.class);

    /**
     * Keeps the given reference as is, so edits that subclasses later make through pacsDocument
     * show up in queries and serialization. A null document is accepted here. getElement would
     * then fail with a NullPointerException, while serializeXmlObject returns an empty string.
     */
    public AbstractPacsDocumentAdapter(XmlObject pacsDocument) {
        this.pacsDocument = pacsDocument;
    }

    /**
     * Fallback that reports the document as a credit by always returning the fixed code CRDT. A
     * subclass needs to override it to report any other indicator.
     */
    @Override
    public String getCreditDebitIndicator() {
        return "CRDT";
    }

    /**
     * Combines the given flags with a logical AND.
     * @param booleanArray flags to combine
     * @return true only if the array is non-empty and every flag is true
     */
    public static boolean performAndOperation(boolean[] booleanArray) {
        // Null and zero-length arrays both return false. A pure logical AND over no flags would be
        // true, so callers get true only when at least one flag exists and every flag is set.
        if (booleanArray != null && booleanArray.length > 0) {
            boolean op = true;
            for (int i = 0; i < booleanArray.length; i++) {
                // The && short-circuits on the array read once op is false, but the loop still
                // runs to the last index. Example: {true, false, true} makes op true, then false,
                // then keeps it false, so the result is false; {true, true} gives true.
                op = op && booleanArray[i];
            }
            return op;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getElement(java.lang.String)
     */
    public XmlObject[] getElement(String queryString) {
        // Runs the query string as an XQuery expression over the whole wrapped document through
        // XMLBeans execQuery and returns the matching nodes. The query is evaluated on each call,
        // so it sees edits made to pacsDocument before the call.
        return pacsDocument.execQuery(queryString);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getPacsDocument()
     */
    public XmlObject getPacsDocument() {
        return pacsDocument;
    }

    /**
     * This method is used to check whether group has only MpmEvent block
     * @param array single-element array holding the block to inspect
     * @return true if the block has one child and it contains MPMEvnt
     */
    protected boolean containsMPMEventOnly(XmlObject[] array) {

        // Starts false, so the method returns false without inspecting any text for a null array,
        // an array whose length is not one, or a block whose element-child count is not exactly
        // one.
        boolean isMPMEvent = false;
        if (array != null && array.length == 1) {

            XmlObject objectInf = array[0];
            XmlObject[] xmlObjArray = objectInf.selectPath("./*");
            if (xmlObjArray != null && xmlObjArray.length == 1) {
                // Selecting '.' returns the block node itself, and xmlText serializes it with
                // every descendant. The test below therefore searches the whole subtree as text
                // rather than looking at the child's tag.
                XmlObject[] xmlPathArray = objectInf.selectPath(".");
                // A plain substring search. The block passes if MPMEvnt occurs anywhere in its
                // serialized text, for example as the single child's tag or somewhere inside that
                // child's content.
                isMPMEvent = xmlPathArray[0].xmlText().contains(MPM_EVNT);
            }
        }

        return isMPMEvent;
    }

    /**
     * This method is used to check whether group has only UsrDfndFlds block (or) MpmEvent & UsrDfndFlds block
     * @param array single-element array holding the block to inspect
     * @return true if the block holds only these blocks
     */
    protected boolean containsUDFMPMEventOnly(XmlObject[] array) {

        // The result stays false unless the block has exactly one or exactly two element children.
        // Three or more children, a null array, or an array whose length is not one all give
        // false.
        boolean isMPMEvent = false;
        boolean isUDF = false;
        boolean returnValue = false;

        if (array != null && array.length == 1) {
            XmlObject objectInf = array[0];
            XmlObject[] xmlObjArray = objectInf.selectPath("./*");
            if (xmlObjArray != null && xmlObjArray.length == 1) {
                XmlObject[] xmlPathArray = objectInf.selectPath(".");
                isMPMEvent = xmlPathArray[0].xmlText().contains(MPM_EVNT);
                isUDF = xmlPathArray[0].xmlText().contains(USR_DFND_FLDS);
                // One child: true when either name appears in the serialized block, so a lone
                // UsrDfndFlds child and a lone MPMEvnt child both pass.
                returnValue = isMPMEvent || isUDF;


            } else if (xmlObjArray != null && xmlObjArray.length == 2) {
                // Uses the same whole-block serialization as the one-child branch. The two
                // children are not examined one by one, so it does not matter which child holds
                // which name.
                XmlObject[] xmlPathArray = objectInf.selectPath(".");
                isMPMEvent = xmlPathArray[0].xmlText().contains(MPM_EVNT);
                isUDF = xmlPathArray[0].xmlText().contains(USR_DFND_FLDS);
                returnValue = isMPMEvent && isUDF;
            }
        }
        return returnValue;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #setHostId
     * (java.lang.String)
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #setHostType(java.lang.String)
     */
    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getHostId()
     */
    public String getHostId() {
        return hostId;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getHostType()
     */
    public String getHostType() {
        return hostType;
    }

    @Override
    /**
     * Method to get the String equivalent of the xmlObject.
     */
    public String serializeXmlObject() throws ISOPacsMessageDocumentException {
        // The writer's buffer is the method's result, so the writer is created before the try and
        // its buffer is read after the finally block.
        StringWriter messageStringWriter = new StringWriter();
        try {
            // Goes through getPacsDocument rather than the field, so a subclass that overrides the
            // getter controls what is serialized.
            XmlObject xmlObject = getPacsDocument();
            // A null document skips the save and leaves the buffer empty, so the method returns an
            // empty string rather than failing.
            if (xmlObject != null) {
                // XmlObject.save writes the document as XML text into the writer using XMLBeans
                // default save options.
                xmlObject.save(messageStringWriter);
                messageStringWriter.flush();
            }
        } catch (IOException e) {
            String errorMsg = "Error occured while serializing the  pacs008 schema message to a String";
            logger.error(errorMsg, e);
            throw new ISOPacsMessageDocumentException(errorMsg, e);
        } finally {
            if (messageStringWriter != null) {
                try {
                    // Closing a StringWriter does not discard its buffer, so the text is still
                    // readable after this close.
                    messageStringWriter.close();
                } catch (IOException e) {
                    String errorMsg = "Error occured while closing String writer used for serializing pacs008 schema message to a String";
                    logger.error(errorMsg, e);
                    throw new ISOPacsMessageDocumentException(errorMsg, e);
                }
            }
        }
        return messageStringWriter.getBuffer().toString();
    }

    @Override
    public String getLocalInstrument()
    {
        // Returns EMPTY_STRING without logging, unlike most fallbacks further down. Callers cannot
        // tell an absent local instrument from an unsupported one.
        return EMPTY_STRING;
    }

    @Override
    public String getLocalInstrumentCode()
    {
        return EMPTY_STRING;
    }

    /**
     * Same silent EMPTY_STRING fallback as getLocalInstrument and getLocalInstrumentCode; no
     * warning is written.
     */
    @Override
    public String getClearingChannel()
    {
        return EMPTY_STRING;
    }

    @Override
    public void setClearingChannel(String clearingChannel)
    {
        // Ignores the argument and only logs. The wrapped document is unchanged, so a later
        // serializeXmlObject will not contain the value.
        logger.warn("setClearingChannel method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setSequenceType(String sequenceType)
    {
        // The sequence type is dropped. getSequenceType just below returns EMPTY_STRING
        // regardless, so a set followed by a get does not round-trip on this base class.
        logger.warn("setSequenceType method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getSequenceType()
    {
        return EMPTY_STRING;
    }

    @Override
    public String getGroupStatus() {
        logger.warn("getGroupStatus method is not supported on "+getClass().getName()+" adapter class");
        // Logs a warning and then returns EMPTY_STRING instead of null, so string comparisons on
        // the result are possible without a null check.
        return EMPTY_STRING;
    }

    /**
     * Takes no argument and only logs, so callers expecting the service level to be copied into
     * the document get no change.
     */
    public void setOrgnlTxRefPmtTpInfSvcLvl() {
        logger.warn("setOrgnlTxRefPmtTpInfSvcLvl method is not supported on "+getClass().getName()+" adapter class");
    }

    /**
     * The priority string is neither validated nor stored.
     */
    public void setCreditorSchemePriority(String priority) {
        logger.warn("setCreditorSchemePriority method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getWindowId() {
        // Logs, then hands back EMPTY_STRING as the window id.
        logger.warn("getWindowId method is not supported on "+getClass().getName()+" adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String[] getGroupStatusReasonInfo() {
        logger.warn("getStatusReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        // Returns a null array, not an empty one, so a caller must check for null before reading
        // its length or looping over it.
        return null;
    }

    @Override
    public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired) {
        logger.warn("getStatusReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        // The flag is ignored; this overload behaves exactly like the no-argument form and returns
        // null.
        return null;
    }

    @Override
    public String[] getGroupCancellationReasonInfo() {
        logger.warn("getCancellationReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        // Cancellation reason info follows the same null-array fallback as the status reason
        // methods above.
        return null;
    }

    @Override
    public String[] getCreditorAgent() {
        // Agent lookups here return a null array after the warning, for the creditor agent as for
        // the debtor agent below.
        logger.warn("getCreditorAgent method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String[] getDebtorAgent() {
        logger.warn("getDebtorAgent method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    /**
     * Pairs the two arrays by index into oldTxNewTxMap and returns that same map object, not a
     * copy. A caller that changes the result changes the adapter's state and what
     * getOldNewTransactionIdMap later returns.
     */
    protected Map<String,String> converToMap( String[] oldTransactionIdArray, String[] newTransactionIdArray){
        // A null or empty array of old ids leaves the map untouched. The map is still returned and
        // may hold pairs from earlier calls.
        if( oldTransactionIdArray == null || oldTransactionIdArray.length <= 0 ){
            return oldTxNewTxMap;
        }
        // The same guard applies to the new ids: nothing is added when they are null or empty.
        if( newTransactionIdArray == null || newTransactionIdArray.length <= 0 ){
            return oldTxNewTxMap;
        }
        // Arrays of different lengths are rejected as a whole. No pair is added, not even for the
        // indexes that both arrays have.
        if( newTransactionIdArray.length != oldTransactionIdArray.length ){
            return oldTxNewTxMap;
        }
        // Walks both arrays in step. Example: old {A, B} and new {X, Y} add A->X and B->Y. A later
        // call with {A} and {Z} changes A to Z and keeps B->Y. If an old id repeats within one
        // call, the later index wins.
        for( int index=0;index<oldTransactionIdArray.length;index++ ){
            String oldTxId = oldTransactionIdArray[index];
            String newTxId = newTransactionIdArray[index];
            // HashMap accepts null keys and values, so null entries in either array are stored
            // rather than skipped.
            oldTxNewTxMap.put(oldTxId, newTxId);
        }

        return oldTxNewTxMap;
    }

    @Override
    public Map<String, String> getOldNewTransactionIdMap() {
        // Returns a new HashMap built from the current pairs, so callers can change the result
        // without touching the adapter's map.
        return new HashMap<String, String>(oldTxNewTxMap);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getOriginalDebtorAgentFromAmendmentInformation()
     */
    public String getOriginalDebtorAgentFromAmendmentInformation() {
        // Silent fallback that returns EMPTY_STRING with no warning logged.
        return EMPTY_STRING;
    }

    @Override
    public void setOriginalMessageId(String originalMessageId) {
        // The original message id is discarded. getOriginalMessageId further down is also a
        // fallback and returns null.
        logger.warn("setOriginalMessageId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setGroupCancellation(Boolean groupCancellation) {
        // The Boolean argument may be null; it is never read, so nothing can fail on it.
        logger.warn("setGroupCancellation method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setGroupReversal(Boolean groupReversal) {
        // Group reversal is ignored in the same way as group cancellation just above.
        logger.warn("setGroupReversal method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String[] getOriginalTransactionIds()
    {
        logger.warn("getOriginalTransactionIds is not supported on the class "+getClass().getName());
        // Null rather than an empty array, the same convention as the reason-info getters above.
        return null;
    }

    @Override
    public void setHeaderFields(Message msg) throws DataTypeException, MessageException {

        // Order matters: setAmount reads the currency code back from the message to find its
        // fraction digits, so setCurrency must run first. setCurrency and setValueDate catch their
        // own failures. setAmount can still throw the declared exceptions from the calls it makes
        // before its try block.
        setCurrency(msg);
        setAmount(msg);
        setValueDate(msg);
    }

    @Override
    public com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter.TwoStepMerger twoStepMerger()
    {
        // No two-step merger by default, so callers must check the result for null before using
        // it.
        return null;
    }

    @Override
    public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
        // The nested reason-code map is neither read nor copied.
        logger.warn("setReasonCodesNested is not supported on the class "+getClass().getName());
    }

    /**
     * Reads the settlement currency from the adapter and stores it in the message's CURRENCYCODE
     * field. A failure while reading or writing is logged and swallowed, so it does not stop
     * setHeaderFields from going on to the amount.
     */
    private void setCurrency(Message message) {
        try {
            logger.debug("Getting settlement currency (if available)");
            // Starts empty so that a failed lookup still writes a field. The header then holds an
            // empty currency, and setAmount falls back to two fraction digits.
            String ccy = "";
            try {
                // getTotalInterBankSettlementCcy is not defined in this class; the concrete
                // adapter decides where the currency comes from.
                ccy = getTotalInterBankSettlementCcy();
            } catch (Exception e) {
                logger.warn("Unable to get settlement currency, setting to empty string.");
            }
            logger.debug("Setting header field currency to " + ccy);
            // If the adapter returns null, the field is set to null. setAmount's null check treats
            // that case the same as an empty currency.
            message.setField(Fields.CURRENCYCODE.getName(), ccy);
        } catch (Exception e) {
            logger.warn("Unable to set Currency header field.", e);
        }
    }

    /**
     * Writes the total settlement amount into the AMOUNT header field as a double in minor units,
     * scaled by the currency's fraction digits. The currency comes from the message rather than
     * the document, so this depends on setCurrency having run.
     */
    private void setAmount(Message message) throws DataTypeException, MessageException {
        // Get currency from message header
        String ccy = message.getString(Fields.CURRENCYCODE.getName());

        // Two digits are used when the header currency is null, empty or only whitespace.
        int fractionUnits = 2; // Initialize to safe default value
        if (ccy != null && ccy.trim().length() > 0) {
            // Otherwise the digit count comes from CurrencyEx for the untrimmed currency code.
            fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
        }

        // The amount stays zero when the document has none or the lookup fails, so the header
        // still receives a field.
        double pacsAmount = 0d;
        try {
            logger.debug("Getting settlement amount (if available)");
            try {
                // Supplied by the concrete adapter, as the currency is.
                BigDecimal bigDecimalAmount = getTotalInterBankSettlementAmount();
                logger.debug("Got amount " + bigDecimalAmount);
                // A null amount leaves pacsAmount at zero rather than failing.
                if (bigDecimalAmount != null) {
                    pacsAmount = bigDecimalAmount.doubleValue(); // Get the amount and convert to a double
                }
            } catch (Exception e) {
                // A failure to read the amount is logged without the exception. The zero default
                // is then scaled and written below like a real value.
                logger.warn("Unable to get settlement amount, setting to zero.");
            }
            // Convert double to minor units
            pacsAmount = pacsAmount * Math.pow(10, fractionUnits);
            // pacsAmount has now been multiplied by 10 to the power fractionUnits. Example: 10.25
            // with the two-digit default becomes 1025.0; with zero digits it stays 10.25, since 10
            // to the power 0 is 1. No rounding is applied.
            logger.debug("Setting header field amount to " + pacsAmount);
            message.setField(Fields.AMOUNT.getName(), pacsAmount); // Meridian works with amounts as double in minor units

        } catch (Exception e) {
            // Only a failure inside the try ends up here. Failures in the currency read or digit
            // lookup above have already left the method.
            logger.warn("Unable to set Amount header field.", e);
        }
    }

    /**
     * Takes the settlement date from the group level first and falls back to the transaction
     * level, then writes it to VALUEDATE as yyyyMMdd text. Any Exception is caught and logged, so
     * despite its throws clause a failure here does not propagate.
     */
    private void setValueDate(Message message) throws DataTypeException, MessageException {
        try {
            logger.debug("Getting settlement date (if available)");
            // getInterBankSettlementDate and getTransactionInterBankSettlementDate are not defined
            // in this class; the concrete adapter decides what each returns.
            Calendar interBankSettlementDate = getInterBankSettlementDate();

            // Only a null header date triggers the transaction lookup. A non-null header date is
            // used even if the transactions carry other dates.
            if (interBankSettlementDate == null) {
                 logger.debug("Date not found in header of message, checking the transaction(s)...");
                 interBankSettlementDate = getTransactionInterBankSettlementDate();
            }

            logger.debug("Got date " + interBankSettlementDate);
            // Empty text is written when neither lookup finds a date, so the field is still set.
            String valueDate = "";

            if (interBankSettlementDate != null) {
                // A new SimpleDateFormat is built on each call, so no formatter is shared between
                // threads. The pattern gives a four-digit year, two-digit month and two-digit day
                // with no separators, unlike the dashes in ISODATE_FORMAT.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                // getTime extracts the instant, and the formatter renders it in its default time
                // zone rather than the Calendar's own zone. The two differ only when the Calendar
                // was built with another zone.
                valueDate = dateFormat.format(interBankSettlementDate.getTime());
            }
            logger.debug("Setting header field value date to " + valueDate);
            message.setField(Fields.VALUEDATE.getName(), valueDate);

        } catch (Exception e) {
            logger.warn("Unable to get and set ValueDate header field.", e);
        }

    }

    /**
     * Accepts and discards the id without logging, unlike the neighbouring fallbacks.
     */
    @Override
    public void setReturnId(String returnId) {
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #setReversalId(java.lang.String)
     */
    public void setReversalId(String reversalId) {
        // Throws UnsupportedOperationException instead of logging, so a call on an adapter that
        // does not override this method fails at this point.
        throw new UnsupportedOperationException("This operation is not valid on this message type");

    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getReversalId()
     */
    public String getReversalId() {
        // The getter throws as well, so there is no null or empty default for callers to test for
        // on adapters without a reversal id.
        throw new UnsupportedOperationException("This operation is not valid on this message type");

    }

    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes, String network) {
        // Both the reason-code map and the network name are ignored.
        logger.warn("setReasonCodes method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public void setSettlementAccount(String settlementAccountNumber) {
        // The settlement account number is dropped; nothing is written to the document.
        logger.warn("setSettlementAccount method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public void setLocalInstrument(String localInstrument){
        // getLocalInstrument above returns EMPTY_STRING silently, so setting a value here and
        // reading it back yields EMPTY_STRING.
        logger.warn("setLocalInstrument method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getServiceLevelCode() {
        logger.warn("getServiceLevelCode method is not supported on "+getClass().getName()+" adapter class");
        // Service level code and proprietary service level both come back as null on this base
        // class.
        return null;
    }

    @Override
    public String getServiceLevelProprietary() {
        logger.warn("getServiceLevelProprietary method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String getOrgtrRsnPrtry() {
        logger.warn("getOrgtrRsnPrtry method is not supported on " + getClass().getName() + " adapter class");
        // Returns null, as getOrgtrRsnCd below does.
        return null;
    }

    @Override
    public String getOrgtrRsnCd() {
        logger.warn("getOrgtrRsnCd method is not supported on "
                + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructingAgentBIC(String instructingAgentBIC) {
        // Setting the instructing agent BIC is a no-op: the value is dropped, and a warning naming
        // the concrete class is logged, which shows in the log which adapter lacks the override.
        logger.warn("setInstructingAgentBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructingAgentCombinedIdBIC(String instructingAgentBIC) {
        // The combined-id form of the instructing agent BIC is dropped just like the plain form
        // above.
        logger.warn("setInstructingAgentCombinedIdBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAgentBIC(String instructedAgentBIC) {
        // Instructed agent BICs follow the same no-op pattern as the instructing agent pair above.
        logger.warn("setInstructedAgentBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAgentCombinedIdBIC(String instructedAgentBIC) {
        logger.warn("setInstructedAgentCombinedIdBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setRequestedCollectionDate(Calendar requestedCollectionDate) {
        // The Calendar argument is neither read nor stored.
        logger.warn("setRequestedCollectionDate method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getCreditorSchemeName() {
        logger.warn("getCreditorSchemeName method is not supported on "+getClass().getName()+" adapter class");
        // Returns null after the warning, so code that calls equals or trim on the result needs a
        // null check first.
        return null;
    }

    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime)
    {
        // The acceptance date-time passed in is ignored. getAcceptanceDateTime further down is a
        // separate fallback that returns null.
        logger.warn("setAcceptanceDateTime method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
        // Creditor scheme id and name for the original transaction reference are both dropped by
        // these two setters.
        logger.warn("setOriginalTransactionReferenceCreditorSchemeId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        // Mandate id and date of signature are ignored; the document gains no mandate-related
        // information.
        logger.warn("setMandateRelatedInformationMandateId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setMandateRelatedInformationDateOfSignature(Calendar date) {
        logger.warn("setMandateRelatedInformationDateOfSignature method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getStatusId() {
        // Status id comes back null on this base class.
        logger.warn("getStatusId method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setOriginatorName(String name) {
        // Originator name and BIC are both ignored by this pair of setters.
        logger.warn("setOriginatorName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginatorBIC(String bic) {
        logger.warn("setOriginatorBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructingAgentClearingSystemMemberid() {
        logger.warn("getClearingSystemMemberid method is not supported on "+getClass().getName()+" adapter class");
        // Clearing-system member ids and names for the instructing and instructed agents each come
        // back null or are dropped, in get/set pairs from here to
        // setInstructedAgentClearingSystemMemberName.
        return null;
    }

    @Override
    public void setInstructingAgentClearingSystemMemberid(String id) {
        logger.warn("setClearingSystemMemberid method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructingAgentClearingSystemMemberName() {
        logger.warn("getInstructinAgentClearingSystemMemberName method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setInstructingAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructinAgentClearingSystemMemberName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructedAgentClearingSystemMemberid() {
        logger.warn("getInstructedAgentClearingSystemMemberid method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setInstructedAgentClearingSystemMemberid(String id) {
        logger.warn("setInstructedAgentClearingSystemMemberid method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructedAgentClearingSystemMemberName() {
        logger.warn("getInstructedAgentClearingSystemMemberName method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setInstructedAgentClearingSystemMemberName(String name) {
        logger.warn("setInstructedAgentClearingSystemMemberName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getChargeBearer() {
        logger.warn("getChargeBearer method is not supported on "+getClass().getName()+" adapter class");
        // Charge bearer: the getter returns null and the setter below ignores its argument.
        return null;
    }

    @Override
    public void setChargeBearer(String chargeBearer) {
        logger.warn("SetChargeBearer method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public List<String> getCharges() {
        logger.warn("getCharges method is not supported on "+getClass().getName()+" adapter class");
        // Returns null rather than an empty List, so iterating the result directly throws a
        // NullPointerException.
        return null;
    }

    @Override
    public void setCharges(List<String> charges) {
        // The charges list is not copied or kept.
        logger.warn("getCharges method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAmountCcy(String settlementCcy) {
        logger.warn("setInstructedAmountCcy method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructedAmountCcy() {
        logger.warn("getInstructedAmountCcy method is not supported on "+getClass().getName()+" adapter class");
        // Instructed amount currency and instructed amount both have get/set fallbacks here; the
        // getters return null rather than a default currency or zero.
        return null;
    }

    @Override
    public void setInstructedAmount(BigDecimal instructedAmt) {
        logger.warn("setInstructedAmount method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public BigDecimal getInstructedAmount() {
        logger.warn("getInstructedAmount method is not supported on "+getClass().getName()+" adapter class");
        // A null BigDecimal, not zero, so arithmetic on the result needs a null check. Compare the
        // returned-amount getters further down, which return zero instead.
        return null;
    }

    @Override
    public BigDecimal getExchangeRate() {
        logger.warn("getExchangeRate method is not supported on "+getClass().getName()+" adapter class");
        // The exchange-rate getter returns null, and its setter ignores the rate passed in.
        return null;
    }

    @Override
    public void setExchangeRate(BigDecimal exchangeRate) {
        logger.warn("setExchangeRate method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public boolean hasIntrmyAgt1() {
        logger.warn("hasIntrmyAgt1 method is not supported on " + getClass().getName() + " adapter class");
        // Presence checks such as this one answer false, which lets callers skip the matching
        // getters instead of calling fallbacks that return null.
        return false;
    }

    @Override
    public String getIntrmyAgt1Bic() {
        logger.warn("getIntrmyAgt1Bic is not supported on " + getClass().getName() + " adapter class");
        // Each IntrmyAgt1 or IntermediaryAgent1 getter from here to
        // getIntermediaryAgent1CmbndIdPstlAdrAdrLine returns null after its warning.
        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdBic() {
        logger.warn("getIntermediaryAgent1CmbndIdBic method is not supported on " + getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
        logger.warn("getIntermediaryAgent1CmbndIdClrsysMmbId method is not supported on " + getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public String getIntermediaryAgent1AcctIdPrptyAcctId() {
        logger.warn("getIntermediaryAgent1AcctIdPrptyAcctId method is not supported on " + getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdName(){
        logger.warn("getIntermediaryAgent1CmbndIdName method is not supported on " + getClass().getName() + " adapter class");

        return null;
    }

    @Override
    public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
        logger.warn("getIntermediaryAgent1CmbndIdPstlAdrAdrLine method is not supported on " + getClass().getName() + " adapter class");

        // The address-line list for IntermediaryAgent1 is null, not empty.
        return null;
    }

    @Override
    public boolean hasCdtrAgt() {
        logger.warn("hasCdtrAgt method is not supported on " + getClass().getName() + " adapter class");
        // Both CdtrAgt presence checks answer false, so callers that test them first never reach
        // the CdtrAgt getters below.
        return false;
    }

    @Override
    public boolean hasCdtrAgtAcct() {
        logger.warn("hasCdtrAgtAcct is not supported on " + getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public String getCdtrAgtCmbndIdBic() {
        logger.warn("getCdtrAgtCmbndIdBic method is not supported on " + getClass().getName() + " adapter class");
        // The CdtrAgt combined-id BIC, clearing member id, account id and name getters each return
        // null.
        return null;
    }

    @Override
    public String getCdtrAgtCmbndIdClrsysMmbId() {
        logger.warn("getCdtrAgtCmbndIdClrsysMmbId method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtAcctIdPrptyAcctId() {
        logger.warn("getCdtrAgtAcctIdPrptyAcctId method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrAgtCmbndIdName() {
        logger.warn("getCdtrAgtCmbndIdName method is not supported on " + getClass().getName() + " adapter class");
        return null;
    }


	
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		logger.warn("getCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		// Address lines for CdtrAgt come back as a null List.
		return null;
	}

	@Override
	public boolean hasCdtr() {
		logger.warn("hasCdtr method is not supported on "
				+ getClass().getName() + " adapter class");
		// hasCdtr is false on this base class, so creditor-dependent branches in callers are
		// skipped.
		return false;
	}

	@Override
	public boolean hasDbtrAgt() {
		logger.warn("hasDbtrAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		// hasDbtrAgt and hasDbtrAgtAcct answer false, as their CdtrAgt counterparts above do.
		return false;
	}

	@Override
	public boolean hasDbtrAgtAcct() {
		logger.warn("hasDbtrAgtAcct method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		logger.warn("getDbtrAgtCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
		// The DbtrAgt getters up to getDbtrAgtCmbndIdPstlAdrAdrLine mirror the CdtrAgt ones and
		// return null.
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		logger.warn("getDbtrAgtCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		logger.warn("getDbtrAgtAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtCmbndIdName() {
		logger.warn("getDbtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		logger.warn("getDbtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public boolean hasPrvsInstgAgt() {
		logger.warn("hasPrvsInstgAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		// hasPrvsInstgAgt is false, so the PrvsInstg getters that follow are not needed for a
		// caller that checks it first.
		return false;
	}

	@Override
	public String getPrvsInstgAgtBic() {
		logger.warn("getPrvsInstgAgtBic method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getPrvsInstgCmbndIdBic() {
		logger.warn("getPrvsInstgCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
		// Each PrvsInstg getter from getPrvsInstgAgtBic to getPrvsInstgCmbndIdPstlAdrAdrLine
		// returns null after logging.
		return null;
	}
	
	@Override
	public String getPrvsInstgAgtClrsysMmbId() {
		logger.warn("getPrvsInstgAgtClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgAgtClrsysMmbIdPrtry() {
		logger.warn("getPrvsInstgAgtClrsysMmbIdPrtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbId() {
		logger.warn("getPrvsInstgCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	@Override
	public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
		logger.warn("getPrvsInstgCmbndIdClrsysMmbIdPrtry method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}
	
	
	
	@Override
	public String getPrvsInstgAcctIdPrptyAcctId() {
		logger.warn("getPrvsInstgAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getPrvsInstgCmbndIdName() {
		logger.warn("getPrvsInstgCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
		logger.warn("getPrvsInstgCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
		// The PrvsInstg address lines are a null List rather than an empty one.
		return null;
	}

	@Override
	public String getInstrForNxtAgtInstrInf() {
		logger.warn("getInstrForNxtAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
		// InstrForNxtAgt getters: the information text and code are null, and hasInstrForNxtAgt
		// answers false.
		return null;
	}

	@Override
	public List<String> getRmtInfUstrd() {
		logger.warn("getRmtInfUstrd method is not supported on "
				+ getClass().getName() + " adapter class");
		// Unstructured remittance lines come back as a null List, so callers must null-check
		// before looping.
		return null;
	}
	
	@Override
	public String getInstrForNxtAgtCd() {
		logger.warn("getInstrForNxtAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public boolean hasInstrForNxtAgt() {
		logger.warn("hasInstrForNxtAgt method is not supported on "
				+ getClass().getName() + " adapter class");
		return false;
	}

	@Override
	public void setIntermediaryAgent1AcctId(String iban) {
    	// The IBAN parameter is ignored; nothing is written to the IntermediaryAgent1 account.
    	logger.warn("setIntermediaryAgent1AcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdBic(String bic) {
    	logger.warn("setIntermediaryAgent1CmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdClrsysMmbId(String clrSysMmbId) {
    	logger.warn("setIntermediaryAgent1CmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1AcctIdPrptyAcctId(String prptyAcctId) {
    	logger.warn("setIntermediaryAgent1AcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdName(String idName) {
    	logger.warn("setIntermediaryAgent1CmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	// The address-line list passed in is not kept.
    	logger.warn("setIntermediaryAgent1CmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
    	
    }

    @Override
    public void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country) {
    	logger.warn("setIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }
    
    @Override
    public String getIntermediaryAgent1CmbndIdPstlAdrCtry() {
    	logger.warn("getIntermediaryAgent1CmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
		// Country for IntermediaryAgent1 returns null, even though its setter just above accepts a
		// value.
		return null;
    }

    @Override
    public String getInstrForCdtrAgtInstrInf() {
	   	logger.warn("getInstrForCdtrAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
		// Returns null for the CdtrAgt instruction information.
		return null;
    }

    @Override
    public void setDbtrPrtryIdIssr(String issr) {
    	// The Dbtr identification setters from setDbtrPrtryIdIssr to setDebtorName drop their
    	// value; nothing is added to the document for the debtor.
    	logger.warn("setDbtrPrtryIdIssr method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdBic(String bic) {
    	logger.warn("setDbtrOrgIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdDuns(String duns) {
    	logger.warn("setDbtrOrgIdDuns method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOrgIdUSCHU(String uschu) {
    	logger.warn("setDbtrOrgIdUSCHU method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPassptNb(String passptNb) {
    	// A passport number passed here is discarded like the other identifiers in this run.
    	logger.warn("setDbtrPassptNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrTaxIdNb(String taxIdNb) {
    	logger.warn("setDbtrTaxIdNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrDrvrsLicNb(String drvrsLicNb) {
    	logger.warn("setDbtrDrvrsLicNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAlnRegnNb(String alnRegnNb) {
    	logger.warn("setDbtrAlnRegnNb method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrOthrId(String othrId) {
    	logger.warn("setDbtrOthrId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrCtry(String country) {
    	// Country and account id for Dbtr are ignored in the same way.
    	logger.warn("setDbtrPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAcctId(String id) {
    	logger.warn("setDbtrAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setDebtorName(String name) {
    	logger.warn("setDebtorName method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdBic(String bic) {
    	// Starts the CdtrAgtFinInstnId group. Its setters drop their values, and its getters from
    	// getCdtrAgtFinInstnIdCmbndIdBic onward return null.
    	logger.warn("setCdtrAgtFinInstnIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
    	logger.warn("getCdtrAgtFinInstnIdCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
				+ getClass().getName() + " adapter class");
    	// Returns null for the clearing-system member id spelled ClrSysMmbldId, as it stands in
    	// the method name.
    	return null;
    }

    @Override
    public String getCdtrAgtAcctIdPrtryAcctId() {
    	logger.warn("getCdtrAgtAcctIdPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdNm() {
    	logger.warn("getCdtrAgtFinInstnIdCmbndIdNm method is not supported on "
				+ getClass().getName() + " adapter class");
    	return null;
    }

    @Override
    public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
	   	logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	   	return null;
    }

    @Override
    public List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
	   	logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	   	// The CdtrAgtFinInstnId address-line getter returns a null List.
	   	return null;
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdBic(String cmbndIdBic) {
    	// The CdtrAgtFinInstnId setters from here to setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine are
    	// no-ops, so none of those values reaches serializeXmlObject output.
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {
    	logger.warn("setCdtrAgtAcctIdPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
	public void setCdtrAgtAcct(String iban) {
    	logger.warn("setCdtrAgtAcct method is not supported on "
				+ getClass().getName() + " adapter class");
	}

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdNm method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {
    	logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public String getInstrForCdtrAgtCd(String code) {
    	// The code argument is not used for any lookup; both getInstrForCdtrAgtCd overloads return
    	// null.
    	logger.warn("getInstrForCdtrAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }
    
    @Override
    public String getInstrForCdtrAgtCd() {
    	logger.warn("getInstrForCdtrAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
    }

	@Override
	public void setCdtrAgtCmbndIdBic(String bic) {
    	// The CdtrAgt combined-id setters from setCdtrAgtCmbndIdBic to
    	// setCdtrAgtCmbndIdPstlAdrCtry ignore their input.
    	logger.warn("setCdtrAgtCmbndIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdClrsysMmbId(String mmbId) {
    	logger.warn("setCdtrAgtCmbndIdClrsysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtAcctIdPrptyAcctId(String acctId) {
    	logger.warn("setCdtrAgtAcctIdPrptyAcctId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdName(String idName) {
    	logger.warn("setCdtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine) {
    	logger.warn("setCdtrAgtCmbndIdPstlAdrAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAgtCmbndIdPstlAdrCtry(String country) {
    	logger.warn("setCdtrAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

    @Override
    public void setDbtrPstlAdrLine(String addressLine) {
    	// A single debtor address line is dropped. The List-based setDbtrPstlAdrAdrLine and
    	// setDbtrPstlAdrAdrLines further down are separate fallbacks.
    	logger.warn("setDbtrPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdBIC(String bic) {
    	// DbtrAgt setters from setDbtrAgtCmbndIdBIC to setDbtrAgtCmbndIdPstlAdrCtry log and
    	// discard their value.
    	logger.warn("setDbtrAgtCmbndIdBIC method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtAcctPrtryAcctId(String id) {
    	logger.warn("setDbtrAgtAcctPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtClrSysMmId(String id) {
    	logger.warn("setDbtrAgtClrSysMmId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdName(String name) {
    	logger.warn("setDbtrAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
    	logger.warn("setDbtrAgtCmbndIdPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
    	logger.warn("setDbtrAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }

    @Override
    public void setRmtInfUstrd(String ustrd) {
		// The unstructured remittance text is dropped; getRmtInfUstrd above still returns null.
		logger.warn("setRmtInfUstrd method is not supported on "
				+ getClass().getName() + " adapter class");    	
	}
    
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
    	// Setters for the previous instructing agent discard their value; getPrvsInstgAgtBic above
    	// still returns null.
    	logger.warn("setPrvsInstgAgtCmbndIdBIC method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
    	logger.warn("setPrvsInstgAgtAcctPrtryAcctId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
    	logger.warn("setPrvsInstgAgtClrSysMmId method is not supported on "
				+ getClass().getName() + " adapter class");    	
    }
    
    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
    	// This single-argument form and the two-argument setInstrForNxtAgtInstrInf further down
    	// both ignore their input.
    	logger.warn("setInstrForNxtAgtInstrInf method is not supported on "
				+ getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtCd(String cd) {
    	// The code for the next agent is dropped, and getInstrForNxtAgtCd keeps returning null.
    	logger.warn("setInstrForNxtAgtCd method is not supported on "
				+ getClass().getName() + " adapter class");
    }

	@Override
	public void setPrvsInstgAgtCmbndIdName(String name) {
		// Name and address setters for PrvsInstgAgt are no-ops.
		logger.warn("setPrvsInstgAgtCmbndIdName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
		logger.warn("setPrvsInstgAgtCmbndIdPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
		logger.warn("setPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
		logger.warn("getPrvsInstgAgtCmbndIdPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
		// The country getter for PrvsInstgAgt returns null after the setter above has ignored any
		// value.
		return null;
	}

	@Override
	public void setCdtrPrtryIdIssr(String issr) {
	   	// Cdtr identification setters from setCdtrPrtryIdIssr to setCreditorName drop their
	   	// values.
	   	logger.warn("setCdtrPrtryIdIssr method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdBic(String bic) {
	   	logger.warn("setCdtrOrgIdBic method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdDuns(String duns) {
	   	logger.warn("setCdtrOrgIdDuns method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOrgIdUSCHU(String uschu) {
	   	logger.warn("setCdtrOrgIdUSCHU method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPassptNb(String passptNb) {
	   	logger.warn("setCdtrPassptNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrTaxIdNb(String taxIdNb) {
	   	logger.warn("setCdtrTaxIdNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrDrvrsLicNb(String drvrsLicNb) {
	   	logger.warn("setCdtrDrvrsLicNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrAlnRegnNb(String alnRegnNb) {
	   	logger.warn("setCdtrAlnRegnNb method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrOthrId(String othrId) {
		// Other-id values for Cdtr are ignored, as the passport and tax numbers above are.
		logger.warn("setCdtrOthrId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPrtryIdId(String id) {
	   	logger.warn("setCdtrPrtryIdId method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPstlAdrCtry(String country) {
	   	logger.warn("setCdtrPstlAdrCtry method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPstlAdrLine(String addressLine) {
		logger.warn("setCdtrPstlAdrLine method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public void setCreditorName(String name) {
		// The creditor name is discarded; getCdtrNm further down returns null.
		logger.warn("setCreditorName method is not supported on "
				+ getClass().getName() + " adapter class");
	}

	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		// The original settlement amount for status returns null, while getOrgnlIntrBkSttlmAmtCcy
		// just below silently returns EMPTY_STRING. Callers reading both need to treat null and
		// EMPTY_STRING alike as no value.
		logger.warn("getOrgnlIntrBkSttlmAmtStatus method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getOrgnlIntrBkSttlmAmtCcy() {
		// Returns EMPTY_STRING with no warning, unlike the amount getter above.
		return EMPTY_STRING;
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		// Clearing member ids and names for InstdAgt and InstgAgt return null from here to
		// getInstgAgtFinInstnIdNmAndAdr.
		logger.warn("getInstdAgtFinInstnIdClrSysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstdAgtFinInstnIdNmAndAdr() {
		logger.warn("getInstdAgtFinInstnIdNmAndAdr method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		logger.warn("getInstgAgtFinInstnIdClrSysMmbId method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getInstgAgtFinInstnIdNmAndAdr() {
		logger.warn("getInstgAgtFinInstnIdNmAndAdr method is not supported on "
				+ getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getOriginalInstructorId() {
		logger.warn("getOriginalInstructorId method is not supported on "
				+ getClass().getName() + " adapter class");
		// Original instructor id comes back null; setOriginalInstructorId further down drops its
		// value.
		return null;
	}

	@Override
	public String getOriginalMessageId() {
		logger.warn("getOrgnlMsgId method is not supported on "
				+ getClass().getName() + " adapter class");
		// Returns null, so nothing set through setOriginalMessageId above can be read back on this
		// base class.
		return null;
	}



	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine() {
		// this.getClass() and getClass() are the same call; the name logged is the runtime
		// subclass either way.
		logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtAcctIdPrtryAcctId() {
		logger.warn("getDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
		// DbtrAgtFinInstnId getters up to getDbtrAgtFinInstnIdCmbndIdBic return null.
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdNm method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic() {
		logger.warn("getDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
		// InstdAgt and InstgAgt setters for clearing member id and name ignore their input.
		logger.warn("setInstdAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstdAgtFinInstnIdNmAndAdrNm(String nm) {
		logger.warn("setInstdAgtFinInstnIdNmAndAdrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbId(String clrSysMmbId) {
		logger.warn("setInstgAgtFinInstnIdClrSysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setInstgAgtFinInstnIdNmAndAdrNm(String nm) {
		logger.warn("setInstgAgtFinInstnIdNmAndAdrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdIssr(String issr) {
	// CdtrId setters from setCdtrIdOrgIdPrtryIdIssr to setCdtrIdOrgIdPrtryIdId each drop their
	// identifier.
	logger.warn("setCdtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
}

	@Override
	public void setCdtrIdPrvtIdPssptNb(String pssptNb) {
		logger.warn("setCdtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdTaxIdNb(String taxIdNb) {
		logger.warn("setCdtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		logger.warn("setCdtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		logger.warn("setCdtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdPrvtIdOthrId(String othrId) {
		logger.warn("setCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdBIC(String bic) {
		logger.warn("setCdtrIdOrgIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrIdOrgIdPrtryIdId(String id) {
		logger.warn("setCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrNm(String name) {
		// The CdtrNm setter is a separate fallback from setCreditorName above; both ignore their
		// argument.
		logger.warn("setCdtrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setCdtrPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrPstlAdrAdrLines(List<String> adrLines) {
		// Debtor and creditor address-line lists passed to these plural setters are not kept.
		logger.warn("setDbtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
	}
	
	@Override
	public void setCdtrPstlAdrAdrLines(List<String> adrLines) {
		logger.warn("setCdtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
	}
	
	@Override
	public void setCdtrAcctIdPrtryAcctId(String acctId) {
		// The proprietary account id for Cdtr is dropped.
		logger.warn("setCdtrAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdIssr() {
		logger.warn("getDbtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
		// Debtor and creditor identification getters from here to getDbtrIdOrgIdPrtryIdId return
		// null.
		return null;
	}

	@Override
	public String getDbtrDUNS() {
		logger.warn("getDbtrDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrBIC() {
		// getDbtrBIC returns null here; getDbtrOrgIdBic further down is a separate fallback that
		// returns null too.
		logger.warn("getDbtrBIC method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrUSCHU() {
		logger.warn("getDbtrUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrDUNS() {
		logger.warn("getCdtrDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrBIC() {
		logger.warn("getCdtrBIC method is not supported on " + this.getClass().getName() + " adapter class");
		// The creditor BIC comes back null; callers must null-check before comparing it.
		return null;
	}

	@Override
	public String getCdtrUSCHU() {
		logger.warn("getUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdIssr() {
		logger.warn("getCdtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdPssptNb() {
		logger.warn("getCdtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		// Private-id getters for Cdtr return null from here to getCdtrIdPrvtIdOthrId.
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdTaxIdNb() {
		logger.warn("getCdtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		logger.warn("getCdtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdAlnRegnNb() {
		logger.warn("getCdtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrIdPrvtIdOthrId() {
		logger.warn("getCdtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCdtrNm() {
		logger.warn("getCdtrNm method is not supported on " + this.getClass().getName() + " adapter class");
		// getCdtrNm returns null, so a creditor name set earlier through setCdtrNm or
		// setCreditorName cannot be read back here.
		return null;
	}

	@Override
	public List<String> getCdtrPstlAdrAdrLine() {
		logger.warn("getCdtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		// The creditor address lines are a null List.
		return null;
	}

	@Override
	public String getDbtrNm() {
		logger.warn("getDbtrNm method is not supported on " + this.getClass().getName() + " adapter class");
		// The debtor name getter returns null.
		return null;
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		logger.warn("getCdtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		logger.warn("getDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdIssr(String issr) {
		// DbtrId setters from setDbtrIdOrgIdPrtryIdIssr to setDbtrAcctIdPrtryAcctId log and drop
		// their value.
		logger.warn("setDbtrIdOrgIdPrtryIdIssr method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdPssptNb(String pssptNb) {
		logger.warn("setDbtrIdPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdTaxIdNb(String taxIdNb) {
		logger.warn("setDbtrIdPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdDrvrsLicNb(String drvrsLicNb) {
		logger.warn("setDbtrIdPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdAlnRegnNb(String alnRegnNb) {
		logger.warn("setDbtrIdPrvtIdAlnRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdPrvtIdOthrId(String othrId) {
		logger.warn("setDbtrIdPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdOrgIdBIC(String bic) {
		logger.warn("setDbtrIdOrgIdBIC method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(String id) {
		logger.warn("setDbtrIdOrgIdPrtryIdId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrNm(String name) {
		logger.warn("setDbtrNm method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setDbtrPstlAdrAdrLine(List<String> adrLine) {
		// The List of debtor address lines is ignored.
		logger.warn("setDbtrPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setDbtrAcctIdPrtryAcctId(String acctId) {
		logger.warn("setDbtrAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {
		// The original instructed amount is null here, and its currency getter below is null too,
		// rather than EMPTY_STRING as getOrgnlIntrBkSttlmAmtCcy returns.
		logger.warn("getOrgnlInstdAmt method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getOrgnlInstdAmtCcy() {
		logger.warn("getOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
		// DbtrAgtFinInstnId setters from setDbtrAgtFinInstnIdCmbndIdBic to
		// setDbtrAgtAcctIdPrtryAcctId discard their argument.
		logger.warn("setDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(String name) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdName method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLine) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String country) {
		logger.warn("setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(String identifier) {
		logger.warn("setDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");	
	}

	@Override
	public String getCdtrOrgIdBic() {
		logger.warn("getCdtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		// Creditor organisation-id getters from getCdtrOrgIdBic to getCdtrOrgIdPrtryId return
		// null.
		return null;
	}

	@Override
	public String getCdtrOrgIdUSCHU() {
		logger.warn("getCdtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrOrgIdDUNS() {
		logger.warn("getCdtrOrgIdDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtrOrgIdPrtryId() {
		logger.warn("getCdtrOrgIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdPssptNb() {
		logger.warn("getCdtridPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		// The getCdtrid* private-id getters, spelled with a lower-case id in the name, form a
		// separate family from getCdtrIdPrvtId* above; each returns null.
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdTaxIdNb() {
		logger.warn("getCdtridPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdDrvrsLicNb() {
		logger.warn("getCdtridPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdAlinRegnNb() {
		logger.warn("getCdtridPrvtIdAlinRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdOthrId() {
		logger.warn("getCdtridPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getCdtridPrvtIdOthr() {
		logger.warn("getCdtridPrvtIdOthr method is not supported on " + this.getClass().getName() + " adapter class");
		// getCdtridPrvtIdOthr returns null as getCdtridPrvtIdOthrId just above does.
		return null;
	}
	
	@Override
	public List<String> getCdtrPstlAdrAdrLines(){
		logger.warn("getCdtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
		// Plural creditor address-line getter; returns a null List.
		return null;
	}
	
	@Override
	public String getDbtrOrgIdBic() {
		logger.warn("getDbtrOrgIdBic method is not supported on " + this.getClass().getName() + " adapter class");
		// Debtor organisation-id getters from getDbtrOrgIdBic to getDbtrOrgIdPrtryId return null.
		return null;
	}
	
	@Override
	public String getDbtrOrgIdUSCHU() {
		logger.warn("getDbtrOrgIdUSCHU method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdDUNS() {
		logger.warn("getDbtrOrgIdDUNS method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtrOrgIdPrtryId() {
		logger.warn("getDbtrOrgIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdPssptNb() {
		logger.warn("getDbtridPrvtIdPssptNb method is not supported on " + this.getClass().getName() + " adapter class");
		// The getDbtrid* private-id getters return null through getDbtridPrvtIdOthr.
		return null;
	}

	@Override
	public String getDbtridPrvtIdTaxIdNb() {
		logger.warn("getDbtridPrvtIdTaxIdNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdDrvrsLicNb() {
		logger.warn("getDbtridPrvtIdDrvrsLicNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getDbtridPrvtIdAlinRegnNb() {
		logger.warn("getDbtridPrvtIdAlinRegnNb method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtridPrvtIdOthrId() {
		logger.warn("getDbtridPrvtIdOthrId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getDbtridPrvtIdOthr() {
		logger.warn("getDbtridPrvtIdOthr method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public List<String> getDbtrPstlAdrAdrLines(){
		logger.warn("getDbtrPstlAdrAdrLines method is not supported on " + this.getClass().getName() + " adapter class");
		// Debtor address lines come back as a null List.
		return null;
	}
	
	@Override
	public boolean hasDbtr(){
		logger.warn("hasDbtr method is not supported on " + this.getClass().getName() + " adapter class");
		// hasDbtr answers false, so debtor-dependent branches in callers are skipped.
		return false;
	}

	@Override
	public void setOrgnlInstdAmtCcy(String ccy){
		// The original instructed amount currency is dropped, as the amount in the next setter is.
		logger.warn("setOrgnlInstdAmtCcy method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setOrgnlInstdAmt(BigDecimal amt){
		logger.warn("setOrgnlInstdAmt method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String mmbId) {
		// Member id for the DbtrAgtFinInstnId combined id is ignored.
		logger.warn("setDbtrAgtCmbndIdClrsysMmbId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOriginalInstructorId(String id) {
		// The original instructor id is discarded; getOriginalInstructorId above still returns
		// null.
		logger.warn("setOriginalInstructorId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOriginalControlSum(BigDecimal controlSum) {
		// The control sum argument is ignored. getControlSum below returns null rather than
		// echoing it.
		logger.warn("setOriginalControlSum method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public BigDecimal getControlSum() {
		logger.warn("getControlSum method is not supported on " + this.getClass().getName() + " adapter class");
		// Returns null, so summing or comparing the control sum needs a null check.
		return null;
	}

	@Override
	public void setStatusReasonProprietary(String reasonPrtry) {
		// The proprietary status reason is dropped; the matching getter below returns null.
		logger.warn("setStatusReasonProprietary method is not supported on " + this.getClass().getName() + " adapter class");
		
	}
	
	@Override
	public String getStatusReasonProprietary(){
		logger.warn("getStatusReasonProprietary method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}

	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		logger.warn("getCrdtrAgtFinInstnClrSysMmbIdMmId method is not supported on " + this.getClass().getName() + " adapter class");
		// Clearing member ids for the creditor and debtor agents come back null.
		return null;
	}
	
	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		logger.warn("getDbtrAgtFinInstnClrSysMmbIdMmId method is not supported on " + this.getClass().getName() + " adapter class");
		return null;
	}
	
	@Override
	public String getRegulatoryReportingDetailsCodes() {
		logger.warn("getRegulatoryReportingDetailsCodes method is not supported on " + this.getClass().getName() + " adapter class");
		// Regulatory reporting codes return null rather than EMPTY_STRING.
		return null;
	}
	
	@Override
	public void setAdditionalStatusReasonInfo(String errorDescription){
		// The error description passed as additional status reason info is ignored.
		logger.warn("setAdditionalStatusReasonInfo method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOriginalNumberOfTransactions(String numberOfTransactions) {
		// The count arrives as a String and is not parsed, so a malformed value causes no error
		// here.
		logger.warn("setOriginalNumberOfTransactions method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOrgnlInstdAmtValue(BigDecimal amount) {
		// The original instructed amount value is dropped, as setOrgnlInstdAmt above also drops
		// it.
		logger.warn("setOrgnlInstdAmtValue method is not supported on " + this.getClass().getName() + " adapter class");
		
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String bic, String agentType)  {
		// The agentType argument picks no branch here; both the BIC and the agent type are
		// ignored.
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String id, String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtAcctIdPrtryAcctId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String id, String agentType  ) {
		// The setOrgnlCdtrOrDbtr setters taking an agent type, through
		// setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine, ignore both of their arguments.
		logger.warn("setOrgnlCdtrOrDbtrAcctIdCmbndIdPrtryId method is not supported on " + this.getClass().getName() + " adapter class");
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String id, String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId method is not supported on " + this.getClass().getName() + " adapter class");		
	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String name, String agentType) {
		logger.warn("setOrgnlCdtrOrDbtrAgtFinInstnNm method is not supported on " + this.getClass().getName() + " adapter class");

	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String country, String agentType) {
		// Country for the original creditor or debtor agent is discarded regardless of agentType.
		logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");

	}

	@Override
	public void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String addressLine,  String agentType  ) {
		logger.warn("setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine method is not supported on " + this.getClass().getName() + " adapter class");

	}



    // --------------------------------------------------------------------------
    // Begin setters/getters
    // --------------------------------------------------------------------------

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdBic(String bic, String partyType)
    {
        // The partyType argument has no effect here; this setter and the party-type setters that
        // follow ignore both values.
        logger.warn("setOrgnlCdtrOrgIdBic method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdDuns(String duns, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdDuns method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrOrgIdUSCHU(String uschu, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrOrgIdUSCHU method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String pssptNb, String partyType)
    {
        // Private-id values for the original creditor or debtor, from passport number to other id,
        // are dropped.
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdPssptNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String taxIdNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String drvrsLicNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String alnRegnNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String mplyrIdNb, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrvtIdOthrId(String othrId, String partyType)
    {
        // The other-id setter for the original party is a no-op, as are the proprietary id,
        // country and address-line setters after it.
        logger.warn("setOrgnlCdtrOrDbtrPrvtIdOthrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPrtryIdId(String id, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPrtryIdId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrCtry(String country, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlCdtrOrDbtrPstlAdrLine(String addressLine, String partyType)
    {
        logger.warn("setOrgnlCdtrOrDbtrPstlAdrLine method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    /**
     * Sets the original creditor or debtor name.
     *
     * @param name      Original creditor or debtor name
     * @param partyType Party type
     */
    @Override
    public void setOriginalCreditorOrDebtorName(String name, String partyType)
    {
        // Neither name nor partyType is used.
        logger.warn("setOriginalCreditorOrDebtorName method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlRmtInfUstrd(String ustrd, int index)
    {
        // The index argument is not checked against any range and selects nothing, so any int,
        // negative ones included, is accepted.
        logger.warn("setOrgnlRmtInfUstrd method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorIdDUNS(String duns)
    {
        // Status originator setters from setStatusOriginatorIdDUNS to setStatusOriginatorOrgIdBIC
        // ignore their value.
        logger.warn("setStatusOriginatorIdDUNS method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorCountry(String country)
    {
        logger.warn("setStatusOriginatorCountry method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdUSCHU(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdUSCHU method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdOthrId(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdOthrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdPsptNb(String prvtId)
    {
        // Passport, licence and tax numbers for the status originator are not stored.
        logger.warn("setStatusOriginatorPrvtIdPsptNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdDrvrsLicNb(String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdDrvrsLicNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdTaxIdNb(String prvtId)
    {
        logger.warn("setStatusOriginatorPrvtIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorName(String originatorName)
    {
        logger.warn("setStatusOriginatorName method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdAlnRegnNb(String originatorName)
    {
        logger.warn("setStatusOriginatorPrvtIdAlnRegnNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorAddressLine(String[] addressLine)
    {
        // The address-line array is neither read nor copied, so a null array is accepted too.
        logger.warn("setStatusOriginatorAddressLine method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdBIC(String orgId)
    {
        logger.warn("setStatusOriginatorOrgIdBIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }


    @Override
    public BigDecimal getOrgnlCtrlSum() {
        logger.warn("getOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // The original control sum is null; the setter below ignores the sum passed in.
        return null;
    }

    @Override
    public void setOrgnlCtrlSum(BigDecimal ctrlSum){
        logger.warn("setOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrId(String id)
    {
        // Other id for the status originator's private identification is discarded.
        logger.warn("setOrgnlCtrlSum method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }
    
    @Override
    public void setOriginalTxRefPrtryAcct(String id)
    {
        // The original transaction reference proprietary account is not stored.
        logger.warn("setOriginalTxRefPrtryAcct method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrIdPrvtIdMplyrIdNb() {
        // MplyrIdNb getters for Dbtr and Cdtr return null.
        logger.warn("getDbtrIdPrvtIdOthr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCdtrIdPrvtIdMplyrIdNb() {
        logger.warn("getDbtrIdPrvtIdOthr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
	public void setMessageId(String messageId) {
		// Message id is dropped; getGrpHdrMsgId further down returns null.
		logger.warn("setMessageId method is not supported " +
				"on " + getClass().getName() + " adapter class");
	}

    @Override
    public void setOrgnlIntrBnkSttlmAmt(BigDecimal amount) {
        // Original interbank settlement amount and its currency, set by this pair, are both
        // ignored.
        logger.warn("setOrgnlIntrBkSttlmAmt method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOrgnlIntrBnkSttlmAmtCcy(String ccy) {
        logger.warn("setOrgnlIntrBkSttlmAmtCcy method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getCdtrIdPrvtIdMplyrId() {
        // getCdtrIdPrvtIdMplyrId and getDbtrIdPrvtIdMplyrId, without the Nb suffix, are separate
        // fallbacks that also return null.
        logger.warn("getCdtrIdPrvtIdMplyrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrIdPrvtIdMplyrId() {
        logger.warn("getDbtrIdPrvtIdMplyrId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setCdtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
        // Setting the creditor MplyrIdNb is a no-op.
        logger.warn("setCdtrIdPrvtIdMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getCdtrAcctIdPrtryAcctId()
    {
        logger.warn("getCdtrAcctIdPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Proprietary account ids for Cdtr and Dbtr come back null.
        return null;
    }

    @Override
    public String getDbtrAcctIdPrtryAcctId()
    {
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setInstructedId(String instructedId) {
        // The instructed id is dropped.
        logger.warn("setInstructedId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrIdPrvtIdMplyrIdNb(String mplyrIdNb) {
        // Setting the debtor MplyrIdNb is ignored in the same way as the creditor one above.
        logger.warn("getDbtrAcctIdPrtryAcctId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrPrtryIdId(String id) {
        // The debtor proprietary id is discarded.
        logger.warn("setDbtrPrtryIdId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdMplyrIdNb(String mplyrIdNb) {
        // Status originator setters for MplyrIdNb, proprietary id and id type are no-ops.
        logger.warn("setStatusOriginatorPrvtIdMplyrIdNb method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorOrgIdPrtryIdId(String id) {
        logger.warn("setStatusOriginatorOrgIdPrtryIdId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusOriginatorPrvtIdOthrIdIdType(String idType) {
        logger.warn("setStatusOriginatorPrvtIdOthrIdIdType method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalEndToEndId(String originalEndToEndId) {
        // The original end-to-end id is dropped; setOrgnlEndToEndId further down is a separate
        // fallback that also ignores its argument.
        logger.warn("setOriginalEndToEndId method is not supported " +
            "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getGrpHdrInstgAgtClrSysMemId() {
        logger.warn("getGrpHdrInstgAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Group-header clearing member id and name getters for InstgAgt and InstdAgt return null.
        return null;
    }

    @Override
    public String getGrpHdrInstgAgtClrSysMemNm() {
        logger.warn("getGrpHdrInstgAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemId() {
        logger.warn("getGrpHdrInstdAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getGrpHdrInstdAgtClrSysMemNm() {
        logger.warn("getGrpHdrInstdAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemId(String id) {
        // The matching group-header setters ignore their id or name.
        logger.warn("setGrpHdrInstgAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstgAgtClrSysMemNm(String name) {
        logger.warn("setGrpHdrInstgAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemId(String id) {
        logger.warn("setGrpHdrInstdAgtClrSysMemId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setGrpHdrInstdAgtClrSysMemNm(String name) {
        logger.warn("setGrpHdrInstdAgtClrSysMemNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
        // Employer-number setters for Cdtr and Dbtr drop their value.
        logger.warn("setCdtrMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrMplyrIdNb(String mplyrIdNb) {
        logger.warn("setDbtrMplyrIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setChargesPtyClrSysMmbId(String id, int position) {
        // The position argument selects no charges entry; both it and the id are ignored.
        logger.warn("setChargesPtyClrSysMmbId method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public  List<Map<String, String>> getInstrForCdtrAgtMap() {
        logger.warn("getInstrForCdtrAgtMap method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Returns null rather than an empty List of maps.
        return null;
    }

    @Override
    public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
        // Instruction info and code for the creditor agent are both discarded.
        logger.warn("setInstrForCdtrAgtInstrInf method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public void setInstrForNxtAgtInstrInf(String instrInf, String code) {
        // The two-argument overload ignores instrInf and code, as the single-argument form above
        // ignores its value.
        logger.warn("setInstrForNxtAgtInstrInf method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getSettlementMethod() {
        logger.warn("getSettlementMethod method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Settlement method comes back null.
        return null;
    }

    @Override
    public String getSettlementAccountIBAN() {
        logger.warn("getSettlementAccountIBAN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // The settlement account IBAN, BBAN, UPIC and proprietary id getters each return null.
        return null;
    }

    @Override
    public String getSettlementAccountBBAN() {
        logger.warn("getSettlementAccountBBAN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountUPIC() {
        logger.warn("getSettlementAccountUPIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getSettlementAccountPrtryAcctId() {
        logger.warn("getSettlementAccountPrtryAcctId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdBIC() {
        logger.warn("getInstructingReimbursementAgentCombinedIdBIC method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // InstructingReimbursementAgent getters from the combined id BIC to the postal country
        // return null or a null List.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberId() {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentClearingSystemMemberPrtry() {
        logger.warn("getInstructingReimbursementAgentClearingSystemMemberPrtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCombinedIdNm() {
        logger.warn("getInstructingReimbursementAgentCombinedIdNm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // The reimbursement agent address lines come back as a null List.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrCountry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public void setBatchBooking(boolean batchBooking)
    {
        // The primitive boolean is accepted and ignored, so batch booking cannot be switched on
        // through this base class.
        logger.warn("setBatchBooking method is not supported " +
                "on " + getClass().getName() + " adapter class");
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Country for the DbtrAgtFinInstnId combined id returns null.
        return null;
    }

    @Override
    public String getAdditionalStatusReasonInfo() {
        logger.warn("getAdditionalStatusReasonInfo method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Returns null for a single additional status reason; the plural getter below returns a
        // null List.
        return null;
    }

    @Override
    public List<String> getAdditionalStatusReasonInfos() {
        logger.warn("getAdditionalStatusReasonInfos method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getAcceptanceDateTime() {
        logger.warn("getAcceptanceDateTime method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Returns a null Calendar, so callers formatting it need a null check, as setValueDate
        // does for its own dates.
        return null;
    }

    @Override
    public String getCdtrPstlAdrCtry() {
        logger.warn("getCdtrPstlAdrCtry method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Creditor postal country comes back null.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Post code and town name for the instructing reimbursement agent return null.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrTownName method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryId() {
        logger.warn("getInstructingReimbursementAgentPrtryId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Proprietary id, issuer and combined proprietary id for the instructing reimbursement
        // agent are null here.
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentPrtryIssr() {
        logger.warn("getInstructingReimbursementAgentPrtryIssr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getInstructingReimbursementAgentCmbndIdPrtryId() {
        logger.warn("getInstructingReimbursementAgentCmbndId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getCategoryPurposeCode() {
        logger.warn("getCategoryPurposeCode method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Category purpose code returns null.
        return null;
    }

    @Override
    public Calendar getCreditTransferInterBankSettlementDate() {
        logger.warn("getCreditTransferInterBankSettlementDate method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // The credit transfer settlement date is null. setValueDate uses
        // getInterBankSettlementDate and getTransactionInterBankSettlementDate, not this method.
        return null;
    }

    @Override
    public List<String> getRegulatoryReportingDetailsInformation() {
        logger.warn("getRegulatoryReportingDetailsInformation method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Regulatory reporting information comes back as a null List.
        return null;
    }

    @Override
    public Calendar getSettlementTimeIndicationDbtDtTm() {
        logger.warn("getSettlementTimeIndicationDbtDtTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Settlement time indications and the CLS time request return null Calendars.
        return null;
    }

    @Override
    public Calendar getSettlementTimeIndicationCdtDtTm() {
        logger.warn("getSettlementTimeIndicationCdtDtTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getSettlementTimeRequestCLSTm() {
        logger.warn("getSettlementTimeRequestCLSTm method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdIBEI() {
        logger.warn("getDbtrOrgIdIBEI method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Debtor organisation ids IBEI, BEI and EANGLN return null.
        return null;
    }

    @Override
    public String getDbtrOrgIdBEI() {
        logger.warn("getDbtrOrgIdBEI method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }


    @Override
    public String getDbtrOrgIdEANGLN() {
        logger.warn("getDbtrOrgIdEANGLN method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }
    @Override
    public String getDbtrOrgIdBkPtyId(){
        logger.warn("getDbtrOrgIdBkPtyId method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Bank party id and tax id number for the debtor organisation come back null.
        return null;
    }

    @Override
    public String getDbtrOrgIdTaxIdNb(){
        logger.warn("getDbtrOrgIdTaxIdNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrOrgIdPrtryIdIssr(){
        logger.warn("getDbtrOrgIdPrtryIdIssr method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // getDbtrOrgIdPrtryIdIssr is separate from getDbtrIdOrgIdPrtryIdIssr above; both return
        // null.
        return null;
    }

    @Override
    public String getDbtridPrvtIdCstmrNb(){
        logger.warn("getDbtridPrvtIdCstmrNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Private-id getters for customer number, social security number and identity card number
        // return null.
        return null;
    }

    @Override
    public String getDbtridPrvtIdSclSctyNb(){
        logger.warn("getDbtridPrvtIdSclSctyNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdIdntyCardNb(){
        logger.warn("getDbtridPrvtIdIdntyCardNb method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // City and country of birth for the debtor return null.
        return null;
    }

    @Override
    public String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth method is not supported " +
                "on " + getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate(){
        logger.warn("getDbtridPrvtIdDtAndPlcOfBirthBirthDate method is not supported " +
                "on " + getClass().getName() + " adapter class");
        // Birth date is a null Calendar.
        return null;
    }

    // --------------------------------------------------------------------------
    // End setters/getters
    // --------------------------------------------------------------------------



    @Override
    public String getDbtrPstlAdrAdrTp() {
        logger.warn("getDbtrPstlAdrAdrTp method is not supported on " + this.getClass().getName() + " adapter class");
        // Debtor postal address part getters from type to country subdivision return null.
        return null;
    }

    @Override
    public String getDbtrPstlAdrStrtNm() {
        logger.warn("getDbtrPstlAdrStrtNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrBldgNb() {
        logger.warn("getDbtrPstlAdrBldgNb method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrPstCd() {
        logger.warn("getDbtrPstlAdrPstCd method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrTwnNm() {
        logger.warn("getDbtrPstlAdrTwnNm method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtrySubDvsn() {
        logger.warn("getDbtrPstlAdrCtrySubDvsn method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdIBAN() {
        logger.warn("getDbtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
        // Debtor account IBAN, BBAN and UPIC come back null.
        return null;
    }

    @Override
    public String getDbtrAcctIdBBAN() {
        logger.warn("getDbtrAcctIdBBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public String getDbtrAcctIdUPIC() {
        logger.warn("getDbtrAcctIdUPIC method is not supported on " + this.getClass().getName() + " adapter class");
        return null;
    }

    @Override
    public List<Map> getChargesInformationMap() {
        logger.warn("getChargesInformationMap is not supported on " + this.getClass().getName() + " adapter class");
        // Returns a null List of raw Maps; callers need a null check before iterating.
        return null;
    }

    @Override
    public String getServiceLevelCodeFromCdtTrfTxInf() {
        logger.warn("getServiceLevelCodeFromCdtTrfTxInf is not supported on " + this.getClass().getName()
                + " adapter class");
        // The CdtTrfTxInf service level and category purpose codes come back null.
        return null;
    }

    @Override
    public String getCategoryPurposeCodeFromCdtTrfTxInf() {
        logger.warn("getCategoryPurposeCodeFromCdtTrfTxInf is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public String getDbtrPstlAdrCtry() {
        logger.warn("getDbtrPstlAdrCtry method is not supported on " + this.getClass().getName() + " adapter class");
        // Debtor postal country returns null.
        return null;
    }

    @Override
    public void setOrgnlEndToEndId(String endToEnd) {
        // The end-to-end id passed here is discarded.
        logger.warn("setOrgnlEndToEndId method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setStatusReasonInformation(String statusReason) {
        // Status reason information is ignored.
        logger.warn("setStatusReasonInformation method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public String getDbtrAcctNm() {
        logger.warn("getDbtrAcctNm method is not supported on " + this.getClass().getName() + " adapter class");
        // Debtor account name returns null.
        return null;
    }

    @Override
    public void setDbtrCstmrNb(String customerNb) {
        // Customer number, identity card number and social security number setters for Dbtr drop
        // their argument.
        logger.warn("setDbtrCstmrNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrIdntyCardNb(String idntyCardNb) {
        logger.warn("setDbtrIdntyCardNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrSclSctyNb(String sclSctyNb) {
        logger.warn("setDbtrSclSctyNb method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setRtrdIntrBkSttlmAmt(BigDecimal rtrdIntrBkSttlmAmt) {
        // The returned settlement amount and, in the next setter, its currency are ignored.
        // getRtrdIntrBkSttlmAmt further down returns zero, not the value set here.
        logger.warn("setRtrdIntrBkSttlmAmt method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setRtrdIntrBkSttlmAmtCcy(String ccy) {
        logger.warn("setRtrdIntrBkSttlmAmtCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusReasonProprietary(String proprietary) {
        // Transaction status setters from setTransactionStatusReasonProprietary to
        // setTransactionStatusInstructedAgentClrSysMmbId are no-ops.
        logger.warn("setTransactionStatusReasonProprietary method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdBIC(String bic) {
        logger.warn("setTransactionStatusOriginatorOrgIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusOriginatorOrgIdOthrId(String id) {
        logger.warn("setTransactionStatusOriginatorOrgIdOthrId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentBIC(String bic) {
        logger.warn("setTransactionStatusInstructingAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentBIC(String bic) {
        logger.warn("setTransactionStatusInstructedAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructingAgentClrSysMmbId(String id) {
        logger.warn("setTransactionStatusInstructingAgentClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setTransactionStatusInstructedAgentClrSysMmbId(String id) {
        logger.warn("setTransactionStatusInstructedAgentClrSysMmbId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public String getCreditorAgentFinInstnIdBIC() {
        logger.warn("getCreditorAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        // BICs for the creditor and debtor agents' financial institution ids return null.
        return null;
    }

    @Override
    public String getDebtorAgentFinInstnIdBIC() {
        logger.warn("getDebtorAgentFinInstnIdBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return null;
    }

    @Override
    public void setOriginalTxRefInterbankSettlementAmount(BigDecimal amount) {
        // Amount, currency and date for the original transaction reference interbank settlement
        // are all dropped.
        logger.warn("setOriginalTxRefInterbankSettlementAmount method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setOriginalTxRefInterbankSettlementCcy(String ccy) {
        logger.warn("setOriginalTxRefInterbankSettlementCcy method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setOriginalTxRefInterbankSettlementDate(Calendar calendar) {
        logger.warn("setOriginalTxRefInterbankSettlementDate method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCategoryPurposeCodeFromCdtTrfTxInf(String code) {
        // The CdtTrfTxInf category purpose code is ignored; its getter above returns null.
        logger.warn("setCategoryPurposeCodeFromCdtTrfTxInf method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setDbtrAcctIdIBAN(String iban) {
        // IBAN setters for debtor and creditor accounts discard their value.
        logger.warn("setDbtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setCdtrAcctIdIBAN(String idIban) {
        logger.warn("setCdtrAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setSettlementTimeRequestCLSTime(Calendar clsTime) {
        // The CLS time Calendar passed in is ignored.
        logger.warn("setSettlementTimeRequestCLSTime method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcct(String acct) {
        // Instructed reimbursement agent account, proprietary id and agent setters do nothing.
        logger.warn("setInstdRmbrsmtAgtAcct method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgtAcctIdPrtryId(String acct) {
        logger.warn("setInstdRmbrsmtAgtAcctIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmtAgt(String agt) {
        logger.warn("setInstdRmbrsmtAgt method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelPrtry(String prtry) {
        // Service level proprietary value and code are dropped; getServiceLevelCode above still
        // returns null.
        logger.warn("setServiceLevelPrtry method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setServiceLevelCode(String code) {
        logger.warn("setServiceLevelCode method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setPurposeProprietary(String prtry) {
        // The purpose proprietary value is discarded.
        logger.warn("setPurposeProprietary method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm) {
        // Debit and credit settlement time indications are ignored.
        logger.warn("setSettlementTimeIndicationDbtDtTm method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm) {
        logger.warn("setSettlementTimeIndicationCdtDtTm method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setRegulatoryReportingDetailsInformation(String regDetails) {
        // Regulatory details text is not kept.
        logger.warn("setRegulatoryReportingDetailsInformation method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setTxPreviousInstructingAgent(String sndrToRcvr) {
        // The previous instructing agent value for the transaction is dropped.
        logger.warn("setTxPreviousInstructingAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccount(String ptyId) {
        // Third reimbursement agent account and BIC setters ignore their argument.
        logger.warn("setThirdReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentBIC(String bic) {
        logger.warn("setThirdReimbursementAgentBIC method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setSttlmtInfSttlmtMtd(String mtd) {
        // The settlement method is discarded.
        logger.warn("setSttlmtInfSttlmtMtd method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setDbtrAgtFinInstnIdBic(String bic) {
        // The BIC for the debtor agent's financial institution id is ignored.
        logger.warn("setDbtrAgtFinInstnIdBic method is not supported on " + this.getClass().getName() + " adapter class");
    }

    @Override
    public void setInstructingReimbursementAgentAccount(String iban) {
        // The instructing reimbursement agent account values are dropped.
        logger.warn("setInstructingReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
    }

    @Override
    public void setInstructingReimbursementAgentAccountIdProprietaryId(String iban) {
        logger.warn("setInstructingReimbursementAgentAccountIdProprietaryId method is not supported on "
                + this.getClass().getName() + " adapter class");
    }

    @Override
    public boolean hasInstructingReimbursementAgent() {
        logger.warn("hasInstructingReimbursementAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
        // Both presence checks for the instructing reimbursement agent answer false.
        return false;
    }

    @Override
    public boolean hasInstructingReimbursementAgentAccount() {
        logger.warn("hasInstructingReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdIBAN() {
        logger.warn("getInstructingReimbursementAgentAccountIdIBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        // From here to getDbtrAgtAcctIdUPIC the String getters return EMPTY_STRING rather than
        // null, so callers can compare without a null check but cannot tell an unsupported field
        // from an empty one.
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdBBAN() {
        logger.warn("getInstructingReimbursementAgentAccountIdBBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdUPIC() {
        logger.warn("getInstructingReimbursementAgentAccountIdUPIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentAccountIdPrtryAcctId() {
        logger.warn("getInstructingReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName() {
        logger.warn("getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtCmbndIdClrsysMmbPrtry() {
        logger.warn("getDbtrAgtCmbndIdClrsysMmbPrtry method is not supported on " + this.getClass().getName()
                + " adapter class");
        // DbtrAgt proprietary clearing member and proprietary id getters return EMPTY_STRING.
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtCmbndIdPrtryId() {
        logger.warn("getDbtrAgtCmbndIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode method is not supported on "
                + this.getClass().getName() + " adapter class");
        // Postal parts of the DbtrAgtFinInstnId combined id return EMPTY_STRING, whereas the
        // country getter above returns null.
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName() {
        logger.warn("getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdIBAN() {
        logger.warn("getDbtrAgtAcctIdIBAN method is not supported on " + this.getClass().getName() + " adapter class");
        // DbtrAgt account IBAN, BBAN and UPIC return EMPTY_STRING.
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdBBAN() {
        logger.warn("getDbtrAgtAcctIdBBAN method is not supported on " + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getDbtrAgtAcctIdUPIC() {
        logger.warn("getDbtrAgtAcctIdUPIC method is not supported on " + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public boolean hasInstructedReimbursementAgent() {
        logger.warn("hasInstructedReimbursementAgent method is not supported on " + this.getClass().getName()
                + " adapter class");
        // Presence checks for the instructed reimbursement agent and its account answer false.
        return false;
    }

    @Override
    public boolean hasInstructedReimbursementAgentAccount() {
        logger.warn("hasInstructedReimbursementAgentAccount method is not supported on " + this.getClass().getName()
                + " adapter class");
        return false;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdIBAN() {
        logger.warn("getInstructedReimbursementAgentAccountIdIBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        // The InstructedReimbursementAgent String getters that follow return EMPTY_STRING, while
        // their InstructingReimbursementAgent counterparts above return null.
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdBBAN() {
        logger.warn("getInstructedReimbursementAgentAccountIdBBAN method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdUPIC() {
        logger.warn("getInstructedReimbursementAgentAccountIdUPIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentAccountIdPrtryAcctId() {
        logger.warn("getInstructedReimbursementAgentAccountIdPrtryAcctId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdBIC() {
        logger.warn("getInstructedReimbursementAgentCombinedIdBIC method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberId() {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentClearingSystemMemberPrtry() {
        logger.warn("getInstructedReimbursementAgentClearingSystemMemberPrtry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCombinedIdNm() {
        logger.warn("getInstructedReimbursementAgentCombinedIdNm method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine method is not supported on "
                + this.getClass().getName() + " adapter class");
        // The address-line getter returns null, unlike the EMPTY_STRING getters around it.
        return null;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrCountry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode method is not supported on "
                + this.getClass().getName() + " adapter class");
        // Post code, town, building number and street for the instructed reimbursement agent
        // return EMPTY_STRING.
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrTownName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName() {
        logger.warn("getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentPrtryId() {
        logger.warn("getInstructedReimbursementAgentPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        // Proprietary ids for the instructed reimbursement agent return EMPTY_STRING.
        return EMPTY_STRING;
    }

    @Override
    public String getInstructedReimbursementAgentCmbndIdPrtryId() {
        logger.warn("getInstructedReimbursementAgentCmbndIdPrtryId method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdIBAN() {
        logger.warn("getIntermediaryAgent1AcctIdIBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
        // IntermediaryAgent1 account ids IBAN, BBAN and UPIC return EMPTY_STRING, while
        // getIntermediaryAgent1AcctIdPrptyAcctId above returns null.
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdBBAN() {
        logger.warn("getIntermediaryAgent1AcctIdBBAN method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1AcctIdUPIC() {
        logger.warn("getIntermediaryAgent1AcctIdUPIC method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1Account() {
        logger.warn("getIntermediaryAgent1Account method is not supported on " + this.getClass().getName()
                + " adapter class");
        // The account, proprietary clearing member and proprietary id getters return EMPTY_STRING.
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1ClearingSystemMemberPrtry() {
        logger.warn("getIntermediaryAgent1ClearingSystemMemberPrtry method is not supported on "
                + this.getClass().getName() + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1CmbndIdPrtryId() {
        logger.warn("getIntermediaryAgent1CmbndIdPrtryId method is not supported on " + this.getClass().getName()
                + " adapter class");
        return EMPTY_STRING;
    }

    @Override
    public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
        logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrCountry method is not supported on "
                + this.getClass().getName() + " adapter class");
        // IntermediaryAgent1 postal parts from country to street name return EMPTY_STRING.
        return EMPTY_STRING;
    }



	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrPostCode method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrTownName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		logger.warn("getIntermediaryAgent1NameAndAddressPstlAdrStreetName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		logger.warn("getCdtrAgtCmbndIdClrsysMmbPrtry method is not supported on "+getClass().getName()+" adapter class");
		// The CdtrAgt proprietary clearing member returns EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdIBAN() {
		logger.warn("getCdtrAgtAcctIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		// CdtrAgt account ids IBAN, BBAN and UPIC return EMPTY_STRING, while
		// getCdtrAgtAcctIdPrptyAcctId above returns null.
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdBBAN() {
		logger.warn("getCdtrAgtAcctIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtAcctIdUPIC() {
		logger.warn("getCdtrAgtAcctIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCreditorAgentAcct() {
		logger.warn("getCdtrAgtAcct method is not supported on "+getClass().getName()+" adapter class");
		// getCreditorAgentAcct returns EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on "+getClass().getName()+" adapter class");
		// Town, building number, street and post code for the CdtrAgtFinInstnId combined id return
		// EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		logger.warn("getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdIBAN() {
		logger.warn("getCdtrAcctIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		// Creditor account IBAN, BBAN and UPIC return EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdBBAN() {
		logger.warn("getCdtrAcctIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrAcctIdUPIC() {
		logger.warn("getCdtrAcctIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCreditorAcct() {
		logger.warn("getCdtrAcct method is not supported on "+getClass().getName()+" adapter class");
		// getCreditorAcct returns EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrTwnNm() {
		logger.warn("getCdtrPstlAdrTwnNm method is not supported on "+getClass().getName()+" adapter class");
		// Creditor postal town, post code, building number and street return EMPTY_STRING, while
		// getCdtrPstlAdrCtry above returns null.
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrPstCd() {
		logger.warn("getCdtrPstlAdrPstCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrBldgNb() {
		logger.warn("getCdtrPstlAdrBldgNb method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrPstlAdrStrtNm() {
		logger.warn("getCdtrPstlAdrStrtNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine() {
		logger.warn("getThirdReimbursementAgentPstlAdrAddressLine method is not supported on "+getClass().getName()+" adapter class");
		// Address lines for the third reimbursement agent are a null List.
		return null;
	}
	
	public String getThirdReimbursementAgentClearingSystemMemberId() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberId method is not supported on "+getClass().getName()+" adapter class");
		// Third reimbursement agent getters from here to
		// getThirdReimbursementAgentPstlAdrStreetName return EMPTY_STRING.
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentClearingSystemMemberPrtry() {
		logger.warn("getThirdReimbursementAgentClearingSystemMemberPrtry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentCombinedIdNm() {
		logger.warn("getThirdReimbursementAgentCombinedIdNm method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentCmbndIdPrtryId() {
		logger.warn("getThirdReimbursementAgentCmbndIdPrtryId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrCountry() {
		logger.warn("getThirdReimbursementAgentPstlAdrCountry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrTownName() {
		logger.warn("getThirdReimbursementAgentPstlAdrTownName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrPostCode() {
		logger.warn("getThirdReimbursementAgentPstlAdrPostCode method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrBuildingNumber() {
		logger.warn("getThirdReimbursementAgentPstlAdrBuildingNumber method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentPstlAdrStreetName() {
		logger.warn("getThirdReimbursementAgentPstlAdrStreetName method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public boolean hasThirdReimbursementAgent() {
		logger.warn("hasThirdReimbursementAgent method is not supported on "+getClass().getName()+" adapter class");
		// Both presence checks for the third reimbursement agent answer false.
		return false;
	}
	
	public boolean hasThirdReimbursementAgentAccount() {
		logger.warn("hasThirdReimbursementAgentAccount method is not supported on "+getClass().getName()+" adapter class");
		return false;
	}
	
	public String getThirdReimbursementAgentAccountIdPrtryAcctId() {
		logger.warn("getThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on "+getClass().getName()+" adapter class");
		// Account ids and the BIC for the third reimbursement agent return EMPTY_STRING.
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdIBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdIBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdBBAN() {
		logger.warn("getThirdReimbursementAgentAccountIdBBAN method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentAccountIdUPIC() {
		logger.warn("getThirdReimbursementAgentAccountIdUPIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getThirdReimbursementAgentBIC() {
		logger.warn("getThirdReimbursementAgentBIC method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getCdtrOrgIdBei() {
		logger.warn("getCdtrOrgIdBei method is not supported on "+getClass().getName()+" adapter class");
		// Creditor organisation BEI returns EMPTY_STRING.
		return EMPTY_STRING;
	}

	public boolean hasRmtInfStrd() {
		logger.warn("hasRmtInfStrd method is not supported on "+getClass().getName()+" adapter class");
		// hasRmtInfStrd is false, so callers that test it first skip the structured remittance
		// getters below.
		return false;
	}
	
	public String getRmtInfStrdRfrdDocNb() {
		logger.warn("getRmtInfStrdRfrdDocNb method is not supported on "+getClass().getName()+" adapter class");
		// Referred document number and type code or proprietary type return EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getRmtInfStrdRfrdDocTpCd() {
		logger.warn("getRmtInfStrdRfrdDocTpCd method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public String getRmtInfStrdRfrdDocTpPrtry() {
		logger.warn("getRmtInfStrdRfrdDocTpPrtry method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}

	public Calendar getRmtInfStrdRfrdDocRltdDt() {
		logger.warn("getRmtInfStrdRfrdDocRltdDt method is not supported on "+getClass().getName()+" adapter class");
		// The related date is a null Calendar, unlike the EMPTY_STRING and zero defaults around
		// it.
		return null;
	}

	public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblAmt method is not supported on "+getClass().getName()+" adapter class");
		// Returns BigDecimal.ZERO instead of null, so the amount can be added to others without a
		// null check, though a real zero due amount and an unsupported call look the same.
		return BigDecimal.ZERO;
	}

	public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
		logger.warn("getRmtInfStrdRfrdDocAmtDuePyblCcy method is not supported on "+getClass().getName()+" adapter class");
		// Currency, creditor reference and related remittance id return EMPTY_STRING.
		return EMPTY_STRING;
	}

	public String getRmtInfStrdCdtrRef() {
		logger.warn("getRmtInfStrdCdtrRef method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getRltdRmtInfRmtId() {
		logger.warn("getRltdRmtInfRmtId method is not supported on "+getClass().getName()+" adapter class");
		return EMPTY_STRING;
	}
	
	public String getDbtridPrvtIdIssr() {
		logger.warn("getDbtridPrvtIdIssr method is not supported on "+getClass().getName()+" adapter class");
		// The private-id issuer for the debtor returns EMPTY_STRING.
		return EMPTY_STRING;
	}
	
	public void setCdtrAgtBrnchId(String id) {
		// The branch id is dropped.
		logger.warn("setCdtrAgtBrnchId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtBrnchIdIdNm(String id, String nm) {
		// Both the id and the name are ignored.
		logger.warn("setCdtrAgtBrnchIdIdNm method is not supported on " + getClass().getName() + " adapter class");
	}

	public String getOrgnlDbtrAcctPrtryAcctId() {
		logger.warn("getOrgnlDbtrAcctPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
		// The original debtor proprietary account id is null here, and its setter below drops any
		// value.
		return null;
	}

	public void setOrgnlDbtrAcctPrtryAcctId(String prtryAcctId) {
		logger.warn("setOrgnlDbtrAcctPrtryAcctId method is not supported on " + getClass().getName() + " adapter class");
	}

	public String getOrgnlDbtrAgtFinInstnIdBIC() {
		logger.warn("getOrgnlDbtrAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
		// Original debtor agent BIC and clearing member id getters return null.
		return null;
	}
	
	public String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId() {
		logger.warn("getOrgnlDbtrAcctOthrId method is not supported on " + getClass().getName() + " adapter class");
		return null;
	}

	public void setOrgnlDbtrAgtFinInstnIdBIC(String othrId) {
		// Setting the original debtor agent BIC is a no-op.
		logger.warn("setOrgnlDbtrAcctOthrId method is not supported on " + getClass().getName() + " adapter class");
	}
	
	public BigDecimal getRtrdInstdAmt() {
		logger.warn("getRtrdInstdAmt method is not supported on "+getClass().getName()+" adapter class");
		// A fresh zero with scale 0; equals and compareTo both treat it as equal to
		// BigDecimal.ZERO.
		return new BigDecimal(0);
	}
	
	public BigDecimal getReversedInterBankSettlementAmount() { 
		logger.warn("getReversedInterBankSettlementAmount method is not supported on "+getClass().getName()+" adapter class");		
		// The reversed interbank settlement amount and the reversed instructed amount both return
		// zero.
		return new BigDecimal(0);
	}
	
	public BigDecimal getReversedInstructedAmount()   {
		logger.warn("getReversedInstructedAmount method is not supported on "+getClass().getName()+" adapter class");		
		return new BigDecimal(0);

	}
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		logger.warn("getOrgnlInterBankSttlmAmount method is not supported on "+getClass().getName()+" adapter class");		
        // The original interbank settlement amount returns zero here, whereas
        // getOrgnlIntrBkSttlmAmtStatus above returns null.
        return new BigDecimal(0);
	}
	
	public BigDecimal getRtrdIntrBkSttlmAmt() {
		logger.warn("getRtrdIntrBkSttlmAmt method is not supported on "+getClass().getName()+" adapter class");		
        // The returned interbank settlement amount returns zero, so a value passed to
        // setRtrdIntrBkSttlmAmt is never read back on this class.
        return new BigDecimal(0);
	}
	
	public BigDecimal getChrgsAmt()
	{
		logger.warn("getChrgsAmt method is not supported on "+getClass().getName()+" adapter class");		
        // The charges amount returns zero.
        return new BigDecimal(0);
	}
	
	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String value) {
		// Reimbursement-agent and IntrmyAgt1 financial institution setters from here to
		// setInstdRmbrsmntAgtFinInstnIdCmbndIdNm discard their value.
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdBIC(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdBIC(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdBIC method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String value) {
		// Clearing member id and proprietary setters for the instructing reimbursement agent
		// ignore their input.
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String value) {
		// The matching setters for the instructed reimbursement agent do the same.
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String value) {
		// Clearing member setters for IntrmyAgt1 drop their value.
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String value) {
		logger.warn("setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String value) {
		// CdtrAgtFinInstnId clearing member setters ignore their argument.
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String value) {
		logger.warn("setCdtrAgtFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String id) {
		logger.warn("setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String value) {
		// Name, address lines, country, town and post code for the instructing reimbursement
		// agent's combined id are dropped.
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> adrLine) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String value) {
		logger.warn("setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass().getName() + " adapter class");
	}

	public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String value) {
		// The combined id name for the instructed reimbursement agent is discarded.
		logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdNm method is not supported on " + getClass().getName() + " adapter class");
	}



    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> adrLine) {
        // The final keyword only stops the parameter being reassigned inside the method; the list
        // is still ignored.
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass ().getName ()
                + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(final String ctry) {
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        // Country, town and post code for the instructed reimbursement agent's combined id are
        // no-ops.
        logger.warn("setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        // Town and post code for IntrmyAgt1 are dropped.
        logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        logger.warn("setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String twnNm) {
        // Town and post code for the CdtrAgtFinInstnId combined id are ignored.
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(final String pstCd) {
        logger.warn("setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrTwnNm(final String twnNm) {
        // Debtor and creditor postal town and post code setters discard their value.
        logger.warn("setDbtrPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrPstlAdrPstCd(final String pstCd) {
        logger.warn("setDbtrPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrTwnNm(final String twnNm) {
        logger.warn("setCdtrPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrPstlAdrPstCd(final String pstCd) {
        logger.warn("setCdtrPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public Calendar getOriginalCreationDateTime() {
        logger.warn("getOriginalCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
        // The original creation date-time returns a null Calendar.
        return null;
    }

    @Override
    public void setOrgnlPmtInfId(final String msgInputRef) {
        // The original payment information id is dropped; the getter below returns null.
        logger.warn("setOrgnlPmtInfId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getOrgnlPmtInfId() {
        logger.warn("getOrgnlPmtInfId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getStsRsnPrtry() {
        logger.warn("getStsRsnPrtry method is not supported on " + getClass ().getName () + " adapter class");
        // Status reason proprietary and status originator BIC return null.
        return null;
    }

    @Override
    public String getStsOrgtrIdOrgIdBIC() {
        logger.warn("getStsOrgtrIdOrgIdBIC method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setGrpHdrDbtrAgtBIC(final String bic) {
        // Group-header BICs for the debtor and creditor agents are ignored.
        logger.warn("setGrpHdrDbtrAgtBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setGrpHdrCdtrAgtBIC(final String bic) {
        logger.warn("setGrpHdrCdtrAgtBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrOrgIdIBEI(final String ibei) {
        // Debtor IBEI and issuer setters drop their value.
        logger.warn("setDbtrOrgIdIBEI method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrIssr(final String issr) {
        logger.warn("setDbtrIssr method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthBirthDt(final Calendar date) {
        // Birth date, city and country for the debtor are not stored.
        logger.warn("setDbtrDateAndPlaceOfBirthBirthDt method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCityOfBirth(final String city) {
        logger.warn("setDbtrDateAndPlaceOfBirthCityOfBirth method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrDateAndPlaceOfBirthCtryOfBirth(final String country) {
        logger.warn("setDbtrDateAndPlaceOfBirthCtryOfBirth method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccountIdPrtryAcctId(final String id) {
        logger.warn("setThirdReimbursementAgentAccountIdPrtryAcctId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentAccountIdIBAN(final String iban) {
        // Third reimbursement agent setters from the account id to
        // setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd ignore their argument.
        logger.warn("setThirdReimbursementAgentAccountIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(final String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdBIC(final String bic) {
        logger.warn("setThirdReimbursementAgentFinInstnIdBIC method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(final String clearingSystem) {
        // The clearing system values for the third reimbursement agent are dropped.
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentCmbndIdClrsysMmbId(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentCmbndIdClrsysMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(final String clearingSystem) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThirdReimbursementAgentFinInstnIdCmbndIdName(final String name) {
        logger.warn("setThirdReimbursementAgentFinInstnIdCmbndIdName method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLines) {
        // Address lines, country, town and post code for the third reimbursement agent's combined
        // id are ignored.
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(final String countryCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(final String townName) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(final String postCode) {
        logger.warn("setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtAcctIdIBAN(final String postCode) {
        // The parameter is named postCode, but it is ignored like the others, so its name has no
        // effect.
        logger.warn("setDbtrAgtAcctIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdPstlTwnNm(final String townName) {
        logger.warn("setDbtrAgtCmbndIdPstlTwnNm method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtPstlAdrPstCd(final String postCode) {
        // Town, post code and proprietary clearing member setters for DbtrAgt are no-ops.
        logger.warn("setDbtrAgtPstlAdrPstCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setDbtrAgtCmbndIdClrSysMmIdPrtry(final String prtry) {
        logger.warn("setDbtrAgtCmbndIdClrSysMmIdPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getPurposeProprietaryCode() {
        logger.warn("getPurposeProprietaryCode method is not supported on " + getClass ().getName () + " adapter class");
        // The purpose proprietary code returns null.
        return null;
    }

    @Override
    public void setDbtrIdOrgIdOthrId(final String id) {
        logger.warn("setDbtrIdOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrIdOrgIdOthrId(final String id) {
        // Other-id setters for debtor and creditor organisations drop their value.
        logger.warn("setCdtrIdOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setCdtrAgtFinInstIdClrSysMmbIdId(final String id) {
        // The CdtrAgtFinInstId clearing member id, spelled without "n", is discarded.
        logger.warn("setCdtrAgtFinInstIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setRgltryRptgRgltryDtlsCd(final String cd) {
        // The regulatory details code is ignored.
        logger.warn("setRgltryRptgRgltryDtlsCd method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setPmtIdInstrId(final String id) {
        // Instruction id and transaction id setters for the payment id are no-ops.
        logger.warn("setPmtIdInstrId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setPmtIdTxId(final String id) {
        logger.warn("setPmtIdTxId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getDbtrOrgIdOthrId() {
        logger.warn("getDbtrOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
        // Other ids for debtor and creditor organisations return null.
        return null;
    }

    @Override
    public String getCdtrOrgIdOthrId() {
        logger.warn("getCdtrOrgIdOthrId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdId(final String id) {
        // The debtor agent clearing member id is dropped.
        logger.warn("setDbtrAgtFinInstnIdClrSysMmbIdId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setControlSum(final BigDecimal sum) {
        // The control sum passed in is ignored; getControlSum above still returns null.
        logger.warn("setControlSum method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public int getRegulatoryReportingDetailsSize() {
        logger.warn("getRegulatoryReportingDetailsSize method is not supported on " + getClass ().getName () + " adapter class");
        // Returns 0, so a loop bounded by this size runs no iterations.
        return 0;
    }

    @Override
    public void setCdOrPrtry(final String cdOrPrtry) {
        // The code-or-proprietary value is discarded.
        logger.warn("setCdOrPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getPmtTpInfCdOrPrtryPrtry() {
        logger.warn("getPmtTpInfCdOrPrtryPrtry method is not supported on " + getClass ().getName () + " adapter class");
        // The proprietary payment type value returns null.
        return null;
    }

    @Override
    public String getPaymentInstructorId() {
        logger.warn("getPaymentInstructorId method is not supported on " + getClass ().getName () + " adapter class");
        // Payment instructor id returns null.
        return null;
    }

    @Override
    public void setLocalInstrumentPrtry(final String prtry) {
        // Proprietary local instrument is dropped.
        logger.warn("setLocalInstrumentPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setSettlementAccountIdIBAN(final String iban) {
        // Settlement account IBAN and proprietary id setters ignore their value.
        logger.warn("setSettlementAccountIdIBAN method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setSettlementAccountIdPrtryId(final String id) {
        logger.warn("setSettlementAccountIdPrtryId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public boolean hasChargesInformation() {
        logger.warn("hasChargesInformation method is not supported on " + getClass ().getName () + " adapter class");
        // hasChargesInformation is false, consistent with getChargesInformationMap above returning
        // null.
        return false;
    }

    @Override
    public String getEndToEndId() {
        logger.warn("getEndToEndId method is not supported on " + getClass ().getName () + " adapter class");
        // End-to-end id returns null.
        return null;
    }

    @Override
    public String getCategoryPurposePrtry() {
        logger.warn("getCategoryPurposePrtry method is not supported on " + getClass ().getName () + " adapter class");
        // Category purpose proprietary returns null.
        return null;
    }

    @Override
    public String getInterbankSettlementCurrency() {
        logger.warn("getInterbankSettlementCurrency method is not supported on " + getClass ().getName () + " adapter class");
        // This is a different method from the getTotalInterBankSettlementCcy call that setCurrency
        // makes, so overriding only this one leaves the header currency unchanged.
        return null;
    }

    @Override
    public String getCreditorReferenceInformationReference() {
        logger.warn("getCreditorReferenceInformationReference method is not supported on " + getClass ().getName () + " adapter class");
        // The creditor reference information returns null.
        return null;
    }

    @Override
    public int getCreditTransferTransactionNumberOfInstances() {
        logger.warn("getCreditTransferTransactionNumberOfInstances method is not supported on " + getClass ().getName () + " adapter class");
        // Returns 0, so the primitive int result never needs a null check and a loop over the
        // instances does nothing.
        return 0;
    }

    @Override
    public void setAddtlRmtInfo(final String rmtInfo) {
        // The additional remittance text is dropped; the getter below returns null.
        logger.warn("setAddtlRmtInfo method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getAddtlRmtInfo() {
        logger.warn("getAddtlRmtInfo method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setGroupHeaderCreationDateTime(final java.util.Calendar creationDateTime) {
        // Group-header and notification creation date-times are ignored.
        logger.warn("setGroupHeaderCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationCreationDateTime(final java.util.Calendar creationDateTime) {
        logger.warn("setNotificationCreationDateTime method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationId(final String notificationId) {
        // Notification id, reporting source code and account setters do nothing.
        logger.warn("setNotificationId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationReportingSourceCode(final String reportingSourceCode) {
        logger.warn("setNotificationReportingSourceCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationAccount(final String accountNumber) {
        logger.warn("setNotificationAccount method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryAmount(final BigDecimal amount, final String currency, final Message message) {
        // The Message argument is not touched, so unlike setHeaderFields this call adds no header
        // field.
        logger.warn("setNotificationEntryAmount method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryCreditDebitIndicator(final String creditDebitIndicator) {
        // Notification entry indicator, additional information, status and value date setters
        // discard their value.
        logger.warn("setNotificationEntryCreditDebitIndicator method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryAdditionalEntryInformation(final String additionalEntryInformation) {
        logger.warn("setNotificationEntryAdditionalEntryInformation method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryStatus(final String status) {
        logger.warn("setNotificationEntryStatus method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryValueDate(final Calendar valueDate) {
        logger.warn("setNotificationEntryValueDate method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeDomainCode(final String domainCode) {
        // Domain, family and sub-family bank transaction codes are ignored.
        logger.warn("setNotificationEntryBankTransactionCodeDomainCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilyCode(final String familyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(final String subFamilyCode) {
        logger.warn("setNotificationEntryBankTransactionCodeFamilySubFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getNotificationId() {
        logger.warn("getNotificationId method is not supported on " + getClass ().getName () + " adapter class");
        // Notification id, value date and amount getters return null.
        return null;
    }

    @Override
    public Calendar getNotificationEntryValueDate() {
        logger.warn("getNotificationEntryValueDate method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public BigDecimal getNotificationEntryAmount() {
        logger.warn("getNotificationEntryAmount method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public void setTransactionStatus(final String txStatus) {
        // The transaction status is dropped; getTransactionStatus below returns null.
        logger.warn("setTransactionStatus method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(final String id) {
        // Clearing member id setters for InstdAgt and InstgAgt are no-ops.
        logger.warn("setInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(final String id) {
        logger.warn("setInstgAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
        logger.warn("getInstdAgtFinInstnIdClrSysMmbIdMmbId method is not supported on " + getClass ().getName () + " adapter class");
        // The InstdAgt clearing member id returns null.
        return null;
    }

    @Override
    public void setOrgnlTxRefPmtTpInfInstrPrty(final String instrPrty) {
        // Instruction priority and local instrument proprietary for the original transaction
        // reference are ignored.
        logger.warn("setOrgnlTxRefPmtTpInfInstrPrty method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(final String prtry) {
        logger.warn("setOrgnlTxRefPmtTpInfLclInstrmPrtry method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setTxInfPmtTpInfSvcLvl(final String svcLvl) {
        // The transaction service level is discarded.
        logger.warn("setTxInfPmtTpInfSvcLvl method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefSettlementMethod(final String settlementMethod) {
        // Settlement method and settlement account setters for the original transaction reference
        // ignore their value.
        logger.warn("setOrgnlTxRefSettlementMethod method is not supported on " + getClass ().getName () + " adapter class");
    }

    @Override
    public void setOrgnlTxRefSettlementAccount(final String settlementAccount) {
        logger.warn("setOrgnlTxRefSettlementAccount method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
        logger.warn("getCdtInstgAgtFinInstnIdClrSysMmbId method is not supported on " + getClass ().getName () + " adapter class");
        // The credit instructing agent clearing member id returns null.
        return null;
    }

    @Override
    public void setOrgnlTxRefSettlementAccountPrtry(final String settlementAccount) {
        // The proprietary settlement account for the original transaction reference is dropped.
        logger.warn("setOrgnlTxRefSettlementAccountPrtry method is not supported on " + getClass ().getName () + " adapter class");

    }

    @Override
    public String getGrpHdrMsgId() {
        logger.warn("getGrpHdrMsgId method is not supported on " + getClass ().getName () + " adapter class");
        // The group-header message id returns null; setMessageId above never stores one.
        return null;
    }

    @Override
    public String getNotificationEntryBankTransactionCodeFamilyCode() {
        logger.warn("getNotificationEntryBankTransactionCodeFamilyCode method is not supported on " + getClass ().getName () + " adapter class");
        // The bank transaction family code and the credit/debit indicator of the notification
        // entry return null, while getCreditDebitIndicator at the top returns CRDT.
        return null;
    }

    @Override
    public String getNotificationEntryCreditDebitIndicator() {
        logger.warn("getNotificationEntryCreditDebitIndicator method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }

    @Override
    public String getTransactionStatus() {
        logger.warn("getTransactionStatus method is not supported on " + getClass ().getName () + " adapter class");
        // Transaction status and status request id return null.
        return null;
    }

    @Override
    public String getStsReqId() {
        logger.warn("getStsReqId method is not supported on " + getClass ().getName () + " adapter class");
        return null;
    }
}
