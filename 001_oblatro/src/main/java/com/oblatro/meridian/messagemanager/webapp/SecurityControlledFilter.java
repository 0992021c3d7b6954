package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Passes every HTTP request on wrapped in a {@link SecurityControlledRequestWrapper}, so the
 * parameters the application reads have script content encoded.
 */
public class SecurityControlledFilter implements Filter
{
   @Override
   public void init(final FilterConfig filterConfig) throws ServletException
   {
      // Nothing to do
   }

   @Override
   public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException,
      ServletException
   {
      if (request instanceof HttpServletRequest)
      {
         chain.doFilter(new SecurityControlledRequestWrapper((HttpServletRequest)request), response);
      }
      else
      {
         chain.doFilter(request, response);
      }
   }

   @Override
   public void destroy()
   {
      // Nothing to do
   }
}
