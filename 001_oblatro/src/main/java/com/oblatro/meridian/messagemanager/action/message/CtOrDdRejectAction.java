/*
 * Rejects a CT or DD message. The event id parameter is first echoed as an attribute, then the
 * request goes to a CancellationReturnContext of type REJECT, which sets request attributes and
 * names the Struts forward.
 */
package com.oblatro.meridian.messagemanager.action.message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This is the action class to reject a CT or DD message.
 *  
 */
@Controller
public class CtOrDdRejectAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
	
		String evId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", evId);
		
		// Unlike the cancellation action, nothing is stored in the session for a reject.
		CancellationReturnContext crc = new CancellationReturnContext(request, MessageType.REJECT);
		crc.populateRequestAttributes();
		
		return mapping.findForward(crc.getForward());
	}
}
