package com.oblatro.meridian.userapi.csm;

import java.sql.Date;

/**
 * Hands out per-day sequence values, keyed by sequence name and date.
 */
public interface DaySequenceService {

    /**
     * Returns the current incremented sequence value for a given sequence name and date
     * 
     * @param sequenceName
     *            Arbitrary sequence name.
     * @param currentDate
     *            The current date.
     * @return The daily sequence value.
     */
    public int getSequenceValue(String sequenceName, Date currentDate);
}
