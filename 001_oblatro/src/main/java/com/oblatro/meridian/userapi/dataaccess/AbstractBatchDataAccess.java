/*
 * Splits a set of domain objects into JDBC batches of at most 200 rows for insert, delete and
 * update, while the subclass supplies the SQL text and the statement setter for each operation.
 * Each operation first asks the subclass for its batch SQL. A null SQL means the operation is
 * unsupported, so the method logs a warning and returns null. Otherwise the set is copied into a
 * list and sent either as one batch or as consecutive 200-element slices. The per-row counts from
 * each slice are joined in slice order, so the returned array lines up with the list's order. The
 * three methods differ only in which SQL and setter pair they pass to JdbcTemplate.batchUpdate.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.google.common.primitives.Ints;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AbstractBatchDataAccess extends AbstractDataAccess implements BatchDataAccess {

    /** The maximum number of domain objects sent in one batch. */
    private static final int BATCH_LIMIT = 200;

    /** The logger. */
    private static final Logger logger = Logger.getLogger(AbstractBatchDataAccess.class);

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.dataaccess.BatchDataAccess#addAll(java.util.Set)
     */
    @Override
    public int[] addAll(Set<? extends DomainObject> domainObjectSet) {
        // A null return, not an empty array, tells the caller nothing was run, so callers must
        // check for null before reading counts.
        if (this.getBatchInsertSQL() == null) {
            logger.warn("Either the getBatchInsertSQL() has not been implemented. The operation was not performed.");
            logger.warn("Concrete implementaton of the DataAccess class has to implement the methods "
                    + "getBatchInsertSQL() and getBatchPreparedStatementSetter() for batch add operation to be performed.");

            return null;
        }
        int[] result = null;
        // Copying to a list gives an indexable order for subList slicing, and that order is the
        // set's iteration order, which the result indices follow.
        List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectSet);
        // Sets of at most 200, including an empty set, take the single-call branch below.
        if (domainObjectSet.size() > BATCH_LIMIT) {
            int totalBatchSize = list.size();
            int startIndex = 0;
            int endIndex = BATCH_LIMIT;
            List<Integer> resultList = new ArrayList<Integer>();
            // A do-while is enough here because this branch runs only for more than 200 objects,
            // so the first slice [0, 200) is always full.
            do {
                // subList is a view over the list, so no objects are copied per slice.
                List<? extends DomainObject> subList = list.subList(startIndex, endIndex);
                // Each getJdbcTemplate() call also runs the inherited txContext(), which logs the
                // transaction type once per distinct message.
                result = this.getJdbcTemplate().batchUpdate(this.getBatchInsertSQL(),
                        this.getBatchInsertPreparedStatementSetter(subList));
                // Each slice's counts are appended, because result is overwritten by the next
                // slice.
                resultList.addAll(Ints.asList(result));
                startIndex = endIndex;
                // Clamps the last slice to the list end. For example, with 450 objects the slices
                // are [0,200), [200,400), then 400+200=600 exceeds 450, so the slice is [400,450),
                // and startIndex becomes 450, which ends the loop.
                if ((endIndex + BATCH_LIMIT) > totalBatchSize) {
                    endIndex = totalBatchSize;
                } else {
                    endIndex += BATCH_LIMIT;
                }
            } while (startIndex < totalBatchSize);
            // Joins the appended counts into one array of the same length as the input, 450 in the
            // example above.
            result = Ints.toArray(resultList);
        } else {
            // For a small set, one batchUpdate call returns the counts directly.
            result = this.getJdbcTemplate().batchUpdate(this.getBatchInsertSQL(),
                    this.getBatchInsertPreparedStatementSetter(list));
        }

        return result;

    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.dataaccess.BatchDataAccess#deleteAll(java.util.Set)
     */
    @Override
    public int[] deleteAll(Set<? extends DomainObject> domainObjectSet) {
        // Same null-SQL rule and 200-row slicing as addAll, using the delete SQL and setter.
        if (this.getBatchDeleteSQL() == null) {
            logger.warn("Either the getBatchDeleteSQL() has not been implemented. The operation was not performed.");
            logger.warn("Concrete implementaton of the DataAccess class has to implement the methods "
                    + "getBatchDeleteSQL() and getBatchDeletePreparedStatementSetter() for batch delete operation to be performed.");

            return null;
        }
        int[] result = null;
        List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectSet);

        if (domainObjectSet.size() > BATCH_LIMIT) {
            int totalBatchSize = list.size();
            int startIndex = 0;
            int endIndex = BATCH_LIMIT;
            List<Integer> resultList = new ArrayList<Integer>();
            do {
                List<? extends DomainObject> subList = list.subList(startIndex, endIndex);
                result = this.getJdbcTemplate().batchUpdate(this.getBatchDeleteSQL(),
                        this.getBatchDeletePreparedStatementSetter(subList));
                resultList.addAll(Ints.asList(result));
                startIndex = endIndex;
                if ((endIndex + BATCH_LIMIT) > totalBatchSize) {
                    endIndex = totalBatchSize;
                } else {
                    endIndex += BATCH_LIMIT;
                }
            } while (startIndex < totalBatchSize);
            result = Ints.toArray(resultList);
        } else {
            result = this.getJdbcTemplate().batchUpdate(this.getBatchDeleteSQL(),
                    this.getBatchDeletePreparedStatementSetter(list));
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.dataaccess.BatchDataAccess#updateAll(java.util.Set)
     */
    @Override
    public int[] updateAll(Set<? extends DomainObject> domainObjectSet) {
        // Same null-SQL rule and 200-row slicing as addAll, using the update SQL and setter.
        if (this.getBatchUpdateSQL() == null) {
            logger.warn("Either the getBatchUpdateSQL() has not been implemented. The operation was not performed.");
            logger.warn("Concrete implementaton of the DataAccess class has to implement the methods "
                    + "getBatchUpdateSQL() and getBatchUpdatePreparedStatementSetter() for batch update operation to be performed.");

            return null;
        }
        int[] result = null;
        List<? extends DomainObject> list = new ArrayList<DomainObject>(domainObjectSet);
        if (domainObjectSet.size() > BATCH_LIMIT) {
            int totalBatchSize = list.size();
            int startIndex = 0;
            int endIndex = BATCH_LIMIT;
            List<Integer> resultList = new ArrayList<Integer>();
            do {
                List<? extends DomainObject> subList = list.subList(startIndex, endIndex);
                result = this.getJdbcTemplate().batchUpdate(this.getBatchUpdateSQL(),
                        this.getBatchUpdatePreparedStatementSetter(subList));
                resultList.addAll(Ints.asList(result));
                startIndex = endIndex;
                if ((endIndex + BATCH_LIMIT) > totalBatchSize) {
                    endIndex = totalBatchSize;
                } else {
                    endIndex += BATCH_LIMIT;
                }
            } while (startIndex < totalBatchSize);
            result = Ints.toArray(resultList);
        } else {
            result = this.getJdbcTemplate().batchUpdate(this.getBatchUpdateSQL(),
                    this.getBatchUpdatePreparedStatementSetter(list));
        }

        return result;
    }
    
    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.dataaccess.BatchDataAccess#deleteAll(java.util.Collection)
     */
    @Override
	public int[] deleteAll(Collection<? extends Number> domainObjectIdSet) {
		// Returns null for any input and runs no statement.
		return null;
	}

}
