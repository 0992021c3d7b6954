/*
 * Supplies EGACH license volume figures. High-volume counts come from the shared license service,
 * queried with a parameter naming the EGACH network and the "High Volume" description, while the
 * high-care figure is null. Prototype scope gives a new instance for each container request.
 */
package com.oblatro.fbpm.egach.license;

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
 * EGACH license calculator.
 * 
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "EGACH")
public class EgachLicenseCalculator implements LicenseCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(EgachLicenseCalculator.class);

    @Autowired
    private LicenseCalculatorService licenseCalculatorService;

    @Override
    public VolumeQueryResult getCalculatedHighCare(Date date) {
        return null;
    }

    @Override
    public VolumeQueryResult getCalculatedHighVolume(Date date) {
        // A new parameter is built on each call, and the date is passed unchanged to the service.
        LicenseParameter licenseParameter = new LicenseParameter();

        licenseParameter.setCsmNetwork(CSMNetwork.EGACH.getName());
        licenseParameter.setDescription("High Volume");
        return licenseCalculatorService.calculateMessages(licenseParameter, date);
    }

}
