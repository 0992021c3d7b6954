/*
 * Copies mpmEventId from the request parameters to the request attributes. A
 * CancellationReturnContext for MessageType.POSITIVERESOLUTION then adds its own attributes and
 * names the Struts forward that is returned.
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
 * This class forwards to the PositiveResolution page.
 */
@Controller
public class CancPositiveResolutionAction extends Action {;

	/**
	 * This method forwards to the PositiveResolution page.
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
		
		String eventId = request.getParameter("mpmEventId");
		request.setAttribute("mpmEventId", eventId);
		
		CancellationReturnContext crc = new CancellationReturnContext(request, MessageType.POSITIVERESOLUTION);
		// The forward name is read from the context only after populateRequestAttributes has run
		// on it.
		crc.populateRequestAttributes();
		
		return mapping.findForward(crc.getForward());
	}
}
