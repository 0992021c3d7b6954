package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.FeatureDetailDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>FeatureDetail</code> represents a feature setting for a host
 * and customer.
 */
public class FeatureDetail extends AbstractDomainObject
{
    /**
     * Five optional parameter/description pairs, each stored as a plain string.
     */
    private String featureReference;
    private String hostId;
    /**
     * A primitive long, so an unset customer reads as 0.
     */
    private long customerId;
    private String description;
    private boolean currentlyOn;
    private String optionalParam1;
    private String parameter1Description;
    private String optionalParam2;
    private String parameter2Description;
    private String optionalParam3;
    private String parameter3Description;
    private String optionalParam4;
    private String parameter4Description;
    private String optionalParam5;
    private String parameter5Description;

    /**
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
     * @return the domain object identifier
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Returns 0 instead of a class-name hash like the sibling domain objects, so it does not
        // tell this type apart from others that return 0.
        return 0;
    }

    /**
     * @return the featureReference
     */
    public String getFeatureReference()
    {
        return this.featureReference;
    }

    /**
     * @param featureReference the featureReference to set
     */
    public void setFeatureReference(final String featureReference)
    {
        this.featureReference = featureReference;
    }

    /**
     * @return the hostId
     */
    public String getHostId()
    {
        return this.hostId;
    }

    /**
     * @param hostId the hostId to set
     */
    public void setHostId(final String hostId)
    {
        this.hostId = hostId;
    }

    /**
     * @return the customerId
     */
    public long getCustomerId()
    {
        return this.customerId;
    }

    /**
     * @param customerId the customerId to set
     */
    public void setCustomerId(final long customerId)
    {
        this.customerId = customerId;
    }

    /**
     * @return the description
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(final String description)
    {
        this.description = description;
    }

    /**
     * @return the currentlyOn
     */
    public boolean isCurrentlyOn()
    {
        return this.currentlyOn;
    }

    /**
     * @param currentlyOn the currentlyOn to set
     */
    public void setCurrentlyOn(final boolean currentlyOn)
    {
        this.currentlyOn = currentlyOn;
    }

    /**
     * @return the optionalParam1
     */
    public String getOptionalParam1()
    {
        return this.optionalParam1;
    }

    /**
     * @param optionalParam1 the optionalParam1 to set
     */
    public void setOptionalParam1(final String optionalParam1)
    {
        this.optionalParam1 = optionalParam1;
    }

    /**
     * @return the parameter1Description
     */
    public String getParameter1Description()
    {
        return this.parameter1Description;
    }

    /**
     * @param parameter1Description the parameter1Description to set
     */
    public void setParameter1Description(final String parameter1Description)
    {
        this.parameter1Description = parameter1Description;
    }

    /**
     * @return the optionalParam2
     */
    public String getOptionalParam2()
    {
        return this.optionalParam2;
    }

    /**
     * @param optionalParam2 the optionalParam2 to set
     */
    public void setOptionalParam2(final String optionalParam2)
    {
        this.optionalParam2 = optionalParam2;
    }

    /**
     * @return the parameter2Description
     */
    public String getParameter2Description()
    {
        return this.parameter2Description;
    }

    /**
     * @param parameter2Description the parameter2Description to set
     */
    public void setParameter2Description(final String parameter2Description)
    {
        this.parameter2Description = parameter2Description;
    }

    /**
     * @return the optionalParam3
     */
    public String getOptionalParam3()
    {
        return this.optionalParam3;
    }

    /**
     * @param optionalParam3 the optionalParam3 to set
     */
    public void setOptionalParam3(final String optionalParam3)
    {
        this.optionalParam3 = optionalParam3;
    }

    /**
     * @return the parameter3Description
     */
    public String getParameter3Description()
    {
        return this.parameter3Description;
    }

    /**
     * @param parameter3Description the parameter3Description to set
     */
    public void setParameter3Description(final String parameter3Description)
    {
        this.parameter3Description = parameter3Description;
    }

    /**
     * @return the optionalParam4
     */
    public String getOptionalParam4()
    {
        return this.optionalParam4;
    }

    /**
     * @param optionalParam4 the optionalParam4 to set
     */
    public void setOptionalParam4(final String optionalParam4)
    {
        this.optionalParam4 = optionalParam4;
    }

    /**
     * @return the parameter4Description
     */
    public String getParameter4Description()
    {
        return this.parameter4Description;
    }

    /**
     * @param parameter4Description the parameter4Description to set
     */
    public void setParameter4Description(final String parameter4Description)
    {
        this.parameter4Description = parameter4Description;
    }

    /**
     * @return the optionalParam5
     */
    public String getOptionalParam5()
    {
        return this.optionalParam5;
    }

    /**
     * @param optionalParam5 the optionalParam5 to set
     */
    public void setOptionalParam5(final String optionalParam5)
    {
        this.optionalParam5 = optionalParam5;
    }

    /**
     * @return the parameter5Description
     */
    public String getParameter5Description()
    {
        return this.parameter5Description;
    }

    /**
     * @param parameter5Description the parameter5Description to set
     */
    public void setParameter5Description(final String parameter5Description)
    {
        this.parameter5Description = parameter5Description;
    }

    /**
     * See {@link FeatureDetailDA#read(QueryByExample)}
     *
     * @param qbe QueryByExample
     * @return FeatureDetail
     */
    public static FeatureDetail read(final QueryByExample qbe)
    {
        // Casts the data access result, so a result of another type throws ClassCastException.
        return (FeatureDetail) AppContextManager.getBean(FeatureDetailDA.class).read(qbe);
    }

    /**
     * See {@link FeatureDetailDA#find(QueryByExample)}
     * 
     * @param qbe QueryByExample
     * @return Collection<? extends DomainObject>
     */
    public static Collection<? extends DomainObject> find(final QueryByExample qbe)
    {
        // Returned as a wildcard collection; callers must cast each element to FeatureDetail.
        return AppContextManager.getBean(FeatureDetailDA.class).find(qbe);
    }

    /**
     * See {@link FeatureDetailDA#add(DomainObject)}
     *
     * @return the generated key
     */
    @Override
    public long add()
    {
        // The data access bean is fetched per call, so AppContextManager must be ready before this
        // runs.
        return AppContextManager.getBean(FeatureDetailDA.class).add(this);
    }

    /**
     * See {@link FeatureDetailDA#delete(DomainObject)}
     *
     * @return the result of the delete
     */
    @Override
    public boolean delete()
    {
        return AppContextManager.getBean(FeatureDetailDA.class).delete(this);
    }

    /**
     * See {@link FeatureDetailDA#update(DomainObject)}
     *
     * @return the result of the update
     */
    @Override
    public int update()
    {
        return AppContextManager.getBean(FeatureDetailDA.class).update(this);
    }

    /**
     * Returns a map of the feature parameters
     * 
     * @return the map of the feature parameters
     */
    public Map<String,String>  getParamMap()
    {
        // A new HashMap is built on every call, so changing it does not affect this object.
        Map<String,String>  paramMap = new HashMap<String,String> ();

        // Add all of the non-blank attributes
        paramMap.put("CURRENTLYON", currentlyOn ? "Y" : "N");
        // Text.isBlank decides which parameters are left out. A missing key means blank, and the
        // parameter descriptions are never included. For example, if only param 1 is "X" and the
        // flag is on, the map is {CURRENTLYON=Y, OPTIONALPARAMETER1=X}.
        if ( ! Text.isBlank(getOptionalParam1()) )
        {
            paramMap.put("OPTIONALPARAMETER1", getOptionalParam1());
        }
        if ( ! Text.isBlank(getOptionalParam2()) )
        {
            paramMap.put("OPTIONALPARAMETER2", getOptionalParam2());
        }
        if ( ! Text.isBlank(getOptionalParam3()) )
        {
            paramMap.put("OPTIONALPARAMETER3", getOptionalParam3());
        }
        if ( ! Text.isBlank(getOptionalParam4()) )
        {
            paramMap.put("OPTIONALPARAMETER4", getOptionalParam4());
        }
        if ( ! Text.isBlank(getOptionalParam5()) )
        {
            paramMap.put("OPTIONALPARAMETER5", getOptionalParam5());
        }

        return paramMap;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Lists every field, including the descriptions, and prints unset strings as "null".
        builder.append("FeatureDetail [featureReference=").append(this.featureReference)
                .append(", hostId=").append(this.hostId).append(", customerId=")
                .append(this.customerId).append(", description=").append(this.description)
                .append(", currentlyOn=").append(this.currentlyOn).append(", optionalParam1=")
                .append(this.optionalParam1).append(", parameter1Description=")
                .append(this.parameter1Description).append(", optionalParam2=")
                .append(this.optionalParam2).append(", parameter2Description=")
                .append(this.parameter2Description).append(", optionalParam3=")
                .append(this.optionalParam3).append(", parameter3Description=")
                .append(this.parameter3Description).append(", optionalParam4=")
                .append(this.optionalParam4).append(", parameter4Description=")
                .append(this.parameter4Description).append(", optionalParam5=")
                .append(this.optionalParam5).append(", parameter5Description=")
                .append(this.parameter5Description).append("]");
        return builder.toString();
    }
}
