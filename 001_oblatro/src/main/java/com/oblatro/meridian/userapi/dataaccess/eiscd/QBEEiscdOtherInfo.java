package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query By Example bean holding the record key of an EISCD other info entry.
 */
public class QBEEiscdOtherInfo extends AbstractQueryByExample {
    /**
     * Holds 0 until set, because a long field cannot be null.
     */
    private long recordkey;

    public void setRecordkey(long aRecordkey) {
        recordkey = aRecordkey;
    }

    public long getRecordkey() {
        return recordkey;
    }
}
