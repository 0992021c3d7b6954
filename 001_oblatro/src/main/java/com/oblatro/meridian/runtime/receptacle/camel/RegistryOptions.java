/*
 * Contract for code that registers shared objects in a Spring singleton registry.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import org.springframework.beans.factory.config.SingletonBeanRegistry;

public interface RegistryOptions {
	void setRegistryOptions(SingletonBeanRegistry registry);
}
