package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ExternalReferenceKeysDA} to select external reference keys of one reference type.
 */
public class QBEExternalReferenceType extends AbstractQueryByExample {

    private String referenceType;

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }
}
