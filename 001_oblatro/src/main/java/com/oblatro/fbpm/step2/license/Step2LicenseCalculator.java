/*
 * A prototype-scoped Spring component bound to the STEP2 network that reports license volume
 * figures for a run date. The high-volume figure is delegated to the injected
 * LicenseCalculatorService with a parameter naming the STEP2 network, and no high-care figure is
 * produced.
 */
package com.oblatro.fbpm.step2.license;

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
@Scope("prototype")
@NetworkConfiguration(network = "STEP2")
public class Step2LicenseCalculator implements LicenseCalculator {

	private final static Logger LOGGER = LoggerFactory.getLogger(Step2LicenseCalculator.class);

	@Autowired
	private LicenseCalculatorService licenseCalculatorService;

	@Override
	public VolumeQueryResult getCalculatedHighCare(Date runDate) {
		// No high-care volume is computed for STEP2, so callers receive null for any run date.
		return null;
	}

	@Override
	public VolumeQueryResult getCalculatedHighVolume(Date runDate) {
		// A new parameter is built on each call, and its network name and description tell the
		// service which message volume to count.
		LicenseParameter licenseParameter = new LicenseParameter();
		licenseParameter.setCsmNetwork(CSMNetwork.STEP2.getName());
		licenseParameter.setDescription("High Volume");

		return licenseCalculatorService.calculateMessages(licenseParameter, runDate);
	}

}
