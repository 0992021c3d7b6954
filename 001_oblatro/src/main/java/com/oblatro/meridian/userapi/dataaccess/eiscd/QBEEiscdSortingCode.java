package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * A Query By Example bean for the 'sortingCode' field.
 */
public class QBEEiscdSortingCode extends AbstractQueryByExample {
    /**
     * Stays null until set; this class does not check or normalise the format.
     */
    private String sortingCode;

    public String getSortingCode() {
        return sortingCode;
    }

    public void setSortingCode(String sortingCode) {
        this.sortingCode = sortingCode;
    }
}
