/*
 * Handles a Struts request that compares two uploaded repository files, with the step chosen by
 * the "action" parameter. For "sendFiles" it reads the two multipart uploads and diffs them with
 * RepositoryDiffer. If no errors were recorded, it exposes both the raw diff list and a copy
 * grouped by delta type, with each group sorted. Each normal return forwards to "success" and puts
 * the error list on the request for the page.
 */
package com.oblatro.meridian.messagemanager.action.misc;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.RepositoryDiffer;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.springframework.stereotype.Controller;

@Deprecated
@Controller
public class CompareRepositoriesAction
  extends Action
{

  public static final String _revision= "$Id: CompareRepositoriesAction.java,v 1.4 2008-11-18 07:18:20 jdoe Exp $";
  
  /**
   * The logger.
   */
  private static final Logger logger = Logger.getLogger(CompareRepositoriesAction.class);
  
  /* (non-Javadoc)
   * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response)
    throws Exception
  {
    ErrorList errors = new ErrorList();
    HttpSession session = request.getSession();
    User user = (User) session.getAttribute("user");
    AppConfig appConfig = AppConfig.getAppConfig(user);
    appConfig.getMessageManagerFacade();

    String forward = "success";
    
    // Fetch the controlling action parameter.
    String action = request.getParameter("action");
    // A missing action still renders the page, with a placeholder message instead of results.
    if (action == null)
    {
      // A valid action should always be specified.
      request.setAttribute("messageText", "This should never happen, you know");
      forward = "success";
    }
    else if (action.equals("mainPage"))
    {
      forward = "success";
    }
    else if (action.equals("sendFiles"))
    {
      Hashtable files = form.getMultipartRequestHandler().getFileElements();
      FormFile repo1File = (FormFile) files.get("repository1");
      FormFile repo2File = (FormFile) files.get("repository2");
      
      RepositoryDiffer differ = new RepositoryDiffer();
      // The differ is handed the error list, and that list is checked right after; the upload
      // field names must match the form's "repository1" and "repository2" inputs.
      List diffs = differ.diffNodes("Repository", errors, repo1File.getInputStream(), repo2File.getInputStream());
      
      if (errors.hasErrors())
      {
        request.setAttribute("messageText", "Comparison aborted");
      }
      else
      {
        // Sort them into types.
        Map byType = new TreeMap();
        // Groups deltas into one list per getType() value; the TreeMap keeps type keys in natural
        // string order, so types "Queue" and "Flow" come out as Flow then Queue.
        Iterator i = diffs.iterator();
        while (i.hasNext())
        {
          RepositoryDiffer.Delta delta = (RepositoryDiffer.Delta) i.next();
          String key = delta.getType();
          List deltas = (List) byType.get(key);
          if (deltas == null)
          {
            deltas = new ArrayList();
            byType.put(key, deltas);
          }
          deltas.add(delta);
        }
        
        // Also sort each type's deltas with the delta comparator
        Comparator comparator = new RepositoryDiffer.DeltaComparator();
        i = byType.values().iterator();
        while (i.hasNext())
        {
          // Sorting the per-type lists leaves the original diffs list in the differ's order, since
          // each group is a separate ArrayList.
          Collections.sort((List) i.next(), comparator);
        }
        
        request.setAttribute("diffs", diffs);
        request.setAttribute("byType", byType);

        request.setAttribute("messageText", "Comparison complete");
      }
      forward = "success";
    }
    else if (action.equals("refreshStatus"))
    {
    }
    
    // Set on every normal return so the page can render errors even when the comparison aborted.
    request.setAttribute("errors", errors);
    return mapping.findForward(forward);
  }

}
