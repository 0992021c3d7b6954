package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds a fixed set of headers to every HTTP response: each init parameter of the filter is one
 * header, its name the header name and its value the header value (e.g. X-UA-Compatible:
 * IE=EmulateIE7).
 */
public class SetHttpHeadersFilter implements Filter
{
   private final Map<String, String> headers = new LinkedHashMap<String, String>();

   @Override
   public void init(final FilterConfig filterConfig) throws ServletException
   {
      for (final Enumeration<String> names = filterConfig.getInitParameterNames(); names.hasMoreElements();)
      {
         final String name = names.nextElement();
         headers.put(name, filterConfig.getInitParameter(name));
      }
   }

   @Override
   public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException,
      ServletException
   {
      if (response instanceof HttpServletResponse)
      {
         for (final Map.Entry<String, String> header : headers.entrySet())
         {
            ((HttpServletResponse)response).setHeader(header.getKey(), header.getValue());
         }
      }
      chain.doFilter(request, response);
   }

   @Override
   public void destroy()
   {
      headers.clear();
   }
}
