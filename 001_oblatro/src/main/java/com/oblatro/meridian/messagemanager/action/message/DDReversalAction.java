/*
 * Handles a direct-debit reversal. mpmEventId is copied from parameter to attribute, and a
 * CancellationReturnContext of type REVERSAL fills request attributes and supplies the forward
 * name returned to Struts.
 */
package com.oblatro.meridian.messagemanager.action.message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class DDReversalAction extends Action {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		String eventId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", eventId);
		
		// The message type passed here is the only difference from the sibling return and reject
		// actions.
		CancellationReturnContext crc = new CancellationReturnContext(request, MessageType.REVERSAL);
		crc.populateRequestAttributes();
		
		return mapping.findForward(crc.getForward());
	}

}
