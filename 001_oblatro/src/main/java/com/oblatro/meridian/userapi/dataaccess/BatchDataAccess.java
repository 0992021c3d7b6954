package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;

/**
 * Each batch operation returns one update count per statement, in the same order as the statements
 * were added.
 */
public interface BatchDataAccess  {
	/**
	 * Add a collection of domain objects as a batch
	 *
	 * @param toAdd the collection of domain objects to be added
	 *
	 * @return an array of update counts for each statement
	 */
	int[] addAll(Set<? extends DomainObject> toAdd);
	
	/**
	 * Delete a collection of domain objects as a batch
	 *
	 * @param toDelete the collection of domain objects to be deleted
	 */	
	int[] deleteAll(Set<? extends DomainObject> toDelete);
	
	/**
	 * Delete a collection of identified domain objects as a batch
	 *
	 * @param toDelete the collection of domain objects identifiers to be deleted
	 */	
	int[] deleteAll(Collection<? extends Number> toDelete);
	
	/**
	 * Update a collection of domain objects as a batch
	 *
	 * @param toUpdate the collection of domain objects to be updated
	 */	
	int[] updateAll(Set<? extends DomainObject> toUpdate);
	
	/**
	 * Get the batch insert SQL for the domain object
	 *
	 * @return SQL to insert a batch of objects
	 */	
	String getBatchInsertSQL();
	
	/**
	 * Get the batch delete SQL for the domain object
	 *
	 * @return SQL to delete a batch of objects
	 */	
	String getBatchDeleteSQL();
	
	/**
	 * Get the batch update SQL for the domain object
	 *
	 * @return SQL to update a batch of objects
	 */	
	String getBatchUpdateSQL();
	
	/**
	 * Get the BatchPreparedStatementSetter which sets the parameters on a PreparedStatement for a batch insert
	 *
	 * @return BatchPreparedStatementSetter to add a batch of objects
	 */	
	BatchPreparedStatementSetter getBatchInsertPreparedStatementSetter(List<? extends DomainObject> toInsert);
	
	/**
     * Get the BatchPreparedStatementSetter which sets the parameters on a PreparedStatement for a batch delete
     *
     * @return BatchPreparedStatementSetter to delete a batch of objects
     */	
	BatchPreparedStatementSetter getBatchDeletePreparedStatementSetter(List<? extends DomainObject> toDelete);
	
	/**
     * Get the BatchPreparedStatementSetter which sets the parameters on a PreparedStatement for a batch update
     *
     * @return BatchPreparedStatementSetter to update a batch of objects
     */	
	BatchPreparedStatementSetter getBatchUpdatePreparedStatementSetter(List<? extends DomainObject> toUpdate);
}
