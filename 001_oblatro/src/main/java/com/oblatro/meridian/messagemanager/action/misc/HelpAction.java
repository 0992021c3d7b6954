/*
 * Validates the requested help topic against a fixed list and passes it to the "success" page as
 * the "helpContext" attribute. A blank parameter falls back to the table of contents. An unlisted
 * value aborts the request with an IllegalArgumentException instead of forwarding.
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.Text;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * The help actions.
 */
@Controller
public class HelpAction extends Action
{

  /**
   * The revision id.
   */
  public static final String _revision = "$Id: HelpAction.java,v 1.12 2011-04-13 14:22:25 rroe Exp $";

  /**
   * The logger.
   */
  private static final Logger logger = 
    Logger.getLogger(HelpAction.class);

  /**
   * The list of known valid help contexts.
   */
  private static final String[] knownHelpContexts =
  {
    "help/tableOfContents",
    
    "user/getAlertGrid",
    "user/securityNav",    
    "user/userOptions",
    
    "query/query",
    "query/queryNav",
    "query/queryResult",
    "query/setColumns",
    
    "message/inputRepairDetail",
    "message/inputRepairNav",
    "message/mt95",
    "message/templateDetail",
    "message/templateNav",
    "message/viewMessage",
    "message/verifyQueueAction",
    
    "customer/codeTableNav",
    "customer/codeTableResult",
    "mpm/systemControlDataNav",
    "mpm/systemControlDataResult",
    "customer/messageLocks",
    "customer/consoleDetail",
    "customer/bicLoader",

    "repository/queueActions",
    "repository/queueActionsPerform",
    "repository/queueActionsHelp",
    
    "security/audit",    
    "security/role",
    "security/user",        
    
    "misc/debug",
    "misc/logViewer",
    "message/archive",
    "fileAct/sagConfiguration",
  };

  /* (non-Javadoc)
   * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public ActionForward execute(ActionMapping mapping,
    ActionForm form, HttpServletRequest request,
    HttpServletResponse response)
    throws Exception
  {
    // Use a default help topic if nothing else is specified.
    request.getSession();
    String helpContext = request.getParameter("helpContext");
    boolean found = false;
    if (Text.isBlank(helpContext)) 
    {
      helpContext = "help/tableOfContents";
    }
    // Exact, case-sensitive match over the whole list with no early exit: "query/query" is
    // accepted, while "query/Query" and "query/query/" are not.
    for (int i = 0; i < knownHelpContexts.length; ++i)
    {
      if (helpContext.equals(knownHelpContexts[i]))
        found = true;
    }
    if (!found)
    {
      // Rejecting here keeps values outside the list out of the helpContext attribute the page
      // uses.
      throw new IllegalArgumentException("Unknown helpContext parameter '" + helpContext + "'");
    }
    // Only a listed context or the default reaches this point.
    request.setAttribute("helpContext", helpContext);

    // The "success" forward must be mapped in the Struts configuration for this action.
    return mapping.findForward("success");
  }

}
