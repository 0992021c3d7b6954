/*
 * Builds mandate initiation messages from a Mandate and copies its data into them. create obtains
 * an empty message of the ISO 20022 mandate initiation type, either from the initialised
 * RepositoryCache or, failing that, from the facade set by setRepFacade. The message body is then
 * filled through a MandateMessageAdapter and the header through Message.setField, with body fields
 * written before header fields. The Mandate passed in is changed along the way: defaults, a
 * generated mandate id and a zero collection amount may be written back to it. Every failure is
 * rethrown as CommonTransactionalException.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message.factory;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.RequestType;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MigrationStatus;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Creates Mandate Initiation messages and populates them from a Mandate.
 */
public class MandateInitiationCreator {
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private NamespaceBean namespace;
    private String nodeName;
    /**
     * Node name used by getNodeName whenever the constructor's nodeName is blank.
     */
    private String defaultNodeName = "MandateReceived";
    /**
     * Used by create only when RepositoryCache is not initialised, so setRepFacade must be called
     * before that case arises; until then it is null.
     */
    private RepositoryInstanceFacade repFacade = null;
   
    /**
     * A blank nodeName falls back to defaultNodeName. A null namespace makes create look up the
     * message by node name alone instead of by namespace and system name.
     */
    public MandateInitiationCreator(String nodeName, NamespaceBean namespace){
        this.nodeName = nodeName;
        this.namespace = namespace;
    }

    /**
     * Full build: a fresh message gets the mandatory body fields, the optional body fields and
     * then the header fields, in that order, through updateMandateInitiationMessage.
     */
    public Message createAndUpdateMandateInitiation(Mandate mandate) throws CommonTransactionalException{
        try {
            Message mandateMsg = create();
            updateMandateInitiationMessage(mandateMsg, mandate);
            return mandateMsg;
        }catch(Exception e) {
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Lighter build that skips populateOptionalMessageBodyFields, so the optional body elements
     * stay as the new message came from create.
     */
    public Message createMandateInitiation(Mandate mandate) throws CommonTransactionalException{
        try {
            Message mandateMsg = create();
            populateMandatoryMessageBodyFields(mandateMsg, mandate);
            populateMandateHeaderFields(mandateMsg, mandate);
            return mandateMsg;
        }catch(Exception e) {
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Can also be run on a message that is already populated. The message id, creation time and
     * requisition id are generated only when blank, so repeated calls keep them. The mandate id,
     * debtor and creditor data and the optional elements are rewritten from the mandate each time.
     */
    public void updateMandateInitiationMessage(Message mandateMsg, Mandate mandate) throws CommonTransactionalException{        
        try {
            populateMandatoryMessageBodyFields(mandateMsg, mandate);
            populateOptionalMessageBodyFields(mandateMsg, mandate);
            populateMandateHeaderFields(mandateMsg, mandate);
        }catch(Exception e) {
            throw new CommonTransactionalException(e);
        }
    }

    public void setRepFacade(RepositoryInstanceFacade repFacade) {
        this.repFacade = repFacade;
    }

    /**
     * Returns an unpopulated message of the mandate initiation type; the source depends on whether
     * the repository cache is initialised.
     */
    private Message create()throws CommonTransactionalException{
        Message mandateMsg = null;
        try {
            String messageType = PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation
                    .getType();
            String creationNode = getNodeName();
            if (RepositoryCache.isInitialised()) {
                RepositoryCache repCache = RepositoryCache.getInstance();

                // With a namespace, the message is resolved by namespace plus the system name of
                // the creation node's configuration; without one, by node name only.
                if(namespace != null){
                    String systemName = getSystemName(repCache, creationNode);
                    mandateMsg = repCache.getNewMessageSlashDelim(namespace,
                        systemName, messageType);
                } else {
                    mandateMsg = repCache.getNewMessage(creationNode, messageType);
                }
            } else {
                // Fallback when the cache is not initialised; relies on setRepFacade having
                // supplied a facade.
                mandateMsg = repFacade.getUnpopulatedMessage(creationNode,
                     messageType);
            }
        }catch(Exception e){
            throw new CommonTransactionalException(e);
        }
        return mandateMsg;
    }

    /**
     * Uses Text.isBlank, so null, empty or blank names all select defaultNodeName.
     */
    private String getNodeName(){
        if(Text.isBlank(nodeName)) {
            return defaultNodeName;
        }
        return nodeName;
    }

    /**
     * Looks up the node's NodeConfig in the cache under the current namespace and returns its
     * system name; any lookup failure is wrapped.
     */
    private String getSystemName(RepositoryCache repCache,String creationNode) throws CommonTransactionalException{
        try{
            NodeConfig nodeConfig = repCache.getNodeConfig(namespace, creationNode);
            return nodeConfig.getSystem();
        }catch(Exception e) {
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Fills only values the mandate lacks and never overwrites existing ones. Migration status
     * becomes PENDING and request type becomes the mandate initiation type. Missing message types
     * come from the message name. The external type is derived from the message name, not from the
     * mandate's own meridian type. For example, a mandate that has a meridian type but no external
     * type keeps its meridian type, and its external type is mapped from
     * mandateMsg.getMessageName().
     */
    private Mandate setMandateDefaults(Mandate mandate, Message mandateMsg)throws DataTypeException, MessageException {

        if(mandate.getMigrationStatus() == null) {
            mandate.setMigrationStatus(MigrationStatus.PENDING);
        }
        if (mandate.getExternalMessageType() == null
                || mandate.getMeridianMessageType() == null) {
            String meridianMessageType = mandateMsg.getMessageName();
            if (mandate.getMeridianMessageType() == null) {
                mandate.setMeridianMessageType(meridianMessageType);
            }
            if (mandate.getExternalMessageType() == null) {
                String externalMessageType = PainUtil.getExternalMsgTypeFromMeridianType(meridianMessageType);          
                mandate.setExternalMessageType(externalMessageType);
            }          
        }       
        if(Text.isBlank(mandate.getRequestType())) {
            mandate.setRequestType(RequestType.MANDATE_INITIATION.getType());
        }
        return mandate;
    }

    
    /**
     * Copies the mandate into the message's header fields one by one. The mandate type, scheme,
     * status, collection indicators and frequency are dereferenced for getValue without null
     * checks, so a missing one ends in a wrapped exception.
     */
    private void populateMandateHeaderFields(Message mandateMsg, Mandate mandate)throws CommonTransactionalException {
        try{
            // Defaults must be applied first: migration status is dereferenced further down, and
            // the message type and request type fields would otherwise be written as null.
            mandate = setMandateDefaults(mandate, mandateMsg);
            mandateMsg.setField(MandateFields.MANDATE_REF_ID.getName(), mandate.getMandateRefId());
            mandateMsg.setField(MandateFields.MANDATE_ID.getName(), mandate.getMandateId());
            mandateMsg.setField(MandateFields.HOST_GROUP_ID.getName(), mandate.getHostgroupid());
            mandateMsg.setField(MandateFields.HOST_ID.getName(), mandate.getHostId());
            mandateMsg.setField(MandateFields.MANDATE_TYPE.getName(), mandate.getMandateType().getValue());
            mandateMsg.setField(MandateFields.DIRECT_DEBIT_SCHEME.getName(), mandate.getDirectDebitScheme().getValue());
            mandateMsg.setField(MandateFields.MANDATE_NAME.getName(), mandate.getMandateName());
            mandateMsg.setField(MandateFields.MANDATE_STATUS.getName(), mandate.getMandateStatus().getValue());
            mandateMsg.setField(MandateFields.REASON_FOR_STATUS.getName(), mandate.getReasonForStatus());
            String currency = mandate.getCurrency();
            mandateMsg.setField(MandateFields.CURRENCY.getName(), currency);
            mandateMsg.setField(MandateFields.COLLECTION_AMOUNT_INDICATOR.getName(), mandate.getCollectionAmountIndicator().getValue());
            mandateMsg.setField(MandateFields.COLLECTION_FREQUENCY_INDICATOR.getName(), mandate.getCollectionFrequencyIndicator().getValue());
            mandateMsg.setField(MandateFields.COLLECTION_FREQUENCY.getName(), mandate.getCollectionFrequency().getValue());
            // Header amounts are stored in minor units as doubles, while
            // updateCurrencyAmountFields gives the body adapter the unscaled BigDecimal amounts.
            mandateMsg.setField(MandateFields.COLLECTION_AMOUNT.getName(), toMinorUnit(currency, mandate.getCollectionAmount()));
            mandateMsg.setField(MandateFields.MAXIMUM_AMOUNT.getName(), toMinorUnit(currency, mandate.getMaximumAmount()));
            mandateMsg.setField(MandateFields.VALID_FROM.getName(), mandate.getValidFrom());
            mandateMsg.setField(MandateFields.VALID_TO.getName(), mandate.getValidTo());
            mandateMsg.setField(MandateFields.FIRST_PAYMENT_AMOUNT.getName(), toMinorUnit(currency, mandate.getFirstPaymentAmount()));
            mandateMsg.setField(MandateFields.FINAL_PAYMENT_AMOUNT.getName(), toMinorUnit(currency, mandate.getFinalPaymentAmount()));
            mandateMsg.setField(MandateFields.FIRST_COLLECTION_DATE.getName(), mandate.getFirstCollectionDate());
            mandateMsg.setField(MandateFields.FINAL_COLLECTION_DATE.getName(), mandate.getFinalCollectionDate());
            mandateMsg.setField(MandateFields.LAST_COLLECTION_DATE.getName(), mandate.getLastCollectionDate());
            mandateMsg.setField(MandateFields.NEXT_COLLECTION_DATE.getName(), mandate.getNextCollectionDate());
            mandateMsg.setField(MandateFields.DEBTOR_NAME.getName(), mandate.getDebtorName());
            mandateMsg.setField(MandateFields.DEBTOR_ACCOUNT.getName(), mandate.getDebtorAccount());
            mandateMsg.setField(MandateFields.DEBTOR_ACCOUNT_NAME.getName(), mandate.getDebtorAccountName());
            mandateMsg.setField(MandateFields.DEBTOR_BANK_NAME.getName(), mandate.getDebtorBankName());
            mandateMsg.setField(MandateFields.DEBTOR_BANK_IDENTIFIER.getName(), mandate.getDebtorBankIdentifier());
            mandateMsg.setField(MandateFields.CREDITOR_NAME.getName(), mandate.getCreditorName());
            mandateMsg.setField(MandateFields.CREDITOR_ACCOUNT.getName(), mandate.getCreditorAccount());
            mandateMsg.setField(MandateFields.CREDITOR_ACCOUNT_NAME.getName(), mandate.getCreditorAccountName());
            mandateMsg.setField(MandateFields.CREDITOR_BANK_NAME.getName(), mandate.getCreditorBankName());
            mandateMsg.setField(MandateFields.CREDITOR_BANK_IDENTIFIER.getName(), mandate.getCreditorBankIdentifier());
            mandateMsg.setField(MandateFields.RELATED_DATE.getName(), mandate.getRelatedDate());
            mandateMsg.setField(MandateFields.MANDATE_GROUP_ID.getName(), mandate.getMandateGroupId());
            mandateMsg.setField(MandateFields.NWDOFFSET.getName(), mandate.getNwdOffSet());
            mandateMsg.setField(MandateFields.COLLECTION_LENIENCY.getName(), mandate.getCollectionLeniency());
            mandateMsg.setField(MandateFields.EXTERNAL_MESSAGE_TYPE.getName(), mandate.getExternalMessageType());
            mandateMsg.setField(MandateFields.MERIDIAN_MESSAGE_TYPE.getName(), mandate.getMeridianMessageType());
            mandateMsg.setField(MandateFields.QUEUE.getName(), mandate.getQueue());
            mandateMsg.setField(MandateFields.SYSTEM_ARRIVAL_TIME.getName(), mandate.getSystemArrivalTime());
            mandateMsg.setField(MandateFields.LOCAL_INSTRUMENT_TYPE.getName(), mandate.getLocalInstrumentType());
            mandateMsg.setField(MandateFields.REQUEST_TYPE.getName(), mandate.getRequestType());
            mandateMsg.setField(MandateFields.MIGRATION_STATUS.getName(), mandate.getMigrationStatus().getValue());
            mandateMsg.setField(MandateFields.PARENT_MANDATE_REF_ID.getName(), mandate.getParentMandateRefId());
        } catch (Exception e) {
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Writes the body elements every mandate initiation needs: message and requisition ids,
     * mandate id, and debtor and creditor names, agents and accounts.
     */
    private void populateMandatoryMessageBodyFields(Message mandateMsg, Mandate mandate) throws CommonTransactionalException {
        
        try {
            // The adapter works on XML messages only, so a message from create that is not an
            // XmlMessage fails with a wrapped ClassCastException.
            MandateMessageAdapter mandateAdaptor= MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage)mandateMsg);
            // The creation time is set only together with a new message id, so an existing message
            // keeps both.
            if (Text.isBlank(mandateAdaptor.getMessageId())) {
                 mandateAdaptor.setMessageId("MPM-" + getUniqueId());
                 mandateAdaptor.setCreationDateTime(getTimeNow());  
            }
     
            // The generated id is written back into the mandate, so populateMandateHeaderFields
            // later copies the same id into the header.
            if(Text.isBlank(mandate.getMandateId())){
                 mandate.setMandateId("MPM-MNDT-" + getUniqueId());
            }
            mandateAdaptor.setMandateId(mandate.getMandateId());              
            if(Text.isBlank(mandateAdaptor.getMandateRequisitionId())) {
                  mandateAdaptor.setMandateRequisitionId("MPM-REQ-" + getUniqueId());
            }
             //set debtor details
            mandateAdaptor.setDebtorName(mandate.getDebtorName());                  
            // The member id object is read from the adapter, changed, and then set back so the
            // change reaches the message.
            ClearingSystemMemberId debtorMemberId = mandateAdaptor.getDebtorAgentClearingSystemMemberId();
            debtorMemberId.setMemberId(mandate.getDebtorBankIdentifier());
            mandateAdaptor.setDebtorAgentClearingSystemMemberId(debtorMemberId);
            // The scheme's string form is compared with CSMNetwork.BACS. Under that scheme the
            // account goes into the other-identification element; under any other scheme it is
            // written as an IBAN.
            if(CSMNetwork.BACS.equals(mandate.getDirectDebitScheme().toString())) {
                mandateAdaptor.setDbtrAcctIdOthrId(mandate.getDebtorAccount());
            } else {
                mandateAdaptor.setDebtorAccountIBAN(mandate.getDebtorAccount());
            }
            mandateAdaptor.setDebtorAgentName(mandate.getDebtorBankName());
            //set creditor details
            mandateAdaptor.setCreditorName(mandate.getCreditorName());                  
            ClearingSystemMemberId creditorMemberId = mandateAdaptor.getCreditorAgentClearingSystemMemberId();
            creditorMemberId.setMemberId(mandate.getCreditorBankIdentifier());  
            mandateAdaptor.setCreditorAgentClearingSystemMemberId(creditorMemberId);
            // Same scheme split as for the debtor account, applied to the creditor account.
            if(CSMNetwork.BACS.equals(mandate.getDirectDebitScheme().toString())) {
                mandateAdaptor.setCrdtrAcctIdOthrId(mandate.getCreditorAccount());
            } else {
                mandateAdaptor.setCreditorAccountIBAN(mandate.getCreditorAccount());
            }
            mandateAdaptor.setCreditorAgentName(mandate.getCreditorBankName());
        } catch (Exception e) {
            throw new CommonTransactionalException(e);
        }   
    }

    /**
     * All five helpers share one adapter over the same message. Each optional element is either
     * set from the mandate or unset, so values left by an earlier update do not survive.
     */
    private void populateOptionalMessageBodyFields(Message mandateMsg, Mandate mandate) throws CommonTransactionalException {

        try{
            MandateMessageAdapter mandateAdaptor= MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage)mandateMsg);            
            populateMandateDeails(mandateAdaptor, mandate);
            populateCollectionDetails(mandateAdaptor, mandate);
            populateDebtorDetails(mandateAdaptor, mandate);
            populateCreditorDetails(mandateAdaptor, mandate);
            populateOtherDetails(mandateAdaptor, mandate);
        }catch(Exception e){
            throw new CommonTransactionalException(e);
        }
    }

    /**
     * Sets the amounts, sequence type and frequency, then sets or unsets the reason, valid-to date
     * and local instrument depending on whether the mandate has them.
     */
    private void populateMandateDeails(MandateMessageAdapter mandateAdaptor, Mandate mandate) throws CommonTransactionalException {
        try {
            updateCurrencyAmountFields(mandateAdaptor, mandate);
            logger.debug("Setting SequenceTypeIndicator to '"+mandate.getCollectionFrequencyIndicator()+"'");
            mandateAdaptor.setSequenceTypeIndicator(mandate.getCollectionFrequencyIndicator());
            logger.debug("Setting CollectionFrequency to '"+mandate.getCollectionFrequency()+"'");
            mandateAdaptor.setCollectionFrequency(mandate.getCollectionFrequency());
            if(!Text.isBlank(mandate.getReasonForStatus())) {
                mandateAdaptor.setReason(mandate.getReasonForStatus());
            }else{
                mandateAdaptor.unsetReason();
            }
            // validFrom is always written; validTo is written only when present and otherwise
            // removed.
            Calendar cal = new GregorianCalendar();
            cal.setTime(mandate.getValidFrom());
            mandateAdaptor.setValidFrom(cal);
            if(mandate.getValidTo() != null){
                cal.setTime(mandate.getValidTo());
                mandateAdaptor.setValidTo(cal);
            }else{
                mandateAdaptor.unsetValidTo();
            }
            // A blank local instrument type counts as absent and removes the element.
            if (!Text.isBlank(mandate.getLocalInstrumentType())) {
                mandateAdaptor.setLocalInstrument(mandate.getLocalInstrumentType());
            }else{
                mandateAdaptor.unsetLocalInstrumentType();
            }
        } catch(Exception e) {
            throw new CommonTransactionalException(e);
        }        
    }

    /**
     * Each collection date is converted to a Calendar when present and its element is unset when
     * null.
     */
    private void populateCollectionDetails(MandateMessageAdapter mandateAdaptor, Mandate mandate){
         Calendar cal =  new GregorianCalendar();
         if (mandate.getFirstCollectionDate() != null){
             cal.setTime(mandate.getFirstCollectionDate());
             mandateAdaptor.setFirstCollectionDate(cal);
          } else {
              mandateAdaptor.unsetFirstCollectionDate();
          }
        
         if (mandate.getFinalCollectionDate() != null){
            cal.setTime(mandate.getFinalCollectionDate());
            mandateAdaptor.setFinalCollectionDate(cal);
         }else{
             mandateAdaptor.unsetFinalCollectionDate();
         }
    }

    /**
     * A blank debtor account name removes the element rather than writing an empty value.
     */
    private void populateDebtorDetails(MandateMessageAdapter mandateAdaptor, Mandate mandate){
        if(!Text.isBlank(mandate.getDebtorAccountName())){
            mandateAdaptor.setDebtorAccountName(mandate.getDebtorAccountName());
        } else{
            mandateAdaptor.unsetDebtorAccountName();
         }
    }

    /**
     * A blank creditor account name removes the element, matching the debtor side.
     */
    private void populateCreditorDetails(MandateMessageAdapter mandateAdaptor, Mandate mandate){

        if(!Text.isBlank(mandate.getCreditorAccountName())){
            mandateAdaptor.setCreditorAccountName(mandate.getCreditorAccountName());
        } else{
            mandateAdaptor.unsetCreditorAccountName();
        }
    }

    private void populateOtherDetails(MandateMessageAdapter mandateAdaptor, Mandate mandate){
    }

    /**
     * A null collection amount is replaced by zero on the mandate itself, so the header later sees
     * zero instead of null. The maximum amount element is written, with its currency, only when
     * strictly positive. For example, 0 or null removes the element, while 50 sets the currency
     * and 50.
     */
    private void updateCurrencyAmountFields(MandateMessageAdapter mandateAdaptor, Mandate mandate) {
        String currency = mandate.getCurrency();
        mandateAdaptor.setCollectionCurrency(currency);
        if (mandate.getCollectionAmount() == null) {
            mandate.setCollectionAmount(new BigDecimal(0));
        }
        mandateAdaptor.setCollectionAmount(mandate.getCollectionAmount());
        BigDecimal maxAmount = mandate.getMaximumAmount();
        if (maxAmount == null || maxAmount.compareTo(BigDecimal.ZERO) <= 0) {
            mandateAdaptor.unsetMaximumCollectionAmount();
        } else {
            mandateAdaptor.setMaximumCollectionCurrency(currency);
            mandateAdaptor.setMaximumCollectionAmount(maxAmount);
        }
    }   
  
    /**
     * Returns a Calendar holding the current time, used as the creation date-time of a newly
     * generated message id.
     */
    private Calendar getTimeNow() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        return cal;
    }
    
    /**
     * Formats the current time down to the second with the pattern yyyy-MM-dd-HHmmss and appends
     * the fixed suffix -001. Callers prefix it with MPM-, MPM-MNDT- or MPM-REQ-.
     */
    private String getUniqueId(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
        return sdf.format(new Date())+"-001";
    }

    /**
     * Scales a positive amount by ten to the currency's default fraction digits. For example,
     * 12.34 in a currency with two fraction digits gives 12.34 × 100 = 1234.0. A zero or negative
     * amount is returned unscaled as a double, and null gives 0.0. Only positive amounts ever look
     * up the currency.
     */
    private double toMinorUnit(String currency,BigDecimal amount){
        if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
            CurrencyEx currencyEx = CurrencyEx.getInstance(currency);
            double fractionUnits = currencyEx.getDefaultFractionDigits();
            BigDecimal lowerUnitAmount = amount.multiply(new BigDecimal(Math.pow(10.0, fractionUnits)));
            return lowerUnitAmount.doubleValue();
        } else {
            if(amount != null) {
                return amount.doubleValue();
            }else{
                return 0.0;
            }
        }
    }
}
