package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Diff;
import com.oblatro.meridian.devtools.DiffPrint;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.io.CharArrayWriter;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Gets the different versions of CSM messages
 */

@Controller
public class ViewCsmMessageDiffAction extends Action {
  /**
   * Execute method for view csm message different.
   * 
   * @param mapping
   *          the struts mapping
   * @param form
   *          a seializable bean
   * @param request
   *          http request
   * @param response
   *          http response
   * @return ActionForward with forward name success or invalid
   * @throws Exception
   *           e
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);
    String audit1 = request.getParameter("audit1");
    String audit2 = request.getParameter("audit2");
    String messageId = request.getParameter("messageId");
    String queryId = request.getParameter("queryId");
    String category = request.getParameter("category");
    String filter = request.getParameter("filter");
    String oldQueryId = request.getParameter("oldQueryId");
    // the csm difference tab is not restricted to MT n96 messages
    request.setAttribute("isMTn96Valid", false);
    String promptQuery = request.getParameter("promptQuery");
    String pageNumber = request.getParameter("pageNumber");
    boolean compareToOriginalTabEnabled = appConfig.isPropertyEnabled(
        "viewMessage.compareToOriginalTabEnabled", "true", false);
    request.setAttribute("compareToOriginalTabEnabled", compareToOriginalTabEnabled);

    if (Text.isBlank(audit1) || Text.isBlank(audit2)) {
      request.setAttribute("messageText", "You must select two message versions using the radio buttons below");
      return mapping.findForward("invalid");
    }

    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    String noteTabLabel = "Notes";

    if (mmFacade.hasMessageNotes(user, new Long(messageId), category)) {
      noteTabLabel = "viewMessage.tab.notes2";
    } else {
      noteTabLabel = "viewMessage.tab.notes";
    }

    request.setAttribute("noteTabLabel", noteTabLabel);
    Map result = getMessageAuditClobs(mmFacade, user, category, audit1, audit2);
    String audit1Clob = (String) result.get("audit1Clob");
    String audit2Clob = (String) result.get("audit2Clob");
    String[] lines1 = getSideToCompare(audit1Clob);
    String[] lines2 = getSideToCompare(audit2Clob);
    Diff diffEngine = new Diff(lines1, lines2);
    DiffPrint.HtmlSideBySidePrint diffPrinter = new DiffPrint.HtmlSideBySidePrint(lines1, lines2);
    // collect the diff output in a buffer
    CharArrayWriter writer = new CharArrayWriter();
    Diff.Change script = diffEngine.diff_2(false);
    diffPrinter.setOutput(writer);
    diffPrinter.print_header("", "");
    diffPrinter.print_script(script);
    diffPrinter.print_footer();
    String output = writer.toString();
    request.setAttribute("output", output);
    // and the line totals
    request.setAttribute("sameCount", new Integer(diffPrinter.getSameCount()));
    request.setAttribute("deleteCount", new Integer(diffPrinter.getDeleteCount()));
    request.setAttribute("insertCount", new Integer(diffPrinter.getInsertCount()));
    request.setAttribute("change0Count", new Integer(diffPrinter.getChangeRows().size()));
    request.setAttribute("change1Count", new Integer(diffPrinter.getChangeRows().size()));
    request.setAttribute("changeRows", diffPrinter.getChangeRows().size());
    request.setAttribute("displayType", "csmFormat.3");
    String promptQuery2 = promptQuery;
    if (promptQuery != null && !promptQuery.equals("")) {
      promptQuery = URLEncoder.encode(promptQuery, "UTF-8");
    }
    request.setAttribute("promptQuery2", promptQuery2);
    request.setAttribute("promptQuery", promptQuery);
    request.setAttribute("pageNumber", pageNumber);
    request.setAttribute("messageId", messageId);
    request.setAttribute("category", category);
    request.setAttribute("queryId", queryId);
    request.setAttribute("oldQueryId", oldQueryId);
    if (!Text.isBlank(filter)) {
      request.setAttribute("filter", filter);
      request.setAttribute("uriData", "&oldQueryId=" + oldQueryId + "&filter=" + filter);
    } else {
      request.setAttribute("uriData", "");
    }
    return mapping.findForward("success");
  }

  /**
   * The message manager service method to get the clobs.
   * 
   * @param mmFacade
   *          messagemanager façade.
   * @param user
   *          user
   * @param category
   *          message category
   * @param csmAudit1
   *          csm audit key 1
   * @param csmAudit2
   *          csm audit key 2
   * @return the clobs pointed to by audit1 and audit2
   */
  @SuppressWarnings("unchecked")
  public Map getMessageAuditClobs(MessageManagerFacade mmFacade, User user, String category,
      String csmAudit1, String csmAudit2) throws RemoteException {
    return mmFacade.getCsmMessageAuditClobs(user, category, csmAudit1, csmAudit2);
  }

  /**
   * converts a "\n" delimited string into a string array for the difference method.
   * 
   * @param staticDataAuditImage
   *          the "\n" delimited string
   * @return a string array
   */
  private String[] getSideToCompare(String staticDataAuditImage) {
    String[] sideToCompare = staticDataAuditImage.split("\\\n");
    return sideToCompare;
  }
}
