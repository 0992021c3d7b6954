package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Marks every HTTP response as not to be cached by the browser or a proxy, so pages showing
 * messages and queues are always fetched again.
 */
public class NoCacheFilter implements Filter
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
      if (response instanceof HttpServletResponse)
      {
         final HttpServletResponse httpResponse = (HttpServletResponse)response;
         httpResponse.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
         httpResponse.setHeader("Pragma", "no-cache");
         httpResponse.setDateHeader("Expires", 0);
      }
      chain.doFilter(request, response);
   }

   @Override
   public void destroy()
   {
      // Nothing to do
   }
}
