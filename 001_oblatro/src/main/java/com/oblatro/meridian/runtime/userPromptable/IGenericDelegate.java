/*
 * Contract for Camel processor delegates: callers set integration flow and configuration, read the
 * namespace bean, and trigger manual prompts by service and message id.
 */
package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.repository.cache.NamespaceBean;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public interface IGenericDelegate extends Processor {

	void setIntegrationFlow(String integrationFlow);

	void process(Exchange exchange) throws Exception;

	UserPromptableConfiguration getConfig() ;

	void setConfig(UserPromptableConfiguration config);

	public NamespaceBean getMyNamespaceBean();

	String manualPrompt(String serviceName, String messageId);
	

}
