package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.messagemanager.action.query.NettAmountServlet;
import com.oblatro.meridian.messagemanager.struts.CSRFFilter;
import com.oblatro.meridian.messagemanager.struts.ExpressionLanguageInjectionFilter;
import com.oblatro.meridian.messagemanager.webapp.FopServletFilter;
import com.oblatro.meridian.messagemanager.webapp.NoCacheFilter;
import com.oblatro.meridian.messagemanager.webapp.SecurityControlledFilter;
import com.oblatro.meridian.messagemanager.webapp.SetHttpHeadersFilter;
import com.oblatro.meridian.messagemanager.webapp.TransactionalFilter;
import com.oblatro.meridian.messagemanager.webapp.filter.WebServiceSecurityFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionListener;

import org.apache.struts.action.ActionServlet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.embedded.FilterRegistrationBean;
import org.springframework.boot.context.embedded.ServletRegistrationBean;
import org.springframework.boot.context.web.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.DispatcherServlet;

import uk.ltd.getahead.dwr.DWRServlet;

@Configuration
public class WebAppConfiguration extends SpringBootServletInitializer {

	/**
	 * Shared by every bean method below to log each registration as it is created.
	 */
	private static Logger LOG = LoggerFactory.getLogger(WebAppConfiguration.class);
		
	/**
	 * Used when the application runs inside an external servlet container; pointing the builder at
	 * this class makes its beans part of that startup.
	 */
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application){
		return application.sources(WebAppConfiguration.class);
	}
	
	@Bean
	public FilterRegistrationBean characterEncodingFilter() {
		CharacterEncodingFilter ceFilter = new CharacterEncodingFilter();
		// Spring's CharacterEncodingFilter only applies this encoding to requests that do not
		// already declare one, because forceEncoding is left at its default of false.
		ceFilter.setEncoding("UTF-8");
		FilterRegistrationBean cefBean = new FilterRegistrationBean();
		cefBean.setUrlPatterns(Collections.singletonList("/*"));
		cefBean.setFilter(ceFilter);
		LOG.info("Created CharacterEncodingFilter: {}",cefBean);
		return cefBean;
	}
		
	@Bean
	public FilterRegistrationBean noCacheFilter() {
	    FilterRegistrationBean ncfBean = new FilterRegistrationBean();
	    ncfBean.setUrlPatterns(Collections.singletonList("/*"));
	    ncfBean.setFilter(new NoCacheFilter());
	    // Both this filter and setHttpHeadersFilter use order 1. This value alone does not decide
	    // which of the two runs first.
	    ncfBean.setOrder(1);
	    LOG.info("Created NoCacheFilter: {}",ncfBean);
	    return ncfBean;
	}
	
	@Bean
	public FilterRegistrationBean setHttpHeadersFilter() {
	    FilterRegistrationBean ncfBean = new FilterRegistrationBean();
	    // Passed to SetHttpHeadersFilter as a FilterConfig init parameter with this name and
	    // value.
	    ncfBean.addInitParameter("X-UA-Compatible", "IE=EmulateIE7");
	    ncfBean.setUrlPatterns(Collections.singletonList("/*"));
	    ncfBean.setFilter(new SetHttpHeadersFilter());
	    ncfBean.setOrder(1);
	    LOG.info("Created SetHttpHeadersFilter: {}",ncfBean);
	    return ncfBean;
	}
	
	@Bean
	public FilterRegistrationBean securityControlledFilter() {
	    FilterRegistrationBean scfBean = new FilterRegistrationBean();
	    scfBean.setFilter(new SecurityControlledFilter());
	    // No order is set, so its position in the chain follows the registration bean's default.
	    scfBean.setUrlPatterns(Collections.singleton("/*"));
	    LOG.info("Created SecurityControlledFilter: {}",scfBean);
	    return scfBean;
	}
	
	@Bean
	public FilterRegistrationBean fopServletFilter() {
	    FilterRegistrationBean fsfBean = new FilterRegistrationBean();
	    fsfBean.setFilter(new FopServletFilter());
	    // The actions that ask it for a PDF (request attributes xslFilter and fopEnable)
	    fsfBean.setUrlPatterns(Arrays.asList("/security/getSecurityAuditReport.do", "/customer/adminReport.do"));
	    LOG.info("Created FopServletFilter: {}",fsfBean);
	    return fsfBean;
	}
	
	@Bean
    public FilterRegistrationBean csrfFilter()
    {
        final FilterRegistrationBean csrfFilter = new FilterRegistrationBean();
        // The name identifies this registration in the container, separately from the filter's
        // class.
        csrfFilter.setName("CSRF");
        // A HashSet drops any duplicate pattern, and the order in which patterns are added does
        // not matter.
        final Set<String> urlPatterns = new HashSet<String>();
        urlPatterns.add("/rma/*");
        urlPatterns.add("/security/*");
        urlPatterns.add("/audit/*");
        urlPatterns.add("/batchFile/*");
        urlPatterns.add("/fileAct/*");
        urlPatterns.add("/repository/*");
        urlPatterns.add("/query/*");
        urlPatterns.add("/customer/*");
        urlPatterns.add("/mpm/*");
        urlPatterns.add("/message/*");
        // Only these four /user actions are checked. Other paths under /user are not listed and
        // bypass the filter.
        urlPatterns.add("/user/userOptions.do");
        urlPatterns.add("/user/listSecurityActions.do");
        urlPatterns.add("/user/getAlerts.do");
        urlPatterns.add("/user/getAlertGrid.do");
        urlPatterns.add("/requestResponse/*");
        urlPatterns.add("/mandate/*");
        urlPatterns.add("/mc/cm/*");
        urlPatterns.add("/mc/conf/*");
        csrfFilter.setUrlPatterns(urlPatterns);
        // With only REQUEST dispatch, a forward or include made inside the application is not
        // filtered again. For example, /message/x.do forwarding to a JSP is checked once, on the
        // incoming request.
        csrfFilter.setDispatcherTypes(DispatcherType.REQUEST);
        csrfFilter.setFilter(new CSRFFilter());
        LOG.info("Created CSRFFilter: {}. Patterns: {}",csrfFilter,urlPatterns);
        return csrfFilter;
    }

	
    @Bean
    public ServletRegistrationBean apiContext() {
    	DispatcherServlet apiServlet = new DispatcherServlet();
        ServletRegistrationBean servletRegistrationBean = new ServletRegistrationBean(apiServlet, "/api/*");
        servletRegistrationBean.setName("apiContext");
        return servletRegistrationBean;
    }

    @Bean
    public Filter transactionalFilter() {
    	return new TransactionalFilter();
    }

	@Bean
	public FilterRegistrationBean txServletFilter() {
	    FilterRegistrationBean txFilterBean = new FilterRegistrationBean();
	    txFilterBean.setFilter(transactionalFilter());
	    // Uses the same "*.do" extension mapping as the Struts ActionServlet, so each Struts
	    // action request goes through this filter.
	    txFilterBean.setUrlPatterns(Collections.singleton("*.do"));
	    LOG.info("Created TransactionalFilter: {}",txFilterBean);
	    return txFilterBean;
	}
    
    @Bean
    public FilterRegistrationBean webserviceSecurityFilter() {
        FilterRegistrationBean wsfBean = new FilterRegistrationBean();
        Set<String> urlPatterns = new HashSet<String>();
        urlPatterns.add("/PaymentManagerWebService/*");
        urlPatterns.add("/api/*");
        wsfBean.setUrlPatterns(urlPatterns);
        wsfBean.setFilter(new WebServiceSecurityFilter());
        wsfBean.addUrlPatterns("/PaymentManagerWebService/*", "/shutdown");
        LOG.info("Created WebServiceSecurityFilter: {}",wsfBean);
        return wsfBean;
    }
    
    @Bean
    public FilterRegistrationBean eliFilter()
    {
        final FilterRegistrationBean eliFilter = new FilterRegistrationBean();
        final Set<String> urlPatterns = new HashSet<String>();
        // Only this one action is screened by the filter.
        urlPatterns.add("/customer/bic.do");
        eliFilter.setUrlPatterns(urlPatterns);
        eliFilter.setFilter(new ExpressionLanguageInjectionFilter());
        LOG.info("Created ExpressionLanguageInjectionFilter: {}. Patterns: {}",eliFilter,urlPatterns);
        return eliFilter;
    }
    
    @Bean
	public ServletRegistrationBean actionServlet() {
    	ServletRegistrationBean asBean = new ServletRegistrationBean();
    	asBean.setServlet(new ActionServlet());
		asBean.setName("action");
		// A positive load-on-startup value makes the container create and initialise Struts at
		// startup, after any servlets with a lower number, instead of on the first request.
		asBean.setLoadOnStartup(2);
		StringBuffer sbStrutsConfigs = new StringBuffer();
		// Struts 1 reads "config" as a comma-separated list of configuration files for its default
		// module, so every file named here contributes its action mappings.
		sbStrutsConfigs.append("/WEB-INF/struts-config.xml")
		.append(",/WEB-INF/struts-customer.xml")
		.append(",/WEB-INF/struts-message.xml")
		.append(",/WEB-INF/struts-misc.xml")
		.append(",/WEB-INF/struts-query.xml")
		.append(",/WEB-INF/struts-repository.xml")
		.append(",/WEB-INF/struts-security.xml")
		.append(",/WEB-INF/struts-test.xml")
		.append(",/WEB-INF/struts-user.xml")
		.append(",/WEB-INF/struts-audit.xml")
		.append(",/WEB-INF/struts-fileAct.xml")
		.append(",/WEB-INF/struts-rma.xml")
		.append(",/WEB-INF/struts-report.xml")
		.append(",/WEB-INF/struts-mandate.xml")
		.append(",/WEB-INF/struts-requestResponse.xml")
		.append(",/WEB-INF/struts-paymentmanager.xml")
		.append(",/WEB-INF/struts-cm.xml");
		asBean.addInitParameter("config", sbStrutsConfigs.toString());
		// These are Struts ActionServlet logging levels, handed over as init parameters.
		asBean.addInitParameter("debug", "2");
		asBean.addInitParameter("detail", "2");
		// Because this is an extension mapping, any path ending in ".do", such as
		// /customer/bic.do, reaches Struts.
		asBean.addUrlMappings("*.do");
		LOG.info("Created ActionServlet servlet {}; Mappings: {}",asBean,asBean.getUrlMappings());
		return asBean;
	}


    @Bean
	public ServletRegistrationBean dwrServlet() {
    	ServletRegistrationBean dwrBean = new ServletRegistrationBean();
		dwrBean.setServlet(new DWRServlet());
		dwrBean.addInitParameter("debug", "false");
		dwrBean.addInitParameter("logLevel", "WARN");
		// Every path under /dwr is handled by the DWR servlet.
		dwrBean.addUrlMappings("/dwr/*");
		LOG.info("Created DWR servlet {}; Mappings: {}",dwrBean,dwrBean.getUrlMappings());
		return dwrBean;
	}
    
    @Bean
	public ServletRegistrationBean nettAmountServlet() {
    	ServletRegistrationBean nasBean = new ServletRegistrationBean();
		nasBean.setServlet(new NettAmountServlet());
		// An exact mapping with no wildcard, so only this one path reaches the servlet.
		nasBean.addUrlMappings("/query/NettAmountServlet");
		LOG.info("Created NettAmountServlet {}; Mappings: {}",nasBean,nasBean.getUrlMappings());
		return nasBean;
	}
    
    
    
    
    @Bean
    public ServletRegistrationBean welcomeFileServlet()
    {
        ServletRegistrationBean srb = new ServletRegistrationBean();
        // A stateless anonymous servlet. It does not keep the ServletConfig passed to init, so
        // getServletConfig returns null, and init and destroy do nothing.
        srb.setServlet(new Servlet()
        {
            public void init(ServletConfig sc)
                    throws ServletException
            {
            }

            public ServletConfig getServletConfig()
            {
                return null;
            }

            public void service(ServletRequest request,
                                ServletResponse response)
                    throws ServletException, IOException
            {
                // The relative path is resolved against the servlet path. For "/PaymentManager"
                // the parent is "/", so the forward goes to "/index.jsp".
                request.getRequestDispatcher("index.jsp").forward(request,
                                                                  response);
            }

            public String getServletInfo()
            {
                return null;
            }

            public void destroy()
            {
            }

        });
        // Exact paths. A request for "/PaymentManager/x" does not match either mapping.
        srb.addUrlMappings("/PaymentManager");
        srb.addUrlMappings("/MessageManager");
        return srb;
    }
    
    @Bean
    public HttpSessionListener defaultListener() {
    	// Fully qualified because this class shares its simple name with the javax interface
    	// imported above.
    	return new com.oblatro.meridian.messagemanager.webapp.HttpSessionListener();
    }
    
    @Bean
    public HttpSessionAttributeListener  attributeListener() {
    	return new com.oblatro.meridian.messagemanager.webapp.HttpSessionAttributeListener();
    }

}
