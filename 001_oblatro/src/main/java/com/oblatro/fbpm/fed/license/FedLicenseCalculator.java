/*
 * Supplies the FED network's license volume figures for a run date. High volume is not computed
 * and always comes back as null. High care is handed to the injected LicenseCalculatorService,
 * using a parameter that names the FED network and carries the "High Care" description.
 */
package com.oblatro.fbpm.fed.license;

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
 * NetworkSpecific Implementation of LicenseCalculator - FED
 */
@Component
@Scope("prototype")
@NetworkConfiguration(
    network = "FED")
public class FedLicenseCalculator implements LicenseCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(FedLicenseCalculator.class);

    @Autowired
    private LicenseCalculatorService licenseCalculatorService;

    /**
     * High volume is not calculated for this network.
     *
     * @param runDate Date
     * @return always null
     */
    @Override
    public VolumeQueryResult getCalculatedHighVolume(final Date runDate) {
        // Every caller gets null for FED high volume, whatever the run date, so callers must be
        // ready for a missing result.
        return null;
    }

    /**
     * Calculate high Care.
     *
     * @param runDate Date
     * @return VolumeQueryResult
     */
    @Override
    public VolumeQueryResult getCalculatedHighCare(final Date runDate) {
        // A new parameter is built on each call, so nothing carries over between runs.
        LicenseParameter licenseParameter = new LicenseParameter();

        licenseParameter.setCsmNetwork(CSMNetwork.FED.getName());
        licenseParameter.setDescription("High Care");

        // The run date goes to the service unchanged, together with the network and description.
        return licenseCalculatorService.calculateMessages(licenseParameter, runDate);
    }

}
