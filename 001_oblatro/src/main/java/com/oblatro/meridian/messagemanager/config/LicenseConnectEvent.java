/*
 * A Spring application event. The no-argument constructor passes an empty string because
 * EventObject rejects a null source.
 */
package com.oblatro.meridian.messagemanager.config;

import org.springframework.context.ApplicationEvent;
import org.springframework.stereotype.Component;

@Component
public class LicenseConnectEvent extends ApplicationEvent {

    public LicenseConnectEvent(Object source) {
        super(source);
    }

    public LicenseConnectEvent() {
        super("");
    }

}
