/*
 * Carries one message returned by a lookup: a network-dependent rendering, the message text, and
 * any error code and description pairs found for it.
 */
package com.oblatro.meridian.webservices.SEI.dto;

public class MessageDto extends AbstractDto {

    private String networkDependantFormat;

    private String meridianMessage;

    /**
     * Public and without accessors, unlike the two fields above, so callers read and write it
     * directly.
     */
    public String[][] errorDescriptions; // represent a list of tuples <errorCode, errorDescription>

    public String getNetworkDependantFormat() {
        return networkDependantFormat;
    }

    public void setNetworkDependantFormat(String networkDependantFormat) {
        this.networkDependantFormat = networkDependantFormat;
    }

    public String getMeridianMessage() {
        return meridianMessage;
    }

    public void setMeridianMessage(String meridianMessage) {
        this.meridianMessage = meridianMessage;
    }

}
