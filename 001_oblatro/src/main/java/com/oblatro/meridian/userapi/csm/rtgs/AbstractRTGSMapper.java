package com.oblatro.meridian.userapi.csm.rtgs;

/**
 * The Class AbstractRTGSMapper is the Abstract super class for RTGS Mappers.
 * 
 */
public abstract class AbstractRTGSMapper implements RTGSMapper {

    /** The RTGS detector. */
	protected RTGSDetector rgtsDetector;

    /** The rtgsDirectoryLookUp. */
    protected RTGSDirectoryLookup rtgsDirectoryLookup;

    /**
     * Gets the rtgs directory look up.
     * 
     * @return the rtgsDirectoryLookup
     */
    public RTGSDirectoryLookup getRTGSDirectoryLookup() {
        // Stays null until setRTGSDirectoryLookup is called.
        return rtgsDirectoryLookup;
    }

    /**
     * Sets the rtgs directory look up.
     * 
     * @param rtgsDirectoryLookup
     *            the rtgsDirectoryLookup
     */
    @Override
	public void setRTGSDirectoryLookup(final RTGSDirectoryLookup rtgsDirectoryLookup) {
        // The controller calls this just before map, so a mapper sees the lookup passed to that
        // execute call; mappers shared across calls hold the last one set.
        this.rtgsDirectoryLookup = rtgsDirectoryLookup;
    }
}
