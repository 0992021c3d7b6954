package com.oblatro.meridian.util.switchablefeatures;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.proxy.ManagedMessage;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.switchablefeatures.identifier.DefaultSwitchIdentifierImpl;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifier;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierByDirectionImpl;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierByMessageTypeEqnCore001;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierByMessageTypeImpl;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierByNetwork;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierHelper;

import java.util.Map;

/**
 *Switchable Feature is used to configure different features in the money stream.
 *e.g The feature "AUTOMATIC RELEASE DATE UPDATE" is used to control the release
 *date of incoming payments. This feature is used to register the switchable features.
 *The frequently used methods in below class to get the information of the switchable features from data base
 */
public enum Feature {
    
    AUTOMATIC_RELEASE_DATE_UPDATE   ("CORE000054"),
    
    PROCESS_LATE_PAYMENTS           ("CORE000055"),
    
    RELEASE_PAYMENT_ON_NWD          ("CORE000056"),
    
    RELEASE_PAYMENT_WITH_INSUFFICIENT_NOTICE_DAYS (
                                     "CORE000057",
                                     SwitchIdentifierByNetwork.class),
    
    GENERATE_POSTING_SWITCH         ("CORE000062"),
    
    ACCOUNT_CHECK_SWITCH            ("CORE000064"),

    ENABLE_2FA                      ("CORE000081"),
    
    ENABLE_WATCH_LIST_CHECKING      (
                                     "CORE000083",
                                     SwitchIdentifierByDirectionImpl.class),

    CSM_AUDIT_LOGS                  ("CORE000084"),
    
    DELAYED_POSTING                 ("CORE000085"),
    
    CHECK_MANDATE_FOR_INCOMING      (
                                     "CORE000089",
                                     SwitchIdentifierByNetwork.class),
    
    CHECK_ACCOUNT_VALIDATION        ("CORE000090"),

    BIC_IBAN_COMBO_VALIDATION_FOR_AGENTS("CORE000091"),

    CHECK_MANDATE_FOR_OUTGOING     (
                                    "CORE000068",
                                    SwitchIdentifierByNetwork.class),
    ENABLE_ON_US_IDENTIFICATION     ("CORE000096"),
    
    ENABLE_ON_US_VALIDATION         ("CORE000097"),
    
    COVER_FEATURE                   ("CORE000099"),
    
    MANDATE_SELECTION_HOLD          ("CORE000101"),
    
    USE_ORIGINATOR_MARKET_CENTRE    (
                                     "CORE000060",
                                     SwitchIdentifierByNetwork.class),

    USE_CSM_CALENDAR                (
                                     "CORE000088",
                                     SwitchIdentifierByNetwork.class),

    DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS(
                                    "CORE000092",
                                    SwitchIdentifierByNetwork.class),
    ENABLE_KYC_CHECKING             (
                                     "CORE000093",
                                     SwitchIdentifierByNetwork.class),
    ENABLE_BACK_OFFICE_VALIDATION_FOR_EMANDATES     (
                                     "CORE000094",
                                     SwitchIdentifierByNetwork.class),
    ENABLE_MESSAGE_CREATION_FOR_RETRIEVAL(
            "CORE000095",
            SwitchIdentifierByNetwork.class),

    ENABLE_OTHER_BACK_OFFICE_APPLICATION("CORE000042"),

    USE_EQUATION_AS_THE_BACK_OFFICE (
                                     "EQNCORE001",
                                     SwitchIdentifierByMessageTypeEqnCore001.class),
    CONSUMER_BANKING                ("CRE026"),

    FILTER_MESSAGES_FOR_TI          (
                                     "CORE000063",
                                     SwitchIdentifierByMessageTypeImpl.class),
    ENABLE_UNPACK_MT102             ("CORE000098"),
    
    RECEIVE_MIDAS_MULTIPLE_MESSAGE  (
                                     "CSW050"
                                     ),

    ALLOW_PRODUCTION_MULTIPLE_MESSAGE("CORE000019"),

    CONSIDER_URGENT_MESSAGES_AS_MULTIPLE(
                                    "CORE000027"),

    SUPPRESSION_OF_MESSAGES        ("CORE000036"),

    ENABLE_IMMEDIATE_PAYMENT_WATCH_LIST_CHECK(
                                    "IPWLC",
                                    SwitchIdentifierByDirectionImpl.class),

    ALLOW_TRAM_INTERFACE             ("CORE000007"),

    ALLOW_NON_SWIFT_MESSAGES     ("CORE000031"),

    SUPPORT_LOCAL_AUTHENTICATION   ("CORE000079"),

    SUPPORT_FRONT_OFFICE_ID       ("HGB014"),

    UETR_GENERATION              ("CORE000102"),

    IDENTIFY_AND_PROCESS_AS_MANDATE  ("CORE000100");

    private String                                   code;
    private Class <? extends SwitchIdentifier>  identifierClass;

    /**
     * Features built with only a code are resolved through DefaultSwitchIdentifierImpl.
     */
    Feature(final String code) {
        this.code = code;
        this.identifierClass = DefaultSwitchIdentifierImpl.class;
    }

    /**
     * identifierClass picks how the on/off decision is made for a message, e.g. by network or by
     * direction.
     */
    Feature(final String argCode, final Class <? extends SwitchIdentifier> identifierClass) {
        this.code            = argCode;
        this.identifierClass = identifierClass;
    }

    /** Retrieve the switchable feature Code */
    public String getCode() {
        return code;
    }
    
    /**
     * This method is called when ever programmatic check required to verify if a
     * particular switchable feature is turned on or off for a particular Message/Host.For e.g
     * Feature.RELEASE_PAYMENT_ON_NWD.isOn(msg) would reprsents
     * check whether the Release payment on NWD feature turned on for the specific message.
     * Basically the configuration regarding this feature is take care.
     * @param msg Message
     * @return true if the specific feature turned on for this message enabled or else false
     * @throws MeridianException
     */
    public boolean isOn(final Message msg) throws MeridianException {
        // The identifier bean is looked up on every call, so the per-feature strategy (by network,
        // direction or message type) decides the outcome.
        SwitchIdentifier identifier = AppContextManager.getBean(identifierClass);
        return identifier.isOn(this, msg);
    }
    

    /**
     * This method is used to get the optional configuration parameter 1 for the switchable feature for a specific  HostId and CustomerId.
     * @param hostId MB_HOST_ID.
     * @param customerId MB_CUST_ID.
     * @return Optional configuration parameter 1, blank string if no value found.
     */
    public String optionalParameter1(final String hostId, final long customerId) throws MeridianException {
           return getParm(hostId,customerId,SwitchIdentifier.Parameter.OPTIONALPARAMETER1);
    }


    /**
     * This method is used to get the optional configuration parameter 1 for the switchable feature for a specific message.
     * @param msg Message.
     * @return Optional configuration parameter 1, blank string if no value found.
     */
    public String optionalParameter1(final Message msg) throws MeridianException {
        // Host and customer come from the message, then the same lookup as the hostId/customerId
        // overload is used.
        final ManagedMessage mmsg = new ManagedMessage(msg);
        return getParm(mmsg.getHostId(), mmsg.getCustomerId(), SwitchIdentifier.Parameter.OPTIONALPARAMETER1) ;
    }
    


    /**
     * This method is used to get the given optional configuration parameter for the switchable feature for a specific message.
     * @param message Message.
     * @param parameter the optional parameter to retrieve.
     * @return Optional configuration parameter, blank string if no value found.
     */
    public String optionalParameter(
            final Message                      message,
            final SwitchIdentifier.Parameter   parameter)
    throws
            MeridianException
    {
        // Generic form of optionalParameter1..5 for any Parameter value.
        final ManagedMessage mmsg = new ManagedMessage(message);
        return getParm(mmsg.getHostId(), mmsg.getCustomerId(), parameter);
    }


    /**
     * This method is used to get the optional configuration parameter 2 for the switchable feature for a specific  HostId and CustomerId.
     * @param hostId MB_HOST_ID.
     * @param customerId MB_CUST_ID.
     * @return Optional configuration parameter 2, blank string if no value found.
     */
    public String optionalParameter2(final String hostId, final long customerId) throws MeridianException {
        return getParm(hostId,customerId,SwitchIdentifier.Parameter.OPTIONALPARAMETER2);
    }

    /**
     * This method is used to get the optional configuration parameter 2 for the switchable feature for a specific message.
     * @param msg Message.
     * @return Optional configuration parameter 2, blank string if no value found.
     */
    public String optionalParameter2(final Message msg) throws DataTypeException, MessageException, MeridianException {
        ManagedMessage  mmsg = new ManagedMessage(msg);
        return getParm(mmsg.getHostId(),mmsg.getCustomerId(),SwitchIdentifier.Parameter.OPTIONALPARAMETER2);
    }


    /**
     * This method is used to get the optional configuration parameter 3 for the switchable feature for a specific  HostId and CustomerId.
     * @param hostId MB_HOST_ID.
     * @param customerId MB_CUST_ID.
     * @return Optional configuration parameter 3, blank string if no value found.
     */
    public String optionalParameter3(final String hostId, final long customerId) throws MeridianException{
        return getParm(hostId,customerId,SwitchIdentifier.Parameter.OPTIONALPARAMETER3);
    }

    /**
     * This method is used to get the optional configuration parameter 3 for the switchable feature for a specific message.
     * @param msg Message.
     * @return Optional configuration parameter 3, blank string if no value found.
     */
    public String optionalParameter3(final Message msg) throws MeridianException {
        ManagedMessage  mmsg = new ManagedMessage(msg);
        return getParm(mmsg.getHostId(),mmsg.getCustomerId(),SwitchIdentifier.Parameter.OPTIONALPARAMETER3);
    }

    /**
     * This method is used to get the optional configuration parameter 4 for the switchable feature for a specific  HostId and CustomerId.
     * @param hostId MB_HOST_ID.
     * @param customerId MB_CUST_ID.
     * @return Optional configuration parameter 4, blank string if no value found.
     */
    public String optionalParameter4(final String hostId, final long customerId) throws MeridianException{
        return getParm(hostId,customerId,SwitchIdentifier.Parameter.OPTIONALPARAMETER4);
    }

    /**
     * This method is used to get the optional configuration parameter 4 for the switchable feature for a specific message.
     * @param msg Message.
     * @return Optional configuration parameter 4, blank string if no value found.
     */
    public String optionalParameter4(final Message msg) throws MeridianException {
        ManagedMessage  mmsg = new ManagedMessage(msg);
        return getParm(mmsg.getHostId(),mmsg.getCustomerId(),SwitchIdentifier.Parameter.OPTIONALPARAMETER4);
    }

    /**
     * This method is used to get the optional configuration parameter 5 for the switchable feature for a specific  HostId and CustomerId.
     * @param hostId MB_HOST_ID.
     * @param customerId MB_CUST_ID.
     * @return Optional configuration parameter 5, blank string if no value found.
     */
    public String optionalParameter5(final String hostId, final long customerId) throws MeridianException{
        return getParm(hostId,customerId, SwitchIdentifier.Parameter.OPTIONALPARAMETER5);
    }

    /**
     * This method is used to get the optional configuration parameter 5 for the switchable feature for a specific message.
     * @param msg Message.
     * @return Optional configuration parameter 5, blank string if no value found.
     */
    public String optionalParameter5(final Message msg) throws MeridianException {
        final ManagedMessage  mmsg = new ManagedMessage(msg);
        return getParm(mmsg.getHostId(), mmsg.getCustomerId(), SwitchIdentifier.Parameter.OPTIONALPARAMETER5);
    }

    /**
     * Used to retrieve parameter details.
     *
     * @param hostId
     * @param customerId
     * @param parm
     * @return the parameter value, blank string if the feature is off or no value found.
     * @throws MeridianException
     */
    private String getParm(
            final String                      hostId,
            final long                        customerId,
            final SwitchIdentifier.Parameter   parm)
    throws
        MeridianException
    {
        // Stays blank when the feature is off, when no parameters exist, or when the named
        // parameter is absent, so callers cannot tell these cases apart.
        String  retVal   = "";

        SwitchIdentifierHelper helper = AppContextManager.getBean(SwitchIdentifierHelper.class);

        // first see if we have on, off.
        if (helper.isOn(code, hostId, customerId)) {
            // if on, then get the param. (could be off an no param)
            Map<String, String> parms = helper.getOptionalParam(getCode(), hostId, customerId);
                if ((parms != null ) && (parms.size()>0)) {
                    // Keys are looked up by the enum constant name, e.g. "OPTIONALPARAMETER2".
                    if (parms.get(parm.name())!=null){
                       retVal = parms.get(parm.name());
                    }
                }
        }

        return retVal;
    }

    /**
     * This method is used to know if a switchable feature code for a specific HostId and Customer  is switched on
     * @param hostId mb_host_id.
     * @param customerId mb_cust_id.
     * @return boolean <code>true</code> if switchable feature is on.
     */
    public boolean isOn(String hostId, long customerId) throws MeridianException {

        SwitchIdentifierHelper switchIdentifierHelper = AppContextManager.getBean(SwitchIdentifierHelper.class);
        // Checks host and customer only; unlike isOn(Message) it bypasses the feature's
        // identifierClass.
        return switchIdentifierHelper.isOn(code,hostId,customerId);

    }



    /**
     * This method is used to know if a switchable feature code for a specific HostId and Customer is switched on
     * @param hostId mb_host_id.
     * @param doubleVersionOfCustomerId mb_cust_id.
     * @return boolean <code>true</code> if switchable feature is on.
     */
    public boolean isOn(String hostId, double doubleVersionOfCustomerId) throws MeridianException {

        SwitchIdentifierHelper switchIdentifierHelper = AppContextManager.getBean(SwitchIdentifierHelper.class);
        // The double is truncated toward zero, e.g. 12.9 becomes customer 12.
        return switchIdentifierHelper.isOn(code, hostId, new Double(doubleVersionOfCustomerId).longValue());

    }
    
}
