/*
 * Forwards single and bulk add and delete, single update, and query-by-example lookups for
 * SwiftRefDataVersion to the SwiftRefDataVersionDA bean, which is looked up from AppContextManager
 * on each call. Bulk update and copy do no work here.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBESwiftRefDataVersion;
import com.oblatro.meridian.userapi.dataaccess.swiftref.SwiftRefDataVersionDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObjectDecorator;

import java.util.Collection;
import java.util.Set;

public class SwiftRefDataVersionDecorator extends DomainObjectDecorator {

    public SwiftRefDataVersionDecorator() {

    }

    /**
     * Hands the wrapped domain object to the superclass constructor.
     */
    public SwiftRefDataVersionDecorator(DomainObject domainObject) {
        super(domainObject);
    }

    public int[] addAll(Set<? extends DomainObject> domainObjectSet) 
    {
    	return AppContextManager.getBean(SwiftRefDataVersionDA.class).addAll(domainObjectSet);
    }

    public int[] deleteAll(Set<? extends DomainObject> domainObjectSet) 
    {
        return AppContextManager.getBean(SwiftRefDataVersionDA.class).deleteAll(domainObjectSet);
    }

    public int[] updateAll(Set<? extends DomainObject> domainObjectSet) 
    {
        // Returns null without touching storage; single records go through update instead.
        return null;
    }

    public boolean copy() 
    {
        return false;
    }
    
    public int update(DomainObject domainObject) 
    {
    	return AppContextManager.getBean(SwiftRefDataVersionDA.class).update(domainObject);
    }
    
    public long add(DomainObject domainObject) 
    {
    	// The long returned by the DA's add is passed back unchanged.
    	return AppContextManager.getBean(SwiftRefDataVersionDA.class).add(domainObject);
    }
    
    public int delete(DomainObject domainObject) 
    {
    	// Calls deleteReturnInt, whose int result is passed back unchanged.
    	return AppContextManager.getBean(SwiftRefDataVersionDA.class).deleteReturnInt(domainObject);
    }
    
    public Collection<SwiftRefDataVersion> find(QBESwiftRefDataVersion qbe) 
    {
    	return AppContextManager.getBean(SwiftRefDataVersionDA.class).find(qbe);
    }

}
