package com.oblatro.meridian.runtime.format.iso8583;

/**
 * Where the length prefix of a variable length ISO 8583 field was written in the formatter's
 * buffer: from start_index (inclusive) to end_index (exclusive).
 */
public class ISO8583VariableFieldPrefix {

    private final int start_index;

    private final int end_index;

    public ISO8583VariableFieldPrefix(int start_index, int end_index) {
        this.start_index = start_index;
        this.end_index = end_index;
    }

    public int getStart_index() {
        return start_index;
    }

    public int getEnd_index() {
        return end_index;
    }
}
