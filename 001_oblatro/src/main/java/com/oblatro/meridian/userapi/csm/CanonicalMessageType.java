package com.oblatro.meridian.userapi.csm;

/**
 * A canonical message type is defined as a value that is used to map several other message types to a single
 * generic message type, so that screens handling that message type only need to understand the canonical message type.
 * <p/>
 * For example, MPMResolution and PositiveAnswer are both mapped to "Resolution" as a display type:
 * <pre>
 *     MPMResolution to "Resolution"
 *     PositiveAnswer to "Resolution"
 * </pre>
 * <p/>
 * Each type has an associated message type and a display type.
 */

public enum CanonicalMessageType {
    /**
     * The first value is the message type and the second the display type; several message types
     * may share one display type, as Resolution does.
     */
    MPMPAYMENT("MPMPayment", "Payment"),
    MPMDEBIT("MPMDebit", "Debit"),
    MPMCANCELLATION("MPMCancellation", "Cancellation"),
    REJECT("Reject", "Reject"),
    RETURN("Return", "Return"),
    POSITIVEANSWER("PositiveAnswer", "Resolution"),
    MPMRESOLUTION("MPMResolution", "Resolution"),
    MPMREVERSAL("MPMReversal", "Reversal"),
    MPMSTATUS("MPMStatus", "MPMStatus"),
    RESPONSE("Response", "Response"),
    UNKNOWN("Unknown", "Unknown");

    private String type;
    private String displayType;

    private CanonicalMessageType(String sType, String sDisplayType) {
        this.type = sType;
        this.displayType = sDisplayType;
    }

    public String getType() {
        return type;
    }

    public String getDisplayType() {
        return displayType;
    }
}
