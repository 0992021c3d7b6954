/*
 * Supplies the MTCASH network's license volume figures for a run date. High care is not computed
 * and always comes back as null. High volume is a direct count of MTCASH transactions within a
 * coverage window: the service supplies the window's start from a parameter naming the network and
 * "High Volume", and its end from the run date, then MessageDA counts the transactions in that
 * range.
 */
package com.oblatro.fbpm.mtcash.license;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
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
 * NetworkSpecific Implementation of LicenseCalculator - MTCASH
 */
@Component
@Scope("prototype")
@NetworkConfiguration(
    network = "MTCASH")
public class MtcashLicenseCalculator implements LicenseCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(MtcashLicenseCalculator.class);

    @Autowired
    private LicenseCalculatorService licenseCalculatorService;

    @Autowired
    private MessageDA messageDA;

    /**
     * High Care is not calculated for this network.
     *
     * @param runDate Date
     * @return always null
     */
    @Override
    public VolumeQueryResult getCalculatedHighCare(final Date runDate) {
        // Every caller gets null for MTCASH high care, whatever the run date.
        return null;
    }

    /**
     * Calculate High volume.
     *
     * @param runDate Date
     * @return VolumeQueryResult
     */
    @Override
    public VolumeQueryResult getCalculatedHighVolume(final Date runDate) {
        // A new parameter is built on each call; it is used only to find the start of coverage.
        LicenseParameter licenseParameter = new LicenseParameter();

        licenseParameter.setCsmNetwork(CSMNetwork.MTCASH.getName());
        licenseParameter.setDescription("High Volume");

        // The start depends on the network and description only, not on the run date.
        Date startDate = licenseCalculatorService.getStartOfCoverage(licenseParameter);
        // The end is derived from the run date alone, so rerunning with the same date gives the
        // same window.
        Date endDate = licenseCalculatorService.getEndOfCoverage(runDate);

        // Unlike FED's high-care figure, which the service calculates itself, this count comes
        // straight from message data access for the computed window.
        return messageDA.countTransactionsByNetwork(CSMNetwork.MTCASH, startDate, endDate);
    }

}
