/*
 * Spring component that implements SwitchIdentifierHelper by passing each call, with its arguments
 * unchanged, to the matching static method of SwitchableFeatures. Callers such as
 * DefaultSwitchIdentifierImpl can then get it as a bean instead of calling the statics.
 */
package com.oblatro.meridian.util.switchablefeatures.identifier;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.sql.Connection;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SwitchIdentifierHelperImpl implements SwitchIdentifierHelper{

    @Override
    public boolean isOn(String code, String hostId, long customerId) throws MeridianException {
        return SwitchableFeatures.isOn(code, hostId, customerId);
    }

    @Override
    public Map<String, String> getOptionalParam(String featureReference, String hostID, Long customerID) throws MeridianException {
        return SwitchableFeatures.getOptionalParam(featureReference, hostID, customerID);
    }

    /**
     * The connection is only passed through; this method neither opens nor closes it.
     */
    @Override
    public String getUserOption(String userName, String OptionParameter, String defaultValue, Connection conn) throws MeridianException {
        return SwitchableFeatures.getUserOption(userName, OptionParameter, defaultValue, conn);
    }
    

}
