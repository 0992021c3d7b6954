package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.AuditsDA;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;

import java.util.Collection;

/**
 * Interface for AuditsService Methods 
 *
 */
public interface AuditsService {

	/**
	 * Method 'read'
	 * 
	 * @param qbe, QueryByExample
	 * @return AuditsImpl
	 */
    public static AuditsImpl read(QueryByExample qbe) {
        // The cast assumes the bean reads AuditsImpl; any other type throws ClassCastException.
        return (AuditsImpl) AppContextManager.getBean( AuditsDA.class ).read(qbe);
    }

	/**
	 * Method 'find'
     *
	 * @param qbe, QueryByExample
	 * @return Collection<AuditsImpl>
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		
		// No filtering or copying is done on the bean's result.
		return AppContextManager.getBean( AuditsDA.class ).find(qbe);
	}

}
