package com.oblatro.meridian.userapi.dataaccess.rma;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query criteria for RMAValidationInfoDA; every field is bound as a parameter in its SQL, so each
 * must be set before a read.
 */
public class QBERMAValidationInfo extends AbstractQueryByExample
{
    /**
     * Bound to rcr.TYPE; a null value matches no row since the query uses equality.
     */
    private String rmaRecordType;
    private String serviceName;
    private String issuerBic;
    private String correspondentBic;
    /**
     * Matched against RFP.MESSAGETYPE, where a permission of 'ALL' also matches any value.
     */
    private String finMessageType;
    /**
     * A long with default 0, so an unset category queries for category 0 rather than skipping the
     * filter.
     */
    private long category;
    /**
     * Defaults to 0 when unset, which is bound and compared like any other customer id.
     */
    private long customerId;

    /**
     * @return the correspondentBic
     */
    public String getCorrespondentBic()
    {
        return correspondentBic;
    }

    /**
     * @return the finMessageType
     */
    public String getFinMessageType()
    {
        return finMessageType;
    }

    /**
     * @return the issuerBic
     */
    public String getIssuerBic()
    {
        return issuerBic;
    }

    /**
     * @return the rmaRecordType
     */
    public String getRmaRecordType()
    {
        return rmaRecordType;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * @param correspondentBic
     *            the correspondentBic to set
     */
    public void setCorrespondentBic(String correspondentBic)
    {
        this.correspondentBic = correspondentBic;
    }

    /**
     * @param finMessageType
     *            the finMessageType to set
     */
    public void setFinMessageType(String finMessageType)
    {
        this.finMessageType = finMessageType;
    }

    /**
     * @param issuerBic
     *            the issuerBic to set
     */
    public void setIssuerBic(String issuerBic)
    {
        this.issuerBic = issuerBic;
    }

    /**
     * @param rmaRecordType
     *            the rmaRecordType to set
     */
    public void setRmaRecordType(String rmaRecordType)
    {
        this.rmaRecordType = rmaRecordType;
    }

    /**
     * @param serviceName
     *            the serviceName to set
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * @return the customerId
     */
    public long getCustomerId()
    {
        return customerId;
    }

    /**
     * @param customerId
     *            the customerId to set
     */
    public void setCustomerId(long customerId)
    {
        this.customerId = customerId;
    }
    
    /**
     * @return the category
     */
    public long getCategory()
    {
        return category;
    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(long category)
    {
        this.category = category;
    }
}
