/*
 * Wraps DaySequenceDelegate with retries: a duplicate-key or optimistic-locking failure is logged,
 * followed by a two-second sleep and a recursive call, repeating until a call completes without
 * those exceptions.
 */
package com.oblatro.meridian.userapi.csm;

import java.sql.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.OptimisticLockingFailureException;
import org.springframework.stereotype.Service;

/**
 * Service to get DaySequence for a specific day.
 */
@Service
public class DaySequenceServiceImpl implements DaySequenceService {

    private static final Logger LOGGER = Logger.getLogger(DaySequenceServiceImpl.class);

    @Autowired
    private DaySequenceDelegate delegate;
    /**
     * Carries the result out of the retry path, since the recursive calls' return values are
     * discarded; being an instance field, it is shared by all calls on the same instance.
     */
    private int sequence = 0;

    /**
     * Returns the sequence value of current date
     */
    @Override
    public int getSequenceValue(String sequenceName, Date currentDate) {

        try {
            sequence = delegate.getSequenceValue(sequenceName, currentDate);
            LOGGER.debug(String.format("%s has value: %s", sequenceName, sequence));
        } catch (DuplicateKeyException | OptimisticLockingFailureException e) {
            try {
                LOGGER.warn("There was an exception thrown on getSequenceValue(). Retrying...");
                // Sleep for 2 seconds
                Thread.sleep(2000);
                // recursive call to retry.
                getSequenceValue(sequenceName, currentDate);
            } catch (InterruptedException ie) {
                // An interruption during the sleep retries at once, without the pause.
                LOGGER.warn("getSequenceValue() was interrupted. Retrying...");
                getSequenceValue(sequenceName, currentDate);
            }
        }
        return sequence;

    }

}
