package com.oblatro.fbpm.ukfps.license;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.mpm.emi.LicenseCalculator;
import com.oblatro.mpm.emi.LicenseCalculatorService;
import com.oblatro.mpm.emi.LicenseParameter;
import com.oblatro.mpm.emi.VolumeQueryResult;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * License volume calculator for the UKFPS network.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "UKFPS")
public class UkfpsLicenseCalculator implements LicenseCalculator
{
    /**
     * Constant to hold the LOGGER Object
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsLicenseCalculator.class);

    /**
     * The class is prototype scoped, so each lookup gets a new instance with this service
     * injected.
     */
    @Autowired
    private LicenseCalculatorService licenseCalculatorService;

    /**
     * High care volume is not calculated for this network.
     * 
     * @param runDate
     * @return always null
     */
    @Override
    public VolumeQueryResult getCalculatedHighCare(final Date runDate)
    {
        return null;
    }

    /**
     * This method will return the high Volume of Message
     * 
     * @param runDate
     * @return
     */
    @Override
    public VolumeQueryResult getCalculatedHighVolume(final Date runDate)
    {
        // Volume is counted by the service for the UKFPS network under the description "High
        // Volume".
        final LicenseParameter licenseParameter = new LicenseParameter();

        licenseParameter.setCsmNetwork(CSMNetwork.UKFPS.getName());
        licenseParameter.setDescription("High Volume");
        return licenseCalculatorService.calculateMessages(licenseParameter, runDate);
    }
}
