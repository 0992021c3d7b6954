/*
 * Serves the negative-resolution request. The mpmEventId parameter is echoed into a request
 * attribute. A CancellationReturnContext built from the request with
 * MessageType.NEGATIVERESOLUTION then fills further request attributes and supplies the name of
 * the mapping forward to return.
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
 * This class forwards to the NegativeResolution page.
 */
@Controller
public class CancNegativeResolutionAction extends Action {;

	/**
	 * This method forwards to the NegativeResolution page.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
		
		// A missing parameter yields null here, and setAttribute with a null value removes the
		// attribute instead of storing it.
		String eventId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", eventId);
		
		CancellationReturnContext crc = new CancellationReturnContext(request, MessageType.NEGATIVERESOLUTION);
		crc.populateRequestAttributes();
		
		return mapping.findForward(crc.getForward());
	}
}
