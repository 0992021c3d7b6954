package com.oblatro.meridian.util.switchablefeatures;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * This class is the VO Objects for switchable features.
 * This VO is cacheable object in the getSwFeatCacheObject() method of
 * StaticDataCache.
 */
public class SwitchableFeatureVO implements Serializable {
    private static final long serialVersionUID = -1329920332426019398L;

    public static final String _revision = "$Id: SwitchableFeatureVO.java,v 1.2 2014-10-22 11:12:25 asmith Exp $";

    /** The unique identifier for the SwitchFeature */
    public String featureRef;
    /** The unique hostID that this SwitchFeature is available to */
    public String hostID;
    /** The Customer ID to use when not in TestMode */
    public Long customerID;
    /** currentlyOn */
    public String currentlyOn;
    /* Optional parameter */
    public Map optionalParam;

    /**
     * Time the entry was cached, kept alongside the data.
     */
    public Date cacheDate;


    public void setFeatureRef(String aFeatureRef) {
        featureRef = aFeatureRef;
    }
    public void setHostID(String aHostID) {
        hostID = aHostID;
    }
    public void setCustomerID(Long aCustomerID) {
        customerID = aCustomerID;
    }
    public void setCurrentlyOn(String aCurrentlyOn) {
        currentlyOn = aCurrentlyOn;
    }
    public void setOptionalParam(Map aOptionalParam) {
        optionalParam = aOptionalParam;
    }
    public void setCacheDate(Date aCacheDate) {
        cacheDate = aCacheDate;
    }
    public Date getCacheDate() {
        return cacheDate;
    }
    public String getFeatureRef() {
        return featureRef;
    }
    public String getHostId() {
        return hostID;
    }
    /**
     * Holds the raw flag; SwitchableFeatures.isOn treats only "Y" as on.
     */
    public String getCurrentlyOn() {
        return currentlyOn;
    }
    public Long getCustomerID() {
        return customerID;
    }
    /**
     * Unchecked view of the raw map; entries are assumed to be String to String.
     */
    public Map<String, String> getOptionalParam() {
        return optionalParam;
    }


}
