/*
 * Spring service whose two methods each delegate directly: node names come from
 * MBeanNaming.makeNodeName, and proxies come from JMX's
 * MBeanServerInvocationHandler.newProxyInstance.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.repository.cache.NamespaceBean;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.stereotype.Service;

/**
 * mbean naming services for bfi: the names MBeanNaming gives, and JMX proxies for them
 */
@Service
public class MBeanNamingServiceImpl implements MBeanNamingService {

	@Override
	public ObjectName makeNodeName(NamespaceBean namespaceBean, String nodeName) throws MalformedObjectNameException {
		return MBeanNaming.makeNodeName(namespaceBean, nodeName);
	}

	@Override
	public <T> T newProxyInstance(MBeanServerConnection mbsc, ObjectName nodeControlName, Class<T> managedNodeClass, boolean b) {
		// The boolean goes through as the notification-broadcaster flag; when it is true, the
		// proxy also implements NotificationEmitter, so listeners can be added through it.
		return MBeanServerInvocationHandler.newProxyInstance(mbsc, nodeControlName, managedNodeClass, b);
	}
}
