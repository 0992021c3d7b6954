/*
 * Logs each HTTP request's URL at debug level, then passes the request and response on down the
 * filter chain unchanged.
 */
package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

public class TransactionalFilter implements Filter
{
   public static final Logger logger = Logger.getLogger(TransactionalFilter.class);

   @Override
   public void init(final FilterConfig filterConfig) throws ServletException
   {
      // Nothing to do
   }

   @Override
   @Transactional
   public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException,
      ServletException
   {
      // Non-HTTP requests have no request URL, so they pass through without being logged.
      if (request instanceof HttpServletRequest)
      {
         logger.debug("URL = " + ((HttpServletRequest)request).getRequestURL());
      }

      // The request is forwarded in every case, whether or not it was logged.
      chain.doFilter(request, response);
   }

   @Override
   public void destroy()
   {
      // Nothing to do
   }
}
