/*
 * Creates a new payment system from the submitted form. After preparing the form, it rejects the
 * CSM with a duplicate error if the facade's full list already contains an equal CSM. It then
 * rejects with an in-use error if a batch uses the name. Otherwise it creates the CSM through the
 * facade and reports success.
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.form.CSMDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class is responsible for saving the Payment System Details.
 */
@Controller
public class SaveNewCSMAction extends AbstractCSMAction {

	/** 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// The form must be a CSMDetailBean; any other type fails this cast.
		CSMDetailBean csmDetailsBean = (CSMDetailBean) form;

		// The form is prepared before validation, so the error forward also has its lists and tab
		// id.
		setFormValues(request, csmDetailsBean);
		setListAttributes(request);
		request.setAttribute("tabId", "csmProperties");

		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		CSM objCSM = csmDetailsBean.getCSM();

		List<CSM> csmList = mmFacade.findAllClearingSystems(user);

		// Duplicate detection relies on CSM.equals; the list is used without a null check, so the
		// facade must return a list.
		if (csmList.contains(objCSM)) {
			populateError(request, "csm.duplicate.error", "csm.duplicate.error.description", 1);
			return mapping.findForward("validationErrorForward");
		}
		// The duplicate check runs first, so a system that is both a duplicate and in use reports
		// the duplicate error.
		if (mmFacade.isClearingSystemUsedByBatch(user, csmDetailsBean.getCsmName())) {
			populateError(request, "csm.in.use", "csm.in.use.description", 1);
			return mapping.findForward("validationErrorForward");
		}
		mmFacade.createCSM(user, objCSM);

		populateError(request, "csm.save.success", "csm.save.success.description", 0);

		return (mapping.findForward("success"));
	}

	/**
	 * @param request
	 * @param csmDetailsBean
	 */
	private void setFormValues(HttpServletRequest request, CSMDetailBean csmDetailsBean) {
		setListValues(request, csmDetailsBean);
		// After a save the bean is in "view" mode, so a later CSMForwardAction reloads the CSM
		// from the server.
		csmDetailsBean.setMode("view");
	}
}
