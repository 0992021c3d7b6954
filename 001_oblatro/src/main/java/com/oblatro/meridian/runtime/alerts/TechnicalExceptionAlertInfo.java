/*
 * Carries the alert message, node name and exception text for a technical-exception alert, on top
 * of the common AlertInfo fields.
 */
package com.oblatro.meridian.runtime.alerts;

public class TechnicalExceptionAlertInfo extends AlertInfo {
    private String alertMessage;
    private String nodeName;
    private String exception;

    public TechnicalExceptionAlertInfo() {
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
