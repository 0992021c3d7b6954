package com.oblatro.meridian.userapi.dataaccess;

/**
 * Query by example used by {@link ISNOSNDA} to select the ISN/OSN tracker of a logical terminal.
 */
public class QBEISNOSNTrackerByLogicalTerminal extends AbstractQueryByExample {

    private String logicalTerminal;

    public String getLogicalTerminal() {
        return logicalTerminal;
    }

    public void setLogicalTerminal(String logicalTerminal) {
        this.logicalTerminal = logicalTerminal;
    }
}
