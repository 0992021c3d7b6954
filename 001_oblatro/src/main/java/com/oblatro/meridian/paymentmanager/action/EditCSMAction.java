/*
 * Saves changes to an existing payment system from the submitted form. The form is prepared first:
 * lists are set, mode becomes "edit" and the csmProperties tab is chosen. If a batch uses the
 * system, an in-use error is reported. Otherwise the CSM is updated through the facade, the
 * repository's account-number-validator cache is cleared, and a success message is shown.
 */
package com.oblatro.meridian.paymentmanager.action;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.DataCacheType;
import com.oblatro.meridian.paymentmanager.form.CSMDetailBean;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * This class is responsible for updating the Payment System Details.
 */
@Controller
public class EditCSMAction extends AbstractCSMAction {

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) throws Exception {

		// The form must be a CSMDetailBean; any other form type fails this cast.
		CSMDetailBean csmDetailsBean = (CSMDetailBean) form;

		// This runs before the in-use check, so both the error forward and the success forward
		// have the lists and tab id set.
		setFormValues(request, csmDetailsBean);
		setListAttributes(request);
		request.setAttribute("tabId", "csmProperties");

		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		// When a batch uses this system the update is refused outright and nothing is written.
		if (mmFacade.isClearingSystemUsedByBatch(user, csmDetailsBean.getCsmName())) {
			populateError(request, "csm.in.use", "csm.in.use.description", 1);
			return mapping.findForward("validationErrorForward");
		}

		CSM objCSM = csmDetailsBean.getCSM();
		mmFacade.updateClearingSystem(user, objCSM);

		// Runs only after updateClearingSystem returns; if the update throws, the cache is left as
		// it was.
		clearCache(user);

		populateError(request, "csm.update.success", "csm.update.success.description", 0);

		return (mapping.findForward("success"));
	}

	/**
	 * @param request
	 * @param csmDetailsBean
	 */
	private void setFormValues(HttpServletRequest request, CSMDetailBean csmDetailsBean) {
		setListValues(request, csmDetailsBean);
		csmDetailsBean.setMode("edit");
	}

	/**
	 * @param user
	 * @throws RemoteException
	 */
	private void clearCache(User user) throws RemoteException {
		// Only the ACCOUNT_NUMBER_VALIDATOR cache is cleared.
		List<DataCacheType> dataCacheTypeList = new ArrayList<DataCacheType>();
		dataCacheTypeList.add(DataCacheType.ACCOUNT_NUMBER_VALIDATOR);
		AppConfig appConfig = AppConfig.getAppConfig(user);
		RepositoryInstanceFacade repFacade = appConfig.getRepositoryInstanceFacade();
		repFacade.clearCaches(dataCacheTypeList);
	}
}
