/*
 * Holds the configuration of one settlement network as an auditable domain object, keyed by its
 * network name. Loading goes through the static read and find methods, which hand the query to the
 * CSMDA bean from the application context. Simple country, currency, regex, message type,
 * chargeable event and local instrument values move between plain string lists and lists of child
 * objects through the paired AsStringList setters and getters. Equality, hashing and ordering all
 * rest on networkName alone. clone copies the country, currency and regex lists and the enrichment
 * config item by item, and toXMLString renders the fields as a flat staticdata XML document.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CSMDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.annotations.Auditable;
import com.oblatro.meridian.userapi.domainobjects.annotations.DataIdentifier;
import com.oblatro.meridian.userapi.domainobjects.annotations.FineEquals;
import com.oblatro.meridian.userapi.domainobjects.annotations.ToXMLString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class CSM.
 */
@Auditable(dataname = "CLEARINGANDSETTLEMENTMECHANISM")
public class CSM extends AbstractDomainObject implements Comparable<CSM>, Cloneable {

    /**
     * The Constant logger.
     */
    private static final Logger LOGGER = Logger.getLogger(CSM.class);

    /**
     * Lists the only two names that setAccountNumberPatternMatchMode(String) accepts; that setter
     * uses valueOf, so the text must match a constant exactly, and "regex" in lower case throws
     * IllegalArgumentException.
     */
    public enum AC_NUMBER_PATTERN_MATCH_MODE {
        /**
         * REGEX - Matches configured RegEx/Regular-Expression
         */
        REGEX,
        /**
         * CUSTOM_JAVA - Uses Custom Java class for account number validation
         */
        CUSTOM_JAVA
    }

    /**
     * The network name.
     */
    private String networkName;
    /**
     * The description.
     */
    private String description;
    /**
     * The market centre identifier.
     */
    private int marketCentreId;
    /**
     * The supports batching.
     */
    private boolean supportsBatching;
    /**
     * The country list.
     */
    private List<CSMCountry> countryList;
    /**
     * The currency list.
     */
    private List<CSMCurrency> currencyList;
    /**
     * The account number reg ex.
     */
    private List<CSMAcNumberRegEx> accountNumberRegEx;

    /**
     * Optional custom Java code for account number validation
     */
    private String customJavaAccountNumberValidator;

    /**
     * Starts as null and stays null until a setter assigns it; toXMLString leaves the element out
     * while it is null.
     */
    private AC_NUMBER_PATTERN_MATCH_MODE accountNumberPatternMatchMode;
    /**
     * To indicate whether the CSM is enabled or not.
     *
     */
    private boolean enabled;

    /**
     * The message system.
     */
    private String messageSystem;
    /**
     * The class used to search the bank directory.
     */
    private String bankDirectorySearchClass;

    /**
     * Defaults to false, and unlike the optional string fields it is always written by toString
     * and toXMLString.
     */
    private boolean bankDirectoryValidationEnabled;

    /**
     * The only single nested object that clone copies separately, and toXMLString appends its own
     * XML fragment inside the staticdata element when it is set.
     */
    private MessageEnrichmentConfig messageEnrichmentConfig;

    /**
     * Transient collection property for extended properties
     */
    private List<CSMExtendedProperties> csmExtendedPropertiesList;

    /**
     * Transient collection property for supported Message Type
     */
    private List<CsmSupportedMessageTypes> csmSupportedMessageTypesList;

    /**
     * Transient collection property for Chargeable Events
     */
    private List<CSMChargeableEvents> csmChargeableEventsList;

    /**
     * Transient collection property for supported Local Instruments
     */
    private List<CSMSupportedLocalInstruments> csmSupportedLocalInstrumentsList;
    /**
     * Written by both toString and toXMLString even when unset, in which case the XML holds the
     * text "null".
     */
    private String settlementChannel;

    /**
     * The String hash of the fully qualified class name is widened to long, so every CSM instance
     * reports the same identifier whatever its field values; it marks the type rather than a
     * single record, and it may be negative.
     */
    @Override
    public long getDomainObjectIdentifier() {
        // identifier is derived from the class name
        return CSM.class.getName().hashCode();
    }

    /**
     * Gets the network name.
     *
     * @return the network name
     */
    @DataIdentifier
    public String getNetworkName() {
        // networkName is the sole key for equals, hashCode and compareTo, so two objects with the
        // same name count as the same CSM even if every other field differs.
        return networkName;
    }

    /**
     * Sets the network name.
     *
     * @param networkName
     *            the new network name
     */
    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description.
     *
     * @param description
     *            the new description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the market centre identifier.
     *
     * @return the market centre identifier
     */
    public int getMarketCentreId() {
        return marketCentreId;
    }

    /**
     * Sets the market centre identifier.
     *
     * @param marketCentreId
     *            the new market centre identifier
     */
    public void setMarketCentreId(int marketCentreId) {
        this.marketCentreId = marketCentreId;
    }

    /**
     * Read.
     *
     * @param qbe
     *            the qbe
     * @return the domain object
     */
    public static DomainObject read(QueryByExample qbe) {
        // Looks up the CSMDA bean on every call and casts its result to DomainObject, so the
        // application context must be ready before this static method is used.
        return (DomainObject) AppContextManager.getBean(CSMDA.class).read(qbe);
    }

    /**
     * Find.
     *
     * @param qbe
     *            the qbe
     * @return the list
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static List<? extends DomainObject> find(QueryByExample qbe) {
        // The raw List cast hands back the list the data access bean returns, with its element
        // types unchecked at this point; the suppression covers that unchecked conversion.
        return (List) AppContextManager.getBean(CSMDA.class).find(qbe);
    }

    /**
     * Checks if is supports batching.
     *
     * @return true, if is supports batching
     */
    public boolean isSupportsBatching() {
        return supportsBatching;
    }

    /**
     * Sets the supports batching.
     *
     * @param supportsBatching
     *            the new supports batching
     */
    public void setSupportsBatching(boolean supportsBatching) {
        this.supportsBatching = supportsBatching;
    }

    /**
     * Gets the country as string list.
     *
     * @return the country as string list
     */
    public List<String> getCountryAsStringList() {
        // Always returns a new list, empty when countryList is null or empty, and never null; the
        // codes keep the order of countryList, so countries A then B give ["A", "B"].
        List<String> isoCountrList = new ArrayList<String>();
        if (countryList != null && !countryList.isEmpty()) {
            for (CSMCountry o : countryList) {
                isoCountrList.add(o.getCountryIsocode());
            }
        }
        return isoCountrList;
    }

    /**
     * Gets the country list.
     *
     * @return the country list
     */
    public List<CSMCountry> getCountryList() {
        return countryList;
    }

    /**
     * Sets the country as string list.
     *
     * @param countryCodeList
     *            the new country as string list
     */
    public void setCountryAsStringList(List<String> countryCodeList) {
        // Replaces countryList outright instead of merging, so a null or empty argument leaves an
        // empty list rather than null; duplicates are kept, and each code becomes a fresh
        // CSMCountry with only its ISO code set.
        countryList = new ArrayList<CSMCountry>();
        if (countryCodeList != null && !countryCodeList.isEmpty()) {
            for (String o : countryCodeList) {
                CSMCountry csmCountry = new CSMCountry();
                csmCountry.setCountryIsocode(o);
                countryList.add(csmCountry);
            }
        }
    }

    /**
     * Rebuilds the chargeable events from codes, with each code wrapped in a new
     * CSMChargeableEvents; an empty input leaves an empty list, but
     * getCSMChargeableEventAsStringList then returns null, so an empty list does not come back
     * unchanged.
     */
    public void setChargeableEventsAsStringList(List<String> chargeableEventsList) {
        csmChargeableEventsList = new ArrayList<CSMChargeableEvents>();
        if (chargeableEventsList != null && !chargeableEventsList.isEmpty()) {
            for (String chargableEvents : chargeableEventsList) {
                CSMChargeableEvents each = new CSMChargeableEvents();
                each.setEventCode(chargableEvents);
                csmChargeableEventsList.add(each);
            }
        }
    }

    /**
     * Replaces the supported message types with one new CsmSupportedMessageTypes per string, in
     * input order; a null or empty argument leaves an empty list.
     */
    public void setSupportedMsgTypesAsStringList(List<String> supportedMsgTypeList) {
        csmSupportedMessageTypesList = new ArrayList<CsmSupportedMessageTypes>();
        if (supportedMsgTypeList != null && !supportedMsgTypeList.isEmpty()) {
            for (String supportedMessageTypes : supportedMsgTypeList) {
                CsmSupportedMessageTypes each = new CsmSupportedMessageTypes();
                each.setMessagetype(supportedMessageTypes);
                csmSupportedMessageTypesList.add(each);
            }
        }
    }

    /**
     * Rebuilds the local instrument list from strings that may carry a message type after a
     * separator; the list is replaced even when the argument is null or empty.
     */
    public void setSupportedLocalInstrumentsAsStringList(List<String> supportedLocalInstrumentList) {
        csmSupportedLocalInstrumentsList = new ArrayList<CSMSupportedLocalInstruments>();
        if (supportedLocalInstrumentList != null && !supportedLocalInstrumentList.isEmpty()) {
            for (String singleItem : supportedLocalInstrumentList) {
                CSMSupportedLocalInstruments each = new CSMSupportedLocalInstruments();
                // split takes " - " as a pattern that matches that literal text, so "A - B" gives
                // local instrument "A" and message type "B", and "A" alone sets only the
                // instrument. "A - B - C" yields three parts, which fails the size check, so only
                // "A" is kept. A null element throws NullPointerException here.
                List<String> propertyList = Arrays.asList(singleItem.split(" - "));
                each.setLocalInstrument(propertyList.get(0));
                if (propertyList.size() == 2) {
                    each.setMessageType(propertyList.get(1));
                }
                csmSupportedLocalInstrumentsList.add(each);
            }
        }
    }

    /**
     * Sets the country list.
     *
     * @param csmCountryList
     *            the new country list
     */
    public void setCountryList(List<CSMCountry> csmCountryList) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through this object; the same holds for the other plain list setters.
        this.countryList = csmCountryList;
    }

    /**
     * Gets the account number reg ex as string list.
     *
     * @return the account number reg ex as string list
     */
    public List<String> getAccountNumberRegExAsStringList() {
        // Like the country and currency getters, it returns an empty new list rather than null
        // when no regex is stored, so callers can loop over it without a null check.
        List<String> acNumberRegExList = new ArrayList<String>();
        if (accountNumberRegEx != null && !accountNumberRegEx.isEmpty()) {
            for (CSMAcNumberRegEx o : accountNumberRegEx) {
                acNumberRegExList.add(o.getRegEx());
            }
        }
        return acNumberRegExList;
    }

    /**
     * Gets the currency as string list.
     *
     * @return the currency as string list
     */
    public List<String> getCurrencyAsStringList() {
        List<String> isoCurrencyList = new ArrayList<String>();
        if (currencyList != null && !currencyList.isEmpty()) {
            for (CSMCurrency o : currencyList) {
                isoCurrencyList.add(o.getCurrencyIsocode());
            }
        }
        return isoCurrencyList;
    }

    /**
     * Gets the currency list.
     *
     * @return the currency list
     */
    public List<CSMCurrency> getCurrencyList() {
        return currencyList;
    }

    /**
     * Sets the currency as string list.
     *
     * @param currencyCodeList
     *            the new currency as string list
     */
    public void setCurrencyAsStringList(List<String> currencyCodeList) {
        // Mirrors setCountryAsStringList: currencyList is replaced, null or empty input gives an
        // empty list, and each code gets its own CSMCurrency.
        currencyList = new ArrayList<CSMCurrency>();
        if (currencyCodeList != null && !currencyCodeList.isEmpty()) {
            for (String o : currencyCodeList) {
                CSMCurrency csmCurrency = new CSMCurrency();
                csmCurrency.setCurrencyIsocode(o);
                currencyList.add(csmCurrency);
            }
        }
    }

    /**
     * Sets the currency list.
     *
     * @param csmCurrencyList
     *            the new currency list
     */
    public void setCurrencyList(List<CSMCurrency> csmCurrencyList) {
        this.currencyList = csmCurrencyList;
    }

    /**
     * Gets the account number reg ex.
     *
     * @return the account number reg ex
     */
    public List<CSMAcNumberRegEx> getAccountNumberRegEx() {
        return accountNumberRegEx;
    }

    /**
     * Sets the account number reg ex as string list.
     *
     * @param acNumberRegEx
     *            the new account number reg ex as string list
     */
    public void setAccountNumberRegExAsStringList(List<String> acNumberRegEx) {
        // Replaces the regex list, and one entry is made per input element even when that element
        // is blank.
        accountNumberRegEx = new ArrayList<CSMAcNumberRegEx>();
        if (acNumberRegEx != null && !acNumberRegEx.isEmpty()) {
            for (String o : acNumberRegEx) {
                CSMAcNumberRegEx csmAcNumberRegEx = new CSMAcNumberRegEx();
                // Null and whitespace-only entries are stored as "" instead of being dropped, so
                // the list stays as long as the input; for example ["^\\d+$", "  ", null] yields
                // three entries, the last two empty, and toXMLString then writes two empty
                // csmregex elements.
                if (o != null && o.trim().length() > 0) {
                    csmAcNumberRegEx.setRegEx(o);
                } else {
                    csmAcNumberRegEx.setRegEx("");
                }
                accountNumberRegEx.add(csmAcNumberRegEx);
            }
        }
    }

    /**
     * Sets the account number reg ex.
     *
     * @param acNumberRegEx
     *            the new account number reg ex
     */
    public void setAccountNumberRegEx(List<CSMAcNumberRegEx> acNumberRegEx) {
        this.accountNumberRegEx = acNumberRegEx;
    }

    public String getCustomJavaAccountNumberValidator() {
        return customJavaAccountNumberValidator;
    }

    public void setCustomJavaAccountNumberValidator(String customJavaAccountNumberValidator) {
        this.customJavaAccountNumberValidator = customJavaAccountNumberValidator;
    }

    public AC_NUMBER_PATTERN_MATCH_MODE getAccountNumberPatternMatchMode() {
        return accountNumberPatternMatchMode;
    }

    /**
     * A null or blank argument leaves the current mode unchanged instead of clearing it. The blank
     * check trims, but valueOf gets the untrimmed text, so "REGEX " with a trailing space passes
     * the check and then throws IllegalArgumentException.
     */
    public void setAccountNumberPatternMatchMode(String accountNumberPatternMatchMode) {
        if (accountNumberPatternMatchMode != null && accountNumberPatternMatchMode.trim().length() > 0) {
            this.accountNumberPatternMatchMode = AC_NUMBER_PATTERN_MATCH_MODE.valueOf(accountNumberPatternMatchMode);
        }
    }

    /**
     * Unlike the String overload, this one accepts null and so clears the mode.
     */
    public void setAccountNumberPatternMatchMode(AC_NUMBER_PATTERN_MATCH_MODE accountNumberPatternMatchMode) {
        this.accountNumberPatternMatchMode = accountNumberPatternMatchMode;
    }

    /**
     * Checks if is enabled.
     *
     * @return true, if is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled.
     *
     * @param enabled
     *            the new enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses only networkName, which keeps it in line with equals; a null name gives 31 * 1 + 0
        // = 31, and the name "X" gives 31 + 88 = 119.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((networkName == null) ? 0 : networkName.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    @FineEquals
    public boolean equals(Object obj) {
        // The same instance is equal at once, without comparing any field.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain CSM even with the same network name.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CSM other = (CSM) obj;
        // Two objects whose network names are both null count as equal; a null name never equals a
        // non-null one.
        if (networkName == null) {
            if (other.networkName != null) {
                return false;
            }
        } else if (!networkName.equals(other.networkName)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists the scalar fields and the lists, relying on each list's own toString for its
        // contents; enabled, messageSystem and messageEnrichmentConfig are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("CSM [networkName=");
        builder.append(networkName);
        builder.append(", description=");
        builder.append(description);
        builder.append(", marketCentreId=");
        builder.append(marketCentreId);
        builder.append(", supportsBatching=");
        builder.append(supportsBatching);
        builder.append(", settlementChannel=");
        builder.append(settlementChannel);
        builder.append(", countryList=");
        builder.append(countryList);
        builder.append(", currencyList=");
        builder.append(currencyList);
        builder.append(", extendedPropertyList=");
        builder.append(csmExtendedPropertiesList);
        builder.append(", csmSupportedMessageTypesList=");
        builder.append(csmSupportedMessageTypesList);
        builder.append(", csmSupportedLocalInstrumentsList=");
        builder.append(csmSupportedLocalInstrumentsList);
        builder.append(", csmChargeableEventsList=");
        builder.append(csmChargeableEventsList);
        builder.append(", accountNumberRegEx=");
        builder.append(accountNumberRegEx);
        builder.append(", customJavaAccountNumberValidator=");
        builder.append(customJavaAccountNumberValidator);
        builder.append(", accountNumberPatternMatchMode=");
        builder.append(accountNumberPatternMatchMode);
        builder.append(", bankDirectorySearchClass=");
        builder.append(bankDirectorySearchClass);
        builder.append(", bankDirectoryValidationEnabled=");
        builder.append(bankDirectoryValidationEnabled);
        builder.append("]");
        return builder.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(CSM o) {
        // A null argument returns -1, so this object sorts before null.
        if (o == null) {
            return -1;
        }
        // Plain String.compareTo on the network names, so the order is case-sensitive ("Z" sorts
        // before "b"), and a null name on either side throws NullPointerException.
        return getNetworkName().compareTo(o.getNetworkName());
    }

    public String getMessageSystem() {
        return messageSystem;
    }

    public void setMessageSystem(String messageSystem) {
        this.messageSystem = messageSystem;
    }

    public String getBankDirectorySearchClass() {
        return bankDirectorySearchClass;
    }

    public void setBankDirectorySearchClass(String bankDirectorySearchClass) {
        this.bankDirectorySearchClass = bankDirectorySearchClass;
    }

    public boolean isBankDirectoryValidationEnabled() {
        return bankDirectoryValidationEnabled;
    }

    public void setBankDirectoryValidationEnabled(boolean bankDirectoryValidationEnabled) {
        this.bankDirectoryValidationEnabled = bankDirectoryValidationEnabled;
    }

    public MessageEnrichmentConfig getMessageEnrichmentConfig() {
        return this.messageEnrichmentConfig;
    }

    public void setMessageEnrichmentConfig(MessageEnrichmentConfig messageEnrichmentConfig) {
        this.messageEnrichmentConfig = messageEnrichmentConfig;
    }

    /**
     * Returns the stored list reference itself, or null if none was set; the three getters below
     * do the same.
     */
    public List<CSMExtendedProperties> getCSMExtendedPropertiesList() {
        return this.csmExtendedPropertiesList;
    }

    public List<CSMChargeableEvents> getCSMChargeableEventsList() {
        return this.csmChargeableEventsList;
    }

    public List<CsmSupportedMessageTypes> getCsmSupportedMessageTypesList() {
        return this.csmSupportedMessageTypesList;
    }

    public List<CSMSupportedLocalInstruments> getCSMSupportedLocalInstrumentsList() {
        return this.csmSupportedLocalInstrumentsList;
    }

    /**
     * Set Transient collection property for extended properties
     *
     * @param csmExtendedProperties
     */
    public void setCSMExtendedProperties(List<CSMExtendedProperties> csmExtendedProperties) {
        this.csmExtendedPropertiesList = csmExtendedProperties;
    }

    /**
     * Set Transient collection property for ChargableEvents
     *
     * @param csmChargeableEventsList
     */
    public void setCSMChargeableEventsList(List<CSMChargeableEvents> csmChargeableEventsList) {
        this.csmChargeableEventsList = csmChargeableEventsList;
    }

    /**
     * Set Transient collection property for SupportedMessageType
     *
     * @param csmSupportedMessageTypesList
     */
    public void setCsmSupportedMessageTypesList(List<CsmSupportedMessageTypes> csmSupportedMessageTypesList) {
        this.csmSupportedMessageTypesList = csmSupportedMessageTypesList;
    }

    /**
     * Set Transient collection property for SupportedLocalInstruments
     *
     * @param csmSupportedLocalInstrumentsList
     */
    public void setCSMSupportedLocalInstrumentsList(
            List<CSMSupportedLocalInstruments> csmSupportedLocalInstrumentsList) {
        this.csmSupportedLocalInstrumentsList = csmSupportedLocalInstrumentsList;
    }

    /**
     * Flattens each extended property into four entries in a fixed order: name, value, assign
     * name, assign value. So n properties give 4n strings, and with two properties the second
     * one's value sits at index 5. It returns null rather than an empty list when there are no
     * properties.
     */
    public List<String> getCSMExtendedPropertyAsStringList() {
        List<CSMExtendedProperties> extendedPropertyList = this.getCSMExtendedPropertiesList();
        if (extendedPropertyList != null && !extendedPropertyList.isEmpty()) {
            List<String> extendedPropertyListString = new ArrayList<String>();
            for (CSMExtendedProperties extendedProperty : extendedPropertyList) {
                extendedPropertyListString.add(extendedProperty.getPropertyName());
                extendedPropertyListString.add(extendedProperty.getPropertyValue());
                extendedPropertyListString.add(extendedProperty.getAssignPropertyName());
                extendedPropertyListString.add(extendedProperty.getAssignPropertyValue());
            }
            return extendedPropertyListString;
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when no message types are stored, unlike the country,
     * currency and regex getters.
     */
    public List<String> getCSMSupportedMessageTypesAsStringList() {
        List<String> strSupportedMessageTypesList = null;
        if (csmSupportedMessageTypesList != null && !csmSupportedMessageTypesList.isEmpty()) {
            strSupportedMessageTypesList = new ArrayList<String>();
            for (CsmSupportedMessageTypes supportedMessageTypes : csmSupportedMessageTypesList) {
                strSupportedMessageTypesList.add(supportedMessageTypes.getMessagetype());
            }
        }
        return strSupportedMessageTypesList;
    }

    /**
     * Same null-for-empty rule; each event becomes just its event code, in list order.
     */
    public List<String> getCSMChargeableEventAsStringList() {
        List<String> strChargeableEventsList = null;
        if (csmChargeableEventsList != null && !csmChargeableEventsList.isEmpty()) {
            strChargeableEventsList = new ArrayList<String>();
            for (CSMChargeableEvents chargeableEvents : csmChargeableEventsList) {
                strChargeableEventsList.add(chargeableEvents.getEventCode());
            }
        }

        return strChargeableEventsList;
    }

    /**
     * Returns only the local instrument of each entry; any message type set through
     * setSupportedLocalInstrumentsAsStringList is not included, so a round trip through the two
     * methods drops it.
     */
    public List<String> getCSMSupportedLocalInstrumentsAsStringList() {
        List<String> strSupportedLocalInstrumentsList = null;
        if (csmSupportedLocalInstrumentsList != null && !csmSupportedLocalInstrumentsList.isEmpty()) {
            strSupportedLocalInstrumentsList = new ArrayList<String>();
            for (CSMSupportedLocalInstruments supportedLocalInstruments : csmSupportedLocalInstrumentsList) {
                strSupportedLocalInstrumentsList.add(supportedLocalInstruments.getLocalInstrument());
            }
        }
        return strSupportedLocalInstrumentsList;
    }

    public String getSettlementChannel() {
        return settlementChannel;
    }

    public void setSettlementChannel(String settlementChannel) {
        this.settlementChannel = settlementChannel;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Starts from super.clone(), then replaces the collections that need copies of their own,
        // so edits to the clone's countries, currencies or regexes do not reach the original.
        CSM csm = (CSM) super.clone();
        // Enum constants are shared single instances, so copying the reference is all the mode
        // needs.
        csm.accountNumberPatternMatchMode = this.accountNumberPatternMatchMode;

        // New lists are made even when the original's lists are null, so a clone of an object with
        // a null countryList or currencyList has empty lists instead.
        csm.countryList = new ArrayList<CSMCountry>();
        csm.currencyList = new ArrayList<CSMCurrency>();
        if (this.countryList != null && !this.countryList.isEmpty()) {
            for (CSMCountry csmCountry : this.countryList) {
                csm.countryList.add((CSMCountry) csmCountry.clone());
            }
        }

        if (this.currencyList != null && !this.currencyList.isEmpty()) {
            for (CSMCurrency csmCurrency : this.currencyList) {
                csm.currencyList.add((CSMCurrency) csmCurrency.clone());
            }
        }

        // Each regex entry is cloned one by one, with the same null-to-empty rule as the lists
        // above.
        csm.accountNumberRegEx = new ArrayList<CSMAcNumberRegEx>();
        if (this.accountNumberRegEx != null && !this.accountNumberRegEx.isEmpty()) {
            for (CSMAcNumberRegEx csmAcNumberRegEx : this.accountNumberRegEx) {
                csm.accountNumberRegEx.add((CSMAcNumberRegEx) csmAcNumberRegEx.clone());
            }
        }

        // The enrichment config is cloned only when present; the four transient lists (extended
        // properties, message types, chargeable events, local instruments) are not touched here
        // and keep whatever super.clone() left in them.
        if (this.messageEnrichmentConfig != null) {
            csm.messageEnrichmentConfig = (MessageEnrichmentConfig) messageEnrichmentConfig.clone();
        }

        return csm;
    }

    @ToXMLString
    public static String toXMLString(Object object) {
        // Returns null for any argument that is not a CSM, including null itself, because
        // instanceof is false for null.
        if (!(object instanceof CSM)) {
            return null;
        }
        CSM objCSM = (CSM) object;
        final String NEW_LINE = "\n";
        final String TAB = "\t";
        // The declaration and staticdata root are followed by elements in a fixed order, one per
        // line, each closed on the same line.
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        builder.append(NEW_LINE);
        builder.append("<staticdata>");
        builder.append(NEW_LINE);

        // Tag names are the field names in lower case, so networkName becomes networkname, and a
        // null field is written as the text "null", for example an unset description gives a
        // description element holding null.
        String key = "networkName".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.networkName);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        key = "description".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.description);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        key = "marketCentreId".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.marketCentreId);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        key = "settlementChannel".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.settlementChannel);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        key = "supportsBatching".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.supportsBatching);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        // Each list is written only when it is non-empty, as a wrapper element holding one
        // tab-indented child per entry, taken from the matching AsStringList getter.
        if (objCSM.countryList != null && !objCSM.countryList.isEmpty()) {
            List<String> countryList = objCSM.getCountryAsStringList();
            builder.append("<").append("csmcountrylist").append(">");
            builder.append(NEW_LINE);
            for (String o : countryList) {
                builder.append(TAB);
                key = "csmcountry".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o);
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
            }
            builder.append("</").append("csmcountrylist").append(">");
            builder.append(NEW_LINE);
        }

        if (objCSM.currencyList != null && !objCSM.currencyList.isEmpty()) {
            List<String> currencyList = objCSM.getCurrencyAsStringList();
            builder.append("<").append("csmcurrencylist").append(">");
            builder.append(NEW_LINE);
            for (String o : currencyList) {
                builder.append(TAB);
                key = "csmcurrency".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o);
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
            }
            builder.append("</").append("csmcurrencylist").append(">");
            builder.append(NEW_LINE);
        }

        // The wrapper tag name is not lowercased and keeps its mixed case, unlike the other tags;
        // each property becomes a nested block whose four children are indented by two tabs.
        if (objCSM.csmExtendedPropertiesList != null && !objCSM.csmExtendedPropertiesList.isEmpty()) {
            List<CSMExtendedProperties> extendedPropertyList = objCSM.getCSMExtendedPropertiesList();
            builder.append("<").append("extendedPropertyList").append(">");
            builder.append(NEW_LINE);
            for (CSMExtendedProperties o : extendedPropertyList) {
                builder.append(TAB);
                key = "extendedproperty".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(NEW_LINE);
                builder.append(TAB);
                builder.append(TAB);
                key = "propertyname".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o.getPropertyName());
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
                builder.append(TAB);
                builder.append(TAB);
                key = "propertyvalue".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o.getPropertyValue());
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
                builder.append(TAB);
                builder.append(TAB);
                key = "assignpropertyname".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o.getAssignPropertyName());
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
                builder.append(TAB);
                builder.append(TAB);
                key = "assignpropertyvalue".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o.getAssignPropertyValue());
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
                // The closing extendedproperty tag is written with no leading tab, unlike its
                // opening tag.
                key = "extendedproperty".toLowerCase();
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
            }
            builder.append("</").append("extendedPropertyList").append(">");
            builder.append(NEW_LINE);
        }

        // Empty regex entries, such as those the string setter makes from blank input, come out as
        // empty csmregex elements.
        if (objCSM.accountNumberRegEx != null && !objCSM.accountNumberRegEx.isEmpty()) {
            List<String> csmRegExList = objCSM.getAccountNumberRegExAsStringList();
            builder.append("<").append("csmregexlist").append(">");
            builder.append(NEW_LINE);
            for (String o : csmRegExList) {
                builder.append(TAB);
                key = "csmregex".toLowerCase();
                builder.append("<").append(key).append(">");
                builder.append(o);
                builder.append("</").append(key).append(">");
                builder.append(NEW_LINE);
            }
            builder.append("</").append("csmregexlist").append(">");
            builder.append(NEW_LINE);
        }

        // The optional text fields (custom validator, bank directory search class, message system)
        // are written only when they are non-blank, whereas enabled and
        // bankDirectoryValidationEnabled are always written.
        if (objCSM.customJavaAccountNumberValidator != null
                && objCSM.customJavaAccountNumberValidator.trim().length() > 0) {
            key = "customJavaAccountNumberValidator".toLowerCase();
            builder.append("<").append(key).append(">");
            builder.append(objCSM.customJavaAccountNumberValidator);
            builder.append("</").append(key).append(">");
            builder.append(NEW_LINE);
        }

        if (objCSM.accountNumberPatternMatchMode != null) {
            key = "accountNumberPatternMatchMode".toLowerCase();
            builder.append("<").append(key).append(">");
            // The enum declares no toString, so this writes the constant name, the same text that
            // setAccountNumberPatternMatchMode(String) accepts.
            builder.append(objCSM.accountNumberPatternMatchMode.toString());
            builder.append("</").append(key).append(">");
            builder.append(NEW_LINE);
        }

        key = "enabled".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.enabled);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        if (objCSM.bankDirectorySearchClass != null && objCSM.bankDirectorySearchClass.trim().length() > 0) {
            key = "bankDirectorySearchClass".toLowerCase();
            builder.append("<").append(key).append(">");
            builder.append(objCSM.bankDirectorySearchClass);
            builder.append("</").append(key).append(">");
            builder.append(NEW_LINE);
        }

        key = "bankDirectoryValidationEnabled".toLowerCase();
        builder.append("<").append(key).append(">");
        builder.append(objCSM.bankDirectoryValidationEnabled);
        builder.append("</").append(key).append(">");
        builder.append(NEW_LINE);

        if (objCSM.messageSystem != null && objCSM.messageSystem.trim().length() > 0) {
            key = "messageSystem".toLowerCase();
            builder.append("<").append(key).append(">");
            builder.append(objCSM.messageSystem.toString());
            builder.append("</").append(key).append(">");
            builder.append(NEW_LINE);
        }

        if (objCSM.messageEnrichmentConfig != null) {
            // The enrichment config writes its own XML through its static method, and that output
            // is placed just before the closing root tag.
            builder.append(MessageEnrichmentConfig.toXMLString(objCSM.messageEnrichmentConfig));
        }

        // The closing root tag has no trailing newline, so the result ends exactly at the closing
        // staticdata tag.
        builder.append("</staticdata>");
        return builder.toString();
    }

}
