/*
 * Builds the read-only view of one payment system. It reads the CSM named by the csmName parameter
 * through the message manager facade for the session user, places it in a new bean in "view" mode,
 * sets the list attributes and the csmProperties tab, and forwards to "success".
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.form.CSMDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class is responsible for displaying the details of the selected
 * Payment System.
 */
@Controller
public class PrepareCSMViewAction extends AbstractCSMAction {

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// A new bean is always created, so the Struts form argument is not used.
		CSMDetailBean csmDetailBean = new CSMDetailBean();

		setFormValues(request, csmDetailBean);
		setListAttributes(request);
		request.setAttribute("tabId", "csmProperties");
		request.setAttribute("csmDetailBean", csmDetailBean);
		return (mapping.findForward("success"));
	}

	/**
	 * @param request
	 * @param csmDetailBean
	 * @throws RemoteException
	 */
	private void setFormValues(HttpServletRequest request, CSMDetailBean csmDetailBean)
		throws RemoteException {
		CSM objCSM = getCSM(request);

		setListAsString(request, objCSM);
		csmDetailBean.setCSM(objCSM);
		// With "view" mode, a later CSMForwardAction reloads the CSM from the server instead of
		// keeping form values.
		csmDetailBean.setMode("view");
	}

	/**
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	private CSM getCSM(HttpServletRequest request) throws RemoteException {
		// getSession(false) does not create a session, so a session with a "user" attribute must
		// already exist.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String csmName = request.getParameter("csmName");
		CSM objCSM = mmFacade.readClearingAndSettlmentMechanism(user, csmName);
		return objCSM;
	}
}
