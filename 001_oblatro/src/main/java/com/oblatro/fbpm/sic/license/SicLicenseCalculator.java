/*
 * Computes SIC-network license volumes for a run date. The high-volume figure asks
 * LicenseCalculatorService for a coverage window and then has MessageDA count SIC transactions
 * inside it. The start of the window comes from a parameter naming the SIC network and the "High
 * Volume" description, and the end comes from the run date. The high-care figure is not
 * calculated, and that method returns null.
 */
package com.oblatro.fbpm.sic.license;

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

@Component
@Scope("prototype")
@NetworkConfiguration(network = "SIC")
public class SicLicenseCalculator implements LicenseCalculator {

	private static final Logger LOGGER = LoggerFactory
			 .getLogger(SicLicenseCalculator.class);

	@Autowired
	private LicenseCalculatorService licenseCalculatorService;

	@Autowired
	private MessageDA messageDA;
	@Override
	public VolumeQueryResult getCalculatedHighCare(Date runDate) {
		return null;
	}

	@Override
	public VolumeQueryResult getCalculatedHighVolume(Date runDate) {
		LicenseParameter licenseParameter = new LicenseParameter();
		licenseParameter.setCsmNetwork(CSMNetwork.SIC.getName());
		licenseParameter.setDescription("High Volume");
					
		// The start lookup is given only the network and the description. The run date reaches the
		// window solely through the end lookup below.
		Date startOfCoverage = licenseCalculatorService
					.getStartOfCoverage(licenseParameter);
		Date endOfCoverage = licenseCalculatorService.getEndOfCoverage(runDate);
		
		return messageDA.countTransactionsByNetwork(
					CSMNetwork.SIC, startOfCoverage, endOfCoverage);
				
	}
}
