package com.oblatro.meridian.runtime.message.pain.adapter;

/**
 * Branch of a financial institution (ISO 20022 BrnchId), as carried by the mandate and pacs adapters.
 */
public class BranchData
{
    private String id;
    private String name;
    private PostalAddress postalAddress;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public PostalAddress getPostalAddress()
    {
        return postalAddress;
    }

    public void setPostalAddress(PostalAddress postalAddress)
    {
        this.postalAddress = postalAddress;
    }
}
