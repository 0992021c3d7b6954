package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.shared.MeridianException;

import java.sql.Connection;
import java.util.Map;

/**
 * Workhorse of the new SwitchableFeatures implementation
 */
public interface SwitchIdentifierHelper {

    /**
     * Returns true if the SwitchableFeature is turned on, false otherwise.
     *
     * @param code SwitchableFeature code.
     * @param hostId SwitchableFeature host ID.
     * @param customerId SwitchableFeature customer ID.
     * @return true if the feature is enabled, false otherwise.
     * @throws MeridianException
     */
    boolean isOn(String code, String hostId, long customerId) throws MeridianException;

    /**
     * Returns the optional parameters of a feature for one host and customer as a map from
     * parameter name to value.
     */
    Map<String, String> getOptionalParam(String featureReference, String hostID, Long customerID) throws MeridianException;

    /**
     * Looks up one option for the named user, with defaultValue for when none is set; the caller
     * owns the connection passed in.
     */
    String getUserOption(String userName, String OptionParameter, String defaultValue, Connection conn)
            throws MeridianException;

}
