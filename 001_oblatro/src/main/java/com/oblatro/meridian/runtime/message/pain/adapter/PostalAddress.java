/*
 * Holds a postal address as plain mutable properties: structured parts such as street, building
 * number, postal code, town and country, plus a separate array of unstructured address lines.
 * Nothing is validated or derived from other fields, so structured parts and address lines can
 * both be set or both be missing. Each field stays null until its setter is called.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * Postal address of a party (ISO 20022 PstlAdr), as carried by the mandate and pacs adapters.
 */
public class PostalAddress
{
    /**
     * Stored as given; no set of allowed type codes is enforced here.
     */
    private String addressType;
    private String department;
    private String subDepartment;
    private String streetName;
    private String buildingNumber;
    private String postalCode;
    private String townName;
    private String countrySubDivision;
    private String country;
    /**
     * The getter and setter share the same array object without copying it, so changing its
     * elements after setting or getting it changes this address. Null means no address lines were
     * set.
     */
    private String[] addressLineArray;

    public String getAddressType()
    {
        return addressType;
    }

    public void setAddressType(String addressType)
    {
        this.addressType = addressType;
    }

    public String getDepartment()
    {
        return department;
    }

    public void setDepartment(String department)
    {
        this.department = department;
    }

    public String getSubDepartment()
    {
        return subDepartment;
    }

    public void setSubDepartment(String subDepartment)
    {
        this.subDepartment = subDepartment;
    }

    public String getStreetName()
    {
        return streetName;
    }

    public void setStreetName(String streetName)
    {
        this.streetName = streetName;
    }

    public String getBuildingNumber()
    {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber)
    {
        this.buildingNumber = buildingNumber;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public String getTownName()
    {
        return townName;
    }

    public void setTownName(String townName)
    {
        this.townName = townName;
    }

    public String getCountrySubDivision()
    {
        return countrySubDivision;
    }

    public void setCountrySubDivision(String countrySubDivision)
    {
        this.countrySubDivision = countrySubDivision;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String[] getAddressLineArray()
    {
        return addressLineArray;
    }

    public void setAddressLineArray(String[] addressLineArray)
    {
        this.addressLineArray = addressLineArray;
    }
}
