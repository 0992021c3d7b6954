/*
 * Serves the payment system edit page as well as two AJAX lookups, chosen by the "action"
 * parameter. "getChargeableEvents" puts the inherited chargeable-event result for the
 * supportedMessageType parameter into "ajaxReturn". "getSupportedLocalInstruments" fetches the
 * local instrument types, converts them into code and name lists, and returns the names as a
 * string. Both lookups forward to "whitePage". Any other action, or none, loads the CSM named by
 * csmName into a new bean in "edit" mode and forwards to "success".
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.paymentmanager.form.CSMDetailBean;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.LocalInstrumentType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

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
public class PrepareCSMEditAction extends AbstractCSMAction {

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@SuppressWarnings("unchecked")
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// action may be null; the null checks before equals send a missing parameter down the page
		// path.
		String action = request.getParameter("action");
		String selectedSupportedMessageTypes = null;
		// Only the two AJAX branches replace this with "whitePage".
		String mappingForward = "success";
		if (action != null && action.equals("getChargeableEvents")) {
			selectedSupportedMessageTypes = request.getParameter("supportedMessageType");
			request.setAttribute(
				"ajaxReturn",
				getChargeableEventList(request, selectedSupportedMessageTypes));
			mappingForward = "whitePage";
		} else if (action != null && action.equals("getSupportedLocalInstruments")) {
			selectedSupportedMessageTypes = request.getParameter("supportedMessageType");
			List<LocalInstrumentType> localInstrumentList =
				getSupportedLocalInstrumentList(request, selectedSupportedMessageTypes);
			// Both lists start empty and are filled by convertLocalInstrument; only the name list
			// is returned in ajaxReturn.
			List<String> localInstrumentCodeList = new ArrayList<String>();
			List<String> localInstrumentNameList = new LinkedList<String>();
			convertLocalInstrument(
				localInstrumentList,
				localInstrumentCodeList,
				localInstrumentNameList);
			request.setAttribute("ajaxReturn", getListAsString(localInstrumentNameList));
			mappingForward = "whitePage";
		} else {
			// A new bean is built here, so the Struts form argument is ignored on this path.
			CSMDetailBean csmDetailBean = new CSMDetailBean();
			setFormValues(request, csmDetailBean);
			setListAttributes(request);
			request.setAttribute("tabId", "csmProperties");
			request.setAttribute("csmDetailBean", csmDetailBean);
		}
		return (mapping.findForward(mappingForward));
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
		// The mode is "edit" here, so a later CSMForwardAction keeps the submitted values rather
		// than reloading them from the server.
		csmDetailBean.setMode("edit");
	}

	/**
	 * @param request
	 * @return
	 * @throws RemoteException
	 */
	private CSM getCSM(HttpServletRequest request) throws RemoteException {
		// getSession(false) never creates a session, so a session with a "user" attribute must
		// already exist; csmName is passed as is, even when null.
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
		String csmName = request.getParameter("csmName");
		CSM objCSM = mmFacade.readClearingAndSettlmentMechanism(user, csmName);
		return objCSM;
	}
}
