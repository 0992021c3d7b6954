/*
 * Servlet filter that blocks requests whose "returnField" parameter contains the text "${" by
 * sending a 403 with a fixed message; all other requests continue down the chain unchanged. It
 * keeps no state between requests.
 */
package com.oblatro.meridian.messagemanager.struts;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpressionLanguageInjectionFilter implements Filter {

	private FilterConfig filterConfig;
	private static Logger LOGGER = LoggerFactory.getLogger(ExpressionLanguageInjectionFilter.class);
	private final String ERROR_MESSAGE = "Unauthorized action. If the issue persist, contact your system administrator";

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		// getParameter returns only the first value of the parameter, or null when it is absent.
		String returnField = request.getParameter("returnField");

		HttpServletResponse httpresp = (HttpServletResponse) response;
		HttpServletRequest httpreq = (HttpServletRequest) request;

		// Example: returnField "${x}" gets a 403, while "abc" or a missing parameter passes to the
		// chain.
		if (Objects.nonNull(returnField) && returnField.contains("${"))
			httpresp.sendError(403, ERROR_MESSAGE);
		else {
			chain.doFilter(httpreq, httpresp);
		}
	}

	/**
	 * Drops the stored configuration when the container takes the filter out of service.
	 */
	public void destroy() {
		filterConfig = null;
	}

}
