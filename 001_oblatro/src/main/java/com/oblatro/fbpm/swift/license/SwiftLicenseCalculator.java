/*
 * Counts SWIFT messages for the high-care license figure. The coverage window starts at the
 * service's start of coverage for a SWIFT "High Care" parameter and ends at a point derived from
 * the run date; the SWIFT messages found in that window are then counted by name and system. The
 * high-volume figure is not calculated and is returned as null.
 */
package com.oblatro.fbpm.swift.license;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.mpm.emi.LicenseCalculator;
import com.oblatro.mpm.emi.LicenseCalculatorService;
import com.oblatro.mpm.emi.LicenseParameter;
import com.oblatro.mpm.emi.VolumeQueryResult;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
@Scope("prototype")
@NetworkConfiguration(network = "SWIFT")
public class SwiftLicenseCalculator implements LicenseCalculator {
	private static final Logger LOGGER = LoggerFactory.getLogger(SwiftLicenseCalculator.class);
	
	@Autowired
	private LicenseCalculatorService licenseCalculatorService;
	
	@Autowired
	private MessageDA messageDA;
	
	@Override
	public VolumeQueryResult getCalculatedHighCare(Date runDate) {
		final LicenseParameter licenseParameter = new LicenseParameter();
		licenseParameter.setCsmNetwork(CSMNetwork.SWIFT.getName());
		licenseParameter.setDescription("High Care");
		return calculateSwiftMessages(licenseParameter, runDate);
	}

	@Override
	public VolumeQueryResult getCalculatedHighVolume(Date runDate) {
		return null;
	}
	
	/**
	 * Works with any license parameter passed in, not only the one built for high care.
	 */
	public VolumeQueryResult calculateSwiftMessages(LicenseParameter license, Date runDate){
		Date startOfCoverage = licenseCalculatorService.getStartOfCoverage(license);
		Date endOfCoverage = licenseCalculatorService.getEndOfCoverage(runDate);
		List<Message> swiftMsgs = messageDA.findSwiftMessages(startOfCoverage, endOfCoverage);
		VolumeQueryResult volumeQueryResult=filterHighCareMmmMessages(swiftMsgs);
		return volumeQueryResult;
	}
	
	/**
	 * A message counts when its name starts with "SWIFT_MT" but not "SWIFT_MT0", does not contain
	 * "MTF21", and its system name equals "SWIFT" ignoring case; "SWIFT_MT103" from "swift"
	 * counts, "SWIFT_MT012" does not.
	 */
	private VolumeQueryResult filterHighCareMmmMessages(List<Message> messages){
		VolumeQueryResult volumeQueryResult=new VolumeQueryResult();
		long count = 0;
		// A null or empty list gives a count of zero and leaves the last arrival time unset.
		if (!CollectionUtils.isEmpty(messages)) {
				for (final Message msg : messages) {
					if (msg.getMessageName().startsWith("SWIFT_MT")){
						if(!msg.getMessageName().startsWith("SWIFT_MT0")){
							if(!msg.getMessageName().contains("MTF21")){
								if (msg.getSystemName().equalsIgnoreCase("SWIFT")){
									count++;
								}
							}
						}
					}
				}
				// The last arrival time is taken over all fetched messages, not only the counted
				// ones.
				volumeQueryResult.setLastSystemArrivalTime(licenseCalculatorService.getLastSystemArrivalTime(messages));
		}
		volumeQueryResult.setVolumeCount(count);
		return volumeQueryResult;
	}
}
