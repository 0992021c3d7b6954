package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.csm.QueueActionRetryConfigDA;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

/**
 * Static lookups live on the interface so callers need no instance; the implementing component
 * forwards to them.
 */
public interface QueueActionRetryConfigService {
	/**
	 * Read an entry in the database.
	 * 
	 * @param qbe
	 *          QBE containing keys to find entry.
	 * @return the found entry.
	 */
	public static QueueActionRetryConfig read(QueryByExample qbe) {
		// The bean is fetched per call; the result is cast, so a row of another type causes a
		// ClassCastException.
		return (QueueActionRetryConfig) AppContextManager.getBean(QueueActionRetryConfigDA.class).read(qbe);
	}

	/**
	 * Find all entries matching an example from the database.
	 * 
	 * @param qbe
	 *          QBE containing keys to find entry.
	 * @return all matching entries.
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		// Returns whatever the data-access bean yields for the example, without further filtering.
		return AppContextManager.getBean(QueueActionRetryConfigDA.class).find(qbe);
	}

}
