/*
 * Handles the request for the mandate details page: a MandateDetailsContext built from the request
 * puts the page's data on the request as attributes, and the action then forwards to the
 * mandateDetails mapping.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Populates the mandate details attributes for the mandate details page
 */
@Controller
public class MandateDetailsAction extends ActionBase
{

  /*
   * execute
   * 
   * @see
   * com.oblatro.meridian.messagemanager.struts.ActionBase#execute(org.apache
   * .struts.action.ActionMapping, org.apache.struts.action.ActionForm,
   * javax.servlet.http.HttpServletRequest,
   * javax.servlet.http.HttpServletResponse)
   */
  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
    throws MandateNotFoundException, Exception
  {
    // The context must fill the request before the forward, because the page reads its data from
    // request attributes; execute declares MandateNotFoundException, so such a failure is left to
    // the caller rather than handled here.
    MandateDetailsContext ctx = new MandateDetailsContext(request);
    ctx.populateRequestAttributes();
    return mapping.findForward("mandateDetails");
  }

}
