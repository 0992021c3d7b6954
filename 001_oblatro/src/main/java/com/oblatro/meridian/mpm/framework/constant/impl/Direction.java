/*
 * Maps message directions to one-letter codes and offers two lookups from a code back to a
 * constant. fromString accepts I, O or B, while fromFileApplication only separates outgoing from
 * everything else.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.google.common.collect.Maps;

import java.util.Map;

public enum Direction {

    INCOMING("I"), OUTGOING("O"), BOTH("B");

    private static Map<String, Direction> valuesMap = Maps.newHashMap();

    private String direction;

    static {
        for (Direction d : Direction.values()) {
            valuesMap.put(d.direction, d);
        }
    }

    Direction(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public static Direction fromString(String dir) {
        return valuesMap.get(dir);
    }

    /**
     * Only an exact "O" gives OUTGOING. Every other value, "B" and "I" included, falls to
     * INCOMING. A null argument throws NullPointerException, because equals is called on it.
     */
    public static Direction fromFileApplication(String fileApplication) {
        if (fileApplication.equals(Direction.OUTGOING.getDirection())) {
            return Direction.OUTGOING;
        } else {
            return Direction.INCOMING;
        }
    }
}
