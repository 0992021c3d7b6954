package com.oblatro.meridian.messagemanager.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The Class AppContextManager.
 */
@Component("appContextManager")
public class AppContextManager implements ApplicationContextAware {

	/** The logger. */
	private static final Logger LOG = LoggerFactory
			.getLogger(AppContextManager.class);

	/** The application context. */
	private static ApplicationContext ctx;

	/**
	 * This method is invoked after ApplicationContext is loaded and the bean is
	 * initiated.
	 * 
	 * @param ctx
	 */
	@Override
	public void setApplicationContext(ApplicationContext ctx)
			throws BeansException {
		// The context is held in a static field so the static getters work from code that is not
		// itself a bean; every getter fails with a NullPointerException until Spring has called
		// this method.
		AppContextManager.ctx = ctx;
	}

	/**
	 * Register bean definition.
	 * 
	 * @param bdh
	 *            the bdh
	 */
	public void registerBeanDefinition(BeanDefinitionHolder bdh) {
		// Delegates to the static method, so the definition is registered and the bean created at
		// once.
		addBeanDefitnition(bdh);
	}

	/**
	 * Gets the bean by name and type.
	 * 
	 * @param name
	 *            the name
	 * @param requiredType
	 *            the required type
	 * @return the bean by name and type
	 * @throws BeansException
	 *             the beans exception
	 */
	@SuppressWarnings("unchecked")
	public <T> T getBeanByNameAndType(String name, Class<T> requiredType)
			throws BeansException {
		// The cast is redundant with the typed getBean, which already returns T or throws if the
		// bean is not of that type.
		return ((T) ctx.getBean(name, requiredType));
	}

	/**
	 * Contains bean.
	 * 
	 * @param name
	 *            the name
	 * @return true, if successful
	 */
	public boolean containsBean(String name) {
		return ctx.containsBean(name);
	}

	/**
	 * Gets the bean.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param bClazz
	 *            the class
	 * @return the bean
	 */
	public static <T> T getBean(Class<T> bClazz) {
		return ctx.getBean(bClazz);
	}

	/**
	 * Gets the bean.
	 * 
	 * @param name
	 *            the name
	 * @return the bean
	 */
	public static Object getBean(String name) {
		return ctx.getBean(name);
	}

	/**
	 * Gets the bean.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param name
	 *            the name
	 * @param requiredType
	 *            the required type
	 * @return the bean
	 * @throws BeansException
	 *             the beans exception
	 */
	public static <T> T getBean(String name, Class<T> requiredType)
			throws BeansException {
		return ctx.getBean(name, requiredType);
	}

	/**
	 * Adds the bean definition.
	 * 
	 * @param bdh
	 *            the bdh
	 */
	public static void addBeanDefitnition(BeanDefinitionHolder bdh) {
		AutowireCapableBeanFactory factory = ctx
				.getAutowireCapableBeanFactory();
		// The cast assumes the context's bean factory is a DefaultListableBeanFactory; any other
		// factory type makes this throw a ClassCastException.
		BeanDefinitionReaderUtils.registerBeanDefinition(bdh,
				(DefaultListableBeanFactory) factory);
		// Fetching the bean right after registration instantiates it eagerly, so a bad definition
		// fails here rather than at first use.
		Object registeredBean = ctx.getBean(bdh.getBeanName());
		LOG.debug("Registered bean {}, {}", bdh.getBeanName(), registeredBean);
	}

	/**
	 * Gets the bean.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param requiredType
	 *            the required type
	 * @param args
	 *            the args
	 * @return the bean
	 */
	public static <T> T getBean(Class<T> requiredType, Object... args) {
		// The args are passed to the bean's constructor or factory method, which only has an
		// effect for prototype or lazily created beans.
		return ctx.getBean(requiredType, args);
	}

	/**
	 * Destroy context.
	 */
	public static void destroyContext() {
		((ConfigurableApplicationContext) ctx).close();

	}
}
