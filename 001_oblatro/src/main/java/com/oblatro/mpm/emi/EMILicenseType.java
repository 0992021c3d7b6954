package com.oblatro.mpm.emi;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public enum EMILicenseType {

	/**
	 * The network sets stay mutable and getCsmNetworks exposes them directly, so callers must not
	 * change them.
	 */
	HIGH_CARE("High Care", new HashSet<>(Arrays.asList(CSMNetwork.FED.getName()))),
	
	HIGH_VOLUME("High Volume", new HashSet<>(Arrays.asList(CSMNetwork.QATCH.getName(),
			CSMNetwork.EGACH.getName(), CSMNetwork.STEP2.getName(), CSMNetwork.UKFPS.getName(),
			CSMNetwork.BACS.getName())));
	
	private String licenseName;
	private String description;
	private Set<String> csmNetworks;
	private Set<String> externalMsgTypes;
	private Set<StatusType> statusTypeValues;
	
	static {
		// Runs after both constants are built, so the license names come from the bundle and are
		// not constructor arguments.
		ResourceBundle bundle = ResourceBundle.getBundle("application", Locale.getDefault());
		
		HIGH_CARE.setLicenseName(bundle.getString("emi.highcarelicense"));
		HIGH_VOLUME.setLicenseName(bundle.getString("emi.highvolumelicense"));
	}
	
	/**
	 * @param description - describes the name of the license.
	 * @param csmNetworks the CSM Network Names of the networks covered by this license type.
	 */
	EMILicenseType(String description, Set<String> csmNetworks){
		this.description = description;
		this.csmNetworks = csmNetworks;
		// Every license type gets the same message types and status types; only the description
		// and the networks differ.
		this.externalMsgTypes = new HashSet<>();
		this.externalMsgTypes.add("MPMDebit");
		this.externalMsgTypes.add("MPMPayment");
		this.externalMsgTypes.add("MPMCancellation");
		this.externalMsgTypes.add("MPMResolution");
		this.externalMsgTypes.add("MPMReversal");
		this.externalMsgTypes.add("PositiveAnswer");
		this.externalMsgTypes.add("MPMPaymentStatusRequest");
		this.externalMsgTypes.add("Return");
		
		this.statusTypeValues = new HashSet<>();
		this.statusTypeValues.add(StatusType.RETURN);
		this.statusTypeValues.add(StatusType.POSITIVE_RESOLUTION);
		this.statusTypeValues.add(StatusType.POSITIVE_RESPONSE);
		this.statusTypeValues.add(StatusType.NEGATIVE_RESPONSE);
		this.statusTypeValues.add(StatusType.REFUSAL);
		this.statusTypeValues.add(StatusType.REJECT);
		this.statusTypeValues.add(StatusType.ACCEPT_RESPONSE);
		
		
	}
	
	/**
	 * @return licenseName the name of the license
	 */
	public String getLicenseName(){
		return licenseName;
	}
	
	public void setLicenseName(String licenseName){
		this.licenseName = licenseName;
	}
	
	/**
	 * @return the description of the license type
	 */
	public String getDescription(){
		return description;
	}
	
	/**
	 * @return the CSM Network Names of the networks covered by this license type.
	 */
	public Set<String> getCsmNetworks(){
		return this.csmNetworks;
	}
	
	public Set<String> getExternalMsgTypes(){
		return this.externalMsgTypes;
	}
	
	public Set<StatusType> getStatusTypeValues(){
		return this.statusTypeValues;
	}
	
	/**
	 * Returns the enum constant corresponding to an input string.
	 * @param description of the license type
	 * @return the enum constant corresponding to an input string.
	 */
	public static EMILicenseType getEnum(String description){
		EMILicenseType[] licenses = values();
		for (EMILicenseType license : licenses){
			// Matching is exact and case-sensitive against "High Care" or "High Volume"; any other
			// description returns null.
			if (license.description.equals(description)){
				return license;
			}
		}
		return null;
	}

}
