/*
 * Defines a timer-driven engine that runs a promptable's delegate in a Camel context under a route
 * id.
 */
package com.oblatro.meridian.runtime.userPromptable;

import org.apache.camel.CamelContext;

public interface UserPromptableEngine {

    public void run() throws Exception;

    public void setCamelContext(CamelContext camelContext);

    public String getRouteId();

    public abstract IGenericDelegate getMyPromptable();

    public abstract void setMyPromptable(GenericDelegate myPromptable);

}
