/*
 * Holds one TARGET2 directory record whose fields are filled by the constructors and read through
 * getters, with no setters. The longer constructor first delegates to the shorter one, then sets
 * the sorting code and main-BIC flag, which the shorter one leaves as null and false. The shorter
 * constructor fills a missing end date with 31 December 9999 and maps the participation code to an
 * enum, which the three participant tests read. The protected no-argument constructor leaves every
 * field at its default for subclasses.
 */
package com.oblatro.meridian.userapi.csm.target2;

import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Entry class from the TARGET2 directory. An unwrapped entry from the
 * directory file. 
 *
 */
public class DirectoryEntry implements RTGSDirectoryEntry {
	private static final Logger logger = Logger.getLogger(DirectoryEntry.class);
	public static final String _revision = "$Id: DirectoryEntry.java,v 1.1 2013-01-14 15:00:56 devuser Exp $";
	/**
	 * Parsed with the yyyyMMdd pattern into an open-ended end date when none is supplied.
	 */
	private static final String DEFAULT_VALID_TO = "99991231";
	/**
	 * One formatter per instance, used only by the constructor to build the default end date.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	protected String bic;
	protected String addressee;
	protected String accountHolder;
	protected String institutionName;
	protected String cityHeading;
	protected String nationalSortingCode;
	protected boolean mainBICFlag;
	protected String changeType;
	protected Date validFrom;
	protected Date validTo;
	/**
	 * Derived from the string code at construction; the raw code is not stored.
	 */
	protected ParticipantType participationType;
	
	/**
	 * Participation type of the entry: "01" is direct, "02" indirect,
	 * anything else non-migrated.
	 */
	enum ParticipantType {
		DIRECT, INDIRECT, NONMIGRATED;
		/**
		 * Matching is exact and case-sensitive, so "1" or " 01" gives NONMIGRATED rather than
		 * DIRECT.
		 */
		static ParticipantType getParticpantType(String type) {
			if (type.equals("01")) {
				return DIRECT;
			}
			if (type.equals("02")) {
				return INDIRECT;
			} else {
				return NONMIGRATED;
			}
		}
	}
	
	public DirectoryEntry(String bic,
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
		// Delegating first means the default end date and the enum mapping also apply to this
		// constructor.
		this(bic,addressee,accountHolder,institutionName,cityHeading, changeType, validFrom, validTo, participationType);
		this.nationalSortingCode=nationalSortingCode;
		this.mainBICFlag=mainBICFlag;
	}



	public DirectoryEntry(String bic, 
			              String addressee,
			              String accountHolder, 
			              String institutionName, 
			              String cityHeading, 
			              String changeType, 
			              Date validFrom, 
			              Date validTo, 
			              String participationType) {
		
		this.bic = bic;
		this.addressee = addressee;
		this.accountHolder = accountHolder;
		this.institutionName = institutionName;
		this.cityHeading = cityHeading;
		this.changeType = changeType;
		this.validFrom = validFrom;
		// A null end date is replaced, so validTo is set even when the caller gives no end date.
		if(validTo==null){
			try {
				this.validTo = dateFormat.parse(DEFAULT_VALID_TO);
			} catch (ParseException e) {
			
			}
		} else {
		this.validTo = validTo;
		}
		this.participationType = ParticipantType
				.getParticpantType(participationType);
	}

	/**
	 * All fields stay at their defaults, including a null participation type that the participant
	 * tests rely on.
	 */
	protected DirectoryEntry() {
		super();
	}

	/**
	 * @return the bic
	 */
	public String getBic() {
		return bic;
	}

	/**
	 * @return the validFrom
	 */
	public Date getValidFromDate() {
		return validFrom;
	}

	/**
	 * @return the validTo
	 */
	public Date getValidToDate() {
		return validTo;
	}

	/**
	 * @return the changeType
	 */
	public String getChangeType() {
		return changeType;
	}

	/**
	 * @return the addressee
	 */
	public String getAddressee() {
		return addressee;
	}

	/**
	 * @return the accountHolder
	 */
	public String getAccountHolder() {
		return accountHolder;
	}

	/**
	 * @return the participationType
	 */
	public ParticipantType getParticipationType() {
		return participationType;
	}

	public boolean isDirectParticpant() {
		// Compares with the enum constant, so participationType must already be set; both public
		// constructors set it.
		return participationType.equals(ParticipantType.DIRECT);
	}

	public boolean isIndirectParticipant() {
		return participationType.equals(ParticipantType.INDIRECT);
	}

	public boolean isNonMigratedParticipant() {
		return participationType.equals(ParticipantType.NONMIGRATED);
	}

	/**
	 * @return the institutionName
	 */
	public String getInstitutionName() {
		return institutionName;
	}

	/**
	 * @return the cityHeading
	 */
	public String getCityHeading() {
		return cityHeading;
	}

	/**
	 * @return the nationalSortingCode
	 */
	public String getNationalSortingCode() {
		return nationalSortingCode;
	}

	/**
	 * @return the mainBICFlag
	 */
	public boolean isMainBICFlag() {
		return mainBICFlag;
	}

	/**
	 * Reads the same field as getValidFromDate, so either accessor gives the same date.
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Appends every field in a fixed order and ends with "]".
		builder.append(", bic=").append(bic)
				.append(", addressee=").append(addressee)
				.append(", accountHolder=").append(accountHolder)
				.append(", institutionName=").append(institutionName)
				.append(", cityHeading=").append(cityHeading)
				.append(", nationalSortingCode=").append(nationalSortingCode)
				.append(", mainBICFlag=").append(mainBICFlag)
				.append(", changeType=").append(changeType)
				.append(", validFrom=").append(validFrom)
				.append(", validTo=").append(validTo)
				.append(", participationType=").append(participationType)
				.append("]");
		return builder.toString();
	}

	


}
