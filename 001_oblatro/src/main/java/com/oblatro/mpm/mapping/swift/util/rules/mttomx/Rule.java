/*
 * Single-method contract for a translation step that writes its result through side effects.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mttomx;

@FunctionalInterface
public interface Rule {   
    void translate();
}
