/*
 * Returns a daily counter value for a sequence name and date, stored through DaySequenceDA. When
 * no record exists for the pair, one is built with value 1 and inserted; the found or new record
 * is then updated and its value returned. Conflicts surface as Spring exceptions with a retry
 * hint, which DaySequenceServiceImpl catches and retries.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.dataaccess.DaySequenceDA;
import com.oblatro.meridian.userapi.domainobjects.DaySequence;

import java.sql.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.stereotype.Component;

/**
 * Delegate for fetching DaySequence.
 */
@Component
public class DaySequenceDelegate implements DaySequenceService {

    @Autowired
    DaySequenceDA daySequenceDA;

    @Override
    public int getSequenceValue(String sequenceName, Date currentDate) {

        DaySequence ds = daySequenceDA.findByNameAndDate(sequenceName, currentDate);
        if (ds == null) {
            ds = new DaySequence(sequenceName, currentDate, 1, 1);
            try {
                daySequenceDA.insert(ds);
            } catch (DuplicateKeyException e) {
                throw new DuplicateKeyException("Unique constraint violated. Please retry.", e);
            }
        }
        int updateCount = daySequenceDA.update(ds);
        // Any count other than exactly one row is reported as stale data for the caller to retry.
        if (updateCount != 1) {
            throw new OptimisticLockingFailureException("Data is stale. Please retry.");
        }
        return ds.getValue();
    }
}
