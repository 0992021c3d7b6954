/*
 * Finds the XML to display in the request parameter "xml", then in the session attribute of the
 * same name, then falls back to a fixed error document. It exposes the result as a request
 * attribute and forwards to "success". The session copy is removed in every case, so XML left in
 * the session is used by one request at most.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.Text;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class ViewSchemaXml extends Action {
	public static final Logger logger = Logger.getLogger(ViewSchemaXml.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		try {
			String xml = request.getParameter("xml");
			debug("Got xml " + xml);
			if (Text.isBlank(xml)) {
				xml = (String) request.getSession().getAttribute("xml");
				debug("Got xml from the session: " + xml);
			}

			if (Text.isBlank(xml)) {
				xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><Message>Couldn't get the Message XML</Message>";
			}
			request.setAttribute("xml", xml);

			return mapping.findForward("success");
		} finally {
			// Runs even when the lookup fails, so stale session XML is never shown later.
			request.getSession().removeAttribute("xml");
		}
	}

	/**
	 * Prefixes the class name and logs only when debug is enabled.
	 */
	private void debug(String message) {
		if (logger.isDebugEnabled())
			logger.debug(getClass().getName() + ": " + message);
	}
}
