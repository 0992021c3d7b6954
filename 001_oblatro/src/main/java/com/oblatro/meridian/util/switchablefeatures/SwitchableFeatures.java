package com.oblatro.meridian.util.switchablefeatures;

import com.google.common.collect.Maps;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.csm.SystemControlCache;
import com.oblatro.meridian.userapi.dataaccess.QBEFeatureDetail;
import com.oblatro.meridian.userapi.domainobjects.FeatureDetail;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/*
######################################################################################################
*  Purpose :
*   To check/decide on on/OFF of some switchable features (could be anything feature with 2 status)
######################################################################################################

*/
public class SwitchableFeatures {

    public static final String _revision = "$Id: SwitchableFeatures.java,v 1.2 2014-10-22 11:12:25 asmith Exp $";

    private static Logger logger = Logger.getLogger(SwitchableFeatures.class.getName());

    /**
     * Shared by every static call; each lookup overwrites it, so it only holds the last entry
     * read.
     */
    private static SwitchableFeatureVO swFeatVO;


    /**
     * When given a switchable feature key and HostID,
     * this method determines for the specified feature the
     * on and off switch of the feature.
     * If the record is found in the cache then its configuration is used to
     * get the on/ OFF Status.
     * If the record is not found then by default defaultSwitchStatus is
     * returned as the switch status.
     * The connection is not used; the data is taken from the cache.
     * @param switchableFeature String, used to identify the switchable feature.
     * @param defaultSwitchStatus String, that specify the on/off status of the feature.
     * @param conn Connection, not used.
     * @param hostID String, that uniquely identifies the host.
     * @return String, Returns the switch status of the feature for a particular host.
     */
    @Deprecated
    public static synchronized String getSwitchStatus(
            final String      switchableFeature,
            final String      defaultSwitchStatus,
            final Connection  conn,
            final String      hostID)
            throws
            MeridianException {
        // The connection argument is dropped.
        return getSwitchStatus(switchableFeature,defaultSwitchStatus,hostID);
    }
    /**
     * When given a switchable feature key and HostID,
     * this method determines for the specified feature the
     * on and off switch of the feature.
     * If the record is found in the cache then its configuration is used to
     * get the on/ OFF Status.
     * If the record is not found then by default defaultSwitchStatus is
     * returned as the switch status.
     * Use isOn/featureRef instead.
     * @param switchableFeature String, used to identify the switchable feature.
     * @param defaultSwitchStatus String, that specify the on/off status of the feature
     * @param hostID String, that uniquely identifies the host.
     * @return String, Returns the switch status of the feature for a particular host.
     */

    @Deprecated
    public static synchronized String getSwitchStatus(
            final String      switchableFeature,
            final String      defaultSwitchStatus,
            final String      hostID)
            throws
            MeridianException {

        StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
        StaticDataCache cache = staticDataCacheFactory.getDataCache();

        // Returned unchanged when the cache has no entry for the feature and host.
        String switchStatus = defaultSwitchStatus;

        try {
            swFeatVO    = (SwitchableFeatureVO)cache.getSwFeatCacheObject(switchableFeature, hostID);
            if (swFeatVO != null)
                switchStatus = swFeatVO.getCurrentlyOn();
        }
        catch (NullPointerException npe ) {
            logger.warn (switchableFeature + " does not exist in DB.");
            switchStatus = defaultSwitchStatus;
        } // feature does not exist in DB

        return switchStatus;
    } // getSwitchStatus

    /**
     * Get an alternative user specified parameter value from the
     * user options table for the source feature flag
     * @param userName
     * @param OptionParameter
     * @param defaultValue
     * @param conn
     * @return the option value, or defaultValue if none is found
     * @throws MeridianException
     */
    public static String getUserOption(
            final String      userName,
            final String      OptionParameter,
            final String      defaultValue,
            final Connection  conn)
            throws
            MeridianException
    {
        String      querySQL   			= "";
        String      OptionValue         = defaultValue;
        PreparedStatement   userOptionsPS    = null;
        ResultSet           userOptionsRS    = null;

        try {
            // Both sides are upper-cased, making user name and parameter name match
            // case-insensitively.
            querySQL   =  "SELECT OPTIONVALUE FROM USEROPTIONS WHERE UPPER(USERNAME) = ? AND UPPER(OPTIONPARAMETER) = ? " ;
            userOptionsPS    = conn.prepareStatement(querySQL);
            userOptionsPS.setString(1,userName.toUpperCase());
            userOptionsPS.setString(2,OptionParameter.toUpperCase());
            userOptionsRS    = userOptionsPS.executeQuery();
            // Only the first matching row is used; no row keeps defaultValue.
            if (userOptionsRS.next())
                OptionValue = userOptionsRS.getString(1);
        } catch (SQLException sqle) {
            throw new PromptableFatalException (
                    "SwitchableFeatures.getUserOption: Couldn't retrieve the user option", sqle);
        } finally {
            if ( null != userOptionsRS) {
                try {
                    userOptionsRS.close();
                } catch (Exception e) {}
            }
            if ( null != userOptionsPS) {
                try {
                    userOptionsPS.close();
                } catch (Exception e) {}
            }
        }
        return OptionValue;
    }


    /**
     * This method calls to check whether the feature is on
     * based on the feature reference, from TRAM or from Adminapp
     * done through pricing model.
     * The JdbcTemplate is not used; the data is taken from the cache.
     * @param featureReference String, used to identify the switchable feature.
     * @param hostID String, that uniquely identifies the host.
     * @param customerID String, the customer ID.
     * @param jdbcTemplate JdbcTemplate, not used.
     * @return boolean, indicates whether the switchable feature on or off.
     */
    public static boolean isOn(
            final String      featureReference,
            final String      hostID,
            final Long        customerID,
            final JdbcTemplate jdbcTemplate)
            throws
            MeridianException {
        return isOn(featureReference, hostID, customerID);
    }

    /**
     * This is to override the main method, to bypass the requiremen to enter
     * a custommerId. Defaults will be used, which will be 1
     * This method calls to check whether the feature is on
     * based on the feature reference, from TRAM or from Adminapp
     * done through pricing model.
     * @param featureReference String, used to identify the switchable feature.
     * @param hostID String, that uniquely identifies the host.
     * @return boolean, indicates whether the switchable feature on or off.
     */

    public static boolean isOn(
            final String    featureReference,
            final String    hostID)
            throws
            MeridianException {
        // Customer 1 is used when none is given.
        return isOn(featureReference, hostID, Long.valueOf(1L));
    }

    /**
     * This method calls to check whether the feature is on
     * based on the feature reference, from TRAM or from Adminapp
     * done through pricing model.
     * @param featureReference String, used to identify the switchable feature.
     * @param hostID String, that uniquely identifies the host.
     * @param customerID String, the customer ID.
     * @return boolean, indicates whether the switchable feature on or off.
     */
    public static boolean isOn(
            final String      featureReference,
            final String      hostID,
            final Long        customerID)
            throws
            MeridianException {


        SystemControlCache systemControlCache = AppContextManager.getBean(SystemControlCache.class);

        // In test mode the database is read directly instead of the cache.
        if (systemControlCache.isTestMode()){
            return isOnInTestMode(featureReference, hostID, customerID);
        }

        StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
        StaticDataCache cache = staticDataCacheFactory.getDataCache();
        boolean status = false;

        try {
            swFeatVO    = (SwitchableFeatureVO)cache.getSwFeatCacheObject(featureReference, hostID);
            if (swFeatVO != null) {
                // On only when the flag is exactly "Y" and the cached customer equals the
                // requested one; a null customer on the entry means off.
                if (("Y".equals(swFeatVO.getCurrentlyOn())) &&
                        (swFeatVO.getCustomerID()!=null &&
                                swFeatVO.getCustomerID().equals(customerID))) {
                    status = true;
                }
            }// if
        }
        catch (NullPointerException npe ) {
            logger.warn (featureReference + " does not exist in DB.");
            status = false;
        } // feature does not exist in DB

        return status;
    } // isOn


    /**
     * Returns the optional parameters configured from Adminapp or Tram
     * for the feature reference.
     * The JdbcTemplate is not used; the data is taken from the cache.
     * @param featureReference String, used to identify the switchable feature.
     * @param HostID String, that uniquely identifies the host.
     * @param customerID String, the customer ID.
     * @param jdbcTemplate JdbcTemplate, not used.
     * @return Map, Optional Parameters as a Map
     */
    public static Map getOptionalParam(
            final String      featureReference,
            final String      HostID,
            final Long        customerID,
            final JdbcTemplate jdbcTemplate)
            throws
            MeridianException {
        return getOptionalParam(featureReference, HostID, customerID);
    }


    /**
     * Returns the optional parameters configured from Adminapp or Tram
     * for the feature reference.
     * @param featureReference String, used to identify the switchable feature.
     * @param hostID String, that uniquely identifies the host.
     * @param customerID String, the customer ID.
     * @return Map, Optional Parameters as a Map
     */
    public static Map<String, String> getOptionalParam(
            final String      featureReference,
            final String      hostID,
            final Long        customerID)
            throws
            MeridianException {



        SystemControlCache systemControlCache = AppContextManager.getBean(SystemControlCache.class);

        if (systemControlCache.isTestMode()){
            return getParmInTestMode(featureReference, hostID, customerID);
        }

        StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean(StaticDataCacheFactory.class);
        StaticDataCache cache = staticDataCacheFactory.getDataCache();

        // Empty map is returned when there is no entry or the customer does not match.
        Map<String, String>  optionalParamMap = Maps.newHashMap();

        try {
            swFeatVO    = (SwitchableFeatureVO)cache.getSwFeatCacheObject(featureReference, hostID);
            // A cached entry with a null customer ID throws here and is handled as a missing
            // feature.
            if (swFeatVO != null && swFeatVO.getCustomerID().equals(customerID))
                optionalParamMap = swFeatVO.getOptionalParam();
        }
        catch (NullPointerException npe ) {
            logger.warn (featureReference + " does not exist in DB.");
        } // feature does not exist in DB

        return optionalParamMap;
    }

    /**
     * This method checks whether switchable feature is on.
     * @param featureReference FeatureReference
     * @param hostId hostId.
     * @param customerId customerID
     * @return boolean where true if feature on or false if not on.
     */
    private static boolean isOnInTestMode(final String featureReference, final String hostId, final long customerId){
        logger.debug("System running in Test. Returning Switchable Feature Settings from Database");

        QBEFeatureDetail qbe = new QBEFeatureDetail();
        qbe.setHostId(hostId);
        qbe.setFeatureReference(featureReference);
        FeatureDetail objFeatureDetail = FeatureDetail.read(qbe);

        if (objFeatureDetail!=null)
        {
            return objFeatureDetail.isCurrentlyOn();
        }
        else
        {
            return false;
        }
    }

    /**
     * This method returns optional param for switchable feature.
     * @param featureReference FeatureReference
     * @param hostId hostId.
     * @param customerId customerID
     * @return Map, optional parameter map.
     */
    private static Map<String, String> getParmInTestMode(final String featureReference, final String hostId, final long customerId){
        logger.debug("System running in Test. Returning Switchable Feature Optional Parameter from Database");

        QBEFeatureDetail qbe = new QBEFeatureDetail();
        qbe.setHostId(hostId);
        qbe.setFeatureReference(featureReference);
        FeatureDetail objFeatureDetail = FeatureDetail.read(qbe);

        Map<String, String>           paramMap = new HashMap<String, String>();

        if (objFeatureDetail!=null)
        {
            paramMap = objFeatureDetail.getParamMap();
        }
        return paramMap;
    }


}  // end class
