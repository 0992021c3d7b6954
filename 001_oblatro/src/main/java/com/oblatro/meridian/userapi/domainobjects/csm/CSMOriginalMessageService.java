/*
 * Groups two static lookups for CSMOriginalMessage records that delegate to the
 * CSMOriginalMessageDA bean from AppContextManager. Static interface methods are not inherited by
 * implementers, so they are called as CSMOriginalMessageService.read or find. read casts the DA
 * result to CSMOriginalMessage.
 */
package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.CSMOriginalMessageDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

public interface CSMOriginalMessageService {
	public static CSMOriginalMessage read(QueryByExample qbe)
    {
        return (CSMOriginalMessage) AppContextManager.getBean(CSMOriginalMessageDA.class).read(qbe);
    }

    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        return AppContextManager.getBean(CSMOriginalMessageDA.class).find(qbe);
    }
	
}
