/*
 * Pairs a message digest string with a message id and sends reads, finds, inserts and updates to
 * the DuplicatecheckDA bean. That bean is fetched from AppContextManager on each call.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.DuplicatecheckDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Domain object class to represent data table Duplicatecheck
 */
public class Duplicatecheck extends AbstractDomainObject {
    private static final Logger logger = Logger
                   .getLogger(Duplicatecheck.class);

    private String msgdigest;

    private long messageid;

    /**
     * (non-Javadoc)
     * 
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#getDomainObjectIdentifier()
     */
    @Override
    public long getDomainObjectIdentifier() {
        // Returns the hash of the class name, the same for every instance.
        return Duplicatecheck.class.getName().hashCode();
    }

    public void setMsgdigest(String msgdigest) {
        this.msgdigest = msgdigest;
    }

    public String getMsgdigest() {
        return msgdigest;
    }

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }

    public long getMessageid() {
        return messageid;
    }

    public static Duplicatecheck read(QueryByExample qbe)
    {
        // Casts the DA's result to Duplicatecheck; null passes through, and any other type throws
        // ClassCastException.
        return (Duplicatecheck) AppContextManager
                       .getBean(DuplicatecheckDA.class).read(qbe);   
    }

    public static Collection <? extends DomainObject >find(final QueryByExample qbe)
    {
        return ( AppContextManager.getBean(DuplicatecheckDA.class)).find(qbe);    
    }

    @Override
    public long add() 
    {
        // Returns the DA's long result for the insert of this object; the id is not set here.
        return AppContextManager.getBean(DuplicatecheckDA.class).add(this);
    }

    @Override
    public int update()
    {
        return AppContextManager.getBean(DuplicatecheckDA.class).update(this);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        
        builder.append("Duplicatecheck[ \n");

        // msgdigest may be null and then prints as null. messageid is a primitive long, so it
        // always prints, as 0 if it was never set.
        if (getMsgdigest() != null)
        {
            builder.append("Msgdigest= ");
            builder.append(getMsgdigest());
            builder.append("\n");
        }
        else
        {
            builder.append("Msgdigest= null\n");
        }
        
       builder.append("Messageid= ");
        builder.append(getMessageid());
        builder.append("\n");
        
        builder.append("]");
        
        return builder.toString();
    }
}
