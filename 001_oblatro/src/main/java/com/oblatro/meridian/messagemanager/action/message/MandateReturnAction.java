/*
 * Struts action that hands each request to a new MandateReturnContext, which sets the request
 * attributes, may generate the return message and names the forward.
 */
package com.oblatro.meridian.messagemanager.action.message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class handles the creation of a mandate return message.
 */
public class MandateReturnAction	extends	Action
{

	@Override
	public ActionForward execute(final ActionMapping mapping,
								final ActionForm form,
								final HttpServletRequest request,
								final HttpServletResponse response)
		throws Exception
	{
		final MandateReturnContext context = new MandateReturnContext(request);
		context.populateRequestAttributes();
		return mapping.findForward(context.getForward());
	}
}
