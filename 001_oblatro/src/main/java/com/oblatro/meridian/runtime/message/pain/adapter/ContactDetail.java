/*
 * Holds a party's contact details as separate string properties with no validation or formatting.
 * Each field is null until set, and a setter simply replaces the previous value, so callers decide
 * what an empty or missing detail means.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * Contact details of a party (ISO 20022 CtctDtls), as carried by the mandate adapters.
 */
public class ContactDetail
{
    /**
     * Kept apart from the name; nothing in this class joins the two.
     */
    private String namePrefix;
    private String name;
    /**
     * Phone, mobile and fax numbers are kept as raw strings, so no digits or format are checked.
     */
    private String phoneNumber;
    private String mobileNumber;
    private String faxNumber;
    private String emailAddress;
    private String other;

    public String getNamePrefix()
    {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix)
    {
        this.namePrefix = namePrefix;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber)
    {
        this.mobileNumber = mobileNumber;
    }

    public String getFaxNumber()
    {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber)
    {
        this.faxNumber = faxNumber;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getOther()
    {
        return other;
    }

    public void setOther(String other)
    {
        this.other = other;
    }
}
