package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link SystemControlDA} to select a system control setting by name.
 */
public class QBESystemcontrol extends AbstractQueryByExample {

    private String controlname;

    public String getControlname() {
        return controlname;
    }

    public void setControlname(String controlname) {
        this.controlname = controlname;
    }
}
