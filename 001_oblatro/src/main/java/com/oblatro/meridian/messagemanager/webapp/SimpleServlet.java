package com.oblatro.meridian.messagemanager.webapp;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a very simple servlet that does not do any initialisation at all. It only reports that the application is deployed.
 */
public class SimpleServlet extends HttpServlet implements Servlet
{
   public static final String _revision = "$Id: SimpleServlet.java,v 1.3 2008-11-18 07:56:25 devuser Exp $";

   public void service(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
   {
      final PrintWriter out = resp.getWriter();
      out.println("Application deployed");
      out.flush();
   }
}
