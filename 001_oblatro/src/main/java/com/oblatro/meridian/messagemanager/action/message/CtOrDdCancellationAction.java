/*
 * Prepares a cancellation request for a CT or DD message. The event id goes into a request
 * attribute, and the event and message ids are kept in the session. A CancellationReturnContext of
 * type CANCELLATION then fills request attributes and picks the forward.
 */
package com.oblatro.meridian.messagemanager.action.message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class CtOrDdCancellationAction extends Action {
	
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws Exception {
		
		String eventId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", eventId);
		
		String messageId = request.getParameter("messageId");
		HttpSession session = request.getSession();
		// These session keys outlive the request and are removed by ChangeStatusToBatchableAction;
		// a null id removes the key here instead of storing it.
		session.setAttribute("mpmEventIdForCancellation", eventId);
		session.setAttribute("messageIdForCancellation", messageId);
		CancellationReturnContext crc = new CancellationReturnContext(request, MessageType.CANCELLATION);
		crc.populateRequestAttributes();
		
		return mapping.findForward(crc.getForward());
	}
}
