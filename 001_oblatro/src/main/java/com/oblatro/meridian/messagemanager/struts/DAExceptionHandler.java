/*
 * Struts exception handler that logs the exception with its stack trace, marks the request with a
 * table-lock message key and forwards to a blank page instead of an error page.
 */
package com.oblatro.meridian.messagemanager.struts;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ExceptionConfig;

public class DAExceptionHandler extends org.apache.struts.action.ExceptionHandler {

	/**
	 * The logger is named after the Struts base handler class, so these lines appear under that
	 * category rather than this class.
	 */
	private static Logger logger = Logger.getLogger(org.apache.struts.action.ExceptionHandler.class.getName());

	@Override
	public ActionForward execute(Exception ex, ExceptionConfig ae, ActionMapping mapping,
			ActionForm formInstance, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {


		logger.error("DataAccessException caught within struts: " + ex.getMessage(), ex);

		// The same message key is set for every exception routed to this handler, whatever its
		// actual cause.
		request.setAttribute("messageKey", "inputRepair.bic.tablelock");
		
		return new ActionForward("/layout/whitePage.jsp");
	}

}
