/*
 * Lists three local instrument codes; each carries a name string equal to its constant name, read
 * through getName.
 */
package com.oblatro.fbpm.step2.userPromptable.batchfile.action;

public enum LocalInstrumentType {
    B2B("B2B"),
    CORE("CORE"),
    COR1("COR1"),
    ;

    private String name;

    private LocalInstrumentType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
