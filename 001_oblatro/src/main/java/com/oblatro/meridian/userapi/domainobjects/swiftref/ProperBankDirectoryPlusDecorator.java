/*
 * Routes bulk add, delete and update, and lookups, of BankDirectoryPlus records to the
 * PropertBankDirectoryPlusDA bean. The bean is fetched from AppContextManager on each call, so the
 * class keeps no state of its own. doUploadDelta takes one mixed set and sorts it by each record's
 * flag into add, delete and modify batches, then applies them in that order.
 */
package com.oblatro.meridian.userapi.domainobjects.swiftref;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.swiftref.PropertBankDirectoryPlusDA;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlus;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObjectDecorator;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProperBankDirectoryPlusDecorator extends DomainObjectDecorator {

    public int[] addAll(Set<? extends DomainObject> domainObjectSet) 
    {
	return AppContextManager.getBean(PropertBankDirectoryPlusDA.class). addAll(domainObjectSet);
    }

    public int[] deleteAll(Set<? extends DomainObject> domainObjectSet) 
    {
        return AppContextManager.getBean(PropertBankDirectoryPlusDA.class).deleteAll(domainObjectSet);
    }

    public int[] updateAll(Set<? extends DomainObject> domainObjectSet) 
    {
	return AppContextManager.getBean(PropertBankDirectoryPlusDA.class).updateAll(domainObjectSet);
    }
    
    public Map<String, List> doUploadDelta(Set<? extends DomainObject> domainObjectSet) 
    {
    	// The set must contain only BankDirectoryPlus objects; the cast is unchecked, so another
    	// element type fails with ClassCastException inside the loop, not here.
    	Set<BankDirectoryPlus> bankDirectoryPlusSet = (Set<BankDirectoryPlus>)domainObjectSet;
    	Set<BankDirectoryPlus> addSet = new HashSet<BankDirectoryPlus>();
    	Set<BankDirectoryPlus> deleteSet = new HashSet<BankDirectoryPlus>();
    	Set<BankDirectoryPlus> updateSet = new HashSet<BankDirectoryPlus>();
    	
    	for(BankDirectoryPlus o : bankDirectoryPlusSet)
    	{
    		// Flags match case-insensitively, so "a" and "A" both add; a record with any other
    		// flag is dropped, and a null flag throws NullPointerException.
    		if(o.getFlag().equalsIgnoreCase("A"))
    			addSet.add(o);
    		else if(o.getFlag().equalsIgnoreCase("D"))
    			deleteSet.add(o);
    		else if(o.getFlag().equalsIgnoreCase("M"))
    			updateSet.add(o);
    	}
 		 
	    // Adds run before deletes and deletes before updates; the count arrays each batch returns
	    // are discarded.
	    AppContextManager.getBean(PropertBankDirectoryPlusDA.class). addAll(addSet);
	    AppContextManager.getBean(PropertBankDirectoryPlusDA.class).deleteAll(deleteSet);
	    AppContextManager.getBean(PropertBankDirectoryPlusDA.class).updateAll(updateSet);
    	// Always null, so callers get no per-batch results from this method.
    	return null;
    }

    public boolean copy() 
    {
        return false;
    }
    
    
    public Collection<BankDirectoryPlus> find(QBEBankDirectoryPlus qbe) 
    {
    	return AppContextManager.getBean(PropertBankDirectoryPlusDA.class).find(qbe);
    }

}
