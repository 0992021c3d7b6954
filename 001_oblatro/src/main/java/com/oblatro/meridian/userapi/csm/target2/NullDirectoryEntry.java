package com.oblatro.meridian.userapi.csm.target2;

import java.util.Date;

/**
 * This is a null-Object pattern implementation of DirectoryEntry, for use in
 * testing and for returning if an actual implementation is not available.
 *
 */
public class NullDirectoryEntry extends DirectoryEntry {
	/**
	 * Leaves every inherited field at its Java default.
	 */
	public NullDirectoryEntry() {
		// Do nothing
	}

	/*
	 * All arguments are ignored; every field is set to its empty value.
	 */
	public NullDirectoryEntry(String bic,
			String addressee,
			String accountHolder,
			String institutionName,
			String cityHeading,
			String nationalSortingCode,
			boolean mainBICFlag,
			String changeType,
			Date validFrom,
			Date validTo,
			String participationType) {
		// The arguments are discarded so the entry never carries data, whatever a caller passes.
		this.bic = null;
		this.addressee = null;
		this.accountHolder = null;
		this.institutionName = null;
		this.cityHeading = null;
		this.nationalSortingCode = null;
		this.mainBICFlag = false;
		this.changeType = null;
		this.validFrom = null;
		this.validTo = null;
		this.participationType = null;
	}

	public NullDirectoryEntry(String bic,
			String addressee,
			String accountHolder,
			String institutionName,
			String cityHeading,
			String changeType,
			Date validFrom,
			Date validTo,
			String participationType) {
		// Delegates with a null sort code and false main-BIC flag, which the target constructor
		// ignores anyway.
		this(bic, addressee, accountHolder, institutionName, cityHeading, null,
				false, changeType, validFrom, validTo, participationType);
	}

	/* (non-Javadoc)
	 * @see DirectoryEntry#isDirectParticpant()
	 */
	public boolean isDirectParticpant() {
		return false;
	}

	/* (non-Javadoc)
	 * @see DirectoryEntry#isIndirectParticipant()
	 */
	public boolean isIndirectParticipant() {
		return false;
	}

	/* (non-Javadoc)
	 * @see DirectoryEntry#isNonMigratedParticipant()
	 */
	public boolean isNonMigratedParticipant() {
		return false;
	}
  
    /**
     * Equality is fairly straightforward in this implementation - it simply
     * returns true if the object is a <code>NullDirectoryEntry</code>.
     * 
     * @param other The object to compare against
     * 
     * @return <code>boolean</code> value indicating whether the objects
     * are equivalent
     */
    public boolean equals(Object other) {
        // All instances compare equal, which lets callers test against any NullDirectoryEntry;
        // hashCode is not overridden here.
        if (other instanceof NullDirectoryEntry) {
            return true;
        }
        return false;
    }
}
