/*
 * Prepares the add-mandate form. It fills defaults on the submitted MandateDetailBean, loads the
 * mandate group, host id, currency and local instrument type lists through helpers inherited from
 * AbstractMandateAction, using the session user's MessageManagerFacade, and exposes the lists and
 * the bean as request attributes before forwarding to success. The host group id default is
 * applied before the lists are built, because three of the list helpers take the bean as input.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Prepares the Add Mandate web page. This class also passes the MandateGroup,
 * HostId and Local Instrument Type drop-down data so the user is able to enter
 * and view these fields.
 */
@Controller
public class MandateForwardAction extends AbstractMandateAction
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping
	 * , org.apache.struts.action.ActionForm,
	 * javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		MandateDetailBean mandateDetailBean = (MandateDetailBean)form;
		long hostGroupId = mandateDetailBean.getHostGroupId();

		// A host group id of 0 means the form carried none, so the bean is set to 1 before it is
		// handed to the list helpers below.
		if (hostGroupId == 0L)
		{
			//Always default to 1 if no data
			hostGroupId = 1l;
			mandateDetailBean.setHostGroupId(1l);
		}

		// getSession(false) returns only an existing session, so this action expects a session
		// that already holds a User under "user".
		HttpSession session = request.getSession(false);

		User user = (User)session.getAttribute("user");
		MessageManagerFacade mmFacade = AppConfig.getAppConfig(user).getMessageManagerFacade();
		String baseCurrency = mmFacade.getBaseCurrency();

		List<Map<String, String>> mandateGroupMapList = getMandateGroupList(mmFacade, user, mandateDetailBean);
		List<Map<String, String>> hostIdMapList = getHostIdList(mmFacade, user, mandateDetailBean);
		List<Map<String, String>> ccyMapList = getCurrencyList(mmFacade, user);

		List<Map<String, String>> lclMapList = getLocalInstrumentTypeList(mmFacade, user, mandateDetailBean);
		// A non-blank base currency from the facade preselects the currency field; for a blank or
		// null one, whatever currency the bean already holds is kept.
		if(!Text.isBlank(baseCurrency))
		{
			mandateDetailBean.setCurrency(baseCurrency);
		}
		request.setAttribute("mandateGroup", mandateGroupMapList);
		request.setAttribute("hostIdList", hostIdMapList);
		request.setAttribute("currencyList", ccyMapList);
		request.setAttribute("localInstrumentType", lclMapList);
		request.setAttribute("mandateDetailBean", mandateDetailBean);

		setJsDateFormat(request);

		return mapping.findForward("success");
	}

}
