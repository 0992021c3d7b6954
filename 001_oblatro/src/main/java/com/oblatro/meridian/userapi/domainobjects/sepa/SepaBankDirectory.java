/*
 * Maps SEPA bank directory entries onto the inherited bank directory fields and sends their
 * persistence through the SepaBankDirectoryDA bean. The modification flag and institution name
 * have no fields of their own: they read and write the parent's flag and instname. Setting the ISO
 * country code also sets the country name, using a Country repository lookup. The read, find, add,
 * delete and update methods each fetch the DA bean from AppContextManager on every call. The table
 * name overrides and toString give the storage targets and a multi-line debug dump.
 */
package com.oblatro.meridian.userapi.domainobjects.sepa;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.dataaccess.sepa.SepaBankDirectoryDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Domain object for Sepa bank directory entries.
 * 
 */
public class SepaBankDirectory extends BankDirectoryPlus {
	
	/**
	 * Used only by toString, which logs every dump it builds at debug level.
	 */
	private static final Logger logger = Logger.getLogger(SepaBankDirectory.class);

	/**
	 * getDomainObjectIdentifier that will return the value of
	 * domainObject identfier.
	 * 
	 * @return domainobject identifier.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		// The identifier comes from the hash of the fully qualified class name, so moving or
		// renaming the class changes it; the int hash is widened to long and may be negative.
		return SepaBankDirectory.class.getName().hashCode();
	}

	/***
	 * Set method for setting modificationflag field.
	 * The value is stored in the Flag field.
	 * @param modificationflag
	 */
	public void setModificationflag(String modificationflag) {
		// Writes the inherited flag, so setFlag and setModificationflag change the same value.
		super.setFlag(modificationflag);
	}
	
	/***
	 * Get method for fetching modificationflag field.
	 */
	public String getModificationflag() {
		return super.getFlag();
	}
	
	/***
	 * Sets the Isocountrycode and derives the Countryname from the repository,
	 * falling back to the ISO country code when no country is found.
	 * @param isocountrycode
	 */
	@Override
	public void setIsocountrycode(String isocountrycode) {
		// The code is stored before the lookup, so the entry keeps it whatever the lookup finds.
		// Each call performs a Country read by ISO code.
		super.setIsocountrycode(isocountrycode);
		QBECountry qbe = new QBECountry();
		qbe.setIsoCode(isocountrycode);
		Country domainObj = (Country) Country.read(qbe);
		if (domainObj != null) {
			super.setCountryname(domainObj.getCountryName());
		} else {
			// With no matching country, the name falls back to the code itself, e.g. an unknown
			// "XX" leaves countryname "XX".
			super.setCountryname(isocountrycode);
		}
	}
	
	/***
	 * Sets the institution name, stored as instname.
	 * @param institutionname
	 */
	public void setInstitutionname(String institutionname) {
		// Institution name and instname are one value; setting either overwrites the other.
		super.setInstname(institutionname);
	}

	/***
	 * Retrieves the institution name, stored as instname.
	 * @return institutionname value
	 */
	public String getInstitutionname() {
		return super.getInstname();
	}
	
	/**
	 * reads a single entry through the SepaBankDirectoryDA implementation.
	 * @param qbe
	 * @return DomainObject instance.
	 */
	public static SepaBankDirectory read(final QueryByExample qbe) {
		// The cast expects the DA to return a SepaBankDirectory; a null result passes through as
		// null, any other type throws ClassCastException.
		return  (SepaBankDirectory) AppContextManager.getBean(SepaBankDirectoryDA.class).read(qbe);
	}

	/**
	 * finds entries through the SepaBankDirectoryDA implementation.
	 * 
	 * @param qbe
	 *            query by example.
	 * @return collection of domain object
	 */
	public static Collection<? extends DomainObject> find(final QueryByExample qbe) {
		return AppContextManager.getBean(SepaBankDirectoryDA.class).find(qbe);
	}

	@Override
	public long add(){
	    // Passes this instance to the DA and returns the DA's long result unchanged.
	    return AppContextManager.getBean(SepaBankDirectoryDA.class).add(this);
	}
	
	@Override
	public boolean delete(){
	    // Returns the DA's boolean result for deleting this entry.
	    return AppContextManager.getBean(SepaBankDirectoryDA.class).delete(this);
	}
	
	@Override
	public int update(){
	    // Returns the DA's int result for updating this entry.
	    return AppContextManager.getBean(SepaBankDirectoryDA.class).update(this);
	}
	
	@Override
	public String getDestinationTable() {
		// The table this type's rows are stored in, in place of the parent's value.
		return "SEPA_BANK_DIRECTORY";
	}
	
	@Override
	public String getSecurityTable() {
		// The companion security table name paired with SEPA_BANK_DIRECTORY.
		return "SEPA_BANK_DIRECTORY_SEC";
	}
	
	@Override
	public String toString() {
		// Writes one "Name= value" line per field, in a fixed order, with the literal text null
		// for unset values, inside "Sepa_Bank_Directory[ " and "]".
		StringBuilder b = new StringBuilder();
		b.append("Sepa_Bank_Directory"+ "[ " + "\n");
		if (getModificationflag() != null) {
			// The flag is printed through the modificationflag alias, which returns the parent's
			// flag.
			b.append("Flag= " + getModificationflag() + "\n");
		} else {
			b.append("Flag= null" + "\n");
		}
		if (getRecordkey() != null) {
			b.append("Recordkey= " + getRecordkey() + "\n");
		} else {
			b.append("Recordkey= null" + "\n");
		}
		if (getBic() != null) {
			b.append("Bic= " + getBic() + "\n");
		} else {
			b.append("Bic= null" + "\n");
		}
		if (getInstitutionname() != null) {
			b.append("Institutionname= " + getInstitutionname() + "\n");
		} else {
			b.append("Institutionname= null" + "\n");
		}
		if (getCity() != null) {
			b.append("City= " + getCity() + "\n");
		} else {
			b.append("City= null" + "\n");
		}
		if (getIsocountrycode() != null) {
			b.append("Isocountrycode= " + getIsocountrycode() + "\n");
		} else {
			b.append("Isocountrycode= null" + "\n");
		}
		if (getScheme() != null) {
			b.append("Scheme= " + getScheme() + "\n");
		} else {
			b.append("Scheme= null" + "\n");
		}
		if (getAdherencebic() != null) {
			b.append("Adherencebic= " + getAdherencebic() + "\n");
		} else {
			b.append("Adherencebic= null" + "\n");
		}
		if (getAdherencestartdate() != null) {
			b.append("Adherencestartdate= " + getAdherencestartdate() + "\n");
		} else {
			b.append("Adherencestartdate= null" + "\n");
		}
		if (getAdherencestopdate() != null) {
			b.append("Adherencestopdate= " + getAdherencestopdate() + "\n");
		} else {
			b.append("Adherencestopdate= null" + "\n");
		}
		if (getPaymentchannelid() != null) {
			b.append("Paymentchannelid= " + getPaymentchannelid() + "\n");
		} else {
			b.append("Paymentchannelid= null" + "\n");
		}
		if (getPreferredchannelflag() != null) {
			b.append("Preferredchannelflag= " + getPreferredchannelflag() + "\n");
		} else {
			b.append("Preferredchannelflag= null" + "\n");
		}
		if (getReachability() != null) {
			b.append("Reachability= " + getReachability() + "\n");
		} else {
			b.append("Reachability= null" + "\n");
		}
		if (getIntermediaryinstitutionbic() != null) {
			b.append("Intermediaryinstitutionbic= " + getIntermediaryinstitutionbic() + "\n");
		} else {
			b.append("Intermediaryinstitutionbic= null" + "\n");
		}
		if (getStartdate() != null) {
			b.append("Startdate(= " + getStartdate() + "\n");
		} else {
			b.append("Startdate(= null" + "\n");
		}
		if (getStopdate() != null) {
			b.append("Stopdate= " + getStopdate() + "\n");
		} else {
			b.append("Stopdate= null" + "\n");
		}
		if (getAos() != null) {
			b.append("Aos= " + getAos() + "\n");
		} else {
			b.append("Aos= null" + "\n");
		}
		if (getFielda() != null) {
			b.append("Fielda= " + getFielda() + "\n");
		} else {
			b.append("Fielda= null" + "\n");
		}
		if (getFieldb() != null) {
			b.append("Fieldb= " + getFieldb() + "\n");
		} else {
			b.append("Fieldb= null" + "\n");
		}
		b.append("]");
		// Any string conversion of an entry, such as string concatenation, writes the whole dump
		// to the debug log.
		logger.debug(b.toString());
		return b.toString();
	}
}
