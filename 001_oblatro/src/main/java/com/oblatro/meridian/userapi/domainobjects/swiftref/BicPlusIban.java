/*
 * Holds one record of reference data as thirty-three String fields, each reached through a
 * matching getter and setter. Nothing in the class checks, trims or converts values. A setter
 * stores exactly the reference it is given, null and empty strings included, and the getter hands
 * that same reference back. Apart from the accessors, the only method is
 * getDomainObjectIdentifier, which returns a fixed 0. Unlike the other record classes in this
 * package, it has no static read and no toString of its own.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

/**
 * Every field starts as null until its setter runs, so a freshly built instance reports null from
 * all thirty-three getters.
 */
public class BicPlusIban extends AbstractDomainObject {
	private String tag;
	private String flag;
	private String recordkey;
	private String institution;
	private String city;
	private String branch;
	private String bic;
	private String uniquebic;
	private String ibanbic;
	private String routingbic;
	private String parentbank;
	private String country;
	private String natid;
	private String natuid;
	private String ibancountry;
	private String ibannatid;
	private String ibanuid;
	/**
	 * othernatid1 and othernatid2 are two independent slots with separate accessors; neither is
	 * derived from natid or from the other.
	 */
	private String othernatid1;
	private String othernatid2;
	private String chips;
	private String subtype;
	private String services;
	private String qualifier;
	private String speccode;
	private String address;
	private String zipcode;
	private String location;
	private String countryname;
	private String pobnumber;
	private String pobzip;
	private String poblocation;
	private String pobcountry;
	/**
	 * Kept as a String like every other field, so no date parsing or format check happens here;
	 * whatever text the setter receives is returned unchanged.
	 */
	private String natidexpdate;

	/**
	 * Returns the constant 0 for every instance, whatever its fields hold, so this value cannot
	 * tell one record from another.
	 */
	@Override
	public long getDomainObjectIdentifier() {
		return 0;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Like every setter in this class, it stores the argument with no null, empty or length check
	 * and replaces any earlier value.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getRecordkey() {
		return recordkey;
	}

	public void setRecordkey(String recordkey) {
		this.recordkey = recordkey;
	}

	public String getInstitution() {
		return institution;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	/**
	 * bic, uniquebic, ibanbic and routingbic are four separate fields; setting one never updates
	 * the others.
	 */
	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}

	public String getUniquebic() {
		return uniquebic;
	}

	public void setUniquebic(String uniquebic) {
		this.uniquebic = uniquebic;
	}

	public String getIbanbic() {
		return ibanbic;
	}

	public void setIbanbic(String ibanbic) {
		this.ibanbic = ibanbic;
	}

	public String getRoutingbic() {
		return routingbic;
	}

	public void setRoutingbic(String routingbic) {
		this.routingbic = routingbic;
	}

	public String getParentbank() {
		return parentbank;
	}

	public void setParentbank(String parentbank) {
		this.parentbank = parentbank;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * country, ibancountry, countryname and pobcountry are stored independently, and nothing in
	 * this class keeps them consistent with each other.
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	public String getNatid() {
		return natid;
	}

	public void setNatid(String natid) {
		this.natid = natid;
	}

	public String getNatuid() {
		return natuid;
	}

	public void setNatuid(String natuid) {
		this.natuid = natuid;
	}

	public String getIbancountry() {
		return ibancountry;
	}

	public void setIbancountry(String ibancountry) {
		this.ibancountry = ibancountry;
	}

	public String getIbannatid() {
		return ibannatid;
	}

	public void setIbannatid(String ibannatid) {
		this.ibannatid = ibannatid;
	}

	public String getIbanuid() {
		return ibanuid;
	}

	public void setIbanuid(String ibanuid) {
		this.ibanuid = ibanuid;
	}

	public String getOthernatid1() {
		return othernatid1;
	}

	public void setOthernatid1(String othernatid1) {
		this.othernatid1 = othernatid1;
	}

	public String getOthernatid2() {
		return othernatid2;
	}

	public void setOthernatid2(String othernatid2) {
		this.othernatid2 = othernatid2;
	}

	public String getChips() {
		return chips;
	}

	public void setChips(String chips) {
		this.chips = chips;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public String getSpeccode() {
		return speccode;
	}

	public void setSpeccode(String speccode) {
		this.speccode = speccode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCountryname() {
		return countryname;
	}

	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}

	public String getPobnumber() {
		return pobnumber;
	}

	public void setPobnumber(String pobnumber) {
		this.pobnumber = pobnumber;
	}

	public String getPobzip() {
		return pobzip;
	}

	public void setPobzip(String pobzip) {
		this.pobzip = pobzip;
	}

	public String getPoblocation() {
		return poblocation;
	}

	public void setPoblocation(String poblocation) {
		this.poblocation = poblocation;
	}

	public String getPobcountry() {
		return pobcountry;
	}

	public void setPobcountry(String pobcountry) {
		this.pobcountry = pobcountry;
	}

	public String getNatidexpdate() {
		return natidexpdate;
	}

	public void setNatidexpdate(String natidexpdate) {
		this.natidexpdate = natidexpdate;
	}
	
}
