/*
 * Maps each BACS message type name to the transaction codes that identify it, and resolves a code
 * back to its type through a static map that the first lookup fills from all constants. Constants
 * with null codes are never reached by code.
 */
package com.oblatro.fbpm.bacs;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum containing BACS important message types
 */
public enum BacsMessageType {
    BACS_CREDIT("BACSCredit", new String[]{"99", "86"}),
    BACS_DEBIT("BACSDebit", new String[]{"01", "17", "18", "19"}),
    ARUCS("BACSArucs", new String[]{"RA"}),
    ARUDD("BACSArudd", new String[]{"U1", "U7", "U8", "U9"}),
    DDI("DDI", new String[]{"0N", "0C", "0S"}),
    DEFAULT("BACSStandard18", new String[]{}),
    ARUCS_ADVICE("BACSARUCS", new String[]{"REFT1027", "REFT1028"}),
    ARUDD_ADVICE("BACSARUDD", new String[]{"REFT1016", "REFT1019"}),
    ADDACS("ADDACS", new String[]{"7001"}),
    AWACS("AWACS", new String[]{"7007"}),
    AUDDIS("AUDDIS", new String[]{"7002", "7003", "7004"}),
    INPUT_REPORT("BACS_Reports", new String[]{"REFT2013", "REFT2065", "REFT2025"}),
    /**
     * A null code array keeps these types out of the lookup map, so getByTransactionCode never
     * returns them.
     */
    BACS_SUBMISSIONS("BACS_Submissions", null),
    BACS_CLEARED("BACS_Cleared", null),
    BACS_ADVICES("BACS_Advices", null);

    private String messageName;
    private String[] transactionCodes;
    /**
     * Stays empty until the first getByTransactionCode call fills it.
     */
    public static Map<String, BacsMessageType> map = new HashMap<>();


    BacsMessageType(String messageName, String[] transactionCodes) {
        this.messageName = messageName;
        this.transactionCodes = transactionCodes;
    }

    public String getMessageName() {
        return messageName;
    }

    public String[] getTransactionCodes() {
        return transactionCodes;
    }

    public static BacsMessageType getByTransactionCode(String txCode) {
        // Once filled, lookups go straight to the map, and an unknown code yields null.
        if (!map.isEmpty()) {
            return map.get(txCode);
        }
        for (BacsMessageType bacsMessageType : BacsMessageType.values()) {
            String[] transactionCodes = bacsMessageType.getTransactionCodes();
            if (transactionCodes != null) {
                for (String transactionCode : transactionCodes) {
                    // Each listed code is unique across constants, so "U7" maps only to ARUDD.
                    map.put(transactionCode, bacsMessageType);
                }
            }
        }
        return map.get(txCode);
    }
}
