/*
 * Selects the clearing and settlement mechanisms (CSMs) configured for a country and wraps each
 * one with the context needed to route a payment: host group, execution date, time zone, message
 * type, limit amounts and payment release configurations. The static build(criteria) runs in two
 * phases. First it creates one detail per CSM, copies values from the criteria and drops CSMs
 * whose currency fails validation. Then build(list, criteria) loads the limits and release
 * configurations that depend on those copied values. Callers then query supportsCcy and
 * supportsAmount, which read the loaded limits. The time zone is read lazily from the market
 * centre and cached per detail.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.criteria.Criteria;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSMByCountry;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEHostGroupByHostId;
import com.oblatro.meridian.userapi.dataaccess.payment.QBELimitAmount;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEMarketCentre;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentReleaseCutOffTime;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.HostGroup;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;
import com.oblatro.meridian.userapi.domainobjects.payment.MarketCentre;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentReleaseComparator;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSMDetail implements Cloneable {

    /**
     * Embeded CSM bean.
     */
    private CSM csm;

    /**
     * Optional Payment Release parameters.
     */
    private PaymentRelease paymentRelease;
    /**
     * Filled by buildPaymentRelease with the matching release configurations, or null when none
     * match; nothing in this class derives the single paymentRelease from it.
     */
    private List<PaymentRelease> paymentReleaseList;

    /**
     * Set of applicable limits.
     */
    private List<LimitAmount> limitAmounts;

    /**
     * Set by build from the criteria's ISO date, interpreted in this CSM's market centre time
     * zone; isValid requires it.
     */
    private Calendar requestedExecutionDate;
    /**
     * Cache for getTimeZone; null means the market centre has not been read yet, and setTimeZone
     * can pre-fill it to skip that lookup.
     */
    private String timeZone;

    /**
     * Copied from the criteria and may be blank. It selects limit and release entries and, when
     * present, gates the CSM in build.
     */
    private String currency;
    
    private String localInstrumentType;

    private String hostId;

    /**
     * Numeric host group id read for the criteria's host id, exposed as getHostGroupId.
     */
    private long hostGroup;
    
    private String isoCountryName;

    private String destinationAddress;

    private Calendar transmissionEndDate;

    /**
     * Set from the criteria flags in build; stays null when neither flag is set, and
     * buildPaymentRelease then leaves the external message type unset.
     */
    private MeridianPacsType messageType;
    
    private String settlementChannel;
    
    /**
     * Limit-amount currency value that supportsCcy accepts in place of any specific currency.
     */
    private static final String ALL_CCY = "AllCcy";

	private static final Logger LOGGER = LoggerFactory.getLogger(CSMDetail.class);

    /**
     * Package-private; unlike the public constructor it leaves limitAmounts and paymentReleaseList
     * null.
     */
    CSMDetail() {
        // Default constructor
    }

    /**
     * Both lists start empty, so the currency and limit methods see an empty list rather than null
     * until the build step replaces them.
     */
    public CSMDetail(CSM csm) {
        this.csm = csm;
        this.limitAmounts = new ArrayList<>();
        this.paymentReleaseList = new ArrayList<>();
    }

    public CSM getCsm() {
        return csm;
    }

    public void setCsm(CSM csm) {
        this.csm = csm;
    }

    public Calendar getRequestedExecutionDate() {
        return requestedExecutionDate;
    }

    /**
     * Produces eight digits, year then month then day with no separators; requestedExecutionDate
     * must be set first or this throws NullPointerException.
     */
    public String getRequestedExecutionDateInISOFormat(){
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        return dateFormat.format(requestedExecutionDate.getTime());
    }

    public void setRequestedExecutionDate(Calendar valueDate) {
        this.requestedExecutionDate = valueDate;
    }

    public PaymentRelease getPaymentRelease() {
        return paymentRelease;
    }

    public void setPaymentRelease(PaymentRelease paymentRelease) {
        this.paymentRelease = paymentRelease;
    }

    /**
     * One entry per limit amount in list order, duplicates kept; returns null rather than an empty
     * list when there are no limits.
     */
    public List<String> getCurrencies() {
        List<String> currencies = null;
        if (limitAmounts != null && !limitAmounts.isEmpty()) {
            currencies = new ArrayList<>();
            for (LimitAmount limitAmount : limitAmounts) {
                currencies.add(limitAmount.getCurrency());
            }
        }
        return currencies;
    }

    /**
     * Returns null when the country has no CSM or when every CSM fails the currency check. It may
     * also change the criteria, by writing a default execution date into it.
     */
    public static List<CSMDetail> build(CSMSelectionCriteria criteria) throws CommonTransactionalException {

        List<CSM> csmList = findCSM(criteria);

        if (csmList != null && !csmList.isEmpty()) {
            List<CSMDetail> csmDetailList = new ArrayList<>();
            for (CSM csm : csmList) {
                CSMDetail csmDetail = new CSMDetail(csm);

                // The same criteria host id is looked up for every CSM, so each detail receives
                // the same host group id.
                QBEHostGroupByHostId qbeHostGroupByHostId = new QBEHostGroupByHostId();
                qbeHostGroupByHostId.setHostId(criteria.getHostId());
                HostGroup objHostGroup = (HostGroup) HostGroup.read(qbeHostGroupByHostId);

                csmDetail.setHostGroupId(objHostGroup.getHostGroupId());

                csmDetail.setHostId(criteria.getHostId());
                csmDetail.setIsoCountryName(criteria.getIsoCountryCode());
                csmDetail.setCurrency(criteria.getCurrency());
                csmDetail.setLocalInstrument(criteria.getLocalInstrumentType());
                // Triggers the market centre read for this CSM and caches the result on the
                // detail; the zone is used both for the default date and for the parse below.
                String timeZone = csmDetail.getTimeZone();
                
                // Credit transfer is checked first, so if both flags are true the payment type
                // wins; with neither set messageType stays null.
                if(criteria.isCreditTransfer()){
                	csmDetail.setMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT);
                } else if (criteria.isCollection()){
                	csmDetail.setMessageType(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT);
                }

                // When blank, today's date in the first CSM's zone is written as yyyy-MM-dd into
                // the criteria itself. Later CSMs in the loop, and the caller, then reuse that
                // string instead of computing their own today.
                if(Text.isBlank(criteria.getIsoRequestedExecutionDate())){
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
                    Calendar dateToday = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                    LOGGER.debug("isoRequestedExecutionDate is empty, resorting to use current date in current timezone");
                    criteria.setIsoRequestedExecutionDate(dateFormat.format(dateToday.getTime()));
                }

                try{
                    // A parse failure is logged and rethrown, which aborts the whole build rather
                    // than skipping this CSM.
                    Calendar executionDateCalendar = TimeZoneUtil.getISOValueDateInTargetTimeZone(criteria.getIsoRequestedExecutionDate(),
                                    timeZone);
                    csmDetail.setRequestedExecutionDate(executionDateCalendar);
                } catch (ParseException e){
                    String errorMessage = "Exception occured while trying to parse the ISO execution Date "+criteria.getIsoRequestedExecutionDate();
                    LOGGER.error(errorMessage,e);
                    throw new CommonTransactionalException(errorMessage, e);
                }

                // A CSM is kept when the criteria has no currency or the validator accepts this
                // currency for the CSM's network; otherwise it is dropped without logging. Any
                // exception from the validator aborts the build.
                final CSMCurrenciesValidation csmCurrenciesValidation = new CSMCurrenciesValidation();
                try {
                    if ( Text.isBlank(criteria.getCurrency()) || csmCurrenciesValidation.validate(csmDetail.currency, csmDetail.csm.getNetworkName()) ) {
                        csmDetailList.add(csmDetail);
                    }
                } catch (Exception e) {
                    String errorMessage = "Exception occured while trying to validate csm currencies in CSMDetail.java";
                    throw new CommonTransactionalException(errorMessage, e);
                }

            }

            // The second phase runs only on the kept details; if none were kept it returns null.
            csmDetailList = build(csmDetailList, criteria);
            return csmDetailList;
        }
        return null;
    }

    /**
     * Enriches the details in place and returns the same list instance; null or empty input gives
     * null.
     */
    public static List<CSMDetail> build(List<CSMDetail> csmDetailList, CSMSelectionCriteria criteria) {

        if (csmDetailList != null && !csmDetailList.isEmpty()) {
            for (CSMDetail csmDetail : csmDetailList) {
                // Both loaders read hostId, network, currency and message type from the detail, so
                // they must run after those fields are set.
                csmDetail.buildLimitAmount();
                csmDetail.buildPaymentRelease(criteria);
            }
            return csmDetailList;
        }
        return null;
    }

    /**
     * Retrieves the CSM configurations for the country of the criteria.
     */
    static List<CSM> findCSM(CSMSelectionCriteria criteria) {
        final QBECSMByCountry qbeCSMByCountry = new QBECSMByCountry();
        qbeCSMByCountry.setIsoCountryCode(criteria.getIsoCountryCode());
        List<CSM> csmList = (List<CSM>) CSM.find(qbeCSMByCountry);
        return csmList;
    }

    /**
     * Replaces limitAmounts with the entries for this CSM's network and host id, using the find
     * result as returned.
     */
    public void buildLimitAmount() {
    	QBELimitAmount qbe = new QBELimitAmount();
    	qbe.setNetwork(getCsm().getNetworkName());
    	qbe.setHostID(getHostId());
    	List<LimitAmount> limitAmountList = (List<LimitAmount>) LimitAmount.find(qbe);
    	setLimitAmounts(limitAmountList);
    }

    /**
     * Combines this detail's currency, host, network and message type with the local instrument
     * and sequence type of the selection criteria. The customer id is fixed at 1, which satisfies
     * the greater-than-zero check in getPaymentReleaseListWithCriteria.
     */
    protected void buildPaymentRelease(final CSMSelectionCriteria csmCriteria){
        final PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
        criteria.setCurrency(getCurrency());
        criteria.setCustomerId(1L);
        criteria.setDestinationAddress(getDestinationAddress());
        // Only the two pacs types map to an external message type; any other value, including
        // null, leaves it unset on the criteria.
        if(this.getMessageType() == MeridianPacsType.ISO20022_MPMPAYMENT)
        {
        	criteria.setExternalMessageType(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType());
        	
        }
        else if (this.getMessageType() == MeridianPacsType.ISO20022_MPMDEBIT)
        {
        	criteria.setExternalMessageType(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType());
        }
        criteria.setHostId(getHostId());
        criteria.setNetwork(getCsm().getNetworkName());
        criteria.setDirection("O");
        criteria.setLocalInstrumentType(csmCriteria.getLocalInstrumentType());
        criteria.setSequenceType(csmCriteria.getSequenceType());
        // Replaces the list, possibly with null when no configuration matches.
        final List<PaymentRelease> paymentReleaseList = getPaymentReleaseListWithCriteria(criteria);
        setPaymentReleaseList(paymentReleaseList);
    }

    /**
     * Only the CSM and the execution date are required; every other field may still be null.
     */
    public boolean isValid() {
        if (csm == null) {
            return false;
        }
        if (requestedExecutionDate == null) {
            return false;
        }
        return true;
    }

    /**
     * Retrieves Time Zone definition from Market Centre.
     */
    public String getTimeZone() {
        // Requires csm to be set; the lookup runs once per detail, and a non-null value after that
        // is returned without a read.
        if (timeZone == null) {
            long marketCentreId = csm.getMarketCentreId();
            QBEMarketCentre qbe = new QBEMarketCentre();
            qbe.setId(marketCentreId);
            MarketCentre objMarketCentre = (MarketCentre) MarketCentre.read(qbe);
            timeZone = objMarketCentre.getTimezone();
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Matches the exact currency (List.contains is case-sensitive) or the AllCcy wildcard. It
     * expects at least one limit to be loaded, since getCurrencies returns null otherwise.
     */
    public boolean supportsCcy(String ccy) {
        final List<String> ccyList = getCurrencies();
        if (ccyList.contains(ccy)) {
            return true;
        }
        if (ccyList.contains(ALL_CCY)) {
            return true;
        }
        return false;
    }

    /**
     * Currency matching is case-insensitive. The first entry for the currency with a non-blank
     * message type decides the result alone; the entry's message type is not compared with
     * meridianPacsType, which appears only in the warning text.
     */
    public boolean supportsAmount(String currency, BigDecimal argAmount, MeridianPacsType meridianPacsType) {
        List<LimitAmount> limitAmounts = this.limitAmounts;
        if (limitAmounts != null && !limitAmounts.isEmpty()) {
            boolean foundBlankMessageType = false;
            for (LimitAmount limitAmount: limitAmounts) {

                if (currency.equalsIgnoreCase(limitAmount.getCurrency())) {
                    String messageType = limitAmount.getMessageType();

                    if (messageType == null || messageType.trim().length() <= 0) {
                        //This is the default entry. Lets keep looking for an entry with a specific message type
                        foundBlankMessageType = true;
                        continue;
                    }

                    //Found a specific entry, lets check against this, ignoring the default entry
                    return compareAmounts(limitAmount, argAmount);
                }
            }

            // Reached only when every entry for the currency has a blank message type. The amount
            // must then pass each of them, and the first failure returns false. Example: EUR Upper
            // 1000 and EUR Lower 10 with amount 5: the upper check passes, then 10 compareTo 5
            // gives 1, so the result is false.
            if(foundBlankMessageType){
                /*
                 * If we reach till here then it means that we did not find any limit with specific
                 * message type however we found limit in the default case where message type is blank.
                 * So we just continue here and do the comparison for all the LimitAmounts.
                 */
                boolean compareAmountsResult = true;
                for (LimitAmount limitAmount : limitAmounts) {
                    if(currency.equalsIgnoreCase(limitAmount.getCurrency()))
                        compareAmountsResult =  compareAmounts(limitAmount, argAmount);
                    if (!compareAmountsResult) {
                        return compareAmountsResult;
                    }
                }
                return compareAmountsResult;
            } else {
                /*
                 * If we reach here,It means that the Limit amount is set incorrectly. Meaning
                 * it does not have blank message type and does not have the specific message type
                 * configured.
                 */
                LOGGER.warn("No Specific Limit set in the system for the CSM " + csm.getNetworkName() + " and Amount "
                        + argAmount.doubleValue() + " with Currency " + currency + " for message Type "
                        + meridianPacsType.getType() + " concluding that the CSM supports the amount and CCY");
                // Also reached when no entry matches the currency at all, so an unknown currency
                // is treated as supported.
                return true;
            }
        } else {
            /*
             * If we reach till here then it means that no limit amounts configuration has been done.
             * However we should not block the transaction from being processed and hence we return true.
             */
            LOGGER.warn("No Limit configured in the system. CSM " + csm.getNetworkName() + " and Amount "
                    + argAmount.doubleValue() + " with Currency " + currency + " for message Type "
                    + meridianPacsType.getType() + " concluding that the CSM supports the amount and CCY");
            return true;
        }
    }

    /**
     * Unlike the three-argument variant, this considers only blank-message-type entries, and the
     * first such entry for the currency decides. Entries with a specific message type are ignored;
     * if none qualifies, or no limits exist, it returns true.
     */
    public boolean supportsAmount(String currency, BigDecimal argAmount) {
        List<LimitAmount> limitAmounts = this.limitAmounts;
        if (limitAmounts != null && !limitAmounts.isEmpty()) {
            for (LimitAmount limitAmount : limitAmounts) {
                if (currency.equalsIgnoreCase(limitAmount.getCurrency())) {
                    String messageType = limitAmount.getMessageType();

                    if (messageType == null || messageType.trim().length() <= 0) {
                        return compareAmounts(limitAmount, argAmount);
                    }
                }
            }
            /*
             * If we reach here, no limit with a blank message type is configured
             * for this currency.
             */
            LOGGER.warn("No Specific Limit set in the system for the CSM " + csm.getNetworkName() + " and Amount "
                    + argAmount.doubleValue() + " with Currency " + currency
                    + " concluding that the CSM supports the amount and CCY");
            return true;
        } else {
            /*
             * If we reach till here then it means that no limit amounts configuration has been done.
             * However we should not block the transaction from being processed and hence we return true.
             */
            LOGGER.warn("No Limit configured in the system. CSM " + csm.getNetworkName() + " and Amount "
                    + argAmount.doubleValue() + " with Currency " + currency
                    + " concluding that the CSM supports the amount and CCY");
            return true;
        }
    }

    /**
     * Returns true for any address.
     */
    public boolean supportsDestinationAddress(String destinationAddress) {
        return true;
    }

    /**
     * Starts from the field-by-field copy made by super.clone. It then gives the copy its own
     * clones of the CSM, the single payment release and the execution date, so changing those on
     * the copy leaves the original untouched.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CSMDetail copyOfMe = (CSMDetail) super.clone();
        if (csm != null) {
            copyOfMe.setCsm((CSM) csm.clone());
        }
        if (this.paymentRelease != null) {
            copyOfMe.setPaymentRelease((PaymentRelease) this.paymentRelease.clone());
        }
        if (requestedExecutionDate != null) {
            copyOfMe.requestedExecutionDate = (Calendar) requestedExecutionDate.clone();
        }
        if (paymentReleaseList != null && !paymentReleaseList.isEmpty()) {
            List<PaymentRelease> newList = new ArrayList<>();
            for (PaymentRelease paymentRelease : paymentReleaseList) {
                newList.add((PaymentRelease) paymentRelease.clone());
            }
        }
        if (limitAmounts != null && !limitAmounts.isEmpty()) {
            List<LimitAmount> newList = new ArrayList<>();
            for (LimitAmount limitAmount : limitAmounts) {
                newList.add((LimitAmount) limitAmount.clone());
            }
        }
        return copyOfMe;
    }

    public List<LimitAmount> getLimitAmounts() {
        return limitAmounts;
    }

    public void setLimitAmounts(List<LimitAmount> limitAmounts) {
        this.limitAmounts = limitAmounts;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public long getHostGroupId() {
        return hostGroup;
    }

    public void setHostGroupId(long hostGroup) {
        this.hostGroup = hostGroup;
    }

    public List<PaymentRelease> getPaymentReleaseList() {
        return paymentReleaseList;
    }

    public void setPaymentReleaseList(List<PaymentRelease> paymentReleaseList) {
        this.paymentReleaseList = paymentReleaseList;
    }

    ////////////////////////////////////////////CUSTOM APIS/////////////////////////////////////////////////

        /**
         * This method compares the limit amount in the limitAmount object with the argAmount , returns true if argAmount is not greater than the limitAmount for the upper limit and vice-versa
         */
        protected boolean compareAmounts(LimitAmount limitAmount, BigDecimal argAmount) {
            // The limit is held as a double and converted with new BigDecimal. With an "Upper"
            // type (any case) the check passes when the amount does not exceed the limit; any
            // other type passes when the amount is not below it. Example: Upper 500.0 with amount
            // 500.00 compares 0 and passes; 500.01 compares -1 and fails.
            double amount=limitAmount.getLimitAmount();
            String limitType = limitAmount.getLimitType();
            if(limitType.equalsIgnoreCase("Upper")){
                BigDecimal amountBigDecimal=new BigDecimal(amount);
                int comparison=amountBigDecimal.compareTo(argAmount);
                if(comparison<=-1) return false;
                else return true;
            }
           else{
            BigDecimal amountBigDecimal=new BigDecimal(amount);
            int comparison=amountBigDecimal.compareTo(argAmount);
            if(comparison>=1) return false;
            else return true;
           }

        }

        public String getIsoCountryName() {
            return isoCountryName;
        }

        public void setIsoCountryName(String isoCountryName) {
            this.isoCountryName = isoCountryName;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public void setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
        }

        public String getLocalInstrumentType() {
            return this.localInstrumentType;
        }

        /**
         * Despite its name, this setter writes localInstrumentType, which build fills from the
         * criteria.
         */
        public void setLocalInstrument(String localInstrumentType) {
            this.localInstrumentType = localInstrumentType;
        }

        /**
         * Covers the fields up to destinationAddress; messageType, transmissionEndDate and
         * settlementChannel are not printed.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("CSMDetail [csm=");
            builder.append(csm);
            builder.append(", paymentRelease=");
            builder.append(paymentRelease);
            builder.append(", paymentReleaseList=");
            builder.append(paymentReleaseList);
            builder.append(", limitAmounts=");
            builder.append(limitAmounts);
            builder.append(", requestedExecutionDate=");
            builder.append(requestedExecutionDate);
            builder.append(", timeZone=");
            builder.append(timeZone);
            builder.append(", currency=");
            builder.append(currency);
            builder.append(", localInstrumentType=");
            builder.append(localInstrumentType);
            builder.append(", hostId=");
            builder.append(hostId);
            builder.append(", hostGroup=");
            builder.append(hostGroup);
            builder.append(", isoCountryName=");
            builder.append(isoCountryName);
            builder.append(", destinationAddress=");
            builder.append(destinationAddress);
            builder.append("]");
            return builder.toString();
        }

		public MeridianPacsType getMessageType() {
			return messageType;
		}

		public void setMessageType(MeridianPacsType messageType) {
			this.messageType = messageType;
		}
		
		public Calendar getTransmissionEndDate()
		{
			return this.transmissionEndDate;
		}

        public void setTransmissionEndDate(Calendar transmissionEndDate) {
            this.transmissionEndDate = transmissionEndDate;
        }

        /**
         * The argument must be a PaymentReleaseCriteriaImpl, or the cast throws
         * ClassCastException. Validate throws IllegalArgumentException for an empty host id or a
         * customer id of zero or less.
         */
        public List<PaymentRelease> getPaymentReleaseListWithCriteria(final Criteria criteria) {
            final PaymentReleaseCriteriaImpl paymentReleaseCriteriaImpl = (PaymentReleaseCriteriaImpl) criteria;
            Validate.notEmpty(paymentReleaseCriteriaImpl.getHostId(), "Host Id is missing.");
            Validate.isTrue(paymentReleaseCriteriaImpl.getCustomerId() > 0, "Customer Id should be greater than zero.");
            // The store is queried by host id and customer id only; every other criterion is
            // applied in memory by the removeIf below, which needs the returned list to be
            // modifiable.
            List<PaymentRelease> paymentReleaseList = retrievePaymentReleaseList(paymentReleaseCriteriaImpl);
            if (CollectionUtils.isNotEmpty(paymentReleaseList)) {
                LOGGER.debug("Found {} Payment release configuration. Filtering...", paymentReleaseList.size());
                //Filter the records based on the input criteria.
                paymentReleaseList.removeIf(paymentReleaseCriteriaImpl.unmatchedHostId(paymentReleaseCriteriaImpl.getHostId())
                        .or(paymentReleaseCriteriaImpl.unmatchedCurrency(paymentReleaseCriteriaImpl.getCurrency()))
                        .or(paymentReleaseCriteriaImpl.unmatchedDirection(paymentReleaseCriteriaImpl.getDirection()))
                        .or(paymentReleaseCriteriaImpl.unmatchedDestinationAddress(paymentReleaseCriteriaImpl.getDestinationAddress()))
                        .or(paymentReleaseCriteriaImpl.unmatchedNetwork(paymentReleaseCriteriaImpl.getNetwork()))
                        .or(paymentReleaseCriteriaImpl.unmatchedExternalMessageType(paymentReleaseCriteriaImpl.getMessageType()))
                        .or(paymentReleaseCriteriaImpl.unmatchedOriginalTransactionType(paymentReleaseCriteriaImpl.getTransactionType()))
                        .or(paymentReleaseCriteriaImpl.unmatchedLocalInstrumentType(paymentReleaseCriteriaImpl.getLocalInstrumentType()))
                        .or(paymentReleaseCriteriaImpl.unmatchedSequenceType(paymentReleaseCriteriaImpl.getSequenceType()))
                        .or(paymentReleaseCriteriaImpl.unmatchedBusinessCategory(paymentReleaseCriteriaImpl.getBusinessCategory())));

                // After filtering, two or more matches are sorted with the comparator and then
                // reversed, so the list ends in descending comparator order. A single match is
                // returned as is, and an empty result gives null.
                if (CollectionUtils.isNotEmpty(paymentReleaseList)) {
                    if (paymentReleaseList.size() > 1) {
                        Collections.sort(paymentReleaseList, new PaymentReleaseComparator(1));
                        Collections.reverse(paymentReleaseList);
                        LOGGER.debug(Codec.structuredListToString("Payment Release Configuration List", paymentReleaseList));
                    }
                    return paymentReleaseList;
                }
            }
            return null;
        }

        private List<PaymentRelease> retrievePaymentReleaseList(final PaymentReleaseCriteriaImpl criteria) {
            final String hostId = criteria.getHostId();
            final QBEPaymentReleaseCutOffTime qbe = new QBEPaymentReleaseCutOffTime();
            qbe.setHostId(hostId);
            // The long customer id is narrowed to int, so values outside the int range wrap.
            qbe.setCustomerId((int) criteria.getCustomerId());
            return (List<PaymentRelease>) PaymentRelease.find(qbe);
        }
        

        /**
         * @return the settlementChannel
         */
        public String getSettlementChannel() {
            return settlementChannel;
        }

        /**
         * @param settlementChannel the settlementChannel to set
         */
        public void setSettlementChannel(String settlementChannel) {
            this.settlementChannel = settlementChannel;
        }

}
