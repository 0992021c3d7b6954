/*
 * Loads the audit records of one mandate and hands them to the "success" view. The user is read
 * from the session and used both to get the AppConfig and for the facade call; a query-by-example
 * keyed on the mandate reference id is passed to the MessageManagerFacade. The list, with the
 * paging and query parameters that let the page navigate back, is set as request attributes.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateAuditsByMandateRefId;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateAudits;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class MandateAuditAction extends AbstractMandateAction
{
	public static final Logger logger = Logger.getLogger(MandateAuditAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception
	{
		HttpSession session = request.getSession();
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);

		String inline = request.getParameter("inline");
		String mandateId = request.getParameter("mandateId");
		String category = request.getParameter("category");
		String queryIdString = request.getParameter("queryId");
		
		// A missing queryId stays null, while a non-numeric value throws NumberFormatException out
		// of execute.
		Long queryId = (queryIdString == null) ? null : new Long(queryIdString);
		
		String oldQueryId = request.getParameter("oldQueryId");
		// An empty or blank oldQueryId falls back to the raw queryId string, so queryId=42 with
		// oldQueryId="" yields "42".
		if(Text.isBlank(oldQueryId)){
			oldQueryId = queryIdString;
		}
		
		String promptQuery = request.getParameter("promptQuery");
		// The view gets "" rather than null when promptQuery is absent.
		if(promptQuery == null){
			promptQuery = "";
		}
		String pageNumber = request.getParameter("pageNumber");

		logger.debug("mandateId = " + mandateId);
		logger.debug("queryId = " + queryId);
		logger.debug("oldQueryId = " + oldQueryId);
		logger.debug("promptQuery = " + promptQuery);
		logger.debug("pageNumber = " + pageNumber);
		
        // Only non-blank values are forwarded, so "inline" set to "  " is dropped and no attribute
        // is set.
        if (inline != null && inline.trim().length() > 0)
        {
           request.setAttribute("inline", inline);
        }
        
		String returnURL = request.getParameter("returnURL");
        if (returnURL != null && returnURL.trim().length() > 0)
        {
           request.setAttribute("returnURL", returnURL);
        }
        
        String returnURLParams = request.getParameter("returnURLParams");
        if (returnURLParams != null && returnURLParams.trim().length() > 0)
        {
           request.setAttribute("returnURLParams", returnURLParams);
        }
		
		QBEMandateAuditsByMandateRefId qbe = new QBEMandateAuditsByMandateRefId();
		// mandateId must be present and numeric; null or "abc" makes parseLong throw
		// NumberFormatException before any lookup.
		long mandateRefId = Long.parseLong(mandateId);
		qbe.setMandateRefId(mandateRefId);
		 
		MessageManagerFacade messageManagerFacade = appConfig.getMessageManagerFacade();
		List<MandateAudits> mandateAuditList = messageManagerFacade.findMandateAudits(user, qbe);
		request.setAttribute("mandateAuditList", mandateAuditList);
		// The original string is stored here, not the parsed long.
		request.setAttribute("mandateRefId", mandateId);
		request.setAttribute("category", category);
		request.setAttribute("oldQueryId", oldQueryId);
		request.setAttribute("queryId", queryId);
		request.setAttribute("promptQuery", promptQuery);
		// pageNumber is passed on as the raw string, under the name currentPage.
		request.setAttribute("currentPage", pageNumber);
		
		return mapping.findForward("success");
	}

}
