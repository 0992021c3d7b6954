/*
 * Empty MBean interface, so it declares no attributes or operations.
 */
package com.oblatro.meridian.management.agent;

public interface NodeNotificationSenderMBean {
}
