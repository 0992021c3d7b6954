/*
 * Describes one delayed-posting setting by network, canonical message type and direction, and
 * names a trigger class. It loads through DelayedPostingConfigDA from the payment data-access
 * package. Only reading is offered here: the static read method returns the DA result as a plain
 * DomainObject.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.DelayedPostingConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

public class DelayedPostingConfig extends AbstractDomainObject
{

    /**
     * Attribute
    */
    private long id;

    /**
     * Attribute
    */
    private String network;

    /**
     * Attribute
    */
    private String canonicalMessageType;

    /**
     * Attribute
    */
    private String direction;

    /**
     * Attribute
    */
    private String triggerClass;

    /**
     * Overrides the inherited id accessors to use this class's own id field, so getId returns only
     * what setId stored here.
     */
    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public void setId(long id)
    {
        this.id = id;
    }

    public String getNetwork()
    {
        return network;
    }

    public void setNetwork(String network)
    {
        this.network = network;
    }

    public String getCanonicalMessageType()
    {
        return canonicalMessageType;
    }

    public void setCanonicalMessageType(String canonicalMessageType)
    {
        this.canonicalMessageType = canonicalMessageType;
    }

    public String getDirection()
    {
        return direction;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public String getTriggerClass()
    {
        return triggerClass;
    }

    public void setTriggerClass(String triggerClass)
    {
        this.triggerClass = triggerClass;
    }

    /**
     * Fetches the DA bean on each call; callers cast the result to DelayedPostingConfig
     * themselves.
     */
    public static DomainObject read(QueryByExample qbe)
    {
        return AppContextManager.getBean(DelayedPostingConfigDA.class).read(qbe);
    }

    
    /**
     * Hash of the class name, the same for every instance.
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        return DelayedPostingConfig.class.getName().hashCode();
    }
}
