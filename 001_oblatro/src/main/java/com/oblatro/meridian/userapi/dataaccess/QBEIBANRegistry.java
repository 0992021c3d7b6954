package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link IBANRegistryDA} to select the IBAN registry entry of a country code.
 */
public class QBEIBANRegistry extends AbstractQueryByExample {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
