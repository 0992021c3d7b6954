/*
 * Re-renders the payment system detail page and chooses which tab opens. execute takes the bean
 * from the Struts form or, when no form is passed, from the "csmDetailBean" request attribute. In
 * "view" mode it reloads the CSM named by the csmName parameter through the message manager
 * facade; in any other mode it keeps the submitted values and hands the bean to the inherited
 * setListValues. It then sets the list attributes, the tab id from nextId and the bean, and
 * forwards to "success".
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
 * This class is responsible to display the Payment System Properties.
 */
@Controller
public class CSMForwardAction extends AbstractCSMAction {

	/**
	 * The three tab ids are compared against the nextId parameter, and csmProperties is also the
	 * fallback.
	 */
	private final String CSM_PROPERTIES_TAB_ID = "csmProperties";

	private final String EXTENDED_PROPERTIES_TAB_ID = "extendedProperties";

	private final String MESSAGE_TYPES_AND_CHARGEABLE_EVENTS_TAB_ID = "messageTypesAndChargeableEvents";

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// Needs either a form or a "csmDetailBean" request attribute, because the bean is used
		// without a null check.
		CSMDetailBean csmDetailBean = getCsmDetailBean(form, request);
		setFormValues(request, csmDetailBean);

		setListAttributes(request);
		setMessageSystemListAttribute(request);
		request.setAttribute("tabId", getNextTabId(request));
		request.setAttribute("csmDetailBean", csmDetailBean);
		return (mapping.findForward("success"));
	}

	/**
	 * @param request
	 * @param csmDetailBean
	 * @throws RemoteException
	 */
	private void setFormValues(HttpServletRequest request, CSMDetailBean csmDetailBean) throws RemoteException {
		String mode = csmDetailBean.getMode();
		// Only "view" reloads the CSM from the server; any other mode, null included, keeps what
		// the user submitted.
		if ("view".equals(mode)) {
			CSM objCSM = getCSM(request);
			setListAsString(request, objCSM);
			csmDetailBean.setCSM(objCSM);
			request.setAttribute("csmDetailBean", csmDetailBean);
		} else {
			setListValues(request, csmDetailBean);
		}
	}

	/**
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	private CSM getCSM(HttpServletRequest request) throws RemoteException {
		// getSession(false) never creates a session, so a session holding a "user" attribute must
		// already exist.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String csmName = request.getParameter("csmName");
		CSM objCSM = mmFacade.readClearingAndSettlmentMechanism(user, csmName);
		return objCSM;
	}

	/**
	 * @param form
	 * @param request
	 * @return
	 */
	private CSMDetailBean getCsmDetailBean(ActionForm form, HttpServletRequest request) {
		CSMDetailBean csmDetailBean;
		if (form == null) {
			csmDetailBean = (CSMDetailBean) request.getAttribute("csmDetailBean");
		} else {
			csmDetailBean = (CSMDetailBean) form;
		}
		return csmDetailBean;
	}

	/**
	 * @param request
	 * @return
	 */
	private String getNextTabId(HttpServletRequest request) {
		// A missing or unknown nextId, for example null or "foo", falls through to the CSM
		// properties tab.
		String nextId = request.getParameter("nextId");
		if (EXTENDED_PROPERTIES_TAB_ID.equals(nextId)) {
			return EXTENDED_PROPERTIES_TAB_ID;
		} else if (MESSAGE_TYPES_AND_CHARGEABLE_EVENTS_TAB_ID.equals(nextId)) {
			return MESSAGE_TYPES_AND_CHARGEABLE_EVENTS_TAB_ID;
		} else {
			return CSM_PROPERTIES_TAB_ID;
		}
	}
}
