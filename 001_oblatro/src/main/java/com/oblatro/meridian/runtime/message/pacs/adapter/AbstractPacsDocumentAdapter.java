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
 * Base adapter around a wrapped XML document. Operations a message type does not support mostly
 * log a warning and return null, false or EMPTY_STRING, so callers must handle those values rather
 * than expect an exception. setReversalId and getReversalId throw instead, and setReturnId does
 * nothing silently.
 */
public abstract class AbstractPacsDocumentAdapter implements PacsDocumentAdapter {

    private static final String USR_DFND_FLDS = "UsrDfndFlds";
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
     * Filled only through converToMap and read only through the copy returned by
     * getOldNewTransactionIdMap.
     */
    Map<String,String> oldTxNewTxMap = new HashMap<String, String>();


    /** Logger used for logging errors and information. */
    private static final Logger logger = Logger
        .getLogger(AbstractPacsDocumentAdapter.class);

    /**
     * Stores the given document reference. getElement and getPacsDocument operate on this
     * instance, so later changes made through it are visible to every user of the adapter.
     */
    public AbstractPacsDocumentAdapter(XmlObject pacsDocument) {
        this.pacsDocument = pacsDocument;
    }

    @Override
    public String getCreditDebitIndicator() {
        // Every subclass reports CRDT unless it overrides this method. There is no document lookup
        // behind it.
        return "CRDT";
    }

    /**
     * Combines the given flags with a logical AND.
     * @param booleanArray flags to combine
     * @return true only if the array is non-empty and every flag is true
     */
    public static boolean performAndOperation(boolean[] booleanArray) {
        if (booleanArray != null && booleanArray.length > 0) {
            boolean op = true;
            for (int i = 0; i < booleanArray.length; i++) {
                // The AND short-circuits, so once op is false the remaining elements are not read,
                // but the loop still runs to the end.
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
        // Runs the query against the wrapped document. If no document was given to the
        // constructor, this throws NullPointerException.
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

        boolean isMPMEvent = false;
        if (array != null && array.length == 1) {

            XmlObject objectInf = array[0];
            XmlObject[] xmlObjArray = objectInf.selectPath("./*");
            if (xmlObjArray != null && xmlObjArray.length == 1) {
                // "." selects the block itself, so the xmlText below covers the whole block,
                // including its children.
                XmlObject[] xmlPathArray = objectInf.selectPath(".");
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
                returnValue = isMPMEvent || isUDF;


            } else if (xmlObjArray != null && xmlObjArray.length == 2) {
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
        StringWriter messageStringWriter = new StringWriter();
        try {
            XmlObject xmlObject = getPacsDocument();
            if (xmlObject != null) {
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
                    // Closing a StringWriter has no effect on its buffer. This is why the buffer
                    // can still be read after the finally block.
                    messageStringWriter.close();
                } catch (IOException e) {
                    String errorMsg = "Error occured while closing String writer used for serializing pacs008 schema message to a String";
                    logger.error(errorMsg, e);
                    throw new ISOPacsMessageDocumentException(errorMsg, e);
                }
            }
        }
        // Reads the buffer after close. This is valid for StringWriter and returns everything
        // written by save.
        return messageStringWriter.getBuffer().toString();
    }

    @Override
    public String getLocalInstrument()
    {
        // EMPTY_STRING comes from the implemented interface. Callers receive it, not null, from
        // the local instrument, clearing channel and sequence type getters.
        return EMPTY_STRING;
    }

    @Override
    public String getLocalInstrumentCode()
    {
        return EMPTY_STRING;
    }

    @Override
    public String getClearingChannel()
    {
        return EMPTY_STRING;
    }

    @Override
    public void setClearingChannel(String clearingChannel)
    {
        logger.warn("setClearingChannel method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setSequenceType(String sequenceType)
    {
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
        return EMPTY_STRING;
    }

    public void setOrgnlTxRefPmtTpInfSvcLvl() {
        logger.warn("setOrgnlTxRefPmtTpInfSvcLvl method is not supported on "+getClass().getName()+" adapter class");
    }

    /**
     * Also declared only in this class. The call logs a warning and has no other effect.
     */
    public void setCreditorSchemePriority(String priority) {
        logger.warn("setCreditorSchemePriority method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getWindowId() {
        logger.warn("getWindowId method is not supported on "+getClass().getName()+" adapter class");
        return EMPTY_STRING;
    }

    /**
     * Returns null rather than an empty array. The warning text names getStatusReasonInfo, not
     * this method's own name.
     */
    @Override
    public String[] getGroupStatusReasonInfo() {
        logger.warn("getStatusReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String[] getGroupStatusReasonInfo(boolean isGroupStatusCheckRequired) {
        logger.warn("getStatusReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String[] getGroupCancellationReasonInfo() {
        logger.warn("getCancellationReasonInfo method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String[] getCreditorAgent() {
        logger.warn("getCreditorAgent method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public String[] getDebtorAgent() {
        logger.warn("getDebtorAgent method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    /**
     * Pairs old and new transaction ids by index into the instance map and returns that same map,
     * not a copy. If either array is null or empty, or the lengths differ, nothing is added and
     * the current contents are returned. Repeated calls add to earlier entries. A duplicate old id
     * keeps the new id from its last occurrence.
     */
    protected Map<String,String> converToMap( String[] oldTransactionIdArray, String[] newTransactionIdArray){
        if( oldTransactionIdArray == null || oldTransactionIdArray.length <= 0 ){
            return oldTxNewTxMap;
        }
        if( newTransactionIdArray == null || newTransactionIdArray.length <= 0 ){
            return oldTxNewTxMap;
        }
        if( newTransactionIdArray.length != oldTransactionIdArray.length ){
            return oldTxNewTxMap;
        }
        for( int index=0;index<oldTransactionIdArray.length;index++ ){
            String oldTxId = oldTransactionIdArray[index];
            String newTxId = newTransactionIdArray[index];
            oldTxNewTxMap.put(oldTxId, newTxId);
        }

        return oldTxNewTxMap;
    }

    /**
     * Returns a copy, so callers cannot change the map held by this adapter through the result.
     */
    @Override
    public Map<String, String> getOldNewTransactionIdMap() {
        return new HashMap<String, String>(oldTxNewTxMap);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getOriginalDebtorAgentFromAmendmentInformation()
     */
    public String getOriginalDebtorAgentFromAmendmentInformation() {
        return EMPTY_STRING;
    }

    @Override
    public void setOriginalMessageId(String originalMessageId) {
        logger.warn("setOriginalMessageId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setGroupCancellation(Boolean groupCancellation) {
        logger.warn("setGroupCancellation method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setGroupReversal(Boolean groupReversal) {
        logger.warn("setGroupReversal method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String[] getOriginalTransactionIds()
    {
        logger.warn("getOriginalTransactionIds is not supported on the class "+getClass().getName());
        return null;
    }

    /**
     * The order of these calls matters. setAmount reads the currency back from the message header
     * to pick its scale, so setCurrency must run first. Each step catches its own failures and
     * logs them, so one missing value does not stop the others from being set.
     */
    @Override
    public void setHeaderFields(Message msg) throws DataTypeException, MessageException {

        setCurrency(msg);
        setAmount(msg);
        setValueDate(msg);
    }

    /**
     * Null means this adapter offers no two-step merger. Callers must check for null before using
     * the result.
     */
    @Override
    public com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter.TwoStepMerger twoStepMerger()
    {
        return null;
    }

    @Override
    public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes) {
        logger.warn("setReasonCodesNested is not supported on the class "+getClass().getName());
    }

    /**
     * Sets the header currency from the total settlement currency. Any exception from the getter
     * is swallowed and an empty string is stored instead. An exception from setField is only
     * logged, and the header field is then left unset.
     */
    private void setCurrency(Message message) {
        try {
            logger.debug("Getting settlement currency (if available)");
            String ccy = "";
            try {
                ccy = getTotalInterBankSettlementCcy();
            } catch (Exception e) {
                logger.warn("Unable to get settlement currency, setting to empty string.");
            }
            logger.debug("Setting header field currency to " + ccy);
            // The field name comes from Fields, so the currency and amount steps read and write
            // the same header key.
            message.setField(Fields.CURRENCYCODE.getName(), ccy);
        } catch (Exception e) {
            logger.warn("Unable to set Currency header field.", e);
        }
    }

    /**
     * Writes the settlement amount to the header as a double in minor units of the header
     * currency. If the amount cannot be read, or is null, the field is set to 0.0. If the field
     * write fails, it is logged and the header is left without an amount.
     */
    private void setAmount(Message message) throws DataTypeException, MessageException {
        // Get currency from message header
        String ccy = message.getString(Fields.CURRENCYCODE.getName());

        // If the header currency is null, blank or empty (for example because setCurrency stored
        // "" after a lookup failure), the scale stays at two fraction digits.
        int fractionUnits = 2; // Initialize to safe default value
        // Trim prevents a whitespace-only code from being passed to CurrencyEx.
        if (ccy != null && ccy.trim().length() > 0) {
            fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
        }

        double pacsAmount = 0d;
        try {
            logger.debug("Getting settlement amount (if available)");
            try {
                BigDecimal bigDecimalAmount = getTotalInterBankSettlementAmount();
                logger.debug("Got amount " + bigDecimalAmount);
                if (bigDecimalAmount != null) {
                    // The double is scaled by 10 to the power of fractionUnits just below. For
                    // example, 12.34 with 2 digits becomes 1234.0, and 500 with 0 digits stays
                    // 500.0. The result is not rounded, so a value with more decimals than the
                    // currency allows keeps a fractional part.
                    pacsAmount = bigDecimalAmount.doubleValue(); // Get the amount and convert to a double
                }
            } catch (Exception e) {
                logger.warn("Unable to get settlement amount, setting to zero.");
            }
            // Convert double to minor units
            pacsAmount = pacsAmount * Math.pow(10, fractionUnits);
            logger.debug("Setting header field amount to " + pacsAmount);
            message.setField(Fields.AMOUNT.getName(), pacsAmount); // Meridian works with amounts as double in minor units

        } catch (Exception e) {
            logger.warn("Unable to set Amount header field.", e);
        }
    }

    /**
     * Takes the group-level settlement date first. If that is null, it falls back to the
     * transaction-level date. The header is written as yyyyMMdd, not in ISODATE_FORMAT. If neither
     * date exists, an empty string is stored. Any exception is logged and not rethrown, even
     * though the signature declares checked exceptions.
     */
    private void setValueDate(Message message) throws DataTypeException, MessageException {
        try {
            logger.debug("Getting settlement date (if available)");
            Calendar interBankSettlementDate = getInterBankSettlementDate();

            // A null from the group level triggers the fallback. A non-null but unwanted value
            // does not.
            if (interBankSettlementDate == null) {
                 logger.debug("Date not found in header of message, checking the transaction(s)...");
                 interBankSettlementDate = getTransactionInterBankSettlementDate();
            }

            logger.debug("Got date " + interBankSettlementDate);
            String valueDate = "";

            if (interBankSettlementDate != null) {
                // A new SimpleDateFormat is built on each call. The formatter keeps internal
                // state, so a shared instance would need synchronization.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                valueDate = dateFormat.format(interBankSettlementDate.getTime());
            }
            logger.debug("Setting header field value date to " + valueDate);
            message.setField(Fields.VALUEDATE.getName(), valueDate);

        } catch (Exception e) {
            logger.warn("Unable to get and set ValueDate header field.", e);
        }

    }

    /**
     * Intentionally empty. Unlike the other unsupported setters, no warning is logged.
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
        // Unlike most unsupported operations in this class, this one throws instead of logging, so
        // callers cannot ignore it.
        throw new UnsupportedOperationException("This operation is not valid on this message type");

    }

    /*
     * (non-Javadoc)
     * @see
     * com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter
     * #getReversalId()
     */
    public String getReversalId() {
        // Throws for the same reason as setReversalId. Callers must not treat it as an optional
        // getter.
        throw new UnsupportedOperationException("This operation is not valid on this message type");

    }

    @Override
    public void setReasonCodes(Map<String, String> cancellationReasonCodes, String network) {
        logger.warn("setReasonCodes method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public void setSettlementAccount(String settlementAccountNumber) {
        logger.warn("setSettlementAccount method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public void setLocalInstrument(String localInstrument){
        logger.warn("setLocalInstrument method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getServiceLevelCode() {
        logger.warn("getServiceLevelCode method is not supported on "+getClass().getName()+" adapter class");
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
        logger.warn("setInstructingAgentBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructingAgentCombinedIdBIC(String instructingAgentBIC) {
        logger.warn("setInstructingAgentCombinedIdBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAgentBIC(String instructedAgentBIC) {
        logger.warn("setInstructedAgentBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAgentCombinedIdBIC(String instructedAgentBIC) {
        logger.warn("setInstructedAgentCombinedIdBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setRequestedCollectionDate(Calendar requestedCollectionDate) {
        logger.warn("setRequestedCollectionDate method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getCreditorSchemeName() {
        logger.warn("getCreditorSchemeName method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setAcceptanceDateTime(Calendar acceptanceDateTime)
    {
        logger.warn("setAcceptanceDateTime method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeId(String id) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginalTransactionReferenceCreditorSchemeName(String name) {
        logger.warn("setOriginalTransactionReferenceCreditorSchemeName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setMandateRelatedInformationMandateId(String id) {
        logger.warn("setMandateRelatedInformationMandateId method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setMandateRelatedInformationDateOfSignature(Calendar date) {
        logger.warn("setMandateRelatedInformationDateOfSignature method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getStatusId() {
        logger.warn("getStatusId method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setOriginatorName(String name) {
        logger.warn("setOriginatorName method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setOriginatorBIC(String bic) {
        logger.warn("setOriginatorBIC method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructingAgentClearingSystemMemberid() {
        // The log text uses the shorter name getClearingSystemMemberid rather than the method's
        // full name. Search the logs by that text.
        logger.warn("getClearingSystemMemberid method is not supported on "+getClass().getName()+" adapter class");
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
        return null;
    }

    @Override
    public void setChargeBearer(String chargeBearer) {
        logger.warn("SetChargeBearer method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public List<String> getCharges() {
        logger.warn("getCharges method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    /**
     * The warning text names getCharges, although this is the setter.
     */
    @Override
    public void setCharges(List<String> charges) {
        logger.warn("getCharges method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public void setInstructedAmountCcy(String settlementCcy) {
        logger.warn("setInstructedAmountCcy method is not supported on "+getClass().getName()+" adapter class");
    }

    @Override
    public String getInstructedAmountCcy() {
        logger.warn("getInstructedAmountCcy method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setInstructedAmount(BigDecimal instructedAmt) {
        logger.warn("setInstructedAmount method is not supported on "+getClass().getName()+" adapter class");

    }

    @Override
    public BigDecimal getInstructedAmount() {
        logger.warn("getInstructedAmount method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public BigDecimal getExchangeRate() {
        logger.warn("getExchangeRate method is not supported on "+getClass().getName()+" adapter class");
        return null;
    }

    @Override
    public void setExchangeRate(BigDecimal exchangeRate) {
        logger.warn("setExchangeRate method is not supported on "+getClass().getName()+" adapter class");
    }

    /**
     * False here means the check is unsupported for this message type, not that the element is
     * absent from the document.
     */
    @Override
    public boolean hasIntrmyAgt1() {
        logger.warn("hasIntrmyAgt1 method is not supported on " + getClass().getName() + " adapter class");
        return false;
    }

    @Override
    public String getIntrmyAgt1Bic() {
        logger.warn("getIntrmyAgt1Bic is not supported on " + getClass().getName() + " adapter class");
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

        return null;
    }

    /**
     * Same convention as hasIntrmyAgt1: false is returned without inspecting the document.
     */
    @Override
    public boolean hasCdtrAgt() {
        logger.warn("hasCdtrAgt method is not supported on " + getClass().getName() + " adapter class");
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

}
