/*
 * Carries message search criteria as plain fields: direction, status, network, booking indicator
 * and a list of message types. The accessors neither validate nor copy, and every field starts
 * unset (null).
 */
package com.oblatro.meridian.userapi.dataaccess;

import java.util.List;

/**
 * Query by example used by {@link MessageDA} to select messages by direction, status, network, booking indicator and message types.
 */
public class QBEMessageSearch extends AbstractQueryByExample {

    private String direction;
    private String messageStatus;
    private String network;
    private String bookingIndicator;
    /**
     * The list reference is stored and returned as given, so a caller that changes the list after
     * setting it also changes the criteria this object reports.
     */
    private List<String> messageTypes;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getBookingIndicator() {
        return bookingIndicator;
    }

    public void setBookingIndicator(String bookingIndicator) {
        this.bookingIndicator = bookingIndicator;
    }

    public List<String> getMessageTypes() {
        return messageTypes;
    }

    /**
     * Null or an empty list are both accepted here.
     */
    public void setMessageTypes(List<String> messageTypes) {
        this.messageTypes = messageTypes;
    }
}
