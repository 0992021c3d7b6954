/*
 * Mutable holder that pairs an alert type with an error list; it has no logic beyond its getters
 * and setters, and both fields start as null.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;

public class ChainResultHolder {

    private AlertType alertType;

    private ErrorList errorList;

    public ChainResultHolder() {
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public ErrorList getErrorList() {
        return errorList;
    }

    public void setErrorList(ErrorList errorList) {
        this.errorList = errorList;
    }

}
