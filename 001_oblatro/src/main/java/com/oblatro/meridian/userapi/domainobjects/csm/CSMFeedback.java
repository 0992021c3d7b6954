/*
 * Carries a csm name, status and class name as a plain domain object. It is readable only through
 * the static read method, which returns whatever CSMFeedbackDA finds for a query-by-example
 * without casting it to CSMFeedback.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.CSMFeedbackDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

public class CSMFeedback extends AbstractDomainObject
{

    /**
     * Attribute
    */
    private String csmName;

    /**
     * Attribute
    */
    private String csmStatus;

    /**
     * Attribute
    */
    private String className;

    public String getCsmName()
    {
        return csmName;
    }

    public void setCsmName(String csmName)
    {
        this.csmName = csmName;
    }

    public String getCsmStatus()
    {
        return csmStatus;
	}
	
    public void setCsmStatus(String csmStatus)
    {
        this.csmStatus = csmStatus;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    /**
     * Fetches the DA bean on each call; a caller that needs a CSMFeedback must cast the result.
     */
    public static DomainObject read(QueryByExample qbe)
    {
        return AppContextManager.getBean(CSMFeedbackDA.class).read(qbe);
    }

    /**
     * Hash of the class name, identical for every instance.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        return CSMFeedback.class.getName().hashCode();
    }
}
