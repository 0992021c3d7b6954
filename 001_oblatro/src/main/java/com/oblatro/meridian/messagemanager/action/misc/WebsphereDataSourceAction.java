/*
 * Backs a form for setting up a WebSphere data source. It reads the server, JDBC and vendor fields
 * from the request and checks the vendor. When no error was recorded, it loads the vendor's JACL
 * template and runs wsadmin through the Windows shell. Whatever happens, every field, the vendor
 * choices, the errors and a result string are copied back into request attributes, so the page
 * redisplays the form with the entered values. The forward is always success.
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.email.StreamUtils;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class WebsphereDataSourceAction extends Action {

  public static final String _revision = "$Id: WebsphereDataSourceAction.java,v 1.3 2011-04-13 14:22:25 asmith Exp $";
  private static final Logger logger = Logger.getLogger(WebsphereDataSourceAction.class);


  public ActionForward execute(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) throws Exception {

    ErrorList errors = new ErrorList();
    String forward = null;

    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");

    AppConfig ac = AppConfig.getAppConfig(user);

    ac.getMessageManagerFacade();

    forward = "success";
    String result = "";

    // Taken from the JVM system property server.root and used as the root under which
    // bin/wsadmin.bat is run.
    String serverRoot = System.getProperty("server.root");

    String meridianHome = request.getParameter("meridianHome");
    String websphereCell = request.getParameter("websphereCell");
    String websphereNode = request.getParameter("websphereNode");
    String websphereServer = request.getParameter("websphereServer");

    String databaseVendor = request.getParameter("databaseVendor");
    // A blank vendor passes. Only a non-blank value other than Oracle, DB2 or SqlServer records an
    // error: MySQL, for example, fails and skips the install block below. Matching is
    // case-sensitive, so oracle is also rejected.
    if (!Text.isBlank(databaseVendor) && !databaseVendor.equals("Oracle")
        && !databaseVendor.equals("DB2") && !databaseVendor.equals("SqlServer"))
      errors.addError("databaseVendor", "Invalid field",
          "You must select either an oracle, DB2 or SqlServer database type");

    String jndiNameSuffix = request.getParameter("jndiNameSuffix");
    String jdbcServer = request.getParameter("jdbcServer");
    String jdbcPort = request.getParameter("jdbcPort");
    String jdbcSchema = request.getParameter("jdbcSchema");
    String jdbcUsername = request.getParameter("jdbcUsername");
    String jdbcPassword = request.getParameter("jdbcPassword");

    // The vendor check is the only source of errors, so this block runs for any accepted or blank
    // vendor.
    if (!errors.hasErrors()) {

      // The resource name embeds the vendor, so DB2 loads
      // /resources/jacl/installDataSourceDB2.jacl through the action's class loader.
      InputStream is = ResourceLoader.getInstance().getResourceAsStream(
          "/resources/jacl/installDataSource" + databaseVendor + ".jacl",
          WebsphereDataSourceAction.class.getClassLoader());
      // A missing resource gives a null stream, and the template read is then skipped rather than
      // failing.
      if (is != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copyStream(is, baos, 1024);
        String tpl = baos.toString();
        is.close();
      }
      // cmd.exe /c runs the batch file and exits; -f names the script file for wsadmin, and -lang
      // jacl selects the JACL interpreter.
      String[] cmdArray = {"cmd.exe", "/c", serverRoot + "/bin/wsadmin.bat", "-f", "someFile.jacl",
          "-lang", "jacl"};

      Process p = Runtime.getRuntime().exec(cmdArray);

      result = "something or rather";
    }

    // A fixed list of choices for the vendor selector, in the order DB2, Oracle, SqlServer; it
    // matches the values the check above accepts.
    List databaseVendors = new ArrayList();
    databaseVendors.add("DB2");
    databaseVendors.add("Oracle");
    databaseVendors.add("SqlServer");

    request.setAttribute("serverRoot", serverRoot);

    request.setAttribute("databaseVendors", databaseVendors);
    request.setAttribute("databaseVendor", databaseVendor);
    request.setAttribute("meridianHome", meridianHome);
    request.setAttribute("websphereCell", websphereCell);
    request.setAttribute("websphereNode", websphereNode);
    request.setAttribute("websphereServer", websphereServer);

    request.setAttribute("jndiNameSuffix", jndiNameSuffix);
    request.setAttribute("jdbcServer", jdbcServer);
    request.setAttribute("jdbcPort", jdbcPort);
    request.setAttribute("jdbcSchema", jdbcSchema);
    request.setAttribute("jdbcUsername", jdbcUsername);
    request.setAttribute("jdbcPassword", jdbcPassword);

    request.setAttribute("errors", errors);
    request.setAttribute("result", result);

    return mapping.findForward(forward);
  }
}
