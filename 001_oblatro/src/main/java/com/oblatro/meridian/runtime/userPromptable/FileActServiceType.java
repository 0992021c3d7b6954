package com.oblatro.meridian.runtime.userPromptable;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * FileAct service types; toString gives the header text each one matches.
 */
public enum FileActServiceType {
	
	DEFAULT("Default"),	
	STEP2("STEP2"),
	
	TSU("TSU"),
	WRMT("WRMT"),
	SAA("SAA");
	
	private String serviceType;
	
	/**
	 * Filled in declaration order by the static block; the same list is returned to every caller.
	 */
	private static final Collection<FileActServiceType> fileActServiceTypes = new ArrayList<FileActServiceType>();
	private static final Logger logger = Logger.getLogger(FileActServiceType.class);
	
	static {
		fileActServiceTypes.add(DEFAULT);
		fileActServiceTypes.add(STEP2);
		fileActServiceTypes.add(TSU);
		fileActServiceTypes.add(WRMT);
		fileActServiceTypes.add(SAA);
	}
	
	private FileActServiceType(String serviceType){
		this.serviceType = serviceType;
	}
	
	@Override 
	public String toString() {
		return serviceType;
	}
	
	/**
	 * Retrieve the FileAct Service Type.
	 * 
	 * @param serviceType - The FileAct Service Type header field.
	 * @return - Null if a non FileAct Service Type was specified.
	 */
	public static FileActServiceType getFileActServiceType(String serviceType) {
		// A null, empty or whitespace-only value is logged as an error and gives null.
		if (serviceType == null || serviceType.trim().length() <= 0) {
			logger.error("FileAct Service Type cannot be null or empty");
			return null;
		}

		// Matching ignores case, so "tsu" gives TSU, but surrounding spaces are not trimmed before
		// matching.
		if (serviceType.equalsIgnoreCase(DEFAULT.toString()))
			return DEFAULT;

		if (serviceType.equalsIgnoreCase(TSU.toString()))
			return TSU;

		if (serviceType.equalsIgnoreCase(WRMT.toString()))
			return WRMT;

		if (serviceType.equalsIgnoreCase(SAA.toString()))
			return SAA;

		logger.debug("Unidentified FileAct Service Type " + serviceType);
		return null;
	}
	
	/**
	 * Returns the shared list itself, so changes made by a caller are seen by everyone.
	 */
	public static Collection<FileActServiceType> fileActServiceTypes() {
		return fileActServiceTypes;
	}
	
	/**
	 * @param serviceType - The Service Type header field.
	 * @return true if it names a recognised FileAct Service Type
	 */
	public static boolean isFileActServiceType(String serviceType) {
		// True exactly when getFileActServiceType returns a constant.
		FileActServiceType fileActServiceType = getFileActServiceType(serviceType);
		return (fileActServiceType != null);
	}
}
