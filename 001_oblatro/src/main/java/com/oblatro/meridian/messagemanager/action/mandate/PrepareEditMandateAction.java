/*
 * Prepares the edit-mandate form. It reads the mandate named by the form bean's reference id,
 * stores the mandate and a lock flag on the bean, loads the drop-down lists through
 * AbstractMandateAction helpers, and copies the mandate's formatted amounts, dates and leniency
 * into the bean's text fields before exposing the bean as a request attribute and forwarding to
 * success.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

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
 * Also passes extra data related to the fields Mandate Group and Host ID to
 * the Edit Mandate Form.
 */
@Controller
public class PrepareEditMandateAction extends AbstractMandateAction
{

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		HttpSession session = request.getSession(false);

		User user = (User) session.getAttribute("user");
		AppConfig appConfig = AppConfig.getAppConfig(user);
		MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

		MandateDetailBean mandateDetailBean = (MandateDetailBean) form;
		long mandateRefId = mandateDetailBean.getMandateRefId();
		// The last argument false is the archive flag, so the mandate is not read from the
		// archive.
		Mandate mandate = mmFacade.readMandate(user, Long.valueOf(mandateRefId)
				, false);
		// The mandate is set on the bean before the list helpers run, since three of them take the
		// bean as input.
		mandateDetailBean.setMandate(mandate);

		// The lock flag is true when the facade finds successful collections for this reference
		// id.
		mandateDetailBean.setLocked(mmFacade.hasSuccessfulCollections(mandateRefId));
		
		List<Map<String, String>> mandateGroupMapList = getMandateGroupList(mmFacade, user, mandateDetailBean);
		List<Map<String, String>> hostIdMapList = getHostIdList(mmFacade, user, mandateDetailBean);
		List<Map<String, String>> ccyMapList = getCurrencyList(mmFacade, user);
		List<Map<String, String>> lclMapList = getLocalInstrumentTypeList(mmFacade, user, mandateDetailBean);

		request.setAttribute("mandateGroup", mandateGroupMapList);
		request.setAttribute("hostIdList", hostIdMapList);
		request.setAttribute("currencyList", ccyMapList);
		request.setAttribute("localInstrumentType", lclMapList);
		// The bean's text fields are filled after formatMandate has run, so they hold the values
		// the mandate reports once formatting is done.
		formatMandate(request, mandateDetailBean, user);
		setJsDateFormat(request);
		populateMandateDetailFormBean(mandateDetailBean, mandate);
		request.setAttribute("mandateDetailBean", mandateDetailBean);

		return mapping.findForward("success");
	}

	/**
	 * Copies the formatted amounts, dates and leniency of the mandate into
	 * the form bean.
	 *
	 * @param formBean
	 * @param mandate
	 */
	private void populateMandateDetailFormBean(MandateDetailBean formBean,
			Mandate mandate)
	{
		// Only these formatted getters are copied; other form fields keep whatever the bean
		// already holds.
		formBean.setCollectionAmount(mandate.getFormattedCollectionAmount());
		formBean.setMaximumAmount(mandate.getFormattedMaximumAmount());
		formBean.setFirstPaymentAmount(mandate.getFormattedFirstPaymentAmount());
		formBean.setFinalPaymentAmount(mandate.getFormattedFinalPaymentAmount());

		formBean.setValidFrom(mandate.getFormattedValidFrom());
		formBean.setValidTo(mandate.getFormattedValidTo());
		formBean.setFirstCollectionDate(mandate.getFormattedFirstCollectionDate());
		formBean.setFinalCollectionDate(mandate.getFormattedFinalCollectionDate());
		formBean.setLastCollectionDate(mandate.getFormattedLastCollectionDate());
		formBean.setNextCollectionDate(mandate.getFormattedNextCollectionDate());
		formBean.setRelatedDate(mandate.getFormattedRelatedDate());
		// Leniency is an int on the mandate but a string on the form, so for example 3 becomes
		// "3".
		formBean.setCollectionLeniency(Integer.toString(mandate.getCollectionLeniency()));
	}

}
