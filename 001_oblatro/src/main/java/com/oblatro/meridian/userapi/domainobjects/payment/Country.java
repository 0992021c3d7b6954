/*
 * Country holds one country's codes and names as a persisted record, loaded through the CountryDA
 * bean that AppContextManager supplies on each static read or find call. Equality and hash use the
 * ISO code alone, while natural ordering uses the country name. Sorting therefore arranges
 * countries by name, but sets and maps key them by code.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.CountryDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

public class Country extends AbstractDomainObject implements Comparable {
    private String isoCode;
    private String countryName;
    private String printableCountryName;
    private String iso3Code;
    private int numericCode;
    private int centerId;

    /**
     * Every Country returns the same value, the hash of its class name widened to long, so it
     * marks the type rather than one record.
     */
    public long getDomainObjectIdentifier() {
        return Country.class.getName().hashCode();
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPrintableCountryName() {
        return printableCountryName;
    }

    public void setPrintableCountryName(String printableCountryName) {
        this.printableCountryName = printableCountryName;
    }

    public String getIso3Code() {
        return iso3Code;
    }

    public void setIso3Code(String iso3Code) {
        this.iso3Code = iso3Code;
    }

    public int getNumericCode() {
        return numericCode;
    }

    public void setNumericCode(int numericCode) {
        this.numericCode = numericCode;
    }

    public int getCenterId() {
        return centerId;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }
      
    /**
     * The query-by-example goes straight to the CountryDA bean, and the result is cast only to
     * DomainObject, so callers cast again to reach Country fields.
     */
    static public DomainObject read(QueryByExample qbe) {
    	return (DomainObject)(AppContextManager.getBean(CountryDA.class).read(qbe));
    }
    
    /**
     * The cast to Collection<Country> is unchecked, so it relies on CountryDA returning only
     * Country elements.
     */
    public static Collection<Country> find(QueryByExample qbe) {
		return (Collection<Country>)(AppContextManager.getBean(CountryDA.class).find(qbe));
	}
    
    /**
     * Any argument that is not a Country, null included, returns -1. Otherwise country names are
     * compared with String.compareTo, which is case-sensitive, so "Zambia" sorts before "albania".
     */
    public int compareTo(Object o) {
    	if (!(o instanceof Country))
    		return -1;
    		
		Country objCountry = (Country)o;
		
		return this.getCountryName().compareTo(objCountry.getCountryName());
	} 
    
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only isoCode feeds the hash, matching equals below; a null code gives 31 * 1 + 0 = 31.
		result = prime * result + ((isoCode == null) ? 0 : isoCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance never equals a plain Country, even with the
		// same code.
		if (getClass() != obj.getClass())
			return false;
		Country other = (Country) obj;
		if (isoCode == null) {
			if (other.isoCode != null)
				return false;
		} else if (!isoCode.equals(other.isoCode))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[isoCode=" + isoCode + "- countryName=" + countryName + "]";
	}
}
