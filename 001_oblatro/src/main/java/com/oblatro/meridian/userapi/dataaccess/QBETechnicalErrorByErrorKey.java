package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link TechnicalErrorDA} to select a technical error by its error key.
 */
public class QBETechnicalErrorByErrorKey extends AbstractQueryByExample {

    private String errorKey;

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }
}
