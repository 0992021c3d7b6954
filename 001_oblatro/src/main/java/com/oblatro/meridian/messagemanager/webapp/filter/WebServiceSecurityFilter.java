package com.oblatro.meridian.messagemanager.webapp.filter;

import com.oblatro.meridian.management.SessionKey;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Guards the web service and API URLs when "webservice.security.enabled" is true (it is false by
 * default): a call must then carry a valid session token (the JWT of a {@link SessionKey}) as
 * "Authorization: Bearer &lt;token&gt;", otherwise it is answered with 401. Fetching the service
 * description (a GET with "?wsdl", "?wsdl=..." or "?xsd=...") needs none, nor does the management
 * service, whose logon gives the token and whose operations check the token they are given.
 */
public class WebServiceSecurityFilter implements Filter
{
   public static final Logger logger = Logger.getLogger(WebServiceSecurityFilter.class);

   private static final String BEARER = "Bearer ";

   private boolean enabled;

   @Override
   public void init(final FilterConfig filterConfig) throws ServletException
   {
      final EnvPropertiesLoader properties = WebApplicationContextUtils
         .getRequiredWebApplicationContext(filterConfig.getServletContext()).getBean(EnvPropertiesLoader.class);
      enabled = Boolean.parseBoolean(properties.getProperty(ApplicationProperties.WEB_SERVICE_SECURITY.getProperty(),
         ApplicationProperties.WEB_SERVICE_SECURITY.getDefaultvalue()));
   }

   @Override
   public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException,
      ServletException
   {
      final HttpServletRequest httpRequest = (HttpServletRequest)request;
      final String query = httpRequest.getQueryString();
      if (!enabled || "GET".equals(httpRequest.getMethod()) && query != null
         && (query.toLowerCase().startsWith("wsdl") || query.toLowerCase().startsWith("xsd="))
         || httpRequest.getRequestURI().endsWith("/ManagementWebService"))
      {
         chain.doFilter(request, response);
         return;
      }

      final String authorization = httpRequest.getHeader("Authorization");
      if (authorization != null && authorization.startsWith(BEARER)
         && SessionKey.isTokenValid(authorization.substring(BEARER.length()).trim()))
      {
         chain.doFilter(request, response);
         return;
      }

      logger.warn("Rejected web service call to " + httpRequest.getRequestURI() + " from " + request.getRemoteAddr()
         + ": no valid session token");
      ((HttpServletResponse)response).sendError(HttpServletResponse.SC_UNAUTHORIZED, "A valid session token is required");
   }

   @Override
   public void destroy()
   {
      // Nothing to do
   }
}
