/*
 * Enum of three direct debit schemes whose description also serves as the value, with
 * getDirectDebitScheme mapping an exact name back to its constant.
 */
package com.oblatro.meridian.userapi.domainobjects.mandate;

public enum DirectDebitScheme {

    QATCH("QATCH"),
    STEP2("STEP2"),
    BACS("BACS");

    private String description;

    private DirectDebitScheme(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getValue() {
        return this.description;
    }

    /**
     * A String switch is case-sensitive, so "bacs" gives null, and a null argument throws
     * NullPointerException instead of returning null.
     */
    public static DirectDebitScheme getDirectDebitScheme(String directDebitScheme) {

        switch (directDebitScheme) {
            case "QATCH":
                return QATCH;
            case "STEP2":
                return STEP2;
            case "BACS":
                return BACS;
            default:
                return null;
        }

    }
}
