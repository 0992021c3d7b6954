package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;

/**
 * One parameter of a user report: its name, its type and the value it is run with (null when
 * the report asks for it).
 */
public class ReportParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
