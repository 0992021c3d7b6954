/*
 * Names the framework's configuration resources: an XML application context file, a filters
 * properties file and a properties location. getResourceName returns each as a plain string for
 * callers to resolve.
 */
package com.oblatro.meridian.mpm.framework.constant.impl;

import com.oblatro.meridian.mpm.framework.constant.ResourceEnum;

public enum Resource implements ResourceEnum {
    APPLICATION_CONTEXT("mpmAppConfig.xml"),

    FILTER_PROPERTIES("mpmFilters.properties"),
    PROPERTIES_PATH("properties"),
    ;

    private String resourceName;

    private Resource(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public String getResourceName() {
        return resourceName;
    }
}
