/*
 * Mutable pair of strings, placeAndName and envelope, passed through the adapters' supplementary
 * data getter and setter; both start null and are stored unchecked.
 */
package com.oblatro.meridian.runtime.message.pain.adapter;

public class SupplementaryData {

    private String placeAndName;

    private String envelope;

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    public String getPlaceAndName() {
        return placeAndName;
    }

    public void setPlaceAndName(String placeAndName) {
        this.placeAndName = placeAndName;
    }

}
