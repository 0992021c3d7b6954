package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class ViewMandateAction extends AbstractMandateAction {

    /**
     * Purpose of this method is to pre-populate the web form with expected
     * fields from Mandate instance.
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form The optional ActionForm bean for this request.
     * @param request The HTTP Request we are processing.
     * @param response The HTTP Response we are processing.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // getSession(false) returns null when no session exists, so this action expects to be
        // reached only within an existing session.
        HttpSession session = request.getSession(false);
        User user = (User)session.getAttribute("user");
        MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();

        MandateDetailBean mandateDetailBean = (MandateDetailBean)form;
        long mandateRefId = mandateDetailBean.getMandateRefId();
        // The mandate reference comes from the bound form, not a request parameter; the form must
        // be a MandateDetailBean or the cast fails.
        Mandate mandate = mmFacade.readMandate(user, Long.valueOf(mandateRefId), false);

        //set the formatted values into mandatedetailbean
        mandateDetailBean.setMandate(mandate);

        // mandate formatting
        formatMandate(request, mandateDetailBean, user);

        request.setAttribute("mandate", mandate);

        return mapping.findForward("success");
    }

}
