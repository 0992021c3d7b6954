/*
 * Publishes four JAX-WS service implementations through Apache CXF. A single SpringBus is injected
 * into every endpoint bean. Each endpoint wraps its implementation bean and publishes it at a
 * relative address on that bus. One CXFServlet is registered under three URL prefixes to carry
 * that traffic over HTTP.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.webservices.SEI.mpm.ManagementWebService;
import com.oblatro.meridian.webservices.SEI.mpm.ManagementWebServiceImpl;
import com.oblatro.meridian.webservices.SEI.mpm.MeridianMessageEnquiryWebService;
import com.oblatro.meridian.webservices.SEI.mpm.MeridianMessageEnquiryWebServiceImpl;
import com.oblatro.meridian.webservices.SEI.mpm.MessageManagerWebService;
import com.oblatro.meridian.webservices.SEI.mpm.MessageManagerWebServiceImpl;
import com.oblatro.meridian.webservices.SEI.mpm.PaymentManagerWebService;
import com.oblatro.meridian.webservices.SEI.mpm.PaymentManagerWebServiceImpl;

import javax.xml.ws.Endpoint;

import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.jaxws.EndpointImpl;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.boot.context.embedded.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ws.config.annotation.EnableWs;
import org.springframework.ws.config.annotation.WsConfigurerAdapter;

@Configuration
@EnableWs
public class WebServiceConfiguration extends WsConfigurerAdapter {
	

    @Bean
    public ServletRegistrationBean cxfServlet() {
        CXFServlet cxfServlet = new CXFServlet();
        return new ServletRegistrationBean(cxfServlet, "/PaymentManagerWebService/*", "/MessageManagerWebService/*", "/MeridianMessageEnquiryWebService/*");
    }
    
    @Bean
    public SpringBus cxf() {
       // The bean is named "cxf", which is CXF's default bus id, so CXF components looking up the
       // default bus find this one. The endpoint methods receive it by type.
       return new SpringBus();
    }
	
	@Bean
	public PaymentManagerWebService paymentManagerWebService() {
		// Singleton implementation beans: the endpoint methods call these through the
		// configuration proxy and wrap the container's instance.
		return new PaymentManagerWebServiceImpl();
	}
	
	@Bean
	public MessageManagerWebService messageManagerWebService() {
		return new MessageManagerWebServiceImpl();
	}
	
	@Bean
	public MeridianMessageEnquiryWebService meridianMessageEnquiryWebService() {
		return new MeridianMessageEnquiryWebServiceImpl();
	}
	
	@Bean
	public ManagementWebService managementWebService() {
		return new ManagementWebServiceImpl();
	}
	
    @Bean
    public Endpoint paymentManagerWebServiceEndpoint(final SpringBus springBus) {
        // EndpointImpl ties the implementation to the shared bus. publish with a relative address
        // creates the endpoint on CXF's servlet transport rather than on a standalone server.
        final EndpointImpl endpoint = new EndpointImpl(springBus, paymentManagerWebService());
        // The endpoint is returned as a bean so the published endpoint stays held by the
        // application context.
        endpoint.publish("/PaymentManagerWebService");
        return endpoint;
    }
    
    @Bean
    public Endpoint messageManagerWebServiceEndpoint(final SpringBus springBus) {
        final EndpointImpl endpoint = new EndpointImpl(springBus, messageManagerWebService());
        endpoint.publish("/MessageManagerWebService");
        return endpoint;
    }
    
    @Bean
    public Endpoint meridianMessageEnquiryWebServiceEndpoint(final SpringBus springBus) {
        final EndpointImpl endpoint = new EndpointImpl(springBus, meridianMessageEnquiryWebService());
        endpoint.publish("/MeridianMessageEnquiryWebService");
        return endpoint;
    }
    
    @Bean
    public Endpoint managementWebServiceEndpoint(final SpringBus springBus) {
        final EndpointImpl endpoint = new EndpointImpl(springBus, managementWebService());
        // Published on the same bus under its own relative address.
        endpoint.publish("/ManagementWebService");
        return endpoint;
    }



}
