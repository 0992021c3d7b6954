package com.oblatro.fbpm.bacs.license;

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

@Component
@Scope(value = "prototype")
@NetworkConfiguration(network = "BACS")
public class BacsLicenseCalculator implements LicenseCalculator {
    /**
     * Unused in the shown code.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(BacsLicenseCalculator.class);

    /**
     * Injected by Spring; the prototype scope gives each lookup its own calculator instance.
     */
    @Autowired
    private LicenseCalculatorService licenseCalculatorService;

    /**
     * Gets the CSM High-Care message to be used in the license invoice for the particular network.
     *
     * @param runDate
     *            and time at which the information related to the invoice is generated for the particular network.
     * @return null, high-care messages are not calculated for BACS.
     */
    @Override
    public VolumeQueryResult getCalculatedHighCare(Date runDate) {
        return null;
    }

    /**
     * This method should be implemented by individual networks. This method will be used to get the CSM High-Volume
     * message to be used in the license invoice for the particular network.
     *
     * @param runDate
     *            and time at which the information related to the invoice is generated for the particular network.
     * @return VolumeQueryResult containing the high volume message.
     */
    @Override
    public VolumeQueryResult getCalculatedHighVolume(final Date runDate) {
        // The service uses these parameters to pick the messages to count: BACS network and the
        // "High Volume" description.
        LicenseParameter licenseParameter = new LicenseParameter();
        licenseParameter.setCsmNetwork(CSMNetwork.BACS.getName());
        licenseParameter.setDescription("High Volume");

        // The run date is passed through unchanged, so the invoice window is decided by the
        // service.
        return licenseCalculatorService.calculateMessages(licenseParameter, runDate);
    }

}
