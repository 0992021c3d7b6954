package com.oblatro.meridian.control.management;

import com.oblatro.meridian.repository.cache.NamespaceBean;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * mbean naming services for bfi
 */
public interface MBeanNamingService {
	/**
	 * make a name for the given nodeName
	 * @param namespaceBean
	 * @param nodeName
	 * @return {@link ObjectName}
	 * @throws MalformedObjectNameException
	 */
	ObjectName makeNodeName(NamespaceBean namespaceBean, String nodeName) throws MalformedObjectNameException;
	/**
	 * create new proxy instance
	 * @param <T>
	 * @param mbsc
	 * @param nodeControlName
	 * @param managedNodeClass
	 * @param b
	 * @return the proxy
	 */
	<T> T newProxyInstance(MBeanServerConnection mbsc, ObjectName nodeControlName,
			Class<T> managedNodeClass, boolean b);

}
