/*
 * Contract for overriding validation of individual fields of a message: callers can check whether
 * overrides exist, look them up for each field, and apply them to get an OverridesReport.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.runtime.filter.csm.validation.impl.OverridesReport;

import java.util.List;

public interface ValidationOverrider {
    boolean overridesExistForMessage();

    List<String> getOverridenFields();

    OverridesReport applyOverrides();

    String getOverrideName(String fieldName);

    String getOverrideValue(String fieldName);

    void putInTestMode();
}
