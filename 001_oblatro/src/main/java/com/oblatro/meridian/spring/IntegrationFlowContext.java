package com.oblatro.meridian.spring;

import com.oblatro.meridian.repository.cache.NamespaceBean;

import org.springframework.context.ApplicationContext;

/**
 * Application-level context storage. Holds instance of Spring ApplicationContext and current
 * integration flow (namespace).
 */
public class IntegrationFlowContext {
	/**
	 * Both fields are static, so one context and one current flow are shared by every caller in
	 * the class loader; setting either replaces it for all.
	 */
	private static ApplicationContext ctx;
	private static NamespaceBean namespace;

	/**
	 * @return the namespace
	 */
	public NamespaceBean getNamespace() {
		// Instance getter over a static field: every instance returns the same namespace, the last
		// one passed to setNamespace.
		return namespace;
	}

	/**
	 * @param namespace
	 *          the namespace to set
	 */
	public static void setNamespace(final NamespaceBean namespace) {
		IntegrationFlowContext.namespace = namespace;
	}

	/**
	 * 
	 * @param applicationContext
	 *          sets the bean factory.
	 */
	public static void setApplicationContext(final org.springframework.context.ApplicationContext applicationContext) {

		ctx = applicationContext;
	}

	/**
	 * 
	 * @return the application context (Spring context).
	 */
	private static org.springframework.context.ApplicationContext getApplicationContext() {
		return ctx;
	}

	/**
	 * 
	 * @param beanName
	 *          name of a bean.
	 * @return an instance.
	 */
	public static Object getBean(final String beanName) {
		// Bean names are qualified by the current flow's package, e.g. package "a.b" and bean "x"
		// looks up "a.b.x". It throws a NullPointerException if setApplicationContext or
		// setNamespace has not been called yet.
		return ctx.getBean(namespace.getPackageName() + "." + beanName);
	}

	/**
	 * 
	 * @return instance of a service bean.
	 */
	private static Object getService() {
		// Looks up the bean named after the flow with "Service" appended, so a flow named "Pay"
		// resolves "PayService".
		return ctx.getBean(namespace.getIntegrationFlowName() + "Service");
	}

	/**
	 * 
	 * @param beanDefinition
	 *          name of bean definition.
	 * @return a boolean.
	 */
	public static boolean containsBean(final String beanDefinition) {
		// The name is passed as given, without the namespace package prefix that getBean adds.
		return ctx.containsBean(beanDefinition);
	}
}
